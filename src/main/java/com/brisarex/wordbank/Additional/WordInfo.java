package com.brisarex.wordbank.Additional;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A word as the screens pass it around, taken from the user's list, the dictionary or a form.
 * Nothing starts null, because callers call equals and length on the strings. Flash card pages
 * keep it in their saved state.
 */
public class WordInfo implements Serializable {
    /**
     * 0 for a form's new word; addWordtoDatabase ignores it and gives out its own id.
     */
    public int id;
    public String word = "";
    public String meaning = "";
    public String partsOfSpeech = "";
    public String exampleSentence = "";
    public String mnemonics = "";
    public String synonyms = "";
    public String antonyms = "";
    public String notes = "";
    public int learningLavel;
    /**
     * dictionaryToWordInfo replaces this list with the one getSource builds.
     */
    public ArrayList<String> groups = new ArrayList<>();
}
