/*
 * Runs a full-screen store screen that lists diamond packs in a three-column grid and either
 * starts a store purchase or offers a rewarded ad for the chosen row. onCreate builds the
 * PurchaseHelper before the grid, and the grid's adapter counts rows from that helper's product
 * ids. Product rows are filled by loadProducts, which runs either when the helper delivers store
 * details or after a 5-second fallback, whichever comes first. It merges each asset JSON entry
 * with the matching store details, appends one bonus row, and refreshes the grid. A granted
 * purchase adds diamonds through GamePreferences and confirms with a dialog.
 */
package com.dorlario.rummy;

import achievement.AchievementDialog;
import app.ads.ConfirmListener;
import app.billing.ProductRequest;
import app.billing.PurchaseHelper;
import app.dialog.GameAlertDialog;
import app.dialog.PopUpCollectCoins;
import app.resources.AnimRes;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StyleIds;
import app.util.GameUtils;
import app.util.SoundManager;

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

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utility.GamePreferences;

public class DiamondMarket extends Activity implements View.OnClickListener {

    /**
     * Static reference to the live screen, set in onCreate and cleared in closeMarket.
     */
    private static DiamondMarket instance;

    private RecyclerView recyclerView;
    /**
     * Stays null until loadProducts runs; bindItem checks for null to decide between a spinner and
     * real content.
     */
    private ArrayList products;

    private PurchaseHelper  purchaseHelper;

    /**
     * Grid position of the rewarded-ad row: 5 is the sixth cell. loadProducts labels this position
     * "Watch Ad", and the click handler sends it to showAdRewardDialog instead of the purchase
     * flow.
     */
    public int watchAdIndex = 5;
    /**
     * Together with clickDelayMs, debounces row taps. For example, taps at 1000 ms and 1500 ms of
     * elapsed time leave a 500 ms gap, which is under 700, so the second tap is ignored.
     */
    public long lastClickTime = 0;
    public final long clickDelayMs = 700;

    /**
     * Latch that lets only the first loadProducts call build the list, so the store callback and
     * the timed fallback cannot both run it.
     */
    boolean  listLoaded = false;

    ArrayList prices = new ArrayList<>(Arrays.asList("$0.99", "$2.99", "$4.99", "$9.99", "Watch Ad", "$2.99"));

    /**
     * The anonymous helper routes its three callbacks back into this screen: loaded product
     * details go to loadProducts, granted purchases credit diamonds, and errors show a canceled
     * dialog.
     */
    private void initPurchaseHelper() {

        purchaseHelper = new PurchaseHelper() {
            @Override
            public void onProductsLoaded(List purchases) {
                Log.d("__PurchaseHelper__", "onSkuDetailsResponse(CoinMarket): ");
                loadProducts(purchases);
            }

            @Override
            public void grantCoins(final ProductRequest productId, int quantity) {
                Log.d("__PurchaseHelper__", "onPurchasesUpdated(CoinMarket): " + productId);

							// The sum is taken as a long and then narrowed to int for storage. For
							// example, 500 diamonds per pack times a quantity of 2 adds 1000 to
							// the current balance.
							long total_amount = (long)GamePreferences.getDiamonds() + productId.getChips() * quantity;
                            GamePreferences.setDiamonds((int) total_amount  );

                            new GameAlertDialog(DiamondMarket.this
                                    , StringIds.purchaseSuccessTitle
                                    ,getString(StringIds.purchaseSuccessPrefix)+  GameUtils.formatAmount(false,productId.getChips()*quantity)+" DIAMONDS Added in your account."
                                    , getString(StringIds.okText)
                                    ,""
                                    , 1);

                }

            @Override
            public void onPurchaseError() {
                Log.d("__PurchaseHelper__", "onPurchasesCanceled(CoinMarket): ");

                new GameAlertDialog(DiamondMarket.this
                        , StringIds.purchaseCanceledTitle
                        ,getString(StringIds.purchaseCanceledMessage)
                        , getString(StringIds.okText)
                        ,""
                        , 1);
            }
        };

        // Starts the billing setup with the diamond product ids. That same array fixes the row
        // count and the order of the JSON entries in loadProducts.
        purchaseHelper.initPurchase(this, purchaseHelper.diamondProductIds);
    }

    /**
     * Sizes each panel from a design value passed through GameUtils.scaleInt and derives the other
     * side from a fixed ratio. For example, if scaleInt(350) gave 700, the panel would be 582 *
     * 700 / 350 = 1164 wide, keeping the 582:350 shape.
     */
    private void scaleLayouts() {

        int width = 0;
        int height = 0;

        FrameLayout.LayoutParams params;

        width = GameUtils.scaleInt(598);
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.marketContainer).getLayoutParams()).width = width;

        width = GameUtils.scaleInt(350);
        params = (FrameLayout.LayoutParams) findViewById(ResourceIds.marketPanel).getLayoutParams();
        params.height = width;
        params.width = 582 * width / 350;

        height = GameUtils.scaleInt(36);
        params = (FrameLayout.LayoutParams) findViewById(ResourceIds.titleText).getLayoutParams();
        params.height = height;
        params.topMargin = 10 * height / 36;
        styleText(((TextView) findViewById(ResourceIds.titleText)), 29);

        height = GameUtils.scaleInt(280);
        params = (FrameLayout.LayoutParams) findViewById(ResourceIds.listFrame).getLayoutParams();
        params.height = height;
        // Width follows height at 450:280, and the bottom margin at 19:280. A 560 px height gives
        // a width of 900 and a margin of 38.
        params.width = height * 450 / 280;
        params.bottomMargin = 19 * height / 280;

        height = GameUtils.scaleInt(52);
        params = (FrameLayout.LayoutParams) findViewById(ResourceIds.closeButton).getLayoutParams();
        params.height = height;
        params.width = height * 48 / 52;
        params.topMargin = height * 20 / 52;

        findViewById(ResourceIds.closeButton).setOnClickListener(this);

    }

    private void closeMarket() {

        // Clears the static reference before finishing, so nothing reached through it outlives the
        // closed screen.
        instance = null;

        SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
        finish();
        overridePendingTransition(0, AnimRes.exitAnim);
    }

    /**
     * Removes thousands separators before parsing, so "1,000" becomes 1000. A value that is still
     * not numeric throws NumberFormatException.
     */
    private long parseDiamonds(String diamondsString) {
        return Long.parseLong(diamondsString.replace(",", ""));
    }

    /**
     * Puts the window into sticky immersive full screen and hides the navigation and status bars.
     */
    private void hideSystemUi() {
        //This will make user to not easily get soft navigation
        getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

        );
        final View decorView = getWindow().getDecorView();

        // The system clears the full-screen flag when the bars are revealed. The listener
        // re-applies the same flag set whenever that bit reads 0, so the bars hide again.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    );
                }
            }
        });

    }

    /**
     * Builds a vertical three-column grid and gives each cell 10 scaled pixels of horizontal
     * spacing and 1 scaled pixel of vertical spacing. The adapter reads products lazily, so the
     * grid can be attached before any data exists.
     */
    private void setupRecyclerView() {

        recyclerView = (RecyclerView) findViewById(ResourceIds.diamondRecyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        DiamondAdapter recyclerViewAdapter = new DiamondAdapter();

        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                outRect.left = GameUtils.scaleInt(10);
                outRect.right = GameUtils.scaleInt(10);
                outRect.top = GameUtils.scaleInt(1);
                outRect.bottom = GameUtils.scaleInt(1);
            }
        });

        findViewById(ResourceIds.closeButton).setOnClickListener(this);

    }

    /**
     * Reached from onProductsLoaded with the store's list, or from the onCreate fallback with
     * null. After the latch is set, the build waits a further 1000 ms on the main thread and does
     * nothing if the screen is already finishing.
     */
    private void loadProducts(final List skus) {

        if (listLoaded) {
            return;
        }

        listLoaded = true;

        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                try {

                    JSONArray market = new JSONArray(readProductJson());

                    boolean useInAppPrice;

                    // A non-empty store list means the prices shown come from the store details. A
                    // null or empty list means the flag becomes true and prices come from the
                    // asset JSON instead.
                    if (skus != null && skus.size() > 0) {
                        useInAppPrice = false;
                    } else {
                        useInAppPrice = true;
                    }

                    products = new ArrayList<>();

                    // Entry i of the JSON, and of the store list when it is used, must line up
                    // with diamondProductIds[i]. A shorter JSON array throws JSONException, which
                    // ends the build and leaves products unset for those rows.
                    for (int i =0;i<purchaseHelper.diamondProductIds.length;i++) {

                        JSONObject marketItem = market.getJSONObject(i);

                        // getIdentifier turns the JSON's image name into a drawable id, and it
                        // yields 0 when no drawable has that name. Store details are attached only
                        // when the store list was used; otherwise the field is null.
                        products.add(new ProductRequest(
                                purchaseHelper.diamondProductIds[i],
                                parseDiamonds(marketItem.getString("diams")),
                                i == watchAdIndex ? "Watch Ad" : (useInAppPrice ? marketItem.getString("price") : ((ProductDetails) skus.get(i)).getOneTimePurchaseOfferDetails().getFormattedPrice()),
                                getResources().getIdentifier(marketItem.getString("diamstackimage"), "drawable", getPackageName()),
                                useInAppPrice ? null : ((ProductDetails) skus.get(i))
                                ));
                    }

                    // Appends one extra row after the priced rows. It has an empty id, a value of
                    // 1, a label from resources and no store details, which is why getItemCount
                    // adds 1.
                    products.add(new ProductRequest("",
                                    1,
                                getResources().getString(StringIds.bonusItemLabel),
                                    DrawableIds.bonusItemImage,
                                    null));

                    refreshList();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
    }

    /**
     * Applies the shared typeface and upper-case text, and sets the size in raw pixels from the
     * scaled design value so text scales the same way as the layouts.
     */
    private void styleText(TextView textView, int textSize) {
        textView.setTypeface(GamePreferences.regularTypeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(textSize));
        textView.setAllCaps(true);
    }

    /**
     * A stored process id that is non-zero and differs from the current one means the app is
     * running in a new process. In that case every activity in the task is closed and Splash is
     * started. Callers must stop their own setup when this returns true.
     */
    public  boolean checkPidChanged()
    {
        if(GamePreferences.getProcessId()!=0 &&  GamePreferences.getProcessId()!= android.os.Process.myPid())
        {
            Log.d("TAG", "MyPIDisChanged: ---------------------->");

            finishAffinity();
            startActivity(new Intent(getApplicationContext(), Splash.class));
            return  true;
        }
        return  false;
    }

    /**
     * notifyDataSetChanged makes the grid rebind every visible row, which moves rows from the
     * spinner state to real content once products is set.
     */
    public void refreshList()
    {
        if(recyclerView!=null)
            if(recyclerView.getAdapter()!=null)
                ((DiamondAdapter)recyclerView.getAdapter()).notifyDataSetChanged();
    }

    class DiamondAdapter extends RecyclerView.Adapter {

        private ProductRequest getProduct(int position) {
            return (ProductRequest) products.get(position);
        }

        /**
         * Returns the id count plus the bonus row even before products exist, so placeholder cells
         * with spinners appear at once. For example, 6 ids give 7 cells. It returns 0 while
         * finishing or before the helper exists.
         */
        @Override
        public int getItemCount() {
            if (!isFinishing() && purchaseHelper!=null)
                return purchaseHelper.diamondProductIds.length + 1;
            else return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            this.bindItem((ItemHolder) holder, position);
        }

        /**
         * Sizing runs on every bind and before the products check, so placeholder cells get the
         * same geometry as filled ones.
         */
        public void bindItem(ItemHolder itemHolder, final int position) {

            styleText(itemHolder.priceText, 17);
            styleText(itemHolder.diamondsText, 19);

            int width = 0;
            int height = 0;

            width = GameUtils.scaleInt(10);
            ((FrameLayout.LayoutParams) itemHolder.infoLayout.getLayoutParams()).topMargin = width;

            height = GameUtils.scaleInt(138);
            FrameLayout.LayoutParams diamondsFrameParams = (FrameLayout.LayoutParams) itemHolder.diamondFrame.getLayoutParams();
            diamondsFrameParams.height = height;
            // Keeps the frame at 129:138, so a 276 px height gives a width of 258.
            diamondsFrameParams.width = 129 * height / 138;

            itemHolder.priceText.setPadding(0, GameUtils.scaleInt(2), 0, 0);

            height = GameUtils.scaleInt(29);
            diamondsFrameParams = (FrameLayout.LayoutParams) itemHolder.diamondsText.getLayoutParams();
            diamondsFrameParams.height = height;
            diamondsFrameParams.bottomMargin = 9 * height / 29;

            width = height = GameUtils.scaleInt(20);
            LinearLayout.LayoutParams diamondsIconParams = (LinearLayout.LayoutParams) itemHolder.iconImage.getLayoutParams();
            diamondsIconParams.width = width;
            diamondsIconParams.height = height;
            diamondsIconParams.rightMargin = 3 * width / 20;
            diamondsIconParams.topMargin = height / 20;
            itemHolder.iconImage.setImageResource(DrawableIds.diamondIcon);

            width = height = GameUtils.scaleInt(50);
            diamondsFrameParams = (FrameLayout.LayoutParams) itemHolder.stackImage.getLayoutParams();
            diamondsFrameParams.width = 83 * width / 50;
            diamondsFrameParams.height = height;

            width = height = GameUtils.scaleInt(30);
            diamondsFrameParams = (FrameLayout.LayoutParams) itemHolder.progressBar.getLayoutParams();
            diamondsFrameParams.width = diamondsFrameParams.height = width;

            // While products is null, the cell shows its spinner and returns before getProduct,
            // which would otherwise index a null list. The first real bind also hides the
            // screen-wide loading indicator.
            if (products == null) {
                itemHolder.progressBar.setVisibility(View.VISIBLE);
                return;
            } else {
                itemHolder.progressBar.setVisibility(View.GONE);
                findViewById(ResourceIds.loadingProgress).setVisibility(View.GONE);
            }

            // priceText receives the formatted diamond count and diamondsText receives the price
            // string. Both views are filled from the same product at this position.
            itemHolder.priceText.setText(GameUtils.formatAmount(false,getProduct(position).getChips()));
            itemHolder.priceText.setAllCaps(true);

            itemHolder.diamondsText.setText(String.valueOf(getProduct(position).getPrice()));
            itemHolder.stackImage.setImageResource(getProduct(position).getImageRes());

            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Uses elapsedRealtime, which is unaffected by wall-clock changes. The
                    // timestamp is shared by all rows, so a tap on any row blocks every row for
                    // 700 ms.
                    if (SystemClock.elapsedRealtime() - lastClickTime < clickDelayMs) {
                        return;
                    }

                    lastClickTime = SystemClock.elapsedRealtime();
                    SoundManager.getInstance(DiamondMarket.this).playSound(SoundManager.cardSoundId);

                    if (!GamePreferences.isNetworkAvailable(getApplicationContext())) {
                        Toast.makeText(DiamondMarket.this, getResources().getString(StringIds.noInternetMessage), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (position == watchAdIndex) {
                         showAdRewardDialog();
                    } else {
                        if (!GamePreferences.isNetworkAvailable(getApplicationContext())) {
                            Toast.makeText(DiamondMarket.this, getResources().getString(StringIds.noInternetMessage), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // A row whose product has no store details stops here with the no-internet
                        // toast. Only rows built from the store list reach startPurchase.
                        if (getProduct(position).getProductDetails() == null) {
                            Toast.makeText(DiamondMarket.this, getResources().getString(StringIds.noInternetMessage), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        purchaseHelper.startPurchase(getProduct(position));
                    }
                }
            });
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates without attaching to the parent; the RecyclerView adds the view itself.
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemDiamondMarket, parent, false));
        }

        /**
         * Caches the cell's child views once per inflated view, so rebinding does not search the
         * view tree again.
         */
        public class ItemHolder extends RecyclerView.ViewHolder {
            FrameLayout diamondFrame;
            LinearLayout infoLayout;
            ImageView iconImage;
            ImageView stackImage;
            TextView priceText;
            TextView diamondsText;
            ProgressBar progressBar;

            public ItemHolder(View itemLayout) {
                super(itemLayout);

                diamondFrame = (FrameLayout) itemLayout.findViewById(ResourceIds.itemDiamondFrame);
                infoLayout = (LinearLayout) itemLayout.findViewById(ResourceIds.itemInfoLayout);
                iconImage = (ImageView) itemLayout.findViewById(ResourceIds.itemIconImage);
                stackImage = (ImageView) itemLayout.findViewById(ResourceIds.itemStackImage);
                priceText = (TextView) itemLayout.findViewById(ResourceIds.itemPriceText);
                diamondsText = (TextView) itemLayout.findViewById(ResourceIds.itemDiamondsText);
                progressBar = (ProgressBar) itemLayout.findViewById(ResourceIds.itemProgressBar);
            }
        }
    }

    /**
     * Reads the whole asset into a buffer sized from available() and decodes it as UTF-8. Each
     * entry must provide "diams", "price" and "diamstackimage". On IOException it returns null.
     */
    public String readProductJson() {
        String json = null;
        try {

            InputStream is = getAssets().open("json/diamondmarket.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);
            is.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

        return json;
    }

    /**
     * A confirmation leads to the reward sequence; declining does nothing here.
     */
    public void showAdRewardDialog(){
        GameUtils.getInstance().showConfirmDialog(this,
                getResources().getString(StringIds.watchAdTitle),
                getResources().getString(StringIds.watchAdMessage) + " 1 DIAMOND."
                , new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Each counter update returns whether it unlocked an achievement. Only
                        // those names are collected, and the dialog receives the list even when it
                        // is empty.
                        ArrayList<String> achList = new ArrayList<>();
                        boolean isUnlockedAchievement;

                        isUnlockedAchievement = GamePreferences.updateDailyVideosCount(GamePreferences.getDailyVideosCount() + 1);
                        if (isUnlockedAchievement)
                            achList.add("q-WATCH VIDEO");

                        isUnlockedAchievement = GamePreferences.updateVideosWatchedCount(GamePreferences.getVideosWatchedCount() + 1);
                        if (isUnlockedAchievement)
                            achList.add("a-WATCH VIDEO");

                        // Passes the current daily-quests count unchanged together with true, and
                        // only the boolean result is used here.
                        isUnlockedAchievement = GamePreferences.updateDailyQuestsDoneCount(GamePreferences.getDailyQuestsDoneCount(), true);
                        if (isUnlockedAchievement)
                            achList.add ("q-Complete All The Daily Quest");

                        new AchievementDialog(DiamondMarket.this, achList);

                        // The reward pop-up is opened after the achievement dialog is created.
                        new PopUpCollectCoins(false, DiamondMarket.this, PopUpCollectCoins.ACTION_REWARD, 0, 1);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Compares view identity with the close button found in the current layout. No other view
        // registers this listener.
        if (view == findViewById(ResourceIds.closeButton)) {
            closeMarket();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 26 and above, the style is applied before super.onCreate so it is in place before
        // any view is inflated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getTheme().applyStyle(StyleIds.activityTheme, true);
        }

        super.onCreate(savedInstanceState);

        // Returns before inflating the layout when the process has changed, because
        // checkPidChanged has already sent the app to Splash.
        if (checkPidChanged()) return;

        setContentView(LayoutIds.activityDiamondMarket);

        instance = this;

        hideSystemUi();

        // Must run before setupRecyclerView, because getItemCount returns 0 while purchaseHelper
        // is null.
        initPurchaseHelper();
        scaleLayouts();
        setupRecyclerView();

        // Fall back to the prices from the asset file if no product details arrive in time
      new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    // Passes null so loadProducts uses the asset prices. The latch makes this a
                    // no-op if the store callback already built the list.
                    loadProducts( null);
                }
            }, 5000);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Also checked on resume, because the process can be replaced while the screen is in the
        // background.
        if (checkPidChanged()) return;

        hideSystemUi();

        GameUtils.activity = this;
        GameUtils.activity = this;
        SoundManager.getInstance(this).resumeMusic();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Plays the enter animation. closeMarket pairs it with its exit animation.
        overridePendingTransition(AnimRes.enterAnim, 0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // Re-applies the immersive flags whenever the window regains focus, for example after
            // a dialog closes.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Leaving super out means the back key does not close the screen; the close button is the way
     * out.
     */
    @Override
    public void onBackPressed() {

    }
}
