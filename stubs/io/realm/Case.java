package io.realm;

/**
 * Stand-in for Realm Java: how string conditions compare letters.
 */
public enum Case {
    SENSITIVE, INSENSITIVE
}
