package io.realm.internal;

/**
 * Stand-in for Realm Java: the expected schema of one model class, by its stored name.
 */
public class OsObjectSchemaInfo {
    private final String className;

    /**
     * Holds only the class name; Realm's also lists each property.
     */
    public OsObjectSchemaInfo(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }
}
