/*
 * Every operation is forwarded to ManagedObjects, ignoring column info and the update and import
 * flags, which Realm's generated proxy applies to update objects by primary key.
 */
package io.realm;

import android.util.JsonReader;

import com.brisarex.wordbank.Additional.Word;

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
 * Stand-in for the proxy that Realm generates for Word (see Realm): a managed Word in the
 * in-memory store, with the members AllModulesMediator calls.
 */
public class com_brisarex_wordbank_Additional_WordRealmProxy extends Word implements RealmObjectProxy {

    public static final class WordColumnInfo extends ColumnInfo {
        WordColumnInfo(OsSchemaInfo schemaInfo) {
            super(schemaInfo, "Word", Word.class);
        }
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo("Word");
    }

    public static WordColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new WordColumnInfo(schemaInfo);
    }

    public static Word copyOrUpdate(Realm realm, WordColumnInfo columnInfo, Word object, boolean update,
                                   Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return ManagedObjects.copyOrUpdate(realm, object, cache);
    }

    public static long insert(Realm realm, Word object, Map<RealmModel, Long> cache) {
        return ManagedObjects.insert(realm, object, cache);
    }

    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        ManagedObjects.insert(realm, objects, cache);
    }

    /**
     * Inserts without updating, unlike Realm's insertOrUpdate.
     */
    public static long insertOrUpdate(Realm realm, Word object, Map<RealmModel, Long> cache) {
        return ManagedObjects.insert(realm, object, cache);
    }

    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        ManagedObjects.insert(realm, objects, cache);
    }

    public static Word createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        return ManagedObjects.fromJson(realm, Word.class, json);
    }

    public static Word createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        return ManagedObjects.fromJson(realm, Word.class, reader);
    }

    public static Word createDetachedCopy(Word realmObject, int currentDepth, int maxDepth,
                                         Map<RealmModel, CacheData<RealmModel>> cache) {
        return ManagedObjects.detachedCopy(realmObject, currentDepth, maxDepth, cache);
    }
}
