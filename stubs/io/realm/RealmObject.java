// Stand-in for Realm's io.realm.RealmObject: the base of the stored models. It holds no fields,
// so Gson and the store's field copies see only the model's own.
package io.realm;

/**
 * A stored model; a stored row can delete itself.
 */
public abstract class RealmObject implements RealmModel {
    public void deleteFromRealm() {
        Realm.delete(this);
    }
}
