/*
 * Shows one drill's details: its name, a pager of its non-null emphasis points, and a looping
 * preview video or, failing that, a default image. onCreate binds the views and builds the
 * presenter. onStart passes the workout id, drill rank and group position from the intent, or else
 * from the saved state, to the presenter, which calls back showDrillPreview and showDrill once the
 * media has loaded. The mediaPlayer field is created by startMediaPlayer and released by
 * stopMediaPlayer from onPause, onStop and surface destruction, so any code that plays media must
 * call startMediaPlayer first.
 */
package com.milanex.puresweat.ui.indrill;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.google.common.base.Predicates;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.milanex.puresweat.PureSweatApplication;
import com.milanex.puresweat.R;
import com.milanex.puresweat.model.IsDrill;
import com.milanex.puresweat.mvp.AbstractActivityView;
import com.milanex.puresweat.shared.WorkoutMediaPlayer;
import com.milanex.puresweat.widget.AskCoachDialog;

import timber.log.Timber;

public class InDrillDetailsActivity extends AbstractActivityView implements
        InDrillDetailsActivityView {

    /**
     * These extra keys are shared by the intent and the saved-state bundle, and the presenter's
     * playVideo writes the same literal strings for the video screen.
     */
    private static final String DRILL_RANK = "drill_rank";
    private static final String GROUP_POSITION = "group_position";
    private static final String WORKOUT_ID = "workout_id";

    @BindView(R.id.back_arrow)
    TextView back;

    @BindView(R.id.inDrillDetailsEmphasis)
    ViewPager emphasisPoints;

    @BindView(R.id.inDrillDetailsEmphasisSelector)
    TabLayout emphasisSelector;

    @BindView(R.id.inDrillDetailsTitle)
    TextView emphasisTitle;

    @BindView(R.id.layoutFullVideo)
    LinearLayout fullVideo;

    @BindView(R.id.imgDrillDetailPrev)
    ImageView imagePreview;

    @BindView(R.id.inDrillDetailsPreview)
    SurfaceView playerView;

    @BindView(R.id.inDrillDetailProgress)
    View progressView;

    @BindView(R.id.inDrillDetailsToolbar)
    Toolbar toolbar;

    /**
     * Hidden or shown by the layout; onCreate makes it visible.
     */
    @BindView(R.id.option_whistle)
    ImageView whistle;

    // Internal
    private ConnectivityManager connectionManager;
    /**
     * Created on the first whistle tap and reused on later taps.
     */
    private AskCoachDialog dialog;
    /**
     * Null after stopMediaPlayer until the next startMediaPlayer call.
     */
    private WorkoutMediaPlayer mediaPlayer;
    private InDrillDetailsActivityPresenter presenter;
    /**
     * onStart calls startMediaPlayer on every start, so this flag keeps the surface callback from
     * being added more than once.
     */
    private boolean surfaceCallbackAdded;
    /**
     * Kept from onCreate so onStart can read ids from it when the intent carries no extras.
     */
    private Bundle savedInstanceState;

    // InDrillDetailsActivityView implementation.

    @Override
    public void showDrill(IsDrill drill) {
        // getEmphasisPoints must not return null, since Guava's Iterables.filter rejects a null
        // iterable; null entries inside it are dropped before the adapter sees them.
        InDrillEmphasisPointsAdapter emphasisPointsAdapter = new InDrillEmphasisPointsAdapter(
                Lists.newArrayList(Iterables.filter(drill.getEmphasisPoints(),
                        Predicates.notNull())), this);
        emphasisPoints.setAdapter(emphasisPointsAdapter);
        // Passing true makes the tab indicator refresh when the adapter's data changes.
        emphasisSelector.setupWithViewPager(emphasisPoints, true);
        emphasisTitle.setText(drill.getName());
        // Selection is what lets a TextView with marquee ellipsizing scroll a long drill name.
        emphasisTitle.setSelected(true);
    }

    @Override
    public void showDrillPreview(String mediaUrl, Integer defaultImage) {
        // Video is tried only with a non-empty URL and a network. With no URL or no network, or on
        // any exception, the default image is shown instead; for example, an empty URL while
        // online goes straight to initializeDefaultDrillMedia.
        if (!Strings.isNullOrEmpty(mediaUrl) && isOnline()) {
            // onPause or onStop may have released the previous player, so one is made here before
            // it is used.
            startMediaPlayer();
            try {
                // When isPrepared reports true for this URL, the player is started directly, with
                // no new data source or prepare step.
                if (mediaPlayer.isPrepared(mediaUrl)) {
                    progressView.setVisibility(View.INVISIBLE);
                    mediaPlayer.start();
                } else {
                    mediaPlayer.setDataSource(mediaUrl);
                    // Going offline during playback falls back to the same default image.
                    mediaPlayer.setOfflineListener(player -> initializeDefaultDrillMedia(defaultImage));
                    // The still image is swapped for the surface only once preparation finishes,
                    // so the image stays up while the video loads; the video then loops.
                    mediaPlayer.setOnPreparedListener(mp -> {
                        mp.setLooping(true);
                        mp.start();
                        imagePreview.setVisibility(View.INVISIBLE);
                        playerView.setVisibility(View.VISIBLE);
                        progressView.setVisibility(View.INVISIBLE);
                    });
                    // Preparation is asynchronous, so this method returns before playback starts.
                    mediaPlayer.prepareAsync();
                }
            } catch (Exception ex) {
                // A failure is logged and falls back to the default image, as going offline does.
                Timber.wtf(ex);
                initializeDefaultDrillMedia(defaultImage);
            }
        } else {
            initializeDefaultDrillMedia(defaultImage);
        }
    }

    /**
     * Used by every fallback path. It hides the progress view and loads the image resource with
     * Glide, which fits it inside the view and caches the transformed result on disk.
     */
    protected void initializeDefaultDrillMedia(final Integer defaultImage) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fitCenter();

        progressView.setVisibility(View.INVISIBLE);
        Glide.with(this).load(defaultImage).apply(options).into(imagePreview);
    }

    /**
     * Returns true when no ConnectivityManager is available, so video is still attempted.
     * Otherwise it requires an active network that is connected or connecting.
     */
    private boolean isOnline() {
        boolean isOnline = true;
        if (connectionManager != null) {
            NetworkInfo networkInfo = connectionManager
                    .getActiveNetworkInfo();
            isOnline = networkInfo != null
                    && networkInfo.isConnectedOrConnecting();
        }

        return isOnline;
    }

    // View events.

    @OnClick(R.id.back_arrow)
    protected void onBackArrow() {
        super.back();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.savedInstanceState = savedInstanceState;
        setContentView(R.layout.activity_in_drill_details);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        connectionManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        presenter = new InDrillDetailsActivityPresenter(this, PureSweatApplication.getMediator(), this);
        whistle.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopMediaPlayer();
    }

    @Override
    protected void onStart() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            Integer rank = extras.getInt(DRILL_RANK);
            Integer groupPosition = extras.getInt(GROUP_POSITION, -1);
            String workoutId = extras.getString(WORKOUT_ID);
            presenter.fetchDrillDetails(workoutId, rank, groupPosition);
        } else if (savedInstanceState != null) {
            Integer rank = savedInstanceState.getInt(DRILL_RANK);
            Integer groupPosition = savedInstanceState.getInt(GROUP_POSITION, -1);
            String workoutId = savedInstanceState.getString(WORKOUT_ID);
            presenter.fetchDrillDetails(workoutId, rank, groupPosition);
        }

        super.onStart();
        // Recreates the player that onPause or onStop released.
        startMediaPlayer();
    }

    @OnClick(R.id.option_whistle)
    protected void onWhistle() {
        if (dialog == null) {
            dialog = new AskCoachDialog(this);
        }

        dialog.show();
    }

    /**
     * Reads the same extras as onStart but has no saved-state fallback, so with no extras a tap
     * does nothing.
     */
    @OnClick(2131362166)
    protected void playVideo() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            Integer rank = extras.getInt(DRILL_RANK);
            Integer groupPosition = extras.getInt(GROUP_POSITION, -1);
            String workoutId = extras.getString(WORKOUT_ID);
            // The presenter adds the video URL remembered from its last successful media fetch.
            presenter.playVideo(workoutId, rank, groupPosition, true);
        }
    }

    /**
     * A player is created only when none exists; after stopMediaPlayer, the next call makes a new
     * one. The surface callback, which reads the current player, is added once.
     */
    protected void startMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new WorkoutMediaPlayer();
        }
        if (!surfaceCallbackAdded) {
            surfaceCallbackAdded = true;
            // The callback reads the mediaPlayer field when it fires, so it keeps working after
            // the player has been replaced.
            playerView.getHolder().addCallback(new SurfaceHolder.Callback() {

                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // The surface can be created or changed while no player exists, such as after
                    // stopMediaPlayer, hence the null check.
                    if (mediaPlayer != null) {
                        mediaPlayer.setDisplay(holder);
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    if (mediaPlayer != null) {
                        mediaPlayer.setDisplay(holder);
                    }
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    // Losing the surface releases the player, so a later showDrillPreview
                    // recreates it through startMediaPlayer.
                    stopMediaPlayer();
                }
            });
        }
    }

    private void stopMediaPlayer() {
        // Called from onPause, onStop and surfaceDestroyed, so it often runs more than once per
        // stop; the null check below makes the later calls skip the player.
        playerView.getHolder().getSurface().release();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopMediaPlayer();
    }
}
