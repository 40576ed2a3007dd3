/*
 * Writes SkillResult objects into the default Realm and reports the outcome through the handler.
 * Each call opens a Realm instance, reuses a transaction the caller already holds or else wraps
 * the write in its own, and then closes the instance. Create and update both go through the same
 * upsert, so they behave identically. Runtime exceptions become onFailure with code -1.
 */
package com.milanex.puresweat.service.realm;

import android.util.Log;

import com.milanex.puresweat.service.AbstractWriteOnlyServiceFacade;
import com.milanex.puresweat.service.ApplicationServiceFacade;
import com.milanex.puresweat.service.model.SkillResult;

import io.realm.Realm;

/**
 * Realm database implementation for {@link SkillResult}'s.
 */
@SuppressWarnings("WeakerAccess")
public final class RealmSkillResultServiceFacade extends AbstractWriteOnlyServiceFacade<SkillResult> {
    private static final String TAG = RealmSkillResultServiceFacade.class.getSimpleName();

    @Override
    public void create(final SkillResult skillResult, final ApplicationServiceFacade.Handler<SkillResult> handler) {
        // The instance is closed when the block exits. The handler receives the caller's own
        // unmanaged object, which insertOrUpdate leaves unmanaged, so it stays usable afterwards.
        try (Realm realm = Realm.getDefaultInstance()) {
            if (realm.isInTransaction()) {
                insertOrUpdate(realm, skillResult, handler);
            } else {
                realm.executeTransaction(inTransactionRealm ->
                        insertOrUpdate(realm, skillResult, handler));
            }
        } catch (RuntimeException e) {
            // If the handler's onSuccess throws inside executeTransaction, Realm cancels the
            // transaction and the exception ends up here as well, so a handler can see both
            // callbacks.
            Log.wtf(TAG, e.getMessage(), e);
            handler.onFailure(-1, e.getMessage());
        }
    }

    @Override
    public void delete(String id, ApplicationServiceFacade.Handler<String> handler) {
        // Deleting skill results is not supported; the handler is never called.
    }

    public void update(final SkillResult skillResult, final ApplicationServiceFacade.Handler<SkillResult> handler) {
        try (Realm realm = Realm.getDefaultInstance()) {
            if (realm.isInTransaction()) {
                insertOrUpdate(realm, skillResult,handler);
            } else {
                realm.executeTransaction(inTransactionRealm -> insertOrUpdate(realm, skillResult, handler));
            }
        } catch (RuntimeException e) {
            Log.wtf(TAG, e.getMessage(), e);
            handler.onFailure(-1, e.getMessage());
        }
    }

    private void insertOrUpdate(Realm realm, SkillResult skillResult, ApplicationServiceFacade.Handler<SkillResult> handler) {
        realm.insertOrUpdate(skillResult);
        handler.onSuccess(skillResult);
    }

}
