/*
 * Finishes a run of meld animations. It passes play on from the current player and makes the deck
 * view and buttons usable again.
 */
package com.dorlario.rummy;

import app.resources.ResourceIds;

class MeldEndRunnable implements Runnable {
    final MeldAnimListener listener;

    MeldEndRunnable(MeldAnimListener listener) {
        this.listener = listener;
    }

    public void run() {
        // Only the last animation hands the turn on
        if (this.listener.index == this.listener.total - 1) {
            // Example: with total 3, only index 2 acts, and indexes 0 and 1 do nothing.
            this.listener.playing.sendNextSeat(this.listener.playing.currentPlayer);
            this.listener.playing.findViewById(ResourceIds.deckView).setClickable(true);
            this.listener.playing.updateButtonStates(true);
        }
    }
}
