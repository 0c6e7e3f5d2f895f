package io.realm;

/**
 * Stand-in for Realm Java: options of copyToRealm (handed through the mediator, not used).
 */
public enum ImportFlag {
    CHECK_SAME_VALUES_BEFORE_SET
}
