package com.dorlario.rummy;

import app.state.GameStateLoader;

/**
 * Reloads rounds into the shared Playing.roundScores, 30 ms after the refresh.
 */
class ConfigInitRunnable implements Runnable {
    final GameStateRefreshTask refreshTask;

    ConfigInitRunnable(GameStateRefreshTask refreshTask) {
        this.refreshTask = refreshTask;
    }

    public void run() {
        Playing.roundScores = new GameStateLoader().loadRounds(this.refreshTask.postTask.updateTask.playing.getApplicationContext(), true);
    }
}
