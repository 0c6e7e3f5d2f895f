package io.realm;

/**
 * Stand-in for Realm Java: sort direction of results.
 */
public enum Sort {
    ASCENDING, DESCENDING
}
