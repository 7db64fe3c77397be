/*
 * Wraps one mediated interstitial ad unit, whose id comes from a string resource, so the game can
 * preload an ad and show it later. loadAd installs a listener that reports load success or failure
 * through an InitCallback. showAd replaces that listener with one that tracks display state in the
 * shared GameUtils.fullScreenShowing flag, pauses music on display and reports the outcome through
 * an ActionCallback. After a close or a display failure, showAd's listener calls loadAd(null), so
 * loading and showing alternate in a cycle. The isLoading flag is shared by both listeners and
 * keeps a second request from starting while one is pending.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener;

import app.resources.StringIds;
import app.util.GameUtils;
import app.util.SoundManager;

import utility.GamePreferences;

public class LevelPlayInterstitialHelper {

    /**
     * Assigned in the constructor; loadAd recreates it from the same resource id whenever it finds
     * it null.
     */
    @Nullable
    private  LevelPlayInterstitialAd interstitialAd;
    private final Activity activity;
    /**
     * True from the moment loadAd issues a request until a load callback arrives on whichever
     * listener is attached at that time.
     */
    private boolean isLoading;

    private String logTag = "__ShowLoadIronSourceInterstitialAd__";


    public LevelPlayInterstitialHelper(Activity activity) {
        this.activity = activity;
        // Only the ad object is created here; nothing is fetched until loadAd is called.
        interstitialAd = new LevelPlayInterstitialAd(activity.getResources().getString(StringIds.interstitialAdUnitId));
    }

    public boolean isAdReady() {
        // False both when there is no ad object and when the SDK reports nothing loaded, so
        // callers can test this before calling showAd.
        return interstitialAd!=null && interstitialAd.isAdReady();
    }

    public void loadAd(InitCallback callback) {
        if (interstitialAd == null) {
            interstitialAd = new LevelPlayInterstitialAd( activity.getResources().getString(StringIds.interstitialAdUnitId));
        }
        // A repeated call while a request is pending returns without ever invoking its callback;
        // only the first caller's callback is wired to the pending load.
        if (isLoading) return;
        // This gate reads GamePreferences.isAdsRemoved, not GameUtils.fullScreenShowing as the
        // rewarded helper does.
        if (GamePreferences.isNetworkAvailable(activity) && !GamePreferences.isAdsRemoved()) {
            // An ad that is already loaded answers at once with onSuccess, issues no new request
            // and leaves isLoading untouched.
            if (interstitialAd!=null && interstitialAd.isAdReady()) {
                if (callback != null) {
                    Log.d("ADLOG_INTERSTITIAL__", "onAdLoaded: ironsource interstitial");
                    callback.onSuccess();
                }
                return;
            }
            // Cleared by this listener's onAdLoaded or onAdLoadFailed, or by the show listener's
            // if showAd swaps the listener first.
            isLoading = true;
            if (interstitialAd!=null) {
                interstitialAd.loadAd();
                // Setting this listener takes over from any listener showAd installed, so later
                // display events reach only this one, which logs onAdDisplayed and leaves
                // fullScreenShowing alone.
                interstitialAd.setListener(new LevelPlayInterstitialAdListener() {
                    @Override
                    public void onAdLoaded(@NonNull LevelPlayAdInfo adInfo) {
                        Log.d(logTag, "onAdLoaded: (I)");
                        Log.d("ADLOG_INTERSTITIAL__", "onAdLoaded: ironsource interstitial");
                        isLoading = false;
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                    @Override
                    public void onAdLoadFailed(@NonNull LevelPlayAdError error) {
                        Log.d(logTag, "onAdLoadFailed: (I)");
                        Log.d("ADLOG_INTERSTITIAL__", "onAdLoadFailed: ironsource interstitial");
                        isLoading = false;
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onAdDisplayed(@NonNull LevelPlayAdInfo adInfo) {
                        Log.d(logTag, "onAdDisplayed: (I)");
                    }
                });
            }
        } else {
            // Offline or ads-removed calls fail immediately and leave isLoading false, so a later
            // call can still start a load.
            if (callback != null) {
                Log.d("ADLOG_INTERSTITIAL__", "onAdLoadFailed 1 : ironsource interstitial");
                callback.onFailure();
            }
        }
    }

    /**
     * Replaces the load listener, so a pending loadAd callback will not fire after this.
     * fullScreenShowing stays true until the ad closes or fails.
     */
    public void showAd(ActionCallback callback) {
        Log.d(logTag, "showInterstitialAd: ");
        // Set before the show call so the flag is already true while the SDK opens the ad; the
        // rewarded helper's loadAd refuses to load while it is true.
        GameUtils.fullScreenShowing = true;
        interstitialAd.setListener(new LevelPlayInterstitialAdListener() {
            @Override
            public void onAdDisplayed(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
                Log.d(logTag, "1 onAdDisplayed: (I)");
                GameUtils.fullScreenShowing = true;
                // Music is paused only here, and nothing in this helper resumes it.
                SoundManager.getInstance(activity).pauseMusic();
            }

            @Override
            public void onAdDisplayFailed(@NonNull LevelPlayAdError levelPlayAdError, @NonNull LevelPlayAdInfo levelPlayAdInfo) {
                Log.d(logTag, "1 onAdDisplayFailed: (I)");
                // Display failure reports onComplete(false). A normal close reports onComplete(true).
                // Both paths then preload the next ad with no callback.
                GameUtils.fullScreenShowing = false;
                if (callback != null) {
                    callback.onComplete(false);
                }
                // With a null callback, the outcome of this preload is only logged.
                loadAd(null);
            }

            @Override
            public void onAdLoaded(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
                Log.d(logTag, "1 onAdLoaded: (I)");
                // Load events for a request started before showAd swapped listeners still land
                // here and clear isLoading, so loadAd is not left blocked.
                isLoading = false;
            }

            @Override
            public void onAdLoadFailed(@NonNull LevelPlayAdError levelPlayAdError) {
                Log.d(logTag, "1 onAdLoadFailed: (I)");
                isLoading = false;
                // A failed load also clears fullScreenShowing, the same as a close or a display
                // failure.
                GameUtils.fullScreenShowing = false;
            }

            @Override
            public void onAdClicked(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
                Log.d(logTag, "1 onAdClicked: (I)");
            }

            @Override
            public void onAdClosed(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
                Log.d(logTag, "1 onAdClosed: (I)");
                GameUtils.fullScreenShowing = false;
                if (callback != null) {
                    callback.onComplete(true);
                }
                // The reload runs after onComplete(true), so the caller's handling happens before
                // the next request starts.
                loadAd(null);
            }

            @Override
            public void onAdInfoChanged(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
                Log.d(logTag, "1 onAdInfoChanged: (I)");
            }
        });

        interstitialAd.showAd(activity);
    }

}
