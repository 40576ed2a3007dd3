/*
 * Gives read-only access to Bundle records in the default Realm. Each public method opens the
 * default Realm in try-with-resources and queries inside a transaction; get and head reuse a
 * transaction that is already open. Results go to the handler. A RuntimeException is logged and
 * reported as a failure with code -1 and the exception message. get returns the newest bundle of a
 * type, and head returns only that bundle's version as a string.
 */
package com.milanex.puresweat.service.realm;

import com.milanex.puresweat.service.AbstractReadOnlyServiceFacade;
import com.milanex.puresweat.service.ApplicationServiceFacade;
import com.milanex.puresweat.service.model.Bundle;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import timber.log.Timber;

/**
 * Realm bundle service facade implementation.
 */
@SuppressWarnings("unused")
public final class RealmBundleServiceFacade extends AbstractReadOnlyServiceFacade<Bundle> {
    /**
     * Sorting by version in descending order puts the newest bundle at index 0; for example,
     * versions 1, 3 and 2 give version 3. Gives null when no bundle has the type.
     */
    protected void get(Realm realm, String type, final ApplicationServiceFacade.Handler<Bundle> handler) {
        RealmResults<Bundle> results = realm.where(Bundle.class)
                .equalTo("type", type)
                .sort("version", Sort.DESCENDING)
                .findAll();

        handler.onSuccess(results.isEmpty() ? null : results.get(0));
    }

    /**
     * Runs the same newest-first query as get but reports only the version, turned to text with
     * String.valueOf (version 3 becomes "3").
     */
    protected void head(Realm realm, String type, final ApplicationServiceFacade.Handler<String> handler) {
        RealmResults<Bundle> results = realm.where(Bundle.class)
                .equalTo("type", type)
                .sort("version", Sort.DESCENDING)
                .findAll();

        if (results.isEmpty()) {
            handler.onSuccess(null);
        } else {
            Bundle bundle = results.get(0);
            handler.onSuccess(null != bundle ? String.valueOf(bundle.getVersion()) : null);
        }
    }
    @Override
    public void list(final ApplicationServiceFacade.Handler<Iterable<Bundle>> handler) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(innerRealm -> {
                // The results are tied to a realm that closes when the try block ends, so the
                // handler has to use them inside onSuccess.
                RealmResults<Bundle> results = realm.where(Bundle.class).findAll();
                handler.onSuccess(results);
            });
        } catch (RuntimeException cause) {
            // The handler calls sit inside the try, so an exception thrown by onSuccess itself is
            // also caught here and reported as a failure.
            Timber.wtf(cause);
            handler.onFailure(-1, cause.getMessage());
        }
    }

    @Override
    public void get(String type, final ApplicationServiceFacade.Handler<Bundle> handler) {
        try (Realm realm = Realm.getDefaultInstance()) {
            // Realm does not allow a transaction to be opened inside another one, so when one is
            // already open the query runs directly in it.
            if (realm.isInTransaction()) {
                get(realm, type, handler);
            } else {
                realm.executeTransaction(innerRealm -> get(realm, type, handler));
            }
        } catch (RuntimeException cause) {
            Timber.wtf(cause);
            handler.onFailure(-1, cause.getMessage());
        }
    }

    @Override
    public void head(String type, final ApplicationServiceFacade.Handler<String> handler) {
        try (Realm realm = Realm.getDefaultInstance()) {
            if (realm.isInTransaction()) {
                head(realm, type, handler);
            } else {
                realm.executeTransaction(innerRealm -> head(realm, type, handler));
            }
        } catch (RuntimeException cause) {
            Timber.wtf(cause);
            handler.onFailure(-1, cause.getMessage());
        }
    }
}
