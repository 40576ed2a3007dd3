/*
 * Posts a one-time welcome message when the token service reports a first login. The job looks the
 * message up by its fixed id, and only the failure callback goes on: it fetches the user profile,
 * builds a message from string resources with the first name filled in, saves it, and after a
 * successful save sends a badge intent through the local broadcast manager. Every step after the
 * check runs in an asynchronous callback, so onRunJob returns before the message exists.
 */
package com.milanex.puresweat.service.jobs;

import android.content.res.Resources;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evernote.android.job.Job;
import com.milanex.puresweat.R;
import com.milanex.puresweat.model.IsUserProfile;
import com.milanex.puresweat.mvp.AbstractSilentHandler;
import com.milanex.puresweat.service.ApplicationServiceFacade;
import com.milanex.puresweat.service.MessageServiceStrategy;
import com.milanex.puresweat.service.TokenLookupStrategy;
import com.milanex.puresweat.service.UserLookupStrategy;
import com.milanex.puresweat.service.handler.AbstractLoggingHandler;
import com.milanex.puresweat.service.model.MessageProxy;
import com.milanex.puresweat.shared.BroadcastIntents;

import java.util.Date;

final class FirstLoginJob extends Job {
    /**
     * Fixed message id shared by the lookup and the created message, so once the message is saved,
     * later runs stop at the lookup.
     */
    public static final String ID = "msg_1";
    /**
     * Prefix that FirstLoginJobCreator matches against request tags to decide when to build this
     * job.
     */
    public static final String TAG = "firstLogin";

    private final LocalBroadcastManager broadcastManager;
    private final MessageServiceStrategy messageService;
    private final Resources resources;
    private final TokenLookupStrategy tokensService;
    private final UserLookupStrategy usersService;

    public FirstLoginJob(LocalBroadcastManager broadcastManager,
                         MessageServiceStrategy messageService, Resources resources,
                         TokenLookupStrategy tokensService, UserLookupStrategy usersService) {
        this.broadcastManager = broadcastManager;
        this.messageService = messageService;
        this.resources = resources;
        this.tokensService = tokensService;
        this.usersService = usersService;
    }

    @Override
    protected Result onRunJob(Params params) {
        // When the login is not the first one, nothing is looked up and the job still ends with
        // SUCCESS.
        if (tokensService.isFirstLogin()) {
            // The welcome message is only created when it does not exist yet.
            messageService.get(ID, new ApplicationServiceFacade.Handler<MessageProxy>() {
                @Override
                public void onFailure(Integer code, String message) {
                    usersService.get(new AbstractLoggingHandler<IsUserProfile>() {
                        @Override
                        public void onSuccess(IsUserProfile profile) {

                            MessageProxy proxy = new MessageProxy();
                            proxy.setId(ID);
                            proxy.setFrom(resources.getString(R.string.msg_from));
                            proxy.setTitle(resources.getString(R.string.msg_one_title));
                            // The body resource is formatted with the first name as its only
                            // argument.
                            proxy.setContent(resources.getString(R.string.msg_one_body,
                                    profile.getFirstName()));
                            proxy.setCreated(new Date());
                            proxy.setRead(false);

                             messageService.create(proxy, new AbstractSilentHandler<MessageProxy>() {
                                 @Override
                                 public void onSuccess(MessageProxy proxy) {
                                     // Tells local receivers to show the unread badge, matching
                                     // the new message being saved with read set to false.
                                     broadcastManager.sendBroadcast(BroadcastIntents.ShowBadge.getIntent().putExtra("show", true));
                                 }
                             });
                        }
                    });
                }

                @Override
                public void onSuccess(MessageProxy proxy) {
                // No op
                }
            });

        }

        // Returned at once, whatever the callbacks do later, so the library counts the run as done
        // and does not retry it.
        return Result.SUCCESS;
    }
}
