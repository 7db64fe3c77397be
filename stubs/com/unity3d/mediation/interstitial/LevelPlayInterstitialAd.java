// Stand-in for the Unity LevelPlay mediation SDK (com.unity3d.mediation), which no registry here serves.
// A load answers loaded; a show answers displayed, then closed. Every answer comes on the main
// looper, as with the real SDK, to the listener set at that time.
package com.unity3d.mediation.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.mediation.LevelPlayAdInfo;

public final class LevelPlayInterstitialAd {
    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LevelPlayInterstitialAdListener listener;
    private boolean ready;

    public LevelPlayInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(LevelPlayInterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean isAdReady() {
        return ready;
    }

    public void loadAd() {
        handler.post(() -> {
            ready = true;
            if (listener != null) {
                listener.onAdLoaded(new LevelPlayAdInfo());
            }
        });
    }

    public void showAd(Activity activity) {
        ready = false;
        handler.post(() -> {
            if (listener != null) {
                listener.onAdDisplayed(new LevelPlayAdInfo());
            }
        });
        handler.post(() -> {
            if (listener != null) {
                listener.onAdClosed(new LevelPlayAdInfo());
            }
        });
    }
}
