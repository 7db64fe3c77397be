/*
 * Builds and at once shows the end-of-game result dialog: it sizes every view from scaled design
 * values, picks a win or lose title from the sign of the amount, and shows the formatted amount.
 * The left and right buttons dismiss it and post a numeric message to the home screen's UI
 * handler, the left one only when the network is available. The extra button dismisses it and asks
 * for a rewarded ad. The open dialog is kept in a static field that the click handlers read and
 * that is cleared on dismissal.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlario.rummy.HomeScreen_new;

import app.ads.ActionCallback;
import app.resources.AnimRes;
import app.resources.ColorRes;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.StyleIds;
import resources.ViewIds;
import app.util.GameUtils;
import app.util.SoundManager;

import utility.GamePreferences;

public class ResultDialog {
    /**
     * Holds the most recently built dialog. The click handlers use this field, not a local, so
     * they act on whichever dialog was built last.
     */
    public static Dialog dialog;
    private final Context appContext;
    private final Activity activity;
    private final String text;
    private long amount;


    /**
     * All the work happens in the constructor, so creating an instance is enough to show the
     * dialog.
     */
    public ResultDialog(Activity activity, String text, long amount) {
        this.appContext = activity.getApplicationContext();
        this.activity = activity;
        this.text = text.toUpperCase();
        this.amount = amount;
        initResultDialog(amount);
    }

    /**
     * size is a design value scaled by GameUtils.scaleInt and applied in raw pixels, so text grows
     * by the same factor as the layout sizes.
     */
    private void setTextViewStyle(TextView tv, int size) {
        tv.setTypeface(GamePreferences.regularTypeface);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(size));
        tv.setAllCaps(true);
    }

    private void initResultDialog(long coins) {
        SoundManager soundManager = SoundManager.getInstance(appContext);
        dialog = new Dialog(activity, StyleIds.dialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutIds.resultDialog);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // The field is cleared only when the dismissed dialog is still the one it refers
                // to, so dismissing an older dialog cannot null out a newer one.
                if (dialog == d) {
                    dialog = null;
                }
            }
        });
        // The window animation comes from the dialog animation style, on top of the activity
        // transition applied after show.
        dialog.getWindow().getAttributes().windowAnimations = StyleIds.dialogAnimation;
        FrameLayout.LayoutParams flp;

        // Each view gets a scaled height and a width or margin kept in its design ratio by integer
        // arithmetic. If scaleInt(101) returns 101, the bottom row is 320 wide; if it returns 50,
        // the width is 50 * 320 / 101 = 158 after truncation.
        int shareW_btn = GameUtils.scaleInt(101);
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) dialog.findViewById(ViewIds.bottomRow).getLayoutParams();
        llp.height = shareW_btn;
        llp.width = (shareW_btn * 320) / 101;

        int amoHei = GameUtils.scaleInt(41);
        // These title image sizes apply to the lose case; a positive amount overrides them further
        // down.
        flp = (FrameLayout.LayoutParams) dialog.findViewById(ViewIds.titleImage).getLayoutParams();
        flp.height = amoHei;
        flp.width = (amoHei * 140) / 41;
        flp.topMargin = (amoHei * 10) / 41;

        llp = (LinearLayout.LayoutParams) dialog.findViewById(ViewIds.bannerLayout).getLayoutParams();
        llp.width = GameUtils.scaleInt(450);


        int ok_btnH = GameUtils.scaleInt(35);
        llp = (LinearLayout.LayoutParams) dialog.findViewById(ViewIds.okButton).getLayoutParams();
        llp.height = ok_btnH;
        llp.width = (ok_btnH * 113) / 35;
        llp.bottomMargin = (ok_btnH * 10) / 35;

        int coinW = GameUtils.scaleInt(25);
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) dialog.findViewById(ViewIds.coinIcon).getLayoutParams();
        rlp.height = coinW;
        rlp.width = coinW;
        llp = (LinearLayout.LayoutParams) dialog.findViewById(ViewIds.coinRow).getLayoutParams();
        llp.bottomMargin = GameUtils.scaleInt(5);


        //---------------------- Left button -----------------------------------------------------------------
        int leftOkbtn = GameUtils.scaleInt(130);
        llp = (LinearLayout.LayoutParams) dialog.findViewById(ViewIds.leftButton).getLayoutParams();
        llp.height = leftOkbtn;
        llp.width = (121 * leftOkbtn) / 130;
        // Only the left button gets a right margin, 10/130 of its height; the right button is
        // given none here.
        llp.rightMargin = (10 * leftOkbtn) / 130;

        int lokbtPix = GameUtils.scaleInt(15);
        flp = (FrameLayout.LayoutParams) dialog.findViewById(ViewIds.leftButtonLabel).getLayoutParams();
        flp.height = lokbtPix;
        flp.bottomMargin = (lokbtPix * 47) / 15;

        int lbtPix = GameUtils.scaleInt(43);
        flp = (FrameLayout.LayoutParams) dialog.findViewById(ViewIds.leftButtonIcon).getLayoutParams();
        flp.height = lbtPix;
        flp.width = lbtPix;

        int l_ok_btnH = GameUtils.scaleInt(28);
        flp = (FrameLayout.LayoutParams) dialog.findViewById(ViewIds.leftButtonText).getLayoutParams();
        flp.height = l_ok_btnH;
        flp.width = (l_ok_btnH * 96) / 28;
        flp.bottomMargin = (l_ok_btnH * 8) / 28;

        //---------------------- Right button -----------------------------------------------------------------
        int rightOkbtn = GameUtils.scaleInt(130);
        llp = (LinearLayout.LayoutParams) dialog.findViewById(ViewIds.rightButton).getLayoutParams();
        llp.height = rightOkbtn;
        llp.width = (121 * rightOkbtn) / 130;

        int r_lokbtPix = GameUtils.scaleInt(15);
        flp = (FrameLayout.LayoutParams) dialog.findViewById(ViewIds.rightButtonLabel).getLayoutParams();
        flp.height = r_lokbtPix;
        flp.bottomMargin = (r_lokbtPix * 47) / 15;

        int rbtPix = GameUtils.scaleInt(46);
        flp = (FrameLayout.LayoutParams) dialog.findViewById(ViewIds.rightButtonIcon).getLayoutParams();
        flp.height = rbtPix;
        flp.width = (rbtPix * 44) / 46;

        int r_ok_btnH = GameUtils.scaleInt(28);
        flp = (FrameLayout.LayoutParams) dialog.findViewById(ViewIds.rightButtonText).getLayoutParams();
        flp.height = r_ok_btnH;
        flp.width = (r_ok_btnH * 96) / 28;
        flp.bottomMargin = (r_ok_btnH * 8) / 28;


        int expH = GameUtils.scaleInt(52);
        flp = (FrameLayout.LayoutParams) dialog.findViewById(ViewIds.extraButton).getLayoutParams();
        flp.width = (48 * expH) / 52;
        flp.height = expH;

        TextView amount = dialog.findViewById(ViewIds.titleText);
        setTextViewStyle(amount, 22);
        // A positive amount gives the win title and a 28-unit title image, which is 180 wide with
        // a 10-unit top margin when scaleInt returns its input. Zero and negative amounts keep the
        // 41-unit sizing and the lose title.
        if (coins > 0) {
            int winHei = GameUtils.scaleInt(28);
            flp = (FrameLayout.LayoutParams) dialog.findViewById(ViewIds.titleImage).getLayoutParams();
            flp.height = winHei;
            flp.width = (winHei * 180) / 28;
            flp.topMargin = (winHei * 10) / 28;
            amount.setText(activity.getResources().getString(StringIds.winTitle));
            dialog.findViewById(ViewIds.titleImage).setBackgroundResource(DrawableIds.winTitleBackground);
        } else {
            amount.setText(activity.getResources().getString(StringIds.loseTitle));
            dialog.findViewById(ViewIds.titleImage).setBackgroundResource(DrawableIds.loseTitleBackground);
        }
        TextView coins_lab = dialog.findViewById(ViewIds.coinsText);
        setTextViewStyle(coins_lab, 22);
        // The amount is shown for both wins and losses; only the title changes.
        coins_lab.setText(GameUtils.formatAmount(true, this.amount));
        coins_lab.setTextColor(appContext.getResources().getColor(ColorRes.coinsTextColor));
        coins_lab.setPadding(GameUtils.scaleInt(5), 0, GameUtils.scaleInt(2), 0);

        setTextViewStyle((TextView) dialog.findViewById(ViewIds.leftButtonLabel), 12);
        setTextViewStyle((TextView) dialog.findViewById(ViewIds.leftButtonText), 14);

        setTextViewStyle((TextView) dialog.findViewById(ViewIds.rightButtonLabel), 12);
        setTextViewStyle((TextView) dialog.findViewById(ViewIds.rightButtonText), 14);


        dialog.findViewById(ViewIds.leftButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundManager.playSound(SoundManager.cardSoundId);
                // Without network the dialog stays open and only a toast is shown. With network it
                // is dismissed, if still showing and the activity is alive, before message 2 is
                // posted.
                if (GamePreferences.isNetworkAvailable(appContext)) {
                    if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
                        dialog.dismiss();
                    }
                    if (HomeScreen_new.uiHandler != null) {
                        Message i_msg = new Message();
                        i_msg.what = 2;
                        HomeScreen_new.uiHandler.sendMessage(i_msg);
                    }
                } else
                    Toast.makeText(appContext, activity.getString(StringIds.noInternet), Toast.LENGTH_SHORT).show();
            }
        });

        dialog.findViewById(ViewIds.rightButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundManager.playSound(SoundManager.cardSoundId);
                // Unlike the left button, there is no network check here; it dismisses and posts
                // message 8 when the home screen handler exists.
                if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
                    dialog.dismiss();
                }
                if (HomeScreen_new.uiHandler != null) {
                    Message i_msg = new Message();
                    i_msg.what = 8;
                    HomeScreen_new.uiHandler.sendMessage(i_msg);
                }
            }
        });

        dialog.findViewById(ViewIds.extraButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundManager.playSound(SoundManager.cardSoundId);
                // Dismisses before requesting the ad. The callback only forwards to its
                // superclass, so nothing here reacts to whether a reward was earned.
                dialog.dismiss();
                GamePreferences.getOrCreateHelper(activity).showRewardedAd(new ActionCallback() {
                    @Override
                    public void onResult(boolean isRewardEarned) {
                        super.onResult(isRewardEarned);
                    }
                });
            }
        });



        GameUtils.hideSystemBars(dialog.getWindow());
        // Shown only if the activity is alive and the dialog is not already showing. The focus
        // flag is set around show and cleared afterwards so the dialog takes on the activity's
        // system UI visibility.
        if (!activity.isFinishing() && !dialog.isShowing()) {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            activity.overridePendingTransition(AnimRes.dialogEnter, 0);
        }

    }
}
