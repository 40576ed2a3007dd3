// Stand-in for Realm's io.realm.RealmConfiguration: the in-memory store has no file to seed from
// (assetFile names a binary Realm file), no schema version and nothing to migrate, so it keeps
// none of them.
package io.realm;

/**
 * How a store is opened.
 */
public final class RealmConfiguration {

    /**
     * Builds a configuration.
     */
    public static final class Builder {
        public Builder assetFile(String assetFile) {
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder migration(RealmMigration migration) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
