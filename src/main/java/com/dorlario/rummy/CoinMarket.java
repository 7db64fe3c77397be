/*
 * Runs a full-screen coin store: onCreate creates a billing helper, scales the fixed layout, and
 * attaches a three-column grid whose adapter reads the shared coins list. The list is built only
 * once by loadProducts. That happens either when the helper reports store products or when a
 * 5-second fallback fires with none, and each json row is paired by index with an id from the
 * helper's productIdList. Until coins is filled the grid cells show spinners. After that, a tap
 * starts a purchase through the helper, opens the free-coins dialog, or shows a no-internet toast.
 * The helper's callbacks update the stored coins or the ads flag and show an alert.
 */
package com.dorlario.rummy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;

import app.billing.ProductRequest;
import app.billing.PurchaseHelper;
import app.dialog.CollectCallback;
import app.dialog.FreeCoinsDialog;
import app.dialog.GameAlertDialog;
import app.resources.AnimRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StyleIds;
import app.util.GameUtils;
import app.util.SoundManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utility.GamePreferences;

public class CoinMarket extends Activity implements View.OnClickListener {
    /**
     * Grid positions that get special handling in bindItem: removeAdsIndex gets a fixed title and
     * no badge, and freeCoinsIndex gets a free label and opens the free-coins dialog when tapped.
     * Both must match the order of productIdList and of the json rows.
     */
    public int removeAdsIndex = 5;
    public int freeCoinsIndex = 4;
    /**
     * Time of the last accepted item tap, from SystemClock.elapsedRealtime. A tap less than
     * clickDelay (700 ms) after it is ignored, so taps at 1000 and 1500 ms accept only the first.
     */
    public long lastClickTime = 0;
    public final long clickDelay = 700;
    private RecyclerView recycler;
    private PurchaseHelper purchaseHelper;
    /**
     * Raw list of ProductRequest entries, one per productIdList index. It stays null until the
     * delayed task in loadProducts runs, and bindItem uses that null to decide whether to show
     * spinners.
     */
    private ArrayList coins;
    /**
     * Set by the first loadProducts call, so the store callback and the 5-second fallback together
     * build the list only once, whichever comes first.
     */
    boolean isListPosted = false;
    /**
     * Read from the launching intent; when true, onResume pauses the music instead of resuming it.
     */
    boolean isFromPlay = false;

    /**
     * Builds the anonymous helper whose callbacks drive this screen, then initializes it with this
     * activity. It runs before setupRecycler so that getItemCount can read productIdList.
     */
    private void setupPurchaseHelper() {
        purchaseHelper = new PurchaseHelper() {
            @Override
            public void onPurchaseComplete() {
                Log.d("__PurchaseHelper__", "onPurchasesAlreadyOwned(CoinMarket): ");
                // Completed and restored purchases both end up here, and both mark ads
                // as removed.
                GamePreferences.setAdsRemoved(true);
                new GameAlertDialog(CoinMarket.this, StringIds.purchaseRestoredTitle, getString(StringIds.purchaseRestoredMessage), getString(StringIds.okText), "", 1);
            }

            @Override
            public void onPurchaseError() {
                Log.d("__PurchaseHelper__", "onPurchasesCanceled(CoinMarket): ");
                new GameAlertDialog(CoinMarket.this, StringIds.purchaseCanceledTitle, getString(StringIds.purchaseCanceledMessage), getString(StringIds.okText), "", 1);
            }

            @Override
            public void grantCoins(ProductRequest sku, int count) {
                Log.d("__PurchaseHelper__", "onPurchasesUpdated(CoinMarket): " + sku);
                // The value stored is getCoins() plus chips times count, e.g. 5000 chips
                // bought twice adds 10000.
                GamePreferences.setCoins(GamePreferences.getCoins() + sku.getChips() * count);
                // The message repeats the same chips times count amount, formatted by
                // GameUtils.formatAmount, after the success prefix.
                new GameAlertDialog(CoinMarket.this, StringIds.purchaseSuccessTitle, getString(StringIds.purchaseSuccessPrefix) + GameUtils.formatAmount(false, sku.getChips() * count) + " " + getString(StringIds.coinsText), getString(StringIds.okText), "", 1);
            }

            @Override
            public void onProductsLoaded(List products) {
                Log.d("__PurchaseHelper__", "onSkuDetailsResponse(CoinMarket): ");
                // Store products arrive here and go to loadProducts, which ignores them if the
                // fallback has already started building the list.
                loadProducts(products);
            }

        };
        purchaseHelper.initialize(this);
    }

    /**
     * Sizes fixed views from design values passed through GameUtils.scaleInt, and derives the
     * second dimension from the scaled first to keep the aspect ratio. For example, if
     * scaleInt(350) gives 700, the board width is 700*552/350 = 1104, with integer division
     * truncating.
     */
    private void adjustLayoutSizes() {
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.marketContainer).getLayoutParams()).width = GameUtils.scaleInt(568);

        int height = GameUtils.scaleInt(350);
        FrameLayout.LayoutParams chipsParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.marketBoard).getLayoutParams();
        chipsParams.height = height;
        chipsParams.width = height * 552 / 350;

        height = GameUtils.scaleInt(36);
        chipsParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.marketTitle).getLayoutParams();
        chipsParams.height = height;
        chipsParams.topMargin = height * 10 / 36;
        styleText((TextView) findViewById(ResourceIds.marketTitle), 29);

        height = GameUtils.scaleInt(280);
        chipsParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.coinPanel).getLayoutParams();
        chipsParams.height = height;
        chipsParams.width = height * 450 / 280;
        chipsParams.bottomMargin = height * 19 / 280;

        height = GameUtils.scaleInt(52);
        chipsParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.btnClose).getLayoutParams();
        chipsParams.height = height;
        chipsParams.width = height * 48 / 52;
        chipsParams.topMargin = height * 20 / 52;

        findViewById(ResourceIds.btnClose).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Compares against the close button found by id; any other view is ignored.
        if (view == findViewById(ResourceIds.btnClose)) {
            closeStore();
        }
    }

    /**
     * Releases the billing client and nulls the helper before finishing. After that, getItemCount
     * returns 0 and taps skip startPurchase, and the exit animation is set after finish().
     */
    private void closeStore() {
        if (purchaseHelper != null) {
            purchaseHelper.destroyBillingClient();
            purchaseHelper = null;
        }
        SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
        finish();
        overridePendingTransition(0, AnimRes.exitAnim);
    }

    /**
     * Converts the json chips text to a number. The RemoveAds entry, in any letter case, maps to
     * 0, and other text has its commas removed, so "10,000" gives 10000. Text that is not numeric
     * throws NumberFormatException.
     */
    private long parseChips(String str) {
        if (str.equalsIgnoreCase("RemoveAds")) {
            return 0;
        }
        return Long.parseLong(str.replace(",", ""));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The theme style is applied before super.onCreate and setContentView, and only on Android
        // O and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getTheme().applyStyle(StyleIds.coinMarketTheme, true);
        }
        super.onCreate(bundle);
        // If the stored process id differs from the current one, the task restarts at Splash and
        // none of the setup below runs.
        if (checkPidChanged()) {
            return;
        }
        hideSystemUi();
        setContentView(LayoutIds.activityCoinMarket);
        isFromPlay = getIntent().getBooleanExtra("isFromPlay", false);
        setupPurchaseHelper();
        adjustLayoutSizes();
        setupRecycler();
        // Fall back to the local price list if the store does not answer in time
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Once the activity is finishing the fallback does nothing. Otherwise
                // loadProducts(null) keeps the json prices with no product details, so paid items
                // later show the no-internet toast when tapped.
                if (isFinishing()) return;
                loadProducts(null);
            }
        }, 5000);
    }

    /**
     * Enters sticky immersive full screen and installs a listener that reapplies the same flags
     * whenever the fullscreen bit is cleared, for example when the user swipes the bars in.
     */
    private void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {

                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }

            }

        });
    }

    /**
     * Attaches a vertical three-column grid backed by CoinAdapter. While coins is still null,
     * every bound cell shows only its spinner.
     */
    private void setupRecycler() {
        recycler = findViewById(ResourceIds.coinRecycler);
        recycler.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
        recycler.setAdapter(new CoinAdapter());

        recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each cell gets 10 scaled units of spacing to the left and right and 1 above and
                // below.
                outRect.left = GameUtils.scaleInt(10);
                outRect.right = GameUtils.scaleInt(10);
                outRect.top = GameUtils.scaleInt(1);
                outRect.bottom = GameUtils.scaleInt(1);
            }
        });
        findViewById(ResourceIds.btnClose).setOnClickListener(this);
    }

    /**
     * After a 1-second delay, builds coins from the bundled json rows and the helper's
     * productIdList, paired by index. When list is null or empty, the json price is used and the
     * details are null. Otherwise the store's formatted price and ProductDetails at the same index
     * are used, which assumes the store list is in productIdList order with at least as many
     * entries. Every call after the first returns at once.
     */
    private void loadProducts(List list) {
        if (isListPosted) {
            return;
        }
        isListPosted = true;
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag was set before this delay, so if the activity finishes first, no list
                // is built and no later call can build one.
                if (isFinishing()) return;
                try {
                    // The json must hold at least productIdList.length rows, each with chips,
                    // price and coinstackimage fields.
                    JSONArray jSONArray = new JSONArray(readCoinJson());

                    JSONObject jSONObject;
                    // Without store details the prices come from the bundled json
                    boolean isPriceData = !(list != null && list.size() > 0);
                    coins = new ArrayList();

                    for (int i = 0; i < purchaseHelper.productIdList.length; i++) {
                        jSONObject = jSONArray.getJSONObject(i);
                        coins.add(new ProductRequest(purchaseHelper.productIdList[i],
                                parseChips(jSONObject.getString("chips")),
                                (i == freeCoinsIndex) ? getResources().getString(StringIds.freeText) :
                                        (isPriceData) ? jSONObject.getString("price") : ((ProductDetails) list.get(i)).getOneTimePurchaseOfferDetails().getFormattedPrice(),
                                getResources().getIdentifier(jSONObject.getString("coinstackimage"), "drawable", getPackageName()), (isPriceData) ? null : (ProductDetails) list.get(i)));


                    }
                    // Rebinding replaces the cell spinners with titles, prices and images.
                    refreshAdapter();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 1000);

    }

    /**
     * A stored id of 0 counts as unset and never triggers a restart. Any other stored id that
     * differs from Process.myPid() clears the task with finishAffinity, opens Splash, and returns
     * true so the caller stops.
     */
    public boolean checkPidChanged() {
        if (GamePreferences.getProcessId() != 0 && GamePreferences.getProcessId() != android.os.Process.myPid()) {
            Log.d("TAG", "MyPIDisChanged: ---------------------->");
            finishAffinity();
            Intent intent = new Intent(getApplicationContext(), Splash.class);
            startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Applies the shared regular typeface and all caps, and sets the size in pixels through
     * scaleInt, so text follows the same scale as the layouts.
     */
    private void styleText(TextView textView, int i) {
        textView.setTypeface(GamePreferences.regularTypeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(i));
        textView.setAllCaps(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (checkPidChanged()) {
            return;
        }
        hideSystemUi();

        // Registers this screen as the current activity in GameUtils.
        GameUtils.activity = this;
        GameUtils.activity = this;
        if (!isFromPlay)
            SoundManager.getInstance(this).resumeMusic();
        else
            SoundManager.getInstance(this).pauseMusic();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Plays the enter animation for this screen with no exit animation for the previous one.
        overridePendingTransition(AnimRes.enterAnim, 0);
    }

    /**
     * Back presses do nothing here; the close button leads out through closeStore.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Redraws every cell; it does nothing before setupRecycler has set the recycler and its
     * adapter.
     */
    public void refreshAdapter() {
        if (recycler != null && recycler.getAdapter() != null)
            ((CoinAdapter) recycler.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Reads the asset with a single read into a buffer sized by available() and decodes it as
     * UTF-8. It returns null if opening or reading throws IOException.
     */
    public String readCoinJson() {
        try {
            InputStream open = getAssets().open("json/coinmarket.json");
            byte[] bArr = new byte[open.available()];
            open.read(bArr);
            open.close();
            return new String(bArr, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        // Reapplies the immersive flags whenever the window regains focus.
        if (z) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Creates a FreeCoinsDialog for this screen and gives it a collect callback whose body is
     * empty.
     */
    public void launchAdFlow() {
        FreeCoinsDialog dialog = new FreeCoinsDialog(this);
        dialog.setDismissCallback(new CollectCallback() {
            @Override
            public void onCollected() {

            }

        });

    }

    /**
     * Adapter over the outer coins list. Its item count comes from productIdList rather than from
     * coins, so cells exist before coins is built and bindItem has to handle a null coins.
     */
    class CoinAdapter extends RecyclerView.Adapter {

        /**
         * Scratch fields that bindItem reuses for each view's params and the current scaled size.
         */
        FrameLayout.LayoutParams frameParams;
        LinearLayout.LayoutParams linearParams;
        int itemSize;

        /**
         * Call only once coins is non-null and holds an entry for position i.
         */
        private ProductRequest getCoin(int i) {
            return (ProductRequest) coins.get(i);
        }

        @Override
        public int getItemCount() {
            // Returns 0 once the activity is finishing or after closeStore has nulled the helper,
            // so no cells remain.
            if (isFinishing() || purchaseHelper == null) {
                return 0;
            } else {
                return purchaseHelper.productIdList.length;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            bindItem((CoinViewHolder) holder, i);
        }

        @Override
        public CoinViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new CoinViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.itemCoinMarket, viewGroup, false));
        }

        /**
         * Rescales every child view from design values on each bind, because holders are reused.
         * It then either shows the cell spinner while coins is null, or fills the title, price,
         * image and tap handler from getCoin(pos).
         */
        public void bindItem(CoinViewHolder vh, final int pos) {
            styleText(vh.titleText, 17);
            styleText(vh.amountText, 19);

            itemSize = GameUtils.scaleInt(10);
            frameParams = (FrameLayout.LayoutParams) vh.titleRow.getLayoutParams();
            frameParams.topMargin = itemSize;

            itemSize = GameUtils.scaleInt(138);
            frameParams = (FrameLayout.LayoutParams) vh.stackFrame.getLayoutParams();
            frameParams.height = itemSize;
            frameParams.width = itemSize * 129 / 138;

            vh.titleText.setPadding(0, GameUtils.scaleInt(2), 0, 0);

            itemSize = GameUtils.scaleInt(29);
            frameParams = (FrameLayout.LayoutParams) vh.amountText.getLayoutParams();
            frameParams.height = itemSize;
            frameParams.bottomMargin = itemSize * 9 / 29;

            itemSize = GameUtils.scaleInt(20);
            linearParams = (LinearLayout.LayoutParams) vh.badgeIcon.getLayoutParams();
            linearParams.width = itemSize;
            linearParams.height = itemSize;
            linearParams.rightMargin = itemSize * 3 / 20;

            itemSize = GameUtils.scaleInt(50);
            frameParams = (FrameLayout.LayoutParams) vh.coinStack.getLayoutParams();
            frameParams.width = itemSize * 83 / 50;
            frameParams.height = itemSize;

            itemSize = GameUtils.scaleInt(30);
            frameParams = (FrameLayout.LayoutParams) vh.progress.getLayoutParams();
            frameParams.width = itemSize;
            frameParams.height = itemSize;

            if (coins == null) {
                vh.progress.setVisibility(View.VISIBLE);
            } else {
                vh.progress.setVisibility(View.GONE);

                // The first filled cell also hides the screen-wide loading spinner.
                findViewById(ResourceIds.loadingProgress).setVisibility(View.GONE);
                if (pos == removeAdsIndex) {
                    vh.titleText.setText("Remove Ads");
                    vh.badgeIcon.setVisibility(View.GONE);
                    vh.titleText.setAllCaps(true);
                } else if (pos == freeCoinsIndex) {
                    vh.titleText.setText("FREE COINS");
                    vh.badgeIcon.setVisibility(View.GONE);
                    vh.titleText.setAllCaps(true);
                } else {
                    // Ordinary packs show the formatted chip count together with the badge icon.
                    vh.titleText.setText(GameUtils.formatAmount(false, getCoin(pos).getChips()));
                    vh.badgeIcon.setVisibility(View.VISIBLE);
                    vh.titleText.setAllCaps(true);
                }
                // The price is the json price, the store's formatted price or the free text, as
                // chosen in loadProducts.
                vh.amountText.setText(String.valueOf(getCoin(pos).getPrice()));
                vh.coinStack.setImageResource(getCoin(pos).getImageRes());
                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (SystemClock.elapsedRealtime() - lastClickTime < clickDelay) {

                            return;
                        }
                        lastClickTime = SystemClock.elapsedRealtime();
                        SoundManager.getInstance(CoinMarket.this).playSound(SoundManager.cardSoundId);
                        // When offline, a tap shows a toast and stops before any free-coins or
                        // purchase flow.
                        if (!GamePreferences.isNetworkAvailable(getApplicationContext())) {

                            Toast.makeText(CoinMarket.this, getResources().getString(StringIds.noInternet), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (pos == freeCoinsIndex) {
                            launchAdFlow();
                        } else {
                            if (!GamePreferences.isNetworkAvailable(getApplicationContext())) {
                                Toast.makeText(CoinMarket.this, getResources().getString(StringIds.noInternet), Toast.LENGTH_SHORT).show();

                                return;
                            }

                            // Entries built without store details, as on the fallback path, cannot
                            // be bought, so tapping them shows the no-internet toast instead.
                            if (getCoin(pos).getProductDetails() == null) {
                                Toast.makeText(CoinMarket.this, getResources().getString(StringIds.noInternet), Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // The helper is null after closeStore, so a tap at that point starts
                            // nothing.
                            if (purchaseHelper != null)
                                purchaseHelper.startPurchase(getCoin(pos));
                        }
                    }
                });
            }
        }

        /**
         * Looks up the item layout's views by id once for each inflated row, so bindItem can use
         * them directly.
         */
        public class CoinViewHolder extends RecyclerView.ViewHolder {
            ProgressBar progress;
            TextView amountText;
            FrameLayout stackFrame;
            LinearLayout titleRow;
            ImageView badgeIcon;
            ImageView coinStack;
            TextView titleText;

            public CoinViewHolder(View view) {
                super(view);
                this.stackFrame = (FrameLayout) view.findViewById(ResourceIds.stackFrame);
                this.titleRow = (LinearLayout) view.findViewById(ResourceIds.titleRow);
                this.badgeIcon = (ImageView) view.findViewById(ResourceIds.badgeIcon);
                this.coinStack = (ImageView) view.findViewById(ResourceIds.coinStack);
                this.titleText = (TextView) view.findViewById(ResourceIds.titleText);
                this.amountText = (TextView) view.findViewById(ResourceIds.amountText);
                this.progress = (ProgressBar) view.findViewById(ResourceIds.itemProgress);
            }
        }

    }
}
