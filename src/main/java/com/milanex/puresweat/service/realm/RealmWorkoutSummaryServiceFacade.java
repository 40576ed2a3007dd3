/*
 * Stores and looks up workout summaries in the default Realm. Each public method opens a Realm
 * instance and closes it with try-with-resources. It runs its protected counterpart directly if a
 * transaction is already open, or else inside a new executeTransaction. Results go to the caller's
 * Handler, and any RuntimeException is logged and reported as onFailure with code -1. Reads copy
 * objects out of Realm so they stay usable after the instance closes, and list and page keep only
 * rows whose userId matches the token from the provider.
 */
package com.milanex.puresweat.service.realm;

import com.milanex.puresweat.service.ApplicationServiceFacade;
import com.milanex.puresweat.service.model.Token;
import com.milanex.puresweat.service.model.WorkoutSummary;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import javax.inject.Provider;

import timber.log.Timber;

public final class RealmWorkoutSummaryServiceFacade implements ApplicationServiceFacade<WorkoutSummary> {
    /**
     * Queried on every list and page call, so the user id is the one current at call time, not at
     * construction.
     */
    private final Provider<Token> tokenProvider;

    public RealmWorkoutSummaryServiceFacade(Provider<Token> tokenProvider) {
        this.tokenProvider = tokenProvider;
    }

    @Override
    public void create(final WorkoutSummary entity, final Handler<WorkoutSummary> handler) {
        try (var realm = Realm.getDefaultInstance()) {
            // Realm does not allow nested transactions, so work joins a transaction already open
            // on this thread instead of starting another.
            if (realm.isInTransaction())
                create(realm, entity, handler);
            else realm.executeTransaction(r -> create(r, entity, handler));
        } catch (RuntimeException err) {
            // This also catches exceptions thrown by the handler's own onSuccess inside the block,
            // so such a handler can receive both onSuccess and onFailure.
            Timber.wtf(err);
            handler.onFailure(-1, err.getMessage());
        }
    }

    @Override
    public void delete(final String id, final Handler<String> handler) {
        try (var realm = Realm.getDefaultInstance()) {
            if (realm.isInTransaction())
                delete(realm, id, handler);
            else realm.executeTransaction(r -> delete(r, id, handler));
        } catch (RuntimeException err) {
            Timber.wtf(err);
            handler.onFailure(-1, err.getMessage());
        }
    }

    @Override
    public void get(final String id, final Handler<WorkoutSummary> handler) {
        try (var realm = Realm.getDefaultInstance()) {
            if (realm.isInTransaction())
                get(realm, id, handler);
            else realm.executeTransaction(r -> get(r, id, handler));
        } catch (RuntimeException err) {
            Timber.wtf(err);
            handler.onFailure(-1, err.getMessage());
        }
    }

    @Override
    public void head(final String id, final Handler<String> handler) {
        try (var realm = Realm.getDefaultInstance()) {
            if (realm.isInTransaction())
                head(realm, id, handler);
            else realm.executeTransaction(r -> head(r, id, handler));
        } catch (RuntimeException err) {
            Timber.wtf(err);
            handler.onFailure(-1, err.getMessage());
        }
    }

    @Override
    public void list(final Handler<Iterable<WorkoutSummary>> handler) {
        try (var realm = Realm.getDefaultInstance()) {
            if (realm.isInTransaction())
                list(realm, handler);
            else realm.executeTransaction(r -> list(r, handler));
        } catch (RuntimeException err) {
            Timber.wtf(err);
            handler.onFailure(-1, err.getMessage());
        }
    }

    @Override
    public void page(final int pageNo, final int maxItems, final Handler<Iterable<WorkoutSummary>> handler) {
        try (var realm = Realm.getDefaultInstance()) {
            if (realm.isInTransaction())
                page(realm, pageNo, maxItems, handler);
            else realm.executeTransaction(r -> page(r, pageNo, maxItems, handler));
        } catch (RuntimeException err) {
            Timber.wtf(err);
            handler.onFailure(-1, err.getMessage());
        }
    }

    /**
     * Writes only when the id already exists (an update) or no summary yet uses this
     * workoutResultId. For example, if stored summary A has workoutResultId W, a new entity B with
     * W gives counts 0 and 1 and is only logged. Re-saving A gives sameIdCount 1 and is written.
     * In the rejected case the handler is never called.
     */
    protected void create(final Realm realm, final WorkoutSummary entity, final Handler<WorkoutSummary> handler) {
        var workoutResultId = entity.getWorkoutResultId();
        var sameIdCount = realm.where(WorkoutSummary.class).equalTo("id", entity.getId()).count();
        var existenceCount = realm.where(WorkoutSummary.class).equalTo("workoutResultId", workoutResultId).count();

        if (sameIdCount == 1 || existenceCount == 0) { // no duplicates
            // The timestamp is set only when missing, so an update that carries its created date
            // keeps it.
            if (entity.getCreated() == null)
                entity.setCreated(new Date());
            realm.insertOrUpdate(entity);
            handler.onSuccess(entity);
        } else if (existenceCount > 0)  // duplicate is only logged
            Timber.e("Duplicate summary creation queued for workout id %s", workoutResultId);
    }

    protected void delete(final Realm realm, final String id, final Handler<String> handler) {
        // The id may be either a workoutResultId or a summary id, and workoutResultId is tried
        // first; onSuccess echoes the id as passed in.
        var summary = realm.where(WorkoutSummary.class).equalTo("workoutResultId", id).findFirst();

        if (summary == null)
            summary = realm.where(WorkoutSummary.class).equalTo("id", id).findFirst();

        if (summary == null)
            handler.onFailure(404, "Id not found");
        else {
            // Needs a write transaction, which the public delete always provides.
            summary.deleteFromRealm();
            handler.onSuccess(id);
        }
    }

    protected void get(final Realm realm, final String id, final Handler<WorkoutSummary> handler) {
        // Look up by workoutResultId first
        var summary = realm.where(WorkoutSummary.class).equalTo("workoutResultId", id).findFirst();

        // If no workout summary is found, fall back to the workout summary id.
        if (summary == null)
            summary = realm.where(WorkoutSummary.class).equalTo("id", id).findFirst();

        if  (summary != null) {
            // The copy is needed because managed objects become invalid once the wrapper closes
            // the Realm.
            handler.onSuccess(realm.copyFromRealm(summary));
        } else handler.onFailure(404, "Invalid workout summary id");
    }

    protected void head(final Realm realm, final String id, final Handler<String> handler) {
        // Unlike get and delete, this looks up only by workoutResultId. Success reports the
        // created time as epoch milliseconds in a string. A summary with no created date throws
        // here, and the wrapper reports that as failure -1.
        var summary = realm.where(WorkoutSummary.class).equalTo("workoutResultId", id).findFirst();

        if  (summary != null)
            handler.onSuccess(String.valueOf(summary.getCreated().getTime()));
        else handler.onFailure(404, "No such summary");
    }

    protected void list(final Realm realm, final Handler<Iterable<WorkoutSummary>> handler) {
        // Retrieve session userId
        Token token = tokenProvider.get();
        // There is no date filter, so every summary of the user is returned.
        final String userId = token.getUserId();

        // Build query and search
        var summaries = realm.where(WorkoutSummary.class).equalTo("userId", userId).findAll();

        if (summaries.isEmpty())
            handler.onSuccess(Collections.emptyList());
        else handler.onSuccess(realm.copyFromRealm(summaries));
    }

    protected void page(final Realm realm, final int pageNo, final int maxItems, final Handler<Iterable<WorkoutSummary>> handler) {
        // Retrieve session userId
        Token token = tokenProvider.get();
        final String userId = token.getUserId();

        // Calculate date limit.
        var calendar = Calendar.getInstance();
        // This is a cumulative window of days, not a page offset. With pageNo 0 and maxItems 7 the
        // cutoff is 7 days ago; with pageNo 2 it is 21 days ago, and newer pages are included as
        // well.
        var daysBack = (pageNo + 1) * maxItems;

        calendar.add(Calendar.DAY_OF_YEAR, -daysBack);
        // This is reached only when pageNo is -1 or maxItems is 0. The cutoff then moves to
        // midnight today, giving today's summaries. Otherwise the cutoff keeps the current time of
        // day.
        if (daysBack == 0) {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }

        // Build query and search.
        var summaries = realm.where(WorkoutSummary.class)
            .greaterThanOrEqualTo("created", calendar.getTime())
            .equalTo("userId", userId)
            .findAll();

        if (summaries.isEmpty())
            handler.onSuccess(Collections.emptyList());
        // Detach the results from the realm, so they outlive it.
        else handler.onSuccess(realm.copyFromRealm(summaries));
    }
}
