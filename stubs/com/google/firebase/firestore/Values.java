// Part of the stand-in for Cloud Firestore (a database server we can't have here): turns what the
// app writes into stored field values, and stored documents back into the app's objects.
package com.google.firebase.firestore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stored values are what Firestore keeps: null, Boolean, Long, Double, String, Date, and Lists and
 * Maps (String keys) of these. Objects are stored as Maps of their fields.
 */
final class Values {
    private Values() {
    }

    /** The fields of a document written as a Map or as an object. */
    static Map<String, Object> toDocument(Object data) {
        if (data instanceof Map) {
            return storedMap((Map<?, ?>) data);
        }
        if (isPlainValue(data) || data instanceof Collection || data.getClass().isArray()) {
            throw new IllegalArgumentException("Invalid data. Data must be a Map or a custom "
                    + "object, but it was of type: " + data.getClass().getName());
        }
        Map<String, Object> fields = new LinkedHashMap<>();
        for (Field field : fieldsOf(data.getClass())) {
            Object value;
            try {
                value = field.get(data);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (value == null && field.isAnnotationPresent(ServerTimestamp.class)) {
                value = new Date();
            }
            fields.put(field.getName(), toStored(value));
        }
        return fields;
    }

    /** The stored form of one value. */
    static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short
                || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        if (value instanceof FieldValue) {
            return new Date();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Map) {
            return storedMap((Map<?, ?>) value);
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object element : (Collection<?>) value) {
                list.add(toStored(element));
            }
            return list;
        }
        if (value instanceof Number || value instanceof Character || value.getClass().isArray()) {
            throw new IllegalArgumentException(
                    "Unsupported value type: " + value.getClass().getName());
        }
        return toDocument(value);
    }

    private static Map<String, Object> storedMap(Map<?, ?> map) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            if (!(entry.getKey() instanceof String)) {
                throw new IllegalArgumentException("Map keys must be Strings: " + entry.getKey());
            }
            result.put((String) entry.getKey(), toStored(entry.getValue()));
        }
        return result;
    }

    private static boolean isPlainValue(Object value) {
        return value instanceof String || value instanceof Boolean || value instanceof Number
                || value instanceof Date || value instanceof Character || value instanceof Enum
                || value instanceof FieldValue;
    }

    /** Writes the fields into the target, merging nested maps field by field. */
    @SuppressWarnings("unchecked")
    static void mergeInto(Map<String, Object> target, Map<String, Object> fields) {
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            Object old = target.get(entry.getKey());
            if (old instanceof Map && entry.getValue() instanceof Map) {
                mergeInto((Map<String, Object>) old, (Map<String, Object>) entry.getValue());
            } else {
                target.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /** Firestore equality: numbers compare by value (1 equals 1.0). */
    static boolean equal(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Long && b instanceof Long) {
                return a.equals(b);
            }
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return a == null ? b == null : a.equals(b);
    }

    /** A deep copy of a stored map. */
    static Map<String, Object> copyMap(Map<String, Object> map) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            result.put(entry.getKey(), copy(entry.getValue()));
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static Object copy(Object value) {
        if (value instanceof Map) {
            return copyMap((Map<String, Object>) value);
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object element : (List<Object>) value) {
                list.add(copy(element));
            }
            return list;
        }
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        return value;
    }

    /** A new object of the type whose fields take the stored fields of the same names. */
    static <T> T toObject(Map<String, Object> data, Class<T> type) {
        T object;
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            object = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object. Class " + type.getName()
                    + " does not define a no-argument constructor or it could not be called", e);
        }
        for (Field field : fieldsOf(type)) {
            if (!data.containsKey(field.getName())) {
                continue;
            }
            Object value = convert(data.get(field.getName()), field.getGenericType(),
                    field.getName());
            if (value == null && field.getType().isPrimitive()) {
                continue;
            }
            try {
                field.set(object, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return object;
    }

    /** A stored value as the given Java type. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(Object value, Type type, String name) {
        if (value == null) {
            return null;
        }
        Class<?> raw = rawClass(type);
        if (raw == Object.class) {
            return copy(value);
        }
        if (raw == String.class && value instanceof String) {
            return value;
        }
        if ((raw == boolean.class || raw == Boolean.class) && value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number && (raw.isPrimitive() || Number.class.isAssignableFrom(raw))) {
            Object number = convertNumber((Number) value, raw);
            if (number != null) {
                return number;
            }
        }
        if (raw == Date.class && value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        if (raw.isEnum() && value instanceof String) {
            return Enum.valueOf((Class<Enum>) raw, (String) value);
        }
        if (Collection.class.isAssignableFrom(raw) && value instanceof List) {
            Type elementType = typeArgument(type, 0);
            Collection<Object> result = Set.class.isAssignableFrom(raw)
                    ? new LinkedHashSet<>() : new ArrayList<>();
            for (Object element : (List<Object>) value) {
                result.add(convert(element, elementType, name));
            }
            return result;
        }
        if (Map.class.isAssignableFrom(raw) && value instanceof Map) {
            Type valueType = typeArgument(type, 1);
            Map<String, Object> result = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                result.put(entry.getKey(), convert(entry.getValue(), valueType, name));
            }
            return result;
        }
        if (value instanceof Map && !raw.isPrimitive() && !raw.isInterface()) {
            return toObject((Map<String, Object>) value, raw);
        }
        throw new RuntimeException("Could not deserialize object. Failed to convert value of type "
                + value.getClass().getName() + " to " + raw.getName() + " (found in field '"
                + name + "')");
    }

    /** The number as the target type, or null when it doesn't fit. */
    private static Object convertNumber(Number number, Class<?> target) {
        boolean whole = number instanceof Long
                || number.doubleValue() == Math.rint(number.doubleValue());
        long asLong = number.longValue();
        if (target == double.class || target == Double.class) {
            return number.doubleValue();
        }
        if (target == float.class || target == Float.class) {
            return number.floatValue();
        }
        if (!whole) {
            return null;
        }
        if (target == long.class || target == Long.class) {
            return asLong;
        }
        if ((target == int.class || target == Integer.class)
                && asLong >= Integer.MIN_VALUE && asLong <= Integer.MAX_VALUE) {
            return (int) asLong;
        }
        if ((target == short.class || target == Short.class)
                && asLong >= Short.MIN_VALUE && asLong <= Short.MAX_VALUE) {
            return (short) asLong;
        }
        if ((target == byte.class || target == Byte.class)
                && asLong >= Byte.MIN_VALUE && asLong <= Byte.MAX_VALUE) {
            return (byte) asLong;
        }
        return null;
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return rawClass(((ParameterizedType) type).getRawType());
        }
        if (type instanceof WildcardType) {
            return rawClass(((WildcardType) type).getUpperBounds()[0]);
        }
        return Object.class;
    }

    private static Type typeArgument(Type type, int index) {
        if (type instanceof ParameterizedType) {
            Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
            if (index < arguments.length) {
                return arguments[index];
            }
        }
        return Object.class;
    }

    /** The instance fields of a class and its superclasses; a subclass field hides its parent's. */
    private static List<Field> fieldsOf(Class<?> type) {
        Map<String, Field> fields = new LinkedHashMap<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                        || field.isSynthetic() || fields.containsKey(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                fields.put(field.getName(), field);
            }
        }
        return new ArrayList<>(fields.values());
    }
}
