/*
 * Runnable that asks the listener's GoogleAdManager to preload both ads once the SDK is
 * initialized.
 */
package app.ads;

class PreloadRunnable implements Runnable {
    final SdkInitListener listener;

    PreloadRunnable(SdkInitListener sdkInitListener) {
        this.listener = sdkInitListener;
    }

    @Override
    public void run() {
        listener.adManager.preloadAds();
    }
}
