package com.brisarex.wordbank.Additional;

import io.realm.RealmObject;

/**
 * One group name ("g") in a word's group list.
 */
public class WordGroupHelper extends RealmObject {
    /**
     * Null until setGroup; writeWord sets it right after it creates the helper.
     */
    private String g;

    public String getGroup() {
        return g;
    }

    public void setGroup(String g) {
        this.g = g;
    }
}
