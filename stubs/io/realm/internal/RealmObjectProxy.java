// Stand-in for Realm's io.realm.internal.RealmObjectProxy: the interface of Realm's generated
// subclasses, which the in-memory store does not generate (the models only test for it).
package io.realm.internal;

/**
 * A generated subclass bound to a store.
 */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
