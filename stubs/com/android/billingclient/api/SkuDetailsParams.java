/*
 * Stand-in for Google Play Billing's SkuDetailsParams (2.x-3.x API): the products a query asks
 * for. See BillingClient.
 */
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {

    /** Names the products and their type. */
    public static final class Builder {
        private List<String> skusList;

        public Builder setSkusList(List<String> skusList) {
            this.skusList = skusList;
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams(skusList);
        }
    }

    private final List<String> skusList;

    private SkuDetailsParams(List<String> skusList) {
        this.skusList = skusList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<String> getSkusList() {
        return skusList;
    }
}
