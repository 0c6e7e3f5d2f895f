/*
 * Each operation is forwarded to ManagedObjects, ignoring the column info, update and import
 * flags, whereas Realm's generated proxy uses update to overwrite an object with a matching
 * primary key.
 */
package io.realm;

import android.util.JsonReader;

import com.brisarex.wordbank.Additional.Dictionary;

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
 * Stand-in for the proxy that Realm generates for Dictionary (see Realm): a managed Dictionary in the
 * in-memory store, with the members AllModulesMediator calls.
 */
public class com_brisarex_wordbank_Additional_DictionaryRealmProxy extends Dictionary implements RealmObjectProxy {

    public static final class DictionaryColumnInfo extends ColumnInfo {
        DictionaryColumnInfo(OsSchemaInfo schemaInfo) {
            super(schemaInfo, "Dictionary", Dictionary.class);
        }
    }

    /**
     * Gives the class name with no properties, where Realm's proxy lists every stored field.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo("Dictionary");
    }

    public static DictionaryColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new DictionaryColumnInfo(schemaInfo);
    }

    public static Dictionary copyOrUpdate(Realm realm, DictionaryColumnInfo columnInfo, Dictionary object, boolean update,
                                   Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return ManagedObjects.copyOrUpdate(realm, object, cache);
    }

    public static long insert(Realm realm, Dictionary object, Map<RealmModel, Long> cache) {
        return ManagedObjects.insert(realm, object, cache);
    }

    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        ManagedObjects.insert(realm, objects, cache);
    }

    public static long insertOrUpdate(Realm realm, Dictionary object, Map<RealmModel, Long> cache) {
        return ManagedObjects.insert(realm, object, cache);
    }

    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        ManagedObjects.insert(realm, objects, cache);
    }

    public static Dictionary createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        return ManagedObjects.fromJson(realm, Dictionary.class, json);
    }

    public static Dictionary createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        return ManagedObjects.fromJson(realm, Dictionary.class, reader);
    }

    public static Dictionary createDetachedCopy(Dictionary realmObject, int currentDepth, int maxDepth,
                                         Map<RealmModel, CacheData<RealmModel>> cache) {
        return ManagedObjects.detachedCopy(realmObject, currentDepth, maxDepth, cache);
    }
}
