/*
 * Declares message access (unread count, marking read) plus three triggers that schedule jobs for
 * first login, completed workout and workout total.
 */
package com.milanex.puresweat.service;

import com.milanex.puresweat.service.model.MessageProxy;

public interface MessageServiceStrategy extends ApplicationServiceFacade<MessageProxy> {
    void countUnreadMessages(Handler<Long> handler);

    void updateMessageRead(MessageProxy message, Handler<MessageProxy> handler);

    void scheduleFirstLogin();

    void scheduleWorkoutCompleted();

    void scheduleWorkoutTotal();
}
