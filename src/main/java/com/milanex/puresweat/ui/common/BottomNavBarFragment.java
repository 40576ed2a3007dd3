/*
 * Bottom navigation bar for the workouts, activity, profile and inbox screens. On start it checks
 * the item chosen by the "bnb_position" argument, and item taps are forwarded to a Delegate. A
 * local broadcast receiver stores the ShowBadge flag in PureSweatApplication and refreshes the
 * inbox badge from it. setDelegate must be called before onCreateView, because the tap listener
 * captures the delegate when it is built.
 */
package com.milanex.puresweat.ui.common;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.milanex.puresweat.PureSweatApplication;
import com.milanex.puresweat.R;
import com.milanex.puresweat.shared.BroadcastIntents;

public class BottomNavBarFragment extends Fragment {

    @BindView(R.id.navigation_frag) BottomNavigationView navigation;

    /**
     * Registered in onCreateView and unregistered in onDestroy.
     */
    private MsgReceiver receiver = new MsgReceiver();
    private Delegate delegate;
    private View notificationBadge;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Positions outside 0 to 3 fall back to workouts, as does a missing key, which reads as 0.
        int menu_item_id = R.id.navigation_workouts;

        // Requires arguments to be set; the value picks which menu item shows as checked.
        switch (getArguments().getInt("bnb_position")) {
            case 0:
                menu_item_id = R.id.navigation_workouts;
                break;
            case 1:
                menu_item_id = R.id.navigation_activity;
                break;
            case 2:
                menu_item_id = R.id.navigation_profile;
                break;
            case 3:
                menu_item_id = R.id.navigation_inbox;
                break;
        }
        navigation.getMenu().findItem(menu_item_id).setChecked(true);
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_bottom_nav_bar, container, false);

        ButterKnife.bind(this, view);
        // Captures the delegate as it is now; a later setDelegate call does not reach this
        // listener.
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationListener(delegate));
        LocalBroadcastManager
                .getInstance(getActivity())
                .registerReceiver(receiver, BroadcastIntents.ShowBadge.getFilter());
        // Shows the badge state stored before this view existed.
        refreshBadge();
        return view;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        super.onDestroy();
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void removeShiftMode(final BottomNavigationView view) {
    }

    private void refreshBadge() {
        // Creates the inbox badge on first use and shows or hides it from the stored flag.
        navigation.getOrCreateBadge(R.id.navigation_inbox).setVisible(PureSweatApplication.isBadge());
    }

    /**
     * Callbacks for each of the four menu items.
     */
    public interface Delegate {
        void onActivitySelected();
        void onInboxSelected();
        void onProfileSelected();
        void onWorkoutSelected();
    }

    private static final class BottomNavigationListener
            implements BottomNavigationView.OnNavigationItemSelectedListener {

        private final Delegate delegate;

        public BottomNavigationListener(final Delegate delegate) {
            this.delegate = delegate;
        }

        @Override
        public boolean onNavigationItemSelected(final MenuItem item) {
            // Reports handled for any item once a delegate exists, even unknown ids; with no
            // delegate it returns false, so the bar does not mark the tapped item.
            boolean handled = false;

            if (this.delegate != null) {
                switch (item.getItemId()) {
                    case R.id.navigation_activity:
                        this.delegate.onActivitySelected();
                        break;
                    case R.id.navigation_inbox:
                        this.delegate.onInboxSelected();
                        break;
                    case R.id.navigation_workouts:
                        this.delegate.onWorkoutSelected();
                        break;
                    case R.id.navigation_profile:
                        this.delegate.onProfileSelected();
                        break;
                    default:
                        break;
                }
                handled = true;
            }
            return handled;
        }
    }

    /**
     * Inner and non-static so it can call refreshBadge on this fragment.
     */
    private final class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // A missing "show" extra hides the badge.
            PureSweatApplication.setBadge(intent.getBooleanExtra("show", false));
            refreshBadge();
        }
    }
}
