/*
 * Wraps one SharedPreferences file opened in private mode, with a single Editor created per
 * instance. Each setter writes its key and commits synchronously, so the value is stored when the
 * call returns. Counters are read, increased and written back through addToCount. Getters supply a
 * default when a key is absent: 0 for counters, versions and times, false for flags, true for
 * rating-dialog showability, and DEFAULT_VIDEO_REWARD for the reward.
 */
package com.brisarex.wordbank;

import android.content.Context;
import android.content.SharedPreferences;

import com.brisarex.wordbank.Utils.Constants;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The app's own stored state (counters, premium flags, saved choices), apart from the settings
 * screen's preferences. Callers also read pref and write through editor directly with Tag keys.
 */
public class SessionManager {
    /**
     * Every instance opened with this name shares the same stored values, whatever Context created
     * it.
     */
    private static final String PREF_NAME = "WordBankSession";

    private static final String APP_LAUNCH = "appLaunch";
    private static final String APP_LAUNCH_FOREVER = "appLaunchForever";
    private static final String ADD_WORD_COUNT = "addWordCount";
    private static final String BACKUP_ADD_WORD_COUNT = "backupAddWordCount";
    private static final String NIGHT_MODE = "nightMode";
    private static final String PRO_PIC = "proPicImage";
    private static final String RATING_STAT = "ratingStat";
    private static final String RATING_SHOWABLE = "ratingDialogShowable";
    private static final String UPDATE_DIALOG_TIME = "updateDialogShownTime";
    private static final String PREMIUM_A = "isPremium_a";
    private static final String PREMIUM_I = "isPremium_i";
    private static final String PREMIUM_MANUAL = "isPremium_manual";
    private static final String VIDEO_REWARD = "videoReward";
    /**
     * getVideoReward returns this until setVideoReward stores a value.
     */
    static final int DEFAULT_VIDEO_REWARD = 5;

    public SharedPreferences pref;
    /**
     * Callers writing through editor directly must call commit or apply themselves, or the change
     * is not saved.
     */
    public SharedPreferences.Editor editor;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    private void addToCount(String key, int amount) {
        // A missing key counts as 0. For example, nothing stored plus 1 stores 1, and a stored 4
        // plus 1 stores 5.
        editor.putInt(key, pref.getInt(key, 0) + amount).commit();
    }

    /** Launches since the count was last reset (the rating prompt's "later" resets it). */
    public int getAppLaunchCount() {
        return pref.getInt(APP_LAUNCH, 0);
    }

    public void incrementAppLaunch() {
        addToCount(APP_LAUNCH, 1);
    }

    public void resetAppLaunchCount() {
        editor.putInt(APP_LAUNCH, 0).commit();
    }

    /**
     * Nothing in this class resets this count, unlike the plain launch count.
     */
    public int getAppLaunchCountForever() {
        return pref.getInt(APP_LAUNCH_FOREVER, 0);
    }

    public void incrementAppLaunchForever() {
        addToCount(APP_LAUNCH_FOREVER, 1);
    }

    public void incrementAddWordCount() {
        addToCount(ADD_WORD_COUNT, 1);
    }

    /** Words added since the last backup reminder. */
    public int getBackupAddWordCount() {
        return pref.getInt(BACKUP_ADD_WORD_COUNT, 0);
    }

    public void incrementBackupAddWordCount() {
        addToCount(BACKUP_ADD_WORD_COUNT, 1);
    }

    public void resetBackupAddWordCount() {
        editor.putInt(BACKUP_ADD_WORD_COUNT, 0).commit();
    }

    public boolean getNightModeEnabled() {
        return pref.getBoolean(NIGHT_MODE, false);
    }

    public void setNightModeEnabled(boolean enabled) {
        editor.putBoolean(NIGHT_MODE, enabled).commit();
    }

    public String getProPicImageString() {
        // Null when no picture was saved, unlike the rating stat, which defaults to an empty
        // string.
        return pref.getString(PRO_PIC, null);
    }

    public void saveProPicImageAsString(String image) {
        editor.putString(PRO_PIC, image).commit();
    }

    public String getRatingStat() {
        return pref.getString(RATING_STAT, "");
    }

    public void setRatingStat(String stat) {
        editor.putString(RATING_STAT, stat).commit();
    }

    public boolean isRatingDialogShowable() {
        // Defaults to true, so the rating dialog counts as showable until something stores false.
        return pref.getBoolean(RATING_SHOWABLE, true);
    }

    public void setRatingDialogShowable(boolean showable) {
        editor.putBoolean(RATING_SHOWABLE, showable).commit();
    }

    /**
     * The value comes first, then the key, the reverse of the editor's own putString order.
     */
    public void saveStringToKey(String value, String key) {
        editor.putString(key, value).commit();
    }

    /** A list saved as a JSON array of strings; empty when nothing is saved. */
    public ArrayList<String> getSavedListFromPref(String key) {
        ArrayList<String> list = new ArrayList<>();
        try {
            // A missing key parses as an empty array, giving an empty list. If parsing fails, the
            // error is logged and the list holds whatever was read before the failure, which is
            // nothing if the text did not parse at all.
            JSONArray array = new JSONArray(pref.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public int getSavedWhatsNewVersion() {
        return pref.getInt(Tag.whatsnewversionCode, 0);
    }

    public void setWhatsNewDialogVersion() {
        // Stores the current constant, so getSavedWhatsNewVersion returns it until the constant is
        // raised.
        editor.putInt(Tag.whatsnewversionCode, Constants.WHATS_NEW_DIALOG_VERSION).commit();
    }

    public long getWhenUpdateDialogShowed() {
        return pref.getLong(UPDATE_DIALOG_TIME, 0);
    }

    public void setTimeUpdateDualogShown() {
        // Stored as milliseconds since the epoch; getWhenUpdateDialogShowed gives 0 if it was
        // never shown.
        editor.putLong(UPDATE_DIALOG_TIME, System.currentTimeMillis()).commit();
    }

    /** Premium through a purchase in this app (a), or as the user's server document says (i, manual). */
    public boolean isPremium() {
        // True when any of the three flags is set, so clearing one flag does not end premium while
        // another is still true.
        return isPremium_a() || isPremium_i() || isPremium_manual();
    }

    public boolean isPremium_a() {
        return pref.getBoolean(PREMIUM_A, false);
    }

    public void setIsPremium(boolean premium) {
        // Writes only the purchase flag, PREMIUM_A, not the two server-driven ones.
        editor.putBoolean(PREMIUM_A, premium).commit();
    }

    public boolean isPremium_i() {
        return pref.getBoolean(PREMIUM_I, false);
    }

    public void setPremium_i(boolean premium) {
        editor.putBoolean(PREMIUM_I, premium).commit();
    }

    public boolean isPremium_manual() {
        return pref.getBoolean(PREMIUM_MANUAL, false);
    }

    public void setPremiumManual(boolean premium) {
        editor.putBoolean(PREMIUM_MANUAL, premium).commit();
    }

    /** Words one rewarded video gives, as the server's versions document says. */
    public int getVideoReward() {
        return pref.getInt(VIDEO_REWARD, DEFAULT_VIDEO_REWARD);
    }

    public void setVideoReward(int words) {
        editor.putInt(VIDEO_REWARD, words).commit();
    }
}
