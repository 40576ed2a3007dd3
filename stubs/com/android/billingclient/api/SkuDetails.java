/*
 * Stand-in for Google Play Billing's SkuDetails (2.x-3.x API): a product as the store lists it.
 * With no store behind it, the title and description are the product id and the price is made up.
 * See BillingClient.
 */
package com.android.billingclient.api;

public class SkuDetails {

    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return sku;
    }

    public String getDescription() {
        return sku;
    }

    public String getPrice() {
        return "$0.99";
    }

    public long getPriceAmountMicros() {
        return 990000L;
    }

    public String getPriceCurrencyCode() {
        return "USD";
    }
}
