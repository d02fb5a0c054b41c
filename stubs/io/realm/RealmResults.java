package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * Stand-in for Realm's RealmResults (see Realm): the objects a RealmQuery found, in the query's
 * order. Unlike Realm's, the list is taken when the query runs and does not follow later changes.
 */
public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<E> objects;

    RealmResults(Realm realm, Class<E> clazz, List<E> objects) {
        this.realm = realm;
        this.clazz = clazz;
        this.objects = objects;
    }

    @Override
    public E get(int location) {
        return objects.get(location);
    }

    @Override
    public int size() {
        return objects.size();
    }

    /** Deletes the found objects from the Realm; must be called inside a transaction. */
    public boolean deleteAllFromRealm() {
        realm.checkInTransaction();
        boolean deleted = realm.store.table(clazz).removeAll(objects);
        objects.clear();
        return deleted;
    }
}
