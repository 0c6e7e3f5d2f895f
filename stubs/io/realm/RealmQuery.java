/*
 * Conditions are only recorded as they are added; findAll tests them by reflection against each
 * object in the class's in-memory list, where Realm evaluates queries in its native engine.
 */
package io.realm;


import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Realm Java: a query over one stored class. Conditions are joined with an implicit
 * and; or() starts a new alternative, and and binds tighter than or. beginGroup() and endGroup()
 * put a part of the query in parentheses. not() negates the next condition or group. A field path
 * such as "group.g" follows a list link and matches when any linked object matches.
 */
public class RealmQuery<E extends RealmModel> {

    private interface Condition {
        boolean test(Object value);
    }

    private static final class Predicate {
        final String[] path;
        final Condition condition;
        final boolean negate;

        Predicate(String[] path, Condition condition, boolean negate) {
            this.path = path;
            this.condition = condition;
            this.negate = negate;
        }
    }

    /** A part of the query in parentheses: or-ed alternatives, each of and-ed predicates and groups. */
    private static final class Group {
        final List<List<Object>> alternatives = new ArrayList<>();
        final Group parent;
        final boolean negate;

        Group(Group parent, boolean negate) {
            this.parent = parent;
            this.negate = negate;
            alternatives.add(new ArrayList<Object>());
        }

        List<Object> last() {
            return alternatives.get(alternatives.size() - 1);
        }
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final Group top = new Group(null, false);
    private Group current = top;
    private boolean negateNext;
    private String distinctField;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    private RealmQuery<E> add(String fieldPath, Condition condition) {
        String[] path = fieldPath.split("\\.");
        // Only the first path segment is looked up here, and later ones are resolved only when
        // findAll reaches a linked object, whereas Realm checks the whole path when the condition
        // is added.
        realm.getSchema().getColumnInfo(clazz).getColumn(path[0]);
        current.last().add(new Predicate(path, condition, negateNext));
        negateNext = false;
        return this;
    }

    private static boolean textMatches(Object value, String text, Case casing, int mode) {
        if (!(value instanceof String)) {
            return false;
        }
        String s = (String) value;
        if (casing == Case.INSENSITIVE) {
            s = s.toLowerCase();
            text = text.toLowerCase();
        }
        return mode == 0 ? s.equals(text) : mode == 1 ? s.startsWith(text) : s.contains(text);
    }

    private static int compare(Object value, long number) {
        return Long.compare(((Number) value).longValue(), number);
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return equalTo(field, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String field, final String value, final Case casing) {
        return add(field, new Condition() {
            public boolean test(Object v) {
                return textMatches(v, value, casing, 0);
            }
        });
    }

    public RealmQuery<E> equalTo(String field, final Integer value) {
        return add(field, new Condition() {
            public boolean test(Object v) {
                // A null value throws NullPointerException when the query runs and a stored number
                // is tested, and stored nulls never match, unlike Realm, where a null argument
                // matches fields that hold null.
                return v instanceof Number && compare(v, value) == 0;
            }
        });
    }

    public RealmQuery<E> notEqualTo(String field, final Integer value) {
        return add(field, new Condition() {
            public boolean test(Object v) {
                return v instanceof Number && compare(v, value) != 0;
            }
        });
    }

    public RealmQuery<E> greaterThanOrEqualTo(String field, final int value) {
        return add(field, new Condition() {
            public boolean test(Object v) {
                return v instanceof Number && compare(v, value) >= 0;
            }
        });
    }

    public RealmQuery<E> lessThanOrEqualTo(String field, final int value) {
        return add(field, new Condition() {
            public boolean test(Object v) {
                return v instanceof Number && compare(v, value) <= 0;
            }
        });
    }

    public RealmQuery<E> beginsWith(String field, final String value, final Case casing) {
        return add(field, new Condition() {
            public boolean test(Object v) {
                return textMatches(v, value, casing, 1);
            }
        });
    }

    public RealmQuery<E> contains(String field, final String value, final Case casing) {
        return add(field, new Condition() {
            public boolean test(Object v) {
                return textMatches(v, value, casing, 2);
            }
        });
    }

    public RealmQuery<E> isNotEmpty(String field) {
        return add(field, new Condition() {
            public boolean test(Object v) {
                return v != null && !"".equals(v) && !(v instanceof List && ((List<?>) v).isEmpty());
            }
        });
    }

    public RealmQuery<E> not() {
        negateNext = true;
        return this;
    }

    public RealmQuery<E> or() {
        current.alternatives.add(new ArrayList<Object>());
        return this;
    }

    public RealmQuery<E> beginGroup() {
        Group group = new Group(current, negateNext);
        negateNext = false;
        current.last().add(group);
        current = group;
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (current.parent == null) {
            throw new IllegalStateException("endGroup() without a matching beginGroup()");
        }
        current = current.parent;
        return this;
    }

    public RealmQuery<E> distinct(String field) {
        realm.getSchema().getColumnInfo(clazz).getColumn(field);
        distinctField = field;
        return this;
    }

    /** The values a path reaches from an object: one per linked object for a list link. */
    private void collect(Object object, String[] path, int index, List<Object> out) {
        if (object == null) {
            return;
        }
        Class<? extends RealmModel> type = ManagedObjects.modelClass((RealmModel) object);
        Field field = realm.getSchema().getColumnInfo(type).getColumn(path[index]);
        Object value = ManagedObjects.get(field, object);
        if (index == path.length - 1) {
            out.add(value);
        } else if (value instanceof List) {
            for (Object linked : (List<?>) value) {
                collect(linked, path, index + 1, out);
            }
        } else {
            collect(value, path, index + 1, out);
        }
    }

    private boolean holds(RealmModel object, Predicate p) {
        List<Object> values = new ArrayList<>();
        collect(object, p.path, 0, values);
        boolean any = false;
        for (Object value : values) {
            any |= p.condition.test(value);
        }
        return any != p.negate;
    }

    private boolean matches(RealmModel object, Group group) {
        for (List<Object> conditions : group.alternatives) {
            boolean all = true;
            for (Object term : conditions) {
                boolean holds = term instanceof Group
                        ? matches(object, (Group) term) != ((Group) term).negate
                        : holds(object, (Predicate) term);
                if (!holds) {
                    all = false;
                    break;
                }
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        List<E> rows = new ArrayList<>();
        Set<Object> seen = new HashSet<>();
        for (RealmModel object : realm.table(clazz)) {
            if (!matches(object, top)) {
                continue;
            }
            if (distinctField != null) {
                Field field = realm.getSchema().getColumnInfo(clazz).getColumn(distinctField);
                if (!seen.add(ManagedObjects.get(field, object))) {
                    continue;
                }
            }
            rows.add((E) object);
        }
        return new RealmResults<>(realm, clazz, rows);
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    public long count() {
        return findAll().size();
    }
}
