/*
 * Empty success and failure hooks that subclasses override to hear an asynchronous outcome.
 */
package app.ads;

public abstract class InitCallback {
    public void onSuccess() {
    }

    public void onFailure() {
    }
}
