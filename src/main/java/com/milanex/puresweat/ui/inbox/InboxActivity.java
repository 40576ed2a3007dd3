/*
 * Shows the user's messages in a list and hosts the bottom navigation bar. onCreate binds the
 * views and builds an InboxActivityPresenter. It passes on any workout id and drill rank from the
 * launching intent, makes the presenter the nav bar's delegate and asks it to fetch messages. The
 * presenter answers through setupInbox, which builds the adapter and routes item clicks back to
 * the presenter.
 */
package com.milanex.puresweat.ui.inbox;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.transition.Fade;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milanex.puresweat.PureSweatApplication;
import com.milanex.puresweat.R;
import com.milanex.puresweat.mvp.AbstractActivityView;
import com.milanex.puresweat.service.model.MessageProxy;
import com.milanex.puresweat.ui.common.BottomNavBarFragment;
import com.milanex.puresweat.widget.AskCoachDialog;

import java.util.List;

public class InboxActivity extends AbstractActivityView implements InboxActivityView {

    private LinearLayoutManager layoutManager;

    @BindView(R.id.irv_inbox)
    RecyclerView rvInbox;

    @BindView(R.id.lyt_bnb_frag)
    LinearLayout navigationBar;

    @BindView(R.id.ps_toolbar)
    Toolbar toolbar;

    @BindView(R.id.option_whistle)
    ImageView whistle;

    private Presenter presenter;

    private AskCoachDialog dialog;

    /**
     * Builds the list from scratch over the given messages: a new adapter, a vertical
     * LinearLayoutManager, and a divider whose orientation is taken from that layout manager.
     */
    @Override
    public void setupInbox(List<MessageProxy> inbox) {
        InboxListAdapter adapter = new InboxListAdapter(this, inbox);

        rvInbox.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        rvInbox.setLayoutManager(layoutManager);
        rvInbox.setAdapter(adapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvInbox.getContext(),
                layoutManager.getOrientation());
        rvInbox.addItemDecoration(dividerItemDecoration);

        // Item taps go to the presenter, which marks the message read, so the adapter's rebind
        // after a tap shows the badge hidden.
        adapter.setDelegate(presenter);
    }

    /**
     * The coach dialog is built on the first tap and the same instance is shown again on later
     * taps.
     */
    @OnClick(R.id.option_whistle)
    public void onWhistle(){
        if (dialog == null) {
            dialog =  new AskCoachDialog(this);
        }
        dialog.show();
    }

    /**
     * Used by the presenter before each navigation; the nav bar and toolbar views are handed to
     * the base class's transition builder.
     */
    @Override
    public ActivityOptionsCompat createTransition() {
        return super.createTransition(navigationBar, toolbar);
    }

    /**
     * Replaces whatever sits in the lyt_bnb_frag container with a fresh nav bar fragment, given 3
     * under the bnb_position key. The fragment is returned so the caller can set its delegate.
     */
    protected BottomNavBarFragment createBottomBarFragment() {
        final FragmentTransaction transaction = getFragmentManager().beginTransaction();
        BottomNavBarFragment bottomNavBarFragment = new BottomNavBarFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("bnb_position", 3);
        bottomNavBarFragment.setArguments(bundle);
        transaction.replace(R.id.lyt_bnb_frag, bottomNavBarFragment);
        transaction.commit();
        return bottomNavBarFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras can be null when the activity is started without any; the presenter then keeps a
        // null workout id and a drill rank of 0.
        Bundle extras = getIntent().getExtras();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox);
        applyFade();

        // Binding must follow setContentView, because the annotated views only exist once the
        // layout is inflated.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        // The activity is passed twice, once as the ActivityController used for navigation and
        // once as the view that receives the message list.
        presenter = new InboxActivityPresenter(this, PureSweatApplication.getMediator(), this);
        if(extras != null) {
            presenter.setWorkout(extras.getString("workout_id"), extras.getInt("drill_rank", 0));
        }

        createBottomBarFragment().setDelegate(presenter);
        whistle.setVisibility(View.VISIBLE);

        // Fetching comes last, so the presenter already has the workout context and the nav bar
        // delegate when results arrive.
        presenter.fetchInbox();
    }

    /**
     * Must run after setContentView so the nav bar container can be found in the decor view. The
     * nav bar and system bar backgrounds are excluded from the fade, so they stay still while the
     * rest of the screen fades in and out.
     */
    private void applyFade() {
        Fade fade = new Fade();
        View decor = getWindow().getDecorView();

        fade.excludeTarget(decor.findViewById(R.id.lyt_bnb_frag), true);
        fade.excludeTarget(android.R.id.statusBarBackground, true);
        fade.excludeTarget(android.R.id.navigationBarBackground, true);

        getWindow().setEnterTransition(fade);
        getWindow().setExitTransition(fade);
    }
}
