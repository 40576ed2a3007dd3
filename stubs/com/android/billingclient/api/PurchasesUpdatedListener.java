/*
 * Stand-in for Google Play Billing's PurchasesUpdatedListener (2.x-3.x API): told how a purchase
 * flow ended. See BillingClient.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
