/*
 * Loads and shows one workout's overview and opens the screens reachable from it. fetchById stores
 * the workout id, shows progress and reads the user profile. If the guide has not been shown, it
 * marks it shown and only then loads the workout results; otherwise it loads them at once.
 * FetchWorkoutByIdHandler picks the drill rank to start from and asks for the drill media, and
 * OverviewMediaHandler fills the view from the results and media. The navigation methods read the
 * shared workoutId and drillRank fields and pass them on as intent extras.
 */
package com.milanex.puresweat.ui.overview;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityOptionsCompat;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;
import com.milanex.puresweat.model.IsDrill;
import com.milanex.puresweat.model.IsDrillMedia;
import com.milanex.puresweat.model.IsSkillResult;
import com.milanex.puresweat.model.IsUserProfile;
import com.milanex.puresweat.model.IsWorkoutResults;
import com.milanex.puresweat.mvp.AbstractSilentHandler;
import com.milanex.puresweat.mvp.ActivityController;
import com.milanex.puresweat.service.ApplicationMediator;
import com.milanex.puresweat.service.ApplicationServiceFacade;
import com.milanex.puresweat.service.handler.AbstractFallbackHandler;
import com.milanex.puresweat.shared.SkillResultRankComparator;
import com.milanex.puresweat.shared.WorkoutProgressProcessor;
import com.milanex.puresweat.shared.event.EndDrillMediaEvent;
import com.milanex.puresweat.shared.event.EndWorkoutEvent;
import com.milanex.puresweat.shared.service.WorkoutServiceConnection;
import com.milanex.puresweat.ui.equity.EquityActivity;
import com.milanex.puresweat.ui.inbox.InboxActivity;
import com.milanex.puresweat.ui.indrill.InDrillActivity;
import com.milanex.puresweat.ui.indrill.InDrillDetailsActivity;
import com.milanex.puresweat.ui.profile.ProfileActivity;
import com.milanex.puresweat.ui.summary.SummaryActivity;
import com.milanex.puresweat.ui.video.VideoActivity;
import com.milanex.puresweat.widget.ConfirmationDialog;

import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * The presenter for {@link OverviewActivity}.
 */
public class OverviewPresenter implements OverviewActivityView.Presenter,
        ConfirmationDialog.Delegate, OverviewListAdapter.Delegate {

  /**
   * Created in the constructor; fetchById passes it the controller, the workout id and the current
   * drillRank.
   */
  private final WorkoutServiceConnection workoutServiceConnection;
  private final ActivityController activityController;
  private final ApplicationMediator applicationMediator;
  private final EventBus eventBus;
  private final OverviewActivity view;

  /**
   * Starts at 0, and only beginWorkout changes it. fetchById hands the current value to the
   * service connection and to the fetch handler, which keeps its own copy. Every navigation intent
   * carries it as drill_rank, and confirm's EndWorkoutEvent carries it too.
   */
  private Integer drillRank = 0;
  /**
   * Null until fetchById runs, so intents built before that carry a null workout_id.
   */
  private String workoutId;

  public OverviewPresenter(final ActivityController activityController,
      final ApplicationMediator applicationMediator,
      final OverviewActivity view) {
    this.workoutServiceConnection = new WorkoutServiceConnection();
    this.activityController = activityController;
    this.applicationMediator = applicationMediator;
    this.eventBus = EventBus.getDefault();
    this.view = view;
  }

  @Override
  public void fetchById(final String workoutId) {
    this.workoutId = workoutId;
    view.showProgress(true);
    // Uses the rank held at call time, which is 0 unless beginWorkout ran earlier.
    workoutServiceConnection.findConnection(activityController, workoutId, drillRank);
    applicationMediator.userProfiles().get(new AbstractSilentHandler<IsUserProfile>() {
      @Override public void onSuccess(final IsUserProfile profile) {
        // The flag is true only when the guide has not been shown yet, so the first-run overlay
        // appears on the same fetch that marks the guide shown.
        final FetchWorkoutByIdHandler fetchHandler = new FetchWorkoutByIdHandler(
            drillRank, !profile.isGuideShown(), OverviewPresenter.this);
        // Both branches below share this one wrapped handler, so the results follow the same path
        // whether or not the profile update runs first.
        final ApplicationServiceFacade.Handler<IsWorkoutResults> resultsHandler =
            activityController.createHandler(fetchHandler);
        // The update must finish before the results are requested. UserProfileUpdateHandler issues
        // that request only from its onSuccess.
        if (!profile.isGuideShown()) {
          final UserProfileUpdateHandler updateHandler =
              new UserProfileUpdateHandler(applicationMediator, workoutId, resultsHandler);
          final ApplicationServiceFacade.Handler<IsUserProfile> updateGuideHandler =
              activityController.createHandler(updateHandler);
          applicationMediator.userProfiles()
              .updateGuideShown(profile, updateGuideHandler);
        } else {
          applicationMediator.workoutResults().get(workoutId, resultsHandler);
        }
      }
    });
  }

  @Override
  public void onWorkoutSelected() {

  }

  /**
   * Stores rankToStart as drillRank before building the extras, so later navigation and confirm
   * report the drill that was started. Services are unbound after the in-drill screen is launched.
   */
  @Override
  public void beginWorkout(final int rankToStart) {
    final Intent intent = activityController.createIntent(InDrillActivity.class);
    final Bundle bundle = new Bundle();
    drillRank = rankToStart;
    bundle.putString("workout_id", workoutId);
    bundle.putInt("drill_rank", rankToStart);
    intent.putExtras(bundle);
    activityController.startActivity(intent);
    activityController.unbindServices();
  }

  /**
   * Opens the summary and posts the media-end event before the workout-end event, both carrying
   * the current id and rank. It then unbinds services and finishes this activity.
   */
  @Override
  public void confirm() {
    final Intent intent = activityController.createIntent(SummaryActivity.class);
    final Bundle bundle = new Bundle();
    bundle.putString("workout_id", workoutId);
    intent.putExtras(bundle);
    // CLEAR_TOP removes any activities stacked above an existing summary instance, and
    // PREVIOUS_IS_TOP makes the intent ignore this activity as the top, since it is about to
    // finish.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
    activityController.startActivity(intent);
    eventBus.post(new EndDrillMediaEvent());
    eventBus.post(new EndWorkoutEvent(workoutId, drillRank));
    activityController.unbindServices();
    activityController.finish();
  }

  /**
   * The adapter position goes out as group_position, next to the current drillRank. fromDetail is
   * false because the screen is opened from the overview, not from a detail view.
   */
  @Override
  public void onDrillDetails(int drillPosition) {
    final Intent intent = activityController.createIntent(InDrillDetailsActivity.class);
    final Bundle bundle = new Bundle();
    bundle.putString("workout_id", workoutId);
    bundle.putInt("drill_rank", drillRank);
    bundle.putInt("group_position", drillPosition);
    bundle.putBoolean("fromDetail", false);
    intent.putExtras(bundle);
    activityController.startActivity(intent);
  }

  @Override
  public void onPlayVideo(int drillPosition, String videoUrl) {
    // Same extras as the drill-details intent, plus the video URL.
    final Intent intent = activityController.createIntent(VideoActivity.class);
    final Bundle bundle = new Bundle();
    bundle.putString("workout_id", workoutId);
    bundle.putInt("drill_rank", drillRank);
    bundle.putInt("group_position", drillPosition);
    bundle.putString("video_url", videoUrl);
    bundle.putBoolean("fromDetail", false);
    intent.putExtras(bundle);
    activityController.startActivity(intent);
  }

  @Override
  public void onActivitySelected() {
    // Uses the transition options from the controller and the same CLEAR_TOP flags as the other
    // bottom-bar destinations. The profile and inbox handlers below follow the same steps with
    // their own activity class.
    final ActivityOptionsCompat options = activityController.createTransition();
    final Intent intent = activityController.createIntent(EquityActivity.class);
    final Bundle bundle = new Bundle();
    bundle.putString("workout_id", workoutId);
    bundle.putInt("drill_rank", drillRank);
    intent.putExtras(bundle);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
    activityController.startActivity(intent, options.toBundle());
  }

  @Override
  public void onProfileSelected() {
    final ActivityOptionsCompat options = activityController.createTransition();
    final Intent intent = activityController.createIntent(ProfileActivity.class);
    final Bundle bundle = new Bundle();
    bundle.putString("workout_id", workoutId);
    bundle.putInt("drill_rank", drillRank);
    intent.putExtras(bundle);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
    activityController.startActivity(intent, options.toBundle());
  }

  @Override
  public void onInboxSelected() {
    final ActivityOptionsCompat options = activityController.createTransition();
    final Intent intent = activityController.createIntent(InboxActivity.class);
    final Bundle bundle = new Bundle();
    bundle.putString("workout_id", workoutId);
    bundle.putInt("drill_rank", drillRank);
    intent.putExtras(bundle);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
    activityController.startActivity(intent, options.toBundle());
  }

  /**
   * Builds a workout skills string.
   *
   * @return a string showing a summary of the drill skills for a given workout
   */
  private String findWorkoutSkills(IsWorkoutResults results) {
    // Each drill description is used as the key for de-duplication and for the resource lookup.
    // For example, descriptions a, b, a look up skill_a and skill_b once each and give "A • B", in
    // the order first seen.
    final Set<String> skills = Sets.newHashSetWithExpectedSize(3);
    final List<String> finalSkills = Lists.newArrayListWithCapacity(3);
    for (IsDrill drill : results.getDrills()) {
      final String drillName = drill.getDescription();
      // Set.add returns false for a description already seen, so each one adds only one label to
      // the list.
      if (skills.add(drill.getDescription())) {
        // Each description must match a string resource named skill_ plus the description.
        // getIdentifier returns 0 when there is none, and getString(0) throws.
        final int id = view.getResources().getIdentifier(
            "skill_" + drillName,
            "string",
            view.getPackageName());
        finalSkills.add(view.getResources().getString(id));
      }
    }
    // Joins the labels with a spaced bullet. An empty drill array gives an empty string.
    return Joiner.on(" \u2022 ").skipNulls().join(finalSkills);
  }

  private static final class OverviewMediaHandler
      extends AbstractFallbackHandler<List<IsDrillMedia>> {

    private final WorkoutProgressProcessor workoutProgressProcessor;
    private final int drillMediaRank;
    private final OverviewPresenter presenter;
    private final IsWorkoutResults workoutResults;

    public OverviewMediaHandler(final IsWorkoutResults workoutResults,
        final int drillMediaRank,
        final OverviewPresenter presenter,
        final ApplicationServiceFacade.Handler<?> callback) {
      super(callback);
      this.workoutProgressProcessor = new WorkoutProgressProcessor();
      this.drillMediaRank = drillMediaRank;
      this.presenter = presenter;
      this.workoutResults = workoutResults;
    }

    @Override
    public void onSuccess(final List<IsDrillMedia> drillMedia) {
      // Compute the remaining workout time in seconds.
      int secondsRemaining = workoutProgressProcessor.processWorkoutRemainder(
          workoutResults, null, drillMediaRank);

      // drillMediaRank is used directly as a list index, so it must lie between 0 and the media
      // count minus one.
      final IsDrillMedia selectedMedia = drillMedia.get(drillMediaRank);

      // Setup the text showing the workout skills.
      final String skills = presenter.findWorkoutSkills(workoutResults);
      presenter.view.showSkills(skills);

      // Setup the total and remaining workout time.
      int totalMinutes = workoutResults.getLength().getDuration();
      presenter.view.showTotalWorkout(totalMinutes);
      // Integer division truncates, so 150 seconds remaining shows as 2 minutes.
      presenter.view.showMinutesRemaining(secondsRemaining / 60);

      // Setup the play or resume workout.
      IsSkillResult[] skillResults = workoutResults.getSkillResults();
      // Resume is shown only when at least one skill result exists; a null or empty array means
      // the workout starts fresh.
      if (skillResults == null || skillResults.length == 0) {
        presenter.view.isResume(false);
      } else {
        presenter.view.isResume(true);
      }

      presenter.view.setupList(workoutResults, drillMedia, drillMediaRank);
      presenter.view.showCurrentDrill(selectedMedia.getDefaultImage());
    }
  }

  /**
   * Does nothing when the fetched workout is null, so the view keeps the progress state set by
   * fetchById.
   */
  private static final class FetchWorkoutByIdHandler
      extends AbstractSilentHandler<IsWorkoutResults> {

    private final Integer drillRank;
    private final boolean firstWorkoutFlag;
    private final OverviewPresenter presenter;

    public FetchWorkoutByIdHandler(final Integer drillRank,
        final boolean firstWorkoutFlag,
        final OverviewPresenter presenter) {
      this.drillRank = drillRank;
      this.firstWorkoutFlag = firstWorkoutFlag;
      this.presenter = presenter;
    }

    @Override
    public void onSuccess(final IsWorkoutResults workout) {
      if (workout != null) {
        final IsSkillResult[] skillResults = workout.getSkillResults();

        final int drillMediaRank;
        // With no skill results, it falls back to the rank captured at construction, for example 0
        // on a first fetch. Otherwise it uses the rank of the greatest result under
        // SkillResultRankComparator.
        if (skillResults == null || skillResults.length <= 0) {
          drillMediaRank = drillRank;
        } else {
          final IsSkillResult skillResult = Ordering.from(new SkillResultRankComparator())
              .max(Lists.newArrayList(skillResults));
          drillMediaRank = skillResult.getRank();
        }

        if (firstWorkoutFlag) {
          // Reads the first drill, so the overlay path needs at least one drill in the workout.
          presenter.view.showOverlay(workout.getDrills()[0], workout.getLength().getDuration());
        }

        // Fetch the drill media for the workout.
        final OverviewMediaHandler callback = new OverviewMediaHandler(
            workout, drillMediaRank, presenter, this);
        presenter.applicationMediator.drillMedia().find(workout, callback);
      }
    }
  }

  /**
   * Fetches the workout results once the guide flag has been updated.
   */
  private static final class UserProfileUpdateHandler extends AbstractSilentHandler<IsUserProfile> {

    private final ApplicationMediator applicationMediator;
    private final String workoutId;
    private final ApplicationServiceFacade.Handler<IsWorkoutResults> workoutResultsHandler;

    public UserProfileUpdateHandler(final ApplicationMediator applicationMediator,
        final String workoutId,
        final ApplicationServiceFacade.Handler<IsWorkoutResults> workoutResultsHandler) {
      this.applicationMediator = applicationMediator;
      this.workoutId = workoutId;
      this.workoutResultsHandler = workoutResultsHandler;
    }

    @Override
    public void onSuccess(final IsUserProfile profile) {
      // The updated profile is not read; its arrival only triggers the results request with the id
      // and handler saved at construction.
      applicationMediator.workoutResults().get(workoutId, workoutResultsHandler);
    }
  }
}
