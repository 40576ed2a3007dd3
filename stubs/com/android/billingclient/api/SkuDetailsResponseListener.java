/*
 * Stand-in for Google Play Billing's SkuDetailsResponseListener (2.x-3.x API): receives the
 * listed products. See BillingClient.
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {

    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
