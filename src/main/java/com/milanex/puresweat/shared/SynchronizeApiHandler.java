package com.milanex.puresweat.shared;

import com.milanex.puresweat.PureSweatApplication;
import com.milanex.puresweat.service.MessageServiceStrategy;
import com.milanex.puresweat.service.handler.AbstractLoggingHandler;

/**
 * An handler used to manage the service state when completely done with synchronization.
 */
public final class SynchronizeApiHandler extends AbstractLoggingHandler<Void> {
    private final MessageServiceStrategy messagesService;

    public SynchronizeApiHandler(MessageServiceStrategy messagesService) {
        this.messagesService = messagesService;
    }

    @Override
    public void onSuccess(Void result) {
        // The application-wide synchronizing flag is cleared before the two follow-up API updates
        // are scheduled, so they run with synchronization already marked finished.
        PureSweatApplication.setSynchronizing(false);

        // Request api update for workouts completed and total.
        messagesService.scheduleWorkoutCompleted();
        messagesService.scheduleWorkoutTotal();
    }
}
