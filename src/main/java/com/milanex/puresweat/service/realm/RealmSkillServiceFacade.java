/*
 * Reads skill definitions from the default Realm and hands detached copies to a handler. Each
 * public read opens a Realm instance, runs its query inside the caller's open transaction or a new
 * one, and closes the instance on exit. Delete and head only report failure. Runtime exceptions
 * are logged and turned into onFailure with code -1.
 */
package com.milanex.puresweat.service.realm;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.milanex.puresweat.model.IsSkill;
import com.milanex.puresweat.service.AbstractReadOnlyServiceFacade;
import com.milanex.puresweat.service.ApplicationServiceFacade;
import com.milanex.puresweat.service.model.SkillProxy;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import timber.log.Timber;

/**
 * Realm database implementation for {@link IsSkill}'s.
 */
@SuppressWarnings("WeakerAccess")
public final class RealmSkillServiceFacade extends AbstractReadOnlyServiceFacade<IsSkill> {
    @Override
    public void delete(String id, ApplicationServiceFacade.Handler<String> handler) {
        handler.onFailure(-1, "Not implemented");
    }

    @Override
    public void get(final String skillId, final ApplicationServiceFacade.Handler<IsSkill> handler) {
        try (Realm realm = Realm.getDefaultInstance()) {
            final Realm.Transaction transaction = inTransactionRealm -> {
                // When several rows share the id, the one with the largest ended value is
                // returned; with ended values 5 and 9, the row with 9 is returned.
                SkillProxy skillProxy = realm.where(SkillProxy.class)
                    .equalTo("id", skillId)
                    .sort("ended", Sort.DESCENDING)
                    .findFirst();

                if (skillProxy == null) {
                    // A missing skill counts as a success with null, not as a failure code.
                    handler.onSuccess(null);
                } else {
                    // The copy is detached from Realm, so it stays valid after the try block
                    // closes the instance.
                    handler.onSuccess(realm.copyFromRealm(skillProxy));
                }
            };
            // Realm rejects a nested transaction, so an already open one is joined instead.
            if (realm.isInTransaction()) {
                transaction.execute(realm);
            } else {
                realm.executeTransaction(transaction);
            }
        } catch (RuntimeException e) {
            Timber.wtf(e);
            handler.onFailure(-1, e.getMessage());
        }
    }

    @Override
    public void head(String id, ApplicationServiceFacade.Handler<String> handler) {
        handler.onFailure(501, "Not Implemented");
    }

    @Override
    public void list(final ApplicationServiceFacade.Handler<Iterable<IsSkill>> handler) {
        try (Realm realm = Realm.getDefaultInstance()) {
            if (realm.isInTransaction()) {
                list(realm, handler);
            } else {
                realm.executeTransaction(inTransactionRealm -> list(realm, handler));
            }
        } catch (RuntimeException e) {
            Timber.wtf(e);
            handler.onFailure(-1, e.getMessage());
        }
    }

    protected void list(Realm realm, ApplicationServiceFacade.Handler<Iterable<IsSkill>> handler) {
        RealmResults<SkillProxy> skills = realm.where(SkillProxy.class)
            .equalTo("active", true)
            .sort("ordering")
            .findAll();

        // Iterables.transform is lazy, so newArrayList forces every copy while the Realm is still
        // open. When there are no active skills, the handler gets an empty list rather than null.
        handler.onSuccess(Lists.newArrayList(Iterables.transform(skills, realm::copyFromRealm)));
    }
}
