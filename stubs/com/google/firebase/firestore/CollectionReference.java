// Stand-in for Cloud Firestore's CollectionReference (a database server we can't have here): a
// collection in the in-memory store.
package com.google.firebase.firestore;

/** A collection: a query over all its documents, and the way to its documents. */
public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    /** The document with this id (or relative path) in the collection. */
    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, Paths.join(collectionPath, documentPath));
    }
}
