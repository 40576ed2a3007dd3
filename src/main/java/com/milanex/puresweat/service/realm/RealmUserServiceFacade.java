/*
 * Stores and reads user records in the default Realm and reports each outcome to a Handler
 * callback instead of returning it. Each public method opens the default Realm in
 * try-with-resources and runs its protected counterpart with that Realm. It runs it directly when
 * a transaction is already open on the instance, and inside executeTransaction otherwise. Any
 * RuntimeException is turned into onFailure(-1, message). Reads copy objects out of Realm so they
 * outlive the instance closed at the end of the call. head builds on get, page builds on list, and
 * merge keeps two stored flags when it overwrites a user.
 */
package com.milanex.puresweat.service.realm;

import com.google.common.collect.Iterables;
import com.milanex.puresweat.model.IsUserProfile;
import com.milanex.puresweat.service.ApplicationServiceFacade;
import com.milanex.puresweat.service.handler.AbstractFallbackHandler;
import com.milanex.puresweat.service.model.UserProxy;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Date;

import timber.log.Timber;

public final class RealmUserServiceFacade
        implements ApplicationServiceFacade<UserProxy> {

    @Override
    public void create(final UserProxy user, final Handler<UserProxy> handler) {
        try (Realm realm = Realm.getDefaultInstance()) {
            // The stamp is set before the write, so the stored record and the object passed to
            // onSuccess carry the same value, which list sorts by and head reports.
            user.setModified(new Date());

            // Realm does not allow a transaction to begin inside one already open on the same
            // instance, so an open transaction is reused rather than nested.
            if (realm.isInTransaction()) {
                create(realm, user, handler);
            } else {
                realm.executeTransaction(r -> create(realm, user, handler));
            }
        } catch (RuntimeException e) {
            Timber.wtf(e);
            handler.onFailure(-1, e.getMessage());
        }
    }

    @Override
    public void delete(final String id, final Handler<String> handler) {
        try (Realm realm = Realm.getDefaultInstance()) {
            if (realm.isInTransaction()) {
                delete(realm, id, handler);
            } else {
                realm.executeTransaction(r -> delete(realm, id, handler));
            }
        } catch (RuntimeException e) {
            Timber.wtf(e);
            handler.onFailure(-1, e.getMessage());
        }
    }

    @Override
    public void get(final String id, final Handler<UserProxy> handler) {
        try (Realm realm = Realm.getDefaultInstance()) {
            if (realm.isInTransaction()) {
                get(realm, id, handler);
            } else {
                realm.executeTransaction(r -> get(realm, id, handler));
            }
        } catch (RuntimeException e) {
            Timber.wtf(e);
            handler.onFailure(-1, e.getMessage());
        }
    }

    @Override
    public void head(String id, Handler<String> handler) {
        get(id, new AbstractFallbackHandler<UserProxy>(handler) {
            @Override
            public void onSuccess(UserProxy user) {
                handler.onSuccess(String.valueOf(user.getModified().getTime()));
            }
        });
    }

    @Override
    public void list(final Handler<Iterable<UserProxy>> handler) {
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
    public void page(final int page, final int pageSize, final Handler<Iterable<UserProxy>> handler) {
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

    protected void create(final Realm realm, final UserProxy user,
                          final Handler<UserProxy> handler) {
        // insertOrUpdate adds the user or replaces a stored one with the same primary key, and the
        // caller's object, not a managed copy, is passed on.
        realm.insertOrUpdate(user);
        handler.onSuccess(user);
    }

    protected void delete(final Realm realm, final String id, final Handler<String> handler) {
        // Every match is deleted; when no user has the id, nothing is removed and onSuccess still
        // reports the id.
        final RealmResults<UserProxy> users = realm.where(UserProxy.class)
                .equalTo("id", id)
                .findAll();
        users.deleteAllFromRealm();
        handler.onSuccess(id);
    }

    protected void get(final Realm realm, final String id, final Handler<UserProxy> handler) {
        final UserProxy user = realm.where(UserProxy.class)
                .equalTo("id", id)
                .findFirst();
        if (user == null) {
            // A missing user is reported as status 404 rather than as a success with null.
            handler.onFailure(404, "User not found");
        } else {
            // The detached copy stays readable after the Realm opened by the public method is
            // closed.
            handler.onSuccess(realm.copyFromRealm(user));
        }
    }

    protected void list(final Realm realm, final Handler<Iterable<UserProxy>> handler) {
        // Copied out of Realm, as in get, so the users stay usable after the Realm closes.
        final Iterable<UserProxy> users = realm.copyFromRealm(realm.where(UserProxy.class)
                .sort("modified", Sort.DESCENDING)
                .findAll());
        handler.onSuccess(users);
    }

    protected void page(final Realm realm, final int page, final int pageSize,
                        final Handler<Iterable<UserProxy>> handler) {
        list(realm, new Handler<Iterable<UserProxy>>() {
            @Override
            public void onFailure(Integer statusCode, String errMessage) {
                handler.onFailure(statusCode, errMessage);
            }

            @Override
            public void onSuccess(Iterable<UserProxy> users) {
                // Pages are 1-based, and zero or negative page numbers are treated as page 1. For
                // example, page 3 with pageSize 10 skips 20 users and yields at most the next 10,
                // newest first.
                int pagesToSkip = page - 1 < 0 ? 0 : page - 1;
                // skip and limit return lazy views over the copied list, so they remain usable
                // after the Realm closes.
                users = Iterables.skip(users, pagesToSkip * pageSize);
                users = Iterables.limit(users, pageSize);
                handler.onSuccess(users);
            }
        });
    }

    /**
     * Saves a user profile the same way create does, except that merge keeps the flags that are
     * already stored and does not stamp a modification time.
     */
    public void merge(final UserProxy obj, final Handler<IsUserProfile> handler) {
        try (Realm realm = Realm.getDefaultInstance()) {
            if (realm.isInTransaction()) {
                merge(realm, obj, handler);
            } else {
                realm.executeTransaction(r -> merge(realm, obj, handler));
            }
        } catch (RuntimeException e) {
            Timber.wtf(e);
            handler.onFailure(-1, e.getMessage());
        }
    }

    private void merge(final Realm realm, final UserProxy obj,
                       final Handler<IsUserProfile> handler) {
        final UserProxy objFound = realm.where(UserProxy.class)
                .equalTo("id", obj.getId())
                .findFirst();
        if (objFound != null) {
            // The guide and trial flags from the stored record win over the incoming ones, so an
            // incoming profile cannot reset them; a new user keeps its own values.
            obj.setGuideShown(objFound.isGuideShown());
            obj.setTrialShown(objFound.isTrialShown());
        }
        realm.insertOrUpdate(obj);
        handler.onSuccess(obj);
    }
}
