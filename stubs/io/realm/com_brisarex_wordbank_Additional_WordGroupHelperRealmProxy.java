/*
 * Every operation goes to ManagedObjects, and the column info, update and import flags are
 * ignored; Realm's generated proxy uses the update flag to update an object that has the same
 * primary key.
 */
package io.realm;

import android.util.JsonReader;

import com.brisarex.wordbank.Additional.WordGroupHelper;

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
 * Stand-in for the proxy that Realm generates for WordGroupHelper (see Realm): a managed WordGroupHelper in the
 * in-memory store, with the members AllModulesMediator calls.
 */
public class com_brisarex_wordbank_Additional_WordGroupHelperRealmProxy extends WordGroupHelper implements RealmObjectProxy {

    public static final class WordGroupHelperColumnInfo extends ColumnInfo {
        WordGroupHelperColumnInfo(OsSchemaInfo schemaInfo) {
            super(schemaInfo, "WordGroupHelper", WordGroupHelper.class);
        }
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo("WordGroupHelper");
    }

    public static WordGroupHelperColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new WordGroupHelperColumnInfo(schemaInfo);
    }

    public static WordGroupHelper copyOrUpdate(Realm realm, WordGroupHelperColumnInfo columnInfo, WordGroupHelper object, boolean update,
                                   Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return ManagedObjects.copyOrUpdate(realm, object, cache);
    }

    public static long insert(Realm realm, WordGroupHelper object, Map<RealmModel, Long> cache) {
        return ManagedObjects.insert(realm, object, cache);
    }

    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        ManagedObjects.insert(realm, objects, cache);
    }

    /**
     * This plain insert never updates an existing object, unlike Realm's insertOrUpdate, which
     * does when a primary key matches.
     */
    public static long insertOrUpdate(Realm realm, WordGroupHelper object, Map<RealmModel, Long> cache) {
        return ManagedObjects.insert(realm, object, cache);
    }

    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        ManagedObjects.insert(realm, objects, cache);
    }

    public static WordGroupHelper createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        return ManagedObjects.fromJson(realm, WordGroupHelper.class, json);
    }

    public static WordGroupHelper createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        return ManagedObjects.fromJson(realm, WordGroupHelper.class, reader);
    }

    public static WordGroupHelper createDetachedCopy(WordGroupHelper realmObject, int currentDepth, int maxDepth,
                                         Map<RealmModel, CacheData<RealmModel>> cache) {
        return ManagedObjects.detachedCopy(realmObject, currentDepth, maxDepth, cache);
    }
}
