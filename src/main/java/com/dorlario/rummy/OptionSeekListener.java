/*
 * Updates the coin pile and the bet amount as the detail seek bar moves. Each change works out
 * from the progress how many coin views to show and animates those in and the rest out with a 10
 * ms stagger. It then stores betAmounts[progress] as the screen's requiredCoins and shows it
 * formatted. The screen and the selected item are reached through the OptionAnimationListener that
 * created this listener.
 */
package com.dorlario.rummy;

import app.util.GameUtils;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import app.resources.ResourceIds;

class OptionSeekListener implements SeekBar.OnSeekBarChangeListener {
    final OptionAnimationListener animationListener;

    OptionSeekListener(OptionAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Coins per step is coinViews.length / betAmounts.length with integer division, plus a
        // base of 3, and progress equal to betAmounts.length shows all views. Example: 20 coin
        // views and 5 amounts give 4 per step, so progress 1 gives 7 and views 0 to 7 drop in,
        // because the check below is inclusive.
        int coins = progress == animationListener.clickListener.tileOptions.items.get(animationListener.clickListener.index).getBetAmounts().length ? animationListener.clickListener.tileOptions.screen.coinViews.length : (animationListener.clickListener.tileOptions.screen.coinViews.length / animationListener.clickListener.tileOptions.items.get(animationListener.clickListener.index).getBetAmounts().length) * progress + 3;
        for (int i = 0; i < animationListener.clickListener.tileOptions.screen.coinViews.length; i++) {
            ObjectAnimator enemyAnim;
            if (i <= coins)
                enemyAnim = ObjectAnimator.ofFloat(animationListener.clickListener.tileOptions.screen.coinViews[i], View.TRANSLATION_Y, new float[]{(float) 0});
            else
                enemyAnim = ObjectAnimator.ofFloat(animationListener.clickListener.tileOptions.screen.coinViews[i], View.TRANSLATION_Y, new float[]{GameUtils.scaleInt(-400)});
            enemyAnim.setStartDelay((long) (i * 10));
            enemyAnim.start();
        }
        // progress indexes betAmounts directly, which fits because the seek bar's max was set to
        // betAmounts.length - 1.
        animationListener.clickListener.tileOptions.screen.requiredCoins = animationListener.clickListener.tileOptions.items.get(animationListener.clickListener.index).getBetAmounts()[progress];
        ((TextView) animationListener.clickListener.tileOptions.screen.findViewById(ResourceIds.betAmountText)).setText(GameUtils.formatAmount(true, animationListener.clickListener.tileOptions.screen.requiredCoins));

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
