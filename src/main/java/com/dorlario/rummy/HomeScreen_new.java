/*
 * Runs the home screen. onCreate sizes its views from GameUtils.scaleInt design units, routes most
 * buttons to onClick, builds three game-entry panels, and then runs the daily reward, rate prompt,
 * update and notification steps. The quick bet panel, the tournament tier grid and the custom game
 * panel each slide a figure in from the left. Each writes its choice into GameUtils.bootAmount,
 * maxPlayers, totalRounds and the GamePreferences room id, and openGame starts Playing 200 ms
 * later. Coin and diamond gains float a rendered label near the top bar and reach GamePreferences
 * only when that animation ends. Other code drives the screen through the static uiHandler, whose
 * numbered messages open screens, change balances or call handleServerAction, and through the
 * static instance, which onCreate and onResume set and onDestroy clears.
 */
package com.dorlario.rummy;

import app.ads.ActionCallback;
import app.ads.AdManager;
import app.ads.PlayGamesLeaderboard;

import app.dialog.CollectCallback;
import app.dialog.DailyRewardDialog;
import app.dialog.FreeCoinsDialog;
import app.dialog.GameAlertDialog;
import app.dialog.PopUpCollectCoins;
import app.dialog.ResultDialog;
import app.dialog.ShareDialog;

import app.resources.AnimRes;
import app.resources.ColorRes;
import app.resources.DrawableIds;
import app.resources.FontRes;
import app.resources.IconRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StyleIds;
import app.resources.WindowHelper;

import app.state.GameStateWriter;

import app.util.GameUtils;
import app.util.ScoreBitmapMaker;
import app.util.SoundManager;


import moreapps.MoreAppsLauncher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import utility.GameNotification;
import utility.GamePreferences;
import utility.RadioStrok;

/**
 * Home screen activity. It holds the top bar balances, the play, tournament and custom-game entry
 * panels, the badge counters, the daily reward and the in-app update check. The live instance is
 * kept in a static field and in GameUtils.activity.
 */
public class HomeScreen_new extends Activity implements View.OnClickListener {

    /**
     * onResume checks and clears this flag. When it is set and GameUtils.winLoseAmount is not 0, a
     * ResultDialog shows the amount, titled by its sign.
     */
    public static boolean showResultOnResume;
    /**
     * Set just before the profile, quests and achievements screens open. onResume clears it and
     * reloads a rewarded ad, so the reload happens once per return from those screens rather than
     * on every resume.
     */
    public static boolean returnFromStore;
    /**
     * Set true when the coin, diamond, offer or gift screens open, and set false by server action
     * 18. onResume resets it to false on every resume, so it only holds between leaving for a
     * market and coming back.
     */
    public static boolean fromMarket;

    /**
     * onActivityResult compares the request code with this value. When the result code is -1, it
     * pays the pending daily bonus through collectDailyBonus.
     */
    public static int REQUEST_CODE_REWARD = 2222;
    /**
     * updateBadges copies these values into its achievement target table on every call. They are
     * mutable statics, so changing one at runtime moves the point at which the matching
     * achievement counts as ready.
     */
    public static int targetOne = 1, targetThree = 3, targetFive = 5, targetTen = 10, targetHundred = 100, targetSeven = 7, targetFifteen = 15, targetTwentyFive = 25;
    /**
     * The slots values feed the daily quest targets in updateBadges. slotsThree fills four quests
     * and slotsFive fills four more. Doubled, slotsFive gives 10 for the fifth quest, and
     * slotsNine is the target of the last quest.
     */
    public static int targetFifty = 50, targetHundredAlt = 100, targetOneAlt = 1, targetHundredAlt2 = 100, slotsThree = 3, slotsFive = 5, slotsNine = 9;
    /**
     * initHandler builds this during onCreate, and it is null before then. Code elsewhere posts
     * Message objects to it, and their what code picks the branch in handleMessage.
     */
    public static Handler uiHandler;
    /**
     * Written by GamePreferences and by other screens; nothing reads them yet.
     */
    public static boolean levelUpPending, selectedMode, exitedGame, alternateExit, achievementOpened, fromPlaying, exitRequested;
    public static long coinsAtStart;
    /**
     * Set in onCreate once the process check passes and again in onResume, and cleared in
     * onDestroy. showResumeDialog and the more-apps toast in onClick use it as their context.
     */
    private static HomeScreen_new instance;
    public static long pendingResultAmount;
    /**
     * 35 bet amounts indexed by the two bet seek bars, whose max is set to length - 1 = 34.
     * defaultBetIndex 3 selects 500, and index 10 selects 2000. The values rise with the index, so
     * moving a thumb to the right never lowers the bet.
     */
    public static long[] betSteps = {100, 200, 300, 500, 600, 800, 1000, 1500, 1600, 1800, 2000, 2500, 3000, 4000, 4500, 5000, 7000, 8000, 9000, 10000, 15000, 20000, 22000, 25000, 30000, 40000, 45000, 50000, 70000, 80000, 90000, 100000, 200000, 400000, 500000};

    public static boolean restartFlag = false;
    public static boolean resumeToCoinMarket = false;
    private static String logTag = "HOMESCREEN";

    /**
     * Coins needed to start the selected tournament tier. The detail play button compares the
     * balance with it and copies it into GameUtils.bootAmount. It is 0 when the activity is
     * created.
     */
    long requiredCoins;
    /**
     * Created in initManagers. Used for the silent sign-in from onCreate, the leaderboard button,
     * handler code 7, and activity results with request codes 1000 and 1004.
     */
    private PlayGamesLeaderboard leaderboard;
    /**
     * Assigned in setupLayout. updateBadges writes their text and visibility, so it can only run
     * after setupLayout.
     */
    private TextView newBadge, bonusBadge, levelBadge;
    /**
     * updateBadges rebuilds both arrays on every call, and they stay null until the first call,
     * which comes through refreshProfile in onResume. The quest jump in handleServerAction
     * compares them index by index, so both must keep the same order and length.
     */
    int[] questTargets;
    int[] questProgress;

    /**
     * Returns the static instance. It is null before onCreate sets it and after onDestroy clears
     * it.
     */
    public static HomeScreen_new getInstance() {
        return instance;
    }

    /**
     * Created only by checkForUpdate, and only when the network is up, so onStart and onStop check
     * it for null. completeAppUpdate is reached only through updateListener, which is registered
     * after this field is set.
     */
    private AppUpdateManager appUpdateManager;
    /**
     * Request code handed to startUpdateFlowForResult when the flexible update flow starts.
     */
    private static int updateRequestCode = 100;

    /**
     * One row of bet amounts per tournament tier, eight rows in all, each passed unchanged to a
     * TierItem in setupTournamentPanel. Neighbouring rows share their boundary value: 500 closes
     * tier 1 and opens tier 2. The rows differ in length, holding four to six entries each.
     */
    long[][] tierAmounts = {
            {100, 200, 300, 400, 500},                     // Tier 1
            {500, 600, 700, 800, 900, 1000},               // Tier 2
            {1000, 2000, 3000, 4000, 5000},                // Tier 3
            {5000, 10000, 15000, 20000, 25000},              // Tier 4
            {25000, 50000, 75000, 100000},                   // Tier 5
            {100000, 150000, 200000, 250000},                // Tier 6
            {250000, 300000, 350000, 400000, 450000, 500000},// Tier 7
            {500000, 600000, 700000, 800000, 900000, 1000000} // Tier 8
    };

    /**
     * Used as GameUtils.totalRounds when a tier is played. For example, tier 3 plays 2 deals. This
     * array, tierAmounts and optionIcons must each keep 8 entries for the loop in
     * setupTournamentPanel.
     */
    int[] tierRewardTypes = {1, 1, 2, 3, 4, 4, 5, 5};
    /**
     * Placeholder arrays of 30 empty slots. setupTournamentPanel replaces coinViews with the coin
     * slot template views and cardViews with the bet coins. Both must keep the same length,
     * because one loop there indexes cardViews with the bound of coinViews.
     */
    ImageView[] coinViews = new ImageView[30];
    ImageView[] cardViews = new ImageView[30];
    /**
     * Cleared when the tournament detail panel finishes flying its selected image back.
     */
    boolean isItemOpen = false;
    /**
     * The grid cell that the selected tier flies back to. The detail close handler reads its
     * window position and shows it again, so it must be set before that button is tapped.
     */
    FrameLayout itemContainer = null;
    /**
     * Moving images: giftFlyView belongs to the tier detail, levelFlyView to the quick bet panel,
     * spinnerFlyView to the tournament panel and ticketFlyView to the custom panel. Each open
     * creates a fresh ImageView and stores it here, and the matching close slides the stored one
     * away and removes it from its panel.
     */
    ImageView giftFlyView = null, levelFlyView = null, spinnerFlyView = null, ticketFlyView = null;
    boolean canResume = true;

    private int[] optionIcons = {DrawableIds.tierIcon1, DrawableIds.tierIcon2, DrawableIds.tierIcon3, DrawableIds.tierIcon4, DrawableIds.tierIcon5, DrawableIds.tierIcon6, DrawableIds.tierIcon7, DrawableIds.tierIcon8};
    /**
     * Shared by onClick and the spinner touch listener. A tap on either blocks the other for one
     * second.
     */
    private long lastClickTime = 0;
    /**
     * Duration in milliseconds of the panel zooms and figure slides. The 250 ms start delay of the
     * panel fade-outs lines up with the end of these animations.
     */
    int animationDuration = 250;
    /**
     * Starting seek bar index for every bet panel. betSteps[3] gives a default bet of 500.
     */
    int defaultBetIndex = 3;

    /**
     * Tints the spinner wheel while it is pressed, and opens MySpinnerClass when the finger lifts.
     * It uses the same one-second debounce as onClick.
     */
    private final View.OnTouchListener spinnerTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getActionMasked();
            ImageView imageView = (ImageView) view;
            // Returning true from the down event is what lets this view receive the later up or
            // cancel event of the same gesture.
            if (action == MotionEvent.ACTION_DOWN) {
                try {
                    imageView.setColorFilter(getResources().getColor(ColorRes.pressedTint), PorterDuff.Mode.SRC_ATOP);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else if (action == MotionEvent.ACTION_UP) {
                try {
                    imageView.clearColorFilter();
                    // Ignore taps closer than one second apart
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                        // The tint has already been cleared here, so a release inside the debounce
                        // window only drops the tint and opens nothing.
                        return false;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
                    // The screen opens only when the touched view is the wheel itself. Attached
                    // anywhere else, the listener would just tint and play the sound.
                    if (view == findViewById(ResourceIds.spinnerWheel)) {
                        Intent intent = new Intent(getApplicationContext(), MySpinnerClass.class);
                        startActivity(intent);
                        overridePendingTransition(AnimRes.slideIn, AnimRes.zoomOut);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else if (action == MotionEvent.ACTION_CANCEL) {
                try {
                    imageView.clearColorFilter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            return true;
        }
    };

    /**
     * Calls completeAppUpdate once the flexible update download reports DOWNLOADED. Every other
     * install state is ignored.
     */
    private final InstallStateUpdatedListener updateListener = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(InstallState installState) {
            if (installState.installStatus() == InstallStatus.DOWNLOADED) {
                completeAppUpdate();
            }
        }
    };

    /**
     * Asks whether to resume the saved game or start a new one. It is shown when
     * GamePreferences.isAutoPlay is true, and view is the entry button that was tapped, which
     * decides the panel the new-game choice opens.
     */
    private void showResumeDialog(View view) {

        // The dialog is built on the static instance rather than this. onCreate sets that instance
        // before any click can arrive.
        final Dialog dialog = new Dialog(instance, StyleIds.dialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutIds.resumeDialog);
        dialog.setCancelable(true);

        dialog.getWindow().getAttributes().windowAnimations = StyleIds.dialogAnimation;
        // Scale main layout

        FrameLayout mainlayout = dialog.findViewById(ResourceIds.dialogRootLayout);
        // Every size below is a design-unit value passed through GameUtils.scaleInt. Widths and
        // margins are derived as ratios of the scaled height.
        int mainWidth = GameUtils.scaleInt(330);
        FrameLayout.LayoutParams mainp = (FrameLayout.LayoutParams) mainlayout.getLayoutParams();
        mainp.width = mainWidth;

        // Scale top image
        int topH = GameUtils.scaleInt(210), topWidth = topH * 316 / 210;
        FrameLayout.LayoutParams topLp = (FrameLayout.LayoutParams) dialog.findViewById(ResourceIds.dialogTopImage).getLayoutParams();
        topLp.height = topH;
        topLp.width = topWidth;

        // Scale title text
        int sessionH = GameUtils.scaleInt(25), sessionTopMargin = sessionH * 5 / 25;
        FrameLayout.LayoutParams sessionLp = (FrameLayout.LayoutParams) dialog.findViewById(ResourceIds.dialogTitleText).getLayoutParams();
        sessionLp.height = sessionH;
        sessionLp.topMargin = sessionTopMargin;


        TextView tvTitle = dialog.findViewById(ResourceIds.dialogTitleText);
        applyRegularStyle(tvTitle, 18);

        // Scale button layout
        int btnH = GameUtils.scaleInt(158), btnWidth = btnH * 283 / 158, btnTopMargin = btnH * 10 / 158;
        FrameLayout.LayoutParams btnLayoutLp = (FrameLayout.LayoutParams) dialog.findViewById(ResourceIds.panelContentLayout).getLayoutParams();
        btnLayoutLp.height = btnH;
        btnLayoutLp.width = btnWidth;
        btnLayoutLp.topMargin = btnTopMargin;

        // Scale dialog buttons
        int dialogBtnH = GameUtils.scaleInt(47), dialogBtnWidth = dialogBtnH * 105 / 47, dialogBtnMargin = dialogBtnH * 10 / 47;
        LinearLayout.LayoutParams newGameBtnLp = (LinearLayout.LayoutParams) dialog.findViewById(ResourceIds.newGameButton).getLayoutParams();
        newGameBtnLp.height = dialogBtnH;
        newGameBtnLp.width = dialogBtnWidth;

        LinearLayout.LayoutParams resumeBtnLp = (LinearLayout.LayoutParams) dialog.findViewById(ResourceIds.resumeButton).getLayoutParams();
        resumeBtnLp.height = dialogBtnH;
        resumeBtnLp.width = dialogBtnWidth;
        resumeBtnLp.rightMargin = dialogBtnMargin;

        // Scale message and button row margins
        int sessionsH = GameUtils.scaleInt(25), okBtnH = GameUtils.scaleInt(5);
        ((FrameLayout.LayoutParams) dialog.findViewById(ResourceIds.dialogMessageText).getLayoutParams()).bottomMargin = sessionsH;
        ((FrameLayout.LayoutParams) dialog.findViewById(ResourceIds.dialogButtonsRow).getLayoutParams()).bottomMargin = okBtnH;

        // Scale close button
        int closeBtnSize = GameUtils.scaleInt(52), closeWidth = closeBtnSize * 48 / 52;
        FrameLayout.LayoutParams closeBtnLp = (FrameLayout.LayoutParams) dialog.findViewById(ResourceIds.dialogCloseButton).getLayoutParams();
        closeBtnLp.width = closeWidth;
        closeBtnLp.height = closeBtnSize;


        TextView session = dialog.findViewById(ResourceIds.dialogMessageText);
        applyRegularStyle(session, 18);
        int sessionPadding = GameUtils.scaleInt(2);
        session.setPadding(sessionPadding, sessionPadding, sessionPadding, sessionPadding);


        session.setText("Do you want to continue saved game or start a new game?");

        TextView onlineplay = dialog.findViewById(ResourceIds.resumeButton);
        applyRegularStyle(onlineplay, 15);

        onlineplay.setText("RESUME");
        TextView localplayer = dialog.findViewById(ResourceIds.newGameButton);
        applyRegularStyle(localplayer, 15);
        localplayer.setText("NEW GAME");


        dialog.findViewById(ResourceIds.dialogCloseButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SoundManager soundManager = SoundManager.getInstance(getApplicationContext());
                soundManager.playSound(SoundManager.cardSoundId);
                dialog.cancel();

            }
        });

        dialog.findViewById(ResourceIds.resumeButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SoundManager soundManager = SoundManager.getInstance(getApplicationContext());
                soundManager.playSound(SoundManager.cardSoundId);

                // Resume starts Playing straight away with the saved state, pauses the home music
                // and closes the dialog.
                openGame();
                SoundManager.getInstance(HomeScreen_new.this).pauseMusic();
                dialog.cancel();
            }
        });

        dialog.findViewById(ResourceIds.newGameButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SoundManager soundManager = SoundManager.getInstance(getApplicationContext());
                soundManager.playSound(SoundManager.cardSoundId);
                // A new game needs at least 100 coins. With fewer, the coin market opens and this
                // dialog stays up behind it.
                if (100 > GamePreferences.getCoins()) {
                    openActivity(CoinMarket.class);
                } else {
                    // The room id is first reset to -1 and then set per button: 0 for play and 1
                    // for custom. The tournament branch leaves -1 until a tier's play button
                    // stores position + 4.
                    GamePreferences.setRoomId(-1);

                    // The tapped view is compared by identity with the looked-up buttons. view
                    // must be one of the three entry buttons for any panel to open, although the
                    // dialog is dismissed either way.
                    if (view == findViewById(ResourceIds.playButton)) {
                        GamePreferences.setRoomId(0);
                        openSecondBetPanel();
                    } else if (view == findViewById(ResourceIds.tournamentButton)) {
                        openOptionsPanel(view);
                    } else if (view == findViewById(ResourceIds.customGameButton)) {
                        GamePreferences.setRoomId(1);
                        openBetPanel(4);
                    }

                    dialog.dismiss();
                }
            }
        });

        // Nothing is shown once the instance is finishing, and a dialog that is already showing is
        // not shown again.
        if (!instance.isFinishing()) {
            if (!dialog.isShowing()) {
                // The window stays unfocusable while it is shown, and it copies the activity's
                // system UI visibility before focus is allowed back. The dialog therefore opens
                // with the same bar state as the screen behind it.
                dialog.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                dialog.show();
                dialog.getWindow()
                        .getDecorView()
                        .setSystemUiVisibility(
                                instance.getWindow().getDecorView()
                                        .getSystemUiVisibility());
                dialog.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                instance.overridePendingTransition(AnimRes.fadeIn, 0);
            }
        }
    }


    /**
     * Builds uiHandler on the looper of the calling thread, which is the main thread when onCreate
     * calls it, so its branches may touch views. For codes 12, 16, 42 and 43, msg.obj must be
     * non-null, because its text is parsed as JSON.
     */
    private void initHandler() {
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Code 8 opens the coin market with a fade.
                if (msg.what == 8) {
                    Intent intent = new Intent(getApplicationContext(),
                            CoinMarket.class);
                    startActivity(intent);
                    overridePendingTransition(AnimRes.fadeIn, 0);
                } else if (msg.what == 2) {
                    showFreeCoinsDialog(false);

                } else if (msg.what == 7) {
                    // Code 7 shows the leaderboard only when the player is already signed in.
                    // Otherwise the message is dropped without a sign-in attempt.
                    if (leaderboard != null && leaderboard.isSignedIn()) {
                        leaderboard.showLeaderboard();
                    }

                } else if (msg.what == 12) {
                    // Code 12 turns the swap flag off, then animates the "coins" value. If the
                    // JSON does not parse, amount stays 0 and showCoinChange still runs with 0.
                    GamePreferences.setSwapEnabled(false);
                    long amount = 0;
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        amount = object.getLong("coins");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    showCoinChange(amount);

                } else if (msg.what == 15) {
                    // Code 15 adds a fixed 1000 coins through the same floating animation.
                    showCoinChange(1000);
                } else if (msg.what == 16) {
                    // Code 16 parses coins the same way as code 12 but leaves the swap flag as it
                    // is.
                    long amount = 0;
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        amount = object.getLong("coins");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    showCoinChange(amount);
                } else if (msg.what == 26) {
                    // Code 26 calls onResume directly. It re-runs the profile refresh, result
                    // check, swap reward and other resume steps without a lifecycle change.
                    onResume();
                } else if (msg.what == 42) {
                    // Code 42 reads both keys before anything is shown, so a missing "coins" or
                    // "diam" shows neither change. Diamonds animate only when diam is above 0.
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        long coins = jsonObject.getLong("coins");
                        int diam = jsonObject.getInt("diam");
                        showCoinChange(coins);
                        if (diam > 0) {
                            showAmountChange(diam);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == 43) {
                    // Code 43 forwards a quick-game flag and a room number. If reading IQG fails,
                    // both defaults stay, false and 0, and handleServerAction opens the quick bet
                    // panel. If only QN fails, the parsed flag is kept with room 0.
                    Boolean isQuickGame = false;
                    int roomNumber = 0;
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        isQuickGame = jsonObject.getBoolean("IQG");
                        roomNumber = jsonObject.getInt("QN");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    handleServerAction(isQuickGame, roomNumber);
                }
            }
        };
    }

    /**
     * Opens the custom game panel with a player count preselected. For 2, 3 or 4 it clicks the
     * matching radio, and any other value keeps the current selection. Deals reset to one and the
     * bet to betSteps[3].
     */
    private void openBetPanel(int players) {
        GamePreferences.setRoomId(1);
        // performClick fires the radio group listener from setupCustomPanel, which sets
        // GameUtils.maxPlayers and plays the click sound. setupCustomPanel must therefore have run
        // first.
        if (players == 2) {
            findViewById(ResourceIds.twoPlayersRadio).performClick();
        } else if (players == 3) {
            findViewById(ResourceIds.threePlayersRadio).performClick();
        } else if (players == 4) {
            findViewById(ResourceIds.fourPlayersRadio).performClick();
        }
        findViewById(ResourceIds.oneDealRadio).performClick();
        ((SeekBar) findViewById(ResourceIds.customBetSeekBar)).setMax(betSteps.length - 1);
        ((SeekBar) findViewById(ResourceIds.customBetSeekBar)).setProgress(defaultBetIndex);
        findViewById(ResourceIds.customBetSeekBar).setEnabled(true);
        // The figure is 174 units high and 204/174 of that wide. The same size is used for all
        // three panel figures.
        int figureHeight = GameUtils.scaleInt(174);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(figureHeight * 204 / 174, figureHeight);
        findViewById(ResourceIds.customGamePanel).setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, AnimRes.zoomIn);
        findViewById(ResourceIds.panelContentLayout).startAnimation(animation);
        findViewById(ResourceIds.customGamePanel).setAlpha(1.0f);
        // A new figure is added on every open. closeBetPanel removes the one held in ticketFlyView
        // at that moment.
        ticketFlyView = new ImageView(this);
        params.gravity = -1;
        ((FrameLayout) findViewById(ResourceIds.customGamePanel)).addView(ticketFlyView, params);
        int[] location = new int[2];
        findViewById(ResourceIds.customGameButton).getLocationInWindow(location);
        // The figure starts one figure-width left of the screen edge, centred vertically. Only X
        // really moves, since the Y animator's target equals the starting Y.
        ticketFlyView.setX(-(GameUtils.scaleInt(174) * 204 / 174));
        ticketFlyView.setY(GamePreferences.getGameHeight() / 2 - GameUtils.scaleInt(174) / 2);
        ticketFlyView.setImageResource(DrawableIds.customPanelFigure);
        ObjectAnimator moveX = ObjectAnimator.ofFloat(ticketFlyView, View.X, GameUtils.scaleInt(20));
        ObjectAnimator moveY = ObjectAnimator.ofFloat(ticketFlyView, View.Y,
                GamePreferences.getGameHeight() / 2 - GameUtils.scaleInt(174) / 2);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(moveX, moveY);
        set.setDuration(200);
        set.start();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // The panel is enabled only when the slide ends. If an earlier close disabled it,
                // taps during the 200 ms entry do nothing.
                GameUtils.setEnabledRecursive(findViewById(ResourceIds.customGamePanel), true);
            }
        });
        // bootAmount returns to betSteps[3] = 500 on every open, whatever the thumb showed last
        // time.
        GameUtils.bootAmount = betSteps[defaultBetIndex];
        ((TextView) findViewById(ResourceIds.customBetText)).setText(GameUtils.formatAmount(true, GameUtils.bootAmount));
        ((SeekBar) findViewById(ResourceIds.customBetSeekBar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // progress runs from 0 to 34 and maps straight onto betSteps: progress 10 gives
                // 2000.
                GameUtils.bootAmount = betSteps[progress];
                ((TextView) findViewById(ResourceIds.customBetText)).setText(GameUtils.formatAmount(true, GameUtils.bootAmount));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // The listeners are rebound on every open and replace those bound by the previous open.
        findViewById(ResourceIds.customCloseButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
                closeBetPanel();
                findViewById(ResourceIds.customGameButton).setVisibility(View.VISIBLE);
            }
        });
        findViewById(ResourceIds.customPlayButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The balance comes from GamePreferences.getCoins. If it is below the
                // chosen bet, the coin market opens and the game does not start.
                if (GamePreferences.getCoins() < GameUtils.bootAmount) {
                    openActivity(CoinMarket.class);
                    return;
                }
                // A custom game starts as a non-tournament game with autoplay cleared. The panel
                // closes through its own close button, and the player count the radios left in
                // maxPlayers is stored.
                GamePreferences.setTournamentMode(false);
                GamePreferences.setAutoPlay(false);
                findViewById(ResourceIds.customCloseButton).performClick();
                GamePreferences.setPlayerCount(GameUtils.maxPlayers);
                // The 200 ms delay lets the panel's close animation begin before Playing is
                // started.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openGame();
                    }
                }, 200);
            }
        });
    }

    /**
     * Opens the quick play panel. Its bet is shown as a pile of coin images that grows with the
     * seek bar, and its play button starts only four-player, one-deal games.
     */
    private void openSecondBetPanel() {
        GamePreferences.setRoomId(0);
        // On later opens, setProgress fires the listener bound by the previous open, which also
        // moves the coin pile.
        findViewById(ResourceIds.betSeekBar).setEnabled(true);
        ((SeekBar) findViewById(ResourceIds.betSeekBar)).setProgress(defaultBetIndex);
        int figureHeight = GameUtils.scaleInt(174);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(figureHeight * 204 / 174, figureHeight);
        findViewById(ResourceIds.betPanel).setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, AnimRes.zoomIn);
        animation.setDuration(animationDuration);
        findViewById(ResourceIds.betPanelContent).startAnimation(animation);
        findViewById(ResourceIds.betPanel).setAlpha(1.0f);
        levelFlyView = new ImageView(this);
        params.gravity = -1;
        ((FrameLayout) findViewById(ResourceIds.betPanel)).addView(levelFlyView, params);
        int[] location = new int[2];
        findViewById(ResourceIds.playButton).getLocationInWindow(location);
        levelFlyView.setX(-(GameUtils.scaleInt(174) * 204 / 174));
        levelFlyView.setY(GamePreferences.getGameHeight() / 2 - GameUtils.scaleInt(175) / 2);
        levelFlyView.setImageResource(DrawableIds.betPanelFigure);
        // This figure slides to x = scaleInt(50), further right than the figures of the other two
        // panels, which stop at 20.
        ObjectAnimator moveX = ObjectAnimator.ofFloat(levelFlyView, View.X, GameUtils.scaleInt(50));
        ObjectAnimator moveY = ObjectAnimator.ofFloat(levelFlyView, View.Y,
                GamePreferences.getGameHeight() / 2 - GameUtils.scaleInt(175) / 2);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(moveX, moveY);
        set.setDuration(animationDuration);
        set.start();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                GameUtils.setEnabledRecursive(findViewById(ResourceIds.betPanel), true);
            }
        });
        ((SeekBar) findViewById(ResourceIds.betSeekBar)).setMax(betSteps.length - 1);
        // Show the first three coins, hide the rest above the panel
        for (int i = 0; i < cardViews.length; i++) {
            ObjectAnimator coinAnimator;
            if (i <= 2) {
                coinAnimator = ObjectAnimator.ofFloat(cardViews[i], View.TRANSLATION_Y, 0.0f);
            } else {
                coinAnimator = ObjectAnimator.ofFloat(cardViews[i], View.TRANSLATION_Y, GameUtils.scaleInt(-400));
            }
            // Each coin starts 5 ms after the one before, so the 30th begins 145 ms after the
            // first.
            coinAnimator.setStartDelay(i * 5);
            coinAnimator.start();
        }
        GameUtils.bootAmount = betSteps[defaultBetIndex];
        ((TextView) findViewById(ResourceIds.betAmountText)).setText(GameUtils.formatAmount(true, GameUtils.bootAmount));
        final int lastIndex = betSteps.length - 1;
        ((SeekBar) findViewById(ResourceIds.betSeekBar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // lastIndex / cardViews.length is 34 / 30 = 1 in integer division, so visibleCoins
                // is progress + 2, and coins 0 up to that index drop in. Progress 10 shows 13
                // coins. From progress 28 on, all 30 show, and the last index shows them all
                // through its explicit case.
                int visibleCoins = progress == lastIndex ? cardViews.length : lastIndex / cardViews.length * progress + 2;
                for (int i = 0; i < cardViews.length; i++) {
                    ObjectAnimator coinAnimator;
                    if (i <= visibleCoins) {
                        coinAnimator = ObjectAnimator.ofFloat(cardViews[i], View.TRANSLATION_Y, 0.0f);
                    } else {
                        coinAnimator = ObjectAnimator.ofFloat(cardViews[i], View.TRANSLATION_Y, GameUtils.scaleInt(-400));
                    }
                    coinAnimator.setStartDelay(i * 5);
                    coinAnimator.start();
                }
                // The game bet follows the thumb: progress 3 gives 500.
                GameUtils.bootAmount = betSteps[progress];
                ((TextView) findViewById(ResourceIds.betAmountText)).setText(GameUtils.formatAmount(true, betSteps[progress]));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        findViewById(ResourceIds.betCloseButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
                closeSecondBetPanel();
                findViewById(ResourceIds.playButton).setVisibility(View.VISIBLE);
            }
        });
        findViewById(ResourceIds.betPlayButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The game needs at least the chosen bet in coins. Otherwise the coin market opens
                // and the panel stays open.
                if (GamePreferences.getCoins() < GameUtils.bootAmount) {
                    openActivity(CoinMarket.class);
                    return;
                }
                GamePreferences.setTournamentMode(false);
                GamePreferences.setAutoPlay(false);
                // These fixed values override whatever the custom panel's radios set earlier.
                GameUtils.maxPlayers = 4;
                GameUtils.totalRounds = 1;
                findViewById(ResourceIds.betCloseButton).performClick();
                GamePreferences.setPlayerCount(GameUtils.maxPlayers);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openGame();
                    }
                }, 200);
            }
        });
    }

    /**
     * Opens the tournament panel with the same slide-in figure as the other panels, and scrolls
     * the tier grid back to the first tier.
     */
    private void openOptionsPanel(View view) {
        int figureHeight = GameUtils.scaleInt(174);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(figureHeight * 204 / 174, figureHeight);
        findViewById(ResourceIds.tournamentPanel).setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, AnimRes.zoomIn);
        animation.setDuration(animationDuration);
        findViewById(ResourceIds.tournamentPanelContent).startAnimation(animation);
        findViewById(ResourceIds.tournamentPanel).setAlpha(1.0f);
        spinnerFlyView = new ImageView(this);
        params.gravity = -1;
        ((FrameLayout) findViewById(ResourceIds.tournamentPanel)).addView(spinnerFlyView, params);
        int[] location = new int[2];
        findViewById(ResourceIds.tournamentButton).getLocationInWindow(location);
        spinnerFlyView.setX(-(GameUtils.scaleInt(174) * 204 / 174));
        spinnerFlyView.setY(GamePreferences.getGameHeight() / 2 - GameUtils.scaleInt(174) / 2);
        spinnerFlyView.setImageResource(DrawableIds.tournamentPanelFigure);
        ObjectAnimator moveX = ObjectAnimator.ofFloat(spinnerFlyView, View.X, GameUtils.scaleInt(20));
        ObjectAnimator moveY = ObjectAnimator.ofFloat(spinnerFlyView, View.Y,
                GamePreferences.getGameHeight() / 2 - GameUtils.scaleInt(175) / 2);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(moveX, moveY);
        set.setDuration(animationDuration);
        set.start();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                GameUtils.setEnabledRecursive(findViewById(ResourceIds.tournamentPanel), true);
            }
        });
        ((GridView) findViewById(ResourceIds.tournamentGrid)).setSelection(0);
        // The back button closes the panel and plays the click sound. TierAdapter's play handler
        // clicks this same button with the sound setting switched off.
        findViewById(ResourceIds.tournamentBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
                closeOptionsPanel();
                findViewById(ResourceIds.tournamentButton).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Sizes the background to a 16:9 box that covers the screen. For a screen 1080 high the width
     * is (int)(1080 * 1.7778) = 1920. If the screen is 2400 wide, the width becomes 2400 and the
     * height (int)(2400 / 1.7778) = 1349.
     */
    private void fitBackground() {
        // Keep the background at a 16:9 ratio covering the whole screen
        int height = GamePreferences.getGameHeight();
        int width = (int) (height * 1.7778f);
        if (width < GamePreferences.getGameWidth()) {
            width = GamePreferences.getGameWidth();
            height = (int) (width / 1.7778f);
        }
        // The layout params change only when both sides of the box reach the screen size.
        // Otherwise the layout's own size stays.
        if (height >= GamePreferences.getGameHeight() && width >= GamePreferences.getGameWidth()) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.homeBackground).getLayoutParams();
            layoutParams.height = height;
            layoutParams.width = width;
        }
    }

    /**
     * Shows the free coins dialog and recounts the badges once coins are collected.
     */
    private void showFreeCoinsDialog(boolean fromServer) {
        new FreeCoinsDialog(this).show(new CollectCallback() {
            @Override
            public void onCollected() {
                updateBadges();
            }
        });
    }

    /**
     * Closes the quick bet panel. It disables the panel at once, so taps during the 250 ms exit do
     * nothing, then zooms out the content, slides the figure away and hides the panel. The panel
     * alpha drops to 0 over 50 ms from 250 ms on, and openSecondBetPanel sets it back to 1.
     */
    private void closeSecondBetPanel() {
        GameUtils.setEnabledRecursive(findViewById(ResourceIds.betPanel), false);
        Animation animation = AnimationUtils.loadAnimation(this, AnimRes.zoomOut);
        animation.setDuration(animationDuration);
        findViewById(ResourceIds.betPanelContent).startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                findViewById(ResourceIds.betPanel).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        // The end callback reads levelFlyView again when it runs, rather than using this local
        // copy.
        ImageView flyView = levelFlyView;
        if (flyView != null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(flyView, View.X, -(GameUtils.scaleInt(174) * 204 / 174));
            animator.setDuration(animationDuration);
            animator.start();
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    ImageView flyView = levelFlyView;
                    if (flyView != null) {
                        flyView.setVisibility(View.GONE);
                        ((FrameLayout) findViewById(ResourceIds.betPanel)).removeView(levelFlyView);
                    }
                }
            });
        }
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(findViewById(ResourceIds.betPanel), View.ALPHA, 1.0f, 0.0f);
        fadeOut.setDuration(50);
        fadeOut.setStartDelay(250);
        fadeOut.start();
    }

    /**
     * Pays the 1000-coin daily bonus once. The pending flag is cleared right after the popup is
     * created, so a repeated result does not pay again.
     */
    private void collectDailyBonus() {
        if (GamePreferences.isDailyBonusPending()) {
            new PopUpCollectCoins(false, this, PopUpCollectCoins.ACTION_BONUS, 1000, 0);
            GamePreferences.setDailyBonusPending(false);
        }
    }

    /**
     * Uses the same close sequence as closeSecondBetPanel, here for the custom game panel and
     * ticketFlyView.
     */
    private void closeBetPanel() {
        GameUtils.setEnabledRecursive(findViewById(ResourceIds.customGamePanel), false);
        Animation animation = AnimationUtils.loadAnimation(this, AnimRes.zoomOut);
        animation.setDuration(animationDuration);
        findViewById(ResourceIds.panelContentLayout).startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                findViewById(ResourceIds.customGamePanel).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        ImageView flyView = ticketFlyView;
        if (flyView != null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(flyView, View.X, -(GameUtils.scaleInt(174) * 204 / 174));
            animator.setDuration(animationDuration);
            animator.start();
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    ImageView flyView = ticketFlyView;
                    if (flyView != null) {
                        flyView.setVisibility(View.GONE);
                        ((FrameLayout) findViewById(ResourceIds.customGamePanel)).removeView(ticketFlyView);
                    }
                }
            });
        }
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(findViewById(ResourceIds.customGamePanel), View.ALPHA, 1.0f, 0.0f);
        fadeOut.setDuration(50);
        fadeOut.setStartDelay(250);
        fadeOut.start();
    }

    /**
     * Turns the spinner wheel through 360 degrees in 1500 ms with a linear interpolator, so its
     * speed is even within a turn. It also starts the glow frames behind it.
     */
    private void startSpinnerAnimation() {
        View view = (RoundedImageView) findViewById(ResourceIds.spinnerWheel);
        view.setVisibility(View.VISIBLE);
        Animation animation = new RotateAnimation(0.0f, 360.0f, 1, 0.5f, 1, 0.5f);
        animation.setRepeatMode(1);
        animation.setDuration(1500);
        animation.setRepeatCount(-1);
        animation.setInterpolator(new LinearInterpolator());
        view.startAnimation(animation);
        startSpinnerGlow();
    }

    /**
     * Uses the same close sequence as closeSecondBetPanel, here for the tournament panel and
     * spinnerFlyView.
     */
    private void closeOptionsPanel() {
        GameUtils.setEnabledRecursive(findViewById(ResourceIds.tournamentPanel), false);
        Animation animation = AnimationUtils.loadAnimation(this, AnimRes.zoomOut);
        animation.setDuration(animationDuration);
        findViewById(ResourceIds.tournamentPanelContent).startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                findViewById(ResourceIds.tournamentPanel).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        ImageView flyView = spinnerFlyView;
        if (flyView != null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(flyView, View.X, -(GameUtils.scaleInt(174) * 204 / 174));
            animator.setDuration(animationDuration);
            animator.start();
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    ImageView flyView = spinnerFlyView;
                    if (flyView != null) {
                        flyView.setVisibility(View.GONE);
                        ((FrameLayout) findViewById(ResourceIds.tournamentPanel)).removeView(spinnerFlyView);
                    }
                }
            });
        }
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(findViewById(ResourceIds.tournamentPanel), View.ALPHA, 1.0f, 0.0f);
        fadeOut.setDuration(50);
        fadeOut.setStartDelay(250);
        fadeOut.start();
    }

    /**
     * Clears the ten daily quest counters together with their reached and claimed flags.
     * checkDailyReward calls it when a new day's reward is granted. These are the same ten quests
     * updateBadges reads, so a new quest needs a line here as well.
     */
    public static void resetDailyQuests() {
        GamePreferences.updateDailyWins4PCount(0);
        GamePreferences.updateDailyWins3PCount(0);
        GamePreferences.updateDailyWins2PCount(0);
        GamePreferences.updateDailyVideosCount(0);
        GamePreferences.updateDailyMiniGamesCount(0);
        GamePreferences.updateDailySpinsCount(0);
        GamePreferences.updateDailyQuestsDoneCount(0, false);
        GamePreferences.updateDailyFirstTurnMeldCount(0);
        GamePreferences.updateDailySetsPlacedCount(0);
        GamePreferences.updateDailyChestCount(0);
        GamePreferences.setDailyWins4PReached(false);
        GamePreferences.setDailyWins3PReached(false);
        GamePreferences.setDailyWins2PReached(false);
        GamePreferences.setDailyMiniGamesReached(false);
        GamePreferences.setDailySpinsReached(false);
        GamePreferences.setDailyQuestsDoneReached(false);
        GamePreferences.setDailyVideosReached(false);
        GamePreferences.setDailySetsPlacedReached(false);
        GamePreferences.setDailyFirstTurnMeldReached(false);
        GamePreferences.setDailyChestReached(false);
        GamePreferences.setDailyWins4PClaimed(false);
        GamePreferences.setDailyWins3PClaimed(false);
        GamePreferences.setDailyWins2PClaimed(false);
        GamePreferences.setDailySpinsClaimed(false);
        GamePreferences.setDailyMiniGamesClaimed(false);
        GamePreferences.setDailyVideosClaimed(false);
        GamePreferences.setDailyQuestsDoneClaimed(false);
        GamePreferences.setDailySetsPlacedClaimed(false);
        GamePreferences.setDailyFirstTurnMeldClaimed(false);
        GamePreferences.setDailyChestClaimed(false);
    }

    /**
     * Applies a fixed system UI visibility mask. It reapplies the mask whenever the reported
     * visibility lacks the bit with value 4. From Android P on, it also sets the window cutout
     * mode through WindowHelper, both now and on each change. onWindowFocusChanged reapplies the
     * same mask when focus returns.
     */
    private void hideSystemUi() {
        int sdk = Build.VERSION.SDK_INT;
        getWindow().getDecorView().setSystemUiVisibility(5894);
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & 4) == 0) {
                    decorView.setSystemUiVisibility(5894);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowHelper.setCutoutMode(getWindow().getAttributes(), 2);
                }
            }
        });
        if (sdk >= Build.VERSION_CODES.P) {
            WindowHelper.setCutoutMode(getWindow().getAttributes(), 2);
        }
    }

    /**
     * Floats a signed diamond amount from the diamonds button and adds it to the stored diamonds
     * when the float ends. The text is the sign plus the formatted magnitude: -5 shows "-"
     * followed by formatAmount(false, 5).
     */
    private void showAmountChange(final Integer amount) {
        int[] location = new int[2];
        findViewById(ResourceIds.diamondsButton).getLocationInWindow(location);
        int startX = location[0];
        int startY = location[1] + GameUtils.scaleInt(25);
        final ImageView amountView = new ImageView(this);
        amountView.setImageBitmap(new ScoreBitmapMaker(this)
                .renderText(new StringBuilder().append(amount.intValue() < 0 ? "-" : "+")
                        .append(GameUtils.formatAmount(false, amount.intValue() < 0 ? -amount.intValue() : amount.intValue())).toString(), this));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = GameUtils.scaleInt(20);
        ((FrameLayout) findViewById(ResourceIds.rootLayout)).addView(amountView, params);
        amountView.setX(startX);
        amountView.setY(GameUtils.scaleInt(25) + startY);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(amountView, View.TRANSLATION_Y, startY);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(amountView, View.ALPHA, 1.0f, 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(moveY, alpha);
        // The duration scales with the animation speed setting: a speed of 0.5 gives 1000 ms. The
        // alpha animator runs from 1 to 1, so the label does not fade.
        set.setDuration((long) (GamePreferences.getAnimationSpeed() * 2000.0f));
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                amountView.setVisibility(View.GONE);
                // The balance changes here, after the float, so the stored total and the shown
                // text move together.
                GamePreferences.setDiamonds(GamePreferences.getDiamonds() + amount.intValue());
                ((TextView) findViewById(ResourceIds.diamondsText)).setText(GameUtils.formatAmount(false, GamePreferences.getDiamonds()));
                // The parent is captured now, and the hidden label is removed from it one second
                // later.
                final ViewGroup parent = (ViewGroup) amountView.getParent();
                try {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            parent.removeView(amountView);
                        }
                    }, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
        set.start();
    }

    /**
     * Sets the bold typeface, a pixel text size scaled from design units, and upper case.
     */
    private void applySecondaryStyle(TextView view, int size) {
        view.setTypeface(GamePreferences.boldTypeface);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(size));
        view.setAllCaps(true);
    }

    /**
     * The stored balance, read and written through getCoins, changes only when the
     * animation ends. Overlapping calls each add their own amount when their own animation
     * finishes.
     */
    private void showCoinChange(final long amount) {
        SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.chipSoundId);
        int[] location = new int[2];
        findViewById(ResourceIds.coinsButton).getLocationInWindow(location);
        // The coin label starts 35 units right of the coins button's left edge, while the diamond
        // label starts at its button's edge.
        int startX = location[0] + GameUtils.scaleInt(35);
        int startY = location[1] + GameUtils.scaleInt(25);
        final ImageView amountView = new ImageView(this);
        amountView.setImageBitmap(new ScoreBitmapMaker(this)
                .renderText(new StringBuilder().append(amount < 0 ? "-" : "+").append(GameUtils.formatAmount(false, amount < 0 ? -amount : amount)).toString(),
                        this));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = GameUtils.scaleInt(20);
        ((FrameLayout) findViewById(ResourceIds.rootLayout)).addView(amountView, params);
        amountView.setX(startX);
        amountView.setY(GameUtils.scaleInt(25) + startY);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(amountView, View.TRANSLATION_Y, startY);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(amountView, View.ALPHA, 1.0f, 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(moveY, alpha);
        set.setDuration((long) (GamePreferences.getAnimationSpeed() * 2000.0f));
        // The animation starts before the listener is added. The end callback still runs, because
        // the animation ends on a later frame.
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                amountView.setVisibility(View.GONE);
                GamePreferences.setCoins(GamePreferences.getCoins() + amount);
                ((TextView) findViewById(ResourceIds.coinsText)).setText(GameUtils.formatAmount(false, GamePreferences.getCoins()));
                try {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((ViewGroup) amountView.getParent()).removeView(amountView);
                        }
                    }, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
    }

    /**
     * Registers two daily repeating alarms that broadcast to GameNotification, one at 9 PM and one
     * at 4 PM local time. A time already past today moves to the same time tomorrow: at 10:30 PM,
     * today's 9 PM is past, so the first alarm starts tomorrow at 9 PM.
     */
    private void scheduleNotifications() {
        Intent intent = new Intent(this, GameNotification.class);
        int sdk = Build.VERSION.SDK_INT;
        PendingIntent broadcast = PendingIntent.getBroadcast(this, 0, intent, sdk >= Build.VERSION_CODES.S ? 201326592 : 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Calendar alarmTime = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        alarmTime.set(Calendar.HOUR, 9);
        alarmTime.set(Calendar.MINUTE, 0);
        alarmTime.set(Calendar.SECOND, 0);
        alarmTime.set(Calendar.AM_PM, Calendar.PM);
        long triggerAt = alarmTime.getTimeInMillis();
        if (triggerAt >= now.getTimeInMillis()) {
            if (alarmManager != null) {
                alarmManager.setRepeating(1, triggerAt, 86400000, broadcast);
            }
        } else {
            alarmTime.add(Calendar.DAY_OF_MONTH, 1);
            long nextTriggerAt = alarmTime.getTimeInMillis();
            if (alarmManager != null) {
                alarmManager.setRepeating(1, nextTriggerAt, 86400000, broadcast);
            }
        }
        // Request codes 0 and 1 keep the two PendingIntents apart, so the second alarm does not
        // replace the first. Each launch rebuilds the same two intents, so AlarmManager replaces
        // the earlier alarms rather than stacking new ones.
        PendingIntent secondBroadcast = PendingIntent.getBroadcast(this, 1, new Intent(this, GameNotification.class),
                sdk >= Build.VERSION_CODES.S ? 201326592 : 0);
        AlarmManager secondAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Calendar secondAlarmTime = Calendar.getInstance();
        Calendar secondNow = Calendar.getInstance();
        secondAlarmTime.set(Calendar.HOUR, 4);
        secondAlarmTime.set(Calendar.MINUTE, 0);
        secondAlarmTime.set(Calendar.SECOND, 0);
        secondAlarmTime.set(Calendar.AM_PM, Calendar.PM);
        long secondTriggerAt = secondAlarmTime.getTimeInMillis();
        if (secondTriggerAt >= secondNow.getTimeInMillis()) {
            if (secondAlarmManager != null) {
                secondAlarmManager.setRepeating(1, secondTriggerAt, 86400000, secondBroadcast);
            }
        } else {
            secondAlarmTime.add(Calendar.DAY_OF_MONTH, 1);
            long nextSecondTriggerAt = secondAlarmTime.getTimeInMillis();
            if (secondAlarmManager != null) {
                secondAlarmManager.setRepeating(1, nextSecondTriggerAt, 86400000, secondBroadcast);
            }
        }
    }

    /**
     * With network, a signed-in player sees the leaderboard, and anyone else is asked to sign in.
     * Without network, a short toast shows. Exceptions from the leaderboard calls are caught and
     * printed.
     */
    private void onLeaderboardClicked() {
        try {
            if (GamePreferences.isNetworkAvailable(getApplicationContext())) {
                Log.d("__LeaderBoardLogin__", "GetLeaderBoard: " + leaderboard.isSignedIn());
                if (leaderboard.isSignedIn()) {
                    leaderboard.showLeaderboard();
                } else {
                    leaderboard.signIn(true);
                }
            } else {
                Toast.makeText(this, getResources().getString(StringIds.noInternet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the checked player radio the selected outline and shadow colours, and resets the other
     * two to the normal colours. The loop bound 3 must match optionIds.
     */
    private void highlightPlayerOption(int checkedId) {
        int[] optionIds = {ResourceIds.twoPlayersRadio, ResourceIds.threePlayersRadio, ResourceIds.fourPlayersRadio};
        for (int i = 0; i < 3; i++) {
            int optionId = optionIds[i];
            if (checkedId == optionId) {
                ((RadioStrok) findViewById(optionId)).setOutlineColor(getResources().getColor(ColorRes.selectedOutline));
                ((RadioStrok) findViewById(optionId)).setShadowLayer(1.0f, 0.0f, 2.0f, getResources().getColor(ColorRes.selectedShadow));
            } else {
                ((RadioStrok) findViewById(optionId)).setOutlineColor(getResources().getColor(ColorRes.normalOutline));
                ((RadioStrok) findViewById(optionId)).setShadowLayer(1.0f, 0.0f, 2.0f, getResources().getColor(ColorRes.normalShadow));
            }
        }
    }

    /**
     * Requests the messaging token and only logs the outcome. The token is not stored here.
     */
    private void fetchFcmToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.w("FirebaseMessaging", "Fetching FCM registration token failed", task.getException());
                    return;
                }
                Log.d("FirebaseMessaging", "onComplete: token received");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.d("FirebaseMessaging", "onFailure: " + e.getMessage());
            }
        });
    }

    /**
     * Applies the same highlighting as highlightPlayerOption to the five deal radios. The loop
     * bound 5 must match optionIds.
     */
    private void highlightDealOption(int checkedId) {
        int[] optionIds = {ResourceIds.oneDealRadio, ResourceIds.twoDealsRadio, ResourceIds.threeDealsRadio, ResourceIds.fourDealsRadio, ResourceIds.fiveDealsRadio};
        for (int i = 0; i < 5; i++) {
            int optionId = optionIds[i];
            if (checkedId == optionId) {
                ((RadioStrok) findViewById(optionId)).setOutlineColor(getResources().getColor(ColorRes.selectedOutline));
                ((RadioStrok) findViewById(optionId)).setShadowLayer(1.0f, 0.0f, 2.0f, getResources().getColor(ColorRes.selectedShadow));
            } else {
                ((RadioStrok) findViewById(optionId)).setOutlineColor(getResources().getColor(ColorRes.normalOutline));
                ((RadioStrok) findViewById(optionId)).setShadowLayer(1.0f, 0.0f, 2.0f, getResources().getColor(ColorRes.normalShadow));
            }
        }
    }

    /**
     * Runs in order: creates the leaderboard helper, loads settings, stores a new AdManager, sets
     * up GameUtils, points GameUtils.activity at this screen and starts the music.
     */
    private void initManagers() {
        leaderboard = new PlayGamesLeaderboard(this);
        GamePreferences.loadSettings();
        GamePreferences.ad = new AdManager(this);
        GameUtils.getInstance();
        GameUtils.activity = this;
        SoundManager.getInstance(this).startMusic(getApplicationContext());
    }

    /**
     * Same as applySecondaryStyle, but with the regular typeface.
     */
    private void applyRegularStyle(TextView view, int size) {
        view.setTypeface(GamePreferences.regularTypeface);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(size));
        view.setAllCaps(true);
    }

    /**
     * On first run, the avatar is the drawable resource named by the stored username. Later runs
     * treat that stored value as a file path. Any exception, including OutOfMemoryError, is caught
     * and printed, and the image is not replaced.
     */
    public static void loadAvatar(ImageView view) {
        Context context = view.getContext();
        try {
            if (GamePreferences.isFirstRun()) {
                view.setImageDrawable(context.getResources()
                        .getDrawable(context.getResources()
                                .getIdentifier(GamePreferences.getOrCreateUsername(), "drawable", context.getPackageName())));
                return;
            }
            view.setImageDrawable(Drawable.createFromPath(GamePreferences.getOrCreateUsername()));
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a server action to a screen. With the quick-game flag, 0, 2 and 3 open the custom panel
     * for 2, 3 or 4 players, and 4 to 6 open the quick bet panel. 7 opens the mini game, 8 the
     * spinner, 9 free coins and 10 the first unfinished quest. Without the flag, 0 and 5 to 9 open
     * the quick bet panel, and 2 to 4 and 12 to 14 the custom panel. 10, 11 and 15 to 18 open
     * other screens. Any other id does nothing.
     */
    private void handleServerAction(Boolean isQuickGame, int actionId) {
        boolean quickGame = isQuickGame;
        if (quickGame) {
            if (actionId == 0) {
                openBetPanel(2);
            } else if (actionId == 2) {
                openBetPanel(3);
            } else if (actionId == 3) {
                openBetPanel(4);
            } else if (actionId == 4) {
                openSecondBetPanel();
            } else if (actionId == 5) {
                openSecondBetPanel();
            } else if (actionId == 6) {
                openSecondBetPanel();
            } else if (actionId == 7) {
                startActivity(new Intent(getApplicationContext(), MiniGame.class));
                overridePendingTransition(AnimRes.slideIn, 0);
            } else if (actionId == 8) {
                startActivity(new Intent(this, MySpinnerClass.class));
                overridePendingTransition(AnimRes.slideIn, 0);
            } else if (actionId == 9) {
                showFreeCoinsDialog(true);
            } else if (actionId == 10) {
                // Jump to the first unfinished quest
                for (int i = 0; i < questProgress.length; i++) {
                    // questProgress has no blank row, so entry i is quest row i + 1 from the second
                    // on. Its last entry is this "complete all" quest itself and is skipped, so the
                    // recursive call never lands on this branch again. If every quest is finished,
                    // nothing happens.
                    if (questProgress[i] < questTargets[i] && i != questProgress.length - 1) {
                        // Take daily progress 3, 1, ... against targets 3, 3, .... Index 1 is the
                        // first unfinished quest, so the call becomes action 2, which opens the
                        // custom panel for 3 players.
                        handleServerAction(Boolean.TRUE, i == 0 ? 0 : i + 1);
                        return;
                    }
                }
            }
        } else if (actionId == 0) {
            openSecondBetPanel();
        } else if (actionId == 2) {
            openBetPanel(2);
        } else if (actionId == 3) {
            openBetPanel(3);
        } else if (actionId == 4) {
            openBetPanel(4);
        } else if (actionId == 5) {
            openSecondBetPanel();
        } else if (actionId == 6) {
            openSecondBetPanel();
        } else if (actionId == 7) {
            openSecondBetPanel();
        } else if (actionId == 8) {
            openSecondBetPanel();
        } else if (actionId == 9) {
            openSecondBetPanel();
        } else if (actionId == 10) {
            startActivity(new Intent(getApplicationContext(), MiniGame.class));
            overridePendingTransition(AnimRes.slideIn, 0);
        } else if (actionId == 11) {
            openActivity(GiftStore.class);
        } else if (actionId == 12) {
            openBetPanel(4);
        } else if (actionId == 13) {
            openBetPanel(4);
        } else if (actionId == 14) {
            openBetPanel(4);
        } else if (actionId == 15) {
            showFreeCoinsDialog(true);
        } else if (actionId == 16) {
            startActivity(new Intent(this, MySpinnerClass.class));
            overridePendingTransition(AnimRes.slideIn, AnimRes.zoomOut);
        } else if (actionId == 17) {
            new ShareDialog(getApplicationContext(), this, getString(StringIds.inviteMessage));
        } else if (actionId == 18) {
            fromMarket = false;
            startActivity(new Intent(this, CoinMarket.class));
            overridePendingTransition(AnimRes.fadeIn, 0);
        }
    }

    /**
     * Shows the stored user name and loads the avatar into the given views.
     */
    public static void bindProfile(ImageView imageView, TextView nameView) {
        nameView.setText(GamePreferences.getUserName());
        loadAvatar(imageView);
    }

    /**
     * Clears the image so the frame animation set as background shows through. It makes the
     * drawable visible before starting it.
     */
    private void startSpinnerGlow() {
        ImageView view = (ImageView) findViewById(ResourceIds.spinnerGlow);
        view.setImageResource(0);
        view.setVisibility(View.VISIBLE);
        view.setBackgroundResource(DrawableIds.spinnerGlowFrames);
        AnimationDrawable background = (AnimationDrawable) view.getBackground();
        background.setVisible(true, false);
        background.start();
    }

    /**
     * Recounts the three badges. An achievement or daily quest counts as ready only when its
     * progress equals its target exactly and it is unclaimed, so a count that has passed its
     * target adds nothing. The third badge shows "1" when getOrCreateHelper(this).isAdReady() is
     * true and the stored last room code is empty.
     */
    private void updateBadges() {
        // The 18 targets line up by index with the 18 progress counters and claimed flags below.
        // An entry added to one array needs matching entries in the other two and a new loop
        // bound.
        int[] achievementTargets = new int[18];
        achievementTargets[0] = targetOne;
        int hundred = targetHundred;
        achievementTargets[1] = hundred;
        achievementTargets[2] = hundred;
        achievementTargets[3] = hundred;
        achievementTargets[4] = hundred;
        achievementTargets[5] = hundred;
        achievementTargets[6] = targetThree;
        achievementTargets[7] = targetFive;
        achievementTargets[8] = targetTen;
        achievementTargets[9] = hundred;
        achievementTargets[10] = slotsFive;
        achievementTargets[11] = targetSeven;
        achievementTargets[12] = targetTwentyFive;
        achievementTargets[13] = targetFifty;
        achievementTargets[14] = targetHundredAlt;
        int hundredAlt2 = targetHundredAlt2;
        achievementTargets[15] = hundredAlt2;
        achievementTargets[16] = hundredAlt2;
        achievementTargets[17] = targetOneAlt;
        int[] achievementProgress = {GamePreferences.getFirstWinCount(), GamePreferences.getWins2PAchievementCount(), GamePreferences.getWins3PAchievementCount(), GamePreferences.getWins4PAchievementCount(),
                GamePreferences.getFirstTurnMeldCount(), GamePreferences.getSetsPlacedCount(), GamePreferences.getWinStreak3Count(), GamePreferences.getWinStreak5Count(), GamePreferences.getWinStreak10Count(),
                GamePreferences.getMiniGamesPlayedCount(), GamePreferences.getLuxuryBoughtCount(), GamePreferences.getLevel7Count(), GamePreferences.getLevel25Count(), GamePreferences.getLevel50Count(),
                GamePreferences.getVideosWatchedCount(), GamePreferences.getWheelSpinsCount(), GamePreferences.getInvitesCount(), GamePreferences.getRemoveAdsCount()};
        boolean[] achievementClaimed = {GamePreferences.isFirstWinClaimed(), GamePreferences.isWins2PAchievementClaimed(), GamePreferences.isWins3PAchievementClaimed(), GamePreferences.isWins4PAchievementClaimed(),
                GamePreferences.isFirstTurnMeldClaimed(), GamePreferences.isSetsPlacedClaimed(), GamePreferences.isWinStreak3Claimed(), GamePreferences.isWinStreak5Claimed(), GamePreferences.isWinStreak10Claimed(),
                GamePreferences.isMiniGamesPlayedClaimed(), GamePreferences.isLuxuryBoughtClaimed(), GamePreferences.isLevel7Claimed(), GamePreferences.isLevel25Claimed(), GamePreferences.isLevel50Claimed(),
                GamePreferences.isVideosWatchedClaimed(), GamePreferences.isWheelSpinsClaimed(), GamePreferences.isInvitesClaimed(), GamePreferences.isRemoveAdsClaimed()};
        // Daily quest targets by index are 3, 3, 3, 3, 10, 5, 5, 5, 5, 9, in the order of the
        // questProgress and questClaimed arrays below.
        int[] targets = new int[10];
        int three = slotsThree;
        int five = slotsFive;
        int nine = slotsNine;
        targets[0] = three;
        targets[1] = three;
        targets[2] = three;
        targets[3] = three;
        targets[4] = five * 2;
        targets[5] = five;
        targets[6] = five;
        targets[7] = five;
        targets[8] = five;
        targets[9] = nine;
        // Stored in the field so handleServerAction's quest jump can compare against the same
        // targets the badge uses.
        questTargets = targets;
        questProgress = new int[]{GamePreferences.getDailyWins2PCount(), GamePreferences.getDailyWins3PCount(), GamePreferences.getDailyWins4PCount(), GamePreferences.getDailyFirstTurnMeldCount(),
                GamePreferences.getDailySetsPlacedCount(), GamePreferences.getDailyChestCount(), GamePreferences.getDailyMiniGamesCount(), GamePreferences.getDailySpinsCount(),
                GamePreferences.getDailyVideosCount(), GamePreferences.getDailyQuestsDoneCount()};
        boolean[] questClaimed = {GamePreferences.isDailyWins2PClaimed(), GamePreferences.isDailyWins3PClaimed(), GamePreferences.isDailyWins4PClaimed(), GamePreferences.isDailyFirstTurnMeldClaimed(),
                GamePreferences.isDailySetsPlacedClaimed(), GamePreferences.isDailyChestClaimed(), GamePreferences.isDailyMiniGamesClaimed(), GamePreferences.isDailySpinsClaimed(),
                GamePreferences.isDailyVideosClaimed(), GamePreferences.isDailyQuestsDoneClaimed()};
        // Count finished but unclaimed achievements
        int readyAchievements = 0;
        // A first win count of 1 against target 1, still unclaimed, adds one to the level badge. A
        // count of 2 would add nothing.
        for (int i = 0; i < 18; i++) {
            if (achievementProgress[i] == achievementTargets[i] && !achievementClaimed[i]) {
                readyAchievements++;
            }
        }
        if (readyAchievements > 0) {
            levelBadge.setVisibility(View.VISIBLE);
            levelBadge.setText(String.valueOf(readyAchievements));
        } else {
            levelBadge.setVisibility(View.INVISIBLE);
        }
        // Count finished but unclaimed quests
        int readyQuests = 0;
        for (int i = 0; i < questTargets.length; i++) {
            if (questProgress[i] == questTargets[i] && !questClaimed[i]) {
                readyQuests++;
            }
        }
        if (readyQuests > 0) {
            bonusBadge.setVisibility(View.VISIBLE);
            bonusBadge.setText(String.valueOf(readyQuests));
        } else {
            bonusBadge.setVisibility(View.INVISIBLE);
        }
        // The new badge's count is fixed at "1". It does not count anything.
        if (GamePreferences.getOrCreateHelper(this).isAdReady() && GamePreferences.getLastRoomCode().isEmpty()) {
            newBadge.setVisibility(View.VISIBLE);
            newBadge.setText("1");
        } else {
            newBadge.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sizes the custom game panel, styles its labels and radios, and binds the player and deal
     * radio groups to GameUtils.maxPlayers and totalRounds.
     */
    private void setupCustomPanel() {
        LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.customPanelImage).getLayoutParams();
        // The height is set first inside the expression, and the left margin is a twentieth of it:
        // 200 * 10 / 200 = 10 units.
        imageParams.leftMargin = (imageParams.height = GameUtils.scaleInt(200)) * 10 / 200;
        findViewById(ResourceIds.panelContentLayout).setPadding(GameUtils.scaleInt(40), 0, 0, 0);
        int headerHeight = GameUtils.scaleInt(58);
        LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.customPanelHeader).getLayoutParams();
        headerParams.width = headerHeight * 380 / 58;
        headerParams.height = headerHeight;
        try {
            findViewById(ResourceIds.customBetSeekBar).setPadding(GameUtils.scaleInt(13), 0, GameUtils.scaleInt(13), 0);
            // The thumb is decoded from resources and scaled to 30 by 31 units. If this fails, the
            // seek bar keeps its default thumb.
            Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), DrawableIds.seekBarThumb), GameUtils.scaleInt(30),
                    GameUtils.scaleInt(31), true);
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            ((SeekBar) findViewById(ResourceIds.customBetSeekBar)).setThumb(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int seekHeight = GameUtils.scaleInt(23);
        LinearLayout.LayoutParams seekParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.customBetSeekBar).getLayoutParams();
        seekParams.width = seekHeight * 271 / 23;
        seekParams.height = seekHeight;
        // The top and bottom margins both equal 20/23 of the bar height.
        seekParams.bottomMargin = seekParams.topMargin = seekHeight * 20 / 23;
        ((LinearLayout.LayoutParams) findViewById(ResourceIds.customPlayersTitle).getLayoutParams()).bottomMargin = GameUtils.scaleInt(10);
        RadioButton[] playerButtons = {(RadioButton) findViewById(ResourceIds.twoPlayersRadio), (RadioButton) findViewById(ResourceIds.threePlayersRadio),
                (RadioButton) findViewById(ResourceIds.fourPlayersRadio)};
        for (int i = 0; i < 3; i++) {
            RadioButton button = playerButtons[i];
            int buttonHeight = GameUtils.scaleInt(46);
            RadioGroup.LayoutParams buttonParams = (RadioGroup.LayoutParams) button.getLayoutParams();
            buttonParams.width = buttonHeight * 100 / 46;
            buttonParams.height = buttonHeight;
            buttonParams.rightMargin = buttonHeight * 10 / 46;
            button.setPadding(0, 0, 0, GameUtils.scaleInt(2));
            button.setTypeface(GamePreferences.regularTypeface);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(20));
            // An empty StateListDrawable replaces the radio's indicator with one that has no
            // states to draw.
            button.setButtonDrawable(new StateListDrawable());
        }
        ((TextView) findViewById(ResourceIds.customTitleText)).setTypeface(GamePreferences.regularTypeface);
        ((TextView) findViewById(ResourceIds.customTitleText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(20));
        ((TextView) findViewById(ResourceIds.customBetText)).setTypeface(GamePreferences.regularTypeface);
        ((TextView) findViewById(ResourceIds.customBetText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(20));
        ((TextView) findViewById(ResourceIds.customBetTitle)).setTypeface(GamePreferences.regularTypeface);
        ((TextView) findViewById(ResourceIds.customBetTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(20));
        ((TextView) findViewById(ResourceIds.betAmountText)).setTypeface(GamePreferences.regularTypeface);
        ((TextView) findViewById(ResourceIds.betAmountText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(20));
        ((TextView) findViewById(ResourceIds.customPlayersTitle)).setTypeface(GamePreferences.regularTypeface);
        ((TextView) findViewById(ResourceIds.customPlayersTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(20));
        ((TextView) findViewById(ResourceIds.customDealsTitle)).setTypeface(GamePreferences.regularTypeface);
        ((TextView) findViewById(ResourceIds.customDealsTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(20));
        ((RadioGroup) findViewById(ResourceIds.playersRadioGroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
                highlightPlayerOption(checkedId);
                if (checkedId == ResourceIds.twoPlayersRadio) {
                    GameUtils.maxPlayers = 2;
                } else if (checkedId == ResourceIds.threePlayersRadio) {
                    GameUtils.maxPlayers = 3;
                } else if (checkedId == ResourceIds.fourPlayersRadio) {
                    GameUtils.maxPlayers = 4;
                }
            }
        });
        // The click fires the listener above, so maxPlayers becomes 4 and the click sound plays.
        findViewById(ResourceIds.fourPlayersRadio).performClick();
        RadioButton[] dealButtons = {(RadioButton) findViewById(ResourceIds.oneDealRadio), (RadioButton) findViewById(ResourceIds.twoDealsRadio),
                (RadioButton) findViewById(ResourceIds.threeDealsRadio), (RadioButton) findViewById(ResourceIds.fourDealsRadio),
                (RadioButton) findViewById(ResourceIds.fiveDealsRadio)};
        for (int i = 0; i < 5; i++) {
            RadioButton button = dealButtons[i];
            int buttonHeight = GameUtils.scaleInt(45);
            RadioGroup.LayoutParams buttonParams = (RadioGroup.LayoutParams) button.getLayoutParams();
            buttonParams.width = buttonHeight * 62 / 45;
            buttonParams.height = buttonHeight;
            buttonParams.rightMargin = buttonHeight * 10 / 45;
            button.setPadding(0, 0, 0, GameUtils.scaleInt(2));
            button.setTypeface(GamePreferences.regularTypeface);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(20));
            button.setButtonDrawable(new StateListDrawable());
        }
        ((RadioGroup) findViewById(ResourceIds.dealsRadioGroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
                highlightDealOption(checkedId);
                if (checkedId == ResourceIds.oneDealRadio) {
                    GameUtils.totalRounds = 1;
                } else if (checkedId == ResourceIds.twoDealsRadio) {
                    GameUtils.totalRounds = 2;
                } else if (checkedId == ResourceIds.threeDealsRadio) {
                    GameUtils.totalRounds = 3;
                } else if (checkedId == ResourceIds.fourDealsRadio) {
                    GameUtils.totalRounds = 4;
                } else if (checkedId == ResourceIds.fiveDealsRadio) {
                    GameUtils.totalRounds = 5;
                }
            }
        });
        // Clicking one deal fires the deal listener, which sets totalRounds to 1 and plays a
        // second click sound.
        findViewById(ResourceIds.oneDealRadio).performClick();
        ((LinearLayout.LayoutParams) findViewById(ResourceIds.customButtonsRow).getLayoutParams()).topMargin = GameUtils.scaleInt(10);
        int closeHeight = GameUtils.scaleInt(51);
        LinearLayout.LayoutParams closeParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.customCloseButton).getLayoutParams();
        closeParams.width = closeHeight * 110 / 51;
        closeParams.height = closeHeight;
        closeParams.rightMargin = closeHeight * 10 / 51;
        findViewById(ResourceIds.customCloseButton).setPadding(0, 0, 0, GameUtils.scaleInt(2));
        ((TextView) findViewById(ResourceIds.customCloseButton)).setTypeface(GamePreferences.regularTypeface);
        ((TextView) findViewById(ResourceIds.customCloseButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(22));
        int playHeight = GameUtils.scaleInt(51);
        LinearLayout.LayoutParams playParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.customPlayButton).getLayoutParams();
        playParams.width = playHeight * 110 / 51;
        playParams.height = playHeight;
        findViewById(ResourceIds.customPlayButton).setPadding(0, 0, 0, GameUtils.scaleInt(2));
        ((TextView) findViewById(ResourceIds.customPlayButton)).setTypeface(GamePreferences.regularTypeface);
        ((TextView) findViewById(ResourceIds.customPlayButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(22));
    }

    /**
     * Sends these buttons to onClick. setupLayout binds the spinner, promo, tournament, custom and
     * mini game buttons.
     */
    private void setClickListeners() {
        findViewById(ResourceIds.leaderboardButton).setOnClickListener(this);
        findViewById(ResourceIds.inviteButton).setOnClickListener(this);
        findViewById(ResourceIds.settingsButton).setOnClickListener(this);
        findViewById(ResourceIds.coinsButton).setOnClickListener(this);
        findViewById(ResourceIds.diamondsButton).setOnClickListener(this);
        findViewById(ResourceIds.profileButton).setOnClickListener(this);
        findViewById(ResourceIds.playButton).setOnClickListener(this);
        findViewById(ResourceIds.giftButton).setOnClickListener(this);
        findViewById(ResourceIds.freeCoinsButton).setOnClickListener(this);
        findViewById(ResourceIds.rateButton).setOnClickListener(this);
        findViewById(ResourceIds.questsButton).setOnClickListener(this);
        findViewById(ResourceIds.achievementsButton).setOnClickListener(this);
        findViewById(ResourceIds.shareButton).setOnClickListener(this);
        findViewById(ResourceIds.moreAppsButton).setOnClickListener(this);
        findViewById(ResourceIds.offerButton).setOnClickListener(this);
    }

    /**
     * Builds the tier grid items and sizes the tournament detail and quick bet panels. It places
     * the 30 coin slots, copies their layout onto the bet coins and parks every bet coin 400 units
     * above its slot. The adapter is attached last.
     */
    private void setupTournamentPanel() {
        LinearLayout.LayoutParams gridParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.tournamentGrid).getLayoutParams();
        gridParams.topMargin = GameUtils.scaleInt(25);
        gridParams.rightMargin = GameUtils.scaleInt(45);
        gridParams.leftMargin = GameUtils.scaleInt(75);
        gridParams.bottomMargin = GameUtils.scaleInt(15);
        ArrayList<TierItem> list = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            long[] amounts = tierAmounts[i];
            list.add(new TierItem(optionIcons[i], tierRewardTypes[i], amounts));
        }
        SeekBar detailSeekBar = (SeekBar) findViewById(ResourceIds.detailSeekBar);
        detailSeekBar.setProgress(defaultBetIndex);
        detailSeekBar.clearAnimation();
        FrameLayout.LayoutParams itemParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.tournamentItemButton).getLayoutParams();
        // The item is 261 units high and 254/261 of that wide.
        itemParams.width = (itemParams.height = GameUtils.scaleInt(261)) * 254 / 261;
        int backHeight = GameUtils.scaleInt(70);
        FrameLayout.LayoutParams backParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.tournamentBackButton).getLayoutParams();
        backParams.width = backHeight * 66 / 70;
        backParams.height = backHeight;
        // The back button's left and top margins are both 5/70 of its height.
        backParams.leftMargin = backParams.topMargin = backHeight * 5 / 70;
        FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.detailImage).getLayoutParams();
        int imageSize = GameUtils.scaleInt(200);
        imageParams.height = imageSize;
        imageParams.width = imageSize;
        imageParams.leftMargin = imageSize * 20 / 200;
        int seekHeight = GameUtils.scaleInt(21);
        FrameLayout.LayoutParams seekParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.detailSeekBar).getLayoutParams();
        seekParams.width = seekHeight * 271 / 21;
        seekParams.height = seekHeight;
        seekParams.bottomMargin = seekHeight * 100 / 21;
        try {
            findViewById(ResourceIds.detailSeekBar).setPadding(GameUtils.scaleInt(13), 0, GameUtils.scaleInt(13), 0);
            Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), DrawableIds.seekBarThumb), GameUtils.scaleInt(30),
                    GameUtils.scaleInt(31), true);
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            ((SeekBar) findViewById(ResourceIds.detailSeekBar)).setThumb(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Coin pile slot positions
        int slotWidth = GameUtils.scaleInt(37);
        // Each slot is 37 units wide and 43/37 as high. Each offset below is a multiple of
        // slotWidth / 37, truncated toward zero: a width of 40 makes the -5 offset -200 / 37 = -5.
        int slotHeight = slotWidth * 43 / 37;
        // The slots fall into columns by right margin. Slots 1, 4, 7, 13 and 20 get none set here;
        // the others get -30 (5, 8, 14, 21), -60 (2, 22, 28, 29, 30), 20 (3, 6, 9, 15, 19), -10
        // (10, 12, 17, 18, 23) or 30 (11, 16, 24, 25, 26, 27). Top margins stagger the coins
        // within each column.
        FrameLayout.LayoutParams slot1 = (FrameLayout.LayoutParams) findViewById(ResourceIds.coinSlot1).getLayoutParams();
        slot1.width = slotWidth;
        slot1.height = slotHeight;
        int offset10 = slotWidth * 10 / 37;
        slot1.topMargin = offset10;
        FrameLayout.LayoutParams slot4 = (FrameLayout.LayoutParams) findViewById(ResourceIds.coinSlot4).getLayoutParams();
        slot4.width = slotWidth;
        slot4.height = slotHeight;
        int offset5 = slot4.topMargin = slotWidth * 5 / 37;
        FrameLayout.LayoutParams slot7 = (FrameLayout.LayoutParams) findViewById(ResourceIds.coinSlot7).getLayoutParams();
        slot7.width = slotWidth;
        slot7.height = slotHeight;
        FrameLayout.LayoutParams slot13 = (FrameLayout.LayoutParams) findViewById(ResourceIds.coinSlot13).getLayoutParams();
        slot13.width = slotWidth;
        slot13.height = slotHeight;
        int offsetMinus5 = slot13.topMargin = slotWidth * -5 / 37;
        FrameLayout.LayoutParams slot20 = (FrameLayout.LayoutParams) findViewById(ResourceIds.coinSlot20).getLayoutParams();
        slot20.width = slotWidth;
        slot20.height = slotHeight;
        int offsetMinus10 = slotWidth * -10 / 37;
        slot20.topMargin = offsetMinus10;
        FrameLayout.LayoutParams slot5 = (FrameLayout.LayoutParams) findViewById(ResourceIds.coinSlot5).getLayoutParams();
        slot5.width = slotWidth;
        slot5.height = slotHeight;
        int offsetMinus30 = slotWidth * -30 / 37;
        slot5.rightMargin = offsetMinus30;
        slot5.topMargin = offset10;
        FrameLayout.LayoutParams slot8 = (FrameLayout.LayoutParams) findViewById(ResourceIds.coinSlot8).getLayoutParams();
        slot8.width = slotWidth;
        slot8.height = slotHeight;
        slot8.rightMargin = offsetMinus30;
        slot8.topMargin = offset5;
        FrameLayout.LayoutParams slot14 = (FrameLayout.LayoutParams) findViewById(ResourceIds.coinSlot14).getLayoutParams();
        slot14.width = slotWidth;
        slot14.height = slotHeight;
        slot14.rightMargin = offsetMinus30;
        FrameLayout.LayoutParams slot21 = (FrameLayout.LayoutParams) findViewById(ResourceIds.coinSlot21).getLayoutParams();
        slot21.width = slotWidth;
        slot21.height = slotHeight;
        slot21.rightMargin = offsetMinus30;
        slot21.topMargin = offsetMinus5;
        FrameLayout.LayoutParams slot2 = (FrameLayout.LayoutParams) findViewById(ResourceIds.coinSlot2).getLayoutParams();
        slot2.width = slotWidth;
        slot2.height = slotHeight;
        int offsetMinus60 = slotWidth * -60 / 37;
        slot2.rightMargin = offsetMinus60;
        int offset30 = slotWidth * 30 / 37;
        slot2.topMargin = offset30;
        FrameLayout.LayoutParams slot22 = (FrameLayout.LayoutParams) findViewById(ResourceIds.coinSlot22).getLayoutParams();
        slot22.width = slotWidth;
        slot22.height = slotHeight;
        slot22.rightMargin = offsetMinus60;
        int offset25 = slotWidth * 25 / 37;
        slot22.topMargin = offset25;
        FrameLayout.LayoutParams slot28 = (FrameLayout.LayoutParams) findViewById(ResourceIds.coinSlot28).getLayoutParams();
        slot28.width = slotWidth;
        slot28.height = slotHeight;
        slot28.rightMargin = offsetMinus60;
        int offset20 = slotWidth * 20 / 37;
        slot28.topMargin = offset20;
        FrameLayout.LayoutParams slot29 = (FrameLayout.LayoutParams) findViewById(ResourceIds.coinSlot29).getLayoutParams();
        slot29.width = slotWidth;
        slot29.height = slotHeight;
        slot29.rightMargin = offsetMinus60;
        int offset15 = slot29.topMargin = slotWidth * 15 / 37;
        FrameLayout.LayoutParams slot30 = (FrameLayout.LayoutParams) findViewById(ResourceIds.coinSlot30).getLayoutParams();
        slot30.width = slotWidth;
        slot30.height = slotHeight;
        slot30.rightMargin = offsetMinus60;
        slot30.topMargin = offset10;
        FrameLayout.LayoutParams slot3 = (FrameLayout.LayoutParams) findViewById(ResourceIds.coinSlot3).getLayoutParams();
        slot3.width = slotWidth;
        slot3.height = slotHeight;
        slot3.rightMargin = offset20;
        slot3.topMargin = offset30;
        FrameLayout.LayoutParams slot6 = (FrameLayout.LayoutParams) findViewById(ResourceIds.coinSlot6).getLayoutParams();
        slot6.width = slotWidth;
        slot6.height = slotHeight;
        slot6.rightMargin = offset20;
        slot6.topMargin = offset25;
        FrameLayout.LayoutParams slot9 = (FrameLayout.LayoutParams) findViewById(ResourceIds.coinSlot9).getLayoutParams();
        slot9.width = slotWidth;
        slot9.height = slotHeight;
        slot9.rightMargin = offset20;
        slot9.topMargin = offset20;
        FrameLayout.LayoutParams slot15 = (FrameLayout.LayoutParams) findViewById(ResourceIds.coinSlot15).getLayoutParams();
        slot15.width = slotWidth;
        slot15.height = slotHeight;
        slot15.rightMargin = offset20;
        slot15.topMargin = offset15;
        FrameLayout.LayoutParams slot19 = (FrameLayout.LayoutParams) findViewById(ResourceIds.coinSlot19).getLayoutParams();
        slot19.width = slotWidth;
        slot19.height = slotHeight;
        slot19.rightMargin = offset20;
        slot19.topMargin = offset10;
        FrameLayout.LayoutParams slot10 = (FrameLayout.LayoutParams) findViewById(ResourceIds.coinSlot10).getLayoutParams();
        slot10.width = slotWidth;
        slot10.height = slotHeight;
        slot10.rightMargin = offsetMinus10;
        int offset40 = slot10.topMargin = slotWidth * 40 / 37;
        FrameLayout.LayoutParams slot12 = (FrameLayout.LayoutParams) findViewById(ResourceIds.coinSlot12).getLayoutParams();
        slot12.width = slotWidth;
        slot12.height = slotHeight;
        slot12.rightMargin = offsetMinus10;
        int offset35 = slot12.topMargin = slotWidth * 35 / 37;
        FrameLayout.LayoutParams slot17 = (FrameLayout.LayoutParams) findViewById(ResourceIds.coinSlot17).getLayoutParams();
        slot17.width = slotWidth;
        slot17.height = slotHeight;
        slot17.rightMargin = offsetMinus10;
        slot17.topMargin = offset30;
        FrameLayout.LayoutParams slot18 = (FrameLayout.LayoutParams) findViewById(ResourceIds.coinSlot18).getLayoutParams();
        slot18.width = slotWidth;
        slot18.height = slotHeight;
        slot18.rightMargin = offsetMinus10;
        slot18.topMargin = offset25;
        FrameLayout.LayoutParams slot23 = (FrameLayout.LayoutParams) findViewById(ResourceIds.coinSlot23).getLayoutParams();
        slot23.width = slotWidth;
        slot23.height = slotHeight;
        slot23.rightMargin = offsetMinus10;
        slot23.topMargin = offset20;
        FrameLayout.LayoutParams slot11 = (FrameLayout.LayoutParams) findViewById(ResourceIds.coinSlot11).getLayoutParams();
        slot11.width = slotWidth;
        slot11.height = slotHeight;
        slot11.rightMargin = offset30;
        slot11.topMargin = slotWidth * 50 / 37;
        FrameLayout.LayoutParams slot16 = (FrameLayout.LayoutParams) findViewById(ResourceIds.coinSlot16).getLayoutParams();
        slot16.width = slotWidth;
        slot16.height = slotHeight;
        slot16.rightMargin = offset30;
        slot16.topMargin = 45 * slotWidth / 37;
        FrameLayout.LayoutParams slot24 = (FrameLayout.LayoutParams) findViewById(ResourceIds.coinSlot24).getLayoutParams();
        slot24.width = slotWidth;
        slot24.height = slotHeight;
        slot24.rightMargin = offset30;
        slot24.topMargin = offset40;
        FrameLayout.LayoutParams slot25 = (FrameLayout.LayoutParams) findViewById(ResourceIds.coinSlot25).getLayoutParams();
        slot25.width = slotWidth;
        slot25.height = slotHeight;
        slot25.rightMargin = offset30;
        slot25.topMargin = offset35;
        FrameLayout.LayoutParams slot26 = (FrameLayout.LayoutParams) findViewById(ResourceIds.coinSlot26).getLayoutParams();
        slot26.width = slotWidth;
        slot26.height = slotHeight;
        slot26.rightMargin = offset30;
        slot26.topMargin = offset30;
        FrameLayout.LayoutParams slot27 = (FrameLayout.LayoutParams) findViewById(ResourceIds.coinSlot27).getLayoutParams();
        slot27.width = slotWidth;
        slot27.height = slotHeight;
        slot27.rightMargin = offset30;
        slot27.topMargin = offset25;
        // The detail panel is made clickable so it consumes taps on its own area, and it starts
        // hidden.
        findViewById(ResourceIds.tournamentDetailPanel).setClickable(true);
        findViewById(ResourceIds.tournamentDetailPanel).setVisibility(View.GONE);
        // These replace the arrays from the field initialisers. Each index pairs a slot template
        // with the bet coin of the same number.
        coinViews = new ImageView[]{(ImageView) findViewById(ResourceIds.coinSlot1), (ImageView) findViewById(ResourceIds.coinSlot2),
                (ImageView) findViewById(ResourceIds.coinSlot3), (ImageView) findViewById(ResourceIds.coinSlot4), (ImageView) findViewById(ResourceIds.coinSlot5),
                (ImageView) findViewById(ResourceIds.coinSlot6), (ImageView) findViewById(ResourceIds.coinSlot7), (ImageView) findViewById(ResourceIds.coinSlot8),
                (ImageView) findViewById(ResourceIds.coinSlot9), (ImageView) findViewById(ResourceIds.coinSlot10), (ImageView) findViewById(ResourceIds.coinSlot11),
                (ImageView) findViewById(ResourceIds.coinSlot12), (ImageView) findViewById(ResourceIds.coinSlot13), (ImageView) findViewById(ResourceIds.coinSlot14),
                (ImageView) findViewById(ResourceIds.coinSlot15), (ImageView) findViewById(ResourceIds.coinSlot16), (ImageView) findViewById(ResourceIds.coinSlot17),
                (ImageView) findViewById(ResourceIds.coinSlot18), (ImageView) findViewById(ResourceIds.coinSlot19), (ImageView) findViewById(ResourceIds.coinSlot20),
                (ImageView) findViewById(ResourceIds.coinSlot21), (ImageView) findViewById(ResourceIds.coinSlot22), (ImageView) findViewById(ResourceIds.coinSlot23),
                (ImageView) findViewById(ResourceIds.coinSlot24), (ImageView) findViewById(ResourceIds.coinSlot25), (ImageView) findViewById(ResourceIds.coinSlot26),
                (ImageView) findViewById(ResourceIds.coinSlot27), (ImageView) findViewById(ResourceIds.coinSlot28), (ImageView) findViewById(ResourceIds.coinSlot29),
                (ImageView) findViewById(ResourceIds.coinSlot30)};
        cardViews = new ImageView[]{(ImageView) findViewById(ResourceIds.betCoin1), (ImageView) findViewById(ResourceIds.betCoin2),
                (ImageView) findViewById(ResourceIds.betCoin3), (ImageView) findViewById(ResourceIds.betCoin4), (ImageView) findViewById(ResourceIds.betCoin5),
                (ImageView) findViewById(ResourceIds.betCoin6), (ImageView) findViewById(ResourceIds.betCoin7), (ImageView) findViewById(ResourceIds.betCoin8),
                (ImageView) findViewById(ResourceIds.betCoin9), (ImageView) findViewById(ResourceIds.betCoin10), (ImageView) findViewById(ResourceIds.betCoin11),
                (ImageView) findViewById(ResourceIds.betCoin12), (ImageView) findViewById(ResourceIds.betCoin13), (ImageView) findViewById(ResourceIds.betCoin14),
                (ImageView) findViewById(ResourceIds.betCoin15), (ImageView) findViewById(ResourceIds.betCoin16), (ImageView) findViewById(ResourceIds.betCoin17),
                (ImageView) findViewById(ResourceIds.betCoin18), (ImageView) findViewById(ResourceIds.betCoin19), (ImageView) findViewById(ResourceIds.betCoin20),
                (ImageView) findViewById(ResourceIds.betCoin21), (ImageView) findViewById(ResourceIds.betCoin22), (ImageView) findViewById(ResourceIds.betCoin23),
                (ImageView) findViewById(ResourceIds.betCoin24), (ImageView) findViewById(ResourceIds.betCoin25), (ImageView) findViewById(ResourceIds.betCoin26),
                (ImageView) findViewById(ResourceIds.betCoin27), (ImageView) findViewById(ResourceIds.betCoin28), (ImageView) findViewById(ResourceIds.betCoin29),
                (ImageView) findViewById(ResourceIds.betCoin30)};
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.detailButtonsRow).getLayoutParams()).bottomMargin = GameUtils.scaleInt(20);
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.betButtonsRow).getLayoutParams()).bottomMargin = GameUtils.scaleInt(20);
        int detailCloseHeight = GameUtils.scaleInt(51);
        LinearLayout.LayoutParams detailCloseParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.detailCloseButton).getLayoutParams();
        detailCloseParams.width = detailCloseHeight * 110 / 51;
        detailCloseParams.height = detailCloseHeight;
        detailCloseParams.rightMargin = detailCloseHeight * 10 / 51;
        ((TextView) findViewById(ResourceIds.detailCloseButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(22));
        ((TextView) findViewById(ResourceIds.detailCloseButton)).setTypeface(GamePreferences.regularTypeface);
        int betCloseHeight = GameUtils.scaleInt(51);
        LinearLayout.LayoutParams betCloseParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.betCloseButton).getLayoutParams();
        betCloseParams.width = betCloseHeight * 110 / 51;
        betCloseParams.height = betCloseHeight;
        betCloseParams.rightMargin = betCloseHeight * 10 / 51;
        ((TextView) findViewById(ResourceIds.betCloseButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(22));
        ((TextView) findViewById(ResourceIds.betCloseButton)).setTypeface(GamePreferences.regularTypeface);
        int detailPlayHeight = GameUtils.scaleInt(51);
        LinearLayout.LayoutParams detailPlayParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.detailPlayButton).getLayoutParams();
        detailPlayParams.width = detailPlayHeight * 110 / 51;
        detailPlayParams.height = detailPlayHeight;
        detailPlayParams.rightMargin = detailPlayHeight * 10 / 51;
        ((TextView) findViewById(ResourceIds.detailPlayButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(22));
        ((TextView) findViewById(ResourceIds.detailPlayButton)).setTypeface(GamePreferences.regularTypeface);
        int betPlayHeight = GameUtils.scaleInt(51);
        LinearLayout.LayoutParams betPlayParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.betPlayButton).getLayoutParams();
        betPlayParams.width = betPlayHeight * 110 / 51;
        betPlayParams.height = betPlayHeight;
        betPlayParams.rightMargin = betPlayHeight * 10 / 51;
        ((TextView) findViewById(ResourceIds.betPlayButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(22));
        ((TextView) findViewById(ResourceIds.betPlayButton)).setTypeface(GamePreferences.regularTypeface);
        findViewById(ResourceIds.betPanelContent).setPadding(GameUtils.scaleInt(30), 0, 0, 0);
        int headerHeight = GameUtils.scaleInt(58);
        FrameLayout.LayoutParams headerParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.betPanelHeader).getLayoutParams();
        headerParams.width = headerHeight * 360 / 58;
        headerParams.height = headerHeight;
        headerParams.topMargin = headerHeight * 30 / 58;
        int amountFrameHeight = GameUtils.scaleInt(58);
        FrameLayout.LayoutParams amountFrameParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.betAmountFrame).getLayoutParams();
        amountFrameParams.width = amountFrameHeight * 360 / 58;
        amountFrameParams.height = amountFrameHeight;
        amountFrameParams.topMargin = amountFrameHeight * 30 / 58;
        ((SeekBar) findViewById(ResourceIds.betSeekBar)).setProgress(defaultBetIndex);
        int betSeekHeight = GameUtils.scaleInt(21);
        FrameLayout.LayoutParams betSeekParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.betSeekBar).getLayoutParams();
        betSeekParams.width = betSeekHeight * 271 / 21;
        betSeekParams.height = betSeekHeight;
        betSeekParams.bottomMargin = betSeekHeight * 100 / 21;
        try {
            findViewById(ResourceIds.betSeekBar).setPadding(GameUtils.scaleInt(13), 0, GameUtils.scaleInt(13), 0);
            Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), DrawableIds.seekBarThumb), GameUtils.scaleInt(30),
                    GameUtils.scaleInt(31), true);
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            ((SeekBar) findViewById(ResourceIds.betSeekBar)).setThumb(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Bet coins take the positions of the slot templates
        for (int i = 0; i < coinViews.length; i++) {
            // Bet coin i takes the layout params of slot i, so its size and margins match that
            // slot.
            cardViews[i].setLayoutParams(coinViews[i].getLayoutParams());
        }
        ((TextView) findViewById(ResourceIds.betTitleText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(20));
        ((TextView) findViewById(ResourceIds.betTitleText)).setTypeface(GamePreferences.regularTypeface);
        ((TextView) findViewById(ResourceIds.betLabelText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(20));
        ((TextView) findViewById(ResourceIds.betLabelText)).setTypeface(GamePreferences.regularTypeface);
        // A zero-length animation lifts every bet coin 400 units at once. openSecondBetPanel drops
        // the first three back to 0.
        for (int i = 0; i < cardViews.length; i++) {
            ObjectAnimator.ofFloat(cardViews[i], View.TRANSLATION_Y, GameUtils.scaleInt(-400)).setDuration(0).start();
        }
        // The adapter is given the eight TierItems built at the top of this method.
        TierAdapter adapter = new TierAdapter(list);
        ((GridView) findViewById(ResourceIds.tournamentGrid)).setAdapter(adapter);
    }

    /**
     * Installs a downloaded flexible update. It is reached only through updateListener, which
     * checkForUpdate registers after creating appUpdateManager.
     */
    private void completeAppUpdate() {
        appUpdateManager.completeUpdate();
    }

    /**
     * Counts launches and shows the rate prompt on the fifth. The count runs 0, 1, 2, 3, 4; at 4,
     * with no rate event active, the prompt opens and the count returns to 0. Returns true only
     * when the prompt was shown. With an active event the count passes 4 and keeps rising, so the
     * prompt does not return.
     */
    private boolean checkRatePrompt() {
        int launchCount = GamePreferences.getLaunchCount();
        boolean shown = true;
        if (launchCount == 4 && !GamePreferences.isEventActive()) {
            showRateDialog(this, false, true);
            GamePreferences.setLaunchCount(0);
        } else {
            GamePreferences.setLaunchCount(GamePreferences.getLaunchCount() + 1);
            shown = false;
        }
        return shown;
    }

    /**
     * Without network nothing is created. Otherwise the update info is requested asynchronously,
     * and if an update is available and the flexible type is allowed, the flexible flow starts
     * with updateRequestCode. Failures of the info request are ignored.
     */
    private void checkForUpdate() {
        if (!GamePreferences.isNetworkAvailable(this)) {
            return;
        }
        (appUpdateManager = AppUpdateManagerFactory.create(this)).getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo updateInfo) {
                if (updateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && updateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    try {
                        appUpdateManager.startUpdateFlowForResult(updateInfo, AppUpdateType.FLEXIBLE, HomeScreen_new.this, updateRequestCode);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
            }
        });
        // onStop unregisters this listener again, and onStart registers it again.
        appUpdateManager.registerListener(updateListener);
    }

    /**
     * Decides whether to show the daily reward dialog. Returns true only when a new day's reward
     * is granted.
     */
    private boolean checkDailyReward() {
        Calendar calendar = Calendar.getInstance();
        boolean rewardPending = GamePreferences.isGdrEnabled();
        boolean shown = true;
        // Same-day reopen: when the reward is already enabled and the stored day of month equals
        // today's, the dialog reopens for the previous draw with the stored date, and the method
        // returns false.
        if (rewardPending && GamePreferences.getLastOpenDay() == calendar.get(Calendar.DAY_OF_MONTH)) {
            new DailyRewardDialog(this, GamePreferences.getDrawCount() - 1, GamePreferences.getLastOpenDay(), GamePreferences.getLastOpenMonth(), GamePreferences.getLastOpenYear());
        } else {
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);
            int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
            int lastDay = GamePreferences.getLastOpenDay();
            int lastMonth = GamePreferences.getLastOpenMonth();
            int lastYear = GamePreferences.getLastOpenYear();
            // lastDayOfYear is read before today's day of year overwrites it on the next line.
            int lastDayOfYear = GamePreferences.getLastPlayedDay();
            GamePreferences.setLastPlayedDay(dayOfYear);
            int nextDayOfYear = lastDayOfYear + 1;
            // Coming back exactly one day later releases a held streak: last played day 45 and
            // today 46.
            if (dayOfYear == nextDayOfYear && GamePreferences.isStreakHeld()) {
                GamePreferences.setStreakHeld(false);
            }
            // The lock is cleared when the streak is not held and the three-way test passes. That
            // test fails only when dayOfYear, lastDayOfYear and the calendar's getActualMaximum(6)
            // value all equal 1.
            if ((dayOfYear != lastDayOfYear || calendar.getActualMaximum(6) != lastDayOfYear || dayOfYear != 1) && !GamePreferences.isStreakHeld()) {
                GamePreferences.setRewardLocked(false);
            }
            // The date test passes for a later day in the same month and year, any later month in
            // the same year, or any later year than the stored last-open date.
            if (!GamePreferences.isRewardLocked() && (day > lastDay && month == lastMonth && year == lastYear
                    || (day <= lastDay || day > lastDay) && month > lastMonth && year == lastYear
                    || (day <= lastDay || day > lastDay) && (month < lastMonth || month >= lastMonth) && year > lastYear)) {
                GamePreferences.setGdrEnabled(true);
                GamePreferences.setDailyBonusPending(true);
                // The streak restarts unless the last visit was yesterday
                if (dayOfYear != nextDayOfYear && (calendar.getActualMaximum(6) != lastDayOfYear || dayOfYear != 1)) {
                    GamePreferences.setStreak(0);
                }
                // The new dialog gets the current draw count and today's date. The daily quests
                // reset before the method returns true.
                new DailyRewardDialog(this, GamePreferences.getDrawCount(), day, month, year);
                resetDailyQuests();
                return shown;
            }
        }
        return false;
    }

    /**
     * Sizes the home screen from design units: the background, the top bar with profile and
     * balances, the side buttons, the entry buttons, the spinner and the bottom row. It also binds
     * the spinner, promo and entry buttons, and stores the three badge views hidden until
     * updateBadges shows them.
     */
    private void setupLayout() {
        fitBackground();
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.topBar).getLayoutParams()).height = GameUtils.scaleInt(75);
        int profileHeight = GameUtils.scaleInt(65);
        FrameLayout.LayoutParams profileParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.profileButton).getLayoutParams();
        profileParams.width = profileHeight * 145 / 65;
        profileParams.height = profileHeight;
        profileParams.leftMargin = profileHeight * 10 / 65;
        int infoHeight = GameUtils.scaleInt(35);
        FrameLayout.LayoutParams infoParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.profileInfoFrame).getLayoutParams();
        infoParams.width = infoHeight * 95 / 35;
        infoParams.height = infoHeight;
        infoParams.topMargin = infoHeight * 6 / 35;
        infoParams.rightMargin = infoHeight * 7 / 35;
        int avatarSize = GameUtils.scaleInt(36);
        FrameLayout.LayoutParams avatarParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.profileImage).getLayoutParams();
        avatarParams.height = avatarSize;
        avatarParams.width = avatarSize;
        avatarParams.topMargin = avatarParams.leftMargin = avatarSize * 6 / 36;
        findViewById(ResourceIds.profileImage).setPadding(GameUtils.scaleInt(2), GameUtils.scaleInt(2), GameUtils.scaleInt(2), GameUtils.scaleInt(2));
        int frameSize = GameUtils.scaleInt(36);
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.profileImageFrame).getLayoutParams();
        frameParams.height = frameSize;
        frameParams.width = frameSize;
        frameParams.topMargin = frameParams.leftMargin = frameSize * 6 / 36;
        int progressHeight = GameUtils.scaleInt(14);
        FrameLayout.LayoutParams progressParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.levelProgressBar).getLayoutParams();
        progressParams.width = progressHeight * 58 / 14;
        progressParams.height = progressHeight;
        progressParams.leftMargin = progressHeight * 5 / 14;
        TextView nameView = (TextView) findViewById(ResourceIds.userNameText);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(12));
        nameView.setTypeface(GamePreferences.regularTypeface);
        GameUtils.enableMarquee(nameView);
        TextView levelView = (TextView) findViewById(ResourceIds.levelText);
        levelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(10));
        levelView.setTypeface(GamePreferences.regularTypeface);
        int levelIconHeight = GameUtils.scaleInt(17);
        FrameLayout.LayoutParams levelIconParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.levelIcon).getLayoutParams();
        levelIconParams.height = levelIconHeight;
        levelIconParams.width = levelIconHeight * 16 / 17;
        levelIconParams.leftMargin = levelIconHeight * 2 / 17;
        int coinsHeight = GameUtils.scaleInt(36);
        LinearLayout.LayoutParams coinsParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.coinsButton).getLayoutParams();
        coinsParams.height = coinsHeight;
        coinsParams.width = coinsHeight * 150 / 36;
        FrameLayout.LayoutParams coinsTextParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.coinsText).getLayoutParams();
        coinsTextParams.width = GameUtils.scaleInt(80);
        coinsTextParams.leftMargin = GameUtils.scaleInt(1);
        TextView coinsView = (TextView) findViewById(ResourceIds.coinsText);
        coinsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(15));
        coinsView.setTypeface(GamePreferences.regularTypeface);
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.currencyRow).getLayoutParams()).bottomMargin = GameUtils.scaleInt(2);
        int diamondsHeight = GameUtils.scaleInt(36);
        LinearLayout.LayoutParams diamondsParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.diamondsButton).getLayoutParams();
        diamondsParams.height = diamondsHeight;
        diamondsParams.width = diamondsHeight * 155 / 36;
        diamondsParams.leftMargin = diamondsHeight * 15 / 36;
        FrameLayout.LayoutParams diamondsTextParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.diamondsText).getLayoutParams();
        diamondsTextParams.width = GameUtils.scaleInt(80);
        diamondsTextParams.leftMargin = GameUtils.scaleInt(2);
        TextView diamondsView = (TextView) findViewById(ResourceIds.diamondsText);
        diamondsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(15));
        diamondsView.setTypeface(GamePreferences.regularTypeface);
        FrameLayout.LayoutParams sideParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.sideButtonsLayout).getLayoutParams();
        sideParams.rightMargin = GameUtils.scaleInt(10);
        sideParams.bottomMargin = GameUtils.scaleInt(5);
        int sideButtonHeight = GameUtils.scaleInt(69);
        FrameLayout.LayoutParams leaderboardParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.leaderboardButton).getLayoutParams();
        leaderboardParams.height = sideButtonHeight;
        // The leaderboard width is computed once and reused for the settings button, so both side
        // buttons match.
        int sideButtonWidth = leaderboardParams.width = 65 * sideButtonHeight / 69;
        applySecondaryStyle((TextView) findViewById(ResourceIds.leaderboardLabel), 15);
        FrameLayout.LayoutParams settingsParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.settingsButton).getLayoutParams();
        settingsParams.height = sideButtonHeight;
        settingsParams.width = sideButtonWidth;
        applySecondaryStyle((TextView) findViewById(ResourceIds.settingsLabel), 15);
        int playHeight = GameUtils.scaleInt(188);
        LinearLayout.LayoutParams playParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.playButton).getLayoutParams();
        playParams.height = playHeight;
        playParams.width = playHeight * 139 / 188;
        int tournamentHeight = GameUtils.scaleInt(90);
        LinearLayout.LayoutParams tournamentParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.tournamentButton).getLayoutParams();
        tournamentParams.height = tournamentHeight;
        tournamentParams.width = tournamentHeight * 199 / 90;
        tournamentParams.leftMargin = tournamentParams.rightMargin = tournamentHeight * 10 / 90;
        tournamentParams.bottomMargin = tournamentHeight * 5 / 90;
        int customHeight = GameUtils.scaleInt(90);
        LinearLayout.LayoutParams customParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.customGameButton).getLayoutParams();
        customParams.height = customHeight;
        customParams.width = customHeight * 199 / 90;
        customParams.leftMargin = customParams.rightMargin = customHeight * 10 / 90;
        int giftHeight = GameUtils.scaleInt(90);
        LinearLayout.LayoutParams giftParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.giftButton).getLayoutParams();
        giftParams.height = giftHeight;
        giftParams.width = giftHeight * 199 / 90;
        giftParams.bottomMargin = giftHeight * 5 / 90;
        int miniGameHeight = GameUtils.scaleInt(90);
        LinearLayout.LayoutParams miniGameParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.miniGameButton).getLayoutParams();
        miniGameParams.height = miniGameHeight;
        miniGameParams.width = miniGameHeight * 199 / 90;
        int glowSize = GameUtils.scaleInt(74);
        FrameLayout.LayoutParams glowParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.spinnerGlow).getLayoutParams();
        glowParams.height = glowSize;
        glowParams.width = glowSize;
        int wheelSize = GameUtils.scaleInt(61);
        FrameLayout.LayoutParams wheelParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.spinnerWheel).getLayoutParams();
        wheelParams.height = wheelSize;
        wheelParams.width = wheelSize;
        int spinHeight = GameUtils.scaleInt(25);
        FrameLayout.LayoutParams spinParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.spinButton).getLayoutParams();
        spinParams.width = spinHeight * 20 / 25;
        spinParams.height = spinHeight;
        int spinLabelHeight = GameUtils.scaleInt(38);
        FrameLayout.LayoutParams spinLabelParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.spinLabelFrame).getLayoutParams();
        spinLabelParams.width = spinLabelHeight * 110 / 38;
        spinLabelParams.height = spinLabelHeight;
        findViewById(ResourceIds.promoButton).setOnClickListener(this);
        findViewById(ResourceIds.spinButton).setClickable(true);
        findViewById(ResourceIds.spinButton).setOnClickListener(this);
        findViewById(ResourceIds.spinnerWheel).setClickable(true);
        // The wheel uses the touch listener rather than onClick, so its press tint and debounce
        // live in spinnerTouchListener.
        findViewById(ResourceIds.spinnerWheel).setOnTouchListener(spinnerTouchListener);
        findViewById(ResourceIds.tournamentButton).setOnClickListener(this);
        findViewById(ResourceIds.customGameButton).setOnClickListener(this);
        findViewById(ResourceIds.miniGameButton).setOnClickListener(this);
        // These fields are set here, which is why updateBadges may only run after setupLayout.
        newBadge = (TextView) findViewById(ResourceIds.newBadgeText);
        bonusBadge = (TextView) findViewById(ResourceIds.bonusBadgeText);
        levelBadge = (TextView) findViewById(ResourceIds.levelBadgeText);
        newBadge.setTypeface(GamePreferences.regularTypeface);
        bonusBadge.setTypeface(GamePreferences.regularTypeface);
        levelBadge.setTypeface(GamePreferences.regularTypeface);
        newBadge.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(12));
        bonusBadge.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(12));
        levelBadge.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(12));
        TextView[] badges = {newBadge, bonusBadge, levelBadge};
        int badgeSize = GameUtils.scaleInt(33);
        for (int i = 0; i < 3; i++) {
            TextView badge = badges[i];
            badge.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(12));
            badge.setTypeface(GamePreferences.regularTypeface);
            FrameLayout.LayoutParams badgeParams = (FrameLayout.LayoutParams) badge.getLayoutParams();
            badgeParams.height = badgeSize;
            badgeParams.width = badgeSize;
            badge.setPadding(0, 0, 0, GameUtils.scaleInt(3));
            badge.setVisibility(View.INVISIBLE);
        }
        TextView[] labels = {(TextView) findViewById(ResourceIds.freeCoinsLabel), (TextView) findViewById(ResourceIds.rateLabel),
                (TextView) findViewById(ResourceIds.questsLabel), (TextView) findViewById(ResourceIds.offerLabel), (TextView) findViewById(ResourceIds.achievementsLabel),
                (TextView) findViewById(ResourceIds.shareLabel), (TextView) findViewById(ResourceIds.moreAppsLabel), (TextView) findViewById(ResourceIds.inviteLabel)};
        // The loop bounds of 8 match the eight labels and the eight buttons listed.
        for (int i = 0; i < 8; i++) {
            TextView label = labels[i];
            ((FrameLayout.LayoutParams) label.getLayoutParams()).bottomMargin = GameUtils.scaleInt(7);
            applySecondaryStyle(label, 11);
        }
        Button[] buttons = {(Button) findViewById(ResourceIds.freeCoinsButton), (Button) findViewById(ResourceIds.rateButton), (Button) findViewById(ResourceIds.questsButton),
                (Button) findViewById(ResourceIds.offerButton), (Button) findViewById(ResourceIds.achievementsButton), (Button) findViewById(ResourceIds.shareButton),
                (Button) findViewById(ResourceIds.moreAppsButton), (Button) findViewById(ResourceIds.inviteButton)};
        for (int i = 0; i < 8; i++) {
            View button = buttons[i];
            int buttonHeight = GameUtils.scaleInt(62);
            FrameLayout.LayoutParams buttonParams = (FrameLayout.LayoutParams) button.getLayoutParams();
            buttonParams.height = buttonHeight;
            buttonParams.width = buttonHeight * 59 / 62;
        }
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.bottomButtonsLayout).getLayoutParams()).bottomMargin = GameUtils.scaleInt(-20);
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.bottomBar).getLayoutParams()).height = GameUtils.scaleInt(75);
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.footerStrip).getLayoutParams()).height = GameUtils.scaleInt(30);
    }

    /**
     * Sends a plain-text share intent carrying the store page message, marks that an external app
     * is opening and pauses the music.
     */
    private void shareApp() {
        GameUtils.isOpeningExternal = true;
        String message = "Download Most Amazing Rummy Game to Improve Your Judgement Skills :  http://play.google.com/store/apps/details?id="
                + getPackageName();
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.TEXT", message);
        intent.putExtra("android.intent.extra.SUBJECT", "Rummy-Offline");
        intent.setType("text/plain");
        startActivity(intent);
        SoundManager.getInstance(this).pauseMusic();
    }

    /**
     * Asks the helper returned by getOrCreateHelper to load a rewarded ad. onResume calls it after
     * the profile, quests or achievements screens return.
     */
    private void reloadRewardedAd() {
        GamePreferences.getOrCreateHelper(this).loadRewardedAd(new ActionCallback() {
            @Override
            public void onComplete(boolean success) {
                super.onComplete(success);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
    }

    /**
     * Starts Playing with a slide-in and re-enables every view under the root layout 800 ms later.
     */
    private void openGame() {
        startActivity(new Intent(this, Playing.class));
        overridePendingTransition(AnimRes.slideIn, 0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                GameUtils.setEnabledRecursive(findViewById(ResourceIds.rootLayout), true);
            }
        }, 800);
    }

    /**
     * From Android 13 on, returns true when the notification permission check returns 0. Otherwise
     * it requests the permission with request code 1 and returns false before the user answers.
     * Older versions need no runtime request and return true.
     */
    public boolean requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission("android.permission.POST_NOTIFICATIONS") == 0) {
                return true;
            }
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, 1);
            return false;
        }
        return true;
    }

    /**
     * Opens this app's store listing, either directly or, when askFirst is true, through a dialog
     * whose rate-now button does it. Opening the store marks the rate event active, which keeps
     * checkRatePrompt from showing again, and finishes the given activity when finishAfter is set.
     */
    public void showRateDialog(final Activity activity, final boolean finishAfter, boolean askFirst) {
        if (askFirst) {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, StyleIds.alertDialogTheme));
            builder.setMessage(activity.getResources().getString(StringIds.rateMessage)).setCancelable(false)
                    .setNegativeButton(activity.getResources().getString(StringIds.rateNow), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            SoundManager.getInstance(activity).playSound(SoundManager.cardSoundId);
                            GamePreferences.setEventActive(true);
                            GameUtils.isOpeningExternal = true;
                            try {
                                // The market: scheme is tried first. If no app handles it, the web
                                // store page opens instead.
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + activity.getPackageName()));
                                activity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName()));
                                activity.startActivity(intent);
                            }
                            dialogInterface.dismiss();
                            if (finishAfter) {
                                activity.finish();
                                activity.overridePendingTransition(0, AnimRes.zoomOut);
                            }
                        }
                    }).setPositiveButton(activity.getResources().getString(StringIds.rateLater), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            SoundManager.getInstance(activity).playSound(SoundManager.cardSoundId);
                            dialogInterface.cancel();
                        }
                    });
            builder.setIcon(IconRes.appIcon);
            AlertDialog dialog = builder.create();
            dialog.setTitle(activity.getResources().getString(StringIds.rateTitle));
            // Shown only while the activity is alive, with the same focus handling as
            // showResumeDialog.
            if (!activity.isFinishing() && !dialog.isShowing()) {
                dialog.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                dialog.show();
                dialog.getWindow().getDecorView()
                        .setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                activity.overridePendingTransition(AnimRes.slideIn, 0);
            }
        } else {
            GamePreferences.setEventActive(true);
            GameUtils.isOpeningExternal = true;
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + activity.getPackageName())));
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
            }
            if (finishAfter) {
                activity.finish();
                activity.overridePendingTransition(0, AnimRes.zoomOut);
            }
        }
    }

    /**
     * A stored process id of 0 means none is recorded. Any other value that differs from the
     * current pid finishes this activity and those below it with the same affinity, then starts
     * Splash. Callers return right after a true result.
     */
    public boolean restartIfProcessChanged() {
        // A new process id means the app was restarted by the system; start over from the splash screen
        if (GamePreferences.getProcessId() != 0 && GamePreferences.getProcessId() != android.os.Process.myPid()) {
            Log.d("TAG", "MyPIDisChanged: ---------------------->");
            finishAffinity();
            startActivity(new Intent(getApplicationContext(), Splash.class));
            return true;
        }
        return false;
    }

    /**
     * Called from onStop. checkDailyReward reads these values on the next launch. The month is
     * Calendar's zero-based month.
     */
    public void saveLastOpenDate() {
        Calendar calendar = Calendar.getInstance();
        GamePreferences.setLastOpenDay(calendar.get(Calendar.DAY_OF_MONTH));
        GamePreferences.setLastOpenMonth(calendar.get(Calendar.MONTH));
        GamePreferences.setLastOpenYear(calendar.get(Calendar.YEAR));
    }

    /**
     * Refreshes the profile, level, balances and badges. The level text truncates the stored
     * level, so 7.6 shows "LV: 7".
     */
    public void refreshProfile() {
        bindProfile((RoundedImageView) findViewById(ResourceIds.profileImage), (TextView) findViewById(ResourceIds.userNameText));
        ((TextView) findViewById(ResourceIds.levelText)).setText("LV: " + String.valueOf((int) GamePreferences.getLevel()));
        ((TextView) findViewById(ResourceIds.coinsText)).setText(GameUtils.formatAmount(false, GamePreferences.getCoins()));
        ((TextView) findViewById(ResourceIds.diamondsText)).setText(GameUtils.formatAmount(false, GamePreferences.getDiamonds()));
        updateBadges();
    }

    /**
     * When the request code equals REQUEST_CODE_REWARD and the result code is -1, the daily bonus
     * is paid. Request codes 1000 and 1004 go to the leaderboard helper, and an exception there
     * shows a long toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_CODE_REWARD) {
            if (resultCode == -1) {
                collectDailyBonus();
            }
        } else if (requestCode == 1000 || requestCode == 1004) {
            try {
                leaderboard.onActivityResult(intent, requestCode);
            } catch (Exception e) {
                Toast.makeText(this, getResources().getString(StringIds.leaderboardError), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Back acts only when none of the three panels is open. With network, about one press in three
     * (nextInt(3) == 0) opens more apps, and other presses show the exit dialog. super is not
     * called, so back does not close the screen by itself.
     */
    @Override
    public void onBackPressed() {
        if (findViewById(ResourceIds.tournamentPanel).getVisibility() == View.GONE && findViewById(ResourceIds.customGamePanel).getVisibility() == View.GONE
                && findViewById(ResourceIds.betPanel).getVisibility() == View.GONE) {
            if (GamePreferences.isNetworkAvailable(this) && new Random().nextInt(3) == 0) {
                new MoreAppsLauncher(this, false);
            } else {
                new GameAlertDialog(this, StringIds.exitTitle, getString(StringIds.exitMessage), getString(StringIds.exitConfirm), getString(StringIds.exitCancel), 6);
            }
        }
    }

    /**
     * Shared click handler. A tap within one second of the previous one, including a spinner
     * touch, is dropped. The sound plays before the view is matched against the buttons by
     * identity.
     */
    @Override
    @SuppressLint("WrongViewCast")
    public void onClick(View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
        if (view == findViewById(ResourceIds.spinButton)) {
            startActivity(new Intent(getApplicationContext(), MySpinnerClass.class));
            overridePendingTransition(AnimRes.slideIn, AnimRes.zoomOut);
        } else if (view == findViewById(ResourceIds.coinsButton)) {
            openActivity(CoinMarket.class);
            fromMarket = true;
        } else if (view == findViewById(ResourceIds.diamondsButton)) {
            openActivity(DiamondMarket.class);
            fromMarket = true;
        } else if (view == findViewById(ResourceIds.profileButton)) {
            returnFromStore = true;
            openActivity(UserProfile.class);
        } else if (view == findViewById(ResourceIds.settingsButton)) {
            openActivity(Rummy_Setting.class);
        } else if (view == findViewById(ResourceIds.inviteButton)) {
            new ShareDialog(getApplicationContext(), this, getString(StringIds.inviteMessage));
        } else if (view == findViewById(ResourceIds.freeCoinsButton)) {
            showFreeCoinsDialog(false);
        } else if (view == findViewById(ResourceIds.rateButton)) {
            showRateDialog(this, false, false);
        } else if (view == findViewById(ResourceIds.questsButton)) {
            Intent intent = new Intent(getApplicationContext(), AchivementClass.class);
            intent.putExtra("isAchievements", false);
            returnFromStore = true;
            startActivity(intent);
            overridePendingTransition(AnimRes.fadeIn, AnimRes.fadeOut);
        } else if (view == findViewById(ResourceIds.achievementsButton)) {
            Intent intent = new Intent(getApplicationContext(), AchivementClass.class);
            intent.putExtra("isAchievements", true);
            returnFromStore = true;
            startActivity(intent);
            overridePendingTransition(AnimRes.fadeIn, AnimRes.fadeOut);
        } else if (view == findViewById(ResourceIds.shareButton)) {
            shareApp();
        } else if (view == findViewById(ResourceIds.moreAppsButton)) {
            if (GamePreferences.isNetworkAvailable(getApplicationContext())) {
                new MoreAppsLauncher(this, true);
            } else {
                Context context = instance;
                Toast.makeText(context, context.getString(StringIds.noInternet), Toast.LENGTH_SHORT).show();
            }
        } else if (view == findViewById(ResourceIds.offerButton)) {
            openActivity(SpecialOffer.class);
            fromMarket = true;
        } else if (view == findViewById(ResourceIds.leaderboardButton)) {
            onLeaderboardClicked();
        } else if (view == findViewById(ResourceIds.playButton)) {
            // When isAutoPlay is true, the resume dialog comes first. Otherwise the quick bet
            // panel opens with room 0.
            if (GamePreferences.isAutoPlay()) {
                showResumeDialog(view);
            } else {
                GamePreferences.setRoomId(0);
                openSecondBetPanel();
            }
        } else if (view == findViewById(ResourceIds.tournamentButton)) {
            if (GamePreferences.isAutoPlay()) {
                showResumeDialog(view);
            } else {
                openOptionsPanel(view);
            }
        } else if (view == findViewById(ResourceIds.customGameButton)) {
            if (GamePreferences.isAutoPlay()) {
                showResumeDialog(view);
            } else {
                GamePreferences.setRoomId(1);
                openBetPanel(4);
            }
        } else if (view == findViewById(ResourceIds.giftButton)) {
            fromMarket = true;
            openActivity(GiftStore.class);
        } else if (view == findViewById(ResourceIds.miniGameButton)) {
            startActivity(new Intent(getApplicationContext(), MiniGame.class));
            overridePendingTransition(AnimRes.slideIn, 0);
        }
    }

    /**
     * Sets up the screen in order: theme, window feature, process check, layout, managers,
     * listeners, fonts, sizing, panels, handler, alarms and spinner. Then come the version check,
     * daily reward, rate prompt, sign-in, update, permission and token steps.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        // The theme is applied before super.onCreate so the window is created with it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getTheme().applyStyle(StyleIds.homeTheme, true);
        }
        super.onCreate(bundle);
        // requestFeature has to run before setContentView, as the Android window requires.
        getWindow().requestFeature(12);
        // If the process changed, Splash has already been started and setup stops here without a
        // layout.
        if (restartIfProcessChanged()) {
            return;
        }
        setContentView(LayoutIds.homeScreen);
        hideSystemUi();
        GameUtils.context = getApplicationContext();
        // instance is set before any dialog code can use it.
        instance = this;
        initManagers();
        setClickListeners();
        // Both fonts must be loaded before setupLayout and the panel setups, which read
        // GamePreferences.regularTypeface and secondaryFont.
        GamePreferences.regularTypeface = ResourcesCompat.getFont(this, FontRes.primaryFont);
        GamePreferences.boldTypeface = ResourcesCompat.getFont(this, FontRes.secondaryFont);
        setupLayout();
        setupTournamentPanel();
        // setupCustomPanel clicks the four-players and one-deal options. This plays the click
        // sound and sets GameUtils.maxPlayers and totalRounds to their defaults.
        setupCustomPanel();
        initHandler();
        GameUtils.minTextSize = 20;
        GameUtils.maxTextSize = 22;
        scheduleNotifications();
        startSpinnerAnimation();
        if (!GamePreferences.isReturningUser()) {
            GamePreferences.setIntroSeen(Boolean.FALSE);
        } else {
            GamePreferences.setReturningUser(Boolean.TRUE);
        }
        try {
            // versionCode is compared with the stored app version. A newer install clears
            // autoplay, deletes the coins file through GameStateWriter and zeroes each gift item
            // count above 0. It then stores the new version, so this runs once per update.
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            Log.d(logTag, "onCreate: " + versionCode);
            Log.d(logTag, "onCreate: " + GamePreferences.getAppVersion());
            // After an app update drop the saved game and reset owned gifts
            if (versionCode > GamePreferences.getAppVersion()) {
                GamePreferences.setAutoPlay(false);
                GameStateWriter.deleteCoinsFile(this);
                for (int i = 0; i < GiftStore.itemKeys.length; i++) {
                    if (GamePreferences.getIntByKey(GiftStore.itemKeys[i]) > 0) {
                        GamePreferences.saveIntByKey(GiftStore.itemKeys[i], 0);
                    }
                }
                GamePreferences.setAppVersion(versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the saved game is dropped the same way, but the gifts
            // and the stored version are left alone.
            e.printStackTrace();
            GamePreferences.setAutoPlay(false);
            GameStateWriter.deleteCoinsFile(this);
        }
        // The daily reward runs before the rate prompt. A silent leaderboard sign-in follows 200
        // ms later, only when no new reward dialog was shown and the network is up.
        boolean rewardShown = checkDailyReward();
        checkRatePrompt();
        if (!rewardShown && GamePreferences.isNetworkAvailable(instance) && GamePreferences.isNetworkAvailable(this)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    leaderboard.signIn(false);
                }
            }, 200);
        }
        // A reached three-player wins achievement enables the promo button once and clears the
        // flag.
        if (GamePreferences.isWins3PAchievementReached()) {
            GamePreferences.setWins3PAchievementReached(false);
            findViewById(ResourceIds.promoButton).setEnabled(true);
        }
        checkForUpdate();
        requestNotificationPermission();
        fetchFcmToken();
        GamePreferences.setCoins(GamePreferences.getCoins());
    }

    /**
     * Clears the static instance so getInstance returns null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(logTag, "onPause: ");
    }

    /**
     * Runs on every return to the screen: the process check first, then the layout and profile
     * refresh, the result dialog, the rewarded-ad reload, a pending swap reward, the coin market
     * redirect and the level progress bar.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (restartIfProcessChanged()) {
            return;
        }
        fitBackground();
        hideSystemUi();
        refreshProfile();
        instance = this;
        canResume = true;
        try {
            SoundManager.getInstance(this).resumeMusic();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The flag is cleared before the dialog, so it shows once. A winLoseAmount of 0 shows
        // nothing.
        if (showResultOnResume) {
            showResultOnResume = false;
            long resultAmount = GameUtils.winLoseAmount;
            if (resultAmount != 0) {
                new ResultDialog(this, resultAmount > 0 ? "Congratulations" : "Ohh no...", resultAmount);
            }
        }
        if (returnFromStore) {
            returnFromStore = false;
            reloadRewardedAd();
        }
        if (fromMarket) {
            fromMarket = false;
        }
        // With swap enabled and no collect popup showing, a reward of the truncated level times
        // 100 opens: level 7.4 gives 700.
        if (GamePreferences.isSwapEnabled()) {
            Dialog activeDialog = PopUpCollectCoins.dialog;
            if (activeDialog == null || !activeDialog.isShowing()) {
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.winSoundId);
                new PopUpCollectCoins(false, this, PopUpCollectCoins.ACTION_COINS, (int) GamePreferences.getLevel() * 100, 0);
            }
        }
        if (resumeToCoinMarket) {
            openActivity(CoinMarket.class);
            resumeToCoinMarket = false;
        }
        GameUtils.activity = this;
        // The bar shows the fractional part of the level as a percentage: level 7.5 gives 50.
        int level = (int) Math.floor(GamePreferences.getLevel());
        ((ProgressBar) findViewById(ResourceIds.levelProgressBar)).setProgress((int) ((GamePreferences.getLevel() - level) * 100.0f));
    }

    /**
     * Registers updateListener again when a manager exists, pairing with the unregister in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AppUpdateManager updateManager = appUpdateManager;
        if (updateManager != null) {
            updateManager.registerListener(updateListener);
        }
    }

    /**
     * Pauses the music, saves today's date for the next daily reward check and unregisters
     * updateListener.
     */
    @Override
    protected void onStop() {
        super.onStop();
        SoundManager.getInstance(this).pauseMusic();
        saveLastOpenDate();
        AppUpdateManager updateManager = appUpdateManager;
        if (updateManager != null) {
            updateManager.unregisterListener(updateListener);
        }
    }

    /**
     * Reapplies the system UI mask from hideSystemUi whenever the window regains focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Starts the given activity from the application context with a fade-in.
     */
    public void openActivity(Class activityClass) {
        startActivity(new Intent(getApplicationContext(), activityClass));
        overridePendingTransition(AnimRes.fadeIn, 0);
    }

    /**
     * One tournament tier: its grid icon, a reward type that becomes GameUtils.totalRounds when
     * the tier is played, and its bet amounts. The array is the tierAmounts row itself, not a
     * copy.
     */
    public class TierItem {
        int iconRes;
        int rewardType;
        long[] betAmounts;

        TierItem(int iconRes, int rewardType, long[] betAmounts) {
            this.iconRes = iconRes;
            this.rewardType = rewardType;
            this.betAmounts = betAmounts;
        }

        public long[] getBetAmounts() {
            return betAmounts;
        }

        public int getIconRes() {
            return iconRes;
        }

        public int getRewardType() {
            return rewardType;
        }
    }

    /**
     * Grid adapter for the tiers. It inflates one tournamentItem per row, keeps the row's button
     * in a ViewHolder, and rebinds the background and click listener on every getView call.
     */
    class TierAdapter extends BaseAdapter {
        ArrayList<TierItem> items;
        final HomeScreen_new screen = HomeScreen_new.this;

        TierAdapter(ArrayList<TierItem> items) {
            this.items = items;
        }

        /**
         * Binds the detail panel's close and play buttons for the chosen tier. position sets the
         * stored bet level and the room id to position + 4, so the first tier uses room 4 and the
         * eighth room 11, apart from 0 for quick play and 1 for custom games.
         */
        final void bindDetailButtons(final TierItem item, final int position) {
            findViewById(ResourceIds.detailCloseButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    findViewById(ResourceIds.tournamentBackButton).setVisibility(View.VISIBLE);
                    SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
                    // Fly the selected item back to its place in the grid
                    int[] location = new int[2];
                    // The selected image flies back to the cell's window position, while its scale
                    // and Y rotation return to their resting values.
                    itemContainer.getLocationInWindow(location);
                    ObjectAnimator moveX = ObjectAnimator.ofFloat(giftFlyView, View.X, location[0]);
                    ObjectAnimator moveY = ObjectAnimator.ofFloat(giftFlyView, View.Y, location[1]);
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(giftFlyView, View.SCALE_X, 1.0f);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(giftFlyView, View.SCALE_Y, 1.0f);
                    ObjectAnimator rotationY = ObjectAnimator.ofFloat(giftFlyView, View.ROTATION_Y, 0.0f);
                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(moveX, moveY, scaleX, scaleY, rotationY);
                    set.setDuration(animationDuration);
                    // The detail panel is disabled at once so it ignores taps while it closes.
                    GameUtils.setEnabledRecursive(findViewById(ResourceIds.tournamentDetailPanel), false);
                    Animation animation = AnimationUtils.loadAnimation(HomeScreen_new.this, AnimRes.zoomOut);
                    animation.setDuration(animationDuration);
                    findViewById(ResourceIds.betPanelContent).startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            findViewById(ResourceIds.tournamentDetailPanel).setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                    });
                    ObjectAnimator fadeOut = ObjectAnimator.ofFloat(findViewById(ResourceIds.tournamentDetailPanel),
                            View.ALPHA, 1.0f, 0.0f);
                    fadeOut.setDuration(50);
                    fadeOut.setStartDelay(250);
                    fadeOut.start();
                    set.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // The tournament panel's figure is made visible again.
                            ImageView flyView = spinnerFlyView;
                            if (flyView != null) {
                                flyView.setVisibility(View.VISIBLE);
                            }
                            findViewById(ResourceIds.tournamentDetailPanel).setVisibility(View.GONE);
                            findViewById(ResourceIds.tournamentGridHolder).setVisibility(View.VISIBLE);
                            isItemOpen = false;
                            ImageView selectedView = giftFlyView;
                            if (selectedView != null) {
                                selectedView.setVisibility(View.GONE);
                                // The grid cell shows again and the flying copy is removed from
                                // the detail panel. A failed removal is caught and printed.
                                itemContainer.setVisibility(View.VISIBLE);
                                try {
                                    ((FrameLayout) findViewById(ResourceIds.tournamentDetailPanel))
                                            .removeView(giftFlyView);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onAnimationStart(Animator animator) {
                            // The grid holder hides while the image flies back and reappears when
                            // it lands.
                            findViewById(ResourceIds.tournamentGridHolder).setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    });
                    set.start();
                }
            });
            findViewById(ResourceIds.detailPlayButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Play needs at least requiredCoins. Otherwise the coin market opens and the
                    // detail stays open.
                    long coins = GamePreferences.getCoins();
                    if (coins < requiredCoins) {
                        openActivity(CoinMarket.class);
                        return;
                    }
                    // soundOn records the setting. Sound that is on is switched off around the
                    // back button click below and then set back to true; sound that is off stays
                    // off.
                    boolean soundOn = true;
                    GamePreferences.setTournamentMode(true);
                    GamePreferences.setBetLevel(position + 4);
                    GamePreferences.setAutoPlay(false);
                    GamePreferences.setRoomId(position + 4);
                    findViewById(ResourceIds.detailCloseButton).performClick();
                    // Close the tournament panel without its click sound
                    if (GamePreferences.isSoundOn()) {
                        GamePreferences.setSoundOn(false);
                    } else {
                        soundOn = false;
                    }
                    findViewById(ResourceIds.tournamentBackButton).performClick();
                    GamePreferences.setSoundOn(soundOn);
                    GameUtils.maxPlayers = 4;
                    // Rounds come from the tier's reward type: position 4 gives 4 rounds and room
                    // 8. The bet is requiredCoins, and the game always has four players.
                    GameUtils.totalRounds = item.getRewardType();
                    GameUtils.bootAmount = requiredCoins;
                    GamePreferences.setPlayerCount(GameUtils.maxPlayers);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openGame();
                        }
                    }, 200);
                }
            });
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        /**
         * A row is inflated only when no recycled view is passed in, and a recycled row reuses its
         * holder. The background and listener are reset on every call, because a recycled row may
         * have shown another tier.
         */
        @Override
        public View getView(final int position, View view, ViewGroup group) {
            ViewHolder holder;
            if (view == null) {
                view = getLayoutInflater().inflate(LayoutIds.tournamentItem, group, false);
                holder = new ViewHolder();
                (holder.button = (Button) view.findViewById(ResourceIds.tournamentItemButton)).setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.button.getLayoutParams();
                // The button is 179 units high and 162/170 of that wide.
                layoutParams.width = (layoutParams.height = GameUtils.scaleInt(179)) * 162 / 170;
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.button.setBackgroundResource(items.get(position).getIconRes());
            // A new OptionClickListener holding this adapter, the holder and the position is bound
            // on every call.
            holder.button.setOnClickListener(new OptionClickListener(this, holder, position));
            return view;
        }

        /**
         * Item ids are the positions.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            Button button;
        }
    }
}
