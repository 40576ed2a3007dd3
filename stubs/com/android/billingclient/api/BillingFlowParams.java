/*
 * Stand-in for Google Play Billing's BillingFlowParams (2.x-3.x API): the product a purchase flow
 * is for. The stand-in sells nothing, so it keeps nothing. See BillingClient.
 */
package com.android.billingclient.api;

public class BillingFlowParams {

    /** Names the product to buy. */
    public static final class Builder {
        public Builder setSkuDetails(SkuDetails skuDetails) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
