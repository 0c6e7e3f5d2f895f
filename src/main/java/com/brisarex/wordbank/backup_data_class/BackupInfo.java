/*
 * Gson root of a backup: the WordData list and a version number.
 */
package com.brisarex.wordbank.backup_data_class;

import com.google.gson.annotations.Expose;

import java.util.List;

public class BackupInfo {

    @Expose
    public List<WordData> words;
    @Expose
    public int version;

}
