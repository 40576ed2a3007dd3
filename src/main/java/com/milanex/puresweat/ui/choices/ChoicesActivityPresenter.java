/*
 * Drives the choices flow. Five step objects each create their page's fragment and read its
 * selection, and each step's next() calls the presenter method that moves the view to the
 * following page. After the last choice it saves length, level and partner. It then chains
 * asynchronous calls through handler objects: creating a workout that includes the skills,
 * creating its results and opening the overview screen for it. Previously saved choices are
 * fetched at start into lastChoices and used to preselect values as each page appears.
 */
package com.milanex.puresweat.ui.choices;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.milanex.puresweat.PureSweatApplication;
import com.milanex.puresweat.model.HasSkills;
import com.milanex.puresweat.model.IsSkill;
import com.milanex.puresweat.model.IsWorkout;
import com.milanex.puresweat.model.IsWorkoutResults;
import com.milanex.puresweat.model.Length;
import com.milanex.puresweat.model.Level;
import com.milanex.puresweat.model.Partner;
import com.milanex.puresweat.mvp.AbstractSilentHandler;
import com.milanex.puresweat.mvp.ActivityController;
import com.milanex.puresweat.service.ApplicationMediator;
import com.milanex.puresweat.service.ApplicationServiceFacade;
import com.milanex.puresweat.service.model.ChoicesProxy;
import com.milanex.puresweat.shared.service.WorkoutIntentServiceHandler;
import com.milanex.puresweat.ui.common.FragmentStep;
import com.milanex.puresweat.ui.overview.OverviewActivity;

import java.util.List;

class ChoicesActivityPresenter implements ChoicesActivityView.Presenter {
    /**
     * Milliseconds to wait before fetching saved choices while the application is still
     * synchronizing.
     */
    private static final Long MAX_SYNC_WAIT = 3000L;

    private final ChoicesActivityView view;
    private final ActivityController activityController;
    private final ApplicationMediator applicationMediator;
    private final ChoicesBuilderStep builderStep;
    private final ChoicesLengthStep lengthStep;
    private final ChoicesSkillsStep skillsStep;
    private final ChoicesLevelStep levelStep;
    private final ChoicesPartnerStep partnerStep;

    /**
     * Choices saved earlier. This is null until the fetch succeeds, and null again after it fails.
     * Every preselection checks it for null.
     */
    private ChoicesProxy lastChoices;

    public ChoicesActivityPresenter(
           ActivityController activityController,
           ApplicationMediator applicationMediator, ChoicesActivityView view) {
        this.activityController = activityController;
        this.applicationMediator = applicationMediator;
        builderStep = new ChoicesBuilderStep();
        lengthStep = new ChoicesLengthStep();
        skillsStep = new ChoicesSkillsStep();
        levelStep = new ChoicesLevelStep();
        partnerStep = new ChoicesPartnerStep();
        this.view = view;
    }

    /**
     * Array order matches each step's getPage value, 0 through 4, so the pager index and the step
     * always agree.
     */
    @Override public FragmentStep[] buildChoices() {
        return new FragmentStep[] {lengthStep, levelStep, partnerStep, skillsStep, builderStep};
    }

    /**
     * The handler is passed through activityController.createHandler before use. Saving starts
     * 1500 ms later, the same span the builder bar takes to fill with 100 steps of 15 ms each.
     */
    @Override public void buildWorkout() {
        SaveChoicesHandler handler = new SaveChoicesHandler(applicationMediator, activityController, this);
        ApplicationServiceFacade.Handler callback = activityController.createHandler(handler);
        view.showBuilder();
        builderStep.updateBuilderProgress();
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> applicationMediator.choices().create(getChoicesProxy(), callback),
                1500
        );
    }

    @Override public ChoicesStepState getChoices() {
        // Builds the full choice set for workout creation. Skills are added unless the length is
        // Quick and more than one skill is selected. Example: Quick with two selected skills
        // leaves skills unset, while Quick with one skill, or any other length, keeps them.
        ChoicesStepState choices = new ChoicesStepState();
        IsSkill[] skills = skillsStep.getSelectedSkills();
        Length length = lengthStep.getSelectedLength();
        choices.setLength(lengthStep.getSelectedLength());
        choices.setLevel(levelStep.getSelectedLevel());
        choices.setPartner(partnerStep.getSelectedPartner());
        if (length != Length.Quick || skills.length <= 1) {
            choices.setSkills(skillsStep.getSelectedSkills());
        }
        return choices;
    }

    @Override public void nextLevel() {
        // Next is enabled only if this fragment already holds a level. The page is shown after
        // that, and any saved level is applied.
        view.setNextEnabled(levelStep.getSelectedLevel() != null);
        view.showLevels(Lists.newArrayList(Level.values()));
        if (lastChoices != null) {
            levelStep.setSelectedLevel(lastChoices.getLevel());
        }
    }

    @Override public void nextPartner() {
        view.setNextEnabled(partnerStep.getSelectedPartner() != null);
        view.showPartners(Lists.newArrayList(Partner.values()));
        if (lastChoices != null) {
            partnerStep.setSelectedPartner(lastChoices.getPartner());
        }
    }

    @Override public void nextSkills() {
        // Length and partner are read before the asynchronous skills call, so the callback uses
        // the values that were current when Next was pressed.
        final boolean quick = lengthStep.getSelectedLength() == Length.Quick;
        final boolean single = partnerStep.getSelectedPartner() == Partner.Single;
        applicationMediator.skills().list(new AbstractSilentHandler<Iterable<IsSkill>>() {
            @Override public void onSuccess(Iterable<IsSkill> skills) {
                // The page switches only after the skills list arrives. A Quick length passes 1 to
                // the fragment and any other length passes 3.
                skillsStep.updateSkills(Lists.newArrayList(skills), quick, single);
                view.showSkills();
            }
        });
    }

    @Override public void synchronizeWorkouts() {
        GetChoicesHandler handler = new GetChoicesHandler(this);
        ApplicationServiceFacade.Handler callback = activityController.createHandler(handler);

        // While a sync runs, the spinner shows and the fetch waits MAX_SYNC_WAIT. Otherwise it
        // fetches at once. Both outcomes of the handler hide the spinner.
        if (PureSweatApplication.isSynchronizing()) {
            view.showProgress(true);
            new Handler(Looper.getMainLooper()).postDelayed(
                    () -> applicationMediator.choices().getChoices(callback),
                    MAX_SYNC_WAIT
            );
        } else {
            applicationMediator.choices().getChoices(callback);
        }
    }

    @Override public void showSavedLength() {
        if (lastChoices != null) {
            lengthStep.setSelectedLength(lastChoices.getLength());
        }
    }

    /**
     * Holds only length, level and partner. Skills reach workout creation through getChoices
     * instead.
     */
    public ChoicesProxy getChoicesProxy() {
        ChoicesProxy choices = new ChoicesProxy();
        choices.setLength(lengthStep.getSelectedLength());
        choices.setLevel(levelStep.getSelectedLevel());
        choices.setPartner(partnerStep.getSelectedPartner());
        return choices;
    }

    /**
     * A static class holds no hidden outer reference, so it reaches the presenter only through
     * this field.
     */
    private static final class GetChoicesHandler extends AbstractSilentHandler<ChoicesProxy> {
        private final ChoicesActivityPresenter presenter;

        public GetChoicesHandler(ChoicesActivityPresenter presenter) {
            this.presenter = presenter;
        }

        @Override public void onSuccess(ChoicesProxy result) {
            presenter.lastChoices = result;
            presenter.view.showProgress(false);
        }

        @Override public void onFailure(Integer code, String message) {
            super.onFailure(code, message);
            // With lastChoices cleared, no step is preselected when the saved choices can't be
            // loaded.
            presenter.lastChoices = null;
            presenter.view.showProgress(false);
        }
    }

    private static final class SaveChoicesHandler extends AbstractSilentHandler<ChoicesProxy> {
        private final ApplicationMediator applicationMediator;
        private final ActivityController activityController;
        private final ChoicesActivityPresenter presenter;

        public SaveChoicesHandler(ApplicationMediator applicationMediator, ActivityController activityController, ChoicesActivityPresenter presenter) {
            this.applicationMediator = applicationMediator;
            this.activityController = activityController;
            this.presenter = presenter;
        }

        /**
         * The saved result is not read. The workout is built from the presenter's current
         * selections, including skills.
         */
        @Override public void onSuccess(ChoicesProxy result) {
            WorkoutCreationHandler handler = new WorkoutCreationHandler(activityController, applicationMediator);
            applicationMediator.workouts().createWorkout(presenter.getChoices(), handler);
        }
    }

    private static final class WorkoutCreationHandler extends AbstractSilentHandler<IsWorkout> {
        private final ActivityController activityController;
        private final ApplicationMediator applicationMediator;

        public WorkoutCreationHandler(ActivityController activityController, ApplicationMediator applicationMediator) {
            this.activityController = activityController;
            this.applicationMediator = applicationMediator;
        }

        /**
         * Creates the results record for the new workout; the next handler opens its overview.
         */
        @Override public void onSuccess(IsWorkout result) {
            WorkoutCreationResultsHandler handler = new WorkoutCreationResultsHandler(activityController);
            applicationMediator.workoutResults().createWorkoutResults(result, handler);
        }
    }

    private static final class WorkoutCreationResultsHandler extends AbstractSilentHandler<IsWorkoutResults> {
        private final ActivityController activityController;

        public WorkoutCreationResultsHandler(ActivityController activityController) {
            this.activityController = activityController;
        }

        @Override public void onSuccess(IsWorkoutResults result) {
            // Passes the results id to ensureQueued with a callback. The callback starts the
            // overview screen in a new task and carries the id as the workout_id extra.
            new WorkoutIntentServiceHandler(activityController).ensureQueued(result.getId(), () -> {
                Intent intent = activityController.createIntent(OverviewActivity.class);
                intent.putExtra("workout_id", result.getId());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activityController.startActivity(intent);
            });
        }
    }

    /**
     * Each step keeps the fragment created by its latest get() call. Its getters and setters act
     * on that fragment, so they need get() to have run first.
     */
    private final class ChoicesSkillsStep implements FragmentStep, HasSkills {
        private ChoicesSkillsFragment fragment;
        private List<IsSkill> skills;

        @Override public void back() {
            // Returning to the partner page enables Next only if a partner is chosen.
            view.setNextEnabled(partnerStep.getSelectedPartner() != null);
        }

        @Override public Fragment get() {
            fragment = new ChoicesSkillsFragment();
            fragment.setNextDelegate(view);
            return fragment;
        }

        @Override public IsSkill[] getAllSkills() {
            // Null until updateSkills stores a list; getSkill and getSkillsCount need that list
            // too.
            return skills == null ? null : Iterables.toArray(skills, IsSkill.class);
        }

        @Override public IsSkill getSkill(int index) {
            return skills.get(index);
        }

        @Override public int getSkillsCount() {
            return skills.size();
        }

        @Override public void next() {
            // The skills page is the final choice, so Next here starts building the workout.
            buildWorkout();
        }

        @Override public int getPage() {
            return 3;
        }

        IsSkill[] getSelectedSkills() {
            // Returns the fragment's current picks as an array; getChoices reads skills through
            // this.
            return Iterables.toArray(fragment.getSelectedSkills(), IsSkill.class);
        }

        void updateSkills(List<IsSkill> skills, boolean quick, boolean noPartner) {
            this.skills = skills;
            fragment.updateSkills(this, quick ? 1 : 3, noPartner);
        }
    }

    private final class ChoicesPartnerStep implements FragmentStep {
        private ChoicesPartnerFragment fragment;

        @Override public void back() {
            view.setNextEnabled(levelStep.getSelectedLevel() != null);
        }

        @Override public Fragment get() {
            fragment = new ChoicesPartnerFragment();
            fragment.setNextDelegate(view);
            return fragment;
        }

        @Override public int getPage() {
            return 2;
        }

        @Override public void next() {
            nextSkills();
        }

        Partner getSelectedPartner() {
            return fragment.getSelectedPartner();
        }

        void setSelectedPartner(Partner partner) {
            fragment.setSelectedPartner(partner);
        }
    }

    private final class ChoicesLevelStep implements FragmentStep {
        private ChoicesLevelFragment fragment;

        @Override public void back() {
            view.setNextEnabled(lengthStep.getSelectedLength() != null);
        }

        @Override public Fragment get() {
            fragment = new ChoicesLevelFragment();
            fragment.setNextDelegate(view);
            return fragment;
        }

        @Override public int getPage() {
            return 1;
        }

        @Override public void next() {
            nextPartner();
        }

        Level getSelectedLevel() {
            return fragment.getSelectedLevel();
        }

        public void setSelectedLevel(Level level) {
            fragment.setSelectedLevel(level);
        }
    }

    private final class ChoicesLengthStep implements FragmentStep {
        private ChoicesLengthFragment fragment;

        /**
         * Nothing to restore, since no page comes before length.
         */
        @Override public void back() {
        }

        @Override public Fragment get() {
            fragment = new ChoicesLengthFragment();
            fragment.setNextDelegate(view);
            // The view is also the fragment's completion listener, and its onComplete applies the
            // saved length.
            fragment.setDelegate(view);
            return fragment;
        }

        @Override public int getPage() {
            return 0;
        }

        @Override public void next() {
            nextLevel();
        }

        Length getSelectedLength() {
            return fragment.getSelectedLength();
        }

        public void setSelectedLength(Length length) {
            fragment.setSelectedLength(length);
        }
    }

    private final class ChoicesBuilderStep implements FragmentStep {
        private ChoicesBuilderFragment fragment;

        /**
         * The builder page has no back or next step of its own; back from it goes through the
         * activity's default handling.
         */
        @Override public void back() {
        }

        @Override public Fragment get() {
            fragment = new ChoicesBuilderFragment();
            return fragment;
        }

        @Override public int getPage() {
            return 4;
        }

        @Override public void next() {
        }

        public void updateBuilderProgress() {
            // Needs get() to have run, because the fragment is created there.
            fragment.updateBuilderProgress();
        }
    }
}
