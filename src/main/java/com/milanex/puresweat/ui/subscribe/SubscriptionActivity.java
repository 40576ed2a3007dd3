/*
 * Shows the subscription choices and passes the user's picks to a SubscriptionPresenter. onCreate
 * inflates the layout, binds views with ButterKnife, builds the presenter and installs the bottom
 * navigation fragment, then starts with the progress spinner shown. The showMonthlySku and
 * showAnnualSku view methods store the chosen SkuModel objects and label the radio buttons, and
 * onSubscribe sends whichever one is checked to the presenter. The billing connection follows the
 * activity lifecycle: onResume resumes it and onDestroy releases it.
 */
package com.milanex.puresweat.ui.subscribe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.transition.Fade;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milanex.puresweat.PureSweatApplication;
import com.milanex.puresweat.R;
import com.milanex.puresweat.mvp.AbstractActivityView;
import com.milanex.puresweat.ui.common.BottomNavBarFragment;

public class SubscriptionActivity extends AbstractActivityView
                        implements SubscriptionActivityView {

  @BindView(R.id.subscriptionProgress)
  ProgressBar progressView;

  @BindView(R.id.subscriptionView)
  LinearLayout subscriptionView;

  @BindView(R.id.back_arrow)
  TextView backArrow;

  @BindView(R.id.subscriptionChoices)
  RadioGroup subscriptionChoices;

  @BindView(R.id.subscriptionButtonMonthly)
  RadioButton subscriptionBtnMonthly;

  @BindView(R.id.subscriptionButtonAnnual)
  RadioButton subscriptionBtnAnnual;

  @BindView(R.id.subscriptionButtonStart)
  Button subscriptionBtnStart;

  @BindView(R.id.subscriptionPrivacy)
  TextView subscriptionPrivacy;

  @BindView(R.id.subscriptionTerms)
  TextView subscriptionTerms;

  @BindView(R.id.subscriptionOffer)
  TextView subscriptionOffer;

  @BindView(R.id.subscriptionInv)
  TextView subscriptionInv;

  @BindView(R.id.subscriptionToolbar)
  Toolbar toolbar;

  @BindView(R.id.subscriptionNavigation)
  LinearLayout navigationBar;

  /**
   * Set only by showMonthlySku with a non-null model, so it stays null until that happens.
   * annualSub follows the same rule through showAnnualSku.
   */
  private SkuModel monthlySub;

  private SkuModel annualSub;

  private SubscriptionPresenter presenter;

  @Override
  public ActivityOptionsCompat createTransition() {
    // Hands the bottom bar container and the toolbar to the base class overload.
    return createTransition(navigationBar, toolbar);
  }

  @Override
  public void showAnnualSku(SkuModel skuModel) {
    // A null model is ignored, which keeps any previously shown annual label and stored SKU.
    if (skuModel != null) {
      // The product title is trimmed before it goes into the format string. For example, "Annual
      // Premium (Pure Sweat)" first becomes "Annual Premium ", then "Premium ", trailing space
      // included.
      String price =
                      String.format(getResources().getString(R.string.subscription_annual),
                          skuModel.getTitle().replace("(Pure Sweat)", "")
                      .replace("Annual ", ""));
      annualSub = skuModel;
      subscriptionBtnAnnual.setText(price);

      // Both the offer and the inv text views show the annual description; showMonthlySku sets no
      // description.
      subscriptionInv.setText(annualSub.getDescription());
      subscriptionOffer.setText(annualSub.getDescription());
    }
  }

  @Override
  public void showMonthlySku(SkuModel skuModel) {
    if (skuModel != null) {
      String price =
                      String.format(getResources().getString(R.string.subscription_monthly),
                          skuModel.getTitle().replace("(Pure Sweat)", "")
                      .replace("Monthly ", ""));
      monthlySub = skuModel;
      subscriptionBtnMonthly.setText(price);
    }
  }

  /**
   * Show progress.
   *
   * @param show true to show, otherwise hidden.
   */
  @Override
  public void showProgress(final boolean show) {
    // Cross-fade between the subscription content and the progress spinner.
    int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

    // Visibility is set at once and again in each animation's end listener, and the alpha animates
    // between 0 and 1. Because the listener captures show, the final visibility always matches the
    // last requested state.
    subscriptionView.setVisibility(show ? View.GONE : View.VISIBLE);
    subscriptionView.animate()
                .setDuration(shortAnimTime)
                .alpha(show ? 0 : 1)
                .setListener(new AnimatorListenerAdapter() {
                  @Override
                  public void onAnimationEnd(Animator animation) {
                    subscriptionView.setVisibility(show ? View.GONE
                            : View.VISIBLE);
                  }
                });

    progressView.setVisibility(show ? View.VISIBLE : View.GONE);
    progressView.animate()
                .setDuration(shortAnimTime)
                .alpha(show ? 1 : 0)
                .setListener(new AnimatorListenerAdapter() {
                  @Override
                  public void onAnimationEnd(Animator animation) {
                    progressView.setVisibility(show ? View.VISIBLE
                            : View.GONE);
                  }
                });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be set before applyFade and ButterKnife.bind, since both look up views in
    // it.
    setContentView(R.layout.activity_subscription);
    applyFade();
    ButterKnife.bind(this);
    setSupportActionBar(toolbar);
    // The presenter is created after binding, so any view calls it makes find the fields already
    // set.
    presenter = new SubscriptionPresenter(
            this, PureSweatApplication.getMediator(), this);
    BottomNavBarFragment navBar = createBottomBarFragment();
    // Bottom-bar events go to the presenter, which implements BottomNavBarFragment.Delegate
    // through SubscriptionActivityView.Presenter.
    navBar.setDelegate(presenter);
    backArrow.setVisibility(View.GONE);
    // The screen opens with the spinner shown and the choices hidden.
    showProgress(true);
  }

  @SuppressWarnings("unused")
  @OnClick(R.id.subscriptionButtonStart)
  public void onSubscribe() {
    // getCheckedRadioButtonId returns -1 when nothing is checked, which falls to the default
    // branch and does nothing. A checked option whose SKU never arrived passes null to subscribe.
    switch (subscriptionChoices.getCheckedRadioButtonId()) {
      case R.id.subscriptionButtonMonthly:
        presenter.subscribe(monthlySub);
        break;
      case R.id.subscriptionButtonAnnual:
        presenter.subscribe(annualSub);
        break;
      default:
        break;
    }
  }

  @SuppressWarnings("unused")
  @OnClick(R.id.subscriptionPrivacy)
  protected void goPrivacy() {
    presenter.goPrivacyOrTerms(
            getResources().getString(R.string.pure_sweat_privacy_url));
  }

  @SuppressWarnings("unused")
  @OnClick(R.id.subscriptionTerms)
  protected void goTerms() {
    presenter.goPrivacyOrTerms(
            getResources().getString(R.string.pure_sweat_terms_url));
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every resume, not only the first, so the billing connection is re-established after
    // returning from another screen.
    presenter.resumeBilling();
  }

  @Override
  public void onDestroy() {
    // Billing is released before super.onDestroy, while the presenter's activity is still intact.
    presenter.releaseBilling();
    super.onDestroy();
  }

  protected BottomNavBarFragment createBottomBarFragment() {
    // Begin the transaction.
    FragmentTransaction ft = getFragmentManager().beginTransaction();

    // Replace the navigation container with the fragment.
    BottomNavBarFragment bottomNavBarFragment = new BottomNavBarFragment();
    Bundle bundle = new Bundle();
    // The bnb_position argument of 2 tells the fragment which bottom bar entry this screen is.
    bundle.putInt("bnb_position", 2);
    bottomNavBarFragment.setArguments(bundle);
    // replace removes any fragment already in the navigation container. The tag lets the fragment
    // be found later by name.
    ft.replace(R.id.subscriptionNavigation, bottomNavBarFragment, "bottomBarFragment");

    // Complete the changes.
    ft.commit();

    // commit is asynchronous, so the returned fragment may not be attached yet. The caller only
    // sets its delegate, which does not need attachment.
    return bottomNavBarFragment;
  }

  private void applyFade() {
    Fade fade = new Fade();

    // Exclude targets.
    fade.excludeTarget(getWindow().getDecorView().findViewById(R.id.subscriptionNavigation), true);
    // The navigation container and the system bar backgrounds are excluded, so they stay still
    // while the rest of the window fades.
    fade.excludeTarget(android.R.id.statusBarBackground, true);
    fade.excludeTarget(android.R.id.navigationBarBackground, true);

    // Set transitions to window.
    getWindow().setEnterTransition(fade);
    // The same Fade serves both entering and leaving the screen.
    getWindow().setExitTransition(fade);
  }
}
