/*
 * Every operation goes straight to ManagedObjects, and the column info, update and import flags
 * are ignored; Realm's generated proxy uses the update flag to update an object that has the same
 * primary key.
 */
package io.realm;

import android.util.JsonReader;

import com.brisarex.wordbank.Additional.DictionaryGroup;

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
 * Stand-in for the proxy that Realm generates for DictionaryGroup (see Realm): a managed DictionaryGroup in the
 * in-memory store, with the members AllModulesMediator calls.
 */
public class com_brisarex_wordbank_Additional_DictionaryGroupRealmProxy extends DictionaryGroup implements RealmObjectProxy {

    public static final class DictionaryGroupColumnInfo extends ColumnInfo {
        DictionaryGroupColumnInfo(OsSchemaInfo schemaInfo) {
            super(schemaInfo, "DictionaryGroup", DictionaryGroup.class);
        }
    }

    /**
     * Names the class but lists no properties, unlike Realm's generated proxy.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo("DictionaryGroup");
    }

    public static DictionaryGroupColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new DictionaryGroupColumnInfo(schemaInfo);
    }

    public static DictionaryGroup copyOrUpdate(Realm realm, DictionaryGroupColumnInfo columnInfo, DictionaryGroup object, boolean update,
                                   Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return ManagedObjects.copyOrUpdate(realm, object, cache);
    }

    public static long insert(Realm realm, DictionaryGroup object, Map<RealmModel, Long> cache) {
        return ManagedObjects.insert(realm, object, cache);
    }

    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        ManagedObjects.insert(realm, objects, cache);
    }

    public static long insertOrUpdate(Realm realm, DictionaryGroup object, Map<RealmModel, Long> cache) {
        return ManagedObjects.insert(realm, object, cache);
    }

    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        ManagedObjects.insert(realm, objects, cache);
    }

    public static DictionaryGroup createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        return ManagedObjects.fromJson(realm, DictionaryGroup.class, json);
    }

    public static DictionaryGroup createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        return ManagedObjects.fromJson(realm, DictionaryGroup.class, reader);
    }

    public static DictionaryGroup createDetachedCopy(DictionaryGroup realmObject, int currentDepth, int maxDepth,
                                         Map<RealmModel, CacheData<RealmModel>> cache) {
        return ManagedObjects.detachedCopy(realmObject, currentDepth, maxDepth, cache);
    }
}
