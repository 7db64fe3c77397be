/*
 * Places a meld chosen for a computer player onto the table grid and schedules the animations that
 * show it. Both methods sort the picked tiles into a type-1 sequence, a type-2 sequence or a
 * type-3 set, and wrap them in a PagedList. They then try a chain of placement strategies on
 * game.tableSlots until one succeeds. Next they walk every occupied table cell and post delayed
 * runnables on game.handler that animate picked tiles or the pending tile, or move other tiles;
 * these runnables share the falseFlag and trueFlag fields. The picked tiles leave handTiles
 * synchronously, before any posted runnable runs.
 */
package robot;

import app.util.GameUtils;
import app.util.PagedList;
import app.util.PlayerSeat;
import app.util.Tile;
import app.util.TileFrame;

import android.util.Log;

import com.dorlario.rummy.Playing;

import java.util.ArrayList;

/**
 * Fields are package-private, so other classes in the package can read and set the state that the
 * runnables use.
 */
public class RobotPlayer {
    /**
     * When non-null, the runnables for tiles outside the pick animate the table tile that matches
     * it by isSameTile. In setBreakingMeldAlt it also lengthens the delay of tiles that are not
     * candidates.
     */
    Tile pendingTile = null;
    /**
     * Shared by all posted runnables. falseFlag is passed as the third argument of animateTile and
     * set true after each call, so only the first animation after a reset passes false. trueFlag
     * lets a tile still in the seat's hand force that false once, since nothing in this class sets
     * trueFlag back to true.
     */
    Boolean falseFlag = false,trueFlag = true;
    /**
     * Picked tiles found here get a longer delay, and falseFlag is cleared for them when they are
     * scheduled or animated.
     */
    private ArrayList meldedTiles=new ArrayList();
    /**
     * Table tiles outside the pick that appear here wait a multiple of animDuration instead of the
     * default delay.
     */
    private ArrayList candidates=new ArrayList();
    private Playing game;
  /**
   * Index into Playing.players of the seat whose getHand() the runnables check.
   */
  private int playerIndex;
    /**
     * Both methods remove every tile of pick from this list as their final step.
     */
    private ArrayList handTiles;

    /**
     * Lays pick on the table and animates the result. When isShow is true, every other occupied
     * table tile that does not match pendingTile is moved to its own current window location once
     * its delay passes.
     */
    private void setBreakingMeld(final ArrayList pick, final boolean isShow) {
        // Holds each picked tile's frame, captured after placeJokers and before any placement.
        // Index i therefore matches pick.indexOf inside the runnables and records where the tile
        // sat before this call.
        final ArrayList frames = new ArrayList();
        Log.d("thrownmeld", "setBreakindMeld: "+pick.toString());
        final PagedList slot;
        int pageType;
        if (Tile.isPureSequence(pick)) {
            pageType = 1;
            // The suit is read from the first tile before placeJokers can change the order.
            int suit = ((Tile) pick.get(0)).getSuitInt();
            // Runs before the PagedList is built and before frames are captured, so both see pick
            // in the order placeJokers leaves it.
            Tile.placeJokers(pick);
            slot = new PagedList(pick, pageType, suit);
        } else if (Tile.isDirtySequence(pick)) {
            pageType = 2;
            // Stays 0 when every tile has rank 20.
            int suit = 0;
            // the suit comes from the first tile whose rank is not 20
            for (int i = 0; i < pick.size(); i++) {
                if (((Tile) pick.get(i)).getRank() != 20) {
                    suit = ((Tile) pick.get(i)).getSuitInt();
                    break;
                }
            }
            Tile.placeJokers(pick);
                slot = new PagedList(pick, pageType, suit);

        } else if (Tile.isSetWithJokers(pick)) {
            // Sets carry suit -1 and page type 3, so they skip the suit-matching search and take
            // the else branch below.
            pageType = 3;
                slot = new PagedList(pick, pageType, -1);
        } else if (Tile.isSetWithoutJokers(pick)) {
            pageType = 3;
                slot = new PagedList(pick, pageType, -1);

        } else {
            // A null slot places nothing, but the animation pass and the removal from handTiles
            // below still run.
            slot = null;
        }


        for (int i = 0; i < pick.size(); i++) {
            // Both arms of the conditional yield getTilesFrame(), so a tile without a frame adds
            // null and frames stays as long as pick.
            frames.add(((Tile) pick.get(i)).getTilesFrame()!=null?((Tile) pick.get(i)).getTilesFrame():null);
        }
        if (slot != null)
        {
            boolean isPlaced=false;
            // Sequences look for a row whose last 13 cells hold a tile of rank other than 20 with
            // a suit equal to slot.getPageCount(), scanning rows and cells from the end. Each row
            // needs at least 13 cells, or k goes negative.
            if(slot.getPageIndex()==1 || slot.getPageIndex()==2){
                // Cleared synchronously so the first runnable that animates passes false.
                falseFlag =false;

                for (int j = game.tableSlots.length - 1; j >= 0; j--) {
                for (int k = game.tableSlots[j].length - 1; k >= game.tableSlots[j].length - 13; k--) {
                    if (game.tableSlots[j][k].getTile() != null && game.tableSlots[j][k].getTile().getRank() != 20) {
                        if (slot.getPageCount() == game.tableSlots[j][k].getTile().getSuitInt()) {
                            if(GameUtils.debugMode){
                                // only a row without jokers for a non-type-2 meld, or a row with jokers for a type-1 meld
                                if(!((!game.containsJoker(game.tableSlots[j]) && slot.getPageIndex()!=2)|| (game.containsJoker(game.tableSlots[j]) && slot.getPageIndex()==1))){
                                    continue;
                                }
                            }
                            // A failed fit moves on to the next cell of the same row and repeats
                            // the same row check. The first success ends both loops through
                            // isPlaced.
                            if (game.canPlaceGroup(slot.getItems(), game.tableSlots[j],slot.getPageIndex())) {
                                game.placeGroupTiles(slot.getItems(), game.tableSlots[j],slot.getPageIndex());
                                isPlaced = true;
                                break;
                            }
                        }
                    }
                }
                if (isPlaced)
                    break;
            }
                if(!isPlaced){
                    // fall back to a row whose last 13 cells are empty
                    for(int i=game.tableSlots.length-1;i>=0;i--){
                        boolean freeSlots=true;
                        // The scan does not stop at an occupied cell; freeSlots only records
                        // whether any of the 13 cells held a tile.
                        for(int k=game.tableSlots[i].length-1;k>=game.tableSlots[i].length-13;k--){
                            if(game.tableSlots[i][k].getTile()!=null){
                                freeSlots=false;

                            }
                        }
                        if(freeSlots){
                            if(game.canPlaceGroup(slot.getItems(),game.tableSlots[i],slot.getPageIndex())){
                                game.placeGroupTiles(slot.getItems(),game.tableSlots[i],slot.getPageIndex());
                                isPlaced=true;
                                break;
                            }
                        }
                    }
                }
                if(!isPlaced){
                    // Last resort: scans rows from the first, using isRunFree and placeTiles. If
                    // this also fails, the meld stays off the table.
                    for(int k=0;k<game.tableSlots.length;k++){
                        if(game.isRunFree(slot.getItems(),game.tableSlots[k],slot.getPageIndex())){
                            game.placeTiles(slot.getItems(),game.tableSlots[k],slot.getPageIndex());
                            isPlaced=true;
                            break;
                        }
                    }
                }

        }else{
                // Sets first try every row from the last with canPlaceGroup, then any row where
                // isSlotRangeFree holds.
                for(int i=game.tableSlots.length-1;i>=0;i--){
                    if(game.canPlaceGroup(slot.getItems(),game.tableSlots[i],slot.getPageIndex())){
                        game.placeGroupTiles(slot.getItems(),game.tableSlots[i],slot.getPageIndex());
                        isPlaced=true;
                        break;
                    }
                }
                if(!isPlaced){
                    // The bound stops before the last row, so that row is reachable only through
                    // canPlaceGroup above.
                    for(int k=0;k<game.tableSlots.length-1;k++){
                        if(game.isSlotRangeFree(slot.getItems(),game.tableSlots[k],slot.getPageIndex())){
                            game.placeTiles(slot.getItems(),game.tableSlots[k],slot.getPageIndex());
                            isPlaced=true;
                            break;
                        }
                    }
                }
            }
        }

        // Every occupied cell is visited after placement. game.locationBuffer is shared, so each
        // runnable reads the location again right before using it.
        for (final TileFrame[] num : game.tableSlots) {
            for (final TileFrame cell : num) {
                if (cell.getTile() != null) {
                    cell.getLocationInWindow(game.locationBuffer);

                    // A picked tile waits animDuration if it is in meldedTiles, otherwise 0 ms.
                    if (pick.contains(cell.getTile())) {
                        long timer=0;
                        if(meldedTiles.contains(cell.getTile())) {
                            falseFlag =false;
                            timer= Playing.animDuration;
                        }
                            final long delay = timer;
                            if (game != null && game.handler != null)
                                game.handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                    final TileFrame actualFrame;
                                        // Looks up the tile's frame from before placement; an
                                        // index of -1 falls back to frames.get(0).
                                        int index= pick.indexOf(cell.getTile());
                                        if(index==-1) {
                                            Log.d("fdd", "run: ");
                                            actualFrame =(TileFrame) frames.get(0);
                                        }else
                                            actualFrame =(TileFrame) frames.get(index);

                                        cell.getLocationInWindow(game.locationBuffer);
                                        // Only a tile whose current cell differs from its captured
                                        // frame is animated, so tiles that stayed put are left
                                        // alone.
                                        if (cell != actualFrame) {

                                            Log.d("robotevent", "run: "+cell.getTile());
                                            Log.d("robotevent", "thrownmeld1: "+delay+falseFlag);
                                            // A tile still in the seat's hand clears falseFlag
                                            // only while trueFlag is true; after that single time,
                                            // this check changes nothing.
                                            if(((PlayerSeat) Playing.players.get(playerIndex)).getHand().contains(cell.getTile())){
                                                if(trueFlag){
                                                trueFlag=falseFlag=false;
                                            }}
                                            game.animateTile(cell.getTile(), cell,falseFlag);
                                            // Set after each animation, so later calls pass true
                                            // until something clears falseFlag again.
                                            falseFlag=true;
                                        }

                                    }
                            }, delay);

                    } else {
                        // Other tiles: candidates wait animDuration; all the rest wait 2000 ms and
                        // clear falseFlag when they are scheduled.
                        int delay;
                        if(candidates.contains(cell.getTile()))
                            delay= (int) Playing.animDuration;
                        else {
                            falseFlag =false;
                            delay=2000;
                        }
                        final int delay1=delay;
                        if(game!=null && game.handler!=null) game.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                cell.getLocationInWindow(game.locationBuffer);


                                // The cell's tile is read when the runnable fires, so it reflects
                                // the cell's contents at that time, not at scheduling time.
                                if (pendingTile!=null&&cell.getTile().isSameTile(pendingTile)) {
                                    Log.d("robotevent", "run: "+cell.getTile()+delay1);
                                    if(((PlayerSeat) Playing.players.get(playerIndex)).getHand().contains(cell.getTile())){
                                        if(trueFlag){
                                            trueFlag=falseFlag=false;
                                        }}
                                    game.animateTile(cell.getTile(), cell,falseFlag);
                                    falseFlag=true;
                                }else if (isShow) {
                                    Log.d("robotevent", "run1: "+cell.getTile());
                                    Log.d("robotevent", "thrownmeld2: "+delay1);
                                    // Moves the tile to the location just read from its own cell.
                                    game.moveTile(cell.getTile(), game.locationBuffer);
                                }
                                }
                        },delay);

                        }


                    }


                }
        }



        // Runs before any runnable fires. The runnables check the seat's getHand(), not handTiles.
        for (int i = 0; i < pick.size(); i++)
            game.removeTile((Tile) pick.get(i), handTiles);}


    /**
     * Classifies and places the meld exactly as setBreakingMeld does. It differs by staggering the
     * picked tiles' delays, by scaling the other delays with pick size, and by clearing falseFlag
     * for every meldedTiles tile when it animates.
     */
    private void setBreakingMeldAlt(final ArrayList pick, final boolean isShow) {
        final ArrayList frames = new ArrayList();
        Log.d("robotevent", "setBreakindMeld1: "+pick.toString());
        // Null when pick fits none of the four meld checks. In that case nothing is placed, but
        // animation and hand removal still run.
        final PagedList slot;
        int pageType;
        if (Tile.isPureSequence(pick)) {
            pageType = 1;
            int suit = ((Tile) pick.get(0)).getSuitInt();
            Tile.placeJokers(pick);
            slot = new PagedList(pick, pageType, suit);
        } else if (Tile.isDirtySequence(pick)) {
            pageType = 2;
            int suit = 0;
            // the suit comes from the first tile whose rank is not 20
            for (int i = 0; i < pick.size(); i++) {
                if (((Tile) pick.get(i)).getRank() != 20) {
                    suit = ((Tile) pick.get(i)).getSuitInt();
                    break;
                }
            }
            Tile.placeJokers(pick);
                slot = new PagedList(pick, pageType, suit);

        } else if (Tile.isSetWithJokers(pick)) {
            pageType = 3;
                slot = new PagedList(pick, pageType, -1);
        } else if (Tile.isSetWithoutJokers(pick)) {
            pageType = 3;
                slot = new PagedList(pick, pageType, -1);

        } else {
            slot = null;
        }


        for (int i = 0; i < pick.size(); i++) {
            frames.add(((Tile) pick.get(i)).getTilesFrame()!=null?((Tile) pick.get(i)).getTilesFrame():null);
        }
        if (slot != null)
        {
            boolean isPlaced=false;
            if(slot.getPageIndex()==1 || slot.getPageIndex()==2){
                // Same suit-matching search as in setBreakingMeld; falseFlag is cleared first so
                // the earliest animation passes false.
                falseFlag =false;

                for (int j = game.tableSlots.length - 1; j >= 0; j--) {
                    for (int k = game.tableSlots[j].length - 1; k >= game.tableSlots[j].length - 13; k--) {
                        if (game.tableSlots[j][k].getTile() != null && game.tableSlots[j][k].getTile().getRank() != 20) {
                            if (slot.getPageCount() == game.tableSlots[j][k].getTile().getSuitInt()) {
                                if(GameUtils.debugMode){
                                    // only a row without jokers for a non-type-2 meld, or a row with jokers for a type-1 meld
                                    if(!((!game.containsJoker(game.tableSlots[j]) && slot.getPageIndex()!=2)|| (game.containsJoker(game.tableSlots[j]) && slot.getPageIndex()==1))){
                                        continue;
                                    }
                                }
                                if (game.canPlaceGroup(slot.getItems(), game.tableSlots[j],slot.getPageIndex())) {
                                    game.placeGroupTiles(slot.getItems(), game.tableSlots[j],slot.getPageIndex());
                                    isPlaced = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (isPlaced)
                        break;
                }
                if(!isPlaced){
                    // fall back to a row whose last 13 cells are empty
                    for(int i=game.tableSlots.length-1;i>=0;i--){
                        boolean freeSlots=true;
                        for(int k=game.tableSlots[i].length-1;k>=game.tableSlots[i].length-13;k--){
                            if(game.tableSlots[i][k].getTile()!=null){
                                freeSlots=false;

                            }
                        }
                        if(freeSlots){
                            if(game.canPlaceGroup(slot.getItems(),game.tableSlots[i],slot.getPageIndex())){
                                game.placeGroupTiles(slot.getItems(),game.tableSlots[i],slot.getPageIndex());
                                isPlaced=true;
                                break;
                            }
                        }
                    }
                }
                if(!isPlaced){
                    for(int k=0;k<game.tableSlots.length;k++){
                        if(game.isRunFree(slot.getItems(),game.tableSlots[k],slot.getPageIndex())){
                            game.placeTiles(slot.getItems(),game.tableSlots[k],slot.getPageIndex());
                            isPlaced=true;
                            break;
                        }
                    }
                }

            }else{
                for(int i=game.tableSlots.length-1;i>=0;i--){
                    if(game.canPlaceGroup(slot.getItems(),game.tableSlots[i],slot.getPageIndex())){
                        game.placeGroupTiles(slot.getItems(),game.tableSlots[i],slot.getPageIndex());
                        isPlaced=true;
                        break;
                    }
                }
                if(!isPlaced){
                    for(int k=0;k<game.tableSlots.length-1;k++){
                        if(game.isSlotRangeFree(slot.getItems(),game.tableSlots[k],slot.getPageIndex())){
                            game.placeTiles(slot.getItems(),game.tableSlots[k],slot.getPageIndex());
                            isPlaced=true;
                            break;
                        }
                    }
                }
            }
        }

        // Counts picked tiles outside meldedTiles in table scan order (row by row, then cell by
        // cell), giving each the next step of the stagger.
        int q=0;

        for (final TileFrame[] num : game.tableSlots) {
            for (final TileFrame cell : num) {
                if (cell.getTile() != null) {
                    cell.getLocationInWindow(game.locationBuffer);

                    if (pick.contains(cell.getTile())) {
                        long timer=0;
                        if(meldedTiles.contains(cell.getTile())) {
                            falseFlag =false;
                            // Example: with a pick of 4 and animDuration D, non-melded picked
                            // tiles get 0, D, 2D and 3D in scan order, and melded ones get 3D.
                            timer= Playing.animDuration*(pick.size()-1);
                        }else {

                             timer = Playing.animDuration *q;
                            q++;

                        }
                        final long delay = timer;
                        if (game != null && game.handler != null)
                            game.handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    final TileFrame actualFrame;
                                    int index= pick.indexOf(cell.getTile());
                                    if(index==-1) {
                                        Log.d("fdd", "run: ");
                                        actualFrame =(TileFrame) frames.get(0);
                                    }else
                                        actualFrame =(TileFrame) frames.get(index);

                                    cell.getLocationInWindow(game.locationBuffer);
                                    // As in setBreakingMeld, a tile that stayed in its captured
                                    // frame is not animated.
                                    if (cell != actualFrame) {

                                        Log.d("robotevent", "run2: "+cell.getTile());
                                        Log.d("robotevent", "thrownmeld1: "+delay+falseFlag);
                                        // Unlike setBreakingMeld, a melded tile clears falseFlag
                                        // every time, not only once through trueFlag.
                                        if(meldedTiles.contains(cell.getTile())){
                                            falseFlag=false;
                                        }else if(((PlayerSeat) Playing.players.get(playerIndex)).getHand().contains(cell.getTile())){
                                            if(trueFlag){
                                                trueFlag=falseFlag=false;
                                            }}
                                        game.animateTile(cell.getTile(), cell,falseFlag);
                                        falseFlag=true;
                                    }

                                }
                            }, delay);

                    } else {
                    // With a pick of 4, candidates wait 3D. Every other tile waits 4D when
                    // pendingTile is set, so the pending tile follows the last staggered picked
                    // tile; otherwise it waits 2000 ms.
                    int delay;
                    if(candidates.contains(cell.getTile()))
                        delay= (int) Playing.animDuration*(pick.size()-1);
                    else {
                        if(pendingTile!=null ){
                            delay = (int) Playing.animDuration*(pick.size());
                        }else
                            delay=2000;
                        // Cleared at scheduling time for every tile that is not a candidate,
                        // whatever delay it gets.
                        falseFlag = false;
                    }
                    final int delay1=delay;
                    if(game!=null && game.handler!=null) game.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cell.getLocationInWindow(game.locationBuffer);


                            // Matches by isSameTile against the tile in the cell when the runnable
                            // fires.
                            if (pendingTile!=null&&cell.getTile().isSameTile(pendingTile)) {
                                Log.d("robotevent", "run3: "+cell.getTile()+delay1);
                                if(meldedTiles.contains(cell.getTile())){
                                    falseFlag=false;
                                }else if(((PlayerSeat) Playing.players.get(playerIndex)).getHand().contains(cell.getTile())){
                                    if(trueFlag){
                                    trueFlag=falseFlag=false;
                                }}
                                game.animateTile(cell.getTile(), cell,falseFlag);
                                falseFlag=true;
                            }else if (isShow) {
                                Log.d("robotevent", "run4: "+cell.getTile());
                                Log.d("robotevent", "thrownmeld2: "+delay1);
                                // Tiles that are neither picked nor pending are moved only when
                                // isShow is true.
                                game.moveTile(cell.getTile(), game.locationBuffer);
                            }
                        }
                    },delay);

                    }
                }


            }



        }
        // Removal is synchronous, so handTiles loses the picked tiles before any animation runs.
        for (int i = 0; i < pick.size(); i++)
            game.removeTile((Tile) pick.get(i), handTiles);}
}
