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
import app.util.ScoreRecord;
import app.util.SoundManager;
import app.util.Tile;
import app.util.TileFrame;
import app.util.PagedList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.TextView;
import com.makeramen.roundedimageview.RoundedImageView;
import app.state.GameState;
import java.io.ByteArrayOutputStream;
import java.util.Random;
import robot.RobotPlayer;
import shimmer.ShimmerFrameLayout;
import utility.GamePreferences;
import android.os.Handler;
import android.os.Vibrator;
import android.util.TypedValue;
import achievement.AchievementDialog;
import app.state.GameStateLoader;
import org.json.JSONObject;
import app.resources.AnimRes;
import app.resources.LayoutIds;
import app.resources.StyleIds;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import app.dialog.DismissListener;
import rummy.MeldFinder;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.RectF;
import android.util.Property;
import android.view.ViewGroup;
import java.util.Comparator;
import java.util.Map;
import app.util.ScoreBitmapMaker;
import org.json.JSONException;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import hint.TileHitFinder;
import android.os.Build;
import app.resources.WindowHelper;
import android.graphics.Path;
import app.dialog.PopUpCollectCoins;
import android.os.Bundle;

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
    public static HashMap<Integer, PlayerSeat> players = new HashMap<>();
    public static long zeroDelay = 0L;
    public static long tickDelayMs = 1000L;
    public static ArrayList pendingMoves = new ArrayList<>();
    private int dealtCount;
    public int tileCount;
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
    public ArrayList<Tile> discardPile;
    public TileFrame[][] boardSlots;
    public ArrayList<Meld> moveHistory;
    public int[] locationBuffer;
    public GameHandler longTouchTimer;
    public GameHandler clientHandler;
    public long startTime;
    public long lastActionTime;
    public float tileScale;
    public ArrayList<Tile> allowedSlots;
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
     * Shared by every instance; keys are seat indices filled by setupPlayers.
     */
	private int availableWidth;
	boolean isDiscardLocked;
    ArrayList allTiles1;
    private int maxPlayers;
    public int previousIndex;
    /**
     * The last entry is the ScoreRecord used to pick a winner outside mode 1.
     */
    public static ArrayList<ScoreRecord> roundScores = new ArrayList<>();
    private int cardHeight;
    private int currentTurn;
    boolean canKnock;
    GameSnapshot boardController;
    public Boolean stateFlag;
    public int roundNumber;
    public int moveCount;
    /**
     * These are raw lists, so the element type is only checked by the casts where they are read.
     */
    private static final String TAG = "Playing";
    TileFrame fallbackTile;
    private ArrayList<TileFrame> rows;
    public FrameLayout frameRoot;
    public ArrayList<TileFrame> discardFrames;
    public TileFrame[][] tileSlots;
    boolean gameOver;
    public int value;
    public long coinValue;
    public Boolean cPlayer;
    public int stackKind;
    public int turnTime;
    ArrayList tileList;
    TileFrame spareSlot;
    TileFrame selectedFrame;
    public int lastPlayerId;
    /**
     * Start delay in ms for curved tile moves. A straight move resets it to 0, and being static it
     * is shared across instances.
     */
    public static long lastTick = 0;
    public static long animDuration = 1000;
    public int dealerSeat;
    public int turnCount;
    public boolean isAnimating;
    public boolean isRoundActive;
    public Boolean gameStarted;
    TileFrame activeTile;
    ArrayList requiredScoresList;
    private static final long DEBOUNCE_INTERVAL_MS = 1000;
    private int screenWidth;
    private int screenHeight;
    public int selectedRow;
    public int selectedColumn;
    public GameHandler animationHandler;
    ArrayList hintTiles;
    boolean hintShown;

    /**
     * All state is set up here rather than at declaration. candidateMoves and highlightedTiles are
     * assigned after the listeners are built. This works because the listeners read those fields
     * only when a touch arrives.
     */
    public Playing() {
        stepSize = 1;
        columnCount = 3;
        // new ArrayList copies the fixed-size Arrays.asList view. pendingTiles can then shrink or
        // grow without changing Tile.tileCodes.
        pendingTiles = new ArrayList<>(Arrays.asList(Tile.tileCodes));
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
                    showStatusMessage(getResources().getString(StringIds.w0));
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
                                    if (Tile.isSetWithJokers(selectedHand) || (!Tile.isJokerSequence(selectedHand) && Tile.isDirtySequence(selectedHand) && Tile.isConsecutiveRanks(selectedHand)) || Tile.isPureSequence(selectedHand) || Tile.isSetWithoutJokers(selectedHand) || isPair(selectedHand)) {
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
                } else if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {
                    // Highlights from the last MOVE are removed before the drop is resolved.
                    clearFlyingViews();
                    draggedTile.attachTile(null, 0);
                    highlightHitTile();
                    // originalFrames is filled only when the run was lifted, so a non-empty list
                    // marks a run drop.
                    if (!originalFrames.isEmpty()) {
                        for (int i = 0; i < selectedHand.size(); i++) {
                            selectedHand.get(i).getTilesFrame().attachTile(null, 0);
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
                                        if (players.get(0).getHand().contains(draggedCard)) {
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
                                        if (players.get(0).getHand().contains(draggedCard)) {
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
                                        if (players.get(0).getHand().contains(draggedCard) && draggedCard.getTileViewer() != null) {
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
                                && players.get(0).getHand().contains(draggedCard)) {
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
                                players.get(0).getSelectedCards().add(draggedCard);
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
                                        findViewById(ResourceIds.K0).setBackground(getResources().getDrawable(DrawableIds.T));
                                    } else {
                                        canDeclare = true;
                                        findViewById(ResourceIds.K0).setBackground(getResources().getDrawable(DrawableIds.W));
                                    }
                                }
                                if (draggedCard.getTileViewer() != null) {
                                    draggedCard.getTileViewer().setVisibility(View.GONE);
                                }
                                players.get(0).getScoreView().setText("" + players.get(0).getSelectedCards().size());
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
                            if (players.get(0).getHand().contains(draggedCard)) {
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
                                                    if (players.get(0).getHand().contains(selectedHand.get(k))) {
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
                                                        if (players.get(0).getHand().contains(selectedHand.get(k))) {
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
                                                    if (players.get(0).getHand().contains(selectedHand.get(k))) {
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
                                                    if (players.get(0).getHand().contains(selectedHand.get(k)) && selectedHand.get(k).getTileViewer() != null) {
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
                                    && players.get(0).getHand().containsAll(selectedHand)) {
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
                                                players.get(0).getSelectedCards().add(selectedHand.get(j));
                                                selectedHand.get(j).setOnTouchListener(tileTouchListener2);
                                                list.get(j).getLocationInWindow(locationBuffer);
                                                animateTileToPosition(selectedHand.get(j), locationBuffer);
                                                selectedHand.get(j).getTileViewer().setVisibility(View.GONE);
                                                players.get(0).getScoreView().setText("" + players.get(0).getSelectedCards().size());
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
                                    && players.get(0).getHand().containsAll(selectedHand)) {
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
                                                players.get(0).getSelectedCards().add(selectedHand.get(j));
                                                selectedHand.get(j).setOnTouchListener(tileTouchListener2);
                                                list.get(j).getLocationInWindow(locationBuffer);
                                                animateTileToPosition(selectedHand.get(j), locationBuffer);
                                                selectedHand.get(j).getTileViewer().setVisibility(View.GONE);
                                                players.get(0).getScoreView().setText("" + players.get(0).getSelectedCards().size());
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
                if (SystemClock.elapsedRealtime() - lastClickTime > 500L && (Tile.isSetWithJokers(selectedHand)
                        || !Tile.isJokerSequence(selectedHand) && Tile.isDirtySequence(selectedHand) && Tile.isConsecutiveRanks(selectedHand)
                        || Tile.isPureSequence(selectedHand) || Tile.isSetWithoutJokers(selectedHand) || isPair(selectedHand))) {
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
                                    if (Tile.isSetWithJokers(selectedHand) || (!Tile.isJokerSequence(selectedHand) && Tile.isDirtySequence(selectedHand) && Tile.isConsecutiveRanks(selectedHand)) || Tile.isPureSequence(selectedHand) || Tile.isSetWithoutJokers(selectedHand) || isPair(selectedHand)) {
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
                } else if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {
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
                                            removeTile(draggedCard, players.get(0).getSelectedCards());
                                            players.get(0).getScoreView().setText("" + players.get(0).getSelectedCards().size());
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
                                            findViewById(ResourceIds.K0).setBackground(getResources().getDrawable(DrawableIds.X));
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
                                            removeTile(draggedCard, players.get(0).getSelectedCards());
                                            players.get(0).getScoreView().setText("" + players.get(0).getSelectedCards().size());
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
                                            findViewById(ResourceIds.K0).setBackground(getResources().getDrawable(DrawableIds.X));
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
                                                        removeTile(selectedHand.get(k), players.get(0).getSelectedCards());
                                                        players.get(0).getScoreView().setText("" + players.get(0).getSelectedCards().size());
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
                                                    findViewById(ResourceIds.K0).setBackground(getResources().getDrawable(DrawableIds.X));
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
                                                        removeTile(selectedHand.get(k), players.get(0).getSelectedCards());
                                                        players.get(0).getScoreView().setText("" + players.get(0).getSelectedCards().size());
                                                        slotFrames.get(k).getLocationInWindow(locationBuffer);
                                                        if (moveTile(selectedHand.get(k), locationBuffer) && k == 0) {
                                                            SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonSoundId);
                                                        }
                                                    }
                                                    meldGroups.clear();
                                                    calculateUserOrderScore();
                                                    canDeclare = true;
                                                    findViewById(ResourceIds.K0).setBackground(getResources().getDrawable(DrawableIds.X));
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
                // Only this branch checks boardRect before letting the single tile follow the
                // finger.
                if (isDragging) {
                    if (SystemClock.elapsedRealtime() - lastClickTime > 500L && (Tile.isSetWithJokers(selectedHand)
                            || !Tile.isJokerSequence(selectedHand) && Tile.isDirtySequence(selectedHand) && Tile.isConsecutiveRanks(selectedHand)
                            || Tile.isPureSequence(selectedHand) || Tile.isSetWithoutJokers(selectedHand) || isPair(selectedHand))) {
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
                    if (SystemClock.elapsedRealtime() - lastClickTime > 500L && (Tile.isSetWithJokers(selectedHand)
                            || !Tile.isJokerSequence(selectedHand) && Tile.isDirtySequence(selectedHand) && Tile.isConsecutiveRanks(selectedHand)
                            || Tile.isPureSequence(selectedHand) || Tile.isSetWithoutJokers(selectedHand) || isPair(selectedHand))) {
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

	private void animateSeatCards(int seatIndex) {
		PlayerSeat playerSeat = players.get(seatIndex);

		new RobotPlayer(this, seatIndex, playerSeat.getSelectedCards()).playTurn();
	}


	/**
	 * true disables declare, undo, reset and auto-meld. false re-enables declare only and clears
	 * isDiscardLocked.
	 */
	final void updateButtonStates(boolean discardAvailable) {
		if (discardAvailable) {
			stopShimmerAnimation();
			// Disable game action buttons
			if (discardPile.size() > 0) {
				Button declareButton = (Button) this
						.findViewById(ResourceIds.btn_declare);
				declareButton.setClickable(false);
				declareButton.setBackground(this.getResources().getDrawable(DrawableIds.declare_disabled));
			} else if (GameState.dealing == gameState || GameState.drawing == gameState ||
					GameState.discarding == gameState ||
					GameState.melding == gameState ||
					GameState.finishing == gameState) {
				Button declareButton = (Button) this
						.findViewById(ResourceIds.btn_declare);
				declareButton.setClickable(false);
				declareButton.setBackground(this.getResources().getDrawable(DrawableIds.declare_disabled));
			} else {
				Button declareButton = (Button) this
						.findViewById(ResourceIds.btn_declare);
				declareButton.setClickable(false);
				declareButton.setBackground(this.getResources().getDrawable(DrawableIds.declare_disabled_alt));
			}

			Button undoButton = (Button) this
					.findViewById(ResourceIds.btn_undo);
			undoButton.setClickable(false);
			undoButton.setBackground(this.getResources().getDrawable(DrawableIds.undo_disabled));
			Button resetButton = (Button) this
					.findViewById(ResourceIds.btn_reset);
			resetButton.setClickable(false);
			resetButton.setBackground(this.getResources().getDrawable(DrawableIds.reset_disabled));

			setTimerShimmer(false);
			Button autoMeldButton = (Button) this
					.findViewById(ResourceIds.btn_auto_meld);
			autoMeldButton.setClickable(false);
			autoMeldButton.setBackground(this.getResources().getDrawable(DrawableIds.auto_meld_disabled));

		} else {
			if (discardPile.size() > 0) {
				Button declareButton = (Button) this
						.findViewById(ResourceIds.btn_declare);
				declareButton.setClickable(true);
				declareButton.setBackground(this.getResources().getDrawable(DrawableIds.declare_enabled));
			} else if (GameState.dealing == gameState || GameState.drawing == gameState || GameState.discarding == gameState || GameState.melding == gameState || GameState.finishing == gameState) {
				Button declareButton = (Button) this
						.findViewById(ResourceIds.btn_declare);
				declareButton.setClickable(true);
				declareButton.setBackground(this.getResources().getDrawable(DrawableIds.declare_enabled));
			} else {
				Button declareButton = (Button) this
						.findViewById(ResourceIds.btn_declare);
				declareButton.setClickable(true);
				declareButton.setBackground(this.getResources().getDrawable(DrawableIds.declare_enabled_alt));
			}

			isDiscardLocked = false;

			// Start shimmer animation
			setShimmerAnimation(true, (ShimmerFrameLayout) this
									  .findViewById(ResourceIds.shimmer_view_container));

		}
	}

	private void updateProfileInfo() {
		Throwable e;
		((TextView) findViewById(ResourceIds.tv_user_name)).setText(GamePreferences.getUserName().toUpperCase());
		try {
			if (GamePreferences.isFirstRun()) {
				((RoundedImageView) findViewById(ResourceIds.iv_user_photo)).setImageResource(getResources().getIdentifier(GamePreferences.getOrCreateUsername(), "drawable", getPackageName()));
				return;
			}
			// If the file cannot be decoded, decodeFile returns null and the compress call throws;
			// the catch below absorbs it.
			Bitmap bitmap = BitmapFactory.decodeFile(GamePreferences.getOrCreateUsername());
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			// The photo is re-encoded as JPEG at quality 20, then scaled to a quarter on each
			// side; 800x600 becomes 200x150.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 20, bao);
			byte[] byteArray = bao.toByteArray();
			Bitmap bitmap3 = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
			bitmap = Bitmap.createScaledBitmap(bitmap3, bitmap3.getWidth() / 4, bitmap3.getHeight() / 4, true);
			((RoundedImageView) findViewById(ResourceIds.iv_user_photo)).setImageBitmap(bitmap);
		} catch (Exception e2) {
			e = e2;
			e.printStackTrace();
		} catch (OutOfMemoryError e3) {
			e = e3;
			e.printStackTrace();
		}
	}

	private void autoMeld() {
		Tile tileBase;
		ArrayList arrList = new ArrayList();
		if (!this.canMeld) {
			showStatusMessage(getResources().getString(StringIds.msg_meld_unavailable));
			return;
		}
		// Groups are built from the slots only when none are already pending; existing groups are
		// reused as they are.
		if (this.meldGroups.isEmpty()) {
			int i;
			ArrayList subList = new ArrayList();
			Log.d("Playing", "autoMeldByUserOrder: " + this.bottomRowSlots);
			for (i = 0; i < this.bottomRowSlots.size(); i++) {
				tileBase = ((TileFrame) this.bottomRowSlots.get(i)).getTileBase();
				if (tileBase != null) {
					subList.add(tileBase);
				} else if (subList.size() > 0) {
					// Empty slots split runs. A run is kept if it is a pure sequence, a valid
					// joker sequence without extra jokers, a set, or a set with joker; otherwise
					// it is dropped.
					if (Tile.isPureSequence(subList) || (!Tile.isJokerSequence(subList) && Tile.isDirtySequence(subList) && Tile.isConsecutiveRanks(subList)) || Tile.isSetWithJokers(subList) || Tile.isSetWithoutJokers(subList)) {
						this.meldGroups.add(new ArrayList(subList));
						subList.clear();
					} else {
						subList.clear();
					}
				} else {
					subList.clear();
				}
				// A run that reaches the last slot has no empty slot after it to close it, so it
				// is checked here, but only when it holds 3 or more tiles.
				if (i == this.bottomRowSlots.size() - 1 && subList.size() > 2) {
					if (Tile.isPureSequence(subList) || (!Tile.isJokerSequence(subList) && Tile.isDirtySequence(subList) && Tile.isConsecutiveRanks(subList)) || Tile.isSetWithJokers(subList) || Tile.isSetWithoutJokers(subList)) {
						this.meldGroups.add(new ArrayList(subList));
						subList.clear();
					} else {
						subList.clear();
					}
				}
			}
			subList.clear();
			// The discard slots are grouped the same way, after the bottom row slots.
			for (i = 0; i < this.discardSlots.size(); i++) {
				tileBase = ((TileFrame) this.discardSlots.get(i)).getTileBase();
				if (tileBase != null) {
					subList.add(tileBase);
				} else if (subList.size() > 0) {
					if (Tile.isPureSequence(subList) || (!Tile.isJokerSequence(subList) && Tile.isDirtySequence(subList) && Tile.isConsecutiveRanks(subList)) || Tile.isSetWithJokers(subList) || Tile.isSetWithoutJokers(subList)) {
						this.meldGroups.add(new ArrayList(subList));
						subList.clear();
					} else {
						subList.clear();
					}
				} else {
					subList.clear();
				}
				if (i == this.discardSlots.size() - 1 && subList.size() > 2) {
					if (Tile.isPureSequence(subList) || (!Tile.isJokerSequence(subList) && Tile.isDirtySequence(subList) && Tile.isConsecutiveRanks(subList)) || Tile.isSetWithJokers(subList) || Tile.isSetWithoutJokers(subList)) {
						this.meldGroups.add(new ArrayList(subList));
						subList.clear();
					} else {
						subList.clear();
					}
				}
			}
		}
		if (this.meldGroups.size() > 0) {
			int suit = 0;
			for (int grpI = 0; grpI < this.meldGroups.size(); grpI++) {
				ArrayList<Tile> cardGroup = (ArrayList) this.meldGroups.get(grpI);
				if (Tile.isPureSequence(cardGroup) && Tile.isConsecutiveRanks(cardGroup)) {
					suit = cardGroup.get(0).getSuitInt();
					// Kind 1 is a pure sequence, 2 a joker sequence, and 3 a set; sets carry suit
					// -1.
					arrList.add(new PagedList(cardGroup, 1, suit));
					this.handTiles.addAll(cardGroup);
				}

				else if (Tile.isDirtySequence(cardGroup) && Tile.isConsecutiveRanks(cardGroup)) {
					// The suit comes from the first tile whose rank is not 20. If every tile has
					// rank 20, suit keeps its value from the previous group, or 0 for the first
					// group.
					for (int i = 0; i < cardGroup.size(); i++) {
						if (cardGroup.get(i).getRank() != 20) {
							suit = cardGroup.get(i).getSuitInt();
							break;
						}
					}
					this.handTiles.addAll(cardGroup);
					arrList.add(new PagedList(cardGroup, 2, suit));
				} else if (Tile.isSetWithJokers(cardGroup)) {
					this.handTiles.addAll(cardGroup);
					arrList.add(new PagedList(cardGroup, 3, -1));
				} else if (Tile.isSetWithoutJokers(cardGroup)) {
					this.handTiles.addAll(cardGroup);
					arrList.add(new PagedList(cardGroup, 3, -1));
				} else {
					continue;
				}
				this.droppedTiles.clear();
				for (int i = 0; i < cardGroup.size(); i++) {
					this.droppedTiles.add(cardGroup.get(i).getTilesFrame());
				}
				this.canDeclare = true;
				findViewById(ResourceIds.btn_declare).setBackground(getResources().getDrawable(DrawableIds.declare_active));
				// The group is cloned so that removing its tiles from the seat below leaves the
				// recorded move intact.
				this.moveHistory.add(new Meld((ArrayList) cardGroup.clone(), Meld.MoveKind.USERCARD, this.droppedTiles, Boolean.valueOf(false)));
				if (this.moveHistory.size() > 0) {
					Button undoButton = (Button) this
							.findViewById(ResourceIds.btn_undo);
					undoButton.setClickable(true);
					undoButton.setBackground(this.getResources().getDrawable(
							DrawableIds.undo_enabled));
					Button resetButton = (Button) this
							.findViewById(ResourceIds.btn_reset);
					resetButton.setClickable(true);
					resetButton.setBackground(this.getResources().getDrawable(
							DrawableIds.reset_enabled));
				}
				// Frames are emptied only after the move is recorded with its frames in
				// droppedTiles.
				for (int i = 0; i < cardGroup.size(); i++) {
					if (cardGroup.get(i).getTilesFrame() != null) {
						cardGroup.get(i).getTilesFrame().setBaseTile(null);
					}
				}
				players.get(0).getSelectedCards().removeAll(cardGroup);
			}
		}
		if (arrList.size() > 0) {
			int i;
			ArrayList newList = new ArrayList();
			ArrayList tempDuo = new ArrayList();
			for (i = 0; i < arrList.size(); i++) {
				// Sequences are placed before sets.
				if (((PagedList) arrList.get(i)).getPageIndex() == 1 || ((PagedList) arrList.get(i)).getPageIndex() == 2) {
					newList.add((PagedList) arrList.get(i));
				} else {
					tempDuo.add((PagedList) arrList.get(i));
				}
				Log.d("meldob", "RearranceCenterFrameforBottomUser: " + ((PagedList) arrList.get(i)).toString() + "\n");
			}
			// Each of the three passes removes the group it places, and the last pass removes
			// it even unplaced, so the loop runs until newList is empty.
			while (newList.size() > 0 && newList.size() > 0) {
				PagedList item = (PagedList) newList.get(0);
				boolean found = false;
				for (i = this.tableSlots.length - 1; i >= 0; i--) {
					// Only the last 13 slots of each row are scanned, bottom row first, so every
					// row must hold at least 13 slots or the index goes negative.
					for (int j = this.tableSlots[i].length - 1; j >= this.tableSlots[i].length - 13; j--) {
						if (this.tableSlots[i][j].getTile() != null && this.tableSlots[i][j].getTile().getRank() != 20) {
							// With debugMode on, this skip applies to every group of kind 2 and
							// never to kind 1, whatever containsJoker reports for the row, so kind
							// 2 groups fall through to the empty-row and isRunFree passes.
							if (GameUtils.debugMode && ((containsJoker(this.tableSlots[i]) || item.getPageIndex() == 2) && (!containsJoker(this.tableSlots[i]) || item.getPageIndex() != 1))) {
								continue;
							}
							// A sequence joins a row only when the tile's suit matches the suit
							// stored with the group and canPlaceGroup accepts it there.
							if (item.getPageCount() == this.tableSlots[i][j].getTile().getSuitInt() && canPlaceGroup(item.getItems(), this.tableSlots[i], item.getPageIndex())) {
								placeGroupTiles(item.getItems(), this.tableSlots[i], item.getPageIndex());
								newList.remove(item);
								found = true;
								break;
							}
						}
					}
					if (found) {
						break;
					}
				}
				// Second pass: the lowest row whose last 13 slots are all empty.
				if (!found) {
					for (i = this.tableSlots.length - 1; i >= 0; i--) {
						TileFrame[] slots = this.tableSlots[i];
						boolean isUnOccupied = true;
						for (int j = slots.length - 1; j >= slots.length - 13; j--) {
							if (slots[j].getTile() != null) {
								isUnOccupied = false;
							}
						}
						if (isUnOccupied) {
							ArrayList passeditems = item.getItems();
							if (canPlaceGroup(passeditems, slots, item.getPageIndex())) {
								placeGroupTiles(passeditems, slots, item.getPageIndex());
								newList.remove(item);
								found = true;
								break;
							}
						}
					}
				}
				// Last pass: the first row, from the top, where isRunFree accepts the group.
				if (!found) {
					for (TileFrame[] slots : this.tableSlots) {
						ArrayList passedItems = item.getItems();
						if (isRunFree(passedItems, slots, item.getPageIndex())) {
							placeTiles(passedItems, slots, item.getPageIndex());
							newList.remove(item);
							break;
						}
					}
					// A group that no row takes is dropped, as a set is below.
					newList.remove(item);
				}
			}

			// Sets go in bottom-up, and one row keeps taking the next set while canPlaceGroup
			// accepts it.
			for (i = this.tableSlots.length - 1; i >= 0 && !tempDuo.isEmpty(); i--) {
				TileFrame[] slots = this.tableSlots[i];
				PagedList item = (PagedList) tempDuo.get(0);
				ArrayList passedItems = item.getItems();
				boolean found = canPlaceGroup(passedItems, slots, item.getPageIndex());
				while (found) {
					placeGroupTiles(passedItems, slots, item.getPageIndex());
					tempDuo.remove(item);
					found = false;
					if (tempDuo.size() > 0) {
						item = (PagedList) tempDuo.get(0);
						passedItems.clear();
						passedItems = item.getItems();
						found = canPlaceGroup(passedItems, slots, item.getPageIndex());
					}
				}
			}

			// Remaining sets go top-down into any row with a free range.
			for (i = 0; i < this.tableSlots.length - 1 && !tempDuo.isEmpty(); i++) {
				TileFrame[] slots = this.tableSlots[i];
				PagedList item = (PagedList) tempDuo.get(0);
				ArrayList passedItems = item.getItems();
				if (isSlotRangeFree(passedItems, slots, item.getPageIndex())) {
					placeTiles(passedItems, slots, item.getPageIndex());
					tempDuo.remove(item);
				}
			}

			for (TileFrame[] slots : this.tableSlots) {
				for (TileFrame slot : slots) {
					Tile base = slot.getTile();
					if (base != null) {
						// getLocationInWindow fills two ints, so locationBuffer needs at least
						// that length.
						slot.getLocationInWindow(this.locationBuffer);
						moveTile(base, this.locationBuffer);
						this.canDeclare = true;
						findViewById(ResourceIds.btn_declare).setBackground(getResources().getDrawable(DrawableIds.declare_active));
					}
				}
			}
			this.meldGroups.clear();
			calculateUserOrderScore();
			if (this.meldGroups.size() <= 0) {
				setTimerShimmer(false);
				Button autoMeldButton = (Button) this
								.findViewById(ResourceIds.btn_auto_meld);
				autoMeldButton.setClickable(false);
				autoMeldButton.setBackground(this.getResources().getDrawable(
								DrawableIds.auto_meld_disabled));
			}
		}
	}

	private void scatterCardImages(FrameLayout container) {

		int[] tx = {GameUtils.scaleInt(10), GameUtils.scaleInt(30), GameUtils.scaleInt(-55),
				GameUtils.scaleInt(20), GameUtils.scaleInt(-60), GameUtils.scaleInt(20), GameUtils.scaleInt(-35), GameUtils.scaleInt(35), GameUtils.scaleInt(-50),
				GameUtils.scaleInt(15), GameUtils.scaleInt(-55)};
		int[] ty = {GameUtils.scaleInt(10), GameUtils.scaleInt(15), GameUtils.scaleInt(0),
				GameUtils.scaleInt(-40), GameUtils.scaleInt(-35), GameUtils.scaleInt(35), GameUtils.scaleInt(30), GameUtils.scaleInt(-55),
				GameUtils.scaleInt(-60), GameUtils.scaleInt(-15), GameUtils.scaleInt(15)};


		final int extras = 3;
		// Views that already exist are reused and moved back to the pattern instead of being added
		// again.
		if (animatingViews.size() >= tx.length) {
			for (int i = 0; i < tx.length; i++) {
				ImageView iv = (ImageView) animatingViews.get(i * (1 + extras * 5));
				// Each main piece sits at the screen center plus three times its scaled offset.
				iv.setX(GamePreferences.getGameWidth() / 2 + (tx[i] * 3));
				iv.setY(GamePreferences.getGameHeight() / 2 + (ty[i] * 3));
				iv.setVisibility(View.VISIBLE);

			}
		} else {

			// index of the main image the extra images are placed around
			int count = 0;
			for (int i = 0; i < tx.length; i++) {
				ImageView iv = new ImageView(this);
				// Width and height are drawn separately, so pieces may be non-square.
				iv.setLayoutParams(new FrameLayout.LayoutParams(
						GameUtils.scaleInt(cardSizes[new Random().nextInt(cardSizes.length)]), GameUtils.scaleInt(cardSizes[new Random().nextInt(cardSizes.length)])));
				iv.setX(GamePreferences.getGameWidth() / 2 + (tx[i] * 3));
				iv.setY(GamePreferences.getGameHeight() / 2 + (ty[i] * 3));
				iv.setImageResource(DrawableIds.scatter_piece);
				iv.setVisibility(View.VISIBLE);
				container.addView(iv);
				animatingViews.add(iv);


				// 15 extra pieces go 10 to 89 scaled units right of and below the current main
				// piece.
				for (int j = 0; j < 0 + extras * 5; j++) {
					ImageView cv = new ImageView(this);

					cv.setLayoutParams(new FrameLayout.LayoutParams(
							GameUtils.scaleInt(cardSizes[new Random().nextInt(cardSizes.length)]),
							GameUtils.scaleInt(cardSizes[new Random().nextInt(cardSizes.length)])));

					cv.setX(((ImageView) animatingViews.get(count)).getX() + GameUtils.scaleInt(new Random().nextInt(
							80) + 10));
					cv.setY(((ImageView) animatingViews.get(count)).getY() + GameUtils.scaleInt(new Random().nextInt(
							80) + 10));

					cv.setImageResource(DrawableIds.scatter_piece);
					cv.setVisibility(View.VISIBLE);
					container.addView(cv);
					animatingViews.add(cv);
				}
				// count becomes the index of the next main piece: 16 after the first one and its
				// 15 extras, then 32, and so on.
				count = animatingViews.size();
			}
		}
		startHighlightPulse();
	}

	/**
	 * Both handlers are optional, so each is checked for null.
	 */
	private void setAudioEnabled(boolean enabled) {
		if (enabled) {
			if (this.handler != null) {
				handler.enable();
			}
			if (gameHandler != null) {
				gameHandler.enable();
			}
		} else {
			if (this.handler != null) {
				handler.disable();
			}
			if (gameHandler != null) {
				gameHandler.disable();
			}
		}
	}

    /**
     * Computes and shows the point total of player 0's valid sets and runs, either from meldGroups
     * or, when that is empty, from the slot rows.
     */
    private void calculateUserOrderScore() {
        Log.d("Playing", "sortingByUserOrder: "+meldGroups);
        // dropIndex is used as the score accumulator and starts from 0 on each call.
        dropIndex = 0;
        // Once player 0 has placed an initial meld, the number is replaced by a badge and nothing
        // is summed.
        if (!players.get(0).isSelected()) {
            if (meldGroups.size() > 0) {
                for (int i = 0; i < meldGroups.size(); i++) {
                    ArrayList arrayList = (ArrayList) meldGroups.get(i);
                    if (Tile.isSetWithJokers((ArrayList) meldGroups.get(i)) || Tile.isSetWithoutJokers((ArrayList) meldGroups.get(i))||Tile.isDirtySequence((ArrayList) meldGroups.get(i))||Tile.isPureSequence((ArrayList) meldGroups.get(i))) {
                        for (int j = 0; j < ((ArrayList) meldGroups.get(i)).size(); j++) {
                            Log.d("Playing", "sortingByUserOrder: "+((Tile) ((ArrayList) meldGroups.get(i)).get(j)).getRank());
                            // A rank-20 tile has no point of its own and borrows from a neighbour.
                            // At position 0 it takes the next tile's point minus 1, elsewhere the
                            // previous tile's point plus 1. Run 5,[20],7 scores 5+6+7 = 18.
                            if(((Tile) arrayList.get(j)).getRank()==20){
                                if(j==0){
                                    dropIndex += ((Tile) arrayList.get(j+1)).getPoint()-1;
                                }else {
                                    dropIndex += ((Tile) arrayList.get(j-1)).getPoint()+1;
                                }
                            }else {
                                dropIndex += ((Tile) ((ArrayList) meldGroups.get(i)).get(j)).getPoint();
                            }
                        }
                    }
                    // The score text is rewritten on every group iteration and ends up showing the
                    // running total. Groups that are not a set or run add nothing.
                    Log.d("Playing", "sortingByUserOrder: "+dropIndex+allTiles);
                    ((TextView) findViewById(ResourceIds.scoreText)).setText("" + dropIndex);
                    findViewById(ResourceIds.scoreText).setBackground(null);
                }

            } else {
                ((TextView) findViewById(ResourceIds.scoreText)).setText("0");
                findViewById(ResourceIds.scoreText).setBackground(null);
            }
            // With no meld groups, each row is scanned left to right, and contiguous filled slots
            // form a group that an empty slot closes. A group is scored only when an empty slot
            // follows it, so tiles that run to the end of a row add nothing.
            if (meldGroups.isEmpty()) {
                ArrayList arrayList2 = new ArrayList();

                for (int j = 0; j < bottomRowSlots.size(); j++) {
                    // A slot's base tile is used first, and its plain tile is used only when there
                    // is no base.
                    Tile tileBase = bottomRowSlots.get(j).getTileBase();
                    if (tileBase == null) {
                        tileBase = bottomRowSlots.get(j).getTile();
                    }
                    if (tileBase != null) {
                        arrayList2.add(tileBase);
                    } else if (arrayList2.size() > 0) {
                        if (Tile.isPureSequence(arrayList2) || Tile.isDirtySequence(arrayList2)) {
                            for (int i = 0; i < arrayList2.size(); i++) {
                                Log.d("Playing", "sortingByUserOrder: "+((Tile) arrayList2.get(i)).getRank());
                                if(((Tile) arrayList2.get(i)).getRank()==20){
                                    if(i==0){
                                        dropIndex += ((Tile) arrayList2.get(i+1)).getPoint()-1;
                                    }else {
                                        dropIndex += ((Tile) arrayList2.get(i-1)).getPoint()+1;
                                    }
                                }else {
                                    dropIndex += ((Tile) arrayList2.get(i)).getPoint();
                                }
                            }
                            arrayList2.clear();
                        } else if (Tile.isSetWithJokers(arrayList2) || Tile.isSetWithoutJokers(arrayList2)) {
                            for (int i = 0; i < arrayList2.size(); i++) {
                                Log.d("Playing", "sortingByUserOrder: "+((Tile) arrayList2.get(i)).getRank());
                                // In a set the rank-20 tile takes its neighbour's point unchanged,
                                // without the plus or minus 1 used for runs. Set 9,9,[20] scores
                                // 27.
                                if(((Tile) arrayList2.get(i)).getRank()==20){
                                    if(i==0){
                                        dropIndex += ((Tile) arrayList2.get(i+1)).getPoint();
                                    }else {
                                        dropIndex += ((Tile) arrayList2.get(i-1)).getPoint();
                                    }
                                }else {
                                    dropIndex += ((Tile) arrayList2.get(i)).getPoint();
                                }
                            }
                            arrayList2.clear();
                        } else {
                            arrayList2.clear();
                        }
                    } else {
                        arrayList2.clear();
                    }
                }
                // Cleared between rows so trailing tiles of the bottom row never merge with the
                // first group of the discard row.
                arrayList2.clear();
                for (int j = 0; j < discardSlots.size(); j++) {
                    Tile tileBase = discardSlots.get(j).getTileBase();
                    if (tileBase == null) {
                        tileBase = discardSlots.get(j).getTile();
                    }
                    if (tileBase != null) {
                        arrayList2.add(tileBase);
                    } else if (arrayList2.size() > 0) {
                        if (Tile.isPureSequence(arrayList2) || Tile.isDirtySequence(arrayList2)) {
                            for (int i = 0; i < arrayList2.size(); i++) {
                                Log.d("Playing", "sortingByUserOrder: "+((Tile) arrayList2.get(i)).getRank());

                                if(((Tile) arrayList2.get(i)).getRank()==20){
                                    if(i==0){
                                        dropIndex += ((Tile) arrayList2.get(i+1)).getPoint()-1;
                                    }else {
                                        dropIndex += ((Tile) arrayList2.get(i-1)).getPoint()+1;
                                    }
                                }else {
                                    dropIndex += ((Tile) arrayList2.get(i)).getPoint();
                                }
                            }
                            arrayList2.clear();
                        } else if (Tile.isSetWithJokers(arrayList2) || Tile.isSetWithoutJokers(arrayList2)) {
                            for (int i = 0; i < arrayList2.size(); i++) {
                                Log.d("Playing", "sortingByUserOrder: "+((Tile) arrayList2.get(i)).getRank());
                                if(((Tile) arrayList2.get(i)).getRank()==20){
                                    if(i==0){
                                        dropIndex += ((Tile) arrayList2.get(i+1)).getPoint();
                                    }else {
                                        dropIndex += ((Tile) arrayList2.get(i-1)).getPoint();
                                    }
                                }else {
                                    dropIndex += ((Tile) arrayList2.get(i)).getPoint();
                                }
                            }
                            arrayList2.clear();
                        } else {
                            arrayList2.clear();
                        }
                    } else {
                        arrayList2.clear();
                    }
                }

                ((TextView) findViewById(ResourceIds.scoreText)).setText("" + dropIndex);
                findViewById(ResourceIds.scoreText).setBackground(null);
            }
        } else {
            ((TextView) findViewById(ResourceIds.scoreText)).setText("");
            findViewById(ResourceIds.scoreText).setBackground(getResources().getDrawable(DrawableIds.meldDoneBadge));
        }
    }



    final void setShimmerAnimation(boolean on, ShimmerFrameLayout view) {
        // A locked discard stops the shimmer even when on is true.
        if (!on||isDiscardLocked){
            view.stopShimmer();
            return;
        }
        view.setShimmerWidth(GameUtils.scaleInt(20));
        view.setDuration(1200L);
        view.setShimmerColor(getResources().getColor(ColorRes.shimmerColor));
        view.startShimmer(new ShimmerHideTask(this,on,view));
    }

    private void resetRound() {
        if (GamePreferences.isVibrationEnabled()) {
            ((Vibrator) Playing.this.getSystemService(VIBRATOR_SERVICE)).vibrate(200);
        }
        // Declare is enabled only while the discard pile is empty.
        if (discardPile.size() > 0) {
            canDeclare = false;
            findViewById(ResourceIds.declareButton).setBackground(getResources().getDrawable(DrawableIds.buttonDisabledBg));
        } else {
            canDeclare = true;
            findViewById(ResourceIds.declareButton).setBackground(getResources().getDrawable(DrawableIds.buttonEnabledBg));
        }
        updateMeldButton();
        updateButtonStates(false);
        updateClickState(1);
        setTurnBackground(0);

        // boardSlots is rebuilt as copies of tableSlots: occupied slots get a new TileFrame, and
        // empty ones become null. boardSlots must be at least as large as tableSlots in both
        // dimensions.
        for (int i = 0; i < tableSlots.length; i++) {
            for (int j = 0; j < tableSlots[i].length; j++) {
                if (tableSlots[i][j].getTile() != null) {
                    boardSlots[i][j] = new TileFrame(this);
                    boardSlots[i][j].setFramData(tableSlots[i][j]);
                } else {
                    boardSlots[i][j] = null;
                }
            }
        }
        Log.d("tempList", "bottomUserInitialize: " + Arrays.deepToString(this.boardSlots));
        players.get(0).setHand(players.get(0).getSelectedCards());
        droppedTiles.clear();
        // && binds tighter than ||, so this reads as (tileCount and allTiles both below hand size
        // plus one) or (autoMeldByUserOrder() is false and the discard pile is not empty).
        // autoMeldByUserOrder() runs, with any side effects, whenever the first part is false.
        if (tileCount < players.get(0).getSelectedCards().size() + 1 && allTiles.size() < players.get(0).getSelectedCards().size() + 1 || !autoMeldByUserOrder() && discardPile.size() > 0) {
            layoutTilesByCards(countUnplacedTiles());
        } else if (players.get(0).getSelectedCards().size() <= 14) {
            if (handler != null) {
                handler.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Both sizes are taken from tileScale before it is set to 1.25, so they
                        // use the old scale. With tileWidth 40 and scale 1.0 the width stays 40.
                        int newWidth  = (int) (tileWidth  * tileScale);
                        int newHeight = (int) (tileHeight * tileScale);
                        tileScale = 1.25f;
                        for (int i = 0; i < allTiles.size(); i++) {
                            TileFrame tileView = allTiles.get(i);
                            LinearLayout.LayoutParams updatedParams =
                                    new LinearLayout.LayoutParams(newWidth, newHeight);
                            tileView.setLayoutParams(updatedParams);
                        }
                    }
                }, 30L);
            }
        }
        // Removes only the first empty entry from the player's tiles
        for (int i = 0; i < players.get(0).getSelectedCards().size(); i++) {
            if (players.get(0).getSelectedCards().get(i) == null) {
                try {
                    players.get(0).getSelectedCards().remove(i);
                } catch (Exception unused) {
                }
                // remove() shifts later entries down, so the loop stops after the first removal
                // instead of continuing over shifted indices.
                break;
            }
        }
        if (GamePreferences.isAutoSort()) arrangeTiles();
    }


    private void adjustLayoutSizes() {
        int tableHeight =  GameUtils.scaleInt(30);
        LinearLayout.LayoutParams tableParams = (LinearLayout.LayoutParams)
                findViewById(ResourceIds.tableImage).getLayoutParams();
        // Sizes keep a 145:30 ratio on a scaled 30-unit base, multiplying before dividing to avoid
        // early truncation. scaleInt(30) = 60 gives width 290 and topMargin 4.
        tableParams.width = tableHeight * 145/30 ;
        tableParams.topMargin = tableHeight * 2/30;
        tableParams.height = tableHeight ;

        int buttonHeight =  GameUtils.scaleInt(23);
        FrameLayout.LayoutParams playButtonParams = (FrameLayout.LayoutParams)
                findViewById(ResourceIds.playButton).getLayoutParams();
        // With buttonHeight 46 this gives width 60, leftMargin 22 and bottomMargin 6.
        playButtonParams.width = buttonHeight * 30/23 ;
        playButtonParams.height = buttonHeight;
        playButtonParams.leftMargin = buttonHeight * 11/23;
        playButtonParams.bottomMargin = buttonHeight * 3/23;

        FrameLayout.LayoutParams boardNameParams = (FrameLayout.LayoutParams)
                findViewById(ResourceIds.boardNameText).getLayoutParams();
        boardNameParams.topMargin = GameUtils.scaleInt(1);
        boardNameParams.leftMargin = GameUtils.scaleInt(20);

        styleText((TextView) findViewById(ResourceIds.boardNameText),15);

    }

    /**
     * True only for three or more tiles whose ranks climb by exactly 1 in list order with one
     * suit. Order matters: 4,5,6 passes, 4,6,5 fails. Reaching the end of the loop means count
     * equals the list size.
     */
    public static boolean isPureSequence (ArrayList list){
        if (list.size() < 3) return false;
        ArrayList cards = new ArrayList(list);
        Tile first = null;
        int count = 0;
        for (int i = 0; i < cards.size(); i++) {
            if(i==0){
                first = (Tile) cards.get(i);
                count+=1;
                continue;
            }
            Tile temp = (Tile) cards.get(i);
            if(temp.getRank()==first.getRank()+1&&temp.getSuitInt()==first.getSuitInt()){
                count+=1;
                first =(Tile) cards.get(i);
            }else {
                Log.d("checkpureSequence", "Return : false");
                return false;
            }
        }
        if(count==list.size()) return true;
        return false;
    }

    private void showInitialMeldAchievement(ArrayList meldGroups, ArrayList bottomRowToMove) {

        // Counters rise only while autoSort is true. Resetting it to false awards this once until
        // autoSort is set again.
        if(canDeclare(meldGroups,bottomRowToMove)){
            if (autoSort){
                ArrayList achieverArrayList = new ArrayList();
                // A line is added to the dialog only when the update call returns true.
                if(GamePreferences.updateFirstTurnMeldCount(GamePreferences.getFirstTurnMeldCount()+1)){
                    achieverArrayList.add("a-Place Initial Meld In First Turn");
                }
                if(GamePreferences.updateDailyFirstTurnMeldCount(GamePreferences.getDailyFirstTurnMeldCount()+1)){
                    achieverArrayList.add("q-Place Initial Meld In First Turn");
                }
                new AchievementDialog(Playing.this, achieverArrayList);
                autoSort = false;
            }
        }
    }

    private void initGame() {
        // The game container stays disabled while views and players are set up.
        setEnabledRecursive(findViewById(ResourceIds.gameContainer), false);
        hideSystemUi();

        HomeScreen_new.selectedMode = GamePreferences.isTournamentMode();
        initViews();
        setupLayout();
        initGameHandler();
        setupPlayers();
        updateButtonStates(true);
        findViewById(ResourceIds.actionButton).setClickable(false);
        if (handler != null) {
            // View sizes and window positions read here only mean something once layout has run,
            // hence the delay.
            handler.runDelayed(new Runnable() {
                @Override
                public void run() {
                    calculateTileSize();
                    if (!GamePreferences.isAutoPlay())
                        createDeckViews();
                    createTileGrid();
                    createRearrangeDummies();
                    findViewById(ResourceIds.deckArea).getLocationInWindow(locationBuffer);
                    // locationBuffer is shared, so each Rect must be built right after its own
                    // getLocationInWindow call.
                    deckRect  = new Rect(locationBuffer[0], locationBuffer[1], locationBuffer[0]+findViewById(ResourceIds.deckArea).getWidth(), locationBuffer[1]+findViewById(ResourceIds.deckArea).getHeight());
                    findViewById(ResourceIds.deckArea2).getLocationInWindow(locationBuffer);
                    deckRect2 = new Rect(locationBuffer[0], locationBuffer[1], locationBuffer[0]+findViewById(ResourceIds.deckArea2).getWidth(), locationBuffer[1]+findViewById(ResourceIds.deckArea2).getHeight());
                    // Unlike the two deck rects, handArea uses coordinates relative to the parent,
                    // not window coordinates.
                    handArea = new Rect(boardLayout.getLeft(),boardLayout.getTop(),boardLayout.getRight(),boardLayout.getBottom());
                }
            }, 30L);
        }
        showTimerOverlay(true);
        // A saved game resumes only if both the hand and the board JSON load. If either is null
        // the saved flag is cleared and a fresh round is dealt after 2 s, with the overlay hidden
        // 500 ms later.
        if (GamePreferences.isAutoPlay()) {
            JSONObject handState = GameStateLoader.readJson(this, false);
            JSONObject boardState = GameStateLoader.readJson(this, true);
            if (handState == null || boardState == null) {
                GamePreferences.setAutoPlay(false);
                roundScores = new ArrayList();
                setupPlayers();
                if (handler != null) {
                    handler.runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (handler != null) {
                                handler.runDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showTimerOverlay(false);
                                    }
                                }, 500L);
                            }
                            dealNewRound();
                        }
                    }, 2000L);
                }
            } else {
                if (handler != null) {
                    // Only the hand state is passed on. boardState serves here just for the null
                    // check.
                    handler.runDelayed(new UiJsonUpdateTask(this, handState), 100L);
                }
            }
        } else {
            if (handler != null) {
                handler.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        roundScores.clear();
                        showTimerOverlay(false);
                        if (handler != null) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Timestamps are zeroed before dealing so the new round starts
                                    // its clock from scratch.
                                    GamePreferences.setTimestamp(0L);
                                    GameUtils.zeroTimestamp = 0;
                                    dealNewRound();
                                }
                            }, 1000L);
                        }
                    }
                }, 2000L);
            }
        }

    }

    private void calculateWindowOffset() {
        int[] a=new int[2];
        int[] b=new int[2];
        getWindow().getDecorView().getLocationInWindow(a);
        getWindow().getDecorView().getLocationOnScreen(b);
        // Screen position minus window position gives the window's horizontal offset on screen. A
        // window at screen x 100 and window x 0 gives 100.
        windowXOffset = b[0] - a[0];
    }

    private void setTimerShimmer(boolean on) {
        if(on){
            // canKnock is always the inverse of the timer shimmer state.
            canKnock=false;
            updateShimmer(true,(ShimmerFrameLayout) findViewById(ResourceIds.timerShimmer));
        }else {
            canKnock=true;
            updateShimmer(false, (ShimmerFrameLayout) findViewById(ResourceIds.timerShimmer));
        }
    }
    /**
     * The check starts at index 5 and reads one slot per list element, so arr needs at least
     * list.size()+5 entries. An empty list returns true.
     */
    private boolean isRowEmpty(ArrayList list, TileFrame[] arr) {
        for (int i = 0; i < list.size(); i++) {
            if(arr[i+5].getTile()!=null){
                return false;
            }
        }
        return true;
    }

    private void styleText(TextView textView, int textSizeSp) {
        textView.setTypeface(GamePreferences.regularTypeface);
        // The size is given in pixels from scaleInt, so it follows the game's own scaling rather
        // than the system font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(textSizeSp));
        textView.setAllCaps(true);
    }

    /**
     * Seat 0 lights the user frame and seats 1 to 3 light an opponent frame. Any other value
     * leaves every background unchanged. The parameter hides the field of the same name.
     */
    private void setTurnBackground(int currentTurn) {
        if (currentTurn == 0) {
            findViewById(ResourceIds.userTurnFrame).setBackground(getResources().getDrawable(DrawableIds.userTurnActiveBg));
            findViewById(ResourceIds.opponent1TurnFrame).setBackground(getResources().getDrawable(DrawableIds.opponentTurnInactiveBg));
            findViewById(ResourceIds.opponent2TurnFrame).setBackground(getResources().getDrawable(DrawableIds.opponentTurnInactiveBg));
            findViewById(ResourceIds.opponent3TurnFrame).setBackground(getResources().getDrawable(DrawableIds.opponentTurnInactiveBg));
            return;
        } else if (currentTurn == 1) {
            findViewById(ResourceIds.userTurnFrame).setBackground(getResources().getDrawable(DrawableIds.userTurnInactiveBg));
            findViewById(ResourceIds.opponent1TurnFrame).setBackground(getResources().getDrawable(DrawableIds.opponentTurnActiveBg));
            findViewById(ResourceIds.opponent2TurnFrame).setBackground(getResources().getDrawable(DrawableIds.opponentTurnInactiveBg));
            findViewById(ResourceIds.opponent3TurnFrame).setBackground(getResources().getDrawable(DrawableIds.opponentTurnInactiveBg));
            return;
        } else if (currentTurn == 2) {
            findViewById(ResourceIds.userTurnFrame).setBackground(getResources().getDrawable(DrawableIds.userTurnInactiveBg));
            findViewById(ResourceIds.opponent1TurnFrame).setBackground(getResources().getDrawable(DrawableIds.opponentTurnInactiveBg));
            findViewById(ResourceIds.opponent2TurnFrame).setBackground(getResources().getDrawable(DrawableIds.opponentTurnActiveBg));
            findViewById(ResourceIds.opponent3TurnFrame).setBackground(getResources().getDrawable(DrawableIds.opponentTurnInactiveBg));
            return;
        } else if (currentTurn == 3) {
            findViewById(ResourceIds.userTurnFrame).setBackground(getResources().getDrawable(DrawableIds.userTurnInactiveBg));
            findViewById(ResourceIds.opponent1TurnFrame).setBackground(getResources().getDrawable(DrawableIds.opponentTurnInactiveBg));
            findViewById(ResourceIds.opponent2TurnFrame).setBackground(getResources().getDrawable(DrawableIds.opponentTurnInactiveBg));
            findViewById(ResourceIds.opponent3TurnFrame).setBackground(getResources().getDrawable(DrawableIds.opponentTurnActiveBg));
            return;
        } else {
            return;
        }
    }

    private void showBoardAchievement() {
            ArrayList arrayList = Tile.groupTiles(handTiles);
            for (int i = 0; i < arrayList.size(); i++) {
                if (Tile.isSetWithJokers((ArrayList) arrayList.get(i)) ||Tile.isSetWithoutJokers((ArrayList) arrayList.get(i))) {
                    Log.d("Playing", "setTileInBoardAchieve: done set");
                    Log.d("Playing", "setTileInBoardAchieve: " + GamePreferences.getSetsPlacedCount() + "-" + GamePreferences.getDailySetsPlacedCount());
                    ArrayList achieverArrayList = new ArrayList();
                    if (GamePreferences.updateSetsPlacedCount(GamePreferences.getSetsPlacedCount() + 1)) {
                        achieverArrayList.add("a-Place A Set Of Tile Into The Board");
                    }
                    if (GamePreferences.updateDailySetsPlacedCount(GamePreferences.getDailySetsPlacedCount() + 1)) {
                        achieverArrayList.add("q-Place A Set Of Tile Into The Board");
                    }
                    Log.d("Playing", "setTileInBoardAchieve: " + GamePreferences.getSetsPlacedCount() + "-" + GamePreferences.getDailySetsPlacedCount());
                    new AchievementDialog(Playing.this, achieverArrayList);
                }
            }
    }

    /**
     * Computes tileWidth and tileHeight from the board width and the first tile row height.
     */
    private void calculateTileSize() {
        // If this runs before the board has been laid out, getWidth() and getHeight() return 0 and
        // the computed tile width comes out zero or negative, so it must be called after layout.
        int width = this.findViewById(ResourceIds.tileBoard).getWidth();
        int height = this.findViewById(ResourceIds.tileBoard).getHeight();
        // the board holds 23 tile columns
        int cols = 23;
        // Usable width is the board width minus both paddings and a scaled 22 px margin, split
        // evenly across the columns with integer division. Example: width 1000, paddings 10 and
        // 10, scaleInt(22) = 22 gives (1000 - 20 - 22) / 23 = 41.
        tileWidth = (width - this.findViewById(ResourceIds.tileBoard).getPaddingLeft()
                - this.findViewById(ResourceIds.tileBoard).getPaddingRight() - GameUtils.scaleInt(22)) / cols;
        // Tile height follows the first row's measured height, so all rows are assumed to share
        // that height.
        tileHeight = this.findViewById(ResourceIds.tileRow1).getHeight();
        Log.d("Playing", "setTileWidthAndHeight: " + height + "-" + width + "-" + tileHeight + "-" + tileWidth);
    }

    private void clearBoard() {
        int targetPlayerIndex;

        // pass the turn to the next seat, wrapping to the first
        if (currentPlayer == players.size() - 1) {
            targetPlayerIndex = 0;
        } else {
            targetPlayerIndex = currentPlayer + 1;
        }

        currentPlayer = targetPlayerIndex;

        // Only seat 0's hand tiles are detached and hidden as views here. The other seats' hands
        // are just emptied in the next loop. This must run before those lists are cleared, or the
        // tile references are lost while still attached.
        if (players.get(0).getSelectedCards() != null) {
            for (int handIndex = 0; handIndex < players.get(0).getSelectedCards().size(); handIndex++) {
                ((Tile) players.get(0).getSelectedCards().get(handIndex)).showBackImage();
                ((Tile) players.get(0).getSelectedCards().get(handIndex)).setVisibility(View.INVISIBLE);
                ((Tile) players.get(0).getSelectedCards().get(handIndex)).setTilesFrame(null);
                ((Tile) players.get(0).getSelectedCards().get(handIndex)).setOnTouchListener(null);
            }
        }
        // Every seat is left with empty melds and hand, not folded, ready, and showing a count of
        // "0", whatever state the round ended in.
        for (int playerIndex = 0; playerIndex < players.size(); playerIndex++) {
            if (players.get(playerIndex).getHand() != null)
                players.get(playerIndex).getHand().clear();
            if (players.get(playerIndex).getSelectedCards() != null)
                players.get(playerIndex).getSelectedCards().clear();
            players.get(playerIndex).setSelected(false);
            players.get(playerIndex).setActive(true);
            players.get(playerIndex).getScoreView().setText("0");
        }
        // Discard tiles are detached and hidden before the pile list is cleared, for the same
        // reason as the hand tiles.
        for (int discardIndex = 0; discardIndex < discardPile.size(); discardIndex++) {
            ((Tile) discardPile.get(discardIndex)).showBackImage();
            ((Tile) discardPile.get(discardIndex)).setVisibility(View.INVISIBLE);
            ((Tile) discardPile.get(discardIndex)).setOnTouchListener(null);
        }
        discardPile.clear();
        // Scale goes back to 1.25 for the next deal. Positioning in handleState depends on this
        // value.
        tileScale = 1.25f;
        // Frames are emptied before the list is cleared. The tableSlots grid itself is kept and
        // reused; only its contents are released.
        for (int allTileIndex = 0; allTileIndex < allTiles.size(); allTileIndex++) {
            ((TileFrame) allTiles.get(allTileIndex)).attachTile(null, 0);
            ((TileFrame) allTiles.get(allTileIndex)).setBaseTile(null);
        }
        for (int rowIndex = 0; rowIndex < tableSlots.length; rowIndex++) {
            for (int columnIndex = 0; columnIndex < tableSlots[rowIndex].length; columnIndex++) {
                if (tableSlots[rowIndex][columnIndex].getTile() != null) {
                    tableSlots[rowIndex][columnIndex].getTile().showBackImage();
                    tableSlots[rowIndex][columnIndex].getTile().setVisibility(View.INVISIBLE);
                    tableSlots[rowIndex][columnIndex].getTile().setTileViewer(null);
                    tableSlots[rowIndex][columnIndex].getTile().setTilesFrame(null);
                    tableSlots[rowIndex][columnIndex].getTile().setOnTouchListener(null);
                }
                tableSlots[rowIndex][columnIndex].attachTile(null, 0);
                tableSlots[rowIndex][columnIndex].setBaseTile(null);
            }
        }

        allTiles.clear();

        bottomRowSlots.clear();
        discardSlots.clear();
        ((LinearLayout) this.findViewById(ResourceIds.Discard1)).removeAllViews();
        ((LinearLayout) this.findViewById(ResourceIds.tileTray)).removeAllViews();
    }


    private void hidePanel() {
        // Does nothing unless the menu panel is visible.
        if (findViewById(ResourceIds.showresult).getVisibility() == View.VISIBLE) {
            // Clicks are turned off first, so a tap during the 400 ms animations cannot start the
            // close again.
            findViewById(ResourceIds.inres).setClickable(false);
            findViewById(ResourceIds.blackreslby).setClickable(false);
            Animation slideOut = AnimationUtils.loadAnimation(Playing.this, AnimRes.SLIDE_OUT);
            Animation slideIn = AnimationUtils.loadAnimation(Playing.this, AnimRes.FADE_OUT);
            slideIn.setDuration(400);
            slideOut.setDuration(400);
            findViewById(ResourceIds.inres).startAnimation(slideOut);
            findViewById(ResourceIds.blackreslby).startAnimation(slideIn);
            slideIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The panel is set to GONE only once the fade on blackreslby ends, so it stays
                    // visible while both 400 ms animations play.
                    findViewById(ResourceIds.showresult).setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Creates the player seats; the other seats get shuffled avatars and names.
     */
    final void setupPlayers() {
        RoundedImageView profile = (RoundedImageView) findViewById(ResourceIds.im_profile);
        RoundedImageView p2 = (RoundedImageView) findViewById(ResourceIds.im_p2);
        RoundedImageView p3 = (RoundedImageView) findViewById(ResourceIds.im_p3);
        RoundedImageView p4 = (RoundedImageView) findViewById(ResourceIds.im_p4);
        RoundedImageView imgviewplayers[] = {profile, p2, p3, p4};
        TextView txtcardPlayers[] = {(TextView) findViewById(ResourceIds.txtCardLabel), (TextView) findViewById(ResourceIds.txtCardLabel1), (TextView) findViewById(ResourceIds.txtCardLabel2), (TextView) findViewById(ResourceIds.txtCardLabel3)};
        TextView txtmypointPlayers[] = {(TextView) findViewById(ResourceIds.txtPointLabel), (TextView) findViewById(ResourceIds.txtPointLabel1), (TextView) findViewById(ResourceIds.txtPointLabel2), (TextView) findViewById(ResourceIds.txtPointLabel3)};
        TextView txtnamePlayers[] = {(TextView) findViewById(ResourceIds.txtName), (TextView) findViewById(ResourceIds.txtName1), (TextView) findViewById(ResourceIds.txtName2), (TextView) findViewById(ResourceIds.txtName3)};
        // Seats are keyed 0 to maxPlayers - 1 and rebuilt from scratch. The view arrays hold four
        // entries, so maxPlayers cannot exceed 4.
        players.clear();
        for (int seatIndex = 0; seatIndex < GameUtils.maxPlayers; seatIndex++) {
            players.put(seatIndex, new PlayerSeat(seatIndex, imgviewplayers[seatIndex],
                    txtcardPlayers[seatIndex], txtmypointPlayers[seatIndex],
                    txtnamePlayers[seatIndex]));
        }
        // Avatar indices are shuffled once and seat i takes entry i, so the computer seats get
        // distinct avatars and names. Entry 0 is never used, because seat 0 takes its avatar from
        // preferences. AVATAR_IDS needs more entries than there are seats.
        ArrayList<Integer> pros = new ArrayList<Integer>();
        for (int avatarIndex = 0; avatarIndex < PlayerSeat.avatarResIds.length; avatarIndex++)
            pros.add(avatarIndex);
        Collections.shuffle(pros);
        for (int seatIndex = 0; seatIndex < players.size(); seatIndex++) {
            if (seatIndex == 0) {
                players.get(seatIndex).setChips(GamePreferences.getCoins());
                players.get(seatIndex).setLabel(GamePreferences.getUserName());
                players.get(seatIndex).setImageRes(getResources().getIdentifier(GamePreferences.getOrCreateUsername(), "drawable", getPackageName()));
            } else {
                players.get(seatIndex).setChips((30 - new Random().nextInt(10)) * GameUtils.bootAmount);
                players.get(seatIndex).setLabel(PlayerSeat.playerNames[pros.get(seatIndex)].toUpperCase());
                players.get(seatIndex).setImageRes(PlayerSeat.avatarResIds[pros.get(seatIndex)]);
            }
        }
    }

    /**
     * Returns true as soon as the tile can join any one member of the group. An empty group always
     * returns false.
     */
    private boolean canMeldWith(ArrayList group, Tile tile) {
        for (int index = 0; index < group.size(); index++) {
            if (tile.isSameTile((Tile) group.get(index))) {
                return true;
            }
        }

        return false;
    }

    private void initViews() {
        dealtCount = GamePreferences.getGameHeight();
        offsetX = GamePreferences.getGameWidth();
        // rowLayouts must already hold at least 8 entries before this runs.
        rowLayouts[0] = (LinearLayout) findViewById(ResourceIds.tileRow1);
        rowLayouts[1] = (LinearLayout) findViewById(ResourceIds.tileRow2);
        rowLayouts[2] = (LinearLayout) findViewById(ResourceIds.tileRow3);
        rowLayouts[3] = (LinearLayout) findViewById(ResourceIds.tileRow4);
        rowLayouts[4] = (LinearLayout) findViewById(ResourceIds.tileRow5);
        rowLayouts[5] = (LinearLayout) findViewById(ResourceIds.tileRow6);
        rowLayouts[6] = (LinearLayout) findViewById(ResourceIds.tileRow7);
        rowLayouts[7] = (LinearLayout) findViewById(ResourceIds.tileRow8);
        boardController = new GameSnapshot(this);
        boardLayout = (LinearLayout) this.findViewById(ResourceIds.boardContainer);
        TextView cardLabel1 = (TextView) findViewById(ResourceIds.txtCardLabel1);
        cardLabel1.setTypeface(GamePreferences.regularTypeface);
        cardLabel1.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(10));
        GameUtils.enableMarquee(cardLabel1);
        TextView pointLabel1 = (TextView) findViewById(ResourceIds.txtPointLabel1);
        pointLabel1.setTypeface(GamePreferences.regularTypeface);
        pointLabel1.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(10));
        GameUtils.enableMarquee(pointLabel1);
        TextView pointLabel2 = (TextView) findViewById(ResourceIds.txtPointLabel2);
        pointLabel2.setTypeface(GamePreferences.regularTypeface);
        pointLabel2.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(10));
        GameUtils.enableMarquee(pointLabel2);
        TextView pointLabel3 = (TextView) findViewById(ResourceIds.txtPointLabel3);
        pointLabel3.setTypeface(GamePreferences.regularTypeface);
        pointLabel3.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(10));
        GameUtils.enableMarquee(pointLabel3);
        TextView pointLabel = (TextView) findViewById(ResourceIds.txtPointLabel);
        pointLabel.setTypeface(GamePreferences.regularTypeface);
        pointLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(10));
        GameUtils.enableMarquee(pointLabel);
        TextView cardLabel2 = (TextView) findViewById(ResourceIds.txtCardLabel2);
        cardLabel2.setTypeface(GamePreferences.regularTypeface);
        cardLabel2.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(10));
        GameUtils.enableMarquee(cardLabel2);
        TextView cardLabel3 = (TextView) findViewById(ResourceIds.txtCardLabel3);
        cardLabel3.setTypeface(GamePreferences.regularTypeface);
        cardLabel3.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(10));
        GameUtils.enableMarquee(cardLabel3);
        TextView cardLabel = (TextView) findViewById(ResourceIds.txtCardLabel);
        cardLabel.setTypeface(GamePreferences.regularTypeface);
        cardLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(10));
        GameUtils.enableMarquee(cardLabel);
        tableLayout = (FrameLayout) findViewById(ResourceIds.resdc);
        actionButton = (Button) findViewById(ResourceIds.SHOW);
        ((TextView) findViewById(ResourceIds.txtPointLabel)).setText(GameUtils.formatAmount(false, GamePreferences.getCoins()));
    }

    final void handleState() {
        // The button shows the current discard-pile size on every state change.
        actionButton.setText(String.valueOf(discardPile.size()));
        // Each branch posts its work with a 2000 ms delay, and only when handler is not null.
        // Without a handler, nothing at all happens for that state.
        if (gameState == GameState.STARTING) {
            GamePreferences.setAutoPlay(false);
            // On a fresh start, the previous discard history and all seats are rebuilt before the
            // first deal is posted.
            roundScores = new ArrayList<>();
            setupPlayers();
            if (handler != null)
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dealNewRound();
                    }
                }, 2000);
        } else if (gameState == GameState.NEXT_ROUND) {
            if (handler != null)
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        beginNextRound();
                    }
                }, 2000);
        } else if (gameState == GameState.DISTRIBUTE) {
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setupButtons(true);
                        distributeTiles2();
                        // Counts are refreshed inside the posted task, after distributeTiles2, so
                        // they show the dealt hand sizes.
                        for (int i = 0; i < players.size(); i++) {
                            players.get(i).getScoreView().setText(String.valueOf(players.get(i).getSelectedCards().size()));
                        }
                    }
                }, 2000);
            }
        } else if (gameState == GameState.RESET) {
            // Counts are set immediately, without a null check, so every seat's hand must be
            // non-null in this state.
            for (int i = 0; i < GameUtils.maxPlayers; i++) {
                players.get(i).getScoreView().setText(String.valueOf(players.get(i).getSelectedCards().size()));
            }
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setupButtons(true);
                        findViewById(ResourceIds.drawPile).setClickable(true);
                        for (int allTileIndex = 0; allTileIndex < allTiles.size(); allTileIndex++) {
                            if (((TileFrame) allTiles.get(allTileIndex)).getTileBase() != null) {
                                ((TileFrame) allTiles.get(allTileIndex)).getLocationInWindow(locationBuffer);
                                ((TileFrame) allTiles.get(allTileIndex)).getTileBase().setX(locationBuffer[0] + (tileWidth * tileScale - tileWidth) / 2);
                                ((TileFrame) allTiles.get(allTileIndex)).getTileBase().setY(locationBuffer[1] + (tileHeight * tileScale - tileHeight) / 2);
                                ((TileFrame) allTiles.get(allTileIndex)).getTileBase().showTileImage();
                                ((TileFrame) allTiles.get(allTileIndex)).getTileBase().setVisibility(View.VISIBLE);
                            }
                        }
                        updateSeatCount(turnIndex);
                    }
                }, 2000);
            }
        } else if (gameState == GameState.SHOW_RESULT) {
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The result and game-over messages go to the static gameHandler. Any
                        // exception from sending, including a null gameHandler, is caught and only
                        // logged.
                        try {
                            Message message = new Message();
                            message.what = 28;
                            gameHandler.sendMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 2000);
            }
        } else if (gameState == GameState.GAME_OVER) {
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Message message = new Message();
                            message.what = 27;
                            gameHandler.sendMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 2000);
            }
        } else {
            // Any state not matched above falls back to dealing a new round.
            if (handler != null)
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dealNewRound();
                    }
                }, 2000);
        }
        // This is posted after the state task with the same delay, so on the same handler it runs
        // after that task.
        if (handler != null)
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showTimerOverlay(false);
                }
            }, 2000);
    }


    final void showResultDialog(final Activity context, final int i) {
        dialog = new Dialog(context, StyleIds.DIALOG_THEME);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutIds.RESULT_DIALOG);
        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = StyleIds.DIALOG_ANIM;
        // Each size is scaled from one design value, and the others are derived from it to keep
        // proportions. Example: if scaleInt(61) = 122, the banner is 474 wide with a 20 px top
        // margin.
        int size = GameUtils.scaleInt(61);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dialog.findViewById(ResourceIds.resultBanner).getLayoutParams();
        params.height = size;
        params.width = size * 237 / 61;
        params.topMargin = size * 10 / 61;
        int size1 = GameUtils.scaleInt(81);
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) dialog.findViewById(ResourceIds.resultStarLeft).getLayoutParams();
        params1.width = size1;
        params1.height = size1;
        params1.bottomMargin = size1 * 70 / 81;
        params1.rightMargin = size1 * 60 / 81;
        int size2 = GameUtils.scaleInt(81);
        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) dialog.findViewById(ResourceIds.slg).getLayoutParams();
        params2.width = size2;
        params2.height = size2;
        params2.bottomMargin = size2 * 88 / 81;
        int size3 = GameUtils.scaleInt(81);
        FrameLayout.LayoutParams param22 = (FrameLayout.LayoutParams) dialog.findViewById(ResourceIds.resultStarRight).getLayoutParams();
        param22.width = size3;
        param22.height = size3;
        param22.bottomMargin = size3 * 70 / 81;
        param22.leftMargin = size3 * 60 / 81;
        int size4 = GameUtils.scaleInt(105);
        FrameLayout.LayoutParams profileParam = (FrameLayout.LayoutParams) dialog.findViewById(ResourceIds.resultProfile).getLayoutParams();
        profileParam.height = size4;
        profileParam.width = size4;
        profileParam.bottomMargin = size4 * 2 / 105;
        int boxHeight = GameUtils.scaleInt(125);
        FrameLayout.LayoutParams boxParam = (FrameLayout.LayoutParams) dialog.findViewById(ResourceIds.resultProfileFrame).getLayoutParams();
        boxParam.height = boxHeight;
        boxParam.width = boxHeight * 120 / 125;
        FrameLayout.LayoutParams conParam = (FrameLayout.LayoutParams) dialog.findViewById(ResourceIds.resultContent).getLayoutParams();
        conParam.topMargin = GameUtils.scaleInt(110);
        ((TextView) dialog.findViewById(ResourceIds.resultTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(25));
        ((TextView) dialog.findViewById(ResourceIds.resultTitle)).setTypeface(GamePreferences.regularTypeface);
        int detHeight = GameUtils.scaleInt(34);
        LinearLayout.LayoutParams detParam = (LinearLayout.LayoutParams) dialog.findViewById(ResourceIds.resultAmount).getLayoutParams();
        detParam.height = detHeight;
        detParam.width = detHeight * 100 / 34;
        dialog.findViewById(ResourceIds.resultAmount).setPadding(GameUtils.scaleInt(30), 0, 0, GameUtils.scaleInt(3));
        ((TextView) dialog.findViewById(ResourceIds.resultAmount)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(18));
        ((TextView) dialog.findViewById(ResourceIds.resultAmount)).setTypeface(GamePreferences.regularTypeface);
        ((TextView) dialog.findViewById(ResourceIds.resultAmount)).setText(GameUtils.formatAmount(false, GameUtils.bootAmount * GameUtils.maxPlayers));

        try {
            // On first run the avatar is a drawable looked up by name; otherwise the same
            // preference value is read as a file path. OutOfMemoryError is caught too, so a large
            // image leaves the profile empty instead of crashing.
            if (GamePreferences.isFirstRun()) {
                Drawable d = getResources().getDrawable(getResources().getIdentifier(GamePreferences.getOrCreateUsername(), "drawable", getPackageName()));
                ((RoundedImageView) dialog.findViewById(ResourceIds.resultProfile)).setImageDrawable(d);
            } else {
                Drawable d = Drawable.createFromPath(GamePreferences.getOrCreateUsername());
                ((RoundedImageView) dialog.findViewById(ResourceIds.resultProfile)).setImageDrawable(d);
            }
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
        // The rays spin a full turn about their centre every 6000 ms at constant speed, repeating
        // until cleared.
        Animation rotateAnimation2 = new RotateAnimation(
                0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        rotateAnimation2.setRepeatMode(Animation.RESTART);
        rotateAnimation2.setRepeatCount(Animation.INFINITE);

        rotateAnimation2.setDuration(6000);
        rotateAnimation2.setInterpolator(new LinearInterpolator());
        dialog.findViewById(ResourceIds.resultRays).startAnimation(rotateAnimation2);
        startPulseAnimation(dialog.findViewById(ResourceIds.resultStarLeft), 700);
        startPulseAnimation(dialog.findViewById(ResourceIds.slg), 700);
        startPulseAnimation(dialog.findViewById(ResourceIds.resultStarRight), 700);

        FrameLayout dialogBg = (FrameLayout) dialog.findViewById(ResourceIds.resdc);
        scatterCardImages(dialogBg);

        // Flip the banner once around its Y axis
        View awardIcon = dialog.findViewById(ResourceIds.resultBanner);
        awardIcon.animate().rotationYBy(360f).setDuration(800);

        // After 3000 ms the animations stop, the dialog closes if still showing, and endRound(i)
        // runs. With no handler, the dialog never closes by itself and endRound is never called.
        if (handler != null)
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.findViewById(ResourceIds.resultRays).clearAnimation();
                    dialog.findViewById(ResourceIds.resultStarLeft).clearAnimation();
                    dialog.findViewById(ResourceIds.slg).clearAnimation();
                    dialog.findViewById(ResourceIds.resultStarRight).clearAnimation();
                    dialog.findViewById(ResourceIds.resultBanner).clearAnimation();
                    for (int i1 = 0; i1 < animatingViews.size(); i1++) {
                        animatingViews.remove(i1);
                    }
                    animatingViews.clear();
                    try {
                        // Dismiss is guarded and wrapped because the activity may be gone by the
                        // time this runs.
                        if (dialog.isShowing())
                            dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    endRound(i);
                }
            }, 3000);
        GameUtils.hideSystemBars(dialog.getWindow());
        // The dialog is shown only if the activity is not finishing and the dialog is not already
        // up.
        if (!context.isFinishing() && !dialog.isShowing()) {
            // While its window is not focusable, show() does not bring back the system bars. The
            // activity's UI visibility is copied onto the dialog before focus is restored.
            dialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE

            );
            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(
                    context.getWindow().getDecorView().getSystemUiVisibility()
            );

            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            context.overridePendingTransition(AnimRes.DIALOG_ENTER, 0);
        }
    }
    private void setupLayout() {
        LinearLayout.LayoutParams ll;
        FrameLayout.LayoutParams rl;

        int bestSize = GameUtils.scaleInt(255);

        ll = (LinearLayout.LayoutParams) findViewById(ResourceIds.boardPanel).getLayoutParams();
        ll.height = bestSize;
        // The multiply comes before the divide so the 535:255 ratio survives integer division. For
        // example, bestSize 510 gives a width of 1070.
        ll.width = 535 * bestSize / 255;

        updateButtonStates(false);

        adjustLayoutSizes();

        findViewById(ResourceIds.boardPanel).setPadding(GameUtils.scaleInt(5), GameUtils.scaleInt(5),
                GameUtils.scaleInt(5), GameUtils.scaleInt(5));
        setupSlotLayout();

        ((LinearLayout.LayoutParams) findViewById(ResourceIds.boardContent).getLayoutParams()).rightMargin = GameUtils.scaleInt(2);
        ((LinearLayout.LayoutParams) findViewById(ResourceIds.boardContent).getLayoutParams()).topMargin = GameUtils.scaleInt(2);
        ((LinearLayout.LayoutParams) findViewById(ResourceIds.boardContent).getLayoutParams()).bottomMargin = GameUtils.scaleInt(2);

        rl = (FrameLayout.LayoutParams) findViewById(ResourceIds.tableArea).getLayoutParams();
        // The table area takes cardHeight and availableWidth as the fields hold them at this
        // point, so anything that sets them has to run earlier.
        rl.height = cardHeight;
        rl.width = availableWidth;

        int size = GameUtils.scaleInt(13);

        rl = (FrameLayout.LayoutParams) findViewById(ResourceIds.badgeText).getLayoutParams();
        rl.height = size;
        // The badge keeps a 23:13 ratio, so a size of 26 gives a width of 46.
        rl.width = size * 23 / 13;

        ((TextView) findViewById(ResourceIds.badgeText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(10));
        ((TextView) findViewById(ResourceIds.badgeText))
                .setTypeface(GamePreferences.regularTypeface);

        ((LinearLayout.LayoutParams) findViewById(ResourceIds.sortingBar).getLayoutParams()).height = GameUtils
                .scaleInt(39);

        ll = (LinearLayout.LayoutParams) findViewById(ResourceIds.sortingLayout).getLayoutParams();
        ll.leftMargin = GameUtils.scaleInt(15);
        ll.rightMargin = GameUtils.scaleInt(15);
        Log.d("setupLayout", "llsorting: " + ll.width);
        ((LinearLayout.LayoutParams) findViewById(ResourceIds.arrangeBar).getLayoutParams()).height = GameUtils
                .scaleInt(39);

        ll = (LinearLayout.LayoutParams) findViewById(ResourceIds.arrangeLayout).getLayoutParams();
        ll.leftMargin = GameUtils.scaleInt(10);
        ll.rightMargin = GameUtils.scaleInt(10);
        Log.d("setupLayout", "llarrange: " + ll.width);

        ll = (LinearLayout.LayoutParams) findViewById(ResourceIds.sidePanelHeader).getLayoutParams();
        ll.height = GameUtils.scaleInt(44);
        ll.width = 145 * ll.height / 44;
        // Integer division makes these margins 0 whenever the height is under 44 px. A height of
        // 88 gives 2 px.
        ll.bottomMargin = ll.topMargin = 1 * ll.height / 44;

        ll = (LinearLayout.LayoutParams) findViewById(ResourceIds.sidePanelBody).getLayoutParams();
        ll.height = GameUtils.scaleInt(98);
        ll.width = 145 * ll.height / 98;

        ll = (LinearLayout.LayoutParams) findViewById(ResourceIds.sidePanelFooter).getLayoutParams();
        ll.topMargin = GameUtils.scaleInt(1);

        rl = (FrameLayout.LayoutParams) findViewById(ResourceIds.meldButton).getLayoutParams();
        // Width and margin are derived from the same scaled height, so the 140:31 button keeps its
        // shape. The top margin truncates to 0 below 31 px.
        rl.width = GameUtils.scaleInt(31) * 140 / 31;
        rl.topMargin = GameUtils.scaleInt(31) * 1 / 31;
        rl.height = GameUtils.scaleInt(31);

        ll = (LinearLayout.LayoutParams) findViewById(ResourceIds.leftActionButton).getLayoutParams();
        ll.width = GameUtils.scaleInt(31) * 69 / 31;
        ll.rightMargin = GameUtils.scaleInt(31) * 2 / 31;
        ll.height = GameUtils.scaleInt(31);

        ll = (LinearLayout.LayoutParams) findViewById(ResourceIds.rightActionButton).getLayoutParams();
        ll.width = GameUtils.scaleInt(31) * 69 / 31;
        ll.height = GameUtils.scaleInt(31);

        ll = (LinearLayout.LayoutParams) findViewById(ResourceIds.wideActionButton).getLayoutParams();
        ll.width = GameUtils.scaleInt(31) * 140 / 31;
        ll.height = GameUtils.scaleInt(31);
        ll.topMargin = GameUtils.scaleInt(31) * 1 / 31;


        ll = (LinearLayout.LayoutParams) findViewById(ResourceIds.optionButtonTop).getLayoutParams();
        ll.width = GameUtils.scaleInt(30) * 145 / 30;
        ll.height = GameUtils.scaleInt(30);

        ll = (LinearLayout.LayoutParams) findViewById(ResourceIds.optionButtonMiddle).getLayoutParams();
        ll.width = GameUtils.scaleInt(30) * 145 / 30;
        ll.topMargin = GameUtils.scaleInt(30) * 2 / 30;
        ll.height = GameUtils.scaleInt(30);

        ll = (LinearLayout.LayoutParams) findViewById(ResourceIds.optionButtonBottom).getLayoutParams();
        ll.width = GameUtils.scaleInt(30) * 145 / 30;
        ll.topMargin = GameUtils.scaleInt(30) * 2 / 30;
        ll.height = GameUtils.scaleInt(30);

        size = GameUtils.scaleInt(40);
        // actionButton must already be assigned when setupLayout runs.
        rl = (FrameLayout.LayoutParams) actionButton.getLayoutParams();
        rl.height = size;
        // The counter button is 32:40 with a right margin of 4/40 of its height. A size of 80
        // gives a width of 64 and a margin of 8.
        rl.width = 32 * size / 40;
        rl.rightMargin = 4 * size / 40;
        actionButton.setPadding(0, 0, 0, GameUtils.scaleInt(3));
        actionButton.setTypeface(GamePreferences.regularTypeface);
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(17));

        size = GameUtils.scaleInt(38);
        rl = (FrameLayout.LayoutParams) findViewById(ResourceIds.infoBadge).getLayoutParams();
        rl.height = size;
        rl.width = 102 * size / 38;

        ((FrameLayout.LayoutParams) findViewById(ResourceIds.infoBadge).getLayoutParams()).leftMargin = GameUtils
                .scaleInt(4);


        // The first holder keeps its top margin and every later one gets one scaled pixel of
        // spacing. rowLayouts must be assigned before this method runs, since its initial null
        // would throw here.
        for (int i = 0; i < rowLayouts.length; i++) {
            ll = (LinearLayout.LayoutParams) rowLayouts[i].getLayoutParams();
            if (i != 0)
                ll.topMargin = GameUtils.scaleInt(1);
        }

        rl = (FrameLayout.LayoutParams) findViewById(ResourceIds.bottomBar).getLayoutParams();
        rl.height = GameUtils.scaleInt(60);

        ll = (LinearLayout.LayoutParams) findViewById(ResourceIds.bottomBarIcon).getLayoutParams();
        ll.width = ll.height = GameUtils.scaleInt(39);

        ll = (LinearLayout.LayoutParams) findViewById(ResourceIds.bottomBarLabel).getLayoutParams();
        ll.height = GameUtils.scaleInt(28);
        ll.leftMargin = GameUtils.scaleInt(8);

        rl = (FrameLayout.LayoutParams) findViewById(ResourceIds.largeBanner).getLayoutParams();
        rl.width = GameUtils.scaleInt(120) * 680 / 120;
        rl.height = GameUtils.scaleInt(120);

        rl = (FrameLayout.LayoutParams) findViewById(ResourceIds.mediumBanner).getLayoutParams();
        rl.width = GameUtils.scaleInt(54) * 429 / 54;
        rl.height = GameUtils.scaleInt(54);

        rl = (FrameLayout.LayoutParams) findViewById(ResourceIds.popupBanner).getLayoutParams();
        rl.width = GameUtils.scaleInt(100) * 520 / 100;
        rl.height = GameUtils.scaleInt(100);

        ((TextView) findViewById(ResourceIds.seatOneScore))
                .setTypeface(GamePreferences.regularTypeface);
        ((TextView) findViewById(ResourceIds.seatOneScore)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                GameUtils.scaleInt(18));

        ((TextView) findViewById(ResourceIds.seatTwoScore))
                .setTypeface(GamePreferences.regularTypeface);
        ((TextView) findViewById(ResourceIds.seatTwoScore)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                GameUtils.scaleInt(18));

        ((TextView) findViewById(ResourceIds.seatThreeScore))
                .setTypeface(GamePreferences.regularTypeface);
        ((TextView) findViewById(ResourceIds.seatThreeScore)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                GameUtils.scaleInt(18));

        ((TextView) findViewById(ResourceIds.seatFourScore))
                .setTypeface(GamePreferences.regularTypeface);
        ((TextView) findViewById(ResourceIds.seatFourScore)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                GameUtils.scaleInt(18));

        // Pick the table background for the current level
        int a = GamePreferences.getBetLevel();
        // When isCustomTableTheme() is true, one of the alt table backgrounds is chosen; otherwise the
        // classic ones are used. A level matching none of the constants leaves the background as
        // it was.
        if (GamePreferences.isCustomTableTheme()) {
            if (a == GameUtils.altTableOne) {
                findViewById(ResourceIds.tableBackground).setBackgroundResource(DrawableIds.altTableOneBg);
            } else if (a == GameUtils.altTableTwo) {
                findViewById(ResourceIds.tableBackground).setBackgroundResource(DrawableIds.altTableTwoBg);
            } else if (a == GameUtils.altTableThree) {
                findViewById(ResourceIds.tableBackground).setBackgroundResource(DrawableIds.altTableThreeBg);
            } else if (a == GameUtils.altTableFour) {
                findViewById(ResourceIds.tableBackground).setBackgroundResource(DrawableIds.altTableFourBg);
            } else if (a == GameUtils.altTableFive) {
                findViewById(ResourceIds.tableBackground).setBackgroundResource(DrawableIds.altTableFiveBg);
            } else if (a == GameUtils.altTableSix) {
                findViewById(ResourceIds.tableBackground).setBackgroundResource(DrawableIds.altTableSixBg);
            } else if (a == GameUtils.altTableSeven) {
                findViewById(ResourceIds.tableBackground).setBackgroundResource(DrawableIds.altTableSevenBg);
            } else if (a == GameUtils.altTableEight) {
                findViewById(ResourceIds.tableBackground).setBackgroundResource(DrawableIds.altTableEightBg);
            }
        } else {
            // A default limit of -1 uses the level as it is, with no reset.
            if (GamePreferences.getDefaultLimit() == -1) {
                if (a == GameUtils.stateDealing) {
                    findViewById(ResourceIds.tableBackground).setBackgroundResource(DrawableIds.classicTableOneBg);
                } else if (a == GameUtils.stateShowing) {
                    findViewById(ResourceIds.tableBackground).setBackgroundResource(DrawableIds.classicTableTwoBg);
                } else if (a == GameUtils.statePlaying) {
                    findViewById(ResourceIds.tableBackground).setBackgroundResource(DrawableIds.classicTableThreeBg);
                } else if (a == GameUtils.stateIdle) {
                    findViewById(ResourceIds.tableBackground).setBackgroundResource(DrawableIds.classicTableFourBg);
                } else if (a == GameUtils.stateDrawing) {
                    findViewById(ResourceIds.tableBackground).setBackgroundResource(DrawableIds.classicTableFiveBg);
                }
            } else {
                // With a limit set, any level above 3 resets the stored bet level to 0 and stores
                // the limit as the timer seconds. It then shows the second classic table. So this
                // layout step also changes saved preferences.
                if (a > 3) {

                    int g = GamePreferences.getDefaultLimit();
                    GamePreferences.setBetLevel(0);
                    GamePreferences.setTimerSeconds(g);
                    findViewById(ResourceIds.tableBackground).setBackgroundResource(DrawableIds.classicTableTwoBg);

                } else {
                    if (a == GameUtils.stateDealing) {
                        findViewById(ResourceIds.tableBackground).setBackgroundResource(DrawableIds.classicTableOneBg);
                    } else if (a == GameUtils.stateShowing) {
                        findViewById(ResourceIds.tableBackground).setBackgroundResource(DrawableIds.classicTableTwoBg);
                    } else if (a == GameUtils.statePlaying) {
                        findViewById(ResourceIds.tableBackground).setBackgroundResource(DrawableIds.classicTableThreeBg);
                    } else if (a == GameUtils.stateIdle) {
                        findViewById(ResourceIds.tableBackground).setBackgroundResource(DrawableIds.classicTableFourBg);
                    } else if (a == GameUtils.stateDrawing) {
                        findViewById(ResourceIds.tableBackground).setBackgroundResource(DrawableIds.classicTableFiveBg);
                    }
                }
            }
        }

    }



    // Enables the meld button only when a row holds at least one valid meld
    final void updateMeldButton() {
        // Valid groups from both rows collect here, and only the count is used at the end.
        ArrayList<ArrayList<Tile>> totalMeldArr = new ArrayList<ArrayList<Tile>>();
        ArrayList<Tile> Holdercard = new ArrayList<Tile>();
        Log.d("Playing", "autoMeldByUserOrder: " + bottomRowSlots);

        // Elements are cast to TileFrame, so both row lists may hold only TileFrame objects. An
        // empty frame returns a null tile, and that null is what separates groups.
        for (int i = 0; i < bottomRowSlots.size(); i++) {
            Tile tile = ((TileFrame) bottomRowSlots.get(i)).getTileBase();
            if (tile != null) {
                Holdercard.add(tile);

            } else if (Holdercard.size() > 0) {
                // A group counts when it is a run, a same-value group with distinct suits and no
                // conflict, a set, or a joker meld. Any one match is enough.
                if (Tile.isPureSequence(Holdercard)
                        || (!Tile.isJokerSequence(Holdercard) && Tile.isDirtySequence(Holdercard) && Tile.isConsecutiveRanks(Holdercard))
                        || Tile.isSetWithJokers(Holdercard) || Tile.isSetWithoutJokers(Holdercard)) {
                    // Holdercard is reused and cleared right after, so the stored meld must be a
                    // copy.
                    totalMeldArr.add(new ArrayList<Tile>(Holdercard));
                    Holdercard.clear();
                } else {
                    Holdercard.clear();
                }
            } else {
                Holdercard.clear();
            }

            // A group that runs to the last frame of a row has no empty frame after it to trigger
            // the check above, so it is tested here. Only groups of three or more tiles qualify at
            // the row's end, while groups closed by an empty frame are tested at any size. A
            // trailing group of one or two tiles is left in Holdercard.
            if (i == bottomRowSlots.size() - 1 && Holdercard.size() > 2) {
                if (Tile.isPureSequence(Holdercard)
                        || (!Tile.isJokerSequence(Holdercard) && Tile.isDirtySequence(Holdercard) && Tile.isConsecutiveRanks(Holdercard))
                        || Tile.isSetWithJokers(Holdercard) || Tile.isSetWithoutJokers(Holdercard)) {
                    totalMeldArr.add(new ArrayList<Tile>(Holdercard));
                    Holdercard.clear();
                } else {
                    Holdercard.clear();
                }
            }
        }
        // Without this clear, a one- or two-tile tail left from the first row would be joined to
        // the start of the second row and judged as one group.
        Holdercard.clear();
        for (int i = 0; i < discardSlots.size(); i++) {
            Tile tile = ((TileFrame) discardSlots.get(i)).getTileBase();
            if (tile != null) {
                Holdercard.add(tile);

            } else if (Holdercard.size() > 0) {
                if (Tile.isPureSequence(Holdercard)
                        || (!Tile.isJokerSequence(Holdercard) && Tile.isDirtySequence(Holdercard) && Tile.isConsecutiveRanks(Holdercard))
                        || Tile.isSetWithJokers(Holdercard) || Tile.isSetWithoutJokers(Holdercard)) {
                    totalMeldArr.add(new ArrayList<Tile>(Holdercard));
                    Holdercard.clear();
                } else {
                    Holdercard.clear();
                }
            } else {
                Holdercard.clear();
            }


            if (i == discardSlots.size() - 1 && Holdercard.size() > 2) {
                if (Tile.isPureSequence(Holdercard)
                        || (!Tile.isJokerSequence(Holdercard) && Tile.isDirtySequence(Holdercard) && Tile.isConsecutiveRanks(Holdercard))
                        || Tile.isSetWithJokers(Holdercard) || Tile.isSetWithoutJokers(Holdercard)) {
                    totalMeldArr.add(new ArrayList<Tile>(Holdercard));
                    Holdercard.clear();
                } else {
                    Holdercard.clear();
                }
            }
        }

        // One valid group in either row is enough to enable the meld button and start the timer
        // shimmer. With none, the button is made unclickable and set to the disabled background.
        if (totalMeldArr.size() > 0) {
            setTimerShimmer(true);
            findViewById(ResourceIds.meldButton).setClickable(true);
            findViewById(ResourceIds.meldButton).setBackground(getResources().getDrawable(DrawableIds.meldButtonEnabled));
        } else {
            setTimerShimmer(false);
            findViewById(ResourceIds.meldButton).setClickable(false);
            findViewById(ResourceIds.meldButton).setBackground(getResources().getDrawable(DrawableIds.meldButtonDisabled));
        }

    }




    /**
     * Sizes the four seat panels and their icons, badges, labels, dots and scores identically,
     * then hides seats according to maxPlayers.
     */
    private void setupSlotLayout() {
        LinearLayout.LayoutParams linearLay;
        FrameLayout.LayoutParams linearLay1;


        // Seat panels are 145:38. A scaled height of 57 gives a width of 217 after truncation and
        // a top margin of 1.
        int slotlay = GameUtils.scaleInt(38);

        linearLay = (LinearLayout.LayoutParams) findViewById(ResourceIds.seatOnePanel).getLayoutParams();
        linearLay.height = slotlay;
        linearLay.width = 145 * linearLay.height / 38;
        linearLay.topMargin = 1 * linearLay.height / 38;

        linearLay = (LinearLayout.LayoutParams) findViewById(ResourceIds.seatTwoPanel).getLayoutParams();
        linearLay.height = slotlay;
        linearLay.width = 145 * linearLay.height / 38;
        linearLay.topMargin = 1 * linearLay.height / 38;
        linearLay = (LinearLayout.LayoutParams) findViewById(ResourceIds.seatThreePanel).getLayoutParams();
        linearLay.height = slotlay;
        linearLay.width = 145 * linearLay.height / 38;
        linearLay.topMargin = 1 * linearLay.height / 38;
        linearLay = (LinearLayout.LayoutParams) findViewById(ResourceIds.seatFourPanel).getLayoutParams();
        linearLay.height = slotlay;
        linearLay.width = 145 * linearLay.height / 38;
        linearLay.topMargin = 1 * linearLay.height / 38;


        slotlay = GameUtils.scaleInt(27);

        linearLay1 = (FrameLayout.LayoutParams) findViewById(ResourceIds.seatOneIcon).getLayoutParams();
        linearLay1.height = slotlay;
        linearLay1.width = slotlay;
        // Icon margins are 4/27 of the icon size and truncate to 0 below 7 px.
        linearLay1.leftMargin = 4 * slotlay / 27;
        linearLay1.topMargin = 4 * slotlay / 27;

        linearLay1 = (FrameLayout.LayoutParams) findViewById(ResourceIds.seatTwoIcon).getLayoutParams();
        linearLay1.height = slotlay;
        linearLay1.width = slotlay;
        linearLay1.leftMargin = 4 * slotlay / 27;
        linearLay1.topMargin = 4 * slotlay / 27;

        linearLay1 = (FrameLayout.LayoutParams) findViewById(ResourceIds.seatThreeIcon).getLayoutParams();
        linearLay1.height = slotlay;
        linearLay1.width = slotlay;
        linearLay1.leftMargin = 4 * slotlay / 27;
        linearLay1.topMargin = 4 * slotlay / 27;

        linearLay1 = (FrameLayout.LayoutParams) findViewById(ResourceIds.seatFourIcon).getLayoutParams();
        linearLay1.height = slotlay;
        linearLay1.width = slotlay;
        linearLay1.leftMargin = 4 * slotlay / 27;
        linearLay1.topMargin = 4 * slotlay / 27;


        ((FrameLayout.LayoutParams) findViewById(ResourceIds.seatOneBadge).getLayoutParams()).leftMargin = GameUtils.scaleInt(2);
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.seatOneBadge).getLayoutParams()).bottomMargin = GameUtils.scaleInt(1);
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.seatTwoBadge).getLayoutParams()).leftMargin = GameUtils.scaleInt(2);
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.seatTwoBadge).getLayoutParams()).bottomMargin = GameUtils.scaleInt(1);
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.seatThreeBadge).getLayoutParams()).leftMargin = GameUtils.scaleInt(2);
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.seatThreeBadge).getLayoutParams()).bottomMargin = GameUtils.scaleInt(1);
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.seatFourBadge).getLayoutParams()).leftMargin = GameUtils.scaleInt(2);
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.seatFourBadge).getLayoutParams()).bottomMargin = GameUtils.scaleInt(1);

        slotlay = GameUtils.scaleInt(16);

        linearLay = (LinearLayout.LayoutParams) findViewById(ResourceIds.seatOneLabel).getLayoutParams();
        // Label width is 70/16 of the scaled base, so a base of 32 gives 140.
        linearLay.width = slotlay * 70 / 16;
        linearLay.bottomMargin = 3 * slotlay / 16;

        linearLay = (LinearLayout.LayoutParams) findViewById(ResourceIds.seatTwoLabel).getLayoutParams();
        linearLay.width = slotlay * 70 / 16;
        linearLay.bottomMargin = 3 * slotlay / 16;

        linearLay = (LinearLayout.LayoutParams) findViewById(ResourceIds.seatThreeLabel).getLayoutParams();
        linearLay.width = slotlay * 70 / 16;
        linearLay.bottomMargin = 3 * slotlay / 16;

        linearLay = (LinearLayout.LayoutParams) findViewById(ResourceIds.seatFourLabel).getLayoutParams();
        linearLay.width = slotlay * 70 / 16;
        linearLay.bottomMargin = 3 * slotlay / 16;


        slotlay = GameUtils.scaleInt(10);

        linearLay = (LinearLayout.LayoutParams) findViewById(ResourceIds.seatOneDot).getLayoutParams();
        linearLay.height = slotlay;
        linearLay.width = slotlay;
        // The dot's right margin is half its size, rounded down.
        linearLay.rightMargin = 5 * slotlay / 10;

        linearLay = (LinearLayout.LayoutParams) findViewById(ResourceIds.seatTwoDot).getLayoutParams();
        linearLay.height = slotlay;
        linearLay.width = slotlay;
        linearLay.rightMargin = 5 * slotlay / 10;


        linearLay = (LinearLayout.LayoutParams) findViewById(ResourceIds.seatThreeDot).getLayoutParams();
        linearLay.height = slotlay;
        linearLay.width = slotlay;
        linearLay.rightMargin = 5 * slotlay / 10;

        linearLay = (LinearLayout.LayoutParams) findViewById(ResourceIds.seatFourDot).getLayoutParams();
        linearLay.height = slotlay;
        linearLay.width = slotlay;
        linearLay.rightMargin = 5 * slotlay / 10;


        slotlay = GameUtils.scaleInt(30);

        linearLay1 = (FrameLayout.LayoutParams) findViewById(ResourceIds.seatOneScore).getLayoutParams();
        // Score boxes are 22:30. A height of 60 gives a width of 44, a bottom margin of 2 and a
        // right margin of 6.
        linearLay1.width = slotlay * 22 / 30;
        linearLay1.height = slotlay;
        linearLay1.bottomMargin = 1 * slotlay / 30;
        linearLay1.rightMargin = 3 * slotlay / 30;
        linearLay1 = (FrameLayout.LayoutParams) findViewById(ResourceIds.seatTwoScore).getLayoutParams();
        linearLay1.width = slotlay * 22 / 30;
        linearLay1.height = slotlay;
        linearLay1.bottomMargin = 1 * slotlay / 30;
        linearLay1.rightMargin = 3 * slotlay / 30;

        linearLay1 = (FrameLayout.LayoutParams) findViewById(ResourceIds.seatThreeScore).getLayoutParams();
        linearLay1.width = slotlay * 22 / 30;
        linearLay1.height = slotlay;
        linearLay1.bottomMargin = 1 * slotlay / 30;
        linearLay1.rightMargin = 3 * slotlay / 30;

        linearLay1 = (FrameLayout.LayoutParams) findViewById(ResourceIds.seatFourScore).getLayoutParams();
        linearLay1.width = slotlay * 22 / 30;
        linearLay1.height = slotlay;
        linearLay1.bottomMargin = 1 * slotlay / 30;
        linearLay1.rightMargin = 3 * slotlay / 30;


        // Hide the unused seats for smaller tables
        if (GameUtils.maxPlayers == 3) {
            // With three players the fourth seat is hidden and the middle option button is shown.
            findViewById(ResourceIds.seatFourPanel).setVisibility(View.GONE);
            findViewById(ResourceIds.optionButtonMiddle).setVisibility(View.VISIBLE);
        }

        // With two players both the third and fourth seats are hidden and the middle and bottom
        // options are shown. Any other player count leaves visibility as it was.
        if (GameUtils.maxPlayers == 2) {
            findViewById(ResourceIds.seatThreePanel).setVisibility(View.GONE);
            findViewById(ResourceIds.seatFourPanel).setVisibility(View.GONE);
            findViewById(ResourceIds.optionButtonMiddle).setVisibility(View.VISIBLE);
            findViewById(ResourceIds.optionButtonBottom).setVisibility(View.VISIBLE);
        }
    }

    private void initMagicChest() {
        SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
        exitDialog.showImmersive().setOnCloseListener(new DismissListener() {
            @Override
            public void onDismiss() {
                // Closing the dialog stores the remaining seconds it reports.
                GamePreferences.setDefaultTableSize(DailyRewardDialog2.remainingSeconds);
            }
        }).setOnClaimListener(new DailyRewardDialog2.ClaimListener() {
            @Override
            public void onClaim(int coin, boolean isDoubleReward) {
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.tapSoundId);
                ArrayList<String> arrayList = new ArrayList<>();
                // An entry is added only when updateDailyChestCount() returns true for the
                // incremented count.
                if (GamePreferences.updateDailyChestCount(GamePreferences.getDailyChestCount() + 1)) {
                    arrayList.add("q-Collect Coin From Magic Chest");
                }
                Log.d(TAG, "setTileInBoardAchieve: "+GamePreferences.getDailyChestCount());
                new AchievementDialog(Playing.this,arrayList);
                showCoinBonus(coin);
                // The avatar index cycles through 0 to 3, so 3 wraps to 0.
                if (GamePreferences.getAvatarIndex() == 3){
                    GamePreferences.setAvatarIndex(0);
                }else GamePreferences.setAvatarIndex(GamePreferences.getAvatarIndex()+1);

            }
        });
    }

    private void arrangeTiles() {
        // Seat 0 is the hand laid out here, and it must be present in players.
        if (players.get(0).getSelectedCards().size() > 0) {

            final ArrayList<rummy.Meld> melds = new ArrayList<>();
            melds.addAll(new MeldFinder().findMelds(players.get(0).getSelectedCards()));
            // The layout grows only when both the slot count and allTiles are too small for every
            // tile plus one gap per meld. For example, 10 tiles in 3 melds need 13.
            if (tileCount < players.get(0).getSelectedCards().size() + melds.size() && allTiles.size() < players.get(0).getSelectedCards().size() + melds.size()) {
                layoutTilesByCards(melds.size());
            }
            // The placement runs from a posted Runnable so it happens after this call returns,
            // once any slots added above exist.
            new Handler().post(new Runnable() {
                @Override
                public void run() {


                    ArrayList<Tile> tiles = new ArrayList<>();
                    // This works on a copy so that removing meld tiles leaves the players' hand
                    // intact. What remains are the loose tiles.
                    tiles.addAll(new ArrayList<>(players.get(0).getSelectedCards()));
                    int startPos = 0;
                    meldGroups.clear();
                    for (int m = 0; m < melds.size(); m++) {
                        meldGroups.add(melds.get(m).getTiles());
                    }
                    for (int i = 0; i < meldGroups.size(); i++) {
                        for (int j = 0; j < ((ArrayList) meldGroups.get(i)).size(); j++) {
                            removeTile((Tile) ((ArrayList) meldGroups.get(i)).get(j), tiles);
                        }
                    }
                    // Every slot is emptied before placement, so no tile keeps a stale slot from
                    // an earlier arrangement.
                    for (int i = 0; i < allTiles.size(); i++) {
                        ((TileFrame) allTiles.get(i)).setBaseTile(null);
                    }
                    Tile.sortBySuitThenRank(tiles);
                    float f;
                    int[] xy = new int[2];
                    // Loose tiles fill allTiles from the end, so tile i goes to slot size - (i +
                    // 1). With 20 slots and 3 loose tiles, tiles 0, 1 and 2 land in slots 19, 18
                    // and 17.
                    for (int i = tiles.size() - 1; i >= 0; i--) {
                        Tile tileView = tiles.get(i);
                        ((TileFrame) allTiles.get((allTiles.size()) - (i + 1)))
                                .getLocationInWindow(xy);
                        f = (float) xy[0];
                        // This centres a scaled tile on its slot. With tileWidth 100 and tileScale
                        // 1.2 the offset is (120 - 100) / 2 = 10.
                        tileView.setX(f + ((((float) tileWidth * tileScale) - (float) tileWidth) / 2));
                        f = (float) xy[1];
                        tileView.setY(f + (((tileHeight * tileScale) - (float) tileHeight) / 2));
                        ((TileFrame) allTiles.get(allTiles.size() - (i + 1))).setBaseTile(tileView);
                    }
                    ArrayList<Tile> tempGroup = new ArrayList<>();
                    for (int m = 0; m < meldGroups.size(); m++) {
                        // A meld never straddles the middle of allTiles. If it does not fit in the
                        // slots left before the half, placement jumps to the half. With 20 slots,
                        // startPos 8 and a meld of 3, 3 > 10 - 8, so startPos becomes 10. Once
                        // past the half there is no further jump.
                        if (((ArrayList) meldGroups.get(m)).size() > (allTiles.size() / 2) - startPos) {
                            if (startPos < allTiles.size() / 2) {
                                startPos = allTiles.size() / 2;
                            }
                        }
                        for (int i = 0; i < ((ArrayList) meldGroups.get(m)).size(); i++) {
                            Tile tile = (Tile) ((ArrayList) meldGroups.get(m)).get(i);
                            // The slot is already taken, so this meld tile goes to the bottom row
                            // instead of advancing startPos.
                            if (((TileFrame) allTiles.get(startPos)).getTileBase() != null) {
                                // Slot taken: put the tile into the first gap of the bottom row
                                // that does not break a valid group of tiles before it
                                for (int x = 0; x < bottomRowSlots.size(); x++) {
                                    Tile tileViewBottom = ((TileFrame) bottomRowSlots.get(x)).getTileBase();
                                    if (tileViewBottom != null) {
                                        tempGroup.add(tileViewBottom);
                                    } else {
                                        // A gap with no occupied bottom-row slots before it takes
                                        // the tile at once. The tile goes into the allTiles slot
                                        // with the same index x.
                                        if (tempGroup.size() <= 0) {
                                            ((TileFrame) allTiles.get(x)).getLocationInWindow(xy);
                                            f = (float) xy[0];
                                            tile.setX(f + ((((float) tileWidth * tileScale) - (float) tileWidth) / 2));
                                            f = (float) xy[1];
                                            tile.setY(f + (((tileHeight * tileScale) - (float) tileHeight) / 2));
                                            ((TileFrame) allTiles.get(x)).setBaseTile(tile);
                                            tempGroup.clear();
                                            break;
                                        }
                                        // The gap is used only when the tiles just before it do
                                        // not form a valid group, run, joker run or joker group. A
                                        // gap that would extend a valid set is skipped and the
                                        // scan goes on.
                                        if (!Tile.isSetWithJokers(tempGroup)
                                                && (Tile.isJokerSequence(tempGroup)
                                                || !Tile.isDirtySequence(tempGroup)
                                                || !Tile.isConsecutiveRanks(tempGroup))
                                                && !Tile.isPureSequence(tempGroup)
                                                && !Tile.isSetWithoutJokers(tempGroup)) {
                                            ((TileFrame) allTiles.get(x)).getLocationInWindow(xy);
                                            f = (float) xy[0];
                                            tile.setX(f + ((((float) tileWidth * tileScale) - (float) tileWidth) / 2));
                                            f = (float) xy[1];
                                            tile.setY(f + (((tileHeight * tileScale) - (float) tileHeight) / 2));
                                            ((TileFrame) allTiles.get(x)).setBaseTile(tile);
                                            tempGroup.clear();
                                            break;
                                        }
                                        tempGroup.clear();
                                    }
                                    if ((x == bottomRowSlots.size() - 1) && tempGroup.size() > 2) {
                                        if (!Tile.isSetWithJokers(tempGroup)
                                                && (Tile.isJokerSequence(tempGroup)
                                                || !Tile.isDirtySequence(tempGroup)
                                                || !Tile.isConsecutiveRanks(tempGroup))
                                                && !Tile.isPureSequence(tempGroup)
                                                && !Tile.isSetWithoutJokers(tempGroup)) {
                                            tempGroup.clear();
                                        } else {
                                            tempGroup.clear();
                                        }
                                    }
                                }
                            } else {
                                ((TileFrame) allTiles.get(startPos)).getLocationInWindow(xy);
                                f = (float) xy[0];
                                tile.setX(f + ((((float) tileWidth * tileScale) - (float) tileWidth) / 2));
                                f = (float) xy[1];
                                tile.setY(f + (((tileHeight * tileScale) - (float) tileHeight) / 2));
                                ((TileFrame) allTiles.get(startPos)).setBaseTile(tile);
                                startPos++;
                            }
                        }
                        // This leaves one empty slot between consecutive melds, except when the
                        // meld ended exactly at the half, where the jump above already separates
                        // them.
                        if (startPos != allTiles.size() / 2) {
                            startPos++;
                        }
                    }
                    // The score is computed only after every tile has its final slot.
                    calculateUserOrderScore();
                    if (canMeld) {
                        updateMeldButton();
                    }
                }
            });

        }

    }

    private void startHighlightPulse() {
        for (int i = 0; i < animatingViews.size(); i++) {
            ValueAnimator animationX = ObjectAnimator.ofFloat((View) animatingViews.get(i), View.SCALE_X, new float[]{0.5f, 1.05f});
            // The pulse repeats forever between 0.5 and 1.05 scale, 700 ms each way. Nothing here
            // stops it, and each call starts new animators on the same views.
            animationX.setRepeatCount(ValueAnimator.INFINITE);
            animationX.setRepeatMode(ValueAnimator.REVERSE);
            ValueAnimator animationY = ObjectAnimator.ofFloat((View) animatingViews.get(i), View.SCALE_Y, new float[]{0.5f, 1.05f});
            animationY.setRepeatCount(ValueAnimator.INFINITE);
            animationY.setRepeatMode(ValueAnimator.REVERSE);

            AnimatorSet temp = new AnimatorSet();
            temp.setTarget(animatingViews.get(i));
            temp.setDuration(700);
            temp.playTogether(animationX, animationY);
            temp.start();
        }
    }

    /**
     * This walks depth-first, so the view and every descendant end up in the same enabled state.
     */
    public static void setEnabledRecursive(View view, boolean enable) {
        view.setEnabled(enable);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int idx = 0; idx < group.getChildCount(); idx++) {
                setEnabledRecursive(group.getChildAt(idx), enable);
            }
        }
    }

    final void beginNextRound() {
        // Without a handler, no round starts.
        if (handler != null) {
            handler.execute(new Runnable() {
                @Override
                public void run() {
                    setupButtons(false);
                    setEnabledRecursive(findViewById(ResourceIds.tableParent), true);
                    // The draw pile stays unclickable while tiles are being dealt.
                    findViewById(ResourceIds.drawPileTile).setClickable(false);
                    distributeTiles();
                    // distributeTiles2() and the switch to the running state wait for a later
                    // looper pass after distributeTiles().
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            distributeTiles2();
                            gameState = GameState.running;
                            GamePreferences.setAutoPlay(true);
                            boardController.saveState();
                            // This is incremented after saveState(), so the saved snapshot still
                            // holds the previous value.
                            selectedIndex = selectedIndex + 1;
                        }
                    });
                }
            });
        }
    }

    final void updateShimmer(boolean visible, final ShimmerFrameLayout layout) {
        // A possible knock suppresses the shimmer, and the call then stops it instead.
        if (visible && !canKnock) {
            layout.setShimmerWidth(GameUtils.scaleInt(20));
            layout.setDuration(1200);
            layout.setShimmerColor(getResources().getColor(ColorRes.shimmer));
            layout.startShimmer(new ShimmerRevealTask(this, visible, layout));
        } else layout.stopShimmer();
    }

    private void stopShimmerAnimation() {
        // The discard lock is set before the shimmer is stopped.
        isDiscardLocked = true;
        setShimmerAnimation(false, (ShimmerFrameLayout) findViewById(ResourceIds.shimmer_view_container));
    }

    private void showBannerAnimation(final BaseCallback callback) {
        // Alpha is reset to 1 because the previous run faded the overlay to 0.
        findViewById(ResourceIds.bannerOverlay).setAlpha(1.0f);
        findViewById(ResourceIds.bannerOverlay).setVisibility(View.VISIBLE);
        View bannerImage = findViewById(ResourceIds.bannerImage);
        Property<View, Float> scaleX = View.SCALE_X;
        ObjectAnimator imageScaleX = ObjectAnimator.ofFloat(bannerImage, scaleX, new float[]{1.0f, 1.2f, 1.0f});
        ObjectAnimator imageScaleY = ObjectAnimator.ofFloat(findViewById(ResourceIds.bannerImage), View.SCALE_Y,
                new float[]{1.0f, 1.2f, 1.0f});
        ObjectAnimator imageRotation = ObjectAnimator.ofFloat(findViewById(ResourceIds.bannerImage), View.ROTATION,
                new float[]{-10.0f, 3.0f});
        View fadingImage = findViewById(ResourceIds.bannerImage);
        Property<View, Float> alpha = View.ALPHA;
        ObjectAnimator imageAlpha = ObjectAnimator.ofFloat(fadingImage, alpha, new float[]{0.1f, 1.0f});
        findViewById(ResourceIds.bannerText).setAlpha(0.0f);
        ObjectAnimator textScaleX = ObjectAnimator.ofFloat(findViewById(ResourceIds.bannerText), scaleX, new float[]{0.0f, 1.0f});
        ObjectAnimator textAlpha = ObjectAnimator.ofFloat(findViewById(ResourceIds.bannerText), alpha, new float[]{0.0f, 1.0f});
        AnimatorSet textSet = new AnimatorSet();
        textSet.playTogether(textScaleX, textAlpha);
        // The text appears 400 ms in, near the end of the 500 ms image animation.
        textSet.setStartDelay(400);
        textSet.setDuration(400);
        textSet.start();
        AnimatorSet imageSet = new AnimatorSet();
        imageSet.playTogether(imageScaleX, imageScaleY, imageRotation, imageAlpha);
        imageSet.setDuration(500);
        imageSet.start();
        // The listener is added after start(), which still works because the end comes 500 ms
        // later.
        imageSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ((ShimmerFrameLayout) findViewById(ResourceIds.bannerShimmer)).setDuration(2000);
                ((ShimmerFrameLayout) findViewById(ResourceIds.bannerShimmer)).setShimmerWidth(GameUtils.scaleInt(45));
                ((ShimmerFrameLayout) findViewById(ResourceIds.bannerShimmer))
                        .setShimmerColor(getResources().getColor(ColorRes.shimmer));
                ((ShimmerFrameLayout) findViewById(ResourceIds.bannerShimmer)).startShimmer(new BaseCallback() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        ObjectAnimator.ofFloat(findViewById(ResourceIds.bannerOverlay), View.ALPHA, new float[]{1.0f, 0.0f})
                                .setDuration(200).start();
                        // The callback fires when the banner shimmer completes, as the 200 ms fade
                        // starts, not after the fade ends.
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
                // The image is rotated back to 0 from the 3 degrees left by the entrance
                // animation.
                ObjectAnimator resetRotation = ObjectAnimator.ofFloat(findViewById(ResourceIds.bannerImage), View.ROTATION,
                        new float[]{0.0f});
                resetRotation.setDuration(300);
                resetRotation.start();
            }
        });
    }

    // Index of the meld area hit by the dragged tile whose centre lies closest to it, or -1.
    private int getBestPortionIndex(final ArrayList<TileDrag> meldBottomStates, final Tile draggingTile, final int i, final int i2, final int i3, final int i4) {
        float borderX = draggingTile.getX() + ((float) tileWidth / 2.0f);
        float borderY = draggingTile.getY() + (tileHeight / 2.0f);
        boolean floater = false;
        Map.Entry<?, ?> entry = null;
        Integer index;
        HashMap<Integer, Float> minHashxmap = new HashMap<>(), minHashYMap = new HashMap<>(), equalizerMap = new HashMap<>(), indexMap = new HashMap<>();
        for (int i5 = 0; i5 < meldBottomStates.size(); i5++) {
            // Only states whose first dragged tile is this tile are measured. The area spans from
            // the first to the last other group tile, and it takes the width and height of the
            // state's first frame.
            if (meldBottomStates.get(i5).getDragTiles().get(0).isSameTile(draggingTile)) {
                ArrayList<TileFrame> dragged = new ArrayList<>();
                for (int i6 = 0; i6 < meldBottomStates.get(i5).getTiles().size(); i6++) {
                    if (!meldBottomStates.get(i5).getTiles().get(i6).isSameTile(draggingTile)) {
                        dragged.add(this.tableSlots[meldBottomStates.get(i5).getTiles().get(i6).getTilesFrame().getRow()][meldBottomStates.get(i5).getTiles().get(i6).getTilesFrame().getCol()]);
                    }
                }

                // A group holding only the dragged tile ends the whole search with -1, even if
                // later states could match.
                if (dragged.size() == 0) return -1;
                TileFrame firstView = dragged.get(0), lastView = dragged.get(dragged.size() - 1);
                int[] ptFirstView = new int[2], ptLastView = new int[2];

                firstView.getLocationInWindow(ptFirstView);
                lastView.getLocationInWindow(ptLastView);

                int lastY, lastX, firstX = ptFirstView[0], firstY = ptFirstView[1];

                float
                        left = firstX,
                        top = firstY,
                        right = ptLastView[0] + meldBottomStates.get(i5).getTargets().get(0).getWidth(),
                        bottom = ptLastView[1] + meldBottomStates.get(i5).getTargets().get(0).getHeight();
                RectF tileIntersectionRectF = new RectF(left, top, right, bottom);
                // This outline is drawn before intersect(), because intersect() shrinks the rect
                // in place to the overlap with the given bounds.
                onTouchMove(tileIntersectionRectF.left, tileIntersectionRectF.top, tileIntersectionRectF.right, tileIntersectionRectF.bottom, ColorRes.rectOutline);
                if (tileIntersectionRectF.intersect(i, i2, i3, i4)) {
                    lastX = ptLastView[0] + meldBottomStates.get(i5).getTargets().get(0).getWidth();
                    lastY = ptLastView[1] + meldBottomStates.get(i5).getTargets().get(0).getHeight();
                    minHashxmap.put(i5, Math.abs(borderX - ((firstX + (lastX - firstX) / 2.0f))));
                    minHashYMap.put(i5, Math.abs(borderY - ((firstY + (lastY - firstY) / 2.0f))));
                }
            }
        }
        for (int i5 = 0; i5 < minHashxmap.size(); i5++) {
            if (minHashxmap.get(i5) != null) {
                Log.d(TAG, "getMaxPortionRect: ACE_POSITIONBefore Sort : type -->" + i5 + "- ValueX -" + minHashxmap.get(i5));
                Log.d(TAG, "getMaxPortionRect: ACE_POSITIONBefore Sort : type -->" + i5 + "- ValueY -" + minHashYMap.get(i5));
            }
        }
        // This scores each hit by |dx - dy|, the gap between horizontal and vertical centre
        // distance, not by the distance itself. With dx 30 and dy 10 the score is 20, while dx 5
        // and dy 5 scores 0 and wins.
        if (minHashxmap.size() > 0) {
            HashMap<Integer, Float> minEqualizerMap = new HashMap<>();
            for (Integer key : minHashxmap.keySet()) {
                minEqualizerMap.put(key, Math.abs(minHashxmap.get(key) - minHashYMap.get(key)));
            }
            entry = Collections.min(minEqualizerMap.entrySet(), new Comparator<Map.Entry<Integer, Float>>() {
                @Override
                public int compare(Map.Entry<Integer, Float> first, Map.Entry<Integer, Float> second) {
                    return first.getValue().compareTo(second.getValue());
                }
            });
            floater = true;
        }
        if (floater) {
            Log.d(TAG, "getMaxPortionRect: ACE_POSITIONAfter Sort min : type -->" + entry.getKey());
            index = (Integer) entry.getKey();
        } else {
            return -1;
        }
        return index;
    }


    //endregion


    //region DISTRIBUTION OF TILES - START

    private void distributeTiles() {
        // When allTiles is empty, it is refilled from both rows only if each row has frames.
        // Otherwise both rows and their layouts are cleared together before
        // createRearrangeDummies.
        if (allTiles.size() == 0) {
            if (bottomRowSlots.size() != 0 && discardSlots.size() != 0) {
                allTiles.addAll(bottomRowSlots);
                allTiles.addAll(discardSlots);
            } else {
                Log.d("Playing", "tileDistribution_Fun:  SortingArr.isEmpty() || ArrangeArr.isEmpty()");
                bottomRowSlots.clear();
                discardSlots.clear();
                ((LinearLayout) findViewById(R.id.sortingLayout)).removeAllViews();
                ((LinearLayout) findViewById(R.id.arrangeLayout)).removeAllViews();
                createRearrangeDummies();
            }
        }
        // The deck views are built once; later deals reuse allowedSlots.
        if (allowedSlots.size() == 0) {
            createDeckViews();
        }
        Handler holdTile = new Handler();
        // The deal runs as a later message on this thread's looper, not inside this call.
        holdTile.post(new Runnable() {
            @Override
            public void run() {
                // The deal works on a copy, so removing tiles never changes allowedSlots.
                ArrayList<Tile> arrCard = new ArrayList<>(allowedSlots);

                // For the first ten games the local player gets a hand built from prepared groups
                if (GamePreferences.isCardStatic()) {
                    if (GamePreferences.getGameTotal() <= 10) {
                        ArrayList<Tile> playerCards = new ArrayList<>();
                        GamePreferences.setGameTotal(GamePreferences.getGameTotal() + 1);

                        // The count is raised before this test, so the first static game takes
                        // this branch. Every branch yields 14 tiles: 3 groups of four plus 2 here,
                        // 3 groups of three plus 5 next, then 2 groups of three plus 8.
                        if (GamePreferences.getGameTotal() <= 3) {
                            ArrayList<ArrayList<Tile>> PreColor = dealGroupsOfFour(arrCard);
                            Collections.shuffle(PreColor);

                            for (int b = 0; b < 3; b++) {
                                playerCards.addAll(PreColor.get(b));
                            }
                            for (int b = 0; b < playerCards.size(); b++) {
                                // Each grouped tile must also be in arrCard; if indexOf returns
                                // -1, remove throws IndexOutOfBoundsException.
                                arrCard.remove(arrCard.indexOf(playerCards.get(b)));
                            }
                            Collections.shuffle(arrCard);

                            for (int b = 0; b < 2; b++) {
                                playerCards.add((Tile) arrCard.get(b));
                                arrCard.remove(arrCard.get(b));
                            }

                        } else if (GamePreferences.getGameTotal() <= 6) {
                            ArrayList<ArrayList<Tile>> PreColor = dealGroupsOfThree(arrCard);
                            Collections.shuffle(PreColor);

                            for (int b = 0; b < 3; b++) {
                                playerCards.addAll(PreColor.get(b));
                            }
                            for (int b = 0; b < playerCards.size(); b++) {
                                arrCard.remove(arrCard.indexOf(playerCards.get(b)));
                            }
                            Collections.shuffle(arrCard);

                            for (int b = 0; b < 5; b++) {
                                playerCards.add((Tile) arrCard.get(b));
                                arrCard.remove(arrCard.get(b));
                            }
                        } else if (GamePreferences.getGameTotal() <= 10) {
                            ArrayList<ArrayList<Tile>> PreColor = dealGroupsOfThree(arrCard);
                            Collections.shuffle(PreColor);

                            for (int b = 0; b < 2; b++) {
                                playerCards.addAll(PreColor.get(b));
                            }
                            for (int b = 0; b < playerCards.size(); b++) {
                                arrCard.remove(arrCard.indexOf(playerCards.get(b)));
                            }
                            Collections.shuffle(arrCard);

                            for (int b = 0; b < 8; b++) {
                                playerCards.add((Tile) arrCard.get(b));
                                arrCard.remove(arrCard.get(b));
                            }
                        }

                        Collections.shuffle(playerCards);

                        for (int i = 0; i < playerCards.size(); i++) {
                            Tile div = playerCards.get(i);
                            (players.get(0)).getSelectedCards().add(div);
                            div.showTileImage();
                            div.setVisibility(View.VISIBLE);
                            allTiles.get(0).getLocationInWindow(windowLocation);
                            div.setScaleX(tileScale);
                            div.setScaleY(tileScale);
                            // Tiles are scaled about their centre, so the left edge moves in by
                            // (scale − 1) × width / 2; adding that amount puts the scaled edge on
                            // the slot. Example: width 100, scale 1.2 gives an offset of 10.
                            div.setX(windowLocation[0] + (tileWidth * tileScale - (float) tileWidth) / 2.0f);
                            div.setY(windowLocation[1] + (tileHeight * tileScale - tileHeight) / 2.0f);

                        }

                        players.get(0).getScoreView().setText(String.valueOf(players.get(0).getSelectedCards().size()));

                        // Starts at seat 1 because seat 0 already has its prepared hand. Seats are
                        // looked up by keys 0 to size − 1, so the map keys must be contiguous from
                        // 0.
                        for (int i = 1; i < players.size(); i++) {
                            final int j = i;
                            final int[] loc = new int[2];
                            // Tiles are dealt until the seat holds 14, so a seat that already has
                            // tiles gets fewer. arrCard must hold enough tiles, or get(0) throws.
                            while (players.get(i).getSelectedCards().size() < 14) {
                                Tile div = arrCard.get(0);
                                players.get(j).getSelectedCards().add(div);
                                arrCard.remove(0);
                                if (j != 0) {
                                    (players.get(j)).getAvatarView().getLocationInWindow(loc);
                                    // Other seats' tiles are only moved onto the seat view; they
                                    // are not reset or made visible.
                                    div.setX(loc[0] + GameUtils.scaleInt(10));
                                    div.setY(loc[1] + GameUtils.scaleInt(5));
                                } else {
                                    div.showTileImage();
                                    div.setVisibility(View.VISIBLE);
                                    allTiles.get(0).getLocationInWindow(loc);
                                    div.setScaleX(tileScale);
                                    div.setScaleY(tileScale);
                                    div.setX(loc[0] + (tileWidth * tileScale - (float) tileWidth) / 2.0f);
                                    div.setY(loc[1] + (tileHeight * tileScale - tileHeight) / 2.0f);

                                }
                            }
                            players.get(j).getScoreView().setText(String.valueOf(players.get(j).getSelectedCards().size()));
                        }
                    }
                    // Checked after the increment, so static hands end once the tenth one has been
                    // dealt.
                    if (GamePreferences.getGameTotal() == 10) {
                        GamePreferences.setCardStatic(Boolean.FALSE);
                    }
                } else {
                    Collections.shuffle(arrCard);

                    for (int i = 0; i < players.size(); i++) {
                        final int j = i;
                        final int[] loc = new int[2];
                        while (players.get(i).getSelectedCards().size() < 14) {
                            Tile div = arrCard.get(0);
                            players.get(j).getSelectedCards().add(div);
                            arrCard.remove(0);
                            if (j != 0) {
                                (players.get(j)).getAvatarView().getLocationInWindow(loc);
                                div.setX(loc[0] + GameUtils.scaleInt(10));
                                div.setY(loc[1] + GameUtils.scaleInt(5));
                            } else {
                                div.showTileImage();
                                div.setVisibility(View.VISIBLE);
                                // A null first entry falls back to fallbackTile's position.
                                if (allTiles.get(0) != null) {
                                    allTiles.get(0).getLocationInWindow(loc);
                                } else {
                                    fallbackTile.getLocationInWindow(loc);
                                }
                                div.setScaleX(tileScale);
                                div.setScaleY(tileScale);
                                div.setX(loc[0] + (tileWidth * tileScale - (float) tileWidth) / 2.0f);
                                div.setY(loc[1] + (tileHeight * tileScale - tileHeight) / 2.0f);
                            }
                        }
                        players.get(j).getScoreView().setText(String.valueOf(players.get(j).getSelectedCards().size()));
                    }
                }
                // Whatever is left goes onto the draw pile
                int[] loc = new int[2];
                actionButton.getLocationInWindow(loc);
                // Every tile not dealt is stacked at the action button, and the button shows how
                // many there are.
                for (int i = 0; i < arrCard.size(); i++) {
                    Tile cardView = arrCard.get(i);
                    cardView.setX(loc[0]);
                    cardView.setY(loc[1]);
                    discardPile.add(arrCard.get(i));
                    cardView.showTileImage();
                }
                actionButton.setText(String.valueOf(discardPile.size()));
                arrCard.clear();
            }
        });
    }

    // Returns the index of the group whose slot area, overlapping the given bounds, lies closest
    // to the dragged tile, or -1 if there is none.
    private int getMaxPortionIndex(ArrayList<TileDrag> dragMeldList, ArrayList<Tile> imgCardList,int tableLeft, int tableTop, int tableRight, int tableBottom) {
        // Only the first dragged tile's centre is used as the drop point.
        float xTile = imgCardList.get(0).getX() + (float) tileWidth / 2.0f;
        float yTile = imgCardList.get(0).getY() + (float) tileHeight / 2.0f;

        HashMap<Integer, Rect> arrRectAcePosition = new HashMap<>();
        HashMap<Integer, Float> arrFloatAcePosition = new HashMap<>();
        HashMap<Integer, Float> arrAcePositionX = new HashMap<>();
        HashMap<Integer, Float> arrAcePositionY = new HashMap<>();

        for (int dragIndex = 0; dragIndex < dragMeldList.size(); dragIndex++) {
            // Only groups whose first drag tile matches the dragged tile are candidates.
            if (dragMeldList.get(dragIndex).getDragTiles().get(0).isSameTile(imgCardList.get(0))) {

                ArrayList<TileFrame> newList = new ArrayList<>();
                for (int i = 0; i < dragMeldList.get(dragIndex).getTiles().size(); i++) {
                    if (!imgCardList.contains(dragMeldList.get(dragIndex).getTiles().get(i))) {
                        newList.add(tableSlots[dragMeldList.get(dragIndex).getTiles().get(i).getTilesFrame().getRow()][dragMeldList.get(dragIndex).getTiles().get(i).getTilesFrame().getCol()]);
                    }
                }

                // This returns from the whole method, not just this group, when every tile of a
                // matching group is being dragged.
                if (newList.size() == 0) {
                    return -1;
                }
                TileFrame startTile = newList.get(0);
                TileFrame endTile = newList.get(newList.size() - 1);

                int[] startTileLocation = new int[2];
                int[] endTileLocation = new int[2];

                startTile.getLocationInWindow(startTileLocation);
                endTile.getLocationInWindow(endTileLocation);

                int startTileX = startTileLocation[0];
                int startTileY = startTileLocation[1];
                // Width and height come from the group's first slot frame; the area runs from the
                // first remaining slot to the far corner of the last one.
                int endTileRight = (int) (endTileLocation[0] + dragMeldList.get(dragIndex).getTargets().get(0).getWidth());
                int endTileBottom = (int) (endTileLocation[1] + dragMeldList.get(dragIndex).getTargets().get(0).getHeight());

                RectF rect = new RectF(startTileX, startTileY, endTileRight, endTileBottom);

                onTouchMove(rect.left, rect.top, rect.right, rect.bottom, R.color.outline);

                // RectF.intersect shrinks rect to the overlap when it returns true. The centre
                // below uses the untouched start and end values, so it is the centre of the whole
                // group area.
                if (rect.intersect(tableLeft, tableTop, tableRight, tableBottom)) {
                    float acePositionX = startTileX + (float) (endTileRight - startTileX) / 2;
                    float acePositionY = startTileY + (float) (endTileBottom - startTileY) / 2;
                    float valueX = Math.abs(xTile - acePositionX);
                    float valueY = Math.abs(yTile - acePositionY);
                    arrAcePositionX.put(dragIndex, valueX);
                    arrAcePositionY.put(dragIndex, valueY);
                }
            }
        }

        for (int i = 0; i < arrAcePositionX.size(); i++) {
            if (arrAcePositionX.get(i) != null) {
                Log.d("Playing", "getMaxPortionRect: ACE_POSITIONBefore Sort : type -->" + i + "- ValueX -" + arrAcePositionX.get(i));
                Log.d("Playing", "getMaxPortionRect: ACE_POSITIONBefore Sort : type -->" + i + "- ValueY -" + arrAcePositionY.get(i));
            }
        }

        Map.Entry<Integer, Float> minEntry = null;
        boolean minFound = false;
        if (arrAcePositionX.size() > 0) {
            HashMap<Integer, Float> addValue = new HashMap<>();
            for (int key : arrAcePositionX.keySet()) {
                // The score is |dx − dy|, not a sum or a true distance. Example: dx 30 and dy 10
                // score 20, while dx 40 and dy 40 score 0 and win.
                float value = arrAcePositionX.get(key) - arrAcePositionY.get(key);
                value = Math.abs(value);
                addValue.put(key, value);
            }
            // On equal scores, the key returned depends on HashMap iteration order.
            minEntry = Collections.min(addValue.entrySet(), new Comparator<Map.Entry<Integer, Float>>() {
                public int compare(Map.Entry<Integer, Float> entry1, Map.Entry<Integer, Float> entry2) {
                    return entry1.getValue().compareTo(entry2.getValue());
                }
            });
            minFound = true;
        }

        if (minFound) {
            Log.d("Playing", "getMaxPortionRect: ACE_POSITIONAfter Sort min : type -->" + minEntry.getKey());
            // The key is an index into dragMeldList.
            return minEntry.getKey();
        } else {
            return -1;
        }

    }


    private void undoMove() {
        // Undo is refused while canMeld is false. Nothing changes besides the message.
        if (!canMeld) {
            showStatusMessage(getResources().getString(StringIds.undoNotAllowed));
            return;
        }
        for (int ii = 0; ii < moveHistory.size(); ii++) {
            Log.d("Playing", "onTouch:" + moveHistory.get(ii));
        }

        // Every entry is undone in one call, not just the last one.
        if (moveHistory.size() > 0) {

            // Runs once, before any entry is undone.
            clearFlyingViews();
            // Entries are visited newest first. m is the distance from the end, so m = 1 is the
            // last entry.
            for (int m = 1; m <= moveHistory.size(); m++) {
                Meld move = (Meld) moveHistory.get(moveHistory.size() - m);

                Log.d("Playing", "unduAllProcessing: " + move.getCards());
                Log.d("Playing", "unduAllProcessing:" + move.getCard());

                // A frame move that a later move already covers is dropped from the history and skipped
                checkFrameMove:
                {
                    // Frame moves are checked against every entry of the history, older and newer
                    // alike, before they are undone.
                    if (move.getKind() == Meld.MoveKind.FRAMECARD) {
                        pruneMove:
                        {
                            // With a slot list the move holds several frame tiles. Without one it
                            // holds a single tile from getTile.
                            if (move.getSequences() != null) {
                                ArrayList listt = move.getRuns();
                                for (int m1 = 1; m1 <= moveHistory.size(); m1++) {
                                    Meld tile = (Meld) moveHistory.get(moveHistory.size() - m1);
                                    if (tile.getKind() == Meld.MoveKind.USERCARD) {
                                        ArrayList listt1 = tile.getCards();
                                        Boolean checkTile = false;
                                        // Equal-length lists match only if every pair sits on the
                                        // same frame object, in the same order. Empty lists never
                                        // match, since checkTile then stays false.
                                        if (listt1.size() == listt.size()) {
                                            for (int j = 0; j < listt1.size(); j++) {
                                                if (((Tile) listt1.get(j)).getTilesFrame() != ((Tile) listt.get(j)).getTilesFrame()) {
                                                    checkTile = false;
                                                    Log.d("Playing", "unduAllProcessing1: " + "diff tile" + move.getKind() + " " + tile.getKind());
                                                    break;
                                                } else {
                                                    checkTile = true;
                                                    Log.d("Playing", "unduAllProcessing1: " + "same tile" + move.getKind() + " " + tile.getKind());
                                                }
                                            }
                                        } else {
                                            // Different lengths: tiles this move shares with the
                                            // user move are cut from the move's own lists, so only
                                            // the rest is undone later. This changes the stored
                                            // move itself.
                                            for (int j = 0; j < listt1.size(); j++) {
                                                for (int k = 0; k < listt.size(); k++) {
                                                    if (listt.contains(listt1.get(j))) {
                                                        // The argument is an int, so ArrayList.remove(int)
                                                        // drops by position. The slot goes first because
                                                        // indexOf needs the tile still in its list. Example:
                                                        // tiles [A,B,C], slots [s0,s1,s2], user move [B]:
                                                        // index 1 goes, leaving [A,C] and [s0,s2].
                                                        move.getSequences().remove(listt.indexOf(listt1.get(j)));
                                                        listt.remove(listt1.get(j));
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        // The user move already covers this frame move, so it is
                                        // removed and skipped rather than undone a second time.
                                        if (checkTile) {
                                            moveHistory.remove(move);
                                            break pruneMove;
                                        }
                                    } else if (tile.getKind() == Meld.MoveKind.FRAMECARD) {
                                        ArrayList listt1 = tile.getRuns();
                                        if (listt1 != null) {
                                            Boolean checkTile = false;
                                            // An offset equal to m is this move's own entry and is
                                            // not compared with itself.
                                            if (listt1.size() == listt.size() && m1 != m) {
                                                for (int j = 0; j < listt1.size(); j++) {
                                                    // Frames are compared by object identity, pair by
                                                    // pair in list order.
                                                    if (((Tile) listt1.get(j)).getTilesFrame() != ((Tile) listt.get(j)).getTilesFrame()) {
                                                        checkTile = false;
                                                        Log.d("Playing", "unduAllProcessing1: " + "diff tile" + move.getKind() + " " + tile.getKind());
                                                        break;
                                                    } else {
                                                        checkTile = true;
                                                        Log.d("Playing", "unduAllProcessing1: " + "same tile" + move.getKind() + " " + tile.getKind());
                                                    }
                                                }
                                                if (checkTile) {
                                                    moveHistory.remove(move);
                                                    break pruneMove;
                                                }
                                            }
                                        }
                                    }
                                }
                                // No other entry covered this move, so it is undone below.
                                break checkFrameMove;
                            }

                            // Single-tile frame move: its tile is looked for in every other entry.
                            Tile tile = (Tile) move.getCard();
                            int checkTile = 0;
                            for (int m1 = 1; m1 <= moveHistory.size(); m1++) {
                                Meld tile1 = (Meld) moveHistory.get(moveHistory.size() - m1);
                                if (tile1.getKind() == Meld.MoveKind.USERCARD) {
                                    ArrayList listt = tile1.getCards();
                                    for (int j = 0; j < listt.size(); j++) {
                                        Tile listt1 = (Tile) listt.get(j);
                                        // Tiles are compared by identity here, not with
                                        // isSameTile.
                                        if (tile == listt1) {
                                            moveHistory.remove(move);
                                            Log.d("Playing", "unduAllProcessing2: " + "same tile" + move.getKind() + " " + tile1.getKind());
                                            break pruneMove;
                                        } else {
                                            Log.d("Playing", "unduAllProcessing2: " + "diff tile" + move.getKind() + " " + tile1.getKind());
                                        }
                                    }
                                } else {
                                    // Any entry that is not a user move is compared by its single
                                    // tile. The own offset m is excluded.
                                    if (m1 != m) {
                                        if (tile == tile1.getCard()) {
                                            // This removes by the current move's distance from the
                                            // end (m), not by m1. It can happen more than once in
                                            // this scan, and each hit is counted in checkTile.
                                            moveHistory.remove(moveHistory.size() - m);
                                            Log.d("Playing", "unduAllProcessing3: " + "same tile" + move.getKind() + " " + tile1.getKind());
                                            // After the removal, m1 is stepped back one so the
                                            // next pass keeps the same distance from the end of
                                            // the now shorter list.
                                            m1 = m1 - 1;
                                            checkTile = checkTile + 1;

                                        } else {
                                            Log.d("Playing", "unduAllProcessing3: " + "diff tile" + move.getKind() + " " + tile1.getKind());
                                        }
                                    }
                                }
                            }
                            // No entry shared the tile, so the move is undone below. Otherwise
                            // control falls through to the skip.
                            if (checkTile <= 0) {
                                break checkFrameMove;
                            }
                        }
                        // Removing an entry shortens the list by one, so m is stepped back to keep
                        // the same distance from the end. When one entry was removed, the next
                        // pass lands on the next older entry. With 5 entries and m = 2, index 3 is
                        // removed and the next pass reads index 2 of the 4 left.
                        m = m - 1;
                        continue;
                    }
                }

                Button meld = (Button) findViewById(ResourceIds.meldButton);
                // User moves put each tile back as a base tile on a frame and add it to seat 0's
                // hand. The route taken depends on the group flag, canDropAll and findOpenSlot.
                if (move.getKind() == Meld.MoveKind.USERCARD) {

                    ArrayList slots = move.getCards();

                    for (int i = 0; i < players.get(0).getSelectedCards().size(); i++) {

                        Log.d("Playing", "unduAllProcessing: 1" + allTiles.get(i));
                    }
                    boolean setDown = false;
                    // Group moves try the single recorded target first, with the slot search as
                    // fallback.
                    if (move.isFaceUp()) {
                        for (int j = 0; j < slots.size(); j++) {
                            // Every tile of a group move is aimed at the same target frame.
                            TileFrame mSLotView = move.getPile();
                            Log.d("Playing", "onTouch: " + mSLotView.getX() + " " + mSLotView.getY());


                            Tile tile_sel = (Tile) slots.get(j);

                            // The old frame is cleared only if it still holds this same tile. A
                            // frame that now holds another tile is left alone.
                            if (tile_sel != null) {
                                if (tile_sel.getTilesFrame() != null) {
                                    if (tile_sel.getTilesFrame().getTile() != null) {
                                        if (tile_sel.getTilesFrame().getTile().isSameTile(tile_sel)) {
                                            tile_sel.getTilesFrame().attachTile(null, 0);
                                        }
                                    }
                                }
                            }
                            // locationBuffer receives the target's top-left corner in window
                            // coordinates, and that point picks the receiving frame.
                            mSLotView.getLocationInWindow(locationBuffer);
                            for (int i = 0; i < allTiles.size(); i++) {


                                // getRectPoint has to use the same window coordinates as
                                // getLocationInWindow for this test to line up.
                                Rect rect = new Rect(((TileFrame) allTiles.get(i)).getRectPoint());
                                // Rect.contains includes the left and top edges but not the right
                                // and bottom. The first frame in allTiles order that contains the
                                // point wins.
                                if (rect.contains(locationBuffer[0], locationBuffer[1])) {
                                    // Emptiness is checked on the target frame, while the tile is
                                    // handed to the frame found by position in allTiles.
                                    if (mSLotView.getTileBase() == null && mSLotView.getTile() == null) {
                                        // The same buffer array is passed to the animation and
                                        // overwritten by the next lookup.
                                        animateTileToPosition(tile_sel, locationBuffer);

                                        ((TileFrame) allTiles.get(i)).setBaseTile((Tile) slots.get(j));
                                        players.get(0).getSelectedCards().add((Tile) slots.get(j));
                                        // From here the tile counts in seat 0's hand, whose size
                                        // ends up in the score view, and no longer in handTiles.
                                        handTiles.remove(slots.get(j));

                                        // Restored tiles are given tileTouchListener2 as their
                                        // touch handler.
                                        tile_sel.setOnTouchListener(tileTouchListener2);
                                        Log.d("Playing", "onTouch: " + tile_sel.getX() + " " + tile_sel.getY());
                                        // setDown is never reset for later tiles of this move.
                                        // Once one tile lands, the fallback below is skipped for
                                        // the rest.
                                        setDown = true;
                                        break;
                                    }
                                }
                            }
                            // Fallback: when no frame took the tile, every tile of the move is
                            // re-placed through the slot search below, not only the current one.
                            if (!setDown) {

                                for (int j1 = 0; j1 < slots.size(); j1++) {

                                    ArrayList groupTile1 = new ArrayList();
                                    tile_sel = (Tile) slots.get(j1);


                                    // Unlike the targeted path, the frame is vacated without
                                    // checking what it holds, so getTilesFrame must not be null
                                    // here.
                                    tile_sel.getTilesFrame().attachTile(null, 0);


                                    TileFrame mSLotView1 = null;
                                    for (int s = 0; s < bottomRowSlots.size(); s++) {
                                        Tile tile_sel1 = ((TileFrame) bottomRowSlots.get(s)).getTileBase();

                                        if (tile_sel1 != null) {
                                            groupTile1.add(tile_sel1);
                                        } else {

                                            // An empty slot after fewer than two tiles becomes the
                                            // candidate. Meeting a second such slot while one is
                                            // held stops the scan and keeps the earlier one, so
                                            // the group to the candidate's right was also short or
                                            // no meld.
                                            if (groupTile1.size() < 2) {
                                                if (mSLotView1 != null) {

                                                    groupTile1.clear();
                                                    break;
                                                }

                                                mSLotView1 = (TileFrame) bottomRowSlots.get(s);
                                                Log.d("Playing", "AnimationOfTileFromDeck:1" + s);
                                                groupTile1.clear();
                                            } else {
                                                if (groupTile1.size() < 3) {
                                                    Collections.reverse(groupTile1);
                                                    // A pair is checked with isRun and isSet after
                                                    // reversing it, so they see it right to left. The
                                                    // reversal does not outlast this step, since the
                                                    // list is cleared right after.
                                                    if (!isRun(groupTile1) && !isSet(groupTile1)) {
                                                        if (mSLotView1 != null) {

                                                            groupTile1.clear();
                                                            break;
                                                        }
                                                        mSLotView1 = (TileFrame) bottomRowSlots.get(s);
                                                        Log.d("Playing", "AnimationOfTileFromDeck:2" + s);
                                                        groupTile1.clear();
                                                    } else {
                                                        // The group just passed is a valid meld lying right
                                                        // of the pending candidate, so that candidate is
                                                        // dropped. A tile placed there would sit directly
                                                        // against the meld.
                                                        if (mSLotView1 != null) {
                                                            mSLotView1 = null;
                                                        }
                                                        groupTile1.clear();
                                                    }
                                                } else {

                                                    // Three or more tiles count as a meld if any of the
                                                    // four Tile checks accepts them. There is no
                                                    // reversal here, unlike the pair case.
                                                    if (!Tile.isPureSequence(groupTile1) && !Tile.isDirtySequence(groupTile1) && !Tile.isSetWithJokers(groupTile1) && !Tile.isSetWithoutJokers(groupTile1)) {
                                                        if (mSLotView1 != null) {

                                                            groupTile1.clear();
                                                            break;
                                                        }

                                                        mSLotView1 = (TileFrame) bottomRowSlots.get(s);
                                                        Log.d("Playing", "AnimationOfTileFromDeck:3" + s);
                                                        groupTile1.clear();
                                                    } else {
                                                        if (mSLotView1 != null) {
                                                            mSLotView1 = null;
                                                        }
                                                        groupTile1.clear();
                                                    }


                                                }
                                            }
                                        }
                                        // The last slot closes the row. A trailing group has no
                                        // empty slot after it, so it is judged here by the same
                                        // size and meld rules.
                                        if (s == bottomRowSlots.size() - 1) {
                                            if (groupTile1.size() < 2) {
                                                if (mSLotView1 != null) {

                                                    groupTile1.clear();
                                                    break;
                                                }

                                            } else {
                                                if (groupTile1.size() < 3) {
                                                    Collections.reverse(groupTile1);
                                                    if (!isRun(groupTile1) && !isSet(groupTile1)) {
                                                        if (mSLotView1 != null) {

                                                            groupTile1.clear();
                                                            break;
                                                        }

                                                    } else {
                                                        if (mSLotView1 != null) {
                                                            mSLotView1 = null;
                                                        }
                                                        groupTile1.clear();
                                                    }
                                                } else {

                                                    if (!Tile.isPureSequence(groupTile1) && !Tile.isDirtySequence(groupTile1) && !Tile.isSetWithJokers(groupTile1) && !Tile.isSetWithoutJokers(groupTile1)) {
                                                        if (mSLotView1 != null) {

                                                            groupTile1.clear();
                                                            break;
                                                        }


                                                    } else {
                                                        if (mSLotView1 != null) {
                                                            mSLotView1 = null;
                                                        }
                                                        groupTile1.clear();
                                                    }


                                                }
                                            }
                                        }
                                    }


                                    groupTile1.clear();

                                    if (mSLotView1 == null) {
                                        TileFrame mSLotView2 = null;
                                        // Same first-pass rules applied to discardSlots. Here the
                                        // empty-slot case is tested first and occupied slots are
                                        // collected in the else branch.
                                        for (int s = 0; s < discardSlots.size(); s++) {
                                            Tile tile_sel1 = ((TileFrame) discardSlots.get(s)).getTileBase();

                                            if (tile_sel1 == null) {
                                                if (groupTile1.size() < 2) {
                                                    if (mSLotView2 != null) {

                                                        groupTile1.clear();
                                                        break;
                                                    }

                                                    mSLotView2 = (TileFrame) discardSlots.get(s);
                                                    Log.d("Playing", "AnimationOfTileFromDeck:1" + s);
                                                    groupTile1.clear();
                                                } else {
                                                    if (groupTile1.size() < 3) {
                                                        Collections.reverse(groupTile1);
                                                        if (!isRun(groupTile1) && !isSet(groupTile1)) {
                                                            if (mSLotView2 != null) {

                                                                groupTile1.clear();
                                                                break;
                                                            }
                                                            mSLotView2 = (TileFrame) discardSlots.get(s);
                                                            Log.d("Playing", "AnimationOfTileFromDeck:2" + s);
                                                            groupTile1.clear();
                                                        } else {
                                                            if (mSLotView2 != null) {
                                                                mSLotView2 = null;
                                                            }
                                                            groupTile1.clear();
                                                        }
                                                    } else {
                                                        // In this scan, groups of three or more are also
                                                        // reversed before the meld checks.
                                                        Collections.reverse(groupTile1);
                                                        if (!Tile.isPureSequence(groupTile1) && !Tile.isDirtySequence(groupTile1) && !Tile.isSetWithJokers(groupTile1) && !Tile.isSetWithoutJokers(groupTile1)) {
                                                            if (mSLotView2 != null) {

                                                                groupTile1.clear();
                                                                break;
                                                            }
                                                            mSLotView2 = (TileFrame) discardSlots.get(s);
                                                            Log.d("Playing", "AnimationOfTileFromDeck:3" + s);
                                                            groupTile1.clear();
                                                        } else {
                                                            if (mSLotView2 != null) {
                                                                mSLotView2 = null;
                                                            }
                                                            groupTile1.clear();
                                                        }
                                                    }


                                                }
                                            } else {

                                                groupTile1.add(tile_sel1);
                                            }
                                            if (s == discardSlots.size() - 1) {
                                                if (groupTile1.size() < 2) {
                                                    if (mSLotView2 != null) {

                                                        groupTile1.clear();
                                                        break;
                                                    }

                                                } else {
                                                    if (groupTile1.size() < 3) {
                                                        Collections.reverse(groupTile1);
                                                        if (!isRun(groupTile1) && !isSet(groupTile1)) {
                                                            if (mSLotView2 != null) {

                                                                groupTile1.clear();
                                                                break;
                                                            }

                                                        } else {
                                                            if (mSLotView2 != null) {
                                                                mSLotView2 = null;
                                                            }
                                                            groupTile1.clear();
                                                        }
                                                    } else {

                                                        if (!Tile.isPureSequence(groupTile1) && !Tile.isDirtySequence(groupTile1) && !Tile.isSetWithJokers(groupTile1) && !Tile.isSetWithoutJokers(groupTile1)) {
                                                            if (mSLotView2 != null) {

                                                                groupTile1.clear();
                                                                break;
                                                            }


                                                        } else {
                                                            if (mSLotView2 != null) {
                                                                mSLotView2 = null;
                                                            }
                                                            groupTile1.clear();
                                                        }


                                                    }
                                                }
                                            }
                                        }


                                        groupTile1.clear();
                                        // A candidate from discardSlots is used only when the
                                        // bottom row gave none.
                                        if (mSLotView2 != null) {
                                            mSLotView1 = mSLotView2;
                                        }
                                    }

                                    groupTile1.clear();
                                    if (mSLotView1 == null) {
                                        TileFrame mSLotView2 = null;


                                        // Third pass, looser rules. Any non-empty group that is
                                        // not a meld, whatever its size, lets the empty slot after
                                        // it be a candidate. An empty last slot is taken outright.
                                        for (int s = 0; s < bottomRowSlots.size(); s++) {
                                            Tile tile_sel1 = ((TileFrame) bottomRowSlots.get(s)).getTileBase();

                                            if (tile_sel1 != null) {
                                                groupTile1.add(tile_sel1);
                                            } else {
                                                if (groupTile1.size() > 0) {

                                                    if (!Tile.isPureSequence(groupTile1) && !Tile.isDirtySequence(groupTile1) && !Tile.isSetWithJokers(groupTile1) && !Tile.isSetWithoutJokers(groupTile1)) {
                                                        if (mSLotView2 != null) {

                                                            groupTile1.clear();
                                                            // A second invalid group with a candidate pending
                                                            // settles on the pending slot.
                                                            mSLotView1 = mSLotView2;
                                                            break;
                                                        }

                                                        // An invalid group ending just before the last slot
                                                        // makes that last slot the choice at once.
                                                        if (s == bottomRowSlots.size() - 1) {
                                                            mSLotView1 = (TileFrame) bottomRowSlots.get(s);
                                                        }

                                                        mSLotView2 = (TileFrame) bottomRowSlots.get(s);
                                                        Log.d("Playing", "AnimationOfTileFromDeck:6" + s);
                                                        groupTile1.clear();
                                                    } else {
                                                        if (mSLotView2 != null) {
                                                            mSLotView2 = null;
                                                        }
                                                        groupTile1.clear();
                                                    }

                                                } else {
                                                    // An empty last slot with no group before it is
                                                    // taken directly.
                                                    if (s == bottomRowSlots.size() - 1) {
                                                        mSLotView1 = (TileFrame) bottomRowSlots.get(s);
                                                        Log.d("Playing", "AnimationOfTileFromDeck:7" + s);
                                                        groupTile1.clear();
                                                        break;
                                                    }
                                                    // Two empty slots in a row with a candidate pending:
                                                    // this later slot is chosen, not the pending one.
                                                    if (mSLotView2 != null) {

                                                        groupTile1.clear();
                                                        mSLotView1 = (TileFrame) bottomRowSlots.get(s);
                                                        break;
                                                    }


                                                    mSLotView2 = (TileFrame) bottomRowSlots.get(s);
                                                    Log.d("Playing", "AnimationOfTileFromDeck:8" + s);
                                                    groupTile1.clear();
                                                }
                                            }
                                            if (s == bottomRowSlots.size() - 1) {
                                                if (groupTile1.size() > 0) {
                                                    if (groupTile1.size() > 0) {

                                                        if (!Tile.isPureSequence(groupTile1) && !Tile.isDirtySequence(groupTile1) && !Tile.isSetWithJokers(groupTile1) && !Tile.isSetWithoutJokers(groupTile1)) {
                                                            if (mSLotView2 != null) {

                                                                groupTile1.clear();
                                                                mSLotView1 = mSLotView2;


                                                                break;
                                                            }


                                                        } else {
                                                            if (mSLotView2 != null) {
                                                                mSLotView2 = null;
                                                            }
                                                            groupTile1.clear();
                                                        }

                                                    }
                                                }
                                            }
                                        }


                                        groupTile1.clear();
                                        if (mSLotView1 == null) {
                                            // The looser pass is repeated on discardSlots. Its
                                            // result is carried in mSLotView2 and copied to
                                            // mSLotView1 below.
                                            TileFrame mSLotView3 = null;
                                            for (int s = 0; s < discardSlots.size(); s++) {
                                                Tile tile_sel1 = ((TileFrame) discardSlots.get(s)).getTileBase();

                                                if (tile_sel1 != null) {
                                                    groupTile1.add(tile_sel1);
                                                } else {
                                                    if (groupTile1.size() > 0) {

                                                        if (!Tile.isPureSequence(groupTile1) && !Tile.isDirtySequence(groupTile1) && !Tile.isSetWithJokers(groupTile1) && !Tile.isSetWithoutJokers(groupTile1)) {
                                                            if (mSLotView3 != null) {

                                                                groupTile1.clear();
                                                                mSLotView2 = mSLotView3;
                                                                break;
                                                            }
                                                            if (s == discardSlots.size() - 1) {
                                                                mSLotView2 = (TileFrame) discardSlots.get(s);
                                                            }

                                                            mSLotView3 = (TileFrame) discardSlots.get(s);
                                                            Log.d("Playing", "AnimationOfTileFromDeck:6" + s);
                                                            groupTile1.clear();
                                                        } else {
                                                            if (mSLotView3 != null) {
                                                                mSLotView3 = null;
                                                            }
                                                            groupTile1.clear();
                                                        }

                                                    } else {
                                                        if (s == discardSlots.size() - 1) {
                                                            mSLotView2 = (TileFrame) discardSlots.get(s);
                                                            Log.d("Playing", "AnimationOfTileFromDeck:7" + s);
                                                            groupTile1.clear();
                                                            break;
                                                        }
                                                        if (mSLotView3 != null) {

                                                            groupTile1.clear();
                                                            mSLotView2 = (TileFrame) discardSlots.get(s);
                                                            break;
                                                        }


                                                        mSLotView3 = (TileFrame) discardSlots.get(s);
                                                        Log.d("Playing", "AnimationOfTileFromDeck:8" + s);
                                                        groupTile1.clear();
                                                    }
                                                }
                                                if (s == discardSlots.size() - 1) {
                                                    if (groupTile1.size() > 0) {
                                                        if (groupTile1.size() > 0) {

                                                            if (!Tile.isPureSequence(groupTile1) && !Tile.isDirtySequence(groupTile1) && !Tile.isSetWithJokers(groupTile1) && !Tile.isSetWithoutJokers(groupTile1)) {
                                                                if (mSLotView3 != null) {

                                                                    groupTile1.clear();
                                                                    mSLotView2 = mSLotView3;


                                                                    break;
                                                                }


                                                            } else {
                                                                if (mSLotView3 != null) {
                                                                    mSLotView3 = null;
                                                                }
                                                                groupTile1.clear();
                                                            }

                                                        }
                                                    }
                                                }
                                            }
                                            if (mSLotView2 != null) {
                                                mSLotView1 = mSLotView2;
                                            }
                                            groupTile1.clear();
                                        }
                                    }
                                    groupTile1.clear();
                                    if (mSLotView1 == null) {
                                        // The first fully empty frame is only logged. mSLotView1
                                        // stays null, so the tile is put on no frame, though its
                                        // floating view is still removed below.
                                        for (int i = 0; i < allTiles.size(); i++) {

                                            if (((TileFrame) allTiles.get(i)).getTileBase() == null && ((TileFrame) allTiles.get(i)).getTile() == null) {
                                                TileFrame emptySlot = (TileFrame) allTiles.get(i);
                                                Log.d("Playing", "onTouch: " + emptySlot.getX() + " " + emptySlot.getY());
                                                break;
                                            }
                                        }


                                    }

                                    // Only a found candidate receives the tile: it animates there,
                                    // becomes the frame's base tile and joins seat 0's hand.
                                    if (mSLotView1 != null) {


                                        mSLotView1.getLocationInWindow(locationBuffer);

                                        animateTileToPosition(tile_sel, locationBuffer);


                                        mSLotView1.setBaseTile((Tile) tile_sel);
                                        players.get(0).getSelectedCards().add((Tile) tile_sel);
                                        handTiles.remove(tile_sel);

                                        tile_sel.setOnTouchListener(tileTouchListener2);
                                        Log.d("Playing", "onTouch: " + tile_sel.getX() + " " + tile_sel.getY());
                                    }


                                    if (tile_sel.getTileViewer() != null) {
                                        tile_sel.getTileViewer().setVisibility(View.GONE);
                                    }

                                    // A NullPointerException from the removal is printed and
                                    // swallowed, so the remaining tiles are still handled.
                                    try {
                                        tableLayout.removeView(tile_sel.getTileViewer());
                                    } catch (NullPointerException ex) {
                                        ex.printStackTrace();
                                    }
                                    // Clearing the reference makes the viewer null checks skip
                                    // this tile on any later pass.
                                    tile_sel.setTileViewer(null);


                                }
                            }
                            // tile_sel may have been reassigned by the fallback loop. This then
                            // acts on the last tile that loop handled; otherwise it acts on the
                            // current group tile.
                            if (tile_sel.getTileViewer() != null) {
                                tile_sel.getTileViewer().setVisibility(View.GONE);
                            }

                            try {
                                tableLayout.removeView(tile_sel.getTileViewer());
                            } catch (NullPointerException ex) {
                                ex.printStackTrace();
                            }
                            tile_sel.setTileViewer(null);


                        }
                    } else {

                        // When canDropAll is false the recorded target slots are not used, and a
                        // free stretch of slots is searched for instead.
                        if (!canDropAll(slots, move)) {
                            // With findOpenSlot true, a stretch must be followed by an empty slot
                            // or the row end. Otherwise any run of empty slots of the right length
                            // will do.
                            if (findOpenSlot(slots.size(), move)) {
                                ArrayList groupTile = new ArrayList();
                                int groupindex = 0;
                                Boolean isgroupReady = false;
                                // Collects slots.size() consecutive empty bottom-row frames into
                                // groupTile, counting them in groupindex.
                                for (int j = 0; j < bottomRowSlots.size(); j++) {
                                    if (((TileFrame) bottomRowSlots.get(j)).getTileBase() == null) {
                                        groupTile.add((TileFrame) (bottomRowSlots.get(j)));
                                        groupindex = groupindex + 1;
                                        if (groupindex == slots.size()) {
                                            if (j == bottomRowSlots.size() - 1) {
                                                isgroupReady = true;
                                                break;
                                            } else if (j != bottomRowSlots.size() - 1) {
                                                // A full stretch counts only if the next slot is
                                                // empty too, so the restored tiles do not touch the
                                                // group to their right.
                                                if (((TileFrame) bottomRowSlots.get(j + 1)).getTileBase() == null) {
                                                    isgroupReady = true;
                                                    break;
                                                } else {
                                                    groupindex = 0;
                                                }
                                            } else {
                                                groupindex = 0;
                                                groupTile.clear();
                                            }

                                        }
                                    } else {
                                        if (j == bottomRowSlots.size() - 1) {
                                            groupindex = 0;
                                            groupTile.clear();
                                        } else if (j != bottomRowSlots.size() - 1) {
                                            // An occupied slot followed by an empty one: that
                                            // empty slot is skipped as a gap, so a stretch never
                                            // starts right after a group. Row [X,_,_,_,_,Y] with 2
                                            // tiles gives slots 2 and 3, leaving 1 and 4 blank. At
                                            // the row start no gap is needed.
                                            if (((TileFrame) bottomRowSlots.get(j + 1)).getTileBase() == null) {
                                                j = j + 1;
                                                groupindex = 0;
                                                groupTile.clear();
                                            } else {
                                                groupindex = 0;
                                                groupTile.clear();
                                            }
                                        } else {
                                            groupindex = 0;
                                            groupTile.clear();
                                        }
                                    }

                                }
                                // Tile j goes to the j-th frame of the stretch, so the restored
                                // order matches the move's tile order.
                                if (isgroupReady) {
                                    for (int j = 0; j < slots.size(); j++) {
                                        TileFrame mSLotView = (TileFrame) groupTile.get(j);
                                        Log.d("Playing", "onTouch: " + mSLotView.getX() + " " + mSLotView.getY());
                                        Tile tile_sel = (Tile) slots.get(j);

                                        // The tile's current frame is emptied before it is placed,
                                        // so getTilesFrame must not be null here.
                                        tile_sel.getTilesFrame().attachTile(null, 0);


                                        mSLotView.getLocationInWindow(locationBuffer);

                                        for (int i = 0; i < allTiles.size(); i++) {


                                            Rect rect = new Rect(((TileFrame) allTiles.get(i)).getRectPoint());
                                            if (rect.contains(locationBuffer[0], locationBuffer[1])) {
                                                if (mSLotView.getTileBase() == null && mSLotView.getTile() == null) {
                                                    animateTileToPosition(tile_sel, locationBuffer);

                                                    ((TileFrame) allTiles.get(i)).setBaseTile((Tile) slots.get(j));
                                                    players.get(0).getSelectedCards().add((Tile) slots.get(j));
                                                    handTiles.remove(slots.get(j));

                                                    tile_sel.setOnTouchListener(tileTouchListener2);
                                                    Log.d("Playing", "onTouch: " + tile_sel.getX() + " " + tile_sel.getY());
                                                    break;
                                                }
                                            }
                                        }


                                        if (tile_sel.getTileViewer() != null) {
                                            tile_sel.getTileViewer().setVisibility(View.GONE);
                                        }

                                        try {
                                            tableLayout.removeView(tile_sel.getTileViewer());
                                        } catch (NullPointerException ex) {
                                            ex.printStackTrace();
                                        }
                                        tile_sel.setTileViewer(null);


                                    }


                                } else {
                                    {
                                        // Same search on discardSlots when the bottom row had no
                                        // stretch. isgroupReady is still false at this point.
                                        groupTile.clear();
                                        groupindex = 0;
                                        for (int i = 0; i < discardSlots.size(); i++) {
                                            if (((TileFrame) discardSlots.get(i)).getTileBase() == null) {
                                                groupTile.add((TileFrame) (discardSlots.get(i)));
                                                groupindex = groupindex + 1;
                                                if (groupindex == slots.size()) {
                                                    if (i == discardSlots.size() - 1) {
                                                        isgroupReady = true;
                                                        break;
                                                    } else if (i != discardSlots.size() - 1) {
                                                        if (((TileFrame) discardSlots.get(i + 1)).getTileBase() == null) {
                                                            isgroupReady = true;
                                                            break;
                                                        } else {
                                                            groupindex = 0;
                                                        }
                                                    } else {
                                                        groupindex = 0;
                                                        groupTile.clear();
                                                    }

                                                }
                                            } else {
                                                if (i == discardSlots.size() - 1) {
                                                    groupindex = 0;
                                                    groupTile.clear();
                                                } else if (i != discardSlots.size() - 1) {
                                                    if (((TileFrame) discardSlots.get(i + 1)).getTileBase() == null) {
                                                        i = i + 1;
                                                        groupindex = 0;
                                                        groupTile.clear();
                                                    } else {
                                                        groupindex = 0;
                                                        groupTile.clear();
                                                    }
                                                } else {
                                                    groupindex = 0;
                                                    groupTile.clear();
                                                }
                                            }

                                        }
                                        if (isgroupReady) {
                                            for (int j = 0; j < slots.size(); j++) {
                                                TileFrame mSLotView = (TileFrame) groupTile.get(j);
                                                Log.d("Playing", "onTouch: " + mSLotView.getX() + " " + mSLotView.getY());
                                                Tile tile_sel = (Tile) slots.get(j);

                                                tile_sel.getTilesFrame().attachTile(null, 0);

                                                mSLotView.getLocationInWindow(locationBuffer);

                                                for (int i = 0; i < allTiles.size(); i++) {


                                                    Rect rect = new Rect(((TileFrame) allTiles.get(i)).getRectPoint());
                                                    if (rect.contains(locationBuffer[0], locationBuffer[1])) {
                                                        if (mSLotView.getTileBase() == null && mSLotView.getTile() == null) {
                                                            animateTileToPosition(tile_sel, locationBuffer);

                                                            ((TileFrame) allTiles.get(i)).setBaseTile((Tile) slots.get(j));
                                                            players.get(0).getSelectedCards().add((Tile) slots.get(j));
                                                            handTiles.remove(slots.get(j));

                                                            tile_sel.setOnTouchListener(tileTouchListener2);
                                                            Log.d("Playing", "onTouch: " + tile_sel.getX() + " " + tile_sel.getY());
                                                            break;
                                                        }
                                                    }
                                                }


                                                if (tile_sel.getTileViewer() != null) {
                                                    tile_sel.getTileViewer().setVisibility(View.GONE);
                                                }

                                                try {
                                                    tableLayout.removeView(tile_sel.getTileViewer());
                                                } catch (NullPointerException ex) {
                                                    ex.printStackTrace();
                                                }
                                                tile_sel.setTileViewer(null);


                                            }
                                        }
                                    }


                                }

                            } else {

                                // Here a stretch is any slots.size() consecutive empty slots, with
                                // no gap rule. Row [_,X,_,_] with 2 tiles gives slots 2 and 3.
                                ArrayList groupTile = new ArrayList();
                                int groupindex = 0;
                                Boolean isgroupReady = false;
                                for (int j = 0; j < bottomRowSlots.size(); j++) {
                                    if (((TileFrame) bottomRowSlots.get(j)).getTileBase() == null) {
                                        groupindex = groupindex + 1;
                                        groupTile.add((TileFrame) (bottomRowSlots.get(j)));

                                        if (groupindex == slots.size()) {
                                            if (j == bottomRowSlots.size() - 1) {
                                                isgroupReady = true;
                                                break;
                                            } else if (j != bottomRowSlots.size() - 1) {
                                                isgroupReady = true;
                                                break;
                                            }
                                        }
                                    } else {
                                        groupindex = 0;
                                        groupTile.clear();
                                    }
                                }
                                if (isgroupReady) {
                                    for (int j = 0; j < slots.size(); j++) {
                                        TileFrame mSLotView = (TileFrame) groupTile.get(j);
                                        Log.d("Playing", "onTouch: " + mSLotView.getX() + " " + mSLotView.getY());
                                        Tile tile_sel = (Tile) slots.get(j);

                                        tile_sel.getTilesFrame().attachTile(null, 0);

                                        mSLotView.getLocationInWindow(locationBuffer);

                                        for (int i = 0; i < allTiles.size(); i++) {


                                            Rect rect = new Rect(((TileFrame) allTiles.get(i)).getRectPoint());
                                            if (rect.contains(locationBuffer[0], locationBuffer[1])) {
                                                if (mSLotView.getTileBase() == null && mSLotView.getTile() == null) {
                                                    animateTileToPosition(tile_sel, locationBuffer);

                                                    ((TileFrame) allTiles.get(i)).setBaseTile((Tile) slots.get(j));
                                                    players.get(0).getSelectedCards().add((Tile) slots.get(j));
                                                    handTiles.remove(slots.get(j));

                                                    tile_sel.setOnTouchListener(tileTouchListener2);
                                                    Log.d("Playing", "onTouch: " + tile_sel.getX() + " " + tile_sel.getY());
                                                    break;
                                                }
                                            }
                                        }


                                        if (tile_sel.getTileViewer() != null) {
                                            tile_sel.getTileViewer().setVisibility(View.GONE);
                                        }

                                        try {
                                            tableLayout.removeView(tile_sel.getTileViewer());
                                        } catch (NullPointerException ex) {
                                            ex.printStackTrace();
                                        }
                                        tile_sel.setTileViewer(null);


                                    }


                                } else {
                                    // Second row, same plain rule.
                                    groupTile.clear();
                                    groupindex = 0;
                                    for (int i = 0; i < discardSlots.size(); i++) {
                                        if (((TileFrame) discardSlots.get(i)).getTileBase() == null) {
                                            groupindex = groupindex + 1;
                                            groupTile.add((TileFrame) (discardSlots.get(i)));

                                            if (groupindex == slots.size()) {
                                                if (i == discardSlots.size() - 1) {
                                                    isgroupReady = true;
                                                    break;
                                                } else if (i != discardSlots.size() - 1) {
                                                    isgroupReady = true;
                                                    break;
                                                }
                                            }
                                        } else {
                                            groupindex = 0;
                                            groupTile.clear();
                                        }
                                    }
                                    if (isgroupReady) {
                                        for (int j = 0; j < slots.size(); j++) {
                                            TileFrame mSLotView = (TileFrame) groupTile.get(j);
                                            Log.d("Playing", "onTouch: " + mSLotView.getX() + " " + mSLotView.getY());
                                            Tile tile_sel = (Tile) slots.get(j);

                                            tile_sel.getTilesFrame().attachTile(null, 0);

                                            mSLotView.getLocationInWindow(locationBuffer);

                                            for (int i = 0; i < allTiles.size(); i++) {


                                                Rect rect = new Rect(((TileFrame) allTiles.get(i)).getRectPoint());
                                                if (rect.contains(locationBuffer[0], locationBuffer[1])) {
                                                    if (mSLotView.getTileBase() == null && mSLotView.getTile() == null) {
                                                        animateTileToPosition(tile_sel, locationBuffer);

                                                        ((TileFrame) allTiles.get(i)).setBaseTile((Tile) slots.get(j));
                                                        players.get(0).getSelectedCards().add((Tile) slots.get(j));
                                                        handTiles.remove(slots.get(j));

                                                        tile_sel.setOnTouchListener(tileTouchListener2);
                                                        Log.d("Playing", "onTouch: " + tile_sel.getX() + " " + tile_sel.getY());
                                                        break;
                                                    }
                                                }
                                            }


                                            if (tile_sel.getTileViewer() != null) {
                                                tile_sel.getTileViewer().setVisibility(View.GONE);
                                            }

                                            try {
                                                tableLayout.removeView(tile_sel.getTileViewer());
                                            } catch (NullPointerException ex) {
                                                ex.printStackTrace();
                                            }
                                            tile_sel.setTileViewer(null);


                                        }
                                    }


                                }


                                // Neither row had a long enough stretch, so each tile is placed
                                // one at a time by the slot search.
                                if (!isgroupReady) {
                                    for (int j1 = 0; j1 < slots.size(); j1++) {

                                        ArrayList groupTile1 = new ArrayList();
                                        Tile tile_sel = (Tile) slots.get(j1);


                                        // Emptied without checking what the frame holds, so
                                        // getTilesFrame must not be null here.
                                        tile_sel.getTilesFrame().attachTile(null, 0);


                                        TileFrame mSLotView1 = null;
                                        for (int s = 0; s < bottomRowSlots.size(); s++) {
                                            Tile tile_sel1 = ((TileFrame) bottomRowSlots.get(s)).getTileBase();

                                            if (tile_sel1 != null) {
                                                groupTile1.add(tile_sel1);
                                            } else {

                                                if (groupTile1.size() < 2) {
                                                    if (mSLotView1 != null) {

                                                        groupTile1.clear();
                                                        break;
                                                    }

                                                    mSLotView1 = (TileFrame) bottomRowSlots.get(s);
                                                    Log.d("Playing", "AnimationOfTileFromDeck:1" + s);
                                                    groupTile1.clear();
                                                } else {
                                                    if (groupTile1.size() < 3) {
                                                        Collections.reverse(groupTile1);
                                                        if (!isRun(groupTile1) && !isSet(groupTile1)) {
                                                            if (mSLotView1 != null) {

                                                                groupTile1.clear();
                                                                break;
                                                            }
                                                            mSLotView1 = (TileFrame) bottomRowSlots.get(s);
                                                            Log.d("Playing", "AnimationOfTileFromDeck:2" + s);
                                                            groupTile1.clear();
                                                        } else {
                                                            if (mSLotView1 != null) {
                                                                mSLotView1 = null;
                                                            }
                                                            groupTile1.clear();
                                                        }
                                                    } else {

                                                        if (!Tile.isPureSequence(groupTile1) && !Tile.isDirtySequence(groupTile1) && !Tile.isSetWithJokers(groupTile1) && !Tile.isSetWithoutJokers(groupTile1)) {
                                                            if (mSLotView1 != null) {

                                                                groupTile1.clear();
                                                                break;
                                                            }

                                                            mSLotView1 = (TileFrame) bottomRowSlots.get(s);
                                                            Log.d("Playing", "AnimationOfTileFromDeck:3" + s);
                                                            groupTile1.clear();
                                                        } else {
                                                            if (mSLotView1 != null) {
                                                                mSLotView1 = null;
                                                            }
                                                            groupTile1.clear();
                                                        }


                                                    }
                                                }
                                            }
                                            if (s == bottomRowSlots.size() - 1) {
                                                if (groupTile1.size() < 2) {
                                                    if (mSLotView1 != null) {

                                                        groupTile1.clear();
                                                        break;
                                                    }

                                                } else {
                                                    if (groupTile1.size() < 3) {
                                                        Collections.reverse(groupTile1);
                                                        if (!isRun(groupTile1) && !isSet(groupTile1)) {
                                                            if (mSLotView1 != null) {

                                                                groupTile1.clear();
                                                                break;
                                                            }

                                                        } else {
                                                            if (mSLotView1 != null) {
                                                                mSLotView1 = null;
                                                            }
                                                            groupTile1.clear();
                                                        }
                                                    } else {

                                                        if (!Tile.isPureSequence(groupTile1) && !Tile.isDirtySequence(groupTile1) && !Tile.isSetWithJokers(groupTile1) && !Tile.isSetWithoutJokers(groupTile1)) {
                                                            if (mSLotView1 != null) {

                                                                groupTile1.clear();
                                                                break;
                                                            }


                                                        } else {
                                                            if (mSLotView1 != null) {
                                                                mSLotView1 = null;
                                                            }
                                                            groupTile1.clear();
                                                        }


                                                    }
                                                }
                                            }
                                        }


                                        groupTile1.clear();

                                        if (mSLotView1 == null) {
                                            TileFrame mSLotView2 = null;
                                            for (int s = 0; s < discardSlots.size(); s++) {
                                                Tile tile_sel1 = ((TileFrame) discardSlots.get(s)).getTileBase();

                                                if (tile_sel1 == null) {
                                                    if (groupTile1.size() < 2) {
                                                        if (mSLotView2 != null) {

                                                            groupTile1.clear();
                                                            break;
                                                        }

                                                        mSLotView2 = (TileFrame) discardSlots.get(s);
                                                        Log.d("Playing", "AnimationOfTileFromDeck:1" + s);
                                                        groupTile1.clear();
                                                    } else {
                                                        if (groupTile1.size() < 3) {
                                                            Collections.reverse(groupTile1);
                                                            if (!isRun(groupTile1) && !isSet(groupTile1)) {
                                                                if (mSLotView2 != null) {

                                                                    groupTile1.clear();
                                                                    break;
                                                                }
                                                                mSLotView2 = (TileFrame) discardSlots.get(s);
                                                                Log.d("Playing", "AnimationOfTileFromDeck:2" + s);
                                                                groupTile1.clear();
                                                            } else {
                                                                if (mSLotView2 != null) {
                                                                    mSLotView2 = null;
                                                                }
                                                                groupTile1.clear();
                                                            }
                                                        } else {
                                                            Collections.reverse(groupTile1);
                                                            if (!Tile.isPureSequence(groupTile1) && !Tile.isDirtySequence(groupTile1) && !Tile.isSetWithJokers(groupTile1) && !Tile.isSetWithoutJokers(groupTile1)) {
                                                                if (mSLotView2 != null) {

                                                                    groupTile1.clear();
                                                                    break;
                                                                }
                                                                mSLotView2 = (TileFrame) discardSlots.get(s);
                                                                Log.d("Playing", "AnimationOfTileFromDeck:3" + s);
                                                                groupTile1.clear();
                                                            } else {
                                                                if (mSLotView2 != null) {
                                                                    mSLotView2 = null;
                                                                }
                                                                groupTile1.clear();
                                                            }
                                                        }


                                                    }
                                                } else {

                                                    groupTile1.add(tile_sel1);
                                                }
                                                if (s == discardSlots.size() - 1) {
                                                    if (groupTile1.size() < 2) {
                                                        if (mSLotView2 != null) {

                                                            groupTile1.clear();
                                                            break;
                                                        }

                                                    } else {
                                                        if (groupTile1.size() < 3) {
                                                            Collections.reverse(groupTile1);
                                                            if (!isRun(groupTile1) && !isSet(groupTile1)) {
                                                                if (mSLotView2 != null) {

                                                                    groupTile1.clear();
                                                                    break;
                                                                }

                                                            } else {
                                                                if (mSLotView2 != null) {
                                                                    mSLotView2 = null;
                                                                }
                                                                groupTile1.clear();
                                                            }
                                                        } else {

                                                            if (!Tile.isPureSequence(groupTile1) && !Tile.isDirtySequence(groupTile1) && !Tile.isSetWithJokers(groupTile1) && !Tile.isSetWithoutJokers(groupTile1)) {
                                                                if (mSLotView2 != null) {

                                                                    groupTile1.clear();
                                                                    break;
                                                                }


                                                            } else {
                                                                if (mSLotView2 != null) {
                                                                    mSLotView2 = null;
                                                                }
                                                                groupTile1.clear();
                                                            }


                                                        }
                                                    }
                                                }
                                            }


                                            // The second-row candidate is used only when the
                                            // bottom row gave none.
                                            groupTile1.clear();
                                            if (mSLotView2 != null) {
                                                mSLotView1 = mSLotView2;
                                            }
                                        }

                                        groupTile1.clear();
                                        // Looser third and fourth passes, the same as in the
                                        // group-move fallback.
                                        if (mSLotView1 == null) {
                                            TileFrame mSLotView2 = null;


                                            for (int s = 0; s < bottomRowSlots.size(); s++) {
                                                Tile tile_sel1 = ((TileFrame) bottomRowSlots.get(s)).getTileBase();

                                                if (tile_sel1 != null) {
                                                    groupTile1.add(tile_sel1);
                                                } else {
                                                    if (groupTile1.size() > 0) {

                                                        if (!Tile.isPureSequence(groupTile1) && !Tile.isDirtySequence(groupTile1) && !Tile.isSetWithJokers(groupTile1) && !Tile.isSetWithoutJokers(groupTile1)) {
                                                            if (mSLotView2 != null) {

                                                                groupTile1.clear();
                                                                mSLotView1 = mSLotView2;
                                                                break;
                                                            }

                                                            if (s == bottomRowSlots.size() - 1) {
                                                                mSLotView1 = (TileFrame) bottomRowSlots.get(s);
                                                            }

                                                            mSLotView2 = (TileFrame) bottomRowSlots.get(s);
                                                            Log.d("Playing", "AnimationOfTileFromDeck:6" + s);
                                                            groupTile1.clear();
                                                        } else {
                                                            if (mSLotView2 != null) {
                                                                mSLotView2 = null;
                                                            }
                                                            groupTile1.clear();
                                                        }

                                                    } else {
                                                        if (s == bottomRowSlots.size() - 1) {
                                                            mSLotView1 = (TileFrame) bottomRowSlots.get(s);
                                                            Log.d("Playing", "AnimationOfTileFromDeck:7" + s);
                                                            groupTile1.clear();
                                                            break;
                                                        }
                                                        if (mSLotView2 != null) {

                                                            groupTile1.clear();
                                                            mSLotView1 = (TileFrame) bottomRowSlots.get(s);
                                                            break;
                                                        }


                                                        mSLotView2 = (TileFrame) bottomRowSlots.get(s);
                                                        Log.d("Playing", "AnimationOfTileFromDeck:8" + s);
                                                        groupTile1.clear();
                                                    }
                                                }
                                                if (s == bottomRowSlots.size() - 1) {
                                                    if (groupTile1.size() > 0) {
                                                        if (groupTile1.size() > 0) {

                                                            if (!Tile.isPureSequence(groupTile1) && !Tile.isDirtySequence(groupTile1) && !Tile.isSetWithJokers(groupTile1) && !Tile.isSetWithoutJokers(groupTile1)) {
                                                                if (mSLotView2 != null) {

                                                                    groupTile1.clear();
                                                                    mSLotView1 = mSLotView2;


                                                                    break;
                                                                }


                                                            } else {
                                                                if (mSLotView2 != null) {
                                                                    mSLotView2 = null;
                                                                }
                                                                groupTile1.clear();
                                                            }

                                                        }
                                                    }
                                                }
                                            }


                                            groupTile1.clear();
                                            if (mSLotView1 == null) {
                                                TileFrame mSLotView3 = null;
                                                for (int s = 0; s < discardSlots.size(); s++) {
                                                    Tile tile_sel1 = ((TileFrame) discardSlots.get(s)).getTileBase();

                                                    if (tile_sel1 != null) {
                                                        groupTile1.add(tile_sel1);
                                                    } else {
                                                        if (groupTile1.size() > 0) {

                                                            if (!Tile.isPureSequence(groupTile1) && !Tile.isDirtySequence(groupTile1) && !Tile.isSetWithJokers(groupTile1) && !Tile.isSetWithoutJokers(groupTile1)) {
                                                                if (mSLotView3 != null) {

                                                                    groupTile1.clear();
                                                                    mSLotView2 = mSLotView3;
                                                                    break;
                                                                }
                                                                if (s == discardSlots.size() - 1) {
                                                                    mSLotView2 = (TileFrame) discardSlots.get(s);
                                                                }

                                                                mSLotView3 = (TileFrame) discardSlots.get(s);
                                                                Log.d("Playing", "AnimationOfTileFromDeck:6" + s);
                                                                groupTile1.clear();
                                                            } else {
                                                                if (mSLotView3 != null) {
                                                                    mSLotView3 = null;
                                                                }
                                                                groupTile1.clear();
                                                            }

                                                        } else {
                                                            if (s == discardSlots.size() - 1) {
                                                                mSLotView2 = (TileFrame) discardSlots.get(s);
                                                                Log.d("Playing", "AnimationOfTileFromDeck:7" + s);
                                                                groupTile1.clear();
                                                                break;
                                                            }
                                                            if (mSLotView3 != null) {

                                                                groupTile1.clear();
                                                                mSLotView2 = (TileFrame) discardSlots.get(s);
                                                                break;
                                                            }


                                                            mSLotView3 = (TileFrame) discardSlots.get(s);
                                                            Log.d("Playing", "AnimationOfTileFromDeck:8" + s);
                                                            groupTile1.clear();
                                                        }
                                                    }
                                                    if (s == discardSlots.size() - 1) {
                                                        if (groupTile1.size() > 0) {
                                                            if (groupTile1.size() > 0) {

                                                                if (!Tile.isPureSequence(groupTile1) && !Tile.isDirtySequence(groupTile1) && !Tile.isSetWithJokers(groupTile1) && !Tile.isSetWithoutJokers(groupTile1)) {
                                                                    if (mSLotView3 != null) {

                                                                        groupTile1.clear();
                                                                        mSLotView2 = mSLotView3;


                                                                        break;
                                                                    }


                                                                } else {
                                                                    if (mSLotView3 != null) {
                                                                        mSLotView3 = null;
                                                                    }
                                                                    groupTile1.clear();
                                                                }

                                                            }
                                                        }
                                                    }
                                                }
                                                if (mSLotView2 != null) {
                                                    mSLotView1 = mSLotView2;
                                                }
                                                groupTile1.clear();
                                            }
                                        }
                                        groupTile1.clear();
                                        // As above, an empty frame found here is only logged and
                                        // the tile gets no frame.
                                        if (mSLotView1 == null) {
                                            for (int i = 0; i < allTiles.size(); i++) {

                                                if (((TileFrame) allTiles.get(i)).getTileBase() == null && ((TileFrame) allTiles.get(i)).getTile() == null) {
                                                    TileFrame emptySlot = (TileFrame) allTiles.get(i);
                                                    Log.d("Playing", "onTouch: " + emptySlot.getX() + " " + emptySlot.getY());
                                                    break;
                                                }
                                            }


                                        }

                                        if (mSLotView1 != null) {


                                            mSLotView1.getLocationInWindow(locationBuffer);

                                            animateTileToPosition(tile_sel, locationBuffer);


                                            mSLotView1.setBaseTile((Tile) tile_sel);
                                            players.get(0).getSelectedCards().add((Tile) tile_sel);
                                            handTiles.remove(tile_sel);

                                            tile_sel.setOnTouchListener(tileTouchListener2);
                                            Log.d("Playing", "onTouch: " + tile_sel.getX() + " " + tile_sel.getY());
                                        }


                                        if (tile_sel.getTileViewer() != null) {
                                            tile_sel.getTileViewer().setVisibility(View.GONE);
                                        }

                                        try {
                                            tableLayout.removeView(tile_sel.getTileViewer());
                                        } catch (NullPointerException ex) {
                                            ex.printStackTrace();
                                        }
                                        tile_sel.setTileViewer(null);


                                    }
                                }


                            }

                        } else {
                            // canDropAll is true: tile j returns to target slot j, so
                            // getTargetSlots must have at least as many entries as the tile list.
                            for (int j = 0; j < slots.size(); j++) {
                                TileFrame mSLotView = (TileFrame) move.getGroups().get(j);
                                Log.d("Playing", "onTouch: " + mSLotView.getX() + " " + mSLotView.getY());

                                Tile tile_sel = (Tile) slots.get(j);
                                // The old frame is cleared only when it still holds this same
                                // tile.
                                if (tile_sel != null) {
                                    if (tile_sel.getTilesFrame() != null) {
                                        if (tile_sel.getTilesFrame().getTile() != null) {
                                            if (tile_sel.getTilesFrame().getTile().isSameTile(tile_sel)) {
                                                tile_sel.getTilesFrame().attachTile(null, 0);
                                            }
                                        }
                                    }
                                }

                                mSLotView.getLocationInWindow(locationBuffer);


                                for (int i = 0; i < allTiles.size(); i++) {


                                    Rect rect = new Rect(((TileFrame) allTiles.get(i)).getRectPoint());
                                    if (rect.contains(locationBuffer[0], locationBuffer[1])) {
                                        if (mSLotView.getTileBase() == null && mSLotView.getTile() == null) {
                                            animateTileToPosition(tile_sel, locationBuffer);

                                            ((TileFrame) allTiles.get(i)).setBaseTile((Tile) slots.get(j));
                                            players.get(0).getSelectedCards().add((Tile) slots.get(j));
                                            handTiles.remove(slots.get(j));

                                            tile_sel.setOnTouchListener(tileTouchListener2);
                                            Log.d("Playing", "onTouch: " + tile_sel.getX() + " " + tile_sel.getY());
                                            break;
                                        }
                                    }
                                }


                                if (tile_sel.getTileViewer() != null) {
                                    tile_sel.getTileViewer().setVisibility(View.GONE);
                                }

                                try {
                                    tableLayout.removeView(tile_sel.getTileViewer());
                                } catch (NullPointerException ex) {
                                    ex.printStackTrace();
                                }
                                tile_sel.setTileViewer(null);


                            }
                        }
                    }
                    // m equals the size only for the oldest entry, at index 0. The history is
                    // emptied only after that entry is undone, which also ends the loop.
                    if (m == moveHistory.size()) {
                        moveHistory.clear();
                    }

                    // With the history empty, declaring is allowed only while discardPile is
                    // empty, and the meld button image follows that.
                    if (moveHistory.size() <= 0) {
                        if (discardPile.size() > 0) {
                            canDeclare = false;
                            meld.setBackground(getResources().getDrawable(DrawableIds.meldButtonDisabled));
                        } else {
                            canDeclare = true;
                            meld.setBackground(getResources().getDrawable(DrawableIds.meldButtonEnabled));
                        }

                    }

                    // Old groups are dropped so calculateUserOrderScore starts from the current
                    // rows.
                    meldGroups.clear();

                    calculateUserOrderScore();

                } else {
                    if (move.getKind() == Meld.MoveKind.FRAMECARD) {

                        // Frame move with several tiles: tile j goes back to slot j, so the two
                        // lists must stay aligned.
                        if (move.getSequences() != null) {
                            Log.d("Playing", "unduAllProcessing: " + move);
                            ArrayList tiles = move.getRuns();
                            ArrayList slots = move.getSequences();
                            for (int j = 0; j < tiles.size(); j++) {
                                TileFrame mSLotView = (TileFrame) slots.get(j);
                                // The location is read before the tile leaves its current frame.
                                // The buffer is overwritten for each tile.
                                mSLotView.getLocationInWindow(locationBuffer);
                                ((Tile) tiles.get(j)).getTilesFrame().attachTile(null, 0);
                                ((TileFrame) slots.get(j)).setTile((Tile) tiles.get(j));
                                // Only tiles listed in seat 0's played tiles lose their floating
                                // view; the others keep it.
                                if (players.get(0).getHand().contains(tiles.get(j))) {
                                    if (((Tile) tiles.get(j)).getTileViewer() != null) {
                                        ((Tile) tiles.get(j)).getTileViewer().setVisibility(View.GONE);
                                        try {
                                            tableLayout.removeView(((Tile) tiles.get(j)).getTileViewer());
                                        } catch (NullPointerException ex) {
                                            ex.printStackTrace();
                                        }
                                        ((Tile) tiles.get(j)).setTileViewer(null);
                                    }
                                }

                                moveTile((Tile) tiles.get(j), locationBuffer);

                            }
                            // Same rule as for user moves: emptied only after the oldest entry is
                            // undone.
                            if (m == moveHistory.size()) {
                                moveHistory.clear();
                            }
                            if (moveHistory.size() <= 0) {
                                if (discardPile.size() > 0) {
                                    canDeclare = false;
                                    meld.setBackground(getResources().getDrawable(DrawableIds.meldButtonDisabled));
                                } else {
                                    canDeclare = true;
                                    meld.setBackground(getResources().getDrawable(DrawableIds.meldButtonEnabled));
                                }

                            }

                            meldGroups.clear();
                            calculateUserOrderScore();

                        } else {
                            // Frame move of one tile: it goes back to its recorded slot.
                            Tile tile = (Tile) move.getCard();
                            TileFrame mSLotView = (TileFrame) move.getSlot();
                            mSLotView.getLocationInWindow(locationBuffer);

                            // Its current frame is emptied before the recorded slot takes it back,
                            // so getTilesFrame must not be null.
                            tile.getTilesFrame().attachTile(null, 0);

                            mSLotView.setTile((Tile) tile);
                            if (players.get(0).getHand().contains(tile)) {
                                if (tile.getTileViewer() != null) {
                                    tile.getTileViewer().setVisibility(View.GONE);
                                    try {
                                        tableLayout.removeView(tile.getTileViewer());
                                    } catch (NullPointerException ex) {
                                        ex.printStackTrace();
                                    }
                                    tile.setTileViewer(null);
                                }
                            }


                            // The tile animates toward the slot's window position, read before it
                            // left its frame.
                            moveTile(tile, locationBuffer);

                            if (m == moveHistory.size()) {
                                moveHistory.clear();
                            }
                            if (moveHistory.size() <= 0) {
                                if (discardPile.size() > 0) {
                                    canDeclare = false;
                                    meld.setBackground(getResources().getDrawable(DrawableIds.meldButtonDisabled));
                                } else {
                                    canDeclare = true;
                                    meld.setBackground(getResources().getDrawable(DrawableIds.meldButtonEnabled));
                                }

                            }

                            meldGroups.clear();
                            calculateUserOrderScore();
                        }


                    }
                }


                // Undo buttons are disabled once the history is empty. Nothing in this method
                // enables them again.
                if (moveHistory.size() <= 0) {
                    findViewById(ResourceIds.undoButton).setClickable(false);
                    findViewById(ResourceIds.undoButton).setBackground(getResources().getDrawable(DrawableIds.undoButtonDisabled));
                    findViewById(ResourceIds.undoAllButton).setClickable(false);
                    findViewById(ResourceIds.undoAllButton).setBackground(getResources().getDrawable(DrawableIds.undoAllButtonDisabled));
                }
                // Runs after every undone entry, not only the last.
                updateMeldButton();
            }
        } else {
            // Nothing to undo: the declare state is still refreshed from discardPile before the
            // message.
            if (discardPile.size() > 0) {
                canDeclare = false;
                findViewById(ResourceIds.meldButton).setBackground(getResources().getDrawable(DrawableIds.meldButtonDisabled));
            } else {
                canDeclare = true;
                findViewById(ResourceIds.meldButton).setBackground(getResources().getDrawable(DrawableIds.meldButtonEnabled));
            }
            showStatusMessage(getResources().getString(StringIds.nothingToUndo));
        }

        // Runs after both paths, and so does the score view update, which shows seat 0's hand size
        // as text. The early return for canMeld skips both.
        highlightHitTile();


        players.get(0).getScoreView().setText(players.get(0).getSelectedCards().size() + "");
    }


    /**
     * Returns 2 for a run, 1 for a set, 0 otherwise. Groups of two or fewer tiles are always 0.
     * The run test comes first, so a group passing both counts as a run.
     */
    private int getGroupType(ArrayList gtile) {

        if (gtile.size() > 2) {
            // A run needs one suit and either a pure run, or a run accepted by isRunWithJoker
            // while hasJoker is false.
            if ((Tile.isConsecutiveRanks(gtile) && Tile.isPureSequence(gtile))
                    || (!Tile.isJokerSequence(gtile) && Tile.isConsecutiveRanks(gtile) && Tile.isDirtySequence(gtile))) {
                return 2;
            } else if (Tile.isSetWithJokers(gtile) || Tile.isSetWithoutJokers(gtile)) {
                return 1;
            }
        }
        return 0;
    }

    // Takes back the most recent entry of the move history and puts its tiles back.
    private void undoAll() {
        // Undo is refused while canMeld is false. The method returns before touching the history,
        // the buttons or the count label.
        if (!this.canMeld) {
            showStatusMessage(this.getResources().getString(StringIds.undoNotAllowed));
            return;
        }

        // Logging only: every history entry is written out before anything changes.
        for (int i = 0; i < moveHistory.size(); i++) {
            Log.d("Playing", "unduAllProcessing:" + moveHistory.get(i));
        }
        // An empty history goes to the final else, which only refreshes the declare button and
        // shows a message.
        if (moveHistory.size() > 0) {
            this.clearFlyingViews();

            // Only the newest entry is undone per call; the history is used as a stack.
            Meld meld = (Meld) moveHistory.get(moveHistory.size() - 1);
            Log.d("Playing", "unduAllProcessing: " + meld.getCards());
            // An entry of any other kind is left in the history; only the undo-button and
            // meld-button steps below run for it.
            if (meld.getKind() == Meld.MoveKind.USERCARD) {
                // With an empty tile list no USERCARD path moves a tile or removes the meld from
                // the history.
                ArrayList tiles = meld.getCards();
                // One flag serves both the direct branch and the run searches; it starts false on
                // every call.
                Boolean status = false;
                // Direct melds go back through one shared target frame; the others go through the
                // run searches or the recorded frames.
                if (meld.isFaceUp()){

                    for (int i = 0; i < tiles.size(); i++) {
                        // A direct meld has one target frame, and every tile of it is aimed at
                        // that same frame.
                        TileFrame frame = meld.getPile();
                        Log.d("Playing", "onTouch: " + frame.getX() + " " + frame.getY());
                        Tile tiles1 = (Tile) tiles.get(i);
                        tiles1.getTilesFrame().attachTile(null, 0);
                        // locationBuffer now holds the target frame's window position; both the
                        // hit test and moveTile below read it.
                        frame.getLocationInWindow(locationBuffer);
                        for (int j = 0; j < allTiles.size(); j++) {
                            // Finds the allTiles frame whose rectangle contains the target frame's
                            // top-left window point. Rect.contains counts the left and top edges
                            // but not the right and bottom ones, so a point on a shared border
                            // goes to the frame on its right or below.
                            Rect res = new Rect(((TileFrame) allTiles.get(j)).getRectPoint());
                            if (res.contains(locationBuffer[0], locationBuffer[1])) {
                                // The emptiness test reads the target frame, while setBaseTile
                                // below is called on the allTiles frame whose rectangle held the
                                // point.
                                if (frame.getTileBase() == null && frame.getTile() == null) {
                                    moveTile(tiles1, locationBuffer);
                                    ((TileFrame) allTiles.get(j)).setBaseTile((Tile) tiles.get(i));
                                    players.get(0).getSelectedCards().add((Tile) tiles.get(i));
                                    handTiles.remove(tiles.get(i));
                                    tiles1.setOnTouchListener(tileTouchListener2);
                                    Log.d("Playing", "onTouch: " + tiles1.getX() + " " + tiles1.getY());
                                    // status stays true for the rest of the outer loop once any
                                    // tile lands, and the slot search below runs only while it is
                                    // false.
                                    status = true;
                                    break;
                                }

                            }
                        }
                        // No tile of the meld has landed yet. Every tile of the meld, not only
                        // tile i, is then put through the four-pass slot search, in tile order.
                        if (!status) {
                            for (int j = 0; j < tiles.size(); j++) {
                                {
                                    TileFrame fourmm = null;
                                    ArrayList<Tile> sum = new ArrayList<Tile>();
                                    Tile s1 = (Tile) tiles.get(j);
                                    // the clean-up after this loop works on the last tile taken here
                                    tiles1 = s1;
                                    s1.getTilesFrame().attachTile(null, 0);
                                    // First pass over the bottom row. Filled slots are gathered
                                    // into sum, and each empty slot closes the group before it. An
                                    // empty slot becomes the candidate when the group before it is
                                    // short or not accepted. The group after the candidate then
                                    // decides: if it is accepted the candidate is dropped,
                                    // otherwise the search stops and keeps it. Example [X, _, Y,
                                    // Z, _] with Y, Z accepted as a pair: slot 1 is taken, then
                                    // dropped at slot 4, so this pass finds nothing; with Y, Z not
                                    // accepted, slot 1 is kept.
                                    for (int k = 0; k < bottomRowSlots.size(); k++) {
                                        if (((TileFrame) bottomRowSlots.get(k)).getTileBase() != null) {
                                            sum.add(((TileFrame) bottomRowSlots.get(k)).getTileBase());
                                        } else {
                                            // Groups of zero or one tile are never tested. The
                                            // slot after such a group can become the candidate,
                                            // and a candidate followed by such a group is kept at
                                            // once.
                                            if (sum.size() < 2) {
                                                if (fourmm != null) {
                                                    sum.clear();
                                                    break;
                                                } else {
                                                    fourmm = ((TileFrame) bottomRowSlots.get(k));
                                                    Log.d("Playing", "AnimationOfTileFromDeck:1" + k);
                                                    sum.clear();
                                                }
                                            } else if (sum.size() < 3) {
                                                // Two-tile groups are reversed in place before isRun
                                                // and isSet see them. sum is cleared right after, so
                                                // the reversed order goes no further.
                                                Collections.reverse(sum);
                                                if (isRun(sum) || isSet(sum)) {
                                                    if (fourmm != null) {
                                                        fourmm = null;
                                                    }
                                                    sum.clear();
                                                } else {
                                                    if (fourmm != null) {
                                                        sum.clear();
                                                        break;
                                                    } else {
                                                        fourmm = ((TileFrame) bottomRowSlots.get(k));
                                                        Log.d("Playing", "AnimationOfTileFromDeck:2" + k);
                                                        sum.clear();
                                                    }
                                                }
                                            } else {
                                                // A group of three or more passes when any one of
                                                // the four Tile checks accepts it; here it is tested
                                                // in slot order.
                                                if (Tile.isPureSequence(sum) || Tile.isSetWithJokers(sum) || Tile.isDirtySequence(sum) || Tile.isSetWithoutJokers(sum)) {
                                                    if (fourmm != null) {
                                                        fourmm = null;
                                                    }
                                                    sum.clear();
                                                } else {
                                                    if (fourmm != null) {
                                                        sum.clear();
                                                        break;
                                                    } else {
                                                        fourmm = ((TileFrame) bottomRowSlots.get(k));
                                                        Log.d("Playing", "AnimationOfTileFromDeck:3" + k);
                                                        sum.clear();
                                                    }
                                                }
                                            }
                                        }
                                        //add case search bottom slots
                                        if (k == bottomRowSlots.size() - 1) {
                                            // The row can end on a filled slot, which leaves no
                                            // empty slot to close the last group, so that group is
                                            // judged here: a candidate followed by a short or
                                            // unaccepted group is kept, one followed by an
                                            // accepted group is dropped. When the last slot is
                                            // empty, sum is already clear and a pending candidate
                                            // is kept.
                                            if (sum.size() < 2) {
                                                if (fourmm != null) {
                                                    sum.clear();
                                                    break;
                                                }
                                            } else if (sum.size() < 3) {
                                                Collections.reverse(sum);
                                                if (isRun(sum) || isSet(sum)) {
                                                    sum.clear();
                                                    fourmm=null;
                                                }
                                                else {
                                                    if (fourmm != null) {
                                                        sum.clear();
                                                        break;
                                                    }
                                                }
                                            } else if (sum.size() >= 3) {
                                                if (Tile.isPureSequence(sum) || Tile.isSetWithJokers(sum) || Tile.isDirtySequence(sum) || Tile.isSetWithoutJokers(sum)) {
                                                    if (fourmm != null) {
                                                        fourmm = null;
                                                    }
                                                    sum.clear();
                                                } else {
                                                    if (fourmm != null) {
                                                        sum.clear();
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // sum is cleared between passes so no tiles carry over from
                                    // one row to the next.
                                    sum.clear();
                                    TileFrame fourm1 = null;
                                    // Second pass, run only when the bottom row gave no slot: the
                                    // first-pass rules applied to the discard slots, with the
                                    // candidate held in fourm1.
                                    if (fourmm == null) {
                                        for (int k = 0; k < discardSlots.size(); k++) {
                                            if ((((TileFrame) discardSlots.get(k)).getTileBase() != null)) {
                                                sum.add(((TileFrame) discardSlots.get(k)).getTileBase());
                                            } else {
                                                if (sum.size() < 2) {
                                                    if (fourm1 != null) {
                                                        sum.clear();
                                                        break;
                                                    } else {
                                                        fourm1 = ((TileFrame) discardSlots.get(k));
                                                        Log.d("Playing", "AnimationOfTileFromDeck:1" + k);
                                                        sum.clear();
                                                    }
                                                } else if (sum.size() < 3) {
                                                    Collections.reverse(sum);
                                                    if (isRun(sum) || isSet(sum)) {
                                                        if (fourm1 != null) {
                                                            fourm1 = null;
                                                        }
                                                        sum.clear();
                                                    } else {
                                                        if (fourm1 != null) {
                                                            sum.clear();
                                                            break;
                                                        } else {
                                                            fourm1 = ((TileFrame) discardSlots.get(k));
                                                            Log.d("Playing", "AnimationOfTileFromDeck:2" + k);
                                                            sum.clear();
                                                        }
                                                    }
                                                } else if (sum.size() >= 3) {
                                                    // In the discard slots a group of three or more is
                                                    // reversed before the checks, while the end-of-row
                                                    // check below tests it in slot order.
                                                    Collections.reverse(sum);
                                                    if (Tile.isPureSequence(sum) || Tile.isSetWithJokers(sum) || Tile.isDirtySequence(sum) || Tile.isSetWithoutJokers(sum)) {
                                                        if (fourm1 != null) {
                                                            fourm1 = null;
                                                        }
                                                        sum.clear();
                                                    } else {
                                                        if (fourm1 != null) {
                                                            sum.clear();
                                                            break;
                                                        } else {
                                                            fourm1 = ((TileFrame) discardSlots.get(k));
                                                            Log.d("Playing", "AnimationOfTileFromDeck:3" + k);
                                                            sum.clear();
                                                        }
                                                    }
                                                }
                                            }
                                            //add case for searching pile
                                            if (k == discardSlots.size() - 1) {
                                                if (sum.size() < 2) {
                                                    if (fourm1 != null) {
                                                        sum.clear();
                                                        break;
                                                    }
                                                } else if (sum.size() < 3) {
                                                    Collections.reverse(sum);
                                                    if (isRun(sum) || isSet(sum)) {
                                                        sum.clear();
                                                        fourm1=null;
                                                    }
                                                    else {
                                                        if (fourm1 != null) {
                                                            sum.clear();
                                                            break;
                                                        }
                                                    }
                                                } else if (sum.size() >= 3) {
                                                    if (Tile.isPureSequence(sum) || Tile.isSetWithJokers(sum) || Tile.isDirtySequence(sum) || Tile.isSetWithoutJokers(sum)) {
                                                        if (fourm1 != null) {
                                                            fourm1 = null;
                                                        }
                                                        sum.clear();
                                                    } else {
                                                        if (fourm1 != null) {
                                                            sum.clear();
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // The discard result, which may be null, becomes fourmm.
                                        // fourm1 is then reused as the pending candidate of the
                                        // next two passes.
                                        fourmm = fourm1;
                                        sum.clear();
                                    }
                                    fourm1 = null;
                                    if (fourmm == null) {
                                        // Third pass, looser than the first. Groups of any size
                                        // are tested with the four Tile checks, and two empty
                                        // slots side by side are enough. An empty slot right after
                                        // an unaccepted group, or with no tiles before it, becomes
                                        // the candidate; an accepted group drops it, and an
                                        // unaccepted group following it returns it. Example [X, Y,
                                        // _, P, Q, _] with both pairs unaccepted: slot 2 becomes
                                        // the candidate and is returned at slot 5.
                                        for (int k = 0; k < bottomRowSlots.size(); k++) {
                                            if (((TileFrame) bottomRowSlots.get(k)).getTileBase() != null) {
                                                sum.add(((TileFrame) bottomRowSlots.get(k)).getTileBase());
                                            } else {
                                                if (sum.size() > 0) {
                                                    if ((Tile.isPureSequence(sum) || Tile.isSetWithJokers(sum) || Tile.isDirtySequence(sum) || Tile.isSetWithoutJokers(sum))) {
                                                        if (fourm1 != null) {
                                                            fourm1 = null;
                                                        }
                                                        sum.clear();
                                                    } else {
                                                        if (fourm1 != null) {
                                                            sum.clear();
                                                            fourmm = fourm1;
                                                            break;
                                                        } else {
                                                            // A candidate found at the last slot is returned at
                                                            // once, as no later slot is left to judge it.
                                                            if (k == bottomRowSlots.size() - 1) {
                                                                fourmm = ((TileFrame) bottomRowSlots.get(k));
                                                            }
                                                            fourm1 = ((TileFrame) bottomRowSlots.get(k));
                                                            Log.d("Playing", "AnimationOfTileFromDeck:6" + k);
                                                            sum.clear();
                                                        }
                                                    }
                                                } else {
                                                    // sum is empty here, so this slot either starts the
                                                    // row or follows another empty slot.
                                                    if (k == bottomRowSlots.size() - 1) {
                                                        fourmm = ((TileFrame) bottomRowSlots.get(k));
                                                        Log.d("Playing", "AnimationOfTileFromDeck:7" + k);
                                                        sum.clear();
                                                        break;
                                                    } else {
                                                        if (fourm1 != null) {
                                                            sum.clear();
                                                            // With a candidate pending, this second empty slot
                                                            // is returned, not the candidate. Example [_, _, X]:
                                                            // slot 0 becomes the candidate and slot 1 is
                                                            // returned.
                                                            fourmm = ((TileFrame) bottomRowSlots.get(k));
                                                            break;
                                                        } else {
                                                            fourm1 = ((TileFrame) bottomRowSlots.get(k));
                                                            Log.d("Playing", "AnimationOfTileFromDeck:8" + k);
                                                            sum.clear();
                                                        }
                                                    }
                                                }
                                            }
                                            // Judges the group that runs up to the row end: an
                                            // accepted group drops the pending candidate, an
                                            // unaccepted one returns it.
                                            if (k == bottomRowSlots.size() - 1) {
                                                if (sum.size() > 0) {
                                                    if (sum.size() > 0) {
                                                        if ((Tile.isPureSequence(sum) || Tile.isSetWithJokers(sum) || Tile.isDirtySequence(sum) || Tile.isSetWithoutJokers(sum))) {
                                                            if (fourm1 != null) {
                                                                fourm1 = null;
                                                            }
                                                            sum.clear();
                                                        } else {
                                                            if (fourm1 != null) {
                                                                sum.clear();
                                                                fourmm = fourm1;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }


                                        }
                                    }
                                    sum.clear();
                                    fourm1 = null;
                                    if (fourmm == null) {//add case for the pile
                                        // Fourth pass: the third-pass rules applied to the discard
                                        // slots, writing the result straight into fourmm.
                                        for (int k = 0; k < discardSlots.size(); k++) {
                                            if (((TileFrame) discardSlots.get(k)).getTileBase() != null) {
                                                sum.add(((TileFrame) discardSlots.get(k)).getTileBase());
                                            } else {
                                                if (sum.size() > 0) {
                                                    if ((Tile.isPureSequence(sum) || Tile.isSetWithJokers(sum) || Tile.isDirtySequence(sum) || Tile.isSetWithoutJokers(sum))) {
                                                        if (fourm1 != null) {
                                                            fourm1 = null;
                                                        }
                                                        sum.clear();
                                                    } else {
                                                        if (fourm1 != null) {
                                                            sum.clear();
                                                            fourmm = fourm1;
                                                            break;
                                                        } else {
                                                            if (k == discardSlots.size() - 1) {
                                                                fourmm = ((TileFrame) discardSlots.get(k));
                                                            }
                                                            fourm1 = ((TileFrame) discardSlots.get(k));
                                                            Log.d("Playing", "AnimationOfTileFromDeck:6" + k);
                                                            sum.clear();
                                                        }
                                                    }
                                                } else {
                                                    if (k == discardSlots.size() - 1) {
                                                        fourmm = ((TileFrame) discardSlots.get(k));
                                                        Log.d("Playing", "AnimationOfTileFromDeck:7" + k);
                                                        sum.clear();
                                                        break;
                                                    } else {
                                                        if (fourm1 != null) {
                                                            sum.clear();
                                                            fourmm = ((TileFrame) discardSlots.get(k));
                                                            break;
                                                        } else {
                                                            fourm1 = ((TileFrame) discardSlots.get(k));
                                                            Log.d("Playing", "AnimationOfTileFromDeck:8" + k);
                                                            sum.clear();
                                                        }
                                                    }
                                                }
                                            }
                                            if (k == discardSlots.size() - 1) {
                                                if (sum.size() > 0) {
                                                    if (sum.size() > 0) {
                                                        if ((Tile.isPureSequence(sum) || Tile.isSetWithJokers(sum) || Tile.isDirtySequence(sum) || Tile.isSetWithoutJokers(sum))) {
                                                            if (fourm1 != null) {
                                                                fourm1 = null;
                                                            }
                                                            sum.clear();
                                                        } else {
                                                            if (fourm1 != null) {
                                                                sum.clear();
                                                                fourmm = fourm1;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }


                                        }
                                    }
                                    sum.clear();
                                    if (fourmm == null) {
                                        for (int k = 0; k < allTiles.size(); k++) {
                                            if (((TileFrame) allTiles.get(k)).getTileBase() == null && ((TileFrame) allTiles.get(k)).getTile() == null) {
                                                TileFrame f4 = ((TileFrame) allTiles.get(k));
                                                Log.d("Playing", "onTouch: " + f4.getX() + " " + f4.getY());
                                                break;
                                            }
                                        }
                                    }
                                    // When no pass found a slot, the tile is not moved and stays
                                    // in handTiles.
                                    if (fourmm != null) {
                                        fourmm.getLocationInWindow(locationBuffer);
                                        // moveTile reads locationBuffer, just filled from fourmm;
                                        // setBaseTile then records the tile on that slot.
                                        moveTile(s1, locationBuffer);
                                        fourmm.setBaseTile(s1);
                                        players.get(0).getSelectedCards().add(s1);
                                        // The tile leaves handTiles and joins player 0's hand; the
                                        // count label set at the end of the method reads the
                                        // latter.
                                        handTiles.remove(s1);
                                        s1.setOnTouchListener(tileTouchListener2);
                                        Log.d("Playing", "onTouch: " + s1.getX() + " " + s1.getY());
                                    }
                                    // The tile's viewer is hidden and dropped whether or not a
                                    // slot was found.
                                    if (s1.getTileViewer() != null) {
                                        s1.getTileViewer().setVisibility(View.GONE);
                                    }
                                    // A NullPointerException from removeView is printed and the
                                    // undo carries on.
                                    try {
                                        tableLayout.removeView(s1.getTileViewer());
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                    s1.setTileViewer(null);
                                    // ArrayList.remove(Object) drops the meld the first time and
                                    // just returns false on later calls, so removing it once per
                                    // tile has no further effect.
                                    moveHistory.remove(meld);
                                }
                            }
                        }
                        // This clean-up works on tiles1: tile i, or the last tile handled by the
                        // slot search when that ran.
                        if (tiles1.getTileViewer() != null) {
                            tiles1.getTileViewer().setVisibility(View.GONE);
                        }
                        try {
                            tableLayout.removeView(tiles1.getTileViewer());
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        tiles1.setTileViewer(null);
                        moveHistory.remove(meld);
                    }
                    // Declare is enabled when the discard pile is empty and either handTiles or
                    // the history has emptied, and disabled when the pile has tiles in those
                    // cases. While both handTiles and the history still hold entries, the button
                    // is left as it was.
                    if (handTiles.size() <= 0) {
                        if (discardPile.size() > 0) {
                            canDeclare = false;
                            findViewById(ResourceIds.declareButton).setBackground(this.getResources().getDrawable(DrawableIds.declareDisabled));
                        } else {
                            canDeclare = true;
                            findViewById(ResourceIds.declareButton).setBackground(this.getResources().getDrawable(DrawableIds.declareEnabled));
                        }
                    } else {
                        if (moveHistory.size() <= 0) {
                            if (discardPile.size() > 0) {
                                canDeclare = false;
                                findViewById(ResourceIds.declareButton).setBackground(this.getResources().getDrawable(DrawableIds.declareDisabled));
                            } else {
                                canDeclare = true;
                                findViewById(ResourceIds.declareButton).setBackground(this.getResources().getDrawable(DrawableIds.declareEnabled));
                            }
                        }
                    }
                }else {
                    // canDropAll true sends the tiles back to the frames recorded in the meld.
                    // Otherwise a free run of slots is searched: with gap rules when findOpenSlot
                    // holds, without them when it does not.
                    if (!this.canDropAll(tiles, meld)){
                        if (this.findOpenSlot(tiles.size(), meld)){
                        ArrayList<TileFrame> array=new ArrayList<>();
                        int count = 0;
                            // Looks for tiles.size() empty bottom-row slots in a row, kept one
                            // slot apart from filled slots. The run must end at the last slot of
                            // the row or be followed by another empty slot, and the first empty
                            // slot right after a filled one is passed over. Example with two tiles
                            // and the row [_, _, X, _, _, _]: slots 0 and 1 end against X and are
                            // dropped, slot 3 is skipped, and array ends up holding slots 4 and 5.
                            for (int j = 0; j < bottomRowSlots.size(); j++) {
                                if (((TileFrame) bottomRowSlots.get(j)).getTileBase() == null) {
                                    array.add( ((TileFrame) bottomRowSlots.get(j)));
                                    count++;
                                    // The run only counts at exactly tiles.size(). With an empty
                                    // tile list count is at least 1 by this point and never
                                    // matches, so status stays false.
                                    if (count == tiles.size()) {
                                        if (j == bottomRowSlots.size() - 1) {
                                            status = true;
                                            break;
                                        } else {
                                            if (j != bottomRowSlots.size() - 1) {
                                                if (((TileFrame) bottomRowSlots.get(j + 1)).getTileBase() == null) {
                                                    status = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    // A run that reaches a filled slot or the row end before it is
                                    // long enough is thrown away here. A run that did reach the
                                    // size but is followed by a filled slot is also thrown away,
                                    // which is what keeps the gap after it.
                                    if (j == bottomRowSlots.size() - 1) {
                                        array.clear();
                                        count = 0;
                                    } else {
                                        if (j != bottomRowSlots.size() - 1) {
                                            if (((TileFrame) bottomRowSlots.get(j + 1)).getTileBase() == null) {
                                            } else {
                                                array.clear();
                                                count = 0;
                                            }
                                        }
                                    }
                                }
                                else {
                                    if (j == bottomRowSlots.size()-1){
                                        array.clear();
                                        count=0;
                                    }
                                    else {
                                        if (j!=bottomRowSlots.size()-1){
                                        if (((TileFrame) bottomRowSlots.get(j+1)).getTileBase()==null){
                                            array.clear();
                                            // the free slot right after a filled one is passed over
                                            j++;
                                        }
                                        else{
                                            array.clear();
                                            count=0;
                                        }
                                        }
                                    }


                                    // Because count goes back to zero after the skip as well, the
                                    // next run starts counting at the slot after the passed-over
                                    // one.
                                    count = 0;
                                }
                            }
                        // When status is true, array holds exactly tiles.size() frames in slot
                        // order, so array.get(j) stays in range and tile j lands on the j-th slot
                        // of the run.
                        if(status){
                            for (int j=0;j<tiles.size();j++){
                                TileFrame frame = ((TileFrame) array.get(j));
                                Log.d("Playing", "onTouch: " + frame.getX() + " " + frame.getY());
                                Tile tiles1 = (Tile) tiles.get(j);
                                tiles1.getTilesFrame().attachTile(null, 0);
                                frame.getLocationInWindow(locationBuffer);
                                for (int k = 0; k < allTiles.size(); k++) {
                                    Rect res = new Rect(((TileFrame) allTiles.get(k)).getRectPoint());
                                    if (res.contains(locationBuffer[0], locationBuffer[1])) {
                                        if (frame.getTileBase() == null && frame.getTile() == null) {
                                            moveTile(tiles1, locationBuffer);
                                            ((TileFrame) allTiles.get(k)).setBaseTile((Tile) tiles.get(j));
                                            players.get(0).getSelectedCards().add((Tile) tiles.get(j));
                                            handTiles.remove(tiles.get(j));
                                            tiles1.setOnTouchListener(tileTouchListener2);
                                            Log.d("Playing", "onTouch: " + tiles1.getX() + " " + tiles1.getY());
                                            break;
                                        }

                                    }
                                }
                                if (tiles1.getTileViewer() != null) {
                                    tiles1.getTileViewer().setVisibility(View.GONE);
                                }
                                try {
                                    tableLayout.removeView(tiles1.getTileViewer());
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                                tiles1.setTileViewer(null);
                                moveHistory.remove(meld);

                            }

                        }else {
                            // The bottom row gave nothing, so array and count start over and the
                            // discard slots are searched under the same gap rules.
                            array.clear();
                            count = 0;
                            for (int j = 0; j < discardSlots.size(); j++) {
                                if (((TileFrame) discardSlots.get(j)).getTileBase() == null) {
                                    array.add( ((TileFrame) discardSlots.get(j)));
                                    count++;
                                    if (count == tiles.size()) {
                                        if (j == discardSlots.size() - 1) {
                                            status = true;
                                            break;
                                        } else {
                                            if (j != discardSlots.size() - 1) {
                                                if (((TileFrame) discardSlots.get(j + 1)).getTileBase() == null) {
                                                    status = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    if (j == discardSlots.size() - 1) {
                                        array.clear();
                                        count = 0;
                                    } else {
                                        if (j != discardSlots.size() - 1) {
                                            if (((TileFrame) discardSlots.get(j + 1)).getTileBase() == null) {
                                            } else {
                                                array.clear();
                                                count = 0;
                                            }
                                        }
                                    }
                                }
                                else {
                                    if (j == discardSlots.size()-1){
                                        array.clear();
                                        count=0;
                                    }
                                    else {
                                        if (j!=discardSlots.size()-1){
                                            if (((TileFrame) discardSlots.get(j+1)).getTileBase()==null){
                                                array.clear();
                                                // the free slot right after a filled one is passed over
                                                j++;
                                            }
                                            else{
                                                array.clear();
                                                count=0;
                                            }
                                        }
                                    }


                                    count = 0;
                                }
                            }

                            // Only a run found in the discard slots is used here. When this is
                            // false as well, no tile moves and the meld stays in the history, so
                            // the undo buttons keep their current state.
                            if(status){
                                for (int j=0;j<tiles.size();j++){
                                    TileFrame frame = ((TileFrame) array.get(j));
                                    Log.d("Playing", "onTouch: " + frame.getX() + " " + frame.getY());
                                    Tile tiles1 = (Tile) tiles.get(j);
                                    tiles1.getTilesFrame().attachTile(null, 0);
                                    frame.getLocationInWindow(locationBuffer);
                                    for (int k = 0; k < allTiles.size(); k++) {
                                        Rect res = new Rect(((TileFrame) allTiles.get(k)).getRectPoint());
                                        if (res.contains(locationBuffer[0], locationBuffer[1])) {
                                            if (frame.getTileBase() == null && frame.getTile() == null) {
                                                moveTile(tiles1, locationBuffer);
                                                ((TileFrame) allTiles.get(k)).setBaseTile((Tile) tiles.get(j));
                                                players.get(0).getSelectedCards().add((Tile) tiles.get(j));
                                                handTiles.remove(tiles.get(j));
                                                tiles1.setOnTouchListener(tileTouchListener2);
                                                Log.d("Playing", "onTouch: " + tiles1.getX() + " " + tiles1.getY());
                                                break;
                                            }

                                        }
                                    }
                                    if (tiles1.getTileViewer() != null) {
                                        tiles1.getTileViewer().setVisibility(View.GONE);
                                    }
                                    try {
                                        tableLayout.removeView(tiles1.getTileViewer());
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                    tiles1.setTileViewer(null);
                                    moveHistory.remove(meld);

                                }

                            }
                        }
                        } else {
                            // look for a free run of slots, first in the bottom row, then in the pile
                            ArrayList<TileFrame> array = new ArrayList<>();
                            int count = 0;
                            // Plain search with no gap rule: the first tiles.size() empty slots in
                            // a row are taken, even when a filled slot follows straight after.
                            // Example with two tiles and the row [_, _, X, _, _, _]: array holds
                            // slots 0 and 1.
                            for (int j = 0; j < bottomRowSlots.size(); j++) {
                                if (((TileFrame) bottomRowSlots.get(j)).getTileBase() == null) {
                                    count++;
                                    array.add(((TileFrame) bottomRowSlots.get(j)));
                                    if (count == tiles.size()) {
                                        // Either way status becomes true; what follows the run is
                                        // not looked at on this path.
                                        if (j == bottomRowSlots.size() - 1) {
                                            status = true;
                                            break;
                                        }
                                        if (j != bottomRowSlots.size() - 1) {
                                            status = true;
                                            break;
                                        }
                                    }
                                } else {
                                    array.clear();
                                    count = 0;
                                }
                            }
                            // The discard slots are tried only when the bottom row has no fitting
                            // run. array and count are reset so a partial bottom-row run cannot
                            // carry over.
                            if (!status) {
                                array.clear();
                                count = 0;
                                for (int j = 0; j < discardSlots.size(); j++) {
                                    if (((TileFrame) discardSlots.get(j)).getTileBase() == null) {
                                        count++;
                                        array.add(((TileFrame) discardSlots.get(j)));
                                        if (count == tiles.size()) {
                                            if (j == discardSlots.size() - 1) {
                                                status = true;
                                                break;
                                            }
                                            if (j != discardSlots.size() - 1) {
                                                status = true;
                                                break;
                                            }
                                        }
                                    } else {
                                        array.clear();
                                        count = 0;
                                    }
                                }
                                if (status) {
                                    for (int j = 0; j < tiles.size(); j++) {
                                        TileFrame frame = ((TileFrame) array.get(j));
                                        Log.d("Playing", "onTouch: " + frame.getX() + " " + frame.getY());
                                        Tile tiles1 = (Tile) tiles.get(j);
                                        tiles1.getTilesFrame().attachTile(null, 0);
                                        frame.getLocationInWindow(locationBuffer);
                                        for (int k = 0; k < allTiles.size(); k++) {
                                            Rect res = new Rect(((TileFrame) allTiles.get(k)).getRectPoint());
                                            if (res.contains(locationBuffer[0], locationBuffer[1])) {
                                                if (frame.getTileBase() == null && frame.getTile() == null) {
                                                    moveTile(tiles1, locationBuffer);
                                                    ((TileFrame) allTiles.get(k)).setBaseTile((Tile) tiles.get(j));
                                                    players.get(0).getSelectedCards().add((Tile) tiles.get(j));
                                                    handTiles.remove(tiles.get(j));
                                                    tiles1.setOnTouchListener(tileTouchListener2);
                                                    Log.d("Playing", "onTouch: " + tiles1.getX() + " " + tiles1.getY());
                                                    break;
                                                }

                                            }
                                        }
                                        if (tiles1.getTileViewer() != null) {
                                            tiles1.getTileViewer().setVisibility(View.GONE);
                                        }
                                        try {
                                            tableLayout.removeView(tiles1.getTileViewer());
                                        } catch (NullPointerException e) {
                                            e.printStackTrace();
                                        }
                                        tiles1.setTileViewer(null);
                                        moveHistory.remove(meld);
                                    }
                                }
                            } else {
                                for (int j = 0; j < tiles.size(); j++) {
                                    TileFrame frame = ((TileFrame) array.get(j));
                                    Log.d("Playing", "onTouch: " + frame.getX() + " " + frame.getY());
                                    Tile tiles1 = (Tile) tiles.get(j);
                                    tiles1.getTilesFrame().attachTile(null, 0);
                                    frame.getLocationInWindow(locationBuffer);
                                    for (int k = 0; k < allTiles.size(); k++) {
                                        Rect res = new Rect(((TileFrame) allTiles.get(k)).getRectPoint());
                                        if (res.contains(locationBuffer[0], locationBuffer[1])) {
                                            if (frame.getTileBase() == null && frame.getTile() == null) {
                                                moveTile(tiles1, locationBuffer);
                                                ((TileFrame) allTiles.get(k)).setBaseTile((Tile) tiles.get(j));
                                                players.get(0).getSelectedCards().add((Tile) tiles.get(j));
                                                handTiles.remove(tiles.get(j));
                                                tiles1.setOnTouchListener(tileTouchListener2);
                                                Log.d("Playing", "onTouch: " + tiles1.getX() + " " + tiles1.getY());
                                                break;
                                            }

                                        }
                                    }
                                    if (tiles1.getTileViewer() != null) {
                                        tiles1.getTileViewer().setVisibility(View.GONE);
                                    }
                                    try {
                                        tableLayout.removeView(tiles1.getTileViewer());
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                    tiles1.setTileViewer(null);
                                    moveHistory.remove(meld);
                                }
                            }
                            if (!status) {
                                // no free run found: place the tiles one by one
                                for (int j = 0; j < tiles.size(); j++) {
                                    // Each tile runs its own four-pass search from scratch, with
                                    // the same rules as the search on the direct path.
                                    TileFrame fourmm = null;
                                    ArrayList<Tile> sum = new ArrayList<Tile>();
                                    Tile s1 = (Tile) tiles.get(j);
                                    s1.getTilesFrame().attachTile(null, 0);
                                    for (int k = 0; k < bottomRowSlots.size(); k++) {
                                        if (((TileFrame) bottomRowSlots.get(k)).getTileBase() != null) {
                                            sum.add(((TileFrame) bottomRowSlots.get(k)).getTileBase());
                                        } else {
                                            if (sum.size() < 2) {
                                                if (fourmm != null) {
                                                    sum.clear();
                                                    break;
                                                } else {
                                                    fourmm = ((TileFrame) bottomRowSlots.get(k));
                                                    Log.d("Playing", "AnimationOfTileFromDeck:1" + k);
                                                    sum.clear();
                                                }
                                            } else if (sum.size() < 3) {
                                                Collections.reverse(sum);
                                                if (isRun(sum) || isSet(sum)) {
                                                    if (fourmm != null) {
                                                        fourmm = null;
                                                    }
                                                    sum.clear();
                                                } else {
                                                    if (fourmm != null) {
                                                        sum.clear();
                                                        break;
                                                    } else {
                                                        fourmm = ((TileFrame) bottomRowSlots.get(k));
                                                        Log.d("Playing", "AnimationOfTileFromDeck:2" + k);
                                                        sum.clear();
                                                    }
                                                }
                                            } else {
                                                if (Tile.isPureSequence(sum) || Tile.isSetWithJokers(sum) || Tile.isDirtySequence(sum) || Tile.isSetWithoutJokers(sum)) {
                                                    if (fourmm != null) {
                                                        fourmm = null;
                                                    }
                                                    sum.clear();
                                                } else {
                                                    if (fourmm != null) {
                                                        sum.clear();
                                                        break;
                                                    } else {
                                                        fourmm = ((TileFrame) bottomRowSlots.get(k));
                                                        Log.d("Playing", "AnimationOfTileFromDeck:3" + k);
                                                        sum.clear();
                                                    }
                                                }
                                            }
                                        }
                                        if (k == bottomRowSlots.size() - 1) {
                                            if (sum.size() < 2) {
                                                if (fourmm != null) {
                                                    sum.clear();
                                                    break;
                                                }
                                            } else if (sum.size() < 3) {
                                                Collections.reverse(sum);
                                                if (isRun(sum) || isSet(sum)) {
                                                    sum.clear();
                                                    fourmm = null;
                                                } else {
                                                    if (fourmm != null) {
                                                        sum.clear();
                                                        break;
                                                    }
                                                }
                                            } else {
                                                if (Tile.isPureSequence(sum) || Tile.isSetWithJokers(sum) || Tile.isDirtySequence(sum) || Tile.isSetWithoutJokers(sum)) {
                                                    if (fourmm != null) {
                                                        fourmm = null;
                                                    }
                                                    sum.clear();
                                                } else {
                                                    if (fourmm != null) {
                                                        sum.clear();
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    sum.clear();
                                    TileFrame fourm1 = null;
                                    if (fourmm == null) {
                                        for (int k = 0; k < discardSlots.size(); k++) {
                                            if (((TileFrame) discardSlots.get(k)).getTileBase() != null) {
                                                sum.add(((TileFrame) discardSlots.get(k)).getTileBase());
                                            } else {
                                                if (sum.size() < 2) {
                                                    if (fourm1 != null) {
                                                        sum.clear();
                                                        break;
                                                    } else {
                                                        fourm1 = ((TileFrame) discardSlots.get(k));
                                                        Log.d("Playing", "AnimationOfTileFromDeck:1" + k);
                                                        sum.clear();
                                                    }
                                                } else if (sum.size() < 3) {
                                                    Collections.reverse(sum);
                                                    if (isRun(sum) || isSet(sum)) {
                                                        if (fourm1 != null) {
                                                            fourm1 = null;
                                                        }
                                                        sum.clear();
                                                    } else {
                                                        if (fourm1 != null) {
                                                            sum.clear();
                                                            break;
                                                        } else {
                                                            fourm1 = ((TileFrame) discardSlots.get(k));
                                                            Log.d("Playing", "AnimationOfTileFromDeck:2" + k);
                                                            sum.clear();
                                                        }
                                                    }
                                                } else {
                                                    Collections.reverse(sum);
                                                    if (Tile.isPureSequence(sum) || Tile.isSetWithJokers(sum) || Tile.isDirtySequence(sum) || Tile.isSetWithoutJokers(sum)) {
                                                        if (fourm1 != null) {
                                                            fourm1 = null;
                                                        }
                                                        sum.clear();
                                                    } else {
                                                        if (fourm1 != null) {
                                                            sum.clear();
                                                            break;
                                                        } else {
                                                            fourm1 = ((TileFrame) discardSlots.get(k));
                                                            Log.d("Playing", "AnimationOfTileFromDeck:3" + k);
                                                            sum.clear();
                                                        }
                                                    }
                                                }
                                            }
                                            if (k == discardSlots.size() - 1) {
                                                if (sum.size() < 2) {
                                                    if (fourm1 != null) {
                                                        sum.clear();
                                                        break;
                                                    }
                                                } else if (sum.size() < 3) {
                                                    Collections.reverse(sum);
                                                    if (isRun(sum) || isSet(sum)) {
                                                        sum.clear();
                                                        fourm1 = null;
                                                    } else {
                                                        if (fourm1 != null) {
                                                            sum.clear();
                                                            break;
                                                        }
                                                    }
                                                } else {
                                                    if (Tile.isPureSequence(sum) || Tile.isSetWithJokers(sum) || Tile.isDirtySequence(sum) || Tile.isSetWithoutJokers(sum)) {
                                                        if (fourm1 != null) {
                                                            fourm1 = null;
                                                        }
                                                        sum.clear();
                                                    } else {
                                                        if (fourm1 != null) {
                                                            sum.clear();
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        fourmm = fourm1;
                                        sum.clear();
                                    }
                                    fourm1 = null;
                                    if (fourmm == null) {
                                        for (int k = 0; k < bottomRowSlots.size(); k++) {
                                            if (((TileFrame) bottomRowSlots.get(k)).getTileBase() != null) {
                                                sum.add(((TileFrame) bottomRowSlots.get(k)).getTileBase());
                                            } else {
                                                if (sum.size() > 0) {
                                                    if ((Tile.isPureSequence(sum) || Tile.isSetWithJokers(sum) || Tile.isDirtySequence(sum) || Tile.isSetWithoutJokers(sum))) {
                                                        if (fourm1 != null) {
                                                            fourm1 = null;
                                                        }
                                                        sum.clear();
                                                    } else {
                                                        if (fourm1 != null) {
                                                            sum.clear();
                                                            fourmm = fourm1;
                                                            break;
                                                        } else {
                                                            if (k == bottomRowSlots.size() - 1) {
                                                                fourmm = ((TileFrame) bottomRowSlots.get(k));
                                                            }
                                                            fourm1 = ((TileFrame) bottomRowSlots.get(k));
                                                            Log.d("Playing", "AnimationOfTileFromDeck:6" + k);
                                                            sum.clear();
                                                        }
                                                    }
                                                } else {
                                                    if (k == bottomRowSlots.size() - 1) {
                                                        fourmm = ((TileFrame) bottomRowSlots.get(k));
                                                        Log.d("Playing", "AnimationOfTileFromDeck:7" + k);
                                                        sum.clear();
                                                        break;
                                                    } else {
                                                        if (fourm1 != null) {
                                                            sum.clear();
                                                            fourmm = ((TileFrame) bottomRowSlots.get(k));
                                                            break;
                                                        } else {
                                                            fourm1 = ((TileFrame) bottomRowSlots.get(k));
                                                            Log.d("Playing", "AnimationOfTileFromDeck:8" + k);
                                                            sum.clear();
                                                        }
                                                    }
                                                }
                                            }
                                            if (k == bottomRowSlots.size() - 1) {
                                                if (sum.size() > 0) {
                                                    if (sum.size() > 0) {
                                                        if ((Tile.isPureSequence(sum) || Tile.isSetWithJokers(sum) || Tile.isDirtySequence(sum) || Tile.isSetWithoutJokers(sum))) {
                                                            if (fourm1 != null) {
                                                                fourm1 = null;
                                                            }
                                                            sum.clear();
                                                        } else {
                                                            if (fourm1 != null) {
                                                                sum.clear();
                                                                fourmm = fourm1;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    sum.clear();
                                    fourm1 = null;
                                    if (fourmm == null) {
                                        for (int k = 0; k < discardSlots.size(); k++) {
                                            if (((TileFrame) discardSlots.get(k)).getTileBase() != null) {
                                                sum.add(((TileFrame) discardSlots.get(k)).getTileBase());
                                            } else {
                                                if (sum.size() > 0) {
                                                    if ((Tile.isPureSequence(sum) || Tile.isSetWithJokers(sum) || Tile.isDirtySequence(sum) || Tile.isSetWithoutJokers(sum))) {
                                                        if (fourm1 != null) {
                                                            fourm1 = null;
                                                        }
                                                        sum.clear();
                                                    } else {
                                                        if (fourm1 != null) {
                                                            sum.clear();
                                                            fourmm = fourm1;
                                                            break;
                                                        } else {
                                                            if (k == discardSlots.size() - 1) {
                                                                fourmm = ((TileFrame) discardSlots.get(k));
                                                            }
                                                            fourm1 = ((TileFrame) discardSlots.get(k));
                                                            Log.d("Playing", "AnimationOfTileFromDeck:6" + k);
                                                            sum.clear();
                                                        }
                                                    }
                                                } else {
                                                    if (k == discardSlots.size() - 1) {
                                                        fourmm = ((TileFrame) discardSlots.get(k));
                                                        Log.d("Playing", "AnimationOfTileFromDeck:7" + k);
                                                        sum.clear();
                                                        break;
                                                    } else {
                                                        if (fourm1 != null) {
                                                            sum.clear();
                                                            fourmm = ((TileFrame) discardSlots.get(k));
                                                            break;
                                                        } else {
                                                            fourm1 = ((TileFrame) discardSlots.get(k));
                                                            Log.d("Playing", "AnimationOfTileFromDeck:8" + k);
                                                            sum.clear();
                                                        }
                                                    }
                                                }
                                            }
                                            if (k == discardSlots.size() - 1) {
                                                if (sum.size() > 0) {
                                                    if (sum.size() > 0) {
                                                        if ((Tile.isPureSequence(sum) || Tile.isSetWithJokers(sum) || Tile.isDirtySequence(sum) || Tile.isSetWithoutJokers(sum))) {
                                                            if (fourm1 != null) {
                                                                fourm1 = null;
                                                            }
                                                            sum.clear();
                                                        } else {
                                                            if (fourm1 != null) {
                                                                sum.clear();
                                                                fourmm = fourm1;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    sum.clear();
                                    if (fourmm == null) {
                                        for (int k = 0; k < allTiles.size(); k++) {
                                            if (((TileFrame) allTiles.get(k)).getTileBase() == null && ((TileFrame) allTiles.get(k)).getTile() == null) {
                                                TileFrame f4 = ((TileFrame) allTiles.get(k));
                                                Log.d("Playing", "onTouch: " + f4.getX() + " " + f4.getY());
                                                break;
                                            }
                                        }
                                    }
                                    if (fourmm != null) {
                                        fourmm.getLocationInWindow(locationBuffer);
                                        moveTile(s1, locationBuffer);
                                        fourmm.setBaseTile(s1);
                                        players.get(0).getSelectedCards().add(s1);
                                        handTiles.remove(s1);
                                        s1.setOnTouchListener(tileTouchListener2);
                                        Log.d("Playing", "onTouch: " + s1.getX() + " " + s1.getY());
                                    }
                                    if (s1.getTileViewer() != null) {
                                        s1.getTileViewer().setVisibility(View.GONE);
                                    }
                                    try {
                                        tableLayout.removeView(s1.getTileViewer());
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                    s1.setTileViewer(null);
                                    moveHistory.remove(meld);
                                }
                            }
                        }
                    }
                    else{
                        // put each tile back at the rack slot under its recorded frame
                            for (int i1 = 0; i1 < tiles.size(); i1++) {
                                // getTargetFrames is paired with the tiles by index, so it needs
                                // at least tiles.size() entries. A recorded frame that is already
                                // filled leaves that tile where it is, though its viewer is still
                                // removed and the meld still leaves the history.
                                TileFrame frame = (TileFrame) meld.getGroups().get(i1);
                                Log.d("Playing", "onTouch: " + frame.getX() + " " + frame.getY());
                                Tile tiles1 = (Tile) tiles.get(i1);
                                tiles1.getTilesFrame().attachTile(null, 0);
                                frame.getLocationInWindow(locationBuffer);
                                for (int j = 0; j < allTiles.size(); j++) {
                                    Rect res = new Rect(((TileFrame) allTiles.get(j)).getRectPoint());
                                    if (res.contains(locationBuffer[0], locationBuffer[1])) {
                                        if (frame.getTileBase() == null && frame.getTile() == null) {
                                            moveTile(tiles1, locationBuffer);
                                            ((TileFrame) allTiles.get(j)).setBaseTile((Tile) tiles.get(i1));
                                            players.get(0).getSelectedCards().add((Tile) tiles.get(i1));
                                            handTiles.remove(tiles.get(i1));
                                            tiles1.setOnTouchListener(tileTouchListener2);
                                            Log.d("Playing", "onTouch: " + tiles1.getX() + " " + tiles1.getY());
                                            break;
                                        }

                                    }
                                }
                                if (tiles1.getTileViewer() != null) {
                                    tiles1.getTileViewer().setVisibility(View.GONE);
                                }
                                try {
                                    tableLayout.removeView(tiles1.getTileViewer());
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                                tiles1.setTileViewer(null);
                                moveHistory.remove(meld);

                            }
                        }
                    if (handTiles.size() <= 0) {
                        if (discardPile.size() > 0) {
                            canDeclare = false;
                            findViewById(ResourceIds.declareButton).setBackground(this.getResources().getDrawable(DrawableIds.declareDisabled));
                        } else {
                            canDeclare = true;
                            findViewById(ResourceIds.declareButton).setBackground(this.getResources().getDrawable(DrawableIds.declareEnabled));
                        }
                    } else {
                        if (moveHistory.size() <= 0) {
                            if (discardPile.size() > 0) {
                                canDeclare = false;
                                findViewById(ResourceIds.declareButton).setBackground(this.getResources().getDrawable(DrawableIds.declareDisabled));
                            } else {
                                canDeclare = true;
                                findViewById(ResourceIds.declareButton).setBackground(this.getResources().getDrawable(DrawableIds.declareEnabled));
                            }
                        }
                    }
                    // meldGroups is emptied and the score recomputed after every non-direct undo;
                    // the direct path does neither.
                    meldGroups.clear();
                    this.calculateUserOrderScore();
                }

            } else if (meld.getKind() == Meld.MoveKind.FRAMECARD) {
                // A null frame-tile list marks a one-tile move, handled in the else branch.
                // Otherwise getFrameCardTiles and getFrameTiles are walked together by index, and
                // t sets the count.
                if (meld.getSequences()!=null){
                    ArrayList t=meld.getRuns();
                    ArrayList s=meld.getSequences();
                    // s is read at the same index as t, so it must have at least t.size() entries.
                    for (int i=0;i<t.size();i++){
                        TileFrame f4 = (TileFrame) s.get(i);
                        // locationBuffer is filled before setTile and read by moveTile at
                        // the end of this pass; nothing in between overwrites it.
                        f4.getLocationInWindow(locationBuffer);
                        Tile tet = (Tile) t.get(i);
                        tet.getTilesFrame().attachTile(null, 0);
                        ((TileFrame) s.get(i)).setTile((Tile) t.get(i));
                        // Only a tile that is among player 0's open tiles, and still has a viewer,
                        // has that viewer hidden, removed and cleared before the tile moves back.
                        if(((PlayerSeat)players.get(0)).getHand() .contains(t.get(i))){
                            if (((Tile) t.get(i)).getTileViewer() != null) {
                                ((Tile) t.get(i)).getTileViewer().setVisibility(View.GONE);
                                try {
                                    tableLayout.removeView(((Tile) t.get(i)).getTileViewer());
                                }catch (NullPointerException e){
                                    e.printStackTrace();
                                }
                                ((Tile) t.get(i)).setTileViewer(null);

                            }

                        }
                        // The tile is moved after its frame already records it, to the window
                        // position taken at the start of this pass.
                        moveTile((Tile) t.get(i), locationBuffer);
                    }
                    moveHistory.remove(meld);
                    // On this path an empty handTiles always disables declare, whatever the
                    // discard pile holds. With tiles left, the history-and-pile rule used for the
                    // other kinds applies.
                    if (handTiles.size() <= 0) {
                        canDeclare = false;
                        findViewById(ResourceIds.declareButton).setBackground(this.getResources().getDrawable(DrawableIds.declareDisabled));
                    } else {
                        if (moveHistory.size() <= 0) {
                            if (discardPile.size() > 0) {
                                canDeclare = false;
                                findViewById(ResourceIds.declareButton).setBackground(this.getResources().getDrawable(DrawableIds.declareDisabled));
                            } else {
                                canDeclare = true;
                                findViewById(ResourceIds.declareButton).setBackground(this.getResources().getDrawable(DrawableIds.declareEnabled));
                            }

                        }
                    }
                    meldGroups.clear();
                    this.calculateUserOrderScore();
                }
                else{
                // One-tile move: the same steps as above for meld.getTile() and meld.getFrame().
                Tile t = meld.getCard();
                TileFrame frame = meld.getSlot();
                frame.getLocationInWindow(locationBuffer);
                t.getTilesFrame().attachTile(null, 0);
                frame.setTile(t);
                if(((PlayerSeat)players.get(0)).getHand() .contains(t)){
                    if (t.getTileViewer() != null) {
                        t.getTileViewer().setVisibility(View.GONE);
                        try {
                            tableLayout.removeView(t.getTileViewer());
                        }catch (NullPointerException e){
                            e.printStackTrace();
                        }
                        t.setTileViewer(null);

                    }

                }
                moveTile(t, locationBuffer);
                moveHistory.remove(meld);
                    if (handTiles.size() <= 0) {
                        canDeclare = false;
                        findViewById(ResourceIds.declareButton).setBackground(this.getResources().getDrawable(DrawableIds.declareDisabled));
                    } else {
                        if (moveHistory.size() <= 0) {
                            if (discardPile.size() > 0) {
                                canDeclare = false;
                                findViewById(ResourceIds.declareButton).setBackground(this.getResources().getDrawable(DrawableIds.declareDisabled));
                            } else {
                                canDeclare = true;
                                findViewById(ResourceIds.declareButton).setBackground(this.getResources().getDrawable(DrawableIds.declareEnabled));
                            }

                        }
                    }
                    meldGroups.clear();
                    this.calculateUserOrderScore();
                } }
            // Both undo buttons are made unclickable once the history is empty; nothing in this
            // method turns them back on.
            if (moveHistory.size() <= 0) {
                this.findViewById(ResourceIds.undoButton).setClickable(false);
                this.findViewById(ResourceIds.undoButton).setBackground(this.getResources().getDrawable(DrawableIds.undoDisabled));
                this.findViewById(ResourceIds.undoAllButton).setClickable(false);
                this.findViewById(ResourceIds.undoAllButton).setBackground(this.getResources().getDrawable(DrawableIds.undoAllDisabled));

            }
            // Runs after every undo that found an entry, whatever its kind.
            this.updateMeldButton();

        } else {
            // With nothing to undo, the declare button still follows the discard pile: enabled
            // only when the pile is empty.
            if (discardPile.size() > 0) {
                canDeclare = false;
                findViewById(ResourceIds.declareButton).setBackground(this.getResources().getDrawable(DrawableIds.declareDisabled));
            } else {
                canDeclare = true;
                findViewById(ResourceIds.declareButton).setBackground(this.getResources().getDrawable(DrawableIds.declareEnabled));
            }
            showStatusMessage(this.getResources().getString(StringIds.nothingToUndo));
        }
        // These last two steps run whether or not there was an entry to undo, but not when canMeld
        // is false, since that case returns first. The label shows player 0's hand size as plain
        // decimal text.
        highlightHitTile();
        players.get(0).getScoreView().setText("" + players.get(0).getSelectedCards().size());
    }

    // Checks that the frame of every tile lies over a free allTiles slot whose neighbours are free too.
    private boolean canDropAll(ArrayList<Tile> pc, Meld pr) {
        // The meld must supply at least pc.size() frames, matched to tiles by index.
        int k = 0;
        for (int i = 0; i < pc.size(); i++) {
            TileFrame pointsframe = (TileFrame) pr.getGroups().get(i);
            Log.d("Playing", "onTouch: " + pointsframe.getX() + " " + pointsframe.getY());
            Tile chipView = pc.get(i);
            if (chipView != null && chipView.getTilesFrame() != null && chipView.getTilesFrame().getTile() != null) {
                // Each tile is detached from the frame that still holds it before its position is
                // tested, so this happens even when the method then returns false.
                if (chipView.getTilesFrame().getTile().isSameTile(chipView))
                    chipView.getTilesFrame().attachTile(null, 0);
            }
            // Only the top-left window point of the meld frame is tested against each allTiles
            // rectangle; locationBuffer must already hold at least two entries.
            pointsframe.getLocationInWindow(locationBuffer);
            for (int j = 0; j < allTiles.size(); j++) {
                Rect bounds = new Rect(allTiles.get(j).getRectPoint());
                if (bounds.contains(locationBuffer[0], locationBuffer[1])) {

                    // Slot 0 and the middle slot (size >> 1) are checked against the slot
                    // pc.size() places to their right. The last slot and the one before the middle
                    // are checked against the slot pc.size() places to their left. Any other slot
                    // needs both neighbours free. With 8 allTiles slots and 3 tiles, slot 0 checks 3,
                    // slot 4 checks 7, slot 7 checks 4, slot 3 checks 0.
                    if (j != 0 && j != allTiles.size() >> 1) {
                        if (j == allTiles.size() - 1) {
                            if (allTiles.get(allTiles.size() - 1 - pc.size()).getTileBase() != null || pointsframe.getTileBase() != null || pointsframe.getTile() != null)
                                continue;
                        } else if (j == ((allTiles.size() >> 1) - 1)) {
                            if (allTiles.get(allTiles.size() / 2 - 1 - pc.size()).getTileBase() != null || pointsframe.getTileBase() != null || pointsframe.getTile() != null)
                                continue;
                        } else {
                            if (allTiles.get(j - 1).getTileBase() != null || allTiles.get(j + 1).getTileBase() != null || pointsframe.getTileBase() != null || pointsframe.getTile() != null)
                                continue;
                        }
                    } else {
                        if (allTiles.get(pc.size() + j).getTileBase() != null || pointsframe.getTileBase() != null || pointsframe.getTile() != null)
                            continue;
                    }

                    // Each tile counts at most once: the first allTiles slot that contains its point
                    // and passes the checks ends the inner search.
                    k++;

                    break;
                }
            }
        }
        // Returns true only when every tile found an acceptable slot; an empty list gives true.
        return k == pc.size();
    }

    /**
     * Only two tiles qualify. Either they are the same suit with the first exactly one rank below
     * the second, or they are the same rank in different suits. Order matters: same-suit 5 then 4
     * is rejected.
     */
    private boolean isPair(ArrayList<Tile> pc) {
        int pairCount = pc.size();
        if (pairCount == 2) {
            if (pc.get(0).getRank() == pc.get(1).getRank() - 1 && pc.get(0).getSuitInt() == pc.get(1).getSuitInt()) {
                return true;
            } else if (pc.get(0).getRank() == pc.get(1).getRank() && pc.get(0).getSuitInt() != pc.get(1).getSuitInt()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A tile of rank 20 takes the rank implied by its neighbours; any other tile keeps its own
     * rank. At k=0, [20,20,7] gives 5. At k=1, [4,20] gives 5 and [20,20,9] gives 8. At k=2,
     * [3,20,20] gives 5. The neighbour indices read must exist.
     */
    private int getAdjustedRank(ArrayList<Tile> pc, int k) {
        if (k == 0) {
            if (pc.get(k).getRank() == 20) {
                if (pc.get(k + 1).getRank() == 20) {
                    return pc.get(k + 2).getRank() - 2;
                } else {
                    return pc.get(k + 1).getRank() - 1;
                }
            }
        } else {
            if (pc.get(k).getRank() == 20) {
                if (pc.get(k - 1).getRank() == 20) {
                    if (k != 1) {
                        return pc.get(k - 2).getRank() + 2;
                    } else
                        return pc.get(k + 1).getRank() - 1;
                } else {
                    return pc.get(k - 1).getRank() + 1;
                }
            } else
                return pc.get(k).getRank();
        }
        return pc.get(k).getRank();
    }

    private void showCoinBonus(final long l) {
        int fl[] = new int[2];
        findViewById(ResourceIds.userCoins).getLocationInWindow(fl);
        // The bonus image starts 10 scaled units left of and 20 scaled units above the userCoins
        // view.
        int[] value = {fl[0] - GameUtils.scaleInt(10), fl[1] - GameUtils.scaleInt(20)};
        final ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(
                new ScoreBitmapMaker(this).renderText("+" + GameUtils.formatAmount(false, l), this)
        );
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        final FrameLayout frHome = findViewById(ResourceIds.playingRoot);
        frHome.addView(imageView, layoutParams);
        imageView.setX(value[0]);
        imageView.setY(value[1]);
        imageView.bringToFront();
        // TRANSLATION_Y is an offset from the Y set above, so the image drifts down by value[1]
        // plus 20 scaled units over 2000 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, View.TRANSLATION_Y, value[1] + GameUtils.scaleInt(20));
        // Alpha runs from 1 to 1, so the image stays fully opaque for the whole animation.
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(imageView, View.ALPHA, 1, 1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator, animator2);
        animatorSet.setDuration(2000);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The seat-0 coin total is set when the animation starts, not when it ends.
                players.get(0).setChips(l + GamePreferences.getCoins());
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                imageView.setVisibility(View.GONE);
                final ViewGroup viewGroup = (ViewGroup) imageView.getParent();
                // The view is detached 500 ms after it is hidden; without a handler it stays in
                // the layout as GONE.
                if (handler != null) {
                    handler.postTaskDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        viewGroup.removeView(imageView);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 500);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

        });

        animatorSet.start();
    }

    /**
     * Deferred steps are posted on the handler field, not on gameHandler; when handler is null
     * they are skipped.
     */
    private void initGameHandler() {
        gameHandler = new GameHandler(this, "playingHandler") {
            @Override
            public void handleMessage(Message msg) {

                if (msg.what == 30) {
                    try {
                        // The payload is parsed before any state changes, so a bad or missing "si"
                        // only logs and leaves the board untouched.
                        JSONObject p = new JSONObject(msg.obj.toString());
                        final int si = p.getInt("si");
                        // Seat 1 always rearranges the board; other seats do so only when they
                        // show fewer tiles than their full hand.
                        if (si == 1) {
                            rearrangeBoard(true);
                        } else {
                            if (players.get(getPlayerTotal(si)).getHand() != null && players.get(getPlayerTotal(si)).getSelectedCards().size() < players.get(getPlayerTotal(si)).getHand().size()) {
                                rearrangeBoard(true);
                            }
                        }

                        // Seat 0 resets the round at once. Seats 1 to 3 set the turn to their own
                        // index, save state, and animate after a delay of getAnimationSpeed() × 500
                        // ms.
                        if (si == 0) {
                            if (handTiles != null) {
                                Log.d("Playing", "Demotile: " + handTiles);
                                handTiles.clear();
                            }

                            turnIndex = 0;
                            highlightHitTile();
                            stackKind = GameState.STATE_PLAYER_DRAW;

                            GamePreferences.setAutoPlay(true);
                            boardController.saveState();
                            resetRound();
                        } else if (si == 1) {
                            int xy[] = new int[2];

                            for (int i1 = 0; i1 < players.get(si).getSelectedCards().size(); i1++) {
                                players.get(si).getAvatarView().getLocationInWindow(xy);
                            }
                            players.get(si).setHand(players.get(si).getSelectedCards());
                            turnIndex = 1;
                            stackKind = GameState.STATE_PLAYER_DRAW;
                            GamePreferences.setAutoPlay(true);
                            boardController.saveState();

                            if (handler != null) {
                                handler.postTaskDelayed(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                // turnIndex is read when the task runs, not when it is
                                                // posted, so a turn change during the delay is what
                                                // gets highlighted.
                                                setTurnBackground(turnIndex);
                                                animateSeatCards(si);
                                            }
                                        }, (long) (GamePreferences.getAnimationSpeed() * 500));
                            }

                        } else if (si == 2) {
                            int xy[] = new int[2];
                            for (int i1 = 0; i1 < players.get(si).getSelectedCards().size(); i1++) {
                                players.get(si).getAvatarView().getLocationInWindow(xy);
                            }
                            players.get(si).setHand(players.get(si).getSelectedCards());
                            turnIndex = 2;
                            stackKind = GameState.STATE_PLAYER_DRAW;
                            GamePreferences.setAutoPlay(true);
                            boardController.saveState();

                            if (handler != null) {
                                handler.postTaskDelayed(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                setTurnBackground(turnIndex);
                                                animateSeatCards(si);
                                            }
                                        }, (long) (GamePreferences.getAnimationSpeed() * 500));
                            }

                        } else if (si == 3) {
                            int xy[] = new int[2];

                            for (int i1 = 0; i1 < players.get(si).getSelectedCards().size(); i1++) {
                                players.get(si).getAvatarView().getLocationInWindow(xy);
                            }
                            players.get(si).setHand(players.get(si).getSelectedCards());
                            turnIndex = 3;
                            stackKind = GameState.STATE_PLAYER_DRAW;
                            GamePreferences.setAutoPlay(true);
                            boardController.saveState();

                            if (handler != null) {
                                handler.postTaskDelayed(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                setTurnBackground(turnIndex);
                                                animateSeatCards(si);
                                            }
                                        }, (long) (GamePreferences.getAnimationSpeed() * 500));
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (msg.what == 29) {
                    // Code 29 leaves the game. Code 32 does the same and also sets exitRequested.
                    roundScores.clear();
                    HomeScreen_new.fromPlaying = true;
                    exitGame();

                } else if (msg.what == 32) {
                    roundScores.clear();
                    HomeScreen_new.exitRequested = true;
                    HomeScreen_new.fromPlaying = true;
                    exitGame();
                } else if (msg.what == 27) {
                    // Code 27 resets controls, discards and selection, then shuffles seats and
                    // deals after getAnimationSpeed() × 2000 ms.
                    gameOver = false;
                    setEnabledRecursive(findViewById(ResourceIds.controlPanel), false);
                    findViewById(ResourceIds.controlButton).setClickable(false);
                    ((TextView) findViewById(ResourceIds.tapCount)).setText("0");
                    findViewById(ResourceIds.tapCount).setBackground(null);
                    updateButtonStates(true);
                    roundScores.clear();
                    selectedIndex = 0;
                    clearBoard();

                    if (handler != null) {
                        handler.postTask(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        randomizeSeats();
                                        if (handler != null) {
                                            handler.postTaskDelayed(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            dealNewRound();
                                                        }
                                                    }, (long) (GamePreferences.getAnimationSpeed() * 2000));
                                        }
                                    }

                                });
                    }

                } else if (msg.what == 28) {
                    // Code 28 resets the controls like code 27 but keeps roundScores and
                    // selectedIndex, and starts the next round without reshuffling seats.
                    gameOver = false;
                    setEnabledRecursive(findViewById(ResourceIds.controlPanel), false);
                    findViewById(ResourceIds.controlButton).setClickable(false);
                    ((TextView) findViewById(ResourceIds.tapCount)).setText("0");
                    findViewById(ResourceIds.tapCount).setBackground(null);
                    updateButtonStates(true);
                    clearBoard();

                    if (handler != null) {
                        handler.postTask(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        if (handler != null) {
                                            handler.postTaskDelayed(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            beginNextRound();
                                                        }
                                                    }, (long) (GamePreferences.getAnimationSpeed() * 2000));
                                        }
                                    }

                                });
                    }

                } else if (msg.what == 26) {
                    onResume();
                } else if (msg.what == 12) {
                    SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.chipSoundId);

                    // The sound plays and the intro flag is cleared before parsing, so both happen
                    // even when "coins" is missing.
                    GamePreferences.setIntroSeen(false);
                    try {
                        JSONObject p = new JSONObject(msg.obj.toString());

                        long coinValue = p.getLong("coins");

                        showCoinBonus(coinValue);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        };
    }

    // Checks for `count` adjacent free slots, first in bottomRowSlots, then in discardSlots.
    private boolean findOpenSlot(int count, Meld pr) {
        Boolean isdrop = false;
        // j never matches a count of 0 or less, so such counts always give false.
        for (int i = 0, j = 0; i < bottomRowSlots.size(); i++) {

            if (bottomRowSlots.get(i).getTileBase() == null) {
                // Once count free slots are in a row, the run is accepted only if the row ends
                // there or the next slot is also free. Otherwise counting starts again.
                if (++j == count) {
                    if (i == bottomRowSlots.size() - 1) {
                        isdrop = true;
                        break;
                    } else {
                        if (i != bottomRowSlots.size() - 1) {
                            if (bottomRowSlots.get(i + 1).getTileBase() == null) {
                                isdrop = true;
                                break;
                            } else {
                                j = 0;
                            }
                        }
                    }

                }
            } else {
                // A free slot that comes right after an occupied one is skipped, so a run must
                // start at the row start or after a free gap. With [X,_,_,_,_] and count 2, index
                // 1 is skipped and the run 2–3 is accepted because index 4 is free.
                if (i != bottomRowSlots.size() - 1) {
                    if (i != bottomRowSlots.size() - 1) {
                        if (bottomRowSlots.get(i + 1).getTileBase() == null) {
                            j = 0;
                            int s1 = i + 1;
                            i = s1;
                        } else {
                            j = 0;
                        }

                    }
                } else {
                    j = 0;
                }
            }
        }
        // discardSlots is searched only when the bottom row has no fitting run. Nothing is
        // reserved; this only reports whether a run exists.
        if (!isdrop) {
            for (int k = 0, j = 0; k < discardSlots.size(); k++) {

                if (discardSlots.get(k).getTileBase() == null) {
                    if (++j == count) {
                        if (k == discardSlots.size() - 1) {
                            isdrop = true;
                            break;
                        } else {
                            if (k != discardSlots.size() - 1) {
                                if (discardSlots.get(k + 1).getTileBase() == null) {
                                    isdrop = true;
                                    break;
                                } else {
                                    j = 0;
                                }
                            }
                        }
                    }
                } else {
                    if (k != discardSlots.size() - 1) {
                        if (k != discardSlots.size() - 1) {
                            if (discardSlots.get(k + 1).getTileBase() == null) {
                                j = 0;
                                int s1 = k + 1;
                                k = s1;
                            } else {
                                j = 0;
                            }

                        }
                    } else {
                        j = 0;
                    }
                }
            }
        }
        return isdrop;
    }
	
	/**
	 * Moves the top discard into seat 0's hand and finds a frame for it in four passes: a strict
	 * scan of bottomRowSlots, a strict scan of discardSlots, then looser scans of discardSlots and
	 * bottomRowSlots. If all four fail, allTiles is used. With no discard tile, nothing moves and
	 * declaring is enabled instead.
	 */
	private void animateDiscardPick(){
        View discardButton = findViewById(ResourceIds.D1);
        // Disabled before the tile is taken so a second tap cannot pick again; this method never
        // re-enables it.
        discardButton.setClickable(false);
        Tile discardTile = takeDiscard();
        ArrayList<Tile> currentSequence = new ArrayList<>();
        clearFlyingViews();
        if (discardTile != null) { // if have tile
            TileFrame playerTargetFrame = null;
            // The hand model gets the tile before any frame is chosen; the view move follows
            // later.
            players.get(0).getSelectedCards().add(discardTile);
            
            int index;
            // Scans right to left, gathering adjacent tiles; each gap judges the group just to its
            // right. A gap next to zero or one tile, or next to a group that is not a meld,
            // becomes the candidate. A group that is a meld drops the pending candidate. A second
            // such gap stops the scan and the first is kept. Example: [5,6,7,_,2,_] picks slot 5,
            // and the gap at slot 3 ends the scan because only one tile lies between them.
            for (index = bottomRowSlots.size() - 1; index >= 0; index--) { // check from right
				Tile currentTile = bottomRowSlots.get(index).getTileBase();
				if (currentTile != null) // is tile exist
					currentSequence.add(currentTile);
				else if (currentSequence.size() < 2) { // blank space is found and sequence length less than 2
					// then check another sequence
					if (playerTargetFrame != null) {
						// if at least one is empty
						currentSequence.clear(); // exit
						break;
					} else {// it is the first empty
                        playerTargetFrame = bottomRowSlots.get(index);
                        Log.d("Playing", "AnimationOfTileFromDeck:1"+index);
                        currentSequence.clear(); // and search for another empty
                    }
                } else if (currentSequence.size() < 3) { // our sequence is 2 and blank space is found
                    // then if it is set or run
                    if (isRun(currentSequence) || isSet(currentSequence)) {
						// we make sure that
						// this is empty and it
						// is first empty we found
						// then we clear it
						if (playerTargetFrame != null)
							playerTargetFrame = null;
						currentSequence.clear(); // if this is filled then restart our search that
                                                 // sequence
                        // so we try to make sure one empty per three tiles
                    } else {
						if (playerTargetFrame != null) {
							currentSequence.clear();
							break;
						} else {
							playerTargetFrame = bottomRowSlots.get(index);
                            Log.d("Playing", "AnimationOfTileFromDeck:2"+index);
							currentSequence.clear();
						}
					}
                } // at least 3 sequence length
                else {
					// Tiles were collected right to left; reversing puts them in row order before
					// the Tile meld checks. The two-tile branch above calls isRun and isSet
					// without this reversal.
					Collections.reverse(currentSequence);
					if (Tile.isPureSequence(currentSequence) || Tile.isSetWithJokers(currentSequence) || Tile.isDirtySequence(currentSequence) || Tile.isSetWithoutJokers(currentSequence)) {
						// at least there is two and one empty are available && in between empty is
                        // inserted
                        // so we free in between empty
                        if (playerTargetFrame != null)
							playerTargetFrame = null;
						currentSequence.clear(); // we start our searching for another empty which may
                                                 // be insert between
                    } else {
						if(playerTargetFrame!=null) {
							currentSequence.clear(); // since we already found one
                            // so here we choose single free option if double
                            // option occurred. we assume empties are placed
                            // between not joined together
                            break;
                        }else {
							// first time found one so set it and clear and search for another
                            playerTargetFrame = bottomRowSlots.get(index);
                            Log.d("Playing", "AnimationOfTileFromDeck:3"+index);
                            currentSequence.clear(); // and restart our searching
                        }
                    }
				}
				
				
				// it is special case if empty found at first when we are at end checking our
                // tiles
				if (index == 0 && currentSequence.size() > 0) {

					// Reaching slot 0 with tiles still gathered treats the row edge as a gap.
					// Breaking here leaves index at 0, so the candidate survives the index < 0
					// check. Falling through ends the loop at -1 and discards it.
					if (currentSequence.size() < 2) {
						if (playerTargetFrame != null) {
							// if at least one is empty
							currentSequence.clear(); // exit
							break;
						}
					} else if (currentSequence.size() < 3) {
						if (isRun(currentSequence) || isSet(currentSequence)) {
							currentSequence.clear();
							playerTargetFrame = null;
						} else if (playerTargetFrame != null) {
							// if at least one is empty
							currentSequence.clear(); // exit
							break;
						}
								
					}
					else {
						Collections.reverse(currentSequence);
						if (Tile.isPureSequence(currentSequence) || Tile.isSetWithJokers(currentSequence) || Tile.isDirtySequence(currentSequence) || Tile.isSetWithoutJokers(currentSequence)) {
							// at least there is two and one empty are available && in between empty is inserted
                            // so we free in between empty
                            if (playerTargetFrame != null)
								playerTargetFrame = null;
							currentSequence.clear(); // we start our searching for another empty which may
                            // be inserte in between
                        } else if (playerTargetFrame != null) {
							// if at least one is empty
                            currentSequence.clear(); // exit
                            break;
                        }
					
					}
			}
			}
            // a slot only counts when the search stopped early
            if (index < 0)
                playerTargetFrame = null;
            currentSequence.clear();
            // Reached only when the strict row scan found nothing; the same rules are applied to
            // discardSlots. i is declared outside the loop for the i < 0 check.
            if (playerTargetFrame == null) {
				int i;
				for (i = discardSlots.size() - 1; i >= 0; i--) { // check from right
                    Tile tile = discardSlots.get(i).getTileBase();
                    if (tile != null)
						currentSequence.add(tile);
					else if (currentSequence.size() < 2) { // blank space is found and sequence length less than 2
                        // then check another sequence
                        if (playerTargetFrame != null) {
							// if at least one is empty
                            currentSequence.clear(); // exit
                            break;
                        } else { // it is the first empty
                            playerTargetFrame = discardSlots.get(i);
                            Log.d("Playing", "AnimationOfTileFromDeck:1"+i);
                            currentSequence.clear(); // and search for another empty
                        }
                    } else if (currentSequence.size() < 3) { // our sequence is 2 and blank space is found
                        // then if it is set or run
                        if (isRun(currentSequence) || isSet(currentSequence)) {
							// we make sure that
							// this is empty and it
							// is first empty we found
							// then we clear it
							if (playerTargetFrame != null)
								playerTargetFrame = null;
							currentSequence.clear(); // if this is filled then restart our search that
                                                     // sequence
                            // so we try to make sure one empty per three tiles
                        } else {
							if (playerTargetFrame != null) {
								// if at least one is empty
                                currentSequence.clear(); // exit
                                break;
                            } else {
								playerTargetFrame = discardSlots.get(i);
                                Log.d("Playing", "AnimationOfTileFromDeck:2" + i);
								currentSequence.clear();
							}
						}
                    } // at least 3 sequence length
                    else {

						Collections.reverse(currentSequence);
						if (Tile.isPureSequence(currentSequence) || Tile.isSetWithJokers(currentSequence) || Tile.isDirtySequence(currentSequence) || Tile.isSetWithoutJokers(currentSequence)) {
							// at least there
							// is three
							// sequences and one
							// empty is
							// available && in
							// between is
							// inserted so we
							// free in between
							// empty
							if (playerTargetFrame != null)
								playerTargetFrame = null;
							currentSequence.clear(); // we start our searching for another empty which may
                                                     // be inserte in between
                        } else if (playerTargetFrame != null) {
							// if at least one is empty
                            currentSequence.clear(); // exit
                            break;
                        } else {
                            playerTargetFrame = discardSlots.get(i);
                            Log.d("Playing", "AnimationOfTileFromDeck:3"+i);
                            currentSequence.clear(); // and restart our searching
                        }
                    }

                    // it is special case if empty found at first when we are at end checking our
                    // tiles
                    if (i == 0 && currentSequence.size() > 0) {
						if (currentSequence.size() < 2) {
							if (playerTargetFrame != null) {
								// if at least one is empty
                                currentSequence.clear(); // exit
                                break;
                            }
                        } else if (currentSequence.size() < 3) {
							if (isRun(currentSequence) || isSet(currentSequence)) {
								currentSequence.clear();
								playerTargetFrame = null;
							} else if (playerTargetFrame != null) {
								// if at least one is empty
                                currentSequence.clear(); // exit
                                break;
                            }

						} else {
							Collections.reverse(currentSequence);
							if (Tile.isPureSequence(currentSequence) || Tile.isSetWithJokers(currentSequence) || Tile.isDirtySequence(currentSequence) || Tile.isSetWithoutJokers(currentSequence)) {
								// at least there
								// is three
								// sequences and
								// one empty are
								// available &&
								// has inserted
								// in between
								// empty so we
								// free in
								// between empty
								if (playerTargetFrame != null)
									playerTargetFrame = null;
								currentSequence.clear(); // we start our searching for another empty which may
                                                         // be inserte in between
                            } else if (playerTargetFrame != null) {
								// if at least one is empty
                                currentSequence.clear(); // exit
                                break;
                            }

						}
					}
                }
                // a slot only counts when the search stopped early
                if (i < 0)
                    playerTargetFrame = null;
            }
		

        currentSequence.clear();
        // Looser pass. A lone gap, or a gap next to a group that is not a meld, can be chosen, and
        // the candidate is kept even when the scan runs off the left edge.
        if (playerTargetFrame == null) {
			
			for (int i = discardSlots.size() - 1; i >= 0; i--) { // check from right
				Tile tile = discardSlots.get(i).getTileBase();
				if (tile != null)
					currentSequence.add(tile);
				else if (currentSequence.size() > 0) {
							Collections.reverse(currentSequence);
							if (Tile.isPureSequence(currentSequence) || Tile.isSetWithJokers(currentSequence) || Tile.isDirtySequence(currentSequence) || Tile.isSetWithoutJokers(currentSequence)) {
								// at least there
								// is three
								// sequences and
								// one empty are
								// available &&
								// has inserted
								// in between
								// empty so we
								// free in
								// between empty
								if (playerTargetFrame != null)
									playerTargetFrame = null;
								currentSequence.clear(); // we start our searching for another empty which may
                                                         // be inserte in between
                            } else if (playerTargetFrame != null) {
								// if at least one is empty
                                currentSequence.clear(); // exit
                                break;
                            } else {
								if (i == 0)
									playerTargetFrame = discardSlots.get(i);
								playerTargetFrame = discardSlots.get(i);
                                Log.d("Playing", "AnimationOfTileFromDeck:6"+i);
								currentSequence.clear();
							}
						}
						else if(i==0) {
							// An empty leftmost slot with no tiles beside it is taken even when a
							// candidate already exists.
							playerTargetFrame = discardSlots.get(i);
                            Log.d("Playing", "AnimationOfTileFromDeck:7"+i);
							currentSequence.clear();
						}
						else if(playerTargetFrame!=null) {
							currentSequence.clear();
							playerTargetFrame = discardSlots.get(i);
							break;
						}
						else {
							playerTargetFrame = discardSlots.get(i);
                            Log.d("Playing", "AnimationOfTileFromDeck:8"+i);
							currentSequence.clear();
						}
                
                // A group touching the left edge: a meld drops the candidate, anything else leaves
                // it.
                if (i == 0 && currentSequence.size() > 0) {
					if(currentSequence.size()>0) {
						Collections.reverse(currentSequence);
						if (Tile.isPureSequence(currentSequence) || Tile.isSetWithJokers(currentSequence) || Tile.isDirtySequence(currentSequence) || Tile.isSetWithoutJokers(currentSequence)) {
							// at least there
							// is three
							// sequences and
							// one empty are
							// available &&
							// has inserted
							// in between
							// empty so we
							// free in between
							// empty
							if (playerTargetFrame != null)
								playerTargetFrame = null;
							currentSequence.clear(); // we start our searching for another empty which may
                                                     // be inserte in between
                        } else if (playerTargetFrame != null)
							// if at least one is empty
                            currentSequence.clear(); // exit
                    }
                }

            }
		}

        currentSequence.clear(); // last place for discarded top
        // finds position on our deck
        if (playerTargetFrame == null) {
			for (int i = bottomRowSlots.size() - 1; i >= 0; i--) { // check from right
				Tile tile = bottomRowSlots.get(i).getTileBase();
				if (tile != null)
					currentSequence.add(tile);
				else if (currentSequence.size() > 0) {
							Collections.reverse(currentSequence);
							if (Tile.isPureSequence(currentSequence) || Tile.isSetWithJokers(currentSequence) || Tile.isDirtySequence(currentSequence) || Tile.isSetWithoutJokers(currentSequence)) {
								// at least there
								// is three
								// sequences and
								// one empty are
								// available &&
								// has inserted
								// in between
								// empty so we
								// free in
								// between empty
								if (playerTargetFrame != null)
									playerTargetFrame = null;
								currentSequence.clear(); // we start our searching for another empty which may
                                                         // be inserte in between
                            } else if (playerTargetFrame != null) {
								// if at least one is empty
                                currentSequence.clear(); // exit
                                break;
                            } else {
								if (i == 0)
									playerTargetFrame = bottomRowSlots.get(i);
								playerTargetFrame = bottomRowSlots.get(i);
                                Log.d("Playing", "AnimationOfTileFromDeck:6"+i);
								currentSequence.clear();
							}
						}
						else if(i==0) {
							playerTargetFrame = bottomRowSlots.get(i);
                            Log.d("Playing", "AnimationOfTileFromDeck:7"+i);
							currentSequence.clear();
						}
						else if(playerTargetFrame!=null) {
							currentSequence.clear();
							playerTargetFrame = bottomRowSlots.get(i);
							break;
						}
						else {
							playerTargetFrame = bottomRowSlots.get(i);
                            Log.d("Playing", "AnimationOfTileFromDeck:8"+i);
							currentSequence.clear();
						}
                
                if (i == 0 && currentSequence.size() > 0) {
					if(currentSequence.size()>0) {
						Collections.reverse(currentSequence);
						if (Tile.isPureSequence(currentSequence) || Tile.isSetWithJokers(currentSequence) || Tile.isDirtySequence(currentSequence) || Tile.isSetWithoutJokers(currentSequence)) {
							// at least there
							// is three
							// sequences and
							// one empty are
							// available &&
							// has inserted
							// in between
							// empty so we
							// free in between
							// empty
							if (playerTargetFrame != null)
								playerTargetFrame = null;
							currentSequence.clear(); // we start our searching for another empty which may
                                                     // be inserte in between
                        } else if (playerTargetFrame != null)
							// if at least one is empty
                            currentSequence.clear(); // exit
                    }
                }

            }
		}



        // Every pass failed, so layoutTilesBySize is called with four more than the current frame
        // count before allTiles is searched.
        if (playerTargetFrame == null)
			layoutTilesBySize(allTiles.size() + 4);
		if (playerTargetFrame == null) {

            // Reuses the outer index. If no frame in allTiles is empty, playerTargetFrame stays
            // null and null is handed to TileMoveTask.
            for (index = 0; index < allTiles.size(); index++) {
				if (allTiles.get(index).getTileBase() == null) // we find first empty position
                {
                    playerTargetFrame = allTiles.get(index);
                    break;
                }
			}
		}
        // The move runs on a later pass of this thread's message loop, after the layout work
        // above.
        Handler handler = new Handler();
        
        handler.post(new TileMoveTask(this, discardTile, playerTargetFrame));
        } else {
            // Empty discard pile: no move is made. canDeclare is set and K0 gets a new background.
            showStatusMessage(getResources().getString(StringIds.P));
            canDeclare = true;
            findViewById(ResourceIds.K0).setBackground(getResources().getDrawable(DrawableIds.W));
        }
    }
	
	/**
	 * Builds the dragged tiles plus the tiles touching them on both sides of the drop row, and
	 * reports whether the whole line forms a meld.
	 */
	private boolean isValidMeldAt(TileDrag playTile){
		ArrayList<Tile> meldTiles =new ArrayList<>(playTile.getTiles());
		TileFrame[] rowSlots = tableSlots[playTile.getFrame().getRow()];
		// Precondition: the frame's tile is among the dragged tiles. Otherwise indexOf gives -1
		// and startIndex lands one past the drop column.
		int index = playTile.getTiles().indexOf(playTile.getFrame().getTile());
		// Example: three dragged tiles held by the second (index 1) and dropped at column 5 cover
		// columns 4 to 6. The scans then extend right from 7 and left from 3.
		int startIndex = playTile.getFrame().getCol() - index;
		int endIndex = startIndex + playTile.getTiles().size();

		// Add tiles after the drop position
		for (int i = endIndex; i < rowSlots.length; i++) {
			Tile tile = rowSlots[i].getTile();
			if (tile == null) break;
			meldTiles.add(tile);
		}

		// Add tiles before the drop position
		for (int i = startIndex - 1; i >= 0; i--) {
			Tile tile = rowSlots[i].getTile();
			if (tile == null) break;
			meldTiles.add(0, tile);
		}

		// Check if the resulting tiles form a valid meld
		return meldTiles.size() > 2 &&
				(Tile.isPureSequence(meldTiles) || Tile.isSetWithJokers(meldTiles) ||
						Tile.isDirtySequence(meldTiles) || Tile.isSetWithoutJokers(meldTiles));
	}



    /**
     * Floats a signed amount near seat pos for 2000 ms. pos 0 to 3 selects the anchor view; any
     * other value leaves the location at (0,0). Window coordinates are used directly as positions
     * in tableLayout.
     */
    final void showScoreChange(int pos, long value, boolean isIncrease) {
        int location[] = new int[2];
        if (pos == 1)
			findViewById(ResourceIds.Wa).getLocationInWindow(location);
		else if (pos == 3)
			findViewById(ResourceIds.Va).getLocationInWindow(location);
		else if (pos == 2)
			findViewById(ResourceIds.Xa).getLocationInWindow(location);
		else if (pos == 0)
			findViewById(ResourceIds.Ua).getLocationInWindow(location);

        int x = location[0] - GameUtils.scaleInt(10);
        int y = location[1];

        ImageView scoreIcon = new ImageView(this);
		ScoreBitmapMaker scoreBitmapMaker = new ScoreBitmapMaker(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		tableLayout.addView(scoreIcon, params);
		scoreIcon.setImageBitmap(scoreBitmapMaker.renderText((isIncrease ? "+" : "-") + GameUtils.formatAmount(false, value), this));
		scoreIcon.setX(x);
		// An increase starts 20 scaled pixels above the anchor and drops to it. A decrease starts
		// at the anchor and rises 20 above it.
		scoreIcon.setY(isIncrease ? y - GameUtils.scaleInt(20) : y);

		float endY = isIncrease ? y : y - GameUtils.scaleInt(20);
		
		ObjectAnimator animator = ObjectAnimator.ofFloat(scoreIcon, View.Y, endY);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator);
        animatorSet.setDuration(2000);
        animatorSet.addListener(new CardFlyAnimListener(this,pos,isIncrease,value,scoreIcon));
        animatorSet.start();

    }

    private void setupLayout2() {
        // Rooms 0 and 1 never show the custom room theme option.
        if (GamePreferences.getRoomId() == 1 || GamePreferences.getRoomId() == 0) {
            findViewById(ResourceIds.radioThemeCustom).setVisibility(View.GONE);
        }
        FrameLayout.LayoutParams playerleft = (FrameLayout.LayoutParams) findViewById(ResourceIds.settingsPanelLeft).getLayoutParams();
        playerleft.height = GameUtils.scaleInt(67);
        playerleft = (FrameLayout.LayoutParams) findViewById(ResourceIds.settingsPanelRight).getLayoutParams();
        playerleft.height = GameUtils.scaleInt(67);
        findViewById(ResourceIds.settingsPanelLeft).setPadding(GameUtils.scaleInt(5), 0, GameUtils.scaleInt(5), 0);
        // Each button keeps a 79:53 aspect ratio. For example, a scaled height of 53 gives a width
        // of 79.
        Button[] settingbuttons = {(Button) findViewById(ResourceIds.btnExit), (Button) findViewById(ResourceIds.btnStore), (Button) findViewById(ResourceIds.btnScoreboard), (Button) findViewById(ResourceIds.btnHelp),};
        for (Button settingbutton : settingbuttons) {
            LinearLayout.LayoutParams settingbuttonparams = (LinearLayout.LayoutParams) settingbutton.getLayoutParams();
            settingbuttonparams.height = GameUtils.scaleInt(53);
            settingbuttonparams.width = settingbuttonparams.height * 79 / 53;
        }
        CheckBox[] settingcheckboxes = {(CheckBox) findViewById(ResourceIds.checkHaptic), (CheckBox) findViewById(ResourceIds.checkNotifications), (CheckBox) findViewById(ResourceIds.checkAnimations)};
        for (CheckBox settingcheckbox : settingcheckboxes) {
            LinearLayout.LayoutParams settingcheckboxparams = (LinearLayout.LayoutParams) settingcheckbox.getLayoutParams();
            settingcheckboxparams.height = GameUtils.scaleInt(53);
            settingcheckboxparams.width = settingcheckboxparams.height * 79 / 53;
        }
        findViewById(ResourceIds.settingsContent).setVisibility(View.VISIBLE);
        if (GamePreferences.getRoomId() == 0) {
            ((ImageView) findViewById(ResourceIds.imgRoom)).setImageDrawable(getResources().getDrawable(DrawableIds.room0));
        }
        if (GamePreferences.getRoomId() == 1) {
            ((ImageView) findViewById(ResourceIds.imgRoom)).setImageDrawable(getResources().getDrawable(DrawableIds.room1));
        }
        if (GamePreferences.getRoomId() == 4) {
            ((ImageView) findViewById(ResourceIds.imgRoom)).setImageDrawable(getResources().getDrawable(DrawableIds.room4));
        }
        if (GamePreferences.getRoomId() == 5) {
            ((ImageView) findViewById(ResourceIds.imgRoom)).setImageDrawable(getResources().getDrawable(DrawableIds.room5));
        }
        if (GamePreferences.getRoomId() == 6) {
            ((ImageView) findViewById(ResourceIds.imgRoom)).setImageDrawable(getResources().getDrawable(DrawableIds.room6));
        }
        if (GamePreferences.getRoomId() == 7) {
            ((ImageView) findViewById(ResourceIds.imgRoom)).setImageDrawable(getResources().getDrawable(DrawableIds.room7));
        }
        if (GamePreferences.getRoomId() == 8) {
            ((ImageView) findViewById(ResourceIds.imgRoom)).setImageDrawable(getResources().getDrawable(DrawableIds.room8));
        }
        if (GamePreferences.getRoomId() == 9) {
            ((ImageView) findViewById(ResourceIds.imgRoom)).setImageDrawable(getResources().getDrawable(DrawableIds.room9));
        }
        if (GamePreferences.getRoomId() == 10) {
            ((ImageView) findViewById(ResourceIds.imgRoom)).setImageDrawable(getResources().getDrawable(DrawableIds.room10));
        }
        if (GamePreferences.getRoomId() == 11) {
            ((ImageView) findViewById(ResourceIds.imgRoom)).setImageDrawable(getResources().getDrawable(DrawableIds.room11));
        }
        LinearLayout.LayoutParams imgbackparam = (LinearLayout.LayoutParams) findViewById(ResourceIds.imgRoom).getLayoutParams();
        imgbackparam.height = GameUtils.scaleInt(45);
        imgbackparam.width = imgbackparam.height * 80 / 45;
        LinearLayout.LayoutParams logoParam = (LinearLayout.LayoutParams) findViewById(ResourceIds.imgLogo).getLayoutParams();
        logoParam.height = GameUtils.scaleInt(62);
        logoParam.width = logoParam.height * 86 / 62;

        // Theme buttons keep a 104:58 ratio with a left gap of 8/58 of the height. A height of 58
        // gives a width of 104 and a margin of 8.
        RadioButton[] betTimerButtons = {(RadioButton) findViewById(ResourceIds.radioTheme1), (RadioButton) findViewById(ResourceIds.radioTheme2), (RadioButton) findViewById(ResourceIds.radioTheme3), (RadioButton) findViewById(ResourceIds.radioTheme4), (RadioButton) findViewById(ResourceIds.radioTheme5), (RadioButton) findViewById(ResourceIds.radioThemeCustom),};
        for (RadioButton betTimerButton : betTimerButtons) {
            RadioGroup.LayoutParams betTimerButtonLayoutParams = (RadioGroup.LayoutParams) betTimerButton.getLayoutParams();
            betTimerButtonLayoutParams.height = GameUtils.scaleInt(58);
            betTimerButtonLayoutParams.width = betTimerButtonLayoutParams.height * 104 / 58;
            betTimerButtonLayoutParams.leftMargin = betTimerButtonLayoutParams.height * 8 / 58;
        }
        // Only the last button gets a right margin, which closes the row with the same 8 unit gap.
        RadioGroup.LayoutParams betTimerButtonLayoutParams = (RadioGroup.LayoutParams) findViewById(ResourceIds.radioThemeCustom).getLayoutParams();
        betTimerButtonLayoutParams.rightMargin = GameUtils.scaleInt(8);
        FrameLayout.LayoutParams betTimerLytParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.radioGroupTheme).getLayoutParams();
        betTimerLytParams.topMargin = GameUtils.scaleInt(3);
        // A default limit of -1 hides the custom option. Limits outside 4 to 11 keep it visible
        // with its layout background.
        if (GamePreferences.getDefaultLimit() != -1) {
            if (GamePreferences.getDefaultLimit() == 4) {
                findViewById(ResourceIds.radioThemeCustom).setBackgroundResource(DrawableIds.themeRoom4);
            } else if (GamePreferences.getDefaultLimit() == 5) {
                findViewById(ResourceIds.radioThemeCustom).setBackgroundResource(DrawableIds.themeRoom5);
            } else if (GamePreferences.getDefaultLimit() == 6) {
                findViewById(ResourceIds.radioThemeCustom).setBackgroundResource(DrawableIds.themeRoom6);
            } else if (GamePreferences.getDefaultLimit() == 7) {
                findViewById(ResourceIds.radioThemeCustom).setBackgroundResource(DrawableIds.themeRoom7);
            } else if (GamePreferences.getDefaultLimit() == 8) {
                findViewById(ResourceIds.radioThemeCustom).setBackgroundResource(DrawableIds.themeRoom8);
            } else if (GamePreferences.getDefaultLimit() == 9) {
                findViewById(ResourceIds.radioThemeCustom).setBackgroundResource(DrawableIds.themeRoom9);
            } else if (GamePreferences.getDefaultLimit() == 10) {
                findViewById(ResourceIds.radioThemeCustom).setBackgroundResource(DrawableIds.themeRoom10);
            } else if (GamePreferences.getDefaultLimit() == 11) {
                findViewById(ResourceIds.radioThemeCustom).setBackgroundResource(DrawableIds.themeRoom11);
            }
        } else {
            findViewById(ResourceIds.radioThemeCustom).setVisibility(View.GONE);
        }

        // Checkbox states are loaded before their listeners are attached, so restoring them does
        // not write the preferences back.
        loadPreferenceChecks();

        if (GameUtils.totalRounds == 1) {
            findViewById(ResourceIds.modeOptions).setVisibility(View.GONE);
        } else {
            findViewById(ResourceIds.modeOptions).setVisibility(View.VISIBLE);
        }

        ((RadioGroup) findViewById(ResourceIds.radioGroupTheme)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The dealt flag gates the click sound, so the programmatic performClick during
                // setup stays silent and every later change plays the sound.
                if (dealt) {
                    SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
                }
                // The limit is read before the branch so each preset theme writes the same timer
                // value back, whatever bet level the branch stores.
                int originallimit = GamePreferences.getDefaultLimit();
                if (checkedId == ResourceIds.radioTheme1) {

                    findViewById(ResourceIds.tableFrame).setBackgroundResource(DrawableIds.tableTheme1);
                    GamePreferences.setCustomTableTheme(false);
                    GamePreferences.setBetLevel(GameUtils.stateDealing);
                    GamePreferences.setTimerSeconds(originallimit);
                } else if (checkedId == ResourceIds.radioTheme4) {
                    findViewById(ResourceIds.tableFrame).setBackgroundResource(DrawableIds.tableTheme4);
                    GamePreferences.setCustomTableTheme(false);
                    GamePreferences.setBetLevel(GameUtils.stateIdle);
                    GamePreferences.setTimerSeconds(originallimit);
                } else if (checkedId == ResourceIds.radioTheme3) {
                    findViewById(ResourceIds.tableFrame).setBackgroundResource(DrawableIds.tableTheme3);
                    GamePreferences.setCustomTableTheme(false);
                    GamePreferences.setBetLevel(GameUtils.statePlaying);
                    GamePreferences.setTimerSeconds(originallimit);
                } else if (checkedId == ResourceIds.radioTheme2) {
                    findViewById(ResourceIds.tableFrame).setBackgroundResource(DrawableIds.tableTheme2);
                    GamePreferences.setCustomTableTheme(false);
                    GamePreferences.setBetLevel(GameUtils.stateShowing);
                    GamePreferences.setTimerSeconds(originallimit);
                } else if (checkedId == ResourceIds.radioTheme5) {
                    findViewById(ResourceIds.tableFrame).setBackgroundResource(DrawableIds.tableTheme5);
                    GamePreferences.setCustomTableTheme(false);
                    GamePreferences.setBetLevel(GameUtils.stateDrawing);
                    GamePreferences.setTimerSeconds(originallimit);
                } else if (checkedId == ResourceIds.radioThemeCustom) {
                    // Here the bet level is the default limit itself (4 to 11). For any other
                    // limit only the custom-theme flag changes and the table background keeps its
                    // previous image.
                    GamePreferences.setCustomTableTheme(true);
                    if (GamePreferences.getDefaultLimit() == 4) {
                        findViewById(ResourceIds.tableFrame).setBackgroundResource(DrawableIds.tableRoom4);
                        GamePreferences.setBetLevel(4);
                    } else if (GamePreferences.getDefaultLimit() == 5) {
                        findViewById(ResourceIds.tableFrame).setBackgroundResource(DrawableIds.tableRoom5);
                        GamePreferences.setBetLevel(5);
                    } else if (GamePreferences.getDefaultLimit() == 6) {
                        findViewById(ResourceIds.tableFrame).setBackgroundResource(DrawableIds.tableRoom6);
                        GamePreferences.setBetLevel(6);
                    } else if (GamePreferences.getDefaultLimit() == 7) {
                        findViewById(ResourceIds.tableFrame).setBackgroundResource(DrawableIds.tableRoom7);
                        GamePreferences.setBetLevel(7);
                    } else if (GamePreferences.getDefaultLimit() == 8) {
                        findViewById(ResourceIds.tableFrame).setBackgroundResource(DrawableIds.tableRoom8);
                        GamePreferences.setBetLevel(8);
                    } else if (GamePreferences.getDefaultLimit() == 9) {
                        findViewById(ResourceIds.tableFrame).setBackgroundResource(DrawableIds.tableRoom9);
                        GamePreferences.setBetLevel(9);
                    } else if (GamePreferences.getDefaultLimit() == 10) {
                        findViewById(ResourceIds.tableFrame).setBackgroundResource(DrawableIds.tableRoom10);
                        GamePreferences.setBetLevel(10);
                    } else if (GamePreferences.getDefaultLimit() == 11) {
                        findViewById(ResourceIds.tableFrame).setBackgroundResource(DrawableIds.tableRoom11);
                        GamePreferences.setBetLevel(11);
                    }
                }
                // Any change, including the startup selection, marks setup as done so later
                // checkbox and radio changes play the sound.
                dealt = true;
            }
        });

        // The radio listener is registered above so this click restores the saved theme through
        // the same code path. A RadioButton that is already checked does not fire onCheckedChanged
        // again.
        int bettingLevel = GamePreferences.getBetLevel();
        if (bettingLevel == GameUtils.stateDealing) {
            findViewById(ResourceIds.radioTheme1).performClick();
        } else if (bettingLevel == GameUtils.stateIdle) {
            findViewById(ResourceIds.radioTheme4).performClick();
        } else if (bettingLevel == GameUtils.statePlaying) {
            findViewById(ResourceIds.radioTheme3).performClick();
        } else if (bettingLevel == GameUtils.stateDrawing) {
            findViewById(ResourceIds.radioTheme5).performClick();
        } else if (bettingLevel == GameUtils.stateShowing) {
            findViewById(ResourceIds.radioTheme2).performClick();
        } else {
            // Only levels above 3 map to the custom room button. Any other unmatched level leaves
            // no theme button clicked.
            if (bettingLevel > 3) {
                findViewById(ResourceIds.radioThemeCustom).performClick();
            }
        }

        // All four panel buttons share lastClickTime, so a tap on any of them blocks taps on the
        // others for 700 ms. The field starts at 0, so the first tap always passes.
        findViewById(ResourceIds.btnExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore repeated taps within 700 ms
                if (SystemClock.elapsedRealtime() - lastClickTime < 700) {
                    return;
                } else {
                    lastClickTime = SystemClock.elapsedRealtime();
                }
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
                hidePanel();
                showExitDialog();

            }
        });
        findViewById(ResourceIds.btnStore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 700) {
                    return;
                } else {
                    lastClickTime = SystemClock.elapsedRealtime();
                }
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
                hidePanel();
                Intent intent = new Intent(Playing.this, CoinMarket.class);
                intent.putExtra("isFromPlay", true);
                startActivity(intent);
                overridePendingTransition(AnimRes.activityEnter, 0);
            }
        });
        findViewById(ResourceIds.btnScoreboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 700) {
                    return;
                } else {
                    lastClickTime = SystemClock.elapsedRealtime();
                }
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
                hidePanel();
                // roundScores is static and shared by every instance of this activity. The
                // scoreboard opens only once it holds at least one entry.
                if (roundScores.size() > 0) {
                    Intent intent = new Intent(Playing.this, ScoreBoard.class);
                    intent.putExtra("click", true);
                    intent.putExtra("winnerseat", -1);
                    startActivity(intent);
                    overridePendingTransition(AnimRes.activityEnter, 0);
                } else {
                    showStatusMessage("Scoreboard is not generated yet");
                }
            }
        });
        findViewById(ResourceIds.btnHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 700) {
                    return;
                } else {
                    lastClickTime = SystemClock.elapsedRealtime();
                }
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
                hidePanel();
                Intent intent = new Intent(Playing.this, Help.class);
                intent.putExtra("isFromPlay", true);
                startActivity(intent);
                overridePendingTransition(AnimRes.activityEnter, 0);
            }
        });
        ((CheckBox) findViewById(ResourceIds.checkAnimations)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (dealt) {
                    SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
                }
                GamePreferences.setAnimationsOn(isChecked);
            }
        });
        ((CheckBox) findViewById(ResourceIds.checkNotifications)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (dealt) {
                    SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
                }
                GamePreferences.setSoundOn(isChecked);
            }
        });
        ((CheckBox) findViewById(ResourceIds.checkHaptic)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (dealt) {
                    SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
                }
                GamePreferences.setMusicOn(isChecked);

            }
        });

        // The panel is only animated in while it is GONE, so calling this again while it is shown
        // does not restart the animation. Both halves are brought to the front before showing so
        // they draw above the table.
        if (findViewById(ResourceIds.settingsPanel).getVisibility() == View.GONE) {
            findViewById(ResourceIds.settingsPanelLeft).bringToFront();
            findViewById(ResourceIds.settingsPanelLeft).setClickable(true);
            findViewById(ResourceIds.settingsPanelRight).bringToFront();
            findViewById(ResourceIds.settingsPanelRight).setClickable(true);
            findViewById(ResourceIds.settingsPanel).setVisibility(View.VISIBLE);
            Animation animleft = AnimationUtils.loadAnimation(Playing.this, AnimRes.panelLeftIn);
            Animation animright = AnimationUtils.loadAnimation(Playing.this, AnimRes.panelRightIn);
            // Both halves use the same 400 ms duration so they arrive together.
            animleft.setDuration(400);
            animright.setDuration(400);
            findViewById(ResourceIds.settingsPanelLeft).startAnimation(animleft);
            findViewById(ResourceIds.settingsPanelRight).startAnimation(animright);
        }
    }

    /**
     * Builds two rows of empty tile frames for rearranging, both sized to the scaled tile.
     */
    private void createRearrangeDummies() {
        int l = (int) (tileWidth * tileScale);
        int h = (int) (tileHeight * tileScale);
        int[] location = new int[2];
        findViewById(ResourceIds.rearrangeRowTop).getLocationInWindow(location);
        int l2 = 0;
        int mCount = 0;
        int totalwidth = availableWidth - currentTurn;
        // Count how many tile slots fit into the available width
        while (totalwidth > l2) {
            l2 = l2 + l;
            mCount++;
        }
        Log.d("totalwidth", "CreateDummyObjectForRearrange: " + totalwidth + "\t" + mCount + "\t" + location[0] + "\t" + findViewById(ResourceIds.handPanel).getWidth() + GameUtils.scaleHeight(20));
        // One LayoutParams object is shared by every frame in both rows, so editing it resizes all
        // of them.
        android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(l, h);
        // One fewer than the counted slots is created, which keeps the row inside the available
        // width.
        for (int i = 0; i < mCount - 1; i++) {
            TileFrame btn = new TileFrame(this);
            ((LinearLayout) findViewById(ResourceIds.rearrangeRowTop)).addView(btn, params);
            // Top row frames go into allTiles before bottom row frames, so top row indices come
            // first.
            bottomRowSlots.add(btn);
            allTiles.add(btn);
        }
        for (int i1 = 0; i1 < mCount - 1; i1++) {
            TileFrame btn = new TileFrame(this);
            ((LinearLayout) findViewById(ResourceIds.rearrangeRowBottom)).addView(btn, params);
            discardSlots.add(btn);
            allTiles.add(btn);
        }


        // tileCount covers everything in allTiles, including any entries added before this call.
        tileCount = allTiles.size();

        // allTiles must not be empty here. When totalwidth is 0 or less no frames are created and
        // get(0) throws unless allTiles already held entries.
        fallbackTile = (TileFrame) allTiles.get(0);

    }

    /**
     * Creates two hidden tiles for every pending code, one per deck, and adds them to the table.
     */
    final void createDeckViews() {

        // allowedSlots is replaced, not cleared, so earlier tiles stay on the table but are no
        // longer listed.
        allowedSlots = new ArrayList();

        int width = (int) (tileWidth);
        int height = (int) (tileHeight);
        ArrayList pendingTempArray = new ArrayList();
        ArrayList pendingTempArray2 = new ArrayList();
        // Both loops iterate over snapshots, so the number of tiles per deck is fixed at the size
        // of pendingTiles when this call starts.
        pendingTempArray.addAll(pendingTiles);
        pendingTempArray2.addAll(pendingTiles);
        for (int i = 0; i < pendingTempArray.size(); i++) {
            Tile tile = new Tile(getApplicationContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            tile.initFromCode((String) pendingTempArray.get(i));
            tile.setTiledeckType(Tile.TileType.DECK_ONE);
            tile.showTileImage();
            // Tiles start INVISIBLE so they take part in layout without being drawn until
            // revealed.
            tile.setVisibility(View.INVISIBLE);
            // With n pending codes, deck one tiles sit at indices 0 to n-1 and deck two tiles at n
            // to 2n-1 in allowedSlots.
            allowedSlots.add(tile);
            tableLayout.addView(tile, params);
        }
        for (int i = 0; i < pendingTempArray2.size(); i++) {
            Tile tile = new Tile(getApplicationContext());
            tile.initFromCode((String) pendingTempArray2.get(i));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            tile.setTiledeckType(Tile.TileType.DECK_TWO);
            tile.showTileImage();
            tile.setVisibility(View.INVISIBLE);
            allowedSlots.add(tile);
            tableLayout.addView(tile, params);
        }

    }

    /**
     * Fills tableSlots with equal-width frames row by row, then sizes the table to fit them.
     */
    private void createTileGrid() {
        int width = tileWidth;
        int height = (int) tileHeight;
        int wid = 0;
        int heig = 0;

        for (int row = 0; row < tableSlots.length; row++) {
            for (int column = 0; column < tableSlots[row].length; column++) {

                TileFrame tileHolder = new TileFrame(this);
                tileHolder.setRow(row);
                tileHolder.setCol(column);
                // Zero width with weight 1 splits each row's width evenly across its columns.
                android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, height);
                params.weight = 1.0f;


                // Every column after the first gets a 1 unit left gap. It is counted into the
                // width only once, on row 0.
                if (column != 0) {
                    params.leftMargin = (int) GameUtils.scaleFloat(1);
                    Log.d("-----------", "CreateObjectsOfTilesBase: " + params.leftMargin + " " + params.weight + "-" + params.height + "-" + params.width);
                    if (row == 0) {

                        wid = wid + (int) GameUtils.scaleFloat(1);
                    }
                }

                // Every row after the first adds a 1 unit gap to the total height.
                if (row != 0 && column == 0) {
                    heig = heig + (int) GameUtils.scaleFloat(1);
                }

                // wid sums the widths along row 0 only, while heig sums the heights down column 0
                // only. With 3 columns, tile width 40 and a scale of 1, wid is 40 + 41 + 41 = 122
                // before padding.
                if (row == 0) {
                    wid = width + wid;
                }
                if (column == 0) {
                    heig = height + heig;
                }

                tileHolder.setLayoutParams(params);
                // rowLayouts must have at least as many entries as tableSlots has rows.
                rowLayouts[row].addView(tileHolder);
                tableSlots[row][column] = tileHolder;
            }
        }
        // Width padding uses scaleHeight while height padding uses scaleInt, so both 8 unit
        // paddings follow those helpers separately.
        wid = wid + (GameUtils.scaleHeight(8));
        heig = heig + (GameUtils.scaleInt(8));
        LinearLayout.LayoutParams rowLayoutStauts = (LinearLayout.LayoutParams) findViewById(ResourceIds.tileTable).getLayoutParams();
        rowLayoutStauts.width = wid;
        rowLayoutStauts.height = heig;
        // Reading tableSlots[0][1] needs at least two columns in row 0, or it throws.
        Log.d("tableratio", "CreateObjectsOfTilesBase: " + rowLayoutStauts.width + "\t" + rowLayoutStauts.height + "-" + tableSlots[0][1].toString());
    }

    private void removeTileFromMelds(Tile tile) {
        ArrayList ml = new ArrayList();
        for (int i = 0; i < moveHistory.size(); i++) {
            if (moveHistory.get(i).getKind() == Meld.MoveKind.USERCARD &&
                    moveHistory.get(i).getCards().contains(tile)) {
                boolean removed = moveHistory.get(i).getCards().remove(tile);
                ml.add(moveHistory.get(i));
                Log.d("rmv", "removeFromUnduArray: " + removed);
            } else if (moveHistory.get(i).getKind() == Meld.MoveKind.FRAMECARD) {
                if (moveHistory.get(i).getRuns() != null && moveHistory.get(i).getRuns().contains(tile)) {
                    moveHistory.get(i).getRuns().remove(tile);
                    ml.add(moveHistory.get(i));
                } else if (moveHistory.get(i).getSlot() != null && moveHistory.get(i).getSlot().getTile() == tile) {
                    // The whole move is dropped when its frame holds the tile. i-- makes sure the
                    // next move, now shifted into slot i, is still checked.
                    moveHistory.remove(i);
                    i--;
                }
            }
        }
        // The second pass drops moves left with no tiles after the removal above.
        for (int i = 0; i < ml.size(); i++) {
            for (int j = 0; j < moveHistory.size(); j++) {
                if (moveHistory.get(j).equals(ml.get(i))) {
                    if (moveHistory.get(j).getKind() == Meld.MoveKind.FRAMECARD) {
                        if (moveHistory.get(j).getRuns().isEmpty() || moveHistory.get(j).getRuns() == null) {
                            moveHistory.remove(ml.get(i));
                            ml.remove(i);
                            break;
                        }
                    } else if (moveHistory.get(j).getKind() == Meld.MoveKind.USERCARD) {
                        if (moveHistory.get(j).getCards().isEmpty() || moveHistory.get(j).getCards() == null) {
                            moveHistory.remove(ml.get(i));
                            ml.remove(i);
                            break;
                        }
                    }
                }
            }
        }
        // Undo and Undo All are disabled once no move is left to undo.
        if (moveHistory.size() <= 0) {
            findViewById(ResourceIds.btnUndo).setClickable(false);
            findViewById(ResourceIds.btnUndo).setBackground(getResources().getDrawable(DrawableIds.undoDisabled));
            findViewById(ResourceIds.btnUndoAll).setClickable(false);
            findViewById(ResourceIds.btnUndoAll).setBackground(getResources().getDrawable(DrawableIds.undoAllDisabled));
        }
    }

    // Every run of adjacent tiles in a table row has to form a valid set.
    private boolean isBoardValid() {
        ArrayList meld = new ArrayList();
        // Rows and columns are scanned from the end, and add(0, ...) puts each tile in front. This
        // way a collected run keeps its left-to-right order.
        for (int row = tableSlots.length - 1; row >= 0; row--) {
            meld.clear();
            for (int col = tableSlots[row].length - 1; col >= 0; col--) {
                if (tableSlots[row][col].getTile() != null) {
                    meld.add(0, tableSlots[row][col].getTile());

                } else {
                    // An empty slot ends a run. The whole check stops at the first run that fails.
                    if (meld.size() > 0) {
                        // A run fails only when every clause holds. A pure run, an oversized run
                        // or a duplicate run passes this check.
                        if (!Tile.isPureSequence(meld)
                                && (Tile.isJokerSequence(meld) || !Tile.isDirtySequence(meld) || !Tile.isConsecutiveRanks(meld))
                                && !Tile.isSetWithJokers(meld)
                                && !Tile.isSetWithoutJokers(meld)
                        ) {
                            canDeclare = false;
                            findViewById(ResourceIds.btnDeclare).setBackground(getResources().getDrawable(DrawableIds.declareDisabled));

                            // With false, a human seat 0 gets error marks on these tiles.
                            // Otherwise every recorded move goes back to the hand.
                            moveTilesToTable(meld, false);
                            return false;
                        } else {
                            meld.clear();
                        }
                    } else {
                        meld.clear();
                    }
                }

                // Column 0 has no empty slot after it, so a run that reaches the start of the row
                // is checked here instead.
                if (col == 0 && meld.size() > 0) {
                    if (!Tile.isPureSequence(meld)
                            && (Tile.isJokerSequence(meld) || !Tile.isDirtySequence(meld) || !Tile.isConsecutiveRanks(meld))
                            && !Tile.isSetWithJokers(meld)
                            && !Tile.isSetWithoutJokers(meld)
                    ) {
                        canDeclare = false;
                        findViewById(ResourceIds.btnDeclare).setBackground(getResources().getDrawable(DrawableIds.declareDisabled));
                        moveTilesToTable(meld, false);
                        return false;
                    } else {
                        meld.clear();
                    }
                }
            }
        }
        return true;
    }

    private void removeTilesFromMelds(ArrayList selectedTiles) {
        ArrayList ml = new ArrayList();
        // Only a move whose tiles include every selected tile is collected. A partial overlap
        // leaves the move untouched.
        for (int i = 0; i < moveHistory.size(); i++) {
            if (moveHistory.get(i).getKind() == Meld.MoveKind.FRAMECARD &&
                    moveHistory.get(i).getRuns() != null &&
                    moveHistory.get(i).getRuns().containsAll(selectedTiles)) {
                boolean b = moveHistory.get(i).getRuns().removeAll(selectedTiles);
                ml.add(moveHistory.get(i));
                Log.d("rmv", "removeFromUnduArray: " + b);
            } else if (moveHistory.get(i).getKind() == Meld.MoveKind.USERCARD &&
                    moveHistory.get(i).getCards() != null &&
                    moveHistory.get(i).getCards().containsAll(selectedTiles)) {
                boolean b = moveHistory.get(i).getCards().removeAll(selectedTiles);
                ml.add(moveHistory.get(i));
                Log.d("rmv", "removeFromUnduArray: " + b);
            }
        }
        if (ml.size() > 0) {
            // Each collected move is removed from history as a whole, not just the selected tiles.
            while (ml.size() > 0) {
                for (int i = 0; i < moveHistory.size(); i++) {
                    if (moveHistory.get(i).getKind() == Meld.MoveKind.FRAMECARD && moveHistory.get(i).getRuns() != null) {
                        moveHistory.remove(ml.get(0));
                        ml.remove(0);
                        break;
                    } else if (moveHistory.get(i).getKind() == Meld.MoveKind.USERCARD && moveHistory.get(i).getCards() != null) {
                        moveHistory.remove(ml.get(0));
                        ml.remove(0);
                        break;
                    }
                }
            }
        }
        if (moveHistory.size() <= 0) {
            findViewById(ResourceIds.btnUndo).setClickable(false);
            findViewById(ResourceIds.btnUndo).setBackground(getResources().getDrawable(DrawableIds.undoDisabled));
            findViewById(ResourceIds.btnUndoAll).setClickable(false);
            findViewById(ResourceIds.btnUndoAll).setBackground(getResources().getDrawable(DrawableIds.undoAllDisabled));
        }
    }

    private void exitGame() {
        finish();
        GamePreferences.setDefaultTableSize(DailyRewardDialog2.remainingSeconds);
        if (handler != null) {
            handler.cancel();
            handler.removeCallbacksAndMessages(null);
            // Queued tasks check handler for null before scheduling more, so nulling it after
            // cancel stops further delayed work.
            handler = null;
        }
        // Clears the static reference so the class no longer holds the finished activity.
        instance = null;
    }

    private void clearFlyingViews() {
        if (meldList.size() > 0) {
            for (int i = 0; i < meldList.size(); i++) {
                ((FrameLayout) findViewById(ResourceIds.H2)).removeView(((View) meldList.get(i)));
                ((FrameLayout) findViewById(ResourceIds.effectLayer)).removeView(((View) meldList.get(i)));
                ((ImageView) meldList.get(i)).setVisibility(View.GONE);
            }
        }
        meldList.clear();
    }

    private void updateSeatCount(int seatID) {
        JSONObject data = new JSONObject();
        try {
            data.put("si", seatID);
            Message msg = new Message();
            msg.obj = data;
            // Message code 30 carries the seat as "si". A failure there is only printed, and the
            // label below is still updated.
            msg.what = 30;
            gameHandler.dispatch(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The label shows how many tiles the seat holds.
        players.get(seatID).getScoreView().setText(String.valueOf(players.get(seatID).getSelectedCards().size()));
    }

    private void randomizeSeats() {
        ArrayList temp=new ArrayList();
        for (int i = 0; i < PlayerSeat.avatarResIds.length; i++) {
            temp.add(i);
        }
        Collections.shuffle(temp);
        // Starts at 1, so seat 0 is never renamed. temp is a shuffled list of avatar indices, so
        // the seats get distinct picks as long as players.size() does not exceed avatarIds.length.
        // names must be at least as long as avatarIds.
        for (int i = 1; i < players.size(); i++) {
            // Only seats with less than two poll intervals left are refreshed. The others keep
            // their name, avatar and time.
            if (players.get(i).getChips() < GameUtils.bootAmount * 2L) {
                // Gives each refreshed seat 21 to 30 poll intervals. nextInt(10) returns 0..9, so
                // a draw of 9 gives (30 - 9) = 21 intervals and a draw of 0 gives 30.
                players.get(i).setChips((30 - new Random().nextInt(10)) * GameUtils.bootAmount);
                players.get(i).setLabel(PlayerSeat.playerNames[(int)temp.get(i)].toUpperCase());
                players.get(i).setImageRes(PlayerSeat.avatarResIds[(int)temp.get(i)]);
            }
        }
    }

    final void showTimerOverlay(final boolean show) {

        // The overlay is shown at once, whatever the value of show. Hiding it runs only through
        // handler, so with handler null it stays visible.
        findViewById(ResourceIds.overlayLayout).setVisibility(View.VISIBLE);
        ((TextView) findViewById(ResourceIds.overlayText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(20));
        ((TextView) findViewById(ResourceIds.overlayText)).setTypeface(GamePreferences.regularTypeface);
        if (handler != null) {
            handler.runTask(new Runnable() {
                @Override
                public void run() {
                    if (!show) {
                        findViewById(ResourceIds.overlayImage).setVisibility(View.GONE);
                        findViewById(ResourceIds.overlayText).setVisibility(View.GONE);
                        if (handler != null) {
                            // Image and text are hidden first. The layout goes 500 ms later, and
                            // only then is the play area re-enabled.
                            handler.runTaskDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    findViewById(ResourceIds.overlayLayout).setVisibility(View.GONE);
                                    setEnabledRecursive(findViewById(ResourceIds.playArea), true);
                                }
                            }, 500);
                        }
                    }
                }
            });
        }
    }

    private void highlightHitTile() {
        // Looks for hits for seat 0 only. The result stays in highlightedTiles; null or empty
        // means there are none.
        TileHitFinder ml = new TileHitFinder(this, players.get(0), 0);
        highlightedTiles = ml.findHitTiles(tableSlots);

        if (highlightedTiles != null && highlightedTiles.size() > 0) {
            Log.d("Playing", "HighlightCard: HitTileIfPossibleInCenter: " + highlightedTiles.toString());
        }
    }

    private void showExitDialog() {
        setAudioEnabled(true);
        dialogHolder = new GameAlertDialog(this, StringIds.quitTitle, "if you quit the game now,you will lose your bet amount", "Exit ", "Save & Exit", 0);
    }

    // Marks the given tiles for a human player; otherwise moves every tile of the recorded moves back to the hand.
    private void moveTilesToTable(ArrayList local, boolean simpack) {
        // Error marks are drawn only for a human seat 0 when simpack is false. Marks left from an
        // earlier check are cleared first.
        if (players.get(0).getSeat() == 0 && !simpack) {
            showStatusMessage(getResources().getString(StringIds.invalidMeldMessage));
            clearFlyingViews();
            // One ImageView is added to the effect layer per tile. Each is kept in meldList so
            // clearFlyingViews can remove it later.
            for (int i = 0; i < local.size(); i++) {
                final ImageView view = new ImageView(this);
                final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(tileWidth, (int) tileHeight);
                ((FrameLayout) findViewById(ResourceIds.effectLayer)).addView(view, params);
                ((Tile) local.get(i)).bringToFront();
                meldList.add(view);
                if (handler != null) {
                    // Copy of i for the anonymous Runnable, which can capture only effectively
                    // final locals.
                    final int index = i;
                    // Each mark is placed 100 ms later, using the tile's window position at that
                    // moment. locationBuffer is shared, so each task must read it and use it at
                    // once.
                    handler.runTaskDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((Tile) local.get(index)).getLocationInWindow(locationBuffer);
                            view.setX(locationBuffer[0]);
                            view.setY(locationBuffer[1]);
                            // Marks are drawn 20% larger than the tile.
                            view.setScaleX(1.2f);
                            view.setScaleY(1.2f);
                            Log.d("Playing", "run: +" + view.getX() + "-" + view.getY());
                            view.setImageResource(DrawableIds.tileErrorMark);
                        }
                    }, 100);
                }
            }
        } else {
            // Walks the history from newest to oldest: i = 1 reads the last move.
            for (int i = 1; i <= moveHistory.size(); i++) {
                Meld meld = moveHistory.get(moveHistory.size() - i);
                if (meld.getKind() == Meld.MoveKind.USERCARD) {
                    ArrayList<Tile> cards = meld.getCards();
                    Boolean bool = false;
                    // A grouped move has one slot for all its tiles. Otherwise getSlots holds one
                    // slot per tile, at the same index as the tile.
                    if (meld.isFaceUp()) {
                        for (int col = 0; col < cards.size(); col++) {
                            TileFrame v = meld.getSlot();
                            Log.d("Playing", "onTouch: " + v.getX() + " " + v.getY());
                            Tile view1 = cards.get(col);
                            view1.getTilesFrame().attachTile(null, 0);
                            v.getLocationInWindow(locationBuffer);

                            // The first choice is the hand frame whose area holds the slot's
                            // window position. The loop stops at the first match.
                            for (int k = 0; k < allTiles.size(); k++) {
                                Rect r = new Rect(allTiles.get(k).getRectPoint());
                                if (r.contains(locationBuffer[0], locationBuffer[1]) && v.getTileBase() == null && v.getTile() == null) {
                                    animateTileToPosition(view1, locationBuffer);
                                    allTiles.get(k).setBaseTile(cards.get(col));
                                    players.get(0).getSelectedCards().add(cards.get(col));
                                    handTiles.remove(cards.get(col));
                                    view1.setOnTouchListener(tileTouchListener2);
                                    Log.d("Playing", "onTouch: " + view1.getX() + " " + view1.getY());
                                    bool = true;
                                    break;
                                }
                            }
                            // If no frame matched, the tile goes to the first hand frame with
                            // neither a base tile nor a tile. With no free frame, the tile is not
                            // added to the hand.
                            if (!bool) {
                                for (int j = 0; j < allTiles.size(); j++) {
                                    if (allTiles.get(j).getTileBase() == null && allTiles.get(j).getTile() == null) {
                                        allTiles.get(j).getLocationInWindow(locationBuffer);
                                        animateTileToPosition(view1, locationBuffer);
                                        allTiles.get(j).setBaseTile(cards.get(col));
                                        players.get(0).getSelectedCards().add(cards.get(col));
                                        handTiles.remove(cards.get(col));
                                        view1.setOnTouchListener(tileTouchListener2);
                                        Log.d("Playing", "onTouch: " + view1.getX() + " " + view1.getY());
                                        break;
                                    }
                                }
                            }
                            if (view1.getTileViewer() != null)
                                view1.getTileViewer().setVisibility(View.GONE);
                            // A NullPointerException from removeView is only printed, so the loop
                            // goes on with the next tile.
                            try {
                                tableLayout.removeView(view1.getTileViewer());
                            } catch (NullPointerException ex) {
                                ex.printStackTrace();
                            }
                            // After this the tile is no longer linked to a table view.
                            view1.setTileViewer(null);
                        }
                    } else {
                        for (int col = 0; col < cards.size(); col++) {
                            TileFrame v = (TileFrame) meld.getGroups().get(col);
                            Boolean bool1 = false;
                            Log.d("Playing", "onTouch: " + v.getX() + " " + v.getY());
                            Tile view1 = cards.get(col);
                            view1.getTilesFrame().attachTile(null, 0);
                            v.getLocationInWindow(locationBuffer);

                            for (int k = 0; k < allTiles.size(); k++) {
                                Rect r = new Rect(allTiles.get(k).getRectPoint());
                                if (r.contains(locationBuffer[0], locationBuffer[1]) && v.getTileBase() == null && v.getTile() == null) {
                                    animateTileToPosition(view1, locationBuffer);
                                    allTiles.get(k).setBaseTile(cards.get(col));
                                    players.get(0).getSelectedCards().add(cards.get(col));
                                    handTiles.remove(cards.get(col));
                                    view1.setOnTouchListener(tileTouchListener2);
                                    Log.d("Playing", "onTouch: " + view1.getX() + " " + view1.getY());
                                    bool1 = true;
                                    break;
                                }
                            }
                            if (!bool1) {
                                for (int j = 0; j < allTiles.size(); j++) {
                                    if (allTiles.get(j).getTileBase() == null && allTiles.get(j).getTile() == null) {
                                        allTiles.get(j).getLocationInWindow(locationBuffer);
                                        animateTileToPosition(view1, locationBuffer);
                                        allTiles.get(j).setBaseTile(cards.get(col));
                                        players.get(0).getSelectedCards().add(cards.get(col));
                                        handTiles.remove(cards.get(col));
                                        view1.setOnTouchListener(tileTouchListener2);
                                        Log.d("Playing", "onTouch: " + view1.getX() + " " + view1.getY());
                                        break;
                                    }
                                }
                            }
                            if (view1.getTileViewer() != null)
                                view1.getTileViewer().setVisibility(View.GONE);
                            try {
                                tableLayout.removeView(view1.getTileViewer());
                            } catch (NullPointerException ex) {
                                ex.printStackTrace();
                            }
                            view1.setTileViewer(null);
                        }
                    }
                }
            }
            // Declare is offered only when the discard pile is empty.
            if (discardPile.size() > 0) {
                canDeclare = false;
                findViewById(ResourceIds.btnDeclare).setBackground(getResources().getDrawable(DrawableIds.declareDisabled));
            } else {
                canDeclare = true;
                findViewById(ResourceIds.btnDeclare).setBackground(getResources().getDrawable(DrawableIds.declareEnabled));
            }
            calculateUserOrderScore();
            // Table slots are restored from boardSlots, which needs at least as many rows and
            // columns. A null board entry leaves the slot's tile as it is. Each occupied slot's
            // tile is then moved to that slot's window position.
            for (int row = 0; row < tableSlots.length; row++) {
                for (int col = 0; col < tableSlots[row].length; col++) {
                    tableSlots[row][col].attachTile(null, 0);
                    TileFrame b = boardSlots[row][col];
                    if (b != null) {
                        tableSlots[row][col].setTile(b.getTile());
                    }
                    if (tableSlots[row][col].getTile() != null) {
                        tableSlots[row][col].getLocationInWindow(locationBuffer);
                        moveTile(tableSlots[row][col].getTile(), locationBuffer);
                    }
                }
            }
            // History is emptied, so the undo buttons below always end up disabled.
            moveHistory.clear();
            if (moveHistory.size() <= 0) {
                findViewById(ResourceIds.btnUndo).setClickable(false);
                findViewById(ResourceIds.btnUndo).setBackground(getResources().getDrawable(DrawableIds.undoDisabled));
                findViewById(ResourceIds.btnUndoAll).setClickable(false);
                findViewById(ResourceIds.btnUndoAll).setBackground(getResources().getDrawable(DrawableIds.undoAllDisabled));
            }
            updateMeldButton();
        }
    }

    // Puts a tile into a row slot (11 = sorting row, 22 = arrange row) and shifts the
    // neighbouring tiles toward the nearest free slot.
    private void placeTile(final TileFrame target, int type, final Tile tile) {
        // One buffer serves every slot, so each position is read just before the animation call
        // that uses it.
        final int[] coords = new int[2];
        final ArrayList<Object> data = new ArrayList<Object>();

        // Any type other than 11 or 22 moves nothing and only recalculates the score.
        if (type == 11) {
            int targetIndex = bottomRowSlots.indexOf(target);
            int sourceIndex = -1;
            for (int i = 0; i < bottomRowSlots.size(); i++) {
                if (((TileFrame) bottomRowSlots.get(i)).equals(tile.getTilesFrame())) {
                    sourceIndex = i;
                    break;
                }
            }
            // freeIndex is the nearest slot with neither a base nor a loose tile, never the target
            // itself. Because each search starts at the target, every slot strictly between the
            // target and freeIndex is occupied.
            int freeIndex = -1;
            // A tile that came from the right of the target pushes its neighbours rightwards
            // first. Any other source, including one outside this row, pushes them leftwards
            // first.
            if (sourceIndex != -1 && sourceIndex > targetIndex) {
                // Look for a free slot after the target first
                for (int i = targetIndex; i < bottomRowSlots.size(); i++) {
                    if (((TileFrame) bottomRowSlots.get(i)).getTileBase() == null && ((TileFrame) bottomRowSlots.get(i)).getTile() == null
                            && i != targetIndex) {
                        freeIndex = i;
                        break;
                    }
                }

                // Failing that, look before it
                if (freeIndex == -1) {
                    for (int i = targetIndex; i >= 0; i--) {
                        if (((TileFrame) bottomRowSlots.get(i)).getTileBase() == null && ((TileFrame) bottomRowSlots.get(i)).getTile() == null
                                && i != targetIndex) {
                            freeIndex = i;
                            break;
                        }
                    }
                }
            } else {
                // Look for a free slot before the target first, then after it
                for (int i = targetIndex; i >= 0; i--) {
                    if (((TileFrame) bottomRowSlots.get(i)).getTileBase() == null && ((TileFrame) bottomRowSlots.get(i)).getTile() == null
                            && i != targetIndex) {
                        freeIndex = i;
                        break;
                    }
                }
                if (freeIndex == -1) {
                    for (int i = targetIndex; i < bottomRowSlots.size(); i++) {
                        if (((TileFrame) bottomRowSlots.get(i)).getTileBase() == null && ((TileFrame) bottomRowSlots.get(i)).getTile() == null
                                && i != targetIndex) {
                            freeIndex = i;
                            break;
                        }
                    }
                }
            }

            if (freeIndex != -1) {
                // Shifts the run one slot lower. For example, free 2, target 5, slots 3–5 holding
                // A, B, C puts A, B, C in 2, 3, 4.
                if (freeIndex < targetIndex) {
                    // shift the tiles between the free slot and the target down by one
                    for (int i = freeIndex + 1; i <= targetIndex; i++) {
                        if (((TileFrame) bottomRowSlots.get(i)).getTileBase() == null && ((TileFrame) bottomRowSlots.get(i)).getTile() == null) {
                            if (i != targetIndex) {
                                break;
                            }
                            data.add(tile);
                        } else if (((TileFrame) bottomRowSlots.get(i)).getTileBase() == null) {
                            data.add(((TileFrame) bottomRowSlots.get(i)).getTile());
                        } else {
                            data.add(((TileFrame) bottomRowSlots.get(i)).getTileBase());
                        }
                    }
                    for (int i = 0; i < data.size(); i++) {
                        ((TileFrame) bottomRowSlots.get(freeIndex + i)).getLocationInWindow(coords);
                        ((TileFrame) bottomRowSlots.get(freeIndex + i)).setBaseTile((Tile) data.get(i));
                        ((TileFrame) bottomRowSlots.get(freeIndex + i)).attachTile(null, 0);
                        animateTileToPosition((Tile) data.get(i), coords);
                    }
                    // The target is filled only after its old content has been moved out as part
                    // of the run, so that content is not overwritten.
                    target.getLocationInWindow(coords);
                    target.setBaseTile(tile);
                    target.attachTile(null, 0);
                    animateTileToPosition(tile, coords);
                } else if (freeIndex > targetIndex) {
                    // shift the tiles between the target and the free slot up by one
                    for (int i = targetIndex; i < freeIndex; i++) {
                        if (((TileFrame) bottomRowSlots.get(i)).getTileBase() == null && ((TileFrame) bottomRowSlots.get(i)).getTile() == null) {
                            if (i != targetIndex) {
                                break;
                            }
                            data.add(tile);
                        } else if (((TileFrame) bottomRowSlots.get(i)).getTileBase() == null) {
                            data.add(((TileFrame) bottomRowSlots.get(i)).getTile());
                        } else {
                            data.add(((TileFrame) bottomRowSlots.get(i)).getTileBase());
                        }
                    }
                    // The run was read from the target toward the free slot, so it is reversed to
                    // refill from the free slot backwards. For example, target 2, free 5, slots
                    // 2–4 holding A, B, C gives [C, B, A] written to 5, 4, 3.
                    Collections.reverse(data);
                    for (int i = 0; i < data.size(); i++) {
                        ((TileFrame) bottomRowSlots.get(freeIndex - i)).getLocationInWindow(coords);
                        ((TileFrame) bottomRowSlots.get(freeIndex - i)).setBaseTile((Tile) data.get(i));
                        ((TileFrame) bottomRowSlots.get(freeIndex - i)).attachTile(null, 0);
                        animateTileToPosition((Tile) data.get(i), coords);
                    }
                    target.getLocationInWindow(coords);
                    target.setBaseTile(tile);
                    target.attachTile(null, 0);
                    animateTileToPosition(tile, coords);
                }
            } else if (spareSlot != null) {
                // With no empty slot in the row the tile goes to the spare slot. If spareSlot is
                // null the tile is given no slot at all, yet the score below is still
                // recalculated.
                spareSlot.getLocationInWindow(coords);
                spareSlot.setBaseTile(tile);
                animateTileToPosition(tile, coords);
            }
        } else if (type == 22) {
            // Same rules as the sorting row, applied to the arrange row.
            int targetIndex = discardSlots.indexOf(target);
            int sourceIndex = -1;
            for (int i = 0; i < discardSlots.size(); i++) {
                if (((TileFrame) discardSlots.get(i)).equals(tile.getTilesFrame())) {
                    sourceIndex = i;
                    break;
                }
            }
            int freeIndex = -1;
            if (sourceIndex != -1 && sourceIndex > targetIndex) {
                for (int i = targetIndex; i < discardSlots.size(); i++) {
                    if (((TileFrame) discardSlots.get(i)).getTileBase() == null && ((TileFrame) discardSlots.get(i)).getTile() == null
                            && i != targetIndex) {
                        freeIndex = i;
                        break;
                    }
                }
                if (freeIndex == -1) {
                    for (int i = targetIndex; i >= 0; i--) {
                        if (((TileFrame) discardSlots.get(i)).getTileBase() == null && ((TileFrame) discardSlots.get(i)).getTile() == null
                                && i != targetIndex) {
                            freeIndex = i;
                            break;
                        }
                    }
                }
            } else {
                for (int i = targetIndex; i >= 0; i--) {
                    if (((TileFrame) discardSlots.get(i)).getTileBase() == null && ((TileFrame) discardSlots.get(i)).getTile() == null
                            && i != targetIndex) {
                        freeIndex = i;
                        break;
                    }
                }
                if (freeIndex == -1) {
                    for (int i = targetIndex; i < discardSlots.size(); i++) {
                        if (((TileFrame) discardSlots.get(i)).getTileBase() == null && ((TileFrame) discardSlots.get(i)).getTile() == null
                                && i != targetIndex) {
                            freeIndex = i;
                            break;
                        }
                    }
                }
            }

            if (freeIndex != -1) {
                if (freeIndex > targetIndex) {
                    for (int i = targetIndex; i < freeIndex; i++) {
                        if (((TileFrame) discardSlots.get(i)).getTileBase() == null && ((TileFrame) discardSlots.get(i)).getTile() == null) {
                            if (i != targetIndex) {
                                break;
                            }
                            data.add(tile);
                        } else if (((TileFrame) discardSlots.get(i)).getTileBase() == null) {
                            data.add(((TileFrame) discardSlots.get(i)).getTile());
                        } else {
                            data.add(((TileFrame) discardSlots.get(i)).getTileBase());
                        }
                    }
                    // Writes the run one slot higher without reversing. For example, target 2,
                    // free 5 and three collected tiles give indexes 3, 4, 5 for the first, second
                    // and third tile.
                    for (int i = 0; i < data.size(); i++) {
                        ((TileFrame) discardSlots.get((freeIndex - data.size()) + (i + 1))).getLocationInWindow(coords);
                        ((TileFrame) discardSlots.get((freeIndex - data.size()) + (i + 1))).setBaseTile((Tile) data.get(i));
                        ((TileFrame) discardSlots.get((freeIndex - data.size()) + (i + 1))).attachTile(null, 0);
                        animateTileToPosition((Tile) data.get(i), coords);
                    }
                    target.getLocationInWindow(coords);
                    target.setBaseTile(tile);
                    target.attachTile(null, 0);
                    animateTileToPosition(tile, coords);
                } else if (freeIndex < targetIndex) {
                    for (int i = freeIndex + 1; i <= targetIndex; i++) {
                        if (((TileFrame) discardSlots.get(i)).getTileBase() == null && ((TileFrame) discardSlots.get(i)).getTile() == null) {
                            if (i != targetIndex) {
                                break;
                            }
                            data.add(tile);
                        } else if (((TileFrame) discardSlots.get(i)).getTileBase() == null) {
                            data.add(((TileFrame) discardSlots.get(i)).getTile());
                        } else {
                            data.add(((TileFrame) discardSlots.get(i)).getTileBase());
                        }
                    }
                    for (int i = 0; i < data.size(); i++) {
                        ((TileFrame) discardSlots.get(freeIndex + i)).getLocationInWindow(coords);
                        ((TileFrame) discardSlots.get(freeIndex + i)).setBaseTile((Tile) data.get(i));
                        ((TileFrame) discardSlots.get(freeIndex + i)).attachTile(null, 0);
                        animateTileToPosition((Tile) data.get(i), coords);
                    }
                    target.getLocationInWindow(coords);
                    target.setBaseTile(tile);
                    target.attachTile(null, 0);
                    animateTileToPosition(tile, coords);
                }
            } else if (spareSlot != null) {
                spareSlot.getLocationInWindow(coords);
                spareSlot.setBaseTile(tile);
                animateTileToPosition(tile, coords);
            }
        }

        // Runs after every call, whether or not a tile moved.
        calculateUserOrderScore();
    }

    // Endless scale pulse between 0.5 and 1.04.
    private void startPulseAnimation(View view, int duration) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 0.5f, 1.04f);
        // With repeat count -1 and mode 2 the scale runs back and forth without end. Nothing in
        // this method ever stops it.
        scaleX.setRepeatCount(-1);
        scaleX.setRepeatMode(2);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.5f, 1.04f);
        scaleY.setRepeatCount(-1);
        scaleY.setRepeatMode(2);
        AnimatorSet set = new AnimatorSet();
        set.setTarget(view);
        // The set passes this duration to both child animators, so each swing between 0.5 and 1.04
        // lasts this many milliseconds.
        set.setDuration(duration);
        set.playTogether(scaleX, scaleY);
        set.start();
    }

    // Immersive full screen; on Android 9+ the layout also extends into the display cutout.
    private void hideSystemUi() {
        int sdkInt = Build.VERSION.SDK_INT;
        getWindow().getDecorView().setSystemUiVisibility(5894);
        View decor = getWindow().getDecorView();
        decor.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int flags) {
                // Whenever the system reports bit 4 cleared, the same flags are applied again so
                // the full-screen state comes back.
                if ((flags & 4) == 0) {
                    decor.setSystemUiVisibility(5894);
                }
            }
        });
        if (sdkInt >= Build.VERSION_CODES.P) {
            WindowHelper.applyCutoutMode(getWindow().getAttributes(), 2);
        }
    }

    private void setupButtons(boolean startTurn) {
        actionButton.setOnClickListener(this);
        findViewById(ResourceIds.btnBack).setOnClickListener(this);
        findViewById(ResourceIds.btnGroup).setOnClickListener(this);
        findViewById(ResourceIds.btnSort).setOnClickListener(this);
        findViewById(ResourceIds.btnDiscard).setOnClickListener(this);
        findViewById(ResourceIds.btnUndo).setOnClickListener(this);
        findViewById(ResourceIds.btnReset).setOnClickListener(this);
        findViewById(ResourceIds.btnSettings).setOnClickListener(this);
        findViewById(ResourceIds.btnScore).setOnClickListener(this);
        findViewById(ResourceIds.btnDrop).setOnClickListener(this);
        findViewById(ResourceIds.btnHelp).setOnClickListener(this);
        findViewById(ResourceIds.btnChat).setOnClickListener(this);
        findViewById(ResourceIds.btnShop).setOnClickListener(this);
        findViewById(ResourceIds.btnOptions).setOnClickListener(this);
        findViewById(ResourceIds.btnClose).setOnClickListener(this);
        findViewById(ResourceIds.btnProfile).setOnClickListener(this);

        buttonsReady = true;
        updateMeldButton();
        // Group and Discard always start unclickable here, whatever updateMeldButton has just set.
        findViewById(ResourceIds.btnGroup).setClickable(false);
        findViewById(ResourceIds.btnDiscard).setClickable(false);
        // Nothing to step back through yet
        if (moveHistory.size() <= 0) {
            findViewById(ResourceIds.btnUndo).setClickable(false);
            findViewById(ResourceIds.btnUndo).setBackground(getResources().getDrawable(DrawableIds.undoDisabled));
            findViewById(ResourceIds.btnReset).setClickable(false);
            findViewById(ResourceIds.btnReset).setBackground(getResources().getDrawable(DrawableIds.resetDisabled));
        }

        if (startTurn) {
            Log.d("Playing", "run: ");
            // Turn index 0 passes false and every other index passes true.
            if (turnIndex == 0) {
                updateButtonStates(false);
            } else {
                updateButtonStates(true);
            }
        }
    }

    final void updateClickState(int state) {
        // Only states 1 and 3 change canMeld. Any other value leaves it as it was.
        if (state == 1) {
            Log.d("Set CLick ", "UTS");
            canMeld = true;
        } else if (state == 3) {
            canMeld = false;
        }
    }

    // Deals the first player's tiles into the row slots with a slide animation.
    private void distributeTiles2() {
        // allTiles is built only once, when it is empty. Both rows must be non-empty, otherwise
        // both are cleared, their layouts emptied and the dummies recreated.
        if (allTiles.size() == 0) {
            if (bottomRowSlots.size() == 0 || discardSlots.size() == 0) {
                Log.d("Playing", "tileDistribution_Fun:  SortingArr.isEmpty() || ArrangeArr.isEmpty()");
                bottomRowSlots.clear();
                discardSlots.clear();
                ((LinearLayout) findViewById(ResourceIds.sortingLayout)).removeAllViews();
                ((LinearLayout) findViewById(ResourceIds.arrangeLayout)).removeAllViews();
                createRearrangeDummies();
            } else {
                // Sorting-row slots come first, so allTiles indexes 0 up to bottomRowSlots.size()
                // - 1 are the sorting row.
                allTiles.addAll(bottomRowSlots);
                allTiles.addAll(discardSlots);
            }
        }

        try {
            // A missing seat 0, or fewer slots than cards, throws inside the loop. The catch stops
            // dealing there, while tiles already started keep animating.
            int cards = players.get(0).getSelectedCards().size();
            int[] location = new int[2];
            for (int i = 0; i < cards; i++) {
                Tile tile = (Tile) players.get(0).getSelectedCards().get(i);

                ((TileFrame) allTiles.get(0)).getLocationInWindow(location);
                // Every tile starts at slot 0, offset so that a tile scaled by tileScale is
                // centred on the slot. For example, scale 1.2 and width 100 give an offset of 10.
                tile.setX(location[0] + ((tileScale * tileWidth) - tileWidth) / 2.0f);
                tile.setY(location[1] + ((tileScale * tileHeight) - tileHeight) / 2.0f);

                ((TileFrame) allTiles.get(i)).getLocationInWindow(location);
                // Each tile then slides from slot 0 to slot i, so the hand fans out in card order.
                ObjectAnimator slideTileX = ObjectAnimator.ofFloat(tile, View.X, location[0] + (((tileScale * tileWidth) - tileWidth) / 2.0f));
                ObjectAnimator slideOutTileY = ObjectAnimator.ofFloat(tile, View.Y, location[1] + (((tileScale * tileHeight) - tileHeight) / 2.0f));

                ((TileFrame) allTiles.get(i)).setBaseTile(tile);
                tile.setOnTouchListener(tileTouchListener2);
                tile.showTileImage();
                tile.setVisibility(View.VISIBLE);

                AnimatorSet dealAnimator = new AnimatorSet();
                dealAnimator.playTogether(slideTileX, slideOutTileY);
                // All deal animations start together and last 1000 ms each.
                dealAnimator.setDuration(1000);
                dealAnimator.addListener(new MeldAnimListener(this, i, cards));
                dealAnimator.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadPreferenceChecks() {
        ((CheckBox) findViewById(ResourceIds.chkNotifications)).setChecked(GamePreferences.isSoundOn());
        ((CheckBox) findViewById(ResourceIds.chkHaptic)).setChecked(GamePreferences.isMusicOn());
        ((CheckBox) findViewById(ResourceIds.chkAnimations)).setChecked(GamePreferences.isAnimationsOn());
        // Loading the settings checkboxes also marks the hand as dealt.
        dealt = true;
    }

    // Once every tile has a slot, moves each placed tile back onto its slot after a short delay.
    void realignTiles() {
        // Does nothing until allTiles has at least tileCount slots and seat 0's hand fits into
        // them, or when no handler exists.
        if (allTiles.size() >= tileCount && players.get(0).getSelectedCards().size() <= allTiles.size()) {
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Slot positions are read when the runnable runs, 50 ms later, not at the
                        // time of the call.
                        for (int i = 0; i < allTiles.size(); i++) {
                            if (((TileFrame) allTiles.get(i)).getTileBase() != null) {
                                ((TileFrame) allTiles.get(i)).getLocationInWindow(locationBuffer);
                                animateTileToPosition(((TileFrame) allTiles.get(i)).getTileBase(), locationBuffer);
                            }
                        }
                    }
                }, 50L);
            }
        }
    }

    // True when the first array.size() slots hold no tile.
    public boolean isRunFree(ArrayList array, TileFrame[] tileArr, int slotId) {
        for (int i = 0; i < array.size(); i++) {
            // Checks slots 0 to array.size() - 1. An empty array gives true, and tileArr must be
            // at least as long as array.
            if (tileArr[i].getTile() != null) {
                return false;
            }
        }
        return true;
    }

    // True when array.size() slots starting at slot 10 hold no tile.
    public boolean isSlotRangeFree(ArrayList array, TileFrame[] tileArr, int slotId) {
        // For example, size 3 checks slots 10, 11 and 12. An empty array gives false, because the
        // loop never reaches its return true.
        for (int i = 10; i < array.size() + 10; i++) {
            if (tileArr[i].getTile() != null) {
                return false;
            }
            if (i == array.size() + 9) {
                return true;
            }
        }
        return false;
    }

    // Stores a copy of every player's hand.
    public void recordAction(int action) {
        // Each hand list is copied, but the Tile objects are shared with the live hands. Seats
        // must be keyed 0 to players.size() - 1, or the lookup gets no seat and the call fails.
        HashMap hands = new HashMap<>();
        for (int i = 0; i < players.size(); i++) {
            ArrayList cards = new ArrayList<>();
            cards.addAll(players.get(i).getSelectedCards());
            hands.put(i, cards);
        }
        ScoreRecord snapshot = new ScoreRecord(hands, action);
        // Each call appends one snapshot to this static list and saves it.
        roundScores.add(snapshot);
        snapshot.computeRunningTotals();
    }

    public int countUnplacedTiles() {
        new ArrayList<>();
        int count = 0;
        for (int i = 0; i < allTiles.size(); i++) {
            // Counts slots without a base tile. A loose tile set with setTile does not count as
            // placed.
            if (((TileFrame) allTiles.get(i)).getTileBase() == null) {
                count++;
            }
        }
        return count;
    }

    // True when slot 14 and array.size() slots starting at slot 15 hold no tile.
    public boolean isRangeFreeFrom15(ArrayList array, TileFrame[] tileArr, int slotId) {
        // Needs slot 14 empty, then checks array.size() slots from 15. For example, size 4 checks
        // 15–18. An empty array gives false.
        if (tileArr[14].getTile() == null) {
            for (int i = 15; i < array.size() + 15; i++) {
                if (tileArr[i].getTile() != null) {
                    return false;
                }
                if (i == array.size() + 14) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean canPlaceGroup(ArrayList array, TileFrame[] tileArr, int slotId) {
        boolean free;
        if (slotId == 1 || slotId == 2) {
            // Slot ids 1 and 2 with an empty array give false.
            free = false;
            for (int i = 0; i < array.size(); i++) {
                // Each tile's slot is its adjusted rank plus 9, and 22 is the last allowed slot.
                // For example, rank 13 maps to slot 22 and rank 14 is refused.
                if (getAdjustedRank(array, i) + 9 > 22) {
                    Log.d("highrange", "checkTileSpace: ");
                    return false;
                }
                if (tileArr[getAdjustedRank(array, i) + 9].getTile() != null) {
                    return false;
                }
                if (i == array.size() - 1) {
                    return true;
                }
            }
        } else {
            // If isRowEmpty reports false, placement is allowed when slots 0 to array.size() - 1
            // hold no tile. This matches the fallback branch of placeGroupTiles.
            free = isRowEmpty(array, tileArr);
            if (!free) {
                return isRunFree(array, tileArr, 3);
            }
        }
        return free;
    }

    public void placeGroupTiles(ArrayList array, TileFrame[] tileArr, int slotId) {
        if (slotId == 1 || slotId == 2) {
            for (int i = 0; i < array.size(); i++) {
                Tile tile = (Tile) array.get(i);
                if (getAdjustedRank(array, i) + 9 > 22) {
                    Log.d("highrange", "checkTileSpace: ");
                }
                // No occupancy or range check happens here. canPlaceGroup with the same arguments
                // is what checks these slots.
                tileArr[getAdjustedRank(array, i) + 9].attachTile(tile, 2);
            }
        } else if (isRowEmpty(array, tileArr)) {
            for (int i = 0; i < array.size(); i++) {
                Tile tile = (Tile) array.get(i);
                // With an empty row the group is laid out from slot 5, using mode 1.
                tileArr[i + 5].attachTile(tile, 1);
            }
        } else {
            for (int i = 0; i < array.size(); i++) {
                Tile tile = (Tile) array.get(i);
                // Otherwise the group is laid out from slot 0, the range isRunFree checked.
                tileArr[i].attachTile(tile, 1);
            }
        }
    }


    public void showRoundResult() {
        setEnabledRecursive(findViewById(ResourceIds.gameRoot), false);
        ArrayList points = new ArrayList();
        for (int i = 0; i < players.size(); i++) {
            int total = 0;
            for (int j = 0; j < players.get(i).getSelectedCards().size(); j++)
                total += ((Tile) players.get(i).getSelectedCards().get(j)).getPoint();

            points.add(new IntPair(i, total));

            players.get(i).getScoreView().setText(String.valueOf(players.get(i).getSelectedCards().size()));
        }

        // Sorts ascending by hand point total, so the first entry is the seat holding the fewest
        // points. Equal totals compare as 1 and never as 0.
        Collections.sort(points, new Comparator() {

            public int compareScore(IntPair a, IntPair b) {
                if (a.getScore() >= b.getScore()) {
                    return 1;
                } else {
                    return -1;
                }
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareScore((IntPair) o1, (IntPair) o2);
            }
        });
        setTurnBackground(-1);

        recordAction(((IntPair) points.get(0)).getFirst());

        /**
         * Mode wise Win Decide
         */
        ArrayList highScore = new ArrayList();
        int finalWinner = -1;
        // In mode 1 the winner is the seat with the lowest hand total. When selectedIndex matches
        // the mode, the winner is the lowest score in the newest ScoreRecord. Otherwise
        // finalWinner stays -1 and the no-winner banner is shown.
        if (GameUtils.totalRounds == 1) {
            finalWinner = ((IntPair) points.get(0)).getFirst();
        } else if (selectedIndex == GameUtils.totalRounds) {
            ArrayList score = new ArrayList<Integer>();
            for (int i = 0; i < players.size(); i++) {
                score.add(roundScores.get(roundScores.size() - 1).sumTotals(i));
            }
            // the player with the lowest score wins
            int min = 0;
            // The strict comparison keeps the lower seat on a tie. For scores [5, 3, 3] the winner
            // is seat 1.
            for (int i = 0; i < score.size(); i++) {
                if (i == 0) {
                    min = (int) score.get(0);
                    finalWinner = 0;
                } else if (min > (int) score.get(i)) {
                    min = (int) score.get(i);
                    finalWinner = i;
                }
            }
        }


        /**
         * quest wise
         * */
        if (finalWinner == 0 && (selectedIndex == 1 || GameUtils.totalRounds == selectedIndex)) {
            if (GameUtils.maxPlayers == 4) {
                GamePreferences.setWins4P(GamePreferences.getWins4P() + 1);
            }
            if (GameUtils.maxPlayers == 3) {
                GamePreferences.setWins3P(GamePreferences.getWins3P() + 1);
            }
            if (GameUtils.maxPlayers == 2) {
                GamePreferences.setWins2P(GamePreferences.getWins2P() + 1);
            }
            // The preference is set to the product itself, while the static field has the product
            // added to it. With bootAmount 1000 and 4 players both move by 4000, but only the
            // field accumulates.
            GamePreferences.setBiggestWin(GameUtils.bootAmount * GameUtils.maxPlayers);
            GameUtils.winLoseAmount = GameUtils.winLoseAmount + (GameUtils.bootAmount * GameUtils.maxPlayers);
            boardController.saveState();
            // The level rises 0.2 on a win and 0.1 on another seat's win. The (int) cast floors it
            // for display, so 2.8 shows as "Level 2".
            if (GamePreferences.updateLevel(GamePreferences.getLevel() + 0.2f)) {
                highScore.add("a-Reach Level " + (int) GamePreferences.getLevel());
            }

            if (GameUtils.maxPlayers == 4 && GamePreferences.updateDailyWins4PCount(GamePreferences.getDailyWins4PCount() + 1)) {
                highScore.add("q-Win 4 Players Game");
            }
            if (GameUtils.maxPlayers == 3 && GamePreferences.updateDailyWins3PCount(GamePreferences.getDailyWins3PCount() + 1)) {
                highScore.add("q-Win 3 Players Game");
            }
            if (GameUtils.maxPlayers == 2 && GamePreferences.updateDailyWins2PCount(GamePreferences.getDailyWins2PCount() + 1)) {
                highScore.add("q-Win 2 Players Game");
            }

            if (GameUtils.maxPlayers == 4 && GamePreferences.updateWins4PAchievementCount(GamePreferences.getWins4PAchievementCount() + 1)) {
                highScore.add("a-Win 4 Players Game");
            }
            if (GameUtils.maxPlayers == 3 && GamePreferences.updateWins3PAchievementCount(GamePreferences.getWins3PAchievementCount() + 1)) {
                highScore.add("a-Win 3 Players Game");
            }
            if (GameUtils.maxPlayers == 2 && GamePreferences.updateWins2PAchievementCount(GamePreferences.getWins2PAchievementCount() + 1)) {
                highScore.add("a-Win 2 Players Game");
            }
            if (GamePreferences.updateFirstWinCount(GamePreferences.getFirstWinCount() + 1)) {
                highScore.add("a-Welcome to Rummy");
            }
            if (GamePreferences.updateWinStreak3Count(GamePreferences.getWinStreak3Count() + 1)) {
                highScore.add("a-Win Three Game In Row");
            }
            if (GamePreferences.updateWinStreak5Count(GamePreferences.getWinStreak5Count() + 1)) {
                highScore.add("a-Win Five Game In Row");
            }
            if (GamePreferences.updateWinStreak10Count(GamePreferences.getWinStreak10Count() + 1)) {
                highScore.add("a-Win Ten Game In Row");
            }

            if (GamePreferences.updateDailyQuestsDoneCount(GamePreferences.getDailyQuestsDoneCount(), true)) {
                highScore.add("q-COMPLETE ALL THE DAILY QUEST");
            }

        } else if (finalWinner != -1) {
            if (GamePreferences.updateLevel(GamePreferences.getLevel() + 0.1f)) {
                highScore.add("a-Reach Level " + (int) GamePreferences.getLevel());
            }

            // When another seat wins, the three in-a-row counters are set back to 0, each unless
            // its flag is already set.
            if (!GamePreferences.isWinStreak3Claimed()) {
                GamePreferences.updateWinStreak3Count(0);
            }
            if (!GamePreferences.isWinStreak5Reached()) {
                GamePreferences.updateWinStreak5Count(0);
            }
            if (!GamePreferences.isWinStreak10Reached()) {
                GamePreferences.updateWinStreak10Count(0);
            }
        }

        ((ImageView) findViewById(ResourceIds.resultImage)).setImageResource(GameUtils.totalRounds == 1 || finalWinner != -1 ? DrawableIds.resultBanner : DrawableIds.noWinnerBanner);
        findViewById(ResourceIds.resultPanel).setVisibility(View.VISIBLE);
        findViewById(ResourceIds.resultPanel).setAlpha(1.0f);

        // The selected tile is sent back to its frame with touch turned off, so it does not stay
        // lifted or draggable under the result panel.
        final TileFrame lastSelectedFrame = selectedFrame;
        if (lastSelectedFrame != null && lastSelectedFrame.getTileBase() != null) {
            lastSelectedFrame.getTileBase().setOnTouchListener(null);
            lastSelectedFrame.getLocationInWindow(locationBuffer);
            lastSelectedFrame.setBaseTile(lastSelectedFrame.getTileBase());
            animateTileToPosition(lastSelectedFrame.getTileBase(), locationBuffer);
        }

        clearFlyingViews();
        showBannerAnimation(new ShowGroupTask(this, highScore, finalWinner));

        SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.loseSoundId);
    }

    /**
     * Pairs a seat index with that seat's point total for sorting.
     */
    class IntPair {
        int first, score;

        IntPair(int a, int b) {
            this.first = a;
            this.score = b;
        }

        public int getScore() {
            return score;
        }

        int getFirst() {
            return first;
        }
    }

    /**
     * Types 1 and 2 fill slots from 0 upward. Other types try slots 10.. and then 15.., and use a
     * block only if all its slots are empty. For 3 tiles, 10–12 are checked; if any is taken,
     * 15–17 are tried; if both blocks are taken nothing is placed. An empty list places nothing.
     * playerSlots needs at least 15 + size entries.
     */
    public void placeTiles(ArrayList playerTiles, TileFrame[] playerSlots, int OPPONENT_CARD_TYPE) {
        boolean setTiles = false;
        if (OPPONENT_CARD_TYPE == 1 || OPPONENT_CARD_TYPE == 2) {
            for (int i = (0); i < (playerTiles.size()); i++) {
                Tile tempTile = (Tile) playerTiles.get(i);
                playerSlots[i].attachTile(tempTile, 2);
            }
        } else {
            for (int i = 10; i < (10 + playerTiles.size()); i++) {
                if (playerSlots[i].getTile() == null) {
                    if (i == (10 + playerTiles.size() - 1)) {
                        setTiles = true;
                    }
                } else
                    break;
            }
            if (setTiles) {
                for (int i = (10); i < 10 + (playerTiles.size()); i++) {
                    Tile tempTile = (Tile) playerTiles.get(i - 10);
                    playerSlots[i].attachTile(tempTile, 1);
                }
            }

            if (!setTiles) {
                for (int i = 15; i < (15 + playerTiles.size()); i++) {
                    if (playerSlots[i].getTile() == null) {
                        if (i == (15 + playerTiles.size() - 1)) {
                            setTiles = true;
                        }
                    } else
                        break;
                }
                if (setTiles) {
                    for (int i = (15); i < 15 + (playerTiles.size()); i++) {
                        Tile tempTile = (Tile) playerTiles.get(i - 15);
                        playerSlots[i].attachTile(tempTile, 1);
                    }
                }
            }
        }

    }

    public void resetView(RoundedImageView profilePicView, TextView userNameText) {
        updateProfileInfo();
    }

    public void onTouchMove(float x1, float y1, float x2, float y2, int angle) {

    }

    /**
     * Seat 0 reads the last seat's number and seat k reads seat k-1, so the lookup wraps to the
     * previous seat. -1 yields 0.
     */
    int getPlayerTotal(int playerIndex) {
        if (playerIndex == 0) {
            return players.get(players.size() - 1).getSeat();
        }

        if (playerIndex != -1) {
            // Falls back to the seat itself when the previous seat has no entry.
            if (players == null || players.get(playerIndex - 1) == null) {
                return players.get(playerIndex).getSeat();
            }
            return players.get(playerIndex - 1).getSeat();
        }
        return 0;
    }

    /**
     * Needs at least 94 tiles in original, which is not changed. Each run of 13 makes four groups
     * of 3, and the 13th tile is left in curGroup and cleared. Then 27 tiles are skipped, the rest
     * is shuffled and one is dropped. Forty tiles make ten groups of 4 that each lose one random
     * tile. The result is 18 groups of 3.
     */
    public ArrayList dealGroupsOfThree(ArrayList original) {
        ArrayList groups = new ArrayList();
        ArrayList deck = new ArrayList(original);
        ArrayList curGroup = new ArrayList();

        for (int i = 0; i < 13; i++) {
            curGroup.add(deck.get(0));
            deck.remove(0);
            if (curGroup.size() == 3) {
                groups.add(new ArrayList(curGroup));
                curGroup.clear();
            }
        }

        curGroup.clear();

        for (int i = 13; i < 26; i++) {
            curGroup.add(deck.get(0));
            deck.remove(0);
            if (curGroup.size() == 3) {
                groups.add(new ArrayList(curGroup));
                curGroup.clear();
            }
        }
        // Skips the next 27 tiles before the shuffle, so they never reach any group.
        for (int i = 0; i < 27; i++) {
            deck.remove(0);
        }
        curGroup.clear();

        Collections.shuffle(deck);
        deck.remove(0);
        for (int i = 0; i < 40; i++) {
            curGroup.add(deck.get(0));
            deck.remove(0);
            if (curGroup.size() == 4) {
                Random rn = new Random();
                // Drops one random tile of the four so the group keeps 3.
                curGroup.remove(rn.nextInt(curGroup.size()));
                groups.add(new ArrayList(curGroup));
                curGroup.clear();
            }
        }

        return groups;
    }

    /**
     * Needs at least 86 tiles in original. Each of three runs of 13 makes three groups of 4,
     * dropping the 13th tile. Then 14 are skipped, the rest is shuffled and one is dropped, and 32
     * tiles make eight groups. The result is 17 groups of 4.
     */
    public ArrayList dealGroupsOfFour(ArrayList original) {
        ArrayList groups = new ArrayList();
        ArrayList deck = new ArrayList(original);
        ArrayList curGroup = new ArrayList();

        for (int i = 0; i < 13; i++) {
            curGroup.add(deck.get(0));
            deck.remove(0);
            if (curGroup.size() == 4) {
                groups.add(new ArrayList(curGroup));
                curGroup.clear();
            }
        }

        curGroup.clear();
        for (int i = 13; i < 26; i++) {
            curGroup.add(deck.get(0));
            deck.remove(0);
            if (curGroup.size() == 4) {
                groups.add(new ArrayList(curGroup));
                curGroup.clear();
            }
        }

        curGroup.clear();
        for (int i = 26; i < 39; i++) {
            curGroup.add(deck.get(0));
            deck.remove(0);
            if (curGroup.size() == 4) {
                groups.add(new ArrayList(curGroup));
                curGroup.clear();
            }
        }

        for (int i = 0; i < 14; i++) {
            deck.remove(0);
        }

        curGroup.clear();

        Collections.shuffle(deck);
        deck.remove(0);
        for (int i = 0; i < 32; i++) {
            curGroup.add(deck.get(0));
            deck.remove(0);
            if (curGroup.size() == 4) {
                groups.add(new ArrayList(curGroup));
                curGroup.clear();
            }
        }

        return groups;
    }

    /**
     * Takes the top (last) tile of the discard pile and returns null when the pile is empty.
     */
    public Tile takeDiscard() {

        if (discardPile.size() > 0) {

            Tile removedTile = (Tile) discardPile.get((discardPile.size() - 1));
            removeTile(removedTile, discardPile);

            return removedTile;
        }
        return null;
    }

    public Path createArrowPath(Tile startTile, TileFrame endTile) {
        endTile.getLocationInWindow(locationBuffer);
        int[] start_loc = new int[2];
        startTile.getLocationInWindow(start_loc);
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        int start = start_loc[0];
        int midX = start + ((locationBuffer[0] - start) / 2);
        int midY = start_loc[1] + ((locationBuffer[1] - start_loc[1]) / 2);
        // control point lies 10px off the midpoint, perpendicular to the line
        double angle = Math.atan2(midY - start_loc[1], midX - start);
        // Degrees are used only to subtract 90, turning the line direction a quarter turn for the
        // 10px offset.
        angle *= (180 / Math.PI);
        angle = angle - 90;
        double anglerad = Math.toRadians(angle);
        float point3x = (float) (midX + 10 * Math.cos(anglerad));
        float point3y = (float) (midY + 10 * Math.sin(anglerad));
        path.moveTo(start_loc[0], start_loc[1]);
        // The first control point equals the start point, so the bend comes from point3 alone.
        path.cubicTo(start_loc[0], start_loc[1], point3x, point3y, locationBuffer[0], locationBuffer[1]);

        return path;
    }

    public boolean moveTile(Tile tile, int[] endLoc) {
        return animateTileMove(tile, endLoc, null);
    }

    /**
     * Reads every seat in players.
     */
    public boolean anyPlayerHasMeld() {
        for (int i = 0; i < players.size(); i++) {
            if (players.get(i).isSelected())
                return true;
        }
        return false;
    }

    /**
     * Returns false only for a null tile. Otherwise the tile slides to endLoc in window
     * coordinates and scales back to 1 over 300 ms.
     */
    public boolean animateTileMove(final Tile tile, int[] endLoc, final BaseCallback a) {
        if (tile == null)
            return false;
        tile.setVisibility(View.VISIBLE);
        final int[] location = new int[2];

        ObjectAnimator moveX = ObjectAnimator.ofFloat(tile, View.X, endLoc[0]);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(tile, View.Y, endLoc[1]);
        ObjectAnimator animX = ObjectAnimator.ofFloat(tile, View.SCALE_X, 1.0f);
        ObjectAnimator animY = ObjectAnimator.ofFloat(tile, View.SCALE_Y, 1.0f);

        tile.showTileImage();
        tile.setOnTouchListener(tileTouchListener);

        tableLayout.bringToFront();
        tile.bringToFront();

        // A marker view is made once per tile: only for seat 0 meld tiles while canMeld is set,
        // and only if the tile has none yet.
        if (players.get(0).getHand() != null && players.get(0).getHand().contains(tile) && this.canMeld && tile.getTileViewer() == null) {
            final ImageView group = new ImageView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(tileWidth, (int) tileHeight);
            tableLayout.addView(group, params);
            tile.setTileViewer(group);
        }
        // The frame location is read before the animation starts; the marker is placed there when
        // it ends.
        tile.getTilesFrame().getLocationInWindow(location);

        final AnimatorSet ms = new AnimatorSet();
        ms.playTogether(moveX, moveY, animX, animY);
        ms.setDuration(300);
        ms.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animtor) {
            }

            @Override
            public void onAnimationRepeat(Animator animtor) {
            }

            @Override
            public void onAnimationEnd(Animator animtor) {
                // The callback runs before the marker is shown, so it sees the marker still
                // hidden.
                if (a != null)
                    a.onComplete();
                if (players.get(0).getHand() != null && tile.getTileViewer() != null && canMeld) {
                    tile.getTileViewer().setVisibility(View.VISIBLE);
                    tile.getTileViewer().setX(location[0]);
                    tile.getTileViewer().setY(location[1]);
                    tile.getTileViewer().setImageResource(DrawableIds.tileMarker);
                    tile.getTileViewer().bringToFront();
                }
            }

            @Override
            public void onAnimationCancel(Animator animtor) {
            }
        });
        ms.start();
        return true;
    }

    public void animateTile(Tile tileView, TileFrame tileFrame, Boolean silent) {
        if (tileView != null) {
            animateTileMove(tileView, tileFrame, silent, (BaseCallback) null);
        }

    }

    /**
     * Moves the tile into targetFrame over animDuration ms and runs callback when the animation
     * ends. A null tile does nothing.
     */
    public void animateTileMove(final Tile tile, TileFrame targetFrame, final Boolean silent, final BaseCallback callback) {
        if (tile != null) {
            tile.bringToFront();
            tile.setVisibility(View.VISIBLE);
            AnimatorSet playCardAnimationSet = new AnimatorSet();
            // Scale 1→2→1 and Y-rotation 0→45→0 end at their start values, so the tile lands at
            // normal size and flat.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(tile, View.SCALE_X, 1f, 2f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(tile, View.SCALE_Y, 1f, 2f, 1f);
            ObjectAnimator rotateWithCurve = ObjectAnimator.ofFloat(tile, View.ROTATION_Y, 0, 45f, 0);

            int[] current_tileXY = new int[2];
            tile.getLocationInWindow(current_tileXY);
            int[] move_tileXY = new int[2];
            // targetFrame must not be null. These are window coordinates but are set as View.X and
            // View.Y, which are relative to the parent, so they match only when the parent sits at
            // the window origin.
            targetFrame.getLocationInWindow(move_tileXY);

            // Moves onto a frame of tableSlots[0], or moves where the tile already shares an x or
            // y with the target, go straight with no start delay and reset lastTick. All other
            // moves follow the createArrowPath curve after lastTick ms.
            if (new ArrayList<>(Arrays.asList(this.tableSlots[0])).contains(targetFrame) || current_tileXY[0] == move_tileXY[0] || current_tileXY[1] == move_tileXY[1]) {
                playCardAnimationSet.playTogether(ObjectAnimator.ofFloat(tile, View.X, move_tileXY[0]),
                        ObjectAnimator.ofFloat(tile, View.Y, move_tileXY[1]), scaleX, scaleY, rotateWithCurve);
                 this.lastTick = 0L;

            } else {
                Path movePath = createArrowPath(tile, targetFrame);
                playCardAnimationSet.playTogether(ObjectAnimator.ofFloat(tile, View.X, View.Y, movePath), scaleX, scaleY, rotateWithCurve);
                Log.d("Playing", "AnimateFrameTileWithPath: " + lastTick);
                playCardAnimationSet.setStartDelay(lastTick);
            }
            // The tile is reset and made touchable when the move starts, not when it ends.
            tile.showTileImage();
            tile.setOnTouchListener(this.tileTouchListener);
            playCardAnimationSet.setDuration(this.animDuration);
            playCardAnimationSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (callback != null) {
                        callback.onComplete();
                    }
                }


                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The Handler binds to the looper of the thread that started the animation.
                    // The sound plays 700 ms in, a fixed delay that does not follow animDuration.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // silent is a Boolean unboxed here, so a null value throws.
                            if (!silent) {
                                SoundManager.getInstance(getApplicationContext())
                                        .playSound(SoundManager.buttonSoundId);
                            }
                        }
                    }, 700);
                }
            });
            playCardAnimationSet.start();
        }

    }


    /**
     * Starts a 100 ms move and scale and returns true at once, before the move ends. i_arr needs
     * at least two entries.
     */
    public boolean animateTileToPosition(Tile a3, int[] i_arr) {

        // With a centre pivot the scaled tile grows equally on each side, so adding (tileScale·w −
        // w)/2 puts its visible top-left at i_arr. With tileWidth 100 and tileScale 1.2, X becomes
        // i_arr[0] + 10.
        ObjectAnimator translationX = ObjectAnimator
                .ofFloat(a3, View.X, i_arr[0] + ((tileScale * tileWidth - tileWidth) / 2));

        ObjectAnimator translationY = ObjectAnimator
                .ofFloat(a3, View.Y, i_arr[1] + (tileScale * tileHeight - tileHeight) / 2);

        ObjectAnimator scaleX = ObjectAnimator
                .ofFloat(a3, View.SCALE_X, tileScale);

        ObjectAnimator scaleY = ObjectAnimator
                .ofFloat(a3, View.SCALE_Y, tileScale);

        a3.showTileImage();
        a3.setVisibility(View.VISIBLE);
        // Raising the container and then the tile draws the tile above other views during the
        // move.
        tableLayout.bringToFront();
        a3.bringToFront();

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationX, translationY, scaleX, scaleY);

        animatorSet.setDuration(100);
        animatorSet.start();
        return true;
    }

    /**
     * Returns true when a rack row holds two bad groups with no valid group between them. In the
     * last two passes it also returns true when the row's first frame is empty and closes no valid
     * group. Passes run top, bottom, bottom, top, and each runs only while nothing has been found.
     * The last two judge every non-empty group with the Tile checks, whatever its size.
     */
    public boolean autoMeldByUserOrder() {
        Boolean findJoker = false;
        Log.d("Playing", "autoMeldByUserOrder: " + players.get(0).getSelectedCards().toString());
        ArrayList tilesToMeld = new ArrayList();
        Log.d("Playing", "autoMeldByUserOrder: " + players.get(0).getSelectedCards());
        // Empty slot that closed a group which is no meld; a valid meld clears it, a second bad group ends the scan.
        TileFrame f = null;
        // Scans the top rack right to left and splits tiles into groups at empty frames. Groups of
        // zero or one tile count as bad, so two empty frames side by side already end the scan.
        // For frames [A][B][ ][ ][D], D sets f at frame 3, and frame 2 then finds f set.
        for (int i_ = (bottomRowSlots.size() - 1); i_ >= 0; i_--) {
            Tile tile = ((TileFrame) bottomRowSlots.get(i_)).getTileBase();
            if (tile != null) {
                tilesToMeld.add(tile);
            } else if (tilesToMeld.size() < 2) {
                if (f != null) {
                    tilesToMeld.clear();
                    findJoker = true;
                    break;
                }
                f = (TileFrame) bottomRowSlots.get(i_);
                Log.d("Playing", "AnimationOfTileFromDeck:1" + i_);
                tilesToMeld.clear();
            } else if (tilesToMeld.size() < 3) {
                // isRun and isSet see the group still in right-to-left order, so cards.get(0) is
                // the rightmost tile. isRun's first == last + 1 therefore accepts a rank-5 tile
                // with a rank-6 tile of the same suit to its right.
                if (!isRun(tilesToMeld) && !isSet(tilesToMeld)) {
                    if (f != null) {
                        tilesToMeld.clear();
                        findJoker = true;
                        break;
                    }
                    f = (TileFrame) bottomRowSlots.get(i_);
                    Log.d("Playing", "AnimationOfTileFromDeck:2" + i_);
                    tilesToMeld.clear();
                } else {
                    if (f != null) {
                        f = null;
                    }
                    tilesToMeld.clear();
                }
            } else {
                // The group was gathered right to left. Reversing restores left-to-right order
                // before the Tile meld checks.
                Collections.reverse(tilesToMeld);
                // A group of three or more passes if it is a pure run, a pure set, a mixed set, or
                // a mixed run that is also a joker run and not a run from ace. Anything else is a
                // bad group. The end-of-row check at i_ == 0 is looser and accepts any mixed run.
                if (!Tile.isPureSequence(tilesToMeld) &&
                        (Tile.isJokerSequence(tilesToMeld) || !Tile.isDirtySequence(tilesToMeld) || !Tile.isConsecutiveRanks(tilesToMeld)) &&
                        !Tile.isSetWithJokers(tilesToMeld) && !Tile.isSetWithoutJokers(tilesToMeld)
                ) {
                    if (f != null) {
                        tilesToMeld.clear();
                        findJoker = true;
                        break;
                    }
                    f = (TileFrame) bottomRowSlots.get(i_);
                    Log.d("Playing", "AnimationOfTileFromDeck:3" + i_);
                    tilesToMeld.clear();
                } else {
                    if (f != null) {
                        f = null;
                    }
                    tilesToMeld.clear();
                }
            }

            // The leftmost group has no empty frame after it in scan order, so it is judged here.
            // A bad leftover sets findJoker only when f is already set.
            if (i_ == 0 && tilesToMeld.size() > 0) {

                if (tilesToMeld.size() < 2) {
                    if (f != null) {
                        tilesToMeld.clear();
                        findJoker = true;
                        break;
                    }
                } else if (tilesToMeld.size() < 3) {
                    if (!isRun(tilesToMeld) && !isSet(tilesToMeld)) {
                        if (f != null) {
                            tilesToMeld.clear();
                            findJoker = true;
                            break;
                        }
                    } else {
                        tilesToMeld.clear();
                        f = null;
                    }
                } else {
                    Collections.reverse(tilesToMeld);
                    if (!Tile.isPureSequence(tilesToMeld)
                            && !Tile.isDirtySequence(tilesToMeld) && !Tile.isSetWithJokers(tilesToMeld) &&
                            !Tile.isSetWithoutJokers(tilesToMeld)
                    ) {
                        if (f != null) {
                            tilesToMeld.clear();
                            findJoker = true;
                            break;
                        }
                    } else {
                        if (f != null) {
                            f = null;
                        }
                        tilesToMeld.clear();
                    }
                }
            }
        }
        tilesToMeld.clear();
        if (!findJoker) {
            f = null;
            for (int i_ = (discardSlots.size() - 1); i_ >= 0; i_--) {
                Tile tile = ((TileFrame) discardSlots.get(i_)).getTileBase();
                if (tile != null) {
                    tilesToMeld.add(tile);
                } else if (tilesToMeld.size() < 2) {
                    if (f != null) {
                        tilesToMeld.clear();
                        findJoker = true;
                        break;
                    }
                    f = (TileFrame) discardSlots.get(i_);
                    Log.d("Playing", "AnimationOfTileFromDeck:4" + i_);
                    tilesToMeld.clear();
                } else if (tilesToMeld.size() < 3) {
                    if (!isRun(tilesToMeld) && !isSet(tilesToMeld)) {
                        if (f != null) {
                            tilesToMeld.clear();
                            findJoker = true;
                            break;
                        }
                        f = (TileFrame) discardSlots.get(i_);
                        Log.d("Playing", "AnimationOfTileFromDeck:4" + i_);
                        tilesToMeld.clear();
                    } else {
                        if (f != null) {
                            f = null;
                        }
                        tilesToMeld.clear();
                    }
                } else {
                    Collections.reverse(tilesToMeld);
                    if (!Tile.isPureSequence(tilesToMeld) &&
                            (Tile.isJokerSequence(tilesToMeld) || !Tile.isDirtySequence(tilesToMeld) || !Tile.isConsecutiveRanks(tilesToMeld)) &&
                            !Tile.isSetWithJokers(tilesToMeld) && !Tile.isSetWithoutJokers(tilesToMeld)
                    ) {
                        if (f != null) {
                            tilesToMeld.clear();
                            findJoker = true;
                            break;
                        }
                        f = (TileFrame) discardSlots.get(i_);
                        Log.d("Playing", "AnimationOfTileFromDeck:5" + i_);
                        tilesToMeld.clear();
                    } else {
                        if (f != null) {
                            f = null;
                        }
                        tilesToMeld.clear();
                    }
                }
                if (i_ == 0 && tilesToMeld.size() > 0) {
                    if (tilesToMeld.size() < 2) {
                        if (f != null) {
                            tilesToMeld.clear();
                            findJoker = true;
                            break;
                        }
                    } else if (tilesToMeld.size() < 3) {
                        if (!isRun(tilesToMeld) && !isSet(tilesToMeld)) {
                            if (f != null) {
                                tilesToMeld.clear();
                                findJoker = true;
                                break;
                            }
                        } else {
                            tilesToMeld.clear();
                            f = null;
                        }
                    } else {
                        Collections.reverse(tilesToMeld);
                        if (!Tile.isPureSequence(tilesToMeld)
                                && !Tile.isDirtySequence(tilesToMeld) && !Tile.isSetWithJokers(tilesToMeld)
                                && !Tile.isSetWithoutJokers(tilesToMeld)
                        ) {
                            if (f != null) {
                                tilesToMeld.clear();
                                findJoker = true;
                                break;
                            }
                        } else {
                            if (f != null) {
                                f = null;
                            }
                            tilesToMeld.clear();
                        }
                    }
                }
            }
        }

        tilesToMeld.clear();
        if (!findJoker) {
            f = null;
            for (int i_ = (discardSlots.size() - 1); i_ >= 0; i_--) {
                Tile tile = ((TileFrame) discardSlots.get(i_)).getTileBase();
                if (tile != null) {
                    tilesToMeld.add(tile);
                } else if (tilesToMeld.size() > 0) {
                    Collections.reverse(tilesToMeld);
                    if (!Tile.isPureSequence(tilesToMeld) &&
                            (Tile.isJokerSequence(tilesToMeld) || !Tile.isDirtySequence(tilesToMeld) || !Tile.isConsecutiveRanks(tilesToMeld)) &&
                            !Tile.isSetWithJokers(tilesToMeld) && !Tile.isSetWithoutJokers(tilesToMeld)
                    ) {
                        if (f != null) {
                            tilesToMeld.clear();
                            findJoker = true;
                            break;
                        }
                        // In these passes an invalid group closed by the row's first frame is
                        // flagged at once, even with no earlier bad group.
                        if (i_ == 0) {
                            findJoker = true;
                        }
                        f = (TileFrame) discardSlots.get(i_);
                        Log.d("Playing", "AnimationOfTileFromDeck:6" + i_);
                        tilesToMeld.clear();
                    } else {
                        if (f != null) {
                            f = null;
                        }
                        tilesToMeld.clear();
                    }
                } else {
                    // An empty frame with nothing collected counts as a bad group. It ends the
                    // scan at index 0 or when f is already set.
                    if (i_ == 0) {
                        findJoker = true;
                        Log.d("Playing", "AnimationOfTileFromDeck:7" + i_);
                        tilesToMeld.clear();

                        break;
                    }
                    if (f != null) {
                        tilesToMeld.clear();
                        findJoker = true;
                        break;
                    }
                    f = (TileFrame) discardSlots.get(i_);
                    Log.d("Playing", "AnimationOfTileFromDeck:8" + i_);
                    tilesToMeld.clear();
                }
                if (i_ == 0 && tilesToMeld.size() > 0) {
                    Collections.reverse(tilesToMeld);
                    if (!Tile.isPureSequence(tilesToMeld)
                            && !Tile.isDirtySequence(tilesToMeld) && !Tile.isSetWithJokers(tilesToMeld)
                            && !Tile.isSetWithoutJokers(tilesToMeld)
                    ) {
                        if (f != null) {
                            tilesToMeld.clear();
                            findJoker = true;
                            break;
                        }
                    } else {
                        if (f != null) {
                            f = null;
                        }
                        tilesToMeld.clear();
                    }
                }
            }
        }

        tilesToMeld.clear();
        if (!findJoker) {
            f = null;
            for (int i_ = (bottomRowSlots.size() - 1); i_ >= 0; i_--) {
                Tile tile = ((TileFrame) bottomRowSlots.get(i_)).getTileBase();
                if (tile != null) {
                    tilesToMeld.add(tile);
                } else if (tilesToMeld.size() > 0) {
                    Collections.reverse(tilesToMeld);
                    if (!Tile.isPureSequence(tilesToMeld) &&
                            (Tile.isJokerSequence(tilesToMeld) || !Tile.isDirtySequence(tilesToMeld) || !Tile.isConsecutiveRanks(tilesToMeld)) &&
                            !Tile.isSetWithJokers(tilesToMeld) && !Tile.isSetWithoutJokers(tilesToMeld)
                    ) {
                        if (f != null) {
                            tilesToMeld.clear();
                            findJoker = true;
                            break;
                        }
                        if (i_ == 0) {
                            findJoker = true;
                        }
                        f = (TileFrame) bottomRowSlots.get(i_);
                        Log.d("Playing", "AnimationOfTileFromDeck:6" + i_);
                        tilesToMeld.clear();
                    } else {
                        if (f != null) {
                            f = null;
                        }
                        tilesToMeld.clear();
                    }
                } else {
                    if (i_ == 0) {
                        findJoker = true;
                        Log.d("Playing", "AnimationOfTileFromDeck:7" + i_);
                        tilesToMeld.clear();

                        break;
                    }
                    if (f != null) {
                        tilesToMeld.clear();
                        findJoker = true;
                        break;
                    }
                    f = (TileFrame) discardSlots.get(i_);
                    Log.d("Playing", "AnimationOfTileFromDeck:8" + i_);
                    tilesToMeld.clear();
                }
                if (i_ == 0 && tilesToMeld.size() > 0) {
                    Collections.reverse(tilesToMeld);
                    if (!Tile.isPureSequence(tilesToMeld)
                            && !Tile.isDirtySequence(tilesToMeld) && !Tile.isSetWithJokers(tilesToMeld)
                            && !Tile.isSetWithoutJokers(tilesToMeld)
                    ) {
                        if (f != null) {
                            tilesToMeld.clear();
                            findJoker = true;
                            break;
                        }
                    } else {
                        if (f != null) {
                            f = null;
                        }
                        tilesToMeld.clear();
                    }
                }
            }
        }
        return findJoker;
    }

    /**
     * Checks seat 0's hand against the laid-out pages. Returns false as soon as a collected group
     * fails every meld check. Otherwise returns true only when the points of held tiles reach 30;
     * canDeclare itself is never set true. Seat 0 must be in players, and every rank-20 tile needs
     * a neighbour in its page.
     */
    public boolean canDeclare(ArrayList pagedMelds, ArrayList pagedExtraMelds) {
        ArrayList<Tile> currentMeldList = new ArrayList<>();
        boolean canDeclare = false;
        int Id = 0;
        int totalPointTileInMeldSets = 0;
        for (int i_ = 0; i_ < pagedMelds.size(); i_++) {
            ArrayList tiles = ((PagedList) pagedMelds.get(i_)).getItems();
            for (int tileIndex = 0; tileIndex < tiles.size(); tileIndex++) {
                // A rank-20 tile takes its value from a neighbour. As the first tile it takes the
                // next tile's point minus 1; elsewhere it takes the previous tile's point plus 1.
                // On page index 3 the neighbour's point is used unchanged. For a held [20, 7, 8]
                // off page 3 this gives 6 + 7 + 8 = 21.
                if (((Tile) tiles.get(tileIndex)).getRank() == 20) {
                    if ((tileIndex == 0) && players.get(Id).getHand().contains(tiles.get(tileIndex))) {
                        totalPointTileInMeldSets += (((PagedList) pagedMelds.get(i_)).getPageIndex() == 3) ?
                                ((Tile) tiles.get(tileIndex + 1)).getPoint() :
                                ((Tile) tiles.get(tileIndex + 1)).getPoint() - 1;
                    } else if (players.get(Id).getHand().contains(tiles.get(tileIndex))) {
                        totalPointTileInMeldSets += (((PagedList) pagedMelds.get(i_)).getPageIndex() == 3) ?
                                ((Tile) tiles.get(tileIndex - 1)).getPoint() :
                                ((Tile) tiles.get(tileIndex - 1)).getPoint() + 1;
                    }
                } else {
                    if (players.get(Id).getHand().contains(tiles.get(tileIndex))) {
                        totalPointTileInMeldSets += ((Tile) tiles.get(tileIndex)).getPoint();
                    }
                }


                // Only tiles passing canMeldWith are collected. A run of fewer than three is not
                // checked when a tile breaks it, and it carries on into the following tiles.
                if (canMeldWith(players.get(Id).getHand(),
                        (Tile) tiles.get(tileIndex))
                ) {
                    currentMeldList.add((Tile) tiles.get(tileIndex));
                } else {
                    if (currentMeldList.size() >= 3) {
                        if (!Tile.isPureSequence(currentMeldList) && !Tile.isSetWithJokers(currentMeldList)
                                && !Tile.isDirtySequence(currentMeldList) && !Tile.isSetWithoutJokers(currentMeldList)
                        ) {
                            return canDeclare;
                        } else {
                            currentMeldList.clear();
                        }
                    }
                }

                // Whatever is still collected at a page's end must form a meld, whatever its size.
                // This leaves the list empty when the next page starts.
                if (tileIndex == tiles.size() - 1 && currentMeldList.size() > 0) {
                    if (!Tile.isPureSequence(currentMeldList) && !Tile.isSetWithJokers(currentMeldList)
                            && !Tile.isDirtySequence(currentMeldList) && !Tile.isSetWithoutJokers(currentMeldList)
                    ) {
                        return canDeclare;
                    } else {
                        currentMeldList.clear();
                    }
                }


            }
        }
        // Same rules as the loop above, applied to the extra pages, with the meld test written
        // positively.
        for (int i_ = 0; i_ < pagedExtraMelds.size(); i_++) {
            ArrayList tiles = ((PagedList) pagedExtraMelds.get(i_)).getItems();
            for (int tileIndex = 0; tileIndex < tiles.size(); tileIndex++) {
                if (((Tile) tiles.get(tileIndex)).getRank() == 20) {
                    if ((tileIndex == 0) && players.get(Id).getHand().contains(tiles.get(tileIndex))) {
                        totalPointTileInMeldSets += (((PagedList) pagedExtraMelds.get(i_)).getPageIndex() == 3) ?
                                ((Tile) tiles.get(tileIndex + 1)).getPoint() :
                                ((Tile) tiles.get(tileIndex + 1)).getPoint() - 1;
                    } else if (players.get(Id).getHand().contains(tiles.get(tileIndex))) {
                        totalPointTileInMeldSets += (((PagedList) pagedExtraMelds.get(i_)).getPageIndex() == 3) ?
                                ((Tile) tiles.get(tileIndex - 1)).getPoint() :
                                ((Tile) tiles.get(tileIndex - 1)).getPoint() + 1;
                    }
                } else {
                    if (players.get(Id).getHand().contains(tiles.get(tileIndex))) {
                        totalPointTileInMeldSets += ((Tile) tiles.get(tileIndex)).getPoint();
                    }
                }


                if (canMeldWith(((PlayerSeat)
                                players.get(Id)).getHand(),
                        (Tile) tiles.get(tileIndex))) {
                    currentMeldList.add((Tile) tiles.get(tileIndex));
                } else {
                    if (currentMeldList.size() >= 3) {
                        if (Tile.isPureSequence(currentMeldList) || Tile.isSetWithJokers(currentMeldList)
                                || Tile.isDirtySequence(currentMeldList) || Tile.isSetWithoutJokers(currentMeldList)
                        ) {
                            currentMeldList.clear();
                        } else {
                            return canDeclare;
                        }
                    }
                }

                if (tileIndex == tiles.size() - 1 && currentMeldList.size() > 0) {
                    if (Tile.isPureSequence(currentMeldList) || Tile.isSetWithJokers(currentMeldList)
                            || Tile.isDirtySequence(currentMeldList) || Tile.isSetWithoutJokers(currentMeldList)
                    ) {
                        currentMeldList.clear();
                    } else {
                        return canDeclare;
                    }
                }

            }

        }

        // 30 is the point threshold. It is only reached when no group failed above.
        if (totalPointTileInMeldSets >= 30) {
            return true;
        }
        return canDeclare;
    }

    public void dealNewRound() {
        // Below GameUtils.bootAmount no round is dealt. Instead the discard history is cleared
        // and the home screen is flagged to refresh and show low coins before the game exits.
        if (GamePreferences.getCoins() < GameUtils.bootAmount) {
            roundScores.clear();
            HomeScreen_new.showResultOnResume = true;
            HomeScreen_new.resumeToCoinMarket = true;
            exitGame();
        } else {
            // Picks a random seat from 0 to maxPlayers − 1, so maxPlayers must be positive.
            currentPlayer = new Random().nextInt(GameUtils.maxPlayers);
            setTurnBackground(-1);

            SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.tapSoundId);

            if (GameUtils.maxPlayers == 4) {
                GamePreferences.setMaxPlayers(GamePreferences.getMinPlayers() + 1);
            }
            if (GameUtils.maxPlayers == 3) {
                GamePreferences.setMinBet(GamePreferences.getMinBet() + 1);

            }
            if (GameUtils.maxPlayers == 2) {
                GamePreferences.setMaxBet(GamePreferences.getMaxBet() + 1);
            }


            for (int nextPlayer = 0; nextPlayer < players.size(); nextPlayer++) {
                showScoreChange(nextPlayer, GameUtils.bootAmount, false);
            }

        }
    }

    public void endRound(int winnerIndex) {
        hidePanel();
        // The dismiss calls share one try, so an exception ends the dismissing but not the round
        // ending.
        try {
            if (PopUpCollectCoins.dialog != null && PopUpCollectCoins.dialog.isShowing()) {
                PopUpCollectCoins.dialog.dismiss();
            }
            if (dialogHolder != null && dialogHolder.dialog != null &&
                    dialogHolder.dialog.isShowing()) {
                dialogHolder.dialog.dismiss();
            }
            // cancel is skipped while the activity is finishing.
            if (exitDialog != null && exitDialog.isShowing() && !isFinishing()) {
                exitDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        isRoundActive = false;
        updateButtonStates(true);

        findViewById(ResourceIds.actionButton).setClickable(false);

        // Mode 1 always shows the score card with Rounds false, even for winnerIndex -1. In other
        // modes -1 means game over and opens ScoreBoard.
        if (1 == GameUtils.totalRounds) {
            gameState = GameState.stateRoundOver;
            GamePreferences.setAutoPlay(false);
            boardController.saveState();
            Intent intent = new Intent(this, scoreCardTrick.class);
            intent.putExtra("winnerseat", winnerIndex);
            intent.putExtra("Rounds", false);
            startActivity(intent);
        } else if (winnerIndex != -1) {
            gameState = GameState.stateRoundOver;
            GamePreferences.setAutoPlay(false);
            boardController.saveState();
            Intent intent = new Intent(this, scoreCardTrick.class);
            intent.putExtra("winnerseat", winnerIndex);
            intent.putExtra("Rounds", true);
            startActivity(intent);
        } else {
            gameState = GameState.stateGameOver;
            GamePreferences.setAutoPlay(false);
            boardController.saveState();
            Intent intent = new Intent(this, ScoreBoard.class);
            intent.putExtra("winnerseat", winnerIndex);
            startActivity(intent);
            overridePendingTransition(AnimRes.enterAnim, 0);

        }
    }



    /**
     * Only the first and last tiles are compared, and a rank-20 tile at either end always passes.
     * An empty list throws.
     */
    boolean isSet(ArrayList<Tile> cards) {
        Tile first = cards.get(0);
        Tile last = cards.get(cards.size() - 1);

        if (first.getRank() == 20 || last.getRank() == 20) {
            return true;
        }
        return (first.getRank() == last.getRank() && !first.getSuit().equals(last.getSuit()));

    }


    /**
     * Needs the first tile one rank above the last, in the same suit. With groups gathered right
     * to left, that means ascending left to right.
     */
    boolean isRun(ArrayList<Tile> cards) {

        Tile first = cards.get(0);
        Tile last = cards.get(cards.size() - 1);
        if (first.getRank() == 20 || last.getRank() == 20) {
            return true;
        }
        return (first.getSuit().equals(last.getSuit()) && first.getRank() == last.getRank() + 1);

    }


    public boolean containsJoker(TileFrame[] tiles) {
        // The first ten frames are skipped, so an array of ten or fewer frames always gives false.
        // Every frame from index 10 on must be non-null.
        for (int i = 10; i < tiles.length; i++) {
            TileFrame e = tiles[i];
            if (e.getTile() != null) {
                if (e.getTile().getRank() == 20)
                    return true;
            }
        }
        return false;
    }

    public boolean removeTile(Tile tile, ArrayList cards) {
        final int count = cards.size();
        boolean cardRemoved = false;

        // Removes only the first tile matching rank, suit and deck type. The loop stops right
        // after the removal, so the shifted indices are never read.
        for (int d = 0; d < count; d++) {
            if (((Tile) cards.get(d)).getRank() == tile.getRank() &&
                    ((Tile) cards.get(d)).getSuit().equals(tile.getSuit()) &&
                    ((Tile) cards.get(d)).getTiledeckType() == tile.getTiledeckType()) {
                cards.remove(d);
                Log.d("trytoremove", "removeElement: true");
                cardRemoved = true;
                break;
            }
        }

        if (cardRemoved == false) {
            Log.d("trytoremove", "removeElement: false");
        }
        return cardRemoved;
    }

    /**
     * Back does not finish the activity; it only calls setupLayout2.
     */
    @Override
    public void onBackPressed() {
        setupLayout2();
    }



  
    @Override
    public void onClick(View v) {
        if (gameOver) return;

        // Each branch looks its view up again, and the first match wins.
        if (v == findViewById(ResourceIds.btnUndo)) {
            SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
            undoAll();

        } else if (v == findViewById(ResourceIds.btnAutoSort)) {
            SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
            autoMeld();

        } else if (v == findViewById(ResourceIds.btnDeclare)) {
            clearFlyingViews();
            SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
            if (gameOver && !canDeclare) {
                for (TileFrame[] tableSlot : tableSlots)
                    for (TileFrame aTableSlot : tableSlot)
                        if (aTableSlot.getTile() != null)
                            aTableSlot.getTile().setOnTouchListener(null);
                rearrangeBoard(false);
                // onClick already runs on the UI thread, so runOnUiThread runs this block at once,
                // before the table copy below.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Tiles the user put on the table go back into the hand
                        ArrayList<Tile> backUpTiles = new ArrayList<>();

                        for (int i = 0; i < moveHistory.size(); i++) {
                            if (moveHistory.get(i).getKind() == Meld.MoveKind.USERCARD)
                                backUpTiles.addAll(moveHistory.get(i).getCards());

                        }
                        if (backUpTiles.size() > 0) {
                            for (int i = 0; i < allTiles.size(); i++) {
                                allTiles.get(i).setBaseTile(null);
                            }

                            // Reversing the hand in place and filling slots from the end keeps the
                            // hand's order at the right edge. For example, [a,b,c] becomes
                            // [c,b,a], and c, b and a land in the last, second-to-last and
                            // third-to-last slots. The player's list itself stays reversed, and
                            // the returned tiles are appended after it.
                            Collections.reverse(players.get(0).getSelectedCards());
                            for (int i = 0; i < players.get(0).getSelectedCards().size(); i++) {
                                allTiles.get(allTiles.size() - 1 - i).getLocationInWindow(locationBuffer);
                                animateTileToPosition((Tile) players.get(0).getSelectedCards().get(i), locationBuffer);
                                allTiles.get(allTiles.size() - 1 - i).setBaseTile((Tile) players.get(0).getSelectedCards().get(i));
                            }

                            // Returned tiles fill slots from index 0 while hand tiles fill from
                            // the end. The two runs stay apart only while hand size plus returned
                            // tiles is at most allTiles.size().
                            for (int i = 0; i < backUpTiles.size(); i++) {
                                allTiles.get(i).getLocationInWindow(locationBuffer);
                                animateTileToPosition(backUpTiles.get(i), locationBuffer);
                                allTiles.get(i).setBaseTile(backUpTiles.get(i));
                                players.get(0).getSelectedCards().add(backUpTiles.get(i));
                                backUpTiles.get(i).setOnTouchListener(tileTouchListener2);
                                if (backUpTiles.get(i).getTileViewer() != null) {
                                    backUpTiles.get(i).getTileViewer().setVisibility(View.GONE);
                                    try {
                                        tableLayout.removeView(backUpTiles.get(i).getTileViewer());
                                    } catch (NullPointerException ignore) {
                                        ignore.printStackTrace();
                                    }
                                    backUpTiles.get(i).setTileViewer(null);
                                }
                            }
                            moveHistory.clear();
                            if (moveHistory.size() <= 0) {
                                findViewById(ResourceIds.btnReset).setClickable(false);
                                findViewById(ResourceIds.btnReset).setBackground(getResources().getDrawable(DrawableIds.btn_reset_disabled));
                                findViewById(ResourceIds.btnArrangeLater).setClickable(false);
                                findViewById(ResourceIds.btnArrangeLater).setBackground(getResources().getDrawable(DrawableIds.btn_arrange_disabled));
                            }
                        }
                    }
                });

                // Copies board tiles into the table grid by matching [i][j]. Both grids need the
                // same dimensions.
                for (int i = 0; i < tableSlots.length; i++) {
                    for (int j = 0; j < tableSlots[i].length; j++) {
                        tableSlots[i][j].attachTile(null, 0);
                        tableSlots[i][j].setTile(boardSlots[i][j].getTile());
                        if (tableSlots[i][j].getTile() != null) {
                            tableSlots[i][j].getLocationInWindow(locationBuffer);
                            moveTile(tableSlots[i][j].getTile(), locationBuffer);
                        }
                    }
                }
            }

            if (canDeclare) {
                rearrangeTiles();
                gameOver = false;

            } else {
                if (canMeld) {
                    // More tiles in total than in the hand means some were laid out this turn.
                    // Those are moved to the table before the pick animation.
                    if (players.get(0).getHand().size() > players.get(0).getSelectedCards().size()) {
                        setEnabledRecursive(findViewById(ResourceIds.layoutControls), false);
                        autoSort = false;
                        moveTilesToTable(new ArrayList<Tile>(), true);
                        meldGroups.clear();
                        calculateUserOrderScore();
                        actionButton.setClickable(false);

                        animateDiscardPick();


                    } else {
                        // With nothing laid out, the pick goes ahead only when the board passes
                        // isBoardValid.
                        if (isBoardValid()) {
                            setEnabledRecursive(findViewById(ResourceIds.layoutControls), false);
                            autoSort = false;
                            meldGroups.clear();
                            calculateUserOrderScore();
                            actionButton.setClickable(false);

                            animateDiscardPick();
                        }
                    }
                } else {
                    showStatusMessage(getResources().getString(StringIds.msg_meld_not_allowed));
                }
                gameOver = false;
            }

        } else if (v == findViewById(ResourceIds.btnReset)) {
            SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
            undoMove();

        } else if (v == findViewById(ResourceIds.btnArrangeLater)) {
            SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
            // With no moves made, Declare is enabled only when the discard pile is empty.
            if (moveHistory.size() <= 0) {
                if (canMeld) {
                    if (discardPile.size() > 0) {
                        canDeclare = false;
                        findViewById(ResourceIds.btnDeclare).setBackground(getResources().getDrawable(DrawableIds.btn_declare_disabled));

                    } else {
                        canDeclare = true;
                        findViewById(ResourceIds.btnDeclare).setBackground(getResources().getDrawable(DrawableIds.btn_declare));
                    }
                    showStatusMessage(getResources().getString(StringIds.msg_arrange_later));
                } else {
                    showStatusMessage(getResources().getString(StringIds.msg_meld_not_allowed));
                }

            } else {

                // With moves recorded, the tiles are arranged now instead of showing a message.
                arrangeTiles();
            }
        } else if (v == findViewById(ResourceIds.btnOptions)) {
            SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
            setupLayout2();

        } else if (v == findViewById(ResourceIds.btnShop)) {
            SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
            Intent shopIntent = new Intent(this, CoinMarket.class);
            shopIntent.putExtra("isFromPlay", true);
            startActivity(shopIntent);
            overridePendingTransition(AnimRes.screen_enter, 0);


        } else if (v == findViewById(ResourceIds.btnHelp)) {
            SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
            Intent helpIntent = new Intent(this, Help.class);
            helpIntent.putExtra("isFromPlay", true);
            startActivity(helpIntent);
            overridePendingTransition(AnimRes.screen_enter, 0);

        } else if (v == findViewById(ResourceIds.btnSettings)) {

            // Settings and Close share lastClickTime, so a tap on either one blocks both for
            // DEBOUNCE_INTERVAL_MS.
            if (SystemClock.elapsedRealtime() - lastClickTime < DEBOUNCE_INTERVAL_MS) return;
            lastClickTime = SystemClock.elapsedRealtime();
            setupLayout2();


        } else if (v == findViewById(ResourceIds.btnClose)) {

            if (SystemClock.elapsedRealtime() - lastClickTime < DEBOUNCE_INTERVAL_MS) return;
            lastClickTime = SystemClock.elapsedRealtime();
            SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
            hidePanel();

        } else if (v == findViewById(ResourceIds.btnProfile)) {
            SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
            Intent shopIntent = new Intent(this, UserProfile.class);
            shopIntent.putExtra("isFromPlay", true);
            startActivity(shopIntent);
            overridePendingTransition(AnimRes.screen_enter, 0);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme must be applied before super.onCreate and setContentView so inflated views
        // pick it up. This is done only on API 26 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getTheme().applyStyle(StyleIds.PlayingTheme, true);
        }
        super.onCreate(savedInstanceState);

        // A stored pid that differs from this process means the process was recreated. Static
        // state such as players and gameHandler is then empty, so the app restarts from Splash
        // instead of building the table.
        if (restartIfProcessChanged()) {
            return;
        }
        setContentView(LayoutIds.activity_playing);
        Log.d("Playing", "GamePreferences.getPid()!= 0 -------->   " + GamePreferences.getProcessId());

        final int[] windowLocation = new int[2];
        final int[] screenLocation = new int[2];
        // Posted so the decor view is positioned before it is measured. windowXOffset is the
        // screen x minus the window x, for example 40 - 0 = 40.
        new android.os.Handler().post(new Runnable() {
            @Override
            public void run() {
                getWindow().getDecorView().getLocationInWindow(windowLocation);
                getWindow().getDecorView().getLocationOnScreen(screenLocation);
                windowXOffset = screenLocation[0] - windowLocation[0];
            }
        });
        cardHeight = GameUtils.scaleInt(95);
        // Multiplies before dividing, so the int result keeps its precision. For example, a
        // cardHeight of 190 gives 1040.
        availableWidth = (cardHeight * 520 / 95);
        currentTurn = GameUtils.scaleInt(40);

        instance = this;

        gameState = GameState.initialState;
        initGame();

        // A stored value of 0 means no countdown seconds were saved by onStop or onPause.
        if (GamePreferences.getDefaultTableSize() != 0) {
            GamePreferences.setAvatarName(GameUtils.secondsFromNow(GamePreferences.getDefaultTableSize()));

        }

        exitDialog = new DailyRewardDialog2(this);

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();

        this.gameOver = false;
        // Saves the countdown's remaining seconds so onCreate can pick them up again.
        GamePreferences.setDefaultTableSize(DailyRewardDialog2.remainingSeconds);
        if (exitDialog != null) {
            exitDialog.cancelTimer();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
            );
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pauses both handlers so queued game steps wait until onResume resumes them.
        if (handler != null) handler.pause();
        if (gameHandler != null) gameHandler.pause();
        setTurnBackground(-1);
        clearFlyingViews();
        if (activeTile != null && activeTile.getTileBase() != null) gameOver = false;

        GamePreferences.setDefaultTableSize(DailyRewardDialog2.remainingSeconds);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (exitDialog != null) {
            exitDialog.startCountdown();
            Log.d("__MegicCoin__", "startMagicCoinsTimer: START3");

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("Playing", "GamePreferences.getPid()!= 0 -------->   " + GamePreferences.getProcessId());

        if (restartIfProcessChanged()) {
            return;
        }
        hideSystemUi();
        SoundManager.getInstance(this).pauseMusic();

        instance = this;
        if (handler != null)
            handler.resume();
        if (gameHandler != null)
            gameHandler.resume();

        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 100 ms after resume and rearranges only once the table grid has been
                    // built.
                    if (tableSlots != null && tableSlots[0][0] != null)
                        rearrangeBoard(false);

                }
            }, 100);

        }

        // An empty players map means no game is laid out yet, so there are no positions to
        // refresh.
        if (players.size() != 0) realignTiles();
        resetView((RoundedImageView) findViewById(ResourceIds.imgUserAvatar), (TextView) findViewById(ResourceIds.tvUserName));
        if (buttonsReady) setTurnBackground(turnIndex);
        ((TextView) findViewById(ResourceIds.tvCoins)).setText("" + GameUtils.formatAmount(false, GamePreferences.getCoins()));
        GameUtils.activity = this;
    }

    public void layoutTilesByCards(int noOfItems) {
        int[] location = new int[2];
        findViewById(ResourceIds.btnUndo).getLocationInWindow(location);

        int maxWidth = availableWidth - currentTurn;
        // an odd hand size (with the next tile) takes one more column
        float adjustedCardWidth = maxWidth / (Math.round((players.get(0).getSelectedCards().size() + 2 + noOfItems) / 2) +
                ((((players.get(0).getSelectedCards().size() + 1) % 2) == 0) ? 0 : 1));


        float tileHeightRatio = (tileHeight * adjustedCardWidth / tileWidth);
        int usedWidth = 0, focusedTileIndex = 0;
        // Counts the columns needed to cover maxWidth, which is the ceiling of maxWidth / width
        // (480 / 60 gives 8). The width must be above 0, or the sum never reaches maxWidth.
        while (maxWidth > usedWidth) {
            usedWidth += adjustedCardWidth;
            focusedTileIndex++;


        }
        allTiles.clear();
        LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams((int) adjustedCardWidth, (int) tileHeightRatio);
        // Slots are only ever added, never removed. Existing slots are just resized to the new
        // width.
        while (bottomRowSlots.size() < focusedTileIndex) {
            TileFrame imageFrameLayout = new TileFrame(this);
            imageFrameLayout.setLayoutParams(parm);
            ((LinearLayout) findViewById(ResourceIds.layoutBottomRow)).addView(imageFrameLayout);
            bottomRowSlots.add(imageFrameLayout);
            findViewById(ResourceIds.layoutBottomRow).invalidate();
            findViewById(ResourceIds.layoutBottomRow).requestLayout();
        }
        // allTiles is rebuilt with the bottom row first and then the discard row. Index 0 is the
        // bottom row's first slot and the last index is the discard row's last slot, and onClick
        // depends on that order.
        for (int i = 0; i < bottomRowSlots.size(); i++) {
            bottomRowSlots.get(i).setLayoutParams(parm);
            allTiles.add(bottomRowSlots.get(i));

        }

        while (discardSlots.size() < focusedTileIndex) {
            TileFrame imageFrameLayout = new TileFrame(this);
            imageFrameLayout.setLayoutParams(parm);
            ((LinearLayout) findViewById(ResourceIds.layoutDiscardRow)).addView(imageFrameLayout);
            discardSlots.add(imageFrameLayout);

            findViewById(ResourceIds.layoutDiscardRow).invalidate();
            findViewById(ResourceIds.layoutDiscardRow).requestLayout();
        }
        for (int i = 0; i < discardSlots.size(); i++) {
            discardSlots.get(i).setLayoutParams(parm);
            allTiles.add(discardSlots.get(i));

        }


        // The ratio of slot width to tile width, used to scale tiles that move into slots.
        tileScale = (adjustedCardWidth / tileWidth);
        if (handler != null) {
            // Delayed 30 ms so the new layout params have been applied before slot positions are
            // read for the animation.
            handler.postTask(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < allTiles.size(); i++) {
                        if (allTiles.get(i).getTileBase() != null) {
                            allTiles.get(i).getLocationInWindow(locationBuffer);
                            animateTileToPosition(allTiles.get(i).getTileBase(), locationBuffer);
                        }

                    }

                }
            }, 30);

        }
    }

    public void layoutTilesBySize(int noOfItems) {
        int[] location = new int[2];
        findViewById(ResourceIds.btnUndo).getLocationInWindow(location);

        int maxWidth = (availableWidth - currentTurn);
        // The divisor is an int, because noOfItems / 2 truncates before Math.round. For example,
        // 14 items gives 7 - 1 = 6, and a maxWidth of 480 gives a width of 80. Fewer than 4 items
        // makes the divisor 0 or negative, and int division by 0 throws ArithmeticException.
        float adjustedCardWidth = maxWidth / (Math.round(noOfItems / 2) - 1);


        float tileHeightRatio = tileHeight * adjustedCardWidth / tileWidth;

        int current = 0, i = 0;
        while (maxWidth > current) {
            current += adjustedCardWidth;
            i++;
        }
        final int focusedTileIndex = i;
        allTiles.clear();
        LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams((int) adjustedCardWidth, (int) tileHeightRatio);
        while (bottomRowSlots.size() < focusedTileIndex) {
            TileFrame imageFrameLayout = new TileFrame(this);
            imageFrameLayout.setLayoutParams(parm);
            ((LinearLayout) findViewById(ResourceIds.layoutBottomRow)).addView(imageFrameLayout);
            bottomRowSlots.add(imageFrameLayout);
            findViewById(ResourceIds.layoutBottomRow).invalidate();
            findViewById(ResourceIds.layoutBottomRow).requestLayout();
        }
        for (i = 0; i < bottomRowSlots.size(); i++) {
            bottomRowSlots.get(i).setLayoutParams(parm);
            allTiles.add(bottomRowSlots.get(i));

        }

        while (discardSlots.size() < focusedTileIndex) {
            TileFrame imageFrameLayout = new TileFrame(this);
            imageFrameLayout.setLayoutParams(parm);
            ((LinearLayout) findViewById(ResourceIds.layoutDiscardRow)).addView(imageFrameLayout);
            discardSlots.add(imageFrameLayout);
            findViewById(ResourceIds.layoutDiscardRow).invalidate();
            findViewById(ResourceIds.layoutDiscardRow).requestLayout();
        }
        for (i = 0; i < discardSlots.size(); i++) {
            discardSlots.get(i).setLayoutParams(parm);
            allTiles.add(discardSlots.get(i));

        }

        tileScale = (adjustedCardWidth / tileWidth);
        if (handler != null) {
            handler.postTask(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < allTiles.size(); i++) {
                        if (allTiles.get(i).getTileBase() != null) {
                            allTiles.get(i).getLocationInWindow(locationBuffer);
                            animateTileToPosition(allTiles.get(i).getTileBase(), locationBuffer);
                        }

                    }

                }
            }, 30);

        }
    }

    public void sendNextSeat(int currentSeat) {
        // A seat of -1 sends nothing.
        if (currentSeat != -1) {

            // Wraps from the last player's seat back to the first player's seat, and otherwise
            // adds 1. This assumes seats are consecutive and players is keyed 0 to size-1.
            int nextTurn = (currentSeat == players.get(players.size() - 1).getSeat())
                    ? players.get(0).getSeat() : (currentSeat + 1);
            // Seat 0 gets the buttons disabled and every other seat gets them enabled.
            if (nextTurn == 0) {

                updateButtonStates(false);

            } else updateButtonStates(true);
            JSONObject jsonObject = new JSONObject();
            try {
                // The message carries the next seat under "si" with what = 30.
                jsonObject.put("si", nextTurn);

                Message message = new Message();
                message.obj = jsonObject;
                message.what = 30;
                Playing.gameHandler.dispatch(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                players.get(currentSeat).getScoreView().setText(String.valueOf(players.get(currentSeat).getSelectedCards().size()));
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }

        }
    }

    public boolean restartIfProcessChanged() {

        // A pid of 0 means nothing is stored, and the check is skipped.
        if (GamePreferences.getProcessId() != 0 && GamePreferences.getProcessId() != android.os.Process.myPid()) {
            Log.d("TAG", "MyPIDisChanged: ---------------------->");
            finishAffinity();
            startActivity(new Intent(getApplicationContext(), Splash.class));
            return true;
        }
        return false;
    }

    public void showStatusMessage(String message) {
        // Only one message shows at a time, and messages that arrive while one is showing are
        // dropped. hasDrawn clears 3000 ms after the enter animation ends.
        if (!hasDrawn) {
            hasDrawn = true;
            ((TextView) findViewById(ResourceIds.tvStatusMessage)).setTypeface(GamePreferences.regularTypeface);
            if (findViewById(ResourceIds.layoutStatusMessage).getVisibility() == View.GONE) {
                findViewById(ResourceIds.layoutStatusMessage).setVisibility(View.VISIBLE);
                ((TextView) (findViewById(ResourceIds.tvStatusMessage))).setText(message);
                styleText(((TextView) (findViewById(ResourceIds.tvStatusMessage))), 18);

                Animation animation = AnimationUtils.loadAnimation(this, AnimRes.message_enter);
                animation.setDuration(400);
                findViewById(ResourceIds.layoutStatusMessage).startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        if (handler != null)
                            handler.postTask(new Runnable() {
                                @Override
                                public void run() {
                                    findViewById(ResourceIds.layoutStatusMessage).setVisibility(View.GONE);
                                    hasDrawn = false;
                                }
                            }, 3000);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        }
    }

    /**
     * Regroups the table tiles and then moves each tile to its frame. With animate false the
     * grouping is skipped and tiles are only snapped into place. With animate true, each
     * horizontal run of tiles is classified as a pure sequence (type 1), an impure sequence (type
     * 2) or a set (type 3). The first run that fits none of these is handed to moveTilesToTable
     * and the method returns at once.
     */
    public void rearrangeBoard(boolean animate) {
        if (animate) {

            ArrayList closeToFrame1013 = new ArrayList();
            ArrayList atStartRemaining = new ArrayList();

            ArrayList tempRearrange = new ArrayList();
            int suit = -1;
            // Rows are scanned bottom to top and columns right to left. Each tile is inserted at
            // index 0, so tempRearrange keeps the run in left-to-right column order.
            for (int i = tableSlots.length - 1; i >= 0; i--) {
                tempRearrange.clear();
                for (int j = tableSlots[i].length - 1; j >= 0; j--) {
                    if (tableSlots[i][j].getTile() != null) // add to temp array
                    {
                        tempRearrange.add(0, tableSlots[i][j].getTile());
                    } else if (tempRearrange.size() > 0)
                    // form group at end card and start card when we gate
                    // at middle
                    {
                        // j is the empty frame just left of the run, so the run starts at j + 1.
                        // For example, tiles in columns 10 to 12 with column 9 empty give j = 9,
                        // and a sequence goes to closeToFrame1013. A run starting at column 5 goes
                        // to atStartRemaining.
                        if (Tile.isConsecutiveRanks(tempRearrange)
                                && Tile.isPureSequence(tempRearrange))
                                {
                            suit = ((Tile) tempRearrange.get(0)).getSuitInt();

                            PagedList op = new PagedList(tempRearrange, 1,//pair or sequence
                                    suit);
                            //close to 10-13
                            if(j>=9)
                            closeToFrame1013.add(op);
                            else//close to 0-2
                                atStartRemaining.add(op);
                            tempRearrange.clear();

                        } else if (!Tile
                                .isJokerSequence(
                                        tempRearrange)
                                && Tile.isConsecutiveRanks(
                                tempRearrange)
                                && Tile.isDirtySequence(
                                tempRearrange))//pair
                        {
                            // The suit is taken from the first tile whose rank is not 20. If every
                            // tile has rank 20, suit keeps whatever value an earlier group left,
                            // or -1 if there was none.
                            for(int k=0;k<tempRearrange.size();k++)
                            {
                                if(!(((Tile)tempRearrange.get(k)).getRank()==20))
                                {
                                    suit = ((Tile) tempRearrange.get(k)).getSuitInt();
                                    break;
                                }
                            }
                            PagedList op = new PagedList(tempRearrange, 2,//pair or sequence
                                    suit);
                            //close to 10-13
                            if(j>=9)
                                closeToFrame1013.add(op);
                            else//close to 0-2
                                atStartRemaining.add(op);
                            tempRearrange.clear();
                        } else if (Tile.isSetWithJokers(tempRearrange)) {
                            PagedList op = new PagedList(tempRearrange, 3,
                                    -1);
                            // Sets use the reverse column test from sequences: a set whose empty
                            // frame is at column 8 or lower goes to closeToFrame1013.
                            if(j<=8)
                                closeToFrame1013.add(op);
                            else
                                atStartRemaining.add(op);
                            tempRearrange.clear();
                        } else if (Tile.isSetWithoutJokers(tempRearrange)) {
                            PagedList op = new PagedList(tempRearrange, 3,
                                    -1);
                            if(j<=8)
                                closeToFrame1013.add(op);
                            else
                                atStartRemaining.add(op);
                            tempRearrange.clear();
                        } else
                        {
                            // Declaring is turned off only when the hand is empty; with tiles
                            // still in hand, canDeclare is left unchanged.
                            if (handTiles.size() <= 0) {


                                canDeclare = false;
                                Button button = (Button)
                                        findViewById(ResourceIds.btnDeclare);

                                button.setBackground(
                                        getResources().getDrawable(
                                                DrawableIds.btnDeclareDisabled));
                            }

                            moveTilesToTable(tempRearrange, false);
                            // Returning here leaves every frame as it was, apart from what
                            // moveTilesToTable does. It also skips the positioning loop at the
                            // end, so no tile is snapped or animated on this pass.
                            return;
                        }

                    } else {
                        tempRearrange.clear();
                    }
                    // Only a run that still reaches column 0 can be pending here, because a run
                    // ended by an empty frame was already classified and cleared above, or caused
                    // a return. Since j is 0, the j >= 9 tests below are always false: sequences
                    // go to atStartRemaining and sets go to closeToFrame1013.
                    if (j == 0 && tempRearrange.size() > 0) {
                        if (Tile.isPureSequence(tempRearrange)) {
                            suit = ((Tile) tempRearrange.get(0)).getSuitInt();
                            PagedList op = new PagedList(tempRearrange, 1,//pair or sequence
                                    suit);
                            if (j >= 9)
                                closeToFrame1013.add(op);
                            //close to 10-13
                            else//close to 0-2
                                atStartRemaining.add(op);
                        } else if (!Tile
                                .isJokerSequence(
                                        tempRearrange)
                                && Tile.isDirtySequence(
                                tempRearrange))//pair
                        {
                            for(int k=0;k<tempRearrange.size();k++)
                            {
                                if(!(((Tile)tempRearrange.get(k)).getRank()==20))
                                {
                                    suit = ((Tile) tempRearrange.get(k)).getSuitInt();
                                    break;
                                }
                            }
                            PagedList op = new PagedList(tempRearrange, 2,//pair or sequence
                                    suit);
                            //close to 10-13
                            if(j>=9)
                                closeToFrame1013.add(op);
                            else//close to 0-2
                                atStartRemaining.add(op);

                        } else if (Tile.isSetWithJokers(tempRearrange)) {
                            PagedList op = new PagedList(tempRearrange, 3,
                                    -1);
                            if(j<=8)
                                closeToFrame1013.add(op);
                            else
                                atStartRemaining.add(op);
                        } else if (Tile.isSetWithoutJokers(tempRearrange)) {
                            PagedList op = new PagedList(tempRearrange, 3,
                                    -1);
                            if(j<=8)
                                closeToFrame1013.add(op);
                            else
                                atStartRemaining.add(op);
                        }
                        else {
                            moveTilesToTable(tempRearrange, false);

                            return;
                        }
                    }
                }
            }
            // If no group was found, the frames keep their tiles and only the positioning loop
            // below runs.
            if (closeToFrame1013.size() <= 0 && atStartRemaining.size() <= 0) {
                //do nothing
            } else {

                // Every frame is emptied before regrouping, and the loops below assign the groups
                // to frames again.
                for(TileFrame[] arrFrame:tableSlots)
                {
                    for(TileFrame tfRef:arrFrame)
                    {
                        tfRef.attachTile( null, 0);

                    }
                }
                // Sequences (types 1 and 2) are split from sets (type 3). Sequences are placed
                // first because they join rows by suit, while sets carry suit -1 and are placed
                // without a suit match.
                ArrayList sequenceNscToFrom1013 = new ArrayList();
                ArrayList setsNJokerToFrom1013 = new ArrayList();

                for (int i = 0; i < closeToFrame1013.size(); i++) {
                    if (((PagedList) closeToFrame1013
                            .get(i)).getPageIndex() == 1
                            || ((PagedList) closeToFrame1013
                            .get(i)).getPageIndex() == 2)

                    {
                        sequenceNscToFrom1013
                                .add((PagedList) closeToFrame1013
                                        .get(i));
                    } else {
                        setsNJokerToFrom1013
                                .add((PagedList) closeToFrame1013
                                        .get(i));
                    }
                    Log.d("meldob", "RearranceCenterFrameforBottomUser1: " + ((PagedList) closeToFrame1013
                            .get(i)).toString() + "\n");

                }

                //rearrange sequenceNSetsToFrom0_3
                ArrayList sequenceNscToFrom0_3 = new ArrayList();
                ArrayList setsNJokerToFrom0_3 = new ArrayList();

                for (int i = 0; i < atStartRemaining.size(); i++) {
                    if (((PagedList) atStartRemaining
                            .get(i)).getPageIndex() == 1
                            || ((PagedList) atStartRemaining
                            .get(i)).getPageIndex() == 2) {
                        sequenceNscToFrom0_3
                                .add((PagedList) atStartRemaining
                                        .get(i));
                    } else {
                        setsNJokerToFrom0_3
                                .add((PagedList) atStartRemaining
                                        .get(i));
                    }

                    Log.d("meldob", "RearranceCenterFrameforBottomUser1:" + ((PagedList) atStartRemaining
                            .get(i)).toString() + "\n");
                }


                // Each pass takes the head of the list and tries three placements in order. First,
                // join a row whose last 13 frames already hold a same-suit tile. Next, take a row
                // whose last 13 frames are empty. Last, use the first row, from the top, where
                // isRunFree accepts it. The loop ends only when the list is empty.
                while (sequenceNscToFrom1013.size() > 0
                        && sequenceNscToFrom1013.size() > 0) {
                    PagedList op = (PagedList) sequenceNscToFrom1013
                            .get(0);


                    boolean flag = false;
                    for (int i = tableSlots.length - 1; i >= 0; i--) {
                        // Only the last 13 columns of each row are searched, so every row must
                        // have at least 13 frames. Rows are tried bottom to top.
                        for (int j = tableSlots[i].length - 1; j >= tableSlots[i].length - 13; j--) {

                            if (tableSlots[i][j].getTile() != null) {
                                if (tableSlots[i][j].getTile().getRank() != 20) {
                                    if (op.getPageCount() == tableSlots[i][j].getTile().getSuitInt()
                                    ) {
                                        // Outside debug mode any same-suit row is accepted. In
                                        // debug mode, a row without a joker takes only groups that
                                        // are not type 2, and a row where containsJoker is true
                                        // takes only type-1 groups.
                                        if (!GameUtils.debugMode || (!containsJoker(tableSlots[i]) && op.getPageIndex() != 2) || (containsJoker(tableSlots[i]) && op.getPageIndex() == 1)) {
                                            if (canPlaceGroup(op.getItems(), tableSlots[i], op.getPageIndex())) {
                                                placeGroupTiles(op.getItems(),
                                                        tableSlots[i], op.getPageIndex());
                                                sequenceNscToFrom1013.remove(op);
                                                flag = true;

                                            }
                                        }
                                    }
                                }
                            }
                            if (flag)
                                break;
                        }
                        if (flag)
                            break;
                    }
                    if (!flag) {

                        for (int i = tableSlots.length - 1; i >= 0; i--) {

                            ArrayList temp;
                            boolean flagEmpty = true;
                            for (int j = tableSlots[i].length - 1; j >= tableSlots[i].length - 13; j--) {
                                if (tableSlots[i][j].getTile() != null) {
                                    flagEmpty = false;
                                    break;
                                }
                            }
                            if (flagEmpty)
                                    {
                                temp = (op
                                        .getItems());
                                if (canPlaceGroup(temp,
                                        tableSlots[i], op.getPageIndex())) {
                                    placeGroupTiles(temp,
                                            tableSlots[i], op.getPageIndex());
                                    sequenceNscToFrom1013.remove(op);
                                    flag = true;
                                    break;
                                }
                            }
                        }


                    }
                    if (!flag) {
                        for (int i = 0; i < tableSlots.length; i++) {
                            ArrayList temp;
                            temp = (op
                                    .getItems());
                            if (isRunFree(temp,
                                    tableSlots[i], op.getPageIndex())) {
                                placeTiles(temp,
                                        tableSlots[i], op.getPageIndex());
                                sequenceNscToFrom1013.remove(op);
                                break;
                            }
                        }
                    }
                }

                while (sequenceNscToFrom0_3.size() > 0
                        && sequenceNscToFrom0_3.size() > 0) {
                    // This list is consumed from its end, unlike the closeToFrame1013 sequences,
                    // which are taken from the head.
                    PagedList op = (PagedList) sequenceNscToFrom0_3
                            .get(sequenceNscToFrom0_3.size() - 1);


                    boolean flag = false;
                    for (int i = tableSlots.length - 1; i >= 0; i--) {
                        for (int j = tableSlots[i].length - 1; j >= tableSlots[i].length - 13; j--) {

                            if (tableSlots[i][j].getTile() != null) {
                                if (tableSlots[i][j].getTile().getRank() != 20) {
                                    if (op.getPageCount() == tableSlots[i][j].getTile().getSuitInt()
                                    ) {
                                        if (!GameUtils.debugMode || (!containsJoker(tableSlots[i]) && op.getPageIndex() != 2) || (containsJoker(tableSlots[i]) && op.getPageIndex() == 1)) {
                                            if (canPlaceGroup(op.getItems(), tableSlots[i], op.getPageIndex())) {
                                                placeGroupTiles(op.getItems(),
                                                        tableSlots[i], op.getPageIndex());
                                                sequenceNscToFrom0_3.remove(op);
                                                flag = true;
                                            }
                                        }
                                    }
                                }
                            }
                            if (flag)
                                break;
                        }
                        if (flag)
                            break;
                    }
                    if (!flag) {

                        for (int i = tableSlots.length - 1; i >= 0; i--) {

                            ArrayList temp;
                            boolean flagEmpty = true;
                            for (int j = tableSlots[i].length - 1; j >= tableSlots[i].length - 13; j--) {
                                if (tableSlots[i][j].getTile() != null) {
                                    flagEmpty = false;
                                    break;
                                }
                            }
                            if (flagEmpty) {
                                temp = (op
                                        .getItems());
                                if (canPlaceGroup(temp,
                                        tableSlots[i], op.getPageIndex())) {
                                    placeGroupTiles(temp,
                                            tableSlots[i], op.getPageIndex());
                                    sequenceNscToFrom0_3.remove(op);
                                    flag = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (!flag) {
                        for (int i = 0; i < tableSlots.length; i++) {
                            ArrayList temp;
                            temp = (op
                                    .getItems());
                            if (isRunFree(temp,
                                    tableSlots[i], op.getPageIndex())) {
                                placeTiles(temp,
                                        tableSlots[i], op.getPageIndex());
                                sequenceNscToFrom0_3.remove(op);
                                break;
                            }
                        }
                    }
                }


                // Sets are packed into rows from the bottom up. The head group is placed into the
                // same row again and again until canPlaceGroup refuses, then the next row up is
                // tried. The loop stops as soon as the list is empty.
                for (int i = tableSlots.length - 1; i >= 0; i--) {

                    if (!setsNJokerToFrom1013.isEmpty()) {

                        PagedList pl = (PagedList) setsNJokerToFrom1013
                                .get(0);
                        boolean tf = true;

                        ArrayList cardList;

                        while (tf) {
                            cardList = (pl
                                    .getItems());
                            if (canPlaceGroup(cardList,
                                    tableSlots[i],
                                    pl.getPageIndex())) {
                                placeGroupTiles(cardList,
                                        tableSlots[i],
                                        pl.getPageIndex());

                                //remove same
                                setsNJokerToFrom1013.remove(pl);
                                //loop disabler
                                if (setsNJokerToFrom1013.size() > 0) {
                                    pl = (PagedList) setsNJokerToFrom1013
                                            .get(0);
                                    cardList.clear();
                                } else
                                    tf = false;


                            } else {
                                tf = false;
                            }
                        }
                    } else break;
                }
                // Sets that are still left go in from the top row down, at most one per row. The
                // last row is never tried here.
                for (int i = 0; i < tableSlots.length - 1; i++) {

                    if (setsNJokerToFrom1013.isEmpty())
                        break;


                    PagedList pl = (PagedList) setsNJokerToFrom1013
                            .get(0);
                    ArrayList cardList = (pl
                            .getItems());
                    if (isSlotRangeFree(cardList,
                            tableSlots[i],
                            pl.getPageIndex())) {
                        placeTiles(cardList,
                                tableSlots[i],
                                pl.getPageIndex());

                        //remove same
                        setsNJokerToFrom1013.remove(pl);
                    }
                }
                for (int i = tableSlots.length - 1; i >= 0; i--) {

                    if (!setsNJokerToFrom0_3.isEmpty()) {
                        PagedList pl = (PagedList) setsNJokerToFrom0_3
                                .get(0);
                        boolean tf = true;

                        ArrayList cardList;

                        while (tf) {
                            cardList = (pl
                                    .getItems());
                            if (canPlaceGroup(cardList,
                                    tableSlots[i],
                                    pl.getPageIndex())) {
                                placeGroupTiles(cardList,
                                        tableSlots[i],
                                        pl.getPageIndex());

                                //remove same
                                setsNJokerToFrom0_3.remove(pl);
                                //loop disabler
                                if (setsNJokerToFrom0_3.size() > 0) {
                                    pl = (PagedList) setsNJokerToFrom0_3
                                            .get(0);
                                    cardList.clear();
                                } else
                                    tf = false;
                            } else {

                                tf = false;
                            }
                        }
                    } else break;
                }

                // Start-side sets that are still left are taken from the end of the list. Once one
                // fits a row, more are added to that same row for as long as isRangeFreeFrom15
                // allows. The last row is never tried.
                for (int i = 0; i < tableSlots.length - 1; i++) {
                    if (setsNJokerToFrom0_3.isEmpty())
                        break;

                    PagedList pl = (PagedList) setsNJokerToFrom0_3
                            .get(setsNJokerToFrom0_3.size() - 1);
                    ArrayList cardList = (pl
                            .getItems());
                    boolean flag;
                    flag = isSlotRangeFree(cardList,
                            tableSlots[i],
                            pl.getPageIndex());
                    while (flag) {
                        placeTiles(cardList,
                                tableSlots[i],
                                pl.getPageIndex());

                        //remove same
                        setsNJokerToFrom0_3.remove(pl);
                        //loop disabler
                        if (setsNJokerToFrom0_3.size() > 0) {
                            pl = (PagedList) setsNJokerToFrom0_3
                                    .get(setsNJokerToFrom0_3.size() - 1);
                            cardList.clear();
                            cardList = (pl
                                    .getItems());
                            flag = isRangeFreeFrom15(cardList,
                                    tableSlots[i],
                                    pl.getPageIndex());
                        } else
                            flag = false;
                    }
                }

            }
        }

        // put every placed tile onto its frame's on-screen position
        for (int i = 0; i < tableSlots.length; i++) {
            for (int j = 0; j < tableSlots[i].length; j++) {
                if (tableSlots[i][j].getTile() != null) {
                    // locationBuffer must hold at least two ints. getLocationInWindow overwrites
                    // it for every frame, so one array serves every tile in this loop.
                    tableSlots[i][j].getLocationInWindow(locationBuffer);

                    // Without animation, each tile is set straight to its frame's position, its
                    // state is reset and its scale restored to 1. bringToFront runs in row-major
                    // order, so tiles later in the grid draw above earlier ones.
                    if (animate) {
                        moveTile(tableSlots[i][j].getTile(), locationBuffer);
                    } else {
                        tableSlots[i][j].getTile().setX(
                                locationBuffer[0]);
                        tableSlots[i][j].getTile().setY(
                                locationBuffer[1]);

                        tableSlots[i][j].getTile().showTileImage();

                        tableSlots[i][j].getTile().setOnTouchListener(tileTouchListener);

                        tableSlots[i][j].getTile().bringToFront();

                        tableSlots[i][j].getTile().setScaleX(1.0f);
                        tableSlots[i][j].getTile().setScaleY(1.0f);
                    }
                    // The listener is set after both branches, so animated tiles also get
                    // tileTouchListener.
                    tableSlots[i][j].getTile().setOnTouchListener(tileTouchListener);
                }

            }
        }
    }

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
                    if (Tile.isConsecutiveRanks(currentTiles) && Tile.isPureSequence(currentTiles)) {
                        suit = currentTiles.get(0).getSuitInt();
                        PagedList meld = new PagedList(currentTiles, 1, suit);
                        if (col >= 9) {
                            upperMelds.add(meld);
                        } else {
                            lowerMelds.add(meld);
                        }
                        currentTiles.clear();
                    } else if (!Tile.isJokerSequence(currentTiles) && Tile.isConsecutiveRanks(currentTiles) && Tile.isDirtySequence(currentTiles)) {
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
                    } else if (Tile.isSetWithJokers(currentTiles)) {
                        PagedList meld = new PagedList(currentTiles, 3, -1);
                        if (col <= 8) {
                            upperMelds.add(meld);
                        } else {
                            lowerMelds.add(meld);
                        }
                        currentTiles.clear();
                    } else if (Tile.isSetWithoutJokers(currentTiles)) {
                        PagedList meld = new PagedList(currentTiles, 3, -1);
                        if (col <= 8) {
                            upperMelds.add(meld);
                        } else {
                            lowerMelds.add(meld);
                        }
                        currentTiles.clear();
                    } else {
                        if (this.handTiles.size() <= 0) {
                            this.canDeclare = false;
                            findViewById(ResourceIds.btnDeclare).setBackground(getResources().getDrawable(DrawableIds.btnDeclareDisabled));
                        }
                        moveTilesToTable(currentTiles, false);
                        return;
                    }
                } else {
                    currentTiles.clear();
                }
                // the tiles still collected at the start of the row form the last meld
                if (col == 0 && currentTiles.size() > 0) {
                    if (Tile.isPureSequence(currentTiles)) {
                        suit = currentTiles.get(0).getSuitInt();
                        PagedList meld = new PagedList(currentTiles, 1, suit);
                        if (col >= 9) {
                            upperMelds.add(meld);
                        } else {
                            lowerMelds.add(meld);
                        }
                    } else if (Tile.isJokerSequence(currentTiles) || !Tile.isDirtySequence(currentTiles)) {
                        if (Tile.isSetWithJokers(currentTiles)) {
                            PagedList meld = new PagedList(currentTiles, 3, -1);
                            if (col <= 8) {
                                upperMelds.add(meld);
                            } else {
                                lowerMelds.add(meld);
                            }
                        } else if (Tile.isSetWithoutJokers(currentTiles)) {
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
        if (!players.get(0).isSelected() && !canDeclare(upperMelds, lowerMelds) && !this.discardPile.isEmpty()) {
            this.canDeclare = false;
            findViewById(ResourceIds.btnDeclare).setBackground(getResources().getDrawable(DrawableIds.btnDeclareDisabled));
            showStatusMessage(getResources().getString(StringIds.msgMeldRejected));
            moveTilesToTable(new ArrayList(), false);
            calculateUserOrderScore();
        } else if (players.get(0).getHand().size() <= players.get(0).getSelectedCards().size() && !this.discardPile.isEmpty()) {
            if (this.discardPile.size() > 0) {
                this.canDeclare = false;
                findViewById(ResourceIds.btnDeclare).setBackground(getResources().getDrawable(DrawableIds.btnDeclareDisabled));
            } else {
                this.canDeclare = false;
                findViewById(ResourceIds.btnDeclare).setClickable(true);
                findViewById(ResourceIds.btnDeclare).setBackground(getResources().getDrawable(DrawableIds.btnDeclareEnabled));
            }
            showStatusMessage(getResources().getString(StringIds.msgNoTilesPlayed));
            moveTilesToTable(new ArrayList(), false);
        } else {
            // From here on the move is accepted. All table slots are emptied and every meld is
            // placed again, runs before sets.
            updateClickState(3);
            players.get(0).setSelected(true);
            if (upperMelds.size() > 0 || lowerMelds.size() > 0) {
                for (TileFrame[] rowSlots : this.tableSlots) {
                    for (TileFrame slot : rowSlots) {
                        slot.attachTile(null, 0);
                    }
                }
                ArrayList<PagedList> rmList = new ArrayList<>();
                ArrayList<PagedList> setList = new ArrayList<>();
                for (int i = 0; i < upperMelds.size(); i++) {
                    if (upperMelds.get(i).getPageIndex() == 1 || upperMelds.get(i).getPageIndex() == 2) {
                        rmList.add(upperMelds.get(i));
                    } else {
                        setList.add(upperMelds.get(i));
                    }
                    Log.d("meldob", "RearranceCenterFrameforBottomUser: " + upperMelds.get(i).toString() + "\n");
                }
                ArrayList<PagedList> otherRuns = new ArrayList<>();
                ArrayList<PagedList> otherSets = new ArrayList<>();
                for (int i = 0; i < lowerMelds.size(); i++) {
                    if (lowerMelds.get(i).getPageIndex() == 1 || lowerMelds.get(i).getPageIndex() == 2) {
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
                                    && meld.getPageCount() == slot.getTile().getSuitInt()
                                    && (!GameUtils.debugMode || !containsJoker(this.tableSlots[row]) && meld.getPageIndex() != 2 || containsJoker(this.tableSlots[row]) && meld.getPageIndex() == 1)
                                    && canPlaceGroup(meld.getItems(), this.tableSlots[row], meld.getPageIndex())) {
                                placeGroupTiles(meld.getItems(), this.tableSlots[row], meld.getPageIndex());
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
                                ArrayList tiles = meld.getItems();
                                if (canPlaceGroup(tiles, rowSlots, meld.getPageIndex())) {
                                    placeGroupTiles(tiles, rowSlots, meld.getPageIndex());
                                    rmList.remove(meld);
                                    placed = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (!placed) {
                        for (TileFrame[] rowSlots : this.tableSlots) {
                            ArrayList tiles = meld.getItems();
                            if (isRunFree(tiles, rowSlots, meld.getPageIndex())) {
                                placeTiles(tiles, rowSlots, meld.getPageIndex());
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
                                    && meld.getPageCount() == slot.getTile().getSuitInt()
                                    && (!GameUtils.debugMode || !containsJoker(this.tableSlots[row]) && meld.getPageIndex() != 2 || containsJoker(this.tableSlots[row]) && meld.getPageIndex() == 1)
                                    && canPlaceGroup(meld.getItems(), this.tableSlots[row], meld.getPageIndex())) {
                                placeGroupTiles(meld.getItems(), this.tableSlots[row], meld.getPageIndex());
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
                                ArrayList tiles = meld.getItems();
                                if (canPlaceGroup(tiles, rowSlots, meld.getPageIndex())) {
                                    placeGroupTiles(tiles, rowSlots, meld.getPageIndex());
                                    otherRuns.remove(meld);
                                    placed = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (!placed) {
                        for (TileFrame[] rowSlots : this.tableSlots) {
                            ArrayList tiles = meld.getItems();
                            if (isRunFree(tiles, rowSlots, meld.getPageIndex())) {
                                placeTiles(tiles, rowSlots, meld.getPageIndex());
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
                    ArrayList tiles = meld.getItems();
                    boolean fits = canPlaceGroup(tiles, rowSlots, meld.getPageIndex());
                    while (fits) {
                        placeGroupTiles(tiles, rowSlots, meld.getPageIndex());
                        setList.remove(meld);
                        if (setList.size() > 0) {
                            meld = setList.get(0);
                            tiles.clear();
                            tiles = meld.getItems();
                            fits = canPlaceGroup(tiles, rowSlots, meld.getPageIndex());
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
                    ArrayList tiles = meld.getItems();
                    if (isSlotRangeFree(tiles, rowSlots, meld.getPageIndex())) {
                        placeTiles(tiles, rowSlots, meld.getPageIndex());
                        setList.remove(meld);
                    }
                }
                for (int row = this.tableSlots.length - 1; row >= 0 && !otherSets.isEmpty(); row--) {
                    TileFrame[] rowSlots = this.tableSlots[row];
                    PagedList meld = otherSets.get(0);
                    ArrayList tiles = meld.getItems();
                    boolean fits = canPlaceGroup(tiles, rowSlots, meld.getPageIndex());
                    while (fits) {
                        placeGroupTiles(tiles, rowSlots, meld.getPageIndex());
                        otherSets.remove(meld);
                        if (otherSets.size() > 0) {
                            meld = otherSets.get(0);
                            tiles.clear();
                            tiles = meld.getItems();
                            fits = canPlaceGroup(tiles, rowSlots, meld.getPageIndex());
                        } else {
                            fits = false;
                        }
                    }
                }
                for (int row = 0; row < this.tableSlots.length - 1 && !otherSets.isEmpty(); row++) {
                    TileFrame[] rowSlots = this.tableSlots[row];
                    PagedList meld = otherSets.get(otherSets.size() - 1);
                    ArrayList tiles = meld.getItems();
                    boolean isSlotRangeFree = isSlotRangeFree(tiles, rowSlots, meld.getPageIndex());
                    while (isSlotRangeFree) {
                        placeTiles(tiles, rowSlots, meld.getPageIndex());
                        otherSets.remove(meld);
                        if (otherSets.size() > 0) {
                            meld = otherSets.get(otherSets.size() - 1);
                            tiles.clear();
                            tiles = meld.getItems();
                            // After the first set in a row, further sets in that row are tested
                            // with isRangeFreeFrom15 rather than isSlotRangeFree.
                            isSlotRangeFree = isRangeFreeFrom15(tiles, rowSlots, meld.getPageIndex());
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
                                tile.getTileViewer().setVisibility(View.GONE);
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
                if (this.allTiles.size() > this.tileCount && players.get(0).getSelectedCards().size() <= this.allTiles.size()) {
                    ArrayList<TileFrame> copy = new ArrayList<>(this.allTiles);
                    ArrayList<ArrayList<Tile>> melds = new ArrayList<>();
                    ArrayList<Tile> runTiles = new ArrayList<>();
                    ArrayList<ArrayList<Tile>> cards = new ArrayList<>();
                    for (int i = 0; i < copy.size(); i++) {
                        Tile baseTile = copy.get(i).getTileBase();
                        if (baseTile != null) {
                            runTiles.add(baseTile);
                        } else if (runTiles.size() > 0) {
                            if (Tile.isPureSequence(runTiles) || ((!Tile.isJokerSequence(runTiles) && Tile.isDirtySequence(runTiles) && Tile.isConsecutiveRanks(runTiles)) || Tile.isSetWithJokers(runTiles) || Tile.isSetWithoutJokers(runTiles))) {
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
                            } else if (Tile.isPureSequence(runTiles) || ((!Tile.isJokerSequence(runTiles) && Tile.isDirtySequence(runTiles) && Tile.isConsecutiveRanks(runTiles)) || Tile.isSetWithJokers(runTiles) || Tile.isSetWithoutJokers(runTiles))) {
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
                    int slotsToRemove = this.allTiles.size() - (players.get(0).getSelectedCards().size() + looseGroups + melds.size());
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
                        int oddExtra = (players.get(0).getSelectedCards().size() + 1) % 2 == 0 ? 0 : 1;
                        this.tileScale = (float) (freeWidth / (Math.round((players.get(0).getSelectedCards().size() + looseGroups + melds.size())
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
                    if (handler != null) {
                        // Positions are read after a short delay so that they reflect the slot
                        // sizes and removals made above.
                        handler.postDelayed(new Runnable() {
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
                    findViewById(ResourceIds.btnUndo).setClickable(false);
                    findViewById(ResourceIds.btnUndo).setBackground(getResources().getDrawable(DrawableIds.btnUndoDisabled));
                    findViewById(ResourceIds.btnReset).setClickable(false);
                    findViewById(ResourceIds.btnReset).setBackground(getResources().getDrawable(DrawableIds.btnResetDisabled));
                }
                // An emptied hand ends the round after 500 ms.
                if (players.get(0).getSelectedCards().isEmpty()) {
                    if (handler != null) {
                        handler.postDelayed(new Runnable() {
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
                        players.get(0).setActive(players.get(0).getHand().size() > players.get(0).getSelectedCards().size());
                        boolean roundOver = false;
                        for (int seat = 0; seat < players.size(); seat++) {
                            if (players.get(seat).isActive()) {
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
        if (players.get(0).isSelected()) {
            ((TextView) findViewById(ResourceIds.txtStatus)).setText("");
            findViewById(ResourceIds.txtStatus).setBackground(getResources().getDrawable(DrawableIds.statusEmptyBackground));
        }
    }
}
