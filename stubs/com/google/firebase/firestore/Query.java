// Stand-in for Cloud Firestore's Query (a database server we can't have here): filters the
// documents of one collection in the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The documents of a collection whose fields equal the given values, in order of their ids. */
public class Query {
    final FirebaseFirestore firestore;
    final String collectionPath;
    private final List<String> fields;
    private final List<Object> values;

    Query(FirebaseFirestore firestore, String collectionPath) {
        this(firestore, collectionPath, Collections.<String>emptyList(),
                Collections.emptyList());
    }

    private Query(FirebaseFirestore firestore, String collectionPath, List<String> fields,
                  List<Object> values) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.fields = fields;
        this.values = values;
    }

    /** A query that also keeps only documents whose field equals the value. */
    public Query whereEqualTo(String field, Object value) {
        if (field == null || field.isEmpty()) {
            throw new IllegalArgumentException("Invalid field path.");
        }
        List<String> newFields = new ArrayList<>(fields);
        List<Object> newValues = new ArrayList<>(values);
        newFields.add(field);
        newValues.add(Values.toStored(value));
        return new Query(firestore, collectionPath, newFields, newValues);
    }

    /** Runs the query against the store as it is now. */
    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> matches = new ArrayList<>();
        for (DocumentSnapshot document : firestore.list(collectionPath)) {
            if (matches(document.getData())) {
                matches.add((QueryDocumentSnapshot) document);
            }
        }
        return Tasks.forResult(new QuerySnapshot(matches));
    }

    private boolean matches(Map<String, Object> data) {
        for (int i = 0; i < fields.size(); i++) {
            String field = fields.get(i);
            if (!data.containsKey(field) || !Values.equal(data.get(field), values.get(i))) {
                return false;
            }
        }
        return true;
    }
}
