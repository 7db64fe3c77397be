package app.ads;

/**
 * Hears how an ad or another helper action ended. Every step does nothing by default; subclasses
 * override only what they need and call super.
 */
public abstract class ActionCallback {
    /** A rewarded ad reported the reward, before it closed. */
    public void onStart() {
    }

    /** The action ended in success: the reward was earned. */
    public void onFinish() {
    }

    /** Outcome of a rewarded ad or a save. Success passes on to onFinish. */
    public void onResult(boolean success) {
        if (success) {
            onFinish();
        }
    }

    /** An interstitial closed (true when one was shown) or a load ended (true when loaded). */
    public void onComplete(boolean success) {
    }
}
