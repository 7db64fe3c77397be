/*
 * Listens to one animation in a run of meld animations and keeps its index and the run's total.
 * When the animation ends, it runs MeldEndRunnable at once on the Playing handler, and that
 * runnable acts only for the last animation in the run.
 */
package com.dorlario.rummy;

import android.animation.Animator;

class MeldAnimListener implements Animator.AnimatorListener {
    final int index;
    final int total;
    final Playing playing;


    MeldAnimListener(Playing deckRoot, int i, int groupIndex) {

        this.playing = deckRoot;
        this.index = i;
        this.total = groupIndex;
    }



    public void onAnimationEnd(Animator animation) {
        if (this.playing.handler != null) {
            this.playing.handler.runNow(new MeldEndRunnable(this));
        }
    }

    public void onAnimationCancel(Animator animation) {
    }

    public void onAnimationRepeat(Animator animation) {
    }

    public void onAnimationStart(Animator animation) {
    }
}
