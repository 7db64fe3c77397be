/*
 * Listens to a chip-transfer animation for one seat. When it starts, the seat's chips in the
 * shared Playing.players list are raised or lowered by amount. When it ends, a CardFlyEndRunnable
 * runs 200 ms later to remove the animated view. For the last seat's debit, that runnable also
 * starts the next round.
 */
package com.dorlario.rummy;

import app.state.GameState;
import app.util.GameUtils;
import app.util.PlayerSeat;

import android.animation.Animator;
import android.widget.ImageView;

import utility.GamePreferences;

class CardFlyAnimListener implements Animator.AnimatorListener {
    final long amount;
    final Playing playing;
    final ImageView coinView;
    final boolean isCredit;
    final int seatIndex;

    CardFlyAnimListener(Playing playing, int i, boolean hasGroup, long amount, ImageView moveToDropTile) {

        this.playing = playing;
        this.seatIndex = i;
        this.isCredit = hasGroup;
        this.amount = amount;
        this.coinView = moveToDropTile;
    }



    public void onAnimationEnd(Animator animation) {
        if (this.playing.handler != null) {
            // This only runs while the handler exists. If it is null, the view is never removed
            // and no next round starts.
            this.playing.handler.runDelayed(new CardFlyEndRunnable(this), 200);
        }
    }

    public void onAnimationCancel(Animator animation) {
    }

    public void onAnimationRepeat(Animator animation) {
    }

    public void onAnimationStart(Animator animation) {
        // A credit adds the amount and a debit subtracts it. Example: a seat holding 500 chips
        // with amount 100 ends at 600 or at 400.
        Playing.players.get(this.seatIndex).setChips(this.isCredit ? Playing.players.get(this.seatIndex).getChips() + this.amount : Playing.players.get(this.seatIndex).getChips() - this.amount);
        // Debit of the last seat: take the stake from the starting total and save the board
        if (this.seatIndex == Playing.players.size() - 1 && !this.isCredit) {
            GameUtils.winLoseAmount -= GameUtils.bootAmount;
            this.playing.gameState = GameState.STARTED;
            GamePreferences.setAutoPlay(true);
            this.playing.boardController.saveState();
        }
    }
}
