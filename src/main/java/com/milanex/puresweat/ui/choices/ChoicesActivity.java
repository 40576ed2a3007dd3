/*
 * Hosts the choices flow in a ViewPager with five pages: length, level, partner, skills and the
 * workout builder, in the order the presenter's buildChoices returns them. The Next button asks
 * the adapter to advance from the current page. The presenter then calls the show methods here,
 * which move the pager. Back moves one page earlier, except on the first page and the builder
 * page. On creation the activity wires up the presenter and starts loading the saved choices.
 */
package com.milanex.puresweat.ui.choices;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milanex.puresweat.PureSweatApplication;
import com.milanex.puresweat.R;
import com.milanex.puresweat.model.Level;
import com.milanex.puresweat.model.Partner;
import com.milanex.puresweat.mvp.AbstractActivityView;
import com.milanex.puresweat.ui.common.FragmentStepAdapter;
import com.milanex.puresweat.widget.AskCoachDialog;

public final class ChoicesActivity extends AbstractActivityView implements ChoicesActivityView {
    private ChoicesActivityView.Presenter activityPresenter;
    private FragmentStepAdapter adapter;
    private AskCoachDialog help;

    @BindView(R.id.back_arrow) View backArrow;
    @BindView(R.id.choicesBottomLayout) View bottomLayout;
    @BindView(R.id.choicesNext) Button nextButton;
    @BindView(R.id.choicesProgress) ProgressBar progressBar;
    @BindView(R.id.choicesToolbar) View toolbar;
    @BindView(R.id.choicesPages) ViewPager viewPager;
    @BindView(R.id.option_whistle) View whistle;


    @Override public void onBackPressed() {
        int currentItem = viewPager.getCurrentItem();
        // Page 0 is the length step and page 4 is the builder, so on either page back leaves the
        // activity instead of stepping back.
        if (currentItem == 0 || currentItem == 4) {
            super.onBackPressed();
        } else {
            // Lets the current step restore the Next button's enabled state for the page being
            // returned to. It also undoes the label change that showSkills makes.
            adapter.back(viewPager.getCurrentItem());
            nextButton.setText(R.string.next);
            viewPager.setCurrentItem(currentItem - 1, true);
        }
    }

    @OnClick(R.id.back_arrow) public void onBackArrow() {
        onBackPressed();
    }

    @Override public void onComplete() {
        activityPresenter.showSavedLength();
    }

    @Override public void setNextEnabled(boolean enable) {
        nextButton.setEnabled(enable);
    }

    @Override public void showBuilder() {
        bottomLayout.setVisibility(View.GONE);
        toolbar.setVisibility(View.GONE);
        // Hides the Next bar and the toolbar so the builder page fills the screen while the
        // workout is created.
        viewPager.setCurrentItem(4, true);
    }

    @Override
    public void showHelp() {
       if (help == null) {
            help = new AskCoachDialog(this);
        }

        help.show();
    }

    /**
     * The list is not read; the call only brings the level page into view.
     */
    @Override public void showLevels(Iterable<Level> levels) {
        viewPager.setCurrentItem(1, true);
    }

    @Override public void showPartners(Iterable<Partner> partners) {
        viewPager.setCurrentItem(2, true);
    }

    @Override public void showProgress(final boolean show) {
        int animTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Cross-fades the pager and the spinner over the platform's short animation time. Each end
        // listener sets the final visibility again once its fade finishes.
        viewPager.setVisibility(show ? View.GONE : View.VISIBLE);
        viewPager.animate().setDuration(animTime).alpha(show ? 0f : 1f).setListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animator) {
                viewPager.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });

        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        progressBar.animate().setDuration(animTime).alpha(show ? 1f : 0f).setListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animator) {
                progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override public void showSkills() {
        // Page 3 is the last choice, so the button gets the partner label; onBackPressed restores
        // the plain Next text.
        nextButton.setText(R.string.choices_partner_button);
        viewPager.setCurrentItem(3, true);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds back the enter transition; it plays only once startPostponedEnterTransition is
        // called.
        ActivityCompat.postponeEnterTransition(this);
        setContentView(R.layout.activity_choices);
        ButterKnife.bind(this);

        activityPresenter = new ChoicesActivityPresenter(this, PureSweatApplication.getMediator(), this);
        adapter = new FragmentStepAdapter(getSupportFragmentManager(), activityPresenter.buildChoices());
        viewPager.setAdapter(adapter);
        // There are five pages, so a limit of four keeps every step's fragment alive. The
        // presenter's steps can then keep reading selections from the fragments they created.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(0);
        backArrow.setVisibility(View.VISIBLE);
        whistle.setVisibility(View.VISIBLE);
        // Loads the last saved choices, which later preselect the level, partner and length.
        activityPresenter.synchronizeWorkouts();
    }

    @OnClick(R.id.choicesNext) protected void onNext() {
        adapter.next(viewPager.getCurrentItem());
    }

    @OnClick(R.id.option_whistle) protected void onWhistle() {
       showHelp();
    }
}
