// Stand-in for Cloud Firestore's DocumentSnapshot (a database server we can't have here): a copy
// of one document of the in-memory store, taken when it was read.
package com.google.firebase.firestore;

import java.util.Map;

/** A document as read: its fields, or nothing when it does not exist. */
public class DocumentSnapshot {
    private final DocumentReference reference;
    private final Map<String, Object> data;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public String getId() {
        return reference.getId();
    }

    /** A copy of the fields (numbers as Long or Double), or null if the document doesn't exist. */
    public Map<String, Object> getData() {
        return data == null ? null : Values.copyMap(data);
    }

    /** Whether the document has the field. */
    public boolean contains(String field) {
        return data != null && data.containsKey(field);
    }

    /** The field's value as a Boolean, or null when missing; fails if it isn't a boolean. */
    public Boolean getBoolean(String field) {
        Object value = data == null ? null : data.get(field);
        if (value != null && !(value instanceof Boolean)) {
            throw new RuntimeException("Field '" + field + "' is not a java.lang.Boolean");
        }
        return (Boolean) value;
    }

    /**
     * The document as a new object of the class (which needs a no-argument constructor): each
     * field of the class takes the document field of the same name. Null if the document doesn't
     * exist.
     */
    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : Values.toObject(data, valueType);
    }
}
