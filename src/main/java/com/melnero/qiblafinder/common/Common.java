/*
 * Static getters and setters over the app's default SharedPreferences, one pair per value type;
 * every call looks the preferences up again from the given context.
 */
package com.melnero.qiblafinder.common;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's settings in its default SharedPreferences.
 */
public class Common {

    public static String getPreferenceString(Context context, String key, String defaultValue) {
        // Returns defaultValue when the key was never written; a key stored as an int through
        // SetIntPref makes this throw ClassCastException.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static void setPreferenceString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static int GetIntPref(Context context, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    public static void SetIntPref(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }
}
