package com.brisarex.wordbank.Additional;

import io.realm.RealmObject;

/**
 * One tag name ("g") of a dictionary entry.
 */
public class DictionaryGroup extends RealmObject {
    /**
     * Stored as "g", the name the "tags.g" queries use; it is null until setGroup.
     */
    private String g;

    public String getGroup() {
        return g;
    }

    public void setGroup(String g) {
        this.g = g;
    }
}
