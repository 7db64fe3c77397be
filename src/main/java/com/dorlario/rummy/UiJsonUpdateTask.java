/*
 * Holds the Playing screen and the saved JSON, and starts the refresh chain by posting UiPostTask
 * to the UI thread.
 */
package com.dorlario.rummy;

import org.json.JSONObject;

class UiJsonUpdateTask implements Runnable {
    final Playing playing;
    final JSONObject json;

    UiJsonUpdateTask(Playing playing, JSONObject jSONObject) {

        this.playing = playing;
        this.json = jSONObject;
    }

    public void run() {
        this.playing.runOnUiThread(new UiPostTask(this));
    }
}
