// Stand-in for Realm's io.realm.RealmAsyncTask: what executeTransactionAsync returns (the app
// ignores it).
package io.realm;

/**
 * A transaction started on a background thread.
 */
public final class RealmAsyncTask {
}
