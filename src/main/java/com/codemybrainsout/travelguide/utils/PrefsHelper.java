/*
 * Thin static wrappers over the default SharedPreferences for reading and writing strings and
 * booleans, plus a full clear. Each call looks the preferences up again, and writes use apply(),
 * so later reads in the process see the new values at once while the disk write finishes in the
 * background.
 */
package com.codemybrainsout.travelguide.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The user's session and profile in the default preferences.
 */
public class PrefsHelper {

    public static String getString(Context context, String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void clearDefaults(Context context) {
        // Removes every key in the default file, including "logged_in" and "user_id". The separate
        // "app_cache" file used by AppUtils is untouched.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().apply();
    }
}
