/*
 * One word entry in a backup. Gson maps it to short JSON keys through @SerializedName, so a field
 * can be renamed freely, but changing a key stops existing backups from reading into that field.
 */
package com.brisarex.wordbank.backup_data_class;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WordData {
    @Expose
    @SerializedName("i")
    public int id;
    @Expose
    @SerializedName("w")
    public String word;
    @Expose
    @SerializedName("m")
    public String meaning;
    @Expose
    @SerializedName("p")
    public String partsOfSpeech;
    @Expose
    @SerializedName("e")
    public String exampleSentence;
    @Expose
    @SerializedName("s")
    public String synonyms;
    @Expose
    @SerializedName("a")
    public String antonyms;
    @Expose
    @SerializedName("mn")
    public String mnemonics;
    @Expose
    @SerializedName("n")
    public String notes;
    /**
     * A single word can carry several group names in this list.
     */
    @Expose
    @SerializedName("g")
    public List<String> group;
    @Expose
    @SerializedName("l")
    public int learningLavel;
}
