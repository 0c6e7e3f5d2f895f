// Stand-in for Cloud Firestore's DocumentReference (a database server we can't have here): one
// document's place in the in-memory store, to read and write it.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

/** A document path: read it with get(), write it with set(). */
public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    /** The document's id, the last part of its path. */
    public String getId() {
        return Paths.lastSegment(path);
    }

    /** Reads the document as it is now; the snapshot says whether it exists. */
    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(this, firestore.read(path)));
    }

    /**
     * Replaces the document with the given data: a Map of fields, or an object whose fields
     * become the document's fields (a null @ServerTimestamp field gets the server time).
     */
    public Task<Void> set(Object data) {
        return set(data, null);
    }

    /** Like set(Object); with SetOptions.merge() only the given fields are written. */
    public Task<Void> set(Object data, SetOptions options) {
        if (data == null) {
            throw new NullPointerException("Provided data must not be null.");
        }
        Map<String, Object> fields;
        try {
            fields = Values.toDocument(data);
        } catch (IllegalArgumentException e) {
            return Tasks.forException(e);
        }
        firestore.write(path, fields, options != null && options.merge);
        return Tasks.forResult(null);
    }
}
