package com.milanex.puresweat.service;

import android.app.Activity;
import android.content.Context;

import com.milanex.puresweat.model.IsSkill;
import com.milanex.puresweat.mvp.ActivityController;

/**
 * Mediates access to application services.
 */
public interface ApplicationMediator {

    /**
     * Gets the API synchronization strategy.
     * @return the synchronization strategy
     */
    ApiSynchronizeStrategy api();

    /**
     * Checks activity for proper permissions.
     * @param activity the activity
     * @return true if permissions are valid, otherwise false
     */
    boolean checkPermissions(Activity activity);

    /**
     * Gets the choices lookup strategy.
     * @return the lookup strategy
     */
    ChoicesLookupStrategy choices();

    /**
     * Gets the drill media lookup strategy.
     * @return the lookup strategy
     */
    DrillMediaLookupStrategy drillMedia();

    /**
     * Gets the annual billing product identifier.
     * @return the billing yearly product key identifier
     */
    String getBillingAnnuallyId();

    /**
     * Gets the monthly billing product identifier.
     * @return the billing monthly product key identifier
     */
    String getBillingMonthlyId();

    /**
     * Gets the global application context.
     * @return the global application context
     */
    Context getContext();

    /**
     * Initializes all pre-requisite services for injection and downstream initialization.
     */
    void initialize();

    /**
     * Installs core assets for core application services.
     */
    void installAssets();

    /**
     * Attempts to find a running token or gives the choice for new authorization.
     * @param activityController the controller that will respond with a resulting form
     */
    void loginAttempt(ActivityController activityController);

    /**
     * Gets the service messaging strategy.
     * @return the messaging strategy
     */
    MessageServiceStrategy messages();

    /**
     * Gets the local preference lookup strategy.
     * @return the lookup strategy
     */
    PreferenceLookupStrategy preferences();

    /**
     * Gets the skills application facade for lookups.
     * @return the skills facade
     */
    ApplicationServiceFacade<IsSkill> skills();

    /**
     * Gets the subscription lookup strategy.
     * @return the lookup strategy
     */
    SubscriptionLookupStrategy subscription();

    /**
     * Gets the token lookup strategy.
     * @return the lookup strategy
     */
    TokenLookupStrategy tokens();

    /**
     * Gets the user profile lookup strategy.
     * @return the lookup strategy
     */
    UserLookupStrategy userProfiles();

    /**
     * Gets the exercise results update strategy.
     * @return the update strategy
     */
    WorkoutUpdateStrategy workoutResults();

    /**
     * Gets the workout summary update strategy.
     * @return the update strategy
     */
    WorkoutSummarizorStrategy workoutSummaries();

    /**
     * Gets the workout lookup strategy.
     * @return the lookup strategy
     */
    WorkoutLookupStrategy workouts();

}
