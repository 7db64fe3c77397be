/*
 * Wraps the Play Billing client for one-time in-app products. initPurchase connects and, on a
 * successful setup, queries details for the configured ids, reorders them and hands them to
 * onProductsLoaded. startPurchase launches the billing flow for a chosen ProductRequest and
 * remembers that request. The client then calls onPurchasesUpdated, which passes the last purchase
 * to handlePurchase. handlePurchase either unlocks ad removal or grants coins for the remembered
 * request, acknowledges the purchase, and then consumes every product except remove-ads.
 * Subclasses supply the error, coin-granting and products-loaded hooks, and the loader dialog is
 * shown while a flow runs and hidden when an update arrives.
 */
package app.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.google.common.collect.ImmutableList;

import app.dialog.LoaderDialog;
import achievement.AchievementDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import utility.GamePreferences;

/**
 * Registered as the client's PurchasesUpdatedListener in initPurchase, so every purchase result
 * arrives in onPurchasesUpdated.
 */
public abstract class PurchaseHelper implements PurchasesUpdatedListener {
    public final long threshold = 2_500_000L;
    protected final String tag = "__PurchaseHelper__";
    /**
     * The last two entries are read by index for removeAdsId and specialOfferId, so new coin packs
     * must be inserted before them to keep those two ids correct.
     */
    public final String[] productIdList = {"coinspacksmall", "coinspackmedium", "coinspacklarge", "coinspackextralarge", "rummyspecialoffer", "rummyremoveads"};
    public final String removeAdsId = productIdList[productIdList.length - 1];
    public final String specialOfferId = productIdList[productIdList.length - 2];
    /** Diamond market items, in the order of its bundled market data; index 5 is the watch-ad slot. */
    public final String[] diamondProductIds = {"diamondspacksmall", "diamondspackmedium", "diamondspacklarge", "diamondspackextralarge", "diamondspackhuge", "diamondswatchad"};
    protected Activity activity;
    private BillingClient billingClient;
    /**
     * Mutable copy of the ids passed to initPurchase; querySkuDetails builds its request from it.
     */
    private ArrayList productIds;
    /**
     * Details list from the last successful query, in the reordered form given to
     * onProductsLoaded; startPurchase refuses to run while it is null or empty.
     */
    private List productDetails;
    boolean purchaseInProgress = false;
    LoaderDialog loader;
    /**
     * Request from the latest startPurchase; handlePurchase passes it to grantCoins, so it has to
     * match the purchase being delivered.
     */
    private ProductRequest pendingRequest;

    /**
     * Consuming the token lets the one-time product be bought again; the response is only logged.
     */
    private void consumePurchase(String purchaseToken) {
        Log.d(tag, "ConsumePurchase: ");
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String consumedToken) {
                Log.d(tag, "onConsumeResponse: code  --->  " + billingResult.getResponseCode());
                Log.d(tag, "onConsumeResponse: msg  --->  " + billingResult.getDebugMessage());
                Log.d(tag, "purchaseToken: " + purchaseToken);
            }
        });
    }

    /**
     * Only PURCHASED purchases are acted on; pending or other states get no grant, acknowledgement
     * or consumption. The product is identified by its first product id.
     */
    private void handlePurchase(Purchase purchase) {
        Log.d(tag, "HandlePurchase: ");
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (purchase.getProducts().get(0).contentEquals(removeAdsId)) {
                this.onPurchaseComplete();

                ArrayList itemList = new ArrayList();
                // The return value of updateRemoveAdsCount decides whether the remove-ads
                // achievement item is listed; the dialog is constructed either way, with an empty
                // list when it returns false.
                boolean isUnlocked = GamePreferences.updateRemoveAdsCount(GamePreferences.getRemoveAdsCount() + 1);
                if(isUnlocked)
                    itemList.add("a-Remove Ads");
                AchievementDialog achievementDialog =  new AchievementDialog(activity, itemList);
            } else {
                // The quantity comes from the purchase, but which product is granted comes from
                // pendingRequest rather than from the purchase itself.
                this.grantCoins(pendingRequest, purchase.getQuantity());
            }
            // Acknowledge the purchase

            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            // Consumption happens inside this callback, after acknowledgement, and runs whatever
            // response code the acknowledgement returned.
            billingClient.acknowledgePurchase(
                    acknowledgePurchaseParams,
                    new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            Log.d(tag, "onAcknowledgePurchaseResponse: ");
                            // Consume every item except the remove-ads one
                            if (!purchase.getProducts().get(0).contentEquals(removeAdsId))
                                consumePurchase(purchase.getPurchaseToken());
                        }
                    }
            );
        }
    }

    // Fetch the product details for all product ids
    private void querySkuDetails() {
        // Every id is requested as an INAPP one-time product in a single query; this runs only
        // after the connection set up in initPurchase reports OK.
        Log.d(tag, "QuerySkuDetails: ");

        List<String> productIdCoins = new ArrayList<>(productIds);

        ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();

        for (String productId : productIdCoins) {
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build());
        }
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         QueryProductDetailsResult queryProductDetailsResult) {
                        // A null or empty details list is only logged, so onProductsLoaded is not
                        // called and startPurchase keeps refusing.
                        if (queryProductDetailsResult.getProductDetailsList() != null
                                && queryProductDetailsResult.getProductDetailsList().size() != 0) {
                            Log.d(tag, "onSkuDetailsResponse: ---> billingResult[" + billingResult.getResponseCode() + "  |  " + billingResult.getDebugMessage() + "]");

                            Log.d(tag, "onSkuDetailsResponse: ---> skuDetailsList[" + queryProductDetailsResult.getProductDetailsList().toString() + "]");

                            productDetails = queryProductDetailsResult.getProductDetailsList();
                            // Reverses the list, then moves its first two entries to the end. For
                            // six returned items A B C D E F, reversing gives F E D C B A and the
                            // two moves give D C B A F E. With exactly two items the moves cancel
                            // out, and a single item is left as is. The returned list itself is
                            // changed, so the later log line prints the reordered order.
                            Collections.reverse(productDetails);
                            if(productDetails.size() > 1) {
                                productDetails.add(productDetails.remove(0));
                                productDetails.add(productDetails.remove(0));
                            }
                            onProductsLoaded(productDetails);
                            Log.d(tag, "onSkuDetailsResponse() called with: skuDetailsListCoins = [" + billingResult + "], skuDetailsList = [" + queryProductDetailsResult.getProductDetailsList() + "]");
                        } else {
                            Log.d(tag, "onSkuDetailsResponse: @NULL");
                        }
                    }
                }
        );
    }

    //    Method to DESTROY THE BILLING CONNECTION
    public void destroyBillingClient() {
        // Ends the connection and drops the client; initPurchase must run again before any further
        // query, purchase, acknowledgement or consumption, since all of those call billingClient.
        Log.d(tag, "DestroyBillingClient: ");
        if (billingClient != null) {
            Log.d(tag, "DestroyBillingClient: ---------------->   ");
            billingClient.endConnection();
            billingClient = null;
        }
    }


    /**
     * initPurchase must run first because it sets this.activity, which the loader is built with.
     */
    public void initialize(Activity activity) {
        initPurchase(activity, productIdList);
        loader = new LoaderDialog(this.activity);
    }

    //    Method to initiate PURCHASE MODULE
    public void initPurchase(Activity activity, String[] products) {
        // Each call builds and connects a new client with this object as its listener, with
        // pending purchases enabled for one-time products.
        this.activity = activity;
        productIds = new ArrayList<>(Arrays.asList(products));
        Log.d(tag, "InitPurchase: " + productIds.toString());


        billingClient =
                BillingClient.newBuilder(activity)
                        .enablePendingPurchases(PendingPurchasesParams.newBuilder()
                                .enableOneTimeProducts()
                                .build()
                        )
                        .setListener(this)
                        .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // Disconnection is only logged here.
                Log.d(tag, "onBillingServiceDisconnected: ");
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(tag, "onBillingSetupFinished: ");
                // Details are queried only on a successful setup; any other code leaves
                // productDetails as it was.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    querySkuDetails();
                }
            }
        });
    }

    //    Method to START PURCHASE FOR THE SELECTED PRODUCT
    public void startPurchase(ProductRequest product) {
        // Needs loaded details and a request that carries ProductDetails; otherwise it only logs,
        // and the loader, pendingRequest and flow are left untouched.
        Log.d(tag, "StartPurchase: ");
        if (productDetails != null && productDetails.size() != 0 && product != null && product.getProductDetails() != null) {
            if (loader != null)
                loader.showLoader();
            pendingRequest = product;
            ImmutableList productsList = ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(product.getProductDetails())
                    .build());

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productsList)
                    .build();
            // The launch result is only logged; the purchase outcome arrives later through
            // onPurchasesUpdated.
            purchaseInProgress = true;
            BillingResult result = billingClient.launchBillingFlow(activity, billingFlowParams);
            Log.d(tag, "StartPurchaseFlow: ---------->" + result);
        } else {
            Log.d(tag, "StartPurchase: @NULL");
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List list) {
        // The loader is hidden for every outcome, including errors.
        Log.d(tag, "onPurchasesUpdated: ");
        if (loader != null)
            loader.hideLoader();
        // OK with at least one purchase hands only the last element to handlePurchase.
        // ITEM_ALREADY_OWNED is treated as remove-ads for any product: it raises the count and
        // sets the claimed and reached flags before onPurchaseComplete. Every other code, and OK
        // with a null or empty list, calls onPurchaseError.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && list.size() > 0) {
            this.handlePurchase((Purchase) list.get(list.size() - 1));
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // Item already purchased, grant access to it again
            GamePreferences.updateRemoveAdsCount(GamePreferences.getRemoveAdsCount() + 1);
            GamePreferences.setRemoveAdsClaimed(true);
            GamePreferences.setRemoveAdsReached(true);
            onPurchaseComplete();

        } else {
            Log.d(tag, "onPurchasesUpdated: --->  ERROR");
            this.onPurchaseError();
        }
    }

    /**
     * The default hook does nothing. handlePurchase calls it before the remove-ads count is
     * raised, and the already-owned branch calls it after.
     */
    public void onPurchaseComplete() {
    }

    /**
     * Called for every billing response other than a handled OK or ITEM_ALREADY_OWNED.
     */
    public abstract void onPurchaseError();

    /**
     * Receives the request stored by the latest startPurchase and the purchase quantity.
     */
    public abstract void grantCoins(ProductRequest request, int quantity);

    /**
     * Receives the reordered details list; the same list object stays in productDetails.
     */
    public abstract void onProductsLoaded(List products);
}
