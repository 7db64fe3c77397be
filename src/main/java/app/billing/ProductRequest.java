package app.billing;

import com.android.billingclient.api.ProductDetails;

/**
 * One item of a market: its store product id, the amount it grants, the price shown, its image
 * and the store details (null when the prices come from the bundled data).
 */
public class ProductRequest {
    private final String productId;
    private final long amount;
    private final String price;
    private final int imageRes;
    private final ProductDetails productDetails;

    public ProductRequest(String productId, long amount, String price, int imageRes, ProductDetails productDetails) {
        this.productId = productId;
        this.amount = amount;
        this.price = price;
        this.imageRes = imageRes;
        this.productDetails = productDetails;
    }

    public long getChips() {
        return amount;
    }

    public String getPrice() {
        return price;
    }

    public int getImageRes() {
        return imageRes;
    }

    public ProductDetails getProductDetails() {
        return productDetails;
    }

    @Override
    public String toString() {
        return productId + " x" + amount + " " + price;
    }
}
