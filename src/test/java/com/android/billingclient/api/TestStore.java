/*
 * Test helper that writes fixed prices into the static BillingClient.catalog map keyed by product
 * id, clears that map, and delivers a successful purchase straight to a listener. This lets
 * billing code run without a store.
 */
package com.android.billingclient.api;

import java.util.Collections;

/** Test-only: stocks the billing stand-in's catalog and answers a purchase as paid. */
public final class TestStore {
    private static final String[] COINS = {"coinspacksmall", "coinspackmedium", "coinspacklarge", "coinspackextralarge", "rummyspecialoffer", "rummyremoveads"};
    private static final String[] DIAMONDS = {"diamondspacksmall", "diamondspackmedium", "diamondspacklarge", "diamondspackextralarge", "diamondspackhuge", "diamondswatchad"};

    /** Coin products cost $1..$6, diamond products $11..$16, listed in the order PurchaseHelper reorders back. */
    public static void stock() {
        // Index i gets price $(i + 1) for coins and $(i + 11) for diamonds. For example, i = 3
        // puts coinspackextralarge at $4 and diamondspackextralarge at $14, and those two are
        // inserted first.
        for (int i : new int[]{3, 2, 1, 0, 5, 4}) {
            BillingClient.catalog.put(COINS[i], new ProductDetails(new ProductDetails.OneTimePurchaseOfferDetails("$" + (i + 1))));
            BillingClient.catalog.put(DIAMONDS[i], new ProductDetails(new ProductDetails.OneTimePurchaseOfferDetails("$" + (i + 11))));
        }
    }

    public static void empty() {
        BillingClient.catalog.clear();
    }

    public static void pay(PurchasesUpdatedListener listener, String productId, int quantity) {
        // Reports one purchase of productId in state PURCHASED with a fixed token, under response
        // code OK.
        listener.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(new Purchase(Collections.singletonList(productId), "token", quantity, Purchase.PurchaseState.PURCHASED)));
    }
}
