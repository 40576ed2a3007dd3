/*
 * Implements the message service by handing each data call as a lambda to thread().post, where it
 * is forwarded to the Realm messages facade. Each Realm result goes to the caller's handler
 * through an AbstractFallbackHandler that overrides only onSuccess, leaving other outcomes to that
 * base class. The three schedule methods call static job creators directly, on the caller's
 * thread.
 */
package com.milanex.puresweat.service;

import com.milanex.puresweat.service.handler.AbstractFallbackHandler;
import com.milanex.puresweat.service.jobs.FirstLoginJobCreator;
import com.milanex.puresweat.service.jobs.FirstWorkoutJobCreator;
import com.milanex.puresweat.service.jobs.WorkoutTotalJobCreator;
import com.milanex.puresweat.service.model.MessageProxy;
import com.milanex.puresweat.service.realm.RealmMessagesServiceFacade;

public final class MessageServiceStrategyImpl
        extends AbstractReadOnlyServiceFacade<MessageProxy>
        implements MessageServiceStrategy {
    /**
     * Every data operation in this class is delegated to this facade.
     */
    private final RealmMessagesServiceFacade realmMessagesService;

    public MessageServiceStrategyImpl(RealmMessagesServiceFacade realmMessagesService) {
        this.realmMessagesService = realmMessagesService;
    }

    @Override
    public void countUnreadMessages(final Handler<Long> handler) {
        // The Realm facade's listUnread yields the count itself as a Long, which is passed on
        // unchanged.
        thread().post(() -> realmMessagesService.listUnread(new AbstractFallbackHandler<Long>(handler) {
            @Override
            public void onSuccess(Long count) {
                handler.onSuccess(count);
            }
        }));
    }

    @Override
    public void create(final MessageProxy message, final Handler<MessageProxy> handler) {
        // The handler receives the message returned by the Realm facade, not the argument object.
        thread().post(() -> realmMessagesService.create(message, new AbstractFallbackHandler<MessageProxy>(handler) {
            @Override
            public void onSuccess(MessageProxy message) {
                handler.onSuccess(message);
            }
        }));
    }

    @Override
    public void get(final String id, final Handler<MessageProxy> handler) {
        thread().post(() -> realmMessagesService.get(id, new AbstractFallbackHandler<MessageProxy>(handler) {
            @Override
            public void onSuccess(MessageProxy message) {
                handler.onSuccess(message);
            }
        }));
    }

    @Override
    public void head(final String messageId, final Handler<String> handler) {
        // The id is forwarded as given, and the String result is relayed unchanged.
        thread().post(() -> realmMessagesService.head(messageId, new AbstractFallbackHandler<String>(handler) {
            @Override
            public void onSuccess(String value) {
                handler.onSuccess(value);
            }
        }));
    }

    @Override
    public void list(final Handler<Iterable<MessageProxy>> handler) {
        thread().post(() -> realmMessagesService.list(new AbstractFallbackHandler<Iterable<MessageProxy>>(handler) {
            @Override
            public void onSuccess(Iterable<MessageProxy> messages) {
                handler.onSuccess(messages);
            }
        }));
    }

    @Override
    public void scheduleFirstLogin() {
        // Unlike the data calls, scheduling is not posted to thread() and runs immediately.
        FirstLoginJobCreator.schedule();
    }

    @Override
    public void scheduleWorkoutCompleted() {
        FirstWorkoutJobCreator.schedule();
    }

    @Override
    public void scheduleWorkoutTotal() {
        WorkoutTotalJobCreator.schedule();
    }

    @Override
    public void updateMessageRead(MessageProxy message, Handler<MessageProxy> handler) {
        // Marking a message read is a plain update of whatever state the passed message carries;
        // this method does not set any read flag itself.
        thread().post(() -> realmMessagesService.update(message, new AbstractFallbackHandler<MessageProxy>(handler) {
            @Override
            public void onSuccess(MessageProxy message) {
                handler.onSuccess(message);
            }
        }));
    }
}
