/*
 * Stores one word of the user's list as a Realm object: its study fields, a learning level and a
 * list of group names. Functions copies it into and out of WordInfo. When the word is written,
 * Functions sets the group names both in this list and as WordGroup rows keyed by the id.
 */
package com.brisarex.wordbank.Additional;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;

/**
 * A word in the user's own list. Its groups are held twice: here as the group list (read by the
 * "group.g" queries) and as WordGroup rows (lid, g).
 */
public class Word extends RealmObject {
    /**
     * Functions.addWordtoDatabase sets this to one more than the highest stored id, or to 1 for
     * the first word. WordGroup rows and the flash card's rating save find the word by this id.
     */
    private int id;
    /**
     * The text fields start empty rather than null, so a Word made without setters still gives
     * WordInfo non-null strings.
     */
    private String word = "";
    private String meaning = "";
    private String partsOfSpeech = "";
    private String exampleSentence = "";
    private String mnemonics = "";
    private String synonyms = "";
    private String antonyms = "";
    private String notes = "";
    /**
     * Holds the 0–5 star level the flash card front writes. The setter stores any int as given.
     */
    private int learningLavel;
    private RealmList<WordGroupHelper> group = new RealmList<>();

    /**
     * Whether the card shows its details; kept only on the copies the list shows.
     */
    @Ignore
    public boolean isExpanded;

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

    public String getPartsOfSpeech() {
        return partsOfSpeech;
    }

    public void setPartsOfSpeech(String partsOfSpeech) {
        this.partsOfSpeech = partsOfSpeech;
    }

    public String getExampleSentence() {
        return exampleSentence;
    }

    public void setExampleSentence(String exampleSentence) {
        this.exampleSentence = exampleSentence;
    }

    public String getMnemonics() {
        return mnemonics;
    }

    public void setMnemonics(String mnemonics) {
        this.mnemonics = mnemonics;
    }

    public String getSynonyms() {
        return synonyms;
    }

    public void setSynonyms(String synonyms) {
        this.synonyms = synonyms;
    }

    public String getAntonyms() {
        return antonyms;
    }

    public void setAntonyms(String antonyms) {
        this.antonyms = antonyms;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public int getLearningLavel() {
        return learningLavel;
    }

    public void setLearningLavel(int learningLavel) {
        this.learningLavel = learningLavel;
    }

    /**
     * Returns the stored list itself, not a copy. Functions.writeWord empties and refills it in
     * place inside a transaction.
     */
    public RealmList<WordGroupHelper> getGroup() {
        return group;
    }
}
