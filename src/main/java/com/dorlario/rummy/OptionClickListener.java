/*
 * Opens a tier's detail view when one of the adapter's option buttons is tapped. A tap plays the
 * card sound and hides the option prompt. If no item is open yet, it marks one open, shows and
 * animates the detail panel, and flies a copy of the item's icon from the tapped view's window
 * position. The icon ends centered at one fifth of the game width and half the game height.
 * OptionAnimationListener takes over when that flight starts, and bindDetailButtons is called
 * right after the flight begins.
 */
package com.dorlario.rummy;

import app.util.SoundManager;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.resources.AnimRes;
import app.resources.ResourceIds;

import utility.GamePreferences;

class OptionClickListener implements View.OnClickListener {
    final HomeScreen_new.TierAdapter tileOptions;
    final HomeScreen_new.TierAdapter.ViewHolder optionView;
    /**
     * Adapter position of this option, used to pick its item from tileOptions.items.
     */
    final int index;

    OptionClickListener(HomeScreen_new.TierAdapter tileOptions, HomeScreen_new.TierAdapter.ViewHolder option, int position) {
        this.tileOptions = tileOptions;
        this.optionView = option;
        this.index = position;
    }

    @Override
    public void onClick(View AppInstalledOrNot) {
        SoundManager.getInstance(tileOptions.screen.getApplicationContext()).playSound(SoundManager.cardSoundId);
        tileOptions.screen.findViewById(ResourceIds.optionPrompt).setVisibility(View.GONE);
        // Only the first click acts until the detail CLOSE resets isItemOpen; other clicks just play
        // the sound and hide the prompt.
        if (!tileOptions.screen.isItemOpen) {
            // Set before anything else, so a second tap during the animation finds an item already
            // open and does nothing more.
            tileOptions.screen.isItemOpen = true;
            if (tileOptions.screen.spinnerFlyView != null)
                tileOptions.screen.spinnerFlyView.setVisibility(View.GONE);
            tileOptions.screen.findViewById(ResourceIds.tournamentDetailPanel).setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(tileOptions.screen, AnimRes.panelAnim);
            anim.setDuration((long) tileOptions.screen.animationDuration);
            tileOptions.screen.findViewById(ResourceIds.optionPanel).startAnimation(anim);
            tileOptions.screen.findViewById(ResourceIds.tournamentDetailPanel).setAlpha(1.0f);
            // giftFlyView is added with the tapped button's layout params, so it starts at the
            // button's size.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) optionView.button.getLayoutParams();
            tileOptions.screen.giftFlyView = new ImageView(tileOptions.screen);
            params.gravity = -1;
            ((FrameLayout) tileOptions.screen.findViewById(ResourceIds.tournamentDetailPanel)).addView(tileOptions.screen.giftFlyView, params);
            // The start position is the tapped view's location in the window, set on the new view
            // through setX and setY.
            int[] location = new int[2];
            AppInstalledOrNot.getLocationInWindow(location);
            tileOptions.screen.giftFlyView.setX((float) location[0]);
            tileOptions.screen.giftFlyView.setY((float) location[1]);
            tileOptions.screen.giftFlyView.setBackgroundResource(tileOptions.items.get(index).getIconRes());
            // Integer division happens before the cast. Example: a game width of 1920 and params
            // width of 200 give endX = 384 - 100 = 284. A game height of 1080 and height of 200
            // give endY = 540 - 100 = 440, centering the icon on that point.
            float endX = (float) ((GamePreferences.getGameWidth() / 5) - (params.width / 2));
            float endY = (float) ((GamePreferences.getGameHeight() / 2) - (params.height / 2));
            ObjectAnimator animX = ObjectAnimator.ofFloat(tileOptions.screen.giftFlyView, View.X, new float[]{endX});
            ObjectAnimator animY = ObjectAnimator.ofFloat(tileOptions.screen.giftFlyView, View.Y, new float[]{endY});
            AnimatorSet set = new AnimatorSet();
            set.playTogether(new Animator[]{animX, animY});
            set.setDuration((long) tileOptions.screen.animationDuration);
            set.addListener(new OptionAnimationListener(this, AppInstalledOrNot));
            set.start();
            // Runs immediately, while the icon is still flying, not when the animation ends.
            tileOptions.bindDetailButtons(tileOptions.items.get(index), index);
        }
    }
}
