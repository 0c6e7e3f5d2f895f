package com.brisarex.wordbank;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.design.chip.Chip;
import android.support.design.chip.ChipGroup;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.widget.CompoundButton;

import com.brisarex.wordbank.Additional.Dictionary;
import com.brisarex.wordbank.Additional.Word;
import com.brisarex.wordbank.Additional.WordGroup;
import com.brisarex.wordbank.Additional.WordGroupHelper;
import com.brisarex.wordbank.Additional.WordInfo;
import com.brisarex.wordbank.Utils.Constants;
import com.brisarex.wordbank.alerm.NotificationScheduler;
import com.brisarex.wordbank.backup_data_class.WordData;
import com.brisarex.wordbank.intro.WhatsNewDialog;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareButton;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Helpers the screens share: the word list's data rules, the word allowance, and small checks.
 */
public class Functions {
    static final String TAG = "Functions";

    /** Words a user who is not premium may add before watching videos for more. */
    static final int FREE_WORDS = 50;
    /**
     * Preference key; the value is milliseconds since the epoch.
     */
    static final String FIRST_APP_LAUNCH = "firstAppLaunchMili";
    static final String STORE_URL = "https://play.google.com/store/apps/details?id=com.brisarex.wordbank";
    static final String FACEBOOK_PAGE = "https://www.facebook.com/wordbankapp";
    /**
     * Channel id; the channel and the notification builder must use the same one.
     */
    static final String REMINDER_CHANNEL = "daily_reminder";

    /**
     * Stores a new word with the next id, and its groups both as the word's group list and as
     * WordGroup rows. Returns false when the write fails.
     */
    public static boolean addWordtoDatabase(Realm realm, final WordInfo e) {
        // Realm rolls the transaction back before rethrowing, so a failure caught here leaves
        // nothing half-written.
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Highest id first, so the new id is max + 1: with ids 1, 2 and 5 it is 6.
                    // Deleting the highest word lets its id be given out again.
                    RealmResults<Word> words = realm.where(Word.class).findAll().sort("id", Sort.DESCENDING);
                    // Word has no primary key, so createObject takes no id; the id is set on the
                    // next line.
                    Word word = realm.createObject(Word.class);
                    word.setId(words.isEmpty() ? 1 : words.get(0).getId() + 1);
                    // Only a new word takes the form's level; updateWord keeps the stored one.
                    word.setLearningLavel(e.learningLavel);
                    writeWord(realm, word, e);
                }
            });
            return true;
        } catch (Exception ex) {
            Log.e(TAG, "addWordtoDatabase", ex);
            return false;
        }
    }

    /**
     * Overwrites the word with e.id by the form's values and replaces its groups. Returns false
     * when no such word exists or the write fails.
     */
    public static boolean updateWord(Realm realm, final WordInfo e) {
        // An array, so the anonymous transaction class can set it.
        final boolean[] found = {false};
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // If ids repeat, only the first match is updated.
                    Word word = realm.where(Word.class).equalTo("id", e.id).findFirst();
                    if (word != null) {
                        writeWord(realm, word, e);
                        found[0] = true;
                    }
                }
            });
        } catch (Exception ex) {
            Log.e(TAG, "updateWord", ex);
        }
        // Also false when the write threw, because found is set only after writeWord returns.
        return found[0];
    }

    /** Writes the form's fields and replaces both forms of the word's groups; in a transaction. */
    private static void writeWord(Realm realm, Word word, WordInfo e) {
        word.setWord(e.word);
        word.setMeaning(e.meaning);
        word.setPartsOfSpeech(e.partsOfSpeech);
        word.setExampleSentence(e.exampleSentence);
        word.setMnemonics(e.mnemonics);
        word.setSynonyms(e.synonyms);
        word.setAntonyms(e.antonyms);
        word.setNotes(e.notes);
        // Both forms of the groups are rebuilt from e.groups: an empty list removes every group,
        // and a name listed twice is stored twice.
        realm.where(WordGroup.class).equalTo("lid", word.getId()).findAll().deleteAllFromRealm();
        // Deletes the helper objects themselves, not just their links, so none are left without a
        // word.
        word.getGroup().deleteAllFromRealm();
        for (String name : e.groups) {
            WordGroupHelper helper = realm.createObject(WordGroupHelper.class);
            helper.setGroup(name);
            word.getGroup().add(helper);
            WordGroup row = realm.createObject(WordGroup.class);
            row.setMyListId(word.getId());
            row.setGroup(name);
        }
    }

    /** The group names in use, sorted, with "All" first when asked for. */
    public static ArrayList<String> getAllDistinctGroup(Realm realm, boolean withAll) {
        ArrayList<String> groups = new ArrayList<>();
        if (withAll) {
            groups.add("All");
        }
        // Names come from the WordGroup rows, so those rows and each word's group list must agree.
        for (WordGroup row : realm.where(WordGroup.class).distinct("g").findAll().sort("g", Sort.ASCENDING)) {
            groups.add(row.getGroup());
        }
        return groups;
    }

    /** The dictionary's tag names, sorted, with "All" first when asked for. */
    public static ArrayList<String> getAllDistinctTagFromDictionary(Realm realm, boolean withAll) {
        // TreeSet drops duplicates and sorts by String order, so "Zoo" comes before "apple".
        TreeSet<String> tags = new TreeSet<>();
        // Skips entries with no tags.
        for (Dictionary entry : realm.where(Dictionary.class).isNotEmpty("tags.g").findAll()) {
            tags.addAll(entry.getSource());
        }
        ArrayList<String> list = new ArrayList<>();
        if (withAll) {
            list.add("All");
        }
        list.addAll(tags);
        return list;
    }

    /** The groups of the word with this text in the user's list; empty when it is not there. */
    public static ArrayList<String> getGroupFromWord(Realm realm, String wordText) {
        // Case-insensitive; if several words share this text, only the first found is used.
        Word word = realm.where(Word.class).equalTo("word", wordText, Case.INSENSITIVE).findFirst();
        return word == null ? new ArrayList<String>() : wordToWordInfo(word).groups;
    }

    /**
     * The word list's saved group filter, keeping only "All" and the groups that still exist.
     * With nothing saved yet it is ["All"].
     */
    public static List<String> getSavedGroups(SessionManager sessionManager, Realm realm) {
        List<String> groups = new ArrayList<>();
        // Nothing saved yet means show everything.
        if (!sessionManager.pref.contains(Tag.listGroupMap)) {
            groups.add("All");
            return groups;
        }
        // "All" is included in the check, so a saved "All" is kept. If none of the saved groups
        // still exists, the result is empty rather than ["All"].
        ArrayList<String> existing = getAllDistinctGroup(realm, true);
        for (String group : sessionManager.getSavedListFromPref(Tag.listGroupMap)) {
            if (existing.contains(group)) {
                groups.add(group);
            }
        }
        return groups;
    }

    /**
     * The result holds plain values, not the stored object.
     */
    public static WordInfo wordToWordInfo(Word word) {
        WordInfo info = new WordInfo();
        info.id = word.getId();
        info.word = word.getWord();
        info.meaning = word.getMeaning();
        info.partsOfSpeech = word.getPartsOfSpeech();
        info.exampleSentence = word.getExampleSentence();
        info.mnemonics = word.getMnemonics();
        info.synonyms = word.getSynonyms();
        info.antonyms = word.getAntonyms();
        info.notes = word.getNotes();
        info.learningLavel = word.getLearningLavel();
        for (WordGroupHelper helper : word.getGroup()) {
            info.groups.add(helper.getGroup());
        }
        return info;
    }

    public static WordInfo dictionaryToWordInfo(Dictionary dictionary) {
        WordInfo info = new WordInfo();
        info.id = dictionary.getId();
        info.word = dictionary.getWord();
        info.meaning = dictionary.getMeaning();
        info.partsOfSpeech = dictionary.getPartsofspeech();
        info.exampleSentence = dictionary.getSentence();
        // A dictionary entry has no level, mnemonics, synonyms, antonyms or notes, so those keep
        // WordInfo's 0 and empty defaults.
        info.groups = dictionary.getSource();
        return info;
    }

    /** A word as the current backup format holds it. */
    public static WordData wordToWordData(Word word) {
        // Goes through WordInfo so both formats read the same fields.
        WordInfo info = wordToWordInfo(word);
        WordData data = new WordData();
        data.id = info.id;
        data.word = info.word;
        data.meaning = info.meaning;
        data.partsOfSpeech = info.partsOfSpeech;
        data.exampleSentence = info.exampleSentence;
        data.synonyms = info.synonyms;
        data.antonyms = info.antonyms;
        data.mnemonics = info.mnemonics;
        data.notes = info.notes;
        data.group = info.groups;
        data.learningLavel = info.learningLavel;
        return data;
    }

    public static JSONArray listToJsonArray(List<String> list) {
        JSONArray array = new JSONArray();
        for (String item : list) {
            array.put(item);
        }
        return array;
    }

    /**
     * Unboxes each element, so a null element throws.
     */
    public static boolean[] boolListToArray(List<Boolean> list) {
        boolean[] array = new boolean[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    /**
     * Words a user who is not premium may still add: the free allowance, less each word added,
     * plus each rewarded video's words.
     */
    public static int getRemainingWordCountWithReward(SessionManager sessionManager) {
        // The stored value is the remaining count itself; FREE_WORDS is used only until something
        // has been stored.
        return sessionManager.pref.getInt(Tag.REWARD_POINT, FREE_WORDS);
    }

    public static void increaseRewardPoint(SessionManager sessionManager) {
        // Adds the words per video to what remains: 3 left and 10 per video gives 13.
        sessionManager.editor.putInt(Tag.REWARD_POINT,
                getRemainingWordCountWithReward(sessionManager) + sessionManager.getVideoReward()).commit();
        sessionManager.editor.putLong(Tag.REWARD_DATE, System.currentTimeMillis()).commit();
    }

    public static void decreaseRewardPoint(SessionManager sessionManager) {
        int remaining = getRemainingWordCountWithReward(sessionManager);
        // Never goes below 0: at 0 it stays 0.
        sessionManager.editor.putInt(Tag.REWARD_POINT, Math.max(0, remaining - 1)).commit();
    }

    public static void printAllRewardData(SessionManager sessionManager) {
        Log.d(TAG, "remaining words = " + getRemainingWordCountWithReward(sessionManager)
                + ", last reward at " + sessionManager.pref.getLong(Tag.REWARD_DATE, 0)
                + ", words per video = " + sessionManager.getVideoReward());
    }

    /**
     * Fills the chip group with one checkable chip per group name, checked as the map says; a
     * toggle is written back to the map.
     */
    public static void loadChipGroupCheckable(final Map<String, Boolean> groupInfo, ChipGroup chipGroup,
                                              SessionManager sessionManager, Context context) {
        // Old chips are removed first, so calling this again does not add duplicates.
        chipGroup.removeAllViews();
        // Chips follow the map's iteration order.
        for (final String name : groupInfo.keySet()) {
            Chip chip = newChip(name, sessionManager, context);
            chip.setCheckable(true);
            // Checked before the listener is attached, so filling the group writes nothing back. A
            // null value in the map throws on unboxing.
            chip.setChecked(groupInfo.get(name));
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    // Changes only the caller's map; nothing is saved here.
                    groupInfo.put(name, isChecked);
                }
            });
            chipGroup.addView(chip);
        }
    }

    /** Fills the chip group with a plain chip per name. */
    public static void loadChipGroupNotCheckable(List<String> names, ChipGroup chipGroup,
                                                 SessionManager sessionManager, Context context) {
        chipGroup.removeAllViews();
        for (String name : names) {
            chipGroup.addView(newChip(name, sessionManager, context));
        }
    }

    /** A chip coloured as the filter dialog colours its chips. */
    private static Chip newChip(String name, SessionManager sessionManager, Context context) {
        Chip chip = new Chip(context);
        chip.setText(name);
        chip.setCloseIconVisible(false);
        chip.setChipBackgroundColor(ContextCompat.getColorStateList(context, R.color.chip_background_colorstate));
        chip.setTextColor(ContextCompat.getColorStateList(context, R.color.chip_text_colorstate));
        // Below API 23 the colour state lists are replaced by fixed colours, so there the chips
        // keep one colour whether checked or not.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (sessionManager.getNightModeEnabled()) {
                chip.setChipBackgroundColorResource(R.color.chip_back_dark_not_selected);
                chip.setTextColor(ContextCompat.getColor(context, R.color.light_gray));
            } else {
                chip.setChipBackgroundColorResource(R.color.chip_back_common);
                chip.setTextColor(ContextCompat.getColor(context, R.color.Black_light));
            }
        }
        return chip;
    }

    /** Tells a user who has no words left how to get more. */
    public static void showBuyDialog(Context context) {
        new AlertDialog.Builder(context, R.style.AlertDialogThemeMaterial)
                .setTitle("No words left")
                .setMessage("You have used all your free words. Watch a video on the Account screen to get "
                        + "more words, or buy \"Remove Ads and word limit\" there to add words without a limit.")
                .setPositiveButton("OK", null)
                .show();
    }

    public static boolean isLoggedIn() {
        return FirebaseAuth.getInstance().getCurrentUser() != null;
    }

    /** The signed-in user's document on the server. */
    public static DocumentReference getDocumentReference() {
        // getUid is null when nobody is signed in, and Firestore rejects a null document path, so
        // check isLoggedIn first.
        return FirebaseFirestore.getInstance().collection("users").document(FirebaseAuth.getInstance().getUid());
    }

    /** The offers the server holds; the active ones are shown on the account screen. */
    public static CollectionReference getOfferReference() {
        return FirebaseFirestore.getInstance().collection("offers");
    }

    /** Where the signed-in user's backup is kept on the server. */
    public static StorageReference getStorageReference() {
        // With nobody signed in, string joining turns the path into backups/null/words.json.
        return FirebaseStorage.getInstance().getReference()
                .child("backups/" + FirebaseAuth.getInstance().getUid() + "/words.json");
    }

    /** The server's versions document: the version codes still in use and the video reward. */
    public static DocumentReference getUpdateReference() {
        return FirebaseFirestore.getInstance().collection("app").document("versions");
    }

    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        // Media mounted read-only still counts as readable.
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Sets the daily reminder at the time chosen in the settings (in minutes; 20:00 by default). */
    public static void setAlarm(Context context) {
        // Minutes after midnight: 1200 is 20:00, and 450 would be 7:30.
        int minutes = PreferenceManager.getDefaultSharedPreferences(context).getInt("keyAlarmTime", 20 * 60);
        NotificationScheduler.setReminder(context, minutes / 60, minutes % 60);
    }

    /** Posts the reminder notification; tapping it opens the app. */
    public static void sendRemiderNotification(Context context, String title, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; creating one again with the same id does not add a
        // second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(REMINDER_CHANNEL, "Daily reminder",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = new Intent(context, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The notification id and the request code are the same constant, so a new reminder
        // replaces one still showing, and FLAG_UPDATE_CURRENT reuses the one pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NotificationScheduler.DAILY_REMINDER_REQUEST_CODE,
                open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(NotificationScheduler.DAILY_REMINDER_REQUEST_CODE,
                new NotificationCompat.Builder(context, REMINDER_CHANNEL)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .build());
    }

    public static void openWhatsNewDialog(FragmentManager fragmentManager) {
        WhatsNewDialog dialog = new WhatsNewDialog();
        dialog.setCancelable(true);
        dialog.show(fragmentManager, "whats_new");
    }

    /** Starts the app again from its first screen, so a new theme applies everywhere. */
    public static void restartApp(Activity activity) {
        // CLEAR_TASK together with NEW_TASK drops every activity in the task, so no screen keeps
        // the old theme.
        activity.startActivity(new Intent(activity, SplashActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
    }

    private static Intent shareText(String subject, String text) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, text);
    }

    /** A chooser that sends friends an invitation to the app. */
    public static Intent getInviteIntent() {
        return Intent.createChooser(shareText("Try WordBank",
                "I am learning new words with WordBank. Join me: " + STORE_URL), "Invite friends");
    }

    /** Shares the app's store page on Facebook. */
    public static void inviteFacebook(Activity activity) {
        ShareDialog.show(activity, new ShareLinkContent.Builder().setContentUrl(Uri.parse(STORE_URL)).build());
    }

    public static void setupShareButton(ShareButton shareButton) {
        shareButton.setShareContent(new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(STORE_URL))
                .setQuote("Build your vocabulary with WordBank.")
                .build());
    }

    public static void openShareDialogue(Context context) {
        context.startActivity(Intent.createChooser(shareText("WordBank",
                "Build your vocabulary with WordBank: " + STORE_URL), "Share WordBank")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The app's Facebook page, in the Facebook app when it is installed. */
    public static String getFacebookPageURL(Context context) {
        try {
            // Only checks that the package is installed; getPackageInfo throws when it is not.
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return "fb://facewebmodal/f?href=" + FACEBOOK_PAGE;
        } catch (PackageManager.NameNotFoundException e) {
            return FACEBOOK_PAGE;
        }
    }

    /** Whether the bundled dictionary is newer than the one imported, or none was imported yet. */
    public static boolean isDictionaryUpdateAvailable(SessionManager sessionManager) {
        // 0 when nothing has been imported, so any bundled version above 0 counts as new.
        return sessionManager.pref.getInt(Tag.DICTIONARY_VERSION_CODE, 0) < Constants.DICTIONARY_VERSION_CODE;
    }

    /** Index into array_language and array_lang_code; 0 is English. */
    public static int getSelectedLanguageIndex(SessionManager sessionManager) {
        // Both arrays must list the languages in the same order.
        return sessionManager.pref.getInt(Tag.savedLanguageIndex, 0);
    }

    public static boolean isSearchLanguageEnglish(SessionManager sessionManager) {
        return getSelectedLanguageIndex(sessionManager) == 0;
    }

    /** When the app first asked; stored on that first call. */
    public static long getFirstAppLaunchMili(Context context) {
        SessionManager sessionManager = new SessionManager(context);
        // Only the first call writes; later calls read the time stored then.
        if (!sessionManager.pref.contains(FIRST_APP_LAUNCH)) {
            sessionManager.editor.putLong(FIRST_APP_LAUNCH, System.currentTimeMillis()).commit();
        }
        return sessionManager.pref.getLong(FIRST_APP_LAUNCH, 0);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null network info means no active network.
        return info != null && info.isConnected();
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        // FROM_HTML_MODE_LEGACY spaces block elements as the older one-argument method does, so
        // both branches render alike.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }
}
