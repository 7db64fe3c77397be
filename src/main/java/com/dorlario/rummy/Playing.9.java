package com.dorlario.rummy;

import app.resources.DrawableIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.util.Meld;
import app.util.PlayerSeat;
import app.util.Tile;
import app.util.TileFrame;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Play-screen activity and click listener for its views. Its lists are raw and read through casts:
 * moveHistory holds Meld entries, the slot lists and allTiles hold TileFrame objects.
 */
@SuppressLint("Registered")
public class
Playing extends Activity
        implements View.OnClickListener {

    /**
     * Layout the tile viewers are removed from when their tiles go back.
     */
    public FrameLayout tableLayout;
    /**
     * Static, so one map is shared by every instance of this activity. This method reads only key
     * Integer 0, cast to PlayerSeat.
     */
    public static HashMap players = new HashMap();
    public TileFrame[][] boardSlots;
    /**
     * Output buffer for getLocationInWindow, which needs room for at least two ints, x then y.
     * Each call overwrites it, so it is read right after being filled.
     */
    public int[] locationBuffer;
    /**
     * Tiles taken back by an undo are removed from this list; its size feeds the declare-button
     * rule.
     */
    public ArrayList handTiles;
    /**
     * Slot frames searched first when an undo needs a free place; a slot counts as empty when it
     * has no base tile.
     */
    public ArrayList bottomRowSlots;
    /**
     * Slot frames searched only after the bottom row gives no place, under the same emptiness
     * rule.
     */
    public ArrayList discardSlots;
    /**
     * Every frame the hit test may match; a returned tile's base is set on the frame whose
     * rectangle holds the target point.
     */
    public ArrayList allTiles;
    /**
     * Undo stack of Meld entries, newest last. Both undo buttons are disabled once it runs empty.
     */
    public ArrayList moveHistory;
    /**
     * Only its size is read here: a non-empty pile keeps declare disabled after an undo.
     */
    public ArrayList discardPile;
    public int selectedIndex;
    /**
     * Must be true for undo to run at all.
     */
    public boolean canMeld;

    private final ArrayList pendingTiles;

    /**
     * Touch listener given to every tile an undo returns to a slot.
     */
    public View.OnTouchListener tileTouchListener2;

    // Takes back the most recent entry of the move history and puts its tiles back.
    private void undoAll() {
        // Undo is refused while canMeld is false. The method returns before touching the history,
        // the buttons or the count label.
        if (!this.canMeld) {
            showStatusMessage(this.getResources().getString(StringIds.undoNotAllowed));
            return;
        }

        // Logging only: every history entry is written out before anything changes.
        for (int i = 0; i < moveHistory.size(); i++) {
            Log.d("Playing", "unduAllProcessing:" + moveHistory.get(i));
        }
        // An empty history goes to the final else, which only refreshes the declare button and
        // shows a message.
        if (moveHistory.size() > 0) {
            this.clearFlyingViews();

            // Only the newest entry is undone per call; the history is used as a stack.
            Meld meld = (Meld) moveHistory.get(moveHistory.size() - 1);
            Log.d("Playing", "unduAllProcessing: " + meld.getTiles());
            // An entry of any other kind is left in the history; only the undo-button and
            // meld-button steps below run for it.
            if (meld.getKind() == Meld.MoveKind.USERCARD) {
                // With an empty tile list no USERCARD path moves a tile or removes the meld from
                // the history.
                ArrayList tiles = meld.getTiles();
                // One flag serves both the direct branch and the run searches; it starts false on
                // every call.
                Boolean status = false;
                // Direct melds go back through one shared target frame; the others go through the
                // run searches or the recorded frames.
                if (meld.isDirect()){

                    for (int i = 0; i < tiles.size(); i++) {
                        // A direct meld has one target frame, and every tile of it is aimed at
                        // that same frame.
                        TileFrame frame = meld.getTargetFrame();
                        Log.d("Playing", "onTouch: " + frame.getX() + " " + frame.getY());
                        Tile tiles1 = (Tile) tiles.get(i);
                        tiles1.getTilesFrame().setFrameState(null, 0);
                        // locationBuffer now holds the target frame's window position; both the
                        // hit test and moveTile below read it.
                        frame.getLocationInWindow(locationBuffer);
                        for (int j = 0; j < allTiles.size(); j++) {
                            // Finds the allTiles frame whose rectangle contains the target frame's
                            // top-left window point. Rect.contains counts the left and top edges
                            // but not the right and bottom ones, so a point on a shared border
                            // goes to the frame on its right or below.
                            Rect res = new Rect(((TileFrame) allTiles.get(j)).getRectPoint());
                            if (res.contains(locationBuffer[0], locationBuffer[1])) {
                                // The emptiness test reads the target frame, while setBaseTile
                                // below is called on the allTiles frame whose rectangle held the
                                // point.
                                if (frame.getTileBase() == null && frame.getTile() == null) {
                                    moveTile(tiles1, locationBuffer);
                                    ((TileFrame) allTiles.get(j)).setBaseTile((Tile) tiles.get(i));
                                    ((PlayerSeat) players.get(Integer.valueOf(0))).getHandTiles().add((Tile) tiles.get(i));
                                    handTiles.remove(tiles.get(i));
                                    tiles1.setOnTouchListener(tileTouchListener2);
                                    Log.d("Playing", "onTouch: " + tiles1.getX() + " " + tiles1.getY());
                                    // status stays true for the rest of the outer loop once any
                                    // tile lands, and the slot search below runs only while it is
                                    // false.
                                    status = true;
                                    break;
                                }

                            }
                        }
                        // No tile of the meld has landed yet. Every tile of the meld, not only
                        // tile i, is then put through the four-pass slot search, in tile order.
                        if (!status) {
                            for (int j = 0; j < tiles.size(); j++) {
                                {
                                    TileFrame fourmm = null;
                                    ArrayList<Tile> sum = new ArrayList<Tile>();
                                    Tile s1 = (Tile) tiles.get(j);
                                    // the clean-up after this loop works on the last tile taken here
                                    tiles1 = s1;
                                    s1.getTilesFrame().setFrameState(null, 0);
                                    // First pass over the bottom row. Filled slots are gathered
                                    // into sum, and each empty slot closes the group before it. An
                                    // empty slot becomes the candidate when the group before it is
                                    // short or not accepted. The group after the candidate then
                                    // decides: if it is accepted the candidate is dropped,
                                    // otherwise the search stops and keeps it. Example [X, _, Y,
                                    // Z, _] with Y, Z accepted as a pair: slot 1 is taken, then
                                    // dropped at slot 4, so this pass finds nothing; with Y, Z not
                                    // accepted, slot 1 is kept.
                                    for (int k = 0; k < bottomRowSlots.size(); k++) {
                                        if (((TileFrame) bottomRowSlots.get(k)).getTileBase() != null) {
                                            sum.add(((TileFrame) bottomRowSlots.get(k)).getTileBase());
                                        } else {
                                            // Groups of zero or one tile are never tested. The
                                            // slot after such a group can become the candidate,
                                            // and a candidate followed by such a group is kept at
                                            // once.
                                            if (sum.size() < 2) {
                                                if (fourmm != null) {
                                                    sum.clear();
                                                    break;
                                                } else {
                                                    fourmm = ((TileFrame) bottomRowSlots.get(k));
                                                    Log.d("Playing", "AnimationOfTileFromDeck:1" + k);
                                                    sum.clear();
                                                }
                                            } else if (sum.size() < 3) {
                                                // Two-tile groups are reversed in place before isRun
                                                // and isSet see them. sum is cleared right after, so
                                                // the reversed order goes no further.
                                                Collections.reverse(sum);
                                                if (isRun(sum) || isSet(sum)) {
                                                    if (fourmm != null) {
                                                        fourmm = null;
                                                    }
                                                    sum.clear();
                                                } else {
                                                    if (fourmm != null) {
                                                        sum.clear();
                                                        break;
                                                    } else {
                                                        fourmm = ((TileFrame) bottomRowSlots.get(k));
                                                        Log.d("Playing", "AnimationOfTileFromDeck:2" + k);
                                                        sum.clear();
                                                    }
                                                }
                                            } else {
                                                // A group of three or more passes when any one of
                                                // the four Tile checks accepts it; here it is tested
                                                // in slot order.
                                                if (Tile.isRunOfSuit(sum) || Tile.isSetOfRank(sum) || Tile.isRunOther(sum) || Tile.isSetOther(sum)) {
                                                    if (fourmm != null) {
                                                        fourmm = null;
                                                    }
                                                    sum.clear();
                                                } else {
                                                    if (fourmm != null) {
                                                        sum.clear();
                                                        break;
                                                    } else {
                                                        fourmm = ((TileFrame) bottomRowSlots.get(k));
                                                        Log.d("Playing", "AnimationOfTileFromDeck:3" + k);
                                                        sum.clear();
                                                    }
                                                }
                                            }
                                        }
                                        //add case search bottom slots
                                        if (k == bottomRowSlots.size() - 1) {
                                            // The row can end on a filled slot, which leaves no
                                            // empty slot to close the last group, so that group is
                                            // judged here: a candidate followed by a short or
                                            // unaccepted group is kept, one followed by an
                                            // accepted group is dropped. When the last slot is
                                            // empty, sum is already clear and a pending candidate
                                            // is kept.
                                            if (sum.size() < 2) {
                                                if (fourmm != null) {
                                                    sum.clear();
                                                    break;
                                                }
                                            } else if (sum.size() < 3) {
                                                Collections.reverse(sum);
                                                if (isRun(sum) || isSet(sum)) {
                                                    sum.clear();
                                                    fourmm=null;
                                                }
                                                else {
                                                    if (fourmm != null) {
                                                        sum.clear();
                                                        break;
                                                    }
                                                }
                                            } else if (sum.size() >= 3) {
                                                if (Tile.isRunOfSuit(sum) || Tile.isSetOfRank(sum) || Tile.isRunOther(sum) || Tile.isSetOther(sum)) {
                                                    if (fourmm != null) {
                                                        fourmm = null;
                                                    }
                                                    sum.clear();
                                                } else {
                                                    if (fourmm != null) {
                                                        sum.clear();
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // sum is cleared between passes so no tiles carry over from
                                    // one row to the next.
                                    sum.clear();
                                    TileFrame fourm1 = null;
                                    // Second pass, run only when the bottom row gave no slot: the
                                    // first-pass rules applied to the discard slots, with the
                                    // candidate held in fourm1.
                                    if (fourmm == null) {
                                        for (int k = 0; k < discardSlots.size(); k++) {
                                            if ((((TileFrame) discardSlots.get(k)).getTileBase() != null)) {
                                                sum.add(((TileFrame) discardSlots.get(k)).getTileBase());
                                            } else {
                                                if (sum.size() < 2) {
                                                    if (fourm1 != null) {
                                                        sum.clear();
                                                        break;
                                                    } else {
                                                        fourm1 = ((TileFrame) discardSlots.get(k));
                                                        Log.d("Playing", "AnimationOfTileFromDeck:1" + k);
                                                        sum.clear();
                                                    }
                                                } else if (sum.size() < 3) {
                                                    Collections.reverse(sum);
                                                    if (isRun(sum) || isSet(sum)) {
                                                        if (fourm1 != null) {
                                                            fourm1 = null;
                                                        }
                                                        sum.clear();
                                                    } else {
                                                        if (fourm1 != null) {
                                                            sum.clear();
                                                            break;
                                                        } else {
                                                            fourm1 = ((TileFrame) discardSlots.get(k));
                                                            Log.d("Playing", "AnimationOfTileFromDeck:2" + k);
                                                            sum.clear();
                                                        }
                                                    }
                                                } else if (sum.size() >= 3) {
                                                    // In the discard slots a group of three or more is
                                                    // reversed before the checks, while the end-of-row
                                                    // check below tests it in slot order.
                                                    Collections.reverse(sum);
                                                    if (Tile.isRunOfSuit(sum) || Tile.isSetOfRank(sum) || Tile.isRunOther(sum) || Tile.isSetOther(sum)) {
                                                        if (fourm1 != null) {
                                                            fourm1 = null;
                                                        }
                                                        sum.clear();
                                                    } else {
                                                        if (fourm1 != null) {
                                                            sum.clear();
                                                            break;
                                                        } else {
                                                            fourm1 = ((TileFrame) discardSlots.get(k));
                                                            Log.d("Playing", "AnimationOfTileFromDeck:3" + k);
                                                            sum.clear();
                                                        }
                                                    }
                                                }
                                            }
                                            //add case for searching pile
                                            if (k == discardSlots.size() - 1) {
                                                if (sum.size() < 2) {
                                                    if (fourm1 != null) {
                                                        sum.clear();
                                                        break;
                                                    }
                                                } else if (sum.size() < 3) {
                                                    Collections.reverse(sum);
                                                    if (isRun(sum) || isSet(sum)) {
                                                        sum.clear();
                                                        fourm1=null;
                                                    }
                                                    else {
                                                        if (fourm1 != null) {
                                                            sum.clear();
                                                            break;
                                                        }
                                                    }
                                                } else if (sum.size() >= 3) {
                                                    if (Tile.isRunOfSuit(sum) || Tile.isSetOfRank(sum) || Tile.isRunOther(sum) || Tile.isSetOther(sum)) {
                                                        if (fourm1 != null) {
                                                            fourm1 = null;
                                                        }
                                                        sum.clear();
                                                    } else {
                                                        if (fourm1 != null) {
                                                            sum.clear();
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // The discard result, which may be null, becomes fourmm.
                                        // fourm1 is then reused as the pending candidate of the
                                        // next two passes.
                                        fourmm = fourm1;
                                        sum.clear();
                                    }
                                    fourm1 = null;
                                    if (fourmm == null) {
                                        // Third pass, looser than the first. Groups of any size
                                        // are tested with the four Tile checks, and two empty
                                        // slots side by side are enough. An empty slot right after
                                        // an unaccepted group, or with no tiles before it, becomes
                                        // the candidate; an accepted group drops it, and an
                                        // unaccepted group following it returns it. Example [X, Y,
                                        // _, P, Q, _] with both pairs unaccepted: slot 2 becomes
                                        // the candidate and is returned at slot 5.
                                        for (int k = 0; k < bottomRowSlots.size(); k++) {
                                            if (((TileFrame) bottomRowSlots.get(k)).getTileBase() != null) {
                                                sum.add(((TileFrame) bottomRowSlots.get(k)).getTileBase());
                                            } else {
                                                if (sum.size() > 0) {
                                                    if ((Tile.isRunOfSuit(sum) || Tile.isSetOfRank(sum) || Tile.isRunOther(sum) || Tile.isSetOther(sum))) {
                                                        if (fourm1 != null) {
                                                            fourm1 = null;
                                                        }
                                                        sum.clear();
                                                    } else {
                                                        if (fourm1 != null) {
                                                            sum.clear();
                                                            fourmm = fourm1;
                                                            break;
                                                        } else {
                                                            // A candidate found at the last slot is returned at
                                                            // once, as no later slot is left to judge it.
                                                            if (k == bottomRowSlots.size() - 1) {
                                                                fourmm = ((TileFrame) bottomRowSlots.get(k));
                                                            }
                                                            fourm1 = ((TileFrame) bottomRowSlots.get(k));
                                                            Log.d("Playing", "AnimationOfTileFromDeck:6" + k);
                                                            sum.clear();
                                                        }
                                                    }
                                                } else {
                                                    // sum is empty here, so this slot either starts the
                                                    // row or follows another empty slot.
                                                    if (k == bottomRowSlots.size() - 1) {
                                                        fourmm = ((TileFrame) bottomRowSlots.get(k));
                                                        Log.d("Playing", "AnimationOfTileFromDeck:7" + k);
                                                        sum.clear();
                                                        break;
                                                    } else {
                                                        if (fourm1 != null) {
                                                            sum.clear();
                                                            // With a candidate pending, this second empty slot
                                                            // is returned, not the candidate. Example [_, _, X]:
                                                            // slot 0 becomes the candidate and slot 1 is
                                                            // returned.
                                                            fourmm = ((TileFrame) bottomRowSlots.get(k));
                                                            break;
                                                        } else {
                                                            fourm1 = ((TileFrame) bottomRowSlots.get(k));
                                                            Log.d("Playing", "AnimationOfTileFromDeck:8" + k);
                                                            sum.clear();
                                                        }
                                                    }
                                                }
                                            }
                                            // Judges the group that runs up to the row end: an
                                            // accepted group drops the pending candidate, an
                                            // unaccepted one returns it.
                                            if (k == bottomRowSlots.size() - 1) {
                                                if (sum.size() > 0) {
                                                    if (sum.size() > 0) {
                                                        if ((Tile.isRunOfSuit(sum) || Tile.isSetOfRank(sum) || Tile.isRunOther(sum) || Tile.isSetOther(sum))) {
                                                            if (fourm1 != null) {
                                                                fourm1 = null;
                                                            }
                                                            sum.clear();
                                                        } else {
                                                            if (fourm1 != null) {
                                                                sum.clear();
                                                                fourmm = fourm1;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }


                                        }
                                    }
                                    sum.clear();
                                    fourm1 = null;
                                    if (fourmm == null) {//add case for the pile
                                        // Fourth pass: the third-pass rules applied to the discard
                                        // slots, writing the result straight into fourmm.
                                        for (int k = 0; k < discardSlots.size(); k++) {
                                            if (((TileFrame) discardSlots.get(k)).getTileBase() != null) {
                                                sum.add(((TileFrame) discardSlots.get(k)).getTileBase());
                                            } else {
                                                if (sum.size() > 0) {
                                                    if ((Tile.isRunOfSuit(sum) || Tile.isSetOfRank(sum) || Tile.isRunOther(sum) || Tile.isSetOther(sum))) {
                                                        if (fourm1 != null) {
                                                            fourm1 = null;
                                                        }
                                                        sum.clear();
                                                    } else {
                                                        if (fourm1 != null) {
                                                            sum.clear();
                                                            fourmm = fourm1;
                                                            break;
                                                        } else {
                                                            if (k == discardSlots.size() - 1) {
                                                                fourmm = ((TileFrame) discardSlots.get(k));
                                                            }
                                                            fourm1 = ((TileFrame) discardSlots.get(k));
                                                            Log.d("Playing", "AnimationOfTileFromDeck:6" + k);
                                                            sum.clear();
                                                        }
                                                    }
                                                } else {
                                                    if (k == discardSlots.size() - 1) {
                                                        fourmm = ((TileFrame) discardSlots.get(k));
                                                        Log.d("Playing", "AnimationOfTileFromDeck:7" + k);
                                                        sum.clear();
                                                        break;
                                                    } else {
                                                        if (fourm1 != null) {
                                                            sum.clear();
                                                            fourmm = ((TileFrame) discardSlots.get(k));
                                                            break;
                                                        } else {
                                                            fourm1 = ((TileFrame) discardSlots.get(k));
                                                            Log.d("Playing", "AnimationOfTileFromDeck:8" + k);
                                                            sum.clear();
                                                        }
                                                    }
                                                }
                                            }
                                            if (k == discardSlots.size() - 1) {
                                                if (sum.size() > 0) {
                                                    if (sum.size() > 0) {
                                                        if ((Tile.isRunOfSuit(sum) || Tile.isSetOfRank(sum) || Tile.isRunOther(sum) || Tile.isSetOther(sum))) {
                                                            if (fourm1 != null) {
                                                                fourm1 = null;
                                                            }
                                                            sum.clear();
                                                        } else {
                                                            if (fourm1 != null) {
                                                                sum.clear();
                                                                fourmm = fourm1;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }


                                        }
                                    }
                                    sum.clear();
                                    if (fourmm == null) {
                                        for (int k = 0; k < allTiles.size(); k++) {
                                            if (((TileFrame) allTiles.get(k)).getTileBase() == null && ((TileFrame) allTiles.get(k)).getTile() == null) {
                                                TileFrame f4 = ((TileFrame) allTiles.get(k));
                                                Log.d("Playing", "onTouch: " + f4.getX() + " " + f4.getY());
                                                break;
                                            }
                                        }
                                    }
                                    // When no pass found a slot, the tile is not moved and stays
                                    // in handTiles.
                                    if (fourmm != null) {
                                        fourmm.getLocationInWindow(locationBuffer);
                                        // moveTile reads locationBuffer, just filled from fourmm;
                                        // setBaseTile then records the tile on that slot.
                                        moveTile(s1, locationBuffer);
                                        fourmm.setBaseTile(s1);
                                        ((PlayerSeat) players.get(Integer.valueOf(0))).getHandTiles().add(s1);
                                        // The tile leaves handTiles and joins player 0's hand; the
                                        // count label set at the end of the method reads the
                                        // latter.
                                        handTiles.remove(s1);
                                        s1.setOnTouchListener(tileTouchListener2);
                                        Log.d("Playing", "onTouch: " + s1.getX() + " " + s1.getY());
                                    }
                                    // The tile's viewer is hidden and dropped whether or not a
                                    // slot was found.
                                    if (s1.getTileViewer() != null) {
                                        s1.getTileViewer().setVisibility(View.GONE);
                                    }
                                    // A NullPointerException from removeView is printed and the
                                    // undo carries on.
                                    try {
                                        tableLayout.removeView(s1.getTileViewer());
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                    s1.setTileViewer(null);
                                    // ArrayList.remove(Object) drops the meld the first time and
                                    // just returns false on later calls, so removing it once per
                                    // tile has no further effect.
                                    moveHistory.remove(meld);
                                }
                            }
                        }
                        // This clean-up works on tiles1: tile i, or the last tile handled by the
                        // slot search when that ran.
                        if (tiles1.getTileViewer() != null) {
                            tiles1.getTileViewer().setVisibility(View.GONE);
                        }
                        try {
                            tableLayout.removeView(tiles1.getTileViewer());
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        tiles1.setTileViewer(null);
                        moveHistory.remove(meld);
                    }
                    // Declare is enabled when the discard pile is empty and either handTiles or
                    // the history has emptied, and disabled when the pile has tiles in those
                    // cases. While both handTiles and the history still hold entries, the button
                    // is left as it was.
                    if (handTiles.size() <= 0) {
                        if (discardPile.size() > 0) {
                            canDeclare = false;
                            ((Button) findViewById(ResourceIds.declareButton)).setBackground(this.getResources().getDrawable(DrawableIds.declareDisabled));
                        } else {
                            canDeclare = true;
                            ((Button) findViewById(ResourceIds.declareButton)).setBackground(this.getResources().getDrawable(DrawableIds.declareEnabled));
                        }
                    } else {
                        if (moveHistory.size() <= 0) {
                            if (discardPile.size() > 0) {
                                canDeclare = false;
                                ((Button) findViewById(ResourceIds.declareButton)).setBackground(this.getResources().getDrawable(DrawableIds.declareDisabled));
                            } else {
                                canDeclare = true;
                                ((Button) findViewById(ResourceIds.declareButton)).setBackground(this.getResources().getDrawable(DrawableIds.declareEnabled));
                            }
                        }
                    }
                }else {
                    // canDropAll true sends the tiles back to the frames recorded in the meld.
                    // Otherwise a free run of slots is searched: with gap rules when findOpenSlot
                    // holds, without them when it does not.
                    if (!this.canDropAll(tiles, meld)){
                        if (this.findOpenSlot(tiles.size(), meld)){
                        ArrayList<TileFrame> array=new ArrayList<>();
                        int count = 0;
                            // Looks for tiles.size() empty bottom-row slots in a row, kept one
                            // slot apart from filled slots. The run must end at the last slot of
                            // the row or be followed by another empty slot, and the first empty
                            // slot right after a filled one is passed over. Example with two tiles
                            // and the row [_, _, X, _, _, _]: slots 0 and 1 end against X and are
                            // dropped, slot 3 is skipped, and array ends up holding slots 4 and 5.
                            for (int j = 0; j < bottomRowSlots.size(); j++) {
                                if (((TileFrame) bottomRowSlots.get(j)).getTileBase() == null) {
                                    array.add( ((TileFrame) bottomRowSlots.get(j)));
                                    count++;
                                    // The run only counts at exactly tiles.size(). With an empty
                                    // tile list count is at least 1 by this point and never
                                    // matches, so status stays false.
                                    if (count == tiles.size()) {
                                        if (j == bottomRowSlots.size() - 1) {
                                            status = true;
                                            break;
                                        } else {
                                            if (j != bottomRowSlots.size() - 1) {
                                                if (((TileFrame) bottomRowSlots.get(j + 1)).getTileBase() == null) {
                                                    status = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    // A run that reaches a filled slot or the row end before it is
                                    // long enough is thrown away here. A run that did reach the
                                    // size but is followed by a filled slot is also thrown away,
                                    // which is what keeps the gap after it.
                                    if (j == bottomRowSlots.size() - 1) {
                                        array.clear();
                                        count = 0;
                                    } else {
                                        if (j != bottomRowSlots.size() - 1) {
                                            if (((TileFrame) bottomRowSlots.get(j + 1)).getTileBase() == null) {
                                            } else {
                                                array.clear();
                                                count = 0;
                                            }
                                        }
                                    }
                                }
                                else {
                                    if (j == bottomRowSlots.size()-1){
                                        array.clear();
                                        count=0;
                                    }
                                    else {
                                        if (j!=bottomRowSlots.size()-1){
                                        if (((TileFrame) bottomRowSlots.get(j+1)).getTileBase()==null){
                                            array.clear();
                                            // the free slot right after a filled one is passed over
                                            j++;
                                        }
                                        else{
                                            array.clear();
                                            count=0;
                                        }
                                        }
                                    }


                                    // Because count goes back to zero after the skip as well, the
                                    // next run starts counting at the slot after the passed-over
                                    // one.
                                    count = 0;
                                }
                            }
                        // When status is true, array holds exactly tiles.size() frames in slot
                        // order, so array.get(j) stays in range and tile j lands on the j-th slot
                        // of the run.
                        if(status){
                            for (int j=0;j<tiles.size();j++){
                                TileFrame frame = ((TileFrame) array.get(j));
                                Log.d("Playing", "onTouch: " + frame.getX() + " " + frame.getY());
                                Tile tiles1 = (Tile) tiles.get(j);
                                tiles1.getTilesFrame().setFrameState(null, 0);
                                frame.getLocationInWindow(locationBuffer);
                                for (int k = 0; k < allTiles.size(); k++) {
                                    Rect res = new Rect(((TileFrame) allTiles.get(k)).getRectPoint());
                                    if (res.contains(locationBuffer[0], locationBuffer[1])) {
                                        if (frame.getTileBase() == null && frame.getTile() == null) {
                                            moveTile(tiles1, locationBuffer);
                                            ((TileFrame) allTiles.get(k)).setBaseTile((Tile) tiles.get(j));
                                            ((PlayerSeat) players.get(Integer.valueOf(0))).getHandTiles().add((Tile) tiles.get(j));
                                            handTiles.remove(tiles.get(j));
                                            tiles1.setOnTouchListener(tileTouchListener2);
                                            Log.d("Playing", "onTouch: " + tiles1.getX() + " " + tiles1.getY());
                                            break;
                                        }

                                    }
                                }
                                if (tiles1.getTileViewer() != null) {
                                    tiles1.getTileViewer().setVisibility(View.GONE);
                                }
                                try {
                                    tableLayout.removeView(tiles1.getTileViewer());
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                                tiles1.setTileViewer(null);
                                moveHistory.remove(meld);

                            }

                        }else {
                            // The bottom row gave nothing, so array and count start over and the
                            // discard slots are searched under the same gap rules.
                            array.clear();
                            count = 0;
                            for (int j = 0; j < discardSlots.size(); j++) {
                                if (((TileFrame) discardSlots.get(j)).getTileBase() == null) {
                                    array.add( ((TileFrame) discardSlots.get(j)));
                                    count++;
                                    if (count == tiles.size()) {
                                        if (j == discardSlots.size() - 1) {
                                            status = true;
                                            break;
                                        } else {
                                            if (j != discardSlots.size() - 1) {
                                                if (((TileFrame) discardSlots.get(j + 1)).getTileBase() == null) {
                                                    status = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    if (j == discardSlots.size() - 1) {
                                        array.clear();
                                        count = 0;
                                    } else {
                                        if (j != discardSlots.size() - 1) {
                                            if (((TileFrame) discardSlots.get(j + 1)).getTileBase() == null) {
                                            } else {
                                                array.clear();
                                                count = 0;
                                            }
                                        }
                                    }
                                }
                                else {
                                    if (j == discardSlots.size()-1){
                                        array.clear();
                                        count=0;
                                    }
                                    else {
                                        if (j!=discardSlots.size()-1){
                                            if (((TileFrame) discardSlots.get(j+1)).getTileBase()==null){
                                                array.clear();
                                                // the free slot right after a filled one is passed over
                                                j++;
                                            }
                                            else{
                                                array.clear();
                                                count=0;
                                            }
                                        }
                                    }


                                    count = 0;
                                }
                            }

                            // Only a run found in the discard slots is used here. When this is
                            // false as well, no tile moves and the meld stays in the history, so
                            // the undo buttons keep their current state.
                            if(status){
                                for (int j=0;j<tiles.size();j++){
                                    TileFrame frame = ((TileFrame) array.get(j));
                                    Log.d("Playing", "onTouch: " + frame.getX() + " " + frame.getY());
                                    Tile tiles1 = (Tile) tiles.get(j);
                                    tiles1.getTilesFrame().setFrameState(null, 0);
                                    frame.getLocationInWindow(locationBuffer);
                                    for (int k = 0; k < allTiles.size(); k++) {
                                        Rect res = new Rect(((TileFrame) allTiles.get(k)).getRectPoint());
                                        if (res.contains(locationBuffer[0], locationBuffer[1])) {
                                            if (frame.getTileBase() == null && frame.getTile() == null) {
                                                moveTile(tiles1, locationBuffer);
                                                ((TileFrame) allTiles.get(k)).setBaseTile((Tile) tiles.get(j));
                                                ((PlayerSeat) players.get(Integer.valueOf(0))).getHandTiles().add((Tile) tiles.get(j));
                                                handTiles.remove(tiles.get(j));
                                                tiles1.setOnTouchListener(tileTouchListener2);
                                                Log.d("Playing", "onTouch: " + tiles1.getX() + " " + tiles1.getY());
                                                break;
                                            }

                                        }
                                    }
                                    if (tiles1.getTileViewer() != null) {
                                        tiles1.getTileViewer().setVisibility(View.GONE);
                                    }
                                    try {
                                        tableLayout.removeView(tiles1.getTileViewer());
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                    tiles1.setTileViewer(null);
                                    moveHistory.remove(meld);

                                }

                            }
                        }
                        } else {
                            // look for a free run of slots, first in the bottom row, then in the pile
                            ArrayList<TileFrame> array = new ArrayList<>();
                            int count = 0;
                            // Plain search with no gap rule: the first tiles.size() empty slots in
                            // a row are taken, even when a filled slot follows straight after.
                            // Example with two tiles and the row [_, _, X, _, _, _]: array holds
                            // slots 0 and 1.
                            for (int j = 0; j < bottomRowSlots.size(); j++) {
                                if (((TileFrame) bottomRowSlots.get(j)).getTileBase() == null) {
                                    count++;
                                    array.add(((TileFrame) bottomRowSlots.get(j)));
                                    if (count == tiles.size()) {
                                        // Either way status becomes true; what follows the run is
                                        // not looked at on this path.
                                        if (j == bottomRowSlots.size() - 1) {
                                            status = true;
                                            break;
                                        }
                                        if (j != bottomRowSlots.size() - 1) {
                                            status = true;
                                            break;
                                        }
                                    }
                                } else {
                                    array.clear();
                                    count = 0;
                                }
                            }
                            // The discard slots are tried only when the bottom row has no fitting
                            // run. array and count are reset so a partial bottom-row run cannot
                            // carry over.
                            if (!status) {
                                array.clear();
                                count = 0;
                                for (int j = 0; j < discardSlots.size(); j++) {
                                    if (((TileFrame) discardSlots.get(j)).getTileBase() == null) {
                                        count++;
                                        array.add(((TileFrame) discardSlots.get(j)));
                                        if (count == tiles.size()) {
                                            if (j == discardSlots.size() - 1) {
                                                status = true;
                                                break;
                                            }
                                            if (j != discardSlots.size() - 1) {
                                                status = true;
                                                break;
                                            }
                                        }
                                    } else {
                                        array.clear();
                                        count = 0;
                                    }
                                }
                                if (status) {
                                    for (int j = 0; j < tiles.size(); j++) {
                                        TileFrame frame = ((TileFrame) array.get(j));
                                        Log.d("Playing", "onTouch: " + frame.getX() + " " + frame.getY());
                                        Tile tiles1 = (Tile) tiles.get(j);
                                        tiles1.getTilesFrame().setFrameState(null, 0);
                                        frame.getLocationInWindow(locationBuffer);
                                        for (int k = 0; k < allTiles.size(); k++) {
                                            Rect res = new Rect(((TileFrame) allTiles.get(k)).getRectPoint());
                                            if (res.contains(locationBuffer[0], locationBuffer[1])) {
                                                if (frame.getTileBase() == null && frame.getTile() == null) {
                                                    moveTile(tiles1, locationBuffer);
                                                    ((TileFrame) allTiles.get(k)).setBaseTile((Tile) tiles.get(j));
                                                    ((PlayerSeat) players.get(Integer.valueOf(0))).getHandTiles().add((Tile) tiles.get(j));
                                                    handTiles.remove(tiles.get(j));
                                                    tiles1.setOnTouchListener(tileTouchListener2);
                                                    Log.d("Playing", "onTouch: " + tiles1.getX() + " " + tiles1.getY());
                                                    break;
                                                }

                                            }
                                        }
                                        if (tiles1.getTileViewer() != null) {
                                            tiles1.getTileViewer().setVisibility(View.GONE);
                                        }
                                        try {
                                            tableLayout.removeView(tiles1.getTileViewer());
                                        } catch (NullPointerException e) {
                                            e.printStackTrace();
                                        }
                                        tiles1.setTileViewer(null);
                                        moveHistory.remove(meld);
                                    }
                                }
                            } else {
                                for (int j = 0; j < tiles.size(); j++) {
                                    TileFrame frame = ((TileFrame) array.get(j));
                                    Log.d("Playing", "onTouch: " + frame.getX() + " " + frame.getY());
                                    Tile tiles1 = (Tile) tiles.get(j);
                                    tiles1.getTilesFrame().setFrameState(null, 0);
                                    frame.getLocationInWindow(locationBuffer);
                                    for (int k = 0; k < allTiles.size(); k++) {
                                        Rect res = new Rect(((TileFrame) allTiles.get(k)).getRectPoint());
                                        if (res.contains(locationBuffer[0], locationBuffer[1])) {
                                            if (frame.getTileBase() == null && frame.getTile() == null) {
                                                moveTile(tiles1, locationBuffer);
                                                ((TileFrame) allTiles.get(k)).setBaseTile((Tile) tiles.get(j));
                                                ((PlayerSeat) players.get(Integer.valueOf(0))).getHandTiles().add((Tile) tiles.get(j));
                                                handTiles.remove(tiles.get(j));
                                                tiles1.setOnTouchListener(tileTouchListener2);
                                                Log.d("Playing", "onTouch: " + tiles1.getX() + " " + tiles1.getY());
                                                break;
                                            }

                                        }
                                    }
                                    if (tiles1.getTileViewer() != null) {
                                        tiles1.getTileViewer().setVisibility(View.GONE);
                                    }
                                    try {
                                        tableLayout.removeView(tiles1.getTileViewer());
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                    tiles1.setTileViewer(null);
                                    moveHistory.remove(meld);
                                }
                            }
                            if (!status) {
                                // no free run found: place the tiles one by one
                                for (int j = 0; j < tiles.size(); j++) {
                                    // Each tile runs its own four-pass search from scratch, with
                                    // the same rules as the search on the direct path.
                                    TileFrame fourmm = null;
                                    ArrayList<Tile> sum = new ArrayList<Tile>();
                                    Tile s1 = (Tile) tiles.get(j);
                                    s1.getTilesFrame().setFrameState(null, 0);
                                    for (int k = 0; k < bottomRowSlots.size(); k++) {
                                        if (((TileFrame) bottomRowSlots.get(k)).getTileBase() != null) {
                                            sum.add(((TileFrame) bottomRowSlots.get(k)).getTileBase());
                                        } else {
                                            if (sum.size() < 2) {
                                                if (fourmm != null) {
                                                    sum.clear();
                                                    break;
                                                } else {
                                                    fourmm = ((TileFrame) bottomRowSlots.get(k));
                                                    Log.d("Playing", "AnimationOfTileFromDeck:1" + k);
                                                    sum.clear();
                                                }
                                            } else if (sum.size() < 3) {
                                                Collections.reverse(sum);
                                                if (isRun(sum) || isSet(sum)) {
                                                    if (fourmm != null) {
                                                        fourmm = null;
                                                    }
                                                    sum.clear();
                                                } else {
                                                    if (fourmm != null) {
                                                        sum.clear();
                                                        break;
                                                    } else {
                                                        fourmm = ((TileFrame) bottomRowSlots.get(k));
                                                        Log.d("Playing", "AnimationOfTileFromDeck:2" + k);
                                                        sum.clear();
                                                    }
                                                }
                                            } else {
                                                if (Tile.isRunOfSuit(sum) || Tile.isSetOfRank(sum) || Tile.isRunOther(sum) || Tile.isSetOther(sum)) {
                                                    if (fourmm != null) {
                                                        fourmm = null;
                                                    }
                                                    sum.clear();
                                                } else {
                                                    if (fourmm != null) {
                                                        sum.clear();
                                                        break;
                                                    } else {
                                                        fourmm = ((TileFrame) bottomRowSlots.get(k));
                                                        Log.d("Playing", "AnimationOfTileFromDeck:3" + k);
                                                        sum.clear();
                                                    }
                                                }
                                            }
                                        }
                                        if (k == bottomRowSlots.size() - 1) {
                                            if (sum.size() < 2) {
                                                if (fourmm != null) {
                                                    sum.clear();
                                                    break;
                                                }
                                            } else if (sum.size() < 3) {
                                                Collections.reverse(sum);
                                                if (isRun(sum) || isSet(sum)) {
                                                    sum.clear();
                                                    fourmm = null;
                                                } else {
                                                    if (fourmm != null) {
                                                        sum.clear();
                                                        break;
                                                    }
                                                }
                                            } else {
                                                if (Tile.isRunOfSuit(sum) || Tile.isSetOfRank(sum) || Tile.isRunOther(sum) || Tile.isSetOther(sum)) {
                                                    if (fourmm != null) {
                                                        fourmm = null;
                                                    }
                                                    sum.clear();
                                                } else {
                                                    if (fourmm != null) {
                                                        sum.clear();
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    sum.clear();
                                    TileFrame fourm1 = null;
                                    if (fourmm == null) {
                                        for (int k = 0; k < discardSlots.size(); k++) {
                                            if (((TileFrame) discardSlots.get(k)).getTileBase() != null) {
                                                sum.add(((TileFrame) discardSlots.get(k)).getTileBase());
                                            } else {
                                                if (sum.size() < 2) {
                                                    if (fourm1 != null) {
                                                        sum.clear();
                                                        break;
                                                    } else {
                                                        fourm1 = ((TileFrame) discardSlots.get(k));
                                                        Log.d("Playing", "AnimationOfTileFromDeck:1" + k);
                                                        sum.clear();
                                                    }
                                                } else if (sum.size() < 3) {
                                                    Collections.reverse(sum);
                                                    if (isRun(sum) || isSet(sum)) {
                                                        if (fourm1 != null) {
                                                            fourm1 = null;
                                                        }
                                                        sum.clear();
                                                    } else {
                                                        if (fourm1 != null) {
                                                            sum.clear();
                                                            break;
                                                        } else {
                                                            fourm1 = ((TileFrame) discardSlots.get(k));
                                                            Log.d("Playing", "AnimationOfTileFromDeck:2" + k);
                                                            sum.clear();
                                                        }
                                                    }
                                                } else {
                                                    Collections.reverse(sum);
                                                    if (Tile.isRunOfSuit(sum) || Tile.isSetOfRank(sum) || Tile.isRunOther(sum) || Tile.isSetOther(sum)) {
                                                        if (fourm1 != null) {
                                                            fourm1 = null;
                                                        }
                                                        sum.clear();
                                                    } else {
                                                        if (fourm1 != null) {
                                                            sum.clear();
                                                            break;
                                                        } else {
                                                            fourm1 = ((TileFrame) discardSlots.get(k));
                                                            Log.d("Playing", "AnimationOfTileFromDeck:3" + k);
                                                            sum.clear();
                                                        }
                                                    }
                                                }
                                            }
                                            if (k == discardSlots.size() - 1) {
                                                if (sum.size() < 2) {
                                                    if (fourm1 != null) {
                                                        sum.clear();
                                                        break;
                                                    }
                                                } else if (sum.size() < 3) {
                                                    Collections.reverse(sum);
                                                    if (isRun(sum) || isSet(sum)) {
                                                        sum.clear();
                                                        fourm1 = null;
                                                    } else {
                                                        if (fourm1 != null) {
                                                            sum.clear();
                                                            break;
                                                        }
                                                    }
                                                } else {
                                                    if (Tile.isRunOfSuit(sum) || Tile.isSetOfRank(sum) || Tile.isRunOther(sum) || Tile.isSetOther(sum)) {
                                                        if (fourm1 != null) {
                                                            fourm1 = null;
                                                        }
                                                        sum.clear();
                                                    } else {
                                                        if (fourm1 != null) {
                                                            sum.clear();
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        fourmm = fourm1;
                                        sum.clear();
                                    }
                                    fourm1 = null;
                                    if (fourmm == null) {
                                        for (int k = 0; k < bottomRowSlots.size(); k++) {
                                            if (((TileFrame) bottomRowSlots.get(k)).getTileBase() != null) {
                                                sum.add(((TileFrame) bottomRowSlots.get(k)).getTileBase());
                                            } else {
                                                if (sum.size() > 0) {
                                                    if ((Tile.isRunOfSuit(sum) || Tile.isSetOfRank(sum) || Tile.isRunOther(sum) || Tile.isSetOther(sum))) {
                                                        if (fourm1 != null) {
                                                            fourm1 = null;
                                                        }
                                                        sum.clear();
                                                    } else {
                                                        if (fourm1 != null) {
                                                            sum.clear();
                                                            fourmm = fourm1;
                                                            break;
                                                        } else {
                                                            if (k == bottomRowSlots.size() - 1) {
                                                                fourmm = ((TileFrame) bottomRowSlots.get(k));
                                                            }
                                                            fourm1 = ((TileFrame) bottomRowSlots.get(k));
                                                            Log.d("Playing", "AnimationOfTileFromDeck:6" + k);
                                                            sum.clear();
                                                        }
                                                    }
                                                } else {
                                                    if (k == bottomRowSlots.size() - 1) {
                                                        fourmm = ((TileFrame) bottomRowSlots.get(k));
                                                        Log.d("Playing", "AnimationOfTileFromDeck:7" + k);
                                                        sum.clear();
                                                        break;
                                                    } else {
                                                        if (fourm1 != null) {
                                                            sum.clear();
                                                            fourmm = ((TileFrame) bottomRowSlots.get(k));
                                                            break;
                                                        } else {
                                                            fourm1 = ((TileFrame) bottomRowSlots.get(k));
                                                            Log.d("Playing", "AnimationOfTileFromDeck:8" + k);
                                                            sum.clear();
                                                        }
                                                    }
                                                }
                                            }
                                            if (k == bottomRowSlots.size() - 1) {
                                                if (sum.size() > 0) {
                                                    if (sum.size() > 0) {
                                                        if ((Tile.isRunOfSuit(sum) || Tile.isSetOfRank(sum) || Tile.isRunOther(sum) || Tile.isSetOther(sum))) {
                                                            if (fourm1 != null) {
                                                                fourm1 = null;
                                                            }
                                                            sum.clear();
                                                        } else {
                                                            if (fourm1 != null) {
                                                                sum.clear();
                                                                fourmm = fourm1;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    sum.clear();
                                    fourm1 = null;
                                    if (fourmm == null) {
                                        for (int k = 0; k < discardSlots.size(); k++) {
                                            if (((TileFrame) discardSlots.get(k)).getTileBase() != null) {
                                                sum.add(((TileFrame) discardSlots.get(k)).getTileBase());
                                            } else {
                                                if (sum.size() > 0) {
                                                    if ((Tile.isRunOfSuit(sum) || Tile.isSetOfRank(sum) || Tile.isRunOther(sum) || Tile.isSetOther(sum))) {
                                                        if (fourm1 != null) {
                                                            fourm1 = null;
                                                        }
                                                        sum.clear();
                                                    } else {
                                                        if (fourm1 != null) {
                                                            sum.clear();
                                                            fourmm = fourm1;
                                                            break;
                                                        } else {
                                                            if (k == discardSlots.size() - 1) {
                                                                fourmm = ((TileFrame) discardSlots.get(k));
                                                            }
                                                            fourm1 = ((TileFrame) discardSlots.get(k));
                                                            Log.d("Playing", "AnimationOfTileFromDeck:6" + k);
                                                            sum.clear();
                                                        }
                                                    }
                                                } else {
                                                    if (k == discardSlots.size() - 1) {
                                                        fourmm = ((TileFrame) discardSlots.get(k));
                                                        Log.d("Playing", "AnimationOfTileFromDeck:7" + k);
                                                        sum.clear();
                                                        break;
                                                    } else {
                                                        if (fourm1 != null) {
                                                            sum.clear();
                                                            fourmm = ((TileFrame) discardSlots.get(k));
                                                            break;
                                                        } else {
                                                            fourm1 = ((TileFrame) discardSlots.get(k));
                                                            Log.d("Playing", "AnimationOfTileFromDeck:8" + k);
                                                            sum.clear();
                                                        }
                                                    }
                                                }
                                            }
                                            if (k == discardSlots.size() - 1) {
                                                if (sum.size() > 0) {
                                                    if (sum.size() > 0) {
                                                        if ((Tile.isRunOfSuit(sum) || Tile.isSetOfRank(sum) || Tile.isRunOther(sum) || Tile.isSetOther(sum))) {
                                                            if (fourm1 != null) {
                                                                fourm1 = null;
                                                            }
                                                            sum.clear();
                                                        } else {
                                                            if (fourm1 != null) {
                                                                sum.clear();
                                                                fourmm = fourm1;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    sum.clear();
                                    if (fourmm == null) {
                                        for (int k = 0; k < allTiles.size(); k++) {
                                            if (((TileFrame) allTiles.get(k)).getTileBase() == null && ((TileFrame) allTiles.get(k)).getTile() == null) {
                                                TileFrame f4 = ((TileFrame) allTiles.get(k));
                                                Log.d("Playing", "onTouch: " + f4.getX() + " " + f4.getY());
                                                break;
                                            }
                                        }
                                    }
                                    if (fourmm != null) {
                                        fourmm.getLocationInWindow(locationBuffer);
                                        moveTile(s1, locationBuffer);
                                        fourmm.setBaseTile(s1);
                                        ((PlayerSeat) players.get(Integer.valueOf(0))).getHandTiles().add(s1);
                                        handTiles.remove(s1);
                                        s1.setOnTouchListener(tileTouchListener2);
                                        Log.d("Playing", "onTouch: " + s1.getX() + " " + s1.getY());
                                    }
                                    if (s1.getTileViewer() != null) {
                                        s1.getTileViewer().setVisibility(View.GONE);
                                    }
                                    try {
                                        tableLayout.removeView(s1.getTileViewer());
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                    s1.setTileViewer(null);
                                    moveHistory.remove(meld);
                                }
                            }
                        }
                    }
                    else{
                        // put each tile back at the rack slot under its recorded frame
                            for (int i1 = 0; i1 < tiles.size(); i1++) {
                                // getTargetFrames is paired with the tiles by index, so it needs
                                // at least tiles.size() entries. A recorded frame that is already
                                // filled leaves that tile where it is, though its viewer is still
                                // removed and the meld still leaves the history.
                                TileFrame frame = (TileFrame) meld.getTargetFrames().get(i1);
                                Log.d("Playing", "onTouch: " + frame.getX() + " " + frame.getY());
                                Tile tiles1 = (Tile) tiles.get(i1);
                                tiles1.getTilesFrame().setFrameState(null, 0);
                                frame.getLocationInWindow(locationBuffer);
                                for (int j = 0; j < allTiles.size(); j++) {
                                    Rect res = new Rect(((TileFrame) allTiles.get(j)).getRectPoint());
                                    if (res.contains(locationBuffer[0], locationBuffer[1])) {
                                        if (frame.getTileBase() == null && frame.getTile() == null) {
                                            moveTile(tiles1, locationBuffer);
                                            ((TileFrame) allTiles.get(j)).setBaseTile((Tile) tiles.get(i1));
                                            ((PlayerSeat) players.get(Integer.valueOf(0))).getHandTiles().add((Tile) tiles.get(i1));
                                            handTiles.remove(tiles.get(i1));
                                            tiles1.setOnTouchListener(tileTouchListener2);
                                            Log.d("Playing", "onTouch: " + tiles1.getX() + " " + tiles1.getY());
                                            break;
                                        }

                                    }
                                }
                                if (tiles1.getTileViewer() != null) {
                                    tiles1.getTileViewer().setVisibility(View.GONE);
                                }
                                try {
                                    tableLayout.removeView(tiles1.getTileViewer());
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                                tiles1.setTileViewer(null);
                                moveHistory.remove(meld);

                            }
                        }
                    if (handTiles.size() <= 0) {
                        if (discardPile.size() > 0) {
                            canDeclare = false;
                            ((Button) findViewById(ResourceIds.declareButton)).setBackground(this.getResources().getDrawable(DrawableIds.declareDisabled));
                        } else {
                            canDeclare = true;
                            ((Button) findViewById(ResourceIds.declareButton)).setBackground(this.getResources().getDrawable(DrawableIds.declareEnabled));
                        }
                    } else {
                        if (moveHistory.size() <= 0) {
                            if (discardPile.size() > 0) {
                                canDeclare = false;
                                ((Button) findViewById(ResourceIds.declareButton)).setBackground(this.getResources().getDrawable(DrawableIds.declareDisabled));
                            } else {
                                canDeclare = true;
                                ((Button) findViewById(ResourceIds.declareButton)).setBackground(this.getResources().getDrawable(DrawableIds.declareEnabled));
                            }
                        }
                    }
                    // meldGroups is emptied and the score recomputed after every non-direct undo;
                    // the direct path does neither.
                    meldGroups.clear();
                    this.calculateUserOrderScore();
                }

            } else if (meld.getKind() == Meld.MoveKind.FRAMECARD) {
                // A null frame-tile list marks a one-tile move, handled in the else branch.
                // Otherwise getFrameCardTiles and getFrameTiles are walked together by index, and
                // t sets the count.
                if (meld.getFrameTiles()!=null){
                    ArrayList t=meld.getFrameCardTiles();
                    ArrayList s=meld.getFrameTiles();
                    // s is read at the same index as t, so it must have at least t.size() entries.
                    for (int i=0;i<t.size();i++){
                        TileFrame f4 = (TileFrame) s.get(i);
                        // locationBuffer is filled before setTile and read by moveTileToFrame at
                        // the end of this pass; nothing in between overwrites it.
                        f4.getLocationInWindow(locationBuffer);
                        Tile tet = (Tile) t.get(i);
                        tet.getTilesFrame().setFrameState(null, 0);
                        ((TileFrame) s.get(i)).setTile((Tile) t.get(i));
                        // Only a tile that is among player 0's open tiles, and still has a viewer,
                        // has that viewer hidden, removed and cleared before the tile moves back.
                        if(((PlayerSeat)players.get(Integer.valueOf(0))).getOpenTiles() .contains(t.get(i))){
                            if (((Tile) t.get(i)).getTileViewer() != null) {
                                ((Tile) t.get(i)).getTileViewer().setVisibility(View.GONE);
                                try {
                                    tableLayout.removeView(((Tile) t.get(i)).getTileViewer());
                                }catch (NullPointerException e){
                                    e.printStackTrace();
                                }
                                ((Tile) t.get(i)).setTileViewer(null);

                            }

                        }
                        // The tile is moved after its frame already records it, to the window
                        // position taken at the start of this pass.
                        moveTileToFrame((Tile) t.get(i), locationBuffer);
                    }
                    moveHistory.remove(meld);
                    // On this path an empty handTiles always disables declare, whatever the
                    // discard pile holds. With tiles left, the history-and-pile rule used for the
                    // other kinds applies.
                    if (handTiles.size() <= 0) {
                        canDeclare = false;
                        ((Button) findViewById(ResourceIds.declareButton)).setBackground(this.getResources().getDrawable(DrawableIds.declareDisabled));
                    } else {
                        if (moveHistory.size() <= 0) {
                            if (discardPile.size() > 0) {
                                canDeclare = false;
                                ((Button) findViewById(ResourceIds.declareButton)).setBackground(this.getResources().getDrawable(DrawableIds.declareDisabled));
                            } else {
                                canDeclare = true;
                                ((Button) findViewById(ResourceIds.declareButton)).setBackground(this.getResources().getDrawable(DrawableIds.declareEnabled));
                            }

                        }
                    }
                    meldGroups.clear();
                    this.calculateUserOrderScore();
                }
                else{
                // One-tile move: the same steps as above for meld.getTile() and meld.getFrame().
                Tile t = meld.getTile();
                TileFrame frame = meld.getFrame();
                frame.getLocationInWindow(locationBuffer);
                t.getTilesFrame().setFrameState(null, 0);
                frame.setTile(t);
                if(((PlayerSeat)players.get(Integer.valueOf(0))).getOpenTiles() .contains(t)){
                    if (t.getTileViewer() != null) {
                        t.getTileViewer().setVisibility(View.GONE);
                        try {
                            tableLayout.removeView(t.getTileViewer());
                        }catch (NullPointerException e){
                            e.printStackTrace();
                        }
                        t.setTileViewer(null);

                    }

                }
                moveTileToFrame(t, locationBuffer);
                moveHistory.remove(meld);
                    if (handTiles.size() <= 0) {
                        canDeclare = false;
                        ((Button) findViewById(ResourceIds.declareButton)).setBackground(this.getResources().getDrawable(DrawableIds.declareDisabled));
                    } else {
                        if (moveHistory.size() <= 0) {
                            if (discardPile.size() > 0) {
                                canDeclare = false;
                                ((Button) findViewById(ResourceIds.declareButton)).setBackground(this.getResources().getDrawable(DrawableIds.declareDisabled));
                            } else {
                                canDeclare = true;
                                ((Button) findViewById(ResourceIds.declareButton)).setBackground(this.getResources().getDrawable(DrawableIds.declareEnabled));
                            }

                        }
                    }
                    meldGroups.clear();
                    this.calculateUserOrderScore();
                } }
            // Both undo buttons are made unclickable once the history is empty; nothing in this
            // method turns them back on.
            if (moveHistory.size() <= 0) {
                ((Button) this.findViewById(ResourceIds.undoButton)).setClickable(false);
                ((Button) this.findViewById(ResourceIds.undoButton)).setBackground(this.getResources().getDrawable(DrawableIds.undoDisabled));
                ((Button) this.findViewById(ResourceIds.undoAllButton)).setClickable(false);
                ((Button) this.findViewById(ResourceIds.undoAllButton)).setBackground(this.getResources().getDrawable(DrawableIds.undoAllDisabled));

            }
            // Runs after every undo that found an entry, whatever its kind.
            this.updateMeldButton();

        } else {
            // With nothing to undo, the declare button still follows the discard pile: enabled
            // only when the pile is empty.
            if (discardPile.size() > 0) {
                canDeclare = false;
                ((Button) findViewById(ResourceIds.declareButton)).setBackground(this.getResources().getDrawable(DrawableIds.declareDisabled));
            } else {
                canDeclare = true;
                ((Button) findViewById(ResourceIds.declareButton)).setBackground(this.getResources().getDrawable(DrawableIds.declareEnabled));
            }
            showStatusMessage(this.getResources().getString(StringIds.nothingToUndo));
        }
        // These last two steps run whether or not there was an entry to undo, but not when canMeld
        // is false, since that case returns first. The label shows player 0's hand size as plain
        // decimal text.
        highlightHitTile();
        ((PlayerSeat) players.get(Integer.valueOf(0))).getCountLabel().setText("" + ((PlayerSeat) players.get(Integer.valueOf(0))).getHandTiles().size());
    }
    /**
     * Emptied after each non-direct undo, before the score is recomputed.
     */
    ArrayList meldGroups;
    /**
     * Always set together with the declare button's drawable, so the two stay in step.
     */
    boolean canDeclare;

}
