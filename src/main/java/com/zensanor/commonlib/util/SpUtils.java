/*
 * Wraps SharedPreferences with static put, get and remove methods that take an explicit file name,
 * plus overloads that use a default file. The default file is the one set once through
 * setDefaultName, or else the package name plus "_sp". Every SharedPreferences is opened
 * MODE_PRIVATE through the application from AppHolder and cached by name. All writes go through
 * applyEditor. Maps are stored as a JSON string under one key, and all their values are read back
 * as strings.
 */
package com.zensanor.commonlib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.zensanor.commonlib.AppHolder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class SpUtils {

    /**
     * Maps a file name to its SharedPreferences so that each name is opened only once. An entry is
     * added on first use and never removed.
     */
    private static ConcurrentHashMap<String, SharedPreferences> sharedPrefsCache = new ConcurrentHashMap<>();
    private static String defaultName;

    private static String getDefaultName() {
        // With no name set and package "com.demo.app", this gives "com.demo.app_sp". It needs
        // AppHolder.init first, because getApplication throws otherwise.
        return TextUtils.isEmpty(defaultName) ? AppHolder.getApplication().getPackageName() + "_sp" : defaultName;
    }

    private static void applyEditor(SharedPreferences.Editor editor) {
        if (editor == null) {
            return;
        }

        // apply writes asynchronously on API 14 and up, while commit writes synchronously, so a
        // value read right after a put is already visible in memory in both cases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public static void setDefaultName(String spName) {
        if (TextUtils.isEmpty(spName)) {
            return;
        }

        // The first non-empty name wins. A later call throws IllegalStateException when
        // AppHolder.isDebug() is true, and otherwise only prints the stack trace and keeps the
        // first name. Values written before the first call go to the package-based default file.
        if (TextUtils.isEmpty(defaultName)) {
            defaultName = spName;
        } else {
            RuntimeException e = new IllegalStateException("<setDefaultName> can only called once, otherwise <sDefaultName> will be overwritten");
            if (AppHolder.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    public static void putInt(String key, int value) {
        putInt(getDefaultName(), key, value);
    }

    public static void putLong(String key, long value) {
        putLong(getDefaultName(), key, value);
    }

    public static void putString(String key, String value) {
        putString(getDefaultName(), key, value);
    }

    public static void putMap(String key, HashMap<String, String> map) {
        // Each entry of the map becomes one JSON field. The whole object is stored as one string,
        // so the trimming in putString applies only to its outer whitespace.
        JSONObject jsonObject = new JSONObject(map);
        String result = jsonObject.toString();

        putString(key, result);
    }

    public static void putBoolean(String key, boolean value) {
        putBoolean(getDefaultName(), key, value);
    }

    public static void putInt(String spName, String key, int value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = getEditor(spName);
        if (editor == null) {
            return;
        }

        editor.putInt(key, value);
        applyEditor(editor);
    }

    public static void putLong(String spName, String key, long value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = getEditor(spName);
        if (editor == null) {
            return;
        }

        editor.putLong(key, value);
        applyEditor(editor);
    }

    public static void putString(String spName, String key, String value) {
        // A null value is ignored rather than stored, so putString can't be used to clear a key.
        // The value is trimmed, so "  a " is stored as "a".
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }
        SharedPreferences.Editor editor = getEditor(spName);
        if (editor == null) {
            return;
        }
        editor.putString(key, value.trim());
        applyEditor(editor);
    }

    public static void putBoolean(String spName, String key, boolean value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        SharedPreferences.Editor editor = getEditor(spName);
        if (editor == null) {
            return;
        }
        editor.putBoolean(key, value);
        applyEditor(editor);
    }

    public static int getInt(String key, int defValue) {
        return getInt(getDefaultName(), key, defValue);
    }

    public static int getInt(String spName, String key, int defValue) {
        // An empty file name or key returns 0, not defValue, so getInt("", "k", 5) gives 0.
        if (TextUtils.isEmpty(spName)) {
            return 0;
        }

        if (TextUtils.isEmpty(key)) {
            return 0;
        }

        SharedPreferences sharedPreferences = getSharedPreferences(spName);
        if (sharedPreferences == null) {
            return 0;
        }

        return sharedPreferences.getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return getLong(getDefaultName(), key, defValue);
    }

    public static long getLong(String spName, String key, long defValue) {
        if (TextUtils.isEmpty(spName)) {
            return 0;
        }

        if (TextUtils.isEmpty(key)) {
            return 0;
        }

        SharedPreferences sharedPreferences = getSharedPreferences(spName);
        if (sharedPreferences == null) {
            return 0;
        }

        return sharedPreferences.getLong(key, defValue);
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return getString(getDefaultName(), key, defValue);
    }

    public static String getString(String spName, String key, String defValue) {

        // Empty arguments give "" rather than defValue, while missing preferences give defValue.
        if (TextUtils.isEmpty(spName) || TextUtils.isEmpty(key)) {
            return "";
        }

        SharedPreferences sharedPreferences = getSharedPreferences(spName);
        if (sharedPreferences == null) {
            return defValue;
        }

        return sharedPreferences.getString(key, defValue);
    }

    public static boolean getBoolean(String spName, String key, boolean defValue) {
        // Empty arguments give false whatever defValue is.
        if (TextUtils.isEmpty(spName)) {
            return false;
        }

        if (TextUtils.isEmpty(key)) {
            return false;
        }

        SharedPreferences sharedPreferences = getSharedPreferences(spName);
        if (sharedPreferences == null) {
            return false;
        }

        return sharedPreferences.getBoolean(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getBoolean(getDefaultName(), key, defValue);
    }

    public static HashMap<String, String> getMap(String key) {
        // A missing key reads as "{}", which parses to an empty map.
        String result = getString(key, "{}");

        JSONObject jsonObject = null;

        HashMap<String, String> map = new HashMap<String, String>();
        try {
            jsonObject = new JSONObject(result);
            if (jsonObject == null) {
                return map;
            }
        } catch (Exception e) {
            // A stored value that is not valid JSON gives an empty map instead of an exception.
            return map;
        }

        for (Iterator<String> iter = jsonObject.keys(); iter.hasNext(); ) {
            String strKey = iter.next();
            // optString converts each value to its string form, so a number stored in the JSON
            // comes back as text, for example 5 as "5".
            String strValue = jsonObject.optString(strKey);
            map.put(strKey, strValue);
        }
        return map;
    }

    public static void remove(String spName, String key) {
        if (TextUtils.isEmpty(spName)) {
            return;
        }

        if (TextUtils.isEmpty(key)) {
            return;
        }

        SharedPreferences.Editor editor = getEditor(spName);
        if (editor == null) {
            return;
        }
        editor.remove(key);
        applyEditor(editor);
    }

    public static void remove(String key) {
        remove(getDefaultName(), key);
    }

    private static SharedPreferences getSharedPreferences(String spName) {
        if (AppHolder.getApplication() == null || TextUtils.isEmpty(spName)) {
            return null;
        }
        // containsKey followed by put is two steps, so two threads on first use may both open the
        // same name, and the later put replaces the earlier one.
        if(!sharedPrefsCache.containsKey(spName)) {
            SharedPreferences sharedPreferences = AppHolder.getApplication().getSharedPreferences(spName, Context.MODE_PRIVATE);
            sharedPrefsCache.put(spName, sharedPreferences);
        }
        return sharedPrefsCache.get(spName);
    }

    private static SharedPreferences.Editor getEditor(String spName) {
        SharedPreferences sharedPreferences = getSharedPreferences(spName);
        // A new Editor is created for each write, so every put or remove applies one change on its
        // own.
        return sharedPreferences == null ? null : sharedPreferences.edit();
    }



}
