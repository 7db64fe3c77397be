/*
 * Models one tile of a four-suit deck with ranks 1 to 13 plus a rank-20 joker as an image view,
 * and holds the static helpers that sort hands, test melds and find melds in them. A tile gets its
 * suit, rank and points from a code such as "r-7" through initFromCode, and that code picks its
 * picture through the parallel tileCodes and tileDrawables arrays. The finders sort or copy a
 * list, scan neighbouring tiles while counting a run or set, and return the first group found or
 * null. groupTiles and splitIntoMelds call them in loops, removing each group from a working list
 * until nothing more is found.
 */
package app.util;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import app.resources.DrawableIds;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class Tile extends AppCompatImageView implements Serializable, Comparable {
	/**
	 * Codes are a suit letter, a dash and a rank. The order must match tileDrawables index for
	 * index, because showTileImage finds a code's position here and reads the picture at that same
	 * position. The one joker code carries rank 20, which every helper uses to spot jokers.
	 */
	public static String[] tileCodes = new String[]{"b-1", "b-2", "b-3", "b-4", "b-5", "b-6",
			"b-7", "b-8", "b-9", "b-10", "b-11", "b-12", "b-13",
			"r-1", "r-2", "r-3", "r-4", "r-5", "r-6", "r-7", "r-8", "r-9", "r-10", "r-11", "r-12", "r-13",
			"y-1", "y-2", "y-3", "y-4", "y-5", "y-6", "y-7", "y-8", "y-9", "y-10", "y-11", "y-12", "y-13",
			"s-1", "s-2", "s-3", "s-4", "s-5", "s-6", "s-7", "s-8", "s-9", "s-10", "s-11", "s-12", "s-13",
			"jr-20"};

	/**
	 * Same order as tileCodes: 13 each for b, r, y and s, then the joker, 53 entries in all.
	 */
	public static int[] tileDrawables = {
			DrawableIds.tileB1,
			DrawableIds.tileB2,
			DrawableIds.tileB3,
			DrawableIds.tileB4,
			DrawableIds.tileB5,
			DrawableIds.tileB6,
			DrawableIds.tileB7,
			DrawableIds.tileB8,
			DrawableIds.tileB9,
			DrawableIds.tileB10,
			DrawableIds.tileB11,
			DrawableIds.tileB12,
			DrawableIds.tileB13,
			//	R..
			DrawableIds.tileR1,
			DrawableIds.tileR2,
			DrawableIds.tileR3,
			DrawableIds.tileR4,
			DrawableIds.tileR5,
			DrawableIds.tileR6,
			DrawableIds.tileR7,
			DrawableIds.tileR8,
			DrawableIds.tileR9,
			DrawableIds.tileR10,
			DrawableIds.tileR11,
			DrawableIds.tileR12,
			DrawableIds.tileR13,
			//	Y..
			DrawableIds.tileY1,
			DrawableIds.tileY2,
			DrawableIds.tileY3,
			DrawableIds.tileY4,
			DrawableIds.tileY5,
			DrawableIds.tileY6,
			DrawableIds.tileY7,
			DrawableIds.tileY8,
			DrawableIds.tileY9,
			DrawableIds.tileY10,
			DrawableIds.tileY11,
			DrawableIds.tileY12,
			DrawableIds.tileY13,
			//	S..
			DrawableIds.tileS1,
			DrawableIds.tileS2,
			DrawableIds.tileS3,
			DrawableIds.tileS4,
			DrawableIds.tileS5,
			DrawableIds.tileS6,
			DrawableIds.tileS7,
			DrawableIds.tileS8,
			DrawableIds.tileS9,
			DrawableIds.tileS10,
			DrawableIds.tileS11,
			DrawableIds.tileS12,
			DrawableIds.tileS13,
			DrawableIds.tileJoker};

	/**
	 * getSuitSortOrder reads these by index, so reordering this array changes how
	 * sortBySuitThenRank orders suits.
	 */
	public static String[] suitCodes = {"b", "r", "y", "s"};

	/**
	 * Tells apart two tiles with the same code from different decks; isSameTile compares it, while
	 * containsTile and containsSameTile do not.
	 */
	public TileType tiledeckType;
	private String suit;
	private int rank;
	/**
	 * Score value set by initFromCode: the rank, or 30 for a joker.
	 */
	private int point;
	private TileFrame tilesFrame;
	private ImageView tileViewer;


	/**
	 * Leaves suit unset and rank at 0; call initFromCode or the setters before any method that
	 * reads the suit, since getSuitInt dereferences it.
	 */
	public Tile(Context context) {
		super(context);

	}

	/**
	 * Check's if sequnces which are given some passed arraylist if they have consecutive ranks
	 *
	 * @param cards list of sequnces
	 * @return does the given sequence rank are valid
	 */
	public static boolean isConsecutiveRanks(ArrayList cards) {

		ArrayList<Tile> dirtyCheck = new ArrayList<>();
		dirtyCheck.addAll(cards);


		// Distance from the anchor tile to the current position. It grows by one for every tile
		// after the anchor, joker or not, so a joker stands in for the rank it occupies. Example:
		// 5, joker, 7 passes because 7 sits two places after 5. Suits are not compared.
		int rankDeffer = 1;
		Tile lastCard = null;
		for (int i = 0; i < dirtyCheck.size(); i++) {
			// Leading jokers are skipped without being counted, so the first real tile becomes the
			// anchor; an empty list or one of only jokers ends with false.
			if (lastCard == null) {
				if (dirtyCheck.get(i).getRank() != 20) {
					lastCard = dirtyCheck.get(i);
					// A single real tile at the end of the list counts as valid.
					if (dirtyCheck.size() - 1 == i) {
						return true;
					}
				}
			} else {
				if (dirtyCheck.get(i).getRank() != 20) {
					if (lastCard.getRank() == dirtyCheck.get(i).getRank() - rankDeffer) {
						rankDeffer++;
					} else {
						return false;
					}

				} else {
					rankDeffer++;
				}
				if (dirtyCheck.size() - 1 == i) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @param cards list of tiles
	 * @return arraylist of jokers of tiles
	 */
	public static ArrayList getJokers(ArrayList cards) {
		// Rank 20 marks a joker; the result is a new list in input order, so removing from it
		// leaves the input alone.
		ArrayList<Tile> joker = new ArrayList<Tile>();
		for (int i = 0; i < cards.size(); i++) {
			if (((Tile) cards.get(i)).getRank() == 20) {
				joker.add((Tile) cards.get(i));
			}
		}
		return joker;
	}

	/**
	 * Checks whether a tile with the same code exists in the given arraylist
	 *
	 * @param tiles arraylist which needed to be checked
	 * @param queryTile which needed to check its existence
	 * @return true if a tile with the same code is found
	 */
	public static boolean containsTile(ArrayList tiles, Tile queryTile) {
		for (int i = 0; i < tiles.size(); i++) {
			// Compares suit-rank text, so matching tiles from either deck count as present.
			if (((Tile) tiles.get(i)).toString().equals(queryTile.toString())) {
				return true;
			}
		}
		return false;
	}
	public static ArrayList groupTiles(ArrayList<Tile> initOrder) {

		// Each group found is inserted at index 0, so the result lists groups in reverse order of
		// discovery: takeSet groups first, pure runs last.
		ArrayList<ArrayList<Tile>> orderedList = new ArrayList<>();
		// add it all to temp list and remove items as we place it in the orderd list
		ArrayList<Tile> tempCards = new ArrayList<>();
		// The finders sort the list they receive, so working on this copy keeps the caller's
		// order; tiles that join no group are left out of the result.
		tempCards.addAll(initOrder);

		// Pure same-suit runs are taken before any joker is used, so jokers remain for the later
		// passes.
		while (true) {
			ArrayList<Tile> mergeList = takeConsecutiveRun(tempCards);
			if (mergeList != null) {
				// Finders hold runs highest rank first; reversing stores them low to high.
				Collections.reverse(mergeList);
				orderedList.add(0, mergeList);
				// removeAll matches by equals, which Tile does not override, so only these exact
				// objects go and a same-code tile from the other deck stays.
				tempCards.removeAll(mergeList);
			} else
				break;
		}
		while (true) {
			ArrayList<Tile> mergeList = takeRunWithJokers(tempCards);
			if (mergeList != null) {
				Collections.reverse(mergeList);
				orderedList.add(0, mergeList);
				tempCards.removeAll(mergeList);
			} else
				break;
		}

		while (true) {
			// Sets found here come before takeSet, which returns null unless exactly one joker is
			// left.
			ArrayList<Tile> mergeList = takeSetFromList(tempCards);
			if (mergeList != null) {
				orderedList.add(0, mergeList);
				tempCards.removeAll(mergeList);
			} else
				break;
		}

		while (true) {
			ArrayList<Tile> mergeList = takeSet(tempCards);
			if (mergeList != null) {
				orderedList.add(0, mergeList);
				tempCards.removeAll(mergeList);
			} else
				break;
		}

		return orderedList;
	}

	public static void sortByRankDescending(ArrayList cards) {
		// Highest rank first, so jokers lead. Equal ranks get -1 either way, so their relative
		// order is whatever the sort leaves.
		Collections.sort(cards, new Comparator() {
			public int compare(Object o1, Object o2) {
				if (((Tile) o1).getRank() >= ((Tile) o2).getRank()) {
					return -1;
				} else {
					return 1;
				}
			}
		});
	}

	public static boolean isDirtySequence(ArrayList<Tile> init) {
		ArrayList<Tile> validatedJokers = new ArrayList<Tile>();
		// With the debug flag set, more than one joker fails the check at once.
		if (GameUtils.debugMode) {
			if (getJokers(init).size() > 1) {
				return false;
			}
		}
		ArrayList<Tile> jokers = new ArrayList<Tile>();
		jokers.addAll(init);
		jokers = getJokers(jokers);
		// Fewer than three tiles, jokers included, cannot form a sequence.
		if (init.size() < 3) {
			return false;
		}
		ArrayList<Tile> copy = new ArrayList<Tile>();
		copy.addAll(init);
		Log.d("checkDirtySequence", "Jokers : " + jokers.toString());
		// Only real tiles are scanned; jokers are spent one per missing rank as gaps appear.
		copy.removeAll(jokers);
		// Leaves real tiles grouped by suit in b, r, y, s order, each suit from its highest rank
		// down.
		sortBySuitThenRank(copy);

		int seqCount = 0;
		Tile lastTile = null;

		for (int i = 0; i < copy.size(); i++) {
			if (i == 0) {
				seqCount++;
				lastTile = copy.get(i);
			} else {


				Tile thisTile = copy.get(i);

				// Tiles of another suit match neither branch and are not counted, so the final
				// size check then fails.
				if ((thisTile.getRank() == (lastTile.getRank() + 1)) && thisTile.getSuitInt() == lastTile.getSuitInt()) {
					seqCount++;
					lastTile = thisTile;
					if (i == copy.size() - 1 && jokers.size() > 0) {
						// joker will replace if sequnece is near to the last
						jokers.remove(0);

						seqCount++;

						validatedJokers.add(copy.get(0));
					}
				} else if (thisTile.getRank() != lastTile.getRank() && thisTile.getSuitInt() == lastTile.getSuitInt()) {
					// Gap between neighbours in descending order: 7 then 5 gives diff 1, so one
					// joker fills rank 6 and the count rises by 2; 7 then 6 gives 0 and the count
					// rises by 1.
					int diff = lastTile.getRank() - (thisTile.getRank() + 1);
					// A gap larger than the jokers still free cannot be filled.
					if (diff < 0 || diff > jokers.size()) {
						// illegal seq
						return false;
					}

					seqCount += diff + 1;
					for (int d = 0; d < diff; d++) {
						validatedJokers.add(jokers.get(0));
						jokers.remove(0);
					}
					lastTile = thisTile;


				}
			}
		}

		// Jokers still unused are left out of the target. Example: 7, 6 and a joker reach a count
		// of 2 against 3 minus 1, so they pass.
		if (seqCount == init.size() - jokers.size()) {
			return true;
		}

		return false;
	}

	public static boolean isSetWithoutJokers(ArrayList cards) {
		ArrayList<Tile> dirtyCheck = new ArrayList<>();
		dirtyCheck.addAll(cards);
		if (GameUtils.debugMode) {

			// With the debug flag set, more than one joker fails at once.
			if (getJokers(cards).size() > 1)
				return false;
		}
		// The size limits count jokers too: a set holds three or four tiles.
		if (dirtyCheck.size() > 4 || dirtyCheck.size() < 3) {
			return false;
		}

		// Jokers are dropped before comparing, so they fill places without having to match. With
		// two jokers only one real tile remains, the loop is skipped and the result is true.
		dirtyCheck.removeAll(getJokers(dirtyCheck));
		sortBySuitThenRank(dirtyCheck);
		Collections.reverse(dirtyCheck);

		// Every pair of remaining tiles must share a rank and differ in suit. Example: b5, r5 and
		// a joker pass, while b5, b5, r5 fails on the repeated suit.
		for (int i = 0; i < dirtyCheck.size() - 1; i++) {
			for (int ii = i + 1; ii < dirtyCheck.size(); ii++) {

				if (dirtyCheck.get(i).getRank() == dirtyCheck.get(ii).getRank()) {
					if (dirtyCheck.get(i).getSuitInt() == dirtyCheck.get(ii).getSuitInt()) {
						return false;
					}
				} else {
					return false;
				}
				if ((dirtyCheck.size() - 2) == i) {
					return true;
				}
			}
		}
		return true;
	}

	public static void sortBySuitThenRank(ArrayList cards) {

		try {
			// Sorts in place: jokers (order 5) first, then b, r, y and s, each suit from rank 13
			// down. Tiles of equal suit and rank get -1 either way.
			Collections.sort(cards, new Comparator() {
				public int compare(Object o1, Object o2) {

					if (getSuitSortOrder((Tile) o1) > getSuitSortOrder((Tile) o2)) {  // higher suit order comes first
						return -1;
					} else if (getSuitSortOrder((Tile) o1) < getSuitSortOrder((Tile) o2)) {
						return 1;
					} else {


						if (((Tile) o1).getRank() >= ((Tile) o2).getRank()) { // higher rank comes first
							return -1;
						} else {
							return 1;
						}
					}
				}
			});
		} catch (IllegalArgumentException e) {

			// Exceptions from the sort are printed and swallowed, so callers carry on with the
			// list as it stands.
			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public static boolean isPureSequence(ArrayList cards) {

		// Fewer than three tiles is never a sequence.
		if (cards.size() < 3) {
			return false;
		}
		ArrayList<Tile> dirtyCheck = new ArrayList<Tile>();
		dirtyCheck.addAll(cards);
		// After this sort, neighbours must fall by exactly one within one suit. A joker sorts
		// first with rank 20, so any joker makes the check fail.
		sortBySuitThenRank(dirtyCheck);

		int seqCount = 0;
		Tile lastTile = null;

		for (int i = 0; i < dirtyCheck.size(); i++) {
			if (i == 0) {
				seqCount++;
				lastTile = dirtyCheck.get(i);
			} else {
				Tile thisTile = dirtyCheck.get(i);

				if ((thisTile.getRank() == (lastTile.getRank() - 1)) && thisTile.getSuitInt() == lastTile.getSuitInt()) {
					seqCount++;
					lastTile = thisTile;
				} else {

					Log.d("checkpureSequence", "Return : false");
					return false;
				}
			}
		}
		// Reached only when the check passed. placeJokers then rewrites the caller's list from low
		// to high, e.g. b3, b5, b4 becomes b3, b4, b5.
		placeJokers(cards);

		if (seqCount == cards.size()) {


			return true;
		}

		return false;
	}

	public static boolean isSetWithJokers(ArrayList cards) {
		ArrayList<Tile> dirtyCheck = new ArrayList<Tile>();
		dirtyCheck.addAll(cards);
		// Jokers stay in the list with rank 20 and suit index 4, so the rank and suit tests below
		// fail for any list that holds a joker.
		sortBySuitThenRank(dirtyCheck);
		if (GameUtils.debugMode) {
			if (getJokers(cards).size() > 1) {
				return false;
			}
		}

		// A set holds three or four tiles, jokers counted.
		if (dirtyCheck.size() > 4 || dirtyCheck.size() < 3) {
			return false;
		}


		for (int i = 0; i < dirtyCheck.size() - 1; i++) {
			for (int ii = i + 1; ii < dirtyCheck.size(); ii++) {

				if (dirtyCheck.get(i).getRank() == dirtyCheck.get(ii).getRank()) {
					if (dirtyCheck.get(i).getSuitInt() == dirtyCheck.get(ii).getSuitInt()) {
						return false;
					}
				} else {
					return false;
				}
				if ((dirtyCheck.size() - 2) == i) {
					return true;
				}
			}
		}
		return true;
	}

	public static ArrayList takeSet(ArrayList<Tile> init) {
		ArrayList<Tile> copy = new ArrayList<>();
		copy.addAll(init);
		// Highest rank first, so tiles of one rank sit together; the joker sorts to the front and
		// is removed next.
		sortByRankDescending(copy);

		ArrayList<Tile> jokers = getJokers(copy);
		// Only hands with exactly one joker are searched; that joker completes a pair.
		if (jokers.size() != 1) {
			return null;
		}
		copy.removeAll(jokers);


		ArrayList<Tile> validatedSet = new ArrayList<>();
		// Marks suits already in the current group; four slots suffice because the joker, suit
		// index 4, has been removed.
		boolean[] usedSuits = {false, false, false, false};

		int seqCount = 0;
		Tile lastTile = null;

		for (int i = 0; i < copy.size(); i++) {
			if (i == 0) {
				seqCount++;
				lastTile = copy.get(i);
				validatedSet.add(lastTile);
				usedSuits[lastTile.getSuitInt()] = true;
			} else {
				Tile thisTile = copy.get(i);

				if (usedSuits[thisTile.getSuitInt()] == false) {

					// if  tile of same rank and also of different suit
					if (thisTile.getRank() == lastTile.getRank()) {
						usedSuits[thisTile.getSuitInt()] = true;
						seqCount++;
						validatedSet.add(thisTile);

						// A third distinct suit ends the search with a set of three.
						if (seqCount == 3 || seqCount == 4) {

							return validatedSet;
						} else if (i == copy.size() - 1) {
							// At the end of the list a pair takes the joker. seqCount jumps from 2
							// to 4 here, which the 3-or-4 test then accepts.
							if (validatedSet.size() < 3 && jokers.size() > 0) {
								validatedSet.add(jokers.get(0));
								jokers.remove(0);
								seqCount += 2;
							}
							if (seqCount == 3 || seqCount == 4) {

								return validatedSet;
							}
						}

					} else {

						if (seqCount == 3 || seqCount == 4) {

							return validatedSet;
						}

						// dirty
						if (seqCount == 2 && jokers.size() > 0) {
							validatedSet.add(jokers.get(0));
							jokers.remove(0);
							seqCount++;
							if (seqCount == 3 || seqCount == 4) {

								return validatedSet;
							} else {
								continue;
							}
						}

						// Otherwise the group restarts from the current tile with fresh suit
						// marks.
						for (int r = 0; r < 4; r++) {
							usedSuits[r] = false;
						}
						validatedSet.clear();

						seqCount = 0;
						usedSuits[thisTile.getSuitInt()] = true;
						lastTile = thisTile;
						seqCount++;
						validatedSet.add(lastTile);

					}


				} else if (usedSuits[thisTile.getSuitInt()] == true) {
					// A repeated suit completes a held pair with the joker; a single held tile
					// restarts the group from this one.
					if (seqCount >= 3) {
						return validatedSet;
					} else if (seqCount == 2) {
						if (jokers.size() > 0) {
							validatedSet.add(jokers.get(0));
							jokers.remove(0);
							seqCount++;
							if (seqCount >= 3) {
								return validatedSet;
							}
						}
					} else {

						for (int r = 0; r < 4; r++) {
							usedSuits[r] = false;
						}
						validatedSet.clear();
						usedSuits[thisTile.getSuitInt()] = true;
						seqCount = 0;
						seqCount++;
						lastTile = thisTile;
						validatedSet.add(lastTile);
					}
				}
			}


		}
		return null;
	}

	public static ArrayList takeSetFromList(ArrayList<Tile> init) {
		ArrayList<Tile> copy = new ArrayList<Tile>();
		copy.addAll(init);
		// The size counts jokers, which stay in the list here.
		if (init.size() < 3) {
			return null;
		}
		sortByRankDescending(copy);

		ArrayList<Tile> validatedSet = new ArrayList<>();
		// Five slots because jokers are not removed and take suit index 4.
		boolean[] usedSuits = {false, false, false, false, false};

		int seqCount = 0;
		Tile lastTile = null;

		for (int i = 0; i < copy.size(); i++) {
			if (i == 0) {
				seqCount++;
				lastTile = copy.get(i);
				validatedSet.add(lastTile);
				usedSuits[lastTile.getSuitInt()] = true;
			} else {
				Tile thisTile = copy.get(i);

				if (!usedSuits[thisTile.getSuitInt()]) {

					// if  tile of same rank and also of different suit
					if (thisTile.getRank() == lastTile.getRank()) {
						usedSuits[thisTile.getSuitInt()] = true;
						seqCount++;
						validatedSet.add(thisTile);

						// A third suit completes the set only at the end of the list. Otherwise
						// the scan waits for a fourth suit or a change of rank, so b6, r6, y6, s6,
						// b2 returns all four sixes.
						if (seqCount == 3 && i == copy.size() - 1) {

							return validatedSet;
						} else if (seqCount == 4) {

							return validatedSet;
						}

					} else {

						// A new rank closes a set of exactly three; with fewer tiles the group
						// restarts from this tile.
						if (seqCount == 3) {

							return validatedSet;
						}
						for (int r = 0; r < 5; r++) {
							usedSuits[r] = false;
						}
						validatedSet.clear();
						usedSuits[thisTile.getSuitInt()] = true;
						seqCount = 0;
						seqCount++;
						lastTile = thisTile;

						validatedSet.add(lastTile);

					}


				} else if (usedSuits[thisTile.getSuitInt()]) {
					// A repeated suit of the same rank is skipped without ending the group, and a
					// held set is returned if this is the last tile.
					if (thisTile.getRank() == lastTile.getRank()) {
						if ((copy.size() - 1 == i) && validatedSet.size() >= 3)
							return validatedSet;
					} else {
						if (seqCount == 3) {

							return validatedSet;
						}
						for (int r = 0; r < 5; r++) {
							usedSuits[r] = false;
						}
						validatedSet.clear();
						usedSuits[thisTile.getSuitInt()] = true;
						seqCount = 0;
						seqCount++;
						lastTile = thisTile;
						validatedSet.add(lastTile);
					}

				}


			}
		}
		return null;
	}

	public static ArrayList takeRunWithJokers(ArrayList<Tile> init) {
		// Jokers are taken before init is sorted in place, which reorders the caller's list.
		ArrayList<Tile> jokers = getJokers(init);
		int availableJokers = jokers.size();

		// Jokers sort first with suit jr, so they form a false start that the first real tile
		// resets, since its suit differs.
		sortBySuitThenRank(init);

		int seqCount = 0;
		int lastRank = -1;
		String lastSuit = "";
		// Holds the run highest rank first; a joker at index 0 stands above the top rank, one at
		// the end below the lowest.
		ArrayList<Tile> validatedSeq = new ArrayList<Tile>();

		for (int i = 0; i < init.size(); i++) {
			Tile thisTile = init.get(i);
			if (lastRank == -1) {

				lastRank = thisTile.getRank();
				seqCount++;
				lastSuit = thisTile.getSuit();
				validatedSeq.add(thisTile);
			} else {
				// A second copy of the same suit and rank, such as one from the other deck, is
				// passed over.
				if ((thisTile.getSuit().contentEquals(lastSuit)) && thisTile.getRank() == lastRank) {
					// ignore we have same tile suit and rank
				} else
				if ((thisTile.getSuit().contentEquals(lastSuit)) && thisTile.getRank() == lastRank - 1) {
					lastRank = thisTile.getRank();
					seqCount++;
					validatedSeq.add(thisTile);
				} else {

					if (seqCount >= 3) {
						return validatedSeq;
					}

					// A pair topped by rank 2 takes a joker only when init holds a rank-1 tile of
					// that suit that is not already in the run.
					if (seqCount >= 2 && validatedSeq.size() > 0 && validatedSeq.get(0).getRank() == 2) {
						for (int ek = 0; ek < init.size(); ek++) {
							if (init.get(ek).getRank() == 1 && init.get(ek).getSuit().contentEquals(validatedSeq.get(0).getSuit())) {
								if (!containsSameTile(validatedSeq, init.get(ek))) {
									if (validatedSeq.get(0).getRank() != 13) {
										validatedSeq.add(0, jokers.get(0));
									} else {
										validatedSeq.add(jokers.get(0));
									}
									return validatedSeq;
								}
							}
						}
					}

					// When the current tile is a joker and the pair is topped by 13, the joker
					// goes below the lowest rank, since nothing ranks above 13.
					if (seqCount >= 2 && validatedSeq.size() > 0 && validatedSeq.get(0).getRank() == 13 && init.get(i).getRank() == 20) {
						if (validatedSeq.get(0).getRank() != 13) {
							validatedSeq.add(0, jokers.get(0));
						} else {
							validatedSeq.add(jokers.get(0));
						}
						return validatedSeq;
					}

					// A one-rank gap in the same suit is bridged: b9 then b7 with a joker gives
					// b9, joker, b7 and a count of 3.
					if (availableJokers > 0 && init.get(i).getRank() == lastRank - 2 && init.get(i).getSuit().equals(lastSuit)) {
						availableJokers--;
						validatedSeq.add(jokers.get(0));
						validatedSeq.add(init.get(i));
						lastRank = init.get(i).getRank();
						seqCount += 2;
					} else if (availableJokers > 0 && seqCount >= 2) {
						lastRank++;
						seqCount++;
						availableJokers--;
						if (validatedSeq.get(0).getRank() != 13) {
							validatedSeq.add(0, jokers.get(0));
						} else {
							validatedSeq.add(jokers.get(0));
						}

						if (seqCount >= 3) {
							return validatedSeq;
						}
					} else {
						// No way to extend: restart from this tile and make every joker available
						// again.
						seqCount = 0;
						lastRank = thisTile.getRank();
						lastSuit = thisTile.getSuit();
						validatedSeq.clear();

						validatedSeq.add(thisTile);
						availableJokers = jokers.size();
						seqCount++;
					}
				}
			}


		}

		// A run still open when the list ends is returned if it reached three.
		if (seqCount >= 3) {
			return validatedSeq;
		}
		return null;
	}

	public static ArrayList takeConsecutiveRun(ArrayList<Tile> cards) {
		ArrayList<Tile> validatedSeq = new ArrayList<Tile>();
		// Sorts the caller's list in place; runs are read from rank 13 down within each suit.
		sortBySuitThenRank(cards);
		int seqCount = 0;
		Tile lastTile = null;

		for (int i = 0; i < cards.size(); i++) {
			if (i == 0) {
				seqCount++;
				lastTile = cards.get(i);
				validatedSeq.add(lastTile);
			} else {
				Tile thisTile = cards.get(i);
				// A null tile or an exact repeat of the last tile, deck included, is skipped.
				if (thisTile != null && !thisTile.isSameTile(lastTile)) {

					// The same code from the other deck does not break the run. It closes a run of
					// three or more, and is otherwise ignored.
					if (thisTile.getRank() == lastTile.getRank() && thisTile.getSuitInt() == lastTile.getSuitInt()) {
						if (seqCount >= 3) {
							return validatedSeq;
						}
					} else if ((thisTile.getRank() == (lastTile.getRank() - 1)) && thisTile.getSuitInt() == lastTile.getSuitInt()) {
						seqCount++;
						lastTile = thisTile;
						validatedSeq.add(lastTile);
						// A run of three keeps growing until it is broken, so the longest run
						// comes back; it is returned here only when the list ends.
						if (seqCount >= 3) {
							if (i == cards.size() - 1) {
								return validatedSeq;
							}
						}
					} else {
						// On a break a run of three or more is returned, or else the run restarts
						// at this tile. Example: b7, b6, b5, r3 returns b7, b6, b5.
						if (seqCount >= 3) {
							return validatedSeq;
						}
						validatedSeq.clear();
						seqCount = 0;
						lastTile = thisTile;
						seqCount++;
						validatedSeq.add(lastTile);
					}
				}
			}
		}

		return null;
	}


	public static int getSuitSortOrder(Tile tile) {
		// A higher value sorts first in sortBySuitThenRank: jr and unknown suits 5, b 4, r 3, y 2,
		// s 1.
		int mVal = 5;

		try {
			// A null suit, or a null tile through the caught exception, sorts as 1, together with
			// s.
			if (tile.getSuit() == null) {
				Log.d("nullsuit", "getSuitIntInSequence: mnull");
				return 1;
			}
		} catch (NullPointerException ex) {
			ex.printStackTrace();
			return 1;
		}

		if (tile.getSuit().contentEquals(suitCodes[3])) {
			mVal = 1;
		} else if (tile.getSuit().contentEquals(suitCodes[2])) {
			mVal = 2;
		} else if (tile.getSuit().contentEquals(suitCodes[1])) {
			mVal = 3;
		} else if (tile.getSuit().contentEquals(suitCodes[0])) {
			mVal = 4;
		} else {
			if (tile.getSuit().contentEquals("jr")) {
				mVal = 5;
			}
		}


		return mVal;
	}
	public static ArrayList splitIntoMelds(ArrayList<Tile> fragments) {
		ArrayList<ArrayList<Tile>> runsAndJokers = new ArrayList<ArrayList<Tile>>();

		// Removes each pair from fragments itself, so on return the caller's list holds only the
		// unpaired tiles.
		while (true) {
			ArrayList<Tile> nearPair = findNearPair(fragments);
			if (nearPair != null) {
				// Near pairs are stored low rank first and inserted at the front, later finds
				// before earlier ones; same-rank pairs found next are appended after them.
				Collections.reverse(nearPair);
				runsAndJokers.add(0, new ArrayList<Tile>(nearPair));
				fragments.removeAll(nearPair);

			} else
				break;
		}

		while (true) {
			ArrayList<Tile> nearPair = findSameRankPair(fragments);
			if (nearPair != null) {

				runsAndJokers.add(nearPair);
				fragments.removeAll(nearPair);

			} else
				break;
		}

		return runsAndJokers;
	}

	/**
	 * Finds two neighbouring tiles of the same suit whose ranks differ by one or two.
	 */
	public static ArrayList findNearPair(ArrayList<Tile> init) {
		ArrayList<Tile> copy = new ArrayList<Tile>();
		copy.addAll(init);
		ArrayList<Tile> pairs = new ArrayList<>();

		// Sorting puts same-suit tiles next to each other, so only neighbours are compared.
		// Example: b9, b7, r4 gives b9 and b7; two jokers share rank 20 and never pair.
		sortBySuitThenRank(copy);

		for (int i = 0; i < copy.size() - 1; i++) {
			int a = i + 1;
			if (copy.get(i).getSuitInt() == copy.get(a).getSuitInt() && (copy.get(i).getRank() == copy.get(a).getRank() - 1 || copy.get(i).getRank() == copy.get(a).getRank() + 1 || copy.get(i).getRank() == copy.get(a).getRank() - 2 || copy.get(i).getRank() == copy.get(a).getRank() + 2)) {
				pairs.add(copy.get(i));
				pairs.add(copy.get(a));
				return pairs;
			}
		}

		return null;
	}

	/**
	 * Finds two neighbouring tiles of the same rank but different suits.
	 */
	public static ArrayList findSameRankPair(ArrayList<Tile> init) {
		ArrayList<Tile> copy = new ArrayList<Tile>();
		copy.addAll(init);
		ArrayList<Tile> pairs = new ArrayList<>();
		// Rank order places equal ranks side by side; jokers share suit index 4, so two jokers
		// never pair here.
		sortByRankDescending(copy);

		for (int i = 0; i < copy.size() - 1; i++) {
			int a = i + 1;
			if (copy.get(i).getSuitInt() != copy.get(a).getSuitInt()) {
				if (copy.get(i).getRank() == copy.get(a).getRank()) {
					pairs.add(copy.get(i));
					pairs.add(copy.get(a));
					return pairs;
				}
			}
		}
		return null;
	}
	private static boolean containsSameTile(ArrayList<Tile> cards, Tile tile) {
		for (int i = 0; i < cards.size(); i++) {
			// Matches on rank and suit index only, so a tile from either deck counts.
			if (cards.get(i).getRank() == tile.getRank() && cards.get(i).getSuitInt() == tile.getSuitInt()) {
				return true;
			}
		}
		return false;
	}

	public static boolean isJokerSequence(ArrayList cards) {

		// Reads the list in its current order, without sorting, and looks only at its ends.
		if (cards.size() <= 2)
			return false;
		// Two jokers pass when the list starts at 12 or 13 or ends at 2 or 1. A joker last after a
		// 13, as in 11, 12, 13, joker, passes, and so does a joker first before a 1, as in joker,
		// 1, 2.
		if (getJokers(cards).size() == 2 && (((Tile) cards.get(0)).getRank() == 12 || ((Tile) cards.get(0)).getRank() == 13 || ((Tile) cards.get(cards.size() - 1)).getRank() == 2 || ((Tile) cards.get(cards.size() - 1)).getRank() == 1)) {
			return true;
		} else if (((Tile) cards.get(cards.size() - 1)).getRank() == 20 && (((Tile) cards.get(cards.size() - 2)).getRank() == 13)) {
			return true;
		} else if (((Tile) cards.get(0)).getRank() == 20 && (((Tile) cards.get(1)).getRank() == 1)) {
			return true;
		}

		return false;
	}
	public static void placeJokers(ArrayList<Tile> cards) {
		ArrayList<Tile> init = new ArrayList<>();
		init.addAll(cards);
		sortBySuitThenRank(init);
		ArrayList jokers = getJokers(init);
		// More than one joker leaves the caller's list as it is.
		if (jokers.size() > 1) {
			return;
		}

		init.removeAll(jokers);

		if (init.size() <= 0) {
			return;
		}

		if (init.size() < jokers.size()) {
			return;
		}
		// Position i should hold the top rank minus seqCount; fist is the highest real tile after
		// the sort.
		int seqCount = 1;
		for (int i = 0; i < init.size(); i++) {
			if (i == 0) {
				continue;
			}
			Tile fist = init.get(0);
			Tile thisTile = init.get(i);

			if (fist.getRank() == (thisTile.getRank() + seqCount)) {
				seqCount++;
				// Reaching the end rewrites the caller's list. Remaining jokers go at the front
				// when the lowest rank is 1, or else at the end, and the whole list is reversed to
				// run low to high. So b5, b4, b3 and a joker become joker, b3, b4, b5, while b3,
				// b2, b1 and a joker become b1, b2, b3, joker.
				if (i == init.size() - 1) {
					if (jokers.size() == 2) {
						if (thisTile.getRank() == 1 || thisTile.getRank() == 20) {
							return;
						}
						init.add(0, (Tile) jokers.get(0));
						jokers.remove(0);
					} else if (jokers.size() > 2) {
						return;
					}
					cards.clear();
					cards.addAll(init);

					if (init.get(init.size() - 1).getRank() == 1) {
						cards.addAll(0, jokers);
					} else {
						cards.addAll(jokers);
					}
					Collections.reverse(cards);

					// Emptying init ends the loop.
					init.clear();
				}
			} else {
				// A gap takes the joker at this tile's place, pushing the tile one on, so the next
				// pass checks it again with seqCount raised: b5, b3 and a joker become b3, joker,
				// b5.
				if (jokers.size() > 0) {
					int k = init.indexOf(thisTile);
					if (k != 0) {
						// Returns without change if the place before is already a joker.
						if (init.get(k - 1).getRank() == 20) {
							return;
						}
					}
					init.add(k, (Tile) jokers.get(0));
					jokers.remove(0);
					seqCount++;
				} else {
					// A gap with no joker left returns with the caller's list unchanged.
					return;
				}
			}
		}
	}

	public void showTileImage() {
		// The code must appear in tileCodes; otherwise indexOf gives -1 and the array read throws.
		this.setImageResource(tileDrawables[Arrays.asList(tileCodes).indexOf(getCode())]);
	}

	public void showBackImage() {
		this.setImageResource(DrawableIds.tileBack);
	}
	@Override
	public int compareTo(Object other) {
		// Orders by suit index, jokers then s, y, r, b, which differs from sortBySuitThenRank, and
		// then by rank from high to low; equal suit and rank give 0.
		return compareBySuitAndRank((Tile) other);
	}
	public void initFromCode(String code) {
		// Expects a suit, a dash and a whole-number rank, such as "y-12"; a code without a dash or
		// with a rank that is not a number throws.
		String[] dat = code.split("-");
		setSuit(dat[0]);
		setRank(Integer.valueOf(dat[1]));
		// New tiles start hidden, and a joker scores rank plus 10, which is 30.
		setVisibility(INVISIBLE);
		if (getRank() == 20) {
			setPoint(getRank() + 10);
		} else {
			setPoint(getRank());
		}
	}

	public int getPoint() {
		return point;
	}
	public int getRank() {
		return rank;
	}
	public String getSuit() {
		return suit;
	}
	public int getSuitInt() {
		// Joker and unknown suits map to 4; a null suit throws here.
		if (suit.contentEquals("b")) {
			return 0;
		} else if (suit.contentEquals("r")) {
			return 1;
		} else if (suit.contentEquals("y")) {
			return 2;
		} else if (suit.contentEquals("s")) {
			return 3;
		} else {
			return 4;
		}
	}
	public ImageView getTileViewer() {
		return tileViewer;
	}
	public TileType getTiledeckType() {
		return tiledeckType;
	}
	public TileFrame getTilesFrame() {
		return tilesFrame;
	}
	/***
	 * @return the code of this tile with Suit followed by the
	 * Rank
	 ***/
	public String getCode() {
		return getSuit() + "-" + getRank();
	}
	public int compareBySuitAndRank(Tile other) {
		if (getSuitInt() > other.getSuitInt()) {
			return -1;
		} else if (getSuitInt() < other.getSuitInt()) {
			return 1;
		} else {
			if (getRank() > other.getRank()) {
				return -1;
			} else if (getRank() < other.getRank()) {
				return 1;
			} else {
				return 0;
			}
		}
	}
	public boolean isSameTile(Tile other) {
		boolean truth = false;
		try {
			if (other != null) {
				// Compares suit, rank and deck. A null argument gives false, and an exception,
				// such as one from an unset suit, is printed and also gives false.
				truth = this.getSuit().contentEquals(other.getSuit()) && (this.getRank() == other.getRank()) && this.getTiledeckType() == other.getTiledeckType();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return truth;
	}

	public void setPoint(int point) {
		this.point = point;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public void setSuit(String suit) {
		this.suit = suit;
	}
	public void setTileViewer(ImageView tileViewer) {
		this.tileViewer = tileViewer;
	}
	public void setTiledeckType(TileType tiledeckType) {
		this.tiledeckType = tiledeckType;
	}
	public void setTilesFrame(TileFrame tilesFrame) {
		this.tilesFrame = tilesFrame;
	}

	@Override
	public String toString() {
		return suit + "-" + rank;
	}

	/**
	 * Two decks let the same code appear twice; isSameTile uses this to tell the copies apart.
	 */
	public enum TileType {DECK_ONE, DECK_TWO}
}
