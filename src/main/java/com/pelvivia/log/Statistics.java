/*
 * Static entry point for in-app statistics: it records events, click positions and custom messages
 * into per-process preferences through SessionPrefs, and hands sending to StatisticSender.
 * onResume and onPause keep isForeground up to date, and ActivateSendThread polls that flag. The
 * same two methods decide when a new session id starts. They are paired through a Handler: a pause
 * schedules a delayed send of pending events, and the next resume cancels it. Configuration
 * setters persist intervals and keys in shared preferences, which the getters read back; setDebug
 * must come before init to affect crash reporting.
 */
package com.pelvivia.log;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.pelvivia.common.StatisticFlags;
import com.pelvivia.log.session.SessionPrefs;
import com.pelvivia.log.session.SessionTimer;
import com.pelvivia.model.NetInfoData;
import com.pelvivia.service.ICrashHandler;
import com.pelvivia.util.AppUtil;
import com.pelvivia.util.CrashReporter;
import com.pelvivia.util.InstalledAppsInfo;
import com.pelvivia.util.Logger;
import com.pelvivia.util.OrientationSensor;
import com.pelvivia.util.PreferenceUtil;
import com.pelvivia.util.ProcessTag;
import com.pelvivia.util.TJDeviceInfoUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class Statistics {


    public static final String tag = "TJStatistics";
    /**
     * Matches the what value that onPause sends and ActivateHandler handles; both use the literal
     * 1.
     */
    public static final int MSG_ID_SEND_EVENT = 1;
    /**
     * Only onPause and onResume check this; the event-recording methods record regardless.
     */
    private static boolean statisticsEnabled = true;
    private static boolean sendMd5Data = true;
    /**
     * Set true by onResume and false by onPause; read once a second by ActivateSendThread.
     */
    public static boolean isForeground;
    /**
     * Stays 0 until onResume requests permissions, then becomes 1; the next onPause only bumps it
     * to 2, after which pauses are handled normally and no further request is made.
     */
    private static int pauseCount = 0;
    /**
     * Off by default, so onResume never asks for permissions unless setCanRequestPermissions(true)
     * was called.
     */
    private static boolean canRequestPermissions = false;
    public static String sVersionCode;
    public static String sVersionName;
    public static String sOriginVersionCode;
    public static String sOriginVersionName;
    public static String sHeaderExtend;
    /**
     * Empty until onResume starts a session or onPause loads the stored one.
     */
    private static String sessionId = "";
    /**
     * Fallbacks used when the preferences hold no interval; setAppStartInterval also updates the
     * start value.
     */
    private static int startIntervalSeconds = 10;
    private static int activateIntervalSeconds = 30;
    /**
     * Built with no Looper argument, so it binds to the looper of the thread that initializes this
     * class.
     */
    private static ActivateHandler handler = new ActivateHandler();

    /**
     * Starts the session timer when it is idle and records are waiting under either the
     * current-data key or the send-data key. && binds tighter than ||, so each array is checked
     * for null and length on its own.
     */
    private static void sendDataWhenInited(Context context) {
        if (context == null) {
            return;
        }
        if (!SessionTimer.getInstance(context).isActive()) {
            JSONArray tmpArrayCur = SessionPrefs
                    .getJsonRecords(context, ProcessTag.getCurDataKey());
            JSONArray tmpArrayPre = SessionPrefs
                    .getJsonRecords(context, ProcessTag.getSendDataKey());
            if (tmpArrayCur != null && tmpArrayCur.length() > 0 || tmpArrayPre != null
                    && tmpArrayPre.length() > 0) {
                SessionTimer.getInstance(context).start();
                SessionTimer.getInstance(context).enable();
            }
        }
    }


    /**
     * Stops any waiting ActivateSendThread through its static flag; constructing a new one
     * afterwards clears the stop.
     */
    public static void exitStatistic() {
        ActivateSendThread.cancel();
    }

    /**
     * Returns the stored activate interval in seconds, or 30 if none was stored; onPause uses it
     * as the send delay.
     */
    public static int getAppActivateInterval(Context context) {
        SharedPreferences prefs = PreferenceUtil.getDefaultPreferences(context);
        return prefs.getInt("appActivateInterval", activateIntervalSeconds);
    }

    /**
     * Default is 6 seconds when nothing is stored.
     */
    public static int getAppArriveInterval(Context context) {
        SharedPreferences prefs = PreferenceUtil.getDefaultPreferences(context);
        return prefs.getInt("app_arrive_interval", 6);
    }

    public static int getAppStartInterval(Context context) {
        SharedPreferences prefs = PreferenceUtil.getDefaultPreferences(context);
        return prefs.getInt("appStartInterval", startIntervalSeconds);
    }

    /**
     * Prefers a non-empty value from the common preferences, where setStatisticKey, setProjectName
     * and setUmengChannel write, and otherwise falls back to AppUtil.getMetaData for the same key;
     * returns null for a null context or empty key.
     */
    public static String getAppTJParam(Context context, String key) {
        if (context != null && !TextUtils.isEmpty(key)) {
            SharedPreferences prefs = PreferenceUtil.getPreferences(context, "tj2345_common");
            String param = prefs.getString(key, "");
            if (!TextUtils.isEmpty(param)) {
                return param;
            } else {
                return AppUtil.getMetaData(context, key);
            }
        } else {
            return null;
        }
    }

    /**
     * Converts a touch point to fractions of the view's size, rounded to three decimals. For x 37
     * on a 120-wide view: 37/120 = 0.30833, times 1000 is 308.33, rounded to 308, giving 0.308.
     * Points outside the view give values outside 0 to 1; a null or zero-size view returns -1, -1.
     */
    public static float[] getClickPos(View view, float x, float y) {
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            float viewX = (float) Math.round(x / (float) view.getWidth() * 1000.0F) / 1000.0F;
            float viewY = (float) Math.round(y / (float) view.getHeight() * 1000.0F) / 1000.0F;
            return new float[]{viewX, viewY};
        } else {
            return new float[]{-1.0F, -1.0F};
        }
    }

    /**
     * Builds the payload with a header from LogParams and, when non-empty, the installed-apps JSON
     * under install_apks. A failure, such as install text that is not a JSON object, is printed
     * and the partly filled object is returned; a null context gives an empty object.
     */
    public static JSONObject getCommonMsg(Context context) {
        JSONObject result = new JSONObject();
        if (context == null) {
            return result;
        } else {
            try {
                JSONObject header = LogParams.getReportParams(context);
                result.put("header", header);
                String installInfo = InstalledAppsInfo.getAppsJson(context.getPackageManager());
                if (!TextUtils.isEmpty(installInfo)) {
                    JSONObject installJSON = new JSONObject(installInfo);
                    result.put("install_apks", installJSON);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }
    }

    /**
     * Returns UNKNOWN for a null context, while getUId returns an empty string; an Activity is
     * replaced by its application context before the lookup.
     */
    public static String getDeviceId(Context context) {
        if (context == null) {
            return "UNKNOWN";
        } else {
            if (context instanceof Activity) {
                context = context.getApplicationContext();
            }

            return TJDeviceInfoUtil.getUuid(context);
        }
    }

    public static String getUId(Context context) {
        if (context == null) {
            return "";
        } else {
            if (context instanceof Activity) {
                context = context.getApplicationContext();
            }

            return TJDeviceInfoUtil.getUID(context);
        }
    }

    /**
     * Crash reporting is registered only when debug is off, so setDebug must be called first to
     * have an effect. ProcessTag is initialized before sendDataWhenInited reads its data keys.
     */
    public static void init(Context context) {
        if (!StatisticFlags.debug) {
            CrashReporter.getInstance().register(context);
        }

        OrientationSensor.getInstance().startListening(context);
        ProcessTag.initProcessTag(context);
        sendDataWhenInited(context);
    }

    /**
     * Only installs the crash handler; none of the setup in init(Context) runs.
     */
    public static void init(Context context, ICrashHandler crashHandler) {
        CrashReporter.getInstance().setCrashHandler(context, crashHandler);
    }

    public static boolean isDebug() {
        return StatisticFlags.debug;
    }

    public static boolean isSendMd5Data() {
        return sendMd5Data;
    }

    public static boolean isStatistics() {
        return statisticsEnabled;
    }

    /**
     * Records the event with the background flag set; a null context or empty name is ignored.
     */
    public static void onBackgroundEvent(Context context, String eventName) {
        if (context != null && !TextUtils.isEmpty(eventName)) {
            SessionPrefs.recordEvent(context, eventName, true);
        }
    }

    /**
     * Uses the same three-decimal normalization as getClickPos, but records nothing for an invalid
     * view instead of -1. The pair is stored as one string, e.g. 0.308!@#$!0.5.
     */
    public static void onClickPosEvent(Context context, String eventName,
                                       View view, float x, float y) {
        if (context != null && !TextUtils.isEmpty(eventName) && view != null
                && view.getWidth() > 0 && view.getHeight() > 0) {
            float clickX = (float) Math.round(x / (float) view.getWidth() * 1000.0F) / 1000.0F;
            float clickY = (float) Math.round(y / (float) view.getHeight() * 1000.0F) / 1000.0F;
            SessionPrefs.recordClickPos(context, eventName, clickX + "!@#$!" + clickY);
        }
    }

    /**
     * A null context or empty code is ignored.
     */
    public static void onEvent(Context context, String eventCode) {
        if (context != null && !TextUtils.isEmpty(eventCode)) {
            SessionPrefs.recordEventCompat(context, eventCode);
        }
    }

    /**
     * Null or empty maps are ignored, and save failures are printed, not thrown.
     */
    public static void onEvent(Context context, Map<String, String> other) {
        if (context != null && other != null && other.size() != 0) {
            try {
                SessionPrefs.saveOtherCounts(context, other);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The cast selects the Context overload instead of calling this method again.
     */
    public static void onPause(Activity context) {
        onPause((Context) context);
    }

    @Deprecated
    public static void onPause(Context context) {
        // The pause right after the permission request is skipped
        if (pauseCount == 1) {
            // Moving to 2 means only this one pause is skipped; later pauses see a count other
            // than 1 and take the normal branch.
            ++pauseCount;
            if (pauseCount == Integer.MAX_VALUE) {
                pauseCount = 0;
            }

        } else if (context != null && statisticsEnabled) {
            // The Activity is swapped for the application context before it goes into the message,
            // which is held until the delay ends.
            if (context instanceof Activity) {
                context = context.getApplicationContext();
            }

            if (context == null) {
                return;
            }

            if (handler != null) {
                // what 1 is the case ActivateHandler handles; onResume removes this message, so
                // pending events are sent only if no resume comes within the delay.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = context;
                // The delay is the interval stored by setAppActivateInterval, 30 s by default.
                handler.sendMessageDelayed(msg, getAppActivateInterval(context) * 1000L);
            }

            // Cleared so that a waiting ActivateSendThread counts background seconds from now on.
            isForeground = false;
            LogParams.updateLocalDayCount(context);
            // Loads the stored id when this process has not yet resumed, so the stamp belongs to
            // the current session.
            if (TextUtils.isEmpty(sessionId)) {
                sessionId = SessionPrefs.getSessionId(context);
            }
            SessionPrefs.updateAppStamp(context, sessionId, false);
        }
    }

    public static void onResume(Activity context) {
        onResume((Context) context);
    }

    @Deprecated
    public static void onResume(Context context) {
        // Runs before the enabled and null checks, so any resume cancels the delayed send
        // scheduled by onPause, even while statistics are off.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (context != null && statisticsEnabled) {
            // Runtime permission checks exist from API 23; a result other than 0 means the
            // permission is not granted.
            if (Build.VERSION.SDK_INT >= 23) {
                boolean permissionDenied = context
                        .checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != 0
                        || context.checkSelfPermission("android.permission.READ_PHONE_STATE") != 0
                        || context
                        .checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != 0
                        || context.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION")
                        != 0;
                // Asks only when pauseCount is still 0, the context is an Activity and requests
                // are allowed. The request also includes read storage, which is not among the four
                // permissions checked, and uses request code 1.
                if (permissionDenied && pauseCount == 0 && context instanceof Activity
                        && canRequestPermissions) {
                    List<String> needsPermissions = new ArrayList<>();
                    needsPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
                    needsPermissions.add("android.permission.READ_PHONE_STATE");
                    needsPermissions.add("android.permission.READ_EXTERNAL_STORAGE");
                    needsPermissions.add("android.permission.ACCESS_FINE_LOCATION");
                    needsPermissions.add("android.permission.ACCESS_COARSE_LOCATION");
                    String[] permissions = new String[needsPermissions.size()];
                    permissions = (String[]) needsPermissions.toArray(permissions);
                    ((Activity) context).requestPermissions(permissions, 1);
                    // Returning here leaves isForeground and the session stamps untouched for this
                    // resume; the next onPause is then skipped by the pauseCount rule.
                    ++pauseCount;
                    return;
                }
            }

            Context appContext;
            if (context instanceof Activity) {
                appContext = context.getApplicationContext();
            } else {
                appContext = context;
            }

            if (appContext == null) {
                return;
            }

            // From here a waiting ActivateSendThread counts each second toward its duration.
            isForeground = true;
            new WeakReference<>(context);
            // Passed to updateAppStamp; it is true only for a resume that starts a new session.
            boolean isDelayNeed = false;
            LogParams.updateLocalDayCount(appContext);
            // Gap example: a last activity 45,000 ms ago keeps the session. One 61,000 ms ago
            // exceeds 60,000, so a new session id is created and the first-start data is sent.
            long currentTime = System.currentTimeMillis();
            long lastActiveTime = SessionPrefs.getLastActiveStamp(appContext);
            Logger.debug("TJStatistics", "cur:" + currentTime + "\t last+" + lastActiveTime);

            // More than one minute since the last activity starts a new session
            if (currentTime - lastActiveTime > 60000) {
                sessionId = TJDeviceInfoUtil.getSessionId();
                Logger.info("TJStatistics", "新的SessionId:" + sessionId);
                Logger.debug("TJStatistics", "要发送老的数据+本次启动数据给服务器");
                StatisticSender.startFirstStartMd5(appContext, currentTime);
                isDelayNeed = true;
            } else {
                Logger.debug("TJStatistics", "sessionid != null &&  间隔<1 mint");
            }

            SessionPrefs.updateAppStamp(appContext, sessionId, isDelayNeed);
        }
    }


    /**
     * Ensures the session timer is running, then stores the message as a string in the
     * current-process preferences; a null context or message is ignored.
     */
    public static void onSelfDefinedEvent(Context context, JSONObject msg) {
        Logger.debug("self_define_log", "onSelfDefinedEvent");
        if (context != null && msg != null) {
            if (!SessionTimer.getInstance(context).isActive()) {
                SessionTimer.getInstance(context).start();
                SessionTimer.getInstance(context).enable();
            }

            SharedPreferences store = PreferenceUtil.getPreferences(context, ProcessTag.getCurDataKey());
            // The key is built by string concatenation, not addition: time 1000 with 3 existing
            // entries gives 10003, so successive messages in the same millisecond get different
            // suffixes.
            int count = store.getAll().size();
            store.edit().putString("" + System.currentTimeMillis() + count, msg.toString())
                    .commit();
        }
    }

    /**
     * Starts a new thread for each call and passes action ahead of from to sendEventData.
     */
    public static void onServiceCreate(final Context creator, final String from,
                                       final String action) {
        (new Thread(new Runnable() {
            public void run() {
                StatisticSender.sendEventData(creator, action, from, true);
            }
        })).start();
    }

    /**
     * A null context or empty error text is dropped; key is passed through unchecked.
     */
    public static void reportError(Context context, String key, String e) {
        if (context == null) {
            return;
        } else if (!TextUtils.isEmpty(e)) {
            CrashReporter.getInstance().recordError(context, key, e);
        }
    }

    /**
     * Serializes and sends on the shared five-thread pool with the application context, so the
     * caller does not wait for either step. Failures inside the task are printed.
     */
    public static void reportNetInfo(Context context, final NetInfoData data) {
        if (data == null) {
            return;
        } else if (context == null) {
            return;
        } else {
            final Context appContext = context.getApplicationContext();
            if (executor == null) {
                executor = Executors.newFixedThreadPool(5);
            }

            executor.execute(new Runnable() {
                public void run() {
                    try {
                        NetInfoSerializer ex = new NetInfoSerializer();
                        JSONObject json = ex.toJson(data);
                        StatisticSender.sendNetMonitorData(appContext, json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    public static void requestLocation(Context context) {
        TJDeviceInfoUtil.requestLocation(context);
    }

    /**
     * Values of zero or less are ignored, and the stored interval stays unchanged.
     */
    public static void setAPPArriveInterval(Context context, int seconds) {
        if (context == null || seconds <= 0) {
            return;
        }

        SharedPreferences prefs = PreferenceUtil.getDefaultPreferences(context);
        prefs.edit().putInt("app_arrive_interval", seconds).commit();
    }

    /**
     * Updates only the preference, not the activateIntervalSeconds fallback; the new value applies
     * from the next onPause.
     */
    public static void setAppActivateInterval(Context context, int seconds) {
        if (context == null || seconds <= 0) {
            return;
        }

        SharedPreferences prefs = PreferenceUtil.getDefaultPreferences(context);
        prefs.edit().putInt("appActivateInterval", seconds).commit();
    }

    public static void setAppOriginVersionCode(String versionCode) {
        sOriginVersionCode = versionCode;
    }

    public static void setAppOriginVersionName(String versionName) {
        sOriginVersionName = versionName;
    }

    /**
     * Unlike the other interval setters, this also updates the in-memory fallback, so
     * getAppStartInterval returns this value even if the preference is missing.
     */
    public static void setAppStartInterval(Context context, int seconds) {
        if (context == null || seconds <= 0) {
            return;
        }

        SharedPreferences prefs = PreferenceUtil.getDefaultPreferences(context);
        startIntervalSeconds = seconds;
        prefs.edit().putInt("appStartInterval", seconds).commit();
    }

    public static void setAppVersionCode(String versionCode) {
        sVersionCode = versionCode;
    }

    public static void setAppVersionName(String versionName) {
        sVersionName = versionName;
    }

    public static void setCanRequestPermissions(boolean can) {
        canRequestPermissions = can;
    }

    public static void setDebug(boolean debugMode) {
        StatisticFlags.debug = debugMode;
    }

    public static void setHeaderExtend(String header) {
        sHeaderExtend = header;
    }

    /**
     * TJDeviceInfoUtil receives latitude first, the reverse of this method's parameter order.
     */
    public static void setLocation(String lon, String lat) {
        TJDeviceInfoUtil.setLocation(lat, lon);
    }

    public static void setNum(String num) {
        TJDeviceInfoUtil.setNum(num);
    }

    public static void setPassId(Context context, String passId) {
        TJDeviceInfoUtil.savePassId(context, passId);
    }

    public static void setProjectName(Context context, String name) {
        if (context != null && !TextUtils.isEmpty(name)) {
            SharedPreferences pref = PreferenceUtil.getPreferences(context, "tj2345_common");
            pref.edit().putString("project_name", name).commit();
        }
    }

    public static void setSendInstallInfo(boolean send) {
        StatisticFlags.sendInstallInfo = send;
    }

    public static void setSendMd5Data(boolean send) {
        sendMd5Data = send;
    }

    /**
     * Stored under app_key in the common preferences, where getAppTJParam(context, app_key) reads
     * it back.
     */
    public static void setStatisticKey(Context context, String key) {
        if (context != null && !TextUtils.isEmpty(key)) {
            SharedPreferences pref = PreferenceUtil.getPreferences(context, "tj2345_common");
            pref.edit().putString("app_key", key).commit();
        }
    }

    /**
     * Applies from the next onPause or onResume; a delayed send already scheduled still runs
     * unless a later onResume removes it, which that method does even while disabled.
     */
    public static void setStatistics(boolean enabled) {
        statisticsEnabled = enabled;
    }

    public static void setUmengChannel(Context context, String key) {
        if (context != null && !TextUtils.isEmpty(key)) {
            SharedPreferences pref = PreferenceUtil.getPreferences(context, "tj2345_common");
            pref.edit().putString("UMENG_CHANNEL", key).commit();
        }
    }

    /**
     * Closes the session with the current id, which is empty if neither onResume nor onPause has
     * set it.
     */
    public static void updateEndStamp(Context context) {
        SessionPrefs.endSession(context, sessionId);
    }

    /**
     * Created when the class loads; reportNetInfo submits its tasks here.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(5);

    /**
     * Runs on the handler's looper and moves each send onto a fresh thread.
     */
    private static class ActivateHandler extends Handler {

        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            try {
                int what = msg.what;
                final Context context = (Context) msg.obj;
                // Only what 1 is handled and other messages are ignored; a non-Context obj throws
                // a ClassCastException, which is caught and printed.
                switch (what) {
                    case 1:
                        (new Thread(new Runnable() {
                            public void run() {
                                StatisticSender.sendPendingEvents(context);
                            }
                        })).start();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
