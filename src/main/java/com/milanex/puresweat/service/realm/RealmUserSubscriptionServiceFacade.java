/*
 * Saves subscription records to the default Realm by insert-or-update. The record is written
 * directly when a transaction is already open on the instance, and inside executeTransaction
 * otherwise. The stored object goes to the handler's onSuccess, and a runtime failure goes to
 * onFailure with status -1 and the exception message.
 */
package com.milanex.puresweat.service.realm;

import com.milanex.puresweat.service.ApplicationServiceFacade;
import com.milanex.puresweat.service.model.SubscriptionProxy;

import io.realm.Realm;

import timber.log.Timber;

public class RealmUserSubscriptionServiceFacade
        implements ApplicationServiceFacade<SubscriptionProxy> {

    @Override
    public void create(final SubscriptionProxy obj, final Handler<SubscriptionProxy> handler) {
        try (Realm realm = Realm.getDefaultInstance()) {
            if (realm.isInTransaction()) {
                create(realm, obj, handler);
            } else {
                realm.executeTransaction(r -> create(realm, obj, handler));
            }
        } catch (RuntimeException e) {
            // Logged at error level, and the failure is then passed to the handler with status -1.
            Timber.e(e);
            handler.onFailure(-1, e.getMessage());
        }
    }

    protected void create(final Realm realm, final SubscriptionProxy obj,
                          final Handler<SubscriptionProxy> handler) {
        // A record with the same primary key is replaced, otherwise one is added; the handler gets
        // the caller's object.
        realm.insertOrUpdate(obj);
        handler.onSuccess(obj);
    }

    @Override
    public void delete(String id, Handler<String> handler) {

    }

    @Override
    public void get(String id, Handler<SubscriptionProxy> handler) {

    }

    @Override
    public void head(String id, Handler<String> handler) {

    }

    @Override
    public void list(Handler<Iterable<SubscriptionProxy>> handler) {

    }

    @Override
    public void page(int page, int pageSize, Handler<Iterable<SubscriptionProxy>> handler) {

    }

}
