/*
 * Wraps one mediated rewarded ad unit, whose id comes from a string resource. loadAd preloads it
 * and reports through an InitCallback, and showAd displays it and reports through
 * ActionCallback.onResult whether the reward was earned. Both methods share the isLoading flag and
 * the global GameUtils.fullScreenShowing flag. showAd sets fullScreenShowing, and while it is set
 * loadAd refuses to load. The reward is recorded when it is granted but is passed to the caller
 * only when the ad closes. Unlike the interstitial helper, showAd's listener starts no new load
 * after the ad ends, so the next ad is fetched only when loadAd is called again.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.rewarded.LevelPlayReward;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener;

import app.resources.StringIds;
import app.util.GameUtils;
import app.util.SoundManager;

import utility.GamePreferences;

public class LevelPlayRewardedHelper {

    @Nullable
    private LevelPlayRewardedAd rewardedAd;
    /**
     * True from the moment loadAd issues a request until onAdLoaded or onAdLoadFailed arrives on
     * whichever listener is attached.
     */
    private boolean isLoading;
    private Activity activity;

    private String logTag = "__ShowLoadIronSourceRewardAd__";

    public LevelPlayRewardedHelper(Activity activity) {
        this.activity = activity;
        // Only the ad object is created here; no ad is fetched until loadAd runs.
        this.rewardedAd = new LevelPlayRewardedAd(activity.getResources().getString(StringIds.rewardedAdUnitId));
    }

    public boolean isAdReady() {
        return rewardedAd != null && rewardedAd.isAdReady();
    }

    public void loadAd(InitCallback callback) {
        if (rewardedAd == null) {
            this.rewardedAd = new LevelPlayRewardedAd(activity.getResources().getString(StringIds.rewardedAdUnitId));
        }
        // A repeated call while a load is pending returns without invoking its callback, so that
        // caller never hears back.
        if (isLoading) return;
        // showAd sets fullScreenShowing until the ad closes or fails. A load requested while an ad
        // is on screen therefore reports onFailure without loading.
        if (GamePreferences.isNetworkAvailable(activity) && !GameUtils.fullScreenShowing) {
            // A ready ad answers at once with onSuccess, without a new request and without
            // touching isLoading.
            if (rewardedAd!=null && rewardedAd.isAdReady()) {
                if (callback != null) {
                    Log.d("ADLOG_INTERSTITIAL__", "onAdLoaded: ironsource rewardAd");
                    callback.onSuccess();
                }
                return;
            }
            // The load callbacks reset isLoading, whether this listener or the one set by showAd
            // receives them.
            isLoading = true;
            if (rewardedAd!=null){
                rewardedAd.loadAd();
                // This replaces whichever listener showAd set. While fullScreenShowing stays true,
                // the gate above keeps this swap from happening between showAd and the close or
                // display failure. The onAdRewarded here only logs, so it reports no reward.
                rewardedAd.setListener(new LevelPlayRewardedAdListener() {
                    @Override
                    public void onAdLoaded(@NonNull LevelPlayAdInfo adInfo) {
                        Log.d(logTag, "onAdLoaded: (R)");
                        Log.d("ADLOG_INTERSTITIAL__", "onAdAvailable: ironsource reward");
                        isLoading = false;
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onAdLoadFailed(@NonNull LevelPlayAdError error) {
                        Log.d(logTag, "onAdLoadFailed: (R)");
                        Log.d("ADLOG_INTERSTITIAL__", "onAdUnavailable: ironsource reward");
                        isLoading = false;
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onAdDisplayed(@NonNull LevelPlayAdInfo adInfo) {
                        Log.d(logTag, "onAdDisplayed: (R)");
                    }

                    @Override
                    public void onAdRewarded(@NonNull LevelPlayReward reward, @NonNull LevelPlayAdInfo adInfo) {
                        Log.d(logTag, "onAdRewarded: (R)");
                    }
                });
            }

        } else {
            // An offline call, or one made while an ad is on screen, fails immediately with
            // isLoading still false, so a later call can retry.
            if (callback != null) {
                Log.d("ADLOG_INTERSTITIAL__", "onAdUnavailable: ironsource rewardAd");
                callback.onFailure();
            }
        }
    }

    /**
     * The flag is created fresh on each call, so a reward from an earlier show cannot carry into
     * this result. It is a one-element array because the anonymous listener can only capture
     * effectively final locals but may still change the element.
     */
    public void showAd(ActionCallback callback) {
        // set when the reward is earned, read once the ad closes
        var rewarded = new boolean[]{false};

        Log.d(logTag, "ShowRewardAd: ");
        GameUtils.fullScreenShowing = true;
        rewardedAd.setListener(new LevelPlayRewardedAdListener() {
            @Override
            public void onAdLoaded(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
                Log.d(logTag, "1 onAdLoaded: (R)");
                isLoading = false;
            }

            @Override
            public void onAdLoadFailed(@NonNull LevelPlayAdError levelPlayAdError) {
                Log.d(logTag, "1 onAdLoadFailed: (R)");
                isLoading = false;
                // A failed load also clears fullScreenShowing, so loadAd's gate opens again.
                GameUtils.fullScreenShowing = false;
            }

            @Override
            public void onAdDisplayed(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
                Log.d(logTag, "1 onAdDisplayed: (R)");
                SoundManager.getInstance(activity).pauseMusic();
                GameUtils.fullScreenShowing = true;
            }

            @Override
            public void onAdDisplayFailed(@NonNull LevelPlayAdError levelPlayAdError, @NonNull LevelPlayAdInfo levelPlayAdInfo) {
                Log.d(logTag, "1 onAdDisplayFailed: (R)");
                GameUtils.fullScreenShowing = false;
                if (callback != null) {
                    // A display failure reports false and starts no reload.
                    callback.onResult(false);
                }
            }

            @Override
            public void onAdRewarded(@NonNull LevelPlayReward levelPlayReward, @NonNull LevelPlayAdInfo levelPlayAdInfo) {
                Log.d(logTag, "1 onAdRewarded: (R)");
                // Only this show's flag changes; the caller is told at close.
                rewarded[0] = true;
            }

            @Override
            public void onAdClicked(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
                Log.d(logTag, "1 onAdClicked: (R)");
            }

            @Override
            public void onAdClosed(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
                Log.d(logTag, "1 onAdClosed: (R)");
                GameUtils.fullScreenShowing = false;

                if (callback != null) {
                    // The result is decided at close. If onAdRewarded ran earlier in this show,
                    // the caller gets true. If the user closed the ad before that, the caller gets
                    // false.
                    if (rewarded[0]) {
                        callback.onResult(true);
                    } else {
                        callback.onResult(false);
                    }
                }
            }

            @Override
            public void onAdInfoChanged(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
                Log.d(logTag, "1 onAdInfoChanged: (R)");
            }
        });

        // The listener above is attached before this call, so every event from this show reaches
        // it.
        rewardedAd.showAd(activity);
    }
}
