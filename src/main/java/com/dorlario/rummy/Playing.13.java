package com.dorlario.rummy;

import app.util.Meld;
import app.util.PlayerSeat;
import app.util.Tile;
import app.util.TileFrame;
import app.util.GameUtils;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import handler.GameHandler;

import app.dialog.GameAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.DrawableIds;
import app.dialog.DailyRewardDialog2;
import hint.TileHitFinder;
import org.json.JSONObject;

import utility.GamePreferences;

@SuppressLint("Registered")
public class Playing extends Activity implements View.OnClickListener {
    private static Playing instance;
    /**
     * Keyed by seat index. Seat 0 is the one whose hand takes tiles back and is checked for hits,
     * and randomizeSeats never changes it.
     */
    public static HashMap<Integer, PlayerSeat> players = new HashMap<>();
    public static GameHandler gameHandler;
    GameAlertDialog dialogHolder;
    Rect boardRect;
    public LinearLayout boardLayout;
    public Button actionButton;
    public int selectedIndex;
    public int turnIndex;
    public int gameState;
    public ArrayList<TileFrame> allTiles;
    public TileFrame[][] boardSlots;
    public TileFrame[][] tableSlots;
    public int currentPlayer;
    public int tileWidth;
    public float tileHeight;
    public ArrayList discardPile;
    public boolean canMeld;
    public GameHandler handler;
    public FrameLayout tableLayout;
    public int[] locationBuffer;
    public ArrayList<Meld> moveHistory;
    public ArrayList<Tile> handTiles;
    ArrayList tileList;
    ArrayList droppedTiles;
    boolean canDeclare;
    public View.OnTouchListener tileTouchListener2;
    private final int maxPlayers;
    private final int columnCount;
    private final ArrayList pendingTiles;

    boolean isDiscardLocked;
    ArrayList highlightedTiles;

    private void removeTileFromMelds(Tile tile) {
        ArrayList ml = new ArrayList();
        for (int i = 0; i < moveHistory.size(); i++) {
            if (moveHistory.get(i).getKind() == Meld.MoveKind.USERCARD &&
                    moveHistory.get(i).getCards().contains(tile)) {
                boolean removed = moveHistory.get(i).getCards().remove(tile);
                ml.add(moveHistory.get(i));
                Log.d("rmv", "removeFromUnduArray: " + removed);
            } else if (moveHistory.get(i).getKind() == Meld.MoveKind.FRAMECARD) {
                if (moveHistory.get(i).getFrameCards() != null && moveHistory.get(i).getFrameCards().contains(tile)) {
                    moveHistory.get(i).getFrameCards().remove(tile);
                    ml.add(moveHistory.get(i));
                } else if (moveHistory.get(i).getFrame() != null && moveHistory.get(i).getFrame().containsTile(tile)) {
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
                        if (moveHistory.get(j).getFrameCards().isEmpty() || moveHistory.get(j).getFrameCards() == null) {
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
            ((Button) findViewById(ResourceIds.btnUndo)).setClickable(false);
            ((Button) findViewById(ResourceIds.btnUndo)).setBackground(getResources().getDrawable(DrawableIds.undoDisabled));
            ((Button) findViewById(ResourceIds.btnUndoAll)).setClickable(false);
            ((Button) findViewById(ResourceIds.btnUndoAll)).setBackground(getResources().getDrawable(DrawableIds.undoAllDisabled));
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
                        if (!Tile.isPureRun(meld)
                                && (Tile.hasWildCard(meld) || !Tile.isSameSuit(meld) || !Tile.isConsecutive(meld))
                                && !Tile.isOversized(meld)
                                && !Tile.isDuplicate(meld)
                        ) {
                            canDeclare = false;
                            ((Button) findViewById(ResourceIds.btnDeclare)).setBackground(getResources().getDrawable(DrawableIds.declareDisabled));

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
                    if (!Tile.isPureRun(meld)
                            && (Tile.hasWildCard(meld) || !Tile.isSameSuit(meld) || !Tile.isConsecutive(meld))
                            && !Tile.isOversized(meld)
                            && !Tile.isDuplicate(meld)
                    ) {
                        canDeclare = false;
                        ((Button) findViewById(ResourceIds.btnDeclare)).setBackground(getResources().getDrawable(DrawableIds.declareDisabled));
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
                    moveHistory.get(i).getFrameCards() != null &&
                    moveHistory.get(i).getFrameCards().containsAll(selectedTiles)) {
                boolean b = moveHistory.get(i).getExtraCards().removeAll(selectedTiles);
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
                    if (moveHistory.get(i).getKind() == Meld.MoveKind.FRAMECARD && moveHistory.get(i).getFrameCards() != null) {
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
            ((Button) findViewById(ResourceIds.btnUndo)).setClickable(false);
            ((Button) findViewById(ResourceIds.btnUndo)).setBackground(getResources().getDrawable(DrawableIds.undoDisabled));
            ((Button) findViewById(ResourceIds.btnUndoAll)).setClickable(false);
            ((Button) findViewById(ResourceIds.btnUndoAll)).setBackground(getResources().getDrawable(DrawableIds.undoAllDisabled));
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
        if (droppedTiles.size() > 0) {
            for (int i = 0; i < droppedTiles.size(); i++) {
                boardLayout.removeView(((View) droppedTiles.get(i)));
                ((ImageView) droppedTiles.get(i)).setVisibility(View.GONE);
            }
        }
        droppedTiles.clear();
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
        players.get(seatID).getScoreText().setText(String.valueOf(players.get(seatID).getTiles().size()));
    }

    private void randomizeSeats() {
        ArrayList temp=new ArrayList();
        for (int i = 0; i < PlayerSeat.avatarIds.length; i++) {
            temp.add(i);
        }
        Collections.shuffle(temp);
        // Starts at 1, so seat 0 is never renamed. temp is a shuffled list of avatar indices, so
        // the seats get distinct picks as long as players.size() does not exceed avatarIds.length.
        // names must be at least as long as avatarIds.
        for (int i = 1; i < players.size(); i++) {
            // Only seats with less than two poll intervals left are refreshed. The others keep
            // their name, avatar and time.
            if (players.get(i).getRemaining() < GameUtils.pollIntervalMs * 2L) {
                // Gives each refreshed seat 21 to 30 poll intervals. nextInt(10) returns 0..9, so
                // a draw of 9 gives (30 - 9) = 21 intervals and a draw of 0 gives 30.
                players.get(i).setRemaining((30 - new Random().nextInt(10)) * GameUtils.pollIntervalMs);
                players.get(i).setLabel(PlayerSeat.names[(int)temp.get(i)].toUpperCase());
                players.get(i).setImageId(PlayerSeat.avatarIds[(int)temp.get(i)]);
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
        if (players.get(0).isHuman() && !simpack) {
            showStatusMessage(getResources().getString(StringIds.invalidMeldMessage));
            clearFlyingViews();
            // One ImageView is added to the effect layer per tile. Each is kept in droppedTiles so
            // clearFlyingViews can remove it later.
            for (int i = 0; i < local.size(); i++) {
                final ImageView view = new ImageView(this);
                final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(tileWidth, (int) tileHeight);
                ((FrameLayout) findViewById(ResourceIds.effectLayer)).addView(view, params);
                ((Tile) local.get(i)).bringToFront();
                droppedTiles.add(view);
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
                    if (meld.isGrouped()) {
                        for (int col = 0; col < cards.size(); col++) {
                            TileFrame v = meld.getSlot();
                            Log.d("Playing", "onTouch: " + v.getX() + " " + v.getY());
                            Tile view1 = cards.get(col);
                            view1.getTilesFrame().setHighlight(null, 0);
                            v.getLocationInWindow(locationBuffer);

                            // The first choice is the hand frame whose area holds the slot's
                            // window position. The loop stops at the first match.
                            for (int k = 0; k < allTiles.size(); k++) {
                                Rect r = new Rect(allTiles.get(k).getRectPoint());
                                if (r.contains(locationBuffer[0], locationBuffer[1]) && v.getTileBase() == null && v.getTile() == null) {
                                    animateTileToPosition(view1, locationBuffer);
                                    allTiles.get(k).setBaseTile(cards.get(col));
                                    players.get(0).getTiles().add(cards.get(col));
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
                                        players.get(0).getTiles().add(cards.get(col));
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
                            TileFrame v = (TileFrame) meld.getSlots().get(col);
                            Boolean bool1 = false;
                            Log.d("Playing", "onTouch: " + v.getX() + " " + v.getY());
                            Tile view1 = cards.get(col);
                            view1.getTilesFrame().setHighlight(null, 0);
                            v.getLocationInWindow(locationBuffer);

                            for (int k = 0; k < allTiles.size(); k++) {
                                Rect r = new Rect(allTiles.get(k).getRectPoint());
                                if (r.contains(locationBuffer[0], locationBuffer[1]) && v.getTileBase() == null && v.getTile() == null) {
                                    animateTileToPosition(view1, locationBuffer);
                                    allTiles.get(k).setBaseTile(cards.get(col));
                                    players.get(0).getTiles().add(cards.get(col));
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
                                        players.get(0).getTiles().add(cards.get(col));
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
                ((Button) findViewById(ResourceIds.btnDeclare)).setBackground(getResources().getDrawable(DrawableIds.declareDisabled));
            } else {
                canDeclare = true;
                ((Button) findViewById(ResourceIds.btnDeclare)).setBackground(getResources().getDrawable(DrawableIds.declareEnabled));
            }
            calculateUserOrderScore();
            // Table slots are restored from boardSlots, which needs at least as many rows and
            // columns. A null board entry leaves the slot's tile as it is. Each occupied slot's
            // tile is then moved to that slot's window position.
            for (int row = 0; row < tableSlots.length; row++) {
                for (int col = 0; col < tableSlots[row].length; col++) {
                    tableSlots[row][col].setHighlight(null, 0);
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
                ((Button) findViewById(ResourceIds.btnUndo)).setClickable(false);
                ((Button) findViewById(ResourceIds.btnUndo)).setBackground(getResources().getDrawable(DrawableIds.undoDisabled));
                ((Button) findViewById(ResourceIds.btnUndoAll)).setClickable(false);
                ((Button) findViewById(ResourceIds.btnUndoAll)).setBackground(getResources().getDrawable(DrawableIds.undoAllDisabled));
            }
            updateMeldButton();
        }
    }
}
