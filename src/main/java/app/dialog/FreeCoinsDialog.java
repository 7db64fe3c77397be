/*
 * Runs a five-step free-coin ladder in which each claim pays the next entry of rewardAmounts, with
 * the stored GamePreferences.getCoinBalance value as the index of the next unclaimed step. The
 * constructor sizes the views, binds click handlers and shows the dialog at once. A tap goes
 * through confirmClaim to a confirm dialog, then to claimReward, which pays, advances the index,
 * bumps the video and quest counters, and redraws through refreshViews once the coin popup reports
 * collection. After the fifth claim refreshViews resets the index and stores a ten-minute cooldown
 * in the last room code preference. While that value is non-empty, the static hasActiveTimer flag
 * locks every card and startCountdown shows a ticking timer until it clears the value.
 */
package app.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import achievement.AchievementDialog;
import app.ads.ConfirmListener;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StyleIds;
import app.util.GameUtils;
import app.util.SoundManager;

import utility.GamePreferences;

public class FreeCoinsDialog extends Dialog {
    private final Activity activity;

    /**
     * Parallel arrays indexed by reward step 0 to 4. layoutViews fills claimButtons, rewardCards,
     * completedIcons, pendingIcons and rewardLabels, and refreshViews reads all of them, so
     * layoutViews has to run before the first refresh.
     */
    TextView[] claimButtons;
    FrameLayout[] rewardCards;
    ImageView[] completedIcons;
    ImageView[] pendingIcons;

    TextView[] rewardLabels;
    /**
     * Set only by show(CollectCallback) and null until then, which is why claimReward checks it
     * before calling it.
     */
    CollectCallback claimListener;

    /**
     * At most one timer is kept here. startCountdown cancels the previous one before replacing it,
     * because refreshViews may start a countdown on every redraw.
     */
    CountDownTimer countDownTimer;

    /**
     * Static, so the value is shared by every instance. The constructor sets it from whether the
     * last room code is non-empty, each tick sets it true and onFinish sets it false. refreshViews
     * and animateCard both read it to lock the cards.
     */
    public static boolean hasActiveTimer = false;
    /**
     * Indexed by the stored coin balance: step 0 pays 100 and step 4 pays 1000. layoutViews also
     * prints these values on the card labels.
     */
    int[] rewardAmounts = {100, 300, 500, 800, 1000};
    /**
     * One timestamp is shared by the close button, the claim buttons and the cards, so a tap on
     * any of them blocks all the others for 500 ms.
     */
    long lastClickTime = 0;

    /**
     * Matches the length of every view array, and it is also the balance at which refreshViews
     * resets the cycle.
     */
    final int rewardCount = 5;
    /**
     * Starts as an empty set so that claimReward can cancel it before any card has animated;
     * animateCard replaces it with each new loop.
     */
    AnimatorSet animatorSet = new AnimatorSet();

    public FreeCoinsDialog(Activity activity) {
        super(activity, StyleIds.popupDialog);
        // requestWindowFeature has to be called before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(LayoutIds.popupFreeCoins);
        // Back presses do not close the dialog; only the close button or the automatic dismiss
        // after the fifth claim does.
        this.setCancelable(false);

        this.getWindow().getAttributes().windowAnimations = StyleIds.popupAnimation;
        this.activity = activity;

        // Computed before layoutViews and bindListeners because bindListeners calls refreshViews,
        // which reads this flag to decide whether a card is claimable.
        hasActiveTimer = !GamePreferences.getLastRoomCode().isEmpty();

        Log.d("TAG", "Popup_FreeCoins: " + GamePreferences.getLastRoomCode() + " " + hasActiveTimer);

        layoutViews();
        bindListeners();

        if (!activity.isFinishing() && !isShowing()) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            this.show();
            this.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            final View decorView = this.getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // When bit 4 is cleared in the new visibility, the activity's current flags
                    // are copied back onto the dialog's decor view, keeping the two windows in
                    // step.
                    if ((visibility & 4) == 0) {
                        decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                    }
                }
            });
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Precondition: the stored balance is 0 to 4, the range refreshViews keeps it in. Cancelling
     * the loop first runs the cancel listener in animateCard, which puts the tapped card back to
     * its rest pose.
     */
    private void claimReward() {
        if (animatorSet != null) animatorSet.cancel();

        // Read before the increment on the next line. For example, a balance of 2 pays 500 and
        // leaves the balance at 3.
        int coins = rewardAmounts[GamePreferences.getCoinBalance()];
        GamePreferences.setCoinBalance(GamePreferences.getCoinBalance() + 1);

        // An entry is added only when its update call returns true. The list goes to
        // AchievementDialog even when it is empty.
        ArrayList<String> achievements = new ArrayList<>();

        boolean isUpdated = GamePreferences.updateDailyVideosCount(GamePreferences.getDailyVideosCount() + 1);
        if(isUpdated)
            achievements.add("q-Watch Video");

        isUpdated = GamePreferences.updateVideosWatchedCount(GamePreferences.getVideosWatchedCount() + 1);
        if(isUpdated)
            achievements.add("a-Watch Video");

        // The current daily quests count is passed unchanged, together with true, rather than
        // incremented.
        isUpdated = GamePreferences.updateDailyQuestsDoneCount(GamePreferences.getDailyQuestsDoneCount(), true);
        if(isUpdated)
            achievements.add("q-Complete All The Daily Quest");
        new AchievementDialog(activity, achievements);

        // refreshViews and the outer listener run only from onCollected, so the cards stay as they
        // were until the popup reports that the coins were collected.
        new PopUpCollectCoins(false, activity, PopUpCollectCoins.ACTION_BONUS, coins, 0, new CollectCallback() {
            @Override
            public void onCollected() {
                super.onCollected();
                refreshViews();
                if (claimListener != null) claimListener.onCollected();
            }
        });
    }

    /**
     * The duration comes from the stored last room code, and the timer ticks every 1000 ms. For
     * example, 605000 ms left shows "10 : 05". Minutes are taken modulo 60, so 3660000 ms shows
     * "01 : 00".
     */
    private void startCountdown() {
        long durationMs = GameUtils.timeUntilMillis(GamePreferences.getLastRoomCode());

        if (countDownTimer != null) countDownTimer.cancel();
        countDownTimer = new CountDownTimer(durationMs, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                int seconds = (int) ((millisUntilFinished / 1000) % 60);
                // Setting the flag on every tick keeps it true while the countdown runs, even if
                // it was false when this dialog was built.
                hasActiveTimer = true;
                ((TextView)findViewById(ResourceIds.timerText)).setText(activity.getResources().getString(StringIds.timerPrefix) + String.format("%02d : %02d", minutes, seconds));
            }

            @Override
            public void onFinish() {
                // Clearing the flag and the stored value before refreshViews lets that redraw
                // enable and animate the card at the current balance.
                hasActiveTimer = false;
                GamePreferences.setLastRoomCode("");
                ((TextView)findViewById(ResourceIds.timerText)).setText(activity.getResources().getString(StringIds.timerFinished));
                refreshViews();
            }
        }.start();
    }

    private void refreshViews() {
        // Posted with runOnUiThread because it is also called from popup and timer callbacks. It
        // runs at once when already on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Restarting is needed when the flag is already set on entry, for example on the
                // first refresh of a dialog opened during a cooldown.
                if(hasActiveTimer) {
                    startCountdown();
                }
                // All rewards claimed: restart the cycle after a cooldown
                if(GamePreferences.getCoinBalance() == rewardCount) {
                    // Reset order: the index goes back to 0 and the cooldown is stored ten minutes
                    // ahead before dismissing. The loop below still runs afterwards, with the
                    // balance now 0.
                    GamePreferences.setCoinBalance(0);
                    GamePreferences.setLastRoomCode(GameUtils.minutesFromNow(10));
                    dismiss();
                }
                int i = 0;
                int coinBalance = GamePreferences.getCoinBalance();
                for(ImageView pendingIcon : pendingIcons) {
                    // With a balance of 2 and no cooldown, cards 0 and 1 show their check and
                    // label, card 2 is enabled and animated, and cards 3 and 4 stay disabled with
                    // a "claim" button. During a cooldown every card takes the else branch.
                    if (i == coinBalance && !hasActiveTimer) {
                        pendingIcons[i].setVisibility(View.GONE);
                        completedIcons[i].setVisibility(View.GONE);

                        claimButtons[i].setEnabled(true);
                        rewardCards[i].setEnabled(true);

                        claimButtons[i].setText("Claim");
                        claimButtons[i].setVisibility(View.VISIBLE);
                        rewardLabels[i].setVisibility(View.INVISIBLE);

                        animateCard(rewardCards[i]);
                    } else {
                        claimButtons[i].setEnabled(false);
                        rewardCards[i].setEnabled(false);

                        pendingIcons[i].setVisibility(View.VISIBLE);
                        // The check icon marks only steps already claimed, that is, indexes below
                        // the balance.
                        completedIcons[i].setVisibility(i < coinBalance ? View.VISIBLE : View.GONE);

                        claimButtons[i].setText(i < coinBalance ? "completed" : "claim");
                        claimButtons[i].setBackgroundResource(i < coinBalance ? DrawableIds.buttonCompleted : DrawableIds.buttonClaim);
                        // Claimed steps hide their button and show the amount label instead.
                        claimButtons[i].setVisibility(i < coinBalance ? View.INVISIBLE : View.VISIBLE);
                        rewardLabels[i].setVisibility(i < coinBalance ? View.VISIBLE : View.INVISIBLE);
                    }
                    i++;
                }
            }
        });
    }

    /**
     * The base size is scaled by GameUtils.scaleInt and applied in pixels, so it does not go
     * through the device's sp scaling.
     */
    private void applyTextStyle(TextView textView, int size) {
        textView.setTypeface(GamePreferences.regularTypeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(size));
        textView.setAllCaps(true);
    }

    /**
     * The card rocks through plus and minus 2 degrees for 1000 ms, then pulses to 1.03 scale twice
     * for 1300 ms. onAnimationEnd restarts the same set after a delay.
     */
    private void animateCard(final FrameLayout card) {
        if(hasActiveTimer) return;

        ObjectAnimator rotateCard = ObjectAnimator.ofFloat(card, View.ROTATION, 0f, 2f, 0f, -2f, 0f, 2f, 0f);
        rotateCard.setDuration(1000);

        ObjectAnimator pulseX = ObjectAnimator.ofFloat(card, View.SCALE_X, 1f, 1.03f, 1f, 1.03f, 1f);
        ObjectAnimator pulseY = ObjectAnimator.ofFloat(card, View.SCALE_Y, 1f, 1.03f, 1f, 1.03f, 1f);

        AnimatorSet pulseAnimator = new AnimatorSet();
        pulseAnimator.playTogether(pulseX, pulseY);
        pulseAnimator.setDuration(1300);

        // Stored in the field so that claimReward cancels the loop that is currently running.
        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(rotateCard, pulseAnimator);
        animatorSet.setInterpolator(new LinearInterpolator());

        animatorSet.addListener(new AnimatorListenerAdapter() {
            Boolean cancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                cancelled = true;
                // Puts the card back to its rest pose, because a cancel otherwise leaves it at
                // whatever angle and scale it had reached.
                card.setRotation(0);
                card.setScaleX(1);
                card.setScaleY(1);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The loop repeats every 2000 ms: a 1000 ms wiggle, then a 1300 ms pulse, then the
                // delay, until it is cancelled or the dialog is dismissed.
                animatorSet.setStartDelay(2000);
                if (!cancelled && isShowing()) {
                    animatorSet.start();
                }
            }
        });

        animatorSet.start();
    }

    void confirmClaim() {

        // Nothing happens while GameUtils.fullScreenShowing is set. The amount shown uses the same
        // index that claimReward pays from.
        if(!GameUtils.fullScreenShowing) {
            // The message reads start text, amount, end text. claimReward runs only from
            // onConfirm, so dismissing the confirm dialog pays nothing.
            GameUtils.getInstance().showConfirmDialog(activity, activity.getResources().getString(StringIds.confirmTitle),
                    activity.getResources().getString(StringIds.claimMessageStart) + " " + rewardAmounts[GamePreferences.getCoinBalance()] + " "+activity.getResources().getString(StringIds.claimMessageEnd),
                    new ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            claimReward();
                        }
                    });
        }
    }

    void bindListeners() {
        ((ImageView)findViewById(ResourceIds.rewardImage1)).setImageResource(DrawableIds.rewardCoins100);
        ((ImageView)findViewById(ResourceIds.rewardImage2)).setImageResource(DrawableIds.rewardCoins300);
        ((ImageView)findViewById(ResourceIds.rewardImage3)).setImageResource(DrawableIds.rewardCoins500);
        ((ImageView)findViewById(ResourceIds.rewardImage4)).setImageResource(DrawableIds.rewardCoins800);
        ((ImageView)findViewById(ResourceIds.rewardImage5)).setImageResource(DrawableIds.rewardCoins1000);

        // Must come after layoutViews has filled the view arrays, since refreshViews indexes all
        // of them.
        refreshViews();

        findViewById(ResourceIds.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 500 ms of the previous accepted tap on any button or card are
                // ignored.
                if(SystemClock.elapsedRealtime() - lastClickTime < 500) return;
                lastClickTime = SystemClock.elapsedRealtime();

                SoundManager.getInstance(activity).playSound(SoundManager.cardSoundId);
                dismiss();
            }
        });

        // Every button routes to confirmClaim without its index; the step paid comes from the
        // stored balance. Buttons disabled by refreshViews do not fire their click listener, so in
        // practice only the active step responds.
        for(int i = 0; i<claimButtons.length; i++) {
            claimButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(SystemClock.elapsedRealtime() - lastClickTime < 500) return;
                    lastClickTime = SystemClock.elapsedRealtime();

                    SoundManager.getInstance(activity).playSound(SoundManager.cardSoundId);
                    confirmClaim();
                }
            });
        }

        // Cards share the same handler as the buttons, so tapping the active card or its button
        // does the same thing.
        for(int i = 0; i<rewardCards.length; i++) {
            rewardCards[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(SystemClock.elapsedRealtime() - lastClickTime < 500) return;
                    lastClickTime = SystemClock.elapsedRealtime();

                    SoundManager.getInstance(activity).playSound(SoundManager.cardSoundId);
                    confirmClaim();
                }
            });
        }
    }

    /**
     * Each size is GameUtils.scaleInt of a base height, and the other dimensions keep the base
     * ratio. For example, if scaleInt(48) returned 96, the close button would get a width of
     * 96*45/48 = 90, a right margin of 20 and a bottom margin of 8. Multiplying before the integer
     * division keeps the rounding small.
     */
    void layoutViews() {
        int i;
        View view;
        ((LinearLayout.LayoutParams)findViewById(ResourceIds.titleBar).getLayoutParams()).height = GameUtils.scaleInt(70);

        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) findViewById(ResourceIds.titleText).getLayoutParams();
        param.height = GameUtils.scaleInt(36);
        param.bottomMargin = GameUtils.scaleInt(36) * 2/36;
        applyTextStyle(findViewById(ResourceIds.titleText), 30);

        param = (FrameLayout.LayoutParams) findViewById(ResourceIds.closeButton).getLayoutParams();
        param.height = GameUtils.scaleInt(48);
        param.width = GameUtils.scaleInt(48) * 45/48;
        param.rightMargin = GameUtils.scaleInt(48) * 10/48;
        param.bottomMargin = GameUtils.scaleInt(48) * 4/48;

        LinearLayout.LayoutParams timerParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.timerBar).getLayoutParams();
        timerParams.height = GameUtils.scaleInt(38);
        timerParams.topMargin = GameUtils.scaleInt(38) * 15/38;

        ((TextView)findViewById(ResourceIds.timerText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(20));
        ((TextView)findViewById(ResourceIds.timerText)).setTypeface(GamePreferences.regularTypeface);

        ((LinearLayout.LayoutParams) findViewById(ResourceIds.rewardRow).getLayoutParams()).bottomMargin = GameUtils.scaleInt(20);

        // This array is used only for sizing; rewardCards looks the same views up again further
        // down.
        FrameLayout[] cards = {
                findViewById(ResourceIds.rewardCard1),
                findViewById(ResourceIds.rewardCard2),
                findViewById(ResourceIds.rewardCard3),
                findViewById(ResourceIds.rewardCard4),
                findViewById(ResourceIds.rewardCard5)
        };
        for(i = 0; i< rewardCount; i++) {
            View card = cards[i];
            LinearLayout.LayoutParams cardParams = (LinearLayout.LayoutParams) card.getLayoutParams();
            cardParams.height = GameUtils.scaleInt(172);
            // Width follows the scaled height in the ratio 100 to 172.
            cardParams.width = GameUtils.scaleInt(172) * 100/172;
        }

        TextView[] claimLabels = {
                findViewById(ResourceIds.rewardAmount1),
                findViewById(ResourceIds.rewardAmount2),
                findViewById(ResourceIds.rewardAmount3),
                findViewById(ResourceIds.rewardAmount4),
                findViewById(ResourceIds.rewardAmount5)
        };
        int[] rewards = rewardAmounts;
        for(i = 0; i<rewardCount; i++) {
            param = (FrameLayout.LayoutParams) claimLabels[i].getLayoutParams();
            param.height = GameUtils.scaleInt(25);
            param.height = GameUtils.scaleInt(25);
            param.leftMargin = GameUtils.scaleInt(25) * 10/25;
            param.topMargin = GameUtils.scaleInt(25) * 6/25;
            claimLabels[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(18));
            claimLabels[i].setTypeface(GamePreferences.regularTypeface);
            // Labels take their text from rewardAmounts, so the shown amounts always match what
            // claimReward pays.
            claimLabels[i].setText(GameUtils.formatAmount(true, rewards[i]));
        }

        ImageView[] claimStatusIcons = {
                findViewById(ResourceIds.rewardBadge1),
                findViewById(ResourceIds.rewardBadge2),
                findViewById(ResourceIds.rewardBadge3),
                findViewById(ResourceIds.rewardBadge4),
                findViewById(ResourceIds.rewardBadge5)
        };
        for(i = 0; i< rewardCount; i++) {
            view = claimStatusIcons[i];
            param = (FrameLayout.LayoutParams) view.getLayoutParams();
            param.height = GameUtils.scaleInt(17);
            param.width = GameUtils.scaleInt(17);
            param.topMargin = GameUtils.scaleInt(17) * 9/17;
            param.rightMargin = GameUtils.scaleInt(17) * 23/17;
        }

        ImageView[] coins = {
                findViewById(ResourceIds.rewardImage1),
                findViewById(ResourceIds.rewardImage2),
                findViewById(ResourceIds.rewardImage3),
                findViewById(ResourceIds.rewardImage4),
                findViewById(ResourceIds.rewardImage5)
        };
        for(i = 0; i< rewardCount; i++) {
            view = coins[i];
            param = (FrameLayout.LayoutParams) view.getLayoutParams();
            param.height = GameUtils.scaleInt(60);
            param.width = GameUtils.scaleInt(60) * 80/60;
        }

        // There are four dots for five cards, which is why the loop below runs rewardCount - 1
        // times.
        view = findViewById(ResourceIds.rewardDot1);
        ImageView ldot1 = findViewById(ResourceIds.rewardDot2);
        ImageView ldot2 = findViewById(ResourceIds.rewardDot3);
        ImageView ldot3 = findViewById(ResourceIds.rewardDot4);

        ImageView[] dots = {
                (ImageView) view,
                ldot1,
                ldot2,
                ldot3
        };
        for(i = 0; i< rewardCount - 1; i++) {
            ImageView dot = dots[i];
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) dot.getLayoutParams();
            linearParams.height = GameUtils.scaleInt(30);
            linearParams.width = GameUtils.scaleInt(30) * 18/30;
            // param still holds the layout params of the last reward image here
            linearParams.rightMargin = param.leftMargin = GameUtils.scaleInt(30) * 4/30;
        }

        TextView[] claimTexts = {
                findViewById(ResourceIds.claimButton1),
                findViewById(ResourceIds.claimButton2),
                findViewById(ResourceIds.claimButton3),
                findViewById(ResourceIds.claimButton4),
                findViewById(ResourceIds.claimButton5)
        };
        // The field is assigned here so that bindListeners and refreshViews can index the claim
        // buttons.
        claimButtons = claimTexts;
        for(TextView button : claimTexts) {
            param = (FrameLayout.LayoutParams) button.getLayoutParams();
            param.height = GameUtils.scaleInt(37);
            param.width = GameUtils.scaleInt(37) * 82/37;
            applyTextStyle(button, 15);
            button.setPadding(0, 0, 0, GameUtils.scaleInt(2));
        }

        rewardCards = new FrameLayout[] {
                findViewById(ResourceIds.rewardCard1),
                findViewById(ResourceIds.rewardCard2),
                findViewById(ResourceIds.rewardCard3),
                findViewById(ResourceIds.rewardCard4),
                findViewById(ResourceIds.rewardCard5)
        };

        ImageView[] checks = {
                findViewById(ResourceIds.completedIcon1),
                findViewById(ResourceIds.completedIcon2),
                findViewById(ResourceIds.completedIcon3),
                findViewById(ResourceIds.completedIcon4),
                findViewById(ResourceIds.completedIcon5)
        };
        // Only the completed icons are resized. The pending icons below are stored without any
        // size change.
        completedIcons = checks;
        for(ImageView start : checks) {
            view = start;
            param = (FrameLayout.LayoutParams) view.getLayoutParams();
            param.height = GameUtils.scaleInt(49);
            param.width = GameUtils.scaleInt(49) * 62/49;
            param.bottomMargin = GameUtils.scaleInt(49) * 10/49;
        }

        ImageView[] circles = {
                findViewById(ResourceIds.pendingIcon1),
                findViewById(ResourceIds.pendingIcon2),
                findViewById(ResourceIds.pendingIcon3),
                findViewById(ResourceIds.pendingIcon4),
                findViewById(ResourceIds.pendingIcon5)
        };
        pendingIcons = circles;

        // Labels get the same size and style as the claim buttons, so a claimed card's label sits
        // in the same space its button used.
        TextView[] labels = new TextView[5];
        labels[0] = findViewById(ResourceIds.rewardLabel1);
        labels[1] = findViewById(ResourceIds.rewardLabel2);
        labels[2] = findViewById(ResourceIds.rewardLabel3);
        labels[3] = findViewById(ResourceIds.rewardLabel4);
        labels[4] = findViewById(ResourceIds.rewardLabel5);
        rewardLabels = labels;
        for(TextView label : labels) {
            param = (FrameLayout.LayoutParams) label.getLayoutParams();
            param.height = GameUtils.scaleInt(37);
            param.width = GameUtils.scaleInt(37) * 82/37;
            applyTextStyle(label, 15);
            label.setPadding(0, 0, 0, GameUtils.scaleInt(2));
        }
    }

    /**
     * The constructor has already shown the dialog; this keeps the callback that runs after each
     * collected reward.
     */
    public void show(CollectCallback callback) {
        // Runs from claimReward's onCollected after each reward, once refreshViews has been
        // queued.
        claimListener = callback;
    }

    public FreeCoinsDialog setDismissCallback(final CollectCallback callback) {
        // Replaces any earlier dismiss listener. The callback runs on every dismiss, including the
        // close button and the automatic dismiss after the fifth claim.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callback.onCollected();
            }
        });
        // Returns this so the call can be chained onto the constructor.
        return this;
    }
}
