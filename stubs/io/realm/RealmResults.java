// Stand-in for Realm's io.realm.RealmResults: a snapshot of the rows a query found.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The rows a query found, in its order.
 */
public class RealmResults<E extends RealmModel> extends ArrayList<E> {
    RealmResults(Collection<E> rows) {
        super(rows);
    }

    public E first() {
        return get(0);
    }

    public void deleteAllFromRealm() {
        forEach(Realm::delete);
    }
}
