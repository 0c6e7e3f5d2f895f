package io.realm.exceptions;

/**
 * Stand-in for Realm Java: an error of the object store.
 */
public class RealmException extends RuntimeException {
    public RealmException(String message) {
        super(message);
    }
}
