/*
 * Runs a prize wheel screen: a spin button or a confirmed dialog starts a random wheel rotation,
 * and when it ends the landed prize is shown in a collect-coins popup. The reward itself is
 * applied only when a message carrying JSON with a "coins" field reaches the static resultHandler,
 * which calls applyPendingReward. That method sends small prizes (1 to 3) to the diamonds counter
 * and larger ones to the coins counter, each with a burst of coin images flying to the matching
 * label. The root layout is disabled when a spin starts and re-enabled only when the last coin of
 * a reward animation lands, so both flows share that ordering. onCreate and onResume first check
 * for a changed process id and bail out to the splash screen before any views are set up.
 */
package com.dorlario.rummy;

import app.util.GameUtils;
import app.util.SoundManager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.ConfirmListener;

import app.dialog.PopUpCollectCoins;

import app.resources.AnimRes;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StyleIds;

import achievement.AchievementDialog;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import utility.GamePreferences;

/**
 * The layout is built once in onCreate, and per-spin state lives in the fields below: the chosen
 * prize index is captured by the spin's listener, and the amount to award waits in pendingCoins
 * until the handler runs.
 */
public class MySpinnerClass extends Activity {

    TextView freeSpinButton;
    RoundedImageView wheelImage;
    ImageView pointerImage;
    /**
     * Parallel to wheelAngles: prizes[i] is the prize shown when the wheel stops at
     * wheelAngles[i]. Only indexes 0 to 11 are ever picked, so the trailing 360 in wheelAngles is
     * never reached.
     */
    int[] prizes = {3, 1000, 1500, 500, 100, 2000, 2, 300, 50, 1, 200, 800};
    int[] wheelAngles = {0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330, 360};
    AnimationDrawable glowAnimation = null;
    /**
     * Length of the whole spin animation, shared by the rotation and the pointer fade.
     */
    int spinDurationMs = 5000;
    /**
     * Each list holds the ten coin ImageViews created on the first reward of its kind; later
     * rewards reuse them instead of adding new views.
     */
    ArrayList coinsTargetingTotal = new ArrayList(), coinsTargetingSpins = new ArrayList();
    /**
     * Per-coin scatter offsets for the first burst, indexed by coin position, so they must keep at
     * least as many entries as coins spawned (ten). Each value is multiplied by 5 before scaling,
     * for example 25 becomes a scaled 125.
     */
    int[] coinOffsetsX = new int[]{10, 10, 25, -10, -18, -10, 5, 15, 17, 12};
    int[] coinOffsetsY = new int[]{5, -5, 10, -8, 5, 12, 12, 11, 10, 13};
    /**
     * Amount from the last result message; it keeps its previous value if the next message fails
     * to parse.
     */
    long pendingCoins = 0;
    /**
     * Replaced on every spin, so listeners and cancel calls in onAnimationEnd only touch the
     * current spin's set.
     */
    AnimatorSet wheelAnimator = new AnimatorSet();
    /**
     * Shared by both spin buttons, so a tap on either blocks taps on both for 700 ms.
     */
    public long lastClickTime = 0;
    /**
     * Static so code outside this activity can post reward messages here; onDestroy clears it only
     * if it still points to this instance's handler.
     */
    public static Handler resultHandler;
    private Handler ownHandler;

    // Prizes of 1 to 3 go to the spin counter, all others to the total coins.
    private void applyPendingReward() {

        // Example: a pendingCoins of 2 adds 2 diamonds and flies coins to the spin counter, while
        // 1500 adds 1500 coins and flies them to the total coins label.
        if (pendingCoins == 3 || pendingCoins == 2 || pendingCoins == 1) {
            spawnSpinCoins();
            GamePreferences.setDiamonds((int) (GamePreferences.getDiamonds() + pendingCoins));
        } else {
            spawnTotalCoins();
            GamePreferences.setCoins(GamePreferences.getCoins() + pendingCoins);
        }
    }

    /**
     * Builds two animator sets per coin: a 300 ms scatter from the spawn point and a 700 ms flight
     * to the spin counter label. Scatter sets are inserted at the front and flight sets appended,
     * so with N coins the list holds N scatters in reverse order followed by N flights in coin
     * order.
     */
    private void animateCoinsToSpins() {
        final ArrayList alist = new ArrayList();
        int[] loc = new int[2];
        findViewById(ResourceIds.spinCoinsText).getLocationInWindow(loc);

        // The coin at index i uses coinOffsetsX[i] and coinOffsetsY[i], so the list must not grow
        // past the offset arrays' length.
        for (int i = 0; i < coinsTargetingSpins.size(); i++) {
            ImageView coin = (ImageView) coinsTargetingSpins.get(i);
            ObjectAnimator x1 = ObjectAnimator.ofFloat(coin, View.X, coin.getX() + ((GameUtils.scaleInt(coinOffsetsX[i] * 5))));
            ObjectAnimator y1 = ObjectAnimator.ofFloat(coin, View.Y, coin.getY() + ((GameUtils.scaleInt(coinOffsetsY[i] * 5))));
            AnimatorSet set = new AnimatorSet();
            set.playTogether(x1, y1);
            set.setDuration(300L);
            alist.add(0, set);
            ObjectAnimator x2 = ObjectAnimator.ofFloat(coin, View.X, loc[0]);
            ObjectAnimator y2 = ObjectAnimator.ofFloat(coin, View.Y, loc[1]);
            AnimatorSet set2 = new AnimatorSet();
            set2.playTogether(x2, y2);
            set2.setDuration(700L);
            set2.setInterpolator(new AnticipateInterpolator(1.5f));
            // Staggers the flights 50 ms apart; with ten coins the last flight starts at 450 ms
            // and ends at 1150 ms, after every other set.
            set2.setStartDelay(i * 50);
            alist.add(set2);
        }

        // count is 2N. Indexes from N upward are flight sets, and flight a belongs to coin a - N
        // because flights were appended in coin order.
        final int count = alist.size();
        // Every set is started in this one loop, so scatter and flight sets of a coin run with
        // overlapping times; only the flight start delay separates them.
        for (int i = 0; i < alist.size(); i++) {
            ((AnimatorSet) alist.get(i)).start();
            final int a = i;
            ((AnimatorSet) alist.get(i)).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only the end of a flight hides its coin (GONE), which lets spawnSpinCoins
                    // reuse and reshow it on the next reward.
                    if (a >= count / 2) {
                        ((ImageView) coinsTargetingSpins.get(a - (count / 2))).setVisibility(View.GONE);
                        // The last flight ends last because it has the largest delay, so the label
                        // refresh and the re-enabling of the root layout wait for every coin.
                        if (a == (count - 1)) {
                            updateSpinButtons();
                            ((TextView) findViewById(ResourceIds.spinCoinsText)).setText(GameUtils.formatAmount(false, GamePreferences.getDiamonds()));
                            Playing.setEnabledRecursive(findViewById(ResourceIds.rootLayout), true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Swaps the glow view's background for the frame drawable and keeps the AnimationDrawable so
     * onPause and onResume can stop and restart it.
     */
    private void startGlowAnimation() {
        ImageView glow = (ImageView) findViewById(ResourceIds.glowView);
        glow.setVisibility(View.VISIBLE);
        glow.setBackgroundResource(DrawableIds.glowFrames);
        glowAnimation = (AnimationDrawable) glow.getBackground();
        glowAnimation.setVisible(true, false);
        glowAnimation.start();
    }

    /**
     * Picks a prize index, spins the wheel and pointer together to that angle plus ten full turns,
     * then hands the index to showPrizeResult. The alert sound is delayed 600 ms so it plays once
     * the rotation is under way.
     */
    private void spinWheel() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                SoundManager.getInstance(MySpinnerClass.this).playSound(SoundManager.alertSoundId);
            }
        }, 600L);
        // nextInt(12) gives 0 to 11, one per prize, with equal chance.
        final int index = new Random().nextInt(prizes.length);
        // 3600 is ten full turns. Example: index 3 gives 3690, which stops at 90 degrees and shows
        // prizes[3], 500.
        long targetAngle = 3600 + wheelAngles[index];
        ObjectAnimator wheelSpin = ObjectAnimator.ofFloat(wheelImage, View.ROTATION, wheelImage.getRotation(), (float) targetAngle);
        ObjectAnimator pointerSpin = ObjectAnimator.ofFloat(pointerImage, View.ROTATION, pointerImage.getRotation(), (float) targetAngle);
        // The pointer's alpha goes 0 up to 1, holds, then fades back to 0 across the same 5000 ms
        // as the rotation.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(pointerImage, View.ALPHA, 0f, 0.5f, 1f, 1f, 1f, 1f, 1f, 0.8f, 0.5f, 0f);
        wheelAnimator = new AnimatorSet();
        wheelAnimator.playTogether(wheelSpin, pointerSpin, fadeOut);
        wheelAnimator.setDuration((long) spinDurationMs);
        // Tension 0.25 gives a slight pull-back at the start and a small overshoot at the end,
        // still settling on the target angle.
        wheelAnimator.setInterpolator(new AnticipateOvershootInterpolator(0.25f));
        wheelAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // Resets rotation to the same angle modulo 360 (for example 3690 back to 90) so
                // the next spin starts from a small value rather than adding onto thousands of
                // degrees.
                wheelImage.setRotation(wheelAngles[index]);
                pointerImage.setRotation(wheelAngles[index]);
                showPrizeResult(index);
                // The listener is dropped here, so it shows this spin's prize only once.
                wheelAnimator.removeAllListeners();
                animator.cancel();
            }

            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                // Disabled here and re-enabled only at the end of a coin flight, so a second spin
                // cannot start while a result is pending.
                Playing.setEnabledRecursive(findViewById(ResourceIds.rootLayout), false);
            }
        });

        wheelAnimator.start();
    }

    /**
     * Bumps the daily-video, videos-watched and daily-quest counters and collects a label for each
     * update call that returns true, then passes the list to AchievementDialog. It is reached only
     * from the no-spins dialog's confirm action.
     */
    private void showWatchVideoTasks() {
        ArrayList<String> list = new ArrayList();
        if (GamePreferences.updateDailyVideosCount(GamePreferences.getDailyVideosCount() + 1)) {
            list.add("q-Watch Video");
        }
        if (GamePreferences.updateVideosWatchedCount(GamePreferences.getVideosWatchedCount() + 1)) {
            list.add("a-Watch Video");
        }
        if (GamePreferences.updateDailyQuestsDoneCount(GamePreferences.getDailyQuestsDoneCount(), true)) {
            list.add("q-Complete All The Daily Quest");
        }
        new AchievementDialog(this, list);
    }

    /**
     * Records the spin in the wheel-spin, daily-spin and daily-quest counters in the same way,
     * then shows the popup for the landed prize. No coins or diamonds are added here; that waits
     * for a result message on resultHandler.
     */
    private void showPrizeResult(int index) {
        ArrayList<String> achievementList = new ArrayList();
        if (GamePreferences.updateWheelSpinsCount(GamePreferences.getWheelSpinsCount() + 1)) {
            achievementList.add("a-Spin The Wheel");
        }
        if (GamePreferences.updateDailySpinsCount(GamePreferences.getDailySpinsCount() + 1)) {
            achievementList.add("q-Spin The Wheel");
        }
        if (GamePreferences.updateDailyQuestsDoneCount(GamePreferences.getDailyQuestsDoneCount(), true)) {
            achievementList.add("q-Complete All The Daily Quest");
        }
        new AchievementDialog(this, achievementList);
        int prize = prizes[index];
        Log.d("tag", "onAnimationEnd: "+prize);
        // Example: index 5 passes a prize of 2000 with the spinner action to the popup.
        new PopUpCollectCoins(false, this, PopUpCollectCoins.ACTION_SPINNER, prize, 0);
    }
    /**
     * Places ten coin images at the spawn view and flies them to the spin counter. The sound plays
     * first so it starts with the burst.
     */
    private void spawnSpinCoins() {

        int[] location = new int[2];
        findViewById(ResourceIds.coinSourceView).getLocationInWindow(location);

        SoundManager.getInstance(this).playSound(SoundManager.chipSoundId);
        ImageView coin;
        // Once ten coins exist they are reused; the first call instead creates them and adds them
        // to the root FrameLayout.
        if (coinsTargetingSpins.size() >= 10) {
            for (int i = 0; i < coinsTargetingSpins.size(); i++) {
                coin = (ImageView) coinsTargetingSpins.get(i);
                // Puts the coin's top-left at the spawn view's center; for example a view at x=400
                // with width 88 lands at x=444.
                coin.setX(location[0] + findViewById(ResourceIds.coinSourceView).getWidth() / 2);
                coin.setY(location[1] + findViewById(ResourceIds.coinSourceView).getHeight() / 2);
                coin.setVisibility(View.VISIBLE);
            }
        } else {
            for (int i = 0; i < 10; i++) {
                coin = new ImageView(this);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(GameUtils.scaleHeight((30)), GameUtils.scaleHeight((30)));
                coin.setLayoutParams(lp);
                coin.setX(location[0] + findViewById(ResourceIds.coinSourceView).getWidth() / 2);
                coin.setY(location[1] + findViewById(ResourceIds.coinSourceView).getHeight() / 2);
                coin.setImageResource(DrawableIds.spinCoin);
                ((FrameLayout) findViewById(ResourceIds.rootLayout)).addView(coin);
                coinsTargetingSpins.add(coin);
            }
        }
        animateCoinsToSpins();
    }

    /**
     * Assigns one handler to both the static and the private field so onDestroy can tell whether
     * the static one still belongs to this instance.
     */
    private void initResultHandler() {
        resultHandler = ownHandler = new Handler() {
            public void handleMessage(Message msg) {
                // Codes 41 and 16 are handled identically: parse msg.obj's string as JSON, read
                // "coins" into pendingCoins, then apply it. On a JSONException the trace is
                // printed and the earlier pendingCoins value is applied. Other codes award
                // nothing.
                if (msg.what == 41) {
                    try {
                        JSONObject response = new JSONObject(msg.obj.toString());
                        pendingCoins = response.getLong("coins");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    applyPendingReward();
                } else if(msg.what == 16){
                    try {
                        JSONObject response = new JSONObject(msg.obj.toString());
                        pendingCoins = response.getLong("coins");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    applyPendingReward();
                }
                // Runs after every message, whatever its code.
                removeMessages(0);
            }
        };
    }

    // 5894 keeps the activity in immersive sticky full screen.
    private void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(5894);
        final View decorView = getWindow().getDecorView();
        // If another window clears the system UI flags, the listener reapplies them whenever bit 4
        // (View.SYSTEM_UI_FLAG_FULLSCREEN) is missing from the new visibility.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & 4) == 0) {
                    decorView.setSystemUiVisibility(5894);
                }
            }
        });
    }

    /**
     * The two buttons are shown alternately: with rounds left only spinButton shows, otherwise
     * only the video button held in freeSpinButton. This needs freeSpinButton to be set before it
     * is first called.
     */
    private void updateSpinButtons() {
        if (GamePreferences.getTotalRounds() > 0) {
            findViewById(ResourceIds.spinButton).setVisibility(View.VISIBLE);
            freeSpinButton.setVisibility(View.GONE);
        } else {
            findViewById(ResourceIds.spinButton).setVisibility(View.GONE);
            freeSpinButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The size is a design value run through GameUtils.scaleInt and applied in raw pixels, so the
     * system font scale does not change it.
     */
    private void styleButtonText(TextView tv, int sizePx) {
        tv.setTypeface(GamePreferences.regularTypeface);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) GameUtils.scaleInt(sizePx));
        tv.setAllCaps(true);
    }

    /**
     * Sizes each view from one scaled height and keeps its design aspect ratio by multiplying
     * before dividing. Example: if scaleInt(56) gave 112, the spin button would be 120*112/56 =
     * 240 wide with a bottom margin of 22. It also fills the three counters from GamePreferences
     * and wires the click handlers.
     */
    private void initLayout() {

        wheelImage = findViewById(ResourceIds.wheelView);
        pointerImage = findViewById(ResourceIds.pointerView);
        ViewGroup.LayoutParams dImg = (FrameLayout.LayoutParams) findViewById(ResourceIds.spinnerLayout).getLayoutParams();
        dImg.height = GameUtils.scaleInt(410);
        int height = GameUtils.scaleInt(56);
        LinearLayout.LayoutParams lParamsBtns = (LinearLayout.LayoutParams) findViewById(ResourceIds.spinButton).getLayoutParams();
        lParamsBtns.width = 120 * height / 56;
        lParamsBtns.height = height;
        lParamsBtns.bottomMargin = 11 * height / 56;
        styleButtonText(findViewById(ResourceIds.spinButton), 25);
        findViewById(ResourceIds.spinButton).setPadding(0, 0, 0, GameUtils.scaleInt(2));
        height = GameUtils.scaleInt(56);
        lParamsBtns = (LinearLayout.LayoutParams) findViewById(ResourceIds.videoSpinButton).getLayoutParams();
        lParamsBtns.width = 120 * height / 56;
        lParamsBtns.height = height;
        lParamsBtns.bottomMargin = 11 * height / 56;
        findViewById(ResourceIds.videoSpinButton).setPadding(0, 0, 0, GameUtils.scaleInt(2));
        styleButtonText(findViewById(ResourceIds.videoSpinButton), 25);

        FrameLayout.LayoutParams lParams2;
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.bottomLayout).getLayoutParams()).bottomMargin = GameUtils.scaleInt(20);
        height = GameUtils.scaleInt(154);
        lParams2 = (FrameLayout.LayoutParams) findViewById(ResourceIds.headerView).getLayoutParams();
        lParams2.width = 335 * height / 154;
        lParams2.height = height;
        height = GameUtils.scaleInt(270);
        lParams2 = (FrameLayout.LayoutParams) findViewById(ResourceIds.glowView).getLayoutParams();
        lParams2.width = 274 * height / 270;
        lParams2.height = height;
        height = GameUtils.scaleInt(230);
        lParams2 = (FrameLayout.LayoutParams) wheelImage.getLayoutParams();
        lParams2.width = 228 * height / 230;
        lParams2.height = height;
        lParams2.bottomMargin = 3 * height / 230;
        height = GameUtils.scaleInt(230);
        lParams2 = (FrameLayout.LayoutParams) pointerImage.getLayoutParams();
        lParams2.width = 228 * height / 230;
        lParams2.height = height;
        lParams2.bottomMargin = 3 * height / 230;
        height = GameUtils.scaleInt(230);
        lParams2 = (FrameLayout.LayoutParams) findViewById(ResourceIds.wheelView).getLayoutParams();
        lParams2.width = 228 * height / 230;
        lParams2.height = height;
        lParams2.bottomMargin = 3 * height / 230;

        LinearLayout.LayoutParams btnLP = (LinearLayout.LayoutParams) findViewById(ResourceIds.totalCoinsText).getLayoutParams();
        height = GameUtils.scaleInt(32);
        btnLP.height = height;
        btnLP.width = 134 * height / 32;
        btnLP.leftMargin = 10 * height / 32;
        btnLP.topMargin = 10 * height / 32;
        btnLP.bottomMargin = 05 * height / 32;
        styleButtonText(findViewById(ResourceIds.totalCoinsText), 18);
        findViewById(ResourceIds.totalCoinsText).setPadding(GameUtils.scaleInt(26), GameUtils.scaleInt(04), 0, 0);
        ((TextView) findViewById(ResourceIds.totalCoinsText)).setText(GameUtils.formatAmount(false, GamePreferences.getCoins()));

        btnLP = (LinearLayout.LayoutParams) findViewById(ResourceIds.spinCoinsText).getLayoutParams();
        height = GameUtils.scaleInt(32);
        btnLP.height = height;
        btnLP.width = 134 * height / 32;
        btnLP.leftMargin = 10 * height / 32;
        btnLP.bottomMargin = 05 * height / 32;
        styleButtonText(findViewById(ResourceIds.spinCoinsText), 18);
        findViewById(ResourceIds.spinCoinsText).setPadding(GameUtils.scaleInt(26), GameUtils.scaleInt(04), 0, 0);
        ((TextView) findViewById(ResourceIds.spinCoinsText)).setText(GameUtils.formatAmount(false, GamePreferences.getDiamonds()));

        btnLP = (LinearLayout.LayoutParams) findViewById(ResourceIds.freeSpinsText).getLayoutParams();
        height = GameUtils.scaleInt(42);
        btnLP.height = height;
        btnLP.width = 134 * height / 42;
        btnLP.leftMargin = 10 * height / 42;
        styleButtonText(findViewById(ResourceIds.freeSpinsText), 18);
        findViewById(ResourceIds.freeSpinsText).setPadding(GameUtils.scaleInt(26), 0, 0, GameUtils.scaleInt(05));
        ((TextView) findViewById(ResourceIds.freeSpinsText)).setText(GameUtils.formatAmount(false, GamePreferences.getTotalRounds()));
        height = GameUtils.scaleInt(100);
        dImg = (FrameLayout.LayoutParams) findViewById(ResourceIds.coinSourceView).getLayoutParams();
        dImg.width = 88 * height / 100;
        dImg.height = height;
        ((FrameLayout.LayoutParams) dImg).bottomMargin = 14 * height / 100;
        height = GameUtils.scaleInt(52);
        dImg = (FrameLayout.LayoutParams) findViewById(ResourceIds.closeButton).getLayoutParams();
        dImg.width = 48 * height / 52;
        dImg.height = height;
        ((FrameLayout.LayoutParams) dImg).topMargin = 10 * height / 52;
        ((FrameLayout.LayoutParams) dImg).rightMargin = 10 * height / 52;

        // Must be assigned before updateSpinButtons on the next line, which dereferences it.
        freeSpinButton = (TextView) findViewById(ResourceIds.videoSpinButton);
        updateSpinButtons();

        freeSpinButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Any tap within 700 ms of the last accepted tap is ignored, so a double tap
                // cannot start two spins.
                if (SystemClock.elapsedRealtime() - lastClickTime < 700) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                SoundManager.getInstance(MySpinnerClass.this).playSound(SoundManager.tapSoundId);

                // The round is decremented and the label updated before the spin starts. With no
                // rounds left, the dialog offers a spin through its confirm action.
                if (GamePreferences.getTotalRounds() > 0) {
                    GamePreferences.setTotalRounds(GamePreferences.getTotalRounds() - 1);
                    ((TextView) findViewById(ResourceIds.freeSpinsText)).setText(GameUtils.formatAmount(false, GamePreferences.getTotalRounds()));
                    spinWheel();
                } else {
                    showNoSpinsDialog();
                }
            }
        });

        (findViewById(ResourceIds.spinButton)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (SystemClock.elapsedRealtime() - lastClickTime < 700) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(MySpinnerClass.this).playSound(SoundManager.tapSoundId);

                // Same debounce and decrement as the video button, but with no rounds left only a
                // toast is shown.
                if (GamePreferences.getTotalRounds() > 0) {
                    GamePreferences.setTotalRounds(GamePreferences.getTotalRounds() - 1);
                    ((TextView) findViewById(ResourceIds.freeSpinsText)).setText(GameUtils.formatAmount(false, GamePreferences.getTotalRounds()));
                    spinWheel();
                } else {
                    Toast.makeText(MySpinnerClass.this, "No Free Spin Available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(ResourceIds.closeButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SoundManager.getInstance(MySpinnerClass.this).playSound(SoundManager.tapSoundId);
                // Exit animation applies right after finish, with no enter animation for the
                // screen shown beneath.
                finish();
                overridePendingTransition(0, AnimRes.exitAnim);
            }
        });
    }

    /**
     * Same two-phase scatter-then-flight scheme as animateCoinsToSpins, but it targets the total
     * coins label and refreshes that label after the last flight.
     */
    void animateCoinsToTotal() {

        final ArrayList alist = new ArrayList();
        final int[] loc = new int[2];

        for (int i = 0; i < coinsTargetingTotal.size(); i++) {
            ImageView coin = (ImageView) coinsTargetingTotal.get(i);
            ObjectAnimator x1 = ObjectAnimator.ofFloat(coin, View.X, coin.getX() + ((GameUtils.scaleInt(coinOffsetsX[i] * 5))));
            ObjectAnimator y1 = ObjectAnimator.ofFloat(coin, View.Y, coin.getY() + ((GameUtils.scaleInt(coinOffsetsY[i] * 5))));
            AnimatorSet set = new AnimatorSet();
            set.playTogether(x1, y1);
            set.setDuration(300);
            alist.add(0, set);
            // The target location is read again on each pass; the label does not move in between,
            // so every coin gets the same target.
            findViewById(ResourceIds.totalCoinsText).getLocationInWindow(loc);
            ObjectAnimator x2 = ObjectAnimator.ofFloat(coin, View.X, loc[0]);
            ObjectAnimator y2 = ObjectAnimator.ofFloat(coin, View.Y, loc[1]);
            AnimatorSet set2 = new AnimatorSet();
            set2.playTogether(x2, y2);
            set2.setDuration(700);
            set2.setInterpolator(new AnticipateInterpolator(1.5f));
            set2.setStartDelay(i * 50);
            alist.add(set2);
        }

        final int count = alist.size();
        for (int i = 0; i < alist.size(); i++) {
            ((AnimatorSet) alist.get(i)).start();
            final int a = i;
            ((AnimatorSet) alist.get(i)).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // As in the spin version, flight a hides coin a - count/2, and only the final
                    // flight restores the buttons, label and input.
                    if (a >= count / 2) {
                        ((ImageView) coinsTargetingTotal.get(a - (count / 2))).setVisibility(View.GONE);
                        if (a == (count - 1)) {
                            updateSpinButtons();
                            ((TextView) findViewById(ResourceIds.totalCoinsText)).setText(GameUtils.formatAmount(false, GamePreferences.getCoins()));
                            Playing.setEnabledRecursive(findViewById(ResourceIds.rootLayout), true);
                        }
                    }
                }
            });
        }
    }

    // Goes back to the splash screen when the process was recreated.
    public boolean checkProcessRestarted() {

        // A stored id of 0 means no id was recorded, so the activity carries on normally.
        if (GamePreferences.getProcessId() != 0) {
            if (GamePreferences.getProcessId() != android.os.Process.myPid()) {
                Log.d("TAG", "MyPIDisChanged: ---------------------->");
                // Clears this task's activities before starting the splash screen; returning true
                // tells onCreate and onResume to skip their setup.
                finishAffinity();
                startActivity(new Intent(getApplicationContext(), Splash.class));
                return true;
            } else {

                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Mirror of spawnSpinCoins using the total-coin drawable and list, ending in
     * animateCoinsToTotal.
     */
    void spawnTotalCoins() {

        int[] location = new int[2];
        findViewById(ResourceIds.coinSourceView).getLocationInWindow(location);

        SoundManager.getInstance(this).playSound(SoundManager.chipSoundId);
        ImageView coin;
        if (coinsTargetingTotal.size() >= 10) {
            for (int i = 0; i < coinsTargetingTotal.size(); i++) {
                coin = (ImageView) coinsTargetingTotal.get(i);
                coin.setX(location[0] + findViewById(ResourceIds.coinSourceView).getWidth() / 2);
                coin.setY(location[1] + findViewById(ResourceIds.coinSourceView).getHeight() / 2);
                coin.setVisibility(View.VISIBLE);
            }
        } else {
            for (int i = 0; i < 10; i++) {
                coin = new ImageView(this);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(GameUtils.scaleHeight((30)), GameUtils.scaleHeight((30)));
                coin.setLayoutParams(lp);
                coin.setX(location[0] + findViewById(ResourceIds.coinSourceView).getWidth() / 2);
                coin.setY(location[1] + findViewById(ResourceIds.coinSourceView).getHeight() / 2);
                coin.setImageResource(DrawableIds.totalCoin);
                ((FrameLayout) findViewById(ResourceIds.rootLayout)).addView(coin);
                coinsTargetingTotal.add(coin);
            }
        }
        animateCoinsToTotal();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 26 and later the full-screen style is applied before super.onCreate, since it has
        // to be in the theme before any view is inflated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getTheme().applyStyle(StyleIds.fullScreenTheme, true);
        }
        super.onCreate(savedInstanceState);
        // Returning here leaves the views, handler and glow unset. onPause copes by checking
        // glowAnimation for null, and onResume repeats the same check before touching anything.
        if (checkProcessRestarted()) {
            return;
        }
        setContentView(LayoutIds.spinnerActivity);
        initLayout();
        initResultHandler();
        // Starts the wheel at a random one of the twelve prize angles.
        wheelImage.setRotation(wheelAngles[new Random().nextInt(prizes.length)]);
        startGlowAnimation();
        hideSystemUi();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the frame loop while paused; onResume restarts it.
        if (glowAnimation != null && glowAnimation.isRunning()) {
            glowAnimation.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (checkProcessRestarted()) {
            return;
        }
        hideSystemUi();
        // glowAnimation is null only when onCreate bailed out before startGlowAnimation.
        if (glowAnimation != null) {
            glowAnimation.start();
        }
        SoundManager.getInstance(this).resumeMusic();
    }

    @Override
    protected void onDestroy() {
        // Drops every pending message and callback so no reward is applied after the activity is
        // gone.
        if (ownHandler != null) {
            ownHandler.removeCallbacksAndMessages(null);
            // Another instance may have replaced the static handler since this one was created; it
            // is cleared only when it is still ours.
            if (resultHandler == ownHandler) {
                resultHandler = null;
            }
            ownHandler = null;
        }
        super.onDestroy();
    }

    /**
     * Reapplies the full-screen flags each time the window regains focus, for example when a
     * dialog over it closes.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }

    /**
     * Asks the shared confirm dialog for a spin when none are left. On confirm it records the
     * video tasks and spins without changing the rounds count.
     */
    public void showNoSpinsDialog() {
        GameUtils.getInstance().showConfirmDialog(this, getResources().getString(StringIds.noSpinsTitle), getResources().getString(StringIds.noSpinsMessage), new ConfirmListener() {
            @Override
            public void onConfirm() {
                showWatchVideoTasks();
                spinWheel();
            }
        });
    }

    /**
     * Back presses are swallowed because super is not called, so only the close button leaves this
     * screen.
     */
    public void onBackPressed() {
    }
}
