/*
 * Runs 50 ms into a game-state refresh, 20 ms after the rounds reload is scheduled, so Playing can
 * handle the restored state.
 */
package com.dorlario.rummy;

class ResetRoundRunnable implements Runnable {
    final GameStateRefreshTask refreshTask;

    ResetRoundRunnable(GameStateRefreshTask refreshTask) {
        this.refreshTask = refreshTask;
    }

    public void run() {
        this.refreshTask.postTask.updateTask.playing.handleState();
    }
}
