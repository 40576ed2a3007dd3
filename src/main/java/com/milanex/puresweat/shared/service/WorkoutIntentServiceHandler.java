/*
 * Queues a workout intent for WorkoutIntentService through the application, then holds a callback
 * back until some subscriber for IntroduceDrillEvent is registered on the default EventBus. Any
 * playing drill media is first told to end with an EndDrillMediaEvent, and the subscriber check
 * runs 333 ms later and again every 333 ms until it succeeds, on the handler's thread.
 */
package com.milanex.puresweat.shared.service;

import android.content.Intent;
import android.os.Handler;

import com.milanex.puresweat.PureSweatApplication;
import com.milanex.puresweat.mvp.IntentFactory;
import com.milanex.puresweat.shared.event.EndDrillMediaEvent;
import com.milanex.puresweat.shared.event.IntroduceDrillEvent;

import org.greenrobot.eventbus.EventBus;

public final class WorkoutIntentServiceHandler {

    private final Handler enqueueHandler;

    private final EventBus eventBus;

    private final IntentFactory intentFactory;

    public WorkoutIntentServiceHandler(IntentFactory intentFactory) {
        // The no-argument Handler binds to the constructing thread's looper, so callbacks run on
        // that thread.
        this.enqueueHandler = new Handler();
        this.eventBus = EventBus.getDefault();
        this.intentFactory = intentFactory;
    }

    /**
     * Queues the intent without a drill rank extra.
     */
    public void ensureQueued(String workoutResultId, Callback callback) {
        ensureQueued(workoutResultId, null, callback);
    }

    public void ensureQueued(String workoutResultId, Integer drillRank, Callback callback) {
        Intent intentService = intentFactory.createIntent(WorkoutIntentService.class);
        intentService.putExtra("workout_id", workoutResultId);
        if (drillRank != null) {
            intentService.putExtra("drill_rank", drillRank);
        }
        ensureQueued(intentService, callback);
    }

    protected void ensureQueued(final Intent intent, final Callback callback) {
        if (eventBus.hasSubscriberForEvent(EndDrillMediaEvent.class)) {
            eventBus.post(new EndDrillMediaEvent());
        }
        PureSweatApplication.queueWorkout(intent);
        // The first check is delayed 333 ms after queueing the intent.
        enqueueHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkQueued(callback);
            }
        }, 333l);
    }

    protected void checkQueued(final Callback callback) {
        if (eventBus.hasSubscriberForEvent(IntroduceDrillEvent.class)) {
            callback.proceed();
        } else {
            // Polling goes on every 333 ms with no limit until a subscriber appears.
            enqueueHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkQueued(callback);
                }
            }, 333l);
        }
    }

    public interface Callback {

        void proceed();

    }
}
