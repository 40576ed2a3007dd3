/*
 * Keeps a workout going in the foreground once bound clients have unbound: it takes over the
 * current drill when a matching StartDrillEvent or YieldedDrillEvent arrives, runs an intro, a
 * countdown and then the drill, and times the drill with a ProgressBarTimer whose ticker refreshes
 * the notification and fires middle and expiring cues. When a drill's timer finishes, its skill
 * result is saved through the application mediator and the service moves on to the next drill or
 * shows a summary notification. bindCounter, drillRank, currentWorkout and the postedIntro and
 * postedCountdown flags are shared between lifecycle callbacks, event bus handlers and
 * asynchronous save callbacks. The start and yield handlers act only when bindCounter is 0, the
 * restore handler only when it is above 0. Rebinding, a matching RestoredDrillEvent or a stop
 * command saves the partial result and tears the foreground run down.
 */
package com.milanex.puresweat.shared.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import com.google.common.base.Strings;
import com.milanex.puresweat.PureSweatApplication;
import com.milanex.puresweat.R;
import com.milanex.puresweat.model.IsDrill;
import com.milanex.puresweat.model.IsSkillResult;
import com.milanex.puresweat.model.IsUserPref;
import com.milanex.puresweat.model.IsWorkoutResults;
import com.milanex.puresweat.mvp.AbstractServiceView;
import com.milanex.puresweat.service.ApplicationMediator;
import com.milanex.puresweat.service.ApplicationServiceFacade;
import com.milanex.puresweat.service.handler.AbstractLoggingHandler;
import com.milanex.puresweat.shared.AbstractSkillResultDecorator;
import com.milanex.puresweat.shared.DrillTimeFormat;
import com.milanex.puresweat.shared.WorkoutProgressProcessor;
import com.milanex.puresweat.shared.event.CountdownDrillEvent;
import com.milanex.puresweat.shared.event.EndWorkoutEvent;
import com.milanex.puresweat.shared.event.ExpiringDrillEvent;
import com.milanex.puresweat.shared.event.IntroduceDrillEvent;
import com.milanex.puresweat.shared.event.MiddlingDrillEvent;
import com.milanex.puresweat.shared.event.RestoredDrillEvent;
import com.milanex.puresweat.shared.event.StartDrillEvent;
import com.milanex.puresweat.shared.event.YieldedDrillEvent;
import com.milanex.puresweat.ui.indrill.InDrillActivity;
import com.milanex.puresweat.ui.landing.LandingActivity;
import com.milanex.puresweat.ui.summary.SummaryActivity;
import com.milanex.puresweat.widget.ProgressBarTimer;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Because the constructor passes this to WorkoutIntentServiceHandler, the service itself is the
 * IntentFactory that builds the intents queued for WorkoutIntentService.
 */
public class WorkoutForegroundService extends AbstractServiceView {

    /**
     * The same id names the channel created on API 26+ and is given to the builder on every API
     * level.
     */
    private static final String CHANNEL_ID = "psbasket_channel";

    /**
     * Drill, remainder and summary notifications and startForeground all use this one id, so each
     * replaces the last and the cancel in endForegroundWorkout removes whichever is showing.
     */
    private static final int NOTIFICATION_ID = 10237;

    private final ApplicationMediator applicationMediator;

    /**
     * Handed out by onBind; clients reach the service instance through LocalBinder.getService.
     */
    private final IBinder binder = new LocalBinder();

    private final EventBus eventBus;

    /**
     * The no-argument Handler binds to the looper of the thread constructing the service;
     * runCountdown schedules delayed drill starts on it, and endForegroundWorkout clears them all.
     */
    private final Handler handler;

    private final WorkoutProgressProcessor workoutProgressProcessor;

    private final WorkoutIntentServiceHandler workoutServiceHandler;

    /**
     * Number of bound clients: onBind and onRebind add one, onUnbind with extras subtracts one,
     * and 0 means the workout runs in the foreground. endCurrentWorkout sets it to -1, which
     * matches neither the == 0 nor the > 0 checks, so those handlers stop acting.
     */
    private Integer bindCounter;

    /**
     * Timer of the running drill, replaced on each runDrill; it is set together with
     * currentSkillResult, which is why pause and stop read isStopped on it only when a skill
     * result exists.
     */
    private ProgressBarTimer currentDrillTimer;

    /**
     * Workout id taken from the unbind extras; restore and yield events are matched against it.
     */
    private String currentWorkoutId;

    /**
     * Skill result of the drill now being timed, null between drills; when it is set, pausing,
     * stopping or finishing the drill saves it first.
     */
    private IsSkillResult currentSkillResult;

    /**
     * Replaced by the object returned from each successful fetch or save, so later steps work on
     * the latest results.
     */
    private IsWorkoutResults currentWorkout;

    /**
     * Zero-based index into currentWorkout.getDrills(); set from events, from unbind extras when
     * still null, and advanced by one after each saved drill.
     */
    private Integer drillRank;

    private ForegroundListener foregroundListener;

    private NotificationCompat.Builder notificationBuilder;

    private NotificationManager notificationManager;

    /**
     * True once a CountdownDrillEvent for the current drill has been seen, so queueDrill starts
     * the drill directly instead of introducing it.
     */
    private Boolean postedCountdown;

    /**
     * True once the intro for the current drill has been queued or seen, so queueDrill does not
     * queue it a second time.
     */
    private Boolean postedIntro;

    /**
     * Collaborators are created when Android instantiates the service, before onCreate; the
     * mediator is read statically from the application.
     */
    public WorkoutForegroundService() {
        this.bindCounter = 0;
        this.eventBus = EventBus.getDefault();
        this.handler = new Handler();
        this.postedCountdown = false;
        this.postedIntro = false;
        this.workoutProgressProcessor = new WorkoutProgressProcessor();
        this.workoutServiceHandler = new WorkoutIntentServiceHandler(this);
        this.applicationMediator = PureSweatApplication.getMediator();
    }

    /**
     * Registration happens here, so the service hears no events until a client first binds; the
     * isRegistered check matters because EventBus throws when one subscriber registers twice.
     */
    @Override
    public IBinder onBind(final Intent intent) {
        bindCounter++;
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }

        return binder;
    }

    /**
     * Also receives the event that findCountdown posts, so the service marks its own countdown as
     * posted.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onCountdownDrillEvent(CountdownDrillEvent event) {
        drillRank = event.getDrillRank();
        postedCountdown = true;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.setSound(null, null);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            notificationManager.createNotificationChannel(channel);
        }

        // One builder is shared by every notification method, and each only overwrites some fields
        // before build, so unchanged title, text or priority carry over to the next notification;
        // ongoing stops the user from swiping it away.
        notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSmallIcon(R.drawable.ic_psbasketball);
    }

    @Override
    public void onDestroy() {
        // Guarded because endCurrentWorkout may already have unregistered the service before
        // stopSelf leads here.
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEndWorkoutEvent(EndWorkoutEvent event) {
        // Stops the timer and the service without saving currentSkillResult, unlike the stop
        // command path.
        endCurrentWorkout();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onInroduceDrillEvent(IntroduceDrillEvent event) {
        drillRank = event.getDrillRank();
        postedIntro = true;
    }

    /**
     * Reached only because onUnbind returned true; a returning client takes over, so the partial
     * drill result is saved and the foreground run ends before the client is counted.
     */
    @Override
    public void onRebind(final Intent intent) {
        pauseWorkout();
        bindCounter++;

        super.onRebind(intent);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRestoredDrillEvent(RestoredDrillEvent event) {
        String workoutResultId = event.getWorkoutResultId();
        if (bindCounter > 0 && Strings.nullToEmpty(currentWorkoutId).equals(workoutResultId)) {
            pauseWorkout();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or the "stop" action saves the running result and ends the workout; other
        // start commands do nothing. START_NOT_STICKY keeps the system from recreating the service
        // after it is killed.
        if (intent == null || "stop".equals(intent.getAction())) {
            stopCurrentWorkout();
        }

        return START_NOT_STICKY;
    }

    /**
     * POSTING mode runs this on the posting thread, which EventBus requires for
     * cancelEventDelivery.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onStartDrillEvent(StartDrillEvent event) {
        if (bindCounter == 0) {
            String workoutResultId = event.getWorkoutResultId();
            Integer drillRank = event.getDrillRank();
            // Only a start for the same workout and drill this service holds is taken over; other
            // starts reach later subscribers unchanged.
            if (currentWorkout != null
                    && currentWorkout.getId().equals(workoutResultId)
                    && this.drillRank.equals(drillRank)) {
                IsDrill[] drills = currentWorkout.getDrills();
                if (drills != null && drills.length > 0 && drillRank < drills.length) {
                    // Cancelling keeps subscribers that would receive the event after this one
                    // from also starting the drill, since the service now runs the countdown
                    // itself.
                    eventBus.cancelEventDelivery(event);
                    findCountdown(currentWorkout, currentWorkout.getDrills()[drillRank]);
                }
            }
        }
    }

    /**
     * Unbinding clients pass the workout id and drill rank as extras; without extras the count
     * stays the same and false disables onRebind. For example, with two clients bound, the first
     * unbind leaves 1 and nothing happens, and the second reaches 0 and notifies the foreground
     * listener.
     */
    @Override
    public boolean onUnbind(final Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            currentWorkoutId = extras.getString("workout_id");
            if (drillRank == null) {
                // getInt yields 0 when the key is absent, so the first drill is the fallback.
                drillRank = extras.getInt("drill_rank");
            }
            bindCounter--;
            // The service has no bounded components, so it will run in
            // foreground instead, enable onRebind callbacks
            if (bindCounter == 0 && foregroundListener != null) {
                foregroundListener.onForeground();
            }

            return true;
        } else {
            return false;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onYieldedDrillEvent(YieldedDrillEvent event) {
        String workoutResultId = event.getWorkoutResultId();
        if (bindCounter == 0 && Strings.nullToEmpty(currentWorkoutId).equals(workoutResultId)) {
            drillRank = event.getDrillRank();
            resumeWorkout(workoutResultId, drillRank);
        }
    }

    public void setForegroundListener(final ForegroundListener foregroundListener) {
        this.foregroundListener = foregroundListener;
    }

    /**
     * Tapping opens InDrillActivity paused at the given drill. The title is the current drill and
     * the text names the next one, or is empty on the last; for example with 3 drills and rank 2,
     * next stays null. With a rank past the end or null results, the builder keeps its previous
     * title and text.
     */
    Notification getDrillNotification(final Integer drillRank, IsWorkoutResults workoutResults) {
        Intent intent = new Intent(this, InDrillActivity.class);
        if (workoutResults != null) {
            Bundle extras = new Bundle();
            IsDrill[] drills = workoutResults.getDrills();
            extras.putString("workout_id", workoutResults.getId());
            extras.putInt("drill_rank", drillRank);
            extras.putBoolean("start_paused", true);
            intent.putExtras(extras);
            if (drillRank < drills.length) {
                IsDrill next = null;
                if (drillRank + 1 < drills.length) {
                    next = drills[drillRank + 1];
                }
                IsDrill current = drills[drillRank];
                notificationBuilder.setContentTitle(current.getName());
                if (next == null) {
                    notificationBuilder.setContentText("");
                } else {
                    String nextMessage = getResources().getString(R.string.in_drill_next_no_time, next.getName());
                    notificationBuilder.setContentText(nextMessage);
                }
            }
        }
        // The request code changes with uptime, so each call gets its own PendingIntent instead of
        // rewriting the extras of an earlier one under FLAG_UPDATE_CURRENT.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                (int) SystemClock.uptimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        return notificationBuilder
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .build();
    }

    /**
     * Tapping opens the summary for the given workout, or the landing screen when no results are
     * given.
     */
    Notification getSummaryNotification(IsWorkoutResults workoutResults) {
        Intent summaryIntent;
        if (workoutResults != null) {
            Bundle extras = new Bundle();
            summaryIntent = new Intent(this, SummaryActivity.class);
            extras.putString("workout_id", workoutResults.getId());
            summaryIntent.putExtras(extras);
        } else {
            summaryIntent = new Intent(this, LandingActivity.class);
        }
        summaryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        notificationBuilder.setContentTitle(getResources().getString(R.string.summary_notify));
        notificationBuilder.setContentText(getResources().getString(R.string.summary_notify_action));

        // A fixed request code of 0 means FLAG_UPDATE_CURRENT replaces the extras of the previous
        // summary PendingIntent rather than creating a new one.
        PendingIntent summaryPendingIntent = PendingIntent.getActivity(this, 0, summaryIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        return notificationBuilder
                .setContentIntent(summaryPendingIntent)
                .setWhen(System.currentTimeMillis())
                .build();
    }

    /**
     * Called from the ticker when the drill timer finishes. The result is saved as completed, and
     * only on success does the rank advance; with a null notification manager nothing is saved and
     * the workout stays on this drill.
     */
    private void endCurrentDrill() {
        if (currentSkillResult != null && notificationManager != null) {
            // Store the skill result before changing the drill
            IsSkillResult skillResult = new CompletedSkillResult(currentSkillResult);
            applicationMediator.workoutResults().updateWorkoutResults(currentWorkout, skillResult,
                    new AbstractLoggingHandler<IsWorkoutResults>() {
                @Override
                public void onFailure(Integer code, String errorMessage) {
                    // On failure the result is dropped and the rank not advanced, so no next drill
                    // is queued and the notification is left unchanged.
                    currentSkillResult = null;
                    super.onFailure(code, errorMessage);
                }

                @Override
                public void onSuccess(IsWorkoutResults object) {
                    // Initialize rank if needed and advance to next drill
                    drillRank = drillRank != null ? drillRank + 1 : 1;

                    // Clear drill outcome
                    currentSkillResult = null;
                    currentWorkout = object;
                    // Both flags are cleared so queueDrill introduces the new drill instead of
                    // starting it at once.
                    postedCountdown = false;
                    postedIntro = false;

                    // Start next possible drill
                    if (queueDrill(currentWorkout, drillRank)) {
                        notificationManager.notify(NOTIFICATION_ID,
                                getDrillNotification(drillRank, currentWorkout));
                    } else {
                        notificationManager.notify(NOTIFICATION_ID,
                                getSummaryNotification(currentWorkout));
                    }
                }
            });
        }
    }

    private void endCurrentWorkout() {
        if (currentDrillTimer != null) {
            // Stopping the timer prevents further ticks and a later onFinish from saving or
            // advancing after the service is told to end.
            currentDrillTimer.stop();
        }
        bindCounter = -1;
        eventBus.unregister(this);
        stopSelf();
    }

    /**
     * A drill's delayed start is called off, and the posted flags are reset so a later resume
     * starts again from the intro.
     */
    private void endForegroundWorkout() {
        if (currentDrillTimer != null) {
            currentDrillTimer.stop();
        }
        handler.removeCallbacksAndMessages(null);
        postedCountdown = false;
        postedIntro = false;
        // The notification is removed by id and stopForeground(true) also removes the foreground
        // notification, leaving nothing on screen.
        notificationManager.cancel(NOTIFICATION_ID);
        stopForeground(true);
    }

    /**
     * Reads the countdown length in seconds, announces it, then waits that long before starting
     * the drill. On failure a warning is logged and the default countdown of 5 s is used.
     */
    private void findCountdown(final IsWorkoutResults workoutResults, final IsDrill drill) {
        applicationMediator.preferences().getLocal(new ApplicationServiceFacade.Handler<IsUserPref>() {
            @Override
            public void onFailure(Integer code, String errorMessage) {
                Timber.w("Find countdown preference failed, using default");
                // 5 is the preferences' own default countdown.
                eventBus.post(new CountdownDrillEvent(drillRank, workoutResults.getId(), 5));
                runCountdown(workoutResults, drill, 5);
            }

            @Override
            public void onSuccess(IsUserPref object) {
                // This event also reaches onCountdownDrillEvent here, setting postedCountdown for
                // a later queueDrill.
                eventBus.post(new CountdownDrillEvent(drillRank, workoutResults.getId(), object.getCountdown()));
                runCountdown(workoutResults, drill, object.getCountdown());
            }
        });
    }

    /**
     * Only the title is rewritten, with the remaining time and the current drill's name; the
     * content text from the last drill notification stays. Nothing is posted when the rank is past
     * the last drill.
     */
    private void notifyDrillRemainder(int remainderSeconds) {
        if (currentWorkout != null && notificationManager != null) {
            IsDrill[] drills = currentWorkout.getDrills();
            if (drills != null && drillRank < drills.length) {
                String remainderFormatted = DrillTimeFormat.formatDigitalClock(remainderSeconds);
                String reminderMessage = getResources().getString(R.string.in_drill_notify,
                        remainderFormatted, drills[drillRank].getName());
                // PRIORITY_LOW keeps the once-a-second updates quiet. The builder is shared, so
                // later notifications keep this priority.
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
                notificationBuilder.setContentTitle(reminderMessage);
                notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
            }
        }
    }

    /**
     * The partial result is saved with completed taken from whether the timer had stopped; success
     * or failure, the foreground run ends, while drillRank and currentWorkoutId stay so a later
     * YieldedDrillEvent can resume the same drill.
     */
    private void pauseWorkout() {
        if (currentSkillResult != null) {
            IsSkillResult skillResult = new CompletedSkillResult(currentSkillResult,
                    currentDrillTimer.isStopped());
            applicationMediator.workoutResults().updateWorkoutResults(currentWorkout,
                    skillResult, new AbstractLoggingHandler<IsWorkoutResults>() {
                @Override
                public void onFailure(Integer code, String errorMessage) {
                    super.onFailure(code, errorMessage);
                    currentSkillResult = null;
                    endForegroundWorkout();
                }

                @Override
                public void onSuccess(IsWorkoutResults object) {
                    // Clear drill outcome
                    currentSkillResult = null;
                    currentWorkout = object;
                    // Stop running timer
                    endForegroundWorkout();
                }
            });
        } else {
            endForegroundWorkout();
        }
    }

    private void playCueMedia(long elapsedMillis) {
        IsDrill drill = currentWorkout.getDrills()[drillRank];
        long drillLengthMillis = TimeUnit.SECONDS.toMillis(drill.getDuration());
        // For example, a 60 s drill with 10000 ms passed in gives expiringMillis of 50000, carried
        // by the ExpiringDrillEvent.
        final int expiringMillis = (int) (drillLengthMillis - elapsedMillis);
        // The intent service is queued first, and the event is posted only once the handler's
        // callback fires.
        workoutServiceHandler.ensureQueued(currentWorkout.getId(), drillRank, new WorkoutIntentServiceHandler.Callback() {
            @Override
            public void proceed() {
                eventBus.post(new ExpiringDrillEvent(drillRank, currentWorkout.getId(), expiringMillis));
            }
        });
    }

    private void playMiddleMedia() {
        workoutServiceHandler.ensureQueued(currentWorkout.getId(), drillRank, new WorkoutIntentServiceHandler.Callback() {
            @Override
            public void proceed() {
                eventBus.post(new MiddlingDrillEvent(drillRank, currentWorkout.getId()));
            }
        });
    }

    /**
     * Three cases for a valid rank: a seen countdown starts the drill now, no intro yet queues the
     * intro, and an intro without a countdown does nothing while the StartDrillEvent is awaited.
     * True is returned for any valid rank, so callers still show the drill notification.
     */
    private boolean queueDrill(IsWorkoutResults workoutResults, Integer drillRank) {
        IsDrill[] drills = workoutResults.getDrills();
        if (drills != null && drills.length > 0 && drillRank < drills.length) {
            // If the countdown has been posted, we can proceed to drill
            if (postedCountdown) {
                postedCountdown = false;
                postedIntro = false;
                runDrill(workoutResults, drills[drillRank]);
            } else if (!postedIntro) {
                postedCountdown = false;
                postedIntro = true;
                workoutServiceHandler.ensureQueued(workoutResults.getId(), drillRank, new WorkoutIntentServiceHandler.Callback() {
                    @Override
                    public void proceed() {
                        // The drillRank here is the parameter captured by the callback, not the
                        // field.
                        eventBus.post(new IntroduceDrillEvent(drillRank, workoutResults.getId()));
                    }
                });
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * On failure only a log entry is written; the service does not enter the foreground.
     */
    private void resumeWorkout(final String workoutId, final Integer drillRank) {
        applicationMediator.workoutResults().get(workoutId, new ApplicationServiceFacade.Handler<IsWorkoutResults>() {
            @Override
            public void onFailure(Integer code, String errorMessage) {
                Timber.e("Failed retrieving workout result %s: %d %s", workoutId, code, errorMessage);
            }

            @Override
            public void onSuccess(IsWorkoutResults object) {
                currentWorkout = object;
                if (queueDrill(currentWorkout, drillRank)) {
                    startForeground(NOTIFICATION_ID, getDrillNotification(drillRank, currentWorkout));
                }
            }
        });
    }

    /**
     * For example, a countdown of 5 delays the drill start by 5000 ms; endForegroundWorkout
     * removes the pending start before it runs.
     */
    private void runCountdown(final IsWorkoutResults workoutResults, final IsDrill drill, int duration) {
        long millis = TimeUnit.SECONDS.toMillis(duration);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runDrill(workoutResults, drill);
            }
        }, millis);
    }

    /**
     * processDrillDuration gives the seconds already done on this drill, so the timer covers only
     * the rest; for example, a 60 s drill with 20 s done runs a 40000 ms timer, the ticker starts
     * from 20, and the first notification shows 40 s left.
     */
    private void runDrill(IsWorkoutResults workoutResults, final IsDrill drill) {
        applicationMediator.workoutResults().createSkillResults(workoutResults, drill,
                new AbstractLoggingHandler<IsSkillResult>() {
            @Override
            public void onSuccess(IsSkillResult object) {
                int completedDuration = workoutProgressProcessor.processDrillDuration(
                        workoutResults, drillRank);
                long elapsedMillis = TimeUnit.SECONDS.toMillis(completedDuration);
                long drillLengthMillis = TimeUnit.SECONDS.toMillis(drill.getDuration());
                ForegroundDrillTicker foregroundDrillTicker = new ForegroundDrillTicker(
                        WorkoutForegroundService.this, completedDuration, drill.getDuration());
                // The timer ticks every 1000 ms, driving one ticker update per second.
                currentDrillTimer = new ProgressBarTimer(drillLengthMillis - elapsedMillis, 1000l, foregroundDrillTicker);
                currentSkillResult = object;
                notifyDrillRemainder(drill.getDuration() - completedDuration);
                currentDrillTimer.start();
            }
        });
    }

    /**
     * When a drill is running, its partial result is saved before the service ends, whatever the
     * save's outcome.
     */
    private void stopCurrentWorkout() {
        if (currentSkillResult != null) {
            IsSkillResult skillResult = new CompletedSkillResult(currentSkillResult,
                    currentDrillTimer.isStopped());
            applicationMediator.workoutResults().updateWorkoutResults(currentWorkout,
                    skillResult, new AbstractLoggingHandler<IsWorkoutResults>() {
                @Override
                public void onFailure(Integer code, String errorMessage) {
                    super.onFailure(code, errorMessage);
                    // The workout ends even if the save fails.
                    endCurrentWorkout();
                }

                @Override
                public void onSuccess(IsWorkoutResults object) {
                    endCurrentWorkout();
                }
            });
        } else {
            // During an intro or countdown: the delayed drill start is called off and the
            // notification removed before the service stops.
            endForegroundWorkout();
            endCurrentWorkout();
        }
    }

    /**
     * Lets bound clients in the same process get the service instance and call it directly.
     */
    public final class LocalBinder extends Binder {
        WorkoutForegroundService getService() {
            // Return this instance so clients can call public methods
            return WorkoutForegroundService.this;
        }
    }

    /**
     * Wraps a skill result to override its completed state and add an end time taken when the
     * wrapper is built.
     */
    private static final class CompletedSkillResult extends AbstractSkillResultDecorator {

        public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
            @Override
            public CompletedSkillResult createFromParcel(Parcel in) {
                return null;
            }

            @Override
            public CompletedSkillResult[] newArray(int size) {
                return new CompletedSkillResult[size];
            }
        };

        private final boolean completed;

        private final Date end;

        /**
         * Used when the drill timer ran to the end, so the result is marked completed.
         */
        public CompletedSkillResult(IsSkillResult decorated) {
            this(decorated, true);
        }

        /**
         * Pause and stop pass whether the timer had already stopped.
         */
        public CompletedSkillResult(IsSkillResult decorated, boolean completed) {
            super(decorated);
            this.completed = completed;
            this.end = new Date();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public Date getEnded() {
            return end;
        }

        @Override
        public boolean isCompleted() {
            return completed;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }
    }

    /**
     * Turns timer ticks into seconds left in the whole drill, firing the middle cue, the expiring
     * cue and a remainder notification on each second.
     */
    private static final class ForegroundDrillTicker implements ProgressBarTimer.Ticker {

        private final int expiringCue;

        private final int fromSeconds;

        private final int middleCue;

        private final WorkoutForegroundService service;

        private final int totalSeconds;

        public ForegroundDrillTicker(WorkoutForegroundService service, int fromSeconds,
                                     int totalSeconds) {
            // A 60 s drill gets its expiring cue at 10 s left, any other length at 30 s; the
            // middle cue is half the length with integer division, so 90 and 91 both give 45.
            if (totalSeconds == 60) {
                this.expiringCue = 10;
            } else {
                this.expiringCue = 30;
            }
            this.fromSeconds = fromSeconds;
            this.middleCue = totalSeconds / 2;
            this.service = service;
            this.totalSeconds = totalSeconds;
        }

        public void onFinish() {
            service.endCurrentDrill();
        }

        /**
         * elapsedMillis counts from the timer start, not the drill start, so fromSeconds is
         * subtracted for resumed drills.
         */
        public void onTick(long elapsedMillis) {
            int elapsedSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(elapsedMillis);
            // For example, with total 60, from 0 and 49500 ms elapsed, toSeconds gives 49 and
            // this is 11, which fires the cue when expiringCue is 10.
            int leftSeconds = totalSeconds - elapsedSeconds - fromSeconds;
            if (leftSeconds == expiringCue + 1) {
                service.playCueMedia(TimeUnit.SECONDS.toMillis(expiringCue));
            } else if (leftSeconds == middleCue + 1) {
                service.playMiddleMedia();
            }

            service.notifyDrillRemainder(leftSeconds);
        }
    }

    /**
     * Told from onUnbind when the last client with extras leaves, as the service switches to
     * running in the foreground.
     */
    public interface ForegroundListener {

        void onForeground();
    }
}
