/*
 * Stores and reads workout results in the default Realm database, reporting every outcome through
 * a callback handler rather than a return value. The public methods other than delete open a Realm
 * for the length of the call, run the work in a write transaction, and hand the open Realm to a
 * protected overload of the same name. Runtime exceptions are logged and passed to the handler's
 * onFailure with code -1. Listing and paging keep only results whose userId matches the user id
 * read from the token provider on each call.
 */
package com.milanex.puresweat.service.realm;

import com.milanex.puresweat.model.IsWorkoutResults;
import com.milanex.puresweat.service.ApplicationServiceFacade;
import com.milanex.puresweat.service.model.SkillResult;
import com.milanex.puresweat.service.model.Token;
import com.milanex.puresweat.service.model.WorkoutResult;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Calendar;
import java.util.Date;

import javax.inject.Provider;

import timber.log.Timber;

public final class RealmWorkoutResultServiceFacade implements ApplicationServiceFacade<WorkoutResult> {

    /**
     * Queried on every list and page call, so the user filter follows whatever token is current at
     * that moment.
     */
    private final Provider<Token> tokenProvider;

    public RealmWorkoutResultServiceFacade(Provider<Token> tokenProvider) {
        this.tokenProvider = tokenProvider;
    }

    @Override
    public void create(final WorkoutResult workoutResult, final Handler<WorkoutResult> handler) {
        //noinspection IOResourceOpenedButNotSafelyClosed
        try (Realm realm = Realm.getDefaultInstance()) {
            // Realm refuses to begin a transaction while one is already open on this instance, so
            // an open one is joined instead of starting another.
            if (realm.isInTransaction()) {
                create(realm, workoutResult, handler);
            } else {
                // executeTransaction commits after the lambda returns and rolls back if it throws;
                // the rethrown exception reaches the catch below.
                realm.executeTransaction(inRealm -> {
                    create(realm, workoutResult, handler);
                });
            }
        } catch (RuntimeException e) {
            Timber.wtf(e);
            // The message passed on may be null if the exception carries none.
            handler.onFailure(-1, e.getMessage());
        }
    }

    @Override
    public void delete(String id, Handler<String> handler) {
        // Reports failure immediately without opening Realm, so nothing is ever removed.
        handler.onFailure(-1, "Not implemented");
    }

    @Override
    public void get(final String id, final Handler<WorkoutResult> handler) {
        //noinspection IOResourceOpenedButNotSafelyClosed
        try (Realm realm = Realm.getDefaultInstance()) {
            if (realm.isInTransaction()) {
                get(realm, id, handler);
            } else {
                realm.executeTransaction(inRealm -> {
                    get(realm, id, handler);
                });
            }
        } catch (RuntimeException e) {
            Timber.wtf(e);
            handler.onFailure(-1, e.getMessage());
        }
    }

    /**
     * Returns the end time of the latest workout result with the given id.
     */
    @Override
    public void head(final String id, final Handler<String> handler) {
        //noinspection IOResourceOpenedButNotSafelyClosed
        try (Realm realm = Realm.getDefaultInstance()) {
            // Unlike the other public methods, this one does not check for an already open
            // transaction before starting one.
            realm.executeTransaction(r -> {
                // Sorting by end time descending puts the latest result at index 0.
                RealmResults<WorkoutResult> workoutResults =
                        realm.where(WorkoutResult.class)
                                .equalTo("id", id)
                                .sort("ended", Sort.DESCENDING).findAll();

                if (workoutResults.isEmpty()) {
                    // No match is a success with a null value, not a failure.
                    handler.onSuccess(null);
                } else {
                    WorkoutResult workoutResult = workoutResults.get(0);
                    // Reports the end time as epoch milliseconds in decimal, for example a result
                    // ending 1500 ms after the epoch gives "1500"; a null end time throws here and
                    // is reported through onFailure.
                    handler.onSuccess(
                            workoutResult != null
                                    ? String.valueOf(workoutResult.getEnded().getTime())
                                    : null);
                }
            });
        } catch (RuntimeException e) {
            Timber.wtf(e);
            handler.onFailure(-1, e.getMessage());
        }
    }

    @Override
    public void list(final Handler<Iterable<WorkoutResult>> handler) {
        //noinspection IOResourceOpenedButNotSafelyClosed
        try (Realm realm = Realm.getDefaultInstance()) {
            if (realm.isInTransaction()) {
                list(realm, handler);
            } else {
                realm.executeTransaction(r -> list(realm, handler));
            }
        } catch (RuntimeException e) {
            Timber.wtf(e);
            handler.onFailure(-1, e.getMessage());
        }
    }

    @Override
    public void page(final int page, final int pageSize, final Handler<Iterable<WorkoutResult>> handler) {
        //noinspection IOResourceOpenedButNotSafelyClosed
        try (Realm realm = Realm.getDefaultInstance()) {
            if (realm.isInTransaction()) {
                page(realm, page, pageSize, handler);
            } else {
                realm.executeTransaction(r -> page(realm, page, pageSize, handler));
            }
        } catch (RuntimeException e) {
            Timber.wtf(e);
            handler.onFailure(-1, e.getMessage());
        }
    }

    /**
     * Updates the workout result
     */
    public void update(SkillResult skillResult,
                       IsWorkoutResults isWorkoutResults,
                       final Handler<WorkoutResult> handler) {
        //noinspection IOResourceOpenedButNotSafelyClosed
        try (Realm realm = Realm.getDefaultInstance()) {
            // The argument must actually be a WorkoutResult; any other implementation throws
            // ClassCastException, which the catch reports as a failure.
            WorkoutResult workoutResult = (WorkoutResult) isWorkoutResults;
            workoutResult.getSkillResultList().add(skillResult);
            // Stamping the current time makes this the latest result for its id in head and get.
            workoutResult.setEnded(new Date());
            if (realm.isInTransaction()) {
                update(realm, workoutResult, handler);
            } else {
                realm.executeTransaction(inRealm -> {
                    update(realm, workoutResult, handler);
                });
            }
        } catch (RuntimeException e) {
            Timber.wtf(e);
            handler.onFailure(-1, e.getMessage());
        }
    }

    protected void create(Realm realm,
                          WorkoutResult workoutResult,
                          Handler<WorkoutResult> handler) {
        // The handler receives the instance passed in, not a managed object from Realm.
        realm.insertOrUpdate(workoutResult);
        handler.onSuccess(workoutResult);
    }

    protected void get(Realm realm,
                       String id,
                       Handler<WorkoutResult> handler) {
        RealmResults<WorkoutResult> workoutResults =
                realm.where(WorkoutResult.class)
                        .equalTo("id", id)
                        .sort("ended", Sort.DESCENDING).findAll();
        // The whole match list is copied out of Realm before index 0 is taken, so the result stays
        // usable after the Realm closes at the end of the caller's try block.
        handler.onSuccess(workoutResults.isEmpty()
                ? null
                : realm.copyFromRealm(workoutResults).get(0));
    }

    protected void list(Realm realm, Handler<Iterable<WorkoutResult>> handler) {
        String userId = tokenProvider.get().getUserId();
        RealmResults<WorkoutResult> workoutResults = realm
                .where(WorkoutResult.class)
                .equalTo("userId", userId).findAll();
        // Only results of the user named by the current token are listed, each copied out of Realm
        // so they stay usable after it closes.
        handler.onSuccess(realm.copyFromRealm(workoutResults));
    }

    protected void page(Realm realm, int page, int pageSize,
                        Handler<Iterable<WorkoutResult>> handler) {
        String userId = tokenProvider.get().getUserId();
        Calendar calendar = Calendar.getInstance();
        // Sets how many days back the window starts: page 0 with pageSize 7 gives 7, and page 2
        // with pageSize 7 gives 21.
        int daysSince = (page + 1) * pageSize;
        // Reset time
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        // Rewind to starting point
        if (pageSize > 1) {
            // Counts back from local midnight, so the window runs from that midnight to now. Each
            // higher page therefore also contains the results of the lower pages. With pageSize 1
            // or less there is no rewind and only results since today's midnight are returned.
            calendar.add(Calendar.DAY_OF_MONTH, -daysSince);
        }
        RealmResults<WorkoutResult> workoutResults = realm
                .where(WorkoutResult.class)
                .greaterThanOrEqualTo("ended", calendar.getTime())
                .equalTo("userId", userId)
                .findAll();
        // Copied out of Realm, like list, so the results outlive the Realm instance.
        handler.onSuccess(realm.copyFromRealm(workoutResults));
    }

    protected void update(final Realm realm, final WorkoutResult workoutResult,
                          Handler<WorkoutResult> handler) {
        // Identical to create: the entry point differs only in the changes it makes to the result
        // beforehand.
        realm.insertOrUpdate(workoutResult);
        handler.onSuccess(workoutResult);
    }
}
