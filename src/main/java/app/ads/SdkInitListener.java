/*
 * Receives the Google Mobile Ads initialization result and hands ad preloading to the UI thread
 * through PreloadRunnable, which reaches the manager via this listener's adManager field.
 */
package app.ads;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

class SdkInitListener implements OnInitializationCompleteListener {
    final GoogleAdManager adManager;
    final Activity activity;

    SdkInitListener(GoogleAdManager googleAdManager, Activity activity) {
        this.adManager = googleAdManager;
        this.activity = activity;
    }

    @Override
    public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
        // A null or finishing activity skips the preload, so no loads start for an activity that
        // is closing.
        if (activity != null && !activity.isFinishing())
            activity
                    .runOnUiThread(
                            new PreloadRunnable(this));
    }
}
