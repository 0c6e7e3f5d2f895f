// Stand-in for Cloud Firestore's SetOptions (a database server we can't have here): how set()
// writes into the in-memory store.
package com.google.firebase.firestore;

/** Options for DocumentReference.set. */
public final class SetOptions {
    private static final SetOptions MERGE = new SetOptions(true);

    final boolean merge;

    private SetOptions(boolean merge) {
        this.merge = merge;
    }

    /** Write only the given fields into the document, keeping the others. */
    public static SetOptions merge() {
        return MERGE;
    }
}
