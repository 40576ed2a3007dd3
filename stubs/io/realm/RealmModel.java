// Stand-in for Realm's io.realm.RealmModel: marks the classes the in-memory store keeps.
package io.realm;

/**
 * A class the store keeps.
 */
public interface RealmModel {
}
