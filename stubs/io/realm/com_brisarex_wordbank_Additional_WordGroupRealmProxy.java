/*
 * Each call is handed to ManagedObjects with the column info, update and import flags ignored,
 * while Realm's generated proxy uses update to replace an object by its primary key.
 */
package io.realm;

import android.util.JsonReader;

import com.brisarex.wordbank.Additional.WordGroup;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the proxy that Realm generates for WordGroup (see Realm): a managed WordGroup in the
 * in-memory store, with the members AllModulesMediator calls.
 */
public class com_brisarex_wordbank_Additional_WordGroupRealmProxy extends WordGroup implements RealmObjectProxy {

    public static final class WordGroupColumnInfo extends ColumnInfo {
        WordGroupColumnInfo(OsSchemaInfo schemaInfo) {
            super(schemaInfo, "WordGroup", WordGroup.class);
        }
    }

    /**
     * Holds only the class name and no properties, unlike Realm's proxy.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo("WordGroup");
    }

    public static WordGroupColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new WordGroupColumnInfo(schemaInfo);
    }

    public static WordGroup copyOrUpdate(Realm realm, WordGroupColumnInfo columnInfo, WordGroup object, boolean update,
                                   Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return ManagedObjects.copyOrUpdate(realm, object, cache);
    }

    public static long insert(Realm realm, WordGroup object, Map<RealmModel, Long> cache) {
        return ManagedObjects.insert(realm, object, cache);
    }

    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        ManagedObjects.insert(realm, objects, cache);
    }

    public static long insertOrUpdate(Realm realm, WordGroup object, Map<RealmModel, Long> cache) {
        return ManagedObjects.insert(realm, object, cache);
    }

    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        ManagedObjects.insert(realm, objects, cache);
    }

    public static WordGroup createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        return ManagedObjects.fromJson(realm, WordGroup.class, json);
    }

    public static WordGroup createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        return ManagedObjects.fromJson(realm, WordGroup.class, reader);
    }

    public static WordGroup createDetachedCopy(WordGroup realmObject, int currentDepth, int maxDepth,
                                         Map<RealmModel, CacheData<RealmModel>> cache) {
        return ManagedObjects.detachedCopy(realmObject, currentDepth, maxDepth, cache);
    }
}
