/*
 * Displays an equity total and one animated progress bar per skill score, plus time-range buttons
 * that ask the presenter to reload. onCreate binds the views and builds an EquityActivityPresenter
 * that uses this activity as both its activity controller and its view. It then passes the workout
 * extras to the presenter, installs the bottom bar with the presenter as its delegate, and starts
 * the 30-day load. The presenter calls back showTotal and showSkills, and showSkills swaps out the
 * fragments it tracks in progressList.
 */
package com.milanex.puresweat.ui.equity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.transition.Fade;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.common.collect.Lists;
import com.milanex.puresweat.PureSweatApplication;
import com.milanex.puresweat.R;
import com.milanex.puresweat.model.IsSkillScore;
import com.milanex.puresweat.mvp.AbstractActivityView;
import com.milanex.puresweat.ui.common.BottomNavBarFragment;
import com.milanex.puresweat.widget.AskCoachDialog;

import java.util.List;

/**
 * Shows the total equity points and the progress of each {@link IsSkillScore}.
 */
public class EquityActivity extends AbstractActivityView implements EquityActivityView {

    /**
     * Holds the fragments added by the last showSkills call, so removeSkills can find them and
     * drop them before a new set is added.
     */
    private final List<EquityProgressFragment> progressList = Lists.newArrayList();

    @BindView(R.id.equityBusy)
    ProgressBar equityBusy;
    @BindView(R.id.equityPoints)
    TextView equityPoints;
    @BindView(R.id.lyt_bnb_frag)
    LinearLayout navigationBar;
    @BindView(R.id.ps_toolbar)
    Toolbar toolbar;
    @BindView(R.id.option_whistle)
    ImageView whistle;

    private Presenter presenter;

    private AskCoachDialog dialog;

    @Override
    public ActivityOptionsCompat createTransition() {
        return createTransition(navigationBar, toolbar);
    }

    /**
     * Removes every tracked fragment in one transaction and empties the list, so loading again
     * never stacks bars from an earlier range.
     */
    protected void removeSkills(final FragmentManager manager) {
        final FragmentTransaction transaction = manager.beginTransaction();

        for (final EquityProgressFragment fragment : progressList) {
            transaction.remove(fragment);
        }

        progressList.clear();

        transaction.commit();
    }

    @Override
    public void showSkills(@NonNull final Iterable<IsSkillScore> scores) {
        final FragmentManager fragmentManager = getFragmentManager();

        equityBusy.setVisibility(View.VISIBLE);

        removeSkills(fragmentManager);

        // Each score gets its own fragment and transaction, under the "skillProgress" key that
        // EquityProgressFragment reads back. Bars appear in iteration order, which the presenter
        // sorts by raw score.
        for (final IsSkillScore score : scores) {
            final FragmentTransaction transaction = fragmentManager.beginTransaction();

            final EquityProgressFragment fragment = new EquityProgressFragment();
            final Bundle arguments = new Bundle();
            arguments.putParcelable("skillProgress", score);
            fragment.setArguments(arguments);
            transaction.add(R.id.equityProgressBars, fragment);
            transaction.commit();

            progressList.add(fragment);
        }

        equityBusy.setVisibility(View.GONE);
    }

    @Override
    public void showTotal(@Nullable final Integer total) {
        // A null total leaves the previously shown number in place.
        if (total != null) {
            equityPoints.setText(String.valueOf(total));
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.option_whistle)
    public void onWhistle() {
        // The dialog is created on the first tap and reused after that.
        if (dialog == null) {
            dialog = new AskCoachDialog(this);
        }
        dialog.show();
    }

    protected BottomNavBarFragment createBottomBarFragment() {
        final FragmentTransaction transaction = getFragmentManager().beginTransaction();
        final BottomNavBarFragment bottomNavBarFragment = new BottomNavBarFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt("bnb_position", 1);
        bottomNavBarFragment.setArguments(bundle);
        // Uses replace, so calling this again still leaves a single bottom bar in the container;
        // position 1 goes to the fragment as "bnb_position".
        transaction.replace(R.id.lyt_bnb_frag, bottomNavBarFragment);
        transaction.commit();
        return bottomNavBarFragment;
    }

    @OnClick(R.id.equityTime30Days)
    protected void on30Days() {
        presenter.fetchDays(30);
    }

    @OnClick(R.id.equityTime7Days)
    protected void on7Days() {
        presenter.fetchDays(7);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // With no extras, the presenter keeps a null workout id and rank 0.
        final Bundle extras = getIntent().getExtras();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_equity);
        applyFade();
        // Binding must follow setContentView so the views exist, and must precede any use of the
        // bound fields such as toolbar.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        presenter = new EquityActivityPresenter(this, PureSweatApplication.getMediator(), this);

        if (extras != null) {
            presenter.setWorkout(extras.getString("workout_id"),
                    extras.getInt("drill_rank", 0));
        }

        createBottomBarFragment().setDelegate(presenter);

        whistle.setVisibility(View.VISIBLE);
        // Loads the 30-day range as the first view.
        on30Days();
    }

    @OnClick(R.id.equityTimeLifetime)
    protected void onLifetime() {
        presenter.fetchAll();
    }

    @OnClick(R.id.equityTimeToday)
    protected void onToday() {
        presenter.fetchDays(0);
    }

    private void applyFade() {
        final Fade fade = new Fade();
        // Keeps the bottom bar and the system bar backgrounds out of the fade, so they stay still
        // during enter and exit transitions.
        fade.excludeTarget(getWindow().getDecorView().findViewById(R.id.lyt_bnb_frag), true);
        fade.excludeTarget(android.R.id.statusBarBackground, true);
        fade.excludeTarget(android.R.id.navigationBarBackground, true);
        getWindow().setEnterTransition(fade);
        getWindow().setExitTransition(fade);
    }
}
