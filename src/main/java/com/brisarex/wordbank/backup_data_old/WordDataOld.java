/*
 * Word entry in the older backup format. It has the same fields as WordData except the group list,
 * and with no @SerializedName, Gson uses the field names themselves as JSON keys.
 */
package com.brisarex.wordbank.backup_data_old;

import com.google.gson.annotations.Expose;

public class WordDataOld {
    @Expose
    public int id;
    @Expose
    public String word;
    @Expose
    public String meaning;
    @Expose
    public String partsOfSpeech;
    @Expose
    public String exampleSentence;
    @Expose
    public String synonyms;
    @Expose
    public String antonyms;
    @Expose
    public String mnemonics;
    @Expose
    public String notes;
    @Expose
    public int learningLavel;
}
