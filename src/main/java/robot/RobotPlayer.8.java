/*
 * Plays a computer seat's turn in a tile rummy game, working on the Playing activity's grid of
 * table slots and on the seat's hand. dynamicFullMeldProcess tries to add hand tiles to runs
 * already on the table, and after each tile it places it schedules itself again through
 * activity.handler. When no tile fits it passes to notGoodHand, which passes the turn, draws a
 * tile or ends the round. placeJoker puts a joker into the first table slot that one of three
 * searches accepts. All methods read activity, seatId and fullhand, so these must be set before
 * any of them runs.
 */
package robot;
import app.util.PlayerSeat;
import app.util.Tile;
import android.util.Log;

import com.dorlario.rummy.Playing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class RobotPlayer {

    Tile tempTileForBreakMeld = null;
    Boolean busy = Boolean.FALSE;
    Boolean enabled = Boolean.TRUE;
    /**
     * Raw list, cleared at the start of every dynamicFullMeldProcess pass; it gets each hand tile
     * that pass places into a run.
     */
    private ArrayList meldedTiles = new ArrayList<>();
    private Playing activity;
    /**
     * Index into Playing.players that picks this robot's PlayerSeat in every method.
     */
    private int seatId;
    /**
     * Hand tiles the robot works from; notGoodHand compares its size with the seat's hand to
     * choose between passing the turn and drawing.
     */
    private ArrayList<Tile> fullhand;

    /**
     * Tries to extend the runs on the table with tiles from the hand; repeats after a delay while a tile was placed.
     */
    private void dynamicFullMeldProcess() {
        ((PlayerSeat) Playing.players.get(seatId)).getScoreView().setText("" + ((PlayerSeat) Playing.players.get(seatId)).getSelectedCards().size());
        // The seat's score view has just been set to its selected-card count, so the count
        // refreshes on every pass.
        meldedTiles.clear();
        // The loop walks a copy, so it is not disturbed if fullhand changes while tiles are
        // placed.
        ArrayList<Tile> mylist = new ArrayList<>(fullhand);

        // run collected from the table, read from right to left
        ArrayList<Tile> run = new ArrayList<>();

        // Set once a hand tile is placed; it stops the slot scans and decides whether the method
        // runs again or hands over to notGoodHand.
        boolean runCompleted = false;
        for (Tile m : mylist) {

            // Rows are scanned bottom to top and columns right to left. For a row reading _ 5 6 7
            // _, columns 3, 2 and 1 build run [5,6,7], and the empty column 0 closes it.
            for (int row = activity.tableSlots.length-1; row >=0 ; row--) {
                for (int col =activity.tableSlots[row].length-1; col >=0; col--) {

                    // Inserting at index 0 keeps the run in left-to-right table order even though
                    // the scan moves leftwards.
                    if (activity.tableSlots[row][col].getTile() != null)
                        run.add(0, activity.tableSlots[row][col].getTile());

                    // an empty slot or the start of the row closes the run
                    if ((activity.tableSlots[row][col].getTile() == null || col == 0) && run.size() > 0) {
                        // A closed run is used only if it has at least three tiles and is a pure
                        // sequence or a dirty sequence with consecutive ranks; any other run is
                        // dropped at the matching else.
                        if ((Tile.isPureSequence(run) ||
                                (Tile.isDirtySequence(run) && Tile.isConsecutiveRanks(run))) &&
                                run.size() > 2) {

                            // Candidate tile groups built from the run; each is tested by
                            // appending the current hand tile.
                            ArrayList<ArrayList<Tile>> x = getMeldAlgorithms(run);

                            // shortest candidates first
                            Collections.sort(x, new Comparator() {
                                // Sorts ascending by size, so the shortest candidate is tried
                                // first and wins if several accept the tile.
                                public int compareBySize(ArrayList a, ArrayList b) {
                                    if (a.size() > b.size()) return 1;
                                    if (a.size() < b.size()) return -1;
                                    return 0;
                                }
                                @Override
                                public int compare(Object o1, Object o2) {
                                    return compareBySize((ArrayList) o1, (ArrayList) o2);
                                }

                            });
                            // With no candidates the run is cleared before the scan moves on to
                            // the next group.
                            if(x.size()>0) {


                                for (int i = 0; i < x.size(); i++) {

                                    // The hand tile is only appended at the right end; for
                                    // candidate [5,6,7] and tile 8 the test is on [5,6,7,8].
                                    x.get(i).add(m);

                                    // The grown candidate is accepted if it is a pure or dirty
                                    // sequence.
                                    if (Tile.isPureSequence(x.get(i)) || Tile.isDirtySequence(x.get(i))) {
                                        runCompleted = true;
                                        meldedTiles.add(m);
                                        // Each tile of the accepted group is detached from its
                                        // frame with setTile(null, 0) before setBreakingMeld gets
                                        // the group.
                                        for(int k = 0; k< x.get(i).size(); k++){
                                            if(x.get(i).get(k).getTilesFrame()!=null){
                                                x.get(i).get(k).getTilesFrame().setTile(null,0);
                                            }
                                        }
                                        setBreakingMeld(x.get(i), false);


                                        Log.d("robotevent", "getMeldsObjectForUserTiles: ");

                                        Log.d("robotevent", "getMeldsObjectForUserTiles: " + m.toString());
                                        Log.d("robotevent", "getMeldsObjectForUserTiles: " + run.toString());
                                        Log.d("robotevent", "run: " + x.toString());
                                        Log.d("robotevent", "getMelds: " + (x.get(i)).toString());

                                        // Only the first accepted candidate is used for this tile.
                                        break;
                                    } else {
                                        // A rejected candidate is given with the tile to
                                        // activity.removeTile before the next, longer candidate is
                                        // tried.
                                        activity.removeTile(m, x.get(i));
                                        if (runCompleted) break;
                                    }
                                }
                            } else {
                                run.clear();
                            }
                            // Candidates are thrown away once the run has been handled; the next
                            // run gets a new list from getMeldAlgorithms.
                            x.clear();

                        } else {
                            run.clear();
                        }

                    }
                    // These checks end the column and row scans for the current tile. The loop
                    // over mylist has no such check, so each later tile's scan stops after its
                    // first slot.
                    if(runCompleted) break;
                }
                if(runCompleted) break;
            }

        }
        // After a placement the whole pass repeats after twice Playing.animDuration. The repeats
        // go on until a pass places nothing. If activity or its handler is null nothing is
        // scheduled.
        if(runCompleted){
            if (activity != null && activity.handler != null)
                activity.handler.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dynamicFullMeldProcess();
                    }
                }, Playing.animDuration * 2L);
        } else {
            notGoodHand();
        }

    }

    /**
     * Ends the robot's meld phase by choosing among passing the turn, drawing a tile and showing
     * the round result. It reads the seat's hand and selected cards, fullhand and the discard
     * pile.
     */
    private void notGoodHand() {
        ((PlayerSeat) Playing.players.get(seatId)).getScoreView().setText("" + ((PlayerSeat) Playing.players.get(seatId)).getSelectedCards().size());

        // The decision waits 1500 ms when the seat's hand holds more tiles than its selected
        // cards, otherwise it runs at once. With a null activity or handler the turn is never
        // passed on.
        if (activity != null && activity.handler != null)
            activity.handler.runDelayed(new Runnable() {
                @Override
                public void run() {

                    // A seat with no selected cards left goes straight to the round result in the
                    // outer else.
                    if (((PlayerSeat) Playing.players.get(seatId)).getSelectedCards().size() > 0) {

                        // A hand larger than fullhand leads to passing the turn without drawing.
                        // If the discard pile is empty the seat is first marked active again.
                        if (((PlayerSeat) Playing.players.get(seatId)).getHand().size() > fullhand.size()) {

                            if (activity.discardPile.isEmpty()) {
                                ((PlayerSeat) Playing.players.get(seatId)).setActive(true);
                            }

                            activity.sendNextSeat(seatId);

                        } else {

                            // Otherwise the robot draws while the discard pile has tiles.
                            if (activity.discardPile.size() > 0) {

                                drawTileToSeat();

                            } else
                            if(activity.anyPlayerHasMeld()){

                                ((PlayerSeat) Playing.players.get(seatId)).setActive(false);
                                // the round ends when no player is left active
                                boolean droped = true;
                                // With the pile empty and some player holding a meld, this seat
                                // drops out. The round ends only when no player is still active,
                                // else play moves to the next seat.
                                for(int i=0;i< Playing.players.size(); i++){
                                    if(((PlayerSeat) Playing.players.get(i)).isActive()){
                                        droped = false;
                                        break;
                                    }
                                }
                                if(droped){
                                    activity.showRoundResult();
                                }else {
                                    activity.sendNextSeat(seatId);
                                }

                            }else {
                                // An empty pile and no meld anywhere ends the round.
                                activity.showRoundResult();

                            }
                        }

                        Log.d("robotevent", seatId + "--after:--  " + Arrays.toString(fullhand.toArray())+ "\n");

                    } else {
                        activity.showRoundResult();

                    }
                    Log.d("robotevent", seatId + "--after:--  " + "END"+ Arrays.toString(fullhand.toArray())+ "\n");

                }
            }, ((PlayerSeat) Playing.players.get(seatId)).getHand().size() > ((PlayerSeat) Playing.players.get(seatId)).getSelectedCards().size() ? 1500 : 0);

    }



    /**
     * Returns the tiles between the first three and the last three of a hand of 7 to 13 tiles.
     */
    private ArrayList<Tile> getTrailingTiles(ArrayList<Tile> playerHands) {
        // Returns the tiles after the first three and before the last three, size minus 6 in all.
        // For a 10-tile hand that is indices 3 to 6, leaving 0–2 and 7–9 out.
        int trailIndex = 3;
        int playerHandSize = playerHands.size();
        ArrayList<Tile> trailingTiles = new ArrayList<Tile>();
        if (playerHandSize == 7) {
            trailingTiles.add(playerHands.get(trailIndex++));
        }
        if (playerHandSize == 8) {
            trailingTiles.add(playerHands.get(trailIndex++));
            trailingTiles.add(playerHands.get(trailIndex++));
        }
        if (playerHandSize == 9) {
            trailingTiles.add(playerHands.get(trailIndex++));
            trailingTiles.add(playerHands.get(trailIndex++));
            trailingTiles.add(playerHands.get(trailIndex++));
        }
        if (playerHandSize == 10) {
            trailingTiles.add(playerHands.get(trailIndex++));
            trailingTiles.add(playerHands.get(trailIndex++));
            trailingTiles.add(playerHands.get(trailIndex++));
            trailingTiles.add(playerHands.get(trailIndex++));
        }
        if (playerHandSize == 11) {
            trailingTiles.add(playerHands.get(trailIndex++));
            trailingTiles.add(playerHands.get(trailIndex++));
            trailingTiles.add(playerHands.get(trailIndex++));
            trailingTiles.add(playerHands.get(trailIndex++));
            trailingTiles.add(playerHands.get(trailIndex++));

        }

        if (playerHandSize == 12) {
            trailingTiles.add(playerHands.get(trailIndex++));
            trailingTiles.add(playerHands.get(trailIndex++));
            trailingTiles.add(playerHands.get(trailIndex++));
            trailingTiles.add(playerHands.get(trailIndex++));
            trailingTiles.add(playerHands.get(trailIndex++));
            trailingTiles.add(playerHands.get(trailIndex++));

        }
        if (playerHandSize == 13) {
            trailingTiles.add(playerHands.get(trailIndex++));
            trailingTiles.add(playerHands.get(trailIndex++));
            trailingTiles.add(playerHands.get(trailIndex++));
            trailingTiles.add(playerHands.get(trailIndex++));
            trailingTiles.add(playerHands.get(trailIndex++));
            trailingTiles.add(playerHands.get(trailIndex++));
            trailingTiles.add(playerHands.get(trailIndex++));

        }


        // Hands of any other size, including under 7 or over 13 tiles, give an empty list.
        return trailingTiles;
    }

    /**
     * Tries three searches in order and places the joker at the first slot one of them accepts.
     * After setting the slot it starts the animation and returns, so the joker is placed at most
     * once.
     */
    private void placeJoker( Tile joker) {

        Log.d("robotevent", "hitjokerinmeld: ");

        // empty slot in front of a run, from column 10 on
        for (int i = 0; i < activity.tableSlots.length; i++){
            // First search: from column 10 on, an empty slot just left of a tile whose rank is
            // neither 1 nor 20. Stopping at length-2 keeps j+1 inside the row.
            for (int j = 10; j < activity.tableSlots[i].length-1; j++) {
                if (activity.tableSlots[i][j].getTile() == null) {
                    if (activity.tableSlots[i][j + 1].getTile() != null &&
                            activity.tableSlots[i][j + 1].getTile().getRank() != 1
                            && activity.tableSlots[i][j + 1].getTile().getRank() != 20) {
                        // Run placements pass 2 as setTile's second argument and set placements
                        // pass 1; dynamicFullMeldProcess passes 0 when it clears frames.
                        activity.tableSlots[i][j].setTile(joker, 2);


                        // activity.locationBuffer is filled with the slot's window coordinates
                        // before animateTile moves the joker to that slot.
                        activity.tableSlots[i][j].getLocationInWindow(activity.locationBuffer);
                        Log.d("robotevent", "hitJokerInBord: "+joker);
                        activity.animateTile(joker, activity.tableSlots[i][j], false);
                        return;



                    }
                }

            }
        }

        // empty slot between two tiles, searched from the end of each row
        for (int i = activity.tableSlots.length-1; i >=0 ; i--)
            for (int j = activity.tableSlots[i].length-1; j >=activity.tableSlots[i].length-13 ; j--) {
                // Second search, over the last 13 columns of each row from the right: an empty
                // slot with tiles on both sides. The left tile's rank must not be 13 and the right
                // tile's rank must not be 20.
                if (activity.tableSlots[i][j].getTile() == null) {
                    // The j < length-1 test comes before the j+1 access, so the last column never
                    // reads past the row.
                    if (activity.tableSlots[i][j - 1].getTile() != null&&j<activity.tableSlots[i].length-1 && activity.tableSlots[i][j + 1].getTile() != null) {
                        if (activity.tableSlots[i][j - 1].getTile().getRank() != 13
                                && activity.tableSlots[i][j + 1].getTile().getRank() != 20) {
                            activity.tableSlots[i][j].setTile(joker, 2);


                            activity.tableSlots[i][j].getLocationInWindow(activity.locationBuffer);
                            Log.d("robotevent", "hitJokerInBord1: "+joker);
                            activity.animateTile(joker, activity.tableSlots[i][j], false);
                            return;


                        }
                    }
                }



            }

        // complete a set of three tiles in one of the four set blocks of a row
        for (int i = 0; i < activity.tableSlots.length; i++) {

            // Third search: each row is split into the column blocks 0–3, 5–8, 10–13 and 15–18. A
            // block holding exactly three tiles is tested with the joker added as a fourth.
            ArrayList<Tile> setjoker = new ArrayList<>();

            for (int j = 0; j < 4 ; j++) {
                if (activity.tableSlots[i][j].getTile() != null)
                    setjoker.add(activity.tableSlots[i][j].getTile());
                // The test runs only at the block's last column, after all four of its slots have
                // been read.
                if(setjoker.size()==3&&j==3)
                for(int s=0;s<fullhand.size();s++) {
                    // The test runs up to fullhand.size() times; with an empty fullhand no set is
                    // tried. After each failure the joker and group go to activity.removeTile.
                    setjoker.add(joker);
                    if(Tile.isSetWithJokers(setjoker)||Tile.isSetWithoutJokers(setjoker)) {
                        activity.tableSlots[i][j].setTile(joker, 1);


                        activity.tableSlots[i][j].getLocationInWindow(activity.locationBuffer);
                        Log.d("robotevent", "hitJokerInBord2: "+joker);
                        activity.animateTile(joker, activity.tableSlots[i][j], false);
                        return;


                    }
                    else activity.removeTile(joker, setjoker);
                }

            }
            // Cleared between blocks so the tiles of one block never count toward the next.
            setjoker.clear();
            for (int j = 5; j < 9 ; j++) {
                if (activity.tableSlots[i][j].getTile() != null)
                    setjoker.add(activity.tableSlots[i][j].getTile());
                if(setjoker.size()==3&&j==8)
                    for(int s=0;s<fullhand.size();s++) {
                        setjoker.add(joker);
                        if(Tile.isSetWithJokers(setjoker)||Tile.isSetWithoutJokers(setjoker)) {
                            activity.tableSlots[i][j].setTile(joker, 1);


                            activity.tableSlots[i][j].getLocationInWindow(activity.locationBuffer);
                            Log.d("robotevent", "hitJokerInBord3: "+joker);
                            activity.animateTile(joker, activity.tableSlots[i][j], false);
                            return;


                        }
                        else activity.removeTile(joker, setjoker);

                    }
            }
            setjoker.clear();

            for (int j = 10; j < 14 ; j++) {
                if (activity.tableSlots[i][j].getTile() != null)
                    setjoker.add(activity.tableSlots[i][j].getTile());
                if(setjoker.size()==3&&j==13)
                    for(int s=0;s<fullhand.size();s++) {
                        setjoker.add(joker);
                        if(Tile.isSetWithJokers(setjoker)||Tile.isSetWithoutJokers(setjoker)) {
                            activity.tableSlots[i][j].setTile(joker, 1);


                            activity.tableSlots[i][j].getLocationInWindow(activity.locationBuffer);
                            Log.d("robotevent", "hitJokerInBord3: "+joker);
                            activity.animateTile(joker, activity.tableSlots[i][j], false);
                            return;


                        }
                        else activity.removeTile(joker, setjoker);

                    }
            }
            setjoker.clear();
            // Last block. Its success places the joker at column 18 and returns; a row where no
            // block succeeds leads on to the next row.
            for (int j = 15; j < 19 ; j++) {
                if (activity.tableSlots[i][j].getTile() != null)
                    setjoker.add(activity.tableSlots[i][j].getTile());
                if(setjoker.size()==3&&j==18)
                    for(int s=0;s<fullhand.size();s++) {
                        setjoker.add(joker);
                        if(Tile.isSetWithJokers(setjoker)||Tile.isSetWithoutJokers(setjoker)) {
                            activity.tableSlots[i][j].setTile(joker, 1);


                            activity.tableSlots[i][j].getLocationInWindow(activity.locationBuffer);
                            Log.d("robotevent", "hitJokerInBord3: "+joker);
                            activity.animateTile(joker, activity.tableSlots[i][j], false);
                            return;


                        }
                        else activity.removeTile(joker, setjoker);

                    }
            }
        }
    }

}
