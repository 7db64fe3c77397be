/*
 * On the UI thread, schedules GameStateRefreshTask 10 ms later on the Playing handler. If that
 * handler is null, nothing runs.
 */
package com.dorlario.rummy;

class UiPostTask implements Runnable {
    final UiJsonUpdateTask updateTask;

    UiPostTask(UiJsonUpdateTask updateTask) {

        this.updateTask = updateTask;
    }

    public void run() {
        if (updateTask.playing.handler != null) {
            updateTask.playing.handler.runDelayed(new GameStateRefreshTask(this), 10);
        }
    }
}
