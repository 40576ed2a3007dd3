/*
 * Defines the contract between the subscription screen and its presenter. The view shows progress
 * and SKU choices; the presenter handles navigation, the billing lifecycle and purchases.
 */
package com.milanex.puresweat.ui.subscribe;

import com.milanex.puresweat.ui.common.BottomNavBarFragment;

/**
 * Subscription activity view interface.
 */
public interface SubscriptionActivityView {
  void showProgress(boolean show);

  void showAnnualSku(SkuModel skuModel);

  void showMonthlySku(SkuModel skuModel);

  /**
   * Interface to control views subscription presenter level.
   */
  interface Presenter extends BottomNavBarFragment.Delegate {
    void closeSubscription();

    void goPrivacyOrTerms(String text);

    void resumeBilling();

    void releaseBilling();

    void subscribe(SkuModel skuModel);
  }
}
