// Stand-in for Realm's io.realm.RealmMigration: the in-memory store starts empty, so no stored
// schema is ever migrated.
package io.realm;

/**
 * Moves a stored schema from one version to another.
 */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
