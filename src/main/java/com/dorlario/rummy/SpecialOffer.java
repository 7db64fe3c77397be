/*
 * Shows a one-product offer dialog and runs its purchase through PurchaseHelper. onCreate scales
 * the dialog views and wires the buy and close buttons, then startPurchaseFlow builds a
 * PurchaseHelper whose callbacks load the products. onProductsLoaded keeps one ProductRequest in
 * the purchase field and labels the buy button with its price. A tap on buy starts that purchase.
 * A completed one adds coins and spins to GamePreferences, marks ads removed and shows a success
 * dialog. purchase stays null until onProductsLoaded runs, and the close button releases the
 * billing client before finishing.
 */
package com.dorlario.rummy;

import app.util.GameUtils;
import app.util.SoundManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.ProductDetails;

import app.dialog.GameAlertDialog;

import app.billing.PurchaseHelper;
import app.billing.ProductRequest;

import java.util.List;

import app.resources.AnimRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StyleIds;
import app.resources.LayoutIds;

import org.json.JSONArray;

import utility.GamePreferences;

public class SpecialOffer extends Activity {
    static String[] productIds = {"coinspacksmall", "coinspackmedium", "coinspacklarge", "coinspackextralarge","rummyspecialoffer", "rummyremoveads"};
    static long[] coinAmounts = {5000, 25000, 100000, 250000,300};
    /**
     * Time of the last accepted buy tap on the elapsedRealtime clock, which ignores wall-clock
     * changes; the initial 0 lets the first tap through unless the device booted less than three
     * seconds ago.
     */
    private long lastClickTime = 0;
    JSONArray purchaseLog = new JSONArray();
    private PurchaseHelper purchaseHelper;
    /**
     * Set by onProductsLoaded; null before that.
     */
    private ProductRequest purchase;

    private void enableImmersiveMode() {
        getWindow().getDecorView().setSystemUiVisibility(5894);
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int arg0) {
                // Re-hide the system bars once they become visible again
                if ((arg0 & 4) == 0)
                    decorView.setSystemUiVisibility(5894);
            }
        });
    }

    /**
     * Sizes the dialog parts as the settings screen does: one scaleInt call per part, with the
     * other dimensions and margins taken by ratio and truncated by integer division.
     */
    private void layoutViews() {
        FrameLayout.LayoutParams layoutParams;

        layoutParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.frm_dialog).getLayoutParams();
        layoutParams.width = GameUtils.scaleInt(470);

        int h = GameUtils.scaleInt(350);
        layoutParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.img_background).getLayoutParams();
        // At a scaled height of 700 the background is 700*455/350 = 910 wide.
        layoutParams.width = h * 455 / 350;
        layoutParams.height = h;

        h = GameUtils.scaleInt(52);
        layoutParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.btn_offer_close).getLayoutParams();
        layoutParams.width = h * 48 / 52;
        layoutParams.height = h;
        layoutParams.topMargin = h * 35 / 52;

        h = GameUtils.scaleInt(40);
        layoutParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.btn_buy).getLayoutParams();
        // At a scaled height of 80 the button is 184 wide, with a right margin of 20 and a bottom
        // margin of 64.
        layoutParams.width = h * 92 / 40;
        layoutParams.height = h;
        layoutParams.rightMargin = h * 10 / 40;
        layoutParams.bottomMargin = h * 32 / 40;
        ((TextView) findViewById(ResourceIds.btn_buy)).setPadding(0, 0, 0, GameUtils.scaleInt(2));
        ((TextView) findViewById(ResourceIds.btn_buy)).setTypeface(GamePreferences.regularTypeface);
        ((TextView) findViewById(ResourceIds.btn_buy)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(16));

        findViewById(ResourceIds.btn_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore repeated taps within three seconds
                if (SystemClock.elapsedRealtime() - lastClickTime < 3000) return;
                SoundManager.getInstance(SpecialOffer.this).playSound(SoundManager.cardSoundId);
                // The tap time is recorded before the network check, so an offline tap also blocks
                // the next three seconds.
                lastClickTime = SystemClock.elapsedRealtime();
                if (!GamePreferences.isNetworkAvailable(SpecialOffer.this)) {
                    Toast.makeText(SpecialOffer.this, getResources().getString(StringIds.no_internet), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Exceptions from starting the purchase are only printed, and the dialog stays
                // open.
                try {
                    purchaseHelper.startPurchase(purchase);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        findViewById(ResourceIds.btn_offer_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
                // The null check skips the release when the helper was already cleared.
                if (purchaseHelper != null) {
                    purchaseHelper.destroyBillingClient();
                    purchaseHelper = null;
                }
                finish();
                overridePendingTransition(0, AnimRes.exit);
            }
        });
    }

    /**
     * Creates the PurchaseHelper with this screen's callbacks and passes its productIdList to
     * initPurchase. Results arrive later through those callbacks, so the buy button keeps its
     * layout text until onProductsLoaded sets the price.
     */
    private void startPurchaseFlow() {
        Log.d("TAG", "setPurchaseData: ------->   ");

        purchaseHelper = null;

        // These are the PurchaseHelper callbacks; initPurchase below loads the products, of which
        // onProductsLoaded takes specialOfferId's.
        purchaseHelper = new PurchaseHelper() {
            @Override
            public void onPurchaseError() {
                Log.d("__PurchaseHelper__", "onPurchasesCanceled(RemoveAds): ");
                new GameAlertDialog(SpecialOffer.this, StringIds.title_cancelled, getString(StringIds.msg_cancelled), getString(StringIds.ok), "", 1);
            }

            @Override
            public void onPurchaseComplete() {
            }

            @Override
            public void grantCoins(final ProductRequest purchase, int quantity) {
                Log.d("__PurchaseHelper__", "onPurchasesUpdated(RemoveAds): ");
                // If getChips returns 2500000 and quantity is 2, amount is 5000000.
                final long amount = purchase.getChips() * quantity;

                // Every call of this callback also marks ads as removed.
                GamePreferences.setAdsRemoved(true);
                // Adds amount to the value from getCoins and stores the sum through
                // setCoins.
                GamePreferences.setCoins(GamePreferences.getCoins() + amount);

                int spinLimit = GamePreferences.getDiamonds();
                // Grants 25 spins per unit bought, added on top of getDiamonds; a quantity of 2
                // adds 50.
                int spins = quantity * 25;
                GamePreferences.setDiamonds(spinLimit + spins);


                // The message joins msg_received, the formatted coin amount and the spin count,
                // both formatted through GameUtils.formatAmount.
                new GameAlertDialog(SpecialOffer.this, StringIds.title_success, getString(StringIds.msg_received) + " " + GameUtils.formatAmount(true, amount) + " COINS AND " + GameUtils.formatAmount(true, spins) + " " + getString(StringIds.spins), getString(StringIds.ok), "", 1);
            }

            @Override
            public void onProductsLoaded(List productDetails) {
                // Skips the update once the screen is finishing, since the product response can
                // come after the dialog was closed.
                if (isFinishing()) return;
                Log.d("__PurchaseHelper__", "onSkuDetailsResponse(Popup_Purchase_share): -------->  ");

                // Takes the second-to-last entry, so the list must hold at least two products; a
                // list of 6 gives index 4.
                ProductDetails details = (ProductDetails) productDetails.get(productDetails.size() - 2);

                // Wraps that product with a fixed chip count of 2500000 and its formatted one-time
                // price, then shows the price on the buy button.
                purchase = new ProductRequest(purchaseHelper.specialOfferId, 2500000, details.getOneTimePurchaseOfferDetails().getFormattedPrice(), 0, details);
                ((TextView) findViewById(ResourceIds.btn_buy)).setText("" + purchase.getPrice());
            }
        };

        purchaseHelper.initPurchase(SpecialOffer.this, purchaseHelper.productIdList);
    }

    // Restarts from the splash screen when the stored process id no longer matches
    public boolean restartIfProcessChanged() {
        // Same check as the settings screen: 0 passes, and a differing pid restarts the task from
        // Splash.
        if (GamePreferences.getProcessId() != 0 && GamePreferences.getProcessId() != Process.myPid()) {
            Log.d("TAG", "MyPIDisChanged: ---------------------->");
            finishAffinity();
            startActivity(new Intent(getApplicationContext(), Splash.class));
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getTheme().applyStyle(StyleIds.ActivityTheme, true);
        }
        super.onCreate(savedInstanceState);
        if (restartIfProcessChanged()) return;
        setContentView(LayoutIds.activity_special_offer);
        enableImmersiveMode();

        layoutViews();
        // Runs after setContentView, because onProductsLoaded writes the price into btn_buy.
        startPurchaseFlow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (restartIfProcessChanged()) return;
        enableImmersiveMode();
        SoundManager.getInstance(this).resumeMusic();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Empty, so the back key does nothing; the close button is the exit from this dialog.
     */
    @Override
    public void onBackPressed() {

    }
}
