/*
 * Logs a failed in-app review launch under the prompt's tag and resets GameUtils.fullScreenShowing
 * so RateUsPrompt can launch a later flow.
 */
package app.util;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

class RateUsFailureListener implements OnFailureListener {
    final RateUsPrompt prompt;

    RateUsFailureListener(RateUsPrompt rateUsPrompt) {
        this.prompt = rateUsPrompt;
    }

    public void onFailure(Exception exc) {
        Log.d(prompt.rateUsTag, "onFailure: " + exc.getMessage());
        GameUtils.fullScreenShowing = false;
    }
}
