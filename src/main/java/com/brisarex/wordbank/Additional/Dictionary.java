/*
 * Holds one entry of the bundled dictionary as a Realm object, with its word, meaning, part of
 * speech and example sentence. Its tags are stored as DictionaryGroup objects, and getSource and
 * setSource turn them into and out of plain lists of names, so callers never handle the tag
 * objects themselves.
 */
package com.brisarex.wordbank.Additional;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry of the bundled dictionary; its tags are queried as "tags.g".
 */
public class Dictionary extends RealmObject {
    private int id;
    private String word = "";
    private String meaning = "";
    private String partsofspeech = "";
    private String sentence = "";
    /**
     * Starts as an empty list rather than null, so getSource and setSource work on a new entry
     * before any tags are set.
     */
    private RealmList<DictionaryGroup> tags = new RealmList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public String getPartsofspeech() {
        return partsofspeech;
    }

    public void setPartsofspeech(String partsofspeech) {
        this.partsofspeech = partsofspeech;
    }

    public String getSentence() {
        return sentence;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    /**
     * The names of the entry's tags.
     */
    public ArrayList<String> getSource() {
        // Builds a fresh list on each call, in tag order: tags "verb" and "GRE" give ["verb",
        // "GRE"]. Changing the returned list does not change the tags.
        ArrayList<String> names = new ArrayList<>();
        for (DictionaryGroup tag : tags) {
            names.add(tag.getGroup());
        }
        return names;
    }

    public void setSource(List<String> names) {
        // Clears the list first, so the names replace the old tags rather than adding to them.
        tags.clear();
        for (String name : names) {
            // Each name gets its own DictionaryGroup, so a name given twice becomes two tags.
            DictionaryGroup tag = new DictionaryGroup();
            tag.setGroup(name);
            tags.add(tag);
        }
    }
}
