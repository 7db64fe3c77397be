/*
 * Builds and shows a non-cancelable reward dialog with two counter-rotating images, 160 pulsing
 * coin images and collect/watch buttons, then routes the player's choice. The constructor creates
 * the dialog into the static field. setupViews then sizes the views, picks visuals per action,
 * starts the animations, wires the buttons and shows the dialog. The collect button hands off to
 * CoinsClickListener, which stops animations through clearViews before dismissing. The watch
 * button checks the network, asks for confirmation, then reports quest progress and sends the coin
 * message. coinViews and coinAnimators hold the animated views and their animators until
 * clearViews empties them.
 */
package app.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlario.rummy.HomeScreen_new;
import com.dorlario.rummy.Playing;

import app.ads.ConfirmListener;
import com.dorlario.rummy.R;
import app.util.GameUtils;
import app.util.SoundManager;

import achievement.AchievementDialog;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONObject;

import utility.GamePreferences;

/**
 * Each constructor call replaces the static dialog, so clearViews and CoinsClickListener act on
 * whichever popup was built last.
 */
public class PopUpCollectCoins {
    /**
     * The action codes choose the layout, the visuals and where the collected reward is sent;
     * every check compares them by value with ==.
     */
    public static int ACTION_COINS = 1;
    public static int ACTION_TOAST = 2;
    public static int ACTION_BONUS = 3;
    public static int ACTION_REWARD = 4;
    public static int ACTION_SPINNER = 5;
    public static int ACTION_ACHIEVEMENT = 6;
    /**
     * Static so CoinsClickListener can dismiss it without a popup reference; each constructor
     * writes it before setupViews reads views from it.
     */
    public static Dialog dialog;
    Activity activity;
    /**
     * Log tag used only by the six-argument constructor.
     */
    String tagPrefix = "ironsonic_";
    /**
     * HomeScreenRunnable invokes this for the bonus and spinner actions; it is null when the
     * five-argument constructor is used.
     */
    CollectCallback callback;
    final SoundManager audioManager;
    /**
     * Raw list of the coin ImageViews made in startCoinAnimations, read back by index and cast to
     * ImageView or View.
     */
    ArrayList coinViews = new ArrayList<>();
    /**
     * One AnimatorSet per coin from pulseCoins, kept so clearViews can cancel them.
     */
    private final ArrayList<AnimatorSet> coinAnimators = new ArrayList<>();

    /**
     * Candidate coin dimensions before scaling. Width and height are drawn independently, so a
     * coin may come out, for example, 10 wide and 40 high in unscaled units.
     */
    int[] sizes = new int[]{
            10,
            15,
            20,
            25,
            30,
            35,
            40,
    };
    /**
     * Ten cluster-head offsets from the game centre, paired by index with yOffsets and tripled
     * when applied: the entry scaleInt(-40) puts head 1 three times that distance left of centre.
     */
    int xOffsets[] = new int[]{
            GameUtils.scaleInt(0),
            GameUtils.scaleInt(-40),
            GameUtils.scaleInt(-55),
            GameUtils.scaleInt(10),
            GameUtils.scaleInt(-60),
            GameUtils.scaleInt(20),
            GameUtils.scaleInt(-30),
            GameUtils.scaleInt(10),
            GameUtils.scaleInt(-10),
            GameUtils.scaleInt(15),
    };
    int yOffsets[] = new int[]{
            GameUtils.scaleInt(0),
            GameUtils.scaleInt(-60),
            GameUtils.scaleInt(0),
            GameUtils.scaleInt(-35),
            GameUtils.scaleInt(-45),
            GameUtils.scaleInt(75),
            GameUtils.scaleInt(-50),
            GameUtils.scaleInt(-60),
            GameUtils.scaleInt(-65),
            GameUtils.scaleInt(-15),
    };

    /**
     * Only ACTION_COINS sends anything. It turns swap off and sends what 12 with twice the coins,
     * so 500 goes out as 1000. The message goes to Playing.gameHandler when the host activity is a
     * Playing, otherwise to HomeScreen_new.uiHandler, and is dropped if that handler is null.
     */
    private void sendCoinsMessage(int action, long coins) {
        if (action == ACTION_COINS) {
            Message msgObj = new Message();
            GamePreferences.setSwapEnabled(false);
            JSONObject obj = new JSONObject();
            try {
                obj.put("coins", coins * 2);
                msgObj.obj = obj;
                msgObj.what = 12;

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (activity instanceof Playing) {
                if (Playing.gameHandler != null) Playing.gameHandler.sendMessage(msgObj);
            } else {
                if (HomeScreen_new.uiHandler != null)
                    HomeScreen_new.uiHandler.sendMessage(msgObj);
            }
        }
    }

    /**
     * Package-private so CoinsClickListener can call it before dismissing. This stops the two
     * rotating images and the coin pulses.
     */
    final void clearViews() {

        // Each set repeats infinitely, so it must be cancelled before the list is cleared or it
        // would keep scaling its coin after the reference is gone.
        for (AnimatorSet animatorSet : coinAnimators) {
            animatorSet.cancel();
        }
        coinAnimators.clear();
        for (int i = 0; i < coinViews.size(); i++) {
            coinViews.remove(i);
        }
        coinViews.clear();
        // The two rotations are view Animations, not Animators, so they are not in coinAnimators
        // and are stopped here with clearAnimation.
        dialog.findViewById(R.id.imgCoinAnim).clearAnimation();
        dialog.findViewById(R.id.imgCoinBg).clearAnimation();
    }

    /**
     * Advances three quest counters and opens an AchievementDialog with one label for each update
     * call that returned true; the list may be empty. The daily-quest call gets the current count
     * plus true, rather than a count plus one.
     */
    private void showQuestPopup() {
        ArrayList<String> streakWinner = new ArrayList<>();
        if (GamePreferences.updateDailyVideosCount(GamePreferences.getDailyVideosCount() + 1))
            streakWinner.add("q-Watch Video");
        if (GamePreferences.updateVideosWatchedCount(GamePreferences.getVideosWatchedCount() + 1))
            streakWinner.add("a-Watch Video");
        if (GamePreferences.updateDailyQuestsDoneCount(GamePreferences.getDailyQuestsDoneCount(), true))
            streakWinner.add("q-Complete All The Daily Quest");
        new AchievementDialog(activity, streakWinner);
    }

    /**
     * Only ACTION_COINS reacts, since setupViews hides the watch button for the other five
     * actions. On confirmation, the quest popup and the coin message come first; the popup is
     * stopped and dismissed afterwards, and only if it is still showing.
     */
    private void onCollectClicked(final int action, final long coins) {
        if (action == ACTION_COINS) {
            GameUtils.getInstance().showConfirmDialog(activity, activity.getResources().getString(R.string.watch_video_title), activity.getResources().getString(R.string.watch_video_message), new ConfirmListener() {
                @Override
                public void onConfirm() {
                    showQuestPopup();
                    sendCoinsMessage(action, coins);
                    if (dialog != null && dialog.isShowing()) {
                        clearViews();
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Must run after setContentView, because every view comes from the dialog. Sizes are derived
     * from one scaled base per element using its design aspect ratio. Visibility and images are
     * then chosen by action, animations start, the buttons are wired, and the dialog is shown.
     */
    private void setupViews(int action, long coins, int spinCount) {
        ImageView coinView = dialog.findViewById(R.id.imgCoinAnim);
        TextView txtCoinPopUpCollect = dialog.findViewById(R.id.txtCoinPopUpCollect);
        TextView txtCoinPopUpWatch = dialog.findViewById(R.id.txtCoinPopUpWatch);
        TextView txtRewardPopUp = dialog.findViewById(R.id.txtRewardPopUp);
        TextView txtReward = dialog.findViewById(R.id.txtReward);

        // Fades the back image in over 1.5 s through the listed alpha steps.
        ObjectAnimator.ofFloat(dialog.findViewById(R.id.imgBackPopUp), View.ALPHA, 0f, 0.5f, 0.8f, 1f)
                .setDuration(1500)
                .start();

        int coinSize = GameUtils.scaleInt(285);
        FrameLayout.LayoutParams coinParams = (FrameLayout.LayoutParams) coinView.getLayoutParams();
        coinParams.width = coinSize;
        coinParams.height = coinSize;
        // Keeps the 30:285 design ratio with integer math: a coinSize of 570 gives a margin of 60.
        final int margin = coinSize * 30 / 285;
        coinParams.bottomMargin = margin;

        // The background image takes the coin image's size and margin, so the two rotating images
        // share one square.
        FrameLayout.LayoutParams bgParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.imgCoinBg).getLayoutParams();
        bgParams.width = coinSize;
        bgParams.height = coinSize;
        bgParams.bottomMargin = margin;

        int rewardTextHeight = GameUtils.scaleInt(39);
        // Width keeps the 156:39 ratio, e.g. a height of 78 gives a width of 312.
        int reWardTextWidth = rewardTextHeight * (156) / (39);
        LinearLayout.LayoutParams rewardContainerParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.llPopUpRewardText).getLayoutParams();
        rewardContainerParams.height = rewardTextHeight;
        rewardContainerParams.width = reWardTextWidth;

        int coinPlateSize = GameUtils.scaleInt(175);
        // Keeps the 210:175 ratio, e.g. a height of 350 gives a width of 420.
        int coinPlateWidth = coinPlateSize * (210) / (175);
        FrameLayout.LayoutParams coinPlateParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.imgCoinBoard).getLayoutParams();
        coinPlateParams.height = coinPlateSize;
        coinPlateParams.width = coinPlateWidth;

        int rewardPlateSize = GameUtils.scaleInt(192);
        // Keeps the 199:192 ratio, e.g. a height of 384 gives a width of 398 after integer
        // division.
        int rewardPlateWidth = rewardPlateSize * (199) / (192);
        FrameLayout.LayoutParams rewardPlateParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.imgSpinBoard).getLayoutParams();
        rewardPlateParams.height = rewardPlateSize;
        rewardPlateParams.width = rewardPlateWidth;

        int rewardCoinSize = GameUtils.scaleInt(29);
        // Keeps the 83:29 ratio with margins at 5:29, e.g. a height of 58 gives a width of 166 and
        // top and bottom margins of 10.
        int rewardCoinWidth = rewardCoinSize * (83) / (29);
        LinearLayout.LayoutParams rewardCoinParams = (LinearLayout.LayoutParams) txtRewardPopUp.getLayoutParams();
        rewardCoinParams.width = rewardCoinWidth;
        rewardCoinParams.height = rewardCoinSize;
        rewardCoinParams.topMargin = rewardCoinParams.bottomMargin = rewardCoinSize * (5) / (29);
        txtRewardPopUp.setPadding(GameUtils.scaleInt(28), 0, 0, GameUtils.scaleInt(2));


        ((TextView) dialog.findViewById(R.id.txtAwardText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(25));
        ((TextView) dialog.findViewById(R.id.txtAwardText)).setTypeface(GamePreferences.regularTypeface);

        int rewardTextSize = GameUtils.scaleInt(29);
        // Uses the same 83:29 size and 5:29 margins as txtRewardPopUp, so either label fills the
        // same box.
        int rewardTextWidth = rewardTextSize * (83) / (29);
        LinearLayout.LayoutParams rewardTextParams = (LinearLayout.LayoutParams) txtReward.getLayoutParams();
        rewardTextParams.width = rewardTextWidth;
        rewardTextParams.height = rewardTextSize;
        rewardTextParams.topMargin = rewardTextParams.bottomMargin = rewardTextSize * (5) / (29);
        txtReward.setPadding(GameUtils.scaleInt(29), 0, 0, GameUtils.scaleInt(2));


        LinearLayout.LayoutParams bonusParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.lnrButton).getLayoutParams();
        bonusParams.topMargin = GameUtils.scaleInt(10);

        int btnHeight = GameUtils.scaleInt(56);
        // Keeps the 120:56 ratio, e.g. a height of 112 gives a width of 240 and a right margin of
        // 20 that separates it from the watch button.
        int btnWidth = btnHeight * (120) / (56);
        LinearLayout.LayoutParams actionParams1 = (LinearLayout.LayoutParams) txtCoinPopUpCollect.getLayoutParams();
        actionParams1.height = btnHeight;
        actionParams1.width = btnWidth;
        actionParams1.rightMargin = btnHeight * (10) / (56);
        txtCoinPopUpCollect.setPadding(0, 0, 0, GameUtils.scaleInt(2));
        txtCoinPopUpCollect.setTypeface(GamePreferences.regularTypeface);
        txtCoinPopUpCollect.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(18));

        // The watch button matches the collect button's size but gets no right margin.
        int btnHeight1 = GameUtils.scaleInt(56);
        int btnWidth1 = btnHeight1 * (120) / (56);
        LinearLayout.LayoutParams actionParams2 = (LinearLayout.LayoutParams) txtCoinPopUpWatch.getLayoutParams();
        actionParams2.height = btnHeight1;
        actionParams2.width = btnWidth1;
        txtCoinPopUpWatch.setPadding(0, 0, 0, GameUtils.scaleInt(2));
        txtCoinPopUpWatch.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(18));
        txtCoinPopUpWatch.setTypeface(GamePreferences.regularTypeface);

        TextView txtCoinsAmount = dialog.findViewById(R.id.txtCoins);
        txtCoinsAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(60));
        txtCoinsAmount.setTypeface(GamePreferences.regularTypeface);
        // Shows the stored level truncated to an int; for non-coin actions this view is hidden
        // just below.
        txtCoinsAmount.setText("" + (int) GamePreferences.getLevel());

        TextView txtAwardText = (TextView) dialog.findViewById(R.id.txtCoinAwardText);
        txtAwardText.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(20));
        txtAwardText.setTypeface(GamePreferences.regularTypeface);

        // The coin action shows the coin board. All other actions lower both rotating images to a
        // scaled margin of 50, hide the reward text row and amount, and show the spin board
        // instead.
        if (action == ACTION_COINS) {
            dialog.findViewById(R.id.imgCoinBoard).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.imgSpinBoard).setVisibility(View.GONE);
        } else {
            FrameLayout.LayoutParams coinParams1 = (FrameLayout.LayoutParams) coinView.getLayoutParams();
            coinParams1.bottomMargin = GameUtils.scaleInt(50);

            FrameLayout.LayoutParams bgParams1 = (FrameLayout.LayoutParams) dialog.findViewById(R.id.imgCoinBg).getLayoutParams();
            bgParams1.bottomMargin = GameUtils.scaleInt(50);

            dialog.findViewById(R.id.llPopUpRewardText).setVisibility(View.GONE);
            txtCoinsAmount.setVisibility(View.GONE);
            dialog.findViewById(R.id.imgSpinBoard).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.imgCoinBoard).setVisibility(View.GONE);
        }


        if (action == ACTION_SPINNER) {
            // Spinner results of 1 to 3 appear as a bare number in txtReward over the spin image.
            // Any other value appears formatted in txtRewardPopUp over the coin-bag image.
            if (coins == 3 || coins == 2 || coins == 1) {
                txtRewardPopUp.setVisibility(View.GONE);
                txtReward.setVisibility(View.VISIBLE);
                txtReward.setText("" + coins);

                ImageView view = ((ImageView) dialog.findViewById(R.id.imgSpinBoard));
                view.setImageDrawable(activity.getResources().getDrawable(R.drawable.spin));
            } else {
                txtRewardPopUp.setVisibility(View.VISIBLE);
                txtReward.setVisibility(View.GONE);
                txtRewardPopUp.setText(GameUtils.formatAmount(false, coins));

                ImageView view = ((ImageView) dialog.findViewById(R.id.imgSpinBoard));
                view.setImageDrawable(activity.getResources().getDrawable(R.drawable.coins_bag));
            }

        } else if (action == ACTION_ACHIEVEMENT) {
            // Achievement and reward show spinCount, not coins, in txtReward; achievement also
            // reveals the award caption.
            ImageView view = ((ImageView) dialog.findViewById(R.id.imgSpinBoard));
            view.setImageDrawable(activity.getResources().getDrawable(R.drawable.gem));
            txtReward.setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.txtAwardText).setVisibility(View.VISIBLE);
            txtReward.setText(GameUtils.formatAmount(false, spinCount));
        } else if (action == ACTION_REWARD) {
            txtRewardPopUp.setVisibility(View.GONE);
            txtReward.setVisibility(View.VISIBLE);
            txtReward.setText(GameUtils.formatAmount(false, spinCount));
            ImageView view = ((ImageView) dialog.findViewById(R.id.imgSpinBoard));
            view.setImageDrawable(activity.getResources().getDrawable(R.drawable.spin));
        }

        // Of the six actions, only ACTION_COINS keeps the watch button visible.
        if (action == ACTION_TOAST || action == ACTION_SPINNER || action == ACTION_BONUS || action == ACTION_ACHIEVEMENT || action == ACTION_REWARD) {
            dialog.findViewById(R.id.txtCoinPopUpWatch).setVisibility(View.GONE);
        }
        txtRewardPopUp.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(16));
        txtRewardPopUp.setTypeface(GamePreferences.regularTypeface);
        // Runs after the branches above and replaces any text they put on txtRewardPopUp: the coin
        // action gets the raw number, e.g. 1500, and the others get the formatted amount.
        txtRewardPopUp.setText(action == ACTION_COINS ? "" + coins : GameUtils.formatAmount(false, coins));

        txtReward.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(16));
        txtReward.setTypeface(GamePreferences.regularTypeface);
        // Animations start before the listeners exist; clearViews, reached from either button
        // path, stops what this starts.
        startCoinAnimations();
        // CoinsClickListener stops the animations and dismisses the dialog; spinCount travels as
        // its extra, for diamonds and achievement messages.
        txtCoinPopUpCollect.setOnClickListener(new CoinsClickListener(this, action, coins, spinCount));

        txtCoinPopUpWatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses music and plays the card sound, then checks the network. When offline it
                // only shows a toast, and the popup stays open.
                SoundManager.getInstance(activity).pauseMusic();
                SoundManager.getInstance(activity.getApplicationContext()).playSound(SoundManager.cardSoundId);
                if (GamePreferences.isNetworkAvailable(GameUtils.context)) {
                    onCollectClicked(action, coins);
                } else {
                    Toast.makeText(GameUtils.context, R.string.no_network, Toast.LENGTH_SHORT).show();
                }
            }

        });
        GameUtils.hideSystemBars(dialog.getWindow());
        // Shown only while the activity is alive and the dialog is not already up. The window is
        // non-focusable while it shows, so it can copy the activity's system-UI visibility first.
        // The flag is then cleared so the dialog can take focus again.
        if (!activity.isFinishing() && !dialog.isShowing()) {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Starts two endless 6 s rotations in opposite directions about each image's centre, builds
     * the coin images, then starts their pulses.
     */
    private void startCoinAnimations() {
        Animation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(6000);
        rotateAnimation.setInterpolator(new LinearInterpolator()); // Ensure linear speed
        dialog.findViewById(R.id.imgCoinAnim).startAnimation(rotateAnimation);


        // Anticlockwise rotation
        Animation anticlockwiseRotation = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anticlockwiseRotation.setRepeatMode(Animation.RESTART);
        anticlockwiseRotation.setRepeatCount(Animation.INFINITE);
        anticlockwiseRotation.setDuration(6000);
        anticlockwiseRotation.setInterpolator(new LinearInterpolator()); // Ensure linear speed

        // Start the anticlockwise rotation animation on your ImageView
        dialog.findViewById(R.id.imgCoinBg).startAnimation(anticlockwiseRotation);


        if (coinViews.size() >= 11) {
            for (int i = 0; i < coinViews.size(); i++) {
                ImageView view = ((ImageView) coinViews.get(i));
                view.setX((GamePreferences.getGameWidth() / 2) + (xOffsets[i] * 3));
                view.setY((GamePreferences.getGameHeight() / 2) + (yOffsets[i] * 3));
                view.setVisibility(View.VISIBLE);
            }

        } else {
            // Ten coin clusters, each with fifteen coins scattered around its first coin
            int child = 0;
            // Builds 10 clusters of 16 coins each, 160 in all, inside frCoinBag.
            for (int i = 0; i < 10; i++) {
                ImageView view = new ImageView(activity);
                // Each coin gets two separate random picks from sizes, both scaled, so width and
                // height rarely match.
                view.setLayoutParams(new FrameLayout.LayoutParams(GameUtils.scaleInt(sizes[new Random().nextInt(sizes.length)]), GameUtils.scaleInt(sizes[new Random().nextInt(sizes.length)])));
                // Cluster head i sits at the game centre plus three times offset i on each axis.
                view.setX((GamePreferences.getGameWidth() / 2) + (xOffsets[i] * 3));
                view.setY((GamePreferences.getGameHeight() / 2) + (yOffsets[i] * 3));
                view.setImageResource(R.drawable.coin);
                view.setVisibility(View.VISIBLE);
                ((FrameLayout) dialog.findViewById(R.id.frCoinBag)).addView(view);
                coinViews.add(view);
                for (int j = 0; j <15; j++) {
                    ImageView view1 = new ImageView(activity);
                    view1.setLayoutParams(new FrameLayout.LayoutParams(GameUtils.scaleInt(sizes[new Random().nextInt(sizes.length)]), GameUtils.scaleInt(sizes[new Random().nextInt(sizes.length)])));
                    // Scattered coins sit 20 to 99 scaled units right of and below their cluster
                    // head, since nextInt(80) yields 0 to 79.
                    view1.setX(((ImageView) coinViews.get(child)).getX() + GameUtils.scaleInt(new Random().nextInt(80) + 20));
                    view1.setY(((ImageView) coinViews.get(child)).getY() + GameUtils.scaleInt(new Random().nextInt(80) + 20));
                    view1.setImageResource(R.drawable.coin);
                    view1.setVisibility(View.VISIBLE);
                    ((FrameLayout) dialog.findViewById(R.id.frCoinBag)).addView(view1);
                    coinViews.add(view1);
                }
                // child now indexes the next head: after the first cluster the list holds 16
                // views, so head two lands at index 16.
                child = coinViews.size();
            }
        }
        // Runs after all coins are in coinViews, so every one of them gets a pulse.
        pulseCoins();
    }

    /**
     * Each coin scales between 0.5 and 1.05 on both axes, 700 ms each way, reversing until
     * clearViews stops them.
     */
    private void pulseCoins() {
        for (int i = 0; i < coinViews.size(); i++) {
            // The set's setDuration below overrides this animator's own duration, which gives 700
            // ms per direction.
            ValueAnimator valueAnimator = ObjectAnimator.ofFloat((View) coinViews.get(i), View.SCALE_X, 0.5f, 1.05f);
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            valueAnimator.setRepeatMode(ValueAnimator.REVERSE);

            ValueAnimator valueAnimator1 = ObjectAnimator.ofFloat((View) coinViews.get(i), View.SCALE_Y, 0.5f, 1.05f);
            valueAnimator1.setRepeatCount(ValueAnimator.INFINITE);
            valueAnimator1.setRepeatMode(ValueAnimator.REVERSE);

            AnimatorSet set = new AnimatorSet();
            set.setTarget(coinViews.get(i));
            set.setDuration(700);
            set.playTogether(valueAnimator, valueAnimator1);
            // Each set is recorded before it starts, so clearViews can cancel every running pulse.
            coinAnimators.add(set);
            set.start();
        }
    }

    /**
     * Order matters: the dialog and its content view must exist before setupViews reads views from
     * the static field. audioManager is final and must be set here; CoinsClickListener plays
     * through it later. The win sound plays as the popup is built.
     */
    public PopUpCollectCoins(boolean isWidth, Activity activity, int action, long coins, int spinCount, CollectCallback callback) {
        this.activity = activity;
        this.callback = callback;
        Log.d(tagPrefix, "PopUpCollectCoins: " + activity);
        dialog = new Dialog(activity, R.style.Dialog_NoTitle_NoFrame_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup);
        // Back presses and outside taps do not close the dialog.
        dialog.setCancelable(false);
        audioManager = SoundManager.getInstance(activity);
        audioManager.playSound(SoundManager.winSoundId);
        setupViews(action, coins, spinCount);
    }

    /**
     * Same steps as the six-argument constructor, but with no callback and no log line.
     */
    public PopUpCollectCoins(boolean isWidth, Activity activity, int action, long coins, int spinCount) {
        this.activity = activity;
        this.callback = null;
        dialog = new Dialog(activity, R.style.Dialog_NoTitle_NoFrame_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup);
        dialog.setCancelable(false);
        audioManager = SoundManager.getInstance(activity);
        audioManager.playSound(SoundManager.winSoundId);
        setupViews(action, coins, spinCount);
    }

}
