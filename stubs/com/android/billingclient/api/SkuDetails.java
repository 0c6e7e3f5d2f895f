// Stand-in for Google Play Billing (a billing service we can't have here): details of a product
// on sale in the stand-in store.
package com.android.billingclient.api;

/** A product on sale: its id and its formatted price. */
public final class SkuDetails {

    private final String sku;
    private final String price;

    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    /** The product id. */
    public String getSku() {
        return sku;
    }

    /** The formatted price, as given to {@link PlayStoreStandIn#addProduct(String, String)}. */
    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "SkuDetails{sku='" + sku + "', price='" + price + "'}";
    }
}
