/*
 * Thin wrappers over one private SharedPreferences file named wheelsurf, plus the key names stored
 * in it; reads fall back to the given default for a missing key, and writes use apply, so the disk
 * write happens asynchronously.
 */
package com.lantetia.wheelsurf.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {

    /** All subjects, as one JSON array. */
    public static final String allData = "allData";
    /** "1" when sound is on. */
    public static final String isOpenSound = "isOpenSound";
    /** Non-empty once the privacy policy was accepted. */
    public static final String isPrivate = "isPrivate";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences("wheelsurf", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return get(context).getString(key, defValue);
    }

    /**
     * apply updates the in-memory values at once, so a following getString already sees the new
     * value.
     */
    public static void putString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return get(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }
}
