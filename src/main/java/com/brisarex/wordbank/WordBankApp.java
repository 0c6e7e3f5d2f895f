package com.brisarex.wordbank;

import android.app.Application;

import io.realm.Realm;

/**
 * Start of the app's process: opens the object store that every screen reads through
 * Realm.getDefaultInstance().
 */
public class WordBankApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
    }
}
