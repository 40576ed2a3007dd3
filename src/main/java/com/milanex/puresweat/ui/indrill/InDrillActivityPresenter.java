/*
 * Drives one workout's drills on the in-drill screen. It saves each drill's skill result through
 * ApplicationMediator, tells the view what to show, and posts drill lifecycle events on the
 * default EventBus. findWorkout must run first: when the workout service connects, the listener
 * loads the workout results into the shared fields and queues the drill at drillRank. queueDrill
 * picks the current drill, and queueDrillMedia loads preferences and media, then posts an intro,
 * restart or resume event. Create, complete, skip, pause, stop and restart turn the pending skill
 * result into a stored outcome, and complete and skip move on to the next rank or to the summary
 * screen.
 */
package com.milanex.puresweat.ui.indrill;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Preconditions;
import com.google.common.collect.Iterables;
import com.milanex.puresweat.PureSweatApplication;
import com.milanex.puresweat.model.IsDrill;
import com.milanex.puresweat.model.IsDrillMedia;
import com.milanex.puresweat.model.IsSkillResult;
import com.milanex.puresweat.model.IsUserPref;
import com.milanex.puresweat.model.IsWorkoutResults;
import com.milanex.puresweat.mvp.AbstractSilentHandler;
import com.milanex.puresweat.mvp.ActivityController;
import com.milanex.puresweat.service.ApplicationMediator;
import com.milanex.puresweat.shared.AbstractSkillResultDecorator;
import com.milanex.puresweat.shared.WorkoutProgressProcessor;
import com.milanex.puresweat.shared.event.CountdownDrillEvent;
import com.milanex.puresweat.shared.event.EndDrillMediaEvent;
import com.milanex.puresweat.shared.event.EndWorkoutEvent;
import com.milanex.puresweat.shared.event.ExpiringDrillEvent;
import com.milanex.puresweat.shared.event.IntroduceDrillEvent;
import com.milanex.puresweat.shared.event.MiddlingDrillEvent;
import com.milanex.puresweat.shared.event.PauseDrillEvent;
import com.milanex.puresweat.shared.event.RestartDrillEvent;
import com.milanex.puresweat.shared.event.RestoredDrillEvent;
import com.milanex.puresweat.shared.event.ResumeDrillEvent;
import com.milanex.puresweat.shared.event.StartDrillEvent;
import com.milanex.puresweat.shared.event.YieldedDrillEvent;
import com.milanex.puresweat.shared.service.WorkoutIntentService;
import com.milanex.puresweat.shared.service.WorkoutIntentServiceHandler;
import com.milanex.puresweat.shared.service.WorkoutServiceConnection;
import com.milanex.puresweat.ui.summary.SummaryActivity;
import com.milanex.puresweat.ui.video.VideoActivity;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.NoSubscriberEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class InDrillActivityPresenter implements InDrillActivityView.Presenter {
    private final ActivityController activityController;
    private final ApplicationMediator applicationMediator;
    private final InDrillActivityView view;
    /**
     * Key that every event and stored-result lookup is matched against; onStartDrillEvent compares
     * it with the event's workout result id.
     */
    private final String workoutId;


    /**
     * Registered in the constructor and unregistered by stopSkillResult; restoreSkillResult and
     * the connection listener register again only if it is not already registered.
     */
    private final EventBus eventBus;
    /**
     * Its listener is replaced on each findWorkout call, and replaced again by stopSkillResult
     * with a disconnect listener.
     */
    private final WorkoutServiceConnection workoutServiceConnection = new WorkoutServiceConnection();
    private final WorkoutIntentServiceHandler workoutServiceHandler;
    private final WorkoutProgressProcessor workoutProgressProcessor = new WorkoutProgressProcessor();

    /**
     * Set only by queueDrill; createSkillResult and restoreSkillResult throw IllegalStateException
     * while it is still null.
     */
    private IsDrill currentDrill;
    /**
     * Non-null from a successful createSkillResult until an update clears it; pause, restart, skip
     * and stop use its null check to choose between the result-based and the rank-based update
     * overloads.
     */
    private IsSkillResult skillResult;
    /**
     * Set by the connection listener; update callbacks name their parameter workoutResults, which
     * hides this field, so the fresh results they receive are passed on without being stored here.
     */
    private IsWorkoutResults workoutResults;
    /**
     * Filled by queueDrillMedia, so playFullMedia sends null until the drill's media has loaded.
     */
    private String videoUrl;
    /**
     * Seconds of countdown already run before a resume; set by resumeDrillMedia, then used and
     * cleared by findCountdown.
     */
    private Integer elapsedCountdown;
    /**
     * Null before the first findCountdown, which then falls back to the preference;
     * resumeSkillResult sets 0 to suppress one countdown, and each findCountdown resets it to the
     * preference.
     */
    private Integer nextCountdown;
    /**
     * True once a countdown has been posted or accounted for; with a resumed drill,
     * queueDrillMedia skips the intro only when this is true.
     */
    private boolean postedCountdown = false;
    private Integer currentDrillSeconds;
    /**
     * Zero-based index into the workout's drill array, boxed, so onStartDrillEvent compares it
     * with equals; queueOrEnd increments it and resets it to 0 at the end.
     */
    private Integer drillRank;

    public InDrillActivityPresenter(
            ActivityController activityController,
            ApplicationMediator applicationMediator,
            InDrillActivityView view,
            String workoutId,
            int drillRank
    ) {
        this.activityController = activityController;
        this.applicationMediator = applicationMediator;
        this.eventBus = EventBus.getDefault();
        this.drillRank = drillRank;
        this.view = view;
        this.workoutId = workoutId;

        // Registering here lets subscriber methods receive events before findWorkout has loaded
        // workoutResults.
        eventBus.register(this);
        workoutServiceHandler = new WorkoutIntentServiceHandler(activityController);
    }


    // Presenter Methods
    @Override
    public void completeSkillResult() {
        postedCountdown = false;
        Preconditions.checkState(workoutResults != null);
        Preconditions.checkState(skillResult != null);

        // The decorator stamps the end time and reports completed; a failure also clears
        // skillResult, so later pause or skip calls use the rank-based overload.
        applicationMediator.workoutResults().updateWorkoutResults(workoutResults, new CompleteSkillResult(skillResult), new AbstractSilentHandler<IsWorkoutResults>() {
            @Override
            public void onFailure(Integer code, String errorMessage) {
                skillResult = null;
                super.onFailure(code, errorMessage);
            }

            @Override
            public void onSuccess(IsWorkoutResults workoutResults) {
                skillResult = null;
                queueOrEnd(workoutResults);
            }
        });
    }

    @Override
    public void createSkillResult() {
        Preconditions.checkState(currentDrill != null);

        applicationMediator.workoutResults().createSkillResults(workoutResults, currentDrill, new AbstractSilentHandler<IsSkillResult>() {
            @Override
            public void onSuccess(IsSkillResult createdResult) {
                // The remainder counts the newly created result, and the view starts with the
                // currentDrillSeconds that queueDrillMedia computed.
                int workoutRemainder = workoutProgressProcessor.processWorkoutRemainder(workoutResults, createdResult, drillRank);

                skillResult = createdResult;
                view.showWorkoutRemainder(workoutRemainder);
                view.startDrill(currentDrill, currentDrillSeconds);
            }
        });
    }

    @Override
    public void findCountdown() {
        // Example: preference 10, nextCountdown null, elapsedCountdown 3 gives countdown 7, marks
        // it posted and sends no event; without an elapsed value and with the view not paused, a
        // CountdownDrillEvent is posted.
        applicationMediator.preferences().getLocal(new AbstractSilentHandler<IsUserPref>() {
            @Override
            public void onSuccess(IsUserPref userPref) {
                int countdown;
                if (null == nextCountdown)
                    countdown = userPref.getCountdown();
                else
                    countdown = nextCountdown;
                // A resumed countdown is shortened by the seconds already run and is not announced
                // again.
                if (null != elapsedCountdown && 0 < elapsedCountdown) {
                    countdown -= elapsedCountdown;
                    postedCountdown = true;
                } else if (0 < countdown && !view.isDrillPaused()) {
                    // The event carries the preference value, not the local countdown, so a zeroed
                    // nextCountdown skips this branch because countdown is 0.
                    eventBus.post(new CountdownDrillEvent(drillRank,
                            workoutId, userPref.getCountdown()));
                    postedCountdown = true;
                }

                view.showCountdown(countdown, elapsedCountdown);

                // Both values are consumed once, so only the first countdown after a resume is
                // shortened or suppressed.
                elapsedCountdown = null;
                nextCountdown = userPref.getCountdown();
            }
        });
    }

    @Override
    public void findWorkout(boolean drillSwitching) {
        // The listener captures drillSwitching, so it must be installed before findConnection can
        // report the connection.
        workoutServiceConnection.setConnectionListener(
                new WorkoutConnectionListener(this, drillSwitching));
        workoutServiceConnection.findConnection(activityController, workoutId, drillRank);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onNoSubscriberEvent(NoSubscriberEvent noSubscriberEvent) {
        Intent intent = activityController.createIntent(WorkoutIntentService.class);

        intent.putExtra("workout_id", workoutId);

        PureSweatApplication.queueWorkout(intent);

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            eventBus.post(noSubscriberEvent.originalEvent);
        }, 500);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onStartDrillEvent(StartDrillEvent startDrillEvent) {
        String workoutResultId = startDrillEvent.getWorkoutResultId();
        Integer eventDrillRank = startDrillEvent.getDrillRank();

        if (!workoutId.equals(workoutResultId) || !drillRank.equals(eventDrillRank) || view.isPlaying()) {
            Timber.e("Wrong workout event [%s, %d], expecting [%s, %d]", workoutResultId, eventDrillRank, workoutId, drillRank);
        } else {
            // Cancelling stops subscribers later in the delivery order from also handling this
            // start.
            eventBus.cancelEventDelivery(startDrillEvent);
            postedCountdown = false;
            view.startSkipIntro();
        }
    }

    @Override
    public void pauseSkillResult() {
        // Does nothing until results are loaded or when drillRank is past the last drill.
        if (null != workoutResults && drillRank < workoutResults.getDrills().length) {
            if (null == skillResult) {
                // With no skill result yet, the drill is flagged by rank with false, and the view
                // is told showPause with true.
                applicationMediator.workoutResults().updateWorkoutResults(workoutResults, drillRank, false, new AbstractSilentHandler<IsWorkoutResults>() {
                    @Override
                    public void onSuccess(IsWorkoutResults workoutResults) {
                        view.showPause(currentDrill, true);

                        eventBus.post(new PauseDrillEvent(drillRank, workoutResults.getId()));
                    }
                });
            } else {
                // A running result is stored as incomplete and cleared, and the view is told
                // showPause with false.
                applicationMediator.workoutResults().updateWorkoutResults(workoutResults, new IncompleteSkillResult(skillResult), new AbstractSilentHandler<IsWorkoutResults>() {
                    @Override
                    public void onSuccess(IsWorkoutResults workoutResults) {
                        skillResult = null;

                        view.showPause(currentDrill, false);

                        eventBus.post(new PauseDrillEvent(drillRank, workoutResults.getId()));
                    }
                });
            }
        }
    }

    @Override
    public void playCueMedia(long millisLeft) {
        // Derives elapsed milliseconds in the drill: duration 30 s and millisLeft 5000 give 30000
        // - 5000 = 25000, cast to int for the event.
        Integer duration = currentDrill.getDuration();
        long millisTotal = TimeUnit.SECONDS.toMillis(duration);
        long millisFinishing = millisTotal - millisLeft;
        Integer finishing = (int) millisFinishing;

        eventBus.post(new ExpiringDrillEvent(drillRank, workoutId, finishing));
    }

    @Override
    public void playFullMedia() {
        Intent videoIntent = activityController.createIntent(VideoActivity.class);
        Bundle extras = new Bundle();

        extras.putString("workout_id", workoutId);
        extras.putInt("drill_rank", drillRank);
        extras.putString("video_url", videoUrl);
        videoIntent.putExtras(extras);

        // Request code 1 identifies the video screen's result.
        activityController.startActivityForResult(videoIntent, 1);
    }

    @Override
    public void playMiddleMedia() {
        eventBus.post(new MiddlingDrillEvent(drillRank, workoutId));
    }

    @Override
    public void restartSkillResult() {
        if (null == skillResult) {
            applicationMediator.workoutResults().updateWorkoutResults(workoutResults, drillRank, true, new AbstractSilentHandler<IsWorkoutResults>() {
                @Override
                public void onSuccess(IsWorkoutResults workoutResults) {
                    queueDrill(workoutResults, drillRank);
                }
            });
        } else {
            applicationMediator.workoutResults().updateWorkoutResults(workoutResults, new SkipSkillResult(skillResult), new AbstractSilentHandler<IsWorkoutResults>() {
                @Override
                public void onSuccess(IsWorkoutResults workoutResults) {
                    skillResult = null;

                    queueDrill(workoutResults, drillRank);
                }
            });
        }
    }

    @Override
    public void restoreSkillResult() {
        // Shows an in-progress drill without queueing it again: remainder with no new result,
        // drill seconds, and the countdown preference, then the preview.
        Preconditions.checkState(currentDrill != null);
        applicationMediator.preferences().getLocal(new AbstractSilentHandler<IsUserPref>() {
            @Override
            public void onSuccess(IsUserPref userPref) {
                int workoutRemainder = workoutProgressProcessor.processWorkoutRemainder(workoutResults, null, drillRank);

                view.showWorkoutRemainder(workoutRemainder);
                currentDrillSeconds = workoutProgressProcessor.processDrillDuration(
                        workoutResults, drillRank);
                view.restoreDrill(currentDrill, currentDrillSeconds, userPref.getCountdown());


                applicationMediator.drillMedia().get(currentDrill.getId(), new AbstractSilentHandler<IsDrillMedia>() {
                    @Override
                    public void onSuccess(IsDrillMedia drillMedia) {
                        String previewUrl = drillMedia.getPreviewUrl();
                        Integer previewImage = drillMedia.getDefaultImage();

                        view.showDrillPreview(previewUrl, previewImage);

                        // Registers again after stopSkillResult had unregistered the presenter.
                        if (!eventBus.isRegistered(InDrillActivityPresenter.this))
                            eventBus.register(InDrillActivityPresenter.this);
                    }
                });
            }
        });
    }

    @Override
    public void resumeDrillMedia(int elapsed) {
        applicationMediator.workoutResults().get(workoutId, new AbstractSilentHandler<IsWorkoutResults>() {
            @Override
            public void onSuccess(IsWorkoutResults workoutResults) {
                // Stored for the next findCountdown and resetCountdown; queueing with resumed true
                // makes queueDrillMedia post a ResumeDrillEvent.
                elapsedCountdown = elapsed;
                view.showResume();
                queueDrill(workoutResults, drillRank, true);
            }
        });
    }

    @Override
    public void resumeSkillResult() {
        // Fetches fresh results and queues with resumed false, so queueDrillMedia picks the event
        // from the drill's ranked results.
        applicationMediator.workoutResults().get(workoutId, new AbstractSilentHandler<IsWorkoutResults>() {
            @Override
            public void onSuccess(IsWorkoutResults workoutResults) {
                view.showResume();
                /* No countdown on the next drill after resuming */
                nextCountdown = 0;
                queueDrill(workoutResults, drillRank);
            }
        });
    }

    @Override
    public void skipSkillResult() {
        // Same flow as completeSkillResult except the result is marked skipped, or flagged by rank
        // when none is running; both then advance through queueOrEnd.
        postedCountdown = false;
        if (null == skillResult) {
            applicationMediator.workoutResults().updateWorkoutResults(workoutResults, drillRank, true, new AbstractSilentHandler<IsWorkoutResults>() {
                @Override
                public void onSuccess(IsWorkoutResults workoutResults) {
                    queueOrEnd(workoutResults);
                }
            });
        } else {
            applicationMediator.workoutResults().updateWorkoutResults(workoutResults, new SkipSkillResult(skillResult), new AbstractSilentHandler<IsWorkoutResults>() {
                @Override
                public void onSuccess(IsWorkoutResults workoutResults) {
                    skillResult = null;
                    queueOrEnd(workoutResults);
                }
            });
        }
    }

    @Override
    public void stopSkillResult() {
        // Without a running result, only a pause event is posted.
        if (null == skillResult) {
            eventBus.post(new PauseDrillEvent(drillRank, workoutId));
        } else {
            applicationMediator.workoutResults().updateWorkoutResults(workoutResults, new IncompleteSkillResult(skillResult), new AbstractSilentHandler<IsWorkoutResults>() {
                @Override
                public void onSuccess(IsWorkoutResults workoutResults) {
                    skillResult = null;

                    // After the result is stored as incomplete, the listener posts
                    // YieldedDrillEvent once the service disconnects; the service is moved to the
                    // foreground before bindings are released.
                    workoutServiceConnection.setConnectionListener((connected) -> {
                        if (!connected)
                            eventBus.post(new YieldedDrillEvent(workoutId, drillRank));
                    });
                    workoutServiceConnection.listenForeground();
                    activityController.unbindServices();
                }
            });
        }

        // Runs right away on both branches, before the asynchronous update above completes.
        eventBus.unregister(this);
    }

    private boolean queueDrill(IsWorkoutResults workoutResults, Integer rank) {
        return this.queueDrill(workoutResults, rank, false);
    }

    // Helper methods
    private boolean queueDrill(IsWorkoutResults workoutResults, Integer rank, boolean resumed) {
        IsDrill nextDrill;
        IsDrill[] drills = workoutResults.getDrills();

        if (rank < drills.length) {
            if (rank + 1 < drills.length)
                nextDrill = drills[rank + 1];
            else
                nextDrill = null;

            currentDrill = drills[rank];
            // Every caller passes the current drillRank, so rank and the field agree; media loads
            // only after ensureQueued runs the callback.
            workoutServiceHandler.ensureQueued(workoutResults.getId(), drillRank, () -> queueDrillMedia(workoutResults, drillRank, nextDrill, resumed));
            return false;
        }

        return true;
    }

    private void queueDrillMedia(IsWorkoutResults workoutResults, Integer rank, IsDrill nextDrill, boolean resumed) {
        applicationMediator.preferences().getLocal(new AbstractSilentHandler<IsUserPref>() {
            @Override
            public void onSuccess(IsUserPref userPref) {
                int workoutRemaining = workoutProgressProcessor.processWorkoutSeconds(
                        workoutResults);
                int workoutRemainingAfter = workoutProgressProcessor.processWorkoutRemainder(
                        workoutResults, null, rank);
                // Length is in minutes; example: 20 gives 1200 s, and with 1300 s remaining the
                // total shown is 1300, the larger of the two.
                int workoutDuration = workoutResults.getLength().getDuration() * 60;

                currentDrillSeconds = workoutProgressProcessor.processDrillDuration(
                        workoutResults, rank);
                view.showWorkoutRemainder(workoutRemainingAfter);
                view.showWorkout(workoutDuration < workoutRemaining ? workoutRemaining
                        : workoutDuration, workoutRemaining);
                view.showDrill(currentDrill, currentDrillSeconds, nextDrill);

                applicationMediator.drillMedia().get(currentDrill.getId(), new AbstractSilentHandler<IsDrillMedia>() {
                    @Override
                    public void onSuccess(IsDrillMedia drillMedia) {
                        Iterable<IsSkillResult> results = workoutProgressProcessor.rankedResults(workoutResults, rank);
                        String previewUrl = drillMedia.getPreviewUrl();
                        Integer previewImage = drillMedia.getDefaultImage();

                        view.showDrillPreview(previewUrl, previewImage);
                        videoUrl = drillMedia.getVideoUrl();
                        // Resumed before any countdown was posted: reset and resume without
                        // skipping the intro; resumed after one was posted: also skip the intro.
                        if (resumed && !postedCountdown) {
                            view.resetCountdown(userPref.getCountdown(), elapsedCountdown);

                            eventBus.post(new ResumeDrillEvent(rank, workoutResults.getId()));
                        } else if (resumed) {
                            view.resetCountdown(userPref.getCountdown(), elapsedCountdown);

                            eventBus.post(new ResumeDrillEvent(rank, workoutResults.getId()));
                            view.startSkipIntro();
                        } else if (Iterables.isEmpty(results)) {
                            view.resetCountdown(userPref.getCountdown(), elapsedCountdown);
                            nextCountdown = userPref.getCountdown();

                            eventBus.post(new IntroduceDrillEvent(rank, workoutResults.getId()));
                        } else if (view.isDrillRestarted()) {
                            view.resetCountdown(userPref.getCountdown(), elapsedCountdown);

                            eventBus.post(new RestartDrillEvent(rank, workoutResults.getId()));
                        } else {
                            view.resetCountdown(null, null);

                            eventBus.post(new ResumeDrillEvent(rank, workoutResults.getId()));
                            view.startSkipIntro();
                        }
                    }
                });
            }
        });
    }

    private void queueOrEnd(IsWorkoutResults workoutResults) {
        // The pre-increment moves the field itself, so the next drill and any later event use the
        // new rank.
        if (queueDrill(workoutResults, ++drillRank)) {
            Intent summaryIntent = activityController.createIntent(SummaryActivity.class);
            Bundle extras = new Bundle();

            extras.putString("workout_id", workoutResults.getId());
            summaryIntent.putExtras(extras);

            // Reset before the events below, so EndWorkoutEvent carries rank 0.
            drillRank = 0;

            activityController.startActivity(summaryIntent);
            eventBus.post(new EndDrillMediaEvent());
            eventBus.post(new EndWorkoutEvent(workoutId, drillRank));
            activityController.unbindServices();
            activityController.finish();
        }
    }

    /**
     * Decorated result that reports completed and carries an end time.
     */
    private static final class CompleteSkillResult extends AbstractEndSkillResult {
        public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
            @Override
            public CompleteSkillResult[] newArray(int size) {
                return new CompleteSkillResult[size];
            }

            @Override
            public CompleteSkillResult createFromParcel(Parcel parcel) {
                return null;
            }
        };

        public CompleteSkillResult(IsSkillResult delegate) {
            super(delegate);
        }

        @Override
        public boolean isCompleted() {
            return true;
        }
    }

    /**
     * Decorated result that overrides neither flag, used for a paused or stopped drill.
     */
    private static final class IncompleteSkillResult extends AbstractEndSkillResult {
        public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
            @Override
            public IncompleteSkillResult[] newArray(int size) {
                return new IncompleteSkillResult[size];
            }

            @Override
            public IncompleteSkillResult createFromParcel(Parcel parcel) {
                return null;
            }
        };

        public IncompleteSkillResult(IsSkillResult delegate) {
            super(delegate);
        }
    }

    /**
     * Decorated result that reports skipped, used by skip and restart.
     */
    private static final class SkipSkillResult extends AbstractEndSkillResult {
        public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
            @Override
            public SkipSkillResult[] newArray(int size) {
                return new SkipSkillResult[size];
            }

            @Override
            public SkipSkillResult createFromParcel(Parcel parcel) {
                return null;
            }
        };

        public SkipSkillResult(IsSkillResult delegate) {
            super(delegate);
        }

        @Override
        public boolean isSkipped() {
            return true;
        }
    }

    private abstract static class AbstractEndSkillResult extends AbstractSkillResultDecorator {
        /**
         * Captured when the presenter wraps the result, just before the update call.
         */
        private final Date end = new Date();

        public AbstractEndSkillResult(IsSkillResult delegate) {
            super(delegate);
        }

        @Override
        public Date getEnded() {
            return end;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {

        }
    }

    /**
     * Nested static class that holds the presenter explicitly; it acts only on connection, and a
     * disconnection is ignored.
     */
    private final static class WorkoutConnectionListener implements WorkoutServiceConnection.ConnectionListener {
        private final InDrillActivityPresenter presenter;
        private final boolean drillSwitching;

        public WorkoutConnectionListener(
                InDrillActivityPresenter presenter,
                boolean drillSwitching
        ) {
            this.presenter = presenter;
            this.drillSwitching = drillSwitching;
        }

        @Override
        public void connection(boolean connected) {

            if (connected) {
                // Posting only when a subscriber exists keeps onNoSubscriberEvent from queueing
                // the service for this event.
                if (presenter.eventBus.hasSubscriberForEvent(RestoredDrillEvent.class)) {
                    presenter.eventBus.post(new RestoredDrillEvent(presenter.drillRank, presenter.workoutId));
                }

                presenter.applicationMediator.workoutResults().get(presenter.workoutId, new AbstractSilentHandler<IsWorkoutResults>() {
                    @Override
                    public void onSuccess(IsWorkoutResults workoutResults) {
                        // Throws IllegalStateException when the drill array is missing.
                        Preconditions.checkState(workoutResults.getDrills() != null, "No drill definitions");

                        presenter.workoutResults = workoutResults;

                        // When switching drills, the rank comes from stored progress rather than
                        // the constructor argument.
                        if (drillSwitching)
                            presenter.drillRank = presenter.workoutProgressProcessor.processCurrentDrillRank(workoutResults);

                        if (!presenter.eventBus.isRegistered(presenter))
                            presenter.eventBus.register(presenter);
                        // queueDrill returning true means the rank is past the last drill, so the
                        // view reports it as invalid.
                        if (presenter.queueDrill(workoutResults, presenter.drillRank))
                            presenter.view.raiseDrillRankInvalid();
                    }
                });
            }
        }
    }
}
