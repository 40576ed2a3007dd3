// Stand-in for Realm's io.realm.Sort: the order of a query's sort.
package io.realm;

/**
 * Sort order.
 */
public enum Sort {
    ASCENDING,
    DESCENDING
}
