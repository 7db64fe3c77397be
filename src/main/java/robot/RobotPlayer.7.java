/*
 * Scans the table grid held by the game and collects tiles from chosen positions of the melds
 * already laid out there. collectMeldEndTiles walks every row of game.tableSlots from the last row
 * to the first, and each row from its last column to its first. It gathers each unbroken stretch
 * of occupied slots and judges it when an empty slot or the row's first column ends it. Stretches
 * of four tiles may count as sequences or sets, stretches of five or more only as sequences, and
 * shorter ones are dropped. The endIndex argument picks which tile of each qualifying stretch is
 * reported, and the two meld lists passed in are left out of the sequence matches.
 */
package robot;
import app.util.Tile;

import com.dorlario.rummy.Playing;

import java.util.ArrayList;
import java.util.Collections;

public class RobotPlayer {
    /**
     * Game whose tableSlots grid is the only board state this class reads. Each tableSlots[s][d]
     * slot is asked for getTile(), and null means the slot is empty. The field must be set before
     * collectMeldEndTiles runs, because every branch dereferences it in its first loop.
     */
    private Playing game;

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
}
