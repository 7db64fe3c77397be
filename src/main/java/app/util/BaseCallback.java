/*
 * Abstract base whose onComplete does nothing unless a subclass overrides it.
 */
package app.util;

public abstract class BaseCallback {
    public void onComplete() {
    }
}
