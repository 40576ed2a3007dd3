/*
 * Uploads the drill runs of one stored workout summary that are not yet marked pushed. onRunJob
 * takes the summary id from the tag and loads the summary, with the job itself as the handler.
 * onSuccess then lists the remote runs for the summary's workout result, and DrillRunCheckHandler
 * queues the unpushed drills and starts the uploads. DrillRunQueueHandler handles one upload
 * result at a time: it marks the local drill pushed, saves the summary, and pushes the next drill
 * only after that save. The queueHandler field is shared with onCancel so that cancelling can
 * empty the queue.
 */
package com.milanex.puresweat.service.jobs;

import com.evernote.android.job.Job;
import com.google.common.base.Optional;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.google.common.collect.Queues;
import com.milanex.puresweat.service.ApplicationServiceFacade;
import com.milanex.puresweat.service.handler.AbstractFallbackHandler;
import com.milanex.puresweat.service.handler.AbstractLoggingHandler;
import com.milanex.puresweat.service.model.DrillRunProxy;
import com.milanex.puresweat.service.model.WorkoutSummary;
import com.milanex.puresweat.service.realm.RealmWorkoutSummaryServiceFacade;
import com.milanex.puresweat.service.retrofit.RetrofitRunsServiceFacade;

import java.util.Deque;

import timber.log.Timber;

final class WorkoutResultJob extends Job implements ApplicationServiceFacade.Handler<WorkoutSummary> {

    public static final String JobTag = "workoutResult";

    /**
     * Stays null until a run finds unpushed drills, which is why onCancel checks it.
     */
    private DrillRunQueueHandler queueHandler;
    /**
     * Set in onRunJob and read only by the log calls.
     */
    private String workoutSummaryId;

    private final RealmWorkoutSummaryServiceFacade realmWorkoutSummaries;
    private final RetrofitRunsServiceFacade retrofitRuns;

    private final class DrillRunCheckHandler extends AbstractLoggingHandler<Iterable<DrillRunProxy>> {

        private final WorkoutSummary summary;

        public DrillRunCheckHandler(final WorkoutSummary summary) {
            this.summary = summary;
        }

        @Override
        public void onSuccess(final Iterable<DrillRunProxy> runs) {
            // Holds the local drills whose pushed flag is false, in summary order; when there are
            // none, the job does nothing more.
            final Deque<DrillRunProxy> proxies =
                    Queues.newArrayDeque(Iterables.filter(summary.getDrills(), Predicates.not(DrillRunProxy::getPushed)));
            if (!proxies.isEmpty()) {
                DrillRunProxy proxy = proxies.pop();
                // Built with only the remaining drills, because the popped drill is handled right
                // below.
                queueHandler = new DrillRunQueueHandler(summary, proxies);
                // Only the first pending drill is checked against remote runs; when its drill id
                // already exists there (pushed before its local save failed), it is marked pushed
                // as a push would, and the rest follow.
                if (!Iterables.any(runs, run -> run.getDrillId().equals(proxy.getDrillId()))) {
                    retrofitRuns.create(proxy, queueHandler);
                } else {
                    queueHandler.onSuccess(proxy);
                }
            }
        }
    }

    /**
     * Chains the uploads: each success saves progress, and the save callback starts the next
     * upload, so at most one upload is in flight. For drills A, B and C: after A the deque holds B
     * and C and the summary stays unpushed; after C the deque is empty and the summary is saved as
     * pushed.
     */
    private final class DrillRunQueueHandler extends AbstractLoggingHandler<DrillRunProxy> {

        private final Deque<DrillRunProxy> drillRunDeque;
        private final WorkoutSummary workoutSummary;

        public DrillRunQueueHandler(final WorkoutSummary workoutSummary,
                                    final Deque<DrillRunProxy> drillRunDeque) {
            this.drillRunDeque = drillRunDeque;
            this.workoutSummary = workoutSummary;
        }

        /**
         * With the deque empty, the next save callback finds nothing to push, so the chain stops
         * after the current upload and save.
         */
        public void cancel() {
            this.drillRunDeque.clear();
        }

        @Override
        public void onSuccess(final DrillRunProxy proxy) {

            // The local drill is found by drill id, and the flag is then set on that local object
            // so the saved summary carries it.
            Optional<DrillRunProxy> drillNullable =
                    Iterables.tryFind(workoutSummary.getDrills(), drill -> drill.getDrillId().equals(proxy.getDrillId()));

            if (drillNullable.isPresent()) {

                DrillRunProxy drillRun = drillNullable.get();
                Timber.i("Pushed drill run id %s for workout id %s", drillRun.getDrillId(),
                        workoutSummary.getWorkoutResultId());

                drillRun.setPushed(true);
                // Becomes true only when the deque is empty, that is, when this drill was the last
                // pending one.
                workoutSummary.setPushed(this.drillRunDeque.isEmpty());

                // Persist progress, then push the next pending drill run
                realmWorkoutSummaries
                        .create(workoutSummary, new AbstractFallbackHandler<WorkoutSummary>(this) {
                            @Override
                            public void onSuccess(final WorkoutSummary result) {
                                if (!drillRunDeque.isEmpty()) {
                                    retrofitRuns.create(drillRunDeque.pop(), DrillRunQueueHandler.this);
                                }
                            }
                        });

            } else {
                // No local drill has that id, so nothing is saved and no further drill is pushed.
                Timber.e("Drill %s pushed does not match local id: Aborting job", proxy.getDrillId());
            }
        }
    }


    public WorkoutResultJob(final RealmWorkoutSummaryServiceFacade realmWorkoutSummaries,
                            final RetrofitRunsServiceFacade retrofitRuns) {
        this.realmWorkoutSummaries = realmWorkoutSummaries;
        this.retrofitRuns = retrofitRuns;
    }

    @Override
    public void onFailure(final Integer code, final String message) {
        Timber.e("Failed retrieving workout state %s: [%d] %s", workoutSummaryId, code, message);
    }

    @Override
    public void onSuccess(final WorkoutSummary result) {
        retrofitRuns.listFor(result.getWorkoutResultId(), new DrillRunCheckHandler(result));
    }

    @Override
    protected void onCancel() {
        Timber.w("Job for summary id [%s] has been cancelled", workoutSummaryId);
        if (null != queueHandler) {
            queueHandler.cancel();
        }
    }

    @Override
    protected void onReschedule(final int newJobId) {
        Timber.e("Job %d for summary id [%s] has been rescheduled", newJobId, workoutSummaryId);
    }

    @Override
    protected Result onRunJob(final Params params) {
        // The job tag carries the summary id after the prefix
        workoutSummaryId = params.getTag().replaceAll(JobTag + "_", "");
        // For example, the tag workoutResult_42 yields the id 42; loading the summary then calls
        // back this job's onSuccess or onFailure.
        realmWorkoutSummaries.get(workoutSummaryId, this);
        // Returned before any upload runs, so the library does not retry this run.
        return Result.SUCCESS;
    }

}
