// Stand-in for Realm's io.realm.DynamicRealm: the store a migration is given (never, for the
// in-memory store).
package io.realm;

/**
 * A store addressed by class names.
 */
public interface DynamicRealm {
    void delete(String className);
}
