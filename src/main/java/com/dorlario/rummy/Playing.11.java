package com.dorlario.rummy;
import app.util.GameUtils;
import app.util.TileFrame;
import app.util.Tile;
import app.util.PlayerSeat;
import app.util.ScoreBitmapMaker;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import drag.TileDrag;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import app.resources.ResourceIds;
import app.resources.DrawableIds;
import app.resources.StringIds;

/**
 * Silences the lint warning about an Activity that is not declared in the manifest.
 */
@SuppressLint("Registered")
public class Playing extends Activity implements View.OnClickListener{

	/**
	 * Static, so seat data is shared by every Playing instance and outlives any one of them. Key 0
	 * must be present before a pick, since it receives the tile.
	 */
	public static HashMap<Integer, PlayerSeat> players = new HashMap<>();
	public ArrayList<TileFrame> bottomRowSlots, discardSlots, allTiles;
	public TileFrame tableSlots[][];
	boolean canDeclare;
	public Button actionButton;
	public FrameLayout tableLayout;
	public LinearLayout boardLayout;
	public int turnIndex;
	
	/**
	 * Moves the top discard into seat 0's hand and finds a frame for it in four passes: a strict
	 * scan of bottomRowSlots, a strict scan of discardSlots, then looser scans of discardSlots and
	 * bottomRowSlots. If all four fail, allTiles is used. With no discard tile, nothing moves and
	 * declaring is enabled instead.
	 */
	private void animateDiscardPick(){
        View discardButton = findViewById(ResourceIds.D1);
        // Disabled before the tile is taken so a second tap cannot pick again; this method never
        // re-enables it.
        discardButton.setClickable(false);
        Tile discardTile = takeDiscard();
        ArrayList<Tile> currentSequence = new ArrayList<>();
        clearFlyingViews();
        if (discardTile != null) { // if have tile
            TileFrame playerTargetFrame = null;
            // The hand model gets the tile before any frame is chosen; the view move follows
            // later.
            players.get(0).getTiles().add(discardTile);
            
            int index;
            // Scans right to left, gathering adjacent tiles; each gap judges the group just to its
            // right. A gap next to zero or one tile, or next to a group that is not a meld,
            // becomes the candidate. A group that is a meld drops the pending candidate. A second
            // such gap stops the scan and the first is kept. Example: [5,6,7,_,2,_] picks slot 5,
            // and the gap at slot 3 ends the scan because only one tile lies between them.
            for (index = bottomRowSlots.size() - 1; index >= 0; index--) { // check from right
				Tile currentTile = bottomRowSlots.get(index).getTileBase();
				if (currentTile != null) // is tile exist
					currentSequence.add(currentTile);
				else if (currentSequence.size() < 2) { // blank space is found and sequence length less than 2
					// then check another sequence
					if (playerTargetFrame != null) {
						// if at least one is empty
						currentSequence.clear(); // exit
						break;
					} else {// it is the first empty
                        playerTargetFrame = bottomRowSlots.get(index);
                        Log.d("Playing", "AnimationOfTileFromDeck:1"+index);
                        currentSequence.clear(); // and search for another empty
                    }
                } else if (currentSequence.size() < 3) { // our sequence is 2 and blank space is found
                    // then if it is set or run
                    if (isRun(currentSequence) || isSet(currentSequence)) {
						// we make sure that
						// this is empty and it
						// is first empty we found
						// then we clear it
						if (playerTargetFrame != null)
							playerTargetFrame = null;
						currentSequence.clear(); // if this is filled then restart our search that
                                                 // sequence
                        // so we try to make sure one empty per three tiles
                    } else {
						if (playerTargetFrame != null) {
							currentSequence.clear();
							break;
						} else {
							playerTargetFrame = bottomRowSlots.get(index);
                            Log.d("Playing", "AnimationOfTileFromDeck:2"+index);
							currentSequence.clear();
						}
					}
                } // at least 3 sequence length
                else {
					// Tiles were collected right to left; reversing puts them in row order before
					// the Tile meld checks. The two-tile branch above calls isRun and isSet
					// without this reversal.
					Collections.reverse(currentSequence);
					if (Tile.isRun(currentSequence) || Tile.isSet(currentSequence) || Tile.isJokerRun(currentSequence) || Tile.isJokerSet(currentSequence)) {
						// at least there is two and one empty are available && in between empty is
                        // inserted
                        // so we free in between empty
                        if (playerTargetFrame != null)
							playerTargetFrame = null;
						currentSequence.clear(); // we start our searching for another empty which may
                                                 // be insert between
                    } else {
						if(playerTargetFrame!=null) {
							currentSequence.clear(); // since we already found one
                            // so here we choose single free option if double
                            // option occurred. we assume empties are placed
                            // between not joined together
                            break;
                        }else {
							// first time found one so set it and clear and search for another
                            playerTargetFrame = bottomRowSlots.get(index);
                            Log.d("Playing", "AnimationOfTileFromDeck:3"+index);
                            currentSequence.clear(); // and restart our searching
                        }
                    }
				}
				
				
				// it is special case if empty found at first when we are at end checking our
                // tiles
				if (index == 0 && currentSequence.size() > 0) {

					// Reaching slot 0 with tiles still gathered treats the row edge as a gap.
					// Breaking here leaves index at 0, so the candidate survives the index < 0
					// check. Falling through ends the loop at -1 and discards it.
					if (currentSequence.size() < 2) {
						if (playerTargetFrame != null) {
							// if at least one is empty
							currentSequence.clear(); // exit
							break;
						}
					} else if (currentSequence.size() < 3) {
						if (isRun(currentSequence) || isSet(currentSequence)) {
							currentSequence.clear();
							playerTargetFrame = null;
						} else if (playerTargetFrame != null) {
							// if at least one is empty
							currentSequence.clear(); // exit
							break;
						}
								
					}
					else {
						Collections.reverse(currentSequence);
						if (Tile.isRun(currentSequence) || Tile.isSet(currentSequence) || Tile.isJokerRun(currentSequence) || Tile.isJokerSet(currentSequence)) {
							// at least there is two and one empty are available && in between empty is inserted
                            // so we free in between empty
                            if (playerTargetFrame != null)
								playerTargetFrame = null;
							currentSequence.clear(); // we start our searching for another empty which may
                            // be inserte in between
                        } else if (playerTargetFrame != null) {
							// if at least one is empty
                            currentSequence.clear(); // exit
                            break;
                        }
					
					}
			}
			}
            // a slot only counts when the search stopped early
            if (index < 0)
                playerTargetFrame = null;
            currentSequence.clear();
            // Reached only when the strict row scan found nothing; the same rules are applied to
            // discardSlots. i is declared outside the loop for the i < 0 check.
            if (playerTargetFrame == null) {
				int i;
				for (i = discardSlots.size() - 1; i >= 0; i--) { // check from right
                    Tile tile = discardSlots.get(i).getTileBase();
                    if (tile != null)
						currentSequence.add(tile);
					else if (currentSequence.size() < 2) { // blank space is found and sequence length less than 2
                        // then check another sequence
                        if (playerTargetFrame != null) {
							// if at least one is empty
                            currentSequence.clear(); // exit
                            break;
                        } else { // it is the first empty
                            playerTargetFrame = discardSlots.get(i);
                            Log.d("Playing", "AnimationOfTileFromDeck:1"+i);
                            currentSequence.clear(); // and search for another empty
                        }
                    } else if (currentSequence.size() < 3) { // our sequence is 2 and blank space is found
                        // then if it is set or run
                        if (isRun(currentSequence) || isSet(currentSequence)) {
							// we make sure that
							// this is empty and it
							// is first empty we found
							// then we clear it
							if (playerTargetFrame != null)
								playerTargetFrame = null;
							currentSequence.clear(); // if this is filled then restart our search that
                                                     // sequence
                            // so we try to make sure one empty per three tiles
                        } else {
							if (playerTargetFrame != null) {
								// if at least one is empty
                                currentSequence.clear(); // exit
                                break;
                            } else {
								playerTargetFrame = discardSlots.get(i);
                                Log.d("Playing", "AnimationOfTileFromDeck:2" + i);
								currentSequence.clear();
							}
						}
                    } // at least 3 sequence length
                    else {

						Collections.reverse(currentSequence);
						if (Tile.isRun(currentSequence) || Tile.isSet(currentSequence) || Tile.isJokerRun(currentSequence) || Tile.isJokerSet(currentSequence)) {
							// at least there
							// is three
							// sequences and one
							// empty is
							// available && in
							// between is
							// inserted so we
							// free in between
							// empty
							if (playerTargetFrame != null)
								playerTargetFrame = null;
							currentSequence.clear(); // we start our searching for another empty which may
                                                     // be inserte in between
                        } else if (playerTargetFrame != null) {
							// if at least one is empty
                            currentSequence.clear(); // exit
                            break;
                        } else {
                            playerTargetFrame = discardSlots.get(i);
                            Log.d("Playing", "AnimationOfTileFromDeck:3"+i);
                            currentSequence.clear(); // and restart our searching
                        }
                    }

                    // it is special case if empty found at first when we are at end checking our
                    // tiles
                    if (i == 0 && currentSequence.size() > 0) {
						if (currentSequence.size() < 2) {
							if (playerTargetFrame != null) {
								// if at least one is empty
                                currentSequence.clear(); // exit
                                break;
                            }
                        } else if (currentSequence.size() < 3) {
							if (isRun(currentSequence) || isSet(currentSequence)) {
								currentSequence.clear();
								playerTargetFrame = null;
							} else if (playerTargetFrame != null) {
								// if at least one is empty
                                currentSequence.clear(); // exit
                                break;
                            }

						} else {
							Collections.reverse(currentSequence);
							if (Tile.isRun(currentSequence) || Tile.isSet(currentSequence) || Tile.isJokerRun(currentSequence) || Tile.isJokerSet(currentSequence)) {
								// at least there
								// is three
								// sequences and
								// one empty are
								// available &&
								// has inserted
								// in between
								// empty so we
								// free in
								// between empty
								if (playerTargetFrame != null)
									playerTargetFrame = null;
								currentSequence.clear(); // we start our searching for another empty which may
                                                         // be inserte in between
                            } else if (playerTargetFrame != null) {
								// if at least one is empty
                                currentSequence.clear(); // exit
                                break;
                            }

						}
					}
                }
                // a slot only counts when the search stopped early
                if (i < 0)
                    playerTargetFrame = null;
            }
		

        currentSequence.clear();
        // Looser pass. A lone gap, or a gap next to a group that is not a meld, can be chosen, and
        // the candidate is kept even when the scan runs off the left edge.
        if (playerTargetFrame == null) {
			
			for (int i = discardSlots.size() - 1; i >= 0; i--) { // check from right
				Tile tile = discardSlots.get(i).getTileBase();
				if (tile != null)
					currentSequence.add(tile);
				else if (currentSequence.size() > 0) {
							Collections.reverse(currentSequence);
							if (Tile.isRun(currentSequence) || Tile.isSet(currentSequence) || Tile.isJokerRun(currentSequence) || Tile.isJokerSet(currentSequence)) {
								// at least there
								// is three
								// sequences and
								// one empty are
								// available &&
								// has inserted
								// in between
								// empty so we
								// free in
								// between empty
								if (playerTargetFrame != null)
									playerTargetFrame = null;
								currentSequence.clear(); // we start our searching for another empty which may
                                                         // be inserte in between
                            } else if (playerTargetFrame != null) {
								// if at least one is empty
                                currentSequence.clear(); // exit
                                break;
                            } else {
								if (i == 0)
									playerTargetFrame = discardSlots.get(i);
								playerTargetFrame = discardSlots.get(i);
                                Log.d("Playing", "AnimationOfTileFromDeck:6"+i);
								currentSequence.clear();
							}
						}
						else if(i==0) {
							// An empty leftmost slot with no tiles beside it is taken even when a
							// candidate already exists.
							playerTargetFrame = discardSlots.get(i);
                            Log.d("Playing", "AnimationOfTileFromDeck:7"+i);
							currentSequence.clear();
						}
						else if(playerTargetFrame!=null) {
							currentSequence.clear();
							playerTargetFrame = discardSlots.get(i);
							break;
						}
						else {
							playerTargetFrame = discardSlots.get(i);
                            Log.d("Playing", "AnimationOfTileFromDeck:8"+i);
							currentSequence.clear();
						}
                
                // A group touching the left edge: a meld drops the candidate, anything else leaves
                // it.
                if (i == 0 && currentSequence.size() > 0) {
					if(currentSequence.size()>0) {
						Collections.reverse(currentSequence);
						if (Tile.isRun(currentSequence) || Tile.isSet(currentSequence) || Tile.isJokerRun(currentSequence) || Tile.isJokerSet(currentSequence)) {
							// at least there
							// is three
							// sequences and
							// one empty are
							// available &&
							// has inserted
							// in between
							// empty so we
							// free in between
							// empty
							if (playerTargetFrame != null)
								playerTargetFrame = null;
							currentSequence.clear(); // we start our searching for another empty which may
                                                     // be inserte in between
                        } else if (playerTargetFrame != null)
							// if at least one is empty
                            currentSequence.clear(); // exit
                    }
                }

            }
		}

        currentSequence.clear(); // last place for discarded top
        // finds position on our deck
        if (playerTargetFrame == null) {
			for (int i = bottomRowSlots.size() - 1; i >= 0; i--) { // check from right
				Tile tile = bottomRowSlots.get(i).getTileBase();
				if (tile != null)
					currentSequence.add(tile);
				else if (currentSequence.size() > 0) {
							Collections.reverse(currentSequence);
							if (Tile.isRun(currentSequence) || Tile.isSet(currentSequence) || Tile.isJokerRun(currentSequence) || Tile.isJokerSet(currentSequence)) {
								// at least there
								// is three
								// sequences and
								// one empty are
								// available &&
								// has inserted
								// in between
								// empty so we
								// free in
								// between empty
								if (playerTargetFrame != null)
									playerTargetFrame = null;
								currentSequence.clear(); // we start our searching for another empty which may
                                                         // be inserte in between
                            } else if (playerTargetFrame != null) {
								// if at least one is empty
                                currentSequence.clear(); // exit
                                break;
                            } else {
								if (i == 0)
									playerTargetFrame = bottomRowSlots.get(i);
								playerTargetFrame = bottomRowSlots.get(i);
                                Log.d("Playing", "AnimationOfTileFromDeck:6"+i);
								currentSequence.clear();
							}
						}
						else if(i==0) {
							playerTargetFrame = bottomRowSlots.get(i);
                            Log.d("Playing", "AnimationOfTileFromDeck:7"+i);
							currentSequence.clear();
						}
						else if(playerTargetFrame!=null) {
							currentSequence.clear();
							playerTargetFrame = bottomRowSlots.get(i);
							break;
						}
						else {
							playerTargetFrame = bottomRowSlots.get(i);
                            Log.d("Playing", "AnimationOfTileFromDeck:8"+i);
							currentSequence.clear();
						}
                
                if (i == 0 && currentSequence.size() > 0) {
					if(currentSequence.size()>0) {
						Collections.reverse(currentSequence);
						if (Tile.isRun(currentSequence) || Tile.isSet(currentSequence) || Tile.isJokerRun(currentSequence) || Tile.isJokerSet(currentSequence)) {
							// at least there
							// is three
							// sequences and
							// one empty are
							// available &&
							// has inserted
							// in between
							// empty so we
							// free in between
							// empty
							if (playerTargetFrame != null)
								playerTargetFrame = null;
							currentSequence.clear(); // we start our searching for another empty which may
                                                     // be inserte in between
                        } else if (playerTargetFrame != null)
							// if at least one is empty
                            currentSequence.clear(); // exit
                    }
                }

            }
		}



        // Every pass failed, so layoutTilesBySize is called with four more than the current frame
        // count before allTiles is searched.
        if (playerTargetFrame == null)
			layoutTilesBySize(allTiles.size() + 4);
		if (playerTargetFrame == null) {

            // Reuses the outer index. If no frame in allTiles is empty, playerTargetFrame stays
            // null and null is handed to TileMoveTask.
            for (index = 0; index < allTiles.size(); index++) {
				if (allTiles.get(index).getTileBase() == null) // we find first empty position
                {
                    playerTargetFrame = allTiles.get(allTiles.size() - 1);
                    break;
                }
			}
		}
        // The move runs on a later pass of this thread's message loop, after the layout work
        // above.
        Handler handler = new Handler();
        
        handler.post(new TileMoveTask(this, discardTile, playerTargetFrame));
        } else {
            // Empty discard pile: no move is made. canDeclare is set and K0 gets a new background.
            showStatusMessage(getResources().getString(StringIds.P));
            canDeclare = true;
            ((Button) findViewById(ResourceIds.K0)).setBackground(getResources().getDrawable(DrawableIds.W));
        }
    }
	
	/**
	 * Builds the dragged tiles plus the tiles touching them on both sides of the drop row, and
	 * reports whether the whole line forms a meld.
	 */
	private boolean isValidMeldAt(TileDrag playTile){
		ArrayList<Tile> meldTiles =new ArrayList<>(playTile.getTiles());
		TileFrame[] rowSlots = tableSlots[playTile.getFrame().getRow()];
		// Precondition: the frame's tile is among the dragged tiles. Otherwise indexOf gives -1
		// and startIndex lands one past the drop column.
		int index = playTile.getTiles().indexOf(playTile.getFrame().getTile());
		// Example: three dragged tiles held by the second (index 1) and dropped at column 5 cover
		// columns 4 to 6. The scans then extend right from 7 and left from 3.
		int startIndex = playTile.getFrame().getCol() - index;
		int endIndex = startIndex + playTile.getTiles().size();

		// Add tiles after the drop position
		for (int i = endIndex; i < rowSlots.length; i++) {
			Tile tile = rowSlots[i].getTile();
			if (tile == null) break;
			meldTiles.add(tile);
		}

		// Add tiles before the drop position
		for (int i = startIndex - 1; i >= 0; i--) {
			Tile tile = rowSlots[i].getTile();
			if (tile == null) break;
			meldTiles.add(0, tile);
		}

		// Check if the resulting tiles form a valid meld
		return meldTiles.size() > 2 &&
				(Tile.isRun(meldTiles) || Tile.isSet(meldTiles) ||
						Tile.isJokerRun(meldTiles) || Tile.isJokerSet(meldTiles));
	}



    /**
     * Floats a signed amount near seat pos for 2000 ms. pos 0 to 3 selects the anchor view; any
     * other value leaves the location at (0,0). Window coordinates are used directly as positions
     * in tableLayout.
     */
    final void showScoreChange(int pos, long value, boolean isIncrease) {
        int location[] = new int[2];
        if (pos == 1)
			findViewById(ResourceIds.Wa).getLocationInWindow(location);
		else if (pos == 3)
			findViewById(ResourceIds.Va).getLocationInWindow(location);
		else if (pos == 2)
			findViewById(ResourceIds.Xa).getLocationInWindow(location);
		else if (pos == 0)
			findViewById(ResourceIds.Ua).getLocationInWindow(location);

        int x = location[0] - GameUtils.scaleInt(10);
        int y = location[1];

        ImageView scoreIcon = new ImageView(this);
		ScoreBitmapMaker scoreBitmapMaker = new ScoreBitmapMaker(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		tableLayout.addView(scoreIcon, params);
		scoreIcon.setImageBitmap(scoreBitmapMaker.makeBitmap((isIncrease ? "+" : "-") + GameUtils.formatAmount(false, value), this));
		scoreIcon.setX(x);
		// An increase starts 20 scaled pixels above the anchor and drops to it. A decrease starts
		// at the anchor and rises 20 above it.
		scoreIcon.setY(isIncrease ? y - GameUtils.scaleInt(20) : y);

		float endY = isIncrease ? y : y - GameUtils.scaleInt(20);
		
		ObjectAnimator animator = ObjectAnimator.ofFloat(scoreIcon, View.Y, endY);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator);
        animatorSet.setDuration(2000);
        animatorSet.addListener(new CardFlyAnimListener(this,pos,isIncrease,value,scoreIcon));
        animatorSet.start();

    }
}
