/*
 * Coordinates two ad networks: a GoogleAdManager and a pair of LevelPlay helpers for interstitial
 * and rewarded ads. The constructor creates the Google side at once and starts LevelPlay init. The
 * init success callback builds both helpers and starts their first loads. Show methods check the
 * network and the shared GameUtils.fullScreenShowing flag, then try Google first and LevelPlay
 * second. When neither network is ready they report failure to the callback and call loadAds. The
 * helper fields stay null until LevelPlay init succeeds, so the code null-checks them before use.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayConfiguration;
import com.unity3d.mediation.LevelPlayInitError;
import com.unity3d.mediation.LevelPlayInitListener;
import com.unity3d.mediation.LevelPlayInitRequest;

import app.resources.StringIds;
import app.util.AdDefaults;
import app.util.GameUtils;

import utility.GamePreferences;

public class AdManager {
    private final Activity activity;
    /**
     * Created by the first ensureInitialized call, which the constructor makes, so it is non-null
     * once construction returns.
     */
    private GoogleAdManager googleAds = null;
    /**
     * Assigned only inside a LevelPlay init success callback; stays null until then, and after a
     * failed init.
     */
    private LevelPlayInterstitialHelper ironSourceInterstitialAd;
    private LevelPlayRewardedHelper ironSourceRewardedAd;

    public AdManager(Activity context) {
        this.activity = context;
        ensureInitialized();
    }

    /**
     * Runs once for the Google side, but any call made while either LevelPlay helper is still null
     * starts another LevelPlay.init, including while an earlier init is still pending.
     */
    private void ensureInitialized() {
        if (googleAds == null) {
            googleAds = new GoogleAdManager(activity);
        }
        if (ironSourceInterstitialAd == null || ironSourceRewardedAd == null) {
            initIronSource(false, new InitCallback() {

                @Override
                public void onFailure() {
                    super.onFailure();
                }

                @Override
                public void onSuccess() {
                    super.onSuccess();
                    // Helpers are created and loaded only here, so no LevelPlay load is requested
                    // before LevelPlay reports success.
                    ironSourceInterstitialAd = new LevelPlayInterstitialHelper(activity);
                    ironSourceInterstitialAd.loadAd(null);

                    ironSourceRewardedAd = new LevelPlayRewardedHelper(activity);
                    ironSourceRewardedAd.loadAd(null);
                }
            });
        }
    }

    /**
     * Builds an init request from the app key string resource and passes LevelPlay's success or
     * failure on to the optional callback.
     */
    private void initIronSource(boolean initialized, final InitCallback callback) {
        String appKey = activity.getResources().getString(StringIds.levelPlayAppKey);

        final LevelPlayInitRequest initRequest = new LevelPlayInitRequest.Builder(appKey)
                .build();

        final LevelPlayInitListener initListener = new LevelPlayInitListener() {
            @Override
            public void onInitFailed(@NonNull LevelPlayInitError levelPlayInitError) {
                Log.d("__AdsHelper__", "onInitFailed: IronSource");
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onInitSuccess(@NonNull LevelPlayConfiguration levelPlayConfiguration) {
                Log.d("__AdsHelper__", "onInitSuccess: IronSource");
                if (callback != null) {
                    callback.onSuccess();
                }

            }
        };

        LevelPlay.init(activity, initRequest, initListener);
    }


    /**
     * Counts rewarded ads only. Calling googleAds.isRewardedReady also starts a Google preload
     * when no rewarded ad is cached, so a false answer here also starts loading.
     */
    public boolean isAdReady() {
        if (googleAds == null) return false;
        return googleAds.isRewardedReady()
                || (ironSourceRewardedAd != null && ironSourceRewardedAd.isAdReady());
    }

    /**
     * Without both LevelPlay helpers it re-runs init, which creates and loads them on success;
     * otherwise each helper is asked to load again. The Google side preloads in both cases, and
     * its loading flags keep repeated calls from stacking requests.
     */
    public void loadAds() {
        if (ironSourceInterstitialAd == null || ironSourceRewardedAd == null) {
            initIronSource(false, new InitCallback() {

                @Override
                public void onFailure() {
                    super.onFailure();
                }

                @Override
                public void onSuccess() {
                    super.onSuccess();
                    ironSourceInterstitialAd = new LevelPlayInterstitialHelper(activity);
                    ironSourceInterstitialAd.loadAd(null);

                    ironSourceRewardedAd = new LevelPlayRewardedHelper(activity);
                    ironSourceRewardedAd.loadAd(null);
                }
            });
        } else {
            if (ironSourceInterstitialAd != null) {
                ironSourceInterstitialAd.loadAd(null);
            }
            if (ironSourceRewardedAd != null) {
                ironSourceRewardedAd.loadAd(null);
            }
        }
        if (googleAds != null) googleAds.preloadAds();
    }

    public void loadRewardedAd(final ActionCallback callback) {
        // Loads the rewarded ads only. The callback hears onComplete(true) once the LevelPlay
        // rewarded ad is ready, onComplete(false) when it can't load or LevelPlay is not up yet.
        ensureInitialized();
        // The Google rewarded load is started no matter what follows, but its result never reaches
        // the callback.
        googleAds.loadRewarded();
        // A null helper means LevelPlay init has not succeeded yet, perhaps only just started by
        // ensureInitialized above, so the answer is an immediate false rather than a wait.
        if (ironSourceRewardedAd == null) {
            if (callback != null)
                callback.onComplete(false);
            return;
        }
        ironSourceRewardedAd.loadAd(new InitCallback() {

            @Override
            public void onSuccess() {
                super.onSuccess();
                if (callback != null)
                    callback.onComplete(true);
            }

            @Override
            public void onFailure() {
                super.onFailure();
                if (callback != null)
                    callback.onComplete(false);
            }
        });
    }

    public void showInterstitialAd(ActionCallback callback) {
        // Shows interstitials. It is skipped when ads are removed, ads
        // are not allowed, or another ad is on screen (fullScreenShowing). The callback then hears
        // onComplete(false).
        if (GamePreferences.isAdsRemoved() || !GamePreferences.isNetworkAvailable(activity) || GameUtils.fullScreenShowing) {
            if (callback != null)
                callback.onComplete(false);
            return;
        }

        // Placed after the early exit so a skipped show does not start LevelPlay init.
        ensureInitialized();

        // Google is chosen when both networks have an interstitial ready; isInterstitialReady also
        // starts a Google load when none is cached.
        if (googleAds.isInterstitialReady()) {
            googleAds.showInterstitial(callback);
        } else if (ironSourceInterstitialAd != null && ironSourceInterstitialAd.isAdReady()) {
            ironSourceInterstitialAd.showAd(callback);
        } else {
            if (callback != null)
                callback.onComplete(false);
            // The callback hears false before the reload is requested, so callers do not wait on
            // the load.
            loadAds();
        }
    }

    public void showRewardedAd(ActionCallback callback) {
        showAdForPlacement(AdDefaults.defaultRewardedVideo, callback);
    }

    /**
     * Uses the same Google-then-LevelPlay order as showInterstitialAd, but reports through
     * onResult instead of onComplete and shows a toast on each refusal; the ads-removed preference
     * is not consulted on this path.
     */
    public void showAdForPlacement(String placementName, ActionCallback callback) {

        // Shows a rewarded ad. When ads can't be shown or another ad is on screen, it reports
        // onResult(false) and shows a toast.
        if (!GamePreferences.isNetworkAvailable(activity) || GameUtils.fullScreenShowing) {
            if (callback != null)
                callback.onResult(false);
            Toast.makeText(activity, activity.getResources().getString(StringIds.adsUnavailableMessage), Toast.LENGTH_SHORT).show();
            return;
        }

        ensureInitialized();

        if (googleAds.isRewardedReady()) {
            googleAds.showRewarded(callback);
        } else if (ironSourceRewardedAd != null && ironSourceRewardedAd.isAdReady()) {
            ironSourceRewardedAd.showAd(callback);
        } else {
            // A different message from the early exit: the checks passed, but neither network had
            // a rewarded ad loaded.
            Toast.makeText(activity, activity.getResources().getString(StringIds.adNotReadyMessage), Toast.LENGTH_SHORT).show();
            if (callback != null)
                callback.onResult(false);
            loadAds();
        }
    }
}
