package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stand-in for Realm Java, whose native core is built for Android's libc only and does not load
 * on the JVM: a small in-memory object store. It goes through the app's AllModulesMediator for
 * the model classes, their stored names, managed objects (proxies) and detached copies. The data
 * lives as long as the process: Realm.init, called once from the Application, starts it empty.
 */
public class Realm extends BaseRealm implements Closeable {

    static final RealmProxyMediator mediator = new AllModulesMediator();

    private static volatile Store store;

    private static final ExecutorService asyncWriter = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "Realm async transaction");
            thread.setDaemon(true);
            return thread;
        }
    });

    /** The stored objects of one process, table by table, and the lock writers take. */
    static final class Store {
        final ReentrantLock writeLock = new ReentrantLock();
        final Map<String, List<RealmModel>> tables = new ConcurrentHashMap<>();
        final RealmSchema schema = new RealmSchema(mediator);
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    private final Store data;

    private Realm(Store data) {
        this.data = data;
    }

    /**
     * Each call starts a new empty store and drops every stored object; Realm's init keeps the
     * data on disk.
     */
    public static synchronized void init(Context context) {
        store = new Store();
    }

    /**
     * A new instance on every call, not the per-thread, reference-counted instance Realm hands
     * out.
     */
    public static Realm getDefaultInstance() {
        Store current = store;
        if (current == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return new Realm(current);
    }

    public RealmSchema getSchema() {
        return data.schema;
    }

    List<RealmModel> table(Class<? extends RealmModel> clazz) {
        String name = mediator.getSimpleClassName(clazz);
        List<RealmModel> table = data.tables.get(name);
        if (table == null) {
            data.tables.putIfAbsent(name, new CopyOnWriteArrayList<RealmModel>());
            table = data.tables.get(name);
        }
        return table;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        checkInTransaction();
        E object = mediator.newInstance(clazz, this, null, getSchema().getColumnInfo(clazz), false,
                Collections.<String>emptyList());
        table(clazz).add(object);
        return object;
    }

    /** Unmanaged copies of stored objects, with their linked objects copied too. */
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        List<E> copies = new ArrayList<>();
        Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache = new HashMap<>();
        for (E object : realmObjects) {
            if (!(object instanceof RealmObjectProxy)) {
                throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
            }
            copies.add(mediator.createDetachedCopy(object, Integer.MAX_VALUE, cache));
        }
        return copies;
    }

    /** Deletes every stored object of the class. */
    public void delete(Class<? extends RealmModel> clazz) {
        checkInTransaction();
        table(clazz).clear();
    }

    void deleteAll(Class<? extends RealmModel> clazz, List<? extends RealmModel> objects) {
        checkInTransaction();
        table(clazz).removeAll(objects);
    }

    /**
     * The lock is reentrant, so a nested begin succeeds here; Realm throws when already in a
     * transaction.
     */
    public void beginTransaction() {
        data.writeLock.lock();
    }

    public void commitTransaction() {
        checkInTransaction();
        data.writeLock.unlock();
    }

    public boolean isInTransaction() {
        return data.writeLock.isHeldByCurrentThread();
    }

    void checkInTransaction() {
        if (!isInTransaction()) {
            throw new IllegalStateException(
                    "Changing Realm data can only be done from inside a transaction.");
        }
    }

    /**
     * Changes made before an exception stay here; Realm cancels the transaction.
     */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } finally {
            data.writeLock.unlock();
        }
    }

    /**
     * Runs the transaction on a background thread; the callbacks run afterwards on the calling
     * thread's looper.
     */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                       final Transaction.OnError onError) {
        final Handler handler = new Handler(Looper.myLooper());
        final Store target = data;
        asyncWriter.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    new Realm(target).executeTransaction(transaction);
                } catch (final Throwable error) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onError.onError(error);
                        }
                    });
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onSuccess.onSuccess();
                    }
                });
            }
        });
    }

    /** An in-memory instance holds no file or native resource, so closing frees nothing. */
    @Override
    public void close() {
    }
}
