/*
 * Each condition method looks up its field by reflection when it is called, so a bad field name
 * throws IllegalArgumentException while the query is built. findAll filters the class's list under
 * the store lock and sorts the copy afterwards; findFirst and count run a whole findAll.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Stand-in for Realm's RealmQuery (see Realm): conditions on the fields of one model class, all of
 * which must hold, then an optional sort; the objects are matched when findAll/findFirst/count run.
 */
public class RealmQuery<E extends RealmModel> {
    private interface Condition {
        boolean matches(Object object);
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Condition> conditions = new ArrayList<>();
    private Comparator<Object> order;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equal(fieldName, value);
    }

    private RealmQuery<E> equal(String fieldName, Object value) {
        final Field f = Realm.field(clazz, fieldName);
        conditions.add(object -> Objects.equals(Realm.get(object, f), value));
        return this;
    }

    /** Objects whose date field is set and before value. */
    public RealmQuery<E> lessThan(String fieldName, Date value) {
        final Field f = Realm.field(clazz, fieldName);
        conditions.add(object -> {
            Date date = (Date) Realm.get(object, f);
            return date != null && date.before(value);
        });
        return this;
    }

    /** Sorts by a Comparable field; objects with the field unset come first in ascending order. */
    @SuppressWarnings("unchecked")
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        final Field f = Realm.field(clazz, fieldName);
        Comparator<Object> ascending = (a, b) -> {
            Comparable<Object> x = (Comparable<Object>) Realm.get(a, f);
            Object y = Realm.get(b, f);
            return x == null ? (y == null ? 0 : -1) : y == null ? 1 : x.compareTo(y);
        };
        order = sortOrder == Sort.DESCENDING ? ascending.reversed() : ascending;
        return this;
    }

    public RealmResults<E> findAll() {
        realm.checkOpen();
        List<E> found = new ArrayList<>();
        realm.store.lock.lock();
        try {
            for (RealmModel object : realm.store.table(clazz)) {
                if (matches(object)) {
                    found.add(clazz.cast(object));
                }
            }
        } finally {
            realm.store.lock.unlock();
        }
        if (order != null) {
            Collections.sort(found, order);
        }
        return new RealmResults<>(realm, clazz, found);
    }

    public E findFirst() {
        RealmResults<E> found = findAll();
        return found.isEmpty() ? null : found.get(0);
    }

    public long count() {
        return findAll().size();
    }

    private boolean matches(Object object) {
        for (Condition condition : conditions) {
            if (!condition.matches(object)) {
                return false;
            }
        }
        return true;
    }
}
