/*
 * Hosts the mini-game screens as fragments below a header that shows coin and diamond balances,
 * above an optional banner ad. onCreate builds the ad view, sizes the header and picks the first
 * fragment from the int extra "fI". The extra maps 1, 2 and 3 to specific fragments, and anything
 * else to the main menu. The banner follows window focus: gaining focus runs refreshAd, which
 * loads once and afterwards only resumes or hides, while losing focus pauses and hides it. The
 * back button returns to the main menu fragment and finishes only from there.
 */
package com.dorlario.rummy;

import app.util.GameUtils;
import app.util.SoundManager;

import app.minigame.MainFragment;
import app.minigame.MainMenuFragment;
import app.minigame.MiniGameFragment;
import app.minigame.ScratchCardFragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

import app.resources.AnimRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StyleIds;

import utility.GamePreferences;

public class MiniGame extends AppCompatActivity implements View.OnClickListener {
    /**
     * Null before createAd runs and after it is destroyed in onDestroy or when leaving from the
     * main menu.
     */
    AdView bannerAd;
    /**
     * Non-null once a load has been issued. refreshAd uses it to tell the first load apart from
     * later resumes, and a failed load resets it to null so the next focus gain loads again.
     */
    private AdManagerAdRequest adRequest;
    /**
     * Starts true and is cleared by createAd; while true, refreshAd and onAdLoaded keep the banner
     * hidden.
     */
    private boolean adSuspended = true;
    String logTag = "__MiniGames__";

    /**
     * Registers this activity as the click handler for the coin, diamond and back views, then
     * sizes the header elements from scaled design heights.
     */
    private void setupViews() {
        /*SET CLICK LISTENER*/
        findViewById(ResourceIds.coinText).setOnClickListener(this);
        findViewById(ResourceIds.diamondText).setOnClickListener(this);
        findViewById(ResourceIds.backButton).setOnClickListener(this);


        /*SET LAYOUTS*/
        LinearLayout.LayoutParams prms = (LinearLayout.LayoutParams) findViewById(ResourceIds.headerContainer).getLayoutParams();/*HEADER CONTAINER*/
        prms.height = GameUtils.scaleInt(70);
        FrameLayout.LayoutParams prms2 = (FrameLayout.LayoutParams) findViewById(ResourceIds.headerTitle).getLayoutParams();/*HEADER*/
        prms2.height = GameUtils.scaleInt(40);
        applyTextStyle((TextView) findViewById(ResourceIds.headerTitle), 30);
        prms2 = (FrameLayout.LayoutParams) findViewById(ResourceIds.coinIcon).getLayoutParams();/*COIN ICON*/
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.coinIcon).getLayoutParams()).leftMargin = GameUtils.scaleInt(5);
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.coinIcon).getLayoutParams()).topMargin = GameUtils.scaleInt(1);
        prms = (LinearLayout.LayoutParams) findViewById(ResourceIds.coinText).getLayoutParams();/*COIN VALUE*/
        prms.height = GameUtils.scaleInt(28);
        // The coin box keeps a 115:28 shape, with a bottom margin of 3/28 of its height.
        prms.width = prms.height * 115 / 28;
        prms.bottomMargin = prms.height * 3 / 28;
        findViewById(ResourceIds.coinText).setPadding(GameUtils.scaleInt(26), 0, GameUtils.scaleInt(5), 0);
        ((TextView) findViewById(ResourceIds.coinText)).setTypeface(GamePreferences.regularTypeface);
        ((TextView) findViewById(ResourceIds.coinText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(16));


        prms = (LinearLayout.LayoutParams) findViewById(ResourceIds.diamondText).getLayoutParams();/*DIAMOND VALUE*/
        prms.height = GameUtils.scaleInt(28);
        prms.width = prms.height * 115 / 28;
        // The diamond box has the same shape, but its bottom margin is 1/28 of its height.
        prms.bottomMargin = prms.height / 28;
        findViewById(ResourceIds.diamondText).setPadding(GameUtils.scaleInt(26), 0, GameUtils.scaleInt(5), 0);
        ((TextView) findViewById(ResourceIds.diamondText)).setTypeface(GamePreferences.regularTypeface);
        ((TextView) findViewById(ResourceIds.diamondText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(16));


        prms2 = (FrameLayout.LayoutParams) findViewById(ResourceIds.backButton).getLayoutParams();/*BACK BTN*/
        prms2.height = GameUtils.scaleInt(52);
        // The back button is 48/52 as wide as it is tall, and its right and bottom margins are
        // 10/52 and 3/52 of its height.
        prms2.width = prms2.height * 48 / 52;
        prms2.rightMargin = prms2.height * 10 / 52;
        prms2.bottomMargin = prms2.height * 3 / 52;

        // The ad space keeps room for a banner plus a small gap only while isAdsRemoved() is
        // false.
        if (!GamePreferences.isAdsRemoved()) {
            ((LinearLayout.LayoutParams) findViewById(ResourceIds.adSpace).getLayoutParams()).height = AdSize.BANNER.getHeightInPixels(getApplicationContext()) + GameUtils.scaleInt(5);
        }

        /*PANEL LAYOUT*/
        prms2 = (FrameLayout.LayoutParams) findViewById(ResourceIds.adPanel).getLayoutParams();
        // The ad panel always reserves a banner's height plus a small gap, whether or not ads are
        // removed.
        prms2.height = AdSize.BANNER.getHeightInPixels(MiniGame.this) + GameUtils.scaleInt(5);
    }

    /**
     * Blocks focus, pauses the banner and makes it INVISIBLE, so it keeps its layout space;
     * refreshAd uses GONE instead.
     */
    private void pauseAd() {
        if (bannerAd != null) {
            bannerAd.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            bannerAd.pause();
            bannerAd.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clears adSuspended and creates a banner whose adaptive anchored size is computed for a width
     * of 360 in the current orientation. The banner starts GONE until a load succeeds, and the
     * container is emptied first so it holds only this AdView.
     */
    private void createAd() {
        adSuspended = false;
        bannerAd = new AdView(this);
        bannerAd.setAdUnitId(getResources().getString(StringIds.bannerAdUnitId));
        bannerAd.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(MiniGame.this, 360));
        bannerAd.setVisibility(View.GONE);
        bannerAd.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        ((FrameLayout) findViewById(ResourceIds.adContainer)).removeAllViews();
        ((FrameLayout) findViewById(ResourceIds.adContainer)).addView(bannerAd);
    }

    // Hides the system bars (immersive sticky flags) and restores them when they reappear
    private void setImmersiveMode() {
        getWindow().getDecorView().setSystemUiVisibility(5894);
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(5894);
                }
            }
        });
    }

    private void applyTextStyle(TextView txtView, int size) {
        txtView.setTypeface(GamePreferences.regularTypeface);
        txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(size));
        txtView.setAllCaps(true);
    }

    /**
     * A banner that is already visible is left as is. If ads are removed, the network is
     * unavailable or ads are suspended, the banner is paused and hidden. The first eligible call
     * builds a request and loads. Later calls resume and show the banner when the window has focus
     * and ads are not suspended, and otherwise pause and hide it.
     */
    private void refreshAd() {
        if (bannerAd != null) {
            bannerAd.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
        if (bannerAd != null && bannerAd.getVisibility() == View.VISIBLE) {
            return;
        }
        if (GamePreferences.isAdsRemoved() || !GamePreferences.isNetworkAvailable(MiniGame.this) || adSuspended) {
            if (bannerAd != null) {
                bannerAd.pause();
                bannerAd.setVisibility(View.GONE);
            }
            return;
        }

        if (adRequest == null) {
            adRequest = new AdManagerAdRequest.Builder().build();
            bannerAd.loadAd(adRequest);
            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    // The banner is destroyed only if it was visible. adRequest is cleared either
                    // way, so the next refreshAd issues a fresh load.
                    if (bannerAd != null && bannerAd.getVisibility() == View.VISIBLE) {
                        bannerAd.destroy();
                    }
                    adRequest = null;
                    if (bannerAd != null) {
                        bannerAd.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Focus may have been lost while the load was in flight, so both conditions
                    // are checked again before the banner is shown.
                    if (!hasWindowFocus() || adSuspended) {
                        if (bannerAd != null) {
                            bannerAd.pause();
                            bannerAd.setVisibility(View.GONE);
                        }
                    } else {
                        if (bannerAd != null) {
                            bannerAd.setVisibility(View.VISIBLE);
                            bannerAd.resume();
                        }
                    }
                }
            });
        } else if (hasWindowFocus() && !adSuspended) {
            if (bannerAd != null) {
                bannerAd.setVisibility(View.VISIBLE);
                bannerAd.resume();
            }
        } else {
            if (bannerAd != null) {
                bannerAd.pause();
                bannerAd.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same process-id check as on the instruction screen: 0 means no stored id, and a mismatch
     * restarts from Splash.
     */
    public boolean restartIfProcessChanged() {
        if (GamePreferences.getProcessId() != 0 && GamePreferences.getProcessId() != android.os.Process.myPid()) {
            Log.d("__MyPID__", "MyPIDisChanged: ---------------------->");
            finishAffinity();
            Intent mStartActivity = new Intent(getApplicationContext(), Splash.class);
            startActivity(mStartActivity);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Replaces the fragment container's content, tagging the fragment and naming its back-stack
     * entry with its simple class name.
     */
    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(AnimRes.fragmentEnterAnim, AnimRes.exitAnim)
                .replace(ResourceIds.fragmentContainer, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName())
                .commit();
    }

    @Override
    public void onClick(View view) {
        // Views are told apart by identity against findViewById results.
        if (view == findViewById(ResourceIds.backButton)) {
            SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
            // From the shared main-menu instance the activity closes, destroying the banner first
            // if a load was ever requested. From any other fragment, the back button returns to
            // the main menu.
            if (MainMenuFragment.getInstance().isVisible()) {
                if (bannerAd != null && adRequest != null) {
                    bannerAd.setVisibility(View.INVISIBLE);
                    bannerAd.destroy();
                    bannerAd = null;
                }
                finish();
                // No enter animation is passed, and the exit animation applies to this finishing
                // activity.
                overridePendingTransition(0, AnimRes.exitAnim);
            } else {
                showFragment(MainMenuFragment.getInstance());
            }
        } else if (view == findViewById(ResourceIds.coinText)) {
            SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
            startActivity(new Intent(this, CoinMarket.class));
            overridePendingTransition(AnimRes.enterAnim, 0);
        } else if (view == findViewById(ResourceIds.diamondText)) {
            SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
            startActivity(new Intent(this, DiamondMarket.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getTheme().applyStyle(StyleIds.activityTheme, true);
        }
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, so it comes ahead of any content.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        if (restartIfProcessChanged()) {
            return;
        }
        setContentView(LayoutIds.activityMiniGame);
        setImmersiveMode();
        createAd();
        setupViews();
        // The extra defaults to -1, so an intent without "fI" lands on the main menu.
        if (getIntent().getIntExtra("fI", -1) == 1) {
            showFragment(MainFragment.newInstance());
        } else if (getIntent().getIntExtra("fI", -1) == 2) {
            showFragment(ScratchCardFragment.newInstance());
        } else if (getIntent().getIntExtra("fI", -1) == 3) {
            showFragment(MiniGameFragment.newInstance());
        } else {
            showFragment(MainMenuFragment.getInstance());
        }
    }


    @Override
    protected void onDestroy() {
        // Destroys the banner and drops the reference before the activity goes away.
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (restartIfProcessChanged()) {
            return;
        }
        // Registers this activity in GameUtils. Balances are then re-read on every resume, so they
        // reflect changes made while another screen was on top.
        GameUtils.activity = MiniGame.this;
        ((TextView) findViewById(ResourceIds.diamondText)).setText(GameUtils.formatAmount(true, GamePreferences.getDiamonds()));
        ((TextView) findViewById(ResourceIds.coinText)).setText(GameUtils.formatAmount(true, GamePreferences.getCoins()));
        SoundManager.getInstance(this).resumeMusic();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Window focus alone decides the banner state: gaining focus refreshes it, and losing
        // focus pauses it.
        if (hasFocus) {
            refreshAd();
        } else {
            pauseAd();
        }
    }
}
