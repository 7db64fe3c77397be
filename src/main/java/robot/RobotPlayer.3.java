/*
 * Drives two phases of a robot player's turn on the shared table grid game.tableSlots, using the
 * tiles in handTiles. replaceJokerWithMeld looks for a joker on the table that a hand tile can
 * stand in for and swaps them. It then either passes a new meld, freed joker included, to
 * setBreakingMeld or hands the joker to placeJoker and animates the hand tile into its slot.
 * manageSequences scans the table backwards for a joker or an end tile of a long sequence that
 * groupTiles can combine with the hand. Each phase repeats itself through game.handler after twice
 * Playing.animDuration while it keeps changing something, then passes control to playMelds or
 * autoMeld. Both phases share meldedTiles, which each pass clears and fills with the new meld
 * minus the borrowed table tile.
 */
package robot;

import app.util.PlayerSeat;
import app.util.Tile;
import app.util.TileFrame;
import android.util.Log;

import com.dorlario.rummy.Playing;

import java.util.ArrayList;
import java.util.Collection;

public class RobotPlayer {

    /**
     * The hand tile that last took a joker's place when the freed joker went into a new meld;
     * cleared at the start of every joker pass.
     */
    Tile pendingTile = null;
    /**
     * Passed to animateTile as its third argument: FALSE for the first animation in a segment and
     * TRUE once one has been started; reset at the start of each pass and of segments 2 and 3.
     */
    Boolean falseFlag = Boolean.FALSE;
    Boolean trueFlag = Boolean.TRUE;
    /**
     * Tiles of the meld most recently built, minus the table tile (joker or sequence end) that was
     * borrowed into it; cleared before every pass of either phase.
     */
    private ArrayList meldedTiles = new ArrayList();
    /**
     * Game screen whose table grid, tile helpers, handler and location buffer both phases work on.
     */
    private Playing game;
    /**
     * Index of this player's seat in Playing.playerSeats, used to refresh that seat's score view.
     */
    private int playerIndex;
    /**
     * This player's hand; tiles moved onto the table are taken out of it through game.removeTile.
     */
    private ArrayList handTiles;

    /**
     * Makes at most one joker replacement per call, scanning rows top to bottom and each row in
     * three segments: columns 0-3 and 5-8 are tested as groups, and columns from 10 on are tested
     * as runs. A replacement either passes a meld from the hand plus the freed joker to
     * setBreakingMeld or, when the hand yields no meld, gives the joker to placeJoker and animates
     * the hand tile into the joker's slot.
     */
    private void replaceJokerWithMeld() {
        // Reset on every pass; only the branches that animate a hand tile set it to 1000.
        Playing.lastTick = 0L;
        Log.d("robotevent", "replaceJokerAndCreateMeld IN");
        ((PlayerSeat) Playing.playerSeats.get(this.playerIndex)).getScoreView().setText(String.valueOf(((PlayerSeat) Playing.playerSeats.get(Integer.valueOf(this.playerIndex))).getSelectedCards().size()));
        // The method calls itself again after each replacement, so per-pass state is reset here
        // rather than carried over.
        this.pendingTile = null;
        this.falseFlag = Boolean.FALSE;
        this.meldedTiles.clear();
        // rowTiles holds the tiles of the segment being tested; candidates is a copy of the hand,
        // so trial removals leave handTiles alone.
        ArrayList rowTiles = new ArrayList();
        ArrayList candidates = new ArrayList();
        int rowIndex = 0;
        // Set by the first replacement; it ends the row scan and chooses between rescheduling and
        // playMelds.
        boolean found = false;

        // Outer loop: stops as soon as one joker has been replaced
        rowLoop:
        while (rowIndex < this.game.tableSlots.length) {
            // Slot of a rank-20 tile in columns 0-3, the same joker test manageSequences uses; if
            // several are present, the rightmost one is kept.
            TileFrame jokerFrame = null;

            // --- Segment 1: columns 0-3 ---
            for (int col = 0; col < 4; col++) {
                if (this.game.tableSlots[rowIndex][col].getTile() != null) {
                    rowTiles.add(this.game.tableSlots[rowIndex][col].getTile());
                    if (this.game.tableSlots[rowIndex][col].getTile().getRank() == 20) {
                        jokerFrame = this.game.tableSlots[rowIndex][col];
                    }
                }

                // The group is complete and holds a joker: try each hand tile in its place
                if (col == 3 && jokerFrame != null) {
                    candidates = new ArrayList(this.handTiles);
                    // The joker is dropped from the group so each candidate can be tried in its
                    // place. Example: group A, B, J becomes A, B, then each hand tile C is tested
                    // as A, B, C.
                    this.game.removeTile(jokerFrame.getTile(), rowTiles);
                    for (int i = 0; i < candidates.size(); i++) {
                        rowTiles.add((Tile) candidates.get(i));
                        // The swap goes ahead only if the group with the candidate still passes
                        // isSetWithJokers.
                        if (Tile.isSetWithJokers(rowTiles)) {
                            // The whole hand copy, candidate included, is split into melds; only
                            // the first one returned is used.
                            ArrayList melds = Tile.splitIntoMelds(new ArrayList(candidates));
                            if (melds.size() > 0) {
                                ArrayList meld = (ArrayList) melds.get(0);
                                // The joker joins the new meld; meldedTiles then keeps the meld
                                // without the joker.
                                meld.add(jokerFrame.getTile());
                                this.meldedTiles.addAll(meld);
                                this.pendingTile = (Tile) candidates.get(i);
                                this.game.removeTile(jokerFrame.getTile(), this.meldedTiles);
                                this.setBreakingMeld(meld, false);
                                // The frame is emptied before the candidate is put in its place.
                                jokerFrame.assignTile(null, 0);
                                jokerFrame.assignTile((Tile) candidates.get(i), 1);
                                Log.d("robotevent", "replaceJokerAndCreateMeld: ");
                                Log.d("robotevent", "replaceJokerAndCreateMeld: " + meld.toString());
                            } else {
                                Log.d("robotevent", "replaceJokerAndHitMeld1: ");
                                // No meld in the hand: the joker goes to placeJoker and the
                                // candidate moves from the hand into the joker's slot with an
                                // animation.
                                this.placeJoker(jokerFrame.getTile());
                                jokerFrame.assignTile(null, 0);
                                jokerFrame.assignTile((Tile) candidates.get(i), 1);
                                this.game.removeTile((Tile) candidates.get(i), this.handTiles);
                                // Fills game.locationBuffer with the slot's window position before
                                // animateTile runs.
                                jokerFrame.getLocationInWindow(this.game.locationBuffer);
                                Playing.lastTick = 1000L;
                                Log.d("robotevent", "replaceJokerAndCreateMeld1: " + jokerFrame + candidates.get(i) + this.game.turnIndex);
                                this.game.animateTile((Tile) candidates.get(i), jokerFrame, this.falseFlag);
                                // Later animations in this segment receive TRUE instead of FALSE.
                                this.falseFlag = Boolean.TRUE;
                            }
                            // One replacement per segment; the candidate loop ends here.
                            found = true;
                            break;
                        }
                        if (found) {
                            break;
                        }
                        // Takes the failed candidate back out so the next one is tested alone in
                        // the joker's place.
                        this.game.removeTile((Tile) candidates.get(i), rowTiles);
                    }
                    // Reset so this group's state does not carry into the next test.
                    rowTiles.clear();
                    candidates.clear();
                    jokerFrame = null;
                }
            }

            // --- Segment 2: columns 5-8 ---
            rowTiles.clear();
            // Segment 2 starts its animation flag afresh.
            this.falseFlag = Boolean.FALSE;
            TileFrame secondJokerFrame = null;
            // Columns 5-8 form the second group; no segment reads columns 4 and 9.
            for (int col = 5; col < 9; col++) {
                if (this.game.tableSlots[rowIndex][col].getTile() != null) {
                    rowTiles.add(this.game.tableSlots[rowIndex][col].getTile());
                    if (this.game.tableSlots[rowIndex][col].getTile().getRank() == 20) {
                        secondJokerFrame = this.game.tableSlots[rowIndex][col];
                    }
                }

                // Same steps as segment 1, applied to the group in columns 5-8.
                if (col == 8 && secondJokerFrame != null) {
                    candidates = new ArrayList(this.handTiles);
                    this.game.removeTile(secondJokerFrame.getTile(), rowTiles);
                    for (int i = 0; i < candidates.size(); i++) {
                        rowTiles.add((Tile) candidates.get(i));
                        if (Tile.isSetWithJokers(rowTiles)) {
                            ArrayList melds = Tile.splitIntoMelds(new ArrayList(candidates));
                            if (melds.size() > 0) {
                                ArrayList meld = (ArrayList) melds.get(0);
                                meld.add(secondJokerFrame.getTile());
                                this.meldedTiles.addAll(meld);
                                this.game.removeTile(secondJokerFrame.getTile(), this.meldedTiles);
                                this.pendingTile = (Tile) candidates.get(i);
                                this.setBreakingMeld(meld, false);
                                secondJokerFrame.assignTile(null, 0);
                                secondJokerFrame.assignTile((Tile) candidates.get(i), 1);
                                Log.d("robotevent", "replaceJokerAndCreateMeld2: ");
                                Log.d("robotevent", "replaceJokerAndCreateMeld2: " + meld.toString());
                            } else {
                                Log.d("robotevent", "replaceJokerAndHitMeld3: ");
                                this.placeJoker(secondJokerFrame.getTile());
                                secondJokerFrame.assignTile(null, 0);
                                secondJokerFrame.assignTile((Tile) candidates.get(i), 1);
                                this.game.removeTile((Tile) candidates.get(i), this.handTiles);
                                secondJokerFrame.getLocationInWindow(this.game.locationBuffer);
                                Playing.lastTick = 1000L;
                                Log.d("robotevent", "replaceJokerAndCreateMeld3: " + secondJokerFrame + candidates.get(i) + this.game.turnIndex);
                                this.game.animateTile((Tile) candidates.get(i), secondJokerFrame, this.falseFlag);
                                this.falseFlag = Boolean.TRUE;
                            }
                            found = true;
                            break;
                        }
                        if (found) {
                            break;
                        }
                        this.game.removeTile((Tile) candidates.get(i), rowTiles);
                    }
                    rowTiles.clear();
                    candidates.clear();
                    secondJokerFrame = null;
                }
            }
            // Checked only after both group segments, so segment 2 of a row still runs when
            // segment 1 made a replacement.
            if (found) {
                break;
            }

            // --- Segment 3: columns from 10 on (runs) ---
            rowTiles.clear();
            // Segment 3 also starts its animation flag afresh.
            this.falseFlag = Boolean.FALSE;
            // Runs are scanned from column 10 to the end of the row.
            int slot = 10;
            while (true) {
                TileFrame[] slots = this.game.tableSlots[rowIndex];
                scan: {
                    // Leaving the row without a replacement falls through to the rowIndex++ below.
                    if (slot < slots.length) {
                        // Empty slots and non-joker tiles are skipped.
                        if (slots[slot].getTile() == null || this.game.tableSlots[rowIndex][slot].getTile().getRank() != 20) {
                            slot++;
                            continue;
                        }
                        // From column 21 on, the joker is matched against the tiles to its left.
                        // Example: a joker at 21 with rank r in slot 20 accepts a hand tile of
                        // rank r + 1 and the same suit; failing that, rank q in slot 19 accepts
                        // rank q + 2.
                        if (slot >= 21) {
                            // Joker at the right end: look for a tile that continues the run from the left
                            candidates = new ArrayList(this.handTiles);
                            Tile replacement = null;
                            for (int i = 0; i < candidates.size(); i++) {
                                try {
                                    TileFrame[] rowSlots = this.game.tableSlots[rowIndex];
                                    int prev = slot - 1;
                                    // When slot prev is empty, the candidate is passed over
                                    // without checking slot prev2.
                                    if (rowSlots[prev].getTile() != null) {
                                        if (((Tile) candidates.get(i)).getRank() == this.game.tableSlots[rowIndex][prev].getTile().getRank() + 1
                                                && ((Tile) candidates.get(i)).getSuitInt()
                                                == this.game.tableSlots[rowIndex][prev].getTile().getSuitInt()) {
                                            replacement = (Tile) candidates.get(i);
                                            // The chosen tile leaves the hand copy, so
                                            // splitIntoMelds below sees only the rest of the hand.
                                            this.game.removeTile(replacement, candidates);
                                        } else {
                                            TileFrame[] rowSlots2 = this.game.tableSlots[rowIndex];
                                            int prev2 = slot - 2;
                                            if (rowSlots2[prev2].getTile() == null || ((Tile) candidates.get(i)).getRank()
                                                    != this.game.tableSlots[rowIndex][prev2].getTile().getRank() + 2 || ((Tile) candidates.get(i))
                                                    .getSuitInt() != this.game.tableSlots[rowIndex][prev2].getTile().getSuitInt()) {
                                                // No match on either side: move on to the next
                                                // candidate.
                                                continue;
                                            }
                                            replacement = (Tile) candidates.get(i);
                                            this.game.removeTile(replacement, candidates);
                                        }
                                        // The first matching candidate ends the search.
                                        break;
                                    }
                                } catch (NullPointerException e) {
                                    // A missing tile in a compared slot is logged, and the search
                                    // goes on with the next candidate.
                                    Log.d("nullpointerexe", "run: ");
                                    e.printStackTrace();
                                }
                            }
                            // Without a replacement, the scan moves on to the next slot.
                            if (replacement != null) {
                                // Unlike in the group segments, the hand copy here no longer holds
                                // the replacement.
                                ArrayList melds = Tile.splitIntoMelds(candidates);
                                if (melds.size() > 0) {
                                    ArrayList meld = (ArrayList) melds.get(0);
                                    // The joker joins the first meld and is then dropped from
                                    // meldedTiles, as in the group segments.
                                    meld.add(this.game.tableSlots[rowIndex][slot].getTile());
                                    this.pendingTile = replacement;
                                    this.meldedTiles.addAll(meld);
                                    this.game.removeTile(this.game.tableSlots[rowIndex][slot].getTile(), this.meldedTiles);
                                    // The slot is emptied, then given the replacement, which also
                                    // leaves the real hand.
                                    this.game.tableSlots[rowIndex][slot].setTile(null);
                                    this.game.tableSlots[rowIndex][slot].setTile(replacement);
                                    this.game.removeTile(replacement, this.handTiles);
                                    this.setBreakingMeld(meld, false);
                                    Log.d("robotevent", "replaceJokerAndCreateMeld6: ");
                                    Log.d("robotevent", "replaceJokerAndCreateMeld6: " + meld.toString());
                                    found = true;
                                    // Leaves the slot scan; found then ends the row loop.
                                    break scan;
                                }
                                Log.d("robotevent", "replaceJokerAndHitMeld7: ");
                                // No meld in the hand: the joker goes to placeJoker and the
                                // replacement is animated into its slot.
                                this.placeJoker(this.game.tableSlots[rowIndex][slot].getTile());
                                this.game.tableSlots[rowIndex][slot].setTile(null);
                                this.game.tableSlots[rowIndex][slot].setTile(replacement);
                                this.game.tableSlots[rowIndex][slot].getLocationInWindow(this.game.locationBuffer);
                                this.game.removeTile(replacement, this.handTiles);
                                // lastTick is 1000 only while animateTile is called and goes back
                                // to 0 right after.
                                Playing.lastTick = 1000L;
                                Log.d("robotevent", "replaceJokerAndCreateMeld7: " + this.game.tableSlots[rowIndex][slot] + replacement + this.game.turnIndex);
                                this.game.animateTile(replacement, this.game.tableSlots[rowIndex][slot], this.falseFlag);
                                Playing.lastTick = 0L;
                                this.falseFlag = Boolean.TRUE;
                                found = true;
                                break scan;
                            }
                        } else {
                            // Before column 21, the joker is matched against the tiles to its
                            // right. Example: a joker at 12 with rank r in slot 13 accepts a hand
                            // tile of rank r - 1 and the same suit; failing that, rank q in slot
                            // 14 accepts q - 2.
                            TileFrame[] rowSlots = this.game.tableSlots[rowIndex];
                            int next = slot + 1;
                            Tile replacement;
                            pick: {
                                // A candidate search happens only when the right neighbour holds a
                                // tile.
                                if (rowSlots[next].getTile() != null) {
                                    // Look for a tile that continues the run from the right
                                    candidates = new ArrayList(this.handTiles);
                                    replacement = null;
                                    for (int i = 0; i < candidates.size(); i++) {
                                        try {
                                            if (((Tile) candidates.get(i)).getRank() == this.game.tableSlots[rowIndex][next].getTile().getRank() - 1
                                                    && ((Tile) candidates.get(i)).getSuitInt()
                                                    == this.game.tableSlots[rowIndex][next].getTile().getSuitInt()) {
                                                replacement = (Tile) candidates.get(i);
                                                this.game.removeTile(replacement, candidates);
                                                break;
                                            }
                                            TileFrame[] rowSlots2 = this.game.tableSlots[rowIndex];
                                            int next2 = slot + 2;
                                            if (rowSlots2[next2].getTile() != null && ((Tile) candidates.get(i)).getRank()
                                                    == this.game.tableSlots[rowIndex][next2].getTile().getRank() - 2 && ((Tile) candidates.get(i))
                                                    .getSuitInt() == this.game.tableSlots[rowIndex][next2].getTile().getSuitInt()) {
                                                replacement = (Tile) candidates.get(i);
                                                this.game.removeTile(replacement, candidates);
                                                break;
                                            }
                                        } catch (NullPointerException e) {
                                            // A missing tile in a compared slot is logged, and the
                                            // next candidate is tried.
                                            Log.d("nullpointerexe", "run: ");
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    if (this.game.tableSlots[rowIndex][next].getTile() != null) {
                                        for (int i = 0; i < candidates.size(); i++) {
                                            int rank = ((Tile) candidates.get(i)).getRank();
                                            TileFrame[] rowSlots2 = this.game.tableSlots[rowIndex];
                                            int prev = slot - 1;
                                            if (rank == rowSlots2[prev].getTile().getRank() + 1 && ((Tile) candidates.get(i))
                                                    .getSuitInt() == this.game.tableSlots[rowIndex][prev].getTile().getSuitInt()) {
                                                replacement = (Tile) candidates.get(i);
                                                this.game.removeTile(replacement, candidates);
                                                break pick;
                                            }
                                            TileFrame[] rowSlots3 = this.game.tableSlots[rowIndex];
                                            int prev2 = slot - 2;
                                            if (rowSlots3[prev2].getTile() != null && ((Tile) candidates.get(i)).getRank()
                                                    == this.game.tableSlots[rowIndex][prev2].getTile().getRank() + 2 && ((Tile) candidates.get(i))
                                                    .getSuitInt() == this.game.tableSlots[rowIndex][prev2].getTile().getSuitInt()) {
                                                replacement = (Tile) candidates.get(i);
                                                this.game.removeTile(replacement, candidates);
                                                break pick;
                                            }
                                        }
                                    }
                                    // Any path that reaches here leaves replacement null, so the
                                    // scan goes on to the next slot.
                                    replacement = null;
                                }
                            }
                            if (replacement != null) {
                                // Same two outcomes as at the right end: a new meld with the
                                // joker, or placeJoker plus an animation.
                                ArrayList melds = Tile.splitIntoMelds(candidates);
                                if (melds.size() > 0) {
                                    ArrayList meld = (ArrayList) melds.get(0);
                                    meld.add(this.game.tableSlots[rowIndex][slot].getTile());
                                    this.pendingTile = replacement;
                                    this.meldedTiles.addAll(meld);
                                    this.game.removeTile(this.game.tableSlots[rowIndex][slot].getTile(), this.meldedTiles);
                                    // Here the replacement leaves the real hand before the slot is
                                    // refilled.
                                    this.game.removeTile(replacement, this.handTiles);
                                    this.game.tableSlots[rowIndex][slot].setTile(null);
                                    this.game.tableSlots[rowIndex][slot].setTile(replacement);
                                    this.setBreakingMeld(meld, false);
                                    Log.d("robotevent", "replaceJokerAndCreateMeld4: ");
                                    Log.d("robotevent", "replaceJokerAndCreateMeld4: " + meld.toString());
                                    found = true;
                                    break scan;
                                }
                                Log.d("robotevent", "replaceJokerAndHitMeld5: ");
                                this.placeJoker(this.game.tableSlots[rowIndex][slot].getTile());
                                this.game.tableSlots[rowIndex][slot].setTile(null);
                                this.game.tableSlots[rowIndex][slot].setTile(replacement);
                                this.game.tableSlots[rowIndex][slot].getLocationInWindow(this.game.locationBuffer);
                                Log.d("robotevent", "replaceJokerAndCreateMeld5: " + this.game.tableSlots[rowIndex][slot] + replacement + this.game.turnIndex);
                                Playing.lastTick = 1000L;
                                this.game.animateTile(replacement, this.game.tableSlots[rowIndex][slot], this.falseFlag);
                                this.falseFlag = Boolean.TRUE;
                                // In this branch, the tile is taken from the hand only after
                                // animateTile is called.
                                this.game.removeTile(replacement, this.handTiles);
                                Playing.lastTick = 0L;
                                found = true;
                                break scan;
                            }
                        }
                        // No replacement for this joker: go on with the next slot.
                        if (!found) {
                            slot++;
                            continue;
                        }
                    }
                }
                // A replacement ends both the slot scan and the row loop.
                if (found) {
                    break;
                }
                // Row finished without a replacement: the next row starts again from segment 1.
                rowIndex++;
                continue rowLoop;
            }
            // Reached only after a replacement in segment 3; ends the row loop.
            break;
        }

        // A replacement was made: wait for the animation and try again
        if (found) {
            // Rescheduled only when a game and its handler exist; otherwise the pass just ends.
            if (this.game != null && this.game.handler != null) {
                // Waits twice the animation time, then looks for the next joker, so one
                // replacement is made per pass until none is left and playMelds runs.
                this.game.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RobotPlayer.this.replaceJokerWithMeld();
                    }
                }, Playing.animDuration * 2L);
            }
        } else {
            // No more replacements are possible: move to the next phase
            this.playMelds();
        }
    }

    // Scans the table from the last row backwards for groups whose joker or end tile can be reused
    private void manageSequences() {
        ((PlayerSeat) Playing.playerSeats.get(this.playerIndex)).getScoreView().setText(String.valueOf(((PlayerSeat) Playing.playerSeats.get(Integer.valueOf(this.playerIndex))).getSelectedCards().size()));
        // Refilled on each pass, because the method reschedules itself after every change.
        this.meldedTiles.clear();
        // leftGroup and rightGroup collect the tiles around a joker within the current group;
        // allTiles is the hand copy that borrowed table tiles are added to for groupTiles.
        ArrayList leftGroup = new ArrayList();
        ArrayList rightGroup = new ArrayList();
        ArrayList allTiles = new ArrayList(this.handTiles);
        // Rows are scanned from the last to the first, and each row from its last column down.
        int row = this.game.tableSlots.length - 1;
        TileFrame jokerFrame = null;
        boolean found = false;
        // Set once a joker has been seen in the current group, so later tiles go to rightGroup.
        boolean jokerSeen = false;

        rowLoop:
        while (row >= 0) {
            int col = this.game.tableSlots[row].length - 1;
            while (true) {
                scan: {
                    if (col >= 0) {
                        // Collect tiles: before the joker into leftGroup, after it into rightGroup
                        if (this.game.tableSlots[row][col].getTile() != null) {
                            // A rank of 20 marks a joker
                            if (this.game.tableSlots[row][col].getTile().getRank() == 20) {
                                // If a group holds more than one joker, the one furthest left is
                                // kept.
                                jokerFrame = this.game.tableSlots[row][col];
                                jokerSeen = true;
                            } else if (!jokerSeen) {
                                // Tiles arrive in descending column order, so leftGroup.get(0) is
                                // the tile furthest right.
                                leftGroup.add(this.game.tableSlots[row][col].getTile());
                            } else {
                                rightGroup.add(this.game.tableSlots[row][col].getTile());
                            }
                        }

                        // An empty slot or the boundary column closes the current group
                        if (this.game.tableSlots[row][col].getTile() == null || col == this.game.tableSlots[row].length - 13) {
                            // With a joker, each side must be empty or a sequence of at least
                            // three tiles for the joker to be borrowed.
                            if (jokerSeen) {
                                // Both sides stay valid without the joker: try to use it in a new meld
                                if ((leftGroup.size() >= 3 && (Tile.isPureSequence(leftGroup) || Tile.isDirtySequence(leftGroup)) || leftGroup.isEmpty())
                                        && (rightGroup.size() >= 3 && (Tile.isPureSequence(rightGroup) || Tile.isDirtySequence(rightGroup)) || rightGroup.isEmpty())) {
                                    // The joker is offered to groupTiles together with the hand
                                    // copy.
                                    allTiles.add(jokerFrame.getTile());
                                    ArrayList sets = Tile.groupTiles(allTiles);
                                    if (sets.size() > 0) {
                                        for (int groupIdx = 0; groupIdx < sets.size(); groupIdx++) {
                                            // Only a group that actually uses the joker is taken.
                                            if (((ArrayList) sets.get(groupIdx)).contains(jokerFrame.getTile())) {
                                                // meldedTiles gets the group minus the joker, and
                                                // the joker's frame is emptied before
                                                // setBreakingMeld runs.
                                                this.meldedTiles.addAll((Collection) sets.get(groupIdx));
                                                this.game.removeTile(jokerFrame.getTile(), this.meldedTiles);
                                                jokerFrame.assignTile(null, 0);
                                                this.setBreakingMeld((ArrayList) sets.get(groupIdx), false);
                                                Log.d("robotevent", "sequenceManage: ");
                                                found = true;
                                                // The first usable group ends the search; found
                                                // stops both scans.
                                                break;
                                            }
                                            // After the last group without the joker, the
                                            // collected tiles are dropped and joker tracking
                                            // restarts.
                                            if (sets.size() - 1 == groupIdx) {
                                                leftGroup.clear();
                                                rightGroup.clear();
                                                jokerSeen = false;
                                            }
                                        }
                                    }
                                    // When the frame still holds a tile, the joker is taken back
                                    // out of allTiles so the next grouping sees only the hand.
                                    if (jokerFrame.getTile() != null) {
                                        this.game.removeTile(jokerFrame.getTile(), allTiles);
                                    }
                                } else {
                                    // A side with one or two tiles, or one that is not a sequence,
                                    // fails the test, so the group is dropped.
                                    leftGroup.clear();
                                    rightGroup.clear();
                                    jokerSeen = false;
                                }
                            } else if (leftGroup.size() > 3 && (Tile.isPureSequence(leftGroup) || Tile.isDirtySequence(leftGroup))) {
                                // No joker: try to take the first, then the last tile of a long sequence
                                TileFrame firstTile = ((Tile) leftGroup.get(0)).getTilesFrame();
                                // More than three tiles are needed so that three remain after one
                                // end is taken. Example: a sequence of four in columns 15-18
                                // offers the tile in column 18 first, then the one in column 15.
                                TileFrame lastTile = ((Tile) leftGroup.get(leftGroup.size() - 1)).getTilesFrame();
                                // The first tile is tried with the hand copy before the last one.
                                allTiles.add(firstTile.getTile());
                                ArrayList candidatePiles = Tile.groupTiles(allTiles);
                                if (candidatePiles.size() > 0) {
                                    for (int pileIdx = 0; pileIdx < candidatePiles.size(); pileIdx++) {
                                        if (((ArrayList) candidatePiles.get(pileIdx)).contains(firstTile.getTile())) {
                                            this.meldedTiles.addAll((Collection) candidatePiles.get(pileIdx));
                                            this.game.removeTile(firstTile.getTile(), this.meldedTiles);
                                            // The frame is emptied, so the tile leaves the table
                                            // sequence for the new group.
                                            firstTile.assignTile(null, 0);
                                            this.setBreakingMeld((ArrayList) candidatePiles.get(pileIdx), false);
                                            Log.d("robotevent", "sequenceManage: ");
                                            Log.d("robotevent", "run: " + leftGroup.toString());
                                            Log.d("robotevent", "run: " + rightGroup.toString());
                                            Log.d("robotevent",
                                                    "sequenceManage: " + ((ArrayList) candidatePiles.get(pileIdx)).toString());
                                            found = true;
                                            break;
                                        }
                                        // No group used the tile: the collected tiles are dropped.
                                        if (candidatePiles.size() - 1 == pileIdx) {
                                            leftGroup.clear();
                                            rightGroup.clear();
                                        }
                                    }
                                }
                                if (found) {
                                    // A group was built from the first tile, so the last tile is
                                    // not tried.
                                    break scan;
                                }
                                // The first tile is withdrawn before the last one is offered, so
                                // at most one table tile sits in allTiles.
                                this.game.removeTile(firstTile.getTile(), allTiles);
                                allTiles.add(lastTile.getTile());
                                candidatePiles.clear();
                                ArrayList lastPiles = Tile.groupTiles(allTiles);
                                if (lastPiles.size() > 0) {
                                    for (int lastTileIdx = 0; lastTileIdx < lastPiles.size(); lastTileIdx++) {
                                        if (((ArrayList) lastPiles.get(lastTileIdx)).contains(lastTile.getTile())) {
                                            this.meldedTiles.addAll((Collection) lastPiles.get(lastTileIdx));
                                            this.game.removeTile(lastTile.getTile(), this.meldedTiles);
                                            lastTile.assignTile(null, 0);
                                            this.setBreakingMeld((ArrayList) lastPiles.get(lastTileIdx), false);
                                            Log.d("robotevent", "sequenceManage: ");
                                            Log.d("robotevent", "run: " + leftGroup.toString());
                                            Log.d("robotevent", "run: " + rightGroup.toString());
                                            found = true;
                                            break;
                                        }
                                    }
                                }
                                // Withdrawn again unless its frame was emptied above.
                                if (lastTile.getTile() != null) {
                                    this.game.removeTile(lastTile.getTile(), allTiles);
                                }
                                // Whatever the outcome, the next group starts empty.
                                leftGroup.clear();
                                rightGroup.clear();
                                jokerSeen = false;
                            } else {
                                // A joker-free group of three or fewer tiles, or one that is not a
                                // sequence, gives nothing to borrow.
                                leftGroup.clear();
                                rightGroup.clear();
                                jokerSeen = false;
                            }
                        }
                        // Without a change, the scan continues one column to the left.
                        if (!found) {
                            col--;
                            continue;
                        }
                    }
                }
                // A change ends both the column scan and the row loop.
                if (found) {
                    break;
                }
                // Row finished without a change: go on to the previous row.
                row--;
                continue rowLoop;
            }
            // Reached only after a change; ends the row loop.
            break;
        }

        // A change schedules another pass; otherwise autoMeld takes over.
        if (found) {
            // Rescheduled only when a game and its handler exist; otherwise the pass just ends.
            if (this.game != null && this.game.handler != null) {
                this.game.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs twice the animation time later, so each pass makes at most one
                        // change.
                        RobotPlayer.this.manageSequences();
                    }
                }, Playing.animDuration * 2L);
            }
        } else {
            // No more usable groups on the table: move to the next phase
            this.autoMeld();
        }
    }

}
