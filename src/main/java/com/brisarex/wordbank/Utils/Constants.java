package com.brisarex.wordbank.Utils;

/**
 * Fixed values of this version of the app.
 */
public class Constants {
    /** Raised when the bundled dictionary changes, so the splash screen imports it again. */
    public static final int DICTIONARY_VERSION_CODE = 1;
    /** Raised when the what's-new dialog has new content to show once. */
    public static final int WHATS_NEW_DIALOG_VERSION = 69;

    /**
     * A launch count and a day count for the rating dialog. The names alone give their meaning;
     * both are plain whole numbers.
     */
    public static final int minAppLaunchesToRatingDialog = 5;
    public static final int minDaysAfterRatingDialogShow = 3;

    /** The in-app product that removes ads and the word limit. */
    public static final String removeAdItemSku = "remove_ads";
    /** Google's published test unit for rewarded video ads. */
    public static final String REWARD_AD_UNIT_ID = "ca-app-pub-3940256099942544/5224354917";
}
