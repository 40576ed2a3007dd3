/*
 * Serves workouts from a RealmWorkoutServiceFacade. Each caller's handler is wrapped in an
 * AbstractFallbackHandler, which is given that handler and whose onSuccess forwards the result to
 * it. createWorkout, list, get and head post their Realm calls onto thread().
 * synchronizeApiWorkouts calls synchronize directly on the calling thread, passing it only the
 * series.
 */
package com.milanex.puresweat.service;

import com.google.common.collect.Iterables;
import com.milanex.puresweat.model.IsDrill;
import com.milanex.puresweat.model.IsSeries;
import com.milanex.puresweat.model.IsSkill;
import com.milanex.puresweat.model.IsWorkout;
import com.milanex.puresweat.model.IsWorkoutParameters;
import com.milanex.puresweat.service.handler.AbstractFallbackHandler;
import com.milanex.puresweat.service.model.WorkoutProxy;
import com.milanex.puresweat.service.realm.RealmWorkoutServiceFacade;

final class WorkoutLookupStrategyImpl extends AbstractReadOnlyServiceFacade<IsWorkout>
    implements WorkoutSynchronizorStrategy {

    private final RealmWorkoutServiceFacade realmWorkouts;

    public WorkoutLookupStrategyImpl(RealmWorkoutServiceFacade realmWorkouts) {
        this.realmWorkouts = realmWorkouts;
    }

    @Override
    public void synchronizeApiWorkouts(Iterable<IsDrill> drills, Iterable<IsSeries> series,
                                       Iterable<IsSkill> equipment,
                                       Handler<Iterable<IsWorkout>> handler) {
        // This runs on the calling thread, unlike the other methods here, which post their work to
        // thread().
        realmWorkouts.synchronize(series, new AbstractFallbackHandler<Iterable<IsWorkout>>(handler) {
            @Override
            public void onSuccess(Iterable<IsWorkout> data) {
                handler.onSuccess(data);
            }
        });
    }

    @Override
    public void createWorkout(IsWorkoutParameters parameters, Handler<IsWorkout> handler) {
        // Posting to thread() lets this method return at once; the handler is called only after
        // the posted task runs and the Realm lookup answers.
        thread().post(() -> realmWorkouts.lookup(parameters, new AbstractFallbackHandler<WorkoutProxy>(handler) {
            @Override
            public void onSuccess(WorkoutProxy data) {
                handler.onSuccess(data);
            }
        }));
    }

    @Override
    public void list(Handler<Iterable<IsWorkout>> handler) {
        thread().post(() -> realmWorkouts.list(new AbstractFallbackHandler<Iterable<WorkoutProxy>>(handler) {
            @Override
            public void onSuccess(Iterable<WorkoutProxy> all) {
                // The identity transform only widens Iterable<WorkoutProxy> to
                // Iterable<IsWorkout>; Iterables.transform returns a lazy view, so no copy is
                // made.
                handler.onSuccess(Iterables.transform(all, t -> t));
            }
        }));
    }

    @Override
    public void get(String id, Handler<IsWorkout> handler) {
        thread().post(() -> realmWorkouts.get(id, new AbstractFallbackHandler<WorkoutProxy>(handler) {
            @Override
            public void onSuccess(WorkoutProxy data) {
                handler.onSuccess(data);
            }
        }));
    }

    @Override
    public void head(String id, Handler<String> handler) {
        thread().post(() -> realmWorkouts.get(id, new AbstractFallbackHandler<WorkoutProxy>(handler) {
            @Override
            public void onSuccess(WorkoutProxy data) {
                // The full workout is fetched through get just to read its version, which is sent
                // as text; version 3 gives "3".
                handler.onSuccess(String.valueOf(data.getVersion()));
            }
        }));
    }

}
