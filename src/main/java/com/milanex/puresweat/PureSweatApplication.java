package com.milanex.puresweat;

import android.app.Application;
import android.content.Intent;

import com.milanex.puresweat.service.ApplicationMediator;
import com.milanex.puresweat.service.ServiceFactory;
import com.milanex.puresweat.shared.service.WorkoutIntentService;

/**
 * The application. It builds the one mediator that every screen and service shares, and holds the
 * app-wide flags for a running API synchronization and for the inbox badge.
 */
public class PureSweatApplication extends Application {

    private static ApplicationMediator mediator;

    /**
     * Written from the synchronization threads and read on the main thread.
     */
    private static volatile boolean synchronizing;

    private static volatile boolean badge;

    @Override
    public void onCreate() {
        super.onCreate();
        // Built before any activity or service is created, so getMediator never returns null
        // there.
        mediator = ServiceFactory.provideMediator(this);
    }

    public static ApplicationMediator getMediator() {
        return mediator;
    }

    public static boolean isSynchronizing() {
        return synchronizing;
    }

    public static void setSynchronizing(boolean value) {
        synchronizing = value;
    }

    public static boolean isBadge() {
        return badge;
    }

    public static void setBadge(boolean value) {
        badge = value;
    }

    /**
     * Hands the workout intent to the audio cue service, with the application context.
     */
    public static void queueWorkout(Intent work) {
        WorkoutIntentService.enqueueWork(mediator.getContext(), work);
    }
}
