package io.realm;

import java.util.ArrayList;

/**
 * Stand-in for Realm Java: a list field of a model (a to-many link).
 */
public class RealmList<E> extends ArrayList<E> {
}
