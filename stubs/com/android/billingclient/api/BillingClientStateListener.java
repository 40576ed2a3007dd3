/*
 * Stand-in for Google Play Billing's BillingClientStateListener (2.x-3.x API): told when the
 * connection is set up or lost. See BillingClient.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
