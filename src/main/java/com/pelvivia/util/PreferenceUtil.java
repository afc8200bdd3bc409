package com.pelvivia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Preference files of the statistics SDK. The named forms open the file of that name as it is, so
 * SessionPrefs and other SDKs reading the same file see the same values.
 */
public class PreferenceUtil {
    private static final String SDK_PREFS_NAME = "tj2345_statistics";
    private static PreferenceUtil instance;
    private final SharedPreferences preferences;

    private PreferenceUtil(Context context) {
        preferences = getPreferences(context);
    }

    public static synchronized PreferenceUtil getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceUtil(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The SDK's own file.
     */
    public static SharedPreferences getPreferences(Context context) {
        return getPreferences(context, SDK_PREFS_NAME);
    }

    public static SharedPreferences getPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getNamedPreferences(Context context, String name) {
        return getPreferences(context, name);
    }

    /**
     * The application's default preference file.
     */
    public static SharedPreferences getDefaultPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }
}
