package com.milanex.puresweat.ui.subscribe;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milanex.puresweat.R;

/**
 * Binds SubscriptionActivity's thirteen annotated fields to views and wires the subscribe, privacy
 * and terms clicks to their methods. ButterKnife.bind(this) in onCreate instantiates this class
 * with the activity. It keeps the three clickable views so unbind can clear their listeners, and
 * it nulls the fields again when unbound.
 */
public class SubscriptionActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value here means the bindings are already gone.
   */
  private SubscriptionActivity target;

  private View view2131362379;

  private View view2131362390;

  private View view2131362394;

  /**
   * Looks views up from the decor view, so it only works after setContentView has set the layout.
   */
  public SubscriptionActivity_ViewBinding(SubscriptionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SubscriptionActivity_ViewBinding(final SubscriptionActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, if the id is missing from the layout. castView then
    // throws if the view is not the declared class.
    view = Utils.findRequiredView(source, R.id.subscriptionView, "field 'subscriptionView'");
    target.subscriptionView = Utils.castView(view, R.id.subscriptionView, "field 'subscriptionView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.subscriptionProgress, "field 'progressView'");
    target.progressView = Utils.castView(view, R.id.subscriptionProgress, "field 'progressView'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.back_arrow, "field 'backArrow'");
    target.backArrow = Utils.castView(view, R.id.back_arrow, "field 'backArrow'", TextView.class);
    view = Utils.findRequiredView(source, R.id.subscriptionChoices, "field 'subscriptionChoices'");
    target.subscriptionChoices = Utils.castView(view, R.id.subscriptionChoices, "field 'subscriptionChoices'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.subscriptionButtonMonthly, "field 'subscriptionBtnMonthly'");
    target.subscriptionBtnMonthly = Utils.castView(view, R.id.subscriptionButtonMonthly, "field 'subscriptionBtnMonthly'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.subscriptionButtonAnnual, "field 'subscriptionBtnAnnual'");
    target.subscriptionBtnAnnual = Utils.castView(view, R.id.subscriptionButtonAnnual, "field 'subscriptionBtnAnnual'", RadioButton.class);
    // The start button is both a field and a click source. The debouncing listener keeps a fast
    // double tap from calling onSubscribe twice.
    view = Utils.findRequiredView(source, R.id.subscriptionButtonStart, "field 'subscriptionBtnStart' and method 'onSubscribe'");
    target.subscriptionBtnStart = Utils.castView(view, R.id.subscriptionButtonStart, "field 'subscriptionBtnStart'", Button.class);
    view2131362379 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubscribe();
      }
    });
    // goPrivacy and goTerms are protected; this class can call them because it is in the same
    // package as the activity.
    view = Utils.findRequiredView(source, R.id.subscriptionPrivacy, "field 'subscriptionPrivacy' and method 'goPrivacy'");
    target.subscriptionPrivacy = Utils.castView(view, R.id.subscriptionPrivacy, "field 'subscriptionPrivacy'", TextView.class);
    view2131362390 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goPrivacy();
      }
    });
    view = Utils.findRequiredView(source, R.id.subscriptionTerms, "field 'subscriptionTerms' and method 'goTerms'");
    target.subscriptionTerms = Utils.castView(view, R.id.subscriptionTerms, "field 'subscriptionTerms'", TextView.class);
    view2131362394 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goTerms();
      }
    });
    // The offer, inv, toolbar and navigation views are fields only, with no listeners, so nothing
    // about them is kept for unbind.
    view = Utils.findRequiredView(source, R.id.subscriptionOffer, "field 'subscriptionOffer'");
    target.subscriptionOffer = Utils.castView(view, R.id.subscriptionOffer, "field 'subscriptionOffer'", TextView.class);
    view = Utils.findRequiredView(source, R.id.subscriptionInv, "field 'subscriptionInv'");
    target.subscriptionInv = Utils.castView(view, R.id.subscriptionInv, "field 'subscriptionInv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.subscriptionToolbar, "field 'toolbar'");
    target.toolbar = Utils.castView(view, R.id.subscriptionToolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.subscriptionNavigation, "field 'navigationBar'");
    target.navigationBar = Utils.castView(view, R.id.subscriptionNavigation, "field 'navigationBar'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SubscriptionActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled, so the activity holds no views after
    // unbinding.
    target.subscriptionView = null;
    target.progressView = null;
    target.backArrow = null;
    target.subscriptionChoices = null;
    target.subscriptionBtnMonthly = null;
    target.subscriptionBtnAnnual = null;
    target.subscriptionBtnStart = null;
    target.subscriptionPrivacy = null;
    target.subscriptionTerms = null;
    target.subscriptionOffer = null;
    target.subscriptionInv = null;
    target.toolbar = null;
    target.navigationBar = null;

    // Clearing the click listeners removes the anonymous objects that capture target, so these
    // views no longer reference the activity.
    view2131362379.setOnClickListener(null);
    view2131362379 = null;
    view2131362390.setOnClickListener(null);
    view2131362390 = null;
    view2131362394.setOnClickListener(null);
    view2131362394 = null;
  }
}
