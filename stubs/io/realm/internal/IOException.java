package io.realm.internal;

/**
 * Stand-in for Realm Java: an unchecked I/O error of the object store.
 */
public class IOException extends RuntimeException {
    public IOException(String message) {
        super(message);
    }
}
