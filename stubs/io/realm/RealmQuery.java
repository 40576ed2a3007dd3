// Stand-in for Realm's io.realm.RealmQuery: conditions on the rows of one class of the in-memory
// store. Conditions are ANDed, or() starts another ANDed group; a field the class lacks is an
// IllegalArgumentException.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * A query on the stored rows of one class.
 */
public class RealmQuery<E extends RealmModel> {
    private final Class<E> type;
    private final List<List<Predicate<Object>>> groups = new ArrayList<>();
    private Comparator<E> order;

    RealmQuery(Class<E> type) {
        this.type = type;
        or();
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return where(field, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        return where(field, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        return where(field, v -> Objects.equals(v, value));
    }

    /**
     * Rows whose date is at or after the given one; a missing date never matches.
     */
    public RealmQuery<E> greaterThanOrEqualTo(String field, Date value) {
        return where(field, v -> v != null && !((Date) v).before(value));
    }

    public RealmQuery<E> or() {
        groups.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> sort(String field) {
        return sort(field, Sort.ASCENDING);
    }

    @SuppressWarnings("unchecked")
    public RealmQuery<E> sort(String field, Sort sort) {
        final Field f = Realm.field(type, field);
        final Comparator<Comparable<Object>> values = Comparator.nullsFirst(Comparator.naturalOrder());
        order = Comparator.comparing(row -> (Comparable<Object>) Realm.get(f, row), values);
        if (sort == Sort.DESCENDING) {
            order = order.reversed();
        }
        return this;
    }

    public RealmResults<E> findAll() {
        final List<E> found = new ArrayList<>();
        synchronized (Realm.LOCK) {
            for (E row : Realm.rows(type)) {
                if (groups.stream().anyMatch(group -> group.stream().allMatch(p -> p.test(row)))) {
                    found.add(row);
                }
            }
        }
        if (order != null) {
            found.sort(order);
        }
        return new RealmResults<>(found);
    }

    /**
     * The first row found, or null.
     */
    public E findFirst() {
        final RealmResults<E> found = findAll();
        return found.isEmpty() ? null : found.first();
    }

    public long count() {
        return findAll().size();
    }

    private RealmQuery<E> where(String field, Predicate<Object> condition) {
        final Field f = Realm.field(type, field);
        groups.get(groups.size() - 1).add(row -> condition.test(Realm.get(f, row)));
        return this;
    }
}
