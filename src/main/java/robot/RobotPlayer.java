/*
 * Acts for one player seat by pulling tiles off the shared table layout and combining them with
 * that seat's hand. makeMeldInBoard scans every row of content.tableSlots for contiguous groups of
 * four or more tiles and collects a few of their tiles as candidates. It mixes those candidates
 * with a copy of the hand and asks Tile.groupTiles to form groups. The first group holding at
 * least one hand tile is applied: its board tiles are cleared from their slots and passed to
 * content.removeTile, its hand tiles go into al_meld, and setBreakingMeldAlt receives the whole
 * group. Up to eight passes try different pick positions, and afterwards the method either posts
 * itself again or posts joinMelds on content.handler.
 */
package robot;

import app.util.PlayerSeat;
import app.util.Tile;
import android.util.Log;

import com.dorlario.rummy.Playing;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Keeps one seat's working state between handler-scheduled calls: its index into Playing.players,
 * the Playing instance whose table it edits, and its hand list. Because makeMeldInBoard is
 * re-posted rather than looped, anything held in fields such as al_meld reflects only the most
 * recent call.
 */
public class RobotPlayer {
    Tile dishardTile = null;
    /**
     * Index into the static Playing.players list. The entry found there is cast to PlayerSeat, so
     * the index must point at a PlayerSeat entry or the cast fails at the start of
     * makeMeldInBoard.
     */
    private int playerIdx;
    /**
     * Supplies tableSlots, handler and removeTile. Every board change this class makes goes
     * through this object and the slots it exposes.
     */
    private Playing content;
    /**
     * The hand. The constructor stores the caller's list itself, not a copy, so contains checks
     * here see any changes made elsewhere. makeMeldInBoard never adds to it; its working copies
     * are dupAl and dupAl2.
     */
    private ArrayList cardList;
    Boolean isJoined = false;
    Boolean isActive = true;
    /**
     * Hand tiles of the group chosen by the latest makeMeldInBoard call. It is cleared at the
     * start of every call, so it never holds tiles from more than one group.
     */
    private ArrayList al_meld = new ArrayList();
    private ArrayList groupedTileLsit = new ArrayList();

    /**
     * Package-private, so only code in the robot package can create one. Nothing is validated: idx
     * and CardList are taken as given, and CardList is kept by reference.
     */
    RobotPlayer(Playing Context, int idx, ArrayList CardList) {
        playerIdx = idx;
        content = Context;
        cardList = CardList;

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
        ((PlayerSeat) Playing.players.get(playerIdx)).getScoreView().setText(String.valueOf(((PlayerSeat) Playing.players.get(playerIdx)).getSelectedCards().size()));
        // Contiguous tiles of the row being scanned. Columns are visited from the highest index
        // down, so the list holds them in right-to-left order: index 0 is the rightmost tile and
        // the last index is the leftmost.
        ArrayList<Tile> tempRawGroup = new ArrayList<>();
        // Board tiles offered as candidates in the current pass. Each one is read back through a
        // frame with getTile, so it is whatever tile that frame holds at scan time.
        ArrayList<Tile> alMakeRun = new ArrayList<>();
        // Copy of the hand; candidates are appended to this copy so that cardList itself never
        // receives board tiles.
        ArrayList dupAl = new ArrayList(cardList);
        // Becomes true once a group containing a hand tile is found. It gates passes two to eight
        // and chooses between the two follow-up calls at the end.
        Boolean isFounded = false;
        // Total size of the applied group. It sets the delay before the next call and stays 0 when
        // no pass finds anything, giving the minimum delay of one animDuration.
        int meldSize = 0;
        // Cleared on every call so that the hand tiles of a group applied by an earlier call do
        // not carry over.
        al_meld.clear();

        // Rows are walked from the last index to the first and columns from the last to the first.
        // Example: a row whose slots 1 to 4 hold tiles a, b, c, d, with slots 0 and 5 empty,
        // builds tempRawGroup as [d, c, b, a]; the group is closed and judged when the empty slot
        // 0 is reached.
        for (int i = content.tableSlots.length - 1; i >= 0; i--) {
            // A group never spans two rows. Emptying the buffer at each new row also discards any
            // group of one to three tiles left at the end of the previous row.
            tempRawGroup.clear();
            for (int j = content.tableSlots[i].length - 1; j >= 0; j--) {
                // A filled slot extends the current group; an empty slot closes it and triggers
                // the checks below.
                if (content.tableSlots[i][j].getTile() != null) {
                    tempRawGroup.add(content.tableSlots[i][j].getTile());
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
                        if (cardList.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                            isFounded = true;
                            break;
                        }
                    }
                    // A group made only of hand tiles also qualifies; in that case no board slot
                    // is touched below, and only al_meld and setBreakingMeldAlt see the group.
                    if (isFounded) {
                        for (int j = 0; j < ((ArrayList) groupedArray.get(i)).size(); j++) {
                            // Members not found in the hand are looked up in alMakeRun, where
                            // indexOf followed by get returns the candidate equal to that member.
                            if (!cardList.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                                forLoop:
                                for (int row = content.tableSlots.length - 1; row >= 0; row--) {
                                    for (int column = 0; column < content.tableSlots[row].length; column++) {
                                        // Empty slots are skipped before the comparison, so an
                                        // already cleared slot never matches.
                                        if (content.tableSlots[row][column].getTile() != null) {
                                            // Slots are compared by reference with the candidate's
                                            // frame, so only the slot object that is that frame
                                            // matches, even when another slot holds an equal tile.
                                            if (content.tableSlots[row][column] == alMakeRun.get(alMakeRun.indexOf(((ArrayList) groupedArray.get(i)).get(j))).getTilesFrame()) {
                                                // The slot is emptied before shiftTiles runs, so
                                                // shiftTiles is handed a slot that no longer holds a
                                                // tile, together with its row index.
                                                content.tableSlots[row][column].setTile(null, 0);
                                                shiftTiles(content.tableSlots[row][column], row);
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
                                content.removeTile((Tile) alMakeRun.get(alMakeRun.indexOf(((ArrayList) groupedArray.get(i)).get(j))), alMakeRun);
                            }
                        }
                        // A second walk over the group records only the hand members; board
                        // members were already passed to removeTile above.
                        for (int j = 0; j < ((ArrayList) groupedArray.get(i)).size(); j++) {
                            if (cardList.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                                al_meld.add(((ArrayList<Tile>) groupedArray.get(i)).get(j));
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
            ArrayList dupAl2 = new ArrayList(cardList);
            // Candidates from the previous pass are dropped so none is offered twice in the merged
            // list.
            alMakeRun.clear();
            isFounded = false;
            for (int i = content.tableSlots.length - 1; i >= 0; i--) {
                // Same per-row reset as the first pass, so groups never cross rows.
                tempRawGroup.clear();

                for (int j = content.tableSlots[i].length - 1; j >= 0; j--) {
                    if (content.tableSlots[i][j].getTile() != null) {
                        tempRawGroup.add(content.tableSlots[i][j].getTile());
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
                // dupAl2 was copied from cardList at the start of this pass, so only this pass's
                // candidates are mixed in.
                dupAl2.addAll(alMakeRun);
                ArrayList groupedArray = Tile.groupTiles(dupAl2);
                if (groupedArray.size() > 0) {
                    for (int i = 0; i < groupedArray.size(); i++) {
                        for (int j = 0; j < ((ArrayList) groupedArray.get(i)).size(); j++) {
                            // Same hand-membership test as before; the first group touching the
                            // hand is chosen.
                            if (cardList.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                                isFounded = true;
                                break;
                            }
                        }
                        if (isFounded) {
                            for (int j = 0; j < ((ArrayList) groupedArray.get(i)).size(); j++) {
                                // Board members of the chosen group are located, cleared and
                                // passed to removeTile just as in the first pass.
                                if (!cardList.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                                    breakforloop:
                                    for (int row = content.tableSlots.length - 1; row >= 0; row--) {
                                        for (int column = 0; column < content.tableSlots[row].length; column++) {
                                            if (content.tableSlots[row][column].getTile() != null) {
                                                // Compares each slot against the frame of the
                                                // candidate found in this pass's alMakeRun.
                                                if (content.tableSlots[row][column] == alMakeRun.get(alMakeRun.indexOf(((ArrayList) groupedArray.get(i)).get(j))).getTilesFrame()) {
                                                    content.tableSlots[row][column].setTile(null, 0);
                                                    shiftTiles(content.tableSlots[row][column], row);
                                                    break breakforloop;
                                                }
                                            }
                                        }
                                    }
                                    // One removeTile call per board member, after its slot search.
                                    content.removeTile((Tile) alMakeRun.get(alMakeRun.indexOf(((ArrayList) groupedArray.get(i)).get(j))), alMakeRun);
                                }
                            }
                            for (int j = 0; j < ((ArrayList) groupedArray.get(i)).size(); j++) {
                                if (cardList.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                                    // Hand members of the chosen group are appended to al_meld,
                                    // which was cleared at the start of the call.
                                    al_meld.add(((ArrayList<Tile>) groupedArray.get(i)).get(j));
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
            ArrayList dupAl2 = new ArrayList(cardList);
            alMakeRun.clear();
            isFounded = false;
            // The board is rescanned from the last row, unchanged since no earlier pass applied a
            // group.
            for (int i = content.tableSlots.length - 1; i >= 0; i--) {
                tempRawGroup.clear();

                for (int j = content.tableSlots[i].length - 1; j >= 0; j--) {
                    if (content.tableSlots[i][j].getTile() != null) {
                        tempRawGroup.add(content.tableSlots[i][j].getTile());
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
                            if (cardList.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                                isFounded = true;
                                break;
                            }
                        }
                        // As before, a qualifying group needs at least one member that equals a
                        // hand tile.
                        if (isFounded) {
                            for (int j = 0; j < ((ArrayList) groupedArray.get(i)).size(); j++) {
                                if (!cardList.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                                    breakforloop:
                                    for (int row = content.tableSlots.length - 1; row >= 0; row--) {
                                        for (int column = 0; column < content.tableSlots[row].length; column++) {
                                            if (content.tableSlots[row][column].getTile() != null) {
                                                // Same reference comparison of slot against the
                                                // candidate's frame as in the earlier passes.
                                                if (content.tableSlots[row][column] == alMakeRun.get(alMakeRun.indexOf(((ArrayList) groupedArray.get(i)).get(j))).getTilesFrame()) {
                                                    content.tableSlots[row][column].setTile(null, 0);
                                                    shiftTiles(content.tableSlots[row][column], row);
                                                    break breakforloop;
                                                }
                                            }
                                        }
                                    }
                                    // Each board member is passed to removeTile along with this
                                    // pass's candidate list.
                                    content.removeTile((Tile) alMakeRun.get(alMakeRun.indexOf(((ArrayList) groupedArray.get(i)).get(j))), alMakeRun);
                                }
                            }
                            for (int j = 0; j < ((ArrayList) groupedArray.get(i)).size(); j++) {
                                if (cardList.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                                    // Hand members are recorded in al_meld, as in the earlier
                                    // passes.
                                    al_meld.add((Tile) ((ArrayList<Tile>) groupedArray.get(i)).get(j));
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
            ArrayList dupAl2 = new ArrayList(cardList);
            alMakeRun.clear();
            isFounded = false;

            for (int i = content.tableSlots.length - 1; i >= 0; i--) {
                tempRawGroup.clear();
                for (int j = content.tableSlots[i].length - 1; j >= 0; j--) {
                    if (content.tableSlots[i][j].getTile() != null) {
                        tempRawGroup.add(content.tableSlots[i][j].getTile());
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
                            if (cardList.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                                isFounded = true;
                                break;
                            }
                        }
                        if (isFounded) {
                            for (int j = 0; j < ((ArrayList) groupedArray.get(i)).size(); j++) {
                                if (!cardList.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                                    breakforloop:
                                    for (int row = content.tableSlots.length - 1; row >= 0; row--) {
                                        for (int column = 0; column < content.tableSlots[row].length; column++) {
                                            if (content.tableSlots[row][column].getTile() != null) {
                                                // Only the slot whose object is the candidate's
                                                // frame is emptied.
                                                if (content.tableSlots[row][column] == alMakeRun.get(alMakeRun.indexOf(((ArrayList) groupedArray.get(i)).get(j))).getTilesFrame()) {
                                                    content.tableSlots[row][column].setTile(null, 0);
                                                    shiftTiles(content.tableSlots[row][column], row);
                                                    break breakforloop;
                                                }
                                            }
                                        }
                                    }
                                    // Each board member is handed to removeTile after its slot
                                    // search.
                                    content.removeTile((Tile) alMakeRun.get(alMakeRun.indexOf(((ArrayList) groupedArray.get(i)).get(j))), alMakeRun);
                                }
                            }
                            for (int j = 0; j < ((ArrayList) groupedArray.get(i)).size(); j++) {
                                if (cardList.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                                    al_meld.add((Tile) ((ArrayList<Tile>) groupedArray.get(i)).get(j));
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
            ArrayList dupAl2 = new ArrayList(cardList);
            alMakeRun.clear();
            isFounded = false;
            for (int i = content.tableSlots.length - 1; i >= 0; i--) {
                tempRawGroup.clear();
                for (int j = content.tableSlots[i].length - 1; j >= 0; j--) {
                    if (content.tableSlots[i][j].getTile() != null) {
                        tempRawGroup.add(content.tableSlots[i][j].getTile());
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
                            if (cardList.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                                isFounded = true;
                                break;
                            }
                        }
                        // The first group sharing a tile with the hand is applied; later groups
                        // wait for the next call.
                        if (isFounded) {
                            for (int j = 0; j < ((ArrayList) groupedArray.get(i)).size(); j++) {
                                if (!cardList.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                                    breakforloop:
                                    for (int row = content.tableSlots.length - 1; row >= 0; row--) {
                                        for (int column = 0; column < content.tableSlots[row].length; column++) {
                                            if (content.tableSlots[row][column].getTile() != null) {
                                                // Reference match between slot and candidate frame,
                                                // as in the earlier passes.
                                                if (content.tableSlots[row][column] == alMakeRun.get(alMakeRun.indexOf(((ArrayList) groupedArray.get(i)).get(j))).getTilesFrame()) {
                                                    content.tableSlots[row][column].setTile(null, 0);
                                                    shiftTiles(content.tableSlots[row][column], row);
                                                    break breakforloop;
                                                }
                                            }
                                        }
                                    }
                                    // removeTile receives each board member and this pass's
                                    // candidate list.
                                    content.removeTile((Tile) alMakeRun.get(alMakeRun.indexOf(((ArrayList) groupedArray.get(i)).get(j))), alMakeRun);
                                }
                            }
                            for (int j = 0; j < ((ArrayList) groupedArray.get(i)).size(); j++) {
                                if (cardList.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                                    al_meld.add((Tile) ((ArrayList<Tile>) groupedArray.get(i)).get(j));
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
            ArrayList dupAl2 = new ArrayList(cardList);
            alMakeRun.clear();
            isFounded = false;
            for (int i = content.tableSlots.length - 1; i >= 0; i--) {
                tempRawGroup.clear();
                for (int j = content.tableSlots[i].length - 1; j >= 0; j--) {
                    if (content.tableSlots[i][j].getTile() != null) {
                        tempRawGroup.add(content.tableSlots[i][j].getTile());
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
                            if (cardList.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                                isFounded = true;
                                break;
                            }
                        }
                        // Applies only the first group that contains a hand tile.
                        if (isFounded) {
                            for (int j = 0; j < ((ArrayList) groupedArray.get(i)).size(); j++) {
                                if (!cardList.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                                    breakforloop:
                                    for (int row = content.tableSlots.length - 1; row >= 0; row--) {
                                        for (int column = 0; column < content.tableSlots[row].length; column++) {
                                            if (content.tableSlots[row][column].getTile() != null) {
                                                // Reference comparison against this pass's candidate
                                                // frame.
                                                if (content.tableSlots[row][column] == alMakeRun.get(alMakeRun.indexOf(((ArrayList) groupedArray.get(i)).get(j))).getTilesFrame()) {
                                                    content.tableSlots[row][column].setTile(null, 0);
                                                    shiftTiles(content.tableSlots[row][column], row);
                                                    break breakforloop;
                                                }
                                            }
                                        }
                                    }
                                    // Board member passed to removeTile after the slot search.
                                    content.removeTile((Tile) alMakeRun.get(alMakeRun.indexOf(((ArrayList) groupedArray.get(i)).get(j))), alMakeRun);
                                }
                            }
                            for (int j = 0; j < ((ArrayList) groupedArray.get(i)).size(); j++) {
                                if (cardList.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                                    al_meld.add((Tile) ((ArrayList<Tile>) groupedArray.get(i)).get(j));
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
            ArrayList dupAl2 = new ArrayList(cardList);
            alMakeRun.clear();
            isFounded = false;
            for (int i = content.tableSlots.length - 1; i >= 0; i--) {
                tempRawGroup.clear();
                for (int j = content.tableSlots[i].length - 1; j >= 0; j--) {
                    if (content.tableSlots[i][j].getTile() != null) {
                        tempRawGroup.add(content.tableSlots[i][j].getTile());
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
                            if (cardList.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                                isFounded = true;
                                break;
                            }
                        }
                        // The first group sharing a tile with the hand is the one applied.
                        if (isFounded) {
                            for (int j = 0; j < ((ArrayList) groupedArray.get(i)).size(); j++) {
                                if (!cardList.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                                    breakforloop:
                                    for (int row = content.tableSlots.length - 1; row >= 0; row--) {
                                        for (int column = 0; column < content.tableSlots[row].length; column++) {
                                            if (content.tableSlots[row][column].getTile() != null) {
                                                // Reference match of slot against candidate frame.
                                                if (content.tableSlots[row][column] == alMakeRun.get(alMakeRun.indexOf(((ArrayList) groupedArray.get(i)).get(j))).getTilesFrame()) {
                                                    content.tableSlots[row][column].setTile(null, 0);
                                                    shiftTiles(content.tableSlots[row][column], row);
                                                    break breakforloop;
                                                }
                                            }
                                        }
                                    }
                                    // removeTile called per board member with this pass's
                                    // candidates.
                                    content.removeTile((Tile) alMakeRun.get(alMakeRun.indexOf(((ArrayList) groupedArray.get(i)).get(j))), alMakeRun);
                                }
                            }
                            for (int j = 0; j < ((ArrayList) groupedArray.get(i)).size(); j++) {
                                if (cardList.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                                    al_meld.add((Tile) ((ArrayList<Tile>) groupedArray.get(i)).get(j));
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
            ArrayList dupAl2 = new ArrayList(cardList);
            alMakeRun.clear();
            isFounded = false;
            for (int i = content.tableSlots.length - 1; i >= 0; i--) {
                tempRawGroup.clear();
                for (int j = content.tableSlots[i].length - 1; j >= 0; j--) {
                    if (content.tableSlots[i][j].getTile() != null) {
                        tempRawGroup.add(content.tableSlots[i][j].getTile());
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
                            if (cardList.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                                isFounded = true;
                                break;
                            }
                        }
                        // The first group containing a hand tile ends the search.
                        if (isFounded) {
                            for (int j = 0; j < ((ArrayList) groupedArray.get(i)).size(); j++) {
                                if (!cardList.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                                    breakforloop:
                                    for (int row = content.tableSlots.length - 1; row >= 0; row--) {
                                        for (int column = 0; column < content.tableSlots[row].length; column++) {
                                            if (content.tableSlots[row][column].getTile() != null) {
                                                // Reference comparison of slot against candidate
                                                // frame.
                                                if (content.tableSlots[row][column] == alMakeRun.get(alMakeRun.indexOf(((ArrayList) groupedArray.get(i)).get(j))).getTilesFrame()) {
                                                    content.tableSlots[row][column].setTile(null, 0);
                                                    shiftTiles(content.tableSlots[row][column], row);
                                                    break breakforloop;
                                                }
                                            }
                                        }
                                    }
                                    // Each board member is passed to removeTile.
                                    content.removeTile((Tile) alMakeRun.get(alMakeRun.indexOf(((ArrayList) groupedArray.get(i)).get(j))), alMakeRun);
                                }
                            }
                            for (int j = 0; j < ((ArrayList) groupedArray.get(i)).size(); j++) {
                                if (cardList.contains(((ArrayList) groupedArray.get(i)).get(j))) {
                                    al_meld.add((Tile) ((ArrayList<Tile>) groupedArray.get(i)).get(j));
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
            // Nothing is scheduled when content or its handler is null, and then neither follow-up
            // runs.
            if (content != null && content.handler != null)
                content.handler.postWithDelay(new Runnable() {
                    @Override
                    public void run() {
                        // Runs as a fresh call from the handler, not as nested recursion, so the
                        // stack does not grow and al_meld is cleared again at its start.
                        makeMeldInBoard();
                    }
                }, Playing.animDuration * (meldSize + 1));
        } else {
            // No group was found in any pass, so meldSize is still 0 and the delay is exactly one
            // animDuration.
            if (content != null && content.handler != null)
                content.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Once no board group can be formed, joinMelds is the only follow-up.
                        joinMelds();
                    }
                }, Playing.animDuration * (meldSize + 1));
        }
    }

}
