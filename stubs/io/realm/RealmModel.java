package io.realm;

/**
 * Stand-in for Realm Java (its native core does not load on the JVM): marks a model class.
 */
public interface RealmModel {
}
