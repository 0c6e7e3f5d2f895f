package com.brisarex.wordbank;

import android.app.Application;

import com.facebook.FacebookSdk;

import io.realm.Realm;

/**
 * Start of the app's process: opens the object store that every screen reads through
 * Realm.getDefaultInstance(), and starts the Facebook SDK that the share buttons need.
 */
public class WordBankApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any Realm.getDefaultInstance() call, which is why it comes first in the
        // process.
        Realm.init(this);
        FacebookSdk.sdkInitialize(this);
    }
}
