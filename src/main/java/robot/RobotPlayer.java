/*
 * Acts for one player seat by pulling tiles off the shared table layout and combining them with
 * that seat's hand. makeMeldInBoard scans every row of game.tableSlots for contiguous groups of
 * four or more tiles and collects a few of their tiles as candidates. It mixes those candidates
 * with a copy of the hand and asks Tile.groupTiles to form groups. The first group holding at
 * least one hand tile is applied: its board tiles are cleared from their slots and passed to
 * game.removeTile, its hand tiles go into meldedTiles, and setBreakingMeldAlt receives the whole
 * group. Up to eight passes try different pick positions, and afterwards the method either posts
 * itself again or posts joinMelds on game.handler.
 */
package robot;

import app.util.GameUtils;
import app.util.PagedList;
import app.util.PlayerSeat;
import app.util.Tile;
import app.util.TileFrame;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.util.Property;
import android.view.View;

import com.dorlario.rummy.Playing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

/**
 * Keeps one seat's working state between handler-scheduled calls: its index into Playing.players,
 * the Playing instance whose table it edits, and its hand list. Because makeMeldInBoard is
 * re-posted rather than looped, anything held in fields such as meldedTiles reflects only the most
 * recent call.
 */
public class RobotPlayer {
    Tile dishardTile = null;
    /**
     * Index into the static Playing.players list. The entry found there is cast to PlayerSeat, so
     * the index must point at a PlayerSeat entry or the cast fails at the start of
     * makeMeldInBoard.
     */
    private int playerIndex;
    /**
     * Supplies tableSlots, handler and removeTile. Every board change this class makes goes
     * through this object and the slots it exposes.
     */
    private Playing game;
    /**
     * The hand. The constructor stores the caller's list itself, not a copy, so contains checks
     * here see any changes made elsewhere. makeMeldInBoard never adds to it; its working copies
     * are dupAl and dupAl2.
     */
    private ArrayList handTiles;
    Boolean isJoined = false;
    Boolean isActive = true;
    /**
     * Hand tiles of the group chosen by the latest makeMeldInBoard call. It is cleared at the
     * start of every call, so it never holds tiles from more than one group.
     */
    private ArrayList meldedTiles = new ArrayList();
    private ArrayList groupedTileLsit = new ArrayList();

    /**
     * Created by Playing for each robot seat. Nothing is validated: idx and CardList are taken as
     * given, and CardList is kept by reference.
     */
    public RobotPlayer(Playing Context, int idx, ArrayList CardList) {
        playerIndex = idx;
        game = Context;
        handTiles = CardList;

    }

    /**
     * Tries to form one group from board tiles plus the hand, applies it to the table, then
     * schedules the next step. The same row scan runs in up to eight passes that differ only in
     * which tile a four-tile group offers. A pass runs only while every earlier pass found
     * nothing, so at most one group is applied per call. Example: with a single four-tile sequence
     * on the board and no match for its picks, all eight passes fail and joinMelds is posted after
     * one animDuration.
     */
    private void makeMeldInBoard() {
        Log.d("robotevent", "makeMeldInBoard: ");
        Playing.players.get(playerIndex).getScoreView().setText(String.valueOf(Playing.players.get(playerIndex).getSelectedCards().size()));
        // Contiguous tiles of the row being scanned. Columns are visited from the highest index
        // down, so the list holds them in right-to-left order: index 0 is the rightmost tile and
        // the last index is the leftmost.
        ArrayList<Tile> tempRawGroup = new ArrayList<>();
        // Board tiles offered as candidates in the current pass. Each one is read back through a
        // frame with getTile, so it is whatever tile that frame holds at scan time.
        ArrayList<Tile> alMakeRun = new ArrayList<>();
        // Copy of the hand; candidates are appended to this copy so that handTiles itself never
        // receives board tiles.
        ArrayList dupAl = new ArrayList(handTiles);
        // Becomes true once a group containing a hand tile is found. It gates passes two to eight
        // and chooses between the two follow-up calls at the end.
        Boolean isFounded = false;
        // Total size of the applied group. It sets the delay before the next call and stays 0 when
        // no pass finds anything, giving the minimum delay of one animDuration.
        int meldSize = 0;
        // Cleared on every call so that the hand tiles of a group applied by an earlier call do
        // not carry over.
        meldedTiles.clear();

        // Rows are walked from the last index to the first and columns from the last to the first.
        // Example: a row whose slots 1 to 4 hold tiles a, b, c, d, with slots 0 and 5 empty,
        // builds tempRawGroup as [d, c, b, a]; the group is closed and judged when the empty slot
        // 0 is reached.
        for (int i = game.tableSlots.length - 1; i >= 0; i--) {
            // A group never spans two rows. Emptying the buffer at each new row also discards any
            // group of one to three tiles left at the end of the previous row.
            tempRawGroup.clear();
            for (int j = game.tableSlots[i].length - 1; j >= 0; j--) {
                // A filled slot extends the current group; an empty slot closes it and triggers
                // the checks below.
                if (game.tableSlots[i][j].getTile() != null) {
                    tempRawGroup.add(game.tableSlots[i][j].getTile());
                } else {
                    // Only closing a non-empty group does any work; a run of empty slots passes
                    // through without effect.
                    if (tempRawGroup.size() > 0) {
                        // Groups of five or more are judged only as sequences, and then both end
                        // tiles become candidates. Taking one end of a five-tile group still
                        // leaves four tiles in that row.
                        if (tempRawGroup.size() >= 5) {
                            // A long group that neither sequence test accepts offers nothing; the
                            // set tests are never applied to five or more tiles.
                            if (Tile.isPureSequence(tempRawGroup) || Tile.isDirtySequence(tempRawGroup)) {
                                // The candidate is the tile currently held by this tile's frame,
                                // read through getTilesFrame and getTile. When that frame holds no
                                // tile, nothing is added.
                                if (tempRawGroup.get(0).getTilesFrame().getTile() != null) {
                                    alMakeRun.add(tempRawGroup.get(0).getTilesFrame().getTile());
                                }
                                // The last element is the leftmost tile of the group, because
                                // tiles were gathered from right to left.
                                if (tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile() != null) {
                                    alMakeRun.add(tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile());
                                }
                            }
                            // Cleared whether or not a candidate was taken, so the next tile in
                            // the row starts a new group.
                            tempRawGroup.clear();
                        } else if (tempRawGroup.size() > 3) {
                            if (Tile.isPureSequence(tempRawGroup) || Tile.isDirtySequence(tempRawGroup)) {
                                // A sequence that is not pure is reversed, so index 0 becomes the
                                // leftmost tile instead of the rightmost. Example: [d, c, b, a]
                                // becomes [a, b, c, d] and the frame of a supplies the candidate.
                                if (!Tile.isPureSequence(tempRawGroup)) {
                                    Collections.reverse(tempRawGroup);
                                }
                                // Pure sequences keep right-to-left order here, so they offer
                                // their rightmost tile while dirty ones offer their leftmost.
                                if (tempRawGroup.get(0).getTilesFrame().getTile() != null) {
                                    alMakeRun.add(tempRawGroup.get(0).getTilesFrame().getTile());
                                }
                            } else if (Tile.isSetWithoutJokers(tempRawGroup) || Tile.isSetWithJokers(tempRawGroup)) {
                                // The index-0 pick depends on the order this call leaves in the
                                // list, not on the order the tiles had on the board.
                                Tile.sortBySuitThenRank(tempRawGroup);
                                if (tempRawGroup.get(0).getTilesFrame().getTile() != null) {
                                    alMakeRun.add(tempRawGroup.get(0).getTilesFrame().getTile());
                                }
                            }
                            // Emptied after the four-tile checks, whether or not a candidate was
                            // found.
                            tempRawGroup.clear();
                        } else {
                            // Groups of one to three tiles offer no candidates and are simply
                            // dropped.
                            tempRawGroup.clear();
                        }
                    }

                }
                // Handles a group that reaches column 0 with no empty slot after it, which the
                // branch above never sees. If column 0 was empty the group was already cleared
                // there, so this only acts when slot 0 holds a tile. The checks below mirror the
                // ones for an enclosed group.
                if (tempRawGroup.size() > 3) {
                    if (j == 0) {
                        // Same five-or-more rule as for an enclosed group: only a sequence is
                        // considered, and both ends are offered.
                        if (tempRawGroup.size() >= 5) {
                            if (Tile.isPureSequence(tempRawGroup) || Tile.isDirtySequence(tempRawGroup)) {
                                if (tempRawGroup.get(0).getTilesFrame().getTile() != null) {
                                    alMakeRun.add(tempRawGroup.get(0).getTilesFrame().getTile());
                                }
                                if (tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile() != null) {
                                    alMakeRun.add(tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile());
                                }
                            }
                            tempRawGroup.clear();
                        } else if (tempRawGroup.size() > 3) {
                            if (Tile.isPureSequence(tempRawGroup) || Tile.isDirtySequence(tempRawGroup)) {
                                // Same reversal as for an enclosed group, so a group at the row
                                // edge offers the same end as one closed by an empty slot.
                                if (!Tile.isPureSequence(tempRawGroup)) {
                                    Collections.reverse(tempRawGroup);
                                }
                                if (tempRawGroup.get(0).getTilesFrame().getTile() != null) {
                                    alMakeRun.add(tempRawGroup.get(0).getTilesFrame().getTile());
                                }
                            } else if (Tile.isSetWithoutJokers(tempRawGroup) || Tile.isSetWithJokers(tempRawGroup)) {
                                // Same sort-then-index-0 pick as for an enclosed set.
                                Tile.sortBySuitThenRank(tempRawGroup);
                                if (tempRawGroup.get(0).getTilesFrame().getTile() != null) {
                                    alMakeRun.add(tempRawGroup.get(0).getTilesFrame().getTile());
                                }
                            }
                            tempRawGroup.clear();
                        } else {
                            // Unreachable in practice given the size checks above; it leaves the
                            // buffer empty either way.
                            tempRawGroup.clear();
                        }
                    }
                }
            }
        }
        // An empty candidate list means no row held a group that qualified, so this pass ends
        // without grouping and isFounded stays false.
        if (alMakeRun.size() > 0) {
            // The merged list holds every hand tile plus every candidate, and groups are formed
            // over both.
            dupAl.addAll(alMakeRun);
            // removeNulls runs on the merged list before it is grouped.
            removeNulls(dupAl);
            // groupTiles returns a list whose entries are themselves lists of tiles; the raw casts
            // below depend on that shape.
            ArrayList groupedArray = Tile.groupTiles(dupAl);
            if (groupedArray.size() > 0) {
                // Groups are tried in the order groupTiles returns them, and the first one holding
                // any hand tile is the one applied.
                for (int i = 0; i < groupedArray.size(); i++) {
                    for (int j = 0; j < ((ArrayList) groupedArray.get(i)).size(); j++) {
                        // contains relies on Tile's equals, so membership in the hand is decided
                        // by that method rather than by object identity.
                        if (handTiles.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                            isFounded = true;
                            break;
                        }
                    }
                    // A group made only of hand tiles also qualifies; in that case no board slot
                    // is touched below, and only meldedTiles and setBreakingMeldAlt see the group.
                    if (isFounded) {
                        for (int j = 0; j < ((ArrayList) groupedArray.get(i)).size(); j++) {
                            // Members not found in the hand are looked up in alMakeRun, where
                            // indexOf followed by get returns the candidate equal to that member.
                            if (!handTiles.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                                forLoop:
                                for (int row = game.tableSlots.length - 1; row >= 0; row--) {
                                    for (int column = 0; column < game.tableSlots[row].length; column++) {
                                        // Empty slots are skipped before the comparison, so an
                                        // already cleared slot never matches.
                                        if (game.tableSlots[row][column].getTile() != null) {
                                            // Slots are compared by reference with the candidate's
                                            // frame, so only the slot object that is that frame
                                            // matches, even when another slot holds an equal tile.
                                            if (game.tableSlots[row][column] == alMakeRun.get(alMakeRun.indexOf(((ArrayList) groupedArray.get(i)).get(j))).getTilesFrame()) {
                                                // The slot is emptied before shiftTiles runs, so
                                                // shiftTiles is handed a slot that no longer holds a
                                                // tile, together with its row index.
                                                game.tableSlots[row][column].attachTile(null, 0);
                                                shiftTiles(game.tableSlots[row][column], row);
                                                // Leaving both loops at once stops after the first
                                                // matching slot, so one candidate clears at most one
                                                // slot.
                                                break forLoop;
                                            }
                                        }
                                    }
                                }
                                // removeTile is called for each board member after its slot
                                // search, whether or not a slot matched, and it receives alMakeRun
                                // as its second argument.
                                game.removeTile((Tile) alMakeRun.get(alMakeRun.indexOf(((ArrayList) groupedArray.get(i)).get(j))), alMakeRun);
                            }
                        }
                        // A second walk over the group records only the hand members; board
                        // members were already passed to removeTile above.
                        for (int j = 0; j < ((ArrayList) groupedArray.get(i)).size(); j++) {
                            if (handTiles.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                                meldedTiles.add(((ArrayList<Tile>) groupedArray.get(i)).get(j));
                            }
                        }
                        // Counts hand and board members together. A four-tile group gives meldSize
                        // 4 and a delay of 5 animDuration units at the end.
                        meldSize = ((ArrayList<Tile>) groupedArray.get(i)).size();
                        // The whole group, board tiles included, is passed on with the flag true.
                        setBreakingMeldAlt(((ArrayList<Tile>) groupedArray.get(i)), true);
                        Log.d("robotevent", "makeMeldInBoard1: ");
                        // Stops at the first qualifying group. Any further groups wait for the
                        // re-posted call, which rescans the changed board from scratch.
                        break;
                    }
                }
            }
        }

        // Each further pass takes a different tile out of the board melds to combine with the hand.
        if (!isFounded) {
            // Second pass, run only when the first found nothing, so it scans the same unchanged
            // board. Four-tile sequences now offer their other end, the last element after the
            // same reversal; four-tile sets still offer index 0.
            ArrayList dupAl2 = new ArrayList(handTiles);
            // Candidates from the previous pass are dropped so none is offered twice in the merged
            // list.
            alMakeRun.clear();
            isFounded = false;
            for (int i = game.tableSlots.length - 1; i >= 0; i--) {
                // Same per-row reset as the first pass, so groups never cross rows.
                tempRawGroup.clear();

                for (int j = game.tableSlots[i].length - 1; j >= 0; j--) {
                    if (game.tableSlots[i][j].getTile() != null) {
                        tempRawGroup.add(game.tableSlots[i][j].getTile());
                    } else {
                        if (tempRawGroup.size() > 0) {
                            // Five or more tiles: both ends of a sequence, exactly as in the first
                            // pass, since only the four-tile picks vary between passes.
                            if (tempRawGroup.size() >= 5) {
                                if (Tile.isPureSequence(tempRawGroup) || Tile.isDirtySequence(tempRawGroup)) {
                                    if (tempRawGroup.get(0).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(0).getTilesFrame().getTile());
                                    }
                                    if (tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile());
                                    }
                                }
                                tempRawGroup.clear();
                            } else if (tempRawGroup.size() > 3) {
                                if (Tile.isPureSequence(tempRawGroup) || Tile.isDirtySequence(tempRawGroup)) {
                                    if (!Tile.isPureSequence(tempRawGroup)) {
                                        Collections.reverse(tempRawGroup);
                                    }
                                    // Takes the last element instead of index 0. For a pure
                                    // sequence that is the leftmost tile, and for a reversed dirty
                                    // sequence it is the rightmost.
                                    if (tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile());
                                    }
                                } else if (Tile.isSetWithoutJokers(tempRawGroup) || Tile.isSetWithJokers(tempRawGroup)) {
                                    Tile.sortBySuitThenRank(tempRawGroup);
                                    // Sets keep the first pass's index-0 pick; in this pass only
                                    // the sequence end changes.
                                    if (tempRawGroup.get(0).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(0).getTilesFrame().getTile());
                                    }
                                }
                                tempRawGroup.clear();
                            } else {
                                tempRawGroup.clear();
                            }
                        }
                    }
                    // Row-edge case for the second pass, with the same five-or-more rule and the
                    // same last-element sequence pick.
                    if (tempRawGroup.size() > 3) {
                        if (j == 0) {
                            if (tempRawGroup.size() >= 5) {
                                if (Tile.isPureSequence(tempRawGroup) || Tile.isDirtySequence(tempRawGroup)) {
                                    if (tempRawGroup.get(0).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(0).getTilesFrame().getTile());
                                    }
                                    if (tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile());
                                    }
                                }
                                tempRawGroup.clear();
                            } else if (tempRawGroup.size() > 3) {
                                if (Tile.isPureSequence(tempRawGroup) || Tile.isDirtySequence(tempRawGroup)) {
                                    if (!Tile.isPureSequence(tempRawGroup)) {
                                        Collections.reverse(tempRawGroup);
                                    }
                                    // Matches the enclosed-group pick, so both ways of closing a
                                    // four-tile sequence offer the same end.
                                    if (tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile());
                                    }
                                } else if (Tile.isSetWithoutJokers(tempRawGroup) || Tile.isSetWithJokers(tempRawGroup)) {
                                    Tile.sortBySuitThenRank(tempRawGroup);
                                    // Index-0 set pick again, identical to the enclosed case.
                                    if (tempRawGroup.get(0).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(0).getTilesFrame().getTile());
                                    }
                                }
                                tempRawGroup.clear();
                            } else {
                                tempRawGroup.clear();
                            }
                        }
                    }
                }
            }

            // From here on the grouping, selection and board changes follow the first pass step
            // for step.
            if (alMakeRun.size() > 0) {
                // dupAl2 was copied from handTiles at the start of this pass, so only this pass's
                // candidates are mixed in.
                dupAl2.addAll(alMakeRun);
                ArrayList groupedArray = Tile.groupTiles(dupAl2);
                if (groupedArray.size() > 0) {
                    for (int i = 0; i < groupedArray.size(); i++) {
                        for (int j = 0; j < ((ArrayList) groupedArray.get(i)).size(); j++) {
                            // Same hand-membership test as before; the first group touching the
                            // hand is chosen.
                            if (handTiles.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                                isFounded = true;
                                break;
                            }
                        }
                        if (isFounded) {
                            for (int j = 0; j < ((ArrayList) groupedArray.get(i)).size(); j++) {
                                // Board members of the chosen group are located, cleared and
                                // passed to removeTile just as in the first pass.
                                if (!handTiles.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                                    breakforloop:
                                    for (int row = game.tableSlots.length - 1; row >= 0; row--) {
                                        for (int column = 0; column < game.tableSlots[row].length; column++) {
                                            if (game.tableSlots[row][column].getTile() != null) {
                                                // Compares each slot against the frame of the
                                                // candidate found in this pass's alMakeRun.
                                                if (game.tableSlots[row][column] == alMakeRun.get(alMakeRun.indexOf(((ArrayList) groupedArray.get(i)).get(j))).getTilesFrame()) {
                                                    game.tableSlots[row][column].attachTile(null, 0);
                                                    shiftTiles(game.tableSlots[row][column], row);
                                                    break breakforloop;
                                                }
                                            }
                                        }
                                    }
                                    // One removeTile call per board member, after its slot search.
                                    game.removeTile((Tile) alMakeRun.get(alMakeRun.indexOf(((ArrayList) groupedArray.get(i)).get(j))), alMakeRun);
                                }
                            }
                            for (int j = 0; j < ((ArrayList) groupedArray.get(i)).size(); j++) {
                                if (handTiles.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                                    // Hand members of the chosen group are appended to meldedTiles,
                                    // which was cleared at the start of the call.
                                    meldedTiles.add(((ArrayList<Tile>) groupedArray.get(i)).get(j));
                                }
                            }
                            // The delay for the next call scales with this group's full size.
                            meldSize = ((ArrayList<Tile>) groupedArray.get(i)).size();
                            setBreakingMeldAlt(((ArrayList<Tile>) groupedArray.get(i)), true);
                            Log.d("robotevent", "makeMeldInBoard2: ");
                            // Ends the group search; isFounded is now true, so passes three to
                            // eight are skipped.
                            break;
                        }
                    }
                }
            }
        }
        // Third pass: four-tile sequences return to the first pass's index-0 pick, while four-tile
        // sets now offer the element at index 1, the second tile in the order sortBySuitThenRank
        // leaves.
        if (!isFounded) {
            ArrayList dupAl2 = new ArrayList(handTiles);
            alMakeRun.clear();
            isFounded = false;
            // The board is rescanned from the last row, unchanged since no earlier pass applied a
            // group.
            for (int i = game.tableSlots.length - 1; i >= 0; i--) {
                tempRawGroup.clear();

                for (int j = game.tableSlots[i].length - 1; j >= 0; j--) {
                    if (game.tableSlots[i][j].getTile() != null) {
                        tempRawGroup.add(game.tableSlots[i][j].getTile());
                    } else {
                        if (tempRawGroup.size() > 0) {
                            if (tempRawGroup.size() >= 5) {
                                // Long sequences still offer both ends in this pass.
                                if (Tile.isPureSequence(tempRawGroup) || Tile.isDirtySequence(tempRawGroup)) {
                                    if (tempRawGroup.get(0).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(0).getTilesFrame().getTile());
                                    }
                                    if (tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile());
                                    }
                                }
                                tempRawGroup.clear();
                            } else if (tempRawGroup.size() > 3) {
                                if (Tile.isPureSequence(tempRawGroup) || Tile.isDirtySequence(tempRawGroup)) {
                                    if (!Tile.isPureSequence(tempRawGroup)) {
                                        Collections.reverse(tempRawGroup);
                                    }
                                    // Same sequence pick as the first pass, so in this pass only
                                    // sets offer a different tile.
                                    if (tempRawGroup.get(0).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(0).getTilesFrame().getTile());
                                    }
                                } else if (Tile.isSetWithoutJokers(tempRawGroup) || Tile.isSetWithJokers(tempRawGroup)) {
                                    Tile.sortBySuitThenRank(tempRawGroup);
                                    // Reading index 1 cannot fall outside the list because this
                                    // branch only runs for exactly four tiles.
                                    if (tempRawGroup.get(1).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(1).getTilesFrame().getTile());
                                    }
                                }
                                tempRawGroup.clear();
                            } else {
                                tempRawGroup.clear();
                            }
                        }

                    }
                    // Group reaching column 0: index-0 sequence pick and index-1 set pick, the
                    // same as the enclosed case.
                    if (tempRawGroup.size() > 3) {
                        if (j == 0) {
                            if (tempRawGroup.size() >= 5) {
                                if (Tile.isPureSequence(tempRawGroup) || Tile.isDirtySequence(tempRawGroup)) {
                                    if (tempRawGroup.get(0).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(0).getTilesFrame().getTile());
                                    }
                                    if (tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile());
                                    }
                                }
                                tempRawGroup.clear();
                            } else if (tempRawGroup.size() > 3) {
                                if (Tile.isPureSequence(tempRawGroup) || Tile.isDirtySequence(tempRawGroup)) {
                                    if (!Tile.isPureSequence(tempRawGroup)) {
                                        Collections.reverse(tempRawGroup);
                                    }
                                    // Index-0 sequence pick at the row edge, matching the enclosed
                                    // case above.
                                    if (tempRawGroup.get(0).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(0).getTilesFrame().getTile());
                                    }
                                } else if (Tile.isSetWithoutJokers(tempRawGroup) || Tile.isSetWithJokers(tempRawGroup)) {
                                    Tile.sortBySuitThenRank(tempRawGroup);
                                    // Second tile of the sorted set, as in the enclosed branch of
                                    // this pass.
                                    if (tempRawGroup.get(1).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(1).getTilesFrame().getTile());
                                    }
                                }
                                tempRawGroup.clear();
                            } else {
                                tempRawGroup.clear();
                            }
                        }
                    }
                }
            }

            // Grouping and application below repeat the earlier passes unchanged.
            if (alMakeRun.size() > 0) {
                dupAl2.addAll(alMakeRun);
                // Grouping runs over the hand copy plus this pass's candidates only.
                ArrayList groupedArray = Tile.groupTiles(dupAl2);
                if (groupedArray.size() > 0) {
                    for (int i = 0; i < groupedArray.size(); i++) {
                        for (int j = 0; j < ((ArrayList) groupedArray.get(i)).size(); j++) {
                            if (handTiles.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                                isFounded = true;
                                break;
                            }
                        }
                        // As before, a qualifying group needs at least one member that equals a
                        // hand tile.
                        if (isFounded) {
                            for (int j = 0; j < ((ArrayList) groupedArray.get(i)).size(); j++) {
                                if (!handTiles.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                                    breakforloop:
                                    for (int row = game.tableSlots.length - 1; row >= 0; row--) {
                                        for (int column = 0; column < game.tableSlots[row].length; column++) {
                                            if (game.tableSlots[row][column].getTile() != null) {
                                                // Same reference comparison of slot against the
                                                // candidate's frame as in the earlier passes.
                                                if (game.tableSlots[row][column] == alMakeRun.get(alMakeRun.indexOf(((ArrayList) groupedArray.get(i)).get(j))).getTilesFrame()) {
                                                    game.tableSlots[row][column].attachTile(null, 0);
                                                    shiftTiles(game.tableSlots[row][column], row);
                                                    break breakforloop;
                                                }
                                            }
                                        }
                                    }
                                    // Each board member is passed to removeTile along with this
                                    // pass's candidate list.
                                    game.removeTile((Tile) alMakeRun.get(alMakeRun.indexOf(((ArrayList) groupedArray.get(i)).get(j))), alMakeRun);
                                }
                            }
                            for (int j = 0; j < ((ArrayList) groupedArray.get(i)).size(); j++) {
                                if (handTiles.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                                    // Hand members are recorded in meldedTiles, as in the earlier
                                    // passes.
                                    meldedTiles.add((Tile) ((ArrayList<Tile>) groupedArray.get(i)).get(j));
                                }
                            }
                            // meldSize from this pass's group decides the delay before the next
                            // call.
                            meldSize = ((ArrayList<Tile>) groupedArray.get(i)).size();
                            setBreakingMeldAlt(((ArrayList<Tile>) groupedArray.get(i)), true);
                            Log.d("robotevent", "makeMeldInBoard3: ");
                            break;
                        }
                    }
                }
            }
        }
        // Fourth pass: the last-element sequence pick of the second pass combined with the index-1
        // set pick of the third. Across the eight passes, both sequence ends are paired with set
        // positions 0 through 3.
        if (!isFounded) {
            ArrayList dupAl2 = new ArrayList(handTiles);
            alMakeRun.clear();
            isFounded = false;

            for (int i = game.tableSlots.length - 1; i >= 0; i--) {
                tempRawGroup.clear();
                for (int j = game.tableSlots[i].length - 1; j >= 0; j--) {
                    if (game.tableSlots[i][j].getTile() != null) {
                        tempRawGroup.add(game.tableSlots[i][j].getTile());
                    } else {
                        if (tempRawGroup.size() > 0) {
                            if (tempRawGroup.size() >= 5) {
                                // Sequences of five or more offer both ends, unchanged.
                                if (Tile.isPureSequence(tempRawGroup) || Tile.isDirtySequence(tempRawGroup)) {
                                    if (tempRawGroup.get(0).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(0).getTilesFrame().getTile());
                                    }
                                    if (tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile());
                                    }
                                }
                                tempRawGroup.clear();
                            } else if (tempRawGroup.size() > 3) {
                                if (Tile.isPureSequence(tempRawGroup) || Tile.isDirtySequence(tempRawGroup)) {
                                    if (!Tile.isPureSequence(tempRawGroup)) {
                                        Collections.reverse(tempRawGroup);
                                    }
                                    // Last element, as in the second pass: leftmost for pure,
                                    // rightmost for reversed dirty sequences.
                                    if (tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile());
                                    }
                                } else if (Tile.isSetWithoutJokers(tempRawGroup) || Tile.isSetWithJokers(tempRawGroup)) {
                                    Tile.sortBySuitThenRank(tempRawGroup);
                                    // Second tile after sorting, as in the third pass.
                                    if (tempRawGroup.get(1).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(1).getTilesFrame().getTile());
                                    }
                                }
                                tempRawGroup.clear();
                            } else {
                                tempRawGroup.clear();
                            }
                        }

                    }
                    // Column-0 case using the same two picks as the enclosed branch of this pass.
                    if (tempRawGroup.size() > 3) {
                        if (j == 0) {
                            if (tempRawGroup.size() >= 5) {
                                if (Tile.isPureSequence(tempRawGroup) || Tile.isDirtySequence(tempRawGroup)) {
                                    if (tempRawGroup.get(0).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(0).getTilesFrame().getTile());
                                    }
                                    if (tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile());
                                    }
                                }
                                tempRawGroup.clear();
                            } else if (tempRawGroup.size() > 3) {
                                if (Tile.isPureSequence(tempRawGroup) || Tile.isDirtySequence(tempRawGroup)) {
                                    if (!Tile.isPureSequence(tempRawGroup)) {
                                        Collections.reverse(tempRawGroup);
                                    }
                                    // Last-element sequence pick at the row edge, matching the
                                    // enclosed case.
                                    if (tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile());
                                    }
                                } else if (Tile.isSetWithoutJokers(tempRawGroup) || Tile.isSetWithJokers(tempRawGroup)) {
                                    Tile.sortBySuitThenRank(tempRawGroup);
                                    // Index-1 set pick at the row edge.
                                    if (tempRawGroup.get(1).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(1).getTilesFrame().getTile());
                                    }
                                }
                                tempRawGroup.clear();
                            } else {
                                tempRawGroup.clear();
                            }
                        }
                    }
                }
            }

            // Grouping, selection and board changes as in every earlier pass.
            if (alMakeRun.size() > 0) {
                dupAl2.addAll(alMakeRun);
                ArrayList groupedArray = Tile.groupTiles(dupAl2);
                if (groupedArray.size() > 0) {
                    for (int i = 0; i < groupedArray.size(); i++) {
                        for (int j = 0; j < ((ArrayList) groupedArray.get(i)).size(); j++) {
                            // Marks the first group that shares a tile with the hand.
                            if (handTiles.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                                isFounded = true;
                                break;
                            }
                        }
                        if (isFounded) {
                            for (int j = 0; j < ((ArrayList) groupedArray.get(i)).size(); j++) {
                                if (!handTiles.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                                    breakforloop:
                                    for (int row = game.tableSlots.length - 1; row >= 0; row--) {
                                        for (int column = 0; column < game.tableSlots[row].length; column++) {
                                            if (game.tableSlots[row][column].getTile() != null) {
                                                // Only the slot whose object is the candidate's
                                                // frame is emptied.
                                                if (game.tableSlots[row][column] == alMakeRun.get(alMakeRun.indexOf(((ArrayList) groupedArray.get(i)).get(j))).getTilesFrame()) {
                                                    game.tableSlots[row][column].attachTile(null, 0);
                                                    shiftTiles(game.tableSlots[row][column], row);
                                                    break breakforloop;
                                                }
                                            }
                                        }
                                    }
                                    // Each board member is handed to removeTile after its slot
                                    // search.
                                    game.removeTile((Tile) alMakeRun.get(alMakeRun.indexOf(((ArrayList) groupedArray.get(i)).get(j))), alMakeRun);
                                }
                            }
                            for (int j = 0; j < ((ArrayList) groupedArray.get(i)).size(); j++) {
                                if (handTiles.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                                    meldedTiles.add((Tile) ((ArrayList<Tile>) groupedArray.get(i)).get(j));
                                }
                            }
                            // Delay sizing from the applied group, as before.
                            meldSize = ((ArrayList<Tile>) groupedArray.get(i)).size();
                            setBreakingMeldAlt(((ArrayList<Tile>) groupedArray.get(i)), true);
                            Log.d("robotevent", "makeMeldInBoard4: ");
                            break;
                        }
                    }
                }
            }
        }

        // Fifth pass: index-0 sequence pick again, with four-tile sets now offering the tile at
        // index 2 after sorting.
        if (!isFounded) {
            ArrayList dupAl2 = new ArrayList(handTiles);
            alMakeRun.clear();
            isFounded = false;
            for (int i = game.tableSlots.length - 1; i >= 0; i--) {
                tempRawGroup.clear();
                for (int j = game.tableSlots[i].length - 1; j >= 0; j--) {
                    if (game.tableSlots[i][j].getTile() != null) {
                        tempRawGroup.add(game.tableSlots[i][j].getTile());
                    } else {
                        if (tempRawGroup.size() > 0) {
                            // Five or more tiles: both sequence ends, as in every pass.
                            if (tempRawGroup.size() >= 5) {
                                if (Tile.isPureSequence(tempRawGroup) || Tile.isDirtySequence(tempRawGroup)) {
                                    if (tempRawGroup.get(0).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(0).getTilesFrame().getTile());
                                    }
                                    if (tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile());
                                    }
                                }
                                tempRawGroup.clear();
                            } else if (tempRawGroup.size() > 3) {
                                if (Tile.isPureSequence(tempRawGroup) || Tile.isDirtySequence(tempRawGroup)) {
                                    if (!Tile.isPureSequence(tempRawGroup)) {
                                        Collections.reverse(tempRawGroup);
                                    }
                                    // Sequence pick unchanged from the first and third passes.
                                    if (tempRawGroup.get(0).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(0).getTilesFrame().getTile());
                                    }
                                } else if (Tile.isSetWithoutJokers(tempRawGroup) || Tile.isSetWithJokers(tempRawGroup)) {
                                    Tile.sortBySuitThenRank(tempRawGroup);
                                    // Third element of the sorted set; the four-tile branch
                                    // guarantees that indices 0 to 3 exist.
                                    if (tempRawGroup.get(2).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(2).getTilesFrame().getTile());
                                    }
                                }
                                tempRawGroup.clear();
                            } else {
                                tempRawGroup.clear();
                            }
                        }

                    }
                    // Row-edge case with the index-0 sequence pick and index-2 set pick.
                    if (tempRawGroup.size() > 3) {
                        if (j == 0) {
                            if (tempRawGroup.size() >= 5) {
                                if (Tile.isPureSequence(tempRawGroup) || Tile.isDirtySequence(tempRawGroup)) {
                                    if (tempRawGroup.get(0).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(0).getTilesFrame().getTile());
                                    }
                                    if (tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile());
                                    }
                                }
                                tempRawGroup.clear();
                            } else if (tempRawGroup.size() > 3) {
                                if (Tile.isPureSequence(tempRawGroup) || Tile.isDirtySequence(tempRawGroup)) {
                                    if (!Tile.isPureSequence(tempRawGroup)) {
                                        Collections.reverse(tempRawGroup);
                                    }
                                    if (tempRawGroup.get(0).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(0).getTilesFrame().getTile());
                                    }
                                } else if (Tile.isSetWithoutJokers(tempRawGroup) || Tile.isSetWithJokers(tempRawGroup)) {
                                    Tile.sortBySuitThenRank(tempRawGroup);
                                    if (tempRawGroup.get(2).getTilesFrame().getTile() != null) {
                                        // Index-2 set pick at the row edge, matching the enclosed
                                        // case.
                                        alMakeRun.add(tempRawGroup.get(2).getTilesFrame().getTile());
                                    }
                                }
                                tempRawGroup.clear();
                            } else {
                                tempRawGroup.clear();
                            }
                        }
                    }
                }
            }
            // An empty candidate list skips grouping and leaves the next pass to run.
            if (alMakeRun.size() > 0) {
                dupAl2.addAll(alMakeRun);
                // Grouping over this pass's hand copy and candidates.
                ArrayList groupedArray = Tile.groupTiles(dupAl2);
                if (groupedArray.size() > 0) {
                    for (int i = 0; i < groupedArray.size(); i++) {
                        for (int j = 0; j < ((ArrayList) groupedArray.get(i)).size(); j++) {
                            if (handTiles.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                                isFounded = true;
                                break;
                            }
                        }
                        // The first group sharing a tile with the hand is applied; later groups
                        // wait for the next call.
                        if (isFounded) {
                            for (int j = 0; j < ((ArrayList) groupedArray.get(i)).size(); j++) {
                                if (!handTiles.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                                    breakforloop:
                                    for (int row = game.tableSlots.length - 1; row >= 0; row--) {
                                        for (int column = 0; column < game.tableSlots[row].length; column++) {
                                            if (game.tableSlots[row][column].getTile() != null) {
                                                // Reference match between slot and candidate frame,
                                                // as in the earlier passes.
                                                if (game.tableSlots[row][column] == alMakeRun.get(alMakeRun.indexOf(((ArrayList) groupedArray.get(i)).get(j))).getTilesFrame()) {
                                                    game.tableSlots[row][column].attachTile(null, 0);
                                                    shiftTiles(game.tableSlots[row][column], row);
                                                    break breakforloop;
                                                }
                                            }
                                        }
                                    }
                                    // removeTile receives each board member and this pass's
                                    // candidate list.
                                    game.removeTile((Tile) alMakeRun.get(alMakeRun.indexOf(((ArrayList) groupedArray.get(i)).get(j))), alMakeRun);
                                }
                            }
                            for (int j = 0; j < ((ArrayList) groupedArray.get(i)).size(); j++) {
                                if (handTiles.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                                    meldedTiles.add((Tile) ((ArrayList<Tile>) groupedArray.get(i)).get(j));
                                }
                            }
                            // meldSize set from the group just applied.
                            meldSize = ((ArrayList<Tile>) groupedArray.get(i)).size();
                            setBreakingMeldAlt(((ArrayList<Tile>) groupedArray.get(i)), true);
                            Log.d("robotevent", "makeMeldInBoard5: ");
                            break;
                        }
                    }
                }
            }
        }


        // Sixth pass: last-element sequence pick with the index-2 set pick.
        if (!isFounded) {
            ArrayList dupAl2 = new ArrayList(handTiles);
            alMakeRun.clear();
            isFounded = false;
            for (int i = game.tableSlots.length - 1; i >= 0; i--) {
                tempRawGroup.clear();
                for (int j = game.tableSlots[i].length - 1; j >= 0; j--) {
                    if (game.tableSlots[i][j].getTile() != null) {
                        tempRawGroup.add(game.tableSlots[i][j].getTile());
                    } else {
                        if (tempRawGroup.size() > 0) {
                            // Long sequences still offer both ends.
                            if (tempRawGroup.size() >= 5) {
                                if (Tile.isPureSequence(tempRawGroup) || Tile.isDirtySequence(tempRawGroup)) {
                                    if (tempRawGroup.get(0).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(0).getTilesFrame().getTile());
                                    }
                                    if (tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile());
                                    }
                                }
                                tempRawGroup.clear();
                            } else if (tempRawGroup.size() > 3) {
                                if (Tile.isPureSequence(tempRawGroup) || Tile.isDirtySequence(tempRawGroup)) {
                                    if (!Tile.isPureSequence(tempRawGroup)) {
                                        Collections.reverse(tempRawGroup);
                                    }
                                    // Last element: leftmost for pure, rightmost for reversed
                                    // dirty sequences.
                                    if (tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile());
                                    }
                                } else if (Tile.isSetWithoutJokers(tempRawGroup) || Tile.isSetWithJokers(tempRawGroup)) {
                                    Tile.sortBySuitThenRank(tempRawGroup);
                                    // Third tile of the sorted four-tile set.
                                    if (tempRawGroup.get(2).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(2).getTilesFrame().getTile());
                                    }
                                }
                                tempRawGroup.clear();
                            } else {
                                tempRawGroup.clear();
                            }
                        }

                    }
                    // Row-edge case with the same last-element and index-2 picks.
                    if (tempRawGroup.size() > 3) {
                        if (j == 0) {
                            if (tempRawGroup.size() >= 5) {
                                if (Tile.isPureSequence(tempRawGroup) || Tile.isDirtySequence(tempRawGroup)) {
                                    if (tempRawGroup.get(0).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(0).getTilesFrame().getTile());
                                    }
                                    if (tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile());
                                    }
                                }
                                tempRawGroup.clear();
                            } else if (tempRawGroup.size() > 3) {
                                if (Tile.isPureSequence(tempRawGroup) || Tile.isDirtySequence(tempRawGroup)) {
                                    if (!Tile.isPureSequence(tempRawGroup)) {
                                        Collections.reverse(tempRawGroup);
                                    }
                                    if (tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile());
                                    }
                                } else if (Tile.isSetWithoutJokers(tempRawGroup) || Tile.isSetWithJokers(tempRawGroup)) {
                                    Tile.sortBySuitThenRank(tempRawGroup);
                                    if (tempRawGroup.get(2).getTilesFrame().getTile() != null) {
                                        // Index-2 set pick at the row edge.
                                        alMakeRun.add(tempRawGroup.get(2).getTilesFrame().getTile());
                                    }
                                }
                                tempRawGroup.clear();
                            } else {
                                tempRawGroup.clear();
                            }
                        }
                    }
                }
            }
            // Same grouping and application as the earlier passes.
            if (alMakeRun.size() > 0) {
                dupAl2.addAll(alMakeRun);
                ArrayList groupedArray = Tile.groupTiles(dupAl2);
                if (groupedArray.size() > 0) {
                    for (int i = 0; i < groupedArray.size(); i++) {
                        for (int j = 0; j < ((ArrayList) groupedArray.get(i)).size(); j++) {
                            if (handTiles.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                                isFounded = true;
                                break;
                            }
                        }
                        // Applies only the first group that contains a hand tile.
                        if (isFounded) {
                            for (int j = 0; j < ((ArrayList) groupedArray.get(i)).size(); j++) {
                                if (!handTiles.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                                    breakforloop:
                                    for (int row = game.tableSlots.length - 1; row >= 0; row--) {
                                        for (int column = 0; column < game.tableSlots[row].length; column++) {
                                            if (game.tableSlots[row][column].getTile() != null) {
                                                // Reference comparison against this pass's candidate
                                                // frame.
                                                if (game.tableSlots[row][column] == alMakeRun.get(alMakeRun.indexOf(((ArrayList) groupedArray.get(i)).get(j))).getTilesFrame()) {
                                                    game.tableSlots[row][column].attachTile(null, 0);
                                                    shiftTiles(game.tableSlots[row][column], row);
                                                    break breakforloop;
                                                }
                                            }
                                        }
                                    }
                                    // Board member passed to removeTile after the slot search.
                                    game.removeTile((Tile) alMakeRun.get(alMakeRun.indexOf(((ArrayList) groupedArray.get(i)).get(j))), alMakeRun);
                                }
                            }
                            for (int j = 0; j < ((ArrayList) groupedArray.get(i)).size(); j++) {
                                if (handTiles.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                                    meldedTiles.add((Tile) ((ArrayList<Tile>) groupedArray.get(i)).get(j));
                                }
                            }
                            // Delay sizing from the applied group.
                            meldSize = ((ArrayList<Tile>) groupedArray.get(i)).size();
                            setBreakingMeldAlt(((ArrayList<Tile>) groupedArray.get(i)), true);
                            Log.d("robotevent", "makeMeldInBoard6: ");
                            break;
                        }
                    }
                }
            }
        }
        // Seventh pass: index-0 sequence pick with the last set position, index 3.
        if (!isFounded) {
            ArrayList dupAl2 = new ArrayList(handTiles);
            alMakeRun.clear();
            isFounded = false;
            for (int i = game.tableSlots.length - 1; i >= 0; i--) {
                tempRawGroup.clear();
                for (int j = game.tableSlots[i].length - 1; j >= 0; j--) {
                    if (game.tableSlots[i][j].getTile() != null) {
                        tempRawGroup.add(game.tableSlots[i][j].getTile());
                    } else {
                        if (tempRawGroup.size() > 0) {
                            // Five or more tiles: both ends of a sequence, unchanged.
                            if (tempRawGroup.size() >= 5) {
                                if (Tile.isPureSequence(tempRawGroup) || Tile.isDirtySequence(tempRawGroup)) {
                                    if (tempRawGroup.get(0).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(0).getTilesFrame().getTile());
                                    }
                                    if (tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile());
                                    }
                                }
                                tempRawGroup.clear();
                            } else if (tempRawGroup.size() > 3) {
                                if (Tile.isPureSequence(tempRawGroup) || Tile.isDirtySequence(tempRawGroup)) {
                                    if (!Tile.isPureSequence(tempRawGroup)) {
                                        Collections.reverse(tempRawGroup);
                                    }
                                    // Sequence pick as in the first, third and fifth passes.
                                    if (tempRawGroup.get(0).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(0).getTilesFrame().getTile());
                                    }
                                } else if (Tile.isSetWithoutJokers(tempRawGroup) || Tile.isSetWithJokers(tempRawGroup)) {
                                    Tile.sortBySuitThenRank(tempRawGroup);
                                    // Index 3 is the final tile of a sorted four-tile set, so the
                                    // four set positions are each offered once across the passes.
                                    if (tempRawGroup.get(3).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(3).getTilesFrame().getTile());
                                    }
                                }
                                tempRawGroup.clear();
                            } else {
                                tempRawGroup.clear();
                            }
                        }

                    }
                    // Row-edge case with the index-0 sequence pick and index-3 set pick.
                    if (tempRawGroup.size() > 3) {
                        if (j == 0) {
                            if (tempRawGroup.size() >= 5) {
                                if (Tile.isPureSequence(tempRawGroup) || Tile.isDirtySequence(tempRawGroup)) {
                                    if (tempRawGroup.get(0).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(0).getTilesFrame().getTile());
                                    }
                                    if (tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile());
                                    }
                                }
                                tempRawGroup.clear();
                            } else if (tempRawGroup.size() > 3) {
                                if (Tile.isPureSequence(tempRawGroup) || Tile.isDirtySequence(tempRawGroup)) {
                                    if (!Tile.isPureSequence(tempRawGroup)) {
                                        Collections.reverse(tempRawGroup);
                                    }
                                    if (tempRawGroup.get(0).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(0).getTilesFrame().getTile());
                                    }
                                } else if (Tile.isSetWithoutJokers(tempRawGroup) || Tile.isSetWithJokers(tempRawGroup)) {
                                    Tile.sortBySuitThenRank(tempRawGroup);
                                    if (tempRawGroup.get(3).getTilesFrame().getTile() != null) {
                                        // Index-3 set pick at the row edge.
                                        alMakeRun.add(tempRawGroup.get(3).getTilesFrame().getTile());
                                    }
                                }
                                tempRawGroup.clear();
                            } else {
                                tempRawGroup.clear();
                            }
                        }

                    }
                }
            }
            // Grouping and application as before.
            if (alMakeRun.size() > 0) {
                dupAl2.addAll(alMakeRun);
                ArrayList groupedArray = Tile.groupTiles(dupAl2);
                if (groupedArray.size() > 0) {
                    for (int i = 0; i < groupedArray.size(); i++) {
                        for (int j = 0; j < ((ArrayList) groupedArray.get(i)).size(); j++) {
                            if (handTiles.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                                isFounded = true;
                                break;
                            }
                        }
                        // The first group sharing a tile with the hand is the one applied.
                        if (isFounded) {
                            for (int j = 0; j < ((ArrayList) groupedArray.get(i)).size(); j++) {
                                if (!handTiles.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                                    breakforloop:
                                    for (int row = game.tableSlots.length - 1; row >= 0; row--) {
                                        for (int column = 0; column < game.tableSlots[row].length; column++) {
                                            if (game.tableSlots[row][column].getTile() != null) {
                                                // Reference match of slot against candidate frame.
                                                if (game.tableSlots[row][column] == alMakeRun.get(alMakeRun.indexOf(((ArrayList) groupedArray.get(i)).get(j))).getTilesFrame()) {
                                                    game.tableSlots[row][column].attachTile(null, 0);
                                                    shiftTiles(game.tableSlots[row][column], row);
                                                    break breakforloop;
                                                }
                                            }
                                        }
                                    }
                                    // removeTile called per board member with this pass's
                                    // candidates.
                                    game.removeTile((Tile) alMakeRun.get(alMakeRun.indexOf(((ArrayList) groupedArray.get(i)).get(j))), alMakeRun);
                                }
                            }
                            for (int j = 0; j < ((ArrayList) groupedArray.get(i)).size(); j++) {
                                if (handTiles.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                                    meldedTiles.add((Tile) ((ArrayList<Tile>) groupedArray.get(i)).get(j));
                                }
                            }
                            // Delay sizing from the applied group.
                            meldSize = ((ArrayList<Tile>) groupedArray.get(i)).size();
                            setBreakingMeldAlt(((ArrayList<Tile>) groupedArray.get(i)), true);
                            Log.d("robotevent", "makeMeldInBoard7: ");
                            break;
                        }
                    }
                }
            }
        }

        // Eighth and final pass: last-element sequence pick with the index-3 set pick. If this
        // pass also finds nothing, isFounded stays false and joinMelds is scheduled below.
        if (!isFounded) {
            ArrayList dupAl2 = new ArrayList(handTiles);
            alMakeRun.clear();
            isFounded = false;
            for (int i = game.tableSlots.length - 1; i >= 0; i--) {
                tempRawGroup.clear();
                for (int j = game.tableSlots[i].length - 1; j >= 0; j--) {
                    if (game.tableSlots[i][j].getTile() != null) {
                        tempRawGroup.add(game.tableSlots[i][j].getTile());
                    } else {
                        if (tempRawGroup.size() > 0) {
                            // Long sequences offer both ends, as in every pass.
                            if (tempRawGroup.size() >= 5) {
                                if (Tile.isPureSequence(tempRawGroup) || Tile.isDirtySequence(tempRawGroup)) {
                                    if (tempRawGroup.get(0).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(0).getTilesFrame().getTile());
                                    }
                                    if (tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile());
                                    }
                                }
                                tempRawGroup.clear();
                            } else if (tempRawGroup.size() > 3) {
                                if (Tile.isPureSequence(tempRawGroup) || Tile.isDirtySequence(tempRawGroup)) {
                                    if (!Tile.isPureSequence(tempRawGroup)) {
                                        Collections.reverse(tempRawGroup);
                                    }
                                    // Last element: leftmost for pure, rightmost for reversed
                                    // dirty sequences.
                                    if (tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile());
                                    }
                                } else if (Tile.isSetWithoutJokers(tempRawGroup) || Tile.isSetWithJokers(tempRawGroup)) {
                                    Tile.sortBySuitThenRank(tempRawGroup);
                                    // Last tile of the sorted four-tile set.
                                    if (tempRawGroup.get(3).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(3).getTilesFrame().getTile());
                                    }
                                }
                                tempRawGroup.clear();
                            } else {
                                tempRawGroup.clear();
                            }
                        }

                    }
                    // Row-edge case with the last-element and index-3 picks.
                    if (tempRawGroup.size() > 3) {
                        if (j == 0) {
                            if (tempRawGroup.size() >= 5) {
                                if (Tile.isPureSequence(tempRawGroup) || Tile.isDirtySequence(tempRawGroup)) {
                                    if (tempRawGroup.get(0).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(0).getTilesFrame().getTile());
                                    }
                                    if (tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile());
                                    }
                                }
                                tempRawGroup.clear();
                            } else if (tempRawGroup.size() > 3) {
                                if (Tile.isPureSequence(tempRawGroup) || Tile.isDirtySequence(tempRawGroup)) {
                                    if (!Tile.isPureSequence(tempRawGroup)) {
                                        Collections.reverse(tempRawGroup);
                                    }
                                    if (tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile() != null) {
                                        alMakeRun.add(tempRawGroup.get(tempRawGroup.size() - 1).getTilesFrame().getTile());
                                    }
                                } else if (Tile.isSetWithoutJokers(tempRawGroup) || Tile.isSetWithJokers(tempRawGroup)) {
                                    Tile.sortBySuitThenRank(tempRawGroup);
                                    if (tempRawGroup.get(3).getTilesFrame().getTile() != null) {
                                        // Index-3 set pick at the row edge.
                                        alMakeRun.add(tempRawGroup.get(3).getTilesFrame().getTile());
                                    }
                                }
                                tempRawGroup.clear();
                            } else {
                                tempRawGroup.clear();
                            }
                        }
                    }
                }
            }
            // Grouping and application as in the other passes.
            if (alMakeRun.size() > 0) {
                dupAl2.addAll(alMakeRun);
                ArrayList groupedArray = Tile.groupTiles(dupAl2);
                if (groupedArray.size() > 0) {
                    for (int i = 0; i < groupedArray.size(); i++) {
                        for (int j = 0; j < ((ArrayList) groupedArray.get(i)).size(); j++) {
                            if (handTiles.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                                isFounded = true;
                                break;
                            }
                        }
                        // The first group containing a hand tile ends the search.
                        if (isFounded) {
                            for (int j = 0; j < ((ArrayList) groupedArray.get(i)).size(); j++) {
                                if (!handTiles.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                                    breakforloop:
                                    for (int row = game.tableSlots.length - 1; row >= 0; row--) {
                                        for (int column = 0; column < game.tableSlots[row].length; column++) {
                                            if (game.tableSlots[row][column].getTile() != null) {
                                                // Reference comparison of slot against candidate
                                                // frame.
                                                if (game.tableSlots[row][column] == alMakeRun.get(alMakeRun.indexOf(((ArrayList) groupedArray.get(i)).get(j))).getTilesFrame()) {
                                                    game.tableSlots[row][column].attachTile(null, 0);
                                                    shiftTiles(game.tableSlots[row][column], row);
                                                    break breakforloop;
                                                }
                                            }
                                        }
                                    }
                                    // Each board member is passed to removeTile.
                                    game.removeTile((Tile) alMakeRun.get(alMakeRun.indexOf(((ArrayList) groupedArray.get(i)).get(j))), alMakeRun);
                                }
                            }
                            for (int j = 0; j < ((ArrayList) groupedArray.get(i)).size(); j++) {
                                if (handTiles.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                                    meldedTiles.add((Tile) ((ArrayList<Tile>) groupedArray.get(i)).get(j));
                                }
                            }
                            // meldSize from the final pass's group, if one was applied.
                            meldSize = ((ArrayList<Tile>) groupedArray.get(i)).size();
                            setBreakingMeldAlt(((ArrayList<Tile>) groupedArray.get(i)), true);
                            Log.d("robotevent", "makeMeldInBoard8: ");
                            break;
                        }
                    }
                }
            }
        }
        // A found group means the board changed, so the method is posted again to look for
        // another; the cycle ends only on a call where every pass finds nothing. Example: a
        // three-tile hand group plus one board tile gives meldSize 4 and a delay of 5 animDuration
        // units.
        if (isFounded) {
            // Nothing is scheduled when game or its handler is null, and then neither follow-up
            // runs.
            if (game != null && game.handler != null)
                game.handler.postWithDelay(new Runnable() {
                    @Override
                    public void run() {
                        // Runs as a fresh call from the handler, not as nested recursion, so the
                        // stack does not grow and meldedTiles is cleared again at its start.
                        makeMeldInBoard();
                    }
                }, Playing.animDuration * (meldSize + 1));
        } else {
            // No group was found in any pass, so meldSize is still 0 and the delay is exactly one
            // animDuration.
            if (game != null && game.handler != null)
                game.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Once no board group can be formed, joinMelds is the only follow-up.
                        joinMelds();
                    }
                }, Playing.animDuration * (meldSize + 1));
        }
    }


/*
 * Steps a computer-controlled seat through board moves that take tiles out of runs already on the
 * table and rebuild them, together with hand tiles, into new melds. Each step scans
 * game.tableSlots row by row and treats unbroken stretches of filled frames as runs. It tests
 * candidate groups with Tile.isDirtySequence, Tile.isSetWithoutJokers or Tile.groupTiles, clears the frames it uses,
 * stages the robot's own tiles in meldedTiles and builds the meld through setBreakingMeld or
 * setBreakingMeldAlt. A step that succeeds schedules itself again on game.handler after an
 * animation delay, so it repeats until nothing more fits. Then it hands over: meldWithSeqBreak
 * goes on to replaceJokerWithBoard, meldWithTwo to meldBreakMid, and meldBreakMid to
 * makeMeldInBoard. All steps share the game, handTiles, meldedTiles and candidates fields, and
 * shiftTiles closes gaps left inside a row.
 */
/**
 * Move logic for a seat that is controlled by the computer.
 */
    Tile pendingTile = null;
    Boolean falseFlag = false;
    Boolean trueFlag = true;

    // Tiles moved while closing a gap in a row (see shiftTiles()).
    private ArrayList candidates = new ArrayList();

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
        PlayerSeat playerSeat = Playing.players.get(playerIndex);
        // The count is read from the seat's getSelectedCards() list and refreshed at the start of
        // every pass, including the passes that reschedule themselves.
        int cardcount = playerSeat.getSelectedCards().size();
        playerSeat.getScoreView().setText(String.valueOf(cardcount));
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
                            if (Tile.isDirtySequence(newrun) || Tile.isSetWithoutJokers(newrun)) {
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
                        if (Tile.isDirtySequence(newrun) || Tile.isSetWithoutJokers(newrun)) {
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
                                    // Each attempt builds one pool for groupTiles: the picked board
                                    // tile, every hand tile, and whatever collectMeldEndTiles
                                    // returns for this location index.
                                    lastTile.add((Tile) arrtile.get(i));
                                    lastTile.addAll(c);                 // Combine the trailing tile with the full hand.
                                    lastTile.addAll(collectMeldEndTiles(locations, newhand, newhand));

                                    // groupTiles returns a list of groups, each itself a list of
                                    // tiles, which is why every group is cast to ArrayList.
                                    ArrayList simpleUtils = Tile.groupTiles(lastTile);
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
                                                                            game.tableSlots[uii][wi].attachTile(null, 0);    // Remove tile from frame.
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
                                // attachTile(null, 0) below empties its old frame, so the gap
                                // travels one frame right on each step.
                                if (game.tableSlots[row][h].getTile() == null) {
                                    // Move the next frame's tile into it.
                                    game.tableSlots[row][h].setTile(game.tableSlots[row][h + 1].getTile());
                                    // Collect the moved tile.
                                    candidates.add(game.tableSlots[row][h + 1].getTile());
                                }

                                // Clear the next frame to continue the slide.
                                game.tableSlots[row][h + 1].attachTile(null, 0);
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
        PlayerSeat playerSeat = Playing.players.get(playerIndex);
        int cardcount = playerSeat.getSelectedCards().size();
        playerSeat.getScoreView().setText(String.valueOf(cardcount));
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
                        if (Tile.isDirtySequence(newhand) || Tile.isSetWithoutJokers(newhand)) {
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
                                if (Tile.isDirtySequence(lastTile) || Tile.isSetWithoutJokers(lastTile)) {
                                    Log.d("robotevent", "meldWithTwo:" + lastTile.toString());
                                    // Remove the two front tiles from the display.
                                    ((TileFrame) frontFrame.get(0))
                                            .attachTile(null, 0);
                                    ((TileFrame) frontFrame.get(1))
                                            .attachTile(null, 0);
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
                                    if (Tile.isDirtySequence(lastTile) || Tile.isSetWithoutJokers(lastTile)) {
                                        Log.d("meldWithTwo", "meldWithTwo:" + lastTile.toString());
                                        // Remove the two back tiles from the display.
                                        ((TileFrame) backFrame.get(0))
                                                .attachTile(null, 0);
                                        ((TileFrame) backFrame.get(1))
                                                .attachTile(null, 0);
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
        PlayerSeat playerSeat = Playing.players.get(playerIndex);
        int cardcount = playerSeat.getSelectedCards().size();
        playerSeat.getScoreView().setText(String.valueOf(cardcount));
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

                            if (Tile.isDirtySequence(simpleUtils)
                                    || Tile.isSetWithoutJokers(simpleUtils)) {
                                // simpleUtils[0] is the tile beside the split and its last element
                                // the run's leftmost tile; frame and frame1 are their frames.
                                TileFrame frame = ((Tile) simpleUtils.get(0)).getTilesFrame();
                                TileFrame frame1 = ((Tile) simpleUtils.get(simpleUtils.size() - 1)).getTilesFrame();
                                // The inner tile joins the hand copy, so groupTiles can form groups
                                // from the hand plus this one board tile.
                                c.add(frame.getTile());

                                ArrayList simpleUtilsbreak = Tile.groupTiles(c);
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
                                            frame.attachTile(null, 0);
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
                                simpleUtilsbreak = Tile.groupTiles(c);
                                if (simpleUtilsbreak.size() > 0) {
                                    for (int d = 0; d < simpleUtilsbreak.size(); d++) {
                                        if (((ArrayList) simpleUtilsbreak.get(d)).contains(frame1.getTile())) {
                                            meldedTiles.addAll((ArrayList) simpleUtilsbreak.get(d));
                                            game.removeTile(frame1.getTile(),meldedTiles);
                                            // Remove the extracted tile from the display.
                                            frame1.attachTile(null, 0);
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
                        if (lastTile.size() > 3 && (Tile.isDirtySequence(lastTile)
                                || Tile.isSetWithoutJokers(lastTile)) || lastTile.isEmpty()) {
                            // Here frame holds the run's rightmost tile and frame1 the tile at the
                            // split, so the outer end is tried before the inner one, the reverse
                            // of the left half.
                            TileFrame frame = ((Tile) lastTile.get(0)).getTilesFrame();
                            TileFrame frame1 = ((Tile) lastTile.get(lastTile.size() - 1)).getTilesFrame();
                            c.add(frame.getTile());
                            ArrayList simpleUtilsbreak = Tile.groupTiles(c);
                            if (simpleUtilsbreak.size() > 0) {
                                for (int d = 0; d < simpleUtilsbreak.size(); d++) {
                                    if (((ArrayList) simpleUtilsbreak.get(d)).contains(frame.getTile())) {
                                        meldedTiles.addAll((ArrayList) simpleUtilsbreak.get(d));
                                        game.removeTile(frame.getTile(),meldedTiles);
                                        frame.attachTile(null, 0);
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
                            simpleUtilsbreak = Tile.groupTiles(c);
                            if (simpleUtilsbreak.size() > 0) {
                                for (int d = 0; d < simpleUtilsbreak.size(); d++) {
                                    if (((ArrayList) simpleUtilsbreak.get(d)).contains(frame1.getTile())) {
                                        meldedTiles.addAll((ArrayList) simpleUtilsbreak.get(d));
                                        game.removeTile(frame1.getTile(),meldedTiles);
                                        frame1.attachTile(null, 0);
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

/*
 * Drives two phases of a robot player's turn on the shared table grid game.tableSlots, using the
 * tiles in handTiles. replaceJokerWithMeld looks for a joker on the table that a hand tile can
 * stand in for and swaps them. It then either passes a new meld, freed joker included, to
 * setBreakingMeld or hands the joker to placeJoker and animates the hand tile into its slot.
 * manageSequences scans the table backwards for a joker or an end tile of a long sequence that
 * groupTiles can combine with the hand. Each phase repeats itself through game.handler after twice
 * Playing.animDuration while it keeps changing something, then passes control to dynamicFullMeldProcess or
 * autoMeld. Both phases share meldedTiles, which each pass clears and fills with the new meld
 * minus the borrowed table tile.
 */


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
        Playing.players.get(this.playerIndex).getScoreView().setText(String.valueOf(Playing.players.get(this.playerIndex).getSelectedCards().size()));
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
        // dynamicFullMeldProcess.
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
                            // The rest of the hand copy, without the candidate that takes the
                            // joker's place, is split into melds; only the first one returned is
                            // used.
                            ArrayList rest = new ArrayList(candidates);
                            this.game.removeTile((Tile) candidates.get(i), rest);
                            ArrayList melds = Tile.splitIntoMelds(rest);
                            if (melds.size() > 0) {
                                ArrayList meld = (ArrayList) melds.get(0);
                                // The joker joins the new meld; meldedTiles then keeps the meld
                                // without the joker.
                                meld.add(jokerFrame.getTile());
                                this.meldedTiles.addAll(meld);
                                this.pendingTile = (Tile) candidates.get(i);
                                this.game.removeTile(jokerFrame.getTile(), this.meldedTiles);
                                this.game.removeTile((Tile) candidates.get(i), this.handTiles);
                                this.setBreakingMeld(meld, false);
                                // The frame is emptied before the candidate is put in its place.
                                jokerFrame.attachTile(null, 0);
                                jokerFrame.attachTile((Tile) candidates.get(i), 1);
                                Log.d("robotevent", "replaceJokerAndCreateMeld: ");
                                Log.d("robotevent", "replaceJokerAndCreateMeld: " + meld.toString());
                            } else {
                                Log.d("robotevent", "replaceJokerAndHitMeld1: ");
                                // No meld in the hand: the joker goes to placeJoker and the
                                // candidate moves from the hand into the joker's slot with an
                                // animation.
                                this.placeJoker(jokerFrame.getTile());
                                jokerFrame.attachTile(null, 0);
                                jokerFrame.attachTile((Tile) candidates.get(i), 1);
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

            if (found) {
                break;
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
                            ArrayList rest = new ArrayList(candidates);
                            this.game.removeTile((Tile) candidates.get(i), rest);
                            ArrayList melds = Tile.splitIntoMelds(rest);
                            if (melds.size() > 0) {
                                ArrayList meld = (ArrayList) melds.get(0);
                                meld.add(secondJokerFrame.getTile());
                                this.meldedTiles.addAll(meld);
                                this.game.removeTile(secondJokerFrame.getTile(), this.meldedTiles);
                                this.pendingTile = (Tile) candidates.get(i);
                                this.game.removeTile((Tile) candidates.get(i), this.handTiles);
                                this.setBreakingMeld(meld, false);
                                secondJokerFrame.attachTile(null, 0);
                                secondJokerFrame.attachTile((Tile) candidates.get(i), 1);
                                Log.d("robotevent", "replaceJokerAndCreateMeld2: ");
                                Log.d("robotevent", "replaceJokerAndCreateMeld2: " + meld.toString());
                            } else {
                                Log.d("robotevent", "replaceJokerAndHitMeld3: ");
                                this.placeJoker(secondJokerFrame.getTile());
                                secondJokerFrame.attachTile(null, 0);
                                secondJokerFrame.attachTile((Tile) candidates.get(i), 1);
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
            // Checked after each group segment, so a replacement in either one ends the row
            // scan.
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
                                // As in the group segments, the hand copy no longer holds the
                                // replacement.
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
                                // The right side is searched when the right neighbour holds a
                                // tile; otherwise the left side is.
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
                                    if (this.game.tableSlots[rowIndex][slot - 1].getTile() != null) {
                                        candidates = new ArrayList(this.handTiles);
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
                // replacement is made per pass until none is left and dynamicFullMeldProcess runs.
                this.game.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RobotPlayer.this.replaceJokerWithMeld();
                    }
                }, Playing.animDuration * 2L);
            }
        } else {
            // No more replacements are possible: move to the next phase
            this.dynamicFullMeldProcess();
        }
    }

    // Scans the table from the last row backwards for groups whose joker or end tile can be reused
    private void manageSequences() {
        Playing.players.get(this.playerIndex).getScoreView().setText(String.valueOf(Playing.players.get(this.playerIndex).getSelectedCards().size()));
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
                                                jokerFrame.attachTile(null, 0);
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
                                            firstTile.attachTile(null, 0);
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
                                            lastTile.attachTile(null, 0);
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


/*
 * Places a meld chosen for a computer player onto the table grid and schedules the animations that
 * show it. Both methods sort the picked tiles into a type-1 sequence, a type-2 sequence or a
 * type-3 set, and wrap them in a PagedList. They then try a chain of placement strategies on
 * game.tableSlots until one succeeds. Next they walk every occupied table cell and post delayed
 * runnables on game.handler that animate picked tiles or the pending tile, or move other tiles;
 * these runnables share the falseFlag and trueFlag fields. The picked tiles leave handTiles
 * synchronously, before any posted runnable runs.
 */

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
                                            if(Playing.players.get(playerIndex).getHand().contains(cell.getTile())){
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
                                    if(Playing.players.get(playerIndex).getHand().contains(cell.getTile())){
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
                                        }else if(Playing.players.get(playerIndex).getHand().contains(cell.getTile())){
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
                                }else if(Playing.players.get(playerIndex).getHand().contains(cell.getTile())){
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

/*
    Boolean paused = Boolean.FALSE;
    Boolean active = Boolean.TRUE;

    /**
     * Scans the table rows from the bottom up, in four blocks of four slots, for a complete
     * meld of four. When one of its tiles (the joker first, if there is one) forms a new meld
     * with the hand tiles, that tile is taken out, the block is repacked and the scan repeats
     * after a delay; when nothing is found, the robot goes on with its turn.
     */
    private void autoMeld() {
        Playing.players.get(this.playerIndex).getScoreView().setText(String.valueOf(Playing.players.get(this.playerIndex).getSelectedCards().size()));
        // ok turns true once one tile has been taken from a block, and every loop below checks it,
        // so a single pass changes at most one block.
        boolean ok = false;
        // Both shared lists are cleared because each rescheduled pass refills them for the one
        // block it changes.
        this.candidates.clear();
        this.meldedTiles.clear();
        // Rows run from the last index down to 0, and within a row the blocks are tried left to
        // right. The first match is therefore the leftmost qualifying block in the highest-index
        // row.
        for (int row = this.game.tableSlots.length - 1; row >= 0; row--) {
            int col;
            // meldTile gathers the non-empty slots of the current block. otherTile starts as a
            // copy of the hand, and jokerTile keeps the last slot seen with a rank-20 tile.
            ArrayList<Tile> meldTile = new ArrayList();
            ArrayList<Tile> otherTile = new ArrayList(this.handTiles);
            TileFrame jokerTile = null;
            ArrayList<ArrayList<Tile>> newMeld;
            int i;
            // Columns 0 to 3 form the first block. Columns 4, 9 and 14 are never read, so they
            // separate the blocks.
            for (col = 0; col < 4; col++) {
                if (this.game.tableSlots[row][col].getTile() != null) {
                    meldTile.add(this.game.tableSlots[row][col].getTile());
                    // If a block holds more than one rank-20 tile, the last one read is kept in
                    // jokerTile.
                    if (this.game.tableSlots[row][col].getTile().getRank() == 20) {
                        jokerTile = this.game.tableSlots[row][col];
                    }
                }
                // The block is judged only after its last column has been read. It must hold
                // exactly four tiles, and they must pass one of the two set checks; a block with
                // an empty slot is skipped.
                if (col == 3 && meldTile.size() == 4 && (Tile.isSetWithJokers(meldTile) || Tile.isSetWithoutJokers(meldTile))) {
                    // Without a rank-20 tile, each of the four tiles is tried in order. With one,
                    // only jokerTile is offered, and if it fails the other three tiles are never
                    // tried.
                    if (jokerTile == null) {
                        for (int k = 0; k < meldTile.size(); k++) {
                            // The k-th table tile joins the hand copy and everything is regrouped.
                            // The attempt counts only if a returned group contains that very tile,
                            // so groups made only of hand tiles are ignored.
                            otherTile.add((Tile) meldTile.get(k));
                            newMeld = Tile.groupTiles(otherTile);
                            if (newMeld.size() > 0) {
                                for (i = 0; i < newMeld.size(); i++) {
                                    if (((ArrayList) newMeld.get(i)).contains(meldTile.get(k))) {
                                        ok = true;
                                        this.meldedTiles.addAll((Collection) newMeld.get(i));
                                        // game.removeTile receives the borrowed tile together with
                                        // meldedTiles before the slots are rewritten.
                                        this.game.removeTile((Tile) meldTile.get(k), this.meldedTiles);
                                        // Repacking keeps the other three tiles in order at the
                                        // front of the block. For A,B,C,D with k = 1, slot 0 gets
                                        // A, slot 1 gets C, slot 2 gets D and slot 3 ends empty.
                                        // The write index l never exceeds e, so it writes only to
                                        // slots already cleared, and meldTile still holds every
                                        // tile.
                                        int l = 0;
                                        for (int e = 0; e < meldTile.size(); e++) {
                                            this.game.tableSlots[row][e].attachTile(null, 0);
                                            // isSameTile, not the list index, decides what is left
                                            // out, so any block tile for which isSameTile matches
                                            // the borrowed one is dropped.
                                            if (!((Tile) meldTile.get(e)).isSameTile((Tile) meldTile.get(k))) {
                                                this.game.tableSlots[row][l].attachTile((Tile) meldTile.get(e), 1);
                                                this.candidates.add((Tile) meldTile.get(e));
                                                l++;
                                            }
                                        }
                                        setBreakingMeld((ArrayList) newMeld.get(i), true);
                                        Log.d("robotevent", "setManage: ");
                                        // This break leaves the group loop. The ok checks after it
                                        // then leave the tile loop, the block loop and the row
                                        // loop in turn.
                                        break;
                                    }
                                    if (ok) {
                                        break;
                                    }
                                }
                            }
                            if (ok) {
                                break;
                            }
                            // When the tried tile formed no group, that tile and otherTile go to
                            // game.removeTile before the next tile of the block is added to
                            // otherTile.
                            this.game.removeTile((Tile) meldTile.get(k), otherTile);
                        }
                    } else {
                        // Only jokerTile is added to the hand copy, and the block changes only if
                        // a returned group holds exactly that tile.
                        otherTile.add(jokerTile.getTile());
                        newMeld = Tile.groupTiles(otherTile);
                        if (newMeld.size() > 0) {
                            for (i = 0; i < newMeld.size(); i++) {
                                if (((ArrayList) newMeld.get(i)).contains(jokerTile.getTile())) {
                                    ok = true;
                                    this.meldedTiles.addAll((Collection) newMeld.get(i));
                                    this.game.removeTile(jokerTile.getTile(), this.meldedTiles);
                                    int u = 0;
                                    // This repack drops every rank-20 tile in the block, not only
                                    // jokerTile, and moves the rest to the front. For X, rank-20,
                                    // Y, Z the slots end as X, Y, Z, empty.
                                    for (int p = 0; p < meldTile.size(); p++) {
                                        this.game.tableSlots[row][p].attachTile(null, 0);
                                        if (((Tile) meldTile.get(p)).getRank() != 20) {
                                            this.game.tableSlots[row][u].attachTile((Tile) meldTile.get(p), 1);
                                            this.candidates.add((Tile) meldTile.get(p));
                                            u++;
                                        }
                                    }
                                    setBreakingMeld((ArrayList) newMeld.get(i), true);
                                    Log.d("robotevent", "setManage: ");
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // A successful block stops the row scan at once. Otherwise the lists and jokerTile are
            // reset so the next block starts from the plain hand with no tile of this block.
            if (ok) {
                break;
            }
            meldTile.clear();
            otherTile.clear();
            otherTile = new ArrayList(this.handTiles);
            jokerTile = null;
            // Second block, columns 5 to 8, with the same steps as the first but every slot index
            // offset by 5 when repacking.
            for (col = 5; col < 9; col++) {
                if (this.game.tableSlots[row][col].getTile() != null) {
                    meldTile.add(this.game.tableSlots[row][col].getTile());
                    if (this.game.tableSlots[row][col].getTile().getRank() == 20) {
                        jokerTile = this.game.tableSlots[row][col];
                    }
                }
                // Same four-tile and set checks as the first block, now judged at column 8.
                if (col == 8 && meldTile.size() == 4 && (Tile.isSetWithJokers(meldTile) || Tile.isSetWithoutJokers(meldTile))) {
                    if (jokerTile == null) {
                        for (int f = 0; f < meldTile.size(); f++) {
                            otherTile.add((Tile) meldTile.get(f));
                            newMeld = Tile.groupTiles(otherTile);
                            if (newMeld.size() > 0) {
                                for (i = 0; i < newMeld.size(); i++) {
                                    if (((ArrayList) newMeld.get(i)).contains(meldTile.get(f))) {
                                        ok = true;
                                        this.meldedTiles.addAll((Collection) newMeld.get(i));
                                        this.game.removeTile((Tile) meldTile.get(f), this.meldedTiles);
                                        int j = 0;
                                        for (int s = 0; s < meldTile.size(); s++) {
                                            // The +5 offsets keep the repack inside columns 5 to
                                            // 8. Taking the tile at column 6 leaves columns 5, 6
                                            // and 7 holding the former 5, 7 and 8, and column 8
                                            // empty.
                                            this.game.tableSlots[row][s + 5].attachTile(null, 0);
                                            if (!((Tile) meldTile.get(s)).isSameTile((Tile) meldTile.get(f))) {
                                                this.game.tableSlots[row][j + 5].attachTile((Tile) meldTile.get(s), 1);
                                                this.candidates.add((Tile) meldTile.get(s));
                                                j++;
                                            }
                                        }
                                        setBreakingMeld((ArrayList) newMeld.get(i), true);
                                        Log.d("robotevent", "setManage: ");
                                        break;
                                    }
                                    if (ok) {
                                        break;
                                    }
                                }
                            }
                            if (ok) {
                                break;
                            }
                            this.game.removeTile((Tile) meldTile.get(f), otherTile);
                        }
                    } else {
                        // Same rank-20 path as the first block; the repack below skips every
                        // rank-20 tile and offsets slots by 5.
                        otherTile.add(jokerTile.getTile());
                        newMeld = Tile.groupTiles(otherTile);
                        if (newMeld.size() > 0) {
                            for (i = 0; i < newMeld.size(); i++) {
                                if (((ArrayList) newMeld.get(i)).contains(jokerTile.getTile())) {
                                    ok = true;
                                    this.meldedTiles.addAll((Collection) newMeld.get(i));
                                    this.game.removeTile(jokerTile.getTile(), this.meldedTiles);
                                    int l2 = 0;
                                    for (int t = 0; t < meldTile.size(); t++) {
                                        this.game.tableSlots[row][t + 5].attachTile(null, 0);
                                        if (((Tile) meldTile.get(t)).getRank() != 20) {
                                            this.game.tableSlots[row][l2 + 5].attachTile((Tile) meldTile.get(t), 1);
                                            this.candidates.add((Tile) meldTile.get(t));
                                            l2++;
                                        }
                                    }
                                    setBreakingMeld((ArrayList) newMeld.get(i), true);
                                    Log.d("robotevent", "setManage: ");
                                    break;
                                }
                                if (ok) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            if (ok) {
                break;
            }
            meldTile.clear();
            otherTile.clear();
            otherTile = new ArrayList(this.handTiles);
            jokerTile = null;
            // Third block, columns 10 to 13, checked at column 13 and repacked with a +10 offset.
            for (col = 10; col < 14; col++) {
                if (this.game.tableSlots[row][col].getTile() != null) {
                    meldTile.add(this.game.tableSlots[row][col].getTile());
                    if (this.game.tableSlots[row][col].getTile().getRank() == 20) {
                        jokerTile = this.game.tableSlots[row][col];
                    }
                }
                if (col == 13 && meldTile.size() == 4 && (Tile.isSetWithJokers(meldTile) || Tile.isSetWithoutJokers(meldTile))) {
                    if (jokerTile == null) {
                        for (int c = 0; c < meldTile.size(); c++) {
                            otherTile.add((Tile) meldTile.get(c));
                            newMeld = Tile.groupTiles(otherTile);
                            if (newMeld.size() > 0) {
                                for (i = 0; i < newMeld.size(); i++) {
                                    if (((ArrayList) newMeld.get(i)).contains(meldTile.get(c))) {
                                        ok = true;
                                        this.meldedTiles.addAll((Collection) newMeld.get(i));
                                        this.game.removeTile((Tile) meldTile.get(c), this.meldedTiles);
                                        int n = 0;
                                        for (int v = 0; v < meldTile.size(); v++) {
                                            // For example, taking the tile at column 10 leaves
                                            // columns 10 to 12 holding the former 11 to 13, and
                                            // column 13 empty.
                                            this.game.tableSlots[row][v + 10].attachTile(null, 0);
                                            if (!((Tile) meldTile.get(v)).isSameTile((Tile) meldTile.get(c))) {
                                                this.game.tableSlots[row][n + 10].attachTile((Tile) meldTile.get(v), 1);
                                                this.candidates.add((Tile) meldTile.get(v));
                                                n++;
                                            }
                                        }
                                        setBreakingMeld((ArrayList) newMeld.get(i), true);
                                        Log.d("robotevent", "setManage: ");
                                        break;
                                    }
                                    if (ok) {
                                        break;
                                    }
                                }
                            }
                            if (ok) {
                                break;
                            }
                            this.game.removeTile((Tile) meldTile.get(c), otherTile);
                        }
                    } else {
                        otherTile.add(jokerTile.getTile());
                        newMeld = Tile.groupTiles(otherTile);
                        if (newMeld.size() > 0) {
                            for (i = 0; i < newMeld.size(); i++) {
                                if (((ArrayList) newMeld.get(i)).contains(jokerTile.getTile())) {
                                    ok = true;
                                    this.meldedTiles.addAll((Collection) newMeld.get(i));
                                    this.game.removeTile(jokerTile.getTile(), this.meldedTiles);
                                    int n2 = 0;
                                    for (int m = 0; m < meldTile.size(); m++) {
                                        this.game.tableSlots[row][m + 10].attachTile(null, 0);
                                        if (((Tile) meldTile.get(m)).getRank() != 20) {
                                            this.game.tableSlots[row][n2 + 10].attachTile((Tile) meldTile.get(m), 1);
                                            this.candidates.add((Tile) meldTile.get(m));
                                            n2++;
                                        }
                                    }
                                    setBreakingMeld((ArrayList) newMeld.get(i), true);
                                    Log.d("robotevent", "setManage: ");
                                    break;
                                }
                                if (ok) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            if (ok) {
                break;
            }
            meldTile.clear();
            otherTile.clear();
            otherTile = new ArrayList(this.handTiles);
            jokerTile = null;
            // Fourth block, columns 15 to 18, repacked with a +15 offset; no column past 18 is
            // scanned.
            for (col = 15; col < 19; col++) {
                if (this.game.tableSlots[row][col].getTile() != null) {
                    meldTile.add(this.game.tableSlots[row][col].getTile());
                    if (this.game.tableSlots[row][col].getTile().getRank() == 20) {
                        jokerTile = this.game.tableSlots[row][col];
                    }
                }
                if (col == 18 && meldTile.size() == 4 && (Tile.isSetWithJokers(meldTile) || Tile.isSetWithoutJokers(meldTile))) {
                    if (jokerTile == null) {
                        for (int a = 0; a < meldTile.size(); a++) {
                            otherTile.add((Tile) meldTile.get(a));
                            newMeld = Tile.groupTiles(otherTile);
                            if (newMeld.size() > 0) {
                                for (i = 0; i < newMeld.size(); i++) {
                                    if (((ArrayList) newMeld.get(i)).contains(meldTile.get(a))) {
                                        ok = true;
                                        this.meldedTiles.addAll((Collection) newMeld.get(i));
                                        this.game.removeTile((Tile) meldTile.get(a), this.meldedTiles);
                                        int k2 = 0;
                                        for (int b = 0; b < meldTile.size(); b++) {
                                            this.game.tableSlots[row][b + 15].attachTile(null, 0);
                                            if (!((Tile) meldTile.get(b)).isSameTile((Tile) meldTile.get(a))) {
                                                this.game.tableSlots[row][k2 + 15].attachTile((Tile) meldTile.get(b), 1);
                                                this.candidates.add((Tile) meldTile.get(b));
                                                k2++;
                                            }
                                        }
                                        setBreakingMeld((ArrayList) newMeld.get(i), true);
                                        Log.d("robotevent", "setManage: ");
                                        break;
                                    }
                                    if (ok) {
                                        break;
                                    }
                                }
                            }
                            if (ok) {
                                break;
                            }
                            this.game.removeTile((Tile) meldTile.get(a), otherTile);
                        }
                    } else {
                        otherTile.add(jokerTile.getTile());
                        newMeld = Tile.groupTiles(otherTile);
                        if (newMeld.size() > 0) {
                            for (i = 0; i < newMeld.size(); i++) {
                                if (((ArrayList) newMeld.get(i)).contains(jokerTile.getTile())) {
                                    ok = true;
                                    this.meldedTiles.addAll((Collection) newMeld.get(i));
                                    this.game.removeTile(jokerTile.getTile(), this.meldedTiles);
                                    int j2 = 0;
                                    for (int c2 = 0; c2 < meldTile.size(); c2++) {
                                        this.game.tableSlots[row][c2 + 15].attachTile(null, 0);
                                        if (((Tile) meldTile.get(c2)).getRank() != 20) {
                                            this.game.tableSlots[row][j2 + 15].attachTile((Tile) meldTile.get(c2), 1);
                                            this.candidates.add((Tile) meldTile.get(c2));
                                            j2++;
                                        }
                                    }
                                    setBreakingMeld((ArrayList) newMeld.get(i), true);
                                    Log.d("robotevent", "setManage: ");
                                    break;
                                }
                                if (ok) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            if (ok) {
                break;
            }
        }
        // After a change, the next pass waits twice Playing.animDuration. A block that gave up a
        // tile now holds three and fails the four-tile check, so later passes find other blocks or
        // fall through to meldWithTwo.
        if (ok) {
            // If game or its handler is missing, a successful pass schedules nothing and
            // meldWithTwo is not called either.
            if (!(this.game == null || this.game.handler == null)) {
                this.game.handler.runDelayed(new Runnable() {
                    public void run() {
                        RobotPlayer.this.autoMeld();
                    }
                }, ((long) Playing.animDuration) * 2);
            }
        } else {
            // Only a pass that changed nothing moves on to meldWithTwo.
            meldWithTwo();
        }
    }

    /** Animates the drawn tile into this player's seat, then hands the turn on. */
    private void drawTileToSeat() {
        // The avatar's window position anchors both the animation path and the tile's final
        // resting place.
        final int[] location = new int[2];
        Playing.players.get(this.playerIndex).getAvatarView().getLocationInWindow(location);
        // When takeDiscard returns null the method does nothing more, so sendNextSeat is not
        // reached.
        final Tile tile = this.game.takeDiscard();
        if (tile != null) {
            tile.showBackImage();
            tile.setVisibility(View.VISIBLE);
            Playing.players.get(this.playerIndex).getSelectedCards().add(tile);
            tile.setScaleX(1.3f);
            tile.setScaleY(1.3f);
            // The tile slides left from 80 to 5 scaled units right of the avatar at a fixed
            // height. It holds scale 1.3 and fades from full opacity to 0.2 over 400 ms.
            ObjectAnimator tX = ObjectAnimator.ofFloat(tile, View.X, new float[]{(float) (location[0] + GameUtils.scaleHeight(80)), (float) (location[0] + GameUtils.scaleHeight(5))});
            Property property = View.Y;
            int i = location[1];
            ObjectAnimator tY = ObjectAnimator.ofFloat(tile, property, new float[]{(float) i, (float) i});
            ObjectAnimator sX = ObjectAnimator.ofFloat(tile, View.SCALE_X, new float[]{1.3f});
            ObjectAnimator sY = ObjectAnimator.ofFloat(tile, View.SCALE_Y, new float[]{1.3f});
            ObjectAnimator a = ObjectAnimator.ofFloat(tile, View.ALPHA, new float[]{1.0f, 0.2f});
            AnimatorSet animSetXY = new AnimatorSet();
            animSetXY.playTogether(new Animator[]{tX, tY, a, sX, sY});
            animSetXY.setDuration(400);
            animSetXY.addListener(new Animator.AnimatorListener() {
                public void onAnimationStart(Animator animation) {
                }

                // At the end the tile is hidden, parked 10 and 5 scaled units from the avatar's
                // corner, and reset to scale 1 and full opacity, so it starts from normal size the
                // next time it is shown.
                public void onAnimationEnd(Animator animation) {
                    tile.setVisibility(View.INVISIBLE);
                    tile.setX((float) (location[0] + GameUtils.scaleInt(10)));
                    tile.setY((float) (location[1] + GameUtils.scaleInt(5)));
                    tile.setScaleX(1.0f);
                    tile.setScaleY(1.0f);
                    tile.setAlpha(1.0f);
                    // The button text and the turn hand-off go through game.handler.runOnUi;
                    // without a game or handler the turn is not passed on.
                    if (RobotPlayer.this.game != null && RobotPlayer.this.game.handler != null) {
                        RobotPlayer.this.game.handler.runOnUi(new Runnable() {
                            public void run() {
                                // The action button shows the discard pile's size as it is after
                                // this draw, and only then does sendNextSeat get this seat's
                                // index.
                                RobotPlayer.this.game.actionButton.setText(String.valueOf(RobotPlayer.this.game.discardPile.size()));
                                RobotPlayer.this.game.sendNextSeat(RobotPlayer.this.playerIndex);
                            }
                        });
                    }
                }

                public void onAnimationCancel(Animator animation) {
                }

                public void onAnimationRepeat(Animator animation) {
                }
            });
            animSetXY.start();
        }
    }

/*
 * Lets a computer player take jokers back from the table. replaceJokerWithBoard searches the
 * game's tableSlots grid for a rank-20 tile and collects a run of tiles from that row. It then
 * tests candidates, which collectMeldEndTiles picks from that run, against the joker's neighbours by
 * rank and suit. When one fits and a copy of the hand still splits into a meld, that tile is moved
 * into the joker's slot and the joker is added to the meld. Each successful pass schedules another
 * pass on the game's handler; once a pass finds nothing, control moves to replaceJokerWithMeld.
 */
/**
 * Holds one player's view of a game: a reference to the shared Playing instance, the hand, and the
 * result of the latest joker replacement. Those results are kept in fields so that later scheduled
 * steps can read them.
 */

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
                            // collectMeldEndTiles, until one attempt places a tile.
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
                                        tilesFromList.addAll(new ArrayList(collectMeldEndTiles(l, tilesFromTable, tilesFromTable)));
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
                                                            game.tableSlots[x][y].attachTile(null, 0);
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
                                            tilesFromList.addAll(new ArrayList(collectMeldEndTiles(l, tilesFromTable, tilesFromTable)));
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
                                            tilesFromList.addAll(new ArrayList(collectMeldEndTiles(l, tilesFromTable, tilesFromTable)));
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
                                                            game.tableSlots[x][y].attachTile(null, 0);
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

/*
 * Scans the table grid held by the game and collects tiles from chosen positions of the melds
 * already laid out there. collectMeldEndTiles walks every row of game.tableSlots from the last row
 * to the first, and each row from its last column to its first. It gathers each unbroken stretch
 * of occupied slots and judges it when an empty slot or the row's first column ends it. Stretches
 * of four tiles may count as sequences or sets, stretches of five or more only as sequences, and
 * shorter ones are dropped. The endIndex argument picks which tile of each qualifying stretch is
 * reported, and the two meld lists passed in are left out of the sequence matches.
 */

    /**
     * Returns a raw list of tiles, each one the getTilesFrame().getTile() of a chosen tile in a
     * qualifying stretch on the table. endIndex runs 0 to 7. In every branch, stretches of five or
     * more give both their first and last tile. For four-tile sequences, even values take index 0
     * of the stretch and odd values take the last index. For four-tile sets, the index taken is
     * endIndex / 2, so 0, 0, 1, 1, 2, 2, 3, 3. Any other endIndex returns an empty list.
     */
    private ArrayList collectMeldEndTiles(int endIndex, ArrayList topMeldTiles, ArrayList bottomMeldTiles) {
        // Holds the stretch being built in the current row. Its tiles are in scan order, so index
        // 0 is the tile with the highest column number. It is cleared at the start of every row
        // and after every judged stretch, so a stretch never spans two rows.
        ArrayList tempTileList = new ArrayList();
        // Accumulates the answer across all rows. Entries are appended in scan order, bottom row
        // first, and for a five-plus stretch the higher-column end comes before the lower-column
        // end.
        ArrayList meldEndTiles = new ArrayList();
        // Works on copies, so the reversals below reorder only these local lists and never the
        // lists the caller passed in.
        ArrayList topMeldList = new ArrayList();
        topMeldList.addAll(topMeldTiles);
        ArrayList bottomMeldList = new ArrayList();
        bottomMeldList.addAll(bottomMeldTiles);
        // ArrayList.equals compares element by element in order, so orientation matters for the
        // exclusion checks below. A meld that is not a pure sequence is compared in reversed
        // order, while a pure sequence keeps its given order. The pure-sequence tests are made on
        // the original arguments, not on the copies.
        if (!Tile.isPureSequence(topMeldTiles)) {
            Collections.reverse(topMeldList);
        }
        if (!Tile.isPureSequence(bottomMeldTiles)) {
            Collections.reverse(bottomMeldList);
        }

        // endIndex 0 picks index 0 of a four-tile sequence and index 0 of a four-tile set after
        // sorting. The seven branches that follow repeat this scan and differ only in those two
        // picks.
        if (endIndex == 0) {
            // Rows are visited from the last to the first. This ordering decides the order of
            // entries in the result but not which tiles qualify.
            for (int s = (game.tableSlots.length - 1); s >= 0; s--) {
                tempTileList.clear();
                // Columns are scanned from right to left. For example, tiles A, B, C, D at columns
                // 3, 4, 5 and 6 enter tempTileList as [D, C, B, A].
                for (int d = (game.tableSlots[s].length - 1); d >= 0; d--) {
                    // An occupied slot only extends the current stretch. Judging waits until the
                    // stretch ends.
                    if (game.tableSlots[s][d].getTile() != null) {
                        tempTileList.add(game.tableSlots[s][d].getTile());
                    } else {
                        // An empty slot ends the stretch. The size check makes a second empty slot
                        // in a row, or an empty slot at the start of a row, do nothing.
                        if (tempTileList.size() > 0) {
                            // Five or more tiles are tested only as sequences, pure or dirty, so a
                            // run of five that is only a set adds nothing.
                            if (tempTileList.size() >= 5) {
                                if (Tile.isPureSequence(tempTileList) || Tile.isDirtySequence(tempTileList)) {
                                    // A stretch identical, in order, to either excluded meld is
                                    // skipped. No exclusion applies to the set branch further
                                    // down.
                                    if (!tempTileList.equals(topMeldList) && !tempTileList.equals(bottomMeldList)) {
                                        // Both outer tiles are reported, the higher-column one
                                        // first. For tiles at columns 2 to 6, the tile at column 6
                                        // is added and then the tile at column 2.
                                        meldEndTiles.add(((Tile) tempTileList.get(0)).getTilesFrame().getTile());
                                        meldEndTiles.add(((Tile) tempTileList.get(tempTileList.size() - 1)).getTilesFrame().getTile());
                                    }
                                }
                                // Clearing happens whether or not the stretch qualified, so the
                                // next tile in the row starts a fresh stretch.
                                tempTileList.clear();
                            } else if (tempTileList.size() > 3) {
                                if (Tile.isPureSequence(tempTileList) || Tile.isDirtySequence(tempTileList)) {
                                    if (!tempTileList.equals(topMeldList) && !tempTileList.equals(bottomMeldList)) {
                                        // The exclusion check has already run on the scan order,
                                        // and only then is a dirty sequence flipped. With [D, C,
                                        // B, A] from columns 6 down to 3, a pure sequence keeps D
                                        // at index 0, while a dirty one becomes [A, B, C, D] with
                                        // A at index 0.
                                        if (!Tile.isPureSequence(tempTileList)) {
                                            Collections.reverse(tempTileList);
                                        }
                                        meldEndTiles.add(((Tile) tempTileList.get(0)).getTilesFrame().getTile());
                                    }
                                } else if (Tile.isSetWithoutJokers(tempTileList) || Tile.isSetWithJokers(tempTileList)) {
                                    // The stretch is reordered by suit then rank before indexing,
                                    // so index 0 refers to that sorted order and not to a column
                                    // position.
                                    Tile.sortBySuitThenRank(tempTileList);
                                    meldEndTiles.add(((Tile) tempTileList.get(0)).getTilesFrame().getTile());
                                }
                                tempTileList.clear();
                            } else {
                                // Stretches of one to three tiles are discarded without any test.
                                tempTileList.clear();
                            }
                        }
                    }
                    // This handles a stretch that reaches column 0 with no empty slot after it.
                    // For example, tiles at columns 0 to 3 and an empty slot at 4 are judged here
                    // once d is 0, when the size is 4. A stretch of three or fewer at the row's
                    // end is never judged, and the clear at the next row drops it.
                    if (tempTileList.size() > 3) {
                        // Only the last column of a row triggers this check. Mid-row stretches are
                        // judged only when an empty slot ends them.
                        if (d == 0) {
                            if (tempTileList.size() >= 5) {
                                if (Tile.isPureSequence(tempTileList) || Tile.isDirtySequence(tempTileList)) {
                                    if (!tempTileList.equals(topMeldList) && !tempTileList.equals(bottomMeldList)) {
                                        // The same five-plus rule applies here as for a stretch
                                        // ended by an empty slot: the tile at the higher column is
                                        // added first, then the tile at column 0.
                                        meldEndTiles.add(((Tile) tempTileList.get(0)).getTilesFrame().getTile());
                                        meldEndTiles.add(((Tile) tempTileList.get(tempTileList.size() - 1)).getTilesFrame().getTile());
                                    }
                                }
                                tempTileList.clear();
                            } else if (tempTileList.size() > 3) {
                                if (Tile.isPureSequence(tempTileList) || Tile.isDirtySequence(tempTileList)) {
                                    if (!tempTileList.equals(topMeldList) && !tempTileList.equals(bottomMeldList)) {
                                        if (!Tile.isPureSequence(tempTileList)) {
                                            Collections.reverse(tempTileList);
                                        }
                                        // For a four-tile pure sequence ending at column 0, index
                                        // 0 is the tile at column 3. After reversal of a dirty
                                        // one, it is the tile at column 0.
                                        meldEndTiles.add(((Tile) tempTileList.get(0)).getTilesFrame().getTile());
                                    }
                                } else if (Tile.isSetWithoutJokers(tempTileList) || Tile.isSetWithJokers(tempTileList)) {
                                    Tile.sortBySuitThenRank(tempTileList);
                                    // The row-end set pick for endIndex 0 is again the first tile
                                    // after sorting by suit then rank.
                                    meldEndTiles.add(((Tile) tempTileList.get(0)).getTilesFrame().getTile());
                                }
                                tempTileList.clear();
                            } else {
                                tempTileList.clear();
                            }
                        }
                    }
                }
            }
        } else if (endIndex == 1) {
            for (int s = (game.tableSlots.length - 1); s >= 0; s--) {
                tempTileList.clear();
                for (int d = (game.tableSlots[s].length - 1); d >= 0; d--) {
                    if (game.tableSlots[s][d].getTile() != null) {
                        tempTileList.add(game.tableSlots[s][d].getTile());
                    } else {
                        if (tempTileList.size() > 0) {
                            if (tempTileList.size() >= 5) {
                                if (Tile.isPureSequence(tempTileList) || Tile.isDirtySequence(tempTileList)) {
                                    if (!tempTileList.equals(topMeldList) && !tempTileList.equals(bottomMeldList)) {
                                        meldEndTiles.add(((Tile) tempTileList.get(0)).getTilesFrame().getTile());
                                        meldEndTiles.add(((Tile) tempTileList.get(tempTileList.size() - 1)).getTilesFrame().getTile());
                                    }
                                }
                                tempTileList.clear();
                            } else if (tempTileList.size() > 3) {
                                if (Tile.isPureSequence(tempTileList) || Tile.isDirtySequence(tempTileList)) {
                                    if (!tempTileList.equals(topMeldList) && !tempTileList.equals(bottomMeldList)) {
                                        if (!Tile.isPureSequence(tempTileList)) {
                                            Collections.reverse(tempTileList);
                                        }
                                        // Takes the last index after the optional flip. With [D,
                                        // C, B, A] from columns 6 to 3, a pure sequence gives A at
                                        // column 3, and a dirty one, flipped to [A, B, C, D],
                                        // gives D at column 6.
                                        meldEndTiles.add(((Tile) tempTileList.get(tempTileList.size() - 1)).getTilesFrame().getTile());
                                    }
                                } else if (Tile.isSetWithoutJokers(tempTileList) || Tile.isSetWithJokers(tempTileList)) {
                                    Tile.sortBySuitThenRank(tempTileList);
                                    // For endIndex 1 the set pick is still the first tile of the
                                    // sorted stretch, the same as for endIndex 0.
                                    meldEndTiles.add(((Tile) tempTileList.get(0)).getTilesFrame().getTile());
                                }
                                tempTileList.clear();
                            } else {
                                tempTileList.clear();
                            }
                        }
                    }
                    // The row-end check applies the endIndex 1 picks to a stretch that reaches
                    // column 0.
                    if (tempTileList.size() > 3) {
                        if (d == 0) {
                            if (tempTileList.size() >= 5) {
                                if (Tile.isPureSequence(tempTileList) || Tile.isDirtySequence(tempTileList)) {
                                    if (!tempTileList.equals(topMeldList) && !tempTileList.equals(bottomMeldList)) {
                                        meldEndTiles.add(((Tile) tempTileList.get(0)).getTilesFrame().getTile());
                                        meldEndTiles.add(((Tile) tempTileList.get(tempTileList.size() - 1)).getTilesFrame().getTile());
                                    }
                                }
                                tempTileList.clear();
                            } else if (tempTileList.size() > 3) {
                                if (Tile.isPureSequence(tempTileList) || Tile.isDirtySequence(tempTileList)) {
                                    if (!tempTileList.equals(topMeldList) && !tempTileList.equals(bottomMeldList)) {
                                        if (!Tile.isPureSequence(tempTileList)) {
                                            Collections.reverse(tempTileList);
                                        }
                                        // For a pure sequence at columns 0 to 3, scan order is
                                        // [col3, col2, col1, col0], so this adds the column 0
                                        // tile. For a dirty one it adds the column 3 tile.
                                        meldEndTiles.add(((Tile) tempTileList.get(tempTileList.size() - 1)).getTilesFrame().getTile());
                                    }
                                } else if (Tile.isSetWithoutJokers(tempTileList) || Tile.isSetWithJokers(tempTileList)) {
                                    Tile.sortBySuitThenRank(tempTileList);
                                    meldEndTiles.add(((Tile) tempTileList.get(0)).getTilesFrame().getTile());
                                }
                                tempTileList.clear();
                            } else {
                                tempTileList.clear();
                            }
                        }
                    }
                }
            }
        } else if (endIndex == 2) {
            for (int s = (game.tableSlots.length - 1); s >= 0; s--) {
                tempTileList.clear();
                for (int d = (game.tableSlots[s].length - 1); d >= 0; d--) {
                    if (game.tableSlots[s][d].getTile() != null) {
                        tempTileList.add(game.tableSlots[s][d].getTile());
                    } else {
                        if (tempTileList.size() > 0) {
                            if (tempTileList.size() >= 5) {
                                if (Tile.isPureSequence(tempTileList) || Tile.isDirtySequence(tempTileList)) {
                                    if (!tempTileList.equals(topMeldList) && !tempTileList.equals(bottomMeldList)) {
                                        meldEndTiles.add(((Tile) tempTileList.get(0)).getTilesFrame().getTile());
                                        meldEndTiles.add(((Tile) tempTileList.get(tempTileList.size() - 1)).getTilesFrame().getTile());
                                    }
                                }
                                tempTileList.clear();
                            } else if (tempTileList.size() > 3) {
                                if (Tile.isPureSequence(tempTileList) || Tile.isDirtySequence(tempTileList)) {
                                    if (!tempTileList.equals(topMeldList) && !tempTileList.equals(bottomMeldList)) {
                                        if (!Tile.isPureSequence(tempTileList)) {
                                            Collections.reverse(tempTileList);
                                        }
                                        meldEndTiles.add(((Tile) tempTileList.get(0)).getTilesFrame().getTile());
                                    }
                                } else if (Tile.isSetWithoutJokers(tempTileList) || Tile.isSetWithJokers(tempTileList)) {
                                    Tile.sortBySuitThenRank(tempTileList);
                                    // Second tile of the sorted four-tile set. For endIndex 2 and
                                    // 3 this replaces the index 0 pick used by endIndex 0 and 1.
                                    meldEndTiles.add(((Tile) tempTileList.get(1)).getTilesFrame().getTile());
                                }
                                tempTileList.clear();
                            } else {
                                tempTileList.clear();
                            }
                        }
                    }
                    // Row-end stretches get the endIndex 2 picks.
                    if (tempTileList.size() > 3) {
                        if (d == 0) {
                            if (tempTileList.size() >= 5) {
                                if (Tile.isPureSequence(tempTileList) || Tile.isDirtySequence(tempTileList)) {
                                    if (!tempTileList.equals(topMeldList) && !tempTileList.equals(bottomMeldList)) {
                                        meldEndTiles.add(((Tile) tempTileList.get(0)).getTilesFrame().getTile());
                                        meldEndTiles.add(((Tile) tempTileList.get(tempTileList.size() - 1)).getTilesFrame().getTile());
                                    }
                                }
                                tempTileList.clear();
                            } else if (tempTileList.size() > 3) {
                                if (Tile.isPureSequence(tempTileList) || Tile.isDirtySequence(tempTileList)) {
                                    if (!tempTileList.equals(topMeldList) && !tempTileList.equals(bottomMeldList)) {
                                        if (!Tile.isPureSequence(tempTileList)) {
                                            Collections.reverse(tempTileList);
                                        }
                                        meldEndTiles.add(((Tile) tempTileList.get(0)).getTilesFrame().getTile());
                                    }
                                } else if (Tile.isSetWithoutJokers(tempTileList) || Tile.isSetWithJokers(tempTileList)) {
                                    Tile.sortBySuitThenRank(tempTileList);
                                    // The same index 1 pick is applied to a set that runs to the
                                    // row's first column.
                                    meldEndTiles.add(((Tile) tempTileList.get(1)).getTilesFrame().getTile());
                                }
                                tempTileList.clear();
                            } else {
                                tempTileList.clear();
                            }
                        }
                    }
                }
            }
        } else if (endIndex == 3) {
            for (int s = (game.tableSlots.length - 1); s >= 0; s--) {
                tempTileList.clear();
                for (int d = (game.tableSlots[s].length - 1); d >= 0; d--) {
                    if (game.tableSlots[s][d].getTile() != null) {
                        tempTileList.add(game.tableSlots[s][d].getTile());
                    } else {
                        if (tempTileList.size() > 0) {
                            if (tempTileList.size() >= 5) {
                                if (Tile.isPureSequence(tempTileList) || Tile.isDirtySequence(tempTileList)) {
                                    if (!tempTileList.equals(topMeldList) && !tempTileList.equals(bottomMeldList)) {
                                        meldEndTiles.add(((Tile) tempTileList.get(0)).getTilesFrame().getTile());
                                        meldEndTiles.add(((Tile) tempTileList.get(tempTileList.size() - 1)).getTilesFrame().getTile());
                                    }
                                }
                                tempTileList.clear();
                            } else if (tempTileList.size() > 3) {
                                if (Tile.isPureSequence(tempTileList) || Tile.isDirtySequence(tempTileList)) {
                                    if (!tempTileList.equals(topMeldList) && !tempTileList.equals(bottomMeldList)) {
                                        if (!Tile.isPureSequence(tempTileList)) {
                                            Collections.reverse(tempTileList);
                                        }
                                        // The last index after the optional flip, as in branch 1.
                                        // Only the set pick below differs.
                                        meldEndTiles.add(((Tile) tempTileList.get(tempTileList.size() - 1)).getTilesFrame().getTile());
                                    }
                                } else if (Tile.isSetWithoutJokers(tempTileList) || Tile.isSetWithJokers(tempTileList)) {
                                    Tile.sortBySuitThenRank(tempTileList);
                                    // The set pick is index 1, shared with endIndex 2.
                                    meldEndTiles.add(((Tile) tempTileList.get(1)).getTilesFrame().getTile());
                                }
                                tempTileList.clear();
                            } else {
                                tempTileList.clear();
                            }
                        }
                    }
                    // Row-end stretches get the endIndex 3 picks.
                    if (tempTileList.size() > 3) {
                        if (d == 0) {
                            if (tempTileList.size() >= 5) {
                                if (Tile.isPureSequence(tempTileList) || Tile.isDirtySequence(tempTileList)) {
                                    if (!tempTileList.equals(topMeldList) && !tempTileList.equals(bottomMeldList)) {
                                        meldEndTiles.add(((Tile) tempTileList.get(0)).getTilesFrame().getTile());
                                        meldEndTiles.add(((Tile) tempTileList.get(tempTileList.size() - 1)).getTilesFrame().getTile());
                                    }
                                }
                                tempTileList.clear();
                            } else if (tempTileList.size() > 3) {
                                if (Tile.isPureSequence(tempTileList) || Tile.isDirtySequence(tempTileList)) {
                                    if (!tempTileList.equals(topMeldList) && !tempTileList.equals(bottomMeldList)) {
                                        if (!Tile.isPureSequence(tempTileList)) {
                                            Collections.reverse(tempTileList);
                                        }
                                        // At the row's end, this is the column 0 tile for a pure
                                        // sequence and the column 3 tile for a dirty one.
                                        meldEndTiles.add(((Tile) tempTileList.get(tempTileList.size() - 1)).getTilesFrame().getTile());
                                    }
                                } else if (Tile.isSetWithoutJokers(tempTileList) || Tile.isSetWithJokers(tempTileList)) {
                                    Tile.sortBySuitThenRank(tempTileList);
                                    // The second sorted tile, as in the mid-row case for endIndex
                                    // 3.
                                    meldEndTiles.add(((Tile) tempTileList.get(1)).getTilesFrame().getTile());
                                }
                                tempTileList.clear();
                            } else {
                                tempTileList.clear();
                            }
                        }
                    }
                }
            }
        } else if (endIndex == 4) {
            for (int s = (game.tableSlots.length - 1); s >= 0; s--) {
                tempTileList.clear();
                for (int d = (game.tableSlots[s].length - 1); d >= 0; d--) {
                    if (game.tableSlots[s][d].getTile() != null) {
                        tempTileList.add(game.tableSlots[s][d].getTile());
                    } else {
                        if (tempTileList.size() > 0) {
                            if (tempTileList.size() >= 5) {
                                if (Tile.isPureSequence(tempTileList) || Tile.isDirtySequence(tempTileList)) {
                                    if (!tempTileList.equals(topMeldList) && !tempTileList.equals(bottomMeldList)) {
                                        meldEndTiles.add(((Tile) tempTileList.get(0)).getTilesFrame().getTile());
                                        meldEndTiles.add(((Tile) tempTileList.get(tempTileList.size() - 1)).getTilesFrame().getTile());
                                    }
                                }
                                tempTileList.clear();
                            } else if (tempTileList.size() > 3) {
                                if (Tile.isPureSequence(tempTileList) || Tile.isDirtySequence(tempTileList)) {
                                    if (!tempTileList.equals(topMeldList) && !tempTileList.equals(bottomMeldList)) {
                                        if (!Tile.isPureSequence(tempTileList)) {
                                            Collections.reverse(tempTileList);
                                        }
                                        meldEndTiles.add(((Tile) tempTileList.get(0)).getTilesFrame().getTile());
                                    }
                                } else if (Tile.isSetWithoutJokers(tempTileList) || Tile.isSetWithJokers(tempTileList)) {
                                    Tile.sortBySuitThenRank(tempTileList);
                                    // Third tile of the sorted four-tile set. The size check above
                                    // guarantees four entries, so index 2 is in range.
                                    meldEndTiles.add(((Tile) tempTileList.get(2)).getTilesFrame().getTile());
                                }
                                tempTileList.clear();
                            } else {
                                tempTileList.clear();
                            }
                        }
                    }
                    // Row-end stretches get the endIndex 4 picks.
                    if (tempTileList.size() > 3) {
                        if (d == 0) {
                            if (tempTileList.size() >= 5) {
                                if (Tile.isPureSequence(tempTileList) || Tile.isDirtySequence(tempTileList)) {
                                    if (!tempTileList.equals(topMeldList) && !tempTileList.equals(bottomMeldList)) {
                                        meldEndTiles.add(((Tile) tempTileList.get(0)).getTilesFrame().getTile());
                                        meldEndTiles.add(((Tile) tempTileList.get(tempTileList.size() - 1)).getTilesFrame().getTile());
                                    }
                                }
                                tempTileList.clear();
                            } else if (tempTileList.size() > 3) {
                                if (Tile.isPureSequence(tempTileList) || Tile.isDirtySequence(tempTileList)) {
                                    if (!tempTileList.equals(topMeldList) && !tempTileList.equals(bottomMeldList)) {
                                        if (!Tile.isPureSequence(tempTileList)) {
                                            Collections.reverse(tempTileList);
                                        }
                                        meldEndTiles.add(((Tile) tempTileList.get(0)).getTilesFrame().getTile());
                                    }
                                } else if (Tile.isSetWithoutJokers(tempTileList) || Tile.isSetWithJokers(tempTileList)) {
                                    Tile.sortBySuitThenRank(tempTileList);
                                    // The third sorted tile of a set that runs to the row's first
                                    // column.
                                    meldEndTiles.add(((Tile) tempTileList.get(2)).getTilesFrame().getTile());
                                }
                                tempTileList.clear();
                            } else {
                                tempTileList.clear();
                            }
                        }
                    }
                }
            }
        } else if (endIndex == 5) {
            for (int s = (game.tableSlots.length - 1); s >= 0; s--) {
                tempTileList.clear();
                for (int d = (game.tableSlots[s].length - 1); d >= 0; d--) {
                    if (game.tableSlots[s][d].getTile() != null) {
                        tempTileList.add(game.tableSlots[s][d].getTile());
                    } else {
                        if (tempTileList.size() > 0) {
                            if (tempTileList.size() >= 5) {
                                if (Tile.isPureSequence(tempTileList) || Tile.isDirtySequence(tempTileList)) {
                                    if (!tempTileList.equals(topMeldList) && !tempTileList.equals(bottomMeldList)) {
                                        meldEndTiles.add(((Tile) tempTileList.get(0)).getTilesFrame().getTile());
                                        meldEndTiles.add(((Tile) tempTileList.get(tempTileList.size() - 1)).getTilesFrame().getTile());
                                    }
                                }
                                tempTileList.clear();
                            } else if (tempTileList.size() > 3) {
                                if (Tile.isPureSequence(tempTileList) || Tile.isDirtySequence(tempTileList)) {
                                    if (!tempTileList.equals(topMeldList) && !tempTileList.equals(bottomMeldList)) {
                                        if (!Tile.isPureSequence(tempTileList)) {
                                            Collections.reverse(tempTileList);
                                        }
                                        // The last index of the four-tile sequence after the
                                        // optional flip.
                                        meldEndTiles.add(((Tile) tempTileList.get(tempTileList.size() - 1)).getTilesFrame().getTile());
                                    }
                                } else if (Tile.isSetWithoutJokers(tempTileList) || Tile.isSetWithJokers(tempTileList)) {
                                    Tile.sortBySuitThenRank(tempTileList);
                                    // The set pick is index 2, shared with endIndex 4.
                                    meldEndTiles.add(((Tile) tempTileList.get(2)).getTilesFrame().getTile());
                                }
                                tempTileList.clear();
                            } else {
                                tempTileList.clear();
                            }
                        }
                    }
                    // Row-end stretches get the endIndex 5 picks.
                    if (tempTileList.size() > 3) {
                        if (d == 0) {
                            if (tempTileList.size() >= 5) {
                                if (Tile.isPureSequence(tempTileList) || Tile.isDirtySequence(tempTileList)) {
                                    if (!tempTileList.equals(topMeldList) && !tempTileList.equals(bottomMeldList)) {
                                        meldEndTiles.add(((Tile) tempTileList.get(0)).getTilesFrame().getTile());
                                        meldEndTiles.add(((Tile) tempTileList.get(tempTileList.size() - 1)).getTilesFrame().getTile());
                                    }
                                }
                                tempTileList.clear();
                            } else if (tempTileList.size() > 3) {
                                if (Tile.isPureSequence(tempTileList) || Tile.isDirtySequence(tempTileList)) {
                                    if (!tempTileList.equals(topMeldList) && !tempTileList.equals(bottomMeldList)) {
                                        if (!Tile.isPureSequence(tempTileList)) {
                                            Collections.reverse(tempTileList);
                                        }
                                        // At the row's end, this is the column 0 tile for a pure
                                        // sequence and the column 3 tile for a dirty one.
                                        meldEndTiles.add(((Tile) tempTileList.get(tempTileList.size() - 1)).getTilesFrame().getTile());
                                    }
                                } else if (Tile.isSetWithoutJokers(tempTileList) || Tile.isSetWithJokers(tempTileList)) {
                                    Tile.sortBySuitThenRank(tempTileList);
                                    // The third sorted tile at the row's end, matching the mid-row
                                    // pick for this branch.
                                    meldEndTiles.add(((Tile) tempTileList.get(2)).getTilesFrame().getTile());
                                }
                                tempTileList.clear();
                            } else {
                                tempTileList.clear();
                            }
                        }
                    }
                }
            }
        } else if (endIndex == 6) {
            for (int s = (game.tableSlots.length - 1); s >= 0; s--) {
                tempTileList.clear();
                for (int d = (game.tableSlots[s].length - 1); d >= 0; d--) {
                    if (game.tableSlots[s][d].getTile() != null) {
                        tempTileList.add(game.tableSlots[s][d].getTile());
                    } else {
                        if (tempTileList.size() > 0) {
                            if (tempTileList.size() >= 5) {
                                if (Tile.isPureSequence(tempTileList) || Tile.isDirtySequence(tempTileList)) {
                                    if (!tempTileList.equals(topMeldList) && !tempTileList.equals(bottomMeldList)) {
                                        meldEndTiles.add(((Tile) tempTileList.get(0)).getTilesFrame().getTile());
                                        meldEndTiles.add(((Tile) tempTileList.get(tempTileList.size() - 1)).getTilesFrame().getTile());
                                    }
                                }
                                tempTileList.clear();
                            } else if (tempTileList.size() > 3) {
                                if (Tile.isPureSequence(tempTileList) || Tile.isDirtySequence(tempTileList)) {
                                    if (!tempTileList.equals(topMeldList) && !tempTileList.equals(bottomMeldList)) {
                                        if (!Tile.isPureSequence(tempTileList)) {
                                            Collections.reverse(tempTileList);
                                        }
                                        meldEndTiles.add(((Tile) tempTileList.get(0)).getTilesFrame().getTile());
                                    }
                                } else if (Tile.isSetWithoutJokers(tempTileList) || Tile.isSetWithJokers(tempTileList)) {
                                    Tile.sortBySuitThenRank(tempTileList);
                                    // Index 3 is the final entry, since this branch only ever
                                    // holds exactly four tiles.
                                    meldEndTiles.add(((Tile) tempTileList.get(3)).getTilesFrame().getTile());
                                }
                                tempTileList.clear();
                            } else {
                                tempTileList.clear();
                            }
                        }
                    }
                    // Row-end stretches get the endIndex 6 picks.
                    if (tempTileList.size() > 3) {
                        if (d == 0) {
                            if (tempTileList.size() >= 5) {
                                if (Tile.isPureSequence(tempTileList) || Tile.isDirtySequence(tempTileList)) {
                                    if (!tempTileList.equals(topMeldList) && !tempTileList.equals(bottomMeldList)) {
                                        meldEndTiles.add(((Tile) tempTileList.get(0)).getTilesFrame().getTile());
                                        meldEndTiles.add(((Tile) tempTileList.get(tempTileList.size() - 1)).getTilesFrame().getTile());
                                    }
                                }
                                tempTileList.clear();
                            } else if (tempTileList.size() > 3) {
                                if (Tile.isPureSequence(tempTileList) || Tile.isDirtySequence(tempTileList)) {
                                    if (!tempTileList.equals(topMeldList) && !tempTileList.equals(bottomMeldList)) {
                                        if (!Tile.isPureSequence(tempTileList)) {
                                            Collections.reverse(tempTileList);
                                        }
                                        meldEndTiles.add(((Tile) tempTileList.get(0)).getTilesFrame().getTile());
                                    }
                                } else if (Tile.isSetWithoutJokers(tempTileList) || Tile.isSetWithJokers(tempTileList)) {
                                    Tile.sortBySuitThenRank(tempTileList);
                                    // The last sorted tile of a four-tile set that runs to column
                                    // 0.
                                    meldEndTiles.add(((Tile) tempTileList.get(3)).getTilesFrame().getTile());
                                }
                                tempTileList.clear();
                            } else {
                                tempTileList.clear();
                            }
                        }
                    }
                }
            }
        } else if (endIndex == 7) {
            for (int s = (game.tableSlots.length - 1); s >= 0; s--) {
                tempTileList.clear();
                for (int d = (game.tableSlots[s].length - 1); d >= 0; d--) {
                    if (game.tableSlots[s][d].getTile() != null) {
                        tempTileList.add(game.tableSlots[s][d].getTile());
                    } else {
                        if (tempTileList.size() > 0) {
                            if (tempTileList.size() >= 5) {
                                if (Tile.isPureSequence(tempTileList) || Tile.isDirtySequence(tempTileList)) {
                                    if (!tempTileList.equals(topMeldList) && !tempTileList.equals(bottomMeldList)) {
                                        meldEndTiles.add(((Tile) tempTileList.get(0)).getTilesFrame().getTile());
                                        meldEndTiles.add(((Tile) tempTileList.get(tempTileList.size() - 1)).getTilesFrame().getTile());
                                    }
                                }
                                tempTileList.clear();
                            } else if (tempTileList.size() > 3) {
                                if (Tile.isPureSequence(tempTileList) || Tile.isDirtySequence(tempTileList)) {
                                    if (!tempTileList.equals(topMeldList) && !tempTileList.equals(bottomMeldList)) {
                                        if (!Tile.isPureSequence(tempTileList)) {
                                            Collections.reverse(tempTileList);
                                        }
                                        // The last index of the four-tile sequence after the
                                        // optional flip. For [D, C, B, A] from columns 6 to 3,
                                        // this is A for a pure sequence and D for a dirty one.
                                        meldEndTiles.add(((Tile) tempTileList.get(tempTileList.size() - 1)).getTilesFrame().getTile());
                                    }
                                } else if (Tile.isSetWithoutJokers(tempTileList) || Tile.isSetWithJokers(tempTileList)) {
                                    Tile.sortBySuitThenRank(tempTileList);
                                    // Index 3 of the sorted set, so both four-tile picks for
                                    // endIndex 7 use the final position.
                                    meldEndTiles.add(((Tile) tempTileList.get(3)).getTilesFrame().getTile());
                                }
                                tempTileList.clear();
                            } else {
                                tempTileList.clear();
                            }
                        }
                    }
                    // Row-end stretches get the endIndex 7 picks.
                    if (tempTileList.size() > 3) {
                        if (d == 0) {
                            if (tempTileList.size() >= 5) {
                                if (Tile.isPureSequence(tempTileList) || Tile.isDirtySequence(tempTileList)) {
                                    if (!tempTileList.equals(topMeldList) && !tempTileList.equals(bottomMeldList)) {
                                        meldEndTiles.add(((Tile) tempTileList.get(0)).getTilesFrame().getTile());
                                        meldEndTiles.add(((Tile) tempTileList.get(tempTileList.size() - 1)).getTilesFrame().getTile());
                                    }
                                }
                                tempTileList.clear();
                            } else if (tempTileList.size() > 3) {
                                if (Tile.isPureSequence(tempTileList) || Tile.isDirtySequence(tempTileList)) {
                                    if (!tempTileList.equals(topMeldList) && !tempTileList.equals(bottomMeldList)) {
                                        if (!Tile.isPureSequence(tempTileList)) {
                                            Collections.reverse(tempTileList);
                                        }
                                        // At the row's end, this is the column 0 tile for a pure
                                        // sequence and the column 3 tile for a dirty one.
                                        meldEndTiles.add(((Tile) tempTileList.get(tempTileList.size() - 1)).getTilesFrame().getTile());
                                    }
                                } else if (Tile.isSetWithoutJokers(tempTileList) || Tile.isSetWithJokers(tempTileList)) {
                                    Tile.sortBySuitThenRank(tempTileList);
                                    // The last sorted tile of a four-tile set ending at column 0.
                                    meldEndTiles.add(((Tile) tempTileList.get(3)).getTilesFrame().getTile());
                                }
                                tempTileList.clear();
                            } else {
                                tempTileList.clear();
                            }
                        }
                    }
                }
            }
        }
        // The list is empty when no stretch qualified or endIndex was outside 0 to 7. Entries
        // appear in scan order, bottom row first.
        return meldEndTiles;
    }

/*
 * Plays a computer seat's turn in a tile rummy game, working on the Playing game's grid of
 * table slots and on the seat's hand. dynamicFullMeldProcess tries to add hand tiles to runs
 * already on the table, and after each tile it places it schedules itself again through
 * game.handler. When no tile fits it passes to notGoodHand, which passes the turn, draws a
 * tile or ends the round. placeJoker puts a joker into the first table slot that one of three
 * searches accepts. All methods read game, playerIndex and handTiles, so these must be set before
 * any of them runs.
 */

    Tile tempTileForBreakMeld = null;
    Boolean busy = Boolean.FALSE;
    Boolean enabled = Boolean.TRUE;

    /**
     * Tries to extend the runs on the table with tiles from the hand; repeats after a delay while a tile was placed.
     */
    private void dynamicFullMeldProcess() {
        Playing.players.get(playerIndex).getScoreView().setText("" + Playing.players.get(playerIndex).getSelectedCards().size());
        // The seat's score view has just been set to its selected-card count, so the count
        // refreshes on every pass.
        meldedTiles.clear();
        // The loop walks a copy, so it is not disturbed if handTiles changes while tiles are
        // placed.
        ArrayList<Tile> mylist = new ArrayList<>(handTiles);

        // run collected from the table, read from right to left
        ArrayList<Tile> run = new ArrayList<>();

        // Set once a hand tile is placed; it stops the slot scans and decides whether the method
        // runs again or hands over to notGoodHand.
        boolean runCompleted = false;
        for (Tile m : mylist) {

            // Rows are scanned bottom to top and columns right to left. For a row reading _ 5 6 7
            // _, columns 3, 2 and 1 build run [5,6,7], and the empty column 0 closes it.
            for (int row = game.tableSlots.length-1; row >=0 ; row--) {
                for (int col =game.tableSlots[row].length-1; col >=0; col--) {

                    // Inserting at index 0 keeps the run in left-to-right table order even though
                    // the scan moves leftwards.
                    if (game.tableSlots[row][col].getTile() != null)
                        run.add(0, game.tableSlots[row][col].getTile());

                    // an empty slot or the start of the row closes the run
                    if ((game.tableSlots[row][col].getTile() == null || col == 0) && run.size() > 0) {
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
                                                x.get(i).get(k).getTilesFrame().attachTile(null,0);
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
                                        // game.removeTile before the next, longer candidate is
                                        // tried.
                                        game.removeTile(m, x.get(i));
                                        if (runCompleted) break;
                                    }
                                }
                            } else {
                                run.clear();
                            }
                            // Candidates are thrown away once the run has been handled; the next
                            // run gets a new list from getMeldAlgorithms.
                            x.clear();
                            run.clear();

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
        // go on until a pass places nothing. If game or its handler is null nothing is
        // scheduled.
        if(runCompleted){
            if (game != null && game.handler != null)
                game.handler.runDelayed(new Runnable() {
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
     * the round result. It reads the seat's hand and selected cards, handTiles and the discard
     * pile.
     */
    private void notGoodHand() {
        Playing.players.get(playerIndex).getScoreView().setText("" + Playing.players.get(playerIndex).getSelectedCards().size());

        // The decision waits 1500 ms when the seat's hand holds more tiles than its selected
        // cards, otherwise it runs at once. With a null game or handler the turn is never
        // passed on.
        if (game != null && game.handler != null)
            game.handler.runDelayed(new Runnable() {
                @Override
                public void run() {

                    // A seat with no selected cards left goes straight to the round result in the
                    // outer else.
                    if (Playing.players.get(playerIndex).getSelectedCards().size() > 0) {

                        // A hand larger than handTiles leads to passing the turn without drawing.
                        // If the discard pile is empty the seat is first marked active again.
                        if (Playing.players.get(playerIndex).getHand().size() > handTiles.size()) {

                            if (game.discardPile.isEmpty()) {
                                Playing.players.get(playerIndex).setActive(true);
                            }

                            game.sendNextSeat(playerIndex);

                        } else {

                            // Otherwise the robot draws while the discard pile has tiles.
                            if (game.discardPile.size() > 0) {

                                drawTileToSeat();

                            } else
                            if(game.anyPlayerHasMeld()){

                                Playing.players.get(playerIndex).setActive(false);
                                // the round ends when no player is left active
                                boolean droped = true;
                                // With the pile empty and some player holding a meld, this seat
                                // drops out. The round ends only when no player is still active,
                                // else play moves to the next seat.
                                for(int i=0;i< Playing.players.size(); i++){
                                    if(Playing.players.get(i).isActive()){
                                        droped = false;
                                        break;
                                    }
                                }
                                if(droped){
                                    game.showRoundResult();
                                }else {
                                    game.sendNextSeat(playerIndex);
                                }

                            }else {
                                // An empty pile and no meld anywhere ends the round.
                                game.showRoundResult();

                            }
                        }

                        Log.d("robotevent", playerIndex + "--after:--  " + Arrays.toString(handTiles.toArray())+ "\n");

                    } else {
                        game.showRoundResult();

                    }
                    Log.d("robotevent", playerIndex + "--after:--  " + "END"+ Arrays.toString(handTiles.toArray())+ "\n");

                }
            }, Playing.players.get(playerIndex).getHand().size() > Playing.players.get(playerIndex).getSelectedCards().size() ? 1500 : 0);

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
        for (int i = 0; i < game.tableSlots.length; i++){
            // First search: from column 10 on, an empty slot just left of a tile whose rank is
            // neither 1 nor 20. Stopping at length-2 keeps j+1 inside the row.
            for (int j = 10; j < game.tableSlots[i].length-1; j++) {
                if (game.tableSlots[i][j].getTile() == null) {
                    if (game.tableSlots[i][j + 1].getTile() != null &&
                            game.tableSlots[i][j + 1].getTile().getRank() != 1
                            && game.tableSlots[i][j + 1].getTile().getRank() != 20) {
                        // Run placements pass 2 as setTile's second argument and set placements
                        // pass 1; dynamicFullMeldProcess passes 0 when it clears frames.
                        game.tableSlots[i][j].attachTile(joker, 2);


                        // game.locationBuffer is filled with the slot's window coordinates
                        // before animateTile moves the joker to that slot.
                        game.tableSlots[i][j].getLocationInWindow(game.locationBuffer);
                        Log.d("robotevent", "hitJokerInBord: "+joker);
                        game.animateTile(joker, game.tableSlots[i][j], false);
                        return;



                    }
                }

            }
        }

        // empty slot between two tiles, searched from the end of each row
        for (int i = game.tableSlots.length-1; i >=0 ; i--)
            for (int j = game.tableSlots[i].length-1; j >=game.tableSlots[i].length-13 ; j--) {
                // Second search, over the last 13 columns of each row from the right: an empty
                // slot with tiles on both sides. The left tile's rank must not be 13 and the right
                // tile's rank must not be 20.
                if (game.tableSlots[i][j].getTile() == null) {
                    // The j < length-1 test comes before the j+1 access, so the last column never
                    // reads past the row.
                    if (game.tableSlots[i][j - 1].getTile() != null&&j<game.tableSlots[i].length-1 && game.tableSlots[i][j + 1].getTile() != null) {
                        if (game.tableSlots[i][j - 1].getTile().getRank() != 13
                                && game.tableSlots[i][j + 1].getTile().getRank() != 20) {
                            game.tableSlots[i][j].attachTile(joker, 2);


                            game.tableSlots[i][j].getLocationInWindow(game.locationBuffer);
                            Log.d("robotevent", "hitJokerInBord1: "+joker);
                            game.animateTile(joker, game.tableSlots[i][j], false);
                            return;


                        }
                    }
                }



            }

        // complete a set of three tiles in one of the four set blocks of a row
        for (int i = 0; i < game.tableSlots.length; i++) {

            // Third search: each row is split into the column blocks 0–3, 5–8, 10–13 and 15–18. A
            // block holding exactly three tiles is tested with the joker added as a fourth.
            ArrayList<Tile> setjoker = new ArrayList<>();

            for (int j = 0; j < 4 ; j++) {
                if (game.tableSlots[i][j].getTile() != null)
                    setjoker.add(game.tableSlots[i][j].getTile());
                // The test runs only at the block's last column, after all four of its slots have
                // been read.
                if(setjoker.size()==3&&j==3)
                for(int s=0;s<handTiles.size();s++) {
                    // The test runs up to handTiles.size() times; with an empty handTiles no set is
                    // tried. After each failure the joker and group go to game.removeTile.
                    setjoker.add(joker);
                    if(Tile.isSetWithJokers(setjoker)||Tile.isSetWithoutJokers(setjoker)) {
                        game.tableSlots[i][j].attachTile(joker, 1);


                        game.tableSlots[i][j].getLocationInWindow(game.locationBuffer);
                        Log.d("robotevent", "hitJokerInBord2: "+joker);
                        game.animateTile(joker, game.tableSlots[i][j], false);
                        return;


                    }
                    else game.removeTile(joker, setjoker);
                }

            }
            // Cleared between blocks so the tiles of one block never count toward the next.
            setjoker.clear();
            for (int j = 5; j < 9 ; j++) {
                if (game.tableSlots[i][j].getTile() != null)
                    setjoker.add(game.tableSlots[i][j].getTile());
                if(setjoker.size()==3&&j==8)
                    for(int s=0;s<handTiles.size();s++) {
                        setjoker.add(joker);
                        if(Tile.isSetWithJokers(setjoker)||Tile.isSetWithoutJokers(setjoker)) {
                            game.tableSlots[i][j].attachTile(joker, 1);


                            game.tableSlots[i][j].getLocationInWindow(game.locationBuffer);
                            Log.d("robotevent", "hitJokerInBord3: "+joker);
                            game.animateTile(joker, game.tableSlots[i][j], false);
                            return;


                        }
                        else game.removeTile(joker, setjoker);

                    }
            }
            setjoker.clear();

            for (int j = 10; j < 14 ; j++) {
                if (game.tableSlots[i][j].getTile() != null)
                    setjoker.add(game.tableSlots[i][j].getTile());
                if(setjoker.size()==3&&j==13)
                    for(int s=0;s<handTiles.size();s++) {
                        setjoker.add(joker);
                        if(Tile.isSetWithJokers(setjoker)||Tile.isSetWithoutJokers(setjoker)) {
                            game.tableSlots[i][j].attachTile(joker, 1);


                            game.tableSlots[i][j].getLocationInWindow(game.locationBuffer);
                            Log.d("robotevent", "hitJokerInBord3: "+joker);
                            game.animateTile(joker, game.tableSlots[i][j], false);
                            return;


                        }
                        else game.removeTile(joker, setjoker);

                    }
            }
            setjoker.clear();
            // Last block. Its success places the joker at column 18 and returns; a row where no
            // block succeeds leads on to the next row.
            for (int j = 15; j < 19 ; j++) {
                if (game.tableSlots[i][j].getTile() != null)
                    setjoker.add(game.tableSlots[i][j].getTile());
                if(setjoker.size()==3&&j==18)
                    for(int s=0;s<handTiles.size();s++) {
                        setjoker.add(joker);
                        if(Tile.isSetWithJokers(setjoker)||Tile.isSetWithoutJokers(setjoker)) {
                            game.tableSlots[i][j].attachTile(joker, 1);


                            game.tableSlots[i][j].getLocationInWindow(game.locationBuffer);
                            Log.d("robotevent", "hitJokerInBord3: "+joker);
                            game.animateTile(joker, game.tableSlots[i][j], false);
                            return;


                        }
                        else game.removeTile(joker, setjoker);

                    }
            }
        }
    }


/*

    /**
     * Finds at most one pair of same-suit table sequences that touch at a shared rank, makes the
     * join and reschedules itself. When no pair can be joined, it schedules meldWithSeqBreak
     * instead. Table slots are changed in place, and tiles are animated one by one with
     * Playing.lastTick set around the first animation.
     */
    private void joinMelds() {

        Log.d("robotevent", "joinTwoMeld: ");
        Playing.players.get(playerIndex).getScoreView().setText(String.valueOf(Playing.players.get(playerIndex).getSelectedCards().size()));

        meldedTiles.clear();


        // Reusable buffer for the run being read; a copy is stored in allMelds because the buffer
        // is cleared again as soon as a run ends.
        ArrayList<Tile> oneMeld = new ArrayList<>();

        // Every sequence of three or more tiles found on the table, in row order from the last row
        // to the first.
        ArrayList<ArrayList> allMelds = new ArrayList();
        // Hand tiles plus the table tiles offered for one regrouping attempt; it is rebuilt from
        // handTiles on every try.
        ArrayList<Tile> totalMeldTiles = new ArrayList<>();
        // Acts as a 0/1 flag: set to 1 once a join has been placed, it stops the try loop and
        // every enclosing pair loop, and it picks the follow-up call at the end.
        int playedTiles = 0;
        // Becomes true once a regrouped set holds both a hand tile and eligibleTile, which is the
        // condition for acting on that set.
        boolean select = false;

        // collect the sequences of three or more tiles lying on the table
        for (int i = game.tableSlots.length - 1; i >= 0; i--) {
            // Cleared at the start of each row so a run never carries over from the end of one row
            // into the next.
            oneMeld.clear();
            for (int j = 0; j < game.tableSlots[i].length; j++) {
                // Consecutive occupied slots form a run; an empty slot ends it.
                if (game.tableSlots[i][j].getTile() != null) {
                    oneMeld.add((Tile) game.tableSlots[i][j].getTile());
                } else {
                    // Only runs of at least three tiles are tested. For example, a row holding
                    // 5,6,7 then a gap stores [5,6,7] if Tile accepts it as a pure or dirty
                    // sequence.
                    if (oneMeld.size() > 2) {
                        if (Tile.isPureSequence(oneMeld) || Tile.isDirtySequence(oneMeld)) {
                            allMelds.add(new ArrayList(oneMeld));
                            oneMeld.clear();
                            continue;
                        }
                        oneMeld.clear();
                    }
                }
                // A run that reaches the last slot has no closing gap, so it is checked here.
                // Without this, a meld flush with the row's right edge would never be found.
                if (oneMeld.size() > 2 && j == game.tableSlots[i].length - 1) {
                    if (Tile.isPureSequence(oneMeld) || Tile.isDirtySequence(oneMeld)) {
                        allMelds.add(new ArrayList(oneMeld));
                        oneMeld.clear();
                        continue;
                    }
                    oneMeld.clear();
                }
            }
        }
        // Size of the regrouped set placed by the last join; it stretches the delay before the
        // next scheduled call.
        int moveAnimationCount = 0;


        // Set while checking that the target slots are free and kept true only when the tiles were
        // placed; later steps use it to decide whether to clear old slots and record the join.
        boolean animationEnded = false;
        // Visits each unordered pair of melds once, since small_meld always starts after
        // large_meld; the names are only labels for the two indexes, not a size order.
        for (int large_meld = 0; large_meld < allMelds.size(); large_meld++) {

            for (int small_meld = large_meld + 1; small_meld < allMelds.size(); small_meld++) {
                // Only melds whose first tiles share a suit are paired.
                if (((Tile) ((ArrayList) allMelds.get(small_meld)).get(0)).getSuitInt() == ((Tile) ((ArrayList) allMelds.get(large_meld)).get(0)).getSuitInt()) {
                    // Case where small_meld starts at the rank large_meld ends. For example, large
                    // 3-4-5 and small 5-6-7 can become 3-4-5-6-7, since both hold a 5.
                    if (((Tile) ((ArrayList) allMelds.get(small_meld)).get(0)).getRank() == ((Tile) ((ArrayList) allMelds.get(large_meld)).get(((ArrayList) allMelds.get(large_meld)).size() - 1)).getRank()) {
                        // Frames are captured before anything moves so the original positions are
                        // still known after the tiles are placed elsewhere; in this branch
                        // clearSmallMeldTiles holds large_meld's frames and clearLargeMeldTiles
                        // holds small_meld's.
                        ArrayList<TileFrame> clearSmallMeldTiles=new ArrayList<>();
                        for(int i=0;i<((ArrayList) allMelds.get(large_meld)).size();i++){
                            clearSmallMeldTiles.add(((Tile)((ArrayList) allMelds.get(large_meld)).get(i)).getTilesFrame());
                        }
                        ArrayList<TileFrame> clearLargeMeldTiles=new ArrayList<>();
                        for(int i=0;i<((ArrayList) allMelds.get(small_meld)).size();i++){
                            clearLargeMeldTiles.add(((Tile)((ArrayList) allMelds.get(small_meld)).get(i)).getTilesFrame());
                        }
                        Log.d("robotevent", "joinTwoMeld: +j-0=i-last" + allMelds.get(large_meld).toString() + " " + allMelds.get(small_meld).toString());
                        moveAnimationCount = 0;
                        Tile eligibleTile = null;

                        // The overlapping tile, which is small_meld's first tile; a regrouped set
                        // only counts if it contains this tile.
                        eligibleTile = (Tile) ((ArrayList) allMelds.get(small_meld)).get(0);
                        // Up to eight variants th are passed to collectMeldEndTiles; the loop
                        // stops as soon as one variant leads to a placed join.
                        for (int th = 0; playedTiles == 0 && th < 8; th++) {
                            //test combinations

                            totalMeldTiles.clear();
                            select = false;
                            if (eligibleTile != null) {
                                // The copy keeps the addAll and add calls below from touching
                                // handTiles itself.
                                totalMeldTiles = new ArrayList<>(handTiles);


                                totalMeldTiles.addAll(collectMeldEndTiles(th, (ArrayList) allMelds.get(large_meld), (ArrayList) allMelds.get(small_meld)));
                                totalMeldTiles.add(eligibleTile);
                            }
                            // Tile.groupTiles splits the candidate tiles into sets, and each set
                            // is examined in turn.
                            ArrayList allHandMeldTiles = Tile.groupTiles(totalMeldTiles);
                            Log.d("robotevent", "joinTwoMeld: " + allHandMeldTiles);
                            if (allHandMeldTiles.size() > 0) {
                                animationEnded = false;
                                for (int i = 0; i < allHandMeldTiles.size(); i++) {
                                    for (int t = 0; t < ((ArrayList) allHandMeldTiles.get(i)).size(); t++) {

                                        // A set qualifies when one of its tiles comes from the
                                        // hand and the set also contains eligibleTile.
                                        if (handTiles.contains(((ArrayList) allHandMeldTiles.get(i)).get(t))) {
                                            if (((ArrayList) allHandMeldTiles.get(i)).contains(eligibleTile)) {

                                                select = true;
                                                break;
                                            }

                                        }
                                    }

                                    if (select) {
                                        for (int t = 0; t < ((ArrayList) allHandMeldTiles.get(i)).size(); t++) {
                                            // Tiles of the chosen set that are not in handTiles
                                            // come from the table, so each is taken off its slot
                                            // before the join.
                                            if (!handTiles.contains(((ArrayList) allHandMeldTiles.get(i)).get(t))) {
                                                // Rows are searched from the last to the first; the
                                                // slot whose frame matches the tile is emptied, and
                                                // shiftTiles is called for that row before the
                                                // search ends.
                                                findSlot:
                                                for (int k = game.tableSlots.length - 1; k >= 0; k--) {
                                                    for (int m = 0; m < game.tableSlots[k].length; m++) {
                                                        if (game.tableSlots[k][m].getTile() != null) {
                                                            // indexOf fetches the element of totalMeldTiles
                                                            // equal to the set member, and its frame is compared
                                                            // by identity with each slot.
                                                            if (game.tableSlots[k][m] == ((Tile) totalMeldTiles.get(totalMeldTiles.indexOf(((ArrayList) allHandMeldTiles.get(i)).get(t)))).getTilesFrame()) {
                                                                game.tableSlots[k][m].attachTile(null, 0);
                                                                shiftTiles(game.tableSlots[k][m], k);
                                                                break findSlot;
                                                            }
                                                        }
                                                    }
                                                }

                                                // The same tile is then removed from the candidate
                                                // list through game.removeTile.
                                                game.removeTile((Tile) totalMeldTiles.get(totalMeldTiles.indexOf(((ArrayList) allHandMeldTiles.get(i)).get(t))), totalMeldTiles);

                                            }

                                        }

                                        // First attempt: extend large_meld to the right with
                                        // small_meld's tiles from index 1, because index 0 repeats
                                        // large_meld's last rank. For example, if large_meld's
                                        // last tile sits at m=4 and small_meld has 3 tiles, slots
                                        // 5 and 6 must be empty and 4+2 must be inside the row.
                                        placeAfter:
                                        for (TileFrame[] slot : game.tableSlots) {
                                            // m stops one short of the end because at least slot
                                            // m+1 is needed.
                                            for (int m = 0; m < slot.length - 1; m++) {

                                                if (slot[m] == ((Tile) ((ArrayList) allMelds.get(large_meld)).get(((ArrayList) allMelds.get(large_meld)).size() - 1)).getTilesFrame()
                                                        && m + ((ArrayList) allMelds.get(small_meld)).size() - 1 < slot.length) {
                                                    for (int s = 1; s < ((ArrayList) allMelds.get(small_meld)).size(); s++) {

                                                        if (slot[m + s].getTile() == null) {
                                                            animationEnded = true;
                                                        } else {
                                                            animationEnded = false;
                                                            break placeAfter;
                                                        }
                                                    }

                                                    if (animationEnded) {

                                                        // lastTick is set to the set size times animDuration
                                                        // before the first animation and zeroed inside the
                                                        // loop, so only the first animateTile call sees the
                                                        // nonzero value.
                                                        Playing.lastTick=((ArrayList) allHandMeldTiles.get(i)).size()*Playing.animDuration;

                                                        for (int s = 1; s < ((ArrayList) allMelds.get(small_meld)).size(); s++) {
                                                            if (slot[m + s].getTile() == null) {
                                                                game.animateTile(((Tile) ((ArrayList) allMelds.get(small_meld)).get(s)), slot[m + s], falseFlag);

                                                                // The tile is stored in its new slot right after its
                                                                // animation starts, so the next free-slot checks
                                                                // already see it.
                                                                slot[m + s].attachTile(((Tile) ((ArrayList) allMelds.get(small_meld)).get(s)),2);
                                                                Playing.lastTick=0;
                                                            } else {
                                                                animationEnded = false;
                                                                break placeAfter;
                                                            }
                                                        }
                                                        playedTiles = 1;
                                                        break placeAfter;
                                                    }
                                                }
                                            }
                                        }

                                        // After a right-hand extension, small_meld's old slots
                                        // from index 1 on are emptied; its first slot is left
                                        // alone, because that tile was not moved.
                                        if (animationEnded) {

                                            clearMoved:
                                            for (TileFrame[] slot : game.tableSlots) {
                                                for (int m = 0; m < slot.length; m++) {
                                                    if (slot[m] == clearLargeMeldTiles.get(0)) {
                                                        for (int s = 1; s < clearLargeMeldTiles.size(); s++) {
                                                            // The old run is assumed to be contiguous, starting
                                                            // at the frame of small_meld's first tile.
                                                            slot[m + s].attachTile(null, 0);
                                                        }
                                                        break clearMoved;
                                                    }
                                                }
                                            }

                                        } else {
                                            // No room after large_meld, so the opposite layout is
                                            // tried: large_meld is moved in front of small_meld's
                                            // first slot.
                                            Log.d("robotevent", "joinTwoMeld: out");

                                            // large_meld is placed so that its last tile lands on
                                            // the slot of small_meld's first tile. For a 3-tile
                                            // large_meld with m=6, slots 4, 5 and 6 are used.
                                            // Since s reaches 0, slot m itself must be empty too.
                                            placeBefore:
                                            for (TileFrame[] slot : game.tableSlots) {
                                                for (int m = 0; m < slot.length; m++) {

                                                    if (slot[m] == ((Tile) ((ArrayList) allMelds.get(small_meld)).get(0)).getTilesFrame()
                                                            && m - (((ArrayList) allMelds.get(large_meld)).size() - 1) >= 0) {
                                                        for (int s = ((ArrayList) allMelds.get(large_meld)).size() - 1; s >= 0; s--) {

                                                            if (slot[m - s].getTile() == null) {
                                                                animationEnded = true;
                                                            } else {
                                                                animationEnded = false;
                                                                break placeBefore;
                                                            }
                                                        }

                                                        if (animationEnded) {

                                                            Playing.lastTick=((ArrayList) allHandMeldTiles.get(i)).size()*Playing.animDuration;

                                                            // Tile s goes to m-(size-1-s). With size 3 and m=6,
                                                            // s=0,1,2 go to slots 4,5,6, which keeps the
                                                            // original order.
                                                            for (int s = 0; s < ((ArrayList) allMelds.get(large_meld)).size(); s++) {
                                                                game.animateTile(((Tile) ((ArrayList) allMelds.get(large_meld)).get(s)), slot[m - (((ArrayList) allMelds.get(large_meld)).size() - 1 - s)], falseFlag);
                                                                slot[m - (((ArrayList) allMelds.get(large_meld)).size() - 1 - s)].attachTile(((Tile) ((ArrayList) allMelds.get(large_meld)).get(s)),2);
                                                            }
                                                            Playing.lastTick=0;
                                                            playedTiles = 1;
                                                            break placeBefore;
                                                        }
                                                    }
                                                }
                                            }
                                            if (animationEnded) {

                                                // After the move, every original slot of large_meld
                                                // is emptied, starting from the frame of its first
                                                // tile.
                                                clearReplaced:
                                                for (TileFrame[] slot : game.tableSlots) {
                                                    for (int m = 0; m < slot.length; m++) {
                                                        if (slot[m] == clearSmallMeldTiles.get(0)) {
                                                            for (int s = 0; s < clearSmallMeldTiles.size(); s++) {
                                                                slot[m + s].attachTile(null, 0);
                                                            }
                                                            break clearReplaced;
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                        // Only a placed join records its hand tiles and triggers
                                        // the follow-up work.
                                        if (animationEnded) {

                                            for (int t = 0; t < ((ArrayList) allHandMeldTiles.get(i)).size(); t++) {

                                                    if (handTiles.contains(((ArrayList) allHandMeldTiles.get(i)).get(t))) {
                                                        meldedTiles.add((Tile) ((ArrayList) allHandMeldTiles.get(i)).get(t));

                                                    }


                                            }
                                            // The set size feeds the delay used to reschedule
                                            // joinMelds at the end.
                                            moveAnimationCount = ((ArrayList) allHandMeldTiles.get(i)).size();

                                            if(game!=null) {
                                                if (game.handler != null) {
                                                    // finalI copies the loop index because the anonymous
                                                    // Runnable can only capture an effectively final
                                                    // local.
                                                    int finalI = i;
                                                    // setBreakingMeldAlt runs later on the handler
                                                    // rather than inline, after the slot changes above
                                                    // are complete.
                                                    game.handler.post(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                            setBreakingMeldAlt((ArrayList) allHandMeldTiles.get(finalI), true);

                                                            Log.d("robotevent", "joinTwoMeld: ");
                                                            Log.d("robotevent", "joinTwoMeld: " + ((ArrayList) allHandMeldTiles.get(finalI)).toString());

                                                        }
                                                    });
                                                }
                                            }
                                        }

                                        // One join per pass: these breaks leave the set loop and
                                        // then the try loop, and the pair loops below break on the
                                        // same flag.
                                        if (playedTiles != 0) {
                                            break;
                                        }
                                    }
                                    if (playedTiles != 0) {
                                        break;
                                    }
                                }
                            }
                        }
                    } else if (((Tile) ((ArrayList) allMelds.get(large_meld)).get(0)).getRank() == ((Tile) ((ArrayList) allMelds.get(small_meld)).get(((ArrayList) allMelds.get(small_meld)).size() - 1)).getRank()) {
                        // In this branch the clear lists match their names: clearSmallMeldTiles
                        // holds small_meld's frames and clearLargeMeldTiles holds large_meld's
                        // frames.
                        ArrayList<TileFrame> clearSmallMeldTiles=new ArrayList<>();
                        for(int i=0;i<((ArrayList) allMelds.get(small_meld)).size();i++){
                            clearSmallMeldTiles.add(((Tile)((ArrayList) allMelds.get(small_meld)).get(i)).getTilesFrame());
                        }
                        ArrayList<TileFrame> clearLargeMeldTiles=new ArrayList<>();
                        for(int i=0;i<((ArrayList) allMelds.get(large_meld)).size();i++){
                            clearLargeMeldTiles.add(((Tile)((ArrayList) allMelds.get(large_meld)).get(i)).getTilesFrame());
                        }
                        Log.d("robotevent", "joinTwoMeld: +i-0=j-last" + allMelds.get(large_meld).toString() + " " + allMelds.get(small_meld).toString());
                        moveAnimationCount = 0;
                        Tile eligibleTile = null;
                        // Here the shared tile is large_meld's first tile, so qualifying sets must
                        // contain it.
                        eligibleTile = (Tile) ((ArrayList) allMelds.get(large_meld)).get(0);
                        // Same eight-variant search as the first case, with the melds passed to
                        // collectMeldEndTiles in the same order.
                        for (int th = 0; playedTiles == 0 && th < 8; th++) {
                            totalMeldTiles.clear();
                            select = false;
                            if (eligibleTile != null) {
                                totalMeldTiles = new ArrayList<>(handTiles);
                                totalMeldTiles.addAll(collectMeldEndTiles(th, (ArrayList) allMelds.get(large_meld), (ArrayList) allMelds.get(small_meld)));
                                totalMeldTiles.add(eligibleTile);
                            }

                            ArrayList allHandMeldTiles = Tile.groupTiles(totalMeldTiles);
                            Log.d("robotevent", "joinTwoMeld: " + allHandMeldTiles);
                            if (allHandMeldTiles.size() > 0) {
                                animationEnded = false;
                                for (int i = 0; i < allHandMeldTiles.size(); i++) {
                                    for (int t = 0; t < ((ArrayList) allHandMeldTiles.get(i)).size(); t++) {

                                        if (handTiles.contains(((ArrayList) allHandMeldTiles.get(i)).get(t))) {
                                            if (((ArrayList) allHandMeldTiles.get(i)).contains(eligibleTile)) {

                                                select = true;
                                                break;
                                            }

                                        }
                                    }
                                    if (select) {
                                        for (int t = 0; t < ((ArrayList) allHandMeldTiles.get(i)).size(); t++) {
                                            if (!handTiles.contains(((ArrayList) allHandMeldTiles.get(i)).get(t))) {
                                                // As before, table-sourced members of the chosen set
                                                // are cleared from their slots, their rows are
                                                // shifted, and the tiles are dropped from the
                                                // candidate list.
                                                findSlot:
                                                for (int k = game.tableSlots.length - 1; k >= 0; k--) {
                                                    for (int m = 0; m < game.tableSlots[k].length; m++) {
                                                        if (game.tableSlots[k][m].getTile() != null) {
                                                            if (game.tableSlots[k][m] == ((Tile) totalMeldTiles.get(totalMeldTiles.indexOf(((ArrayList) allHandMeldTiles.get(i)).get(t)))).getTilesFrame()) {
                                                                game.tableSlots[k][m].attachTile(null, 0);
                                                                shiftTiles(game.tableSlots[k][m], k);
                                                                break findSlot;
                                                            }
                                                        }
                                                    }
                                                }

                                                game.removeTile((Tile) totalMeldTiles.get(totalMeldTiles.indexOf(((ArrayList) allHandMeldTiles.get(i)).get(t))), totalMeldTiles);
                                            }
                                        }


                                        // First attempt in this case: small_meld is placed so its
                                        // last tile lands on the slot of large_meld's first tile.
                                        // For a 3-tile small_meld with large_meld starting at m=5,
                                        // slots 3, 4 and 5 must all be empty.
                                        placeBefore:
                                        for (TileFrame[] slot : game.tableSlots) {
                                            for (int m = 0; m < slot.length; m++) {

                                                if (slot[m] == ((Tile) ((ArrayList) allMelds.get(large_meld)).get(0)).getTilesFrame() && m - (((ArrayList) allMelds.get(small_meld)).size() - 1) >= 0) {
                                                    for (int s = ((ArrayList) allMelds.get(small_meld)).size() - 1; s >= 0; s--) {

                                                        if (slot[m - s].getTile() == null) {
                                                            animationEnded = true;
                                                        } else {
                                                            animationEnded = false;
                                                            break placeBefore;
                                                        }
                                                    }
                                                    if (animationEnded) {
                                                        // Same lastTick handling as elsewhere, but here it
                                                        // is zeroed only after all tiles have been animated.
                                                        Playing.lastTick=((ArrayList) allHandMeldTiles.get(i)).size()*Playing.animDuration;
                                                        for (int s = 0; s < ((ArrayList) allMelds.get(small_meld)).size(); s++) {
                                                            game.animateTile(((Tile) ((ArrayList) allMelds.get(small_meld)).get(s)), slot[m - (((ArrayList) allMelds.get(small_meld)).size() - 1 - s)], falseFlag);
                                                            slot[m - (((ArrayList) allMelds.get(small_meld)).size() - 1 - s)].attachTile(((Tile) ((ArrayList) allMelds.get(small_meld)).get(s)), 2);
                                                        }
                                                        Playing.lastTick=0;
                                                        playedTiles = 1;
                                                        break placeBefore;
                                                    }
                                                }
                                            }
                                        }
                                        // A successful move empties every original slot of
                                        // small_meld, located through the frame of its first tile.
                                        if (animationEnded) {

                                            clearMoved:
                                            for (TileFrame[] slot : game.tableSlots) {
                                                for (int m = 0; m < slot.length; m++) {
                                                    if (slot[m] == clearSmallMeldTiles.get(0)) {
                                                        for (int s = 0; s < clearSmallMeldTiles.size(); s++) {
                                                            slot[m + s].attachTile(null, 0);
                                                        }
                                                        break clearMoved;
                                                    }
                                                }
                                            }

                                        } else {
                                            // No room before large_meld, so large_meld's tiles
                                            // from index 1 are appended after small_meld's last
                                            // tile instead.
                                            Log.d("robotevent", "joinTwoMeld1: out");

                                            placeAfter:
                                            for (TileFrame[] slot : game.tableSlots) {
                                                for (int m = 0; m < slot.length - 1; m++) {
                                                    // For small_meld ending at m=2 and a 3-tile
                                                    // large_meld, slots 3 and 4 must be empty and 2+2
                                                    // must be inside the row.
                                                    if (slot[m] == ((Tile) ((ArrayList) allMelds.get(small_meld)).get(((ArrayList) allMelds.get(small_meld)).size() - 1)).getTilesFrame()
                                                            && m + ((ArrayList) allMelds.get(large_meld)).size() - 1 < slot.length) {
                                                        for (int s = 1; s < ((ArrayList) allMelds.get(large_meld)).size(); s++) {

                                                            if (slot[m + s].getTile() == null) {
                                                                animationEnded = true;
                                                            } else {
                                                                animationEnded = false;
                                                                break placeAfter;
                                                            }
                                                        }
                                                        if (animationEnded) {
                                                            Playing.lastTick=((ArrayList) allHandMeldTiles.get(i)).size()*Playing.animDuration;
                                                            for (int s = 1; s < ((ArrayList) allMelds.get(large_meld)).size(); s++) {
                                                                game.animateTile(((Tile) ((ArrayList) allMelds.get(large_meld)).get(s)), slot[m + s], falseFlag);
                                                                slot[m + s].attachTile(((Tile) ((ArrayList) allMelds.get(large_meld)).get(s)), 2);
                                                            }
                                                            Playing.lastTick=0;
                                                            playedTiles = 1;
                                                            break placeAfter;
                                                        }

                                                    }
                                                }
                                            }
                                            // After this move, every original slot of large_meld
                                            // is emptied, starting at its first frame.
                                            if (animationEnded) {

                                                clearReplaced:
                                                for (TileFrame[] slot : game.tableSlots) {
                                                    for (int m = 0; m < slot.length; m++) {
                                                        if (slot[m] == clearLargeMeldTiles.get(0)) {
                                                            for (int s = 0; s < clearLargeMeldTiles.size(); s++) {
                                                                // Unlike the other clearing loops, this one uses the
                                                                // one-argument setTile.
                                                                slot[m + s].setTile(null);
                                                            }
                                                            break clearReplaced;
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                        // Records the hand tiles of the placed set and posts
                                        // setBreakingMeldAlt, exactly as in the first case.
                                        if (animationEnded) {

                                            for (int t = 0; t < ((ArrayList) allHandMeldTiles.get(i)).size(); t++) {

                                                    if (handTiles.contains(((ArrayList) allHandMeldTiles.get(i)).get(t))) {
                                                        meldedTiles.add((Tile) ((ArrayList) allHandMeldTiles.get(i)).get(t));

                                                    }

                                            }
                                            moveAnimationCount = ((ArrayList) allHandMeldTiles.get(i)).size();

                                            if(game!=null) {
                                                if (game.handler != null) {
                                                    int finalI = i;
                                                    game.handler.post(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                            setBreakingMeldAlt((ArrayList) allHandMeldTiles.get(finalI), true);

                                                            Log.d("robotevent", "joinTwoMeld: ");
                                                            Log.d("robotevent", "joinTwoMeld: " + ((ArrayList) allHandMeldTiles.get(finalI)).toString());
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                        if (playedTiles != 0) {
                                            break;
                                        }
                                    }
                                    if (playedTiles != 0) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }


                // These breaks let a join found for one pair end the scan over all remaining
                // pairs.
                if (playedTiles != 0) {
                    break;
                }
            }
            if (playedTiles != 0) {
                break;
            }
        }

        // After a join, joinMelds runs again to look for further pairs. The delay leaves time for
        // the animations: with moveAnimationCount 4 it is 5 times animDuration.
        if (playedTiles != 0) {
            if(game!=null) {
                if (game.handler != null) {
                    game.handler.schedule(new Runnable() {
                        @Override
                        public void run() {
                            joinMelds();
                        }
                    }, Playing.animDuration*(moveAnimationCount+1));
                }
            }
        } else {
            if(game!=null){
                if(game.handler!=null){
                    game.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            meldWithSeqBreak();

                        }
                    }, Playing.animDuration*(moveAnimationCount+1));
                }
            }
        }

    }

    /**
     * The initial meld of a seat not yet selected: the groups its own hand forms are laid through
     * setBreakingMeld when they reach 30 points, counted as Playing.canDeclare counts them (a
     * joker takes its neighbour's value, one less or more in a run), and the seat is selected.
     */
    private boolean openingMeld() {
        ArrayList groups = Tile.groupTiles(new ArrayList(handTiles));
        int points = 0;
        for (int g = 0; g < groups.size(); g++) {
            ArrayList group = (ArrayList) groups.get(g);
            int step = (Tile.isPureSequence(group) || Tile.isDirtySequence(group)) ? 1 : 0;
            if (step == 1) Tile.placeJokers(group);
            for (int t = 0; t < group.size(); t++) {
                if (((Tile) group.get(t)).getRank() != 20) points += ((Tile) group.get(t)).getPoint();
                else if (t == 0) points += ((Tile) group.get(1)).getPoint() - step;
                else points += ((Tile) group.get(t - 1)).getPoint() + step;
            }
        }
        if (points < 30) return false;
        for (int g = 0; g < groups.size(); g++) setBreakingMeld((ArrayList) groups.get(g), false);
        Playing.players.get(playerIndex).setSelected(true);
        return true;
    }

    /**
     * Entry point for the robot's turn. A selected seat goes straight to manageSequences; any
     * other seat decides, after a short delay of 10L on game.handler, whether to pass, draw or end
     * the round.
     */
    public void playTurn() {
        if (Playing.players.get(playerIndex).isSelected() || openingMeld()) {

            Log.d("robotevent", playerIndex+"--before:--  " + Arrays.toString(handTiles.toArray())+"\n");


            manageSequences();
        } else {
            if(game!=null){
                if(game.handler!=null){
                    // Both the delayed task and the earlier null checks depend on game and its
                    // handler; without a handler, nothing happens on this turn.
                    game.handler.schedule(new Runnable() {
                        @Override
                        public void run() {
                                // A seat with no selected cards ends the round at once through
                                // showRoundResult.
                                if (Playing.players.get(playerIndex).getSelectedCards().size() > 0) {

                                    // When the seat's hand holds more tiles than handTiles, the
                                    // turn passes straight to the next seat.
                                    if (Playing.players.get(playerIndex).getHand().size() > handTiles.size()) {
                                        // With an empty discard pile, the seat is marked active
                                        // again before the turn is handed on.
                                        if (game.discardPile.isEmpty()) {
                                            Playing.players.get(playerIndex).setActive(true);

                                        }


                                        game.sendNextSeat(playerIndex);
                                    } else {


                                        // When the hand is not larger, the robot draws if the
                                        // discard pile has tiles.
                                        if (game.discardPile.size() > 0) {
                                            drawTileToSeat();
                                        } else {
                                            // With nothing left to draw, the round ends at once
                                            // unless some player has a meld; in that case this
                                            // seat drops out and play goes on.
                                            if (game.anyPlayerHasMeld()) {
                                                Playing.players.get(playerIndex).setActive(false);

                                                // the round ends once no seat is active any more
                                                boolean result = true;
                                                // The round result is shown only once every seat in
                                                // Playing.players is inactive; otherwise the next
                                                // seat plays.
                                                for (int i = 0; i < Playing.players.size(); i++) {
                                                    if (Playing.players.get(i).isActive()) {
                                                        result = false;
                                                        break;
                                                    }
                                                }
                                                if (result) {
                                                    game.showRoundResult();
                                                } else {
                                                    game.sendNextSeat(playerIndex);
                                                }
                                            } else {
                                                game.showRoundResult();
                                            }

                                        }
                                    }
                                    Log.d("userall", playerIndex +  "--after:--  " + Arrays.toString(handTiles.toArray())+"\n");
                                }else{
                                    game.showRoundResult();
                                }

                        // Logged on every run of the delayed task, whichever branch was taken.
                        Log.d("robotevent", playerIndex +  "--after:--  END" + Arrays.toString(handTiles.toArray())+"\n");


                    }
                    }, 10L);
                }
            }
        }
    }
}
