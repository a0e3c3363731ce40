/*
 * Lowercase keys for the five daily prayers, spelled differently from the names SalatAlarmManager
 * maps, such as "Fajar".
 */
package com.melnero.qiblafinder.utils;

public class Keys {

    // fajr, zuhr, asr, maghrib, isha
    public static final String KEY_FAJR = "fajr";
    public static final String KEY_ZUHR = "zuhr";
    public static final String KEY_ASR = "asr";
    public static final String KEY_MAGHRIB = "maghrib";
    public static final String KEY_ISHA = "isha";
}
