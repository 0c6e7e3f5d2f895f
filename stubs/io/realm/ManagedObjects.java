/*
 * Copies objects into and out of the store and builds them from JSON by reflecting over the fields
 * that the schema lists, while Realm's generated proxies do this with code written for each class.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.internal.RealmObjectProxy;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Realm Java: the work that Realm's generated proxies do, for any model class. A
 * managed object is an instance of the class's proxy, kept in the store; its fields are the
 * stored values.
 */
final class ManagedObjects {

    private ManagedObjects() {
    }

    private interface ElementCopier {
        Object copy(RealmModel element);
    }

    @SuppressWarnings("unchecked")
    static Class<? extends RealmModel> modelClass(RealmModel object) {
        return (Class<? extends RealmModel>) (object instanceof RealmObjectProxy
                ? object.getClass().getSuperclass() : object.getClass());
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Copies every stored field; list links get new lists whose elements the copier makes. */
    private static void copyFields(Realm realm, RealmModel from, RealmModel to, ElementCopier copier) {
        // Only list links are copied element by element; a field holding one linked object is set
        // by reference, so a managed object keeps the unmanaged linked object and a detached copy
        // keeps the managed one, unlike Realm, whose proxies copy to-one links too.
        for (Field field : realm.getSchema().getColumnInfo(modelClass(from)).getColumns()) {
            Object value = get(field, from);
            if (value instanceof List && copier != null) {
                RealmList<Object> list = new RealmList<>();
                for (Object element : (List<?>) value) {
                    list.add(copier.copy((RealmModel) element));
                }
                value = list;
            } else if (value instanceof List) {
                value = null;
            }
            set(field, to, value);
        }
    }

    @SuppressWarnings("unchecked")
    static <E extends RealmModel> E copyOrUpdate(final Realm realm, E object,
                                                 final Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            return object;
        }
        if (cache.containsKey(object)) {
            return (E) cache.get(object);
        }
        E managed = realm.createObject((Class<E>) modelClass(object));
        cache.put(object, (RealmObjectProxy) managed);
        copyFields(realm, object, managed, new ElementCopier() {
            @Override
            public Object copy(RealmModel element) {
                return Realm.mediator.copyOrUpdate(realm, element, false, cache, EnumSet.noneOf(ImportFlag.class));
            }
        });
        return managed;
    }

    /** Stores the object (these models have no primary key, so nothing is ever updated). */
    static long insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        RealmModel managed = copyOrUpdate(realm, object, new HashMap<RealmModel, RealmObjectProxy>());
        long index = realm.table(modelClass(object)).indexOf(managed);
        cache.put(object, index);
        return index;
    }

    static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        while (objects.hasNext()) {
            insert(realm, objects.next(), cache);
        }
    }

    @SuppressWarnings("unchecked")
    static <E extends RealmModel> E detachedCopy(E object, final int depth, final int maxDepth,
                                                 final Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (object == null || depth > maxDepth) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cached = cache.get(object);
        if (cached != null && cached.minDepth <= depth) {
            return (E) cached.object;
        }
        E copy;
        try {
            copy = (E) modelClass(object).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        cache.put(object, new RealmObjectProxy.CacheData<RealmModel>(depth, copy));
        copyFields(Realm.getDefaultInstance(), object, copy, depth == maxDepth ? null : new ElementCopier() {
            @Override
            public Object copy(RealmModel element) {
                return detachedCopy(element, depth + 1, maxDepth, cache);
            }
        });
        return copy;
    }

    /** Creates a stored object from JSON whose keys are the field names. */
    @SuppressWarnings("unchecked")
    static <E extends RealmModel> E fromJson(Realm realm, Class<E> clazz, JSONObject json) throws JSONException {
        E object = realm.createObject(clazz);
        for (Field field : realm.getSchema().getColumnInfo(clazz).getColumns()) {
            String name = field.getName();
            if (!json.has(name) || json.isNull(name)) {
                continue;
            }
            Class<?> type = field.getType();
            if (List.class.isAssignableFrom(type)) {
                Class<E> elementClass = (Class<E>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                JSONArray array = json.getJSONArray(name);
                RealmList<E> list = new RealmList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(fromJson(realm, elementClass, array.getJSONObject(i)));
                }
                set(field, object, list);
            } else if (type == int.class || type == Integer.class) {
                set(field, object, json.getInt(name));
            } else if (type == long.class || type == Long.class) {
                set(field, object, json.getLong(name));
            } else if (type == boolean.class || type == Boolean.class) {
                set(field, object, json.getBoolean(name));
            } else if (type == double.class || type == Double.class) {
                set(field, object, json.getDouble(name));
            } else {
                set(field, object, json.getString(name));
            }
        }
        return object;
    }

    static <E extends RealmModel> E fromJson(Realm realm, Class<E> clazz, JsonReader reader) throws IOException {
        try {
            return fromJson(realm, clazz, (JSONObject) read(reader));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static Object read(JsonReader reader) throws IOException, JSONException {
        JsonToken token = reader.peek();
        if (token == JsonToken.BEGIN_OBJECT) {
            JSONObject object = new JSONObject();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                object.put(name, read(reader));
            }
            reader.endObject();
            return object;
        }
        if (token == JsonToken.BEGIN_ARRAY) {
            JSONArray array = new JSONArray();
            reader.beginArray();
            while (reader.hasNext()) {
                array.put(read(reader));
            }
            reader.endArray();
            return array;
        }
        if (token == JsonToken.BOOLEAN) {
            return reader.nextBoolean();
        }
        if (token == JsonToken.NULL) {
            reader.nextNull();
            return JSONObject.NULL;
        }
        String text = reader.nextString();
        // Every number becomes a double here, so a long above 2^53 loses digits on the JsonReader
        // path, unlike Realm, which reads it as an exact long.
        return token == JsonToken.NUMBER ? (Object) Double.parseDouble(text) : text;
    }
}
