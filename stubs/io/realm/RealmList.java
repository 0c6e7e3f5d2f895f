package io.realm;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Stand-in for Realm Java: a list field of a model (a to-many link).
 */
public class RealmList<E> extends ArrayList<E> {

    /** Deletes the linked objects from the store and empties the list; in a transaction. */
    public boolean deleteAllFromRealm() {
        Realm realm = Realm.getDefaultInstance();
        for (E element : this) {
            RealmModel object = (RealmModel) element;
            realm.deleteAll(ManagedObjects.modelClass(object), Collections.singletonList(object));
        }
        boolean deleted = !isEmpty();
        clear();
        return deleted;
    }
}
