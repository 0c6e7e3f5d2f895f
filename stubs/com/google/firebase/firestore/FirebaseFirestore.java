// Stand-in for Cloud Firestore (a database server we can't have here): an in-memory document
// store, shared by every instance in the app's process and kept for the life of that process.
package com.google.firebase.firestore;

import com.google.firebase.ProcessScoped;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The document store. Documents are kept by path ("users/UID") as maps of field values. */
public class FirebaseFirestore {

    private static final ProcessScoped<FirebaseFirestore> INSTANCE =
            new ProcessScoped<FirebaseFirestore>() {
                @Override
                protected FirebaseFirestore create() {
                    return new FirebaseFirestore();
                }
            };

    private final Map<String, Map<String, Object>> documents = new TreeMap<>();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE.get();
    }

    /** The collection at a slash-separated path, e.g. "users". */
    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, Paths.normalize(collectionPath));
    }

    /** A copy of the stored fields, or null when there is no document at the path. */
    synchronized Map<String, Object> read(String path) {
        Map<String, Object> data = documents.get(path);
        return data == null ? null : Values.copyMap(data);
    }

    /** Replaces the document, or with merge set, writes the given fields into it. */
    synchronized void write(String path, Map<String, Object> fields, boolean merge) {
        Map<String, Object> existing = documents.get(path);
        if (merge && existing != null) {
            Values.mergeInto(existing, fields);
        } else {
            documents.put(path, fields);
        }
    }

    /** Copies of the documents directly inside a collection, in order of their ids. */
    synchronized List<DocumentSnapshot> list(String collectionPath) {
        String prefix = collectionPath + "/";
        List<DocumentSnapshot> result = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : documents.entrySet()) {
            String path = entry.getKey();
            if (path.startsWith(prefix) && path.indexOf('/', prefix.length()) < 0) {
                result.add(new QueryDocumentSnapshot(new DocumentReference(this, path),
                        Values.copyMap(entry.getValue())));
            }
        }
        return result;
    }
}
