package com.dorlario.rummy;

import app.util.GameUtils;
import app.util.Meld;
import app.util.PlayerSeat;
import app.util.SoundManager;
import app.util.Tile;
import app.util.TileFrame;
import app.state.GameState;
import app.dialog.DailyRewardDialog2;
import app.resources.AnimRes;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StyleIds;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import handler.GameHandler;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

import utility.GamePreferences;

/**
 * Game table screen. It routes button taps, lays out hand and discard slots, passes turns and
 * shows status messages.
 */
@SuppressLint("Registered")
public class Playing extends Activity implements
        View.OnClickListener {


    private final int maxPlayers;
    private final int columnCount;

    public static GameHandler gameHandler;
    private static Playing instance;
    public ArrayList<TileFrame> discardSlots;
    public ArrayList<TileFrame> bottomRowSlots;
    public ArrayList<TileFrame> allTiles;
    public LinearLayout boardLayout;
    public FrameLayout tableLayout;
    public TileFrame[][] boardSlots;
    public TileFrame[][] tableSlots;
    public ArrayList<Meld> moveHistory;
    public ArrayList discardPile;
    public GameHandler handler;
    public GameHandler longTouchTimer;
    public GameHandler clientHandler;
    public Button actionButton;
    public int selectedIndex, turnIndex;
    public boolean canMeld;
    public int currentPlayer;
    public boolean buttonsReady;
    public int tileWidth;
    public float tileHeight;
    public int gameState;
    TileFrame activeTile;
    Rect boardRect;
    DailyRewardDialog2 exitDialog;
    /**
     * Static, so it outlives this activity instance but not the process. The code treats key 0 as
     * the hand shown in the bottom row.
     */
    public static HashMap<Integer, PlayerSeat> players = new HashMap<>();
    private final ArrayList pendingTiles;
    boolean gameOver, hasDrawn, canDeclare;
    int windowXOffset;
    public float tileScale;
    ArrayList requiredScoresList;
    public long startTime;
    public Boolean autoSort;
    public static long lastTick = 0L;
    ArrayList meldGroups;
    public int[] locationBuffer;
    private static final long DEBOUNCE_INTERVAL_MS = 1000;
    private long lastClickTime;
    public long lastActionTime;
    private int availableWidth, cardHeight, currentTurn;
    public View.OnTouchListener tileTouchListener2;



  
    @Override
    public void onClick(View v) {
        if (gameOver) return;

        // Each branch looks its view up again, and the first match wins.
        if (v == findViewById(ResourceIds.btnUndo)) {
            SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
            undoMove();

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
                            if (moveHistory.get(i).getMoveKind() == Meld.MoveKind.USERCARD)
                                backUpTiles.addAll(moveHistory.get(i).getTiles());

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
                            Collections.reverse(players.get(0).getTiles());
                            for (int i = 0; i < players.get(0).getTiles().size(); i++) {
                                allTiles.get(allTiles.size() - 1 - i).getLocationInWindow(locationBuffer);
                                animateTileToPosition((Tile) players.get(0).getTiles().get(i), locationBuffer);
                                allTiles.get(allTiles.size() - 1 - i).setBaseTile((Tile) players.get(0).getTiles().get(i));
                            }

                            // Returned tiles fill slots from index 0 while hand tiles fill from
                            // the end. The two runs stay apart only while hand size plus returned
                            // tiles is at most allTiles.size().
                            for (int i = 0; i < backUpTiles.size(); i++) {
                                allTiles.get(i).getLocationInWindow(locationBuffer);
                                animateTileToPosition(backUpTiles.get(i), locationBuffer);
                                allTiles.get(i).setBaseTile(backUpTiles.get(i));
                                players.get(0).getTiles().add(backUpTiles.get(i));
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
                                ((Button) findViewById(ResourceIds.btnReset)).setClickable(false);
                                ((Button) findViewById(ResourceIds.btnReset)).setBackground(getResources().getDrawable(DrawableIds.btn_reset_disabled));
                                ((Button) findViewById(ResourceIds.btnArrangeLater)).setClickable(false);
                                ((Button) findViewById(ResourceIds.btnArrangeLater)).setBackground(getResources().getDrawable(DrawableIds.btn_arrange_disabled));
                            }
                        }
                    }
                });

                // Copies board tiles into the table grid by matching [i][j]. Both grids need the
                // same dimensions.
                for (int i = 0; i < tableSlots.length; i++) {
                    for (int j = 0; j < tableSlots[i].length; j++) {
                        tableSlots[i][j].setContent(null, 0);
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
                    if (players.get(0).getAllTiles().size() > players.get(0).getTiles().size()) {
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
            undoAll();

        } else if (v == findViewById(ResourceIds.btnArrangeLater)) {
            SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
            // With no moves made, Declare is enabled only when the discard pile is empty.
            if (moveHistory.size() <= 0) {
                if (canMeld) {
                    if (discardPile.size() > 0) {
                        canDeclare = false;
                        ((Button) findViewById(ResourceIds.btnDeclare)).setBackground(getResources().getDrawable(DrawableIds.btn_declare_disabled));

                    } else {
                        canDeclare = true;
                        ((Button) findViewById(ResourceIds.btnDeclare)).setBackground(getResources().getDrawable(DrawableIds.btn_declare));
                    }
                    showStatusMessage(getResources().getString(StringIds.msg_arrange_later));
                } else {
                    showStatusMessage(getResources().getString(StringIds.msg_meld_not_allowed));
                }

            } else {

                // With moves recorded, the tiles are arranged now instead of showing a message.
                arrangeLater();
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
            setupRecyclerPlaceholder();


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
        Log.d("Playing", "GamePreferences.getPid()!= 0 -------->   " + GamePreferences.getPid());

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
        Log.d("Playing", "GamePreferences.getPid()!= 0 -------->   " + GamePreferences.getPid());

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
        if (players.size() != 0) refreshTilePositions();
        resetView((RoundedImageView) findViewById(ResourceIds.imgUserAvatar), (TextView) findViewById(ResourceIds.tvUserName));
        if (buttonsReady) setTurnBackground(turnIndex);
        ((TextView) findViewById(ResourceIds.tvCoins)).setText("" + GameUtils.formatAmount(false, GamePreferences.getSyncInterval()));
        GameUtils.activity = this;
    }

    public void layoutTilesByCards(int noOfItems) {
        int[] location = new int[2];
        findViewById(ResourceIds.btnUndo).getLocationInWindow(location);

        int maxWidth = availableWidth - currentTurn;
        // an odd hand size (with the next tile) takes one more column
        float adjustedCardWidth = maxWidth / (Math.round((players.get(0).getTiles().size() + 2 + noOfItems) / 2) +
                ((((players.get(0).getTiles().size() + 1) % 2) == 0) ? 0 : 1));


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
            int nextTurn = (currentSeat == players.get(players.size() - 1).getSeatIndex())
                    ? players.get(0).getSeatIndex() : (currentSeat + 1);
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
                players.get(currentSeat).getCountView().setText(String.valueOf(players.get(currentSeat).getTiles().size()));
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }

        }
    }

    public boolean restartIfProcessChanged() {

        // A pid of 0 means nothing is stored, and the check is skipped.
        if (GamePreferences.getPid() != 0 && GamePreferences.getPid() != android.os.Process.myPid()) {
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
}
