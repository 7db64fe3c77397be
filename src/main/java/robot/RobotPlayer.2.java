/*
 * Steps a computer-controlled seat through board moves that take tiles out of runs already on the
 * table and rebuild them, together with hand tiles, into new melds. Each step scans
 * game.tableSlots row by row and treats unbroken stretches of filled frames as runs. It tests
 * candidate groups with Tile.isSequence, Tile.isSet or Tile.findMelds, clears the frames it uses,
 * stages the robot's own tiles in meldedTiles and builds the meld through setBreakingMeld or
 * setBreakingMeldAlt. A step that succeeds schedules itself again on game.handler after an
 * animation delay, so it repeats until nothing more fits. Then it hands over: meldWithSeqBreak
 * goes on to replaceJokerWithBoard, meldWithTwo to meldBreakMid, and meldBreakMid to
 * makeMeldInBoard. All steps share the game, handTiles, meldedTiles and candidates fields, and
 * shiftTiles closes gaps left inside a row.
 */
package robot;

import app.util.PlayerSeat;
import app.util.Tile;
import app.util.TileFrame;
import android.util.Log;

import com.dorlario.rummy.Playing;

import java.util.ArrayList;

/**
 * Move logic for a seat that is controlled by the computer.
 */
public class RobotPlayer {
    Tile pendingTile = null;
    Boolean falseFlag = false;
    Boolean trueFlag = true;

    // Running list of tiles that have been staged for the current meld operation.
    private ArrayList meldedTiles = new ArrayList();
    // Tiles moved while closing a gap in a row (see shiftTiles()).
    private ArrayList candidates = new ArrayList();
    // Reference to the active game instance; used for all board queries and tile removal.
    private Playing game;
    // Seat index of this robot.
    private int playerIndex;
    // The robot's current hand.
    private ArrayList handTiles;

    /**
     * Looks for runs of more than six tiles on the board in the suit of one of the
     * robot's tiles. For each tile picked from them by getTrailingTiles() it tries up
     * to eight combinations with the whole hand; if a meld holding a hand tile turns up,
     * its board tiles are taken off the board, the meld is made and this step runs again.
     * Otherwise replaceJokerWithBoard() runs after the delay.
     */
    private void meldWithSeqBreak() {
        Log.d("robotevent", "makeMeldWithSeqbreak: ");
        // Show the player's tile count.
        PlayerSeat playerSeat = (PlayerSeat) Playing.players.get(playerIndex);
        // The count is read from the seat's getSelectedCards() list and refreshed at the start of
        // every pass, including the passes that reschedule themselves.
        int cardcount = playerSeat.getSelectedCards().size();
        playerSeat.getCountText().setText(String.valueOf(cardcount));
        // meldedTiles is shared by all steps; clearing it first means only tiles staged in this
        // pass are present when the meld is built.
        meldedTiles.clear();
        // anim stays 0 when nothing is found, so the hand-off to replaceJokerWithBoard is
        // scheduled with a delay of animDuration × 0 = 0; after a three-tile group it becomes 3,
        // giving a delay of 3 × animDuration.
        int anim = 0; // Animation delay multiplier for scheduling the next call.
        boolean success = false;
        boolean found = false;
        // The loops index into this snapshot of the hand as it stood when the pass began, not into
        // handTiles itself.
        ArrayList c = new ArrayList(handTiles); // Copy of the robot's hand.
        ArrayList newrun = new ArrayList();        // Tiles of the run being scanned.
        ArrayList lastTile = new ArrayList();      // Working tile list for grouping after a break.
        ArrayList newhand = new ArrayList();       // Long runs in the suit of the current hand tile.

        // Outer loop: iterate over each of the robot's tiles.
        for (int d = 0; d < c.size(); d++) {
            // Scan rows bottom-to-top looking for long sequences to break.
            for (int ab = game.tableSlots.length - 1; ab >= 0; ab--) {
                // newrun restarts for every row, so a run never spans two rows.
                newrun.clear();
                for (int j = 0; j < game.tableSlots[ab].length; j++) {
                    // A filled frame extends the current run; an empty frame closes it and decides
                    // whether the run is kept.
                    if (game.tableSlots[ab][j].getTile() != null) {
                        // Accumulate tiles of the current sequence.
                        newrun.add(game.tableSlots[ab][j].getTile());
                    } else {
                        // Only runs longer than six tiles, so seven or more, qualify; shorter runs
                        // are dropped at the gap.
                        if (newrun.size() > 6) {
                            if (Tile.isSequence(newrun) || Tile.isSet(newrun)) {
                                // The run's first tile must share its suit with hand tile d, so
                                // newhand only gathers runs of that tile's suit; several
                                // qualifying runs are appended one after another.
                                if (((Tile) newrun.get(0)).getSuitInt() == ((Tile) c.get(d)).getSuitInt()) {
                                    // newrun is cleared and reused right after this, so its tiles
                                    // are copied into newhand first.
                                    newhand.addAll(new ArrayList(newrun));

                                }
                                newrun.clear();

                            } else {
                                newrun.clear();
                            }
                        } else {
                            newrun.clear();
                        }
                    }
                    // Reached the last column — check the trailing run.
                    if (newrun.size() > 6 && j == game.tableSlots[ab].length - 1) {
                        if (Tile.isSequence(newrun) || Tile.isSet(newrun)) {
                            if (((Tile) newrun.get(0)).getSuitInt() == ((Tile) c.get(d)).getSuitInt()) {
                                newhand.addAll(new ArrayList(newrun));
                            }
                            newrun.clear();
                            // Go on with the next row; the collected runs are tried there.
                            break;
                        } else {
                            newrun.clear();
                        }
                    }
                    // This check runs after every column rather than at the end of a row, so
                    // newhand is tried as soon as it holds tiles and is emptied once tried.
                    if (newhand.size() > 0) {

                        // getTrailingTiles picks the board tiles to try from the collected runs;
                        // each one is tried in turn below.
                        ArrayList arrtile = getTrailingTiles(newhand);

                        for (int i = 0; i < arrtile.size(); i++) {
                            lastTile.clear();
                            // Try up to 8 positions to build a viable replacement group.
                            for (int locations = 0; locations < 8; locations++) {
                                if (success == false) {
                                    // Each attempt builds one pool for findMelds: the picked board
                                    // tile, every hand tile, and whatever collectMeldEndTiles
                                    // returns for this location index.
                                    lastTile.add((Tile) arrtile.get(i));
                                    lastTile.addAll(c);                 // Combine the trailing tile with the full hand.
                                    lastTile.addAll(collectMeldEndTiles(locations, newhand, newhand));

                                    // findMelds returns a list of groups, each itself a list of
                                    // tiles, which is why every group is cast to ArrayList.
                                    ArrayList simpleUtils = Tile.findMelds(lastTile);
                                    Log.d("robotevent", "makeMeldWithSeqbreak: " + simpleUtils);

                                    if (simpleUtils.size() > 0) {
                                        if (simpleUtils.size() > 0) {
                                            for (int j1 = 0; j1 < simpleUtils.size(); j1++) {
                                                // Check whether simpleUtils[j1] contains at least one original hand tile.
                                                for (int k1 = 0; k1 < ((ArrayList) simpleUtils.get(j1)).size(); k1++) {
                                                    // A group made only of board tiles would not shrink
                                                    // the hand, so a group is taken only when
                                                    // handTiles.contains reports at least one of its
                                                    // tiles.
                                                    if (handTiles.contains(((ArrayList) simpleUtils.get(j1)).get(k1))) {
                                                        found = true;
                                                        break;
                                                    }
                                                }

                                                if (found == true) {
                                                    // Take every board tile of simpleUtils[j1] off the board.
                                                    for (int k1 = 0; k1 < ((ArrayList) simpleUtils.get(j1)).size(); k1++) {
                                                        // Hand tiles are skipped here; only the board tiles
                                                        // of the group have to be lifted out of their
                                                        // frames.
                                                        if (handTiles.contains(((ArrayList) simpleUtils.get(j1)).get(k1))) {
                                                        } else {
                                                            // Remove this board tile from the sequence and shift frames left.
                                                            rows:
                                                            for (int uii = game.tableSlots.length - 1; uii >= 0; uii--) {
                                                                // Rows are searched bottom-to-top like the scan
                                                                // above, and every filled frame is compared with the
                                                                // tile's frame.
                                                                for (int wi = 0; wi < game.tableSlots[uii].length; wi++) {
                                                                    if (game.tableSlots[uii][wi].getTile() != null) {
                                                                        // The group's tile is looked up in lastTile through
                                                                        // indexOf, and its getTilesFrame() is compared with
                                                                        // == so that exactly the frame holding this tile is
                                                                        // matched.
                                                                        if (game.tableSlots[uii][wi] == ((Tile) lastTile.get(lastTile.indexOf(((ArrayList) simpleUtils.get(j1)).get(k1)))).getTilesFrame()) {
                                                                            game.tableSlots[uii][wi].placeTile(null, 0);    // Remove tile from frame.
                                                                            // Tiles that came from the collected long runs leave
                                                                            // their gap open; any other board tile has the tiles
                                                                            // to its right pulled left by shiftTiles.
                                                                            if (newhand.contains(((ArrayList) simpleUtils.get(j1)).get(k1))) {

                                                                            } else {
                                                                                shiftTiles(game.tableSlots[uii][wi], uii);    // Fill the gap.
                                                                            }
                                                                            // A tile sits in one frame only, so the labelled
                                                                            // break ends both loops after the first match.
                                                                            break rows;
                                                                        }
                                                                    }
                                                                }
                                                            }

                                                            // Also remove the board tile from the playing instance.
                                                            game.removeTile((Tile) lastTile.get(lastTile.indexOf(((ArrayList) simpleUtils.get(j1)).get(k1))), lastTile);

                                                        }
                                                    }

                                                    // Stage all hand tiles from simpleUtils[j1] into meldedTiles.
                                                    for (int k1 = 0; k1 < ((ArrayList) simpleUtils.get(j1)).size(); k1++) {
                                                        // Only the robot's own tiles go into meldedTiles;
                                                        // the group's board tiles were already cleared from
                                                        // their frames above.
                                                        if (handTiles.contains(((ArrayList) simpleUtils.get(j1)).get(k1))) {
                                                            meldedTiles.add((Tile) ((ArrayList) simpleUtils.get(j1)).get(k1));
                                                        }
                                                    }
                                                    // anim takes the group's size, so a four-tile group
                                                    // delays the next pass by 4 × Playing.animDuration.
                                                    anim = ((ArrayList) simpleUtils.get(j1)).size();
                                                    // Create the board meld from the staged group.
                                                    setBreakingMeldAlt((ArrayList) simpleUtils.get(j1), true);
                                                    Log.d("robotevent", "makeMeldWithSeqbreak: ");
                                                    // success makes every enclosing loop break in turn,
                                                    // so at most one group is played per pass.
                                                    success = true;
                                                    break;

                                                } else {
                                                    if (success == true) {
                                                        break;
                                                    }
                                                }
                                            }
                                            if (success == true) {
                                                break;
                                            }
                                        }
                                    }
                                    // lastTile is emptied before the next location index, so each
                                    // attempt starts from an empty pool.
                                    lastTile.clear();
                                } else {
                                    break;  // Already succeeded — exit inner positions loop.
                                }
                            }
                            if (success == true) {
                                break;   // Exit trailing-tile loop.
                            }
                        }

                        // newhand is emptied once its trailing tiles have been tried, so later
                        // columns and rows gather fresh runs.
                        newhand.clear();
                    }
                    if (success == true) {
                        break;   // Exit column loop.
                    }
                }
                if (success == true) {
                    break;   // Exit row loop.
                }
            }
            if (success == true) {
                break;   // Exit hand-tile loop.
            }
        }
        // If game or its handler is null, nothing is scheduled and the chain of steps stops here.
        if (success == true) {
            // Run this step again after the animation.
            if (game != null && game.handler != null)
                game.handler.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        meldWithSeqBreak();
                    }
                }, Playing.animDuration * anim);

        } else {
            // Nothing found — move on to the next step after the delay.
            if (game != null && game.handler != null)
                game.handler.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        replaceJokerWithBoard();
                    }
                }, Playing.animDuration * anim);

        }

    }

    /**
     * Closes the gap left at startFrame by pulling the following tiles of the row
     * one place to the left, collecting the moved tiles in candidates.
     * Nothing moves when startFrame is the first frame of the row or has no tile
     * on its left.
     *
     * @param startFrame The emptied TileFrame in the row.
     * @param row        The board row containing this sequence.
     */
    private void shiftTiles(TileFrame startFrame, int row) {
        // candidates is cleared on every call, so afterwards it lists only the tiles moved by this
        // call.
        candidates.clear();

        // The row is searched for the frame object itself, by ==, to find its column g.
        for (int g = 0; g < game.tableSlots[row].length; g++) {
            if (game.tableSlots[row][g] == startFrame) {
                // A gap at column 0, or one whose left neighbour is empty, is not inside a run, so
                // nothing moves.
                if (g != 0 && game.tableSlots[row][g - 1].getTile() != null) {
                    // A gap in the last column has nothing to its right to pull in; this check
                    // also guarantees that h + 1 exists on the first step.
                    if (g != game.tableSlots[row].length - 1) {
                        // Example: row [A][B][_][C][D][_] with the gap at column 2 becomes
                        // [A][B][C][D][_][_] after two steps, and candidates holds C and D.
                        for (int h = g; h < game.tableSlots[row].length; h++) {
                            // The slide stops at the first empty frame to the right, so only tiles
                            // joined to the gap move.
                            if (game.tableSlots[row][h + 1].getTile() != null) {
                                // Clear the current frame.
                                game.tableSlots[row][h].setTile(null);
                                // setTile copies the right neighbour's tile in, and
                                // placeTile(null, 0) below empties its old frame, so the gap
                                // travels one frame right on each step.
                                if (game.tableSlots[row][h].getTile() == null) {
                                    // Move the next frame's tile into it.
                                    game.tableSlots[row][h].setTile(game.tableSlots[row][h + 1].getTile());
                                    // Collect the moved tile.
                                    candidates.add(game.tableSlots[row][h + 1].getTile());
                                }

                                // Clear the next frame to continue the slide.
                                game.tableSlots[row][h + 1].placeTile(null, 0);
                                // When h + 1 is the last column there is nothing more to pull;
                                // breaking here also keeps h + 1 inside the row, because the loop
                                // condition alone would let h + 1 reach the row length.
                                if (h + 1 == game.tableSlots[row].length - 1) {
                                    // Reached the end of the row.
                                    break;
                                }
                            } else {

                                break;
                            }
                        }
                    }
                }

                // Only one frame can match startFrame, so the search ends once it is handled.
                break;
            }

        }

    }

    /**
     * Looks for runs of five or more tiles on the board and tries to combine the two
     * tiles at either end of a run with one hand tile into a valid meld. On success
     * those two tiles leave the board, the new meld is made and this step runs again;
     * otherwise meldBreakMid() follows.
     */
    private void meldWithTwo() {
        // Show the player's tile count.
        PlayerSeat playerSeat = (PlayerSeat) Playing.players.get(playerIndex);
        int cardcount = playerSeat.getSelectedCards().size();
        playerSeat.getCountText().setText(String.valueOf(cardcount));
        // Clearing the shared staging list means setBreakingMeld sees only the hand tiles staged
        // in this pass.
        meldedTiles.clear();
        // Columns are read right to left, so newhand[0] is the rightmost tile of a run and its
        // last element the leftmost.
        ArrayList newhand = new ArrayList();   // Accumulated tiles of the current sequence run.
        ArrayList lastTile = new ArrayList();  // Working list for group validation.
        // Because of that order, the "front" frames are the right end of the run and the "back"
        // frames the left end.
        ArrayList frontFrame = new ArrayList();   // The frames of the first two tiles of the run.
        ArrayList backFrame = new ArrayList();   // The frames of the last two tiles of the run.
        ArrayList c = new ArrayList(handTiles);   // Copy of the robot's hand.
        boolean success = false;
        ArrayList simpleUtils = new ArrayList();

        // Scan rows from the last to the first, columns from right to left.
        for (int i = game.tableSlots.length - 1; i >= 0; i--) {
            for (int j = game.tableSlots[i].length - 1; j >= 0; j--) {
                if (game.tableSlots[i][j].getTile() != null) {
                    newhand.add(game.tableSlots[i][j].getTile());
                }
                // A run also closes at column length - 13 even when that frame is filled; its tile
                // was already added above, so it counts as part of the run.
                if (game.tableSlots[i][j].getTile() == null || j == game.tableSlots[i].length - 13) {
                    // A run ends at an empty frame or at column length - 13.
                    if (newhand.size() >= 5) {
                        // At least five tiles are needed, so taking two from one end still leaves
                        // three on the board; a seven-tile run, for example, keeps five.
                        if (Tile.isSequence(newhand) || Tile.isSet(newhand)) {
                            // Frames are kept instead of tiles because it is the frames that get
                            // emptied on success.
                            frontFrame.clear();
                            backFrame.clear();
                            // Record the frames of the first two tiles.
                            frontFrame.add(((Tile) newhand.get(0)).getTilesFrame());
                            frontFrame.add(((Tile) newhand.get(1)).getTilesFrame());
                            // Record the frames of the last two tiles.
                            backFrame.add(((Tile) newhand.get(newhand.size() - 2)).getTilesFrame());
                            backFrame.add(((Tile) newhand.get(newhand.size() - 1)).getTilesFrame());
                            // Each hand tile in turn is tried with the two right-end tiles; the
                            // null checks skip a frame that is already empty.
                            for (int d = 0; d < c.size(); d++) {
                                if (((TileFrame) frontFrame.get(0))
                                        .getTile() != null) {
                                    lastTile.add(((TileFrame) frontFrame.get(0))
                                            .getTile());
                                }
                                if (((TileFrame) frontFrame.get(1))
                                        .getTile() != null) {
                                    lastTile.add(((TileFrame) frontFrame.get(1))
                                            .getTile());
                                }
                                // The candidate group is the two board tiles plus one hand tile,
                                // three in all, tested as a set or a sequence.
                                lastTile.add((Tile) c.get(d));
                                if (Tile.isSequence(lastTile) || Tile.isSet(lastTile)) {
                                    Log.d("robotevent", "meldWithTwo:" + lastTile.toString());
                                    // Remove the two front tiles from the display.
                                    ((TileFrame) frontFrame.get(0))
                                            .placeTile(null, 0);
                                    ((TileFrame) frontFrame.get(1))
                                            .placeTile(null, 0);
                                    // Stage all hand tiles in the new group into meldedTiles.
                                    for (int k = 0; k < lastTile.size(); k++) {
                                        // Only the hand tile of the group is staged; the two board
                                        // tiles are passed to setBreakingMeld through lastTile.
                                        if (handTiles.contains(lastTile.get(k))) {
                                            meldedTiles.add((Tile) lastTile.get(k));
                                        }
                                    }

                                    // Create the new board meld from the staged part.
                                    setBreakingMeld(lastTile, false);
                                    // Remove the hand tile used for extension.
                                    game.removeTile((Tile) c.get(d), c);

                                    Log.d("robotevent", "meldWithTwo: ");
                                    Log.d("robotevent", "run: " + newhand.toString());
                                    Log.d("robotevent", "run: " + simpleUtils.toString());
                                    // success breaks every loop in turn, so one group is played
                                    // per pass.
                                    success = true;
                                    break;
                                }
                                // lastTile is emptied after each failed hand tile, so the next try
                                // starts again with just the two board tiles.
                                lastTile.clear();
                            }

                            if (success == true) {
                                break;
                            } else {
                                // Try back-end extension (last two + hand tile).

                                lastTile.clear();
                                // The left end is tried only when no hand tile fits the right end,
                                // using the same three-tile test.
                                for (int d = 0; d < c.size(); d++) {
                                    if (((TileFrame) backFrame.get(0))
                                            .getTile() != null) {
                                        lastTile.add(((TileFrame) backFrame.get(0))
                                                .getTile());
                                    }
                                    if (((TileFrame) backFrame.get(1))
                                            .getTile() != null) {
                                        lastTile.add(((TileFrame) backFrame.get(1))
                                                .getTile());
                                    }

                                    lastTile.add((Tile) c.get(d));
                                    if (Tile.isSequence(lastTile) || Tile.isSet(lastTile)) {
                                        Log.d("meldWithTwo", "meldWithTwo:" + lastTile.toString());
                                        // Remove the two back tiles from the display.
                                        ((TileFrame) backFrame.get(0))
                                                .placeTile(null, 0);
                                        ((TileFrame) backFrame.get(1))
                                                .placeTile(null, 0);
                                        // Stage all hand tiles in the new group.
                                        for (int k = 0; k < lastTile.size(); k++) {
                                            if (handTiles.contains(lastTile.get(k))) {
                                                meldedTiles.add((Tile) lastTile.get(k));
                                            }
                                        }

                                        setBreakingMeld(lastTile, false);
                                        // Remove the hand tile used for extension.
                                        game.removeTile((Tile) c.get(d), c);
                                        Log.d("robotevent", "meldWithTwo: ");
                                        Log.d("robotevent", "run: " + newhand.toString());
                                        Log.d("robotevent", "run: " + simpleUtils.toString());
                                        success = true;
                                        break;
                                    }
                                    lastTile.clear();
                                }
                                if (success == true) {
                                    break;
                                }
                                // When neither end works the run is dropped and collection starts
                                // again from the next column.
                                newhand.clear();

                            }
                        } else {
                            // A run of five or more that is neither a sequence nor a set is
                            // discarded at its closing frame.
                            newhand.clear();
                            simpleUtils.clear();
                        }
                    } else {
                        newhand.clear();
                        simpleUtils.clear();
                    }
                }
                if (success == true) {
                    break;
                }
            }
            if (success == true) {
                break;   // Exit row loop.
            }
        }
        // A successful pass repeats after a fixed 2 × Playing.animDuration; with no match,
        // meldBreakMid runs at once, without a delay.
        if (success == true) {
            // Run this step again after the animation.
            if (game != null && game.handler != null)
                game.handler.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        meldWithTwo();
                    }
                }, Playing.animDuration * 2L);

        } else {
            // Nothing found — try a mid-sequence break.
            meldBreakMid();
        }
    }

    /**
     * Looks for runs of seven or more tiles and splits each one in two halves.
     * For a half that is a valid meld, checks whether its first or last tile forms
     * a meld with the hand; if so, that tile leaves the board, the new meld is made
     * and this step runs again. Otherwise makeMeldInBoard() follows.
     */
    private void meldBreakMid() {
        Log.d("robotevent", "meldbreakMid: ");

        // Show the player's tile count.
        PlayerSeat playerSeat = (PlayerSeat) Playing.players.get(playerIndex);
        int cardcount = playerSeat.getSelectedCards().size();
        playerSeat.getCountText().setText(String.valueOf(cardcount));
        // Clearing the shared staging list keeps tiles from earlier steps out of this pass's
        // melds.
        meldedTiles.clear();
        ArrayList newhand = new ArrayList();       // Accumulated tiles of the current long run.
        ArrayList simpleUtils = new ArrayList();
        ArrayList lastTile = new ArrayList();
        // c begins as a copy of the hand; each try adds one board tile to it and takes that tile
        // back out with game.removeTile when the try fails.
        ArrayList c = new ArrayList(handTiles);
        boolean success = false;

        // Scan all rows bottom-to-top for a long sequence to split.
        for (int i = game.tableSlots.length - 1; i >= 0; i--) {
            // newhand restarts for every row, and runs are judged only at an empty frame, so a run
            // touching the left edge is never split.
            newhand.clear();
            for (int j = game.tableSlots[i].length - 1; j >= 0; j--) {
                if (game.tableSlots[i][j].getTile() != null) {
                    newhand.add(game.tableSlots[i][j].getTile());
                } else {
                    // A run must hold at least seven tiles before it is split.
                    if (newhand.size() >= 7) {
                        // Split the run in two halves.
                        simpleUtils.clear();
                        lastTile.clear();
                        // newhand is in right-to-left order; indices above size / 2 go to
                        // simpleUtils and the rest to lastTile, so for nine tiles size / 2 is 4,
                        // the five rightmost go to lastTile and the four leftmost to simpleUtils.
                        for (int k = 0; k < newhand.size(); k++) {
                            if (newhand.size() / 2 < k) {
                                simpleUtils.add((Tile) newhand.get(k));
                            } else {
                                lastTile.add((Tile) newhand.get(k));
                            }
                        }
                        // simpleUtils only holds more than three tiles when the run has at least
                        // nine, so shorter runs go straight to the right-half tries.
                        if (simpleUtils.size() > 3) {

                            if (Tile.isSequence(simpleUtils)
                                    || Tile.isSet(simpleUtils)) {
                                // simpleUtils[0] is the tile beside the split and its last element
                                // the run's leftmost tile; frame and frame1 are their frames.
                                TileFrame frame = ((Tile) simpleUtils.get(0)).getTilesFrame();
                                TileFrame frame1 = ((Tile) simpleUtils.get(simpleUtils.size() - 1)).getTilesFrame();
                                // The inner tile joins the hand copy, so findMelds can form groups
                                // from the hand plus this one board tile.
                                c.add(frame.getTile());

                                ArrayList simpleUtilsbreak = Tile.findMelds(c);
                                // Find the specific sub-group that contains the extracted tile.
                                if (simpleUtilsbreak.size() > 0) {
                                    for (int d = 0; d < simpleUtilsbreak.size(); d++) {
                                        // Only a group that holds the added board tile counts; the
                                        // whole group, hand tiles included, is staged in
                                        // meldedTiles.
                                        if (((ArrayList) simpleUtilsbreak.get(d)).contains(frame.getTile())) {
                                            meldedTiles.addAll((ArrayList) simpleUtilsbreak.get(d));
                                            game.removeTile(frame.getTile(),meldedTiles);
                                            // Remove the extracted tile from the display.
                                            frame.placeTile(null, 0);
                                            // Use the freed tile to create a new board meld.
                                            setBreakingMeld((ArrayList) simpleUtilsbreak.get(d), false);
                                            Log.d("robotevent", "meldbreakMid: ");
                                            Log.d("robotevent", "run: " + simpleUtils.toString());
                                            Log.d("robotevent", "run: " + lastTile.toString());
                                            Log.d("robotevent", "meldbreakMid: " + ((ArrayList) simpleUtilsbreak.get(d)).toString());
                                            success = true;
                                            break;
                                        } else {
                                            if (simpleUtilsbreak.size() - 1 == d) {
                                                simpleUtils.clear();
                                            }
                                        }
                                    }
                                }
                                if (success == true) {
                                    break;
                                }

                                // The failed inner tile is taken back out of c before the outer
                                // tile is tried.
                                game.removeTile(frame.getTile(), c);
                                // Try using the right (last) tile of the group instead.
                                c.add(frame1.getTile());
                                simpleUtilsbreak.clear();
                                simpleUtilsbreak = Tile.findMelds(c);
                                if (simpleUtilsbreak.size() > 0) {
                                    for (int d = 0; d < simpleUtilsbreak.size(); d++) {
                                        if (((ArrayList) simpleUtilsbreak.get(d)).contains(frame1.getTile())) {
                                            meldedTiles.addAll((ArrayList) simpleUtilsbreak.get(d));
                                            game.removeTile(frame1.getTile(),meldedTiles);
                                            // Remove the extracted tile from the display.
                                            frame1.placeTile(null, 0);
                                            // Use the freed tile to create a new board meld.
                                            setBreakingMeld((ArrayList) simpleUtilsbreak.get(d), false);
                                            Log.d("robotevent", "meldbreakMid1: ");
                                            Log.d("robotevent", "run: " + simpleUtils.toString());
                                            Log.d("robotevent", "run: " + lastTile.toString());
                                            Log.d("robotevent", "meldbreakMid1: " + ((ArrayList) simpleUtilsbreak.get(d)).toString());
                                            success = true;
                                            break;
                                        }
                                    }
                                }
                                // frame1 is emptied on success, so the outer tile is only taken
                                // back out of c while it is still on the board.
                                if (frame1.getTile() != null) {
                                    game.removeTile(frame1.getTile(), c);
                                }
                                simpleUtils.clear();
                            }
                        }
                        if (success == true) {
                            break;
                        }

                        // The right half starts from a fresh hand copy and an empty staging list,
                        // discarding anything left by the left-half tries.
                        c = new ArrayList(handTiles);
                        meldedTiles.clear();
                        // lastTile holds size / 2 + 1 tiles, so any run of seven or more gives it
                        // at least four; for seven tiles that is 4, which passes the size test
                        // when it is a valid meld.
                        if (lastTile.size() > 3 && (Tile.isSequence(lastTile)
                                || Tile.isSet(lastTile)) || lastTile.isEmpty()) {
                            // Here frame holds the run's rightmost tile and frame1 the tile at the
                            // split, so the outer end is tried before the inner one, the reverse
                            // of the left half.
                            TileFrame frame = ((Tile) lastTile.get(0)).getTilesFrame();
                            TileFrame frame1 = ((Tile) lastTile.get(lastTile.size() - 1)).getTilesFrame();
                            c.add(frame.getTile());
                            ArrayList simpleUtilsbreak = Tile.findMelds(c);
                            if (simpleUtilsbreak.size() > 0) {
                                for (int d = 0; d < simpleUtilsbreak.size(); d++) {
                                    if (((ArrayList) simpleUtilsbreak.get(d)).contains(frame.getTile())) {
                                        meldedTiles.addAll((ArrayList) simpleUtilsbreak.get(d));
                                        game.removeTile(frame.getTile(),meldedTiles);
                                        frame.placeTile(null, 0);
                                        setBreakingMeld((ArrayList) simpleUtilsbreak.get(d), false);
                                        Log.d("robotevent", "meldbreakMid2: ");
                                        Log.d("robotevent", "run: " + simpleUtils.toString());
                                        Log.d("robotevent", "run: " + lastTile.toString());
                                        Log.d("robotevent", "meldbreakMid2: " + ((ArrayList) simpleUtilsbreak.get(d)).toString());
                                        success = true;
                                        break;
                                    } else {
                                        if (simpleUtilsbreak.size() - 1 == d) {
                                            simpleUtils.clear();
                                            lastTile.clear();
                                        }
                                    }
                                }
                            }
                            if (success == true) {
                                break;
                            }
                            // The unused right-end tile is taken back out of c before the
                            // split-side tile is tried.
                            game.removeTile(frame.getTile(), c);
                            c.add(frame1.getTile());
                            simpleUtilsbreak.clear();
                            simpleUtilsbreak = Tile.findMelds(c);
                            if (simpleUtilsbreak.size() > 0) {
                                for (int d = 0; d < simpleUtilsbreak.size(); d++) {
                                    if (((ArrayList) simpleUtilsbreak.get(d)).contains(frame1.getTile())) {
                                        meldedTiles.addAll((ArrayList) simpleUtilsbreak.get(d));
                                        game.removeTile(frame1.getTile(),meldedTiles);
                                        frame1.placeTile(null, 0);
                                        setBreakingMeld((ArrayList) simpleUtilsbreak.get(d), false);
                                        Log.d("robotevent", "meldbreakMid3: ");
                                        Log.d("robotevent", "run: " + simpleUtils.toString());
                                        Log.d("robotevent", "run: " + lastTile.toString());
                                        Log.d("robotevent", "meldbreakMid3: " + ((ArrayList) simpleUtilsbreak.get(d)).toString());
                                        success = true;
                                        break;
                                    }
                                }
                            }
                            // A tile still in frame1 was not used, so it is taken back out of c.
                            if (frame1.getTile() != null) {
                                game.removeTile(frame1.getTile(), c);
                            }
                        }
                        if (success == true) {
                            break;
                        }
                        // After all four tries fail, the lists are emptied and scanning carries on
                        // leftwards from the empty frame.
                        simpleUtils.clear();
                        lastTile.clear();
                        newhand.clear();
                    } else {
                        simpleUtils.clear();
                        lastTile.clear();
                        newhand.clear();
                    }
                }
                if (success == true) {
                    break;
                }
            }
            if (success == true) {
                break;
            }
        }
        // A successful pass repeats after 2 × Playing.animDuration; otherwise makeMeldInBoard runs
        // at once, without a delay.
        if (success == true) {
            // Run this step again after the animation.
            if (game != null && game.handler != null)
                game.handler.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        meldBreakMid();
                    }
                }, Playing.animDuration * 2L);

        } else {
            // Nothing found — move on to makeMeldInBoard().
            makeMeldInBoard();
        }
    }
}
