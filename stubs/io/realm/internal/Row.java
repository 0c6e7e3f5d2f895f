package io.realm.internal;

/**
 * Stand-in for Realm Java: a stored row. The in-memory store keeps each managed object as its own
 * row, so no separate row object exists.
 */
public interface Row {
}
