/*
 * Reads and writes string values in the private preferences file named user.center. It also starts
 * UserRequests with a 30,000 ms value and the config's customLogin flag.
 */
package com.zendevan;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendevan.request.UserRequests;

/**
 * SharedPreferences存取偏好设置的辅助工具类，
 * 用于偏好数据的读写
 */
public class PrefsHelper {

    public static String getPref(Context context, String key) {
        // A missing key yields an empty string.
        return getPrefs(context).getString(key, "");
    }

    public static void startSessionTimer(Context context) {
        UserRequests.getInstance().init(context, 30 * 1000L, UserSdkConfig.getInstance().isCustomLogin());
    }

    public static void putPref(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(key, value);
        // apply writes to disk asynchronously; getPref sees the new value at once from memory.
        editor.apply();
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("user.center", Context.MODE_PRIVATE);
    }
}
