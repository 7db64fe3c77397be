package com.dorlario.rummy;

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
import app.resources.DrawableIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

/**
 * Lint's Registered check is suppressed on this Activity.
 */
@SuppressLint("Registered")
public class Playing extends Activity implements View.OnClickListener {
    private final ArrayList pendingTiles;
    /**
     * Static, so it outlives this Activity and is shared by every instance. Seats are looked up
     * with an Integer key, and seat 0 is the one undo gives tiles back to.
     */
    public static HashMap players = new HashMap();
    /**
     * Tiles leave this list when undo puts them back as base tiles on a frame.
     */
    public ArrayList handTiles;
    public TileFrame[][] boardSlots;

    /**
     * Searched first when undo looks for a free slot.
     */
    public ArrayList bottomRowSlots;
    /**
     * Searched after bottomRowSlots, with the same rules.
     */
    public ArrayList discardSlots;
    /**
     * While non-empty, an emptied history leaves declaring off.
     */
    public ArrayList discardPile;
    public FrameLayout tableLayout;

    public int selectedIndex;
    /**
     * Holds TileFrame objects. When rects overlap, the first one in list order containing the
     * point receives the tile.
     */
    public ArrayList allTiles;
    /**
     * Undo runs only while this is true.
     */
    public boolean canMeld;
    /**
     * Meld entries, oldest at index 0 and newest at the end. Undo walks it from the end.
     */
    public ArrayList moveHistory;
    /**
     * Cleared after each undone entry, before the score is recomputed.
     */
    ArrayList meldGroups;
    /**
     * Installed on every tile that undo puts back on a frame.
     */
    public View.OnTouchListener tileTouchListener2;
    /**
     * Passed to getLocationInWindow, so it needs at least two ints: x, then y. One array is reused
     * for every lookup.
     */
    public int[] locationBuffer;
    /**
     * Set during undo from whether discardPile is empty once no history remains.
     */
    boolean canDeclare;


    private void undoMove() {
        // Undo is refused while canMeld is false. Nothing changes besides the message.
        if (!canMeld) {
            showStatusMessage(getResources().getString(StringIds.undoNotAllowed));
            return;
        }
        for (int ii = 0; ii < moveHistory.size(); ii++) {
            Log.d("Playing", "onTouch:" + moveHistory.get(ii));
        }

        // Every entry is undone in one call, not just the last one.
        if (moveHistory.size() > 0) {

            // Runs once, before any entry is undone.
            clearFlyingViews();
            // Entries are visited newest first. m is the distance from the end, so m = 1 is the
            // last entry.
            for (int m = 1; m <= moveHistory.size(); m++) {
                Meld move = (Meld) moveHistory.get(moveHistory.size() - m);

                Log.d("Playing", "unduAllProcessing: " + move.getTiles());
                Log.d("Playing", "unduAllProcessing:" + move.getTile());

                // A frame move that a later move already covers is dropped from the history and skipped
                checkFrameMove:
                {
                    // Frame moves are checked against every entry of the history, older and newer
                    // alike, before they are undone.
                    if (move.getKind() == Meld.MoveKind.FRAMECARD) {
                        pruneMove:
                        {
                            // With a slot list the move holds several frame tiles. Without one it
                            // holds a single tile from getTile.
                            if (move.getSlots() != null) {
                                ArrayList listt = move.getFrameTiles();
                                for (int m1 = 1; m1 <= moveHistory.size(); m1++) {
                                    Meld tile = (Meld) moveHistory.get(moveHistory.size() - m1);
                                    if (tile.getKind() == Meld.MoveKind.USERCARD) {
                                        ArrayList listt1 = tile.getTiles();
                                        Boolean checkTile = false;
                                        // Equal-length lists match only if every pair sits on the
                                        // same frame object, in the same order. Empty lists never
                                        // match, since checkTile then stays false.
                                        if (listt1.size() == listt.size()) {
                                            for (int j = 0; j < listt1.size(); j++) {
                                                if (((Tile) listt1.get(j)).getTilesFrame() != ((Tile) listt.get(j)).getTilesFrame()) {
                                                    checkTile = false;
                                                    Log.d("Playing", "unduAllProcessing1: " + "diff tile" + move.getKind() + " " + tile.getKind());
                                                    break;
                                                } else {
                                                    checkTile = true;
                                                    Log.d("Playing", "unduAllProcessing1: " + "same tile" + move.getKind() + " " + tile.getKind());
                                                }
                                            }
                                        } else {
                                            // Different lengths: tiles this move shares with the
                                            // user move are cut from the move's own lists, so only
                                            // the rest is undone later. This changes the stored
                                            // move itself.
                                            for (int j = 0; j < listt1.size(); j++) {
                                                for (int k = 0; k < listt.size(); k++) {
                                                    if (listt.contains(listt1.get(j))) {
                                                        // The argument is an int, so ArrayList.remove(int)
                                                        // drops by position. The slot goes first because
                                                        // indexOf needs the tile still in its list. Example:
                                                        // tiles [A,B,C], slots [s0,s1,s2], user move [B]:
                                                        // index 1 goes, leaving [A,C] and [s0,s2].
                                                        move.getSlots().remove(listt.indexOf(listt1.get(j)));
                                                        listt.remove(listt1.get(j));
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        // The user move already covers this frame move, so it is
                                        // removed and skipped rather than undone a second time.
                                        if (checkTile) {
                                            moveHistory.remove(move);
                                            break pruneMove;
                                        }
                                    } else if (tile.getKind() == Meld.MoveKind.FRAMECARD) {
                                        ArrayList listt1 = tile.getFrameTiles();
                                        if (listt1 != null) {
                                            Boolean checkTile = false;
                                            // An offset equal to m is this move's own entry and is
                                            // not compared with itself.
                                            if (listt1.size() == listt.size() && m1 != m) {
                                                for (int j = 0; j < listt1.size(); j++) {
                                                    // Frames are compared by object identity, pair by
                                                    // pair in list order.
                                                    if (((Tile) listt1.get(j)).getTilesFrame() != ((Tile) listt.get(j)).getTilesFrame()) {
                                                        checkTile = false;
                                                        Log.d("Playing", "unduAllProcessing1: " + "diff tile" + move.getKind() + " " + tile.getKind());
                                                        break;
                                                    } else {
                                                        checkTile = true;
                                                        Log.d("Playing", "unduAllProcessing1: " + "same tile" + move.getKind() + " " + tile.getKind());
                                                    }
                                                }
                                                if (checkTile) {
                                                    moveHistory.remove(move);
                                                    break pruneMove;
                                                }
                                            }
                                        }
                                    }
                                }
                                // No other entry covered this move, so it is undone below.
                                break checkFrameMove;
                            }

                            // Single-tile frame move: its tile is looked for in every other entry.
                            Tile tile = (Tile) move.getTile();
                            int checkTile = 0;
                            for (int m1 = 1; m1 <= moveHistory.size(); m1++) {
                                Meld tile1 = (Meld) moveHistory.get(moveHistory.size() - m1);
                                if (tile1.getKind() == Meld.MoveKind.USERCARD) {
                                    ArrayList listt = tile1.getTiles();
                                    for (int j = 0; j < listt.size(); j++) {
                                        Tile listt1 = (Tile) listt.get(j);
                                        // Tiles are compared by identity here, not with
                                        // isSameTile.
                                        if (tile == listt1) {
                                            moveHistory.remove(move);
                                            Log.d("Playing", "unduAllProcessing2: " + "same tile" + move.getKind() + " " + tile1.getKind());
                                            break pruneMove;
                                        } else {
                                            Log.d("Playing", "unduAllProcessing2: " + "diff tile" + move.getKind() + " " + tile1.getKind());
                                        }
                                    }
                                } else {
                                    // Any entry that is not a user move is compared by its single
                                    // tile. The own offset m is excluded.
                                    if (m1 != m) {
                                        if (tile == tile1.getTile()) {
                                            // This removes by the current move's distance from the
                                            // end (m), not by m1. It can happen more than once in
                                            // this scan, and each hit is counted in checkTile.
                                            moveHistory.remove(moveHistory.size() - m);
                                            Log.d("Playing", "unduAllProcessing3: " + "same tile" + move.getKind() + " " + tile1.getKind());
                                            // After the removal, m1 is stepped back one so the
                                            // next pass keeps the same distance from the end of
                                            // the now shorter list.
                                            m1 = m1 - 1;
                                            checkTile = checkTile + 1;

                                        } else {
                                            Log.d("Playing", "unduAllProcessing3: " + "diff tile" + move.getKind() + " " + tile1.getKind());
                                        }
                                    }
                                }
                            }
                            // No entry shared the tile, so the move is undone below. Otherwise
                            // control falls through to the skip.
                            if (checkTile <= 0) {
                                break checkFrameMove;
                            }
                        }
                        // Removing an entry shortens the list by one, so m is stepped back to keep
                        // the same distance from the end. When one entry was removed, the next
                        // pass lands on the next older entry. With 5 entries and m = 2, index 3 is
                        // removed and the next pass reads index 2 of the 4 left.
                        m = m - 1;
                        continue;
                    }
                }

                Button meld = (Button) findViewById(ResourceIds.meldButton);
                // User moves put each tile back as a base tile on a frame and add it to seat 0's
                // hand. The route taken depends on the group flag, canDropAll and findOpenSlot.
                if (move.getKind() == Meld.MoveKind.USERCARD) {

                    ArrayList slots = move.getTiles();

                    for (int i = 0; i < ((PlayerSeat) players.get(0)).getHand().size(); i++) {

                        Log.d("Playing", "unduAllProcessing: 1" + allTiles.get(i));
                    }
                    boolean setDown = false;
                    // Group moves try the single recorded target first, with the slot search as
                    // fallback.
                    if (move.isGroupMove()) {
                        for (int j = 0; j < slots.size(); j++) {
                            // Every tile of a group move is aimed at the same target frame.
                            TileFrame mSLotView = move.getTargetSlot();
                            Log.d("Playing", "onTouch: " + mSLotView.getX() + " " + mSLotView.getY());


                            Tile tile_sel = (Tile) slots.get(j);

                            // The old frame is cleared only if it still holds this same tile. A
                            // frame that now holds another tile is left alone.
                            if (tile_sel != null) {
                                if (tile_sel.getTilesFrame() != null) {
                                    if (tile_sel.getTilesFrame().getTile() != null) {
                                        if (tile_sel.getTilesFrame().getTile().isSameTile(tile_sel)) {
                                            tile_sel.getTilesFrame().place(null, 0);
                                        }
                                    }
                                }
                            }
                            // locationBuffer receives the target's top-left corner in window
                            // coordinates, and that point picks the receiving frame.
                            mSLotView.getLocationInWindow(locationBuffer);
                            for (int i = 0; i < allTiles.size(); i++) {


                                // getRectPoint has to use the same window coordinates as
                                // getLocationInWindow for this test to line up.
                                Rect rect = new Rect(((TileFrame) allTiles.get(i)).getRectPoint());
                                // Rect.contains includes the left and top edges but not the right
                                // and bottom. The first frame in allTiles order that contains the
                                // point wins.
                                if (rect.contains(locationBuffer[0], locationBuffer[1])) {
                                    // Emptiness is checked on the target frame, while the tile is
                                    // handed to the frame found by position in allTiles.
                                    if (mSLotView.getTileBase() == null && mSLotView.getTile() == null) {
                                        // The same buffer array is passed to the animation and
                                        // overwritten by the next lookup.
                                        animateTileToPosition(tile_sel, locationBuffer);

                                        ((TileFrame) allTiles.get(i)).setBaseTile((Tile) slots.get(j));
                                        ((PlayerSeat) players.get(0)).getHand().add((Tile) slots.get(j));
                                        // From here the tile counts in seat 0's hand, whose size
                                        // ends up in the score view, and no longer in handTiles.
                                        handTiles.remove(slots.get(j));

                                        // Restored tiles are given tileTouchListener2 as their
                                        // touch handler.
                                        tile_sel.setOnTouchListener(tileTouchListener2);
                                        Log.d("Playing", "onTouch: " + tile_sel.getX() + " " + tile_sel.getY());
                                        // setDown is never reset for later tiles of this move.
                                        // Once one tile lands, the fallback below is skipped for
                                        // the rest.
                                        setDown = true;
                                        break;
                                    }
                                }
                            }
                            // Fallback: when no frame took the tile, every tile of the move is
                            // re-placed through the slot search below, not only the current one.
                            if (!setDown) {

                                for (int j1 = 0; j1 < slots.size(); j1++) {

                                    ArrayList groupTile1 = new ArrayList();
                                    tile_sel = (Tile) slots.get(j1);


                                    // Unlike the targeted path, the frame is vacated without
                                    // checking what it holds, so getTilesFrame must not be null
                                    // here.
                                    tile_sel.getTilesFrame().place(null, 0);


                                    TileFrame mSLotView1 = null;
                                    for (int s = 0; s < bottomRowSlots.size(); s++) {
                                        Tile tile_sel1 = ((TileFrame) bottomRowSlots.get(s)).getTileBase();

                                        if (tile_sel1 != null) {
                                            groupTile1.add(tile_sel1);
                                        } else {

                                            // An empty slot after fewer than two tiles becomes the
                                            // candidate. Meeting a second such slot while one is
                                            // held stops the scan and keeps the earlier one, so
                                            // the group to the candidate's right was also short or
                                            // no meld.
                                            if (groupTile1.size() < 2) {
                                                if (mSLotView1 != null) {

                                                    groupTile1.clear();
                                                    break;
                                                }

                                                mSLotView1 = (TileFrame) bottomRowSlots.get(s);
                                                Log.d("Playing", "AnimationOfTileFromDeck:1" + s);
                                                groupTile1.clear();
                                            } else {
                                                if (groupTile1.size() < 3) {
                                                    Collections.reverse(groupTile1);
                                                    // A pair is checked with isRun and isSet after
                                                    // reversing it, so they see it right to left. The
                                                    // reversal does not outlast this step, since the
                                                    // list is cleared right after.
                                                    if (!isRun(groupTile1) && !isSet(groupTile1)) {
                                                        if (mSLotView1 != null) {

                                                            groupTile1.clear();
                                                            break;
                                                        }
                                                        mSLotView1 = (TileFrame) bottomRowSlots.get(s);
                                                        Log.d("Playing", "AnimationOfTileFromDeck:2" + s);
                                                        groupTile1.clear();
                                                    } else {
                                                        // The group just passed is a valid meld lying right
                                                        // of the pending candidate, so that candidate is
                                                        // dropped. A tile placed there would sit directly
                                                        // against the meld.
                                                        if (mSLotView1 != null) {
                                                            mSLotView1 = null;
                                                        }
                                                        groupTile1.clear();
                                                    }
                                                } else {

                                                    // Three or more tiles count as a meld if any of the
                                                    // four Tile checks accepts them. There is no
                                                    // reversal here, unlike the pair case.
                                                    if (!Tile.isPureRun(groupTile1) && !Tile.isRunWithJoker(groupTile1) && !Tile.isSameRankSet(groupTile1) && !Tile.isSetWithJoker(groupTile1)) {
                                                        if (mSLotView1 != null) {

                                                            groupTile1.clear();
                                                            break;
                                                        }

                                                        mSLotView1 = (TileFrame) bottomRowSlots.get(s);
                                                        Log.d("Playing", "AnimationOfTileFromDeck:3" + s);
                                                        groupTile1.clear();
                                                    } else {
                                                        if (mSLotView1 != null) {
                                                            mSLotView1 = null;
                                                        }
                                                        groupTile1.clear();
                                                    }


                                                }
                                            }
                                        }
                                        // The last slot closes the row. A trailing group has no
                                        // empty slot after it, so it is judged here by the same
                                        // size and meld rules.
                                        if (s == bottomRowSlots.size() - 1) {
                                            if (groupTile1.size() < 2) {
                                                if (mSLotView1 != null) {

                                                    groupTile1.clear();
                                                    break;
                                                }

                                            } else {
                                                if (groupTile1.size() < 3) {
                                                    Collections.reverse(groupTile1);
                                                    if (!isRun(groupTile1) && !isSet(groupTile1)) {
                                                        if (mSLotView1 != null) {

                                                            groupTile1.clear();
                                                            break;
                                                        }

                                                    } else {
                                                        if (mSLotView1 != null) {
                                                            mSLotView1 = null;
                                                        }
                                                        groupTile1.clear();
                                                    }
                                                } else {

                                                    if (!Tile.isPureRun(groupTile1) && !Tile.isRunWithJoker(groupTile1) && !Tile.isSameRankSet(groupTile1) && !Tile.isSetWithJoker(groupTile1)) {
                                                        if (mSLotView1 != null) {

                                                            groupTile1.clear();
                                                            break;
                                                        }


                                                    } else {
                                                        if (mSLotView1 != null) {
                                                            mSLotView1 = null;
                                                        }
                                                        groupTile1.clear();
                                                    }


                                                }
                                            }
                                        }
                                    }


                                    groupTile1.clear();

                                    if (mSLotView1 == null) {
                                        TileFrame mSLotView2 = null;
                                        // Same first-pass rules applied to discardSlots. Here the
                                        // empty-slot case is tested first and occupied slots are
                                        // collected in the else branch.
                                        for (int s = 0; s < discardSlots.size(); s++) {
                                            Tile tile_sel1 = ((TileFrame) discardSlots.get(s)).getTileBase();

                                            if (tile_sel1 == null) {
                                                if (groupTile1.size() < 2) {
                                                    if (mSLotView2 != null) {

                                                        groupTile1.clear();
                                                        break;
                                                    }

                                                    mSLotView2 = (TileFrame) discardSlots.get(s);
                                                    Log.d("Playing", "AnimationOfTileFromDeck:1" + s);
                                                    groupTile1.clear();
                                                } else {
                                                    if (groupTile1.size() < 3) {
                                                        Collections.reverse(groupTile1);
                                                        if (!isRun(groupTile1) && !isSet(groupTile1)) {
                                                            if (mSLotView2 != null) {

                                                                groupTile1.clear();
                                                                break;
                                                            }
                                                            mSLotView2 = (TileFrame) discardSlots.get(s);
                                                            Log.d("Playing", "AnimationOfTileFromDeck:2" + s);
                                                            groupTile1.clear();
                                                        } else {
                                                            if (mSLotView2 != null) {
                                                                mSLotView2 = null;
                                                            }
                                                            groupTile1.clear();
                                                        }
                                                    } else {
                                                        // In this scan, groups of three or more are also
                                                        // reversed before the meld checks.
                                                        Collections.reverse(groupTile1);
                                                        if (!Tile.isPureRun(groupTile1) && !Tile.isRunWithJoker(groupTile1) && !Tile.isSameRankSet(groupTile1) && !Tile.isSetWithJoker(groupTile1)) {
                                                            if (mSLotView2 != null) {

                                                                groupTile1.clear();
                                                                break;
                                                            }
                                                            mSLotView2 = (TileFrame) discardSlots.get(s);
                                                            Log.d("Playing", "AnimationOfTileFromDeck:3" + s);
                                                            groupTile1.clear();
                                                        } else {
                                                            if (mSLotView2 != null) {
                                                                mSLotView2 = null;
                                                            }
                                                            groupTile1.clear();
                                                        }
                                                    }


                                                }
                                            } else {

                                                groupTile1.add(tile_sel1);
                                            }
                                            if (s == discardSlots.size() - 1) {
                                                if (groupTile1.size() < 2) {
                                                    if (mSLotView2 != null) {

                                                        groupTile1.clear();
                                                        break;
                                                    }

                                                } else {
                                                    if (groupTile1.size() < 3) {
                                                        Collections.reverse(groupTile1);
                                                        if (!isRun(groupTile1) && !isSet(groupTile1)) {
                                                            if (mSLotView2 != null) {

                                                                groupTile1.clear();
                                                                break;
                                                            }

                                                        } else {
                                                            if (mSLotView2 != null) {
                                                                mSLotView2 = null;
                                                            }
                                                            groupTile1.clear();
                                                        }
                                                    } else {

                                                        if (!Tile.isPureRun(groupTile1) && !Tile.isRunWithJoker(groupTile1) && !Tile.isSameRankSet(groupTile1) && !Tile.isSetWithJoker(groupTile1)) {
                                                            if (mSLotView2 != null) {

                                                                groupTile1.clear();
                                                                break;
                                                            }


                                                        } else {
                                                            if (mSLotView2 != null) {
                                                                mSLotView2 = null;
                                                            }
                                                            groupTile1.clear();
                                                        }


                                                    }
                                                }
                                            }
                                        }


                                        groupTile1.clear();
                                        // A candidate from discardSlots is used only when the
                                        // bottom row gave none.
                                        if (mSLotView2 != null) {
                                            mSLotView1 = mSLotView2;
                                        }
                                    }

                                    groupTile1.clear();
                                    if (mSLotView1 == null) {
                                        TileFrame mSLotView2 = null;


                                        // Third pass, looser rules. Any non-empty group that is
                                        // not a meld, whatever its size, lets the empty slot after
                                        // it be a candidate. An empty last slot is taken outright.
                                        for (int s = 0; s < bottomRowSlots.size(); s++) {
                                            Tile tile_sel1 = ((TileFrame) bottomRowSlots.get(s)).getTileBase();

                                            if (tile_sel1 != null) {
                                                groupTile1.add(tile_sel1);
                                            } else {
                                                if (groupTile1.size() > 0) {

                                                    if (!Tile.isPureRun(groupTile1) && !Tile.isRunWithJoker(groupTile1) && !Tile.isSameRankSet(groupTile1) && !Tile.isSetWithJoker(groupTile1)) {
                                                        if (mSLotView2 != null) {

                                                            groupTile1.clear();
                                                            // A second invalid group with a candidate pending
                                                            // settles on the pending slot.
                                                            mSLotView1 = mSLotView2;
                                                            break;
                                                        }

                                                        // An invalid group ending just before the last slot
                                                        // makes that last slot the choice at once.
                                                        if (s == bottomRowSlots.size() - 1) {
                                                            mSLotView1 = (TileFrame) bottomRowSlots.get(s);
                                                        }

                                                        mSLotView2 = (TileFrame) bottomRowSlots.get(s);
                                                        Log.d("Playing", "AnimationOfTileFromDeck:6" + s);
                                                        groupTile1.clear();
                                                    } else {
                                                        if (mSLotView2 != null) {
                                                            mSLotView2 = null;
                                                        }
                                                        groupTile1.clear();
                                                    }

                                                } else {
                                                    // An empty last slot with no group before it is
                                                    // taken directly.
                                                    if (s == bottomRowSlots.size() - 1) {
                                                        mSLotView1 = (TileFrame) bottomRowSlots.get(s);
                                                        Log.d("Playing", "AnimationOfTileFromDeck:7" + s);
                                                        groupTile1.clear();
                                                        break;
                                                    }
                                                    // Two empty slots in a row with a candidate pending:
                                                    // this later slot is chosen, not the pending one.
                                                    if (mSLotView2 != null) {

                                                        groupTile1.clear();
                                                        mSLotView1 = (TileFrame) bottomRowSlots.get(s);
                                                        break;
                                                    }


                                                    mSLotView2 = (TileFrame) bottomRowSlots.get(s);
                                                    Log.d("Playing", "AnimationOfTileFromDeck:8" + s);
                                                    groupTile1.clear();
                                                }
                                            }
                                            if (s == bottomRowSlots.size() - 1) {
                                                if (groupTile1.size() > 0) {
                                                    if (groupTile1.size() > 0) {

                                                        if (!Tile.isPureRun(groupTile1) && !Tile.isRunWithJoker(groupTile1) && !Tile.isSameRankSet(groupTile1) && !Tile.isSetWithJoker(groupTile1)) {
                                                            if (mSLotView2 != null) {

                                                                groupTile1.clear();
                                                                mSLotView1 = mSLotView2;


                                                                break;
                                                            }


                                                        } else {
                                                            if (mSLotView2 != null) {
                                                                mSLotView2 = null;
                                                            }
                                                            groupTile1.clear();
                                                        }

                                                    }
                                                }
                                            }
                                        }


                                        groupTile1.clear();
                                        if (mSLotView1 == null) {
                                            // The looser pass is repeated on discardSlots. Its
                                            // result is carried in mSLotView2 and copied to
                                            // mSLotView1 below.
                                            TileFrame mSLotView3 = null;
                                            for (int s = 0; s < discardSlots.size(); s++) {
                                                Tile tile_sel1 = ((TileFrame) discardSlots.get(s)).getTileBase();

                                                if (tile_sel1 != null) {
                                                    groupTile1.add(tile_sel1);
                                                } else {
                                                    if (groupTile1.size() > 0) {

                                                        if (!Tile.isPureRun(groupTile1) && !Tile.isRunWithJoker(groupTile1) && !Tile.isSameRankSet(groupTile1) && !Tile.isSetWithJoker(groupTile1)) {
                                                            if (mSLotView3 != null) {

                                                                groupTile1.clear();
                                                                mSLotView2 = mSLotView3;
                                                                break;
                                                            }
                                                            if (s == discardSlots.size() - 1) {
                                                                mSLotView2 = (TileFrame) discardSlots.get(s);
                                                            }

                                                            mSLotView3 = (TileFrame) discardSlots.get(s);
                                                            Log.d("Playing", "AnimationOfTileFromDeck:6" + s);
                                                            groupTile1.clear();
                                                        } else {
                                                            if (mSLotView3 != null) {
                                                                mSLotView3 = null;
                                                            }
                                                            groupTile1.clear();
                                                        }

                                                    } else {
                                                        if (s == discardSlots.size() - 1) {
                                                            mSLotView2 = (TileFrame) discardSlots.get(s);
                                                            Log.d("Playing", "AnimationOfTileFromDeck:7" + s);
                                                            groupTile1.clear();
                                                            break;
                                                        }
                                                        if (mSLotView3 != null) {

                                                            groupTile1.clear();
                                                            mSLotView2 = (TileFrame) discardSlots.get(s);
                                                            break;
                                                        }


                                                        mSLotView3 = (TileFrame) discardSlots.get(s);
                                                        Log.d("Playing", "AnimationOfTileFromDeck:8" + s);
                                                        groupTile1.clear();
                                                    }
                                                }
                                                if (s == discardSlots.size() - 1) {
                                                    if (groupTile1.size() > 0) {
                                                        if (groupTile1.size() > 0) {

                                                            if (!Tile.isPureRun(groupTile1) && !Tile.isRunWithJoker(groupTile1) && !Tile.isSameRankSet(groupTile1) && !Tile.isSetWithJoker(groupTile1)) {
                                                                if (mSLotView3 != null) {

                                                                    groupTile1.clear();
                                                                    mSLotView2 = mSLotView3;


                                                                    break;
                                                                }


                                                            } else {
                                                                if (mSLotView3 != null) {
                                                                    mSLotView3 = null;
                                                                }
                                                                groupTile1.clear();
                                                            }

                                                        }
                                                    }
                                                }
                                            }
                                            if (mSLotView2 != null) {
                                                mSLotView1 = mSLotView2;
                                            }
                                            groupTile1.clear();
                                        }
                                    }
                                    groupTile1.clear();
                                    if (mSLotView1 == null) {
                                        // The first fully empty frame is only logged. mSLotView1
                                        // stays null, so the tile is put on no frame, though its
                                        // floating view is still removed below.
                                        for (int i = 0; i < allTiles.size(); i++) {

                                            if (((TileFrame) allTiles.get(i)).getTileBase() == null && ((TileFrame) allTiles.get(i)).getTile() == null) {
                                                TileFrame emptySlot = (TileFrame) allTiles.get(i);
                                                Log.d("Playing", "onTouch: " + emptySlot.getX() + " " + emptySlot.getY());
                                                break;
                                            }
                                        }


                                    }

                                    // Only a found candidate receives the tile: it animates there,
                                    // becomes the frame's base tile and joins seat 0's hand.
                                    if (mSLotView1 != null) {


                                        mSLotView1.getLocationInWindow(locationBuffer);

                                        animateTileToPosition(tile_sel, locationBuffer);


                                        mSLotView1.setBaseTile((Tile) tile_sel);
                                        ((PlayerSeat) players.get(0)).getHand().add((Tile) tile_sel);
                                        handTiles.remove(tile_sel);

                                        tile_sel.setOnTouchListener(tileTouchListener2);
                                        Log.d("Playing", "onTouch: " + tile_sel.getX() + " " + tile_sel.getY());
                                    }


                                    if (tile_sel.getTileViewer() != null) {
                                        tile_sel.getTileViewer().setVisibility(View.GONE);
                                    }

                                    // A NullPointerException from the removal is printed and
                                    // swallowed, so the remaining tiles are still handled.
                                    try {
                                        tableLayout.removeView(tile_sel.getTileViewer());
                                    } catch (NullPointerException ex) {
                                        ex.printStackTrace();
                                    }
                                    // Clearing the reference makes the viewer null checks skip
                                    // this tile on any later pass.
                                    tile_sel.setTileViewer(null);


                                }
                            }
                            // tile_sel may have been reassigned by the fallback loop. This then
                            // acts on the last tile that loop handled; otherwise it acts on the
                            // current group tile.
                            if (tile_sel.getTileViewer() != null) {
                                tile_sel.getTileViewer().setVisibility(View.GONE);
                            }

                            try {
                                tableLayout.removeView(tile_sel.getTileViewer());
                            } catch (NullPointerException ex) {
                                ex.printStackTrace();
                            }
                            tile_sel.setTileViewer(null);


                        }
                    } else {

                        // When canDropAll is false the recorded target slots are not used, and a
                        // free stretch of slots is searched for instead.
                        if (!canDropAll(slots, move)) {
                            // With findOpenSlot true, a stretch must be followed by an empty slot
                            // or the row end. Otherwise any run of empty slots of the right length
                            // will do.
                            if (findOpenSlot(slots.size(), move)) {
                                ArrayList groupTile = new ArrayList();
                                int groupindex = 0;
                                Boolean isgroupReady = false;
                                // Collects slots.size() consecutive empty bottom-row frames into
                                // groupTile, counting them in groupindex.
                                for (int j = 0; j < bottomRowSlots.size(); j++) {
                                    if (((TileFrame) bottomRowSlots.get(j)).getTileBase() == null) {
                                        groupTile.add((TileFrame) (bottomRowSlots.get(j)));
                                        groupindex = groupindex + 1;
                                        if (groupindex == slots.size()) {
                                            if (j == bottomRowSlots.size() - 1) {
                                                isgroupReady = true;
                                                break;
                                            } else if (j != bottomRowSlots.size() - 1) {
                                                // A full stretch counts only if the next slot is
                                                // empty too, so the restored tiles do not touch the
                                                // group to their right.
                                                if (((TileFrame) bottomRowSlots.get(j + 1)).getTileBase() == null) {
                                                    isgroupReady = true;
                                                    break;
                                                } else {
                                                    groupindex = 0;
                                                }
                                            } else {
                                                groupindex = 0;
                                                groupTile.clear();
                                            }

                                        }
                                    } else {
                                        if (j == bottomRowSlots.size() - 1) {
                                            groupindex = 0;
                                            groupTile.clear();
                                        } else if (j != bottomRowSlots.size() - 1) {
                                            // An occupied slot followed by an empty one: that
                                            // empty slot is skipped as a gap, so a stretch never
                                            // starts right after a group. Row [X,_,_,_,_,Y] with 2
                                            // tiles gives slots 2 and 3, leaving 1 and 4 blank. At
                                            // the row start no gap is needed.
                                            if (((TileFrame) bottomRowSlots.get(j + 1)).getTileBase() == null) {
                                                j = j + 1;
                                                groupindex = 0;
                                                groupTile.clear();
                                            } else {
                                                groupindex = 0;
                                                groupTile.clear();
                                            }
                                        } else {
                                            groupindex = 0;
                                            groupTile.clear();
                                        }
                                    }

                                }
                                // Tile j goes to the j-th frame of the stretch, so the restored
                                // order matches the move's tile order.
                                if (isgroupReady) {
                                    for (int j = 0; j < slots.size(); j++) {
                                        TileFrame mSLotView = (TileFrame) groupTile.get(j);
                                        Log.d("Playing", "onTouch: " + mSLotView.getX() + " " + mSLotView.getY());
                                        Tile tile_sel = (Tile) slots.get(j);

                                        // The tile's current frame is emptied before it is placed,
                                        // so getTilesFrame must not be null here.
                                        tile_sel.getTilesFrame().place(null, 0);


                                        mSLotView.getLocationInWindow(locationBuffer);

                                        for (int i = 0; i < allTiles.size(); i++) {


                                            Rect rect = new Rect(((TileFrame) allTiles.get(i)).getRectPoint());
                                            if (rect.contains(locationBuffer[0], locationBuffer[1])) {
                                                if (mSLotView.getTileBase() == null && mSLotView.getTile() == null) {
                                                    animateTileToPosition(tile_sel, locationBuffer);

                                                    ((TileFrame) allTiles.get(i)).setBaseTile((Tile) slots.get(j));
                                                    ((PlayerSeat) players.get(0)).getHand().add((Tile) slots.get(j));
                                                    handTiles.remove(slots.get(j));

                                                    tile_sel.setOnTouchListener(tileTouchListener2);
                                                    Log.d("Playing", "onTouch: " + tile_sel.getX() + " " + tile_sel.getY());
                                                    break;
                                                }
                                            }
                                        }


                                        if (tile_sel.getTileViewer() != null) {
                                            tile_sel.getTileViewer().setVisibility(View.GONE);
                                        }

                                        try {
                                            tableLayout.removeView(tile_sel.getTileViewer());
                                        } catch (NullPointerException ex) {
                                            ex.printStackTrace();
                                        }
                                        tile_sel.setTileViewer(null);


                                    }


                                } else {
                                    {
                                        // Same search on discardSlots when the bottom row had no
                                        // stretch. isgroupReady is still false at this point.
                                        groupTile.clear();
                                        groupindex = 0;
                                        for (int i = 0; i < discardSlots.size(); i++) {
                                            if (((TileFrame) discardSlots.get(i)).getTileBase() == null) {
                                                groupTile.add((TileFrame) (discardSlots.get(i)));
                                                groupindex = groupindex + 1;
                                                if (groupindex == slots.size()) {
                                                    if (i == discardSlots.size() - 1) {
                                                        isgroupReady = true;
                                                        break;
                                                    } else if (i != discardSlots.size() - 1) {
                                                        if (((TileFrame) discardSlots.get(i + 1)).getTileBase() == null) {
                                                            isgroupReady = true;
                                                            break;
                                                        } else {
                                                            groupindex = 0;
                                                        }
                                                    } else {
                                                        groupindex = 0;
                                                        groupTile.clear();
                                                    }

                                                }
                                            } else {
                                                if (i == discardSlots.size() - 1) {
                                                    groupindex = 0;
                                                    groupTile.clear();
                                                } else if (i != discardSlots.size() - 1) {
                                                    if (((TileFrame) discardSlots.get(i + 1)).getTileBase() == null) {
                                                        i = i + 1;
                                                        groupindex = 0;
                                                        groupTile.clear();
                                                    } else {
                                                        groupindex = 0;
                                                        groupTile.clear();
                                                    }
                                                } else {
                                                    groupindex = 0;
                                                    groupTile.clear();
                                                }
                                            }

                                        }
                                        if (isgroupReady) {
                                            for (int j = 0; j < slots.size(); j++) {
                                                TileFrame mSLotView = (TileFrame) groupTile.get(j);
                                                Log.d("Playing", "onTouch: " + mSLotView.getX() + " " + mSLotView.getY());
                                                Tile tile_sel = (Tile) slots.get(j);

                                                tile_sel.getTilesFrame().place(null, 0);

                                                mSLotView.getLocationInWindow(locationBuffer);

                                                for (int i = 0; i < allTiles.size(); i++) {


                                                    Rect rect = new Rect(((TileFrame) allTiles.get(i)).getRectPoint());
                                                    if (rect.contains(locationBuffer[0], locationBuffer[1])) {
                                                        if (mSLotView.getTileBase() == null && mSLotView.getTile() == null) {
                                                            animateTileToPosition(tile_sel, locationBuffer);

                                                            ((TileFrame) allTiles.get(i)).setBaseTile((Tile) slots.get(j));
                                                            ((PlayerSeat) players.get(0)).getHand().add((Tile) slots.get(j));
                                                            handTiles.remove(slots.get(j));

                                                            tile_sel.setOnTouchListener(tileTouchListener2);
                                                            Log.d("Playing", "onTouch: " + tile_sel.getX() + " " + tile_sel.getY());
                                                            break;
                                                        }
                                                    }
                                                }


                                                if (tile_sel.getTileViewer() != null) {
                                                    tile_sel.getTileViewer().setVisibility(View.GONE);
                                                }

                                                try {
                                                    tableLayout.removeView(tile_sel.getTileViewer());
                                                } catch (NullPointerException ex) {
                                                    ex.printStackTrace();
                                                }
                                                tile_sel.setTileViewer(null);


                                            }
                                        }
                                    }


                                }

                            } else {

                                // Here a stretch is any slots.size() consecutive empty slots, with
                                // no gap rule. Row [_,X,_,_] with 2 tiles gives slots 2 and 3.
                                ArrayList groupTile = new ArrayList();
                                int groupindex = 0;
                                Boolean isgroupReady = false;
                                for (int j = 0; j < bottomRowSlots.size(); j++) {
                                    if (((TileFrame) bottomRowSlots.get(j)).getTileBase() == null) {
                                        groupindex = groupindex + 1;
                                        groupTile.add((TileFrame) (bottomRowSlots.get(j)));

                                        if (groupindex == slots.size()) {
                                            if (j == bottomRowSlots.size() - 1) {
                                                isgroupReady = true;
                                                break;
                                            } else if (j != bottomRowSlots.size() - 1) {
                                                isgroupReady = true;
                                                break;
                                            }
                                        }
                                    } else {
                                        groupindex = 0;
                                        groupTile.clear();
                                    }
                                }
                                if (isgroupReady) {
                                    for (int j = 0; j < slots.size(); j++) {
                                        TileFrame mSLotView = (TileFrame) groupTile.get(j);
                                        Log.d("Playing", "onTouch: " + mSLotView.getX() + " " + mSLotView.getY());
                                        Tile tile_sel = (Tile) slots.get(j);

                                        tile_sel.getTilesFrame().place(null, 0);

                                        mSLotView.getLocationInWindow(locationBuffer);

                                        for (int i = 0; i < allTiles.size(); i++) {


                                            Rect rect = new Rect(((TileFrame) allTiles.get(i)).getRectPoint());
                                            if (rect.contains(locationBuffer[0], locationBuffer[1])) {
                                                if (mSLotView.getTileBase() == null && mSLotView.getTile() == null) {
                                                    animateTileToPosition(tile_sel, locationBuffer);

                                                    ((TileFrame) allTiles.get(i)).setBaseTile((Tile) slots.get(j));
                                                    ((PlayerSeat) players.get(0)).getHand().add((Tile) slots.get(j));
                                                    handTiles.remove(slots.get(j));

                                                    tile_sel.setOnTouchListener(tileTouchListener2);
                                                    Log.d("Playing", "onTouch: " + tile_sel.getX() + " " + tile_sel.getY());
                                                    break;
                                                }
                                            }
                                        }


                                        if (tile_sel.getTileViewer() != null) {
                                            tile_sel.getTileViewer().setVisibility(View.GONE);
                                        }

                                        try {
                                            tableLayout.removeView(tile_sel.getTileViewer());
                                        } catch (NullPointerException ex) {
                                            ex.printStackTrace();
                                        }
                                        tile_sel.setTileViewer(null);


                                    }


                                } else {
                                    // Second row, same plain rule.
                                    groupTile.clear();
                                    groupindex = 0;
                                    for (int i = 0; i < discardSlots.size(); i++) {
                                        if (((TileFrame) discardSlots.get(i)).getTileBase() == null) {
                                            groupindex = groupindex + 1;
                                            groupTile.add((TileFrame) (discardSlots.get(i)));

                                            if (groupindex == slots.size()) {
                                                if (i == discardSlots.size() - 1) {
                                                    isgroupReady = true;
                                                    break;
                                                } else if (i != discardSlots.size() - 1) {
                                                    isgroupReady = true;
                                                    break;
                                                }
                                            }
                                        } else {
                                            groupindex = 0;
                                            groupTile.clear();
                                        }
                                    }
                                    if (isgroupReady) {
                                        for (int j = 0; j < slots.size(); j++) {
                                            TileFrame mSLotView = (TileFrame) groupTile.get(j);
                                            Log.d("Playing", "onTouch: " + mSLotView.getX() + " " + mSLotView.getY());
                                            Tile tile_sel = (Tile) slots.get(j);

                                            tile_sel.getTilesFrame().place(null, 0);

                                            mSLotView.getLocationInWindow(locationBuffer);

                                            for (int i = 0; i < allTiles.size(); i++) {


                                                Rect rect = new Rect(((TileFrame) allTiles.get(i)).getRectPoint());
                                                if (rect.contains(locationBuffer[0], locationBuffer[1])) {
                                                    if (mSLotView.getTileBase() == null && mSLotView.getTile() == null) {
                                                        animateTileToPosition(tile_sel, locationBuffer);

                                                        ((TileFrame) allTiles.get(i)).setBaseTile((Tile) slots.get(j));
                                                        ((PlayerSeat) players.get(0)).getHand().add((Tile) slots.get(j));
                                                        handTiles.remove(slots.get(j));

                                                        tile_sel.setOnTouchListener(tileTouchListener2);
                                                        Log.d("Playing", "onTouch: " + tile_sel.getX() + " " + tile_sel.getY());
                                                        break;
                                                    }
                                                }
                                            }


                                            if (tile_sel.getTileViewer() != null) {
                                                tile_sel.getTileViewer().setVisibility(View.GONE);
                                            }

                                            try {
                                                tableLayout.removeView(tile_sel.getTileViewer());
                                            } catch (NullPointerException ex) {
                                                ex.printStackTrace();
                                            }
                                            tile_sel.setTileViewer(null);


                                        }
                                    }


                                }


                                // Neither row had a long enough stretch, so each tile is placed
                                // one at a time by the slot search.
                                if (!isgroupReady) {
                                    for (int j1 = 0; j1 < slots.size(); j1++) {

                                        ArrayList groupTile1 = new ArrayList();
                                        Tile tile_sel = (Tile) slots.get(j1);


                                        // Emptied without checking what the frame holds, so
                                        // getTilesFrame must not be null here.
                                        tile_sel.getTilesFrame().place(null, 0);


                                        TileFrame mSLotView1 = null;
                                        for (int s = 0; s < bottomRowSlots.size(); s++) {
                                            Tile tile_sel1 = ((TileFrame) bottomRowSlots.get(s)).getTileBase();

                                            if (tile_sel1 != null) {
                                                groupTile1.add(tile_sel1);
                                            } else {

                                                if (groupTile1.size() < 2) {
                                                    if (mSLotView1 != null) {

                                                        groupTile1.clear();
                                                        break;
                                                    }

                                                    mSLotView1 = (TileFrame) bottomRowSlots.get(s);
                                                    Log.d("Playing", "AnimationOfTileFromDeck:1" + s);
                                                    groupTile1.clear();
                                                } else {
                                                    if (groupTile1.size() < 3) {
                                                        Collections.reverse(groupTile1);
                                                        if (!isRun(groupTile1) && !isSet(groupTile1)) {
                                                            if (mSLotView1 != null) {

                                                                groupTile1.clear();
                                                                break;
                                                            }
                                                            mSLotView1 = (TileFrame) bottomRowSlots.get(s);
                                                            Log.d("Playing", "AnimationOfTileFromDeck:2" + s);
                                                            groupTile1.clear();
                                                        } else {
                                                            if (mSLotView1 != null) {
                                                                mSLotView1 = null;
                                                            }
                                                            groupTile1.clear();
                                                        }
                                                    } else {

                                                        if (!Tile.isPureRun(groupTile1) && !Tile.isRunWithJoker(groupTile1) && !Tile.isSameRankSet(groupTile1) && !Tile.isSetWithJoker(groupTile1)) {
                                                            if (mSLotView1 != null) {

                                                                groupTile1.clear();
                                                                break;
                                                            }

                                                            mSLotView1 = (TileFrame) bottomRowSlots.get(s);
                                                            Log.d("Playing", "AnimationOfTileFromDeck:3" + s);
                                                            groupTile1.clear();
                                                        } else {
                                                            if (mSLotView1 != null) {
                                                                mSLotView1 = null;
                                                            }
                                                            groupTile1.clear();
                                                        }


                                                    }
                                                }
                                            }
                                            if (s == bottomRowSlots.size() - 1) {
                                                if (groupTile1.size() < 2) {
                                                    if (mSLotView1 != null) {

                                                        groupTile1.clear();
                                                        break;
                                                    }

                                                } else {
                                                    if (groupTile1.size() < 3) {
                                                        Collections.reverse(groupTile1);
                                                        if (!isRun(groupTile1) && !isSet(groupTile1)) {
                                                            if (mSLotView1 != null) {

                                                                groupTile1.clear();
                                                                break;
                                                            }

                                                        } else {
                                                            if (mSLotView1 != null) {
                                                                mSLotView1 = null;
                                                            }
                                                            groupTile1.clear();
                                                        }
                                                    } else {

                                                        if (!Tile.isPureRun(groupTile1) && !Tile.isRunWithJoker(groupTile1) && !Tile.isSameRankSet(groupTile1) && !Tile.isSetWithJoker(groupTile1)) {
                                                            if (mSLotView1 != null) {

                                                                groupTile1.clear();
                                                                break;
                                                            }


                                                        } else {
                                                            if (mSLotView1 != null) {
                                                                mSLotView1 = null;
                                                            }
                                                            groupTile1.clear();
                                                        }


                                                    }
                                                }
                                            }
                                        }


                                        groupTile1.clear();

                                        if (mSLotView1 == null) {
                                            TileFrame mSLotView2 = null;
                                            for (int s = 0; s < discardSlots.size(); s++) {
                                                Tile tile_sel1 = ((TileFrame) discardSlots.get(s)).getTileBase();

                                                if (tile_sel1 == null) {
                                                    if (groupTile1.size() < 2) {
                                                        if (mSLotView2 != null) {

                                                            groupTile1.clear();
                                                            break;
                                                        }

                                                        mSLotView2 = (TileFrame) discardSlots.get(s);
                                                        Log.d("Playing", "AnimationOfTileFromDeck:1" + s);
                                                        groupTile1.clear();
                                                    } else {
                                                        if (groupTile1.size() < 3) {
                                                            Collections.reverse(groupTile1);
                                                            if (!isRun(groupTile1) && !isSet(groupTile1)) {
                                                                if (mSLotView2 != null) {

                                                                    groupTile1.clear();
                                                                    break;
                                                                }
                                                                mSLotView2 = (TileFrame) discardSlots.get(s);
                                                                Log.d("Playing", "AnimationOfTileFromDeck:2" + s);
                                                                groupTile1.clear();
                                                            } else {
                                                                if (mSLotView2 != null) {
                                                                    mSLotView2 = null;
                                                                }
                                                                groupTile1.clear();
                                                            }
                                                        } else {
                                                            Collections.reverse(groupTile1);
                                                            if (!Tile.isPureRun(groupTile1) && !Tile.isRunWithJoker(groupTile1) && !Tile.isSameRankSet(groupTile1) && !Tile.isSetWithJoker(groupTile1)) {
                                                                if (mSLotView2 != null) {

                                                                    groupTile1.clear();
                                                                    break;
                                                                }
                                                                mSLotView2 = (TileFrame) discardSlots.get(s);
                                                                Log.d("Playing", "AnimationOfTileFromDeck:3" + s);
                                                                groupTile1.clear();
                                                            } else {
                                                                if (mSLotView2 != null) {
                                                                    mSLotView2 = null;
                                                                }
                                                                groupTile1.clear();
                                                            }
                                                        }


                                                    }
                                                } else {

                                                    groupTile1.add(tile_sel1);
                                                }
                                                if (s == discardSlots.size() - 1) {
                                                    if (groupTile1.size() < 2) {
                                                        if (mSLotView2 != null) {

                                                            groupTile1.clear();
                                                            break;
                                                        }

                                                    } else {
                                                        if (groupTile1.size() < 3) {
                                                            Collections.reverse(groupTile1);
                                                            if (!isRun(groupTile1) && !isSet(groupTile1)) {
                                                                if (mSLotView2 != null) {

                                                                    groupTile1.clear();
                                                                    break;
                                                                }

                                                            } else {
                                                                if (mSLotView2 != null) {
                                                                    mSLotView2 = null;
                                                                }
                                                                groupTile1.clear();
                                                            }
                                                        } else {

                                                            if (!Tile.isPureRun(groupTile1) && !Tile.isRunWithJoker(groupTile1) && !Tile.isSameRankSet(groupTile1) && !Tile.isSetWithJoker(groupTile1)) {
                                                                if (mSLotView2 != null) {

                                                                    groupTile1.clear();
                                                                    break;
                                                                }


                                                            } else {
                                                                if (mSLotView2 != null) {
                                                                    mSLotView2 = null;
                                                                }
                                                                groupTile1.clear();
                                                            }


                                                        }
                                                    }
                                                }
                                            }


                                            // The second-row candidate is used only when the
                                            // bottom row gave none.
                                            groupTile1.clear();
                                            if (mSLotView2 != null) {
                                                mSLotView1 = mSLotView2;
                                            }
                                        }

                                        groupTile1.clear();
                                        // Looser third and fourth passes, the same as in the
                                        // group-move fallback.
                                        if (mSLotView1 == null) {
                                            TileFrame mSLotView2 = null;


                                            for (int s = 0; s < bottomRowSlots.size(); s++) {
                                                Tile tile_sel1 = ((TileFrame) bottomRowSlots.get(s)).getTileBase();

                                                if (tile_sel1 != null) {
                                                    groupTile1.add(tile_sel1);
                                                } else {
                                                    if (groupTile1.size() > 0) {

                                                        if (!Tile.isPureRun(groupTile1) && !Tile.isRunWithJoker(groupTile1) && !Tile.isSameRankSet(groupTile1) && !Tile.isSetWithJoker(groupTile1)) {
                                                            if (mSLotView2 != null) {

                                                                groupTile1.clear();
                                                                mSLotView1 = mSLotView2;
                                                                break;
                                                            }

                                                            if (s == bottomRowSlots.size() - 1) {
                                                                mSLotView1 = (TileFrame) bottomRowSlots.get(s);
                                                            }

                                                            mSLotView2 = (TileFrame) bottomRowSlots.get(s);
                                                            Log.d("Playing", "AnimationOfTileFromDeck:6" + s);
                                                            groupTile1.clear();
                                                        } else {
                                                            if (mSLotView2 != null) {
                                                                mSLotView2 = null;
                                                            }
                                                            groupTile1.clear();
                                                        }

                                                    } else {
                                                        if (s == bottomRowSlots.size() - 1) {
                                                            mSLotView1 = (TileFrame) bottomRowSlots.get(s);
                                                            Log.d("Playing", "AnimationOfTileFromDeck:7" + s);
                                                            groupTile1.clear();
                                                            break;
                                                        }
                                                        if (mSLotView2 != null) {

                                                            groupTile1.clear();
                                                            mSLotView1 = (TileFrame) bottomRowSlots.get(s);
                                                            break;
                                                        }


                                                        mSLotView2 = (TileFrame) bottomRowSlots.get(s);
                                                        Log.d("Playing", "AnimationOfTileFromDeck:8" + s);
                                                        groupTile1.clear();
                                                    }
                                                }
                                                if (s == bottomRowSlots.size() - 1) {
                                                    if (groupTile1.size() > 0) {
                                                        if (groupTile1.size() > 0) {

                                                            if (!Tile.isPureRun(groupTile1) && !Tile.isRunWithJoker(groupTile1) && !Tile.isSameRankSet(groupTile1) && !Tile.isSetWithJoker(groupTile1)) {
                                                                if (mSLotView2 != null) {

                                                                    groupTile1.clear();
                                                                    mSLotView1 = mSLotView2;


                                                                    break;
                                                                }


                                                            } else {
                                                                if (mSLotView2 != null) {
                                                                    mSLotView2 = null;
                                                                }
                                                                groupTile1.clear();
                                                            }

                                                        }
                                                    }
                                                }
                                            }


                                            groupTile1.clear();
                                            if (mSLotView1 == null) {
                                                TileFrame mSLotView3 = null;
                                                for (int s = 0; s < discardSlots.size(); s++) {
                                                    Tile tile_sel1 = ((TileFrame) discardSlots.get(s)).getTileBase();

                                                    if (tile_sel1 != null) {
                                                        groupTile1.add(tile_sel1);
                                                    } else {
                                                        if (groupTile1.size() > 0) {

                                                            if (!Tile.isPureRun(groupTile1) && !Tile.isRunWithJoker(groupTile1) && !Tile.isSameRankSet(groupTile1) && !Tile.isSetWithJoker(groupTile1)) {
                                                                if (mSLotView3 != null) {

                                                                    groupTile1.clear();
                                                                    mSLotView2 = mSLotView3;
                                                                    break;
                                                                }
                                                                if (s == discardSlots.size() - 1) {
                                                                    mSLotView2 = (TileFrame) discardSlots.get(s);
                                                                }

                                                                mSLotView3 = (TileFrame) discardSlots.get(s);
                                                                Log.d("Playing", "AnimationOfTileFromDeck:6" + s);
                                                                groupTile1.clear();
                                                            } else {
                                                                if (mSLotView3 != null) {
                                                                    mSLotView3 = null;
                                                                }
                                                                groupTile1.clear();
                                                            }

                                                        } else {
                                                            if (s == discardSlots.size() - 1) {
                                                                mSLotView2 = (TileFrame) discardSlots.get(s);
                                                                Log.d("Playing", "AnimationOfTileFromDeck:7" + s);
                                                                groupTile1.clear();
                                                                break;
                                                            }
                                                            if (mSLotView3 != null) {

                                                                groupTile1.clear();
                                                                mSLotView2 = (TileFrame) discardSlots.get(s);
                                                                break;
                                                            }


                                                            mSLotView3 = (TileFrame) discardSlots.get(s);
                                                            Log.d("Playing", "AnimationOfTileFromDeck:8" + s);
                                                            groupTile1.clear();
                                                        }
                                                    }
                                                    if (s == discardSlots.size() - 1) {
                                                        if (groupTile1.size() > 0) {
                                                            if (groupTile1.size() > 0) {

                                                                if (!Tile.isPureRun(groupTile1) && !Tile.isRunWithJoker(groupTile1) && !Tile.isSameRankSet(groupTile1) && !Tile.isSetWithJoker(groupTile1)) {
                                                                    if (mSLotView3 != null) {

                                                                        groupTile1.clear();
                                                                        mSLotView2 = mSLotView3;


                                                                        break;
                                                                    }


                                                                } else {
                                                                    if (mSLotView3 != null) {
                                                                        mSLotView3 = null;
                                                                    }
                                                                    groupTile1.clear();
                                                                }

                                                            }
                                                        }
                                                    }
                                                }
                                                if (mSLotView2 != null) {
                                                    mSLotView1 = mSLotView2;
                                                }
                                                groupTile1.clear();
                                            }
                                        }
                                        groupTile1.clear();
                                        // As above, an empty frame found here is only logged and
                                        // the tile gets no frame.
                                        if (mSLotView1 == null) {
                                            for (int i = 0; i < allTiles.size(); i++) {

                                                if (((TileFrame) allTiles.get(i)).getTileBase() == null && ((TileFrame) allTiles.get(i)).getTile() == null) {
                                                    TileFrame emptySlot = (TileFrame) allTiles.get(i);
                                                    Log.d("Playing", "onTouch: " + emptySlot.getX() + " " + emptySlot.getY());
                                                    break;
                                                }
                                            }


                                        }

                                        if (mSLotView1 != null) {


                                            mSLotView1.getLocationInWindow(locationBuffer);

                                            animateTileToPosition(tile_sel, locationBuffer);


                                            mSLotView1.setBaseTile((Tile) tile_sel);
                                            ((PlayerSeat) players.get(0)).getHand().add((Tile) tile_sel);
                                            handTiles.remove(tile_sel);

                                            tile_sel.setOnTouchListener(tileTouchListener2);
                                            Log.d("Playing", "onTouch: " + tile_sel.getX() + " " + tile_sel.getY());
                                        }


                                        if (tile_sel.getTileViewer() != null) {
                                            tile_sel.getTileViewer().setVisibility(View.GONE);
                                        }

                                        try {
                                            tableLayout.removeView(tile_sel.getTileViewer());
                                        } catch (NullPointerException ex) {
                                            ex.printStackTrace();
                                        }
                                        tile_sel.setTileViewer(null);


                                    }
                                }


                            }

                        } else {
                            // canDropAll is true: tile j returns to target slot j, so
                            // getTargetSlots must have at least as many entries as the tile list.
                            for (int j = 0; j < slots.size(); j++) {
                                TileFrame mSLotView = (TileFrame) move.getTargetSlots().get(j);
                                Log.d("Playing", "onTouch: " + mSLotView.getX() + " " + mSLotView.getY());

                                Tile tile_sel = (Tile) slots.get(j);
                                // The old frame is cleared only when it still holds this same
                                // tile.
                                if (tile_sel != null) {
                                    if (tile_sel.getTilesFrame() != null) {
                                        if (tile_sel.getTilesFrame().getTile() != null) {
                                            if (tile_sel.getTilesFrame().getTile().isSameTile(tile_sel)) {
                                                tile_sel.getTilesFrame().place(null, 0);
                                            }
                                        }
                                    }
                                }

                                mSLotView.getLocationInWindow(locationBuffer);


                                for (int i = 0; i < allTiles.size(); i++) {


                                    Rect rect = new Rect(((TileFrame) allTiles.get(i)).getRectPoint());
                                    if (rect.contains(locationBuffer[0], locationBuffer[1])) {
                                        if (mSLotView.getTileBase() == null && mSLotView.getTile() == null) {
                                            animateTileToPosition(tile_sel, locationBuffer);

                                            ((TileFrame) allTiles.get(i)).setBaseTile((Tile) slots.get(j));
                                            ((PlayerSeat) players.get(0)).getHand().add((Tile) slots.get(j));
                                            handTiles.remove(slots.get(j));

                                            tile_sel.setOnTouchListener(tileTouchListener2);
                                            Log.d("Playing", "onTouch: " + tile_sel.getX() + " " + tile_sel.getY());
                                            break;
                                        }
                                    }
                                }


                                if (tile_sel.getTileViewer() != null) {
                                    tile_sel.getTileViewer().setVisibility(View.GONE);
                                }

                                try {
                                    tableLayout.removeView(tile_sel.getTileViewer());
                                } catch (NullPointerException ex) {
                                    ex.printStackTrace();
                                }
                                tile_sel.setTileViewer(null);


                            }
                        }
                    }
                    // m equals the size only for the oldest entry, at index 0. The history is
                    // emptied only after that entry is undone, which also ends the loop.
                    if (m == moveHistory.size()) {
                        moveHistory.clear();
                    }

                    // With the history empty, declaring is allowed only while discardPile is
                    // empty, and the meld button image follows that.
                    if (moveHistory.size() <= 0) {
                        if (discardPile.size() > 0) {
                            canDeclare = false;
                            meld.setBackground(getResources().getDrawable(DrawableIds.meldButtonDisabled));
                        } else {
                            canDeclare = true;
                            meld.setBackground(getResources().getDrawable(DrawableIds.meldButtonEnabled));
                        }

                    }

                    // Old groups are dropped so calculateUserOrderScore starts from the current
                    // rows.
                    meldGroups.clear();

                    calculateUserOrderScore();

                } else {
                    if (move.getKind() == Meld.MoveKind.FRAMECARD) {

                        // Frame move with several tiles: tile j goes back to slot j, so the two
                        // lists must stay aligned.
                        if (move.getSlots() != null) {
                            Log.d("Playing", "unduAllProcessing: " + move);
                            ArrayList tiles = move.getFrameTiles();
                            ArrayList slots = move.getSlots();
                            for (int j = 0; j < tiles.size(); j++) {
                                TileFrame mSLotView = (TileFrame) slots.get(j);
                                // The location is read before the tile leaves its current frame.
                                // The buffer is overwritten for each tile.
                                mSLotView.getLocationInWindow(locationBuffer);
                                ((Tile) tiles.get(j)).getTilesFrame().place(null, 0);
                                ((TileFrame) slots.get(j)).setTile((Tile) tiles.get(j));
                                // Only tiles listed in seat 0's played tiles lose their floating
                                // view; the others keep it.
                                if (((PlayerSeat) players.get(0)).getPlayedTiles().contains(tiles.get(j))) {
                                    if (((Tile) tiles.get(j)).getTileViewer() != null) {
                                        ((Tile) tiles.get(j)).getTileViewer().setVisibility(View.GONE);
                                        try {
                                            tableLayout.removeView(((Tile) tiles.get(j)).getTileViewer());
                                        } catch (NullPointerException ex) {
                                            ex.printStackTrace();
                                        }
                                        ((Tile) tiles.get(j)).setTileViewer(null);
                                    }
                                }

                                animateTileToFrame((Tile) tiles.get(j), locationBuffer);

                            }
                            // Same rule as for user moves: emptied only after the oldest entry is
                            // undone.
                            if (m == moveHistory.size()) {
                                moveHistory.clear();
                            }
                            if (moveHistory.size() <= 0) {
                                if (discardPile.size() > 0) {
                                    canDeclare = false;
                                    meld.setBackground(getResources().getDrawable(DrawableIds.meldButtonDisabled));
                                } else {
                                    canDeclare = true;
                                    meld.setBackground(getResources().getDrawable(DrawableIds.meldButtonEnabled));
                                }

                            }

                            meldGroups.clear();
                            calculateUserOrderScore();

                        } else {
                            // Frame move of one tile: it goes back to its recorded slot.
                            Tile tile = (Tile) move.getTile();
                            TileFrame mSLotView = (TileFrame) move.getSlot();
                            mSLotView.getLocationInWindow(locationBuffer);

                            // Its current frame is emptied before the recorded slot takes it back,
                            // so getTilesFrame must not be null.
                            tile.getTilesFrame().place(null, 0);

                            mSLotView.setTile((Tile) tile);
                            if (((PlayerSeat) players.get(0)).getPlayedTiles().contains(tile)) {
                                if (tile.getTileViewer() != null) {
                                    tile.getTileViewer().setVisibility(View.GONE);
                                    try {
                                        tableLayout.removeView(tile.getTileViewer());
                                    } catch (NullPointerException ex) {
                                        ex.printStackTrace();
                                    }
                                    tile.setTileViewer(null);
                                }
                            }


                            // The tile animates toward the slot's window position, read before it
                            // left its frame.
                            animateTileToFrame(tile, locationBuffer);

                            if (m == moveHistory.size()) {
                                moveHistory.clear();
                            }
                            if (moveHistory.size() <= 0) {
                                if (discardPile.size() > 0) {
                                    canDeclare = false;
                                    meld.setBackground(getResources().getDrawable(DrawableIds.meldButtonDisabled));
                                } else {
                                    canDeclare = true;
                                    meld.setBackground(getResources().getDrawable(DrawableIds.meldButtonEnabled));
                                }

                            }

                            meldGroups.clear();
                            calculateUserOrderScore();
                        }


                    }
                }


                // Undo buttons are disabled once the history is empty. Nothing in this method
                // enables them again.
                if (moveHistory.size() <= 0) {
                    findViewById(ResourceIds.undoButton).setClickable(false);
                    findViewById(ResourceIds.undoButton).setBackground(getResources().getDrawable(DrawableIds.undoButtonDisabled));
                    findViewById(ResourceIds.undoAllButton).setClickable(false);
                    findViewById(ResourceIds.undoAllButton).setBackground(getResources().getDrawable(DrawableIds.undoAllButtonDisabled));
                }
                // Runs after every undone entry, not only the last.
                updateMeldButton();
            }
        } else {
            // Nothing to undo: the declare state is still refreshed from discardPile before the
            // message.
            if (discardPile.size() > 0) {
                canDeclare = false;
                ((Button) findViewById(ResourceIds.meldButton)).setBackground(getResources().getDrawable(DrawableIds.meldButtonDisabled));
            } else {
                canDeclare = true;
                ((Button) findViewById(ResourceIds.meldButton)).setBackground(getResources().getDrawable(DrawableIds.meldButtonEnabled));
            }
            showStatusMessage(getResources().getString(StringIds.nothingToUndo));
        }

        // Runs after both paths, and so does the score view update, which shows seat 0's hand size
        // as text. The early return for canMeld skips both.
        highlightHitTile();


        ((PlayerSeat) players.get(0)).getScoreView().setText(((PlayerSeat) players.get(0)).getHand().size() + "");
    }


    /**
     * Returns 2 for a run, 1 for a set, 0 otherwise. Groups of two or fewer tiles are always 0.
     * The run test comes first, so a group passing both counts as a run.
     */
    private int getGroupType(ArrayList gtile) {

        if (gtile.size() > 2) {
            // A run needs one suit and either a pure run, or a run accepted by isRunWithJoker
            // while hasJoker is false.
            if ((Tile.isSameSuit(gtile) && Tile.isPureRun(gtile))
                    || (!Tile.hasJoker(gtile) && Tile.isSameSuit(gtile) && Tile.isRunWithJoker(gtile))) {
                return 2;
            } else if (Tile.isSameRankSet(gtile) || Tile.isSetWithJoker(gtile)) {
                return 1;
            }
        }
        return 0;
    }
}
