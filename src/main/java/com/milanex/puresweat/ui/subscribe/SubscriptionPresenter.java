/*
 * Drives a subscription purchase screen: it ties a BillingManager to the view, loads the annual
 * and monthly subscription products, hands a chosen product to the purchase flow, and opens other
 * screens. Control runs from BillingListener.onBillingClientSetupFinished into getSkuList, which
 * fills the view with the products it finds. Purchase updates reach onPurchasesUpdated, which
 * passes the first auto-renewing purchase to saveSubs. AddSubscriptionHandler then records that
 * subscription through the application mediator, reads it back, and closes the screen once the
 * read succeeds.
 */
package com.milanex.puresweat.ui.subscribe;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityOptionsCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.milanex.puresweat.billing.BillingManager;
import com.milanex.puresweat.model.IsSubscription;
import com.milanex.puresweat.model.Platform;
import com.milanex.puresweat.mvp.AbstractSilentHandler;
import com.milanex.puresweat.mvp.ActivityController;
import com.milanex.puresweat.service.ApplicationMediator;
import com.milanex.puresweat.service.ApplicationServiceFacade;
import com.milanex.puresweat.service.handler.AbstractFallbackHandler;
import com.milanex.puresweat.ui.equity.EquityActivity;
import com.milanex.puresweat.ui.inbox.InboxActivity;
import com.milanex.puresweat.ui.profile.ProfileActivity;
import com.milanex.puresweat.ui.web.WebActivityView;

import java.util.List;

import timber.log.Timber;

public class SubscriptionPresenter implements SubscriptionActivityView.Presenter {

    private final ActivityController activityController;
    private final ApplicationMediator applicationMediator;
    private final BillingManager billingManager;
    /**
     * Held as the concrete activity because it is both passed to the billing manager and the
     * target of showProgress, showAnnualSku and showMonthlySku.
     */
    private final SubscriptionActivity view;

    public SubscriptionPresenter(ActivityController activityController,
                                 ApplicationMediator applicationMediator,
                                 SubscriptionActivity view) {
        this.activityController = activityController;
        this.applicationMediator = applicationMediator;
        // The listener given here is the only way setup, purchase and consume results come back
        // into this presenter.
        this.billingManager = new BillingManager(view, new BillingListener());
        this.view = view;
    }

    @Override
    public void closeSubscription() {
        activityController.finish();
    }

    @Override
    public void goPrivacyOrTerms(String url) {
        // The URL travels as the "web_url" string extra of the intent; a null url is stored as a
        // null extra.
        Intent intent = activityController.createIntent(WebActivityView.class);

        Bundle bundle = new Bundle();
        bundle.putString("web_url", url);
        intent.putExtras(bundle);

        activityController.startActivity(intent);
    }

    @Override
    public void onActivitySelected() {
        // Each navigation handler takes the transition from the controller and passes it as an
        // options bundle, so the three target screens open with the same transition.
        ActivityOptionsCompat transition = activityController.createTransition();
        Intent intent = activityController.createIntent(EquityActivity.class);
        activityController.startActivity(intent, transition.toBundle());
    }

    @Override
    public void onInboxSelected() {
        ActivityOptionsCompat transition = activityController.createTransition();
        Intent intent = activityController.createIntent(InboxActivity.class);
        activityController.startActivity(intent, transition.toBundle());
    }

    @Override
    public void onProfileSelected() {
        ActivityOptionsCompat transition = activityController.createTransition();
        Intent intent = activityController.createIntent(ProfileActivity.class);
        activityController.startActivity(intent, transition.toBundle());
    }

    @Override
    public void onWorkoutSelected() {
        // Do nothing.
    }

    @Override
    public void releaseBilling() {
        if (null != this.billingManager) {
            this.billingManager.destroy();
        }
    }

    @Override
    public void resumeBilling() {
        // Purchases are re-queried only when the billing client last reported OK, so a resume
        // before setup finishes or after a failed connection does nothing.
        if (null != this.billingManager && this.billingManager.getBillingClientResponseCode() == BillingClient.BillingResponseCode.OK) {
            this.billingManager.queryPurchases();
        }
    }

    @Override
    public void subscribe(SkuModel sku) {
        // SkuModel carries both the product details and the product type, which the purchase flow
        // takes together.
        billingManager.initiatePurchaseFlow(sku.getSkuDetails(), sku.getSkuType());
    }

    private void getSkuList() {
        // Both product ids come from the mediator and are queried together as one list of
        // subscription SKUs.
        final String annuallyId = applicationMediator.getBillingAnnuallyId();
        final String monthlyId = applicationMediator.getBillingMonthlyId();
        List<String> skus = Lists.newArrayList(annuallyId, monthlyId);
        billingManager.querySkuDetailsAsync(BillingClient.SkuType.SUBS, skus, (billingResult, skuDetailsList) -> {
            // A non-OK response or a null list leaves the view untouched; showProgress(false) is
            // then not called.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                // Each product is matched by exact id, so the result does not depend on the order
                // of the returned list.
                Optional<SkuDetails> annually =
                        Iterables.tryFind(skuDetailsList, input -> annuallyId.equals(input.getSku()));

                Optional<SkuDetails> monthly =
                        Iterables.tryFind(skuDetailsList, input -> monthlyId.equals(input.getSku()));

                view.showProgress(false);
                // A product missing from the result reaches the view as null; for example, a list
                // holding only the monthly id gives showAnnualSku(null) and a monthly model.
                view.showAnnualSku(annually.isPresent() ?
                        new SkuModel(annually.get(), BillingClient.SkuType.SUBS) :
                        null);

                view.showMonthlySku(monthly.isPresent() ?
                        new SkuModel(monthly.get(), BillingClient.SkuType.SUBS) :
                        null);
            }
        });
    }

    private void saveSubs(Purchase purchases) {
        // The handler is wrapped by the activity controller before use, and AddSubscriptionHandler
        // gets this presenter so it can close the screen afterwards.
        ApplicationServiceFacade.Handler<IsSubscription> handler =
                activityController.createHandler(new AddSubscriptionHandler(applicationMediator, SubscriptionPresenter.this));

        applicationMediator.subscription().addSubscription(Platform.Android, purchases, handler);
    }

    /**
     * Receives billing events from the manager; its callbacks are the only callers of getSkuList
     * and saveSubs.
     */
    private class BillingListener implements BillingManager.BillingUpdatesListener {

        @Override
        public void onBillingClientSetupFinished() {
            Timber.d("onBillingManagerSetupFinished");
            getSkuList();
        }

        @Override
        public void onConsumeFinished(String token, BillingResult result) {
            // Do nothing.
        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            Timber.i("Purchases: %s", Joiner.on(" - ").join(purchases));
            // An empty list does nothing; otherwise only the first auto-renewing purchase is
            // saved, so [one-time, renewing A, renewing B] saves A and ignores B.
            if (!Iterables.isEmpty(purchases)) {
                Optional<Purchase> subscription = Iterables.tryFind(purchases, Purchase::isAutoRenewing);

                if (subscription.isPresent()) {
                    Timber.w("Subs present: %s", subscription.get().getPurchaseToken());
                    saveSubs(subscription.get());
                }
            }
        }
    }

    /**
     * Static, so it holds no implicit outer instance; the presenter it closes is passed in through
     * the constructor.
     */
    public static final class AddSubscriptionHandler extends AbstractSilentHandler<IsSubscription> {

        private final ApplicationMediator applicationMediator;
        private final SubscriptionPresenter presenter;

        public AddSubscriptionHandler(ApplicationMediator applicationMediator,
                                      SubscriptionPresenter presenter) {
            this.applicationMediator = applicationMediator;
            this.presenter = presenter;
        }

        @Override
        public void onSuccess(IsSubscription result) {
            // The inner handler takes this handler as its fallback; the screen closes only after
            // both the add and this second fetch succeed.
            applicationMediator.subscription().get(new AbstractFallbackHandler<IsSubscription>(this) {
                @Override
                public void onSuccess(IsSubscription result) {
                    presenter.closeSubscription();
                }
            });
        }
    }
}
