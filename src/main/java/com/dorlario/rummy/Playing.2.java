package com.dorlario.rummy;

import app.util.GameUtils;
import app.util.Meld;
import app.util.PagedList;
import app.util.PlayerSeat;
import app.util.Tile;
import app.util.TileFrame;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import handler.GameHandler;

import com.makeramen.roundedimageview.RoundedImageView;

import app.state.GameState;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.DrawableIds;

import robot.SeatAnimator;

import shimmer.ShimmerFrameLayout;

import utility.GamePreferences;

@SuppressLint("Registered")
public class Playing extends Activity implements View.OnClickListener {

	public static GameHandler gameHandler;
	public static HashMap players = new HashMap();

	public int selectedIndex;
	public int gameState;
	private final ArrayList pendingTiles;
	public ArrayList handTiles;
	public ArrayList moveHistory;
	public ArrayList discardPile;

	public TileFrame[][] tableSlots;

	public ArrayList bottomRowSlots;
	public ArrayList discardSlots;
	public ArrayList allowedSlots;

	public int[] locationBuffer;

	public boolean canMeld;

	public boolean buttonsReady;

	public GameHandler handler;
	private final int columnCount;
	private int availableWidth;
	private static Playing instance;

	ArrayList droppedTiles;
	ArrayList meldGroups;
	boolean canDeclare;
	ArrayList animatingViews;
	int[] cardSizes;
	boolean isDiscardLocked;

	private void animateSeatCards(int seatIndex) {
		PlayerSeat playerSeat = (PlayerSeat) players.get(seatIndex);

		new SeatAnimator(this, playerSeat.getTiles(), seatIndex).start();
	}


	/**
	 * true disables declare, undo, reset and auto-meld. false re-enables declare only and clears
	 * isDiscardLocked.
	 */
	final void updateButtonStates(boolean discardAvailable) {
		if (discardAvailable) {
			stopShimmerAnimation();
			// Disable game action buttons
			if (discardPile.size() > 0) {
				Button declareButton = (Button) this
						.findViewById(ResourceIds.btn_declare);
				declareButton.setClickable(false);
				declareButton.setBackground(this.getResources().getDrawable(DrawableIds.declare_disabled));
			} else if (GameState.dealing == gameState || GameState.drawing == gameState ||
					GameState.discarding == gameState ||
					GameState.melding == gameState ||
					GameState.finishing == gameState) {
				Button declareButton = (Button) this
						.findViewById(ResourceIds.btn_declare);
				declareButton.setClickable(false);
				declareButton.setBackground(this.getResources().getDrawable(DrawableIds.declare_disabled));
			} else {
				Button declareButton = (Button) this
						.findViewById(ResourceIds.btn_declare);
				declareButton.setClickable(false);
				declareButton.setBackground(this.getResources().getDrawable(DrawableIds.declare_disabled_alt));
			}

			Button undoButton = (Button) this
					.findViewById(ResourceIds.btn_undo);
			undoButton.setClickable(false);
			undoButton.setBackground(this.getResources().getDrawable(DrawableIds.undo_disabled));
			Button resetButton = (Button) this
					.findViewById(ResourceIds.btn_reset);
			resetButton.setClickable(false);
			resetButton.setBackground(this.getResources().getDrawable(DrawableIds.reset_disabled));

			setTimerShimmer(false);
			Button autoMeldButton = (Button) this
					.findViewById(ResourceIds.btn_auto_meld);
			autoMeldButton.setClickable(false);
			autoMeldButton.setBackground(this.getResources().getDrawable(DrawableIds.auto_meld_disabled));

		} else {
			if (discardPile.size() > 0) {
				Button declareButton = (Button) this
						.findViewById(ResourceIds.btn_declare);
				declareButton.setClickable(true);
				declareButton.setBackground(this.getResources().getDrawable(DrawableIds.declare_enabled));
			} else if (GameState.dealing == gameState || GameState.drawing == gameState || GameState.discarding == gameState || GameState.melding == gameState || GameState.finishing == gameState) {
				Button declareButton = (Button) this
						.findViewById(ResourceIds.btn_declare);
				declareButton.setClickable(true);
				declareButton.setBackground(this.getResources().getDrawable(DrawableIds.declare_enabled));
			} else {
				Button declareButton = (Button) this
						.findViewById(ResourceIds.btn_declare);
				declareButton.setClickable(true);
				declareButton.setBackground(this.getResources().getDrawable(DrawableIds.declare_enabled_alt));
			}

			isDiscardLocked = false;

			// Start shimmer animation
			setShimmerAnimation(true, (ShimmerFrameLayout) this
									  .findViewById(ResourceIds.shimmer_layout));

		}
	}

	private void updateProfileInfo() {
		Throwable e;
		((TextView) findViewById(ResourceIds.tv_user_name)).setText(GamePreferences.getUserName().toUpperCase());
		try {
			if (GamePreferences.isFirstRun()) {
				((RoundedImageView) findViewById(ResourceIds.iv_user_photo)).setImageResource(getResources().getIdentifier(GamePreferences.getOrCreateUsername(), "drawable", getPackageName()));
				return;
			}
			// If the file cannot be decoded, decodeFile returns null and the compress call throws;
			// the catch below absorbs it.
			Bitmap bitmap = BitmapFactory.decodeFile(GamePreferences.getOrCreateUsername());
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			// The photo is re-encoded as JPEG at quality 20, then scaled to a quarter on each
			// side; 800x600 becomes 200x150.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 20, bao);
			byte[] byteArray = bao.toByteArray();
			Bitmap bitmap3 = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
			bitmap = Bitmap.createScaledBitmap(bitmap3, bitmap3.getWidth() / 4, bitmap3.getHeight() / 4, true);
			((RoundedImageView) findViewById(ResourceIds.iv_user_photo)).setImageBitmap(bitmap);
		} catch (Exception e2) {
			e = e2;
			e.printStackTrace();
		} catch (OutOfMemoryError e3) {
			e = e3;
			e.printStackTrace();
		}
	}

	private void autoMeld() {
		Tile tileBase;
		ArrayList arrList = new ArrayList();
		if (!this.canMeld) {
			showStatusMessage(getResources().getString(StringIds.msg_meld_unavailable));
			return;
		}
		// Groups are built from the slots only when none are already pending; existing groups are
		// reused as they are.
		if (this.meldGroups.isEmpty()) {
			int i;
			ArrayList subList = new ArrayList();
			Log.d("Playing", "autoMeldByUserOrder: " + this.allowedSlots);
			for (i = 0; i < this.allowedSlots.size(); i++) {
				tileBase = ((TileFrame) this.allowedSlots.get(i)).getTileBase();
				if (tileBase != null) {
					subList.add(tileBase);
				} else if (subList.size() > 0) {
					// Empty slots split runs. A run is kept if it is a pure sequence, a valid
					// joker sequence without extra jokers, a set, or a set with joker; otherwise
					// it is dropped.
					if (Tile.isPureSequence(subList) || (!Tile.hasExtraJokers(subList) && Tile.isSequenceWithJoker(subList) && Tile.isValidSequence(subList)) || Tile.isSet(subList) || Tile.isSetWithJoker(subList)) {
						this.meldGroups.add(new ArrayList(subList));
						subList.clear();
					} else {
						subList.clear();
					}
				} else {
					subList.clear();
				}
				// A run that reaches the last slot has no empty slot after it to close it, so it
				// is checked here, but only when it holds 3 or more tiles.
				if (i == this.allowedSlots.size() - 1 && subList.size() > 2) {
					if (Tile.isPureSequence(subList) || (!Tile.hasExtraJokers(subList) && Tile.isSequenceWithJoker(subList) && Tile.isValidSequence(subList)) || Tile.isSet(subList) || Tile.isSetWithJoker(subList)) {
						this.meldGroups.add(new ArrayList(subList));
						subList.clear();
					} else {
						subList.clear();
					}
				}
			}
			subList.clear();
			// The discard slots are grouped the same way, after the allowed slots.
			for (i = 0; i < this.discardSlots.size(); i++) {
				tileBase = ((TileFrame) this.discardSlots.get(i)).getTileBase();
				if (tileBase != null) {
					subList.add(tileBase);
				} else if (subList.size() > 0) {
					if (Tile.isPureSequence(subList) || (!Tile.hasExtraJokers(subList) && Tile.isSequenceWithJoker(subList) && Tile.isValidSequence(subList)) || Tile.isSet(subList) || Tile.isSetWithJoker(subList)) {
						this.meldGroups.add(new ArrayList(subList));
						subList.clear();
					} else {
						subList.clear();
					}
				} else {
					subList.clear();
				}
				if (i == this.discardSlots.size() - 1 && subList.size() > 2) {
					if (Tile.isPureSequence(subList) || (!Tile.hasExtraJokers(subList) && Tile.isSequenceWithJoker(subList) && Tile.isValidSequence(subList)) || Tile.isSet(subList) || Tile.isSetWithJoker(subList)) {
						this.meldGroups.add(new ArrayList(subList));
						subList.clear();
					} else {
						subList.clear();
					}
				}
			}
		}
		if (this.meldGroups.size() > 0) {
			int suit = 0;
			for (int grpI = 0; grpI < this.meldGroups.size(); grpI++) {
				ArrayList<Tile> cardGroup = (ArrayList) this.meldGroups.get(grpI);
				if (Tile.isPureSequence(cardGroup) && Tile.isValidSequence(cardGroup)) {
					suit = cardGroup.get(0).getSuitInt();
					// Kind 1 is a pure sequence, 2 a joker sequence, and 3 a set; sets carry suit
					// -1.
					arrList.add(new PagedList(cardGroup, 1, suit));
					this.handTiles.addAll(cardGroup);
				}

				else if (Tile.isSequenceWithJoker(cardGroup) && Tile.isValidSequence(cardGroup)) {
					// The suit comes from the first tile whose rank is not 20. If every tile has
					// rank 20, suit keeps its value from the previous group, or 0 for the first
					// group.
					for (int i = 0; i < cardGroup.size(); i++) {
						if (cardGroup.get(i).getRank() != 20) {
							suit = cardGroup.get(i).getSuitInt();
							break;
						}
					}
					this.handTiles.addAll(cardGroup);
					arrList.add(new PagedList(cardGroup, 2, suit));
				} else if (Tile.isSet(cardGroup)) {
					this.handTiles.addAll(cardGroup);
					arrList.add(new PagedList(cardGroup, 3, -1));
				} else if (Tile.isSetWithJoker(cardGroup)) {
					this.handTiles.addAll(cardGroup);
					arrList.add(new PagedList(cardGroup, 3, -1));
				} else {
					continue;
				}
				this.droppedTiles.clear();
				for (int i = 0; i < cardGroup.size(); i++) {
					this.droppedTiles.add(cardGroup.get(i).getTilesFrame());
				}
				this.canDeclare = true;
				((Button) findViewById(ResourceIds.btn_declare)).setBackground(getResources().getDrawable(DrawableIds.declare_active));
				// The group is cloned so that removing its tiles from the seat below leaves the
				// recorded move intact.
				this.moveHistory.add(new Meld((ArrayList) cardGroup.clone(), Meld.MoveKind.USERCARD, this.droppedTiles, Boolean.valueOf(false)));
				if (this.moveHistory.size() > 0) {
					Button undoButton = (Button) this
							.findViewById(ResourceIds.btn_undo);
					undoButton.setClickable(true);
					undoButton.setBackground(this.getResources().getDrawable(
							DrawableIds.undo_enabled));
					Button resetButton = (Button) this
							.findViewById(ResourceIds.btn_reset);
					resetButton.setClickable(true);
					resetButton.setBackground(this.getResources().getDrawable(
							DrawableIds.reset_enabled));
				}
				// Frames are emptied only after the move is recorded with its frames in
				// droppedTiles.
				for (int i = 0; i < cardGroup.size(); i++) {
					if (cardGroup.get(i).getTilesFrame() != null) {
						cardGroup.get(i).getTilesFrame().setBaseTile(null);
					}
				}
				((PlayerSeat) players.get(0)).getTiles().removeAll(cardGroup);
			}
		}
		if (arrList.size() > 0) {
			int i;
			ArrayList newList = new ArrayList();
			ArrayList tempDuo = new ArrayList();
			for (i = 0; i < arrList.size(); i++) {
				// Sequences are placed before sets.
				if (((PagedList) arrList.get(i)).getPageIndex() == 1 || ((PagedList) arrList.get(i)).getPageIndex() == 2) {
					newList.add((PagedList) arrList.get(i));
				} else {
					tempDuo.add((PagedList) arrList.get(i));
				}
				Log.d("meldob", "RearranceCenterFrameforBottomUser: " + ((PagedList) arrList.get(i)).toString() + "\n");
			}
			// Each of the three passes removes the group it places, and the loop runs until
			// newList is empty.
			while (newList.size() > 0 && newList.size() > 0) {
				PagedList item = (PagedList) newList.get(0);
				boolean found = false;
				for (i = this.tableSlots.length - 1; i >= 0; i--) {
					// Only the last 13 slots of each row are scanned, bottom row first, so every
					// row must hold at least 13 slots or the index goes negative.
					for (int j = this.tableSlots[i].length - 1; j >= this.tableSlots[i].length - 13; j--) {
						if (this.tableSlots[i][j].getTile() != null && this.tableSlots[i][j].getTile().getRank() != 20) {
							// With debugMode on, this skip applies to every group of kind 2 and
							// never to kind 1, whatever containsJoker reports for the row, so kind
							// 2 groups fall through to the empty-row and isRunFree passes.
							if (GameUtils.debugMode && ((containsJoker(this.tableSlots[i]) || item.getPageIndex() == 2) && (!containsJoker(this.tableSlots[i]) || item.getPageIndex() != 1))) {
								continue;
							}
							// A sequence joins a row only when the tile's suit matches the suit
							// stored with the group and canPlaceGroup accepts it there.
							if (item.getPageCount() == this.tableSlots[i][j].getTile().getSuitInt() && canPlaceGroup(item.getItems(), this.tableSlots[i], item.getPageIndex())) {
								placeGroupTiles(item.getItems(), this.tableSlots[i], item.getPageIndex());
								newList.remove(item);
								found = true;
								break;
							}
						}
					}
					if (found) {
						break;
					}
				}
				// Second pass: the lowest row whose last 13 slots are all empty.
				if (!found) {
					for (i = this.tableSlots.length - 1; i >= 0; i--) {
						TileFrame[] slots = this.tableSlots[i];
						boolean isUnOccupied = true;
						for (int j = slots.length - 1; j >= slots.length - 13; j--) {
							if (slots[j].getTile() != null) {
								isUnOccupied = false;
							}
						}
						if (isUnOccupied) {
							ArrayList passeditems = item.getItems();
							if (canPlaceGroup(passeditems, slots, item.getPageIndex())) {
								placeGroupTiles(passeditems, slots, item.getPageIndex());
								newList.remove(item);
								found = true;
								break;
							}
						}
					}
				}
				// Last pass: the first row, from the top, where isRunFree accepts the group.
				if (!found) {
					for (TileFrame[] slots : this.tableSlots) {
						ArrayList passedItems = item.getItems();
						if (isRunFree(passedItems, slots, item.getPageIndex())) {
							placeTiles(passedItems, slots, item.getPageIndex());
							newList.remove(item);
							break;
						}
					}
				}
			}

			// Sets go in bottom-up, and one row keeps taking the next set while canPlaceGroup
			// accepts it.
			for (i = this.tableSlots.length - 1; i >= 0 && !tempDuo.isEmpty(); i--) {
				TileFrame[] slots = this.tableSlots[i];
				PagedList item = (PagedList) tempDuo.get(0);
				ArrayList passedItems = item.getItems();
				boolean found = canPlaceGroup(passedItems, slots, item.getPageIndex());
				while (found) {
					placeGroupTiles(passedItems, slots, item.getPageIndex());
					tempDuo.remove(item);
					found = false;
					if (tempDuo.size() > 0) {
						item = (PagedList) tempDuo.get(0);
						passedItems.clear();
						passedItems = item.getItems();
						found = canPlaceGroup(passedItems, slots, item.getPageIndex());
					}
				}
			}

			// Remaining sets go top-down into any row with a free range.
			for (i = 0; i < this.tableSlots.length - 1 && !tempDuo.isEmpty(); i++) {
				TileFrame[] slots = this.tableSlots[i];
				PagedList item = (PagedList) tempDuo.get(0);
				ArrayList passedItems = item.getItems();
				if (isSlotRangeFree(passedItems, slots, item.getPageIndex())) {
					placeTiles(passedItems, slots, item.getPageIndex());
					tempDuo.remove(item);
				}
			}

			for (TileFrame[] slots : this.tableSlots) {
				for (TileFrame slot : slots) {
					Tile base = slot.getTile();
					if (base != null) {
						// getLocationInWindow fills two ints, so locationBuffer needs at least
						// that length.
						slot.getLocationInWindow(this.locationBuffer);
						moveTile(base, this.locationBuffer);
						this.canDeclare = true;
						((Button) findViewById(ResourceIds.btn_declare)).setBackground(getResources().getDrawable(DrawableIds.declare_active));
					}
				}
			}
			this.meldGroups.clear();
			calculateUserOrderScore();
			if (this.meldGroups.size() <= 0) {
				setTimerShimmer(false);
				Button autoMeldButton = (Button) this
								.findViewById(ResourceIds.btn_auto_meld);
				autoMeldButton.setClickable(false);
				autoMeldButton.setBackground(this.getResources().getDrawable(
								DrawableIds.auto_meld_disabled));
			}
		}
	}

	private void scatterCardImages(FrameLayout container) {

		int[] tx = {GameUtils.scaleInt(10), GameUtils.scaleInt(30), GameUtils.scaleInt(-55),
				GameUtils.scaleInt(20), GameUtils.scaleInt(-60), GameUtils.scaleInt(20), GameUtils.scaleInt(-35), GameUtils.scaleInt(35), GameUtils.scaleInt(-50),
				GameUtils.scaleInt(15), GameUtils.scaleInt(-55)};
		int[] ty = {GameUtils.scaleInt(10), GameUtils.scaleInt(15), GameUtils.scaleInt(0),
				GameUtils.scaleInt(-40), GameUtils.scaleInt(-35), GameUtils.scaleInt(35), GameUtils.scaleInt(30), GameUtils.scaleInt(-55),
				GameUtils.scaleInt(-60), GameUtils.scaleInt(-15), GameUtils.scaleInt(15)};


		final int extras = 3;
		// Views that already exist are reused and moved back to the pattern instead of being added
		// again.
		if (animatingViews.size() >= tx.length) {
			for (int i = 0; i < animatingViews.size(); i++) {
				ImageView iv = (ImageView) animatingViews.get(i);
				// Each main piece sits at the screen center plus three times its scaled offset.
				iv.setX(GamePreferences.getGameWidth() / 2 + (tx[i] * 3));
				iv.setY(GamePreferences.getGameHeight() / 2 + (ty[i] * 3));
				iv.setVisibility(View.VISIBLE);

			}
		} else {

			// index of the main image the extra images are placed around
			int count = 0;
			for (int i = 0; i < tx.length; i++) {
				ImageView iv = new ImageView(this);
				// Width and height are drawn separately, so pieces may be non-square.
				iv.setLayoutParams(new FrameLayout.LayoutParams(
						GameUtils.scaleInt(cardSizes[new Random().nextInt(cardSizes.length)]), GameUtils.scaleInt(cardSizes[new Random().nextInt(cardSizes.length)])));
				iv.setX(GamePreferences.getGameWidth() / 2 + (tx[i] * 3));
				iv.setY(GamePreferences.getGameHeight() / 2 + (ty[i] * 3));
				iv.setImageResource(DrawableIds.scatter_piece);
				iv.setVisibility(View.VISIBLE);
				container.addView(iv);
				animatingViews.add(iv);


				// 15 extra pieces go 10 to 89 scaled units right of and below the current main
				// piece.
				for (int j = 0; j < 0 + extras * 5; j++) {
					ImageView cv = new ImageView(this);

					cv.setLayoutParams(new FrameLayout.LayoutParams(
							GameUtils.scaleInt(cardSizes[new Random().nextInt(cardSizes.length)]),
							GameUtils.scaleInt(cardSizes[new Random().nextInt(cardSizes.length)])));

					cv.setX(((ImageView) animatingViews.get(count)).getX() + GameUtils.scaleInt(new Random().nextInt(
							80) + 10));
					cv.setY(((ImageView) animatingViews.get(count)).getY() + GameUtils.scaleInt(new Random().nextInt(
							80) + 10));

					cv.setImageResource(DrawableIds.scatter_piece);
					cv.setVisibility(View.VISIBLE);
					container.addView(cv);
					animatingViews.add(cv);
				}
				// count becomes the index of the next main piece: 16 after the first one and its
				// 15 extras, then 32, and so on.
				count = animatingViews.size();
			}
		}
		startHighlightPulse();
	}

	/**
	 * Both handlers are optional, so each is checked for null.
	 */
	private void setAudioEnabled(boolean enabled) {
		if (enabled) {
			if (this.handler != null) {
				handler.enable();
			}
			if (gameHandler != null) {
				gameHandler.enable();
			}
		} else {
			if (this.handler != null) {
				handler.disable();
			}
			if (gameHandler != null) {
				gameHandler.disable();
			}
		}
	}

}
