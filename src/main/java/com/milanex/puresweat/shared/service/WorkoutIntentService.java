/*
 * Plays the audio cues of a running workout from a background job. Each enqueued intent names a
 * workout result, and the service loads that result and its per-drill media. The worker thread
 * then registers on the default EventBus and blocks on a latch until an EndDrillMediaEvent, a job
 * stop or a failed load releases it. While it waits, drill events for the same workout result pick
 * a cue and load it into one shared media player, reading audio from app raw resources or from the
 * expansion zip. Introduction and restart cues gate the drill: when they end, are cut off by a
 * polling stop observer, or cannot be loaded, a StartDrillEvent is posted. Countdown events repeat
 * a raw countdown sound and finish with a ding, and pause and resume events pause and restart both
 * the player and the observer's polling.
 */
package com.milanex.puresweat.shared.service;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.milanex.puresweat.PureSweatApplication;
import com.milanex.puresweat.model.IsDrill;
import com.milanex.puresweat.model.IsDrillCue;
import com.milanex.puresweat.model.IsDrillMedia;
import com.milanex.puresweat.model.IsWorkoutResults;
import com.milanex.puresweat.service.ApplicationMediator;
import com.milanex.puresweat.service.ApplicationServiceFacade;
import com.milanex.puresweat.service.handler.AbstractFallbackHandler;
import com.milanex.puresweat.shared.WorkoutMediaPlayer;
import com.milanex.puresweat.shared.event.CountdownDrillEvent;
import com.milanex.puresweat.shared.event.EndDrillMediaEvent;
import com.milanex.puresweat.shared.event.ExpiringDrillEvent;
import com.milanex.puresweat.shared.event.IntroduceDrillEvent;
import com.milanex.puresweat.shared.event.MiddlingDrillEvent;
import com.milanex.puresweat.shared.event.PauseDrillEvent;
import com.milanex.puresweat.shared.event.RestartDrillEvent;
import com.milanex.puresweat.shared.event.ResumeDrillEvent;
import com.milanex.puresweat.shared.event.StartDrillEvent;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.NoSubscriberEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * A {@link JobIntentService} that plays the audio cues of a workout while it runs.
 */
@SuppressWarnings("UnstableApiUsage")
public final class WorkoutIntentService
    extends JobIntentService {
  /**
   * Added, in milliseconds, to a cue's end before the timed stop observer ends it, so a cue ending
   * at 12000 ms is cut once the position reaches 12333 ms.
   */
  private static final Integer AUDIO_PADDING = 333;
  /**
   * JobIntentService expects the same job id for every enqueue of the same class, and enqueueWork
   * below always passes this one.
   */
  private static final Integer JOB_ID = 101;
  /**
   * Passed with patchVersion as the main and patch expansion file versions when onHandleWork opens
   * the expansion zip.
   */
  private static final int mainVersion = 45;
  private static final int patchVersion = 0;

  /**
   * Useful to enqueue work from outside the service.
   *
   * @param context Context to start the service.
   * @param work    The intent carrying the work.
   */
  public static void enqueueWork(@NonNull final Context context, @NonNull final Intent work) {
    // JobIntentService hands queued intents one at a time to onHandleWork on its worker thread, so
    // a second workout waits until the first work's latch is released.
    enqueueWork(context, WorkoutIntentService.class, JOB_ID, work);
  }

  private final ApplicationMediator applicationMediator = PureSweatApplication.getMediator();
  /**
   * Drill media for the current workout, indexed by drill rank through get(drillRank).
   * onHandleWork clears and refills it while holding the list's own lock, so a reader does not see
   * it cleared but not yet refilled.
   */
  private final List<IsDrillMedia> currentMedia = Collections.synchronizedList(Lists.newArrayList());
  private final EventBus eventBus = EventBus.getDefault();
  /**
   * Every cue, countdown and ding is loaded into this one player, and the stop observers read its
   * position and playing state through this field.
   */
  private final WorkoutMediaPlayer mediaPlayer = new WorkoutMediaPlayer();
  /**
   * The observer watching the gating cue that is playing now; playCue drops its pending polls
   * before replacing it with the observer for the next cue.
   */
  private AbstractStopObserver currentStopObserver;
  /**
   * Count of one, released with countDown to end the current work. The anonymous handlers read
   * this field when they run, so they release whichever latch is current at that moment.
   */
  private CountDownLatch countDownLatch = new CountDownLatch(1);
  /**
   * Gate shared by middling and expiring events: only an event that finds it at 0 plays a cue. It
   * goes back to 0 when a mid-drill cue completes, or on the third event in a row.
   */
  private AtomicInteger currentlyCued = new AtomicInteger(0);
  /**
   * Set by a pause only if the player was playing; it tells a resume to call start and tells
   * repeatCue not to restart the countdown by itself after its seek.
   */
  private AtomicBoolean currentlyPaused = new AtomicBoolean(false);
  /**
   * Result of the workout being played. Each drill handler compares its id with the event's, so
   * events for other workouts are ignored, and the drill handlers refresh it before choosing a
   * cue.
   */
  private IsWorkoutResults currentResults;
  /**
   * Expansion zip for cues that are given by file path. onHandleWork opens it for each work and
   * the finally block closes it and sets it back to null.
   */
  private ZipResourceFile resourceFile;

  @SuppressWarnings("unused")
  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onCountdownDrillEvent(final CountdownDrillEvent event) {
    // Example: a countdown of 3 passes a count of 2, so the countdown sound plays twice in a row
    // and then the ding follows, three sounds in all.
    if (event.getWorkoutResultId()
        .equals(currentResults.getId())) {
      // Set up ding-based countdown notification.
      final Integer countdown = event.getCountdown();
      final int resourceId = getResources().getIdentifier("raw/countdown", null, getPackageName());
      // getIdentifier returns 0 when no such resource exists, and repeatCue then skips the ding
      // because of its resourceId > 0 check.
      final int dingResourceId = getResources().getIdentifier("raw/ding", null, getPackageName());
      prepareRepetitions(resourceId, dingResourceId, countdown - 1);
    }
  }

  @Override
  public void onDestroy() {
    // Unregistering before the release keeps new events from reaching the handlers once the player
    // is released.
    eventBus.unregister(this);
    mediaPlayer.release();
    super.onDestroy();
  }

  @SuppressWarnings("unused")
  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onEndDrillMediaEvent(final EndDrillMediaEvent event) {
    // Releasing the latch ends the wait in onHandleWork, which then unregisters, clears sticky
    // events and stops any playback.
    countDownLatch.countDown();
  }

  @SuppressWarnings("unused")
  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onExpiringDrillEvent(final ExpiringDrillEvent expiringDrillEvent) {
    if (expiringDrillEvent.getWorkoutResultId()
        .equals(currentResults.getId())) {
      // getAndIncrement reads and bumps the counter in one step, so of two events arriving
      // together on background threads only one sees 0. Trace: the event that sees 0 plays a cue
      // and leaves 1; the next sees 1 and does nothing, leaving 2; the third sees 2 and resets to
      // 0, so the fourth can cue again.
      final Integer cuedCount = currentlyCued.getAndIncrement();
      if (cuedCount == 0) {
        final Integer drillRank = expiringDrillEvent.getDrillRank();
        // The results are refreshed first. On failure the cue is still chosen from the cached
        // media for this rank, so a failed refresh only means the last known results are used.
        refreshCurrentResults(new ApplicationServiceFacade.Handler<IsWorkoutResults>() {
          @Override
          public void onFailure(final Integer status,
                                @NonNull final String error) {
            Timber.w("Could not update current workout results: %d %s",
                     status,
                     error);
            onDrillExpiring(currentMedia.get(drillRank),
                            expiringDrillEvent.getMillisLeft());
          }

          @Override
          public void onSuccess(@NonNull final IsWorkoutResults results) {
            currentResults = results;
            onDrillExpiring(currentMedia.get(drillRank),
                            expiringDrillEvent.getMillisLeft());
          }
        });
      }
      // Reset the count after repeated events.
      else if (cuedCount > 1) {
        currentlyCued.set(0);
      }
    }
  }

  @SuppressWarnings("unused")
  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onIntroduceDrillEvent(final IntroduceDrillEvent event) {
    // Introductions do not go through currentlyCued. Each one refreshes the results and passes the
    // drill rank along, so the drill starts only after the introduction cue ends or fails.
    if (event.getWorkoutResultId()
        .equals(currentResults.getId())) {
      final Integer drillRank = event.getDrillRank();
      refreshCurrentResults(new ApplicationServiceFacade.Handler<IsWorkoutResults>() {
        @Override
        public void onFailure(final Integer status,
                              @NonNull final String error) {
          Timber.w("Could not update current workout results: %d %s",
                   status,
                   error);
          onDrillIntroduction(drillRank,
                              currentMedia.get(drillRank));
        }

        @Override
        public void onSuccess(@NonNull final IsWorkoutResults results) {
          currentResults = results;
          onDrillIntroduction(drillRank,
                              currentMedia.get(drillRank));
        }
      });
    }
  }

  @SuppressWarnings("unused")
  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onMiddlingDrillEvent(final MiddlingDrillEvent event) {
    if (event.getWorkoutResultId()
        .equals(currentResults.getId())) {
      // Middling and expiring events share this counter, so a cue from either kind holds back the
      // other until it completes or the count is reset.
      final Integer cuedCount = currentlyCued.getAndIncrement();
      if (cuedCount == 0) {
        final Integer drillRank = event.getDrillRank();
        refreshCurrentResults(new ApplicationServiceFacade.Handler<IsWorkoutResults>() {
          @Override
          public void onFailure(final Integer status,
                                @NonNull final String error) {
            Timber.w("Could not update current workout results: %d %s",
                     status,
                     error);
            onDrillMiddling(drillRank,
                            currentMedia.get(drillRank));
          }

          @Override
          public void onSuccess(@NonNull final IsWorkoutResults results) {
            currentResults = results;
            onDrillMiddling(drillRank,
                            currentMedia.get(drillRank));
          }
        });
      }
      // Reset the count after repeated events.
      else if (cuedCount > 1) {
        currentlyCued.set(0);
      }
    }
  }

  @SuppressWarnings("unused")
  @Subscribe(threadMode = ThreadMode.POSTING)
  public void onNoSubscriberEvent(final NoSubscriberEvent event) {
    // EventBus posts a NoSubscriberEvent wrapping an event that found no subscriber; originalEvent
    // is that wrapped event.
    Timber.e("No subscriber for event %s",
             event.originalEvent.toString());
    // EventBus allows cancelEventDelivery only from a subscriber running in POSTING mode, which is
    // why this handler does not use BACKGROUND like the others. Cancelling stops this
    // NoSubscriberEvent from reaching later subscribers.
    eventBus.cancelEventDelivery(event);
  }

  @SuppressWarnings("unused")
  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onPauseDrillEvent(final PauseDrillEvent event) {
    if (event.getWorkoutResultId()
        .equals(currentResults.getId())) {
      // Pending polls are dropped before the pause, so a StopStateObserver poll does not read the
      // paused player as finished and post StartDrillEvent.
      if (currentStopObserver != null) {
        currentStopObserver.stop();
      }
      if (mediaPlayer.isPlaying()) {
        // The flag is set only when something was actually playing, so a later resume calls start
        // only after a pause that took effect.
        currentlyPaused.set(true);
        mediaPlayer.pause();
      }
    }
  }

  @SuppressWarnings("unused")
  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onRestartDrillEvent(final RestartDrillEvent event) {
    if (event.getWorkoutResultId()
        .equals(currentResults.getId())) {
      final Integer drillRank = event.getDrillRank();
      refreshCurrentResults(new ApplicationServiceFacade.Handler<IsWorkoutResults>() {
        @Override
        public void onFailure(final Integer status,
                              @NonNull final String error) {
          Timber.w("Could not update current workout results: %d %s",
                   status,
                   error);
          onDrillRestarting(drillRank,
                            currentMedia.get(drillRank));
        }

        @Override
        public void onSuccess(@NonNull final IsWorkoutResults results) {
          currentResults = results;
          onDrillRestarting(drillRank,
                            currentMedia.get(drillRank));
        }
      });
    }
  }

  @SuppressWarnings("unused")
  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onResumeDrillEvent(final ResumeDrillEvent event) {
    if (event.getWorkoutResultId()
        .equals(currentResults.getId())) {
      // getAndSet clears the flag in the same step, so a repeated resume event does not call start
      // a second time. Polling restarts either way, because stop() only removes pending polls and
      // never marks the observer completed; pending polls are dropped first, so a repeated resume,
      // or one without a pause, still leaves a single polling chain.
      if (currentlyPaused.getAndSet(false)) {
        mediaPlayer.start();
      }
      if (currentStopObserver != null) {
        currentStopObserver.stop();
        currentStopObserver.start();
      }
    }
  }

  @Override
  public boolean onStopCurrentWork() {
    // Releasing the latch lets onHandleWork finish its cleanup when the system stops the job.
    // Returning false tells JobIntentService not to reschedule this work.
    countDownLatch.countDown();
    return false;
  }

  protected void onDrillExpiring(final IsDrillMedia media,
                                 final Integer millisLeft) {
    // The cue is found by exact match of its start with the milliseconds left: an event at 10000
    // ms left plays only a cue whose start is 10000. A drill with one cue or none plays nothing
    // here. The single-argument prepareCue plays the cue from its beginning, with no stop observer
    // and no StartDrillEvent.
    final IsDrillCue[] audioCues = media.getAudioCues();
    if (audioCues != null && audioCues.length > 1) {
      final Optional<IsDrillCue> currentCue = Iterables.tryFind(Lists.newArrayList(audioCues),
                                                                cue -> cue.getStart()
                                                                          .equals(millisLeft));
      if (currentCue.isPresent()) {
        prepareCue(currentCue.get());
      }
    }
  }

  protected void onDrillIntroduction(final Integer drillRank,
                                     final IsDrillMedia media) {
    // The first cue serves as the introduction and goes through the gating prepareCue. A drill
    // whose media has no cues plays nothing and posts no StartDrillEvent here.
    final IsDrillCue[] audioCues = media.getAudioCues();
    if (audioCues != null && audioCues.length > 0) {
      prepareCue(audioCues[0], drillRank);
    }
  }

  protected void onDrillMiddling(final Integer drillRank,
                                 final IsDrillMedia media) {
    final IsDrillCue[] audioCues = media.getAudioCues();
    final IsDrill[] drills = currentResults.getDrills();
    // The rank must index into the refreshed drills; otherwise nothing is played.
    if (audioCues != null && audioCues.length > 1
        && drills != null && drills.length > drillRank) {
      // getDuration is halved in whole seconds before the conversion: a 45 second drill gives 22,
      // then 22000 ms, and only a cue whose start is exactly 22000 is played.
      final Integer durationMillis = (int) TimeUnit.SECONDS.toMillis(drills[drillRank].getDuration() / 2);
      final Optional<IsDrillCue> currentCue = Iterables.tryFind(Lists.newArrayList(audioCues),
                                                                cue -> cue.getStart()
                                                                          .equals(durationMillis));
      if (currentCue.isPresent()) {
        prepareCue(currentCue.get());
      }
    }
  }

  protected void onDrillRestarting(final Integer drillRank,
                                   final IsDrillMedia media) {
    // A drill without a restart cue plays nothing, and no StartDrillEvent is posted from here.
    final IsDrillCue restartCue = media.getRestartCue();
    if (restartCue != null) {
      prepareCue(restartCue, drillRank);
    }
  }

  @Override
  protected void onHandleWork(@NonNull final Intent work) {
    final Bundle extras = work.getExtras();
    if (extras != null) {
      // The id comes from the "workout_id" extra. An intent with no extras returns at once,
      // without registering or waiting.
      final String workoutResultId = extras.getString("workout_id");

      // Release any previously waiting work.
      countDownLatch.countDown();
      countDownLatch = new CountDownLatch(1);

      // First pull to make available.
      if (currentResults == null || !currentResults.getId()
                                                   .equals(workoutResultId)) {
        // The load is skipped when the same workout is already held, which keeps its media.
        // Otherwise results are loaded first and media only after they succeed. A failure at
        // either step releases the latch, so the work ends instead of waiting for events that
        // cannot be served.
        applicationMediator.workoutResults()
                           .get(workoutResultId,
                                new ApplicationServiceFacade.Handler<IsWorkoutResults>() {
                                  @Override
                                  public void onFailure(final Integer status,
                                                        @NonNull final String error) {
                                    Timber.e("Failed retrieving workout result %s: %d %s",
                                             workoutResultId,
                                             status,
                                             error);
                                    countDownLatch.countDown();
                                  }

                                  @Override
                                  public void onSuccess(@NonNull final IsWorkoutResults results) {
                                    currentResults = results;
                                    applicationMediator.drillMedia()
                                                       .find(results,
                                                             new ApplicationServiceFacade.Handler<List<IsDrillMedia>>() {
                                                               @Override
                                                               public void onFailure(final Integer status,
                                                                                     @NonNull final String error) {
                                                                 Timber.e("Failed retrieving drill media for %s: %d %s",
                                                                          workoutResultId,
                                                                          status,
                                                                          error);
                                                                 countDownLatch.countDown();
                                                               }

                                                               @Override
                                                               public void onSuccess(@NonNull final List<IsDrillMedia> mediaList) {
                                                                 synchronized (currentMedia) {
                                                                   currentMedia.clear();
                                                                   currentMedia.addAll(mediaList);
                                                                 }
                                                               }
                                                             });
                                  }
                                });
      }

      // Use resources files if applicable.
      if (resourceFile == null) {
        Timber.i("Reading resource files from: %s",
                 APKExpansionSupport.getAPKExpansionFolder(this));
        // APKExpansionSupport opens the main and patch expansion files of the given versions as
        // one ZipResourceFile. It is opened again for each work because the finally block below
        // closes it.
        resourceFile = APKExpansionSupport.getAPKExpansionZipFile(this,
                                                                  mainVersion,
                                                                  patchVersion);
      }

      // Subscribe to state change events.
      if (!eventBus.isRegistered(this)) {
        // Drill events reach this service only while it is registered, that is, from here until
        // the unregister after the wait or onDestroy.
        eventBus.register(this);
      }

      try {
        // Blocks the worker thread, keeping the job running, until EndDrillMediaEvent,
        // onStopCurrentWork or a failed load counts the latch down.
        countDownLatch.await();
        eventBus.unregister(this);
        // Removes every sticky event on the default bus, of any type and from any poster, not only
        // the ones this service handled.
        eventBus.removeAllStickyEvents();
        if (mediaPlayer.isPlaying()) {
          mediaPlayer.stop();
        }
      } catch (InterruptedException e) {
        Timber.e(e,
                 "Interrupted WorkoutIntentService");
      } finally {
        // The expansion zip is closed at the end of each work, whether the wait finished or was
        // interrupted, and the next work opens it again.
        if (resourceFile != null) {
          resourceFile.close();
          resourceFile = null;
        }
      }
    }
  }

  /**
   * Called from the prepared listener of the gating prepareCue with the prepared player. The stop
   * observers created here read the service's own player field instead.
   */
  private void playCue(final IsDrillCue cue,
                       final Integer drillRank,
                       final MediaPlayer mediaPlayer) {
    // A cue with a positive start is first seeked there and started when the seek completes.
    // Example: a cue from 5000 to 12000 ms plays from 5000 and is ended once the position reaches
    // 12333.
    if (cue.getStart() > 0) {
      final MediaPlayer.OnSeekCompleteListener seekListener = (player) -> player.start();
      mediaPlayer.setOnSeekCompleteListener(seekListener);
      mediaPlayer.seekTo(cue.getStart());
    } else {
      mediaPlayer.start();
    }
    // The previous observer's pending polls are dropped, so it cannot end this new cue or post
    // StartDrillEvent for its own rank.
    if (currentStopObserver != null) {
      currentStopObserver.stop();
    }
    // A cue with an end is cut by position. A cue without one runs until the player stops playing.
    if (cue.getEnd() > 0) {
      currentStopObserver = new StopTimedObserver(this,
                                                  drillRank,
                                                  cue.getEnd() + AUDIO_PADDING);
    } else {
      currentStopObserver = new StopStateObserver(this,
                                                  drillRank);
    }
    currentStopObserver.start();
  }

  /**
   * Plays a mid-drill cue from its beginning. Its completion listener resets currentlyCued, so the
   * next middling or expiring event can play a cue again.
   */
  private void prepareCue(final IsDrillCue cue) {
    final Integer resourceId = cue.getResourceId();
    try {
      // As for a gating cue, a cue without a local resource is read from the expansion file; a cue
      // found in neither is not played.
      final AssetFileDescriptor assetFileDescriptor;
      if (resourceId != null) {
        // A raw resource is used first when a cue has both a resource id and a file path.
        assetFileDescriptor = getResources().openRawResourceFd(resourceId);
      } else {
        assetFileDescriptor = resourceFile == null ? null : resourceFile.getAssetFileDescriptor(cue.getFilePath());
      }
      if (assetFileDescriptor == null) {
        Timber.e("Can not find resource for cue: %s",
                 cue.getFilePath());
        return;
      }
      try (final AssetFileDescriptor descriptor = assetFileDescriptor) {
        currentlyPaused.set(false);
        mediaPlayer.setDataSource(descriptor.getFileDescriptor(),
                                  descriptor.getStartOffset(),
                                  descriptor.getLength());
        // Each prepare method sets its own completion listener, so a loop listener left by a
        // countdown does not carry over to this cue.
        mediaPlayer.setOnCompletionListener((player) -> currentlyCued.set(0));
        // prepareAsync returns at once and the prepared listener starts playback, so this method
        // does not wait for the audio.
        mediaPlayer.setOnPreparedListener(MediaPlayer::start);
        mediaPlayer.prepareAsync();
      }
    } catch (IOException e) {
      Timber.e(e,
               "Streaming audio failed");
    }
  }

  /**
   * Loads an introduction or restart cue; playback then runs through playCue and its stop
   * observer. When the cue cannot be found or opened, stopCue posts StartDrillEvent at once, so
   * the drill does not wait on audio that cannot play.
   */
  private void prepareCue(final IsDrillCue cue,
                          final Integer drillRank) {
    final Integer resourceId = cue.getResourceId();
    final String filePath = cue.getFilePath();
    // Use the expansion file only when there is no local resource.
    final boolean isFile = resourceId == null && !Strings.isNullOrEmpty(filePath);
    // With no raw resource and no open expansion zip there is nowhere to read the cue from.
    if (resourceId == null && resourceFile == null) {
      Timber.e("Can not find resource for cue: %s",
               filePath);
      stopCue(drillRank);
      return;
    }

    try {
      final AssetFileDescriptor assetFileDescriptor;
      if (isFile) {
        assetFileDescriptor = resourceFile.getAssetFileDescriptor(filePath);
      } else {
        assetFileDescriptor = getResources().openRawResourceFd(cue.getResourceId());
      }
      // The expansion file has no stored entry at this path.
      if (assetFileDescriptor == null) {
        Timber.e("Can not find resource for cue: %s",
                 filePath);
        stopCue(drillRank);
        return;
      }
      try (final AssetFileDescriptor descriptor = assetFileDescriptor) {
        currentlyPaused.set(false);
        mediaPlayer.setDataSource(descriptor.getFileDescriptor(),
                                  descriptor.getStartOffset(),
                                  descriptor.getLength());
        // Clears any completion listener left by a countdown loop or a mid-drill cue, because the
        // end of this cue is handled by the stop observer.
        mediaPlayer.setOnCompletionListener(null);
        mediaPlayer.setOnPreparedListener((player) -> playCue(cue,
                                                              drillRank,
                                                              player));
        mediaPlayer.prepareAsync();
      }
    } catch (IOException | IllegalStateException e) {
      // An IllegalStateException from the player is handled like a read failure, so the drill
      // still starts.
      Timber.e(e,
               "Streaming audio failed");
      stopCue(drillRank);
    }
  }

  /**
   * Plays the countdown sound and chains repeatCue through completion listeners, then plays the
   * ding. The sound plays count times, and once when count is 0 or less: count 3 gives three plays
   * and then the ding.
   */
  private void prepareRepetitions(final int resourceId,
                                  final int dingResourceId,
                                  final int count) {
    try {
      try (final AssetFileDescriptor descriptor = getResources().openRawResourceFd(resourceId)) {
        currentlyPaused.set(false);
        mediaPlayer.setDataSource(descriptor.getFileDescriptor(),
                                  descriptor.getStartOffset(),
                                  descriptor.getLength());
        // Mimic looping with a seek complete trigger.
        mediaPlayer.setOnCompletionListener((player) -> repeatCue(player,
                                                                  dingResourceId,
                                                                  count - 1));
        mediaPlayer.setOnPreparedListener(MediaPlayer::start);
        mediaPlayer.prepareAsync();
      }
    } catch (IOException e) {
      Timber.e(e,
               "Streaming audio failed");
    }
  }

  /**
   * Plays one raw resource once; this is how the ding that closes a countdown is played.
   */
  private void prepareResource(final int resourceId) {
    try {
      try (final AssetFileDescriptor descriptor = getResources().openRawResourceFd(resourceId)) {
        currentlyPaused.set(false);
        mediaPlayer.setDataSource(descriptor.getFileDescriptor(),
                                  descriptor.getStartOffset(),
                                  descriptor.getLength());
        mediaPlayer.setOnCompletionListener(null);
        mediaPlayer.setOnPreparedListener(MediaPlayer::start);
        mediaPlayer.prepareAsync();
      }
    } catch (IOException e) {
      Timber.e(e,
               "Streaming audio failed");
    }
  }

  /**
   * Reads the current workout's results again by id. On success currentResults is replaced before
   * the caller's onSuccess runs, and failures go through the fallback handler built around the
   * caller's handler.
   */
  private void refreshCurrentResults(final ApplicationServiceFacade.Handler<IsWorkoutResults> updateHandler) {
    applicationMediator.workoutResults()
                       .get(currentResults.getId(),
                            new AbstractFallbackHandler<IsWorkoutResults>(updateHandler) {
                              @Override
                              public void onSuccess(@NonNull final IsWorkoutResults object) {
                                currentResults = object;
                                updateHandler.onSuccess(object);
                              }
                            });
  }

  /**
   * Replays the loaded sound by seeking to 0 and sets a completion listener with one fewer
   * remaining, so the chain makes remainingCount more plays. After that it plays the sound at
   * resourceId, but only when that id is positive.
   */
  private void repeatCue(final MediaPlayer mediaPlayer,
                         final int resourceId,
                         final int remainingCount) {
    if (remainingCount > 0) {
      // While paused, no seek listener is set, so the replay does not start by itself. The next
      // ResumeDrillEvent then calls start.
      final MediaPlayer.OnSeekCompleteListener seekListener = currentlyPaused.get() ? null : (player) -> player.start();
      mediaPlayer.setOnSeekCompleteListener(seekListener);
      final MediaPlayer.OnCompletionListener completionListener = (player) -> repeatCue(player,
                                                                                        resourceId,
                                                                                        remainingCount - 1);
      mediaPlayer.setOnCompletionListener(completionListener);
      mediaPlayer.seekTo(0);
    } else if (resourceId > 0) {
      prepareResource(resourceId);
    }
  }

  /**
   * Clears the paused flag and posts StartDrillEvent for the rank and the current workout. It runs
   * when a gating cue ends or cannot be played.
   */
  private void startDrill(final Integer drillRank) {
    currentlyPaused.set(false);
    eventBus.post(new StartDrillEvent(drillRank,
                                      currentResults.getId()));
  }

  /**
   * The player is stopped only if it is still playing, and the drill is started in either case.
   */
  private void stopCue(final Integer drillRank) {
    if (mediaPlayer.isPlaying()) {
      mediaPlayer.stop();
    }
    startDrill(drillRank);
  }

  /**
   * Polls the playback position and ends the cue once it passes the stop position.
   */
  private static final class StopTimedObserver
      extends AbstractStopObserver {
    private final Integer drillRank;
    private final WorkoutIntentService service;
    /**
     * Position, in milliseconds, at which the cue is ended; playCue passes the cue's end plus
     * AUDIO_PADDING.
     */
    private final Integer stop;

    public StopTimedObserver(final WorkoutIntentService service,
                             final Integer drillRank,
                             final Integer stop) {
      super();
      this.drillRank = drillRank;
      this.service = service;
      this.stop = stop;
    }

    @Override
    public void maybeStop() {
      try {
        // Until the position reaches stop, the check is posted again, so it repeats every 333 ms.
        if (service.mediaPlayer.getCurrentPosition() >= stop) {
          setCompleted(true);
          service.stopCue(drillRank);
        } else {
          start();
        }
      } catch (IllegalStateException e) {
        // If the player cannot report its position, the watch ends and the drill starts without
        // stopping the player.
        Timber.wtf(e,
                   "MediaPlayer hiccup");
        setCompleted(true);
        service.startDrill(drillRank);
      }
    }
  }

  /**
   * Checks for and ends when stopped with a poll later.
   */
  private static final class StopStateObserver
      extends AbstractStopObserver {
    private final Integer drillRank;
    private final WorkoutIntentService service;

    public StopStateObserver(final WorkoutIntentService service,
                             final Integer drillRank) {
      super();
      this.drillRank = drillRank;
      this.service = service;
    }

    @Override
    public void maybeStop() {
      try {
        // Any state other than playing counts as the end of the cue, a pause included. That is why
        // pause drops pending polls before pausing the player.
        if (service.mediaPlayer.isPlaying()) {
          start();
        } else {
          setCompleted(true);
          service.stopCue(drillRank);
        }
      } catch (IllegalStateException e) {
        Timber.d(e,
                 "MediaPlayer hiccup");
        setCompleted(true);
        service.startDrill(drillRank);
      }
    }
  }

  /**
   * Simple monitor task to lazily stop audio playing at a specific point.
   */
  private static abstract class AbstractStopObserver {
    /**
     * Handler() binds to the Looper of the thread that builds the observer, so each maybeStop runs
     * on that thread and not on the event bus threads.
     */
    private final Handler handler = new Handler();
    private boolean completed = false;

    /**
     * Each call makes a single delayed post, and maybeStop calls start again to keep going, so one
     * chain of polls runs until completed is set.
     */
    public void start() {
      if (!completed) {
        handler.postDelayed(this::maybeStop,
                            333);
      }
    }

    /**
     * Removes all pending posts of this handler but leaves completed unchanged, so a later start
     * resumes polling.
     */
    public void stop() {
      handler.removeCallbacksAndMessages(null);
    }

    protected abstract void maybeStop();

    /**
     * maybeStop sets this to true when it ends the cue; after that, start posts nothing.
     */
    protected void setCompleted(final boolean completed) {
      this.completed = completed;
    }
  }
}
