// Stand-in for Firebase Cloud Storage (a file server we can't have here): keeps uploaded bytes in
// memory by path, shared by every instance in the app's process and kept for its life.
package com.google.firebase.storage;

import com.google.firebase.ProcessScoped;

import java.util.HashMap;
import java.util.Map;

/** The file store: the bytes of each uploaded object, by path ("backups/UID/words.json"). */
public class FirebaseStorage {

    private static final ProcessScoped<FirebaseStorage> INSTANCE =
            new ProcessScoped<FirebaseStorage>() {
                @Override
                protected FirebaseStorage create() {
                    return new FirebaseStorage();
                }
            };

    private final Map<String, byte[]> objects = new HashMap<>();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE.get();
    }

    /** The root of the store; reach objects with child(path). */
    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    synchronized void put(String path, byte[] bytes) {
        objects.put(path, bytes.clone());
    }

    /** A copy of the object's bytes, or null when nothing was put at the path. */
    synchronized byte[] get(String path) {
        byte[] bytes = objects.get(path);
        return bytes == null ? null : bytes.clone();
    }
}
