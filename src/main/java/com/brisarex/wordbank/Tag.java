/*
 * Holds shared string constants, most of which carry their own field name as value, plus a backend
 * base URL and a flag for disabling ads. Every member is public static and not final, so any code
 * can reassign them at run time, and those changes last only for the running process.
 */
package com.brisarex.wordbank;

public class Tag {
    public static String IS_MY_LIST_CHANGED = "IS_MY_LIST_CHANGED";

    public static String REWARD_POINT = "REWARD_POINT" ;
    public static String REWARD_DATE = "REWARD_DATE" ;


    /**
     * A plain static field, so its value lives only in memory and starts as false in each new
     * process.
     */
    public static Boolean isAdsDisabled = false;

    /**
     * The only URL among these constants; it ends with a slash.
     */
    public static String BASE_URL = "http://backend.example/wordbank/";

    public static String BCKUP_CHECHED = "BCKUP_CHECHED";

    public static String DictionaryLoaded = "DictionaryLoaded";

    public static String name = "name";
    public static String email = "email";
    public static String gender = "gender";
    public static String dateofbirth = "dateofbirth";

    public static String UID = "UID";
    public static String country = "country";

    public static String dictionaryQuery = "dictionaryQuery";
    /** Base address of the online dictionary server (a setting, so it can point elsewhere). */
    public static String dictionaryServer = "dictionaryServer";
    public static String savedLanguageIndex = "savedLanguageIndex";
    public static String saveLanguageCode = "saveLanguageCode";

    public static String FlipWordSource = "FlipWordSource";
    public static String FlipAlphabates = "FlipAlphabates";
    public static String FlipLogicalsymbol = "FlipLogicalsymbol";
    public static String FlipLearning = "FlipLearning";
    public static String FlipSourceBook = "FlipSourceBook";
    public static String FlipGroup = "FlipGroup";


    public static String listAlphabates = "listAlphabates";
    public static String listLogicalsymbol = "listLogicalsymbol";
    public static String listLearning = "listLearning";
    public static String listSortBy = "listSortBy";
    public static String listSortOrder = "listSortOrder";
    public static String listGroup = "listGroup";
    /**
     * Unlike most constants here, the value is not the field name: it ends in 5.
     */
    public static String listGroupMap = "listGroupMap5";



    public static String spinnerSelectionTopList = "spinnerSelectionTopList";
    public static String currentDictionaryCountId = "currentDictionaryCountId";
    public static String navigationItemRemember = "navigationItemRemember";

    public static String appOpenAnalytics = "appOpenAnalytics";
    public static String addNewWordAnalytics = "addNewWordAnalytics";
    public static String buttonClick = "buttonClick";
    public static String wordSearch = "wordSearch";

    public static String backupDate = "backupDate";
    public static String readyForDailyBackup = "readyForDailyBackup";
    public static String currentdate = "currentdate";

    public static String picLink = "picLink";
    public static String personalBest = "personalBest";


    public static String isGoogleSignIn = "isGoogleSignIn";
    public static String versionCode = "versionCode";
    /**
     * The value is camel case while the field name is upper case, so the field name cannot stand
     * in for the value.
     */
    public static String DICTIONARY_VERSION_CODE = "dictionaryVersionCode";

    public static String whatsnewversionCode = "whatsnewversionCode";
    public static String dayofyearAlerm = "dayofyearAlerm";
    public static String savedBottomNavigationIndex = "savedBottomNavigationIndex";
}
