/*
 * Results are a fixed in-memory list here, so they never change after the store does, unlike
 * Realm, whose query results are live and refresh on their own.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for Realm Java: the stored objects a query found, in stored order unless sorted.
 */
public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<E> rows;

    RealmResults(Realm realm, Class<E> clazz, List<E> rows) {
        this.realm = realm;
        this.clazz = clazz;
        this.rows = rows;
    }

    @Override
    public E get(int location) {
        return rows.get(location);
    }

    @Override
    public int size() {
        return rows.size();
    }

    /** Strings sort ignoring case, numbers by value; a null value sorts first. */
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        final Field field = realm.getSchema().getColumnInfo(clazz).getColumn(fieldName);
        Comparator<E> comparator = new Comparator<E>() {
            @Override
            public int compare(E a, E b) {
                Object x = ManagedObjects.get(field, a);
                Object y = ManagedObjects.get(field, b);
                if (x == null || y == null) {
                    return x == y ? 0 : x == null ? -1 : 1;
                }
                if (x instanceof String) {
                    return String.CASE_INSENSITIVE_ORDER.compare((String) x, (String) y);
                }
                if (x instanceof Number) {
                    return Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
                }
                return Boolean.compare((Boolean) x, (Boolean) y);
            }
        };
        List<E> sorted = new ArrayList<>(rows);
        Collections.sort(sorted, sortOrder == Sort.ASCENDING ? comparator : Collections.reverseOrder(comparator));
        return new RealmResults<>(realm, clazz, sorted);
    }

    public boolean deleteAllFromRealm() {
        realm.deleteAll(clazz, rows);
        boolean deleted = !rows.isEmpty();
        rows.clear();
        return deleted;
    }
}
