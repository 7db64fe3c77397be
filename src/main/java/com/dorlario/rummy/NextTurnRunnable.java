/*
 * Ends the round for the stored winner seat after the groups display, but skips this when the
 * winner is seat 0.
 */
package com.dorlario.rummy;

class NextTurnRunnable implements Runnable {
    final ShowGroupRunnable nextTurnCallback;

    NextTurnRunnable(ShowGroupRunnable showGroupcallback) {
        this.nextTurnCallback = showGroupcallback;
    }

    public void run() {
        if (this.nextTurnCallback.winnerSeat != 0) {
            nextTurnCallback.showGroupTask.tempDeck.endRound(this.nextTurnCallback.winnerSeat);
        }
    }
}
