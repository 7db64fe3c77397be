/*
 * Runs after a chip animation ends. It hides the animated view and detaches it from its parent,
 * then starts the next round, but only for a debit of the last seat in Playing.players.
 */
package com.dorlario.rummy;

import android.view.View;
import android.view.ViewGroup;

class CardFlyEndRunnable implements Runnable {
    final CardFlyAnimListener listener;

    CardFlyEndRunnable(CardFlyAnimListener listener) {
        this.listener = listener;
    }

    public void run() {
        this.listener.coinView.setVisibility(View.GONE);
        if (this.listener.coinView.getParent() != null) {
            ViewGroup owner = (ViewGroup) this.listener.coinView.getParent();
            try {
                // A failed removal is only logged, so the round can still advance.
                owner.removeView(this.listener.coinView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.listener.seatIndex == Playing.players.size() - 1 && !this.listener.isCredit) {
            this.listener.playing.beginNextRound();
        }
    }
}
