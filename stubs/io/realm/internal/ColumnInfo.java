/*
 * Keeps a reflected Java field for each name, whereas Realm's ColumnInfo holds column keys into
 * the stored table.
 */
package io.realm.internal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

import io.realm.annotations.Ignore;

/**
 * Stand-in for Realm Java: the stored fields (columns) of one model class, by name.
 */
public abstract class ColumnInfo {
    private final String className;
    private final Map<String, Field> columns = new LinkedHashMap<>();

    protected ColumnInfo(OsSchemaInfo schemaInfo, String className, Class<?> modelClass) {
        if (schemaInfo.getObjectSchemaInfo(className) == null) {
            throw new IllegalStateException("Class '" + className + "' is not part of the schema");
        }
        this.className = className;
        for (Field field : modelClass.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                    || field.isAnnotationPresent(Ignore.class)) {
                continue;
            }
            field.setAccessible(true);
            columns.put(field.getName(), field);
        }
    }

    public Iterable<Field> getColumns() {
        return columns.values();
    }

    public Field getColumn(String name) {
        Field field = columns.get(name);
        if (field == null) {
            throw new IllegalArgumentException(
                    "Invalid query: field '" + name + "' not found in class '" + className + "'.");
        }
        return field;
    }
}
