/*
 * Lets a computer player take jokers back from the table. replaceJokerWithBoard searches the
 * game's tableSlots grid for a rank-20 tile and collects a run of tiles from that row. It then
 * tests candidates, which getAvailableEnd picks from that run, against the joker's neighbours by
 * rank and suit. When one fits and a copy of the hand still splits into a meld, that tile is moved
 * into the joker's slot and the joker is added to the meld. Each successful pass schedules another
 * pass on the game's handler; once a pass finds nothing, control moves to replaceJokerWithMeld.
 */
package robot;

import app.util.Tile;
import android.util.Log;

import com.dorlario.rummy.Playing;

import java.util.ArrayList;

/**
 * Holds one player's view of a game: a reference to the shared Playing instance, the hand, and the
 * result of the latest joker replacement. Those results are kept in fields so that later scheduled
 * steps can read them.
 */
public class RobotPlayer {
    /**
     * Reset to null at the start of every replaceJokerWithBoard pass. When a pass succeeds it
     * holds the table tile that was moved into the joker's slot, so it stays null after a pass
     * that found no replacement.
     */
    Tile pendingTile = null;
    /**
     * Supplies tableSlots, handler, removeTile and the animation timing. replaceJokerWithBoard
     * reads game.tableSlots before any null test, so this must be set before that method runs.
     */
    private Playing game = null;
    /**
     * The player's tiles. replaceJokerWithBoard copies this list before splitting it into melds,
     * and afterwards applies game.removeTile to it with the moved tile.
     */
    private ArrayList handTiles;
    /**
     * Cleared at the start of every pass. After a successful replacement it holds the meld taken
     * from the hand, after game.removeTile has been applied to it with the joker.
     */
    private ArrayList meldedTiles = new ArrayList();

    /**
     * Builds candidate slices of a tile list, each one a contiguous run copied into its own list.
     * Which slices appear depends only on the list's size. Ends of one to four tiles are added as
     * the size grows, along with a middle tile or middle triple for odd sizes, and, for sizes 9 to
     * 13, windows of at least three tiles that leave at least three tiles on each side. For
     * example, 8 tiles give [0], [7], [0,1], [6,7], [3..7], [4..7], [5..7], [6,7], [7], [0..2],
     * [5..7], [0..3], [4..7].
     */
    private ArrayList getMeldAlgorithms(ArrayList tiles) {

        // Lists of fewer than two tiles return an empty list at once. Sizes 2 and 3 also return
        // empty, because no branch below accepts them.
        if (tiles.size() < 2) {
            return new ArrayList();
        }
        // Only writes a debug log entry; it does not change the result.
        if (tiles.size() == 9) {
            Log.d("", "GetAlgorithmsOfMeld: ");
        }
        // algos is the result. algoTiles is a scratch list that is cleared and refilled for each
        // slice.
        ArrayList<ArrayList> algos = new ArrayList<>();
        ArrayList algoTiles = new ArrayList();
        if (tiles.size() > 3) {
            algoTiles.clear();
            algoTiles.add(tiles.get(0));
            // The scratch list is copied on every add. Storing algoTiles itself would make every
            // entry the same list, and the next clear would empty them all.
            algos.add(new ArrayList(algoTiles));
            algoTiles.clear();
            algoTiles.add(tiles.get(tiles.size() - 1));
            algos.add(new ArrayList(algoTiles));
        }
        // From five tiles on, the two-tile ends are added, then each tail from index 3. For 6
        // tiles the tails are [3,4,5], [4,5] and [5].
        if (tiles.size() > 4) {

            algoTiles.clear();
            algoTiles.add(tiles.get(0));
            algoTiles.add(tiles.get(1));
            algos.add(new ArrayList(algoTiles));

            algoTiles.clear();
            algoTiles.add(tiles.get(tiles.size() - 2));
            algoTiles.add(tiles.get(tiles.size() - 1));
            algos.add(new ArrayList(algoTiles));
            // every tail starting at index 3 or later
            for (int i = 3; i < tiles.size(); i++) {
                algoTiles.clear();
                for (int j = i; j < tiles.size(); j++) {
                    algoTiles.add(tiles.get(j));
                }
                algos.add(new ArrayList(algoTiles));
            }

        }
        // From six tiles on, the first three and the last three tiles are added.
        if (tiles.size() > 5) {

            algoTiles.clear();
            algoTiles.add(tiles.get(0));
            algoTiles.add(tiles.get(1));
            algoTiles.add(tiles.get(2));
            algos.add(new ArrayList(algoTiles));

            algoTiles.clear();
            algoTiles.add(tiles.get(tiles.size() - 3));
            algoTiles.add(tiles.get(tiles.size() - 2));
            algoTiles.add(tiles.get(tiles.size() - 1));
            algos.add(new ArrayList(algoTiles));


        }
        // Odd sizes from 7 to 13 add the single middle tile at (size-1)/2. For 7 tiles that is
        // index 3; for 13 it is index 6.
        if (tiles.size() == 7 || tiles.size() == 9 || tiles.size() == 11 || tiles.size() == 13) {
            algoTiles.clear();
            algoTiles.add(tiles.get((tiles.size() - 1) / 2));
            algos.add(new ArrayList(algoTiles));
        }
        // From eight tiles on, the first four and the last four tiles are added.
        if (tiles.size() > 7) {

            algoTiles.clear();
            algoTiles.add(tiles.get(0));
            algoTiles.add(tiles.get(1));
            algoTiles.add(tiles.get(2));
            algoTiles.add(tiles.get(3));
            algos.add(new ArrayList(algoTiles));

            algoTiles.clear();
            algoTiles.add(tiles.get(tiles.size() - 4));
            algoTiles.add(tiles.get(tiles.size() - 3));
            algoTiles.add(tiles.get(tiles.size() - 2));
            algoTiles.add(tiles.get(tiles.size() - 1));
            algos.add(new ArrayList(algoTiles));


        }
        // For 9, 11 and 13 tiles, the three tiles around the middle are added. For 11 tiles that
        // is (11-3)/2=4, (11-1)/2=5 and (11+1)/2=6.
        if (tiles.size() == 9 || tiles.size() == 11 || tiles.size() == 13) {
            algoTiles.clear();
            algoTiles.add(tiles.get((tiles.size() - 3) / 2));
            algoTiles.add(tiles.get((tiles.size() - 1) / 2));
            algoTiles.add(tiles.get((tiles.size() + 1) / 2));
            algos.add(new ArrayList(algoTiles));
        }
        // For nine tiles the only interior window that leaves three tiles at each end is indices 3
        // to 5.
        if (tiles.size() == 9) {

            algoTiles.clear();
            algoTiles.add(tiles.get(3));
            algoTiles.add(tiles.get(4));
            algoTiles.add(tiles.get(5));
            algos.add(new ArrayList(algoTiles));
        }
        // For ten tiles, the windows of three or more tiles that start at index 3 or later and end
        // at index 6 or earlier are [3..5], [4..6] and [3..6].
        if (tiles.size() == 10) {

            algoTiles.clear();
            algoTiles.add(tiles.get(3));
            algoTiles.add(tiles.get(4));
            algoTiles.add(tiles.get(5));
            algos.add(new ArrayList(algoTiles));

            algoTiles.clear();
            algoTiles.add(tiles.get(4));
            algoTiles.add(tiles.get(5));
            algoTiles.add(tiles.get(6));
            algos.add(new ArrayList(algoTiles));


            algoTiles.clear();
            algoTiles.add(tiles.get(3));
            algoTiles.add(tiles.get(4));
            algoTiles.add(tiles.get(5));
            algoTiles.add(tiles.get(6));
            algos.add(new ArrayList(algoTiles));


        }
        // For eleven tiles, the interior windows end no later than index 7: three three-tile
        // windows starting at 3, 4 and 5, two four-tile windows, and one five-tile window.
        if (tiles.size() == 11) {

            algoTiles.clear();
            algoTiles.add(tiles.get(3));
            algoTiles.add(tiles.get(4));
            algoTiles.add(tiles.get(5));
            algos.add(new ArrayList(algoTiles));

            algoTiles.clear();
            algoTiles.add(tiles.get(4));
            algoTiles.add(tiles.get(5));
            algoTiles.add(tiles.get(6));
            algos.add(new ArrayList(algoTiles));


            algoTiles.clear();
            algoTiles.add(tiles.get(5));
            algoTiles.add(tiles.get(6));
            algoTiles.add(tiles.get(7));
            algos.add(new ArrayList(algoTiles));

            algoTiles.clear();
            algoTiles.add(tiles.get(3));
            algoTiles.add(tiles.get(4));
            algoTiles.add(tiles.get(5));
            algoTiles.add(tiles.get(6));
            algos.add(new ArrayList(algoTiles));

            algoTiles.clear();
            algoTiles.add(tiles.get(4));
            algoTiles.add(tiles.get(5));
            algoTiles.add(tiles.get(6));
            algoTiles.add(tiles.get(7));
            algos.add(new ArrayList(algoTiles));

            algoTiles.clear();
            algoTiles.add(tiles.get(3));
            algoTiles.add(tiles.get(4));
            algoTiles.add(tiles.get(5));
            algoTiles.add(tiles.get(6));
            algoTiles.add(tiles.get(7));
            algos.add(new ArrayList(algoTiles));


        }
        // For twelve tiles, interior windows end no later than index 8. That gives four three-tile
        // windows, three of four tiles, two of five tiles, and [3..8].
        if (tiles.size() == 12) {

            algoTiles.clear();
            algoTiles.add(tiles.get(3));
            algoTiles.add(tiles.get(4));
            algoTiles.add(tiles.get(5));
            algos.add(new ArrayList(algoTiles));

            algoTiles.clear();
            algoTiles.add(tiles.get(4));
            algoTiles.add(tiles.get(5));
            algoTiles.add(tiles.get(6));
            algos.add(new ArrayList(algoTiles));


            algoTiles.clear();
            algoTiles.add(tiles.get(5));
            algoTiles.add(tiles.get(6));
            algoTiles.add(tiles.get(7));
            algos.add(new ArrayList(algoTiles));

            algoTiles.clear();
            algoTiles.add(tiles.get(6));
            algoTiles.add(tiles.get(7));
            algoTiles.add(tiles.get(8));
            algos.add(new ArrayList(algoTiles));

            algoTiles.clear();
            algoTiles.add(tiles.get(3));
            algoTiles.add(tiles.get(4));
            algoTiles.add(tiles.get(5));
            algoTiles.add(tiles.get(6));
            algos.add(new ArrayList(algoTiles));

            algoTiles.clear();
            algoTiles.add(tiles.get(4));
            algoTiles.add(tiles.get(5));
            algoTiles.add(tiles.get(6));
            algoTiles.add(tiles.get(7));
            algos.add(new ArrayList(algoTiles));

            algoTiles.clear();
            algoTiles.add(tiles.get(5));
            algoTiles.add(tiles.get(6));
            algoTiles.add(tiles.get(7));
            algoTiles.add(tiles.get(8));
            algos.add(new ArrayList(algoTiles));


            algoTiles.clear();
            algoTiles.add(tiles.get(3));
            algoTiles.add(tiles.get(4));
            algoTiles.add(tiles.get(5));
            algoTiles.add(tiles.get(6));
            algoTiles.add(tiles.get(7));
            algos.add(new ArrayList(algoTiles));

            algoTiles.clear();
            algoTiles.add(tiles.get(4));
            algoTiles.add(tiles.get(5));
            algoTiles.add(tiles.get(6));
            algoTiles.add(tiles.get(7));
            algoTiles.add(tiles.get(8));
            algos.add(new ArrayList(algoTiles));

            algoTiles.clear();
            algoTiles.add(tiles.get(3));
            algoTiles.add(tiles.get(4));
            algoTiles.add(tiles.get(5));
            algoTiles.add(tiles.get(6));
            algoTiles.add(tiles.get(7));
            algoTiles.add(tiles.get(8));
            algos.add(new ArrayList(algoTiles));


        }
        // For thirteen tiles, interior windows end no later than index 9. That gives five
        // three-tile windows starting at 3 to 7, then four, three, two and one windows of four,
        // five, six and seven tiles, each starting at index 3.
        if (tiles.size() == 13) {

            algoTiles.clear();
            algoTiles.add(tiles.get(3));
            algoTiles.add(tiles.get(4));
            algoTiles.add(tiles.get(5));
            algos.add(new ArrayList(algoTiles));


            algoTiles.clear();
            algoTiles.add(tiles.get(4));
            algoTiles.add(tiles.get(5));
            algoTiles.add(tiles.get(6));
            algos.add(new ArrayList(algoTiles));


            algoTiles.clear();
            algoTiles.add(tiles.get(5));
            algoTiles.add(tiles.get(6));
            algoTiles.add(tiles.get(7));
            algos.add(new ArrayList(algoTiles));


            algoTiles.clear();
            algoTiles.add(tiles.get(6));
            algoTiles.add(tiles.get(7));
            algoTiles.add(tiles.get(8));
            algos.add(new ArrayList(algoTiles));

            algoTiles.clear();
            algoTiles.add(tiles.get(7));
            algoTiles.add(tiles.get(8));
            algoTiles.add(tiles.get(9));
            algos.add(new ArrayList(algoTiles));

            algoTiles.clear();
            algoTiles.add(tiles.get(3));
            algoTiles.add(tiles.get(4));
            algoTiles.add(tiles.get(5));
            algoTiles.add(tiles.get(6));
            algos.add(new ArrayList(algoTiles));

            algoTiles.clear();
            algoTiles.add(tiles.get(4));
            algoTiles.add(tiles.get(5));
            algoTiles.add(tiles.get(6));
            algoTiles.add(tiles.get(7));
            algos.add(new ArrayList(algoTiles));

            algoTiles.clear();
            algoTiles.add(tiles.get(5));
            algoTiles.add(tiles.get(6));
            algoTiles.add(tiles.get(7));
            algoTiles.add(tiles.get(8));
            algos.add(new ArrayList(algoTiles));


            algoTiles.clear();
            algoTiles.add(tiles.get(6));
            algoTiles.add(tiles.get(7));
            algoTiles.add(tiles.get(8));
            algoTiles.add(tiles.get(9));
            algos.add(new ArrayList(algoTiles));

            algoTiles.clear();
            algoTiles.add(tiles.get(3));
            algoTiles.add(tiles.get(4));
            algoTiles.add(tiles.get(5));
            algoTiles.add(tiles.get(6));
            algoTiles.add(tiles.get(7));
            algos.add(new ArrayList(algoTiles));

            algoTiles.clear();
            algoTiles.add(tiles.get(4));
            algoTiles.add(tiles.get(5));
            algoTiles.add(tiles.get(6));
            algoTiles.add(tiles.get(7));
            algoTiles.add(tiles.get(8));
            algos.add(new ArrayList(algoTiles));

            algoTiles.clear();
            algoTiles.add(tiles.get(5));
            algoTiles.add(tiles.get(6));
            algoTiles.add(tiles.get(7));
            algoTiles.add(tiles.get(8));
            algoTiles.add(tiles.get(9));
            algos.add(new ArrayList(algoTiles));

            algoTiles.clear();
            algoTiles.add(tiles.get(3));
            algoTiles.add(tiles.get(4));
            algoTiles.add(tiles.get(5));
            algoTiles.add(tiles.get(6));
            algoTiles.add(tiles.get(7));
            algoTiles.add(tiles.get(8));
            algos.add(new ArrayList(algoTiles));

            algoTiles.clear();
            algoTiles.add(tiles.get(4));
            algoTiles.add(tiles.get(5));
            algoTiles.add(tiles.get(6));
            algoTiles.add(tiles.get(7));
            algoTiles.add(tiles.get(8));
            algoTiles.add(tiles.get(9));
            algos.add(new ArrayList(algoTiles));

            algoTiles.clear();
            algoTiles.add(tiles.get(3));
            algoTiles.add(tiles.get(4));
            algoTiles.add(tiles.get(5));
            algoTiles.add(tiles.get(6));
            algoTiles.add(tiles.get(7));
            algoTiles.add(tiles.get(8));
            algoTiles.add(tiles.get(9));
            algos.add(new ArrayList(algoTiles));


        }
        // The slices appear in the order of the branches above, with shorter end slices before the
        // interior windows.
        return algos;
    }

    /**
     * Removes every null entry from the given list in place; other entries keep their order.
     */
    private void removeNulls(ArrayList arrayList) {
        // The loop walks a copy so that removals from the original do not shift the indices being
        // read.
        ArrayList clone = new ArrayList(arrayList);
        for (int i = 0; i < clone.size(); i++) {
            if (clone.get(i) == null) {
                // clone.get(i) has type Object, so this calls remove(Object) rather than
                // remove(int), and each call drops the first remaining null. One call runs for
                // each null in the copy, so all nulls are removed.
                arrayList.remove(clone.get(i));
            }
        }
    }

    Boolean falseFlag = false;
    Boolean trueFlag = true;

    /**
     * Makes one attempt to swap a table tile for a joker, then schedules the next step. The grid
     * is scanned row by row from column 10. The first joker whose row yields a sequence run and a
     * fitting candidate, with a hand that still splits into a meld, is replaced, and the pass
     * stops. Success reruns this method; failure moves on to replaceJokerWithMeld.
     */
    private void replaceJokerWithBoard() {
        Log.d("robotevent", "RepalceJokerWithBoard: ");
        Boolean jokerReplaceDone = false;
        // Clearing the results first means a pass that finds nothing leaves meldedTiles empty and
        // pendingTile null.
        meldedTiles.clear();
        pendingTile = null;
        ArrayList runTiles = new ArrayList();
        ArrayList tilesFromList = new ArrayList();
        ArrayList tilesFromTable = new ArrayList();
        ArrayList tiles = new ArrayList();
        // Stays 0 unless a replacement happens. The scheduling delay at the end is based on it.
        int countOfTiles = 0;
        // This label lets a successful replacement leave both grid loops at once, so each pass
        // replaces at most one joker.
        breakListLoop:
        for (int j = 0; j < game.tableSlots.length; j++) {
            // Only columns 10 and above are searched for jokers, although the run scan below reads
            // the whole row from column 0.
            for (int k = 10; k < game.tableSlots[j].length; k++) {
                if (game.tableSlots[j][k].getTile() != null) {

                    // rank 20 marks a joker
                    if (game.tableSlots[j][k].getTile().getRank() == 20) {
                        // Each joker starts with an empty set of table tiles.
                        tilesFromTable.clear();
                        // Walks the joker's row from column 0 and builds runs of adjacent occupied
                        // slots. The first run that Tile.isDirtySequence accepts becomes
                        // tilesFromTable; runs that are not accepted are dropped at the next gap.
                        for (int i = 0; i < game.tableSlots[j].length; i++) {
                            if (game.tableSlots[j][i].getTile() != null) {
                                runTiles.add(game.tableSlots[j][i].getTile());
                            } else {
                                if (Tile.isDirtySequence(runTiles)) {
                                    // a gap ends the run; a run that forms a sequence is kept and the scan stops
                                    tilesFromTable.addAll(new ArrayList(runTiles));
                                    runTiles.clear();
                                    break;

                                } else {
                                    runTiles.clear();
                                }
                            }
                            // A run that reaches the last column has no gap after it, so it is
                            // checked here instead. Either way runTiles is left empty for the next
                            // joker.
                            if (i == game.tableSlots[j].length - 1) {

                                if (Tile.isDirtySequence(runTiles)) {
                                    tilesFromTable.addAll(new ArrayList(runTiles));
                                    runTiles.clear();
                                } else {
                                    runTiles.clear();
                                }

                            }

                        }
                        // If no run in the row was accepted, this joker is skipped and the scan
                        // continues.
                        if (tilesFromTable.size() > 0) {
                            // Up to eight attempts are made, passing l from 0 to 7 to
                            // getAvailableEnd, until one attempt places a tile.
                            for (int l = 0; l < 8; l++) {
                                if (!jokerReplaceDone) {
                                    // From column 21 on, only the left neighbours k-1 and k-2 are
                                    // compared, so the k+1 and k+2 lookups of the other branch are
                                    // never made there.
                                    if (k >= 21) {
                                        // check left
                                        tilesFromList.clear();
                                        // Candidates are taken afresh for each l; the same run is
                                        // passed as both list arguments.
                                        tilesFromList.addAll(new ArrayList(getAvailableEnd(l, tilesFromTable, tilesFromTable)));
                                        // The hand is copied before any tile moves, so the meld
                                        // split below works on the hand as it was at this point.
                                        ArrayList clonedHandTiles = new ArrayList(handTiles);
                                        Tile clonedTile = null;
                                        for (int ik = 0; ik < tilesFromList.size(); ik++) {
                                            try {
                                                // A candidate fits if it has the same suit as the
                                                // tile just left of the joker and a rank one higher.
                                                // If that does not match, it also fits with the tile
                                                // two slots left and a rank two higher. For example,
                                                // a 5 of a suit at k-1 accepts a 6 of that suit, and
                                                // so does a 4 of that suit at k-2.
                                                if (game.tableSlots[j][k - 1].getTile() != null) {


                                                    if (((Tile) tilesFromList.get(ik)).getRank() == (game.tableSlots[j][k - 1].getTile().getRank() + 1) &&
                                                            ((Tile) tilesFromList.get(ik)).getSuitInt() == game.tableSlots[j][k - 1].getTile().getSuitInt()) {
                                                        clonedTile = (Tile) tilesFromList.get(ik);
                                                        // The chosen candidate is removed from the candidate
                                                        // list only; the table still holds it until it is
                                                        // moved below.
                                                        game.removeTile((Tile) tilesFromList.get(ik), tilesFromList);

                                                        break;
                                                    } else if (game.tableSlots[j][k - 2].getTile() != null && ((Tile) tilesFromList.get(ik)).getRank() == (game.tableSlots[j][k - 2].getTile().getRank() + 2) &&
                                                            ((Tile) tilesFromList.get(ik)).getSuitInt() == game.tableSlots[j][k - 2].getTile().getSuitInt()) {
                                                        clonedTile = (Tile) tilesFromList.get(ik);
                                                        game.removeTile((Tile) tilesFromList.get(ik), tilesFromList);
                                                        break;

                                                    }
                                                }
                                            } catch (NullPointerException e) {
                                                // A NullPointerException while comparing one
                                                // candidate is logged, and the loop goes on to the
                                                // next candidate.
                                                Log.d("nullpointerexe", "run: ");
                                                e.printStackTrace();
                                            }
                                        }
                                        // No replacement happens unless a candidate fitted.
                                        if (clonedTile != null) {
                                            // A replacement also needs the hand copy to split into
                                            // at least one meld. If it does not, nothing is moved
                                            // and the next l is tried.
                                            tiles = Tile.splitIntoMelds(clonedHandTiles);
                                            if (tiles.size() > 0) {
                                                // Finds the slot that currently holds the chosen
                                                // tile by comparing frames by identity, empties it,
                                                // and calls shiftTiles on that slot and its row.
                                                // This happens before the tile is placed in the
                                                // joker's slot.
                                                for (int x = game.tableSlots.length - 1; x >= 0; x--) {
                                                    for (int y = 0; y < game.tableSlots[x].length; y++) {
                                                        if (game.tableSlots[x][y].getTile() != null && (game.tableSlots[x][y] == clonedTile.getTilesFrame())) {
                                                            game.tableSlots[x][y].assignTile(null, 0);
                                                            shiftTiles(game.tableSlots[x][y], x);
                                                        }
                                                    }
                                                }
                                                // Only the first meld from the split is used, and
                                                // the joker is appended to it.
                                                ArrayList al = ((ArrayList) tiles.get(0));
                                                al.add(game.tableSlots[j][k].getTile());
                                                pendingTile = clonedTile;
                                                meldedTiles.addAll(al);
                                                // The meld list al keeps the joker, but meldedTiles
                                                // is passed through game.removeTile with the joker.
                                                game.removeTile(game.tableSlots[j][k].getTile(), meldedTiles);
                                                // The slot is first cleared, then given the moved
                                                // tile, so the joker's slot now holds that tile.
                                                game.tableSlots[j][k].setTile(null);
                                                game.tableSlots[j][k].setTile(clonedTile);
                                                game.removeTile(clonedTile, handTiles);
                                                // The meld size including the joker. For a
                                                // three-tile meld plus joker this is 4, which sets
                                                // the next delay to five times animDuration.
                                                countOfTiles = al.size();
                                                // Passes the meld with the joker to
                                                // setBreakingMeldAlt, with false as the flag.
                                                setBreakingMeldAlt(al, false);
                                                Log.d("robotevent", "RepalceJokerWithBoard3: " + countOfTiles);
                                                Log.d("robotevent", "RepalceJokerWithBoard3: " + al.toString());
                                                // Marking the pass done and breaking ends the l
                                                // loop. The check after it then leaves the grid
                                                // search.
                                                jokerReplaceDone = true;
                                                break;
                                            }
                                        }
                                    } else {
                                        ArrayList clonedHandTiles;
                                        Tile clonedTile = null;
                                        // Below column 21, the right side is tested when k+1 is
                                        // occupied; otherwise the left side is tested.
                                        if (game.tableSlots[j][k + 1].getTile() != null) {
                                            // check right
                                            tilesFromList.clear();
                                            tilesFromList.addAll(new ArrayList(getAvailableEnd(l, tilesFromTable, tilesFromTable)));
                                            clonedHandTiles = new ArrayList(handTiles);
                                            for (int ik = 0; ik < tilesFromList.size(); ik++) {
                                                try {
                                                    // The mirror of the left-side test: the same suit
                                                    // and a rank one lower than the tile at k+1, or two
                                                    // lower than the tile at k+2. For example, a 7 at
                                                    // k+1 accepts a 6 of its suit.
                                                    if (((Tile) tilesFromList.get(ik)).getRank() == game.tableSlots[j][k + 1].getTile().getRank() - 1 &&
                                                            ((Tile) tilesFromList.get(ik)).getSuitInt() == game.tableSlots[j][k + 1].getTile().getSuitInt()) {
                                                        clonedTile = (Tile) tilesFromList.get(ik);
                                                        game.removeTile((Tile) tilesFromList.get(ik), tilesFromList);
                                                        break;
                                                    } else if (game.tableSlots[j][k + 2].getTile() != null && ((Tile) tilesFromList.get(ik)).getRank() == game.tableSlots[j][k + 2].getTile().getRank() - 2 &&
                                                            ((Tile) tilesFromList.get(ik)).getSuitInt() == game.tableSlots[j][k + 2].getTile().getSuitInt()) {
                                                        clonedTile = (Tile) tilesFromList.get(ik);
                                                        game.removeTile((Tile) tilesFromList.get(ik), tilesFromList);
                                                        break;
                                                    }
                                                } catch (NullPointerException e) {
                                                    Log.d("nullpointerexe", "run: ");
                                                    e.printStackTrace();
                                                }
                                            }
                                        } else {
                                            // check left
                                            tilesFromList.clear();
                                            tilesFromList.addAll(new ArrayList(getAvailableEnd(l, tilesFromTable, tilesFromTable)));
                                            clonedHandTiles = new ArrayList(handTiles);
                                            for (int ik = 0; ik < tilesFromList.size(); ik++) {
                                                // Same test as the left-side check above. This copy
                                                // is not wrapped in a try block, so an exception
                                                // raised here leaves the method.
                                                if (((Tile) tilesFromList.get(ik)).getRank() == game.tableSlots[j][k - 1].getTile().getRank() + 1 &&
                                                        ((Tile) tilesFromList.get(ik)).getSuitInt() == game.tableSlots[j][k - 1].getTile().getSuitInt()) {
                                                    clonedTile = (Tile) tilesFromList.get(ik);
                                                    game.removeTile((Tile) tilesFromList.get(ik), tilesFromList);
                                                    break;
                                                } else if (game.tableSlots[j][k - 2].getTile() != null && ((Tile) tilesFromList.get(ik)).getRank() == game.tableSlots[j][k - 2].getTile().getRank() + 2 &&
                                                        ((Tile) tilesFromList.get(ik)).getSuitInt() == game.tableSlots[j][k - 2].getTile().getSuitInt()) {
                                                    clonedTile = (Tile) tilesFromList.get(ik);
                                                    game.removeTile((Tile) tilesFromList.get(ik), tilesFromList);
                                                    break;

                                                }

                                            }
                                        }

                                        // The same placement steps as in the left-only branch.
                                        // Here handTiles is passed through game.removeTile before
                                        // the joker's slot is changed.
                                        if (clonedTile != null) {
                                            tiles = Tile.splitIntoMelds(clonedHandTiles);
                                            if (tiles.size() > 0) {
                                                for (int x = game.tableSlots.length - 1; x >= 0; x--) {
                                                    for (int y = 0; y < game.tableSlots[x].length; y++) {
                                                        if (game.tableSlots[x][y].getTile() != null && (game.tableSlots[x][y] == clonedTile.getTilesFrame())) {
                                                            game.tableSlots[x][y].assignTile(null, 0);
                                                            shiftTiles(game.tableSlots[x][y], x);
                                                        }
                                                    }
                                                }
                                                ArrayList al = ((ArrayList) tiles.get(0));
                                                al.add(game.tableSlots[j][k].getTile());
                                                pendingTile = clonedTile;
                                                meldedTiles.addAll(al);
                                                game.removeTile(game.tableSlots[j][k].getTile(), meldedTiles);
                                                game.removeTile(clonedTile, handTiles);
                                                game.tableSlots[j][k].setTile(null);
                                                game.tableSlots[j][k].setTile(clonedTile);
                                                countOfTiles = al.size();
                                                setBreakingMeldAlt(al, false);
                                                Log.d("robotevent", "RepalceJokerWithBoard1: " + countOfTiles);
                                                Log.d("robotevent", "RepalceJokerWithBoard1: " + al.toString());
                                                jokerReplaceDone = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Stops the whole grid scan once one joker has been replaced.
                        if (jokerReplaceDone) {
                            break breakListLoop;
                        }
                    }

                }
            }
        }
        Log.d("robotevent", "RepalceJokerWithBoard: " + countOfTiles);
        // A successful pass queues another pass, which starts again from the first row and column.
        // The passes end when one finds no replaceable joker. Nothing is scheduled when game or
        // its handler is null.
        if (jokerReplaceDone) {
            if (game != null && game.handler != null) {
                // The delay is animDuration multiplied by the meld size plus one, giving the moved
                // tiles time to animate before the next pass reads the grid.
                game.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        replaceJokerWithBoard();
                    }
                }, Playing.animDuration * (countOfTiles + 1));
            }


        } else {
            // After a failed pass countOfTiles is still 0, so replaceJokerWithMeld runs after a
            // single animDuration.
            if (game != null && game.handler != null) {
                game.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        replaceJokerWithMeld();
                    }
                }, Playing.animDuration * (countOfTiles + 1));
            }
        }

    }
}
