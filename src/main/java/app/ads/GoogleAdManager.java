/*
 * Loads and shows one Google Mobile Ads interstitial and one rewarded ad at a time, each cached in
 * a field until shown. The constructor initializes the SDK on a background thread; SdkInitListener
 * then posts PreloadRunnable to the UI thread, which calls preloadAds. A load method sends a
 * request only when its slot is empty and no request is in flight, and the show methods empty the
 * slot and request a replacement. Showing sets the shared GameUtils.fullScreenShowing flag that
 * AdManager checks, and pauses music through SoundManager once the ad is on screen.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.resources.StringIds;
import app.util.GameUtils;
import app.util.SoundManager;

import utility.GamePreferences;

public class GoogleAdManager {
    private final Activity activity;
    private final String logTag = "__GoogleAds__";
    private RewardedAd rewardedAd;
    private InterstitialAd interstitialAd;
    /**
     * Each loading flag is true from the moment its load is requested until the load callback
     * runs, which blocks a second request while one is pending.
     */
    private boolean rewardedLoading;
    private boolean interstitialLoading;

    public GoogleAdManager(Activity activity) {
        this.activity = activity;
        // MobileAds.initialize runs off the calling thread; its completion goes to a
        // SdkInitListener that holds this manager.
        new Thread(() -> initializeSdk(activity)).start();
    }

    private void initializeSdk(Activity activity) {
        MobileAds.initialize(activity, new SdkInitListener(this, activity));
    }

    /**
     * Reports the cache as it stands. When empty it starts a preload, but the load is
     * asynchronous, so this call still returns false and a later call may return true.
     */
    protected boolean isInterstitialReady() {
        if (interstitialAd == null) preloadAds();
        return interstitialAd != null;
    }

    protected boolean isRewardedReady() {
        if (rewardedAd == null) preloadAds();
        return rewardedAd != null;
    }

    public void preloadAds() {
        this.loadRewarded();
        this.loadInterstitial();
    }

    protected void loadInterstitial() {
        if (!GamePreferences.isNetworkAvailable(activity)) return;
        // The ads-removed preference blocks interstitial loads only; loadRewarded has no such
        // check.
        if (interstitialAd == null && !interstitialLoading && !GamePreferences.isAdsRemoved()) {
            interstitialLoading = true;
            InterstitialAd.load(
                    activity,
                    activity.getResources().getString(StringIds.interstitialAdUnitId),
                    new AdRequest.Builder().build(),
                    new InterstitialAdLoadCallback( ) {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            Log.d(logTag, "onAdFailedToLoad(Interstitial): " + loadAdError.getMessage());
                            // Clearing the loading flag on failure lets the next preloadAds call
                            // retry.
                            interstitialAd = null;
                            interstitialLoading = false;
                        }

                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd ad) {
                            Log.d(logTag, "onAdLoaded(Interstitial): ");
                            interstitialAd = ad;
                            interstitialLoading = false;
                        }
                    }
            );
        }
    }

    protected void loadRewarded() {
        if (!GamePreferences.isNetworkAvailable(activity)) return;
        if (rewardedAd == null && !rewardedLoading) {
            rewardedLoading = true;
            RewardedAd.load(
                    activity,
                    activity.getResources().getString(StringIds.rewardedAdUnitId),
                    new AdRequest.Builder().build(),
                    new RewardedAdLoadCallback( ) {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            Log.d(logTag, "onAdFailedToLoad(Reward): " + loadAdError.getMessage());
                            rewardedAd = null;
                            rewardedLoading = false;
                        }

                        @Override
                        public void onAdLoaded(@NonNull RewardedAd ad) {
                            Log.d(logTag, "onAdLoaded(Reward): ");
                            rewardedAd = ad;
                            rewardedLoading = false;
                        }
                    }
            );
        }
    }

    /**
     * Expects interstitialAd to be loaded; AdManager calls this only after isInterstitialReady
     * returned true.
     */
    protected void showInterstitial(ActionCallback callback) {
        Log.d(logTag, "ShowGoogleInterstitialAd: ");
        // Set before show so AdManager refuses other full-screen ads even before the SDK reports
        // this one on screen.
        GameUtils.fullScreenShowing = true;

        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                Log.d(logTag, "onAdDismissedFullScreenContent(Intertitial): ");
                if (callback != null) {
                    callback.onComplete(true);
                }
                // A shown ad is single-use, so the slot is emptied and a new load requested before
                // the flag is cleared.
                interstitialAd = null;
                loadInterstitial();
                GameUtils.fullScreenShowing = false;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                Log.d(logTag, "onAdFailedToShowFullScreenContent(Intertitial): ");
                if (callback != null) {
                    callback.onComplete(false);
                }
                interstitialAd = null;
                loadInterstitial();
                GameUtils.fullScreenShowing = false;
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                Log.d(logTag, "onAdShowedFullScreenContent(Intertitial): ");
                SoundManager.getInstance(activity).pauseMusic();
                GameUtils.fullScreenShowing = true;
            }
        });
        interstitialAd.show(activity);
    }

    protected void showRewarded(ActionCallback callback) {
        Log.d(logTag, "ShowGoogleRewardedAd: ");
        GameUtils.fullScreenShowing = true;

        // A one-element array lets the anonymous callbacks record the reward through a captured
        // final variable; null means no reward has been earned yet.
        final RewardItem[] rewardItem = {null};
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                Log.d(logTag, "onAdFailedToShowFullScreenContent(Reward): " + adError.getMessage());
                // A failed show reports onResult(false), and a new rewarded ad is requested.
                rewardedAd = null;
                rewardItem[0] = null;
                loadRewarded();
                if (callback != null) {
                    callback.onResult(false);
                }
                GameUtils.fullScreenShowing = false;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                Log.d(logTag, "onAdDismissedFullScreenContent(Reward): ");
                // Usually does nothing, because the load started when the ad showed is pending or
                // done, and both the loading flag and a filled slot block a second request.
                loadRewarded();
                GameUtils.fullScreenShowing = false;
                if (callback != null) {
                    // Dismissal without an earned reward reports failure. With a reward,
                    // onResult(true) follows the earlier onStart.
                    if (rewardItem[0] == null) {
                        callback.onResult(false);
                    }
                    else {
                        callback.onResult(true);
                    }
                }
                rewardItem[0] = null;
            }

            @Override
            public void onAdShowedFullScreenContent() {
                Log.d(logTag, "onAdShowedFullScreenContent(Reward): ");
                // The slot is emptied as soon as the ad shows, so loadRewarded can fetch the next
                // ad while this one is on screen.
                rewardedAd = null;
                rewardItem[0] = null;
                loadRewarded();
                GameUtils.fullScreenShowing = true;
                SoundManager.getInstance(activity).pauseMusic();
            }
        });
        rewardedAd.show(
                activity,
                new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItemData) {
                        Log.d(logTag, "onUserEarnedReward(Reward): ");

                        // Handle the reward.
                        Log.d(logTag, "The user earned the reward.");
                        Log.d(logTag, "onUserEarnedReward: Amount  --->   " + rewardItemData.getAmount() + "   |   Type  --->   " + rewardItemData.getType());
                        // Kept for the dismissal handler, which turns it into onResult(true).
                        rewardItem[0] = rewardItemData;
                        if (callback != null) {
                            callback.onStart();
                        }
                    }
                });
    }

}
