/*
 * Reads and writes the app's settings, all kept in one private SharedPreferences file that is
 * looked up again on each call. Each getter supplies its own default when the key is missing: the
 * amount-format, Indian-format and total-in-words flags default to true, the cleanup interval to
 * Utils.TIME_DURATION_YEAR and the history option position to 1. Boolean writes go through
 * setBoolean, which uses apply, so the disk write happens asynchronously.
 */
package com.galsarex.denomination.consts;

import android.content.Context;
import android.content.SharedPreferences;

import com.galsarex.denomination.Utils.Utils;

public class DenominationPrefs {

    public static final String IS_SCREEN_ON = "isScreenOn";
    // a flag for knowing if a user has made any modification to denominations or not
    public static final String HAS_MODIFIED_DENOMINATIONS = "HAS_MODIFIED_DENOMINATIONS";
    // the current selected index for interval between which histories are cleaned up
    public static final String CURRENT_SELECTED_HISTORY_OPTION_POSITION = "CURRENT_SELECTED_HISTORY_OPTION_POSITION";
    public static final String SW_SHOW_TOTAL_IN_WORDS = "swShowTotalInWords";
    public static final String SHOULD_KEEP_HISTORIES_FOREVER = "SHOULD_KEEP_HISTORIES_FOREVER";
    public static final String SW_GTOTAL_FORMAT = "swGTotalFormat";
    public static final String RB_GTOTAL_INDIAN = "rbGTotalIndian";
    // shared pref key for the denomination prepopulation status
    public static final String HAS_PRE_POPULATED_DENOMINATIONS_KEY = "HAS_PRE_POPULATED_DENOMINATIONS_KEY";
    // the interval between which history entries are automatically cleaned up
    public static final String INTERVAL_OF_CLEANING_HISTORIES = "INTERVAL_OF_CLEANING_HISTORIES";

    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences("com.galsarex.denomination.Prefs", Context.MODE_PRIVATE);
    }

    /**
     * Returns a fresh editor, and its changes are saved only once the caller calls apply or commit
     * on it.
     */
    public static SharedPreferences.Editor getDenominationPreferenceEditor(Context context) {
        return getPref(context).edit();
    }

    public static boolean getBoolean(Context context, String key) {
        // A missing key reads as false, so the defaults of true used by some getters below do not
        // apply through this method.
        return getPref(context).getBoolean(key, false);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getPref(context).edit().putBoolean(key, value).apply();
    }

    public static boolean shouldFormatAmount(Context context) {
        return getPref(context).getBoolean(SW_GTOTAL_FORMAT, true);
    }

    public static boolean shouldUseIndianCurrencyFormat(Context context) {
        return getPref(context).getBoolean(RB_GTOTAL_INDIAN, true);
    }

    public static boolean shouldShowTotalInWords(Context context) {
        return getPref(context).getBoolean(SW_SHOW_TOTAL_IN_WORDS, true);
    }

    public static boolean shouldKeepHistoriesForever(Context context) {
        return getPref(context).getBoolean(SHOULD_KEEP_HISTORIES_FOREVER, false);
    }

    public static long getCurrentIntervalForCleaningHistoryItems(Context context) {
        // Measured in milliseconds, matching the Utils duration constants.
        return getPref(context).getLong(INTERVAL_OF_CLEANING_HISTORIES, Utils.TIME_DURATION_YEAR);
    }

    public static int getCurrentSelectedHistoryPosition(Context context) {
        // Defaults to position 1; what each position means is set by the screen that stores it.
        return getPref(context).getInt(CURRENT_SELECTED_HISTORY_OPTION_POSITION, 1);
    }

    public static boolean shouldKeepScreenOn(Context context) {
        return getPref(context).getBoolean(IS_SCREEN_ON, false);
    }

    public static boolean hasModifiedDenominations(Context context) {
        return getPref(context).getBoolean(HAS_MODIFIED_DENOMINATIONS, false);
    }

    public static void setHasModifiedDenominations(Context context, boolean hasModifiedDenominations) {
        setBoolean(context, HAS_MODIFIED_DENOMINATIONS, hasModifiedDenominations);
    }
}
