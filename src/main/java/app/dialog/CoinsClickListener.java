/*
 * Handles a tap on the popup's collect button: stops the popup's animations, plays a sound,
 * dismisses the shared static dialog and, 100 ms later, runs one of three runnables on a handler
 * chosen by action. The runnables read action, amount and extra back from this listener, so these
 * fields carry the reward to the receiving screen.
 */
package app.dialog;

import android.view.View;

import com.dorlario.rummy.AchivementClass;
import com.dorlario.rummy.HomeScreen_new;
import com.dorlario.rummy.MySpinnerClass;

import app.util.SoundManager;

class CoinsClickListener implements View.OnClickListener {
    final PopUpCollectCoins popup;
    final int action;
    final long amount;
    final int extra;

    CoinsClickListener(PopUpCollectCoins popup, int action, long amount, int extra) {
        this.popup = popup;
        this.action = action;
        this.amount = amount;
        this.extra = extra;
    }

    @Override
    public void onClick(View view) {
        // Animations are stopped first, while the static dialog still holds the views that
        // clearViews looks up.
        popup.clearViews();
        if (action == PopUpCollectCoins.ACTION_ACHIEVEMENT) {
            popup.audioManager.playSound(SoundManager.tapSoundId);
        } else {
            popup.audioManager.playSound(SoundManager.cardSoundId);
        }
        PopUpCollectCoins.dialog.dismiss();
        if (action == PopUpCollectCoins.ACTION_ACHIEVEMENT) {
            // Achievement and spinner results go to their own screens' handlers; every other
            // action value, including any not matched here, goes to the home screen.
            AchivementClass.handler.postDelayed(new AchievementRunnable(this), 100);
        } else if (action == PopUpCollectCoins.ACTION_SPINNER) {
            MySpinnerClass.resultHandler.postDelayed(new SpinnerRunnable(this), 100);
        } else {
            HomeScreen_new.uiHandler.postDelayed(new HomeScreenRunnable(this), 100);
        }
    }
}
