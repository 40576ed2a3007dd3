/*
 * Declares subscription lookup: get reads the current subscription state, and addSubscription
 * records a billing-library Purchase for a given platform.
 */
package com.milanex.puresweat.service;

import com.android.billingclient.api.Purchase;
import com.milanex.puresweat.model.IsSubscription;
import com.milanex.puresweat.model.Platform;

public interface SubscriptionLookupStrategy extends ApplicationServiceFacade<IsSubscription> {

    void get(Handler<IsSubscription> handler);

    void addSubscription(Platform platform, Purchase subscriptionHash,
                         Handler<IsSubscription> handler);

}
