package com.brisarex.wordbank;

import android.app.Activity;
import android.app.Application;

import com.brisarex.wordbank.Additional.Word;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;

/**
 * One Realm instance for the screens of the app's process, and the queries they share.
 */
public class RealmController {
    /**
     * Shared across calls and rebuilt only when an Activity from another Application asks for it.
     */
    private static RealmController instance;
    private final Application application;
    private final Realm realm;

    private RealmController(Application application) {
        this.application = application;
        realm = Realm.getDefaultInstance();
    }

    public static RealmController with(Activity activity) {
        if (instance == null || instance.application != activity.getApplication()) {
            instance = new RealmController(activity.getApplication());
        }
        return instance;
    }

    /**
     * Null until with() has been called once.
     */
    public static RealmController getInstance() {
        return instance;
    }

    public Realm getRealm() {
        return realm;
    }

    /** Words of the user's list whose text contains the query, in any letter case. */
    public RealmResults<Word> getWordsWithWordString(String query) {
        return realm.where(Word.class).contains("word", query, Case.INSENSITIVE).findAll();
    }

    public int getMyListWordCount() {
        // Realm returns a long count; it is cut to int here.
        return (int) realm.where(Word.class).count();
    }
}
