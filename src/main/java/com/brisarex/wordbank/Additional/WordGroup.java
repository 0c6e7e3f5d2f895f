package com.brisarex.wordbank.Additional;

import io.realm.RealmObject;

/**
 * Links a word of the user's list (by its id, "lid") to one group name ("g").
 */
public class WordGroup extends RealmObject {
    /**
     * A plain id rather than a Realm link, so deleting a word leaves its rows unless they are also
     * deleted by lid.
     */
    private int lid;
    private String g;

    public int getMyListId() {
        return lid;
    }

    public void setMyListId(int lid) {
        this.lid = lid;
    }

    public String getGroup() {
        return g;
    }

    public void setGroup(String g) {
        this.g = g;
    }
}
