/*
 * Builds the launch screen: a swipeable carousel of intro pages with a tab-style indicator, plus
 * the shared login fragment placed into the lyt_frag container. The activity binds its views and
 * creates a LaunchActivityPresenter from the application mediator. It then hands that presenter to
 * the fragment as its delegate, so the fragment's buttons and its Facebook login are routed
 * through the presenter.
 */
package com.milanex.puresweat.ui.launch;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.CallbackManager;
import com.google.android.material.tabs.TabLayout;
import com.milanex.puresweat.PureSweatApplication;
import com.milanex.puresweat.R;
import com.milanex.puresweat.mvp.AbstractActivityView;
import com.milanex.puresweat.ui.common.LoginFragment;

public class LaunchActivity extends AbstractActivityView implements LaunchActivityView {

    @BindView(R.id.lyt_frag)
    LinearLayout lytFrag;

    @BindView(R.id.pagerIndicator)
    TabLayout pagerIndicator;

    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        // Binding has to follow setContentView, because the annotated views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        LaunchActivityPresenter presenter = new LaunchActivityPresenter(this,
                PureSweatApplication.getMediator());
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        LoginFragment loginFragment = new LoginFragment();
        ft.add(R.id.lyt_frag, loginFragment);
        ft.commit();
        loginFragment.setDelegate(presenter);
        // The four texts give the fragment its Facebook, sign-up, already-have-account and sign-in
        // labels.
        loginFragment.setTitles(getString(R.string.login_fb),
                getString(R.string.launch_sign_up),
                getString(R.string.launch_already_ac), getString(R.string.launch_sign_in));
        loginFragment.setCallbackManager(CallbackManager.Factory.create());
        this.viewPager.setAdapter(new LaunchPagerAdapter(this));
        // Creates one indicator tab per adapter page, four here; passing true makes the tabs
        // refresh if the adapter's content changes.
        this.pagerIndicator.setupWithViewPager(this.viewPager, true);
    }
}
