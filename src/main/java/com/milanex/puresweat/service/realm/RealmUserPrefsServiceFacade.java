/*
 * Stores user preferences in the default Realm, keyed by preferenceId. Create, delete and get each
 * open a Realm instance, join the caller's transaction or start one, and delegate to a protected
 * overload that takes the open Realm and runs the query. The instance is closed when the public
 * call returns. Runtime exceptions are logged and reported as onFailure with code -1.
 */
package com.milanex.puresweat.service.realm;

import com.milanex.puresweat.service.ApplicationServiceFacade;
import com.milanex.puresweat.service.model.UserPrefProxy;

import io.realm.Realm;

import timber.log.Timber;

/**
 * Realm database implementation for {@link UserPrefProxy}'s.
 */
@SuppressWarnings("WeakerAccess")
public final class RealmUserPrefsServiceFacade implements ApplicationServiceFacade<UserPrefProxy> {
    @Override
    public void create(final UserPrefProxy userPrefProxy, final Handler<UserPrefProxy> handler) {
        try (Realm realm = Realm.getDefaultInstance()) {
            if (realm.isInTransaction()) {
                create(realm, userPrefProxy, handler);
            } else {
                realm.executeTransaction(inTransactionRealm -> create(realm, userPrefProxy, handler));
            }
        } catch (RuntimeException e) {
            Timber.wtf(e);
            handler.onFailure(-1, e.getMessage());
        }
    }

    @Override
    public void delete(String id, Handler<String> handler) {
        try (Realm realm = Realm.getDefaultInstance()) {
            if (realm.isInTransaction()) {
                delete(realm, id, handler);
            } else {
                realm.executeTransaction(inTransactionRealm -> delete(realm, id, handler));
            }
        } catch (RuntimeException e) {
            Timber.wtf(e);
            handler.onFailure(-1, e.getMessage());
        }
    }

    @Override
    public void get(final String id, final Handler<UserPrefProxy> handler) {
        try (Realm realm = Realm.getDefaultInstance()) {
            if (realm.isInTransaction()) {
                get(realm, id, handler);
            } else {
                realm.executeTransaction(inTransactionRealm -> get(realm, id, handler));
            }
        } catch (RuntimeException e) {
            Timber.wtf(e);
            handler.onFailure(-1, e.getMessage());
        }
    }

    @Override
    public void head(String id, Handler<String> handler) {
    }

    @Override
    public void list(Handler<Iterable<UserPrefProxy>> handler) {
    }

    @Override
    public void page(int offset, int size, Handler<Iterable<UserPrefProxy>> handler) {
    }

    protected void create(Realm realm, UserPrefProxy userPrefProxy, Handler<UserPrefProxy> handler) {
        // This is an upsert: when the model defines a primary key, a row with the same key is
        // overwritten rather than rejected. The handler gets the caller's unmanaged object back.
        realm.insertOrUpdate(userPrefProxy);
        handler.onSuccess(userPrefProxy);
    }

    protected void delete(Realm realm, String id, Handler<String> handler) {
        // Every row whose preferenceId matches is removed. When no row matches, the call still
        // reports success with the id.
        realm.where(UserPrefProxy.class)
            .equalTo("preferenceId", id)
        .findAll()
            .deleteAllFromRealm();

        handler.onSuccess(id);
    }

    protected void get(Realm realm, String id, Handler<UserPrefProxy> handler) {
        UserPrefProxy result = realm.where(UserPrefProxy.class)
            .equalTo("preferenceId", id)
        .findFirst();

        // Unlike the skill lookup, an absent preference is reported as a failure with code 404.
        if (result == null) {
            handler.onFailure(404, "Not Found");
        } else {
            // The result is copied out of Realm so it survives the instance being closed by the
            // caller.
            handler.onSuccess(realm.copyFromRealm(result));
        }
    }
}
