/*
 * Wraps one BillingClient tied to an activity. The constructor builds the client with pending
 * purchases enabled, registers this object as the client's purchase listener and starts the
 * connection at once. The connection callback records the response code and tells the listener
 * that setup is done only when the code is OK; a disconnect resets the code. Purchase flows and
 * subscription queries then report back through the listener, whether the purchases come from a
 * finished flow (onPurchasesUpdated) or from queryPurchases. destroy ends the connection, and
 * getBillingClientResponseCode lets callers check readiness before they use the client.
 */
package com.milanex.puresweat.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.common.collect.Lists;

import java.util.List;

import timber.log.Timber;

/**
 * Owns the connection to the billing service for one screen: it connects when built, reports the
 * setup and every change of the purchases to its listener, lists products and starts purchase
 * flows.
 */
public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Told, always after the manager's constructor has returned, when billing is ready and when
     * the purchases change.
     */
    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onConsumeFinished(String token, BillingResult result);

        void onPurchasesUpdated(List<Purchase> purchases);
    }

    private final Activity activity;
    private final BillingClient billingClient;
    private final BillingUpdatesListener listener;
    /**
     * Starts as SERVICE_DISCONNECTED, so a caller that asks before setup finishes does not see OK;
     * only the connection callbacks overwrite it.
     */
    private int billingClientResponseCode = BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;

    public BillingManager(Activity activity, BillingUpdatesListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Recorded before the branch, so a failed setup leaves its own non-OK code in
                // place of the initial one.
                billingClientResponseCode = billingResult.getResponseCode();
                if (billingClientResponseCode == BillingClient.BillingResponseCode.OK) {
                    listener.onBillingClientSetupFinished();
                } else {
                    Timber.w("Billing setup failed: %d", billingClientResponseCode);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Nothing here reconnects; the code just stops being OK until a new setup result
                // arrives.
                billingClientResponseCode = BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;
            }
        });
    }

    public void destroy() {
        billingClient.endConnection();
    }

    /**
     * OK once the setup has succeeded.
     */
    public int getBillingClientResponseCode() {
        return billingClientResponseCode;
    }

    /**
     * The outcome arrives through onPurchasesUpdated.
     */
    public void initiatePurchaseFlow(SkuDetails skuDetails, String billingType) {
        Timber.d("Purchase flow for %s (%s)", skuDetails.getSku(), billingType);
        billingClient.launchBillingFlow(activity,
                BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
    }

    /**
     * Reports the subscriptions held to the listener, an empty list when there are none.
     */
    public void queryPurchases() {
        // Only subscriptions are queried. A failed query and a null list both become an empty
        // list, so the listener cannot tell an error from having no subscriptions.
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK
                && result.getPurchasesList() != null) {
            listener.onPurchasesUpdated(result.getPurchasesList());
        } else {
            listener.onPurchasesUpdated(Lists.newArrayList());
        }
    }

    /**
     * The answer goes straight to responseListener, not to this manager's listener. skuType picks
     * the kind of product, for example BillingClient.SkuType.SUBS.
     */
    public void querySkuDetailsAsync(String skuType, List<String> skuIds,
                                     SkuDetailsResponseListener responseListener) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuIds)
                .setType(skuType)
                .build();
        billingClient.querySkuDetailsAsync(params, responseListener);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A cancelled flow, an error and a null list are only logged. The listener is not called,
        // so it keeps whatever purchases it last received.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            listener.onPurchasesUpdated(purchases);
        } else {
            Timber.i("Purchase flow ended with code %d", billingResult.getResponseCode());
        }
    }
}
