package io.realm.internal;

import io.realm.RealmModel;

/**
 * Stand-in for Realm Java: implemented by the managed form (proxy) of each model class.
 */
public interface RealmObjectProxy {

    /**
     * A detached copy already made, and the depth it was made at.
     */
    class CacheData<E extends RealmModel> {
        public int minDepth;
        public final E object;

        public CacheData(int minDepth, E object) {
            this.minDepth = minDepth;
            this.object = object;
        }
    }
}
