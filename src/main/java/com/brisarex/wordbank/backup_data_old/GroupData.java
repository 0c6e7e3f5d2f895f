/*
 * Gson record from the older backup format that pairs an int lid with a string g.
 */
package com.brisarex.wordbank.backup_data_old;

import com.google.gson.annotations.Expose;

public class GroupData {
    @Expose
    public int lid;
    @Expose
    public String g;
}
