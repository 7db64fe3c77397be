package com.dorlario.rummy;

import app.util.BaseCallback;

import achievement.AchievementDialog;

import java.util.ArrayList;

/**
 * Task that shows the groups dialog and schedules the follow-up runnable
 */
class ShowGroupTask extends BaseCallback {
    final ArrayList groups;
    final int winnerSeat;
    final Playing tempDeck;

    /**
     * @param deckRoot  Playing instance
     * @param groups groups to show
     * @param winnerSeat winning seat index
     */
    ShowGroupTask(Playing deckRoot,ArrayList groups,int winnerSeat) {
        this.tempDeck = deckRoot;
        this.groups = groups;
        this.winnerSeat = winnerSeat;
    }


    @Override
    public void onComplete() {


        super.onComplete();


        // The dialog is created before the follow-up runnable is posted.
        new AchievementDialog(this.tempDeck, this.groups);


        // Follow-up runs 100 ms later. A null gameHandler skips it and the round never ends here.
        if (Playing.gameHandler != null) {
            Playing.gameHandler.postDelayed(new ShowGroupRunnable(this, winnerSeat), 100L);
        }
    }
}
