/*
 * Shows the results of one finished workout (date, drill count, time, points and skills), with a
 * button to start a new workout and a whistle button that opens an ask-coach dialog. onCreate
 * binds the views, builds the presenter, adds the bottom navigation fragment with the presenter as
 * its delegate, and, when the intent has extras, asks the presenter to load the workout named by
 * "workout_id". The presenter then fills the screen through the SummaryActivityView setters; those
 * taking object values skip null and keep whatever the view already shows.
 */
package com.milanex.puresweat.ui.summary;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.transition.Fade;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.milanex.puresweat.widget.AskCoachDialog;

import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class SummaryActivity extends AbstractActivityView implements SummaryActivityView {

    @BindView(R.id.summary_create)
    Button createButton;
    @BindView(R.id.summaryNavigation)
    LinearLayout navigationBar;
    @BindView(R.id.summaryPointsEarned)
    TextView pointsEarned;
    @BindView(R.id.summary_date)
    TextView summaryDate;
    @BindView(R.id.summary_drills_done)
    TextView summaryDrillsDone;
    @BindView(R.id.summaryWorkoutSkills)
    TextView summarySkills;
    @BindView(R.id.summary_time)
    TextView summaryTime;
    @BindView(R.id.summaryToolbar)
    Toolbar toolbar;
    @BindView(R.id.option_whistle)
    ImageView whistle;
    private AskCoachDialog dialog;

    /**
     * Medium-length date style of the default locale, reused for every setDate call.
     */
    private final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
    private SummaryActivityView.Presenter presenter;

    @Override
    public ActivityOptionsCompat createTransition() {
        // The navigation bar and toolbar are the views handed to the base class's transition
        // builder.
        return super.createTransition(navigationBar, toolbar);
    }

    @Override
    public void setDate(Date date) {
        if (date != null) {
            summaryDate.setText(dateFormat.format(date));
        }
    }

    @Override
    public void setDrillsDone(Integer done, Integer total) {
        // Only done is checked for null; total goes into the summary_drills format as given, and
        // that formatted text is what remains displayed.
        if (done != null) {
            summaryDrillsDone.setText(String.valueOf(done));
            summaryDrillsDone.setText(getString(R.string.summary_drills, done, total));
        }
    }

    @Override
    public void setSummaryPoints(Integer points) {
        if (points != null) {
            pointsEarned.setText(String.valueOf(points));
        }
    }

    @Override
    public void setTime(Integer minutes) {
        if (minutes != null) {
            // Splits minutes into hours and leftover minutes: 135 gives 2 hours and 135 - 120 =
            // 15, shown with the hours format; 45 gives 0 hours, so only the minutes format with
            // 45 is used.
            long hours = TimeUnit.MINUTES.toHours(minutes);
            long remainMinutes = TimeUnit.MINUTES.toMinutes(minutes) - TimeUnit.HOURS.toMinutes(hours);
            if (hours == 0) {
                summaryTime.setText(getResources().getString(R.string.summary_time_minutes, remainMinutes));
            } else {
                summaryTime.setText(getResources().getString(R.string.summary_time_hours, hours, remainMinutes));
            }
        }
    }

    @Override
    public void setWorkoutsEnabled(boolean active) {
        createButton.setEnabled(active);
    }

    @Override
    public void showSkills(String skills) {
        if (skills != null) {
            summarySkills.setText(skills);
        }
    }

    protected BottomNavBarFragment createBottomBarFragment() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        BottomNavBarFragment bottomNavBarFragment = new BottomNavBarFragment();
        Bundle args = new Bundle();
        // Position 0 is passed under "bnb_position"; the fragment is added into the
        // summaryNavigation container and committed at once.
        args.putInt("bnb_position", 0);
        bottomNavBarFragment.setArguments(args);
        fragmentTransaction.add(R.id.summaryNavigation, bottomNavBarFragment);
        fragmentTransaction.commit();
        return bottomNavBarFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary);
        // Runs after setContentView so that the summaryNavigation view exists when the fade
        // excludes it.
        applyFade();
        // Binding must precede setSupportActionBar and the whistle call, since those fields stay
        // null until bound.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        presenter = new SummaryActivityPresenter(this, PureSweatApplication.getMediator(), this);
        // The presenter becomes the bottom bar's delegate, so tab selections reach its navigation
        // methods.
        createBottomBarFragment().setDelegate(presenter);
        whistle.setVisibility(View.VISIBLE);
        // Without extras nothing is fetched and the views keep their layout contents.
        if (null != bundle) {
            presenter.fetchById(bundle.getString("workout_id"));
        }
    }

    @OnClick(R.id.summary_create)
    protected void onCreateWorkout() {
        presenter.createWorkout();
    }

    @OnClick(R.id.option_whistle)
    protected void onWhistle() {
        // The dialog is created on the first tap and reused on later taps.
        if (null == dialog) {
            dialog = new AskCoachDialog(this);
        }
        dialog.show();
    }

    private void applyFade() {
        View decor = getWindow().getDecorView();
        Fade fade = new Fade();
        // The navigation container and system bar backgrounds are left out of the fade so they
        // stay still while content fades; the same fade serves for enter and exit.
        fade.excludeTarget(decor.findViewById(R.id.summaryNavigation), true);
        fade.excludeTarget(android.R.id.statusBarBackground, true);
        fade.excludeTarget(android.R.id.navigationBarBackground, true);
        getWindow().setEnterTransition(fade);
        getWindow().setExitTransition(fade);
    }
}
