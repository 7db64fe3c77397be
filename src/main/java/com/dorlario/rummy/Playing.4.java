package com.dorlario.rummy;

import handler.GameHandler;
import app.util.GameUtils;
import app.util.PlayerSeat;
import app.util.Tile;
import app.util.TileFrame;
import app.resources.AnimRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StyleIds;
import app.state.GameSnapshot;
import app.state.GameState;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import utility.GamePreferences;

@SuppressLint("Registered")
public class Playing extends Activity implements View.OnClickListener {
    /**
     * Shared by every instance; keys are seat indices filled by setupPlayers.
     */
    public static HashMap players = new HashMap<>();
    private final ArrayList pendingTiles;
    public static GameHandler gameHandler;
    public static ArrayList lastDiscards = new ArrayList<>();
    ArrayList animatingViews;
    public LinearLayout boardLayout;
    private int cardHeight;
    int dealtCount;
    Dialog dialog;
    public Button actionButton;
    public FrameLayout tableLayout;
    LinearLayout[] rowLayouts;
    GameSnapshot boardController;
    public int gameState;
    private final int maxPlayers;
    public GameHandler handler;
    private final int columnCount;
    public int turnIndex;
    int offsetX;
    public Boolean stateFlag;
    public int roundNumber;
    public ArrayList discardSlots;
    public ArrayList bottomRowSlots;
    public ArrayList allTiles;
    public int currentPlayer;
    public ArrayList discardPile;
    public int[] locationBuffer;
    public float tileScale;
    /**
     * Grid of board frames. clearBoard empties each frame but keeps the frames themselves.
     */
    public TileFrame[][] tableSlots;
    public int moveCount;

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

    public boolean canMeld;
    public int tileWidth;
    public float tileHeight;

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
        if (((PlayerSeat) players.get(0)).getHand() != null) {
            for (int handIndex = 0; handIndex < ((PlayerSeat) players.get(0)).getHand().size(); handIndex++) {
                ((Tile) ((PlayerSeat) players.get(0)).getHand().get(handIndex)).detach();
                ((Tile) ((PlayerSeat) players.get(0)).getHand().get(handIndex)).setVisibility(View.INVISIBLE);
                ((Tile) ((PlayerSeat) players.get(0)).getHand().get(handIndex)).setTilesFrame(null);
                ((Tile) ((PlayerSeat) players.get(0)).getHand().get(handIndex)).setOnTouchListener(null);
            }
        }
        // Every seat is left with empty melds and hand, not folded, ready, and showing a count of
        // "0", whatever state the round ended in.
        for (int playerIndex = 0; playerIndex < players.size(); playerIndex++) {
            if (((PlayerSeat) players.get(playerIndex)).getMelds() != null)
                ((PlayerSeat) players.get(playerIndex)).getMelds().clear();
            if (((PlayerSeat) players.get(playerIndex)).getHand() != null)
                ((PlayerSeat) players.get(playerIndex)).getHand().clear();
            ((PlayerSeat) players.get(playerIndex)).setFolded(false);
            ((PlayerSeat) players.get(playerIndex)).setReady(true);
            ((PlayerSeat) players.get(playerIndex)).getCountView().setText("0");
        }
        // Discard tiles are detached and hidden before the pile list is cleared, for the same
        // reason as the hand tiles.
        for (int discardIndex = 0; discardIndex < discardPile.size(); discardIndex++) {
            ((Tile) discardPile.get(discardIndex)).detach();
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
            ((TileFrame) allTiles.get(allTileIndex)).attach(null, 0);
            ((TileFrame) allTiles.get(allTileIndex)).setBaseTile(null);
        }
        for (int rowIndex = 0; rowIndex < tableSlots.length; rowIndex++) {
            for (int columnIndex = 0; columnIndex < tableSlots[rowIndex].length; columnIndex++) {
                if (tableSlots[rowIndex][columnIndex].getTile() != null) {
                    tableSlots[rowIndex][columnIndex].getTile().detach();
                    tableSlots[rowIndex][columnIndex].getTile().setVisibility(View.INVISIBLE);
                    tableSlots[rowIndex][columnIndex].getTile().setTileViewer(null);
                    tableSlots[rowIndex][columnIndex].getTile().setTilesFrame(null);
                    tableSlots[rowIndex][columnIndex].getTile().setOnTouchListener(null);
                }
                tableSlots[rowIndex][columnIndex].attach(null, 0);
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
        // Does nothing unless the result panel is visible.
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
        for (int avatarIndex = 0; avatarIndex < PlayerSeat.AVATAR_IDS.length; avatarIndex++)
            pros.add(avatarIndex);
        Collections.shuffle(pros);
        for (int seatIndex = 0; seatIndex < players.size(); seatIndex++) {
            if (seatIndex == 0) {
                ((PlayerSeat) players.get(seatIndex)).setCoins(GamePreferences.getSyncInterval());
                ((PlayerSeat) players.get(seatIndex)).setName(GamePreferences.getUserName());
                ((PlayerSeat) players.get(seatIndex)).setAvatar(getResources().getIdentifier(GamePreferences.getOrCreateUsername(), "drawable", getPackageName()));
            } else {
                ((PlayerSeat) players.get(seatIndex)).setCoins((30 - new Random().nextInt(10)) * GameUtils.pollIntervalMs);
                ((PlayerSeat) players.get(seatIndex)).setName(PlayerSeat.AVATAR_NAMES[pros.get(seatIndex)].toUpperCase());
                ((PlayerSeat) players.get(seatIndex)).setAvatar(PlayerSeat.AVATAR_IDS[pros.get(seatIndex)]);
            }
        }
    }

    /**
     * Returns true as soon as the tile can join any one member of the group. An empty group always
     * returns false.
     */
    private boolean canMeldWith(ArrayList group, Tile tile) {
        for (int index = 0; index < group.size(); index++) {
            if (tile.canJoin((Tile) group.get(index))) {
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
        ((TextView) findViewById(ResourceIds.txtPointLabel)).setText(GameUtils.formatAmount(false, GamePreferences.getSyncInterval()));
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
            lastDiscards = new ArrayList<>();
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
                            ((PlayerSeat) players.get(i)).getCountView().setText(String.valueOf(((PlayerSeat) players.get(i)).getHand().size()));
                        }
                    }
                }, 2000);
            }
        } else if (gameState == GameState.RESET) {
            // Counts are set immediately, without a null check, so every seat's hand must be
            // non-null in this state.
            for (int i = 0; i < GameUtils.maxPlayers; i++) {
                ((PlayerSeat) players.get(i)).getCountView().setText(String.valueOf(((PlayerSeat) players.get(i)).getHand().size()));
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
                                ((TileFrame) allTiles.get(allTileIndex)).getTileBase().detach();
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
        ((TextView) dialog.findViewById(ResourceIds.resultAmount)).setText(GameUtils.formatAmount(false, GameUtils.pollIntervalMs * GameUtils.maxPlayers));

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
}
