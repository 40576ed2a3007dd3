/*
 * Reads a user's subscription from the remote API and records new Play Billing purchases both on
 * the server and in a local Realm store. get fetches only remotely, logging failures and
 * forwarding them unchanged. addSubscription sends the current user id, platform, purchase token
 * and SKU to the server. It then copies the purchase's order id, SKU, token and purchase time onto
 * the returned proxy, stores it locally and reports the stored copy. Both methods post their work
 * to the main looper, and the user id comes from the token facade.
 */
package com.milanex.puresweat.service;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.milanex.puresweat.model.IsSubscription;
import com.milanex.puresweat.model.Platform;
import com.milanex.puresweat.service.handler.AbstractFallbackHandler;
import com.milanex.puresweat.service.model.SubscriptionProxy;
import com.milanex.puresweat.service.realm.RealmUserSubscriptionServiceFacade;
import com.milanex.puresweat.service.retrofit.RetrofitAsyncProvider;
import com.milanex.puresweat.service.retrofit.RetrofitUserSubscriptionServiceFacade;

import java.util.Properties;

import timber.log.Timber;

public class CompositeSubscriptionServiceFacade implements SubscriptionLookupStrategy {

    /**
     * The local store is created per instance and written only by addSubscription; no read in this
     * class goes to it.
     */
    @NonNull
    final RealmUserSubscriptionServiceFacade realmUserSubscriptionServiceFacade = new RealmUserSubscriptionServiceFacade();

    @NonNull
    private final RetrofitUserSubscriptionServiceFacade retrofitUserSubscriptionServiceFacade;

    @NonNull
    private final CompositeTokenServiceFacade tokenServiceFacade;

    public CompositeSubscriptionServiceFacade(@NonNull final Properties properties,
                                              @NonNull final RetrofitAsyncProvider provider,
                                              @NonNull final CompositeTokenServiceFacade tokenServiceFacade) {
        // Unlike the preference facade, the remote facade here gets no token facade; the user id
        // is passed explicitly in each addSubscription call.
        this.retrofitUserSubscriptionServiceFacade = new RetrofitUserSubscriptionServiceFacade(provider, properties);
        this.tokenServiceFacade = tokenServiceFacade;
    }

    @Override
    public void create(@NonNull IsSubscription isSubscription, @NonNull Handler<IsSubscription> handler) {

    }

    @Override
    public void delete(@NonNull String id, @NonNull Handler<String> handler) {

    }

    @Override
    public void get(@NonNull String id, @NonNull final Handler<IsSubscription> handler) {
        // Posting to the main looper lets get be called from any thread; the remote request starts
        // from the main thread.
        new android.os.Handler(Looper.getMainLooper()).post(() -> {
            retrofitUserSubscriptionServiceFacade.get(id, new Handler<SubscriptionProxy>() {
                @Override
                public void onFailure(Integer code, String message) {
                    // Failures are logged and then forwarded with the same code and message; there
                    // is no local fallback for subscriptions.
                    Timber.e("Failed getting subscription [%d] %s", code, message);
                    handler.onFailure(code, message);
                }

                @Override
                public void onSuccess(SubscriptionProxy subscriptionProxy) {
                    handler.onSuccess(subscriptionProxy);
                }
            });
        });
    }

    /**
     * Looks up the signed-in user's subscription by the current user id from the token facade.
     */
    @Override
    public void get(@NonNull Handler<IsSubscription> handler) {
        get(tokenServiceFacade.getCurrentUserId(), handler);
    }

    @Override
    public void head(@NonNull String s, @NonNull Handler<String> handler) {

    }

    @Override
    public void list(@NonNull Handler<Iterable<IsSubscription>> handler) {

    }

    @Override
    public void page(int offset, int limit, @NonNull Handler<Iterable<IsSubscription>> handler) {

    }

    @Override
    public void addSubscription(@NonNull final Platform platform, @NonNull final Purchase purchase, @NonNull final Handler<IsSubscription> handler) {
        new android.os.Handler(Looper.getMainLooper())
                .post(() -> {
                    // The user id is read when the posted task runs, not when addSubscription is
                    // called, so it belongs to whoever is signed in at that moment.
                    retrofitUserSubscriptionServiceFacade.addSubscription(tokenServiceFacade.getCurrentUserId(), platform, purchase.getPurchaseToken(), purchase.getSku(),
                            new Handler<SubscriptionProxy>() {
                                @Override
                                public void onFailure(Integer code, String message) {
                                    Timber.e("Failed saving subscription [%d] %s", code, message);
                                }

                                @Override
                                public void onSuccess(SubscriptionProxy subscriptionProxy) {
                                    // These values come from the Purchase rather than the server
                                    // reply, so the local record carries Play Billing's values
                                    // even where the reply differs.
                                    subscriptionProxy.setOrderId(purchase.getOrderId());
                                    subscriptionProxy.setProductId(purchase.getSku());
                                    subscriptionProxy.setPurchaseToken(purchase.getPurchaseToken());
                                    // The purchase time, a long count of milliseconds, is stored
                                    // as its decimal string, so 1234567 becomes "1234567".
                                    subscriptionProxy.setPurchaseTime(Long.toString(purchase.getPurchaseTime()));

                                    // Only a subscription the server accepted is written locally,
                                    // and the caller receives the copy returned by the local
                                    // create.
                                    realmUserSubscriptionServiceFacade.create(subscriptionProxy, new AbstractFallbackHandler<SubscriptionProxy>(handler) {
                                        @Override
                                        public void onSuccess(SubscriptionProxy subs) {
                                            handler.onSuccess(subs);
                                        }
                                    });
                                }
                            });
                });
    }
}
