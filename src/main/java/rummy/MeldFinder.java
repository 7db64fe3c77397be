package rummy;

import app.util.Tile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Knows how to find the melding combinations of a Hand of cards.
 */
public class MeldFinder
{

	/**
	 * minPairSize lets extractSets keep two-card groups; minSetSize is what buildMelds requires
	 * for a set.
	 */
	private int minPairSize = 2;
	private int minSetSize = 3;

	/** Utility functions **/

	/** Find the runs of cards in a hand. */
	private ArrayList findRun(ArrayList tiles)
	{
		/*
		 * This only has to find a single run. After it has found one, it is simpler
		 * for the caller to just invoke again on the same list.
		 */

		ArrayList run = new ArrayList();

		// tiles must be in suit-and-rank order. Repeated cards are skipped, not added, so they
		// remain in the caller's list after removeAll.
		int prev_rank = -1;
		String prev_suit = "";
		int howmany = 0;

		for (int i = 0; i < tiles.size(); i++)
		{
			Tile tile = (Tile) tiles.get(i);

			if (prev_rank == -1)
			{
				// Start with this one
				prev_rank = tile.getRank();
				howmany = 1;
				prev_suit = tile.getSuit() ;
				run.add(tile);
			}
			else if (tile.getRank() == prev_rank && tile.getSuit().equals(prev_suit) )
				// the same card again, skip it
				continue;
			else if (tile.getSuit().contentEquals(prev_suit) && tile.getRank() == ++prev_rank)
			{
				// This card extends the run
				prev_rank = tile.getRank();
				howmany = howmany + 1;
				run.add(tile);
			}
			else if (howmany >= 3)
			{
				// This breaks the run of >= 3 cards
				return run;
			}
			else if (howmany == 2 && run.size() >= 3){
				return run;
			}else
			{
				// This does not extend the run. At least there isn't enough cards to borrow from.
				// Anyway, we don't care about runs of less than 3.
				prev_rank = tile.getRank();
				prev_suit = tile.getSuit();
				run.clear();
				run.add(tile);
				howmany = 1;
			}
		}

		if (howmany == 2)
		{
			if (run.size() >= 3){
				return run;
			}
		}else if (howmany >= 3)
		{
			return run;
		}

		// null means no run of 3 or more is left.
		return null;
	}

	/** Find the sets of cards in a hand. */
	private ArrayList findSetOfRank(ArrayList tiles , int mingroup )
	{
		/*
		 * This only has to find a single set of a certain rank. After it has found one, it is simpler
		 * for the caller to just invoke again on the same list.
		 */

		ArrayList run = new ArrayList();

		// tiles must be in rank order. Only the first card of each suit joins the group, so a
		// group holds at most one card per suit.
		int prev_rank = -1;
		for (int i = 0; i < tiles.size(); i++)
		{
			Tile tile = (Tile) tiles.get(i);
			if (prev_rank == -1)
			{
				// Start with this one
				prev_rank = tile.getRank();
				run.add(tile);
			}
			else if (tile.getRank() == prev_rank)
			{
				if(isSuitMissing(tile, run)) {
					run.add(tile);
				}
			}
			else if (run.size() >= mingroup){
				return run;
			}else
			{
				// This does not extend the set. We don't care about sets smaller than mingroup.
				prev_rank = tile.getRank();
				run.clear();
				run.add(tile);
			}
		}

		if (run.size() >= mingroup){
			return run;
		}

		// null when no rank reaches mingroup cards of different suits.
		return null;
	}

	boolean isSuitMissing(Tile c , ArrayList run) {

		// An empty run has every suit missing and gives true.
		for(int i = 0; i < run.size(); i++) {
			if( ((Tile)run.get(i)).getSuit().equals(c.getSuit()) ) {
				return false;
			}
		}
		return true;
	}

	// find two neighbouring cards of the same suit with consecutive ranks

	public ArrayList findConsecutivePair(ArrayList tiles)
	{

		ArrayList run = new ArrayList();

		// Only neighbours are compared, so the list must be in suit-and-rank order. A 13 followed
		// by a 1 of the same suit also counts.
		for (int i = 0; i < tiles.size() - 1; i++)
		{

			if ((((Tile) tiles.get(i)).getSuit().equals(((Tile) tiles.get(i + 1)).getSuit()))
					&& (((((Tile) tiles.get(i)).getRank() + 1) == ((Tile) tiles.get(i + 1)).getRank()) || (
					(((Tile) tiles.get(i)).getRank() == 13) && (((Tile) tiles.get(i + 1)).getRank() == 1))))
			{

				run.add(tiles.get(i));
				run.add(tiles.get(i + 1));
				return run;

			}

		}

		return null;

	}

	public ArrayList findSameRankPair(ArrayList tiles)
	{

		ArrayList run = new ArrayList(3);

		// Only neighbours are compared, so the list must be in rank order. Two cards of the same
		// rank and suit never pair.
		for (int i = 0; i < tiles.size() - 1; i++)
		{

			if ((!(((Tile) tiles.get(i)).getSuit().equals(((Tile) tiles.get(i + 1)).getSuit()))) && ((((Tile) tiles.get(
					i)).getRank() == ((Tile) tiles.get(i + 1)).getRank())))
			{

				run.add(tiles.get(i));
				run.add(tiles.get(i + 1));
				return run;

			}

		}
		return null;
	}

	boolean isCompleteMeld(ArrayList tiles)
	{

		boolean complete = false;
		Tile first_tile = (Tile) tiles.get(0);
		Tile last_tile = (Tile) tiles.get(tiles.size() - 1);

		if ((first_tile.getRank() == 20) || (last_tile.getRank() == 20))
		{

			complete = true;

		}
		else if ((first_tile.getSuit().equals(last_tile.getSuit())) && (first_tile.getRank() == last_tile.getRank()))
		{

			complete = true;

		}

		return complete;

	}

	public void sortByRank(ArrayList tiles)
	{

		// Collections.sort is stable, so cards of equal rank keep their previous order, such as
		// the suit order from an earlier sortBySuitAndRank.
		Collections.sort(tiles, new Comparator()
		{

			private int compareByRank(Tile c1, Tile c2)
			{

				if (c1.getRank() > c2.getRank())
				{

					return (1);

				}
				else if (c1.getRank() < c2.getRank())
				{

					return (-1);
				}
				else
				{

					return (0);

				}

			}

			@Override
			public int compare(Object o1, Object o2)
			{

				return (compareByRank((Tile) o1, (Tile) o2));

			}

		});

	}

	boolean isValidRun(ArrayList tiles)
	{

		// Working on a copy leaves the caller's list in its original order.
		ArrayList arr = new ArrayList(tiles);
		sortBySuitAndRank(arr);
		ArrayList removed_joker = null; //store the indexes where Jokers fill a gap
		ArrayList joker_list = null; //store complete list of Jokers in hand
		int jokers_avaliable = 0; //Jokers left to fill gaps

		// Only the first two positions are checked for rank 20. At most two jokers are counted,
		// and only when the sort places them first.
		if (((Tile) arr.get(0)).getRank() == 20)
		{
			joker_list = new ArrayList(2);
			removed_joker = new ArrayList(2);
			joker_list.add(arr.get(0)); //save complete Joker list
			if (((Tile) arr.get(1)).getRank() == 20)
			{
				joker_list.add(arr.get(1)); //save complete Joker list
			}
			arr.removeAll(joker_list); //remove Jokers from the deck that will be checked
			jokers_avaliable = joker_list.size(); //Jokers available to use
		}

		for (int i = 0; i < arr.size() - 1; i++)
		{
			if (!((Tile) arr.get(i)).getSuit().equals(((Tile) arr.get(i + 1)).getSuit()))
			{ //check for mismatching suits
				return false;
			}
			else if (((((Tile) arr.get(i)).getRank() + 1) == ((Tile) arr.get(i + 1)).getRank()) || (
					((Tile) arr.get(i)).getRank() == 1 && ((Tile) arr.get(arr.size() - 1)).getRank() == 13))
			{ //check if consecutive ranks
				continue; //skip to next two cards
			}
			else
			{
				// A gap of one missing rank takes one joker (5 then 7); a gap of two takes two
				// jokers (5 then 8).
				if (jokers_avaliable > 0 && ((Tile) arr.get(i)).getRank() + 2 == ((Tile) arr.get(i + 1)).getRank())
				{ //check if a Joker can fill the gap
					removed_joker.add(i + 1); //save index for insertion of the virtual card
					jokers_avaliable--;
				}
				else if (jokers_avaliable > 1
						&& ((Tile) arr.get(i)).getRank() + 3 == ((Tile) arr.get(i + 1)).getRank())
				{
					removed_joker.add(i + 1);
					removed_joker.add(i + 1);
					jokers_avaliable = jokers_avaliable - 2;
				}
				else
				{
					return false;
				}
			}
		}

		//re-insert virtual cards
		if (removed_joker != null)
		{
			for (int i = 0; i < removed_joker.size(); i++)
			{
				arr.add((int) removed_joker.get(i), joker_list.get(0));
				joker_list.remove(0);
			}
		}

		//Put the remaining Jokers in front of the run, or behind it when the run starts with a 1
		if (joker_list != null && joker_list.size() > 0)
		{
			if (((Tile) arr.get(0)).getRank() != 1)
			{
				arr.addAll(0, joker_list);
			}
			else
			{
				arr.addAll(joker_list);
			}
		}

		return true;
	}

	/*
	 * Build melds around the jokers of the hand; jokers that form no meld go back to the hand
	 */
	private ArrayList findJokerMelds(ArrayList tile_left)
	{

		ArrayList joker_list = new ArrayList();
		ArrayList used_joker_index = new ArrayList();
		int used_index = 0;
		for (int i = 0; i < tile_left.size(); i++)
		{

			if (((Tile) tile_left.get(i)).getCode().equals("jr-20"))
			{

				joker_list.add((Tile) tile_left.get(i));

			}

		}

		tile_left.removeAll(joker_list);

		ArrayList jokers = new ArrayList(joker_list);

		ArrayList jokermeld = new ArrayList();
		sortBySuitAndRank(tile_left);
		while (joker_list.size() > 0)
		{

			Meld m = findBestMeld(tile_left, joker_list);

			// findBestMeld never returns null, so every pass removes one joker and the loop ends
			// once joker_list is empty. A joker whose meld is empty is marked false and returned
			// to tile_left below.
			if (m != null)
			{

				jokermeld.add(m);
				tile_left.removeAll(m.getTiles());
				joker_list.remove(0);
				// used_joker_index follows the order of jokers, because joker_list loses its head
				// once per pass. An empty meld is still kept in jokermeld.
				if (m.getTiles().size() > 0)
				{
					used_joker_index.add(true);
				}
				else
				{
					used_joker_index.add(false);
				}

			}

		}

		while (used_index < used_joker_index.size())
		{
			if (!(boolean) used_joker_index.get(used_index))
			{
				tile_left.add((Tile) jokers.get(used_index));
			}
			used_index++;
		}

		return jokermeld;
	}

	/*
	 * Find the most valuable meld that the first joker of joker_list can complete,
	 * either a run of the same suit or a group of the same rank.
	 */
	private Meld findBestMeld(ArrayList cards, ArrayList joker_list)
	{
		ArrayList<Tile> temp = new ArrayList();
		Boolean noGap = false;
		Meld meld = new Meld();
		ArrayList<Tile> run = new ArrayList();
		ArrayList<ArrayList<Tile>> temp_runs = new ArrayList();
		Meld m = new Meld();

		/** this part finds the same suit but consecutive meld for the player */

		// Set list variables to starting values
		int prev_rank = -1;
		String prev_suit = "";
		int run_length = 0;


		for (int i = 0; i < cards.size(); i++)
		{
			Tile card = (Tile) cards.get(i);
			//When it is the first card compared, start with this one
			if (prev_rank == -1)
			{
				prev_rank = card.getRank();
				run_length = 1;
				prev_suit = card.getSuit();
				run.add(card);
			}
			//If the card is same rank and suit, it is ignored
			else if (card.getRank() == prev_rank && card.getSuit().equals(prev_suit))
			{
				continue;
			}
			// If the card is same suit and prev rank +1, group the cards into run
			else if (card.getSuit().contentEquals(prev_suit) && card.getRank() == prev_rank + 1)
			{
				prev_rank = card.getRank();
				run_length = run_length + 1;
				run.add(card);
			}
			// When run length is at least 3, put into a temp group
			else if (run_length >= 3)
			{
				// noGap is true once the joker already sits inside this run. The run is then
				// stored as it is and no second joker is added.
				if (noGap)
				{
					temp_runs.add(new ArrayList<Tile>(run));
					prev_rank = card.getRank();
					meld = new Meld();
					prev_suit = card.getSuit();
					noGap = false;
					run.clear();
					run.add(card);
				}
				//when the adjacent card is prev_rank+2, the joker fills the gap
				else if (card.getRank() == prev_rank + 2 && card.getSuit().equals(prev_suit))
				{
					// Example: 4-5 followed by 7 of the same suit becomes 4-5-joker-7. run_length
					// grows by 2 to count both the joker and the 7.
					run.add((Tile) joker_list.get(0));
					run_length += 2;
					run.add(card);
					prev_rank = card.getRank();
					noGap = true;
					continue;
				}
				// When the run does not end with a King, append the joker
				else if (run.get(run.size() - 1).getRank() != 13)
				{
					run.add((Tile) joker_list.get(0));
					temp_runs.add(new ArrayList<Tile>(run));
					prev_rank = card.getRank();
					meld = new Meld();
					prev_suit = card.getSuit();
					noGap = false;
					run.clear();
					run.add(card);
				}
				//When the run ends with a King, put the joker in front
				else if (run.get(run.size() - 1).getRank() == 13)
				{
					// Example: 11-12-13 becomes joker-11-12-13.
					run.add(0, (Tile) joker_list.get(0));
					temp_runs.add(new ArrayList<Tile>(run));
					prev_rank = card.getRank();
					meld = new Meld();
					prev_suit = card.getSuit();
					noGap = false;
					run.clear();
					run.add(card);
				}

				else
				{
					prev_rank = card.getRank();
					meld = new Meld();
					prev_suit = card.getSuit();
					noGap = false;
					run.clear();
					run.add(card);
				}
				run_length = 1;
			}
			//When the run length is 2, add the joker for a run of at least 3
			else if (run_length == 2)
			{
				if (card.getRank() == prev_rank + 2 && card.getSuit().equals(prev_suit))
				{
					run.add((Tile) joker_list.get(0));
					run_length += 2;
					run.add(card);
					prev_rank = card.getRank();
					noGap = true;
					continue;

				}
				else if (run.get(run.size() - 1).getRank() != 13)
				{
					run.add((Tile) joker_list.get(0));
					temp_runs.add(new ArrayList<Tile>(run));
					prev_rank = card.getRank();
					meld = new Meld();
					prev_suit = card.getSuit();
					noGap = false;
					run.clear();
					run.add(card);
				}

				else if (run.get(run.size() - 1).getRank() == 13)
				{
					run.add(0, (Tile) joker_list.get(0));
					temp_runs.add(new ArrayList<Tile>(run));
					prev_rank = card.getRank();
					meld = new Meld();
					prev_suit = card.getSuit();
					noGap = false;
					run.clear();
					run.add(card);
				}
				else
				{
					prev_rank = card.getRank();
					meld = new Meld();
					prev_suit = card.getSuit();
					noGap = false;
					run.clear();
					run.add(card);
				}
				run_length = 1;
			}
			//When the run length is 1 and the gap is 2, add the joker for a run of at least 3
			else if (run_length == 1)
			{
				if (card.getRank() == prev_rank + 2 && card.getSuit().equals(prev_suit))
				{
					run.add((Tile) joker_list.get(0));
					run_length += 2;
					run.add(card);
					prev_rank = card.getRank();
					noGap = true;
					continue;
				}
				else
				{
					prev_rank = card.getRank();
					meld = new Meld();
					prev_suit = card.getSuit();
					noGap = false;
					run.clear();
					run.add(card);
				}
				run_length = 1;
			}

		}

		// store the last card meld into groups
		if (noGap)
		{
			// the last run already contains the joker

			temp_runs.add(new ArrayList<Tile>(run));

			run.clear();
		}
		else
		{
			// if there are two left, there are possibility of melding
			if (run.size() >= 2)
			{

				//When the run does not end with K, append the joker, else put it in front
				if (run.get(run.size() - 1).getRank() != 13)
				{
					run.add((Tile) joker_list.get(0));
					temp_runs.add(new ArrayList<Tile>(run));
					run.clear();
				}

				else if (run.get(run.size() - 1).getRank() == 13)
				{
					run.add(0, (Tile) joker_list.get(0));
					temp_runs.add(new ArrayList<Tile>(run));
					run.clear();
				}

			}

		}

		/*
		 * find out the same rank group for the player such as 7 spade, 7 heart, 7 diamond
		 */
		run.clear();

		// This sorts a copy, so the caller's cards keep their suit order.
		cards = new ArrayList(cards);
		sortByRank(cards);

		// Set the list variables to starting values
		int prev_rank_temp = -1;

		for (int i = 0; i < cards.size(); i++)
		{
			Tile c = (Tile) cards.get(i);
			//when it is the first card compared, start with this one
			if (prev_rank_temp == -1)
			{
				prev_rank_temp = c.getRank();
				run.add(c);

			}
			// same ranks group cards together in this run
			else if (c.getRank() == prev_rank_temp)
			{
				// the same rank cards can only have different suit
				if (isSuitMissing(c, run))
				{
					run.add(c);
				}
			}
			// when next rank of cards occurred
			else if (run.size() >= 2)
			{
				if (run.size() == 4)
				{
					// a group of four needs no joker
					temp_runs.add(new ArrayList<Tile>(run));
					run.clear();
					run.add(c);
					prev_rank_temp = c.getRank();
				}
				else
				{
					run.add((Tile) joker_list.get(0));
					temp_runs.add(new ArrayList<Tile>(run));
					run.clear();
					run.add(c);
					prev_rank_temp = c.getRank();
				}
			}
			else
			{
				// if the run size of same rank'card cannot reach 2, clear the group for the new rank's cards
				prev_rank_temp = c.getRank();
				run.clear();
				run.add(c);
			}
		}

		// store the last card meld into groups
		if (run.size() >= 2 && run.size() != 4)
		{
			run.add((Tile) joker_list.get(0));
			temp_runs.add(new ArrayList<Tile>(run));
			run.clear();
		}

		// keep the group with the highest value
		if (temp_runs.size() > 0)
		{
			// meld is only filled here; the earlier new Meld() assignments leave it empty. It
			// starts with the first candidate and is replaced only by a strictly higher value. On
			// a tie the earlier candidate wins, so a run beats a group. An empty meld is returned
			// when there is no candidate.
			meld.addAll(temp_runs.get(0));
		}
		for (int i = 0; i < temp_runs.size(); i++)
		{
			if (getMeldValue(meld.getTiles()) < getMeldValue(temp_runs.get(i)))
			{
				meld.getTiles().removeAll(meld.getTiles());
				meld.addAll(temp_runs.get(i));
			}
		}

		return meld;
	}

	/*
	 * Add the left tiles and the non_melds into the melds
	 */
	private void distributeRemaining(ArrayList tiles, ArrayList not_melds, ArrayList melds_found)
	{
		// With no melds_found, tiles and not_melds are left untouched.
		if (melds_found == null)
		{
			return;
		}

		//search for the same rank pairs in the tiles, add into melds_found
		extractSameRankPairs(tiles, melds_found);

		//search for the consecutive same suit pairs in the tiles, add into melds_found
		this.extractPairRuns(tiles, null, melds_found);

		ArrayList meld;

		//try to add the single cards to the melds
		for (int index = 0; index < melds_found.size() && (tiles.size() != 0); index++)
		{
			meld = ((Meld) melds_found.get(index)).getTiles();

			// the case of same rank meld
			if (((Meld) melds_found.get(index)).getType() == 1)
			{
				// tiles is walked backwards so that removing a card does not skip the next one.
				// index2 < tiles.size() is checked again because the list shrinks.
				for (int index2 = tiles.size() - 1; index2 >= 0 && (tiles.size() != 0); index2--)
				{
					if ((index2 < tiles.size()) && canJoinSet(meld, ((Tile) tiles.get(index2))))
					{
						meld.add((Tile) tiles.get(index2));
						tiles.remove(tiles.get(index2));
					}
				}
			}
			// the case of same suit with consecutive ranks, add to the front or the end
			else if (((Meld) melds_found.get(index)).getType() == 2)
			{
				for (int index2 = tiles.size() - 1; index2 >= 0 && (tiles.size() != 0); index2--)
				{
					if ((meld.size() != 0 && (index2 < tiles.size())) && (((Tile) meld.get(0)).getSuit().equals((
							(Tile) tiles.get(index2)).getSuit())) && ((((Tile) meld.get(0)).getRank() - 1) == (
							(Tile) tiles.get(index2)).getRank()))
					{
						meld.add(0, (Tile) tiles.get(index2));
						tiles.remove(tiles.get(index2));
					}
					if ((meld.size() >= 2 && (index2 < tiles.size())) && (((Tile) meld.get(meld.size() - 1)).getSuit()
							.equals(((Tile) tiles.get(index2)).getSuit())) && ((((Tile) meld.get(meld.size() - 1))
							.getRank() + 1) == ((Tile) tiles.get(index2)).getRank()))
					{
						if (((Tile) meld.get(meld.size() - 2)).getRank() != 13)
						{
							meld.add((Tile) tiles.get(index2));
							tiles.remove(tiles.get(index2));
						}
					}
				}
			}
		}

		/*
		 * Add a card to a meld in non_melds
		 * and then move it into melds_found when it becomes a valid meld
		 */
		for (int index = not_melds.size() - 1; index >= 0 && (tiles.size() != 0); index--)
		{
			meld = ((Meld) not_melds.get(index)).getTiles();
			int m_type = ((Meld) not_melds.get(index)).getType();

			for (int index2 = tiles.size() - 1; index2 >= 0 && tiles.size() != 0; index2--)
			{
				//The case of original same rank pair in non_meld
				if (m_type == 1)
				{
					if ((not_melds.size() != 0 && index2 < tiles.size()) && canJoinSet(meld, (Tile) tiles.get(index2)))
					{
						meld.add((Tile) tiles.get(index2));
						melds_found.add((Meld)not_melds.get(index));
						tiles.remove(index2);
						not_melds.remove(index);
					}
				}
				//The case of original same suit pair
				if (m_type == 2)
				{
					if (meld.size() >= 2 && not_melds.size() != 0 && (index2 < tiles.size()) && ((Tile) meld.get(
							meld.size() - 2)).getRank() != 13)
					{
						//Check whether the card fits at the front or the end of the pair
						if (canAppendCard(meld, (Tile) tiles.get(index2)))
						{
							melds_found.add((Meld)not_melds.get(index));
							tiles.remove(index2);
							not_melds.remove(index);
						}
					}
				}
			}
		}

		//Move the end cards of runs longer than 3 into sets in melds_found
		for (int index = 0; index < melds_found.size(); index++)
		{
			meld = ((Meld) melds_found.get(index)).getTiles();
			if(((Meld) melds_found.get(index)).getType() == 2 && meld.size() > 3) {
				
				for(int index2 = 0; index2 < melds_found.size(); index2++) {
					
					if(((Meld) melds_found.get(index2)).getType() == 1 && meld.size() > 3) {
						
						if(index2 < melds_found.size() && canJoinSet(((Meld) melds_found.get(index2)).getTiles(), (Tile) meld.get(0))) {
							
							((Meld) melds_found.get(index2)).getTiles().add((Tile) meld.get(0));
							meld.remove(0);
						
						}
						
						if(meld.size() != 0 && index2 < melds_found.size() && canJoinSet(((Meld) melds_found.get(index2)).getTiles(), (Tile) meld.get(meld.size()-1))) {
							
							((Meld) melds_found.get(index2)).getTiles().add((Tile) meld.get(meld.size()-1));
							meld.remove(meld.size()-1);
						
						}
						
					}
				}
			}
		}
		
		//Break up the small non_melds into the other non_melds
		for(int index = 0; index < not_melds.size(); index++) {
			
			meld = ((Meld) not_melds.get(index)).getTiles();
			if(meld.size() <= 2) {
				for(int index2 = 0; index2 < not_melds.size() && meld.size() != 0; index2++) {
					
					if(((Meld) not_melds.get(index2)).getType() == 1) {
						
						if(meld.size() != 0 && index2 < not_melds.size() && canJoinSet(((Meld) not_melds.get(index2)).getTiles(), (Tile) meld.get(0))) {
							
							((Meld) not_melds.get(index2)).getTiles().add((Tile) meld.get(0));
							meld.remove(meld.get(0));
							
							if(meld.size() <= 1) {
								
								not_melds.remove(index);
								break;
							
							}
						
						}
						
						if(meld.size() != 0 && index2 < not_melds.size() && canJoinSet(((Meld) not_melds.get(index2)).getTiles(), (Tile) meld.get(meld.size()-1))) {
							
							((Meld) not_melds.get(index2)).getTiles().add((Tile) meld.get(meld.size()-1));
							meld.remove(meld.get(meld.size()-1));
							
							if(meld.size() <= 1) {
								not_melds.remove(index);
								break;
							}
							
						
						}
						
					}
					
					if(index2 < not_melds.size() && ((Meld) not_melds.get(index2)).getType() == 2) {
						
						// canAppendCard puts the card into the other pair. Removing it here moves
						// the card rather than copying it.
						if(meld.size() != 0 && index2 < not_melds.size() && canAppendCard(((Meld) not_melds.get(index2)).getTiles(), (Tile) meld.get(0))) {
							
							meld.remove(meld.get(0));
							if(meld.size() == 0) {
								
								not_melds.remove(index);
								break;
							
							}
						
						}
						
						if(meld.size() != 0 && index2 < not_melds.size() && canAppendCard(((Meld) not_melds.get(index2)).getTiles(), (Tile) meld.get(meld.size()-1))) {
							
							meld.remove(meld.get(meld.size()-1));
							if(meld.size() == 0) {
								
								not_melds.remove(index);
								break;
							
							}
						
						}
						
					}
					
				}
			}
		}
		
		//remove the meld that only have 1 card left
		for(int index = melds_found.size()-1; index >= 0; index--) {
			
			// Melds left with 0 or 1 card after the moves above are dropped.
			if(((Meld) melds_found.get(index)).getTiles().size() <= 1) {
				melds_found.remove(index);
			}
		
		}
		
		

	}

	/*
	 * Sort all melds in size order and return the max size of meld in index 0
	 */
	private void sortMeldsBySize(ArrayList melds)
	{

		Collections.sort(melds, new Comparator()
		{

			private int compareBySize(Meld m1, Meld m2)
			{

				// Largest meld first. Sizes are never negative, so the subtraction cannot
				// overflow.
				return (m2.getTiles().size() - m1.getTiles().size());

			}

			@Override
			public int compare(Object o1, Object o2)
			{

				return (compareBySize((Meld) o1, (Meld) o2));

			}

		});

	}

	/*
	 * Get the value of meld, Joker could be replaced by another number
	 */
	private int getMeldValue(ArrayList tiles)
	{

		int value = 0;

		if (isValidRun(tiles))
		{

			for (int index = 0; index < tiles.size(); index++)
			{

				// A joker in a run counts as its neighbour's rank plus or minus one. Example:
				// 4-joker-6 counts the joker as 5 for a sum of 15; 5-6-joker counts it as 7 for a
				// sum of 18.
				value += (((Tile) tiles.get(index)).getRank() != 20) ? ((Tile) tiles.get(index)).getRank() : ((index ==
						tiles.size() - 1) ? ((Tile) tiles.get(index - 1)).getRank() + 1 : ((Tile) tiles.get(
						index + 1)).getRank() - 1);

			}

		}
		else
		{

			for (int index2 = 0; index2 < tiles.size(); index2++)
			{

				// Outside a run a joker takes its neighbour's rank. Example: 7-7-joker sums to 21.
				value += (((Tile) tiles.get(index2)).getRank() != 20) ? ((Tile) tiles.get(index2)).getRank() : ((index2 ==
						tiles.size() - 1) ? ((Tile) tiles.get(index2 - 1)).getRank() : ((Tile) tiles.get(
						index2 + 1)).getRank());

			}

		}

		return (value);

	}

	/**
	 * Find the best meld combination of a hand
	 */
	public ArrayList findMelds(ArrayList tiles)
	{

		//copy the hand list to an array list to be sorted
		ArrayList copy_melds = new ArrayList(tiles);
		// copy_melds and copy_basic_tiles are separate copies, so the caller's list is neither
		// reordered nor shortened.
		ArrayList non_melds = new ArrayList();


		ArrayList melds_found = buildMelds(copy_melds);
		
		/*
		 * To find Jokers meld first
		 */
		ArrayList jokers_meld = findJokerMelds(copy_melds);

		//Valid meld combination is stored in melds found
		melds_found.addAll(jokers_meld);

		//Add non_melds to find the possible combinations after all melds are formed
		// find the valid same rank groups for pairs
		this.extractSameRankPairs(copy_melds, non_melds);

		//find valid same suit pair groups
		this.extractPairRuns(copy_melds, melds_found, non_melds);

		//add the pairs into melds to find possible combinations
		fillMelds(melds_found, non_melds, copy_melds);

		//take three-card melds from a left card and cards of larger melds
		Meld meld = takeRunWithCandidate(melds_found, copy_melds);

		// Each success removes one tile from copy_melds, so the loop ends.
		while(meld != null) {
			melds_found.add(meld);

			meld = takeRunWithCandidate(melds_found, copy_melds);
		}

		/*
		 * Find the possible melds and non melds by using basic logical rules
		 */
		ArrayList copy_basic_tiles = new ArrayList(tiles);

		//store the smaller groups after separation
		ArrayList non_melds_of_basic_logic = new ArrayList();

		ArrayList melds_of_basic_logic = organizeHand(copy_basic_tiles, non_melds_of_basic_logic);

		// count the cards in incomplete groups of both approaches
		int pair_num = 0;
		for (int index = 0; index < non_melds.size(); index++)
		{
			int size = ((Meld) non_melds.get(index)).getTiles().size();
			if (size >= 3)
			{
				size = 0;
			}
			pair_num += size;
		}

		int pair_num_basic = 0;
		for (int index = 0; index < non_melds_of_basic_logic.size(); index++)
		{
			int size = ((Meld) non_melds_of_basic_logic.get(index)).getTiles().size();
			if (size >= 3)
			{
				size = 0;
			}
			pair_num_basic += size;
		}

		//Choose the approach that leaves fewer cards unmelded
		if (copy_basic_tiles.size() + pair_num_basic > copy_melds.size() + pair_num)
		{
			assignLeftovers(copy_melds, non_melds, melds_found);
			distributeRemaining(copy_melds, non_melds, melds_found);
			melds_found.addAll(non_melds);
			sortMeldsBySize(melds_found);
			return melds_found;
		}

		assignLeftovers(copy_basic_tiles, non_melds_of_basic_logic, melds_of_basic_logic);
		distributeRemaining(copy_basic_tiles, non_melds_of_basic_logic, melds_of_basic_logic);
		melds_of_basic_logic.addAll(non_melds_of_basic_logic);
		sortMeldsBySize(melds_of_basic_logic);
		return melds_of_basic_logic;

	}

	/** Build sets and runs of a sorted hand. */
	ArrayList buildMelds(ArrayList p_tiles)
	{

		ArrayList tempruns = new ArrayList();
		Meld tempmeld;

		/** remove runs and sets from hand and add to appropriate lists **/

		// sort by suit to catch runs
		sortBySuitAndRank(p_tiles);

		// findRun needs suit-and-rank order. Runs are taken before sets, so a card already in a
		// run is never offered to a set.
		ArrayList<Tile> run = findRun(p_tiles);

		while (run != null)
		{
			p_tiles.removeAll(run);
			tempmeld = new Meld();
			tempmeld.setTiles(run);
			// It is a run, so put the run into the "melds".
			tempmeld.setType(2);
			tempruns.add(tempmeld);

			run = findRun(p_tiles);

		}

		// sort by rank to catch sets
		sortByRank(p_tiles);

		// findSetOfRank needs rank order. Cards it skips because their suit repeats stay in
		// p_tiles.
		ArrayList set = findSetOfRank(p_tiles, minSetSize);


		// Find all triples for the sets.
		while (set != null)
		{
			p_tiles.removeAll(set);
			tempmeld = new Meld();
			tempmeld.setTiles(set);
			tempmeld.setType(1);
			tempruns.add(tempmeld);

			set = findSetOfRank(p_tiles, minSetSize);

		}

		return (tempruns);

	}

	/** Extract sets and pairs from the left tiles. */
	void extractSets(ArrayList p_tiles, ArrayList sets, ArrayList runs)
	{

		Meld tempmeld;

		sortByRank(p_tiles);

		// minPairSize lets two-card groups through. Groups of 3 or more go to sets and two-card
		// groups go to runs, which the caller uses as its pairs list.
		ArrayList set = findSetOfRank(p_tiles, minPairSize);

		while (set != null)
		{
			p_tiles.removeAll(set);
			tempmeld = new Meld();
			tempmeld.setTiles(set);
			tempmeld.setType(1);
			if (set.size() >= 3)
			{

				// It is a set so put it into the sets
				sets.add(tempmeld);

			}
			else
			{

				// It is only a pair so put it into the pairs list
				runs.add(tempmeld);

			}

			set = findSetOfRank(p_tiles, minPairSize);

		}

		// The leftovers are re-sorted because findConsecutivePair compares only neighbours.
		sortBySuitAndRank(p_tiles);

		ArrayList consecutive = findConsecutivePair(p_tiles);
		while (consecutive != null)
		{

			p_tiles.removeAll(consecutive);
			tempmeld = new Meld();
			tempmeld.setTiles(consecutive);
			tempmeld.setType(2);
			runs.add(tempmeld);

			consecutive = findConsecutivePair(p_tiles);

		}

	}

	/** Extract consecutive pairs of the same suit. */
	void extractPairRuns(ArrayList p_tiles, ArrayList melds, ArrayList pairs)
	{

		Meld tempmeld;

		sortBySuitAndRank(p_tiles);
		ArrayList consecutive = findConsecutivePair(p_tiles);

		while (consecutive != null)
		{
			p_tiles.removeAll(consecutive);
			tempmeld = new Meld();
			tempmeld.setTiles(consecutive);
			tempmeld.setType(2);
			pairs.add(tempmeld);

			consecutive = findConsecutivePair(p_tiles);

		}

	}

	/** extract same rank of card as pairs */
	void extractSameRankPairs(ArrayList p_tiles, ArrayList sets)
	{

		Meld tempmeld;

		sortByRank(p_tiles);
		ArrayList samequad = findSameRankPair(p_tiles);

		while (samequad != null)
		{
			p_tiles.removeAll(samequad);
			tempmeld = new Meld();
			tempmeld.setTiles(samequad);
			tempmeld.setType(1);
			sets.add(tempmeld);

			samequad = findSameRankPair(p_tiles);
		}
	}

	/** Try to build a set from a tile and one card of each of two runs */
	boolean tryStealPair(ArrayList runs, ArrayList tiles)
	{

		// Loop through all tiles in the hand.
		for (int index = 0; index < tiles.size(); index++)
		{

			Tile tile = (Tile) tiles.get(index);

			// index2 stops one short of the end because a second run must follow it. Example: a
			// loose 7 of spades, hearts 5-6-7 and clubs 7-8-9 give a set of three 7s. A fourth 7
			// in a missing suit is then also taken from tiles.
			for (int index2 = 0; index2 < (runs.size() - 1); index2++)
			{

				ArrayList meld =  ((Meld) runs.get(index2)).getTiles(); //the meld to compare
				// Only consider runs, not sets.
				int m_type =  ((Meld) runs.get(index2)).getType();
				if (m_type == 2)
				{
					// Iterate over the tiles in this run.
					for (int i = 0; i < meld.size(); i++)
					{
						// This run must be the same rank as the tile.
						if ((tile.getRank() == ((Tile) meld.get(i)).getRank()) && (!(tile.getSuit().equals(((Tile) meld
								.get(i)).getSuit()))))
						{

							// Compare it with all the following runs. Start at one after index2
							for (int index3 = index2 + 1; index3 < runs.size(); index3++)
							{

								ArrayList meld2 =  ((Meld) runs.get(index3)).getTiles(); //the meld2 to compare

								// Only consider runs, not sets.
								int m_type2 =  ((Meld) runs.get(index3)).getType();
								if (m_type2 == 2)
								{
									// Iterate over the tiles in this run.
									for (int index4 = 0; index4 < meld2.size(); index4++)
									{

										// This run must be the same value as the tile.
										if ((tile.getRank() == ((Tile) meld2.get(index4)).getRank()) && (!(tile.getSuit().equals(
												((Tile) meld2.get(index4)).getSuit()))) && (!(((Tile) meld.get(i))
												.getSuit().equals(((Tile) meld2.get(index4)).getSuit()))))
										{

											// Put the steal into the set in all its glory.
											Meld temp_group = new Meld();
											temp_group.add(tile, (Tile) meld.get(i), (Tile) meld2.get(index4));
											temp_group.setType(1);
											// The loose tile leaves tiles before detachCard runs.
											// detachCard appends freed run cards to the end of
											// tiles, and index must still name this tile.
											tiles.remove(index);
											boolean removal1 = detachCard(runs, index2, tiles, i);
											boolean removal2 = detachCard(runs, index3, tiles, index4);

											// Take out the later index first. index3 is always
											// above index2, so removing it first leaves index2
											// pointing at the same meld.
											if (removal2)
											{
												runs.remove(index3);
											}

											if (removal1)
											{
												runs.remove(index2);
											}

											for (int total = tiles.size() - 1; total >= 0; total--)
											{

												if (tiles.size() > 0 && (tile.getRank() == ((Tile) tiles
														.get(total)).getRank()) && isSuitMissing(((Tile) tiles
														.get(total)), temp_group.getTiles()))
												{

													temp_group.add((Tile) tiles.get(total));
													tiles.remove(total);
													break;

												}

											}

											runs.add(temp_group);
											return (true);

										}

									}

								}

							}

						}

					}

				}

			}

		}

		return (false);

	}

	/** Try to steal a card from a run to finish a set. */
	boolean tryBorrowCard(ArrayList runs, ArrayList sets, ArrayList tiles)
	{

		// Loop through all sets.
		for (int index = 0; index < sets.size(); index++)
		{
			ArrayList meld = ((Meld) sets.get(index)).getTiles(); //the meld to compare

			// Only consider sets, not runs.
			int m_type = ((Meld) sets.get(index)).getType();

			if (m_type == 1)
			{
				// Loop through all runs.
				for (int index2 = 0; index2 < runs.size(); index2++)
				{

					ArrayList meld2 = ((Meld) runs.get(index2)).getTiles(); //the meld2 to compare
					// Only runs can give a card.
					if (((Meld) runs.get(index2)).getType() == 2)
					{

						for (int i = 0; i < meld2.size(); i++)
						{
							// The card must be of the same rank as this set, with a suit missing from the set.
							if ((((Tile) meld2.get(i)).getRank() == ((Tile) meld.get(0)).getRank()) && (isSuitMissing(
									(Tile) meld2.get(i), meld)))
							{

								Meld temp_group = new Meld();
								// Put the steal into the set in all its glory.
								temp_group.addAll(meld);
								temp_group.add((Tile) meld2.get(i));
								temp_group.setType(1);
								// The pair leaves sets before detachCard runs, and the new set
								// goes into runs, the list of melds. The method returns after one
								// change, so the caller loops.
								tiles.removeAll(meld);
								sets.remove(index);
								boolean removal1 = detachCard(runs, index2, tiles, i);

								if (removal1)
								{
									runs.remove(index2);
								}

								runs.add(temp_group);
								return (true);

							}

						}

					}

				}

			}

		}

		return (false);

	}

	/**
	 * Try to complete the pairs in non_melds with cards taken from the larger melds
	 */
	void fillMelds(ArrayList runs, ArrayList non_melds, ArrayList tiles)
	{
		int i = 0;
		int index2;
		int index;

		ArrayList run1, set1, meld;

		// Loop through the pairs.
		index = 0;
		while (index < non_melds.size())
		{

			meld = ((Meld) non_melds.get(index)).getTiles();
			int m_type = ((Meld) non_melds.get(index)).getType();

			// The type of the pair must be a run
			if (m_type == 2)
			{

				// Loop through the melds.
				for (index2 = 0; index2 < runs.size(); index2++)
				{

					run1 = ((Meld) runs.get(index2)).getTiles();

					// A set of more than 3 cards can spare a card for the pair.
					if (run1.size() > 3 && ((Meld) runs.get(index2)).getType() == 1)
					{

						i = findAdjacentIndex(run1, meld);
						if (i != -1)
						{

							meld.add((Tile) run1.get(i));
							run1.remove(i);
							break;

						}

					}

				}

			}
			// The pair has the same rank
			else if (m_type == 1)
			{

				for (index2 = 0; index2 < runs.size(); index2++)
				{

					set1 = ((Meld) runs.get(index2)).getTiles();

					if (set1.size() >= 4 && ((Meld) runs.get(index2)).getType() == 2)
					{

						// Offset 0 tries the end cards of the run, so a run of 4 still keeps 3.
						i = findSplitIndex(0, meld, set1);
						if (i != -1)
						{

							meld.add((Tile) set1.get(i));
							set1.remove(i);
							break;

						}

						if (set1.size() >= 5)
						{

							// Offset 1 tries the second card from either end, and the outer end
							// card goes back to tiles. Example: from hearts 3-4-5-6-7, a pair of
							// 4s without hearts gets the 4, the 3 returns to tiles, and 5-6-7
							// remains.
							i = findSplitIndex(1, meld, set1);

							if (i != -1)
							{

								meld.add((Tile) set1.get(i));

								if (i == 1)
								{

									tiles.add((Tile) set1.get(0));
									// Remove index 1 before index 0 so that index 1 still names
									// the card given to the pair.
									set1.remove(i);
									set1.remove(0);
									break;

								}
								else if (i == (set1.size() - 2))
								{

									tiles.add((Tile) set1.get(set1.size() - 1));
									// After i is removed the end index moves down by one, so
									// set1.size() - 1 now names the old end card that went to
									// tiles.
									set1.remove(i);
									set1.remove(set1.size() - 1);
								}

								break;

							}

						}

					}

				}

			}

			index++;

		}

	}

	/*
	 * Take a card out of a meld and put the cards that no longer form a meld back
	 * to the tiles. Returns true when the meld should be removed.
	 */
	boolean detachCard(ArrayList melds, int meld_index, ArrayList tiles, int card_index)
	{
		// Returns true when the caller must drop the whole meld. Otherwise the run is cut so that
		// it keeps at least 3 cards, and the freed cards go to tiles. Example: taking index 1 from
		// 3-4-5-6-7 sends the 3 to tiles and keeps 5-6-7. A run of 4 that loses a middle card is
		// broken up completely.
		ArrayList run = ((Meld) melds.get(meld_index)).getTiles();

		if (run.size() <= 3)
		{
			run.remove(card_index);
			tiles.addAll(run);
			return true;
		}

		if (card_index != 0 && card_index != run.size() - 1)
		{
			if (run.size() == 4)
			{
				run.remove(card_index);
				tiles.addAll(run);
				return true;
			}

			if (run.size() == 5)
			{
				if (card_index == 2)
				{
					run.remove(card_index);
					tiles.addAll(run);
					return true;
				}

				if (card_index == 1)
				{
					for (int i = 0; i <= card_index; i++)
					{
						if (i != card_index)
						{
							tiles.add((Tile) run.get(0));
						}
						run.remove(0);
					}
				}
				else if (card_index == run.size() - 2)
				{
					for (int i = run.size() - 1; i >= card_index; i--)
					{
						if (i != card_index)
						{
							tiles.add((Tile) run.get(i));
						}
						run.remove(i);
					}
				}
			}
			else if (run.size() == 6)
			{
				if (card_index <= 2)
				{
					for (int i = 0; i <= card_index; i++)
					{
						if (i != card_index)
						{
							tiles.add((Tile) run.get(0));
						}
						run.remove(0);
					}
				}
				else if (card_index >= run.size() - 3)
				{
					for (int i = run.size() - 1; i >= card_index; i--)
					{
						if (i != card_index)
						{
							tiles.add((Tile) run.get(i));
						}
						run.remove(i);
					}
				}
			}
			else if (run.size() >= 7)
			{
				if (card_index <= 2)
				{
					for (int i = 0; i <= card_index; i++)
					{
						if (i != card_index)
						{
							tiles.add((Tile) run.get(0));
						}
						run.remove(0);
					}
				}
				else if (card_index >= run.size() - 3)
				{
					for (int i = run.size() - 1; i >= card_index; i--)
					{
						if (i != card_index)
						{
							tiles.add((Tile) run.get(i));
						}
						run.remove(i);
					}
				}
				else
				{
					// split the run in two runs around the taken card
					run.remove(card_index);
					ArrayList tail = new ArrayList();
					for (int i = card_index; i < run.size(); i++)
					{
						tail.add((Tile) run.get(i));
					}

					// Example: a run of 8 that loses index 3 leaves 7 cards. The tail is the 4
					// cards after the taken one and the head keeps 3, so both stay runs. The tail
					// meld is appended, so the indexes of earlier melds stay valid.
					if (tail.size() >= 2 && run.size() - tail.size() >= 3)
					{
						run.removeAll(tail);
						Meld tail_meld = new Meld();
						tail_meld.setTiles(tail);
						tail_meld.setType(2);
						melds.add(tail_meld);
					}
					else
					{
						tiles.add((Tile) run.get(card_index));
					}
				}
			}
		}
		else
		{
			// An end card can go on its own: the run has more than 3 cards here, so at least 3
			// remain.
			run.remove(card_index);
		}

		return false;
	}

	/*
	 * Add the tile to the front or the end of a run of less than 3 cards when it fits.
	 * A joker fits always but is not added.
	 */
	boolean canAppendCard(ArrayList run, Tile tile)
	{
		// run changes when the tile fits, so callers must not add the tile again themselves.
		if (run != null && run.size() != 0 && tile != null && run.size() < 3)
		{
			if (tile.getRank() == 20)
			{
				return true;
			}

			if (((Tile) run.get(0)).getSuit().equals(tile.getSuit()) && ((Tile) run.get(0)).getRank() - 1 == tile.getRank())
			{
				run.add(0, tile);
				return true;
			}

			if (((Tile) run.get(run.size() - 1)).getSuit().equals(tile.getSuit())
					&& ((Tile) run.get(run.size() - 1)).getRank() + 1 == tile.getRank())
			{
				run.add(tile);
				return true;
			}
		}

		return false;
	}

	/*
	 * Find the index of the run card, counted from either end by offset, that can join the set.
	 * Returns -1 if the set already holds the suit of one of those cards or no rank matches.
	 */
	int findSplitIndex(int offset, ArrayList set, ArrayList run)
	{
		Tile front = (Tile) run.get(offset);
		Tile back = (Tile) run.get(run.size() - 1 - offset);

		for (int i = 0; i < set.size(); i++)
		{
			if (((Tile) set.get(i)).getSuit().equals(front.getSuit())
					|| ((Tile) set.get(i)).getSuit().equals(back.getSuit()))
			{
				return -1;
			}
		}

		for (int i = 0; i < set.size(); i++)
		{
			Tile tile = (Tile) set.get(i);
			if (tile.getRank() == front.getRank())
			{
				return offset;
			}
			if (tile.getRank() == back.getRank())
			{
				return run.size() - 1 - offset;
			}
		}

		return -1;
	}

	/*
	 * Find the index of a set card that extends the run at its front or its end
	 */
	int findAdjacentIndex(ArrayList set, ArrayList run)
	{
		Tile head = (Tile) run.get(0);
		Tile tail = (Tile) run.get(run.size() - 1);

		// Only the head's suit is compared. A match at either end returns the index within set.
		for (int i = 0; i < set.size(); i++)
		{
			Tile tile = (Tile) set.get(i);
			if (tile.getSuit().equals(head.getSuit())
					&& (tile.getRank() == head.getRank() - 1 || tile.getRank() == tail.getRank() + 1))
			{
				return i;
			}
		}

		return -1;
	}

	/*
	 * Check whether the tile has the rank of the set and a suit missing from it
	 */
	boolean canJoinSet(ArrayList set, Tile tile)
	{
		// An empty set or a null tile gives false. Every card in the set must share the tile's
		// rank and differ from it in suit.
		if (set != null && set.size() != 0 && tile != null)
		{
			for (int i = 0; i < set.size(); i++)
			{
				if (tile.getRank() != ((Tile) set.get(i)).getRank() || tile.getSuit().equals(((Tile) set.get(i)).getSuit()))
				{
					return false;
				}
			}
			return true;
		}

		return false;
	}

	/*
	 * Add the left tiles and the jokers into the pairs and the melds
	 */
	void assignLeftovers(ArrayList tiles, ArrayList not_melds, ArrayList melds_found)
	{
		// Jokers are taken out first so that the pair and run searches below see only ordinary
		// tiles.
		ArrayList n_jokers = new ArrayList();

		for (int i = 0; i < tiles.size(); i++)
		{

			if (((Tile) tiles.get(i)).getCode().equals("jr-20"))
			{

				n_jokers.add((Tile) tiles.get(i));

			}

		}

		tiles.removeAll(n_jokers);
		sortByRank(tiles);

		//find out the same rank pairs from the left tiles
		extractSameRankPairs(tiles, not_melds);

		//find out the consecutive pairs of the same suit
		extractPairRuns(tiles, melds_found, not_melds);

		ArrayList meld;

		//add remaining card from hand into existing melds
		for (int index = 0; index < melds_found.size() && tiles.size() != 0; index++)
		{

			meld = ((Meld) melds_found.get(index)).getTiles();
			int m_type = ((Meld) melds_found.get(index)).getType();

			for (int index2 = tiles.size() - 1; index2 >= 0 && tiles.size() != 0; index2--)
			{

				if (m_type == 1)
				{

					if (meld.size() != 0 && index2 < tiles.size() && canJoinSet(meld, (Tile) tiles.get(index2)))
					{

						meld.add((Tile) tiles.get(index2));
						tiles.remove(tiles.get(index2));

					}

				}
				else if (m_type == 2)
				{

					//append the card to the front of the run
					if (meld.size() != 0 && index2 < tiles.size() && ((Tile) meld.get(0)).getSuit().equals(((Tile) tiles
							.get(index2)).getSuit()) && ((Tile) meld.get(0)).getRank() - 1 == ((Tile) tiles.get(index2))
							.getRank())
					{

						meld.add(0, (Tile) tiles.get(index2));
						tiles.remove(tiles.get(index2));

					}

					//append the card to the back of the run, unless it already goes past a King
					if (meld.size() >= 2 && index2 < tiles.size() && ((Tile) meld.get(meld.size() - 1)).getSuit()
							.equals(((Tile) tiles.get(index2)).getSuit()) && ((Tile) meld.get(meld.size() - 1))
							.getRank() + 1 == ((Tile) tiles.get(index2)).getRank() && ((Tile) meld.get(meld.size() - 2))
							.getRank() != 13)
					{

						meld.add((Tile) tiles.get(index2));
						tiles.remove(tiles.get(index2));

					}

				}

			}

		}

		//Add Jokers into the pairs or small melds
		if (n_jokers.size() > 0)
		{

			if (not_melds.size() != 0)
			{

				joinRuns(not_melds, n_jokers);

			}
			else
			{

				for (int i = 0; i < melds_found.size() && n_jokers.size() != 0; i++)
				{

					ArrayList small_meld = ((Meld) melds_found.get(i)).getTiles();
					if (small_meld.size() <= 2)
					{

						small_meld.add((Tile) n_jokers.get(0));
						// The joker stays only if the small meld then counts as complete or as a
						// valid run. Otherwise it is taken back out and kept for later steps.
						if (!isCompleteMeld(small_meld) && !isValidRun(small_meld))
						{
							small_meld.remove(n_jokers.get(0));
						}
						else
						{
							n_jokers.remove(0);
						}

					}

				}

			}

		}

		//build runs from two tiles with a gap of one rank
		if (n_jokers.size() > 0)
		{

			Meld m = takeGappedRun(tiles, n_jokers);
			while (m != null)
			{
				tiles.removeAll(m.getTiles());
				melds_found.add(m);

				m = takeGappedRun(tiles, n_jokers);
			}

		}

		// With at most one loose tile left, the jokers go straight into the pairs. Otherwise they
		// first extend runs with loose tiles and only then fill pairs.
		if (tiles.size() <= 1)
		{

			for (int i = 0; i < not_melds.size(); i++)
			{

				ArrayList pair = ((Meld) not_melds.get(i)).getTiles();
				if (n_jokers.size() > 0 && pair.size() == 2)
				{

					if (((Tile) pair.get(0)).getRank() == 12)
					{
						pair.add(0, (Tile) n_jokers.get(0));
					}
					else
					{
						pair.add((Tile) n_jokers.get(0));
					}
					n_jokers.remove(0);

				}

			}

			if (n_jokers.size() > 0)
			{
				ArrayList all_melds = new ArrayList(not_melds);
				all_melds.addAll(melds_found);
				extendRunsWithJokers(all_melds, n_jokers, tiles);
			}

		}
		else
		{

			if (n_jokers.size() > 0)
			{
				ArrayList all_melds = new ArrayList(not_melds);
				all_melds.addAll(melds_found);
				extendRunsWithJokers(all_melds, n_jokers, tiles);
			}

			for (int i = 0; i < not_melds.size(); i++)
			{

				ArrayList pair = ((Meld) not_melds.get(i)).getTiles();
				if (n_jokers.size() > 0 && pair.size() == 2)
				{

					if (((Tile) pair.get(pair.size() - 1)).getRank() != 13)
					{
						pair.add((Tile) n_jokers.get(0));
						n_jokers.remove(0);
					}
					else if (((Tile) pair.get(pair.size() - 1)).getRank() == 13)
					{
						pair.add(0, (Tile) n_jokers.get(0));
						n_jokers.remove(0);
					}
					else if (((Tile) pair.get(0)).getRank() != 1)
					{
						pair.add((Tile) n_jokers.get(0));
						n_jokers.remove(0);
					}
					else if (((Tile) pair.get(0)).getRank() == 1)
					{
						pair.add(pair.size(), (Tile) n_jokers.get(0));
						n_jokers.remove(0);
					}

				}

			}

		}

		if (n_jokers.size() > 0)
		{
			makeSetsFromRunEnds(melds_found, tiles, n_jokers);
		}

		if (n_jokers.size() > 0)
		{
			makeRunsFromSets(melds_found, tiles, n_jokers);
		}

		if (n_jokers.size() > 0)
		{
			splitLongRuns(melds_found, tiles, n_jokers);
		}

		//two jokers left make a meld with a single tile
		if (n_jokers.size() >= 2 && tiles.size() > 0)
		{

			Meld m = new Meld();
			m.add((Tile) tiles.get(0), (Tile) n_jokers.get(0), (Tile) n_jokers.get(1));
			tiles.remove(0);
			m.setType(2);
			melds_found.add(m);
			n_jokers.clear();

		}

		//put the remaining jokers into the melds
		if (n_jokers.size() > 0)
		{

			for (int i = 0; i < melds_found.size(); i++)
			{

				Meld m = (Meld) melds_found.get(i);
				ArrayList group = m.getTiles();
				if (n_jokers.size() > 0)
				{

					// A run that starts at 1 and ends at 13 takes no joker, and neither does a set
					// of 4.
					if (2 == m.getType() && ((Tile) group.get(group.size() - 1)).getRank() != 13)
					{
						group.add((Tile) n_jokers.get(0));
						n_jokers.remove(0);
					}
					else if (2 == m.getType() && ((Tile) group.get(0)).getRank() != 1)
					{
						group.add(0, (Tile) n_jokers.get(0));
						n_jokers.remove(0);
					}
					else if (m.getType() == 1 && group.size() != 4)
					{
						group.add((Tile) n_jokers.get(0));
						n_jokers.remove(0);
					}

				}

			}

		}

	}

	/*
	 * Make a set from a tile, an end card of a run longer than 3 and a joker
	 */
	void makeSetsFromRunEnds(ArrayList melds, ArrayList tiles, ArrayList jokers)
	{
		for (int i = 0; i < melds.size(); i++)
		{

			ArrayList run = ((Meld) melds.get(i)).getTiles();
			// Only runs longer than 3 give up an end card, so the run keeps at least 3.
			if (jokers.size() > 0 && run.size() > 3 && ((Meld) melds.get(i)).getType() == 2)
			{

				Tile header = (Tile) run.get(0);
				Tile tail = (Tile) run.get(run.size() - 1);

				for (int index = 0; index < tiles.size(); index++)
				{

					Tile checkTile = (Tile) tiles.get(index);

					// same rank and different suit as the first card
					if (checkTile.getRank() == header.getRank() && !checkTile.getSuit().equals(header.getSuit()))
					{

						tiles.remove(index);
						run.remove(header);
						Meld m = new Meld();
						m.add(checkTile, header, (Tile) jokers.get(0));
						m.setType(1);
						melds.add(m);
						jokers.remove(0);
						break;

					}

					// same rank and different suit as the last card
					if (checkTile.getRank() == tail.getRank() && !checkTile.getSuit().equals(tail.getSuit()))
					{

						tiles.remove(index);
						run.remove(tail);
						Meld m = new Meld();
						m.add(checkTile, tail, (Tile) jokers.get(0));
						m.setType(1);
						melds.add(m);
						jokers.remove(0);
						break;

					}

				}

			}

		}
	}

	/*
	 * Make a run from a tile, a card of a set larger than 3 and a joker
	 */
	void makeRunsFromSets(ArrayList melds, ArrayList tiles, ArrayList jokers)
	{
		for (int i = 0; i < melds.size(); i++)
		{

			ArrayList set = ((Meld) melds.get(i)).getTiles();
			// Only sets of more than 3 cards give a card, so the set keeps at least 3. Example:
			// tile 5 with set card 6 of the same suit gives 5-6-joker; tile 5 with set card 7
			// gives 5-joker-7.
			if (set.size() > 3 && ((Meld) melds.get(i)).getType() == 1)
			{

				int run_free = 0;
				for (int index = 0; index < tiles.size(); index++)
				{

					Tile tile = (Tile) tiles.get(index);

					// At most one run is made from each set.
					if (run_free != 0)
					{
						break;
					}

					for (int index2 = 0; index2 < set.size(); index2++)
					{

						if (tile.getSuit().equals(((Tile) set.get(index2)).getSuit()))
						{

							Meld m;

							if ((tile.getRank() + 1) == ((Tile) set.get(index2)).getRank())
							{
								m = new Meld();
								m.add(tile, (Tile) set.get(index2), (Tile) jokers.get(0));
							}
							else if ((tile.getRank() - 1) == ((Tile) set.get(index2)).getRank())
							{
								m = new Meld();
								m.add((Tile) jokers.get(0), (Tile) set.get(index2), tile);
							}
							else if ((tile.getRank() + 2) == ((Tile) set.get(index2)).getRank())
							{
								m = new Meld();
								m.add(tile, (Tile) jokers.get(0), (Tile) set.get(index2));
							}
							else if ((tile.getRank() - 2) == ((Tile) set.get(index2)).getRank())
							{
								m = new Meld();
								m.add((Tile) set.get(index2), (Tile) jokers.get(0), tile);
							}
							else
							{
								m = null;
							}

							if (m != null)
							{

								m.setType(2);
								melds.add(m);
								tiles.remove(index);
								set.remove(index2);
								jokers.remove(0);

								// Stops as soon as the jokers are used up.
								if (jokers.size() <= 0)
								{
									return;
								}

								run_free = 1;
								break;

							}

						}

					}

				}

			}

		}
	}

	/*
	 * Split a run longer than 7 cards: a middle card forms a set with a tile and a joker,
	 * the rest of the run after that card becomes a new run
	 */
	void splitLongRuns(ArrayList melds, ArrayList tiles, ArrayList jokers)
	{
		for (int i = 0; i < melds.size(); i++)
		{

			ArrayList run = ((Meld) melds.get(i)).getTiles();
			if (jokers.size() > 0 && run.size() > 7 && ((Meld) melds.get(i)).getType() == 2)
			{

				int run_free = 0;
				for (int index = 0; index < tiles.size(); index++)
				{

					Tile tile = (Tile) tiles.get(index);

					if (run_free != 0)
					{
						break;
					}

					// index2 runs from 3 to size - 4, so at least 3 cards stay before the taken
					// card and 3 after it. Example: a run of 8 allows index 3 or 4.
					for (int index2 = 3; index2 < run.size() - 3; index2++)
					{

						if (tile.getSuit().equals(((Tile) run.get(index2)).getSuit())
								|| tile.getRank() != ((Tile) run.get(index2)).getRank())
						{
							continue;
						}

						Meld set = new Meld();
						set.add(tile, (Tile) run.get(index2), (Tile) jokers.get(0));
						set.setType(1);
						tiles.remove(index);
						melds.add(set);

						Meld rest = new Meld();
						rest.setType(2);
						for (int index3 = index2; index3 < run.size(); index3++)
						{
							rest.add((Tile) run.get(index3));
						}

						run.removeAll(rest.getTiles());
						// rest starts at the taken card. Removing the set's cards drops that card
						// from rest, and the line below drops the used joker from jokers the same
						// way.
						rest.getTiles().removeAll(set.getTiles());
						jokers.removeAll(set.getTiles());
						melds.add(i + 1, rest);
						run_free = 1;
						break;

					}

				}

			}

		}
	}

	/*
	 * Join two consecutive pairs of the same suit that are 3 ranks apart with a joker
	 */
	void joinRuns(ArrayList pairs, ArrayList jokers)
	{
		for (int i = 0; i < pairs.size() - 1; i++)
		{

			ArrayList first = ((Meld) pairs.get(i)).getTiles();
			if (jokers.size() > 0 && first.size() == 2 && ((Meld) pairs.get(i)).getType() == 2)
			{

				for (int index = i + 1; index < pairs.size(); index++)
				{

					ArrayList second = ((Meld) pairs.get(index)).getTiles();
					if (jokers.size() > 0 && second.size() == 2 && ((Meld) pairs.get(index)).getType() == 2
							&& ((Tile) first.get(0)).getSuit().equals(((Tile) second.get(0)).getSuit()))
					{

						if (((Tile) first.get(0)).getRank() < ((Tile) second.get(0)).getRank())
						{

							// Example: pair 4-5 and pair 7-8 of one suit become 4-5-joker-7-8.
							if (((Tile) first.get(0)).getRank() + 3 == ((Tile) second.get(0)).getRank())
							{
								first.add((Tile) jokers.get(0));
								first.addAll(second);
								pairs.remove(index);
								jokers.remove(0);
								break;
							}

						}
						else if (((Tile) first.get(0)).getRank() - 3 == ((Tile) second.get(0)).getRank())
						{
							first.add(0, (Tile) jokers.get(0));
							first.addAll(0, second);
							pairs.remove(index);
							jokers.remove(0);
							break;
						}

					}

				}

			}

		}
	}

	/*
	 * Build a run from two tiles of the same suit with one rank between them and a joker
	 */
	Meld takeGappedRun(ArrayList tiles, ArrayList jokers)
	{
		for (int index = 0; index < tiles.size() - 1; index++)
		{

			for (int index2 = index + 1; index2 < tiles.size(); index2++)
			{

				if (jokers.size() > 0 && ((Tile) tiles.get(index)).getSuit().equals(((Tile) tiles.get(index2)).getSuit())
						&& ((Tile) tiles.get(index)).getRank() + 2 == ((Tile) tiles.get(index2)).getRank())
				{

					// tiles arrives in suit-and-rank order, so the lower rank comes first.
					// Example: 5 and 7 of one suit give 5-joker-7. The two tiles stay in tiles;
					// the caller removes them.
					Meld m = new Meld();
					m.add((Tile) tiles.get(index), (Tile) jokers.get(0), (Tile) tiles.get(index2));
					m.setType(2);
					jokers.remove(0);
					return m;

				}

			}

		}

		return null;
	}

	/*
	 * Extend runs by a joker and a tile that is two ranks away from an end of the run
	 */
	void extendRunsWithJokers(ArrayList melds, ArrayList jokers, ArrayList tiles)
	{
		for (int i = 0; i < melds.size(); i++)
		{

			ArrayList run = ((Meld) melds.get(i)).getTiles();
			if (jokers.size() > 0 && ((Meld) melds.get(i)).getType() == 2)
			{

				// The iterator's remove lets tiles shrink during the walk. Only the suit of the
				// first run card is compared. Example: run 5-6-7 with tile 3 becomes
				// 3-joker-5-6-7, and with tile 9 it becomes 5-6-7-joker-9.
				Iterator iterator = tiles.iterator();
				while (iterator.hasNext())
				{

					Tile tile = (Tile) iterator.next();
					if (jokers.size() > 0 && tile.getSuit().equals(((Tile) run.get(0)).getSuit()))
					{

						if (((Tile) run.get(0)).getRank() - 2 == tile.getRank())
						{
							run.add(0, (Tile) jokers.get(0));
							run.add(0, tile);
							jokers.remove(0);
							iterator.remove();
							continue;
						}

						if (((Tile) run.get(run.size() - 1)).getRank() + 2 == tile.getRank()
								&& ((Tile) run.get(run.size() - 1)).getRank() != 1)
						{
							run.add((Tile) jokers.get(0));
							run.add(tile);
							jokers.remove(0);
							iterator.remove();
						}

					}

				}

			}

		}
	}

	/** Build melds with the basic rules: runs and sets first, then steal and borrow cards. */
	ArrayList organizeHand(ArrayList tiles, ArrayList pairs)
	{
		ArrayList melds = buildMelds(tiles);

		// Each successful steal changes melds and tiles, so it is retried until none is possible.
		// Pairs are extracted only after that, and borrowing then works on them.
		boolean stolen = tryStealPair(melds, tiles);
		while (stolen)
		{
			stolen = tryStealPair(melds, tiles);
		}

		extractSets(tiles, melds, pairs);

		boolean borrowed = tryBorrowCard(melds, pairs, tiles);
		while (borrowed)
		{
			borrowed = tryBorrowCard(melds, pairs, tiles);
		}

		return melds;
	}

	/*
	 * Take a three-card meld made of a left tile and one card of each of two larger melds
	 */
	Meld takeRunWithCandidate(ArrayList melds, ArrayList tiles)
	{
		for (int i = 0; i < tiles.size(); i++)
		{

			Tile tile = (Tile) tiles.get(i);

			for (int index = 0; index < melds.size() - 1; index++)
			{

				ArrayList meld = ((Meld) melds.get(index)).getTiles();

				if (meld.size() > 3 && ((Meld) melds.get(index)).getType() == 1)
				{

					for (int index2 = 0; index2 < meld.size(); index2++)
					{

						if (tile.getSuit().equals(((Tile) meld.get(index2)).getSuit()))
						{

							for (int index3 = index + 1; index3 < melds.size(); index3++)
							{

								ArrayList meld2 = ((Meld) melds.get(index3)).getTiles();

								if (meld2.size() > 3 && ((Meld) melds.get(index3)).getType() == 1)
								{

									for (int index4 = 0; index4 < meld2.size(); index4++)
									{

										if (tile.getSuit().equals(((Tile) meld2.get(index4)).getSuit()))
										{

											Meld temp_group = new Meld();
											temp_group.setType(2);
											temp_group.add(tile, (Tile) meld.get(index2), (Tile) meld2.get(index4));
											// Three cards of one suit, one from each of two sets
											// with more than 3 cards, count only if their ranks
											// are consecutive after sorting. Example: a loose 5 of
											// hearts with the 6 and 7 of hearts from two sets
											// gives 5-6-7.
											sortByRank(temp_group.getTiles());

											// the three cards must have consecutive ranks
											int pos = 0;
											while (pos < temp_group.getTiles().size() - 1
													&& ((Tile) temp_group.getTiles().get(pos)).getRank() + 1 == ((Tile) temp_group
													.getTiles().get(pos + 1)).getRank())
											{
												pos++;
											}

											if (pos >= temp_group.getTiles().size() - 1)
											{
												tiles.remove(i);
												meld.remove(index2);
												meld2.remove(index4);
												return temp_group;
											}

										}

									}

								}

							}

						}

					}

				}
				else if (meld.size() > 3 && ((Meld) melds.get(index)).getType() == 2)
				{

					Tile head_run = (Tile) meld.get(0); //header of the meld
					Tile end_run = (Tile) meld.get(meld.size() - 1); //tail of the meld

					if (tile.getSuit().equals(head_run.getSuit()) || tile.getSuit().equals(end_run.getSuit()))
					{
						// a tile of this run's suit cannot join a set with its end card; only
						// this run is skipped.
						continue;
					}

					ArrayList three_card_base = new ArrayList(5);

					if (tile.getRank() == head_run.getRank())
					{
						three_card_base.add(head_run);
					}
					else if (tile.getRank() == end_run.getRank())
					{
						three_card_base.add(end_run);
					}

					if (three_card_base.size() == 0)
					{
						continue;
					}

					three_card_base.add(tile);

					// Compare it with all the following runs.
					for (int index2 = index + 1; index2 < melds.size(); index2++)
					{

						ArrayList meld4 = ((Meld) melds.get(index2)).getTiles();

						if (meld4.size() > 3 && ((Meld) melds.get(index2)).getType() == 2)
						{

							Tile head_run4 = (Tile) meld4.get(0); //header of the meld
							Tile end_run4 = (Tile) meld4.get(meld4.size() - 1); //tail of the meld

							// scans for a suit shared with this run; such a run is skipped
							int index3 = 0;
							for (; index3 < three_card_base.size()
									&& !((Tile) three_card_base.get(index3)).getSuit().equals(head_run4.getSuit())
									&& !((Tile) three_card_base.get(index3)).getSuit().equals(end_run4.getSuit()); index3++)
							{
							}

							if (index3 < three_card_base.size())
							{
								continue;
							}

							if (tile.getRank() == head_run4.getRank() && tile.getSuitInt() != head_run4.getSuitInt())
							{
								three_card_base.add(head_run4);
							}
							else if (tile.getRank() == end_run4.getRank() && tile.getSuitInt() != end_run4.getSuitInt())
							{
								three_card_base.add(end_run4);
							}

							// The group is the tile plus one end card from each of two runs with
							// more than 3 cards, all of the same rank. Each run loses only an end
							// card, so it keeps at least 3.
							if (three_card_base.size() >= 3)
							{

								Meld temp_group = new Meld();
								temp_group.setType(1);
								temp_group.addAll(three_card_base);
								tiles.remove(i);
								meld.removeAll(three_card_base);
								meld4.removeAll(three_card_base);
								return temp_group;

							}

						}

					}

				}

			}

		}

		return null;
	}

	/** Sort hand by suit and rank */
	public void sortBySuitAndRank(ArrayList tiles)
	{
		Collections.sort(tiles, new Comparator()
				{

					private int compareBySuitAndRank(Tile tile1, Tile tile2)
					{

						// Suits go in descending getSuitInt order and ranks ascend within a suit.
						// findRun, findConsecutivePair, takeGappedRun and isValidRun depend on
						// this order.
						if (tile1.getSuitInt() > tile2.getSuitInt())
						{

							return (-1);

						}
						else if (tile1.getSuitInt() < tile2.getSuitInt())
						{

							return (1);

						}
						else
						{

							return ((tile1.getRank() >= tile2.getRank()) ? 1 : -1);
						}
					}

					@Override
					public int compare(Object o1, Object o2)
					{

						return (compareBySuitAndRank((Tile) o1, (Tile) o2));

					}

				});

	}
}
