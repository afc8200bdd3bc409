/*
 * Reads and writes values in the private SharedPreferences file named "user.center". Writes go
 * through apply, which updates memory at once and writes to disk in the background. Missing string
 * keys read as an empty string. Only getStringSafe tolerates a null context; the other methods
 * throw.
 */
package com.zendevan.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类
 */

public class PrefsUtil {

    /**
     * 获得SharedPreferences
     */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("user.center", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }


    public static void putInt(Context context, String key, int value) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }


    public static void putString(Context context, String key, String value) {
        SharedPreferences prefs = getPrefs(context);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getStringSafe(Context context, String key) {
        if (context == null) {
            return "";
        }
        return getPrefs(context).getString(key, "");
    }

    public static void remove(Context context, String key) {
        getPrefs(context).edit().remove(key).apply();
    }
}
