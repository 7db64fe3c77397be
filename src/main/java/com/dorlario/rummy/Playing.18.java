package com.dorlario.rummy;
import app.util.TileFrame;
import app.util.PagedList;
import app.util.Tile;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import app.resources.ResourceIds;
import app.resources.DrawableIds;
import app.util.GameUtils;

/**
 * Activity holding the table grid of TileFrame rows that rearrangeBoard regroups.
 */
@SuppressLint("Registered")
public class Playing extends Activity implements View.OnClickListener {
    public ArrayList handTiles;
    public int[] locationBuffer;
    public View.OnTouchListener tileTouchListener;
    /**
     * Rows of table frames. rearrangeBoard reads the last 13 frames of every row, so each row
     * needs at least 13 frames.
     */
    public TileFrame[][] tableSlots;
    private final ArrayList pendingTiles = new ArrayList();
    public long startTime;
    /**
     * Cleared by rearrangeBoard when the hand is empty and a table run forms no group.
     */
    boolean canDeclare;

    /**
     * Regroups the table tiles and then moves each tile to its frame. With animate false the
     * grouping is skipped and tiles are only snapped into place. With animate true, each
     * horizontal run of tiles is classified as a pure sequence (type 1), an impure sequence (type
     * 2) or a set (type 3). The first run that fits none of these is handed to moveTilesToTable
     * and the method returns at once.
     */
    public void rearrangeBoard(boolean animate) {
        if (animate) {

            ArrayList closeToFrame1013 = new ArrayList();
            ArrayList atStartRemaining = new ArrayList();

            ArrayList tempRearrange = new ArrayList();
            int suit = -1;
            // Rows are scanned bottom to top and columns right to left. Each tile is inserted at
            // index 0, so tempRearrange keeps the run in left-to-right column order.
            for (int i = tableSlots.length - 1; i >= 0; i--) {
                tempRearrange.clear();
                for (int j = tableSlots[i].length - 1; j >= 0; j--) {
                    if (tableSlots[i][j].getTile() != null) // add to temp array
                    {
                        tempRearrange.add(0, tableSlots[i][j].getTile());
                    } else if (tempRearrange.size() > 0)
                    // form group at end card and start card when we gate
                    // at middle
                    {
                        // j is the empty frame just left of the run, so the run starts at j + 1.
                        // For example, tiles in columns 10 to 12 with column 9 empty give j = 9,
                        // and a sequence goes to closeToFrame1013. A run starting at column 5 goes
                        // to atStartRemaining.
                        if (Tile.isSameSuit(tempRearrange)
                                && Tile.isPureSequence(tempRearrange))
                                {
                            suit = ((Tile) tempRearrange.get(0)).getSuitInt();

                            PagedList op = new PagedList(tempRearrange, 1,//pair or sequence
                                    suit);
                            //close to 10-13
                            if(j>=9)
                            closeToFrame1013.add(op);
                            else//close to 0-2
                                atStartRemaining.add(op);
                            tempRearrange.clear();

                        } else if (!Tile
                                .isAllJokers(
                                        tempRearrange)
                                && Tile.isSameSuit(
                                tempRearrange)
                                && Tile.isImpureSequence(
                                tempRearrange))//pair
                        {
                            // The suit is taken from the first tile whose rank is not 20. If every
                            // tile has rank 20, suit keeps whatever value an earlier group left,
                            // or -1 if there was none.
                            for(int k=0;k<tempRearrange.size();k++)
                            {
                                if(!(((Tile)tempRearrange.get(k)).getRank()==20))
                                {
                                    suit = ((Tile) tempRearrange.get(k)).getSuitInt();
                                    break;
                                }
                            }
                            PagedList op = new PagedList(tempRearrange, 2,//pair or sequence
                                    suit);
                            //close to 10-13
                            if(j>=9)
                                closeToFrame1013.add(op);
                            else//close to 0-2
                                atStartRemaining.add(op);
                            tempRearrange.clear();
                        } else if (Tile.isSet(tempRearrange)) {
                            PagedList op = new PagedList(tempRearrange, 3,
                                    -1);
                            // Sets use the reverse column test from sequences: a set whose empty
                            // frame is at column 8 or lower goes to closeToFrame1013.
                            if(j<=8)
                                closeToFrame1013.add(op);
                            else
                                atStartRemaining.add(op);
                            tempRearrange.clear();
                        } else if (Tile.isImpureSet(tempRearrange)) {
                            PagedList op = new PagedList(tempRearrange, 3,
                                    -1);
                            if(j<=8)
                                closeToFrame1013.add(op);
                            else
                                atStartRemaining.add(op);
                            tempRearrange.clear();
                        } else
                        {
                            // Declaring is turned off only when the hand is empty; with tiles
                            // still in hand, canDeclare is left unchanged.
                            if (handTiles.size() <= 0) {


                                canDeclare = false;
                                Button button = (Button)
                                        findViewById(ResourceIds.btnDeclare);

                                button.setBackground(
                                        getResources().getDrawable(
                                                DrawableIds.btnDeclareDisabled));
                            }

                            moveTilesToTable(tempRearrange, false);
                            // Returning here leaves every frame as it was, apart from what
                            // moveTilesToTable does. It also skips the positioning loop at the
                            // end, so no tile is snapped or animated on this pass.
                            return;
                        }

                    } else {
                        tempRearrange.clear();
                    }
                    // Only a run that still reaches column 0 can be pending here, because a run
                    // ended by an empty frame was already classified and cleared above, or caused
                    // a return. Since j is 0, the j >= 9 tests below are always false: sequences
                    // go to atStartRemaining and sets go to closeToFrame1013.
                    if (j == 0 && tempRearrange.size() > 0) {
                        if (Tile.isPureSequence(tempRearrange)) {
                            suit = ((Tile) tempRearrange.get(0)).getSuitInt();
                            PagedList op = new PagedList(tempRearrange, 1,//pair or sequence
                                    suit);
                            if (j >= 9)
                                closeToFrame1013.add(op);
                            //close to 10-13
                            else//close to 0-2
                                atStartRemaining.add(op);
                        } else if (!Tile
                                .isAllJokers(
                                        tempRearrange)
                                && Tile.isImpureSequence(
                                tempRearrange))//pair
                        {
                            for(int k=0;k<tempRearrange.size();k++)
                            {
                                if(!(((Tile)tempRearrange.get(k)).getRank()==20))
                                {
                                    suit = ((Tile) tempRearrange.get(k)).getSuitInt();
                                    break;
                                }
                            }
                            PagedList op = new PagedList(tempRearrange, 2,//pair or sequence
                                    suit);
                            //close to 10-13
                            if(j>=9)
                                closeToFrame1013.add(op);
                            else//close to 0-2
                                atStartRemaining.add(op);

                        } else if (Tile.isSet(tempRearrange)) {
                            PagedList op = new PagedList(tempRearrange, 3,
                                    -1);
                            if(j<=8)
                                closeToFrame1013.add(op);
                            else
                                atStartRemaining.add(op);
                        } else if (Tile.isImpureSet(tempRearrange)) {
                            PagedList op = new PagedList(tempRearrange, 3,
                                    -1);
                            if(j<=8)
                                closeToFrame1013.add(op);
                            else
                                atStartRemaining.add(op);
                        }
                        else {
                            moveTilesToTable(tempRearrange, false);

                            return;
                        }
                    }
                }
            }
            // If no group was found, the frames keep their tiles and only the positioning loop
            // below runs.
            if (closeToFrame1013.size() <= 0 && atStartRemaining.size() <= 0) {
                //do nothing
            } else {

                // Every frame is emptied before regrouping, and the loops below assign the groups
                // to frames again.
                for(TileFrame[] arrFrame:tableSlots)
                {
                    for(TileFrame tfRef:arrFrame)
                    {
                        tfRef.assignTile( null, 0);

                    }
                }
                // Sequences (types 1 and 2) are split from sets (type 3). Sequences are placed
                // first because they join rows by suit, while sets carry suit -1 and are placed
                // without a suit match.
                ArrayList sequenceNscToFrom1013 = new ArrayList();
                ArrayList setsNJokerToFrom1013 = new ArrayList();

                for (int i = 0; i < closeToFrame1013.size(); i++) {
                    if (((PagedList) closeToFrame1013
                            .get(i)).getType() == 1
                            || ((PagedList) closeToFrame1013
                            .get(i)).getType() == 2)

                    {
                        sequenceNscToFrom1013
                                .add((PagedList) closeToFrame1013
                                        .get(i));
                    } else {
                        setsNJokerToFrom1013
                                .add((PagedList) closeToFrame1013
                                        .get(i));
                    }
                    Log.d("meldob", "RearranceCenterFrameforBottomUser1: " + ((PagedList) closeToFrame1013
                            .get(i)).toString() + "\n");

                }

                //rearrange sequenceNSetsToFrom0_3
                ArrayList sequenceNscToFrom0_3 = new ArrayList();
                ArrayList setsNJokerToFrom0_3 = new ArrayList();

                for (int i = 0; i < atStartRemaining.size(); i++) {
                    if (((PagedList) atStartRemaining
                            .get(i)).getType() == 1
                            || ((PagedList) atStartRemaining
                            .get(i)).getType() == 2) {
                        sequenceNscToFrom0_3
                                .add((PagedList) atStartRemaining
                                        .get(i));
                    } else {
                        setsNJokerToFrom0_3
                                .add((PagedList) atStartRemaining
                                        .get(i));
                    }

                    Log.d("meldob", "RearranceCenterFrameforBottomUser1:" + ((PagedList) atStartRemaining
                            .get(i)).toString() + "\n");
                }


                // Each pass takes the head of the list and tries three placements in order. First,
                // join a row whose last 13 frames already hold a same-suit tile. Next, take a row
                // whose last 13 frames are empty. Last, use the first row, from the top, where
                // isRunFree accepts it. The loop ends only when the list is empty.
                while (sequenceNscToFrom1013.size() > 0
                        && sequenceNscToFrom1013.size() > 0) {
                    PagedList op = (PagedList) sequenceNscToFrom1013
                            .get(0);


                    boolean flag = false;
                    for (int i = tableSlots.length - 1; i >= 0; i--) {
                        // Only the last 13 columns of each row are searched, so every row must
                        // have at least 13 frames. Rows are tried bottom to top.
                        for (int j = tableSlots[i].length - 1; j >= tableSlots[i].length - 13; j--) {

                            if (tableSlots[i][j].getTile() != null) {
                                if (tableSlots[i][j].getTile().getRank() != 20) {
                                    if (op.getSuit() == tableSlots[i][j].getTile().getSuitInt()
                                    ) {
                                        // Outside debug mode any same-suit row is accepted. In
                                        // debug mode, a row without a joker takes only groups that
                                        // are not type 2, and a row where containsJoker is true
                                        // takes only type-1 groups.
                                        if (!GameUtils.debugMode || (!containsJoker(tableSlots[i]) && op.getType() != 2) || (containsJoker(tableSlots[i]) && op.getType() == 1)) {
                                            if (canPlaceGroup(op.getTiles(), tableSlots[i], op.getType())) {
                                                placeGroupTiles(op.getTiles(),
                                                        tableSlots[i], op.getType());
                                                sequenceNscToFrom1013.remove(op);
                                                flag = true;

                                            }
                                        }
                                    }
                                }
                            }
                            if (flag)
                                break;
                        }
                        if (flag)
                            break;
                    }
                    if (!flag) {

                        for (int i = tableSlots.length - 1; i >= 0; i--) {

                            ArrayList temp;
                            boolean flagEmpty = true;
                            for (int j = tableSlots[i].length - 1; j >= tableSlots[i].length - 13; j--) {
                                if (tableSlots[i][j].getTile() != null) {
                                    flagEmpty = false;
                                    break;
                                }
                            }
                            if (flagEmpty)
                                    {
                                temp = (op
                                        .getTiles());
                                if (canPlaceGroup(temp,
                                        tableSlots[i], op.getType())) {
                                    placeGroupTiles(temp,
                                            tableSlots[i], op.getType());
                                    sequenceNscToFrom1013.remove(op);
                                    flag = true;
                                    break;
                                }
                            }
                        }


                    }
                    if (!flag) {
                        for (int i = 0; i < tableSlots.length; i++) {
                            ArrayList temp;
                            temp = (op
                                    .getTiles());
                            if (isRunFree(temp,
                                    tableSlots[i], op.getType())) {
                                placeTiles(temp,
                                        tableSlots[i], op.getType());
                                sequenceNscToFrom1013.remove(op);
                                break;
                            }
                        }
                    }
                }

                while (sequenceNscToFrom0_3.size() > 0
                        && sequenceNscToFrom0_3.size() > 0) {
                    // This list is consumed from its end, unlike the closeToFrame1013 sequences,
                    // which are taken from the head.
                    PagedList op = (PagedList) sequenceNscToFrom0_3
                            .get(sequenceNscToFrom0_3.size() - 1);


                    boolean flag = false;
                    for (int i = tableSlots.length - 1; i >= 0; i--) {
                        for (int j = tableSlots[i].length - 1; j >= tableSlots[i].length - 13; j--) {

                            if (tableSlots[i][j].getTile() != null) {
                                if (tableSlots[i][j].getTile().getRank() != 20) {
                                    if (op.getSuit() == tableSlots[i][j].getTile().getSuitInt()
                                    ) {
                                        if (!GameUtils.debugMode || (!containsJoker(tableSlots[i]) && op.getType() != 2) || (containsJoker(tableSlots[i]) && op.getType() == 1)) {
                                            if (canPlaceGroup(op.getTiles(), tableSlots[i], op.getType())) {
                                                placeGroupTiles(op.getTiles(),
                                                        tableSlots[i], op.getType());
                                                sequenceNscToFrom0_3.remove(op);
                                                flag = true;
                                            }
                                        }
                                    }
                                }
                            }
                            if (flag)
                                break;
                        }
                        if (flag)
                            break;
                    }
                    if (!flag) {

                        for (int i = tableSlots.length - 1; i >= 0; i--) {

                            ArrayList temp;
                            boolean flagEmpty = true;
                            for (int j = tableSlots[i].length - 1; j >= tableSlots[i].length - 13; j--) {
                                if (tableSlots[i][j].getTile() != null) {
                                    flagEmpty = false;
                                    break;
                                }
                            }
                            if (flagEmpty) {
                                temp = (op
                                        .getTiles());
                                if (canPlaceGroup(temp,
                                        tableSlots[i], op.getType())) {
                                    placeGroupTiles(temp,
                                            tableSlots[i], op.getType());
                                    sequenceNscToFrom0_3.remove(op);
                                    flag = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (!flag) {
                        for (int i = 0; i < tableSlots.length; i++) {
                            ArrayList temp;
                            temp = (op
                                    .getTiles());
                            if (isRunFree(temp,
                                    tableSlots[i], op.getType())) {
                                placeTiles(temp,
                                        tableSlots[i], op.getType());
                                sequenceNscToFrom0_3.remove(op);
                                break;
                            }
                        }
                    }
                }


                // Sets are packed into rows from the bottom up. The head group is placed into the
                // same row again and again until canPlaceGroup refuses, then the next row up is
                // tried. The loop stops as soon as the list is empty.
                for (int i = tableSlots.length - 1; i >= 0; i--) {

                    if (!setsNJokerToFrom1013.isEmpty()) {

                        PagedList pl = (PagedList) setsNJokerToFrom1013
                                .get(0);
                        boolean tf = true;

                        ArrayList cardList;

                        while (tf) {
                            cardList = (pl
                                    .getTiles());
                            if (canPlaceGroup(cardList,
                                    tableSlots[i],
                                    pl.getType())) {
                                placeGroupTiles(cardList,
                                        tableSlots[i],
                                        pl.getType());

                                //remove same
                                setsNJokerToFrom1013.remove(pl);
                                //loop disabler
                                if (setsNJokerToFrom1013.size() > 0) {
                                    pl = (PagedList) setsNJokerToFrom1013
                                            .get(0);
                                    cardList.clear();
                                } else
                                    tf = false;


                            } else {
                                tf = false;
                            }
                        }
                    } else break;
                }
                // Sets that are still left go in from the top row down, at most one per row. The
                // last row is never tried here.
                for (int i = 0; i < tableSlots.length - 1; i++) {

                    if (setsNJokerToFrom1013.isEmpty())
                        break;


                    PagedList pl = (PagedList) setsNJokerToFrom1013
                            .get(0);
                    ArrayList cardList = (pl
                            .getTiles());
                    if (isSlotRangeFree(cardList,
                            tableSlots[i],
                            pl.getType())) {
                        placeTiles(cardList,
                                tableSlots[i],
                                pl.getType());

                        //remove same
                        setsNJokerToFrom1013.remove(pl);
                    }
                }
                for (int i = tableSlots.length - 1; i >= 0; i--) {

                    if (!setsNJokerToFrom0_3.isEmpty()) {
                        PagedList pl = (PagedList) setsNJokerToFrom0_3
                                .get(0);
                        boolean tf = true;

                        ArrayList cardList;

                        while (tf) {
                            cardList = (pl
                                    .getTiles());
                            if (canPlaceGroup(cardList,
                                    tableSlots[i],
                                    pl.getType())) {
                                placeGroupTiles(cardList,
                                        tableSlots[i],
                                        pl.getType());

                                //remove same
                                setsNJokerToFrom0_3.remove(pl);
                                //loop disabler
                                if (setsNJokerToFrom0_3.size() > 0) {
                                    pl = (PagedList) setsNJokerToFrom0_3
                                            .get(0);
                                    cardList.clear();
                                } else
                                    tf = false;
                            } else {

                                tf = false;
                            }
                        }
                    } else break;
                }

                // Start-side sets that are still left are taken from the end of the list. Once one
                // fits a row, more are added to that same row for as long as isRangeFreeFrom15
                // allows. The last row is never tried.
                for (int i = 0; i < tableSlots.length - 1; i++) {
                    if (setsNJokerToFrom0_3.isEmpty())
                        break;

                    PagedList pl = (PagedList) setsNJokerToFrom0_3
                            .get(setsNJokerToFrom0_3.size() - 1);
                    ArrayList cardList = (pl
                            .getTiles());
                    boolean flag;
                    flag = isSlotRangeFree(cardList,
                            tableSlots[i],
                            pl.getType());
                    while (flag) {
                        placeTiles(cardList,
                                tableSlots[i],
                                pl.getType());

                        //remove same
                        setsNJokerToFrom0_3.remove(pl);
                        //loop disabler
                        if (setsNJokerToFrom0_3.size() > 0) {
                            pl = (PagedList) setsNJokerToFrom0_3
                                    .get(setsNJokerToFrom0_3.size() - 1);
                            cardList.clear();
                            cardList = (pl
                                    .getTiles());
                            flag = isRangeFreeFrom15(cardList,
                                    tableSlots[i],
                                    pl.getType());
                        } else
                            flag = false;
                    }
                }

            }
        }

        // put every placed tile onto its frame's on-screen position
        for (int i = 0; i < tableSlots.length; i++) {
            for (int j = 0; j < tableSlots[i].length; j++) {
                if (tableSlots[i][j].getTile() != null) {
                    // locationBuffer must hold at least two ints. getLocationInWindow overwrites
                    // it for every frame, so one array serves every tile in this loop.
                    tableSlots[i][j].getLocationInWindow(locationBuffer);

                    // Without animation, each tile is set straight to its frame's position, its
                    // state is reset and its scale restored to 1. bringToFront runs in row-major
                    // order, so tiles later in the grid draw above earlier ones.
                    if (animate) {
                        moveTile(tableSlots[i][j].getTile(), locationBuffer);
                    } else {
                        tableSlots[i][j].getTile().setX(
                                locationBuffer[0]);
                        tableSlots[i][j].getTile().setY(
                                locationBuffer[1]);

                        tableSlots[i][j].getTile().resetState();

                        tableSlots[i][j].getTile().setOnTouchListener(tileTouchListener);

                        tableSlots[i][j].getTile().bringToFront();

                        tableSlots[i][j].getTile().setScaleX(1.0f);
                        tableSlots[i][j].getTile().setScaleY(1.0f);
                    }
                    // The listener is set after both branches, so animated tiles also get
                    // tileTouchListener.
                    tableSlots[i][j].getTile().setOnTouchListener(tileTouchListener);
                }

            }
        }
    }

}
