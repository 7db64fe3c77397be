/*
 * Finishes opening a tier's detail view when the flying icon animation starts and ends. On start
 * it hides the tapped option's container and records it as the screen's itemContainer. It then
 * sets the bet seek bar to begin at the second bet amount and drops in the first three coin views.
 * On end it enables the detail panel's controls. It reaches the screen, the items and the selected
 * index through the OptionClickListener that created it, and hands itself to a new
 * OptionSeekListener for later bet changes.
 */
package com.dorlario.rummy;

import app.util.GameUtils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.resources.ResourceIds;

class OptionAnimationListener implements Animator.AnimatorListener {
    final OptionClickListener clickListener;
    final View clickedView;

    OptionAnimationListener(OptionClickListener clickListener, View view) {
        this.clickListener = clickListener;
        this.clickedView = view;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        ((ViewGroup) clickedView.getParent()).setVisibility(View.INVISIBLE);
        clickListener.tileOptions.screen.itemContainer = (FrameLayout) clickedView.getParent();
        this.clickListener.tileOptions.screen.giftFlyView.setBackgroundResource(this.clickListener.tileOptions.items.get(this.clickListener.index).getIconRes());
        ((SeekBar) this.clickListener.tileOptions.screen.findViewById(ResourceIds.detailSeekBar)).setMax(((HomeScreen_new.TierItem) this.clickListener.tileOptions.items.get(this.clickListener.index)).getBetAmounts().length - 1);
        ((SeekBar) this.clickListener.tileOptions.screen.findViewById(ResourceIds.detailSeekBar)).setProgress(1);
        this.clickListener.tileOptions.screen.findViewById(ResourceIds.detailSeekBar).setEnabled(true);
        // The seek bar max is betAmounts.length - 1, so progress indexes betAmounts directly.
        // Starting at progress 1 sets requiredCoins to betAmounts[1], so each item needs at least
        // two amounts. Example: 5 amounts give progress 0 to 4.
        this.clickListener.tileOptions.screen.requiredCoins = this.clickListener.tileOptions.items.get(this.clickListener.index).getBetAmounts()[1];
        ((TextView) this.clickListener.tileOptions.screen.findViewById(ResourceIds.betAmountText)).setText(GameUtils.formatAmount(true, this.clickListener.tileOptions.screen.requiredCoins));
        // Coin views 0 to 2 slide to translation 0 and the others move 400 scaled units up. Each
        // starts 10 ms after the one before, e.g. view 5 waits 50 ms.
        for (int i = 0; i < this.clickListener.tileOptions.screen.coinViews.length; i++) {
            ObjectAnimator anim;
            if (i <= 2)
                anim = ObjectAnimator.ofFloat(this.clickListener.tileOptions.screen.coinViews[i], View.TRANSLATION_Y, new float[]{(float) 0});
            else
                anim = ObjectAnimator.ofFloat(this.clickListener.tileOptions.screen.coinViews[i], View.TRANSLATION_Y, new float[]{GameUtils.scaleInt(-400)});
            anim.setStartDelay((long) (i * 10));
            anim.start();
        }
        ((SeekBar) this.clickListener.tileOptions.screen.findViewById(ResourceIds.detailSeekBar)).setOnSeekBarChangeListener(new OptionSeekListener(this));
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Enables every view in the detail panel once the icon has finished flying.
        GameUtils.setEnabledRecursive(this.clickListener.tileOptions.screen.findViewById(ResourceIds.tournamentDetailPanel), true);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
