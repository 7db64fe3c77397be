/*
 * Builds and shows a non-cancelable dialog for a seven-step daily reward ladder of coins and
 * diamonds, then keeps the host activity in immersive full-screen mode. The constructor updates
 * the stored streak and last-open values, picks the reward for currentDay and then calls
 * showDialog, populateDays and keepImmersive in that order. populateDays must come after
 * showDialog, because showDialog is what sets daysContainer. A claim is sent as a JSON message
 * with keys "coins" and "diam" to HomeScreen_new.uiHandler. The collect button sends the plain
 * amounts; the video button's confirm flow sends doubled amounts and also opens an
 * AchievementDialog. The dialog sits in a static field, so each new instance replaces the one that
 * offerDoubleReward and the click handlers dismiss.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlario.rummy.HomeScreen_new;

import java.util.ArrayList;

import app.ads.ConfirmListener;
import achievement.AchievementDialog;
import app.resources.AnimRes;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StyleIds;
import app.util.GameUtils;
import app.util.SoundManager;

import org.json.JSONObject;

import utility.GamePreferences;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class DailyRewardDialog {

    /**
     * Static, so it is shared by every instance; the latest showDialog call overwrites it.
     */
    public static Dialog dialog;

    private Context appContext;
    private Activity activity;

    /**
     * Zero-based index into rewardLevels. A value of rewardLevels.length or more selects the last
     * entry.
     */
    private int currentDay = 0;


    /**
     * Each entry is "coins-diamonds" and is split on '-'. The index is the day, so index 4
     * ("1000-1") pays 1000 coins and 1 diamond.
     */
    private String[] rewardLevels = {
            "100-0",
            "200-0",
            "500-0",
            "750-0",
            "1000-1",
            "2000-2",
            "3000-3"
    };

    /**
     * Parallel to rewardLevels: populateDays reads both with the same index, so the two arrays
     * must keep the same length.
     */
    private Integer[] dayIcons = {DrawableIds.rewardDay1, DrawableIds.rewardDay2, DrawableIds.rewardDay3, DrawableIds.rewardDay4, DrawableIds.rewardDay5, DrawableIds.rewardDay6, DrawableIds.rewardDay7};

    /**
     * Reward for the current day, filled in by the constructor and read again by
     * offerDoubleReward.
     */
    long coins;
    int diamonds;
    /**
     * Null until showDialog looks it up.
     */
    LinearLayout daysContainer;

    /**
     * Needs an Activity, not just a Context, because the dialog, inflater, window flags and
     * transition all use it.
     */
    public DailyRewardDialog(Activity activity, int currentDay, int streak, int level, int rewardRate) {

        appContext = activity.getApplicationContext();
        this.activity = activity;
        this.currentDay = currentDay;

        // The preferences are written only when streak differs from the stored last-open day, so
        // building the dialog twice with the same values stores nothing the second time. When they
        // are written, the stored streak becomes currentDay+1 and the three arguments are stored
        // as the last-open day, month and year.
        if (streak != GamePreferences.getLastOpenDay()) {
            GamePreferences.setStreak(currentDay+1);
            GamePreferences.setLastOpenDay(streak);
            GamePreferences.setLastOpenMonth(level);
            GamePreferences.setLastOpenYear(rewardRate);
        }
        // Clamps past the end of the ladder. For example, currentDay 9 reads "3000-3", giving 3000
        // coins and 3 diamonds, the same as day index 6.
        if (this.currentDay >= rewardLevels.length) {
            String[] parts = rewardLevels[rewardLevels.length - 1].split("-");
            coins = Integer.parseInt(parts[0]);
            diamonds = Integer.parseInt(parts[1]);
        } else {
            String[] parts = rewardLevels[currentDay].split("-");
            coins = Integer.parseInt(parts[0]);
            diamonds = Integer.parseInt(parts[1]);
        }
        // The order matters: showDialog creates the dialog and sets daysContainer, and
        // populateDays then fills it. Swapping the two calls would hit a null container.
        showDialog(coins, diamonds);
        populateDays();
        keepImmersive();
    }

    /**
     * Builds one card per rewardLevels entry, marks each as today, claimed or locked relative to
     * currentDay, and adds the cards to daysContainer.
     */
    private void populateDays() {
        // Clears the container first so calling this again does not stack a second set of cards.
        daysContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout.LayoutParams params20 = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);


        for (int i = 0; i < rewardLevels.length; i++) {
            LinearLayout dayView = (LinearLayout) inflater.inflate(LayoutIds.dailyRewardItem, null, false);
            // Every size is scaled from a base design value and keeps its aspect ratio through
            // integer arithmetic. For example, if scaleInt(112) returns 224, the card is
            // 224*80/112 = 160 wide, with vertical margins of 20 and side margins of 6.
            int base_height = 112;
            int imageHeight = GameUtils.scaleInt(base_height);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dayView.findViewById(ResourceIds.dayCard).getLayoutParams();
            params.height = imageHeight;
            params.width = imageHeight * 80 / base_height;
            params.bottomMargin = params.topMargin = imageHeight * 10 / base_height;
            params.rightMargin = params.leftMargin = imageHeight * 3 / base_height;

            FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) dayView.findViewById(ResourceIds.dayTitle).getLayoutParams();
            params2.topMargin = GameUtils.scaleInt(9);

            FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) dayView.findViewById(ResourceIds.rewardRow).getLayoutParams();
            params3.bottomMargin = GameUtils.scaleInt(12);

            int imageHeight2 = GameUtils.scaleInt(12);
            LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) dayView.findViewById(ResourceIds.coinIcon).getLayoutParams();
            params4.width = imageHeight2;
            params4.height = imageHeight2;

            ((TextView) dayView.findViewById(ResourceIds.coinAmount)).setPadding(GameUtils.scaleInt(1), GameUtils.scaleInt(1), GameUtils.scaleInt(2), 0);
            styleText((TextView) dayView.findViewById(ResourceIds.coinAmount), 10);

            int diamondIconSize = GameUtils.scaleInt(12);
            LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) dayView.findViewById(ResourceIds.diamondIcon).getLayoutParams();
            params5.width = diamondIconSize;
            params5.height = diamondIconSize;

            ((TextView) dayView.findViewById(ResourceIds.diamondAmount)).setPadding(GameUtils.scaleInt(1), 0, GameUtils.scaleInt(2), 0);
            styleText((TextView) dayView.findViewById(ResourceIds.diamondAmount), 10);

            FrameLayout.LayoutParams params6 = (FrameLayout.LayoutParams) dayView.findViewById(ResourceIds.dayImage).getLayoutParams();
            int base_height2 = 40;
            int imageHeight3 = GameUtils.scaleInt(base_height2);
            params6.height = imageHeight3;
            params6.width = imageHeight3 * 50 / base_height2;
            params6.bottomMargin = imageHeight3 * 18 / base_height2;

            // Cards at index 4 to 6 show the bonus label and the diamond row. Earlier cards hide
            // the diamond icon and amount, matching their 0 diamond entries.
            if (i >= 4) {
                dayView.findViewById(ResourceIds.bonusLabel).setVisibility(VISIBLE);
                styleText((TextView) dayView.findViewById(ResourceIds.bonusLabel), 8);
            } else {
                dayView.findViewById(ResourceIds.diamondIcon).setVisibility(GONE);
                dayView.findViewById(ResourceIds.diamondAmount).setVisibility(GONE);
            }

            TextView textView = dayView.findViewById(ResourceIds.dayTitle);

            styleText(textView, 16);

            // For today's card, the overlay and lock are hidden and the claimed mark keeps its
            // layout visibility. Earlier days get the claimed mark and later days get the lock.
            if (currentDay == i) {
                textView.setText("Today");
                dayView.findViewById(ResourceIds.dayOverlay).setVisibility(INVISIBLE);
                dayView.findViewById(ResourceIds.lockedMark).setVisibility(INVISIBLE);
            } else {
                textView.setText(String.valueOf("Day " + (i + 1)));

                dayView.findViewById(ResourceIds.dayOverlay).setVisibility(VISIBLE);

                if (i > currentDay) {
                    dayView.findViewById(ResourceIds.lockedMark).setVisibility(VISIBLE);
                } else {
                    dayView.findViewById(ResourceIds.claimedMark).setVisibility(VISIBLE);
                }
            }

            // Once currentDay is 6 or more, the last card is always shown as today. At currentDay
            // 6 this repeats the branch above. At currentDay 8, the loop first marked index 6 as
            // claimed (6 < 8), and this block hides that mark again.
            if (currentDay >= 6 && rewardLevels.length - 1 == i) { // Last day
                ((TextView) dayView.findViewById(ResourceIds.dayTitle)).setText("TODAY");
                dayView.findViewById(ResourceIds.dayOverlay).setVisibility(INVISIBLE);
                dayView.findViewById(ResourceIds.lockedMark).setVisibility(GONE);
                dayView.findViewById(ResourceIds.claimedMark).setVisibility(GONE);
            }


            // Claimed mark: if scaleInt(28) returns 56, it is 56*36/28 = 72 wide with a top margin
            // of 44.
            int base_height4 = 28;
            int imageHeight5 = GameUtils.scaleInt(base_height4);
            FrameLayout.LayoutParams params7 = (FrameLayout.LayoutParams) dayView.findViewById(ResourceIds.claimedMark).getLayoutParams();
            params7.height = imageHeight5;
            params7.width = imageHeight5 * 36 / base_height4;
            params7.topMargin = imageHeight5 * 22 / base_height4;

            int base_height5 = 38;
            int imageHeight6 = GameUtils.scaleInt(base_height5);
            FrameLayout.LayoutParams params8 = (FrameLayout.LayoutParams) dayView.findViewById(ResourceIds.lockedMark).getLayoutParams();
            params8.height = imageHeight6;
            params8.width = imageHeight6;
            params8.topMargin = imageHeight6 * 20 / base_height5;

            // Amounts go in as the raw text from rewardLevels, such as "3000", and are not passed
            // through formatAmount like the summary values in showDialog.
            String[] parts = rewardLevels[i].split("-");
            ((TextView) dayView.findViewById(ResourceIds.coinAmount)).setText(String.valueOf(parts[0]));
            ((TextView) dayView.findViewById(ResourceIds.diamondAmount)).setText(String.valueOf(parts[1]));
            // Set the day icon
            ((ImageView) dayView.findViewById(ResourceIds.dayImage)).setImageResource(dayIcons[i]);
            // All cards share one WRAP_CONTENT params object; the card's own size comes from
            // dayCard's params set above.
            daysContainer.addView(dayView, params20);
        }

    }

    /**
     * Each counter update is tried with its new value, and its option is added only if the update
     * returns true. The list is then handed to AchievementDialog even if it is empty.
     */
    private void showOfferOptions() {
        ArrayList<String> options = new ArrayList<>();
        if (GamePreferences.updateDailyVideosCount(GamePreferences.getDailyVideosCount() + 1)) {
            options.add("q-Watch Video");
        }
        if (GamePreferences.updateVideosWatchedCount(GamePreferences.getVideosWatchedCount() + 1)) {
            options.add("a-Watch Video");
        }
        // Unlike the two calls above, this one passes the current count without adding 1, plus a
        // true flag.
        if (GamePreferences.updateDailyQuestsDoneCount(GamePreferences.getDailyQuestsDoneCount(), true)) {
            options.add("q-Complete All The Daily Quest");
        }
        new AchievementDialog(activity, options);
    }

    /**
     * Hides the host activity's status and navigation bars, and puts them back into hidden mode
     * whenever the system shows them again.
     */
    private void keepImmersive() {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE// 0x00000100
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION //0x00000200
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN //0x00000400
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //0x00000002
                | View.SYSTEM_UI_FLAG_FULLSCREEN //0x00000004
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY; //0x00001000

        // These flags go on the activity's own window. The dialog window copies them in
        // showDialog.
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);

        // This listener will remove the system UI when it detects
        // that the system UI is visible, achieving immersive mode.
        final View decorView = activity.getWindow().getDecorView();
        // The listener replaces any earlier system UI visibility listener on this decor view. It
        // checks only the fullscreen bit and reapplies the whole flag set.
        decorView.setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // if the status bar is shown again, set flags again
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(flags);
                        }
                    }
                });
    }

    /**
     * The size is given in raw pixels from scaleInt, so i is a design size scaled like the layout
     * dimensions, not an sp value. For example, 20 becomes scaleInt(20) px.
     */
    private void styleText(TextView textView, int i) {
        textView.setTypeface(GamePreferences.regularTypeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(i));
        textView.setAllCaps(true);
    }

    /**
     * Shows a confirm dialog for doubling the reward. Nothing is granted unless the user confirms.
     */
    public void offerDoubleReward() {
        GameUtils.getInstance().showConfirmDialog(activity,
                activity.getResources().getString(StringIds.doubleRewardTitle),
                activity.getResources().getString(StringIds.doubleRewardMessage),
                new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Same preference call as the collect button, so either path turns the
                        // flag off.
                        GamePreferences.setGdrEnabled(false);
                        // The offer options are built and their counters updated before the reward
                        // message is sent.
                        showOfferOptions();
                        Message msg = new Message();
                        JSONObject obj = new JSONObject();
                        try {
                            // Reads the fields set in the constructor. For example, the day index
                            // 5 entry "2000-2" is sent as 4000 coins and 4 diamonds.
                            obj.put("coins", coins * 2);
                            obj.put("diam", diamonds * 2);
                            msg.obj = obj;
                            // Same message code as the collect button; only the amounts differ.
                            // HomeScreen_new.uiHandler must be set before this runs.
                            msg.what = 42;
                            HomeScreen_new.uiHandler.sendMessage(msg);
                            // This dismissal runs only if sendMessage returned without an
                            // exception.
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Covers the case where the try block failed before dismissing. It also
                        // skips dismissal while the activity is finishing.
                        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * These parameters hide the fields of the same name, so the collect lambda captures the values
     * passed in here. The constructor passes the fields themselves.
     */
    public void showDialog(long coins, int diamonds) {
        dialog = new Dialog(activity, StyleIds.dialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutIds.dailyRewardDialog);
        // Back and outside taps do not close the dialog; only the collect or double-reward paths
        // dismiss it.
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = StyleIds.dialogAnimation;

        int imageHeight = GameUtils.scaleInt(350);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dialog.findViewById(ResourceIds.dialogFrame).getLayoutParams();
        // If scaleInt(350) returns 700, the frame is 700*660/350 = 1320 wide. The summary and
        // button blocks below follow the same base-ratio pattern.
        params.width = imageHeight * 660 / 350;
        params.height = imageHeight;

        int base_height = 36;
        int imageHeight2 = GameUtils.scaleInt(base_height);

        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) dialog.findViewById(ResourceIds.dialogTitle).getLayoutParams();
        params2.height = imageHeight2;
        params2.topMargin = imageHeight2 * 9 / base_height;

        styleText((TextView) dialog.findViewById(ResourceIds.dialogTitle), 29);

        int base_height2 = 280;

        int imageHeight3 = GameUtils.scaleInt(base_height2);
        // If scaleInt(280) returns 560, the content panel is 1240 wide and 560 tall, with a bottom
        // margin of 38.
        FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) dialog.findViewById(ResourceIds.contentPanel).getLayoutParams();
        params3.width = imageHeight3 * 620 / base_height2;
        params3.height = imageHeight3;
        params3.bottomMargin = imageHeight3 * 19 / base_height2;

        int base_height3 = 114;
        int imageHeight4 = GameUtils.scaleInt(base_height3);
        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) dialog.findViewById(ResourceIds.summaryRow).getLayoutParams();
        params4.width = imageHeight4 * 600 / base_height3;
        params4.height = imageHeight4;


        int base_height4 = 59;
        int imageHeight5 = GameUtils.scaleInt(base_height4);

        View layout2 = dialog.findViewById(ResourceIds.balanceBox);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) layout2.getLayoutParams();
        // The balance, reward and total boxes each use a 140:59 ratio and differ only in their
        // margins.
        layoutParams2.width = imageHeight5 * 140 / base_height4;
        layoutParams2.rightMargin = imageHeight5 * 5 / base_height4;
        layoutParams2.height = imageHeight5;

        int base_height5 = 20;
        int imageHeight6 = GameUtils.scaleInt(base_height5);
        RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) dialog.findViewById(ResourceIds.balanceIcon).getLayoutParams();
        params5.height = imageHeight6;
        params5.width = imageHeight6;
        params5.rightMargin = imageHeight6 * 5 / base_height5;


        styleText((TextView) dialog.findViewById(ResourceIds.firstSeparator), 25);


        int base_height6 = 59;
        int imageHeight7 = GameUtils.scaleInt(base_height6);

        View layout3 = dialog.findViewById(ResourceIds.rewardBox);
        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) layout3.getLayoutParams();
        layoutParams3.width = imageHeight7 * 140 / base_height6;
        layoutParams3.rightMargin = layoutParams3.leftMargin = imageHeight7 * 5 / base_height6;
        layoutParams3.height = imageHeight7;

        int base_height7 = 20;
        int imageHeight8 = GameUtils.scaleInt(base_height7);
        RelativeLayout.LayoutParams params52 = (RelativeLayout.LayoutParams) dialog.findViewById(ResourceIds.rewardIcon).getLayoutParams();
        params52.height = imageHeight8;
        params52.width = imageHeight8;
        params52.rightMargin = imageHeight8 * 5 / base_height7;

        styleText((TextView) dialog.findViewById(ResourceIds.secondSeparator), 25);

        int base_height8 = 59;
        int imageHeight9 = GameUtils.scaleInt(base_height8);

        View layout4 = dialog.findViewById(ResourceIds.totalBox);
        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) layout4.getLayoutParams();
        layoutParams4.width = imageHeight9 * 140 / base_height8;
        layoutParams4.rightMargin = imageHeight9 * 10 / base_height8;
        layoutParams4.leftMargin = imageHeight9 * 5 / base_height8;
        layoutParams4.height = imageHeight9;


        int base_height9 = 20;
        int imageHeight10 = GameUtils.scaleInt(base_height9);
        RelativeLayout.LayoutParams params55 = (RelativeLayout.LayoutParams) dialog.findViewById(ResourceIds.totalIcon).getLayoutParams();
        params55.height = imageHeight10;
        params55.width = imageHeight10;
        params55.rightMargin = imageHeight10 * 5 / base_height9;

        int base_height10 = 46;
        int imageHeight11 = GameUtils.scaleInt(base_height10);
        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) dialog.findViewById(ResourceIds.collectButton).getLayoutParams();
        params6.height = imageHeight11;
        params6.width = imageHeight11 * 100 / base_height10;

        ((TextView) dialog.findViewById(ResourceIds.collectButton)).setPadding(0, 0, 0, GameUtils.scaleInt(2));

        int base_height11 = 46;
        int imageHeight12 = GameUtils.scaleInt(base_height11);
        LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) dialog.findViewById(ResourceIds.videoButton).getLayoutParams();
        params7.height = imageHeight12;
        params7.width = imageHeight12 * 100 / base_height11;
        params7.topMargin = imageHeight12 * 4 / base_height11;

        ((TextView) dialog.findViewById(ResourceIds.videoButton)).setPadding(0, 0, 0, GameUtils.scaleInt(2));

        // Must be assigned here, before populateDays runs from the constructor.
        daysContainer = dialog.findViewById(ResourceIds.daysContainer);

        TextView readyText = dialog.findViewById(ResourceIds.readyText);
        // Sized as in styleText, but the text case is left as the layout sets it.
        readyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(20));
        readyText.setTypeface(GamePreferences.regularTypeface);


        TextView coins1 = dialog.findViewById(ResourceIds.balanceLabel);
        styleText(coins1, 20);
        coins1.setPadding(0, GameUtils.scaleInt(2), 0, 0);

        TextView coins2 = (TextView) dialog.findViewById(ResourceIds.balanceValue);
        styleText(coins2, 20);
        coins2.setPadding(0, GameUtils.scaleInt(2), 0, 0);

        // The summary shows balance, reward and total for coins only; diamonds do not appear in
        // it.
        coins2.setText(GameUtils.formatAmount(false, GamePreferences.getCoins()));

        TextView coins3 = (TextView) dialog.findViewById(ResourceIds.rewardLabel);

        styleText(coins3, 20);
        coins3.setPadding(0, GameUtils.scaleInt(2), 0, 0);

        TextView coinsBox1 = (TextView) dialog.findViewById(ResourceIds.rewardValue);
        styleText(coinsBox1, 20);

        coinsBox1.setPadding(0, GameUtils.scaleInt(2), 0, 0);

        coinsBox1.setText(GameUtils.formatAmount(false, coins));

        TextView coinsBox2 = (TextView) dialog.findViewById(ResourceIds.totalLabel);

        styleText(coinsBox2, 20);

        coinsBox2.setPadding(0, GameUtils.scaleInt(2), 0, 0);

        TextView coinsBox3 = (TextView) dialog.findViewById(ResourceIds.totalValue);


        styleText(coinsBox3, 20);

        coinsBox3.setPadding(0, GameUtils.scaleInt(2), 0, 0);
        // The total is a preview: a balance of 5000 with currentDay 2 ("500-0") shows 5500. The
        // stored coins are not changed here.
        coinsBox3.setText(GameUtils.formatAmount(false, GamePreferences.getCoins() + coins));

        TextView buttonOk = dialog.findViewById(ResourceIds.collectButton);
        styleText(buttonOk, 15);

        TextView buttonVid = dialog.findViewById(ResourceIds.videoButton);
        styleText(buttonVid, 15);

        // The flag is turned off and the message is sent first. The dialog is then dismissed even
        // if building the JSON threw.
        buttonOk.setOnClickListener(v -> {
            GamePreferences.setGdrEnabled(false);
            SoundManager.getInstance(dialog.getContext()).playSound(SoundManager.cardSoundId);
            Message msg = new Message();
            JSONObject obj = new JSONObject();
            try {
                obj.put("coins", coins);
                obj.put("diam", diamonds);
                msg.obj = obj;
                msg.what = 42;
                HomeScreen_new.uiHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Because dismiss sits outside the try, a failed message still closes the dialog, and
            // no reward is sent in that case.
            dialog.dismiss();
        });
        // The double-reward path opens only when GamePreferences reports a network connection.
        // Otherwise a short toast shows the string resource and the dialog stays open.
        buttonVid.setOnClickListener(v -> {
            SoundManager.getInstance(dialog.getContext()).playSound(SoundManager.cardSoundId);
            if (GamePreferences.isNetworkAvailable(appContext))
                offerDoubleReward();
            else {
                Toast.makeText(appContext, StringIds.noInternetConnection, Toast.LENGTH_SHORT).show();
            }
        });

        GameUtils.hideSystemBars(dialog.getWindow());
        // A dialog created just above is not showing yet, so in practice this skips only when the
        // activity is finishing.
        if (!activity.isFinishing() && !dialog.isShowing()) {
            // The window is made non-focusable while it is shown, given the activity's system UI
            // flags, and then made focusable again. This keeps the system bars from reappearing
            // when the dialog takes focus.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            activity.overridePendingTransition(AnimRes.enterAnimation, 0);
        }

    }
}
