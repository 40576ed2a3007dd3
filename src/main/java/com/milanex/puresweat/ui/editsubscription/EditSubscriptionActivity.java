/*
 * Builds the membership screen, wires a presenter to it and asks the presenter to fetch the
 * subscription, which comes back through showSubscription. onCreate finds the text views before
 * the presenter exists and starts the fetch last, so the callback finds the views set. The same
 * presenter is the bottom bar's delegate, and the workout extras pass through it to the screens
 * the bar opens.
 */
package com.milanex.puresweat.ui.editsubscription;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;

import com.milanex.puresweat.PureSweatApplication;
import com.milanex.puresweat.R;
import com.milanex.puresweat.model.IsSubscription;
import com.milanex.puresweat.mvp.AbstractActivityView;
import com.milanex.puresweat.ui.common.BottomNavBarFragment;

/**
 * Membership details reached from the profile: the subscription's type, whether it is active, and
 * when it expires, with the bottom bar on the profile tab.
 */
public class EditSubscriptionActivity extends AbstractActivityView {

    private Toolbar toolbar;
    private TextView type;
    private TextView state;
    private TextView expiry;

    @Override
    public ActivityOptionsCompat createTransition() {
        // Uses the bar's container and the toolbar for the transition that the presenter passes to
        // startActivity.
        return createTransition(findViewById(R.id.editSubscriptionNavigation), toolbar);
    }

    /**
     * Null means the user has no subscription to show.
     */
    public void showSubscription(IsSubscription subscription) {
        // For null only the type line is written; state and expiry keep whatever the layout or an
        // earlier call left in them.
        if (subscription == null) {
            type.setText(R.string.editsubscription_another);
        } else {
            type.setText(subscription.getType());
            // The active flag alone picks the text: an inactive subscription shows the expired
            // string whatever its expiry date says.
            state.setText(subscription.getActive() ?
                    R.string.editsubscription_active : R.string.editsubscription_expired);
            // The expiration date goes in as a format argument of the expiry string, exactly as
            // the subscription returns it.
            expiry.setText(getString(R.string.editsubscription_expiry, subscription.getExpirationDate()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editsubscription);
        toolbar = findViewById(R.id.editSubscriptionToolbar);
        type = findViewById(R.id.editSubscriptionType);
        state = findViewById(R.id.editSubscriptionState);
        expiry = findViewById(R.id.editSubscriptionExpiry);
        setSupportActionBar(toolbar);

        EditSubscriptionPresenter presenter =
                new EditSubscriptionPresenter(this, PureSweatApplication.getMediator(), this);
        // Without extras the presenter keeps a null workout id and rank 0, which later sends the
        // workout tab to Landing.
        if (bundle != null) {
            presenter.setWorkout(bundle.getString("workout_id"), bundle.getInt("drill_rank"));
        }

        BottomNavBarFragment navBar = new BottomNavBarFragment();
        Bundle args = new Bundle();
        // The bar gets this screen's tab position as an argument before it is attached.
        args.putInt("bnb_position", 2);
        navBar.setArguments(args);
        navBar.setDelegate(presenter);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // replace, not add, so a recreated activity does not stack a second bar in the container.
        transaction.replace(R.id.editSubscriptionNavigation, navBar);
        transaction.commit();

        presenter.fetchSubscription();
    }
}
