/*
 * Profile record for a user, holding name, email, launch count, rating status, word count,
 * last-online time, night mode, app version and a premium flag.
 */
package com.brisarex.wordbank.firestore;

import com.google.firebase.firestore.ServerTimestamp;

public class User {
    String name;
    String email;
    int appLaunch;
    String ratingStat;
    int wordCount;
    @ServerTimestamp
    Object lastOnline;
    boolean nightMode;
    public int currentVersion;
    boolean isPremium_a;

    /**
     * Firestore needs this no-argument constructor to create the object when reading.
     */
    public User() {
    }

    public User(String name, String email, int appLaunch, String ratingStat, int wordCount, Object lastOnline, boolean nightMode, int currentVersion, boolean isPremium_a) {
        this.name = name;
        this.email = email;
        this.appLaunch = appLaunch;
        this.ratingStat = ratingStat;
        this.wordCount = wordCount;
        this.lastOnline = lastOnline;
        this.nightMode = nightMode;
        this.currentVersion = currentVersion;
        this.isPremium_a = isPremium_a;
    }
}
