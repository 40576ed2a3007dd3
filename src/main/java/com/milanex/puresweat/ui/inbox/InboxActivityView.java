/*
 * Contract between the inbox activity and its presenter: the presenter also takes bottom-bar and
 * list-item events, and the view receives the loaded list.
 */
package com.milanex.puresweat.ui.inbox;

import com.milanex.puresweat.service.model.MessageProxy;
import com.milanex.puresweat.ui.common.BottomNavBarFragment;

import java.util.List;

public interface InboxActivityView {

    interface Presenter extends BottomNavBarFragment.Delegate, InboxListAdapter.Delegate {
        void fetchInbox();

        void setWorkout(String workoutId, int drillRank);
    }

    void setupInbox(List<MessageProxy> list);
}
