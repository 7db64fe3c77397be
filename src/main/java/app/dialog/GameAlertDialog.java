/*
 * Builds and immediately shows a non-cancelable in-game alert with a title, a message and up to
 * three buttons (left, right, close), each sized from fixed base dimensions passed through
 * GameUtils.scaleInt. The constructor stores the texts and calls initDialog, which lays out the
 * views, picks backgrounds and visibilities from the numeric dialogType, wires the click listeners
 * and shows the dialog. The listeners read the same dialogType together with static state in
 * Playing, HomeScreen_new and GamePreferences, so one type code decides both how the dialog looks
 * and what each button does. saveCurrentDate is public and is also called from the left button of
 * type 6.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlario.rummy.CoinMarket;
import com.dorlario.rummy.HomeScreen_new;
import com.dorlario.rummy.Playing;

import java.util.Calendar;

import app.resources.AnimRes;
import app.resources.ColorRes;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StyleIds;

import app.util.GameUtils;
import app.util.SoundManager;

import handler.GameTimer;

import utility.GamePreferences;
import utility.stroke;

public class GameAlertDialog {

    private int titleResId;
    private Activity activity;
    private String bodyText;
    private String leftButtonText;
    private String rightButtonText;
    /**
     * Public so callers can reach the shown dialog after the constructor returns.
     */
    public Dialog dialog;
    /**
     * Only codes 0, 1, 6 and 10 get behaviour below; any other value gets default backgrounds and
     * ends with all three buttons hidden.
     */
    private int dialogType;

    public GameAlertDialog(Activity activity, int titleResId,
                           String bodyText, String leftButtonText,
                           String rightButtonText, int dialogType) {
        this.activity = activity;
        this.titleResId = titleResId;
        this.bodyText = bodyText;
        // Both button texts are uppercased here, so both must be non-null even for type 1, whose
        // right button is never shown.
        this.leftButtonText = leftButtonText.toUpperCase();
        this.rightButtonText = rightButtonText.toUpperCase();
        this.dialogType = dialogType;
        // The Dialog itself is created from the activity field; the context passed here is only
        // used to look up the SoundManager in the listeners.
        initDialog(activity.getApplicationContext());
    }

    /**
     * Text size is set in raw pixels from the scaled value, so the size number is not converted as
     * sp by the platform. setAllCaps repeats the uppercasing the constructor already applied to
     * the button texts.
     */
    private void applyTextStyle(TextView tv, int sp) {
        tv.setTypeface(GamePreferences.regularTypeface);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(sp));
        tv.setAllCaps(true);
    }

    private void initDialog(final Context context) {
        dialog = new Dialog(activity, StyleIds.dialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutIds.alertDialog);
        // With cancel disabled the back key does not close the dialog; only the buttons' own
        // handlers do.
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = StyleIds.dialogAnimation;

        // scale main frame
        int mainWidth = GameUtils.scaleInt(330);
        ((FrameLayout.LayoutParams) dialog.findViewById(ResourceIds.alertMainFrame).getLayoutParams()).width = mainWidth;

        // scale background
        int iconHeight = GameUtils.scaleInt(210);
        FrameLayout.LayoutParams iconParams =
                (FrameLayout.LayoutParams) dialog.findViewById(ResourceIds.alertBackground).getLayoutParams();
        iconParams.height = iconHeight;
        // Width keeps the background's 316:210 ratio with integer truncation, for example a scaled
        // height of 100 gives 31600 / 210 = 150.
        iconParams.width = iconHeight * 316 / 210;

        // scale title
        int topFrameHeight = GameUtils.scaleInt(25);
        FrameLayout.LayoutParams topFrameParams =
                (FrameLayout.LayoutParams) dialog.findViewById(ResourceIds.alertTitle).getLayoutParams();
        topFrameParams.height = topFrameHeight;
        // Top margin is 4/25 of the title height, for example 25 gives 4 and 50 gives 8.
        topFrameParams.topMargin = topFrameHeight * 4 / 25;

        // title
        applyTextStyle((TextView) dialog.findViewById(ResourceIds.alertTitle), 18);
        ((TextView) dialog.findViewById(ResourceIds.alertTitle)).setText(titleResId);

        // scale body
        int bodyHeight = GameUtils.scaleInt(158);
        FrameLayout.LayoutParams bodyParams =
                (FrameLayout.LayoutParams) dialog.findViewById(ResourceIds.alertBody).getLayoutParams();
        bodyParams.height = bodyHeight;
        // Body keeps a 283:158 ratio and a top margin of 10/158 of its height; a height of 158
        // gives width 283 and margin 10.
        bodyParams.width = bodyHeight * 283 / 158;
        bodyParams.topMargin = bodyHeight * 10 / 158;

        // scale left button with right margin
        int btnLineHeight = GameUtils.scaleInt(47);
        LinearLayout.LayoutParams btnFrameParams =
                (LinearLayout.LayoutParams) dialog.findViewById(ResourceIds.alertLeftButton).getLayoutParams();
        btnFrameParams.height = btnLineHeight;
        // A 47-pixel line gives a 105-wide left button and a 10-pixel gap before the right button.
        btnFrameParams.width = btnLineHeight * 105 / 47;
        btnFrameParams.rightMargin = btnLineHeight * 10 / 47;

        // scale right button
        int rightBtnHeight = GameUtils.scaleInt(47);
        LinearLayout.LayoutParams rightBtnParams =
                (LinearLayout.LayoutParams) dialog.findViewById(ResourceIds.alertRightButton).getLayoutParams();
        rightBtnParams.height = rightBtnHeight;
        rightBtnParams.width = rightBtnHeight * 105 / 47;

        // message bottom margin
        FrameLayout.LayoutParams bottomParams =
                (FrameLayout.LayoutParams) dialog.findViewById(ResourceIds.alertMessage).getLayoutParams();
        bottomParams.bottomMargin = GameUtils.scaleInt(25);

        // button bar bottom margin
        FrameLayout.LayoutParams btnFrameLayoutParams =
                (FrameLayout.LayoutParams) dialog.findViewById(ResourceIds.alertButtonBar).getLayoutParams();
        btnFrameLayoutParams.bottomMargin = GameUtils.scaleInt(5);

        // scale close button
        int closeBtnHeight = GameUtils.scaleInt(52);
        FrameLayout.LayoutParams closeBtnParams =
                (FrameLayout.LayoutParams) dialog.findViewById(ResourceIds.closeButton).getLayoutParams();
        closeBtnParams.width = closeBtnHeight * 48 / 52;
        closeBtnParams.height = closeBtnHeight;

        // body text
        TextView bodyText_TV = dialog.findViewById(ResourceIds.alertMessage);
        applyTextStyle(bodyText_TV, 16);
        bodyText_TV.setPadding(
                GameUtils.scaleInt(2),
                GameUtils.scaleInt(2),
                GameUtils.scaleInt(2),
                GameUtils.scaleInt(2)
        );
        bodyText_TV.setText(bodyText);

        // left button
        TextView leftBtn = dialog.findViewById(ResourceIds.alertLeftButton);
        applyTextStyle(leftBtn, 18);
        leftBtn.setText(leftButtonText);
        leftBtn.setPadding(0, 0, 0, GameUtils.scaleInt(2));

        // right button
        TextView rightBtn = dialog.findViewById(ResourceIds.alertRightButton);
        applyTextStyle(rightBtn, 18);
        rightBtn.setText(rightButtonText);
        rightBtn.setPadding(0, 0, 0, GameUtils.scaleInt(2));

        // button backgrounds
        if (dialogType == 6 || dialogType == 10 || dialogType == 0) {

            if (dialogType == 6) {
                // The cast needs the left button view in the layout to be a stroke instance; the
                // two colours come from the activity's resources.
                dialog.findViewById(ResourceIds.alertLeftButton).setBackgroundResource(DrawableIds.buttonHighlighted);
                ((stroke) dialog.findViewById(ResourceIds.alertLeftButton)).setStrokeColors(
                        activity.getResources().getColor(ColorRes.strokePrimary),
                        activity.getResources().getColor(ColorRes.strokeSecondary)
                );
                dialog.findViewById(ResourceIds.alertRightButton).setBackgroundResource(DrawableIds.buttonWide);

                int width = GameUtils.scaleInt(47);
                LinearLayout.LayoutParams bol2 = (LinearLayout.LayoutParams)
                        dialog.findViewById(ResourceIds.alertRightButton).getLayoutParams();
                bol2.height = width;
                // Overrides the 105/47 width set earlier, for example 47 becomes 140 wide instead
                // of 105.
                bol2.width = width * 140 / 47;
            } else if (dialogType == 0) {
                dialog.findViewById(ResourceIds.alertLeftButton).setBackgroundResource(DrawableIds.buttonHighlighted);
                ((stroke) dialog.findViewById(ResourceIds.alertLeftButton)).setStrokeColors(
                        activity.getResources().getColor(ColorRes.strokePrimary),
                        activity.getResources().getColor(ColorRes.strokeSecondary)
                );
            } else {
                dialog.findViewById(ResourceIds.alertLeftButton).setBackgroundResource(DrawableIds.buttonDefault);
                dialog.findViewById(ResourceIds.alertRightButton).setBackgroundResource(DrawableIds.buttonDefault);
            }
        } else {
            dialog.findViewById(ResourceIds.alertLeftButton).setBackgroundResource(DrawableIds.buttonDefault);
            dialog.findViewById(ResourceIds.alertRightButton).setBackgroundResource(DrawableIds.buttonDefault);
        }

        // ---------------  dialog type visibilities  ---------------
        dialog.findViewById(ResourceIds.alertRightButton).setVisibility(View.GONE);
        dialog.findViewById(ResourceIds.closeButton).setVisibility(View.GONE);
        dialog.findViewById(ResourceIds.alertLeftButton).setVisibility(View.GONE);

        if (dialogType == 1) {
            dialog.findViewById(ResourceIds.alertRightButton).setVisibility(View.GONE);
            dialog.findViewById(ResourceIds.closeButton).setVisibility(View.GONE);
            dialog.findViewById(ResourceIds.alertLeftButton).setVisibility(View.VISIBLE);
        } else if (dialogType == 6 || dialogType == 10) {
            dialog.findViewById(ResourceIds.alertRightButton).setVisibility(View.VISIBLE);
            dialog.findViewById(ResourceIds.alertLeftButton).setVisibility(View.VISIBLE);
            dialog.findViewById(ResourceIds.closeButton).setVisibility(View.GONE);
        } else if (dialogType == 0) {
            // INVISIBLE keeps the close button's space in the layout when auto-play is off, while
            // GONE in the other types removes it.
            if (GamePreferences.isAutoPlay()) {
                dialog.findViewById(ResourceIds.closeButton).setVisibility(View.VISIBLE);
            } else {
                dialog.findViewById(ResourceIds.closeButton).setVisibility(View.INVISIBLE);
            }
            dialog.findViewById(ResourceIds.alertRightButton).setVisibility(View.VISIBLE);
            dialog.findViewById(ResourceIds.alertLeftButton).setVisibility(View.VISIBLE);
        }

        // ---------------  button listeners  ---------------
        dialog.findViewById(ResourceIds.alertLeftButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sound plays for every type before branching, including types where the click
                // does nothing else.
                SoundManager.getInstance(context).playSound(SoundManager.cardSoundId);

                if (dialogType == 1) {
                    dialog.cancel();
                } else if (dialogType == 6) {
                    // Type 6 records today's date, closes the dialog, finishes the activity and
                    // pauses the music.
                    saveCurrentDate();
                    dialog.cancel();
                    activity.finish();
                    SoundManager.getInstance(context).pauseMusic();
                } else if (dialogType == 0) {
                    // Type 0 marks the game as exited, turns auto-play off and resets each of the
                    // 3, 5 and 10 win-streak counters only if that streak is not already claimed
                    // or reached.
                    HomeScreen_new.exitedGame = true;

                    GamePreferences.setAutoPlay(false);
                    if (!GamePreferences.isWinStreak3Claimed()) {
                        GamePreferences.updateWinStreak3Count(0);
                    }
                    if (!GamePreferences.isWinStreak5Reached()) {
                        GamePreferences.updateWinStreak5Count(0);
                    }
                    if (!GamePreferences.isWinStreak10Reached()) {
                        GamePreferences.updateWinStreak10Count(0);
                    }

                    dialog.dismiss();

                    // Drops everything queued on the shared game handler and clears the static
                    // reference before the activity finishes, so no pending game work runs
                    // afterwards.
                    if (Playing.gameHandler != null) {
                        Playing.gameHandler.removeCallbacksAndMessages(null);
                        Playing.gameHandler = null;
                    }
                    activity.finish();
                    // The room id is cleared to -1 only on this exit path.
                    GamePreferences.setRoomId(-1);
                } else if (dialogType == 10) {
                    dialog.dismiss();
                }
            }
        });

        dialog.findViewById(ResourceIds.alertRightButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(context).playSound(SoundManager.cardSoundId);

                if (dialogType == 6) {
                    dialog.cancel();
                } else if (dialogType == 0) {
                    // For type 0 the right button's effect depends on auto-play: when it is on,
                    // the exit flags are set the other way round, the handler is torn down and the
                    // activity finishes; when it is off, the dialog simply closes.
                    if (GamePreferences.isAutoPlay()) {
                        HomeScreen_new.exitedGame = false;
                        HomeScreen_new.alternateExit = true;

                        dialog.dismiss();
                        if (Playing.gameHandler != null) {
                            Playing.gameHandler.removeCallbacksAndMessages(null);
                            Playing.gameHandler = null;
                        }
                        activity.finish();
                    } else {
                        dialog.dismiss();
                    }
                } else if (dialogType == 10) {
                    // Type 10 closes the dialog and then opens CoinMarket on top of the current
                    // activity.
                    dialog.cancel();
                    Intent coinStore = new Intent(activity, CoinMarket.class);
                    activity.startActivity(coinStore);
                }
            }
        });

        dialog.findViewById(ResourceIds.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(context).playSound(SoundManager.cardSoundId);
                // The close button is only visible for type 0 while auto-play is on; there it
                // stops the game timer and sends a message with code 26 to the game handler, and
                // does nothing extra if the handler is null.
                if (dialogType == 0) {
                    GameTimer gameHandler = Playing.gameHandler;
                    if (gameHandler != null) {
                        gameHandler.stopTimer();

                        Message msg = new Message();
                        msg.what = 26;
                        Playing.gameHandler.sendGameMessage(msg);
                    }
                }
                // Every type closes the dialog after the optional timer work.
                dialog.cancel();
            }
        });
        GameUtils.hideSystemBars(dialog.getWindow());
        // The dialog is built in any case but shown only when the activity is not finishing and
        // the dialog is not already showing.
        if (!activity.isFinishing()) {
            if (!dialog.isShowing()) {
                // The dialog is shown while not focusable, gets the activity's system UI
                // visibility copied onto its decor view, and only then is made focusable again, so
                // it starts with the same bar visibility as the activity.
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                dialog.show();
                dialog.getWindow().getDecorView().setSystemUiVisibility(
                        activity.getWindow().getDecorView().getSystemUiVisibility()
                );
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                activity.overridePendingTransition(AnimRes.dialogEnter, 0);
            }
        }
    }

    /**
     * Saves day of month, month and year as three separate values; Calendar.MONTH is zero-based,
     * so March is stored as 2.
     */
    public void saveCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        GamePreferences.setLastOpenDay(calendar.get(Calendar.DATE));
        GamePreferences.setLastOpenMonth(calendar.get(Calendar.MONTH));
        GamePreferences.setLastOpenYear(calendar.get(Calendar.YEAR));
    }
}
