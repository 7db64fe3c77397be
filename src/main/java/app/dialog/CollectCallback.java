package app.dialog;

/**
 * Override onCollected to react to bonus or spinner collects. The default does nothing.
 */
public abstract class CollectCallback {
    public void onCollected() {
        // Default empty implementation
    }
}
