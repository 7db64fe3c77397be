package com.dorlario.rummy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.dialog.DailyRewardDialog2;
import app.dialog.GameAlertDialog;
import drag.TileDrag;
import handler.GameHandler;
import handler.GameTimer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import app.resources.ColorRes;
import app.resources.DrawableIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.state.GameSnapshot;
import app.util.BaseCallback;
import app.util.GameUtils;
import app.util.Meld;
import app.util.PlayerSeat;
import app.util.SoundManager;
import app.util.Tile;
import app.util.TileFrame;

/**
 * Game table activity. tileTouchListener handles tiles lying on the tableSlots grid.
 * tileTouchListener2 handles tiles in the rack rows bottomRowSlots and discardSlots. Tiles move
 * from one listener to the other when they change place.
 */
@SuppressLint("Registered")
public class Playing extends Activity implements View.OnClickListener {
    public static GameHandler gameHandler;
    private static Playing instance;
    /**
     * Seat 0 is the seat whose hand list, rack list and count text this class updates on every
     * drop.
     */
    public static HashMap<Integer, PlayerSeat> playerSeats = new HashMap<>();
    public static long zeroDelay = 0L;
    public static long tickDelayMs = 1000L;
    public static ArrayList pendingMoves = new ArrayList<>();
    private int dealtCount;
    private int tileCount;
    private int extraTileCount;
    int offsetX;
    int offsetY;
    Rect handArea;
    Rect deckRect;
    Rect deckRect2;
    TileFrame sourceFrame;
    TileFrame draggedTile;
    Rect boardRect;
    TileFrame drawnTile;
    GameSnapshot gameSnapshot;
    Dialog dialog;
    public LinearLayout boardLayout;
    public Button actionButton;
    Tile draggedCard;
    TileFrame rightSlot;
    DailyRewardDialog2 exitDialog;
    public int gameState;
    /**
     * Unboxed in the rack listener's MOVE handling. It is set on that listener's DOWN, which
     * precedes its moves.
     */
    Boolean isDragging;
    GameAlertDialog dialogHolder;
    public FrameLayout tableLayout;
    public int roundCount;
    private final int stepSize;
    private final int columnCount;
    private final ArrayList pendingTiles;
    public ArrayList<Tile> handTiles;
    public Boolean autoSort;
    public GameHandler handler;
    public int selectedIndex;
    public int turnIndex;
    public ArrayList<TileFrame> discardSlots;
    public ArrayList<TileFrame> bottomRowSlots;
    public ArrayList<TileFrame> allTiles;
    public int currentPlayer;
    public ArrayList discardPile;
    public TileFrame[][] boardSlots;
    public ArrayList<Meld> moveHistory;
    public int[] locationBuffer;
    public GameHandler longTouchTimer;
    public GameHandler clientHandler;
    public long startTime;
    public long lastActionTime;
    public float tileScale;
    public ArrayList allowedSlots;
    public TileFrame[][] tableSlots;
    public boolean canMeld;
    public boolean buttonsReady;
    public int tileWidth;
    public float tileHeight;
    public int dropIndex;
    /**
     * Set on DOWN and cleared in animation callbacks or at the end of UP handling. While it is
     * set, a new DOWN on any tile is refused.
     */
    boolean touchLocked;
    /**
     * True only after a single tile has left its source slot in MOVE.
     */
    boolean isDraggingStack;
    /**
     * Frames the lifted run came from, in run order. Cleared on DOWN and filled once per gesture.
     */
    ArrayList<TileFrame> originalFrames;
    /**
     * Rack frames the lifted run came from. Filled alongside originalFrames by the rack listener
     * and recorded for undo.
     */
    ArrayList<TileFrame> droppedTiles;
    /**
     * The contiguous run around the touched tile, in column order.
     */
    ArrayList<Tile> selectedHand;
    /**
     * Drop-target highlights added during MOVE.
     */
    ArrayList<ImageView> meldList;
    LinearLayout[] rowLayouts;
    ArrayList meldGroups;
    boolean hasDrawn;
    boolean dealt;
    boolean canDeclare;
    ArrayList animatingViews;
    int[] cardSizes;
    int[] windowLocation;
    int windowXOffset;
    /**
     * Time of the latest DOWN. MOVE compares it against 100 ms and 500 ms.
     */
    private long lastClickTime;
    public View.OnTouchListener tileTouchListener;
    public View.OnTouchListener tileTouchListener2;
    /**
     * Rebuilt on every drop from highlightedTiles.
     */
    ArrayList<TileDrag> candidateMoves;
    /**
     * Groups already lying on the table that a dropped tile or run may join.
     */
    ArrayList<ArrayList<Tile>> highlightedTiles;
    boolean isClicked;
    boolean exitRequested;

    /**
     * All state is set up here rather than at declaration. candidateMoves and highlightedTiles are
     * assigned after the listeners are built. This works because the listeners read those fields
     * only when a touch arrives.
     */
    public Playing() {
        stepSize = 1;
        columnCount = 3;
        // new ArrayList copies the fixed-size Arrays.asList view. pendingTiles can then shrink or
        // grow without changing Tile.deck.
        pendingTiles = new ArrayList<>(Arrays.asList(Tile.deck));
        handTiles = new ArrayList<>();
        autoSort = Boolean.TRUE;
        handler = new GameHandler(this, "GameHandler");
        selectedIndex = 0;
        turnIndex = 0;
        discardSlots = new ArrayList<>();
        bottomRowSlots = new ArrayList<>();
        allTiles = new ArrayList<>();
        currentPlayer = 0;
        discardPile = new ArrayList<>();
        // 8 rows of 23 columns. The listeners hard-code 22 as the last column index and 23 as the
        // column count, so those literals must follow any change here.
        boardSlots = new TileFrame[8][23];
        moveHistory = new ArrayList<>();
        locationBuffer = new int[2];
        // Each listener has its own timer: longTouchTimer for table tiles, clientHandler for rack
        // tiles. Each listener cancels only its own.
        longTouchTimer = new GameHandler(this, "longTouch");
        clientHandler = new GameHandler(this, "longTouchT");
        startTime = 0L;
        lastActionTime = 100L;
        tileScale = 1.25F;
        allowedSlots = new ArrayList<>();
        // This is the grid every table search below walks. Its row length is the 23 checked
        // against throughout.
        tableSlots = new TileFrame[8][23];
        canMeld = false;
        buttonsReady = false;
        tileWidth = 22;
        tileHeight = 1.3809524F;
        dropIndex = 0;
        touchLocked = false;
        isDraggingStack = false;
        originalFrames = new ArrayList<>();
        droppedTiles = new ArrayList<>();
        selectedHand = new ArrayList<>();
        meldList = new ArrayList<>();
        rowLayouts = new LinearLayout[8];
        meldGroups = new ArrayList<>();
        hasDrawn = false;
        dealt = false;
        canDeclare = false;
        animatingViews = new ArrayList<>();
        cardSizes = new int[]{10, 15, 20, 25, 30, 35, 40};
        windowLocation = new int[2];
        windowXOffset = 0;
        lastClickTime = 0L;

        // Touch handling for tiles lying on the table grid
        tileTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, final MotionEvent event) {
                calculateWindowOffset();
                final Tile draggedCard = (Tile) view;
                Playing.this.draggedCard = draggedCard;
                draggedCard.getLocationInWindow(windowLocation);
                // The hit box is the tile grown by 30% of its size on every side. With tileWidth
                // 22 it spans x - 6.6 to x + 28.6, truncated to int. That is 35.2 wide, the same
                // as the 1.6x scale used when a tile is lifted.
                int left = (int) (draggedCard.getX() - tileWidth * 0.6F / 2.0F);
                int top = (int) (draggedCard.getY() - tileHeight * 0.6F / 2.0F);
                int right = (int) (draggedCard.getX() + (tileWidth + tileWidth * 0.6F / 2.0F));
                int bottom = (int) (draggedCard.getY() + (tileHeight + tileHeight * 0.6F / 2.0F));
                // Raw X is shifted by windowXOffset, refreshed by calculateWindowOffset above,
                // into the frame of view positions. Raw Y is used unchanged.
                int x = (int) (event.getRawX() - windowXOffset);
                int y = (int) event.getRawY();
                int actionMasked = event.getActionMasked();
                ImageView imageView = new ImageView(Playing.this);
                // This check comes before the action test. With canMeld false every event, DOWN
                // included, shows the message and returns false, and touchLocked is never taken.
                if (!canMeld) {
                    showMessage(getResources().getString(StringIds.w0));
                    return false;
                }
                if (actionMasked == MotionEvent.ACTION_DOWN) {
                    int row = -1;
                    // A copy of the source slot's rect, kept for the MOVE test that starts a
                    // single-tile drag.
                    boardRect = new Rect(draggedCard.getTilesFrame().getRect());
                    clearFlyingViews();
                    // Stops a second tile from being picked up while a drop or its animation is
                    // still running.
                    if (touchLocked) {
                        return false;
                    }
                    touchLocked = true;
                    isDraggingStack = false;
                    // Marks this DOWN for the timing tests in MOVE and in the long-touch runnable.
                    lastClickTime = SystemClock.elapsedRealtime();
                    originalFrames.clear();
                    selectedHand.clear();
                    // Finds the table slot holding the touched tile. The break leaves only the
                    // inner loop.
                    for (TileFrame[] slotRow : tableSlots) {
                        for (TileFrame slot : slotRow) {
                            if (draggedCard.isSameTile(slot.getTile())) {
                                draggedTile = slot;
                                break;
                            }
                        }
                    }
                    if (draggedTile == null) {
                        return false;
                    }
                    // The touched tile is enlarged to 1.6x while it is held.
                    if (draggedTile.getTile() != null) {
                        draggedTile.getTile().setScaleX(1.6F);
                        draggedTile.getTile().setScaleY(1.6F);
                    }
                    if (draggedCard.getTileViewer() != null) {
                        draggedCard.getTileViewer().setVisibility(View.INVISIBLE);
                    }
                    int col = -1;
                    boolean found = false;
                    // Locates the slot's row and column. If it is not found, no run is collected
                    // and selectedHand stays empty.
                    for (int i = 0; i < tableSlots.length; i++) {
                        for (int j = 0; j < tableSlots[i].length; j++) {
                            if (draggedTile.equals(tableSlots[i][j])) {
                                row = i;
                                col = j;
                                found = true;
                                break;
                            }
                        }
                    }
                    if (found) {
                        // Collect the run of tiles left and right of the touched one
                        for (int i = col - 1; i >= 0; i--) {
                            if (tableSlots[row][i].getTile() == null) {
                                break;
                            }
                            selectedHand.add(0, tableSlots[row][i].getTile());
                        }
                        // The right walk starts at the touched column. An empty slot ends it once
                        // anything has been collected.
                        for (int i = col; i < tableSlots[row].length; i++) {
                            if (tableSlots[row][i].getTile() != null) {
                                selectedHand.add(tableSlots[row][i].getTile());
                            } else {
                                if (selectedHand != null && selectedHand.size() > 0) {
                                    break;
                                }
                            }
                        }
                    }
                    // After 500 ms the run is lifted if it forms a valid group.
                    GameTimer timer = longTouchTimer;
                    if (timer != null) {
                        timer.start();
                        longTouchTimer.postDelayedTask(new Runnable() {
                            @Override
                            public void run() {
                                // The elapsed-time test reads the field, not a captured value. A
                                // newer DOWN that reset lastClickTime turns this runnable into a
                                // no-op. isCancelled becomes true once MOVE cancels the timer for
                                // a single-tile drag.
                                if (!longTouchTimer.isCancelled() && SystemClock.elapsedRealtime() - lastClickTime > 500L) {
                                    // Valid groups: a set, a same-suit consecutive run without
                                    // duplicates, a joker run, a joker set, or a pair. Anything
                                    // else stays in place.
                                    if (Tile.isSet(selectedHand) || (!Tile.hasDuplicate(selectedHand) && Tile.isSameSuit(selectedHand) && Tile.isConsecutive(selectedHand)) || Tile.isJokerRun(selectedHand) || Tile.isJokerSet(selectedHand) || isPair(selectedHand)) {
                                        for (int i = 0; i < selectedHand.size(); i++) {
                                            selectedHand.get(i).setScaleX(1.6F);
                                            selectedHand.get(i).setScaleY(1.6F);
                                            // Tiles up to the touched one are laid out leftwards
                                            // from the finger. Later tiles go rightwards from the
                                            // touched tile. Each step is 1.6 x tileWidth. Example:
                                            // tileWidth 22, touched index 1: tile 0 at finger x -
                                            // 35.2, tile 2 at touched x + 35.2. event is the DOWN
                                            // event captured when the task was posted.
                                            int index = selectedHand.indexOf(draggedCard);
                                            if (i <= index) {
                                                selectedHand.get(i).setX(event.getRawX() - windowXOffset - tileWidth * 1.6F * (index - i));
                                            } else {
                                                selectedHand.get(i).setX(draggedCard.getX() + tileWidth * 1.6F * (i - index));
                                            }
                                            selectedHand.get(i).setY(event.getRawY() - selectedHand.get(i).getHeight() * 2.0F);
                                            if (selectedHand.get(i).getTileViewer() != null) {
                                                selectedHand.get(i).getTileViewer().setVisibility(View.INVISIBLE);
                                            }
                                        }
                                    }
                                }
                            }
                        }, 500L);
                    }
                } else if (actionMasked == MotionEvent.ACTION_UP) {
                    // Highlights from the last MOVE are removed before the drop is resolved.
                    clearFlyingViews();
                    draggedTile.setHighlight(null, 0);
                    highlightHitTile();
                    // originalFrames is filled only when the run was lifted, so a non-empty list
                    // marks a run drop.
                    if (!originalFrames.isEmpty()) {
                        for (int i = 0; i < selectedHand.size(); i++) {
                            selectedHand.get(i).getTilesFrame().setHighlight(null, 0);
                        }
                    }
                    // isDraggingStack is set only by the single-tile path in MOVE, which also
                    // clears selectedHand. So true here means one tile is being dropped, and false
                    // means the lifted run is dropped.
                    if (isDraggingStack) {
                        // The drop point is the centre of the dragged view. Inside handArea the
                        // tile tries to join a group on the table.
                        if (handArea.contains((int) view.getX() + view.getWidth() / 2, (int) view.getY() + view.getHeight() / 2)) {
                            candidateMoves.clear();
                            for (int i = 0; i < highlightedTiles.size(); i++) {
                                ArrayList<Tile> group = new ArrayList<>(highlightedTiles.get(i));
                                group.add(draggedCard);
                                // First attempt: append the tile after the group. The target is
                                // the slot right of the group's last tile. A group ending in
                                // column 22 cannot grow rightwards. A successful append skips the
                                // other shapes for this group.
                                if (getGroupType(group) == 2) {
                                    TileDrag move = new TileDrag();
                                    Tile last = null;
                                    for (int k = group.size() - 1; k >= 0; k--) {
                                        if (!group.get(k).isSameTile(draggedCard)) {
                                            last = group.get(k);
                                            break;
                                        }
                                    }
                                    if (last != null) {
                                        move.setAtStart(false);
                                        move.setAnchorFrame(last.getTilesFrame());
                                        move.setTile(draggedCard);
                                        move.setRank(draggedCard.getRank());
                                        move.setSuit(draggedCard.getSuitInt());
                                        if (last.getTilesFrame().getCol() + 1 > 22) {
                                            group.remove(draggedCard);
                                            continue;
                                        }
                                        move.addTarget(tableSlots[last.getTilesFrame().getRow()][last.getTilesFrame().getCol() + 1]);
                                        move.setTiles(group);
                                        candidateMoves.add(move);
                                        continue;
                                    }
                                }
                                // Second attempt: the tile goes in front. The target is the slot
                                // left of the group's first tile, which must be in column 1 or
                                // later.
                                group.remove(draggedCard);
                                group.add(0, draggedCard);
                                // type is computed for the prepended order only. It also gates
                                // both type 1 attempts below, including the appended one.
                                int type = getGroupType(group);
                                if (type == 2) {
                                    TileDrag move = new TileDrag();
                                    Tile first = null;
                                    for (int k = 0; k < group.size(); k++) {
                                        if (!group.get(k).isSameTile(draggedCard)) {
                                            first = group.get(k);
                                            break;
                                        }
                                    }
                                    if (first != null) {
                                        move.setAtStart(true);
                                        move.setAnchorFrame(first.getTilesFrame());
                                        move.setTile(draggedCard);
                                        move.setRank(draggedCard.getRank());
                                        move.setSuit(draggedCard.getSuitInt());
                                        if (first.getTilesFrame().getCol() - 1 < 0) {
                                            group.remove(draggedCard);
                                            continue;
                                        }
                                        move.addTarget(tableSlots[first.getTilesFrame().getRow()][first.getTilesFrame().getCol() - 1]);
                                        move.setTiles(group);
                                        candidateMoves.add(move);
                                        continue;
                                    }
                                }
                                ArrayList<Tile> appended = new ArrayList<>(highlightedTiles.get(i));
                                appended.add(draggedCard);
                                // The type 1 attempts also require the target slot to be empty.
                                if (type == 1) {
                                    TileDrag move = new TileDrag();
                                    Tile last = null;
                                    for (int k = appended.size() - 1; k >= 0; k--) {
                                        if (!appended.get(k).isSameTile(draggedCard)) {
                                            last = appended.get(k);
                                            break;
                                        }
                                    }
                                    if (last != null) {
                                        move.setAtStart(false);
                                        move.setAnchorFrame(last.getTilesFrame());
                                        move.setTile(draggedCard);
                                        move.setRank(draggedCard.getRank());
                                        move.setSuit(draggedCard.getSuitInt());
                                        if (last.getTilesFrame().getCol() + 1 > 22) {
                                            appended.remove(draggedCard);
                                        } else {
                                            move.addTarget(tableSlots[last.getTilesFrame().getRow()][last.getTilesFrame().getCol() + 1]);
                                            move.setTiles(appended);
                                            if (tableSlots[last.getTilesFrame().getRow()][last.getTilesFrame().getCol() + 1].getTile() == null) {
                                                candidateMoves.add(move);
                                            }
                                        }
                                    }
                                }
                                ArrayList<Tile> prepended = new ArrayList<>(highlightedTiles.get(i));
                                prepended.add(0, draggedCard);
                                if (type == 1) {
                                    TileDrag move = new TileDrag();
                                    Tile first = null;
                                    for (int k = 0; k < prepended.size(); k++) {
                                        if (!prepended.get(k).isSameTile(draggedCard)) {
                                            first = prepended.get(k);
                                            break;
                                        }
                                    }
                                    if (first != null) {
                                        move.setAtStart(true);
                                        move.setAnchorFrame(first.getTilesFrame());
                                        move.setTile(draggedCard);
                                        move.setRank(draggedCard.getRank());
                                        move.setSuit(draggedCard.getSuitInt());
                                        if (first.getTilesFrame().getCol() - 1 < 0) {
                                            prepended.remove(draggedCard);
                                            continue;
                                        }
                                        move.addTarget(tableSlots[first.getTilesFrame().getRow()][first.getTilesFrame().getCol() - 1]);
                                        move.setTiles(prepended);
                                        if (tableSlots[first.getTilesFrame().getRow()][first.getTilesFrame().getCol() - 1].getTile() == null) {
                                            candidateMoves.add(move);
                                        }
                                    }
                                }
                                // The group already contains the dragged tile. The target is the
                                // slot beside its neighbour: left of the second tile when the
                                // dragged tile is first, otherwise right of the tile before it.
                                // The move is kept only when the neighbour sits in columns 1 to
                                // 21.
                                ArrayList<Tile> current = new ArrayList<>(highlightedTiles.get(i));
                                if (current.size() != 1 && current.contains(draggedCard)) {
                                    TileDrag move = new TileDrag();
                                    int index = current.indexOf(draggedCard);
                                    Tile neighbour;
                                    if (index == 0) {
                                        move.setAtStart(true);
                                        index++;
                                        neighbour = current.get(index);
                                        move.addTarget(tableSlots[neighbour.getTilesFrame().getRow()][neighbour.getTilesFrame().getCol() - 1]);
                                    } else {
                                        move.setAtStart(false);
                                        index--;
                                        neighbour = current.get(index);
                                        move.addTarget(tableSlots[neighbour.getTilesFrame().getRow()][neighbour.getTilesFrame().getCol() + 1]);
                                    }
                                    move.setAnchorFrame(neighbour.getTilesFrame());
                                    move.setTile(draggedCard);
                                    move.setRank(draggedCard.getRank());
                                    move.setSuit(draggedCard.getSuitInt());
                                    if (neighbour.getTilesFrame().getCol() - 1 >= 0 && neighbour.getTilesFrame().getCol() + 1 <= 22) {
                                        move.setTiles(current);
                                        candidateMoves.add(move);
                                    } else {
                                        current.remove(draggedCard);
                                    }
                                }
                            }
                            // Joining two groups of the same row through a one-slot gap
                            for (int i = 0; i < highlightedTiles.size(); i++) {
                                for (int j = i + 1; j < highlightedTiles.size(); j++) {
                                    // The two groups must share a row. The later-listed group must
                                    // start exactly two columns after the earlier one ends,
                                    // leaving one empty slot for the tile. Example: group i ends
                                    // in column 5 and group j starts in column 7, so the tile goes
                                    // to column 6.
                                    if (highlightedTiles.get(i).get(0).getTilesFrame().getRow() == highlightedTiles.get(j).get(0).getTilesFrame().getRow()) {
                                        ArrayList<Tile> joined = new ArrayList<>(highlightedTiles.get(i));
                                        joined.add(draggedCard);
                                        joined.addAll(highlightedTiles.get(j));
                                        int type = getGroupType(joined);
                                        if ((type == 2 || type == 1) && highlightedTiles.get(j).get(0).getTilesFrame().getCol() - highlightedTiles.get(i).get(highlightedTiles.get(i).size() - 1).getTilesFrame().getCol() == 2) {
                                            TileDrag move = new TileDrag();
                                            Tile last = highlightedTiles.get(i).get(highlightedTiles.get(i).size() - 1);
                                            move.setAtStart(false);
                                            move.setAnchorFrame(last.getTilesFrame());
                                            move.setTile(draggedCard);
                                            move.setRank(draggedCard.getRank());
                                            move.setSuit(draggedCard.getSuitInt());
                                            if (last.getTilesFrame().getCol() + 1 > 22) {
                                                joined.remove(draggedCard);
                                            } else {
                                                move.addTarget(tableSlots[last.getTilesFrame().getRow()][last.getTilesFrame().getCol() + 1]);
                                                move.setTiles(joined);
                                                candidateMoves.add(move);
                                            }
                                        }
                                    }
                                }
                            }
                            // Invalid moves are removed in place. i-- makes the element that
                            // shifts into index i get checked too.
                            for (int i = 0; i < candidateMoves.size(); i++) {
                                if (!isValidMeldAt(candidateMoves.get(i))) {
                                    candidateMoves.remove(i);
                                    i--;
                                } else if (((Tile) candidateMoves.get(i).getTiles().get(0)).getSuitInt() == draggedCard.getSuitInt() && ((Tile) candidateMoves.get(i).getTiles().get(0)).getRank() == draggedCard.getRank()) {
                                    Rect rect = ((TileFrame) candidateMoves.get(i).getTargets().get(0)).getRect();
                                    int index = getBestPortionIndex(candidateMoves, draggedCard, left, top, right, bottom);
                                    // The target slot is highlighted whether or not the tile is
                                    // placed there.
                                    onTouchMove(rect.left, rect.top, rect.right, rect.bottom, ColorRes.h);
                                    // && binds tighter than ||. The tile is placed when this move
                                    // is the best portion, or when there is no best (-1) and the
                                    // target rect meets the hit box. In both cases the target slot
                                    // must still be empty. Rect.intersect, unlike Rect.intersects,
                                    // overwrites rect with the overlap when it returns true. rect
                                    // is not read again after this test.
                                    if ((index == i || index == -1 && rect.intersect(left, top, right, bottom)) && ((TileFrame) candidateMoves.get(i).getTargets().get(0)).getTile() == null) {
                                        ((TileFrame) candidateMoves.get(i).getTargets().get(0)).setTile(draggedCard);
                                        // A tile still listed in seat 0's hand loses its viewer:
                                        // the viewer is hidden, removed from tableLayout and
                                        // detached. A NullPointerException there is logged and
                                        // does not stop the drop.
                                        if (playerSeats.get(0).getHandTiles().contains(draggedCard)) {
                                            if (draggedCard.getTileViewer() != null) {
                                                draggedCard.getTileViewer().setVisibility(View.GONE);
                                            }
                                            try {
                                                tableLayout.removeView(draggedCard.getTileViewer());
                                            } catch (NullPointerException e) {
                                                e.printStackTrace();
                                            }
                                            draggedCard.setTileViewer(null);
                                        }
                                        ((TileFrame) candidateMoves.get(i).getTargets().get(0)).getLocationInWindow(locationBuffer);
                                        // The sound plays only when animateTileMove returns true.
                                        // onComplete releases touchLocked, so the lock is held for
                                        // the whole animation.
                                        if (animateTileMove(draggedCard, locationBuffer, new BaseCallback() {
                                            @Override
                                            public void onComplete() {
                                                super.onComplete();
                                                Playing.this.touchLocked = false;
                                                Playing.this.highlightHitTile();
                                            }
                                        })) {
                                            SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonSoundId);
                                        }
                                        // The entry records the tile and the slot it left, for
                                        // undo.
                                        moveHistory.add(new Meld(draggedCard, draggedTile, Meld.MoveKind.FRAMECARD));
                                        if (moveHistory.size() > 0) {
                                            // After any recorded move, the buttons at
                                            // ResourceIds.G1 and H1 become clickable and get their
                                            // enabled backgrounds. The same block follows every
                                            // moveHistory.add.
                                            Button yourButton = findViewById(ResourceIds.G1);
                                            yourButton.setClickable(true);
                                            yourButton.setBackground(getResources().getDrawable(DrawableIds.Z));
                                            Button undoButton = findViewById(ResourceIds.H1);
                                            undoButton.setClickable(true);
                                            undoButton.setBackground(getResources().getDrawable(DrawableIds.a0));
                                        }
                                        // This returns before the common tail at the end of UP, so
                                        // updateMeldButton is not called on this path. The
                                        // highlight refresh happens in onComplete instead.
                                        return false;
                                    }
                                }
                            }
                            // Free placement: the first slot whose rect holds the drop point. The
                            // break leaves only the inner loop.
                            boolean placed = false;
                            for (TileFrame[] tileFrames : tableSlots) {
                                for (TileFrame t : tileFrames) {
                                    if (!t.getRect().contains((int) view.getX() + view.getWidth() / 2, (int) view.getY() + view.getHeight() / 2)) {
                                        continue;
                                    }
                                    // An empty slot other than the source takes the tile and is
                                    // recorded. An occupied slot, or the source itself, sends the
                                    // tile back to draggedTile with no history entry.
                                    if (t.getTile() == null && t != draggedTile) {
                                        t.setTile(draggedCard);
                                        if (playerSeats.get(0).getHandTiles().contains(draggedCard)) {
                                            if (draggedCard.getTileViewer() != null) {
                                                draggedCard.getTileViewer().setVisibility(View.GONE);
                                            }
                                            try {
                                                tableLayout.removeView(draggedCard.getTileViewer());
                                            } catch (NullPointerException e) {
                                                e.printStackTrace();
                                            }
                                            draggedCard.setTileViewer(null);
                                        }
                                        t.getLocationInWindow(locationBuffer);
                                        if (animateTileMove(draggedCard, locationBuffer, new BaseCallback() {
                                            @Override
                                            public void onComplete() {
                                                super.onComplete();
                                                Playing.this.touchLocked = false;
                                            }
                                        })) {
                                            SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonSoundId);
                                        }
                                        moveHistory.add(new Meld(draggedCard, draggedTile, Meld.MoveKind.FRAMECARD));
                                        if (moveHistory.size() > 0) {
                                            Button yourButton = findViewById(ResourceIds.G1);
                                            yourButton.setClickable(true);
                                            yourButton.setBackground(getResources().getDrawable(DrawableIds.Z));
                                            Button undoButton = findViewById(ResourceIds.H1);
                                            undoButton.setClickable(true);
                                            undoButton.setBackground(getResources().getDrawable(DrawableIds.a0));
                                        }
                                        Log.d("Playing", "same: 1");
                                    } else {
                                        draggedTile.setTile(draggedCard);
                                        if (playerSeats.get(0).getHandTiles().contains(draggedCard) && draggedCard.getTileViewer() != null) {
                                            draggedCard.getTileViewer().setVisibility(View.GONE);
                                            try {
                                                tableLayout.removeView(draggedCard.getTileViewer());
                                            } catch (NullPointerException e) {
                                                e.printStackTrace();
                                            }
                                            draggedCard.setTileViewer(null);
                                        }
                                        draggedTile.getLocationInWindow(locationBuffer);
                                        animateTileMove(draggedCard, locationBuffer, new BaseCallback() {
                                            @Override
                                            public void onComplete() {
                                                super.onComplete();
                                                Playing.this.touchLocked = false;
                                            }
                                        });
                                        Log.d("Playing", "same: 2");
                                    }
                                    placed = true;
                                    break;
                                }
                            }
                            // The drop point was outside every slot, so the tile returns to its
                            // source.
                            if (!placed) {
                                draggedTile.setTile(draggedCard);
                                draggedTile.getLocationInWindow(locationBuffer);
                                animateTileMove(draggedCard, locationBuffer, new BaseCallback() {
                                    @Override
                                    public void onComplete() {
                                        super.onComplete();
                                        Playing.this.touchLocked = false;
                                    }
                                });
                            }
                        } else if ((deckRect.contains((int) view.getX() + view.getWidth() / 2, (int) view.getY() + view.getHeight() / 2)
                                || deckRect2.contains((int) view.getX() + view.getWidth() / 2, (int) view.getY() + view.getHeight() / 2))
                                && playerSeats.get(0).getHandTiles().contains(draggedCard)) {
                            // The way back to the rack is open only to tiles listed in seat 0's
                            // hand. Other table tiles cannot enter the rack.
                            boolean placedOnRack = false;
                            for (int i = 0; i < allTiles.size(); i++) {
                                TileFrame t = allTiles.get(i);
                                // The rack slot must hold the drop point and have no base tile.
                                if (!t.getRectPoint().contains((int) view.getX() + view.getWidth() / 2, (int) view.getY() + view.getHeight() / 2) || t.getTileBase() != null) {
                                    continue;
                                }
                                // The tile becomes a rack tile: it gets a base slot, joins the
                                // rack list and leaves handTiles. Its listener switches to
                                // tileTouchListener2 for the next touch.
                                t.setBaseTile(draggedCard);
                                playerSeats.get(0).getRackTiles().add(draggedCard);
                                handTiles.remove(draggedCard);
                                draggedCard.setOnTouchListener(tileTouchListener2);
                                // meldGroups is cleared before calculateUserOrderScore. The same
                                // pairing follows every rack change.
                                meldGroups.clear();
                                calculateUserOrderScore();
                                t.getLocationInWindow(locationBuffer);
                                animateTileToPosition(draggedCard, locationBuffer);
                                removeTileFromMelds(draggedCard);
                                // Once handTiles is empty, canDeclare follows discardPile: false
                                // while it has entries, true when it is empty. The K0 background
                                // matches.
                                if (handTiles.size() <= 0) {
                                    if (discardPile.size() > 0) {
                                        canDeclare = false;
                                        ((Button) findViewById(ResourceIds.K0)).setBackground(getResources().getDrawable(DrawableIds.T));
                                    } else {
                                        canDeclare = true;
                                        ((Button) findViewById(ResourceIds.K0)).setBackground(getResources().getDrawable(DrawableIds.W));
                                    }
                                }
                                if (draggedCard.getTileViewer() != null) {
                                    draggedCard.getTileViewer().setVisibility(View.GONE);
                                }
                                playerSeats.get(0).getCountText().setText("" + playerSeats.get(0).getRackTiles().size());
                                try {
                                    tableLayout.removeView(draggedCard.getTileViewer());
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                                draggedCard.setTileViewer(null);
                                placedOnRack = true;
                                break;
                            }
                            // No free rack slot is under the drop point, so the tile goes back to
                            // its table slot. moveTile takes no callback, so the lock is released
                            // right away.
                            if (!placedOnRack) {
                                draggedTile.setTile(draggedCard);
                                draggedTile.getLocationInWindow(locationBuffer);
                                moveTile(draggedCard, locationBuffer);
                            }
                            touchLocked = false;
                        } else {
                            // Dropped anywhere else: the tile returns to draggedTile, and a tile
                            // from seat 0's hand loses its viewer.
                            draggedTile.setTile(draggedCard);
                            if (playerSeats.get(0).getHandTiles().contains(draggedCard)) {
                                draggedCard.getTileViewer().setVisibility(View.GONE);
                                try {
                                    tableLayout.removeView(draggedCard.getTileViewer());
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                                draggedCard.setTileViewer(null);
                            }
                            draggedTile.getLocationInWindow(locationBuffer);
                            moveTile(draggedCard, locationBuffer);
                            touchLocked = false;
                        }
                    } else {
                        // mid is size / 2 for either parity, as in MOVE.
                        int mid = (selectedHand.size() % 2 == 0 ? selectedHand.size() : selectedHand.size() - 1) / 2;
                        if (selectedHand.size() > 0) {
                            // The run counts as over handArea when its middle tile's position plus
                            // half the touched view's size lies inside.
                            if (handArea.contains((int) selectedHand.get(mid).getX() + view.getWidth() / 2, (int) selectedHand.get(mid).getY() + view.getHeight() / 2)) {
                                ArrayList<TileFrame> targetFrames = new ArrayList<>();
                                candidateMoves.clear();
                                // The same candidate shapes as for one tile, using the whole run
                                // as a block. last is the last tile not in the run.
                                for (int i = 0; i < highlightedTiles.size(); i++) {
                                    ArrayList<Tile> group = new ArrayList<>(highlightedTiles.get(i));
                                    group.addAll(selectedHand);
                                    if (getGroupType(group) == 2) {
                                        TileDrag move = new TileDrag();
                                        Tile last = null;
                                        for (int k = group.size() - 1; k >= 0; k--) {
                                            if (!selectedHand.contains(group.get(k))) {
                                                last = group.get(k);
                                                break;
                                            }
                                        }
                                        if (last != null) {
                                            move.setAtStart(false);
                                            move.setAnchorFrame(last.getTilesFrame());
                                            move.setTile(selectedHand.get(0));
                                            move.setRank(selectedHand.get(0).getRank());
                                            move.setSuit(selectedHand.get(0).getSuitInt());
                                            if (last.getTilesFrame().getCol() + 1 > 22) {
                                                group.removeAll(selectedHand);
                                                continue;
                                            }
                                            move.addTarget(tableSlots[last.getTilesFrame().getRow()][last.getTilesFrame().getCol() + 1]);
                                            move.setTiles(group);
                                            candidateMoves.add(move);
                                            continue;
                                        }
                                    }
                                    ArrayList<Tile> groupFront = new ArrayList<>(highlightedTiles.get(i));
                                    groupFront.addAll(0, selectedHand);
                                    int type = getGroupType(groupFront);
                                    if (type == 2) {
                                        TileDrag move = new TileDrag();
                                        Tile first = null;
                                        for (int k = 0; k < groupFront.size(); k++) {
                                            if (!selectedHand.contains(groupFront.get(k))) {
                                                first = groupFront.get(k);
                                                break;
                                            }
                                        }
                                        if (first != null) {
                                            move.setAtStart(true);
                                            move.setAnchorFrame(first.getTilesFrame());
                                            move.setTile(selectedHand.get(0));
                                            move.setRank(selectedHand.get(0).getRank());
                                            move.setSuit(selectedHand.get(0).getSuitInt());
                                            if (first.getTilesFrame().getCol() - 1 < 0) {
                                                groupFront.removeAll(selectedHand);
                                                continue;
                                            }
                                            move.addTarget(tableSlots[first.getTilesFrame().getRow()][first.getTilesFrame().getCol() - 1]);
                                            move.setTiles(groupFront);
                                            candidateMoves.add(move);
                                            continue;
                                        }
                                    }
                                    ArrayList<Tile> appended = new ArrayList<>(highlightedTiles.get(i));
                                    appended.addAll(selectedHand);
                                    if (type == 1) {
                                        TileDrag move = new TileDrag();
                                        Tile last = null;
                                        for (int k = appended.size() - 1; k >= 0; k--) {
                                            if (!selectedHand.contains(appended.get(k))) {
                                                last = appended.get(k);
                                                break;
                                            }
                                        }
                                        if (last != null) {
                                            move.setAtStart(false);
                                            move.setAnchorFrame(last.getTilesFrame());
                                            move.setTile(selectedHand.get(0));
                                            move.setRank(selectedHand.get(0).getRank());
                                            move.setSuit(selectedHand.get(0).getSuitInt());
                                            if (last.getTilesFrame().getCol() + 1 > 22) {
                                                appended.removeAll(selectedHand);
                                            } else {
                                                move.addTarget(tableSlots[last.getTilesFrame().getRow()][last.getTilesFrame().getCol() + 1]);
                                                move.setTiles(appended);
                                                if (tableSlots[last.getTilesFrame().getRow()][last.getTilesFrame().getCol() + 1].getTile() == null) {
                                                    candidateMoves.add(move);
                                                }
                                            }
                                        }
                                    }
                                    ArrayList<Tile> prepended = new ArrayList<>(highlightedTiles.get(i));
                                    prepended.addAll(0, selectedHand);
                                    if (type == 1) {
                                        TileDrag move = new TileDrag();
                                        Tile first = null;
                                        for (int k = 0; k < prepended.size(); k++) {
                                            if (!selectedHand.contains(prepended.get(k))) {
                                                first = prepended.get(k);
                                                break;
                                            }
                                        }
                                        if (first != null) {
                                            move.setAtStart(true);
                                            move.setAnchorFrame(first.getTilesFrame());
                                            move.setTile(selectedHand.get(0));
                                            move.setRank(selectedHand.get(0).getRank());
                                            move.setSuit(selectedHand.get(0).getSuitInt());
                                            if (first.getTilesFrame().getCol() - 1 < 0) {
                                                prepended.removeAll(selectedHand);
                                            } else {
                                                move.addTarget(tableSlots[first.getTilesFrame().getRow()][first.getTilesFrame().getCol() - 1]);
                                                move.setTiles(prepended);
                                                if (tableSlots[first.getTilesFrame().getRow()][first.getTilesFrame().getCol() - 1].getTile() == null) {
                                                    candidateMoves.add(move);
                                                }
                                            }
                                        }
                                    }
                                }
                                for (int i = 0; i < highlightedTiles.size(); i++) {
                                    for (int j = i + 1; j < highlightedTiles.size(); j++) {
                                        if (highlightedTiles.get(i).get(0).getTilesFrame().getRow() == highlightedTiles.get(j).get(0).getTilesFrame().getRow()) {
                                            ArrayList<Tile> joined = new ArrayList<>(highlightedTiles.get(i));
                                            joined.addAll(selectedHand);
                                            joined.addAll(highlightedTiles.get(j));
                                            int type = getGroupType(joined);
                                            // The gap between the groups must be the run length
                                            // plus one. Example: group i ends in column 4, the run
                                            // has 3 tiles, group j starts in column 8: 8 - 4 = 4 =
                                            // 3 + 1.
                                            if ((type == 2 || type == 1) && highlightedTiles.get(j).get(0).getTilesFrame().getCol() - highlightedTiles.get(i).get(highlightedTiles.get(i).size() - 1).getTilesFrame().getCol() == selectedHand.size() + 1) {
                                                TileDrag move = new TileDrag();
                                                Tile last = null;
                                                for (int k = 0; k < joined.size(); k++) {
                                                    if (!selectedHand.contains(joined.get(k))) {
                                                        last = joined.get(k);
                                                        break;
                                                    }
                                                }
                                                if (last != null) {
                                                    move.setAtStart(false);
                                                    move.setAnchorFrame(last.getTilesFrame());
                                                    move.setTile(selectedHand.get(0));
                                                    move.setRank(selectedHand.get(0).getRank());
                                                    move.setSuit(selectedHand.get(0).getSuitInt());
                                                    if (last.getTilesFrame().getCol() + 1 > 22) {
                                                        joined.removeAll(selectedHand);
                                                    } else {
                                                        move.addTarget(tableSlots[last.getTilesFrame().getRow()][last.getTilesFrame().getCol() + 1]);
                                                        move.setTiles(joined);
                                                        candidateMoves.add(move);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                boolean fitsTargets = false;
                                for (int i = 0; i < candidateMoves.size(); i++) {
                                    if (!isValidMeldAt(candidateMoves.get(i))) {
                                        candidateMoves.remove(i);
                                        i--;
                                    } else if (((Tile) candidateMoves.get(i).getTiles().get(0)).getSuitInt() == selectedHand.get(0).getSuitInt() && ((Tile) candidateMoves.get(i).getTiles().get(0)).getRank() == selectedHand.get(0).getRank()) {
                                        // Bounding box of the lifted run. It runs from the first
                                        // tile's x - 0.3w to the last tile's x + 1.3w, and from
                                        // the first tile's y - 0.3h to y + 1.3h. Example:
                                        // tileWidth 22, first x 100, last x 170: left 93, right
                                        // 198 after truncation.
                                        int stackLeft = (int) (selectedHand.get(0).getX() - tileWidth * 0.6F / 2.0F);
                                        int stackTop = (int) (selectedHand.get(0).getY() - tileHeight * 0.6F / 2.0F);
                                        float lastX = selectedHand.get(selectedHand.size() - 1).getX();
                                        float firstY = selectedHand.get(0).getY();
                                        if (getMaxPortionIndex(candidateMoves, selectedHand, stackLeft, stackTop,
                                                (int) (lastX - tileWidth * 0.6F / 2.0F + tileWidth * 1.6F),
                                                (int) (firstY + (tileHeight + tileHeight * 0.6F / 2.0F))) == i) {
                                            ((TileFrame) candidateMoves.get(i).getTargets().get(0)).getCol();
                                            selectedHand.size();
                                            int endCol;
                                            int startCol;
                                            // Column span of the run. For an at-start move the
                                            // target is the rightmost column of the run; otherwise
                                            // it is the leftmost. Example: target column 9, run of
                                            // 3: at start 7..9, otherwise 9..11. Every column must
                                            // lie in 0..22 and be empty, else fitsTargets ends
                                            // false.
                                            if (candidateMoves.get(i).isAtStart()) {
                                                endCol = ((TileFrame) candidateMoves.get(i).getTargets().get(0)).getCol();
                                                startCol = endCol - (selectedHand.size() - 1);
                                            } else {
                                                startCol = ((TileFrame) candidateMoves.get(i).getTargets().get(0)).getCol();
                                                endCol = selectedHand.size() - 1 + startCol;
                                            }
                                            while (startCol <= endCol) {
                                                if (startCol < 23 && startCol >= 0 && tableSlots[((TileFrame) candidateMoves.get(i).getTargets().get(0)).getRow()][startCol].getTile() == null) {
                                                    targetFrames.add(tableSlots[((TileFrame) candidateMoves.get(i).getTargets().get(0)).getRow()][startCol]);
                                                    startCol++;
                                                    fitsTargets = true;
                                                    continue;
                                                }
                                                fitsTargets = false;
                                                break;
                                            }
                                            if (fitsTargets) {
                                                // targetFrames is in column order, matching
                                                // selectedHand index for index.
                                                for (int k = 0; k < selectedHand.size(); k++) {
                                                    targetFrames.get(k).setTile(selectedHand.get(k));
                                                    if (playerSeats.get(0).getHandTiles().contains(selectedHand.get(k))) {
                                                        selectedHand.get(k).getTileViewer().setVisibility(View.GONE);
                                                        try {
                                                            tableLayout.removeView(selectedHand.get(k).getTileViewer());
                                                        } catch (NullPointerException e) {
                                                            e.printStackTrace();
                                                        }
                                                        selectedHand.get(k).setTileViewer(null);
                                                    }
                                                    targetFrames.get(k).getLocationInWindow(locationBuffer);
                                                    if (animateTileMove(selectedHand.get(k), locationBuffer, new BaseCallback() {
                                                        @Override
                                                        public void onComplete() {
                                                            super.onComplete();
                                                            Playing.this.highlightHitTile();
                                                            Playing.this.touchLocked = false;
                                                        }
                                                    }) && k == 0) {
                                                        SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonSoundId);
                                                    }
                                                }
                                                // Filled here only if MOVE left it empty.
                                                if (originalFrames.isEmpty()) {
                                                    for (int k = 0; k < selectedHand.size(); k++) {
                                                        originalFrames.add(selectedHand.get(k).getTilesFrame());
                                                    }
                                                }
                                                // Records the run and the frames it left, for undo.
                                                moveHistory.add(new Meld(selectedHand, originalFrames, Meld.MoveKind.FRAMECARD));
                                                if (moveHistory.size() > 0) {
                                                    Button yourButton = findViewById(ResourceIds.G1);
                                                    yourButton.setClickable(true);
                                                    yourButton.setBackground(getResources().getDrawable(DrawableIds.Z));
                                                    Button undoButton = findViewById(ResourceIds.H1);
                                                    undoButton.setClickable(true);
                                                    undoButton.setBackground(getResources().getDrawable(DrawableIds.a0));
                                                }
                                                int size = moveHistory.size();
                                                Log.d("Playing", "onTouch: " + size + moveHistory.get(moveHistory.size() - 1));
                                                return false;
                                            }
                                        }
                                    }
                                }
                                // Free placement: the run is centred on the slot under its middle
                                // tile, startCol = c - mid. Example: c 10, mid 2, run of 5 gives
                                // columns 8..12. All of them must be in range and empty.
                                ArrayList<TileFrame> slotFrames = new ArrayList<>();
                                boolean handled = false;
                                boolean fitsSlots = false;
                                for (int r = 0; r < tableSlots.length; r++) {
                                    for (int c = 0; c < tableSlots[r].length; c++) {
                                        TileFrame t = tableSlots[r][c];
                                        if (new Rect(t.getRect()).contains((int) selectedHand.get(mid).getX() + view.getWidth() / 2, (int) selectedHand.get(mid).getY() + view.getHeight() / 2)) {
                                            // Dropping the run onto draggedTile itself places
                                            // nothing here. The run is restored by the end-of-grid
                                            // check below.
                                            if (t != draggedTile) {
                                                int startCol = c - mid;
                                                int endCol = selectedHand.size() + startCol;
                                                while (startCol < endCol) {
                                                    if (startCol >= 23 || startCol < 0 || tableSlots[r][startCol].getTile() != null) {
                                                        fitsSlots = false;
                                                        break;
                                                    }
                                                    slotFrames.add(tableSlots[r][startCol]);
                                                    startCol++;
                                                    fitsSlots = true;
                                                }
                                                if (fitsSlots) {
                                                    for (int k = 0; k < selectedHand.size(); k++) {
                                                        slotFrames.get(k).setTile(selectedHand.get(k));
                                                        if (playerSeats.get(0).getHandTiles().contains(selectedHand.get(k))) {
                                                            selectedHand.get(k).getTileViewer().setVisibility(View.GONE);
                                                            try {
                                                                tableLayout.removeView(selectedHand.get(k).getTileViewer());
                                                            } catch (NullPointerException e) {
                                                                e.printStackTrace();
                                                            }
                                                            selectedHand.get(k).setTileViewer(null);
                                                        }
                                                        slotFrames.get(k).getLocationInWindow(locationBuffer);
                                                        if (animateTileMove(selectedHand.get(k), locationBuffer, new BaseCallback() {
                                                            @Override
                                                            public void onComplete() {
                                                                super.onComplete();
                                                                Playing.this.touchLocked = false;
                                                            }
                                                        }) && k == 0) {
                                                            SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonSoundId);
                                                        }
                                                    }
                                                    if (originalFrames.isEmpty()) {
                                                        for (int k = 0; k < selectedHand.size(); k++) {
                                                            originalFrames.add(selectedHand.get(k).getTilesFrame());
                                                        }
                                                    }
                                                    moveHistory.add(new Meld(selectedHand, originalFrames, Meld.MoveKind.FRAMECARD));
                                                    if (moveHistory.size() > 0) {
                                                        Button yourButton = findViewById(ResourceIds.G1);
                                                        yourButton.setClickable(true);
                                                        yourButton.setBackground(getResources().getDrawable(DrawableIds.Z));
                                                        Button undoButton = findViewById(ResourceIds.H1);
                                                        undoButton.setClickable(true);
                                                        undoButton.setBackground(getResources().getDrawable(DrawableIds.a0));
                                                    }
                                                    int size = moveHistory.size();
                                                    Log.d("Playing", "onTouch: " + size + moveHistory.get(moveHistory.size() - 1));
                                                    handled = true;
                                                    break;
                                                }
                                                // The run does not fit, so each tile returns to its
                                                // originalFrames entry. With originalFrames empty
                                                // nothing moves here and handled stays false.
                                                for (int k = 0; k < originalFrames.size(); k++) {
                                                    originalFrames.get(k).setTile(selectedHand.get(k));
                                                    if (playerSeats.get(0).getHandTiles().contains(selectedHand.get(k))) {
                                                        selectedHand.get(k).getTileViewer().setVisibility(View.GONE);
                                                        try {
                                                            tableLayout.removeView(selectedHand.get(k).getTileViewer());
                                                        } catch (NullPointerException e) {
                                                            e.printStackTrace();
                                                        }
                                                        selectedHand.get(k).setTileViewer(null);
                                                    }
                                                    originalFrames.get(k).getLocationInWindow(locationBuffer);
                                                    animateTileMove(selectedHand.get(k), locationBuffer, new BaseCallback() {
                                                        @Override
                                                        public void onComplete() {
                                                            super.onComplete();
                                                            Playing.this.touchLocked = false;
                                                        }
                                                    });
                                                    handled = true;
                                                }
                                            }
                                        }
                                        // This check runs after every cell. It acts only at the
                                        // last cell (the last row, column 22) and only when
                                        // nothing was handled earlier in the scan.
                                        if (!handled) {
                                            // Nothing matched on the whole grid: return the stack to where it came from
                                            if (r == tableSlots.length - 1 && c == tableSlots[r].length - 1) {
                                                for (int k = 0; k < originalFrames.size(); k++) {
                                                    originalFrames.get(k).setTile(selectedHand.get(k));
                                                    if (playerSeats.get(0).getHandTiles().contains(selectedHand.get(k)) && selectedHand.get(k).getTileViewer() != null) {
                                                        selectedHand.get(k).getTileViewer().setVisibility(View.GONE);
                                                        try {
                                                            tableLayout.removeView(selectedHand.get(k).getTileViewer());
                                                        } catch (NullPointerException e) {
                                                            e.printStackTrace();
                                                        }
                                                        selectedHand.get(k).setTileViewer(null);
                                                    }
                                                    originalFrames.get(k).getLocationInWindow(locationBuffer);
                                                    animateTileMove(selectedHand.get(k), locationBuffer, new BaseCallback() {
                                                        @Override
                                                        public void onComplete() {
                                                            super.onComplete();
                                                            Playing.this.touchLocked = false;
                                                        }
                                                    });
                                                    handled = true;
                                                }
                                                // An empty originalFrames means the run was never
                                                // lifted in MOVE. The touched tile goes back to
                                                // draggedTile and each tile animates to its own
                                                // frame.
                                                if (originalFrames.isEmpty()) {
                                                    draggedTile.setTile(draggedCard);
                                                    for (int g = 0; g < selectedHand.size(); g++) {
                                                        selectedHand.get(g).getTilesFrame().getLocationInWindow(locationBuffer);
                                                        animateTileMove(selectedHand.get(g), locationBuffer, new BaseCallback() {
                                                            @Override
                                                            public void onComplete() {
                                                                super.onComplete();
                                                                Playing.this.touchLocked = false;
                                                            }
                                                        });
                                                    }
                                                }
                                                // The long-touch timer is stopped so its runnable
                                                // cannot lift the run after the drop.
                                                GameTimer timer = longTouchTimer;
                                                if (timer != null) {
                                                    timer.cancel();
                                                    longTouchTimer.removeCallbacks(null);
                                                }
                                            }
                                        }
                                    }
                                }
                            } else if (deckRect.contains((int) view.getX() + view.getWidth() / 2, (int) view.getY() + view.getHeight() / 2)
                                    && playerSeats.get(0).getHandTiles().containsAll(selectedHand)) {
                                // A run may enter the rack's bottom row only if every tile is
                                // listed in seat 0's hand. It is centred on the slot under the
                                // drop point, idx = k - mid. Example: k 6, mid 1, run of 3 gives
                                // slots 5..7.
                                ArrayList<TileFrame> list = new ArrayList<>();
                                boolean restored = false;
                                boolean fits = false;
                                for (int k = 0; k < bottomRowSlots.size(); k++) {
                                    TileFrame t = bottomRowSlots.get(k);
                                    if (new Rect(t.getRectPoint()).contains((int) view.getX() + view.getWidth() / 2, (int) view.getY() + view.getHeight() / 2)) {
                                        int idx = k - mid;
                                        int end = selectedHand.size() + idx;
                                        while (idx < end) {
                                            if (idx >= bottomRowSlots.size() || idx < 0 || bottomRowSlots.get(idx).getTileBase() != null) {
                                                fits = false;
                                                break;
                                            }
                                            list.add(bottomRowSlots.get(idx));
                                            idx++;
                                            fits = true;
                                        }
                                        if (fits) {
                                            // Per tile: base slot, rack list, listener swap,
                                            // animation, viewer hidden and removed. The count text
                                            // is updated after each tile.
                                            for (int j = 0; j < selectedHand.size(); j++) {
                                                list.get(j).setBaseTile(selectedHand.get(j));
                                                playerSeats.get(0).getRackTiles().add(selectedHand.get(j));
                                                selectedHand.get(j).setOnTouchListener(tileTouchListener2);
                                                list.get(j).getLocationInWindow(locationBuffer);
                                                animateTileToPosition(selectedHand.get(j), locationBuffer);
                                                selectedHand.get(j).getTileViewer().setVisibility(View.GONE);
                                                playerSeats.get(0).getCountText().setText("" + playerSeats.get(0).getRackTiles().size());
                                                try {
                                                    tableLayout.removeView(selectedHand.get(j).getTileViewer());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                selectedHand.get(j).setTileViewer(null);
                                            }
                                            // The whole run leaves the melds only after every tile
                                            // is placed.
                                            removeTilesFromMelds(selectedHand);
                                            break;
                                        }
                                        // The run does not fit, so it returns to its original
                                        // frames. restored becomes true only if there were any.
                                        for (int j = 0; j < originalFrames.size(); j++) {
                                            originalFrames.get(j).setTile(selectedHand.get(j));
                                            originalFrames.get(j).getLocationInWindow(locationBuffer);
                                            moveTile(selectedHand.get(j), locationBuffer);
                                            restored = true;
                                        }
                                        // The last rack slot was reached with nothing restored, so
                                        // the fallback restore runs.
                                        if (!restored && k == bottomRowSlots.size() - 1) {
                                            for (int j = 0; j < originalFrames.size(); j++) {
                                                originalFrames.get(j).setTile(selectedHand.get(j));
                                                originalFrames.get(j).getLocationInWindow(locationBuffer);
                                                moveTile(selectedHand.get(j), locationBuffer);
                                            }
                                            if (originalFrames.isEmpty()) {
                                                draggedTile.setTile(draggedCard);
                                                for (int g = 0; g < selectedHand.size(); g++) {
                                                    selectedHand.get(g).getTilesFrame().getLocationInWindow(locationBuffer);
                                                    moveTile(selectedHand.get(g), locationBuffer);
                                                }
                                            }
                                        }
                                    }
                                }
                                // moveTile and animateTileToPosition take no callback, so the lock
                                // is released here.
                                touchLocked = false;
                            } else if (deckRect2.contains((int) view.getX() + view.getWidth() / 2, (int) view.getY() + view.getHeight() / 2)
                                    && playerSeats.get(0).getHandTiles().containsAll(selectedHand)) {
                                // Same handling for the discard row.
                                ArrayList<TileFrame> list = new ArrayList<>();
                                boolean restored = false;
                                boolean fits = false;
                                for (int k = 0; k < discardSlots.size(); k++) {
                                    TileFrame t = discardSlots.get(k);
                                    if (new Rect(t.getRectPoint()).contains((int) view.getX() + view.getWidth() / 2, (int) view.getY() + view.getHeight() / 2)) {
                                        int idx = k - mid;
                                        int end = selectedHand.size() + idx;
                                        while (idx < end) {
                                            if (idx >= discardSlots.size() || idx < 0 || discardSlots.get(idx).getTileBase() != null) {
                                                fits = false;
                                                break;
                                            }
                                            list.add(discardSlots.get(idx));
                                            idx++;
                                            fits = true;
                                        }
                                        if (fits) {
                                            for (int j = 0; j < selectedHand.size(); j++) {
                                                list.get(j).setBaseTile(selectedHand.get(j));
                                                playerSeats.get(0).getRackTiles().add(selectedHand.get(j));
                                                selectedHand.get(j).setOnTouchListener(tileTouchListener2);
                                                list.get(j).getLocationInWindow(locationBuffer);
                                                animateTileToPosition(selectedHand.get(j), locationBuffer);
                                                selectedHand.get(j).getTileViewer().setVisibility(View.GONE);
                                                playerSeats.get(0).getCountText().setText("" + playerSeats.get(0).getRackTiles().size());
                                                try {
                                                    tableLayout.removeView(selectedHand.get(j).getTileViewer());
                                                } catch (NullPointerException e) {
                                                    e.printStackTrace();
                                                }
                                                selectedHand.get(j).setTileViewer(null);
                                            }
                                            removeTilesFromMelds(selectedHand);
                                            break;
                                        }
                                        for (int j = 0; j < originalFrames.size(); j++) {
                                            originalFrames.get(j).setTile(selectedHand.get(j));
                                            originalFrames.get(j).getLocationInWindow(locationBuffer);
                                            moveTile(selectedHand.get(j), locationBuffer);
                                            restored = true;
                                        }
                                        if (!restored && k == discardSlots.size() - 1) {
                                            for (int j = 0; j < originalFrames.size(); j++) {
                                                originalFrames.get(j).setTile(selectedHand.get(j));
                                                originalFrames.get(j).getLocationInWindow(locationBuffer);
                                                moveTile(selectedHand.get(j), locationBuffer);
                                            }
                                            if (originalFrames.isEmpty()) {
                                                draggedTile.setTile(draggedCard);
                                                for (int g = 0; g < selectedHand.size(); g++) {
                                                    selectedHand.get(g).getTilesFrame().getLocationInWindow(locationBuffer);
                                                    moveTile(selectedHand.get(g), locationBuffer);
                                                }
                                            }
                                        }
                                    }
                                }
                                touchLocked = false;
                            } else {
                                // Dropped outside every area: the run returns to its original
                                // frames.
                                for (int i = 0; i < originalFrames.size(); i++) {
                                    originalFrames.get(i).setTile(selectedHand.get(i));
                                    originalFrames.get(i).getLocationInWindow(locationBuffer);
                                    moveTile(selectedHand.get(i), locationBuffer);
                                }
                                touchLocked = false;
                            }
                        }
                    }
                    // Common tail for UP paths that did not return early.
                    if (canMeld) {
                        updateMeldButton();
                    }
                    highlightHitTile();
                    return true;
                } else if (actionMasked != MotionEvent.ACTION_MOVE) {
                    return true;
                }

                // Held long enough on a valid group: drag the whole run
                if (SystemClock.elapsedRealtime() - lastClickTime > 500L && (Tile.isSet(selectedHand)
                        || !Tile.hasDuplicate(selectedHand) && Tile.isSameSuit(selectedHand) && Tile.isConsecutive(selectedHand)
                        || Tile.isJokerRun(selectedHand) || Tile.isJokerSet(selectedHand) || isPair(selectedHand))) {
                    Log.d("cardtouchevent", "SystemClock.elapsedRealtime: " + SystemClock.elapsedRealtime());
                    Log.d("cardtouchevent", "mLastClickTime: " + lastClickTime);
                    Log.d("cardtouchevent", "difference: " + (SystemClock.elapsedRealtime() - lastClickTime));
                    Log.d("cardtouchevent", "Condition: " + (SystemClock.elapsedRealtime() - lastClickTime > 500L));
                    // originalFrames was cleared on DOWN. The first qualifying MOVE records where
                    // the run came from, and later moves keep it.
                    if (originalFrames.isEmpty()) {
                        for (int i = 0; i < selectedHand.size(); i++) {
                            originalFrames.add(selectedHand.get(i).getTilesFrame());
                        }
                    }
                    // Keeps UP on the run-drop path.
                    isDraggingStack = false;
                    // stackWidth is unscaled here. Tile i sits at finger x - (stackWidth / 2 -
                    // 1.6w * i). Example: w 22, run of 3: stackWidth 66, so tiles land at finger
                    // -33, +2.2 and +37.4.
                    float stackWidth = tileWidth * selectedHand.size();
                    for (int i = 0; i < selectedHand.size(); i++) {
                        // The run is lifted 2 tile heights above the finger inside handArea and
                        // 1.3 outside, so the finger does not cover it.
                        if (handArea.contains(x, y)) {
                            selectedHand.get(i).setX(event.getRawX() - windowXOffset - (stackWidth / 2.0F - tileWidth * 1.6F * i));
                            selectedHand.get(i).setY(event.getRawY() - selectedHand.get(i).getHeight() * 2.0F);
                        } else {
                            selectedHand.get(i).setX(event.getRawX() - windowXOffset - (stackWidth / 2.0F - tileWidth * 1.6F * i));
                            selectedHand.get(i).setY(event.getRawY() - selectedHand.get(i).getHeight() * 1.3F);
                        }
                        // meldGroups is reset and the score recalculated once per tile on every
                        // move event.
                        meldGroups.clear();
                        calculateUserOrderScore();
                        selectedHand.get(i).bringToFront();
                        if (selectedHand.get(i).getTileViewer() != null) {
                            selectedHand.get(i).getTileViewer().setVisibility(View.INVISIBLE);
                        }
                    }
                    // Old highlights are cleared before new ones are added.
                    clearFlyingViews();
                    // mid is always size / 2: runs of 4 and 5 both give 2. In an even run the
                    // anchor is therefore the tile just right of centre. The preview below is
                    // centred on this tile.
                    int mid = (selectedHand.size() % 2 == 0 ? selectedHand.size() : selectedHand.size() - 1) / 2;
                    // The preview shows only while the middle tile is over handArea and canMeld
                    // holds.
                    if (handArea.contains((int) selectedHand.get(mid).getX() + view.getWidth() / 2, (int) selectedHand.get(mid).getY() + view.getHeight() / 2) && canMeld) {
                        ArrayList<TileFrame> list = new ArrayList<>();
                        boolean fits = false;
                        for (int r = 0; r < tableSlots.length; r++) {
                            for (int c = 0; c < tableSlots[r].length; c++) {
                                TileFrame t = tableSlots[r][c];
                                if (new Rect(t.getRect()).contains((int) selectedHand.get(mid).getX() + view.getWidth() / 2, (int) selectedHand.get(mid).getY() + view.getHeight() / 2)) {
                                    // The run is centred on the slot under its middle tile,
                                    // startCol = c - mid. Columns outside 0..22 end the preview.
                                    int startCol = c - mid;
                                    int endCol = selectedHand.size() + startCol;
                                    for (; startCol < endCol; startCol++) {
                                        if (startCol >= 23 || startCol < 0) {
                                            fits = false;
                                            break;
                                        }
                                        if (tableSlots[r][startCol].getTile() != null) {
                                            // An occupied slot still fits if it belongs to the dragged run itself
                                            int k = 0;
                                            // An occupied slot still counts when one of the run's
                                            // own frames holds it. fits ends true only if such a
                                            // match is found, so a run nudged a column or two over
                                            // its current place still gets a preview.
                                            while (selectedHand.size() > k) {
                                                TileFrame ownFrame = selectedHand.get(k).getTilesFrame();
                                                TileFrame occupied = tableSlots[r][startCol];
                                                if (ownFrame == occupied) {
                                                    list.add(occupied);
                                                    fits = true;
                                                    break;
                                                }
                                                k++;
                                                fits = false;
                                            }
                                        } else {
                                            list.add(tableSlots[r][startCol]);
                                            fits = true;
                                        }
                                    }
                                    // Highlights appear only when every column of the run produced
                                    // a slot.
                                    if (fits && list.size() == selectedHand.size()) {
                                        for (int k = 0; k < selectedHand.size(); k++) {
                                            ImageView highlight = new ImageView(Playing.this);
                                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tileWidth, (int) tileHeight);
                                            highlight.setPadding(GameUtils.scaleInt(4), GameUtils.scaleInt(4), GameUtils.scaleInt(4), GameUtils.scaleInt(4));
                                            ((FrameLayout) findViewById(ResourceIds.H2)).addView(highlight, params);
                                            // Run tiles are raised again after each highlight so
                                            // the highlights stay beneath them.
                                            for (int m = 0; m < selectedHand.size(); m++) {
                                                selectedHand.get(m).bringToFront();
                                            }
                                            meldList.add(highlight);
                                            list.get(k).getLocationInWindow(locationBuffer);
                                            highlight.setX(locationBuffer[0]);
                                            highlight.setY(locationBuffer[1]);
                                            highlight.setBackgroundColor(getResources().getColor(ColorRes.b));
                                            highlight.setVisibility(View.VISIBLE);
                                        }
                                        // The break leaves the column loop only.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Returning true keeps move events coming for this gesture.
                    return true;
                }
                // A single-tile drag starts only after 100 ms and only once the finger has left
                // boardRect. boardRect is the copy of the source slot's rect taken on DOWN, so a
                // small wobble inside the slot does not start a drag. The 500 ms group test above
                // runs first, so a long hold on a valid group always wins.
                if (SystemClock.elapsedRealtime() - lastClickTime >= 100L && !boardRect.contains(x, y)) {
                    // Cancelling sets the flag the long-touch runnable checks, so the run is not
                    // lifted later.
                    GameTimer timer = longTouchTimer;
                    if (timer != null) {
                        timer.cancel();
                        longTouchTimer.removeCallbacks(null);
                    }
                    // Clearing selectedHand makes later move events test an empty list against the
                    // group checks. It also leaves UP with isDraggingStack true, which selects the
                    // single-tile drop.
                    selectedHand.clear();
                    isDraggingStack = true;
                    if (handArea.contains(x, y)) {
                        // The tile is centred horizontally on the finger and lifted by the same
                        // factors as a run.
                        view.setX(event.getRawX() - windowXOffset - view.getWidth() / 2);
                        view.setY(event.getRawY() - view.getHeight() * 2.0F);
                    } else {
                        view.setX(event.getRawX() - windowXOffset - view.getWidth() / 2);
                        view.setY(event.getRawY() - view.getHeight() * 1.3F);
                    }
                    view.bringToFront();
                    clearFlyingViews();
                    for (TileFrame[] slot : tableSlots) {
                        for (int i = 0; i < slot.length; i++) {
                            // Only the first empty slot under the tile's centre is highlighted.
                            if (slot[i].getTile() == null && slot[i].getRect().contains((int) view.getX() + view.getWidth() / 2, (int) view.getY() + view.getHeight() / 2)) {
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(tileWidth, (int) tileHeight);
                                ((FrameLayout) findViewById(ResourceIds.H2)).addView(imageView, params);
                                draggedCard.bringToFront();
                                meldList.add(imageView);
                                imageView.setVisibility(View.VISIBLE);
                                imageView.setPadding(GameUtils.scaleInt(4), GameUtils.scaleInt(4), GameUtils.scaleInt(4), GameUtils.scaleInt(4));
                                slot[i].getLocationInWindow(locationBuffer);
                                imageView.setX(locationBuffer[0]);
                                imageView.setY(locationBuffer[1]);
                                Log.d("Playing", "run: +" + imageView.getX() + "-" + imageView.getY());
                                imageView.setBackgroundColor(getResources().getColor(ColorRes.b));
                                return true;
                            }
                        }
                    }
                }
                return true;
            }
        };

        // Touch handling for tiles lying in the player's rack
        tileTouchListener2 = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, final MotionEvent event) {
                calculateWindowOffset();
                final Tile draggedCard = (Tile) view;
                // Same hit box as the table listener: 30% of the tile added on each side.
                int left = (int) (draggedCard.getX() - tileWidth * 0.6F / 2.0F);
                int top = (int) (draggedCard.getY() - tileHeight * 0.6F / 2.0F);
                int right = (int) (draggedCard.getX() + (tileWidth + tileWidth * 0.6F / 2.0F));
                int bottom = (int) (draggedCard.getY() + (tileHeight + tileHeight * 0.6F / 2.0F));
                int actionMasked = event.getActionMasked();
                float touchX = event.getRawX() - windowXOffset;
                float touchY = event.getRawY();
                ImageView imageView = new ImageView(Playing.this);
                if (actionMasked == MotionEvent.ACTION_DOWN) {
                    // drawnTile is the rack frame the tile left. It is recorded in the history
                    // entry for a single-tile move to the table.
                    boardRect = new Rect(draggedCard.getTilesFrame().getRect());
                    drawnTile = draggedCard.getTilesFrame();
                    // isDragging is set before the touchLocked check, so even a refused DOWN
                    // resets it for the next moves.
                    isDragging = Boolean.TRUE;
                    if (touchLocked) {
                        return false;
                    }
                    touchLocked = true;
                    isDraggingStack = false;
                    lastClickTime = SystemClock.elapsedRealtime();
                    originalFrames.clear();
                    selectedHand.clear();
                    droppedTiles.clear();
                    // sourceFrame is the rack frame whose base tile is the touched one.
                    for (int i = 0; i < allTiles.size(); i++) {
                        if (allTiles.get(i).getTileBase() != null && allTiles.get(i).getTileBase().isSameTile(draggedCard)) {
                            sourceFrame = allTiles.get(i);
                            break;
                        }
                    }
                    if (sourceFrame == null) {
                        return false;
                    }
                    if (sourceFrame.getTileBase() != null) {
                        sourceFrame.getTileBase().setScaleX(1.6F);
                        sourceFrame.getTileBase().setScaleY(1.6F);
                    }
                    int index = -1;
                    boolean found = false;
                    // The rack has two rows. The run is collected from whichever row holds
                    // sourceFrame, using the same contiguous rule as the table.
                    for (int i = 0; i < bottomRowSlots.size(); i++) {
                        if (sourceFrame.equals(bottomRowSlots.get(i))) {
                            index = i;
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        for (int i = index - 1; i >= 0; i--) {
                            if (bottomRowSlots.get(i).getTileBase() == null) {
                                break;
                            }
                            selectedHand.add(0, bottomRowSlots.get(i).getTileBase());
                        }
                        // The walk stops at the first empty slot. The index slot itself holds the
                        // touched tile, so the run has at least one tile.
                        for (int i = index; i < bottomRowSlots.size() && bottomRowSlots.get(i).getTileBase() != null; i++) {
                            selectedHand.add(bottomRowSlots.get(i).getTileBase());
                        }
                    } else {
                        for (int i = 0; i < discardSlots.size(); i++) {
                            if (sourceFrame.equals(discardSlots.get(i))) {
                                index = i;
                                found = true;
                                break;
                            }
                        }
                        if (found) {
                            for (int i = index - 1; i >= 0; i--) {
                                if (discardSlots.get(i).getTileBase() == null) {
                                    break;
                                }
                                selectedHand.add(0, discardSlots.get(i).getTileBase());
                            }
                        }
                        if (found) {
                            for (int i = index; i < discardSlots.size() && discardSlots.get(i).getTileBase() != null; i++) {
                                selectedHand.add(discardSlots.get(i).getTileBase());
                            }
                        }
                    }
                    // Same long-touch lift as the table listener, but only X is laid out.
                    GameTimer timer = clientHandler;
                    if (timer != null) {
                        timer.start();
                        clientHandler.postDelayedTask(new Runnable() {
                            @Override
                            public void run() {
                                if (!clientHandler.isCancelled() && SystemClock.elapsedRealtime() - lastClickTime > 500L) {
                                    if (Tile.isSet(selectedHand) || (!Tile.hasDuplicate(selectedHand) && Tile.isSameSuit(selectedHand) && Tile.isConsecutive(selectedHand)) || Tile.isJokerRun(selectedHand) || Tile.isJokerSet(selectedHand) || isPair(selectedHand)) {
                                        for (int i = 0; i < selectedHand.size(); i++) {
                                            selectedHand.get(i).setScaleX(1.6F);
                                            selectedHand.get(i).setScaleY(1.6F);
                                            int index = selectedHand.indexOf(draggedCard);
                                            if (i <= index) {
                                                selectedHand.get(i).setX(event.getRawX() - windowXOffset - tileWidth * 1.6F * (index - i));
                                            } else {
                                                selectedHand.get(i).setX(draggedCard.getX() + tileWidth * 1.6F * (i - index));
                                            }
                                            if (selectedHand.get(i).getTileViewer() != null) {
                                                selectedHand.get(i).getTileViewer().setVisibility(View.INVISIBLE);
                                            }
                                        }
                                    }
                                }
                            }
                        }, 500L);
                    }
                } else if (actionMasked == MotionEvent.ACTION_UP) {
                    ((FrameLayout) findViewById(ResourceIds.S2)).removeAllViews();
                    // The source slot is freed first. Every path below either puts the tile
                    // somewhere else or puts it back with setBaseTile(draggedCard).
                    sourceFrame.setBaseTile(null);
                    // During a run drop, each tile's rack frame is freed too.
                    if (!originalFrames.isEmpty()) {
                        for (int i = 0; i < selectedHand.size(); i++) {
                            selectedHand.get(i).getTilesFrame().setBaseTile(null);
                        }
                    }
                    clearFlyingViews();
                    // break dropHandled leaves the rest of the drop handling and lands on the
                    // common tail that updates the meld button and highlights.
                    dropHandled:
                    {
                        if (isDraggingStack) {
                            // A single tile joins the table only when canMeld holds. Otherwise the
                            // drop falls to the rack checks.
                            if (handArea.contains((int) view.getX() + view.getWidth() / 2, (int) view.getY() + view.getHeight() / 2) && canMeld) {
                                candidateMoves.clear();
                                for (int i = 0; i < highlightedTiles.size(); i++) {
                                    ArrayList<Tile> group = new ArrayList<>(highlightedTiles.get(i));
                                    group.add(draggedCard);
                                    if (getGroupType(group) == 2) {
                                        TileDrag move = new TileDrag();
                                        Tile last = null;
                                        for (int k = group.size() - 1; k >= 0; k--) {
                                            if (!group.get(k).isSameTile(draggedCard)) {
                                                last = group.get(k);
                                                break;
                                            }
                                        }
                                        if (last != null) {
                                            move.setAtStart(false);
                                            move.setAnchorFrame(last.getTilesFrame());
                                            move.setTile(draggedCard);
                                            move.setRank(draggedCard.getRank());
                                            move.setSuit(draggedCard.getSuitInt());
                                            if (last.getTilesFrame().getCol() + 1 > 22) {
                                                group.remove(draggedCard);
                                                continue;
                                            }
                                            move.addTarget(tableSlots[last.getTilesFrame().getRow()][last.getTilesFrame().getCol() + 1]);
                                            move.setTiles(group);
                                            candidateMoves.add(move);
                                            continue;
                                        }
                                    }
                                    group.remove(draggedCard);
                                    group.add(0, draggedCard);
                                    int type = getGroupType(group);
                                    if (type == 2) {
                                        TileDrag move = new TileDrag();
                                        Tile first = null;
                                        for (int k = 0; k < group.size(); k++) {
                                            if (!group.get(k).isSameTile(draggedCard)) {
                                                first = group.get(k);
                                                break;
                                            }
                                        }
                                        if (first != null) {
                                            move.setAtStart(true);
                                            move.setAnchorFrame(first.getTilesFrame());
                                            move.setTile(draggedCard);
                                            move.setRank(draggedCard.getRank());
                                            move.setSuit(draggedCard.getSuitInt());
                                            if (first.getTilesFrame().getCol() - 1 < 0) {
                                                group.remove(draggedCard);
                                                continue;
                                            }
                                            move.addTarget(tableSlots[first.getTilesFrame().getRow()][first.getTilesFrame().getCol() - 1]);
                                            move.setTiles(group);
                                            candidateMoves.add(move);
                                            continue;
                                        }
                                    }
                                    ArrayList<Tile> appended = new ArrayList<>(highlightedTiles.get(i));
                                    appended.add(draggedCard);
                                    if (type == 1) {
                                        TileDrag move = new TileDrag();
                                        Tile last = null;
                                        for (int k = appended.size() - 1; k >= 0; k--) {
                                            if (!appended.get(k).isSameTile(draggedCard)) {
                                                last = appended.get(k);
                                                break;
                                            }
                                        }
                                        if (last != null) {
                                            move.setAtStart(false);
                                            move.setAnchorFrame(last.getTilesFrame());
                                            move.setTile(draggedCard);
                                            move.setRank(draggedCard.getRank());
                                            move.setSuit(draggedCard.getSuitInt());
                                            if (last.getTilesFrame().getCol() + 1 > 22) {
                                                appended.remove(draggedCard);
                                            } else {
                                                move.addTarget(tableSlots[last.getTilesFrame().getRow()][last.getTilesFrame().getCol() + 1]);
                                                move.setTiles(appended);
                                                if (tableSlots[last.getTilesFrame().getRow()][last.getTilesFrame().getCol() + 1].getTile() == null) {
                                                    candidateMoves.add(move);
                                                }
                                            }
                                        }
                                    }
                                    ArrayList<Tile> prepended = new ArrayList<>(highlightedTiles.get(i));
                                    prepended.add(0, draggedCard);
                                    if (type == 1) {
                                        TileDrag move = new TileDrag();
                                        Tile first = null;
                                        for (int k = 0; k < prepended.size(); k++) {
                                            if (!prepended.get(k).isSameTile(draggedCard)) {
                                                first = prepended.get(k);
                                                break;
                                            }
                                        }
                                        if (first != null) {
                                            move.setAtStart(true);
                                            move.setAnchorFrame(first.getTilesFrame());
                                            move.setTile(draggedCard);
                                            move.setRank(draggedCard.getRank());
                                            move.setSuit(draggedCard.getSuitInt());
                                            if (first.getTilesFrame().getCol() - 1 < 0) {
                                                prepended.remove(draggedCard);
                                            } else {
                                                move.addTarget(tableSlots[first.getTilesFrame().getRow()][first.getTilesFrame().getCol() - 1]);
                                                move.setTiles(prepended);
                                                if (tableSlots[first.getTilesFrame().getRow()][first.getTilesFrame().getCol() - 1].getTile() == null) {
                                                    candidateMoves.add(move);
                                                }
                                            }
                                        }
                                    }
                                }
                                for (int i = 0; i < highlightedTiles.size(); i++) {
                                    for (int j = i + 1; j < highlightedTiles.size(); j++) {
                                        if (highlightedTiles.get(i).get(0).getTilesFrame().getRow() == highlightedTiles.get(j).get(0).getTilesFrame().getRow()) {
                                            ArrayList<Tile> joined = new ArrayList<>(highlightedTiles.get(i));
                                            joined.add(draggedCard);
                                            joined.addAll(highlightedTiles.get(j));
                                            int type = getGroupType(joined);
                                            if ((type == 2 || type == 1) && highlightedTiles.get(j).get(0).getTilesFrame().getCol() - highlightedTiles.get(i).get(highlightedTiles.get(i).size() - 1).getTilesFrame().getCol() == 2) {
                                                TileDrag move = new TileDrag();
                                                // This is the tile just before the dragged one in
                                                // joined, which is the last tile of group i.
                                                Tile last = joined.get(joined.indexOf(draggedCard) - 1);
                                                move.setAtStart(false);
                                                move.setAnchorFrame(last.getTilesFrame());
                                                move.setTile(draggedCard);
                                                move.setRank(draggedCard.getRank());
                                                move.setSuit(draggedCard.getSuitInt());
                                                if (last.getTilesFrame().getCol() + 1 > 22) {
                                                    joined.remove(draggedCard);
                                                } else {
                                                    move.addTarget(tableSlots[last.getTilesFrame().getRow()][last.getTilesFrame().getCol() + 1]);
                                                    move.setTiles(joined);
                                                    candidateMoves.add(move);
                                                }
                                            }
                                        }
                                    }
                                }
                                for (int i = 0; i < candidateMoves.size(); i++) {
                                    if (!isValidMeldAt(candidateMoves.get(i))) {
                                        candidateMoves.remove(i);
                                        i--;
                                    } else if (((Tile) candidateMoves.get(i).getTiles().get(0)).getSuitInt() == draggedCard.getSuitInt() && ((Tile) candidateMoves.get(i).getTiles().get(0)).getRank() == draggedCard.getRank()) {
                                        // Unlike the table listener, there is no intersect
                                        // fallback here. Only the best portion index decides the
                                        // placement.
                                        if (getBestPortionIndex(candidateMoves, draggedCard, left, top, right, bottom) == i
                                                && ((TileFrame) candidateMoves.get(i).getTargets().get(0)).getTile() == null) {
                                            ((TileFrame) candidateMoves.get(i).getTargets().get(0)).setTile(draggedCard);
                                            // The tile moves from seat 0's rack list into
                                            // handTiles, and the rack count shown is updated.
                                            if (handTiles != null && canMeld) {
                                                handTiles.add(draggedCard);
                                            }
                                            removeTile(draggedCard, playerSeats.get(0).getRackTiles());
                                            playerSeats.get(0).getCountText().setText("" + playerSeats.get(0).getRackTiles().size());
                                            ((TileFrame) candidateMoves.get(i).getTargets().get(0)).getLocationInWindow(locationBuffer);
                                            if (moveTile(draggedCard, locationBuffer)) {
                                                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonSoundId);
                                            }
                                            meldGroups.clear();
                                            calculateUserOrderScore();
                                            Log.d("Playing", "onTouch: " + drawnTile.getX() + " " + drawnTile.getY());
                                            // A single tile is recorded with drawnTile and TRUE. A
                                            // run is recorded with droppedTiles and FALSE.
                                            moveHistory.add(new Meld(new ArrayList(Collections.singletonList(draggedCard)), Meld.MoveKind.USERCARD, drawnTile, Boolean.TRUE));
                                            if (moveHistory.size() > 0) {
                                                Button yourButton = findViewById(ResourceIds.G1);
                                                yourButton.setClickable(true);
                                                yourButton.setBackground(getResources().getDrawable(DrawableIds.Z));
                                                Button undoButton = findViewById(ResourceIds.H1);
                                                undoButton.setClickable(true);
                                                undoButton.setBackground(getResources().getDrawable(DrawableIds.a0));
                                            }
                                            // Any rack-to-table move sets canDeclare and the K0
                                            // background.
                                            canDeclare = true;
                                            ((Button) findViewById(ResourceIds.K0)).setBackground(getResources().getDrawable(DrawableIds.X));
                                            // moveTile takes no callback, so the lock is released
                                            // here.
                                            touchLocked = false;
                                            highlightHitTile();
                                            return false;
                                        }
                                    }
                                }
                                // Free placement on the table. An occupied slot sends the tile
                                // back to sourceFrame.
                                boolean placed = false;
                                for (int r = 0; r < tableSlots.length; r++) {
                                    for (int c = 0; c < tableSlots[r].length; c++) {
                                        TileFrame t = tableSlots[r][c];
                                        if (!new Rect(t.getRect()).contains((int) view.getX() + view.getWidth() / 2, (int) view.getY() + view.getHeight() / 2)) {
                                            continue;
                                        }
                                        if (t.getTile() == null) {
                                            t.setTile(draggedCard);
                                            if (handTiles != null && canMeld) {
                                                handTiles.add(draggedCard);
                                            }
                                            removeTile(draggedCard, playerSeats.get(0).getRackTiles());
                                            playerSeats.get(0).getCountText().setText("" + playerSeats.get(0).getRackTiles().size());
                                            t.getLocationInWindow(locationBuffer);
                                            if (moveTile(draggedCard, locationBuffer)) {
                                                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonSoundId);
                                            }
                                            meldGroups.clear();
                                            calculateUserOrderScore();
                                            Log.d("Playing", "onTouch: " + drawnTile.getX() + " " + drawnTile.getY());
                                            moveHistory.add(new Meld(new ArrayList(Collections.singletonList(draggedCard)), Meld.MoveKind.USERCARD, drawnTile, Boolean.TRUE));
                                            if (moveHistory.size() > 0) {
                                                Button yourButton = findViewById(ResourceIds.G1);
                                                yourButton.setClickable(true);
                                                yourButton.setBackground(getResources().getDrawable(DrawableIds.Z));
                                                Button undoButton = findViewById(ResourceIds.H1);
                                                undoButton.setClickable(true);
                                                undoButton.setBackground(getResources().getDrawable(DrawableIds.a0));
                                            }
                                            canDeclare = true;
                                            ((Button) findViewById(ResourceIds.K0)).setBackground(getResources().getDrawable(DrawableIds.X));
                                            touchLocked = false;
                                        } else {
                                            sourceFrame.getLocationInWindow(locationBuffer);
                                            sourceFrame.setBaseTile(draggedCard);
                                            animateTileToPosition(draggedCard, locationBuffer);
                                            touchLocked = false;
                                        }
                                        placed = true;
                                        break;
                                    }
                                }
                                if (!placed) {
                                    sourceFrame.getLocationInWindow(locationBuffer);
                                    sourceFrame.setBaseTile(draggedCard);
                                    animateTileToPosition(draggedCard, locationBuffer);
                                    touchLocked = false;
                                }
                                break dropHandled;
                            }
                            // The table was not the target: rearrange within the bottom row. The
                            // target slot must have neither a base tile nor a tile.
                            if (deckRect.contains((int) view.getX() + view.getWidth() / 2, (int) view.getY() + view.getHeight() / 2)) {
                                for (int k = 0; k < bottomRowSlots.size(); k++) {
                                    TileFrame t = bottomRowSlots.get(k);
                                    if (new Rect(t.getRectPoint()).contains((int) view.getX() + view.getWidth() / 2, (int) view.getY() + view.getHeight() / 2)) {
                                        if (t.getTileBase() == null && t.getTile() == null) {
                                            t.setBaseTile(draggedCard);
                                            t.getLocationInWindow(locationBuffer);
                                            animateTileToPosition(draggedCard, locationBuffer);
                                            touchLocked = false;
                                            meldGroups.clear();
                                            calculateUserOrderScore();
                                            break dropHandled;
                                        }
                                        // An occupied bottom-row slot is handed to placeTile with
                                        // 11. The discard row below passes 22.
                                        placeTile(t, 11, draggedCard);
                                        touchLocked = false;
                                        break dropHandled;
                                    }
                                }
                                // No slot matched, so the tile goes back to sourceFrame.
                                sourceFrame.getLocationInWindow(locationBuffer);
                                sourceFrame.setBaseTile(draggedCard);
                                animateTileToPosition(draggedCard, locationBuffer);
                                touchLocked = false;
                            } else if (deckRect2.contains((int) view.getX() + view.getWidth() / 2, (int) view.getY() + view.getHeight() / 2)) {
                                for (int k = 0; k < discardSlots.size(); k++) {
                                    TileFrame t = discardSlots.get(k);
                                    if (new Rect(t.getRectPoint()).contains((int) view.getX() + view.getWidth() / 2, (int) view.getY() + view.getHeight() / 2)) {
                                        if (t.getTileBase() == null && t.getTile() == null) {
                                            t.setBaseTile(draggedCard);
                                            t.getLocationInWindow(locationBuffer);
                                            animateTileToPosition(draggedCard, locationBuffer);
                                            touchLocked = false;
                                            meldGroups.clear();
                                            calculateUserOrderScore();
                                            break dropHandled;
                                        }
                                        placeTile(t, 22, draggedCard);
                                        touchLocked = false;
                                        break dropHandled;
                                    }
                                }
                                sourceFrame.getLocationInWindow(locationBuffer);
                                sourceFrame.setBaseTile(draggedCard);
                                animateTileToPosition(draggedCard, locationBuffer);
                                touchLocked = false;
                            } else {
                                sourceFrame.getLocationInWindow(locationBuffer);
                                sourceFrame.setBaseTile(draggedCard);
                                animateTileToPosition(draggedCard, locationBuffer);
                                touchLocked = false;
                            }
                        } else {
                            // mid is size / 2 for either parity.
                            int mid = (selectedHand.size() % 2 == 0 ? selectedHand.size() : selectedHand.size() - 1) / 2;
                            if (selectedHand.size() > 0) {
                                // A run joins the table only when canMeld holds.
                                if (handArea.contains((int) selectedHand.get(mid).getX() + view.getWidth() / 2, (int) selectedHand.get(mid).getY() + view.getHeight() / 2) && canMeld) {
                                    ArrayList<TileFrame> targetFrames = new ArrayList<>();
                                    candidateMoves.clear();
                                    for (int i = 0; i < highlightedTiles.size(); i++) {
                                        ArrayList<Tile> group = new ArrayList<>(highlightedTiles.get(i));
                                        group.addAll(selectedHand);
                                        if (getGroupType(group) == 2) {
                                            TileDrag move = new TileDrag();
                                            Tile last = null;
                                            for (int k = group.size() - 1; k >= 0; k--) {
                                                if (!selectedHand.contains(group.get(k))) {
                                                    last = group.get(k);
                                                    break;
                                                }
                                            }
                                            if (last != null) {
                                                move.setAtStart(false);
                                                move.setAnchorFrame(last.getTilesFrame());
                                                move.setTile(selectedHand.get(0));
                                                move.setRank(selectedHand.get(0).getRank());
                                                move.setSuit(selectedHand.get(0).getSuitInt());
                                                if (last.getTilesFrame().getCol() + 1 > 22) {
                                                    group.removeAll(selectedHand);
                                                    continue;
                                                }
                                                move.addTarget(tableSlots[last.getTilesFrame().getRow()][last.getTilesFrame().getCol() + 1]);
                                                move.setTiles(group);
                                                candidateMoves.add(move);
                                                continue;
                                            }
                                        }
                                        ArrayList<Tile> groupFront = new ArrayList<>(highlightedTiles.get(i));
                                        groupFront.addAll(0, selectedHand);
                                        int type = getGroupType(groupFront);
                                        if (type == 2) {
                                            TileDrag move = new TileDrag();
                                            Tile first = null;
                                            for (int k = 0; k < groupFront.size(); k++) {
                                                if (!selectedHand.contains(groupFront.get(k))) {
                                                    first = groupFront.get(k);
                                                    break;
                                                }
                                            }
                                            if (first != null) {
                                                move.setAtStart(true);
                                                move.setAnchorFrame(first.getTilesFrame());
                                                move.setTile(selectedHand.get(0));
                                                move.setRank(selectedHand.get(0).getRank());
                                                move.setSuit(selectedHand.get(0).getSuitInt());
                                                if (first.getTilesFrame().getCol() - 1 < 0) {
                                                    groupFront.removeAll(selectedHand);
                                                    continue;
                                                }
                                                move.addTarget(tableSlots[first.getTilesFrame().getRow()][first.getTilesFrame().getCol() - 1]);
                                                move.setTiles(groupFront);
                                                candidateMoves.add(move);
                                                continue;
                                            }
                                        }
                                        ArrayList<Tile> appended = new ArrayList<>(highlightedTiles.get(i));
                                        appended.addAll(selectedHand);
                                        if (type == 1) {
                                            TileDrag move = new TileDrag();
                                            Tile last = null;
                                            for (int k = appended.size() - 1; k >= 0; k--) {
                                                if (!selectedHand.contains(appended.get(k))) {
                                                    last = appended.get(k);
                                                    break;
                                                }
                                            }
                                            if (last != null) {
                                                move.setAtStart(false);
                                                move.setAnchorFrame(last.getTilesFrame());
                                                move.setTile(selectedHand.get(0));
                                                move.setRank(selectedHand.get(0).getRank());
                                                move.setSuit(selectedHand.get(0).getSuitInt());
                                                if (last.getTilesFrame().getCol() + 1 > 22) {
                                                    appended.removeAll(selectedHand);
                                                } else {
                                                    move.addTarget(tableSlots[last.getTilesFrame().getRow()][last.getTilesFrame().getCol() + 1]);
                                                    move.setTiles(appended);
                                                    if (tableSlots[last.getTilesFrame().getRow()][last.getTilesFrame().getCol() + 1].getTile() == null) {
                                                        candidateMoves.add(move);
                                                    }
                                                }
                                            }
                                        }
                                        ArrayList<Tile> prepended = new ArrayList<>(highlightedTiles.get(i));
                                        prepended.addAll(0, selectedHand);
                                        if (type == 1) {
                                            TileDrag move = new TileDrag();
                                            Tile first = null;
                                            for (int k = 0; k < prepended.size(); k++) {
                                                if (!selectedHand.contains(prepended.get(k))) {
                                                    first = prepended.get(k);
                                                    break;
                                                }
                                            }
                                            if (first != null) {
                                                move.setAtStart(true);
                                                move.setAnchorFrame(first.getTilesFrame());
                                                move.setTile(selectedHand.get(0));
                                                move.setRank(selectedHand.get(0).getRank());
                                                move.setSuit(selectedHand.get(0).getSuitInt());
                                                if (first.getTilesFrame().getCol() - 1 < 0) {
                                                    prepended.removeAll(selectedHand);
                                                } else {
                                                    move.addTarget(tableSlots[first.getTilesFrame().getRow()][first.getTilesFrame().getCol() - 1]);
                                                    move.setTiles(prepended);
                                                    if (tableSlots[first.getTilesFrame().getRow()][first.getTilesFrame().getCol() - 1].getTile() == null) {
                                                        candidateMoves.add(move);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    for (int i = 0; i < highlightedTiles.size(); i++) {
                                        for (int j = i + 1; j < highlightedTiles.size(); j++) {
                                            if (highlightedTiles.get(i).get(0).getTilesFrame().getRow() == highlightedTiles.get(j).get(0).getTilesFrame().getRow()) {
                                                ArrayList<Tile> joined = new ArrayList<>(highlightedTiles.get(i));
                                                joined.addAll(selectedHand);
                                                joined.addAll(highlightedTiles.get(j));
                                                int type = getGroupType(joined);
                                                if ((type == 2 || type == 1) && highlightedTiles.get(j).get(0).getTilesFrame().getCol() - highlightedTiles.get(i).get(highlightedTiles.get(i).size() - 1).getTilesFrame().getCol() == selectedHand.size() + 1) {
                                                    TileDrag move = new TileDrag();
                                                    Tile last = null;
                                                    for (int k = 0; k < joined.size(); k++) {
                                                        if (!selectedHand.contains(joined.get(k))) {
                                                            last = joined.get(k);
                                                            break;
                                                        }
                                                    }
                                                    if (last != null) {
                                                        move.setAtStart(false);
                                                        move.setAnchorFrame(last.getTilesFrame());
                                                        move.setTile(selectedHand.get(0));
                                                        move.setRank(selectedHand.get(0).getRank());
                                                        move.setSuit(selectedHand.get(0).getSuitInt());
                                                        if (last.getTilesFrame().getCol() + 1 > 22) {
                                                            joined.removeAll(selectedHand);
                                                        } else {
                                                            move.addTarget(tableSlots[last.getTilesFrame().getRow()][last.getTilesFrame().getCol() + 1]);
                                                            move.setTiles(joined);
                                                            candidateMoves.add(move);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    boolean fitsTargets = false;
                                    for (int i = 0; i < candidateMoves.size(); i++) {
                                        if (!isValidMeldAt(candidateMoves.get(i))) {
                                            candidateMoves.remove(i);
                                            i--;
                                        } else if (((Tile) candidateMoves.get(i).getTiles().get(0)).getSuitInt() == selectedHand.get(0).getSuitInt() && ((Tile) candidateMoves.get(i).getTiles().get(0)).getRank() == selectedHand.get(0).getRank()) {
                                            int stackLeft = (int) (selectedHand.get(0).getX() - tileWidth * 0.6F / 2.0F);
                                            int stackTop = (int) (selectedHand.get(0).getY() - tileHeight * 0.6F / 2.0F);
                                            float lastX = selectedHand.get(selectedHand.size() - 1).getX();
                                            float firstY = selectedHand.get(0).getY();
                                            if (getMaxPortionIndex(candidateMoves, selectedHand, stackLeft, stackTop,
                                                    (int) (lastX - tileWidth * 0.6F / 2.0F + tileWidth * 1.6F),
                                                    (int) (firstY + (tileHeight + tileHeight * 0.6F / 2.0F))) == i) {
                                                ((TileFrame) candidateMoves.get(i).getTargets().get(0)).getCol();
                                                selectedHand.size();
                                                int endCol;
                                                int startCol;
                                                if (candidateMoves.get(i).isAtStart()) {
                                                    endCol = ((TileFrame) candidateMoves.get(i).getTargets().get(0)).getCol();
                                                    startCol = endCol - (selectedHand.size() - 1);
                                                } else {
                                                    startCol = ((TileFrame) candidateMoves.get(i).getTargets().get(0)).getCol();
                                                    endCol = selectedHand.size() - 1 + startCol;
                                                }
                                                while (startCol <= endCol) {
                                                    if (startCol < 23 && startCol >= 0 && tableSlots[((TileFrame) candidateMoves.get(i).getTargets().get(0)).getRow()][startCol].getTile() == null) {
                                                        targetFrames.add(tableSlots[((TileFrame) candidateMoves.get(i).getTargets().get(0)).getRow()][startCol]);
                                                        startCol++;
                                                        fitsTargets = true;
                                                        continue;
                                                    }
                                                    fitsTargets = false;
                                                    break;
                                                }
                                                if (fitsTargets) {
                                                    for (int k = 0; k < selectedHand.size(); k++) {
                                                        targetFrames.get(k).setTile(selectedHand.get(k));
                                                        // Each tile is added to handTiles and removed from
                                                        // seat 0's rack list. The count is updated per tile.
                                                        handTiles.add(selectedHand.get(k));
                                                        removeTile(selectedHand.get(k), playerSeats.get(0).getRackTiles());
                                                        playerSeats.get(0).getCountText().setText("" + playerSeats.get(0).getRackTiles().size());
                                                        targetFrames.get(k).getLocationInWindow(locationBuffer);
                                                        if (animateTileMove(selectedHand.get(k), locationBuffer, new BaseCallback() {
                                                            @Override
                                                            public void onComplete() {
                                                                super.onComplete();
                                                                Playing.this.touchLocked = false;
                                                            }
                                                        }) && k == 0) {
                                                            SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonSoundId);
                                                        }
                                                    }
                                                    meldGroups.clear();
                                                    calculateUserOrderScore();
                                                    canDeclare = true;
                                                    ((Button) findViewById(ResourceIds.K0)).setBackground(getResources().getDrawable(DrawableIds.X));
                                                    // droppedTiles was filled in MOVE alongside
                                                    // originalFrames and is the undo record for a rack
                                                    // run.
                                                    moveHistory.add(new Meld(selectedHand, Meld.MoveKind.USERCARD, droppedTiles, Boolean.FALSE));
                                                    if (moveHistory.size() > 0) {
                                                        Button yourButton = findViewById(ResourceIds.G1);
                                                        yourButton.setClickable(true);
                                                        yourButton.setBackground(getResources().getDrawable(DrawableIds.Z));
                                                        Button undoButton = findViewById(ResourceIds.H1);
                                                        undoButton.setClickable(true);
                                                        undoButton.setBackground(getResources().getDrawable(DrawableIds.a0));
                                                    }
                                                    highlightHitTile();
                                                    return false;
                                                }
                                            }
                                        }
                                    }
                                    ArrayList<TileFrame> slotFrames = new ArrayList<>();
                                    boolean handled = false;
                                    boolean fitsSlots = false;
                                    for (int r = 0; r < tableSlots.length; r++) {
                                        for (int c = 0; c < tableSlots[r].length; c++) {
                                            TileFrame t = tableSlots[r][c];
                                            // The hit point here is the mid tile's top-left
                                            // corner, not its centre plus half the view size as in
                                            // the table listener.
                                            if (new Rect(t.getRect()).contains((int) selectedHand.get(mid).getX(), (int) selectedHand.get(mid).getY())) {
                                                // Example: c 10, mid 2, run of 5 gives columns
                                                // 8..12. All of them must be in range and empty.
                                                int startCol = c - mid;
                                                int endCol = selectedHand.size() + startCol;
                                                while (startCol < endCol) {
                                                    if (startCol >= 23 || startCol < 0 || tableSlots[r][startCol].getTile() != null) {
                                                        fitsSlots = false;
                                                        break;
                                                    }
                                                    slotFrames.add(tableSlots[r][startCol]);
                                                    startCol++;
                                                    fitsSlots = true;
                                                }
                                                if (fitsSlots) {
                                                    for (int k = 0; k < selectedHand.size(); k++) {
                                                        slotFrames.get(k).setTile(selectedHand.get(k));
                                                        handTiles.add(selectedHand.get(k));
                                                        removeTile(selectedHand.get(k), playerSeats.get(0).getRackTiles());
                                                        playerSeats.get(0).getCountText().setText("" + playerSeats.get(0).getRackTiles().size());
                                                        slotFrames.get(k).getLocationInWindow(locationBuffer);
                                                        if (moveTile(selectedHand.get(k), locationBuffer) && k == 0) {
                                                            SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonSoundId);
                                                        }
                                                    }
                                                    meldGroups.clear();
                                                    calculateUserOrderScore();
                                                    canDeclare = true;
                                                    ((Button) findViewById(ResourceIds.K0)).setBackground(getResources().getDrawable(DrawableIds.X));
                                                    moveHistory.add(new Meld(selectedHand, Meld.MoveKind.USERCARD, droppedTiles, Boolean.FALSE));
                                                    if (moveHistory.size() > 0) {
                                                        Button yourButton = findViewById(ResourceIds.G1);
                                                        yourButton.setClickable(true);
                                                        yourButton.setBackground(getResources().getDrawable(DrawableIds.Z));
                                                        Button undoButton = findViewById(ResourceIds.H1);
                                                        undoButton.setClickable(true);
                                                        undoButton.setBackground(getResources().getDrawable(DrawableIds.a0));
                                                    }
                                                    touchLocked = false;
                                                    handled = true;
                                                    break;
                                                }
                                                // The run does not fit, so each tile goes back to
                                                // its original rack frame.
                                                for (int k = 0; k < originalFrames.size(); k++) {
                                                    originalFrames.get(k).getLocationInWindow(locationBuffer);
                                                    originalFrames.get(k).setBaseTile(selectedHand.get(k));
                                                    animateTileToPosition(selectedHand.get(k), locationBuffer);
                                                    touchLocked = false;
                                                    handled = true;
                                                }
                                                highlightHitTile();
                                            }
                                            if (!handled) {
                                                // Nothing matched on the whole grid: send the run back to the rack
                                                if (r == tableSlots.length - 1 && c == tableSlots[r].length - 1) {
                                                    for (int k = 0; k < originalFrames.size(); k++) {
                                                        originalFrames.get(k).getLocationInWindow(locationBuffer);
                                                        originalFrames.get(k).setBaseTile(selectedHand.get(k));
                                                        animateTileToPosition(selectedHand.get(k), locationBuffer);
                                                    }
                                                    // With no original frames, only the touched tile
                                                    // returns to sourceFrame.
                                                    if (originalFrames.isEmpty()) {
                                                        sourceFrame.setBaseTile(draggedCard);
                                                    }
                                                    highlightHitTile();
                                                    touchLocked = false;
                                                }
                                            }
                                        }
                                    }
                                } else if (deckRect.contains((int) view.getX() + view.getWidth() / 2, (int) view.getY() + view.getHeight() / 2)) {
                                    // Rack rearrange in the bottom row: the run is centred on the
                                    // slot under the drop point. Dropping onto sourceFrame itself
                                    // is skipped, and the end-of-row check restores the run.
                                    ArrayList<TileFrame> list = new ArrayList<>();
                                    for (int k = 0; k < bottomRowSlots.size(); k++) {
                                        TileFrame t = bottomRowSlots.get(k);
                                        if (new Rect(t.getRectPoint()).contains((int) view.getX() + view.getWidth() / 2, (int) view.getY() + view.getHeight() / 2)) {
                                            if (sourceFrame != t) {
                                                int idx = k - mid;
                                                int end = selectedHand.size() + idx;
                                                boolean fits = false;
                                                while (idx < end) {
                                                    if (idx >= bottomRowSlots.size() || idx < 0 || bottomRowSlots.get(idx).getTileBase() != null) {
                                                        fits = false;
                                                        break;
                                                    }
                                                    list.add(bottomRowSlots.get(idx));
                                                    idx++;
                                                    fits = true;
                                                }
                                                if (fits) {
                                                    for (int j = 0; j < selectedHand.size(); j++) {
                                                        list.get(j).setBaseTile(selectedHand.get(j));
                                                        list.get(j).getLocationInWindow(locationBuffer);
                                                        animateTileToPosition(selectedHand.get(j), locationBuffer);
                                                        touchLocked = false;
                                                        meldGroups.clear();
                                                        calculateUserOrderScore();
                                                    }
                                                    break;
                                                }
                                                for (int j = 0; j < originalFrames.size(); j++) {
                                                    originalFrames.get(j).setBaseTile(selectedHand.get(j));
                                                    originalFrames.get(j).getLocationInWindow(locationBuffer);
                                                    animateTileToPosition(selectedHand.get(j), locationBuffer);
                                                    touchLocked = false;
                                                }
                                                break;
                                            }
                                        }
                                        // Reached only when no slot broke out of the loop: the run
                                        // goes back to its original frames. If originalFrames is
                                        // empty, only the touched tile returns to sourceFrame and
                                        // the long-touch timer is stopped.
                                        if (k == bottomRowSlots.size() - 1) {
                                            for (int j = 0; j < originalFrames.size(); j++) {
                                                originalFrames.get(j).setBaseTile(selectedHand.get(j));
                                                originalFrames.get(j).getLocationInWindow(locationBuffer);
                                                animateTileToPosition(selectedHand.get(j), locationBuffer);
                                            }
                                            if (originalFrames.isEmpty()) {
                                                sourceFrame.setBaseTile(draggedCard);
                                                for (int g = 0; g < selectedHand.size(); g++) {
                                                    selectedHand.get(g).getTilesFrame().getLocationInWindow(locationBuffer);
                                                    animateTileToPosition(selectedHand.get(g), locationBuffer);
                                                }
                                                GameTimer timer = clientHandler;
                                                if (timer != null) {
                                                    timer.cancel();
                                                    clientHandler.removeCallbacks(null);
                                                }
                                            }
                                            touchLocked = false;
                                        }
                                    }
                                } else if (deckRect2.contains((int) view.getX() + view.getWidth() / 2, (int) view.getY() + view.getHeight() / 2)) {
                                    ArrayList<TileFrame> list = new ArrayList<>();
                                    for (int k = 0; k < discardSlots.size(); k++) {
                                        TileFrame t = discardSlots.get(k);
                                        if (new Rect(t.getRectPoint()).contains((int) view.getX() + view.getWidth() / 2, (int) view.getY() + view.getHeight() / 2)) {
                                            if (sourceFrame != t) {
                                                int start = k - mid;
                                                int end = selectedHand.size() + start;
                                                int idx = start;
                                                boolean fits = false;
                                                while (idx < end) {
                                                    if (idx >= discardSlots.size() || idx < 0 || discardSlots.get(idx).getTileBase() != null) {
                                                        fits = false;
                                                        break;
                                                    }
                                                    list.add(discardSlots.get(idx));
                                                    idx++;
                                                    fits = true;
                                                }
                                                if (fits) {
                                                    for (; k >= start; k--) {
                                                        if (k >= discardSlots.size()) {
                                                            fits = false;
                                                            break;
                                                        }
                                                        if (k != mid) {
                                                            list.add(discardSlots.get(k));
                                                            fits = true;
                                                        }
                                                    }
                                                }
                                                if (fits) {
                                                    for (int j = 0; j < selectedHand.size(); j++) {
                                                        list.get(j).setBaseTile(selectedHand.get(j));
                                                        list.get(j).getLocationInWindow(locationBuffer);
                                                        animateTileToPosition(selectedHand.get(j), locationBuffer);
                                                        touchLocked = false;
                                                        meldGroups.clear();
                                                        calculateUserOrderScore();
                                                    }
                                                    break;
                                                }
                                                for (int j = 0; j < originalFrames.size(); j++) {
                                                    originalFrames.get(j).setBaseTile(selectedHand.get(j));
                                                    originalFrames.get(j).getLocationInWindow(locationBuffer);
                                                    animateTileToPosition(selectedHand.get(j), locationBuffer);
                                                    touchLocked = false;
                                                }
                                                break;
                                            }
                                        }
                                        if (k == discardSlots.size() - 1) {
                                            for (int j = 0; j < originalFrames.size(); j++) {
                                                originalFrames.get(j).setBaseTile(selectedHand.get(j));
                                                originalFrames.get(j).getLocationInWindow(locationBuffer);
                                                animateTileToPosition(selectedHand.get(j), locationBuffer);
                                            }
                                            if (originalFrames.isEmpty()) {
                                                sourceFrame.setBaseTile(draggedCard);
                                                for (int g = 0; g < selectedHand.size(); g++) {
                                                    selectedHand.get(g).getTilesFrame().getLocationInWindow(locationBuffer);
                                                    animateTileToPosition(selectedHand.get(g), locationBuffer);
                                                }
                                                GameTimer timer = clientHandler;
                                                if (timer != null) {
                                                    timer.cancel();
                                                    clientHandler.removeCallbacks(null);
                                                }
                                            }
                                            touchLocked = false;
                                        }
                                    }
                                } else {
                                    for (int i = 0; i < originalFrames.size(); i++) {
                                        originalFrames.get(i).setBaseTile(selectedHand.get(i));
                                        originalFrames.get(i).getLocationInWindow(locationBuffer);
                                        animateTileToPosition(selectedHand.get(i), locationBuffer);
                                    }
                                    if (originalFrames.isEmpty()) {
                                        sourceFrame.setBaseTile(draggedCard);
                                    }
                                    touchLocked = false;
                                }
                            }
                        }
                    }
                    // Common tail for rack drops that did not return early.
                    if (canMeld) {
                        updateMeldButton();
                    }
                    highlightHitTile();
                    // UP returns false in this listener, unlike the table listener.
                    return false;
                } else if (actionMasked != MotionEvent.ACTION_MOVE) {
                    return false;
                }

                // isDragging is TRUE from this listener's DOWN until a single-tile drag begins.
                // The two branches differ in their first group test (isRunOfTiles here, Tile.isSet
                // below). Only this branch checks boardRect before letting the single tile follow
                // the finger.
                if (isDragging) {
                    if (SystemClock.elapsedRealtime() - lastClickTime > 500L && (isRunOfTiles(selectedHand)
                            || !Tile.hasDuplicate(selectedHand) && Tile.isSameSuit(selectedHand) && Tile.isConsecutive(selectedHand)
                            || Tile.isJokerRun(selectedHand) || Tile.isJokerSet(selectedHand) || isPair(selectedHand))) {
                        Log.d("cardtouchevent", "SystemClock.elapsedRealtime: " + SystemClock.elapsedRealtime());
                        Log.d("cardtouchevent", "mLastClickTime: " + lastClickTime);
                        Log.d("cardtouchevent", "difference: " + (SystemClock.elapsedRealtime() - lastClickTime));
                        Log.d("cardtouchevent", "Condition: " + (SystemClock.elapsedRealtime() - lastClickTime > 500L));
                        // droppedTiles mirrors originalFrames here. Both are recorded for undo.
                        if (originalFrames.isEmpty()) {
                            for (int i = 0; i < selectedHand.size(); i++) {
                                originalFrames.add(selectedHand.get(i).getTilesFrame());
                                droppedTiles.add(selectedHand.get(i).getTilesFrame());
                            }
                        }
                        isDraggingStack = false;
                        // Here stackWidth is scaled by tileScale 1.25. Example: w 22, run of 3:
                        // stackWidth 82.5, so tiles land at finger -41.25, -6.05 and +29.15.
                        float stackWidth = tileWidth * tileScale * selectedHand.size();
                        for (int i = 0; i < selectedHand.size(); i++) {
                            selectedHand.get(i).setScaleY(1.6F);
                            selectedHand.get(i).setScaleX(1.6F);
                            if (handArea.contains((int) touchX, (int) touchY)) {
                                selectedHand.get(i).setX(event.getRawX() - windowXOffset - (stackWidth / 2.0F - tileWidth * 1.6F * i));
                                selectedHand.get(i).setY(event.getRawY() - selectedHand.get(i).getHeight() * 2.0F);
                            } else {
                                selectedHand.get(i).setX(event.getRawX() - windowXOffset - (stackWidth / 2.0F - tileWidth * 1.6F * i));
                                selectedHand.get(i).setY(event.getRawY() - selectedHand.get(i).getHeight() * 1.3F);
                            }
                            meldGroups.clear();
                            calculateUserOrderScore();
                            selectedHand.get(i).bringToFront();
                            if (selectedHand.get(i).getTileViewer() != null) {
                                selectedHand.get(i).getTileViewer().setVisibility(View.INVISIBLE);
                            }
                        }
                        clearFlyingViews();
                        int mid = (selectedHand.size() % 2 == 0 ? selectedHand.size() : selectedHand.size() - 1) / 2;
                        // This preview also uses the mid tile's top-left corner. Unlike the table
                        // listener it allows no occupied slot, because rack tiles have no table
                        // frames of their own.
                        if (handArea.contains((int) selectedHand.get(mid).getX(), (int) selectedHand.get(mid).getY()) && canMeld) {
                            ArrayList<TileFrame> list = new ArrayList<>();
                            boolean fits = false;
                            for (int r = 0; r < tableSlots.length; r++) {
                                for (int c = 0; c < tableSlots[r].length; c++) {
                                    TileFrame t = tableSlots[r][c];
                                    if (new Rect(t.getRect()).contains((int) selectedHand.get(mid).getX(), (int) selectedHand.get(mid).getY())) {
                                        int startCol = c - mid;
                                        int endCol = selectedHand.size() + startCol;
                                        while (startCol < endCol) {
                                            if (startCol >= 23 || startCol < 0 || tableSlots[r][startCol].getTile() != null) {
                                                fits = false;
                                                break;
                                            }
                                            list.add(tableSlots[r][startCol]);
                                            startCol++;
                                            fits = true;
                                        }
                                        if (fits) {
                                            for (int k = 0; k < selectedHand.size(); k++) {
                                                ImageView highlight = new ImageView(Playing.this);
                                                highlight.setPadding(GameUtils.scaleInt(4), GameUtils.scaleInt(4), GameUtils.scaleInt(4), GameUtils.scaleInt(4));
                                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tileWidth, (int) tileHeight);
                                                ((FrameLayout) findViewById(ResourceIds.H2)).addView(highlight, params);
                                                meldList.add(highlight);
                                                for (int m = 0; m < selectedHand.size(); m++) {
                                                    selectedHand.get(m).bringToFront();
                                                }
                                                list.get(k).getLocationInWindow(locationBuffer);
                                                highlight.setX(locationBuffer[0]);
                                                highlight.setY(locationBuffer[1]);
                                                highlight.setBackgroundColor(getResources().getColor(ColorRes.b));
                                                highlight.setVisibility(View.VISIBLE);
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        return true;
                    }
                    // A single-tile drag starts after 100 ms outside the source rect. isDragging
                    // becomes FALSE so that later moves take the else branch.
                    if (SystemClock.elapsedRealtime() - lastClickTime >= 100L) {
                        int touchXi = (int) touchX;
                        int touchYi = (int) touchY;
                        if (!boardRect.contains(touchXi, touchYi)) {
                            GameTimer timer = clientHandler;
                            if (timer != null) {
                                timer.cancel();
                                clientHandler.removeCallbacks(null);
                            }
                            isDragging = Boolean.FALSE;
                            selectedHand.clear();
                            isDraggingStack = true;
                            if (handArea.contains(touchXi, touchYi)) {
                                view.setX(event.getRawX() - windowXOffset - view.getWidth() / 2);
                                view.setY(event.getRawY() - view.getHeight() * 2.0F);
                            } else {
                                view.setX(event.getRawX() - windowXOffset - view.getWidth() / 2);
                                view.setY(event.getRawY() - view.getHeight() * 1.3F);
                            }
                            view.bringToFront();
                            meldGroups.clear();
                            calculateUserOrderScore();
                            clearFlyingViews();
                            slotSearch:
                            for (TileFrame[] slot : tableSlots) {
                                for (int i = 0; i < slot.length; i++) {
                                    if (slot[i].getTile() == null && slot[i].getRect().contains((int) view.getX() + view.getWidth() / 2, (int) view.getY() + view.getHeight() / 2)) {
                                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(tileWidth, (int) tileHeight);
                                        ((FrameLayout) findViewById(ResourceIds.H2)).addView(imageView, params);
                                        draggedCard.bringToFront();
                                        meldList.add(imageView);
                                        imageView.setPadding(GameUtils.scaleInt(4), GameUtils.scaleInt(4), GameUtils.scaleInt(4), GameUtils.scaleInt(4));
                                        imageView.setVisibility(View.VISIBLE);
                                        slot[i].getLocationInWindow(locationBuffer);
                                        imageView.setX(locationBuffer[0]);
                                        imageView.setY(locationBuffer[1]);
                                        imageView.setBackgroundColor(getResources().getColor(ColorRes.b));
                                        break slotSearch;
                                    }
                                }
                            }
                            boardLayout.getX();
                            boardLayout.getWidth();
                            return true;
                        }
                    }
                } else {
                    // Same lift as the branch above, with Tile.isSet as the first group test.
                    if (SystemClock.elapsedRealtime() - lastClickTime > 500L && (Tile.isSet(selectedHand)
                            || !Tile.hasDuplicate(selectedHand) && Tile.isSameSuit(selectedHand) && Tile.isConsecutive(selectedHand)
                            || Tile.isJokerRun(selectedHand) || Tile.isJokerSet(selectedHand) || isPair(selectedHand))) {
                        Log.d("cardtouchevent", "SystemClock.elapsedRealtime: " + SystemClock.elapsedRealtime());
                        Log.d("cardtouchevent", "mLastClickTime: " + lastClickTime);
                        Log.d("cardtouchevent", "difference: " + (SystemClock.elapsedRealtime() - lastClickTime));
                        Log.d("cardtouchevent", "Condition: " + (SystemClock.elapsedRealtime() - lastClickTime > 500L));
                        if (originalFrames.isEmpty()) {
                            for (int i = 0; i < selectedHand.size(); i++) {
                                originalFrames.add(selectedHand.get(i).getTilesFrame());
                                droppedTiles.add(selectedHand.get(i).getTilesFrame());
                            }
                        }
                        isDraggingStack = false;
                        float stackWidth = tileWidth * tileScale * selectedHand.size();
                        for (int i = 0; i < selectedHand.size(); i++) {
                            selectedHand.get(i).setScaleY(1.6F);
                            selectedHand.get(i).setScaleX(1.6F);
                            if (handArea.contains((int) touchX, (int) touchY)) {
                                selectedHand.get(i).setX(event.getRawX() - windowXOffset - (stackWidth / 2.0F - tileWidth * 1.6F * i));
                                selectedHand.get(i).setY(event.getRawY() - selectedHand.get(i).getHeight() * 2.0F);
                            } else {
                                selectedHand.get(i).setX(event.getRawX() - windowXOffset - (stackWidth / 2.0F - tileWidth * 1.6F * i));
                                selectedHand.get(i).setY(event.getRawY() - selectedHand.get(i).getHeight() * 1.3F);
                            }
                            meldGroups.clear();
                            calculateUserOrderScore();
                            selectedHand.get(i).bringToFront();
                            if (selectedHand.get(i).getTileViewer() != null) {
                                selectedHand.get(i).getTileViewer().setVisibility(View.INVISIBLE);
                            }
                        }
                        clearFlyingViews();
                        int mid = (selectedHand.size() % 2 == 0 ? selectedHand.size() : selectedHand.size() - 1) / 2;
                        if (handArea.contains((int) selectedHand.get(mid).getX(), (int) selectedHand.get(mid).getY()) && canMeld) {
                            ArrayList<TileFrame> list = new ArrayList<>();
                            boolean fits = false;
                            for (int r = 0; r < tableSlots.length; r++) {
                                for (int c = 0; c < tableSlots[r].length; c++) {
                                    TileFrame t = tableSlots[r][c];
                                    if (new Rect(t.getRect()).contains((int) selectedHand.get(mid).getX(), (int) selectedHand.get(mid).getY())) {
                                        int startCol = c - mid;
                                        int endCol = selectedHand.size() + startCol;
                                        while (startCol < endCol) {
                                            if (startCol >= 23 || startCol < 0 || tableSlots[r][startCol].getTile() != null) {
                                                fits = false;
                                                break;
                                            }
                                            list.add(tableSlots[r][startCol]);
                                            startCol++;
                                            fits = true;
                                        }
                                        if (fits) {
                                            for (int k = 0; k < selectedHand.size(); k++) {
                                                ImageView highlight = new ImageView(Playing.this);
                                                highlight.setPadding(GameUtils.scaleInt(4), GameUtils.scaleInt(4), GameUtils.scaleInt(4), GameUtils.scaleInt(4));
                                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tileWidth, (int) tileHeight);
                                                ((FrameLayout) findViewById(ResourceIds.H2)).addView(highlight, params);
                                                meldList.add(highlight);
                                                for (int m = 0; m < selectedHand.size(); m++) {
                                                    selectedHand.get(m).bringToFront();
                                                }
                                                list.get(k).getLocationInWindow(locationBuffer);
                                                highlight.setX(locationBuffer[0]);
                                                highlight.setY(locationBuffer[1]);
                                                highlight.setBackgroundColor(getResources().getColor(ColorRes.b));
                                                highlight.setVisibility(View.VISIBLE);
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        return true;
                    }
                    // There is no boardRect test in this branch. Once isDragging is FALSE, every
                    // move after 100 ms keeps the tile under the finger, even back over its own
                    // slot.
                    if (SystemClock.elapsedRealtime() - lastClickTime >= 100L) {
                        GameTimer timer = clientHandler;
                        if (timer != null) {
                            timer.cancel();
                            clientHandler.removeCallbacks(null);
                        }
                        selectedHand.clear();
                        isDraggingStack = true;
                        if (handArea.contains((int) touchX, (int) touchY)) {
                            view.setX(event.getRawX() - windowXOffset - view.getWidth() / 2);
                            view.setY(event.getRawY() - view.getHeight() * 2.0F);
                        } else {
                            Log.d("Playing", "X: 4" + event.getRawX());
                            view.setX(event.getRawX() - windowXOffset - view.getWidth() / 2);
                            view.setY(event.getRawY() - view.getHeight() * 1.3F);
                        }
                        view.bringToFront();
                        Log.d("Playing", "onTouch:-" + view.getY() + "-" + view.getX());
                        meldGroups.clear();
                        calculateUserOrderScore();
                        clearFlyingViews();
                        slotSearch:
                        for (TileFrame[] slot : tableSlots) {
                            for (int i = 0; i < slot.length; i++) {
                                if (slot[i].getTile() == null && slot[i].getRect().contains((int) view.getX() + view.getWidth() / 2, (int) view.getY() + view.getHeight() / 2)) {
                                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(tileWidth, (int) tileHeight);
                                    ((FrameLayout) findViewById(ResourceIds.H2)).addView(imageView, params);
                                    draggedCard.bringToFront();
                                    meldList.add(imageView);
                                    imageView.setPadding(GameUtils.scaleInt(4), GameUtils.scaleInt(4), GameUtils.scaleInt(4), GameUtils.scaleInt(4));
                                    imageView.setVisibility(View.VISIBLE);
                                    slot[i].getLocationInWindow(locationBuffer);
                                    imageView.setX(locationBuffer[0]);
                                    imageView.setY(locationBuffer[1]);
                                    Log.d("Playing", "run: +" + imageView.getX() + "-" + imageView.getY());
                                    imageView.setBackgroundColor(getResources().getColor(ColorRes.b));
                                    break slotSearch;
                                }
                            }
                        }
                        boardLayout.getX();
                        boardLayout.getWidth();
                        return true;
                    }
                }
                // Returning true keeps move events coming for this gesture.
                return true;
            }
        };
        candidateMoves = new ArrayList<>();
        highlightedTiles = new ArrayList<>();
        isClicked = false;
        exitRequested = false;
    }
}
