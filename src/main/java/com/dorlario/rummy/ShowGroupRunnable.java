/*
 * Runs 100 ms after the groups dialog opens. It hides the group overlay and stops any animation on
 * the group view. When there is a winner, it plays the discard sound and shows that seat's pot
 * gain, and for seat 0 it also opens the result dialog. Finally it schedules NextTurnRunnable on
 * the game handler to end the round.
 */
package com.dorlario.rummy;

import app.resources.ResourceIds;
import app.util.GameUtils;
import app.util.SoundManager;

import android.view.View;

class ShowGroupRunnable implements Runnable {
    final ShowGroupTask showGroupTask;
    final int winnerSeat;

    ShowGroupRunnable(ShowGroupTask showGroupTask, int winnerSeat) {

        this.showGroupTask = showGroupTask;
        this.winnerSeat = winnerSeat;


    }

    public void run() {
        this.showGroupTask.tempDeck.findViewById(ResourceIds.groupOverlay).setVisibility(View.INVISIBLE);
        if (this.showGroupTask.tempDeck.findViewById(ResourceIds.groupAnimationView).getAnimation() != null) {
            this.showGroupTask.tempDeck.findViewById(ResourceIds.groupAnimationView).clearAnimation();
        }
        // A winner seat of -1 means no winner: there is no sound, score change or dialog, but the
        // follow-up is still scheduled.
        if (winnerSeat != -1) {
            SoundManager.getInstance(this.showGroupTask.tempDeck.getApplicationContext()).playSound(SoundManager.discardSoundId);
            // Score change is bootAmount times maxPlayers. Example: 100 with 4 players is 400.
            this.showGroupTask.tempDeck.showScoreChange(this.winnerSeat, GameUtils.bootAmount * GameUtils.maxPlayers, true);
            if (this.winnerSeat == 0) {
                this.showGroupTask.tempDeck.showResultDialog(this.showGroupTask.tempDeck, this.winnerSeat);
            }
        }
        // Wait longer when there are more groups to show
        if (Playing.gameHandler != null) {
            // Example: 3 groups wait 12000 ms, and an empty list waits 2000 ms.
            Playing.gameHandler.runDelayed(new NextTurnRunnable(this), (this.showGroupTask.groups.size() * 4000) + (this.showGroupTask.groups.isEmpty() ? 2000 : 0));
        }
    }


}
