// Stand-in for Cloud Firestore's FieldValue (a database server we can't have here): special values
// that the in-memory store replaces when a document is written.
package com.google.firebase.firestore;

/** Placeholders for values the server fills in. */
public final class FieldValue {
    private static final FieldValue SERVER_TIMESTAMP = new FieldValue();

    private FieldValue() {
    }

    /** Stored as the server's current time (a java.util.Date). */
    public static FieldValue serverTimestamp() {
        return SERVER_TIMESTAMP;
    }
}
