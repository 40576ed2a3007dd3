/*
 * Shows a short sequence of dialog fragments: FirstWorkoutFragment appears first, and each
 * Delegate.next() call shows the next fragment from a queue until the queue is empty. One
 * DelegateImpl and its list are shared by every fragment in the sequence, so whichever fragment
 * calls next advances the same queue. The expanded fragment receives its drill and duration before
 * anything is shown.
 */
package com.milanex.puresweat.widget;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;

import com.google.common.collect.Lists;
import com.milanex.puresweat.model.IsDrill;
import com.milanex.puresweat.ui.common.FirstWorkoutExpandedFragment;
import com.milanex.puresweat.ui.common.FirstWorkoutFragment;

import java.util.List;

public class OverlayWorkoutDialog implements DialogInterface {

    private final FragmentManager manager;

    public interface Delegate {        
        /**
         * Method for progressing to the following screen
         */
        void next();
    }

    public OverlayWorkoutDialog(Activity activity) {
        this.manager = activity.getFragmentManager();
    }

    public void show(IsDrill drill, Integer duration) {
        FirstWorkoutFragment firstFragment = new FirstWorkoutFragment();
        FirstWorkoutExpandedFragment secondFragment = new FirstWorkoutExpandedFragment();
        // A mutable list that next() removes entries from. It holds only the expanded fragment, so
        // the first next() shows that fragment and a second next() calls dismiss().
        List<DialogFragment> fragmentsToShow = Lists.newArrayList(secondFragment);
        Delegate delegate = new DelegateImpl(fragmentsToShow);

        FragmentTransaction ft = manager.beginTransaction();
        firstFragment.setDelegate(delegate);
        secondFragment.setInfo(drill, duration);
        secondFragment.setDelegate(delegate);
        ft.addToBackStack(null);
        // Only the first fragment is shown now; the others wait for next().
        firstFragment.show(ft, "First");
    }

    @Override
    public void cancel() {

    }

    @Override
    public void dismiss() {

    }  
    
    
    private final class DelegateImpl implements Delegate {

        private final List<DialogFragment> fragmentsToShow;

        private DelegateImpl (List<DialogFragment> fragmentsToShow) {
            this.fragmentsToShow = fragmentsToShow;
        }

        @Override
        public void next() {
            // An empty queue means the sequence is over.
            if (fragmentsToShow.isEmpty()) {
                dismiss();
            } else {
                FragmentTransaction ft = manager.beginTransaction();
                // Removing from the front shows fragments in list order and shows each one only
                // once.
                DialogFragment fragmentToShow = fragmentsToShow.remove(0);
                ft.addToBackStack(null);
                fragmentToShow.show(ft, "Expanded");
            }
        }
    }
}
