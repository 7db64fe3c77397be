// Stand-in for Google Play Billing (com.android.billingclient.api), which no registry here serves.
// No purchase is ever made in this build, so the stand-in builds none (a test in this package may).
package com.android.billingclient.api;

import java.util.List;

public final class Purchase {
    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    private final List<String> products;
    private final String purchaseToken;
    private final int quantity;
    private final int purchaseState;

    Purchase(List<String> products, String purchaseToken, int quantity, int purchaseState) {
        this.products = products;
        this.purchaseToken = purchaseToken;
        this.quantity = quantity;
        this.purchaseState = purchaseState;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public List<String> getProducts() {
        return products;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getQuantity() {
        return quantity;
    }
}
