/*
 * Runs one drill of a workout on screen: an optional pre-drill countdown, the drill's own run-down
 * timer, the workout's elapsed clock, a streamed or bundled preview, and a paused panel listing
 * emphasis points. The presenter drives the public view methods, while buttons and lifecycle
 * callbacks send events back to it, and the nested tickers call it when a timer reaches a cue or
 * ends. Paused state is read from which of the pause and resume buttons is visible. The
 * countDownState, restoredPaused, reloadCurrentDrill and intentUpdated flags carry state across
 * pausing, restoring and restarting. One timer field serves both the countdown and the run-down;
 * its ticker decides which bar and which presenter call apply, and showWorkout must run before
 * startDrill because only it creates the workout timer.
 */
package com.milanex.puresweat.ui.indrill;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.google.common.base.Optional;
import com.google.common.base.Predicates;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.milanex.puresweat.PureSweatApplication;
import com.milanex.puresweat.R;
import com.milanex.puresweat.model.IsDrill;
import com.milanex.puresweat.mvp.AbstractActivityView;
import com.milanex.puresweat.shared.DrillTimeFormat;
import com.milanex.puresweat.shared.WorkoutMediaPlayer;
import com.milanex.puresweat.widget.AskCoachDialog;
import com.milanex.puresweat.widget.ProgressBarTimer;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class InDrillActivity extends AbstractActivityView implements InDrillActivityView {

    /**
     * Boolean extra read from the launch intent, a new intent and an activity result; when true,
     * startSkipIntro restores the paused drill instead of asking for a countdown.
     */
    private static final String START_PAUSED = "start_paused";
    private static final String WORKOUT_ID = "workout_id";
    private static final String DRILL_RANK = "drill_rank";
    /**
     * Saved-state key holding isDrillPaused, so a recreated activity shows the paused controls
     * again.
     */
    private static final String DRILL_PAUSED = "drill_Paused";

    @BindView(R.id.back_arrow)
    View optionBack;

    @BindView(R.id.option_whistle)
    ImageView optionWhistle;

    @BindView(R.id.workoutTime)
    TextView workoutTime;

    @BindView(R.id.inDrillProgress)
    View progressView;

    @BindView(R.id.inDrillCover)
    View progressCover;

    @BindView(R.id.drillProgressBar)
    ProgressBar drillProgressBar;

    @BindView(R.id.drillProgressTime)
    TextView drillProgressTime;

    @BindView(R.id.drillProgressLayout)
    View layoutProgressDrill;

    @BindView(R.id.drillProgressName)
    TextView drillProgressName;

    @BindView(R.id.drillPauseButton)
    ImageView buttonPauseDrill;

    @BindView(R.id.drillSkipButton)
    ImageView buttonSkipDrill;

    @BindView(R.id.drillResumeButton)
    ImageView buttonResumeDrill;

    @BindView(R.id.drillRestartButton)
    ImageView buttonRestartDrill;

    @BindView(R.id.nextDrillLayout)
    View layoutNextDrill;

    @BindView(R.id.nextDrillAnnounce)
    TextView nextDrillAnnounce;

    @BindView(R.id.nextDrillSeparator)
    View nextDrillSeparator;

    @BindView(R.id.nextDrillName)
    TextView nextDrillName;

    @BindView(R.id.nextDrillTime)
    TextView nextDrillTime;

    @BindView(R.id.nextDrillDescription)
    TextView nextDrillDescription;

    @BindView(R.id.pausedDrillLayout)
    View layoutPausedDrill;

    @BindView(R.id.pagerDrillIndicator)
    TabLayout pagerDrillIndicator;

    @BindView(R.id.viewPagerEmphPoints)
    ViewPager emphasisPoints;

    @BindView(R.id.videoPlayLayout)
    ViewGroup playVideoLayout;

    @BindView(R.id.imgInDrillPrev)
    ImageView imagePreview;

    @BindView(R.id.inDrillPreview)
    SurfaceView playerView;

    private ConnectivityManager connectionManager;

    /**
     * Shared by both phases: a DrillCountDownTicker drives secondary progress before the drill,
     * and a DrillRunDownTicker drives primary progress during it.
     */
    private ProgressBarTimer countDownTimer;

    /**
     * -1 means no countdown is held; a value of 0 or more holds the countdown seconds done when
     * paused, and routes resume and restore through the countdown branches.
     */
    private int countDownState = -1;

    private AskCoachDialog dialog;

    private InDrillActivityView.Presenter presenter;

    /**
     * Full height of the progress layout from its layout params; collapsing halves it, e.g. 200
     * becomes 100.
     */
    private int progressBarHeight;

    /**
     * Set in onRestart and read once in onStart by findWorkout, then cleared.
     */
    private boolean reloadCurrentDrill = false;

    /**
     * True from a restart tap until resetCountdown runs for the restarted drill.
     */
    private boolean restartedDrill = false;

    /**
     * One-shot flag; consumed by startSkipIntro and cleared by onStart and showResume.
     */
    private boolean restoredPaused = false;

    /**
     * Marks a new intent or activity result since the last onStart, so onRestart does not ask to
     * reload the current drill.
     */
    private boolean intentUpdated = false;

    private WorkoutMediaPlayer mediaPlayer;

    /**
     * Prevents a second surface callback, since the holder keeps every callback added to it.
     */
    private boolean surfaceCallbackAdded = false;

    /**
     * Created only in showWorkout and started in startDrill; the run-down ticker's onFinish also
     * stops it.
     */
    private ProgressBarTimer workoutUpTimer;

    @Override
    public boolean isDrillPaused() {
        // Paused state has no field of its own: it is pause hidden and resume visible, so anything
        // that changes those buttons changes this answer.
        return this.buttonPauseDrill.getVisibility() == View.GONE
                && this.buttonResumeDrill.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isDrillRestarted() {
        return this.restartedDrill;
    }

    @Override
    public boolean isPlaying() {
        // False before any timer exists and after it is stopped.
        return !(this.countDownTimer == null || this.countDownTimer.isStopped());
    }

    @Override
    public void onBackPressed() {
        // Pauses first so the presenter records the pause before the activity leaves.
        this.onPauseDrill();
        super.onBackPressed();
    }

    @Override
    public void onPause() {

        super.onPause();

        // Stops both timers and frees the player and surface, then lets the presenter stop its
        // result; onRestart recreates the player.
        this.stopCountdownTimer();

        this.playerView.getHolder().getSurface().release();

        this.stopMediaPlayer();

        this.stopWorkoutUpTimer();

        this.presenter.stopSkillResult();
    }

    @Override
    public void pauseDrill() {

        // Only clears keep-screen-on and tells the presenter; the paused controls are shown by
        // showPause.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        this.presenter.pauseSkillResult();
    }

    @Override
    public void raiseDrillRankInvalid() {

        Toast.makeText(this, R.string.in_drill_rank_invalid, Toast.LENGTH_LONG).show();
    }

    @Override
    public void resetCountdown(Integer countdown, Integer countdownDone) {

        // A restart is finished once the countdown is reset for the drill again.
        this.restartedDrill = false;

        this.stopCountdownTimer();

        // A null or non-positive countdown only stops the timer and leaves the bar as it was.
        if (countdown != null && countdown > 0) {

            this.drillProgressBar.setProgress(0);
            this.drillProgressBar.setMax(countdown);
            this.drillProgressBar.setSecondaryProgress(countdownDone != null ? countdownDone : 0);

            // Shows the seconds left: countdown 10 with 3 done shows 7; with none done it shows
            // 10.
            this.drillProgressTime.setText(DrillTimeFormat.formatDigitalClock(
                    countdownDone == null || countdownDone == 0 ?
                            countdown : countdown - countdownDone));
        }
    }

    @Override
    public void restoreDrill(final IsDrill drill,
                             final Integer elapsedTime,
                             final Integer drillTime) {

        // drillTime is read only when a countdown was held; showPause with false keeps
        // countDownState unchanged.
        this.initializeDrill(drill, elapsedTime, drillTime);

        this.drillProgressName.setText(drill.getName());
        this.drillProgressName.setSelected(true);

        this.showPause(drill, false);
    }

    @OnClick(R.id.nextDrillName)
    public void runMarquee() {

        this.nextDrillName.setSelected(!this.nextDrillName.isSelected());
    }

    @Override
    public void showCountdown(Integer countdown, Integer elapsedTime) {

        // Example: countdown 10, elapsed 3 builds a ticker totalling 13 with bar max 12, and a
        // 10-second timer ticking each second.
        int countdownDone = (elapsedTime != null ? elapsedTime : 0);

        ProgressBarTimer.Ticker ticker = new DrillCountDownTicker(this, countdownDone, countdown);

        this.countDownTimer = new ProgressBarTimer(countdown * 1000, 1000, ticker);

        this.buttonPauseDrill.setVisibility(View.VISIBLE);
        this.buttonResumeDrill.setVisibility(View.GONE);

        this.countDownTimer.start();
    }

    @Override
    public void showDrill(IsDrill drill, Integer elapsedTime, final IsDrill nextDrill) {

        this.drillProgressName.setText(drill.getName());
        this.drillProgressName.setSelected(true);

        if (nextDrill == null) {

            this.nextDrillDescription.setText("");
            this.nextDrillName.setText("");
            this.nextDrillTime.setText("");

            // With no next drill, the panel is shown only while none of the drill has run.
            if (elapsedTime == 0) {

                this.layoutNextDrill.setVisibility(View.VISIBLE);
            }

        } else {

            Resources resources = getResources();
            String description = "skill_" + nextDrill.getDescription();
            // getIdentifier returns 0 when no string named like skill_<description> exists.
            int resourceId = resources.getIdentifier(description, "string", getPackageName());

            this.layoutNextDrill.setVisibility(View.VISIBLE);

            // Without a match, the description keeps whatever text it already had.
            if (resourceId > 0) {

                this.nextDrillDescription.setText(resources.getString(resourceId));
            }

            this.nextDrillName.setText(nextDrill.getName());

            int drillTime = nextDrill.getDuration();
            String drillLabel = DrillTimeFormat.formatAdaptiveClock(drillTime, this
                    .getResources(), R.string.in_drill_time);

            this.nextDrillTime.setText(drillLabel);
        }

        this.setControlsEnabled(true);
    }

    @Override
    public void showDrillPreview(final String mediaUrl, final Integer mediaResId) {

        // Without a URL or a network, the bundled image is shown and no player is created.
        if (Strings.isNullOrEmpty(mediaUrl) || !this.isOnline()) {

            this.initializeDefaultDrillMedia(mediaResId);

        } else {

            this.startMediaPlayer();

            try {

                // A player already prepared for this URL just resumes, skipping a new data source
                // and preparation.
                boolean prepared = this.mediaPlayer.isPrepared(mediaUrl);

                if (prepared) {

                    this.progressCover.setVisibility(View.GONE);
                    this.progressView.setVisibility(View.GONE);
                    this.mediaPlayer.start();

                } else {

                    this.mediaPlayer.setDataSource(mediaUrl);
                    // If the player reports going offline, the bundled image replaces the video.
                    this.mediaPlayer.setOfflineListener(player -> initializeDefaultDrillMedia(mediaResId));

                    // The surface and loop start only when asynchronous preparation completes;
                    // until then the cover and spinner stay visible.
                    this.mediaPlayer.setOnPreparedListener(player -> {

                        player.setLooping(true);
                        player.start();

                        this.playerView.setVisibility(View.VISIBLE);

                        this.progressCover.setVisibility(View.GONE);
                        this.progressView.setVisibility(View.GONE);
                    });

                    this.mediaPlayer.prepareAsync();
                }

            } catch (Exception exc) {

                // A failure falls back to the bundled image, as going offline does.
                Timber.wtf(exc);
                this.initializeDefaultDrillMedia(mediaResId);
            }
        }
    }

    @Override
    public void showPause(final IsDrill drill, boolean pause) {

        if (pause) {

            // Only a real pause captures the countdown seconds held in secondary progress; a
            // restore keeps the value it had.
            this.countDownState = this.drillProgressBar.getSecondaryProgress();
        }

        this.stopCountdownTimer();

        this.stopWorkoutUpTimer();

        this.optionWhistle.setVisibility(View.VISIBLE);

        this.buttonPauseDrill.setVisibility(View.GONE);
        this.buttonResumeDrill.setVisibility(View.VISIBLE);

        this.playVideoLayout.setVisibility(View.VISIBLE);

        this.optionBack.setVisibility(View.VISIBLE);

        // Collapsing 350 ms later re-enables controls 150 ms after that, so buttons stay disabled
        // for about 500 ms after a pause.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {

                collapseProgress();
            }
        }, 350);

        // Null emphasis points are dropped and the rest copied into a new list for the pager.
        this.emphasisPoints.setAdapter(new InDrillEmphasisPointsAdapter(Lists.newArrayList(
                Iterables.filter(drill.getEmphasisPoints(), Predicates.notNull())), this));

        this.pagerDrillIndicator.setupWithViewPager(this.emphasisPoints, true);
    }

    @Override
    public void showResume() {

        // The countdown restarts only when seconds were held. The sentinel is then reset in every
        // case, and so is a paused restore still pending: a video's result comes after onStart.
        if (this.countDownTimer != null && this.countDownState > 0) {

            this.countDownTimer.restart(this.countDownState * 1000);
        }

        this.countDownState = -1;
        this.restoredPaused = false;

        this.optionWhistle.setVisibility(View.INVISIBLE);

        this.buttonPauseDrill.setVisibility(View.VISIBLE);
        this.buttonResumeDrill.setVisibility(View.GONE);

        this.playVideoLayout.setVisibility(View.GONE);

        this.optionBack.setVisibility(View.GONE);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {

                expandProgress();
            }
        }, 350);
    }

    @Override
    public void showWorkout(Integer workoutTime, Integer workoutElapsed) {

        WorkoutRunUpTicker ticker = new WorkoutRunUpTicker(this, workoutElapsed, workoutTime);

        // The clock first shows the elapsed seconds; it starts ticking only when startDrill starts
        // the timer.
        this.workoutTime.setText(DrillTimeFormat.formatDigitalClock(workoutElapsed));

        this.workoutUpTimer = new ProgressBarTimer(workoutTime * 1000, 1000, ticker);
    }

    @Override
    public void showWorkoutRemainder(Integer remainder) {

        // remainder is in seconds and is shown in whole minutes. Example: 150 shows 2, and 0
        // hides the next-drill panel.
        if (remainder == 0) {

            this.layoutNextDrill.setVisibility(View.GONE);

        } else {

            this.nextDrillAnnounce.setText(this.getString(
                    R.string.in_drill_next, remainder / 60));
        }
    }

    @Override
    public void startDrill(IsDrill drill, Integer elapsedTime) {

        // Passes 0 for drillTime, which initializeDrill reads only in its countdown branch.
        this.initializeDrill(drill, elapsedTime, 0);

        this.buttonRestartDrill.setEnabled(true);

        // Both timers must already exist: initializeDrill creates the countdown one, and
        // showWorkout the workout one.
        this.countDownTimer.start();
        this.workoutUpTimer.start();
    }

    @Override
    public void startSkipIntro() {

        this.setControlsEnabled(true);

        // restoredPaused comes from onActivityResult or the launch intent and is used only once.
        if (this.restoredPaused) {

            this.restoredPaused = false;
            this.presenter.restoreSkillResult();

        } else {

            this.presenter.findCountdown();
        }
    }

    protected void collapseProgress() {

        this.layoutNextDrill.setVisibility(View.GONE);
        this.layoutPausedDrill.setVisibility(View.VISIBLE);

        // Shrinks the progress layout to half, animated over 300 ms by resizeProgress.
        this.resizeProgress(this.progressBarHeight, this.progressBarHeight / 2);

        // Controls come back 150 ms in, before the 300 ms resize ends.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {

                nextDrillSeparator.setVisibility(View.INVISIBLE);
                setControlsEnabled(true);
            }

        }, 150);
    }

    protected void expandProgress() {

        this.layoutPausedDrill.setVisibility(View.GONE);

        // Grows the layout back from half to full height.
        this.resizeProgress(this.progressBarHeight / 2, this.progressBarHeight);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {

                nextDrillSeparator.setVisibility(View.VISIBLE);
                setControlsEnabled(true);
            }

        }, 150);
    }

    protected void initializeDefaultDrillMedia(Integer resourceId) {

        // Glide caches the decoded resource on disk and scales it to fit inside the preview.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fitCenter();

        this.playerView.setVisibility(View.INVISIBLE);
        this.progressView.setVisibility(View.INVISIBLE);

        Glide.with(this)
                .load(resourceId)
                .apply(options)
                .into(this.imagePreview);
    }

    protected void initializeDrill(IsDrill drill, Integer elapsedTime, final Integer drillTime) {

        // A held countdown rebuilds the countdown bar; otherwise the drill's run-down is set up.
        if (this.countDownState >= 0) {

            // Example: drillTime 10 with 4 held shows 6 left and a 6-second timer.
            int max = drillTime - this.countDownState;

            this.drillProgressBar.setProgress(0);
            this.drillProgressBar.setMax(drillTime);
            this.drillProgressBar.setSecondaryProgress(this.countDownState);

            this.drillProgressTime.setText(DrillTimeFormat.formatDigitalClock(max));

            // An existing timer is kept so showResume can restart it; a new ticker also resets the
            // bar max to its own total minus 1.
            if (this.countDownTimer == null) {

                ProgressBarTimer.Ticker ticker = new DrillCountDownTicker(this, this.countDownState, drillTime);

                this.countDownTimer = new ProgressBarTimer(max * 1000, 1000, ticker);
            }

        } else {

            // Example: duration 90 with 30 elapsed shows 60 left, the bar at 30 of 90, and a
            // 60-second timer.
            int max = drill.getDuration() - elapsedTime;

            ProgressBarTimer.Ticker ticker = new DrillRunDownTicker(this, elapsedTime, drill.getDuration());

            this.drillProgressBar.setSecondaryProgress(0);
            this.drillProgressBar.setMax(drill.getDuration());
            this.drillProgressBar.setProgress(elapsedTime);

            this.drillProgressTime.setText(DrillTimeFormat.formatDigitalClock(max));

            this.countDownTimer = new ProgressBarTimer(max * 1000, 1000, ticker);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 with RESULT_OK is handled; onStart has already run by now, so the
        // flags apply on the next pass.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

            this.intentUpdated = true;

            this.restoredPaused = data.getBooleanExtra(InDrillActivity.START_PAUSED, false);
        }
    }

    @OnClick(R.id.back_arrow)
    protected void onBackArrow() {

        super.back();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_in_drill);

        ButterKnife.bind(this);

        this.connectionManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        Intent intent = this.getIntent();
        Bundle extras = intent.getExtras();

        this.presenter = this.onCreatePresenter(extras, savedInstanceState);

        this.optionWhistle.setVisibility(View.INVISIBLE);
        this.optionBack.setVisibility(View.INVISIBLE);
        this.playVideoLayout.setVisibility(View.GONE);

        this.progressBarHeight = this.layoutProgressDrill.getLayoutParams().height;
    }

    protected Presenter onCreatePresenter(Bundle... extras) {

        // Uses the first non-null bundle, so intent extras win over saved state, and fails when
        // every bundle is null.
        final Optional<Bundle> optional = Iterables.tryFind(Lists.newArrayList(extras), Predicates.notNull());

        if (!optional.isPresent()) {

            throw new IllegalStateException("Expecting arguments on InDrill");
        }

        Bundle extra = optional.get();

        String workoutId = extra.getString(WORKOUT_ID);
        // A missing rank reads as 0.
        int drillRank = extra.getInt(DRILL_RANK);
        // The workout notification opens this screen paused at its drill.
        this.restoredPaused = extra.getBoolean(START_PAUSED);

        return new InDrillActivityPresenter(this, PureSweatApplication.getMediator(),
                this, workoutId, drillRank);
    }

    @Override
    protected void onDestroy() {

        this.playerView.getHolder().getSurface().release();

        this.stopMediaPlayer();

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {

        // Replaces the presenter with one built from the new intent and resets the controls the
        // way onCreate does.
        this.presenter = this.onCreatePresenter(intent.getExtras());

        this.optionWhistle.setVisibility(View.INVISIBLE);
        this.optionBack.setVisibility(View.INVISIBLE);
        this.playVideoLayout.setVisibility(View.GONE);

        this.progressBarHeight = this.layoutProgressDrill.getLayoutParams().height;

        this.intentUpdated = true;
    }

    @OnClick(R.id.drillPauseButton)
    protected void onPauseDrill() {

        // Ignores a tap while already paused.
        if (!this.isDrillPaused()) {

            // Controls stay disabled until showDrill, startSkipIntro, collapseProgress or
            // expandProgress enables them.
            this.setControlsEnabled(false);

            this.pauseDrill();
        }
    }

    @OnClick(R.id.btnPlayVideo)
    protected void onPlayVideo() {

        this.presenter.playFullMedia();
    }

    protected void onReset() {

        this.onReset(true);
    }

    protected void onReset(boolean resetText) {

        // Clears both bars; passing false keeps the drill name and time text.
        this.drillProgressBar.setSecondaryProgress(0);
        this.drillProgressBar.setProgress(0);

        if (resetText) {

            this.drillProgressName.setText("");
            this.drillProgressTime.setText("");
        }

        this.progressCover.setVisibility(View.VISIBLE);
        this.progressView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onRestart() {

        super.onRestart();

        this.startMediaPlayer();

        // Returning without a new intent or result asks onStart to reload the current drill.
        this.reloadCurrentDrill = !this.intentUpdated;
    }

    @OnClick(R.id.drillRestartButton)
    protected void onRestartDrill() {

        this.setControlsEnabled(false);

        // Cleared again when resetCountdown runs for the restarted drill.
        this.restartedDrill = true;

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Paused: switch the controls back to running; running: clear the bars but keep the names.
        if (this.isDrillPaused()) {

            this.showResume();

        } else {

            this.onReset(false);
        }

        // Hides resume even though showResume may not have run, and stops any countdown showResume
        // just restarted before the presenter restarts.
        this.buttonResumeDrill.setVisibility(View.GONE);

        this.stopCountdownTimer();

        this.stopWorkoutUpTimer();

        this.presenter.restartSkillResult();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);

        // Android calls this after onStart, so it only restores the paused look; the collapse is
        // posted as showPause does.
        if (savedInstanceState != null && savedInstanceState.getBoolean(InDrillActivity.DRILL_PAUSED)) {

            this.buttonPauseDrill.setVisibility(View.GONE);
            this.buttonResumeDrill.setVisibility(View.VISIBLE);
            this.playVideoLayout.setVisibility(View.VISIBLE);

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {

                    collapseProgress();
                }

            }, 350);
        }
    }

    @OnClick(R.id.drillResumeButton)
    protected void onResumeDrill() {

        this.setControlsEnabled(false);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (this.isDrillPaused()) {

            // A held countdown resumes through the media call with its seconds; a run-down resumes
            // the skill result.
            if (this.countDownState >= 0) {

                this.presenter.resumeDrillMedia(this.countDownState);

            } else {

                this.presenter.resumeSkillResult();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);

        // Saved from button visibility, the same source isDrillPaused reads.
        savedInstanceState.putBoolean(InDrillActivity.DRILL_PAUSED, this.isDrillPaused());
    }

    @OnClick(R.id.drillSkipButton)
    protected void onSkipDrill() {

        this.setControlsEnabled(false);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Same preparation as a restart, but the presenter is asked to skip and restartedDrill is
        // left unchanged.
        if (this.isDrillPaused()) {

            this.showResume();

        } else {

            this.onReset(false);
        }

        this.stopCountdownTimer();

        this.stopWorkoutUpTimer();

        this.presenter.skipSkillResult();
    }

    @Override
    protected void onStart() {

        super.onStart();

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // A paused screen is restored rather than reloaded, and the one-shot restore flag is
        // dropped.
        if (this.isDrillPaused()) {

            this.restoredPaused = false;

            this.presenter.restoreSkillResult();

        } else {

            // Running: clear the bars and text, make sure a player exists, then load the workout.
            this.onReset();

            this.startMediaPlayer();

            this.presenter.findWorkout(this.reloadCurrentDrill);
        }

        // Both flags cover a single start.
        this.reloadCurrentDrill = false;
        this.intentUpdated = false;
    }

    @OnClick(R.id.option_whistle)
    protected void onWhistle() {

        // The dialog is created once and reused for later taps.
        if (this.dialog == null) {

            this.dialog = new AskCoachDialog(this);
        }

        this.dialog.show();

        this.pauseDrill();
    }

    protected void resizeProgress(Integer from, Integer to) {

        // Animates the height in whole pixels over 300 ms with acceleration and deceleration.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(from, to).setDuration(300);
        AnimatorSet animatorSet = new AnimatorSet();

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                // Each frame writes the height into the layout params and requests a new layout.
                int heightValue = (Integer) valueAnimator.getAnimatedValue();
                InDrillActivity.this.layoutProgressDrill.getLayoutParams().height = heightValue;
                InDrillActivity.this.layoutProgressDrill.requestLayout();
            }
        });

        animatorSet.play(valueAnimator);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();
    }

    private boolean isOnline() {

        // getActiveNetworkInfo returns null when there is no active network.
        if (this.connectionManager != null) {

            NetworkInfo networkInfo = this.connectionManager.getActiveNetworkInfo();

            return networkInfo != null && networkInfo.isConnectedOrConnecting();
        }

        // Without a connectivity service the device is taken as online, so streaming is tried.
        return true;
    }

    private void setControlsEnabled(boolean enabled) {

        this.buttonRestartDrill.setEnabled(enabled);
        this.buttonResumeDrill.setEnabled(enabled);
        this.buttonPauseDrill.setEnabled(enabled);
        this.buttonSkipDrill.setEnabled(enabled);
    }

    /**
     * Creates the player only when none exists, and adds the surface callback once: it reads the
     * current player. The callback attaches the display whenever the surface is created or changed.
     */
    private void startMediaPlayer() {

        if (this.mediaPlayer == null) {

            this.mediaPlayer = new WorkoutMediaPlayer();
        }

        if (!this.surfaceCallbackAdded) {

            this.surfaceCallbackAdded = true;

            this.playerView.getHolder().addCallback(new SurfaceHolder.Callback() {

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                    if (mediaPlayer != null) {

                        mediaPlayer.setDisplay(holder);
                    }
                }

                @Override
                public void surfaceCreated(SurfaceHolder holder) {

                    if (mediaPlayer != null) {

                        mediaPlayer.setDisplay(holder);
                    }
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {

                    // This nulls the field, so a later startMediaPlayer creates a fresh player
                    // that this same callback attaches to.
                    stopMediaPlayer();
                }
            });
        }
    }

    private void stopCountdownTimer() {

        if (this.countDownTimer != null) {

            this.countDownTimer.stop();
        }
    }

    private void stopMediaPlayer() {

        // Nulling the field lets startMediaPlayer create a new player, and makes repeated calls
        // harmless.
        this.playerView.getHolder().getSurface().release();

        if (this.mediaPlayer != null) {

            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    private void stopWorkoutUpTimer() {

        if (this.workoutUpTimer != null) {

            this.workoutUpTimer.stop();
        }
    }

    private static final class DrillRunDownTicker implements ProgressBarTimer.Ticker {

        private final InDrillActivity inDrillActivity;

        private final int fromSeconds;

        private final int expiringCue;

        private final int middleCue;

        private final int totalSeconds;

        public DrillRunDownTicker(InDrillActivity inDrillActivity, int fromSeconds, int totalSeconds) {

            // A 60-second drill cues at 10 seconds left; any other length cues at 30.
            this.expiringCue = (totalSeconds == 60 ? 10 : 30);
            this.inDrillActivity = inDrillActivity;
            this.fromSeconds = fromSeconds;
            // Example: 120 seconds gives a middle cue at 60 and an expiring cue at 30.
            this.middleCue = totalSeconds / 2;
            this.totalSeconds = totalSeconds;
        }

        @Override
        public void onFinish() {

            // Fills the bar, stops both timers and tells the presenter the skill is complete.
            this.inDrillActivity.drillProgressBar.setProgress(this.totalSeconds);
            this.inDrillActivity.countDownTimer.stop();
            this.inDrillActivity.workoutUpTimer.stop();
            this.inDrillActivity.presenter.completeSkillResult();
        }

        @Override
        public void onTick(long elapsedMillis) {

            int elapsed = (int) TimeUnit.MILLISECONDS.toSeconds(elapsedMillis);

            // Example: totalSeconds 120, fromSeconds 30, elapsedMillis 45900 gives elapsed
            // 45 and remaining 45.
            int remaining = this.totalSeconds - elapsed - this.fromSeconds;

            // Cues fire when one second is left above the mark, e.g. 31 for a 30-second cue; a
            // resume that starts past that second does not fire it.
            if (remaining == this.expiringCue + 1) {

                this.inDrillActivity.presenter.playCueMedia(TimeUnit.SECONDS.toMillis(this.expiringCue));

            } else if (remaining == this.middleCue + 1) {

                this.inDrillActivity.presenter.playMiddleMedia();
            }

            this.inDrillActivity.drillProgressBar.setProgress(elapsed + this.fromSeconds);
            this.inDrillActivity.drillProgressTime.setText(DrillTimeFormat.formatDigitalClock(remaining));
        }
    }

    private static final class DrillCountDownTicker implements ProgressBarTimer.Ticker {

        private final int fromSeconds;

        private final InDrillActivity inDrillActivity;

        private final int totalSeconds;

        public DrillCountDownTicker(InDrillActivity inDrillActivity, int fromSeconds, int totalSeconds) {

            this.inDrillActivity = inDrillActivity;
            // Stored total includes the seconds already done, so remaining comes out as the
            // original countdown minus elapsed.
            this.totalSeconds = totalSeconds + fromSeconds;
            this.fromSeconds = fromSeconds;

            // Changes the activity's bar from the constructor, overriding any max set before the
            // ticker was built.
            if (totalSeconds > 0) {

                this.inDrillActivity.drillProgressBar.setProgress(0);
                this.inDrillActivity.drillProgressBar.setMax(this.totalSeconds - 1);
            }
        }

        @Override
        public void onFinish() {

            // Fills secondary progress to its max, stops the countdown and asks the presenter to
            // create the skill result.
            this.inDrillActivity.drillProgressBar.setSecondaryProgress(this.totalSeconds - 1);
            this.inDrillActivity.countDownTimer.stop();
            this.inDrillActivity.presenter.createSkillResult();
        }

        @Override
        public void onTick(long elapsedMillis) {

            int elapsed = (int) TimeUnit.MILLISECONDS.toSeconds(elapsedMillis);

            this.inDrillActivity.drillProgressBar.setSecondaryProgress(elapsed + this.fromSeconds);

            // Example: total 13 with 3 done at 4000 ms shows secondary 7 and remaining 6.
            int remaining = this.totalSeconds - elapsed - this.fromSeconds;
            String label = DrillTimeFormat.formatDigitalClock(remaining);

            this.inDrillActivity.drillProgressTime.setText(label);
        }
    }

    private static final class WorkoutRunUpTicker implements ProgressBarTimer.Ticker {

        private final InDrillActivity inDrillActivity;

        private final int fromSeconds;

        private final int toSeconds;

        public WorkoutRunUpTicker(InDrillActivity inDrillActivity, int fromSeconds, int toSeconds) {

            this.inDrillActivity = inDrillActivity;
            this.fromSeconds = fromSeconds;
            this.toSeconds = toSeconds;
        }

        @Override
        public void onFinish() {

            this.inDrillActivity.workoutTime.setText(DrillTimeFormat.formatDigitalClock(this.toSeconds));
        }

        @Override
        public void onTick(long elapsedMillis) {

            // Counts up from the start: from 300 at 65000 ms shows 365 seconds.
            int elapsed = (int) elapsedMillis / 1000;
            this.inDrillActivity.workoutTime.setText(DrillTimeFormat.formatDigitalClock(this.fromSeconds + elapsed));
        }
    }
}
