// Stand-in for Cloud Firestore's QueryDocumentSnapshot (a database server we can't have here): a
// document found by a query on the in-memory store; it always exists.
package com.google.firebase.firestore;

import java.util.Map;

/** A document in a query's result. */
public class QueryDocumentSnapshot extends DocumentSnapshot {

    QueryDocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        super(reference, data);
    }
}
