package com.pelvivia.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.pelvivia.util.AppUtil;
import com.pelvivia.util.ChannelUtil;
import com.pelvivia.util.DateUtil;
import com.pelvivia.util.OrientationSensor;
import com.pelvivia.util.PreferenceUtil;
import com.pelvivia.util.TJDeviceInfoUtil;

import org.json.JSONObject;

/**
 * The "header" of every report (app, device and user fields) and the launch state kept for it:
 * local day count, new-user and activation stamps, the launch message not sent yet.
 */
public class LogParams {
    private static final String KEY_LOCAL_DAY = "local_day";
    private static final String KEY_LOCAL_DAY_COUNT = "local_day_count";
    private static final String KEY_NEW_ADD = "app_new_add_timestamp";
    private static final String KEY_NEW_ACTIVATE = "app_new_activate_timestamp";
    private static final String KEY_UNSEND_START_ACTIVE = "unsend_start_active_msg";

    /**
     * Every field is present; a value that cannot be read is "" (or -1 for numbers).
     */
    public static JSONObject getReportParams(Context context) {
        JSONObject header = new JSONObject();
        if (context == null) {
            return header;
        }
        try {
            header.put("project", text(Statistics.getAppTJParam(context, "project_name")));
            header.put("version", text(AppUtil.getVersionName(context)));
            header.put("version_code", text(AppUtil.getVersionCode(context)));
            header.put("origin_version", text(Statistics.sOriginVersionName));
            header.put("origin_version_code", text(Statistics.sOriginVersionCode));
            header.put("channel", text(Statistics.getAppTJParam(context, "UMENG_CHANNEL")));
            header.put("main_channel", text(ChannelUtil.getMainChannel(context)));
            header.put("apk_channel", text(ChannelUtil.readChannelFromApk(context)));
            header.put("package_name", context.getPackageName());
            header.put("uid", text(TJDeviceInfoUtil.getUID(context)));
            header.put("uuid", text(Statistics.getDeviceId(context)));
            header.put("android_id", text(TJDeviceInfoUtil.getAndroidID(context)));
            JSONObject localId = new JSONObject();
            localId.put("imei", text(TJDeviceInfoUtil.getIMEI(context)));
            localId.put("wmac", text(TJDeviceInfoUtil.getMac(context)));
            localId.put("imsi", text(TJDeviceInfoUtil.getImsi(context)));
            localId.put("iccid", text(TJDeviceInfoUtil.getICCID(context)));
            header.put("local_id", localId);
            header.put("passid", text(TJDeviceInfoUtil.getPassId(context)));
            header.put("num", text(TJDeviceInfoUtil.getNum(context)));
            header.put("build_date", Build.TIME);
            header.put("manufacturer", text(Build.MANUFACTURER));
            header.put("brand", text(Build.BRAND));
            header.put("incremental", text(Build.VERSION.INCREMENTAL));
            header.put("device_model", text(Build.MODEL));
            header.put("os_version", text(Build.VERSION.RELEASE));
            header.put("sdk_int", Build.VERSION.SDK_INT);
            header.put("hardware", text(Build.HARDWARE));
            header.put("serial", text(Build.SERIAL));
            header.put("resolution", TJDeviceInfoUtil.getDeviceResolution(context));
            header.put("battery", TJDeviceInfoUtil.getBattery(context));
            header.put("charge_status", TJDeviceInfoUtil.getChargeStatus(context));
            header.put("screen_brightness", TJDeviceInfoUtil.getBrightness(context));
            header.put("volume", text(TJDeviceInfoUtil.getSystemVolume(context)));
            // getGEO gives "lat,lon", or "" when no position is known.
            String[] geo = text(TJDeviceInfoUtil.getGEO(context)).split(",");
            header.put("lat", geo.length == 2 ? geo[0] : "");
            header.put("lon", geo.length == 2 ? geo[1] : "");
            header.put("angle", OrientationSensor.getInstance().getValue());
            header.put("net_type", text(AppUtil.getNetworkType(context)));
            header.put("memory_total", TJDeviceInfoUtil.getSystemTotalMemorySize(context));
            header.put("memory_available", TJDeviceInfoUtil.getSystemAvailableMemorySize(context));
            header.put("storage_total", TJDeviceInfoUtil.getTotalInternalMemorySize());
            header.put("storage_available", TJDeviceInfoUtil.getAvailableInternalMemorySize());
            header.put("traffic", TJDeviceInfoUtil.getTrafficUsed(context));
            header.put("system_app", TJDeviceInfoUtil.isSystemApp(context));
            SharedPreferences prefs = PreferenceUtil.getPreferences(context);
            header.put("local_day_count", prefs.getInt(KEY_LOCAL_DAY_COUNT, 0));
            header.put("new_add_time", getAppNewAddTimestamp(context));
            header.put("activate_time", getAppNewActivateTimestamp(context));
            header.put("header_extend", text(Statistics.sHeaderExtend));
            header.put("date", DateUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return header;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    /**
     * Counts the local days the app was used on: the first call on a new day adds one.
     */
    public static void updateLocalDayCount(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = PreferenceUtil.getPreferences(context);
        String today = DateUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd");
        if (!today.equals(prefs.getString(KEY_LOCAL_DAY, ""))) {
            prefs.edit().putString(KEY_LOCAL_DAY, today)
                    .putInt(KEY_LOCAL_DAY_COUNT, prefs.getInt(KEY_LOCAL_DAY_COUNT, 0) + 1).commit();
        }
    }

    /**
     * The launch message of an earlier start that never reached the server, or "".
     */
    public static String getUnsendStartActiveMsg(Context context) {
        return PreferenceUtil.getPreferences(context).getString(KEY_UNSEND_START_ACTIVE, "");
    }

    public static void setUnsendStartActiveMsg(Context context, String msg) {
        PreferenceUtil.getPreferences(context).edit().putString(KEY_UNSEND_START_ACTIVE, msg).commit();
    }

    /**
     * @param timestamp seconds
     */
    public static void setAppNewAddTimestamp(Context context, long timestamp) {
        PreferenceUtil.getPreferences(context).edit().putLong(KEY_NEW_ADD, timestamp).commit();
    }

    /**
     * @return seconds, 0 before the first start was recorded
     */
    public static long getAppNewAddTimestamp(Context context) {
        return PreferenceUtil.getPreferences(context).getLong(KEY_NEW_ADD, 0);
    }

    /**
     * @param timestamp seconds
     */
    public static void setAppNewActivateTimestamp(Context context, long timestamp) {
        PreferenceUtil.getPreferences(context).edit().putLong(KEY_NEW_ACTIVATE, timestamp).commit();
    }

    /**
     * @return seconds, 0 before the first activation was recorded
     */
    public static long getAppNewActivateTimestamp(Context context) {
        return PreferenceUtil.getPreferences(context).getLong(KEY_NEW_ACTIVATE, 0);
    }
}
