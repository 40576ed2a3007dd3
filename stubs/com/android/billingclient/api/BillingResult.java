/*
 * Stand-in for Google Play Billing's BillingResult (2.x-3.x API): the response code of a billing
 * call. See BillingClient.
 */
package com.android.billingclient.api;

public class BillingResult {

    /** Sets the response code. */
    public static final class Builder {
        private int responseCode;

        public Builder setResponseCode(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        public BillingResult build() {
            return new BillingResult(responseCode);
        }
    }

    private final int responseCode;

    private BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getResponseCode() {
        return responseCode;
    }
}
