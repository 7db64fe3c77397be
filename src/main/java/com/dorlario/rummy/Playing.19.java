package com.dorlario.rummy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import handler.GameHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import app.resources.DrawableIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import app.util.GameUtils;
import app.util.PagedList;
import app.util.PlayerSeat;
import app.util.Tile;
import app.util.TileFrame;

@SuppressLint("Registered")
public class Playing extends Activity implements View.OnClickListener {
    /**
     * The map is keyed by seat number and is static, so it is shared by every instance of this
     * activity. Seat 0 is the player whose tiles this class arranges.
     */
    public static HashMap<Integer, PlayerSeat> players = new HashMap<>();
    public ArrayList<TileFrame> allTiles;
    public ArrayList<TileFrame> bottomRowSlots;
    Rect boardRect;
    private final ArrayList pendingTiles;
    boolean declareEnabled;
    public int[] locationBuffer;
    public int tileCount;
    private int currentTurn;

    public TileFrame[][] tableSlots;

    public ArrayList allowedSlots;
    private int availableWidth;
    public int tileWidth;
    ArrayList droppedTiles;
    public ArrayList<TileFrame> discardSlots;
    public ArrayList discardPile;
    public float tileHeight;
    public float tileScale;
    public Button actionButton;
    public FrameLayout tableLayout;
    private final int screenWidth;
    private final int screenHeight;
    public ArrayList handTiles;
    public GameHandler handler;
    public int selectedRow;
    public int selectedColumn;
    public ArrayList moveHistory;
    public GameHandler animationHandler;
    public long lastClickTime;
    public boolean canMeld;
    ArrayList hintTiles;
    boolean hintShown;

    /**
     * Collects the tiles laid out on the board into melds, checks them and either
     * rejects the move or arranges the melds on the table rows.
     */
    public void rearrangeTiles() {
        // Nothing is checked or moved while canMeld is false; only a message is shown.
        if (!this.canMeld) {
            showStatusMessage(getResources().getString(StringIds.msgCannotMeld));
            return;
        }
        ArrayList<PagedList> upperMelds = new ArrayList<>();
        ArrayList<PagedList> lowerMelds = new ArrayList<>();
        ArrayList<Tile> currentTiles = new ArrayList<>();
        int suit = -1;
        // Rows are scanned bottom to top and each row right to left. Tiles are inserted at the
        // front, so currentTiles keeps left-to-right order. An empty slot closes the block
        // collected so far.
        for (int row = this.tableSlots.length - 1; row >= 0; row--) {
            currentTiles.clear();
            for (int col = this.tableSlots[row].length - 1; col >= 0; col--) {
                if (this.tableSlots[row][col].getTile() != null) {
                    currentTiles.add(0, this.tableSlots[row][col].getTile());
                } else if (currentTiles.size() > 0) {
                    // Type 1 is a plain run, type 2 a run with jokers and type 3 a group. A block
                    // made only of jokers is never taken as a joker run and falls through to the
                    // group checks.
                    if (Tile.isRunCandidate(currentTiles) && Tile.isRun(currentTiles)) {
                        suit = currentTiles.get(0).getSuitInt();
                        PagedList meld = new PagedList(currentTiles, 1, suit);
                        if (col >= 9) {
                            upperMelds.add(meld);
                        } else {
                            lowerMelds.add(meld);
                        }
                        currentTiles.clear();
                    } else if (!Tile.isAllJokers(currentTiles) && Tile.isRunCandidate(currentTiles) && Tile.isRunWithJokers(currentTiles)) {
                        for (int i = 0; i < currentTiles.size(); i++) {
                            // The suit of a joker run comes from its first tile whose rank is not
                            // 20.
                            if (currentTiles.get(i).getRank() != 20) {
                                suit = currentTiles.get(i).getSuitInt();
                                break;
                            }
                        }
                        PagedList meld = new PagedList(currentTiles, 2, suit);
                        if (col >= 9) {
                            upperMelds.add(meld);
                        } else {
                            lowerMelds.add(meld);
                        }
                        currentTiles.clear();
                    } else if (Tile.isGroup(currentTiles)) {
                        PagedList meld = new PagedList(currentTiles, 3, -1);
                        if (col <= 8) {
                            upperMelds.add(meld);
                        } else {
                            lowerMelds.add(meld);
                        }
                        currentTiles.clear();
                    } else if (Tile.isGroupWithJokers(currentTiles)) {
                        PagedList meld = new PagedList(currentTiles, 3, -1);
                        if (col <= 8) {
                            upperMelds.add(meld);
                        } else {
                            lowerMelds.add(meld);
                        }
                        currentTiles.clear();
                    } else {
                        if (this.handTiles.size() <= 0) {
                            this.declareEnabled = false;
                            ((Button) findViewById(ResourceIds.btnDeclare)).setBackground(getResources().getDrawable(DrawableIds.btnDeclareDisabled));
                        }
                        moveTilesToTable(currentTiles, false);
                        return;
                    }
                } else {
                    currentTiles.clear();
                }
                // the tiles still collected at the start of the row form the last meld
                if (col == 0 && currentTiles.size() > 0) {
                    if (Tile.isRun(currentTiles)) {
                        suit = currentTiles.get(0).getSuitInt();
                        PagedList meld = new PagedList(currentTiles, 1, suit);
                        if (col >= 9) {
                            upperMelds.add(meld);
                        } else {
                            lowerMelds.add(meld);
                        }
                    } else if (Tile.isAllJokers(currentTiles) || !Tile.isRunWithJokers(currentTiles)) {
                        if (Tile.isGroup(currentTiles)) {
                            PagedList meld = new PagedList(currentTiles, 3, -1);
                            if (col <= 8) {
                                upperMelds.add(meld);
                            } else {
                                lowerMelds.add(meld);
                            }
                        } else if (Tile.isGroupWithJokers(currentTiles)) {
                            PagedList meld = new PagedList(currentTiles, 3, -1);
                            if (col <= 8) {
                                upperMelds.add(meld);
                            } else {
                                lowerMelds.add(meld);
                            }
                        } else {
                            moveTilesToTable(currentTiles, false);
                            return;
                        }
                    } else {
                        for (int i = 0; i < currentTiles.size(); i++) {
                            if (currentTiles.get(i).getRank() != 20) {
                                suit = currentTiles.get(i).getSuitInt();
                                break;
                            }
                        }
                        PagedList meld = new PagedList(currentTiles, 2, suit);
                        if (col >= 9) {
                            upperMelds.add(meld);
                        } else {
                            lowerMelds.add(meld);
                        }
                    }
                }
            }
        }
        // Before the player's first meld counts, the laid-out melds must pass canDeclare. On
        // failure the move is undone and the order score recalculated, unless the discard pile is
        // empty.
        if (!players.get(0).isInitialMeldDone() && !canDeclare(upperMelds, lowerMelds) && !this.discardPile.isEmpty()) {
            this.declareEnabled = false;
            ((Button) findViewById(ResourceIds.btnDeclare)).setBackground(getResources().getDrawable(DrawableIds.btnDeclareDisabled));
            showStatusMessage(getResources().getString(StringIds.msgMeldRejected));
            moveTilesToTable(new ArrayList(), false);
            calculateUserOrderScore();
        } else if (players.get(0).getTurnStartTiles().size() <= players.get(0).getHandTiles().size() && !this.discardPile.isEmpty()) {
            if (this.discardPile.size() > 0) {
                this.declareEnabled = false;
                ((Button) findViewById(ResourceIds.btnDeclare)).setBackground(getResources().getDrawable(DrawableIds.btnDeclareDisabled));
            } else {
                this.declareEnabled = false;
                ((Button) findViewById(ResourceIds.btnDeclare)).setClickable(true);
                ((Button) findViewById(ResourceIds.btnDeclare)).setBackground(getResources().getDrawable(DrawableIds.btnDeclareEnabled));
            }
            showStatusMessage(getResources().getString(StringIds.msgNoTilesPlayed));
            moveTilesToTable(new ArrayList(), false);
        } else {
            // From here on the move is accepted. All table slots are emptied and every meld is
            // placed again, runs before sets.
            updateClickState(3);
            players.get(0).setInitialMeldDone(true);
            if (upperMelds.size() > 0 || lowerMelds.size() > 0) {
                for (TileFrame[] rowSlots : this.tableSlots) {
                    for (TileFrame slot : rowSlots) {
                        slot.setTile(null, 0);
                    }
                }
                ArrayList<PagedList> rmList = new ArrayList<>();
                ArrayList<PagedList> setList = new ArrayList<>();
                for (int i = 0; i < upperMelds.size(); i++) {
                    if (upperMelds.get(i).getType() == 1 || upperMelds.get(i).getType() == 2) {
                        rmList.add(upperMelds.get(i));
                    } else {
                        setList.add(upperMelds.get(i));
                    }
                    Log.d("meldob", "RearranceCenterFrameforBottomUser: " + upperMelds.get(i).toString() + "\n");
                }
                ArrayList<PagedList> otherRuns = new ArrayList<>();
                ArrayList<PagedList> otherSets = new ArrayList<>();
                for (int i = 0; i < lowerMelds.size(); i++) {
                    if (lowerMelds.get(i).getType() == 1 || lowerMelds.get(i).getType() == 2) {
                        otherRuns.add(lowerMelds.get(i));
                    } else {
                        otherSets.add(lowerMelds.get(i));
                    }
                    Log.d("meldob", "RearranceCenterFrameforBottomUser:" + lowerMelds.get(i).toString() + "\n");
                }
                while (rmList.size() > 0 && rmList.size() > 0) {
                    PagedList meld = rmList.get(0);
                    boolean placed = false;
                    // first try a row whose last 13 slots already hold a tile of the meld's suit
                    for (int row = this.tableSlots.length - 1; row >= 0; row--) {
                        // Only the last 13 slots of a row are looked at, so every table row must
                        // have at least 13 slots or the index goes negative.
                        for (int col = this.tableSlots[row].length - 1; col >= this.tableSlots[row].length - 13; col--) {
                            TileFrame slot = this.tableSlots[row][col];
                            // A run first goes to a row that already shows a non-rank-20 tile of
                            // its own suit in those 13 slots. Outside debugMode the joker test
                            // always passes. In debugMode a row holding a joker takes only type 1,
                            // and a row without one takes anything but type 2.
                            if (slot.getTile() != null && slot.getTile().getRank() != 20
                                    && meld.getSuit() == slot.getTile().getSuitInt()
                                    && (!GameUtils.debugMode || !containsJoker(this.tableSlots[row]) && meld.getType() != 2 || containsJoker(this.tableSlots[row]) && meld.getType() == 1)
                                    && canPlaceGroup(meld.getTiles(), this.tableSlots[row], meld.getType())) {
                                placeGroupTiles(meld.getTiles(), this.tableSlots[row], meld.getType());
                                rmList.remove(meld);
                                placed = true;
                                break;
                            }
                        }
                        if (placed) {
                            break;
                        }
                    }
                    // then a row whose last 13 slots are empty
                    if (!placed) {
                        for (int row = this.tableSlots.length - 1; row >= 0; row--) {
                            TileFrame[] rowSlots = this.tableSlots[row];
                            boolean rowFree = true;
                            for (int col = rowSlots.length - 1; col >= rowSlots.length - 13; col--) {
                                if (rowSlots[col].getTile() != null) {
                                    rowFree = false;
                                    break;
                                }
                            }
                            if (rowFree) {
                                ArrayList tiles = meld.getTiles();
                                if (canPlaceGroup(tiles, rowSlots, meld.getType())) {
                                    placeGroupTiles(tiles, rowSlots, meld.getType());
                                    rmList.remove(meld);
                                    placed = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (!placed) {
                        for (TileFrame[] rowSlots : this.tableSlots) {
                            ArrayList tiles = meld.getTiles();
                            if (isRunFree(tiles, rowSlots, meld.getType())) {
                                placeTiles(tiles, rowSlots, meld.getType());
                                rmList.remove(meld);
                                break;
                            }
                        }
                    }
                }
                while (otherRuns.size() > 0 && otherRuns.size() > 0) {
                    // Lower runs are taken from the end of the list, while upper runs are taken
                    // from the front.
                    PagedList meld = otherRuns.get(otherRuns.size() - 1);
                    boolean placed = false;
                    for (int row = this.tableSlots.length - 1; row >= 0; row--) {
                        for (int col = this.tableSlots[row].length - 1; col >= this.tableSlots[row].length - 13; col--) {
                            TileFrame slot = this.tableSlots[row][col];
                            if (slot.getTile() != null && slot.getTile().getRank() != 20
                                    && meld.getSuit() == slot.getTile().getSuitInt()
                                    && (!GameUtils.debugMode || !containsJoker(this.tableSlots[row]) && meld.getType() != 2 || containsJoker(this.tableSlots[row]) && meld.getType() == 1)
                                    && canPlaceGroup(meld.getTiles(), this.tableSlots[row], meld.getType())) {
                                placeGroupTiles(meld.getTiles(), this.tableSlots[row], meld.getType());
                                otherRuns.remove(meld);
                                placed = true;
                                break;
                            }
                        }
                        if (placed) {
                            break;
                        }
                    }
                    if (!placed) {
                        for (int row = this.tableSlots.length - 1; row >= 0; row--) {
                            TileFrame[] rowSlots = this.tableSlots[row];
                            boolean rowFree = true;
                            for (int col = rowSlots.length - 1; col >= rowSlots.length - 13; col--) {
                                if (rowSlots[col].getTile() != null) {
                                    rowFree = false;
                                    break;
                                }
                            }
                            if (rowFree) {
                                ArrayList tiles = meld.getTiles();
                                if (canPlaceGroup(tiles, rowSlots, meld.getType())) {
                                    placeGroupTiles(tiles, rowSlots, meld.getType());
                                    otherRuns.remove(meld);
                                    placed = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (!placed) {
                        for (TileFrame[] rowSlots : this.tableSlots) {
                            ArrayList tiles = meld.getTiles();
                            if (isRunFree(tiles, rowSlots, meld.getType())) {
                                placeTiles(tiles, rowSlots, meld.getType());
                                otherRuns.remove(meld);
                                break;
                            }
                        }
                    }
                }
                // Sets are packed, as many as fit, into each row from the bottom row up. Each row
                // keeps taking the next set until one does not fit.
                for (int row = this.tableSlots.length - 1; row >= 0 && !setList.isEmpty(); row--) {
                    TileFrame[] rowSlots = this.tableSlots[row];
                    PagedList meld = setList.get(0);
                    ArrayList tiles = meld.getTiles();
                    boolean fits = canPlaceGroup(tiles, rowSlots, meld.getType());
                    while (fits) {
                        placeGroupTiles(tiles, rowSlots, meld.getType());
                        setList.remove(meld);
                        if (setList.size() > 0) {
                            meld = setList.get(0);
                            tiles.clear();
                            tiles = meld.getTiles();
                            fits = canPlaceGroup(tiles, rowSlots, meld.getType());
                        } else {
                            fits = false;
                        }
                    }
                }
                // Sets still left go into the first free range found from the top row down. The
                // last row is not used in this pass.
                for (int row = 0; row < this.tableSlots.length - 1 && !setList.isEmpty(); row++) {
                    TileFrame[] rowSlots = this.tableSlots[row];
                    PagedList meld = setList.get(0);
                    ArrayList tiles = meld.getTiles();
                    if (isSlotRangeFree(tiles, rowSlots, meld.getType())) {
                        placeTiles(tiles, rowSlots, meld.getType());
                        setList.remove(meld);
                    }
                }
                for (int row = this.tableSlots.length - 1; row >= 0 && !otherSets.isEmpty(); row--) {
                    TileFrame[] rowSlots = this.tableSlots[row];
                    PagedList meld = otherSets.get(0);
                    ArrayList tiles = meld.getTiles();
                    boolean fits = canPlaceGroup(tiles, rowSlots, meld.getType());
                    while (fits) {
                        placeGroupTiles(tiles, rowSlots, meld.getType());
                        otherSets.remove(meld);
                        if (otherSets.size() > 0) {
                            meld = otherSets.get(0);
                            tiles.clear();
                            tiles = meld.getTiles();
                            fits = canPlaceGroup(tiles, rowSlots, meld.getType());
                        } else {
                            fits = false;
                        }
                    }
                }
                for (int row = 0; row < this.tableSlots.length - 1 && !otherSets.isEmpty(); row++) {
                    TileFrame[] rowSlots = this.tableSlots[row];
                    PagedList meld = otherSets.get(otherSets.size() - 1);
                    ArrayList tiles = meld.getTiles();
                    boolean isSlotRangeFree = isSlotRangeFree(tiles, rowSlots, meld.getType());
                    while (isSlotRangeFree) {
                        placeTiles(tiles, rowSlots, meld.getType());
                        otherSets.remove(meld);
                        if (otherSets.size() > 0) {
                            meld = otherSets.get(otherSets.size() - 1);
                            tiles.clear();
                            tiles = meld.getTiles();
                            // After the first set in a row, further sets in that row are tested
                            // with isRangeFreeFrom15 rather than isSlotRangeFree.
                            isSlotRangeFree = isRangeFreeFrom15(tiles, rowSlots, meld.getType());
                        } else {
                            isSlotRangeFree = false;
                        }
                    }
                }
                // Each placed tile moves to its slot's window position. Its old view is then
                // hidden (8 is View.GONE), taken out of tableLayout and unlinked from the tile.
                TileFrame[][] slotRows = this.tableSlots;
                int rowCount = slotRows.length;
                for (int row = 0; row < rowCount; row++) {
                    for (TileFrame slot : slotRows[row]) {
                        Tile tile = slot.getTile();
                        if (tile != null) {
                            slot.getLocationInWindow(this.locationBuffer);
                            moveTile(tile, this.locationBuffer);
                            if (tile.getTileViewer() != null) {
                                tile.getTileViewer().setVisibility(8);
                                try {
                                    this.tableLayout.removeView(tile.getTileViewer());
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                                tile.setTileViewer(null);
                            }
                        }
                    }
                }
                // The hand rack is rebuilt only when it has more slots than tileCount. Runs of
                // filled slots bounded by empty ones are split into valid melds and loose groups.
                if (this.allTiles.size() > this.tileCount && players.get(0).getHandTiles().size() <= this.allTiles.size()) {
                    ArrayList<TileFrame> copy = new ArrayList<>(this.allTiles);
                    ArrayList<ArrayList<Tile>> melds = new ArrayList<>();
                    ArrayList<Tile> runTiles = new ArrayList<>();
                    ArrayList<ArrayList<Tile>> cards = new ArrayList<>();
                    for (int i = 0; i < copy.size(); i++) {
                        Tile baseTile = copy.get(i).getTileBase();
                        if (baseTile != null) {
                            runTiles.add(baseTile);
                        } else if (runTiles.size() > 0) {
                            if (Tile.isRun(runTiles) || ((!Tile.isAllJokers(runTiles) && Tile.isRunWithJokers(runTiles) && Tile.isRunCandidate(runTiles)) || Tile.isGroup(runTiles) || Tile.isGroupWithJokers(runTiles))) {
                                melds.add(new ArrayList<>(runTiles));
                                runTiles.clear();
                            } else {
                                // Loose runs are stored reversed, because they are later written
                                // from the back of the rack towards the front, which brings back
                                // their left-to-right order.
                                ArrayList<Tile> reversed = new ArrayList<>(runTiles);
                                Collections.reverse(reversed);
                                cards.add(reversed);
                                runTiles.clear();
                            }
                        } else {
                            runTiles.clear();
                        }
                        if (i == copy.size() - 1 && runTiles.size() > 0) {
                            // A trailing block of one or two tiles at the end of the rack always
                            // counts as loose tiles and is never checked as a meld.
                            if (runTiles.size() <= 2) {
                                ArrayList<Tile> reversed = new ArrayList<>(runTiles);
                                Collections.reverse(reversed);
                                cards.add(reversed);
                                runTiles.clear();
                            } else if (Tile.isRun(runTiles) || ((!Tile.isAllJokers(runTiles) && Tile.isRunWithJokers(runTiles) && Tile.isRunCandidate(runTiles)) || Tile.isGroup(runTiles) || Tile.isGroupWithJokers(runTiles))) {
                                melds.add(new ArrayList<>(runTiles));
                                runTiles.clear();
                            } else {
                                ArrayList<Tile> reversed = new ArrayList<>(runTiles);
                                Collections.reverse(reversed);
                                cards.add(reversed);
                                runTiles.clear();
                            }
                        }
                    }
                    // Only loose groups of more than one tile are counted, because single tiles
                    // need no gap slot.
                    int looseGroups = 0;
                    for (int i = 0; i < cards.size(); i++) {
                        if (cards.get(i).size() > 1) {
                            looseGroups++;
                        }
                    }
                    Log.d("Playing", "RearranceCenterFrameforBottomUser: " + cards.toString());
                    // Each meld and each loose group of two or more tiles needs one extra gap
                    // slot, so with 30 slots, 14 hand tiles, 2 loose groups and 3 melds, 30 - (14
                    // + 2 + 3) = 11 slots are dropped.
                    int slotsToRemove = this.allTiles.size() - (players.get(0).getHandTiles().size() + looseGroups + melds.size());
                    // If dropping that many would leave tileCount slots or fewer, exactly
                    // tileCount slots are kept and the tiles are drawn at 10 / 8 = 1.25 times
                    // their base size.
                    if (this.allTiles.size() - slotsToRemove <= this.tileCount) {
                        slotsToRemove = this.allTiles.size() - this.tileCount;
                        this.tileScale = ((float) 10) / ((float) 8);
                    } else {
                        // The scale fits half of the needed slots across freeWidth, since the
                        // slots are split over two rows. Both divisions are integer divisions, so
                        // with freeWidth 1000 - 40 = 960, 19 needed slots (19 / 2 = 9), an
                        // odd-extra of 1 and tileWidth 80, the scale is 960 / 10 / 80 = 1.2.
                        int freeWidth = this.availableWidth - this.currentTurn;
                        // The extra slot depends only on whether the hand size is even: a hand of
                        // 14 gives 1, a hand of 13 gives 0.
                        int oddExtra = (players.get(0).getHandTiles().size() + 1) % 2 == 0 ? 0 : 1;
                        this.tileScale = (float) (freeWidth / (Math.round((players.get(0).getHandTiles().size() + looseGroups + melds.size())
                                / 2) + oddExtra)) / this.tileWidth;
                    }
                    // The count is rounded down to an even number and split equally between the
                    // two rows, so 11 becomes 10 and each row loses 5 slots from its end.
                    int evenRemoveCount = slotsToRemove % 2 != 0 ? slotsToRemove - 1 : slotsToRemove;
                    Log.d("Playing", "RearranceCenterFrameforBottomUser: " + evenRemoveCount + " " + this.bottomRowSlots.size());
                    int perRow = evenRemoveCount / 2;
                    int bottomLimit = this.bottomRowSlots.size() - perRow;
                    for (int i = this.bottomRowSlots.size() - 1; i >= bottomLimit; i--) {
                        View slotView = this.bottomRowSlots.get(i);
                        this.allTiles.remove(slotView);
                        this.bottomRowSlots.remove(slotView);
                        try {
                            // A slot view without a parent, or whose parent is not a ViewGroup,
                            // throws here. The exception is printed and the remaining slots are
                            // still removed.
                            ViewGroup viewGroup = (ViewGroup) slotView.getParent();
                            viewGroup.removeView(slotView);
                            viewGroup.invalidate();
                            viewGroup.requestLayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    int discardLimit = this.discardSlots.size() - perRow;
                    for (int i = this.discardSlots.size() - 1; i >= discardLimit; i--) {
                        View slotView = this.discardSlots.get(i);
                        this.allTiles.remove(slotView);
                        this.discardSlots.remove(slotView);
                        try {
                            ViewGroup viewGroup = (ViewGroup) slotView.getParent();
                            viewGroup.removeView(slotView);
                            viewGroup.invalidate();
                            viewGroup.requestLayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Log.d("Playing", "RearranceCenterFrameforBottomUser: " + evenRemoveCount + " " + this.bottomRowSlots.size());
                    // All base tiles are cleared first, so every tile is placed again from the
                    // melds and cards lists.
                    for (int i = 0; i < this.allTiles.size(); i++) {
                        this.allTiles.get(i).setBaseTile(null);
                    }
                    this.allTiles.clear();
                    // Every slot in both rows shares this one LayoutParams instance, sized by the
                    // new scale.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (((float) this.tileWidth) * this.tileScale), (int) (((float) this.tileHeight) * this.tileScale));
                    for (int i = 0; i < this.bottomRowSlots.size(); i++) {
                        this.bottomRowSlots.get(i).setLayoutParams(layoutParams);
                        this.allTiles.add(this.bottomRowSlots.get(i));
                    }
                    for (int i = 0; i < this.discardSlots.size(); i++) {
                        this.discardSlots.get(i).setLayoutParams(layoutParams);
                        this.allTiles.add(this.discardSlots.get(i));
                    }
                    // melds are laid out from the front, each followed by an empty slot
                    int position = 0;
                    for (int i = 0; i < melds.size(); i++) {
                        // A meld that would cross from the first half of the rack into the second
                        // starts at the first slot of the second half. With 20 slots and position
                        // 7, a 4-tile meld jumps to slot 10.
                        if (melds.get(i).size() > (this.allTiles.size() / 2) - position && position < this.allTiles.size() / 2) {
                            position = this.allTiles.size() / 2;
                        }
                        for (int j = 0; j < melds.get(i).size(); j++) {
                            this.allTiles.get(position).setBaseTile(melds.get(i).get(j));
                            position++;
                        }
                        // Each meld is followed by one empty slot, which keeps melds apart when
                        // the rack is scanned again.
                        this.allTiles.get(position).setBaseTile(null);
                        position++;
                    }
                    // loose tiles fill the free slots from the back
                    int backPosition = this.allTiles.size() - 1;
                    // Groups are taken from the last one backwards and go into free slots from the
                    // end of the rack. Occupied slots are skipped, and a group of more than one
                    // tile leaves one extra slot empty after it.
                    for (int i = cards.size() - 1; i >= 0; i--) {
                        for (int j = 0; j < cards.get(i).size(); j++) {
                            Tile looseTile = cards.get(i).get(j);
                            while (this.allTiles.get(backPosition).getTileBase() != null) {
                                backPosition--;
                                if (backPosition == this.allTiles.size()) {
                                    backPosition = 0;
                                }
                            }
                            this.allTiles.get(backPosition).setBaseTile(looseTile);
                            backPosition--;
                        }
                        if (cards.get(i).size() > 1) {
                            backPosition--;
                        }
                    }
                    GameHandler gameHandler = this.handler;
                    if (gameHandler != null) {
                        // Positions are read after a short delay so that they reflect the slot
                        // sizes and removals made above.
                        gameHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < Playing.this.allTiles.size(); i++) {
                                    if (Playing.this.allTiles.get(i).getTileBase() != null) {
                                        Playing.this.allTiles.get(i).getLocationInWindow(Playing.this.locationBuffer);
                                        Playing.this.animateTileToPosition(Playing.this.allTiles.get(i).getTileBase(), Playing.this.locationBuffer);
                                    }
                                }
                            }
                        }, 30);
                    }
                }
                this.moveHistory.clear();
                if (this.moveHistory.size() <= 0) {
                    ((Button) findViewById(ResourceIds.btnUndo)).setClickable(false);
                    ((Button) findViewById(ResourceIds.btnUndo)).setBackground(getResources().getDrawable(DrawableIds.btnUndoDisabled));
                    ((Button) findViewById(ResourceIds.btnReset)).setClickable(false);
                    ((Button) findViewById(ResourceIds.btnReset)).setBackground(getResources().getDrawable(DrawableIds.btnResetDisabled));
                }
                // An emptied hand ends the round after 500 ms.
                if (players.get(0).getHandTiles().isEmpty()) {
                    GameHandler gameHandler = this.handler;
                    if (gameHandler != null) {
                        gameHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Playing.this.showRoundResult();
                            }
                        }, 500);
                    }
                } else if (this.discardPile.isEmpty()) {
                    // With an empty discard pile the round ends when no seat canContinue;
                    // otherwise the turn passes on. Seats are looked up as 0 to size - 1, so the
                    // map keys must run from 0 without gaps.
                    if (anyPlayerHasMeld()) {
                        players.get(0).setPlayedThisTurn(players.get(0).getTurnStartTiles().size() > players.get(0).getHandTiles().size());
                        boolean roundOver = false;
                        for (int seat = 0; seat < players.size(); seat++) {
                            if (players.get(seat).canContinue()) {
                                roundOver = false;
                                break;
                            }
                            roundOver = true;
                        }
                        if (roundOver) {
                            showRoundResult();
                            return;
                        }
                        sendNextSeat(0);
                        return;
                    }
                    // If no player has a meld, the turn is not passed on here.
                    return;
                } else {
                    sendNextSeat(0);
                }
            }
            // Achievements are shown only when no branch above returned first.
            showInitialMeldAchievement(upperMelds, lowerMelds);
            showBoardAchievement();
        }
        // The status line is cleared whenever the first meld is done, including after a refused
        // move.
        if (players.get(0).isInitialMeldDone()) {
            ((TextView) findViewById(ResourceIds.txtStatus)).setText("");
            ((TextView) findViewById(ResourceIds.txtStatus)).setBackground(getResources().getDrawable(DrawableIds.statusEmptyBackground));
        }
    }

    class IntPair {
        int first;
        int score;

        IntPair(int first, int score) {
            this.first = first;
            this.score = score;
        }

        public int getScore() {
            return this.score;
        }

        int getFirst() {
            return this.first;
        }
    }
}
