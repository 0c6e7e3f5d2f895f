/*
 * Maps each of five model classes (Dictionary, WordGroup, Word, WordGroupHelper, DictionaryGroup)
 * to its generated proxy class, so that Realm's generic schema, creation, copy, insert and JSON
 * operations reach type-specific code. Every method works the same way: it finds the model class,
 * either passed in or read from the object, tests it against the five classes with equals in a
 * fixed order, and calls the matching proxy's static method. If nothing matches, it throws the
 * exception built by getMissingProxyClassException. The only state is the fixed MODEL_CLASSES set
 * and, during newInstance, the per-thread object context taken from BaseRealm.
 */
package io.realm;

import android.util.JsonReader;

import com.brisarex.wordbank.Additional.Dictionary;
import com.brisarex.wordbank.Additional.DictionaryGroup;
import com.brisarex.wordbank.Additional.Word;
import com.brisarex.wordbank.Additional.WordGroup;
import com.brisarex.wordbank.Additional.WordGroupHelper;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mediator extends RealmProxyMediator and keeps no per-instance fields, so one instance can
 * serve every call. Adding a sixth model class means adding a branch to every method below as well
 * as to MODEL_CLASSES and the schema map.
 */
@RealmModule
class AllModulesMediator extends RealmProxyMediator {

    /**
     * This is the fixed set of model classes this mediator can route. It is built once when the
     * class loads and shared by every getModelClasses call.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // The initial capacity of 5 matches the five classes added below.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(5);
        modelClasses.add(Dictionary.class);
        modelClasses.add(WordGroup.class);
        modelClasses.add(Word.class);
        modelClasses.add(WordGroupHelper.class);
        modelClasses.add(DictionaryGroup.class);
        // Wrapping the set as unmodifiable means callers of getModelClasses get a read-only view.
        // Any add or remove on it throws, so the routable set cannot drift from the branches in
        // the methods below.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Each call builds a new map, unlike getModelClasses, which returns one shared set. Callers
     * can change the returned map without affecting later calls.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // There is one entry per model class, each holding the schema that the proxy class reports
        // for that model. The capacity of 5 matches the five puts.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(5);
        infoMap.put(Dictionary.class, com_brisarex_wordbank_Additional_DictionaryRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(WordGroup.class, com_brisarex_wordbank_Additional_WordGroupRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Word.class, com_brisarex_wordbank_Additional_WordRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(WordGroupHelper.class, com_brisarex_wordbank_Additional_WordGroupHelperRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(DictionaryGroup.class, com_brisarex_wordbank_Additional_DictionaryGroupRealmProxy.getExpectedObjectSchemaInfo());
        return infoMap;
    }

    /**
     * This method returns the proxy-specific column metadata for one model class, built from the
     * given schema info. The result type comes from the proxy's own createColumnInfo.
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> originalQualifiedClass, OsSchemaInfo schemaInfo) {
        // checkClass runs before any comparison, so its checks on the argument apply before a
        // proxy is picked.
        checkClass(originalQualifiedClass);

        if (originalQualifiedClass.equals(Dictionary.class)) {
            return com_brisarex_wordbank_Additional_DictionaryRealmProxy.createColumnInfo(schemaInfo);
        }
        if (originalQualifiedClass.equals(WordGroup.class)) {
            return com_brisarex_wordbank_Additional_WordGroupRealmProxy.createColumnInfo(schemaInfo);
        }
        if (originalQualifiedClass.equals(Word.class)) {
            return com_brisarex_wordbank_Additional_WordRealmProxy.createColumnInfo(schemaInfo);
        }
        if (originalQualifiedClass.equals(WordGroupHelper.class)) {
            return com_brisarex_wordbank_Additional_WordGroupHelperRealmProxy.createColumnInfo(schemaInfo);
        }
        if (originalQualifiedClass.equals(DictionaryGroup.class)) {
            return com_brisarex_wordbank_Additional_DictionaryGroupRealmProxy.createColumnInfo(schemaInfo);
        }
        // This throw is reached only when the class equals none of the five model classes.
        throw getMissingProxyClassException(originalQualifiedClass);
    }

    /**
     * The returned names are string literals, not computed from the Class object. They stay as
     * written even if a model class is renamed.
     */
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        // Each branch returns the simple name of the matched class, so Word.class gives "Word".
        if (clazz.equals(Dictionary.class)) {
            return "Dictionary";
        }
        if (clazz.equals(WordGroup.class)) {
            return "WordGroup";
        }
        if (clazz.equals(Word.class)) {
            return "Word";
        }
        if (clazz.equals(WordGroupHelper.class)) {
            return "WordGroupHelper";
        }
        if (clazz.equals(DictionaryGroup.class)) {
            return "DictionaryGroup";
        }
        throw getMissingProxyClassException(clazz);
    }

    /**
     * This creates a proxy object for a row. The realm, row, column info, default-value flag and
     * excluded fields travel through the thread's object context rather than as constructor
     * arguments.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // The context comes from BaseRealm.objectContext for the current thread, so concurrent
        // calls on different threads each use their own context.
        BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // The context must be filled before the proxy constructor runs, because the proxies
            // are built with no arguments. baseRealm is cast to BaseRealm here, so any other type
            // fails with a ClassCastException before a proxy is made.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // checkClass runs after the context is set. If it throws, the finally block still
            // clears the context.
            checkClass(clazz);

            if (clazz.equals(Dictionary.class)) {
                return clazz.cast(new com_brisarex_wordbank_Additional_DictionaryRealmProxy());
            }
            if (clazz.equals(WordGroup.class)) {
                return clazz.cast(new com_brisarex_wordbank_Additional_WordGroupRealmProxy());
            }
            if (clazz.equals(Word.class)) {
                return clazz.cast(new com_brisarex_wordbank_Additional_WordRealmProxy());
            }
            if (clazz.equals(WordGroupHelper.class)) {
                return clazz.cast(new com_brisarex_wordbank_Additional_WordGroupHelperRealmProxy());
            }
            if (clazz.equals(DictionaryGroup.class)) {
                return clazz.cast(new com_brisarex_wordbank_Additional_DictionaryGroupRealmProxy());
            }
            throw getMissingProxyClassException(clazz);
        } finally {
            // The context is cleared on every path, including a normal return, the missing-proxy
            // exception and any failure in the constructor. This keeps a later call on the same
            // thread from picking up this row and realm.
            objectContext.clear();
        }
    }

    /**
     * This returns the same unmodifiable set each time; see MODEL_CLASSES.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * This copies an object into the realm, or updates the copy, through the matching proxy. obj,
     * update, cache and flags are passed through unchanged. Unlike the methods with a class
     * argument, it does not call checkClass; only the equals chain decides the route.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // This cast is correct because obj is either generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) (obj instanceof RealmObjectProxy ? obj.getClass().getSuperclass() : obj.getClass());

        // The realm's schema supplies the column info for the model class, which is then cast to
        // that proxy's own ColumnInfo subtype. The result is cast back to E through clazz so the
        // caller gets the type it passed in.
        if (clazz.equals(Dictionary.class)) {
            return clazz.cast(com_brisarex_wordbank_Additional_DictionaryRealmProxy.copyOrUpdate(realm, (com_brisarex_wordbank_Additional_DictionaryRealmProxy.DictionaryColumnInfo) realm.getSchema().getColumnInfo(Dictionary.class), (Dictionary) obj, update, cache, flags));
        }
        else if (clazz.equals(WordGroup.class)) {
            return clazz.cast(com_brisarex_wordbank_Additional_WordGroupRealmProxy.copyOrUpdate(realm, (com_brisarex_wordbank_Additional_WordGroupRealmProxy.WordGroupColumnInfo) realm.getSchema().getColumnInfo(WordGroup.class), (WordGroup) obj, update, cache, flags));
        }
        else if (clazz.equals(Word.class)) {
            return clazz.cast(com_brisarex_wordbank_Additional_WordRealmProxy.copyOrUpdate(realm, (com_brisarex_wordbank_Additional_WordRealmProxy.WordColumnInfo) realm.getSchema().getColumnInfo(Word.class), (Word) obj, update, cache, flags));
        }
        else if (clazz.equals(WordGroupHelper.class)) {
            return clazz.cast(com_brisarex_wordbank_Additional_WordGroupHelperRealmProxy.copyOrUpdate(realm, (com_brisarex_wordbank_Additional_WordGroupHelperRealmProxy.WordGroupHelperColumnInfo) realm.getSchema().getColumnInfo(WordGroupHelper.class), (WordGroupHelper) obj, update, cache, flags));
        }
        else if (clazz.equals(DictionaryGroup.class)) {
            return clazz.cast(com_brisarex_wordbank_Additional_DictionaryGroupRealmProxy.copyOrUpdate(realm, (com_brisarex_wordbank_Additional_DictionaryGroupRealmProxy.DictionaryGroupColumnInfo) realm.getSchema().getColumnInfo(DictionaryGroup.class), (DictionaryGroup) obj, update, cache, flags));
        }
        else {
            // This is reached when the resolved class, whether the object's own class or, for a
            // proxy instance, its superclass, equals none of the five models.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * This inserts one object through the matching proxy. The caller's cache map is passed
     * through, so repeated calls within one operation share it.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) (object instanceof RealmObjectProxy ? object.getClass().getSuperclass() : object.getClass());

        // An unmanaged object such as a plain Word resolves to Word.class directly. A
        // RealmObjectProxy instance resolves through getSuperclass before this comparison.
        if (clazz.equals(Dictionary.class)) {
            com_brisarex_wordbank_Additional_DictionaryRealmProxy.insert(realm, (Dictionary) object, cache);
        } else if (clazz.equals(WordGroup.class)) {
            com_brisarex_wordbank_Additional_WordGroupRealmProxy.insert(realm, (WordGroup) object, cache);
        } else if (clazz.equals(Word.class)) {
            com_brisarex_wordbank_Additional_WordRealmProxy.insert(realm, (Word) object, cache);
        } else if (clazz.equals(WordGroupHelper.class)) {
            com_brisarex_wordbank_Additional_WordGroupHelperRealmProxy.insert(realm, (WordGroupHelper) object, cache);
        } else if (clazz.equals(DictionaryGroup.class)) {
            com_brisarex_wordbank_Additional_DictionaryGroupRealmProxy.insert(realm, (DictionaryGroup) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * This inserts a whole collection, choosing the proxy from the first element only. An empty
     * collection does nothing, since the iterator has no first element.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // The cache is sized to the collection and shared by both the single-object call and the
        // iterator call below, so both write into one map.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // The first element is taken from the same iterator used later. This leaves the iterator
        // positioned at the second element when it is handed on.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) (object instanceof RealmObjectProxy ? object.getClass().getSuperclass() : object.getClass());

            // For example, in a list of three Word objects, the first is inserted here through
            // WordRealmProxy.insert with a single object.
            if (clazz.equals(Dictionary.class)) {
                com_brisarex_wordbank_Additional_DictionaryRealmProxy.insert(realm, (Dictionary) object, cache);
            } else if (clazz.equals(WordGroup.class)) {
                com_brisarex_wordbank_Additional_WordGroupRealmProxy.insert(realm, (WordGroup) object, cache);
            } else if (clazz.equals(Word.class)) {
                com_brisarex_wordbank_Additional_WordRealmProxy.insert(realm, (Word) object, cache);
            } else if (clazz.equals(WordGroupHelper.class)) {
                com_brisarex_wordbank_Additional_WordGroupHelperRealmProxy.insert(realm, (WordGroupHelper) object, cache);
            } else if (clazz.equals(DictionaryGroup.class)) {
                com_brisarex_wordbank_Additional_DictionaryGroupRealmProxy.insert(realm, (DictionaryGroup) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // Continuing that example, the iterator now points at the second Word, and
            // WordRealmProxy.insert with the iterator is given the remaining two. With a
            // one-element list this check is false and nothing more happens.
            if (iterator.hasNext()) {
                if (clazz.equals(Dictionary.class)) {
                    com_brisarex_wordbank_Additional_DictionaryRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(WordGroup.class)) {
                    com_brisarex_wordbank_Additional_WordGroupRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Word.class)) {
                    com_brisarex_wordbank_Additional_WordRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(WordGroupHelper.class)) {
                    com_brisarex_wordbank_Additional_WordGroupHelperRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(DictionaryGroup.class)) {
                    com_brisarex_wordbank_Additional_DictionaryGroupRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * This works like the single-object insert above, except that each proxy's insertOrUpdate is
     * called instead of insert. The same cache map is passed through.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) (object instanceof RealmObjectProxy ? object.getClass().getSuperclass() : object.getClass());

        if (clazz.equals(Dictionary.class)) {
            com_brisarex_wordbank_Additional_DictionaryRealmProxy.insertOrUpdate(realm, (Dictionary) object, cache);
        } else if (clazz.equals(WordGroup.class)) {
            com_brisarex_wordbank_Additional_WordGroupRealmProxy.insertOrUpdate(realm, (WordGroup) object, cache);
        } else if (clazz.equals(Word.class)) {
            com_brisarex_wordbank_Additional_WordRealmProxy.insertOrUpdate(realm, (Word) object, cache);
        } else if (clazz.equals(WordGroupHelper.class)) {
            com_brisarex_wordbank_Additional_WordGroupHelperRealmProxy.insertOrUpdate(realm, (WordGroupHelper) object, cache);
        } else if (clazz.equals(DictionaryGroup.class)) {
            com_brisarex_wordbank_Additional_DictionaryGroupRealmProxy.insertOrUpdate(realm, (DictionaryGroup) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * This works like the collection insert above, but uses insertOrUpdate. The proxy is chosen
     * from the first element, and one cache is shared by the first-element call and the call on
     * the rest of the iterator.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // An empty collection skips everything, leaving the new cache unused.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) (object instanceof RealmObjectProxy ? object.getClass().getSuperclass() : object.getClass());

            if (clazz.equals(Dictionary.class)) {
                com_brisarex_wordbank_Additional_DictionaryRealmProxy.insertOrUpdate(realm, (Dictionary) object, cache);
            } else if (clazz.equals(WordGroup.class)) {
                com_brisarex_wordbank_Additional_WordGroupRealmProxy.insertOrUpdate(realm, (WordGroup) object, cache);
            } else if (clazz.equals(Word.class)) {
                com_brisarex_wordbank_Additional_WordRealmProxy.insertOrUpdate(realm, (Word) object, cache);
            } else if (clazz.equals(WordGroupHelper.class)) {
                com_brisarex_wordbank_Additional_WordGroupHelperRealmProxy.insertOrUpdate(realm, (WordGroupHelper) object, cache);
            } else if (clazz.equals(DictionaryGroup.class)) {
                com_brisarex_wordbank_Additional_DictionaryGroupRealmProxy.insertOrUpdate(realm, (DictionaryGroup) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // The remaining elements go to the proxy chosen for the first element. No further
            // class is resolved for them here.
            if (iterator.hasNext()) {
                if (clazz.equals(Dictionary.class)) {
                    com_brisarex_wordbank_Additional_DictionaryRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(WordGroup.class)) {
                    com_brisarex_wordbank_Additional_WordGroupRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Word.class)) {
                    com_brisarex_wordbank_Additional_WordRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(WordGroupHelper.class)) {
                    com_brisarex_wordbank_Additional_WordGroupHelperRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(DictionaryGroup.class)) {
                    com_brisarex_wordbank_Additional_DictionaryGroupRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * This creates or updates an object from a JSONObject through the matching proxy. The json and
     * update arguments are passed through unchanged, and any JSONException from the proxy goes to
     * the caller.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update) throws JSONException {
        checkClass(clazz);

        if (clazz.equals(Dictionary.class)) {
            return clazz.cast(com_brisarex_wordbank_Additional_DictionaryRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(WordGroup.class)) {
            return clazz.cast(com_brisarex_wordbank_Additional_WordGroupRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(Word.class)) {
            return clazz.cast(com_brisarex_wordbank_Additional_WordRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(WordGroupHelper.class)) {
            return clazz.cast(com_brisarex_wordbank_Additional_WordGroupHelperRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(DictionaryGroup.class)) {
            return clazz.cast(com_brisarex_wordbank_Additional_DictionaryGroupRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        throw getMissingProxyClassException(clazz);
    }

    /**
     * This reads one object from an Android JsonReader through the matching proxy. An IOException
     * from reading goes to the caller, and the reader's position after the call depends on the
     * proxy.
     */
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        checkClass(clazz);

        if (clazz.equals(Dictionary.class)) {
            return clazz.cast(com_brisarex_wordbank_Additional_DictionaryRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(WordGroup.class)) {
            return clazz.cast(com_brisarex_wordbank_Additional_WordGroupRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(Word.class)) {
            return clazz.cast(com_brisarex_wordbank_Additional_WordRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(WordGroupHelper.class)) {
            return clazz.cast(com_brisarex_wordbank_Additional_WordGroupHelperRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(DictionaryGroup.class)) {
            return clazz.cast(com_brisarex_wordbank_Additional_DictionaryGroupRealmProxy.createUsingJsonStream(realm, reader));
        }
        throw getMissingProxyClassException(clazz);
    }

    /**
     * This produces a copy of a realm object through the matching proxy, with the copy depth
     * capped by maxDepth. The cache maps objects already copied to their cache data.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // This cast is correct because obj is either generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        // The class is always taken from getSuperclass here, with no instanceof check as in
        // copyOrUpdate, so the argument is treated as a proxy instance. Each proxy call starts at
        // depth 0, so a maxDepth of 2 lets the copy go two levels below the starting depth.
        if (clazz.equals(Dictionary.class)) {
            return clazz.cast(com_brisarex_wordbank_Additional_DictionaryRealmProxy.createDetachedCopy((Dictionary) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(WordGroup.class)) {
            return clazz.cast(com_brisarex_wordbank_Additional_WordGroupRealmProxy.createDetachedCopy((WordGroup) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(Word.class)) {
            return clazz.cast(com_brisarex_wordbank_Additional_WordRealmProxy.createDetachedCopy((Word) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(WordGroupHelper.class)) {
            return clazz.cast(com_brisarex_wordbank_Additional_WordGroupHelperRealmProxy.createDetachedCopy((WordGroupHelper) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(DictionaryGroup.class)) {
            return clazz.cast(com_brisarex_wordbank_Additional_DictionaryGroupRealmProxy.createDetachedCopy((DictionaryGroup) realmObject, 0, maxDepth, cache));
        }
        throw getMissingProxyClassException(clazz);
    }


    /**
     * This always returns true. It is a constant answer with no dependence on the models or any
     * state.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
    }
