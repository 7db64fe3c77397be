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
    private GoogleAdManager googleAds = null;
    /**
     * Holds the LevelPlay interstitial helper despite its name. showRewardedAd uses it as the
     * interstitial fallback.
     */
    private LevelPlayInterstitialHelper ironSourceRewardedAd;
    /**
     * Holds the LevelPlay rewarded helper despite its name. isAdReady and showAdForPlacement use
     * it.
     */
    private LevelPlayRewardedHelper ironSourceInterstitialAd;

    public AdManager(Activity context) {
        this.activity = context;
        // Construction immediately starts the Google SDK and a LevelPlay init.
        ensureInitialized();
    }

    private void ensureInitialized() {
        if (googleAds == null) {
            googleAds = new GoogleAdManager(activity);
        }
        // The helpers are only created when LevelPlay init succeeds. Until then both stay null,
        // and every call here starts another init.
        if (ironSourceRewardedAd == null || ironSourceInterstitialAd == null) {
            initIronSource(false, new InitCallback() {

                @Override
                public void onFailure() {
                    super.onFailure();
                }

                @Override
                public void onSuccess() {
                    super.onSuccess();
                    ironSourceRewardedAd = new LevelPlayInterstitialHelper(activity);
                    ironSourceRewardedAd.loadAd(null);

                    ironSourceInterstitialAd = new LevelPlayRewardedHelper(activity);
                    ironSourceInterstitialAd.loadAd(null);
                }
            });
        }
    }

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


    public boolean isAdReady() {
        if (googleAds == null) return false;
        // Checks the rewarded ads only. isRewardedReady also starts a Google load as a side effect
        // when nothing is cached.
        return googleAds.isRewardedReady()
                || (ironSourceInterstitialAd != null && ironSourceInterstitialAd.isAdReady());
    }

    public void loadAds() {
        if (ironSourceRewardedAd == null || ironSourceInterstitialAd == null) {
            initIronSource(false, new InitCallback() {

                @Override
                public void onFailure() {
                    super.onFailure();
                }

                @Override
                public void onSuccess() {
                    super.onSuccess();
                    ironSourceRewardedAd = new LevelPlayInterstitialHelper(activity);
                    ironSourceRewardedAd.loadAd(null);

                    ironSourceInterstitialAd = new LevelPlayRewardedHelper(activity);
                    ironSourceInterstitialAd.loadAd(null);
                }
            });
        } else {
            if (ironSourceRewardedAd != null) {
                ironSourceRewardedAd.loadAd(null);
            }
            if (ironSourceInterstitialAd != null) {
                ironSourceInterstitialAd.loadAd(null);
            }
        }
        if (googleAds != null) googleAds.preloadAds();
    }

    public void loadRewardedAd(final ActionCallback callback) {
        // Loads the rewarded ads only. The callback hears onComplete(true) once the LevelPlay
        // rewarded ad is ready, onComplete(false) when it can't load or LevelPlay is not up yet.
        ensureInitialized();
        googleAds.loadRewarded();
        if (ironSourceInterstitialAd == null) {
            if (callback != null)
                callback.onComplete(false);
            return;
        }
        ironSourceInterstitialAd.loadAd(new InitCallback() {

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

    public void showRewardedAd(ActionCallback callback) {
        // Shows interstitials, despite the method name. It is skipped when ads are removed, ads
        // are not allowed, or another ad is on screen (reviewRequested). The callback then hears
        // onComplete(false).
        if (GamePreferences.isReviewShown() || !GamePreferences.isNetworkAvailable(activity) || GameUtils.reviewRequested) {
            if (callback != null)
                callback.onComplete(false);
            return;
        }

        ensureInitialized();

        // Google is preferred. LevelPlay is only the fallback.
        if (googleAds.isInterstitialReady()) {
            googleAds.showInterstitial(callback);
        } else if (ironSourceRewardedAd != null && ironSourceRewardedAd.isAdReady()) {
            ironSourceRewardedAd.showAd(callback);
        } else {
            // With nothing ready, the caller is told at once and loading starts for the next
            // attempt.
            if (callback != null)
                callback.onComplete(false);
            loadAds();
        }
    }

    public void showInterstitialAd(ActionCallback callback) {
        showAdForPlacement(AdDefaults.defaultRewardedVideo, callback);
    }

    public void showAdForPlacement(String placementName, ActionCallback callback) {

        // Shows a rewarded ad. When ads can't be shown or another ad is on screen, it reports
        // onResult(false) and shows a toast.
        if (!GamePreferences.isNetworkAvailable(activity) || GameUtils.reviewRequested) {
            if (callback != null)
                callback.onResult(false);
            Toast.makeText(activity, activity.getResources().getString(StringIds.adsUnavailableMessage), Toast.LENGTH_SHORT).show();
            return;
        }

        ensureInitialized();

        if (googleAds.isRewardedReady()) {
            googleAds.showRewarded(callback);
        } else if (ironSourceInterstitialAd != null && ironSourceInterstitialAd.isAdReady()) {
            ironSourceInterstitialAd.showAd(callback);
        } else {
            Toast.makeText(activity, activity.getResources().getString(StringIds.adNotReadyMessage), Toast.LENGTH_SHORT).show();
            if (callback != null)
                callback.onResult(false);
            loadAds();
        }
    }
}
