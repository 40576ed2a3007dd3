/*
 * Builds and owns the application's service graph. The constructor loads service settings from an
 * asset, wires local Realm facades, remote Retrofit facades and composites that join them, and
 * registers background job creators. initialize sets up the default Realm database and must run
 * before Realm-backed facades are used. installAssets loads bundled skills, series and workouts.
 * loginAttempt reads stored tokens and either routes to a login or first-run screen, or starts API
 * synchronization and opens the landing screen. The remaining methods hand out the shared service
 * instances.
 */
package com.milanex.puresweat.service;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evernote.android.job.JobManager;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.milanex.puresweat.PureSweatApplication;
import com.milanex.puresweat.model.IsSkill;
import com.milanex.puresweat.mvp.ActivityController;
import com.milanex.puresweat.service.handler.AssetSeriesSyncHandler;
import com.milanex.puresweat.service.handler.AssetSkillsSyncHandler;
import com.milanex.puresweat.service.handler.AssetWorkoutsSyncHandler;
import com.milanex.puresweat.service.jobs.FirstLoginJobCreator;
import com.milanex.puresweat.service.jobs.FirstWorkoutJobCreator;
import com.milanex.puresweat.service.jobs.WorkoutResultJobCreator;
import com.milanex.puresweat.service.jobs.WorkoutSummaryJobCreator;
import com.milanex.puresweat.service.jobs.WorkoutTotalJobCreator;
import com.milanex.puresweat.service.model.Bundle;
import com.milanex.puresweat.service.model.Token;
import com.milanex.puresweat.service.model.WorkoutSummary;
import com.milanex.puresweat.service.realm.RealmBundleServiceFacade;
import com.milanex.puresweat.service.realm.RealmDrillServiceFacade;
import com.milanex.puresweat.service.realm.RealmMessagesServiceFacade;
import com.milanex.puresweat.service.realm.RealmSeriesServiceFacade;
import com.milanex.puresweat.service.realm.RealmSkillResultServiceFacade;
import com.milanex.puresweat.service.realm.RealmSkillServiceFacade;
import com.milanex.puresweat.service.realm.RealmWorkoutResultServiceFacade;
import com.milanex.puresweat.service.realm.RealmWorkoutServiceFacade;
import com.milanex.puresweat.service.realm.RealmWorkoutSummaryServiceFacade;
import com.milanex.puresweat.service.retrofit.RetrofitAsyncProvider;
import com.milanex.puresweat.service.retrofit.RetrofitConsumerClients;
import com.milanex.puresweat.service.retrofit.RetrofitDrillServiceFacade;
import com.milanex.puresweat.service.retrofit.RetrofitRunsServiceFacade;
import com.milanex.puresweat.service.retrofit.RetrofitSeriesServiceFacade;
import com.milanex.puresweat.shared.SynchronizeApiHandler;
import com.milanex.puresweat.ui.landing.LandingActivity;
import com.milanex.puresweat.ui.launch.LaunchActivity;
import com.milanex.puresweat.ui.login.LoginActivity;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import timber.log.Timber;

/**
 * Implementation for application mediator service access.
 */
final class ApplicationMediatorImpl implements ApplicationMediator {

    /**
     * Shared by the series and drill composites and by the asset sync handlers in installAssets.
     */
    private final RealmBundleServiceFacade bundlesService;
    private final DrillMediaLookupStrategy drillMediaService;
    private final RealmSkillServiceFacade skillsService;
    /**
     * Passed to most facades built in the constructor, and read by loginAttempt to choose the
     * start screen.
     */
    private final CompositeTokenServiceFacade tokensService;
    /**
     * Holds the WorkoutLookupStrategyImpl, so the same object serves as the API sync's workout
     * synchronizer and as the lookup returned by workouts().
     */
    private final WorkoutSynchronizorStrategy workoutsService;
    private final CompositeUserServiceFacade usersService;
    private final WorkoutUpdateStrategy workoutResultsService;
    private final WorkoutSummarizorStrategy workoutSummariesService;
    private final CompositePreferencesServiceFacade prefsService;
    private final CompositeSubscriptionServiceFacade subscriptionService;
    private final MessageServiceStrategy messagesService;
    private final ChoicesLookupStrategy choicesService;
    private final ApiSynchronizeStrategy apiService;
    private final Context context;
    /**
     * Loaded from the services.properties asset. If that asset cannot be read it stays empty, and
     * every getProperty lookup returns null.
     */
    private final Properties serviceProperties;

    /**
     * Creates a new mediator instance.
     * @param context the application context
     */
    public ApplicationMediatorImpl(final Context context) {
        final AssetManager assets = context.getAssets();
        final JobManager jobManager = JobManager.create(context);
        final LocalBroadcastManager broadManager = LocalBroadcastManager.getInstance(context);
        // Each local store is created once and shared. realmDrills also backs drill media, result
        // updates and summaries, so all of them use one instance.
        final RealmSeriesServiceFacade realmSeries = new RealmSeriesServiceFacade();
        final RealmDrillServiceFacade realmDrills = new RealmDrillServiceFacade();
        // One client set is shared by the consumer facade and the async provider.
        final RetrofitConsumerClients clients = new RetrofitConsumerClients();

        this.serviceProperties = new Properties();
        // Try-with-resources closes the stream even when load throws.
        try (InputStream stream = assets.open("services.properties")) {
            this.serviceProperties.load(stream);
        } catch (final IOException ex) {
            // Startup continues with empty properties instead of failing; lookups such as the
            // billing ids then return null.
            Timber.e("Could not read services.properties");
        }

        // Both take the properties object, so they are built only after the load above.
        final CompositeConsumerServiceFacade consumer = new CompositeConsumerServiceFacade(context, this.serviceProperties, clients);
        final RetrofitAsyncProvider asyncProvider = new RetrofitAsyncProvider(this.serviceProperties, clients, consumer);

        this.context = context;
        this.bundlesService = new RealmBundleServiceFacade();
        this.drillMediaService = new DrillMediaLookupStrategyImpl(context, this.serviceProperties, realmDrills);
        this.skillsService = new RealmSkillServiceFacade();
        // The token facade is built before the facades below because they take it as a dependency.
        this.tokensService = new CompositeTokenServiceFacade(context, this.serviceProperties, asyncProvider);
        this.workoutsService = new WorkoutLookupStrategyImpl(new RealmWorkoutServiceFacade());

        final RealmMessagesServiceFacade realmMessage = new RealmMessagesServiceFacade(this.tokensService);
        final RetrofitRunsServiceFacade runsService = new RetrofitRunsServiceFacade(asyncProvider, this.tokensService, this.serviceProperties);
        final RetrofitSeriesServiceFacade cloudSeries = new RetrofitSeriesServiceFacade(this.tokensService, asyncProvider, this.serviceProperties);
        // Each composite pairs the bundle store, a local Realm facade and a remote Retrofit facade
        // for the same entity.
        final CompositeSeriesServiceFacade seriesService = new CompositeSeriesServiceFacade(this.bundlesService, realmSeries, cloudSeries);
        final RetrofitDrillServiceFacade cloudDrills = new RetrofitDrillServiceFacade(this.tokensService, asyncProvider, this.serviceProperties);
        final CompositeDrillServiceFacade drillsService = new CompositeDrillServiceFacade(this.bundlesService, realmDrills, cloudDrills);
        final RealmWorkoutResultServiceFacade realmResults = new RealmWorkoutResultServiceFacade(this.tokensService);
        // realmScores is shared by the update and summary strategies and by the result and summary
        // job creators.
        final RealmWorkoutSummaryServiceFacade realmScores = new RealmWorkoutSummaryServiceFacade(this.tokensService);

        this.usersService = new CompositeUserServiceFacade(this.serviceProperties, asyncProvider, this.tokensService);
        this.workoutResultsService = new WorkoutUpdateStrategyImpl(realmDrills, new RealmSkillResultServiceFacade(), realmResults, realmScores, this.tokensService);
        this.workoutSummariesService = new WorkoutSummerizorStrategyImpl(realmDrills, realmScores, runsService);
        this.prefsService = new CompositePreferencesServiceFacade(this.serviceProperties, asyncProvider, this.tokensService);
        this.subscriptionService = new CompositeSubscriptionServiceFacade(this.serviceProperties, asyncProvider, this.tokensService);
        this.messagesService = new MessageServiceStrategyImpl(realmMessage);
        // The sync strategy gets the composite drill and series facades rather than the bare Realm
        // ones, plus the local skill facade and the summary, workout and result strategies.
        this.apiService = new ApiSynchronizeStrategyImpl(drillsService, seriesService, this.skillsService, this.workoutSummariesService, this.workoutsService, this.workoutResultsService);
        this.choicesService = new CompositeChoicesServiceFacade(context, this.tokensService);

        // Job creators are registered with the JobManager here so it can build these jobs when
        // they run. Three of them post through the local broadcast manager and the messages
        // service.
        jobManager.addJobCreator(new WorkoutResultJobCreator(realmScores, runsService));
        jobManager.addJobCreator(new WorkoutSummaryJobCreator(realmScores));
        jobManager.addJobCreator(new FirstLoginJobCreator(broadManager, this.messagesService, context.getResources(), this.tokensService, this.usersService));
        jobManager.addJobCreator(new FirstWorkoutJobCreator(broadManager, this.messagesService, context.getResources(), this.workoutSummariesService, this.usersService));
        jobManager.addJobCreator(new WorkoutTotalJobCreator(broadManager, this.messagesService, context.getResources(), this.workoutSummariesService, this.usersService));
    }

    @Override
    public ApiSynchronizeStrategy api() {
        return this.apiService;
    }

    @Override
    public boolean checkPermissions(Activity activity) {
        // Only external storage read is checked. When it is missing, a request with code 0 is
        // shown and false is returned at once; the user's answer arrives later through the
        // activity's permission callback, not through this return value.
        if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                                              new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                              0);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public DrillMediaLookupStrategy drillMedia() {
        return this.drillMediaService;
    }

    @Override
    public String getBillingAnnuallyId() {
        // Returns null when the key is absent, including when services.properties failed to load.
        return this.serviceProperties.getProperty(ServiceParameters.BillingProductAnnually.getKey());
    }

    @Override
    public String getBillingMonthlyId() {
        return this.serviceProperties.getProperty(ServiceParameters.BillingProductMonthly.getKey());
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public void initialize() {
        // Realm.init must come before building the configuration and opening any Realm.
        Realm.init(this.context);

        // A new database is seeded from the bundled asset file. When the stored schema is older
        // than version 23, the migration discards every WorkoutSummary object instead of
        // converting it, whatever the old version was.
        final RealmConfiguration config = new RealmConfiguration.Builder().assetFile("realm/puresweat.realm")
                                                                          .schemaVersion(23)
                                                                          .migration((realm, oldVersion, newVersion) -> realm.delete(WorkoutSummary.class.getSimpleName()))
                                                                          .build();

        Realm.setDefaultConfiguration(config);

        // Opening and closing an instance right away makes the asset copy and any migration happen
        // now, not on some later first use.
        final Realm realm = Realm.getInstance(config);
        realm.close();
    }

    @Override
    public void installAssets() {
        // Each get reads one bundled bundle type and hands it to a handler built with
        // bundlesService; the three requests are issued one after another.
        AssetBundleServiceFacade assetService = new AssetBundleServiceFacade(this.context);

        assetService.get(Bundle.Type.Skills.toId(), new AssetSkillsSyncHandler(this.context, this.bundlesService));
        assetService.get(Bundle.Type.Series.toId(), new AssetSeriesSyncHandler(this.context, this.bundlesService));
        assetService.get(Bundle.Type.Workouts.toId(), new AssetWorkoutsSyncHandler(this.context, this.bundlesService));
    }

    @Override
    public void loginAttempt(ActivityController activityController) {
        // The token facade's list result decides which screen starts.
        this.tokensService.list(new ApplicationServiceFacade.Handler<Iterable<Token>>() {
            @Override
            public void onFailure(Integer code, String message) {
                // On failure the login screen is opened without the no-history flag that the other
                // login path sets.
                activityController.startActivity(new Intent(ApplicationMediatorImpl.this.context, LoginActivity.class));
            }

            @Override
            public void onSuccess(final Iterable<Token> tokens) {
                // Login is needed when there is no token, or when the first token's access token
                // is null or empty. Only the first token is checked.
                final boolean shouldStartLogin = Iterables.isEmpty(tokens)
                                              || Strings.isNullOrEmpty(Iterables.get(tokens, 0).getAccessToken());
                if (shouldStartLogin) {
                    // First access opens the launch screen; otherwise the login screen opens.
                    final Intent firstIntent = ApplicationMediatorImpl.this.tokensService.isFirstAccess() ? getFirstAccessIntent() : getLoginAccessIntent();
                    activityController.startActivity(firstIntent);
                } else {
                    final SynchronizeApiHandler handler = new SynchronizeApiHandler(ApplicationMediatorImpl.this.messagesService);
                    // The flag is set before synchronizeAll, which only queues work and returns,
                    // so the landing screen opens while sync is still running.
                    PureSweatApplication.setSynchronizing(true);
                    ApplicationMediatorImpl.this.apiService.synchronizeAll(handler);
                    ApplicationMediatorImpl.this.messagesService.scheduleFirstLogin();
                    activityController.startActivity(new Intent(ApplicationMediatorImpl.this.context, LandingActivity.class));
                }
            }
        });
    }

    @Override
    public MessageServiceStrategy messages() {
        return this.messagesService;
    }

    @Override
    public PreferenceLookupStrategy preferences() {
        return this.prefsService;
    }

    @Override
    public ApplicationServiceFacade<IsSkill> skills() {
        return this.skillsService;
    }

    @Override
    public SubscriptionLookupStrategy subscription() {
        return this.subscriptionService;
    }

    @Override
    public TokenLookupStrategy tokens() {
        return this.tokensService;
    }

    @Override
    public UserLookupStrategy userProfiles() {
        return this.usersService;
    }

    @Override
    public WorkoutUpdateStrategy workoutResults() {
        return this.workoutResultsService;
    }

    @Override
    public WorkoutSummarizorStrategy workoutSummaries() {
        return this.workoutSummariesService;
    }

    @Override
    public WorkoutLookupStrategy workouts() {
        return this.workoutsService;
    }

    @Override
    public ChoicesLookupStrategy choices() {
        return this.choicesService;
    }

    /**
     * NO_HISTORY keeps this screen out of the back stack once the user leaves it.
     */
    protected Intent getFirstAccessIntent() {
        final Intent result = new Intent(this.context, LaunchActivity.class);
        result.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        return result;
    }

    /**
     * Uses the same no-history flag as the first-access intent, but for the login screen.
     */
    protected Intent getLoginAccessIntent() {
        final Intent result = new Intent(this.context, LoginActivity.class);
        result.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        return result;
    }
}
