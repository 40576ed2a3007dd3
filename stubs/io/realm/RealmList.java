// Stand-in for Realm's io.realm.RealmList: a plain list in the in-memory store.
package io.realm;

import java.util.ArrayList;

/**
 * A list field of a stored model.
 */
public class RealmList<E> extends ArrayList<E> {
}
