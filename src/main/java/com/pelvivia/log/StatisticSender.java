package com.pelvivia.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelvivia.http.HttpRequestUtil;
import com.pelvivia.log.launchdb.LaunchInfoDao;
import com.pelvivia.log.model.LaunchInfo;
import com.pelvivia.log.session.SessionPrefs;
import com.pelvivia.log.session.SessionTimer;
import com.pelvivia.util.AppUtil;
import com.pelvivia.util.DateUtil;
import com.pelvivia.util.HashUtil;
import com.pelvivia.util.Logger;
import com.pelvivia.util.PreferenceUtil;
import com.pelvivia.util.ProcessTag;
import com.pelvivia.util.ServerUrls;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the reports from the stored statistics, {"header": LogParams.getReportParams, ...},
 * encodes each with the app key (HashUtil.xorEncode over the JSON followed by the project name)
 * and posts it through HttpRequestUtil. What was sent is cleared only when the server answers
 * status true. All methods block; call them off the main thread.
 */
public class StatisticSender {
    private static final String TAG = "TJStatistics";
    private static final int LAUNCH_RETRY_LIMIT = 3;
    private static final int LAUNCH_BATCH_SIZE = 10;

    /**
     * Called when a session starts: records the first start of the install (new user, day
     * stamp), sends the data queued before this start and the APK md5, and starts the launch
     * event, which waits for the start interval in the foreground.
     */
    public static void startFirstStartMd5(final Context context, long now) {
        if (LogParams.getAppNewAddTimestamp(context) == 0) {
            DateUtil.saveDayStamp(context, now / 1000);
        }
        new ActivateSendThread(context, Statistics.getAppStartInterval(context),
                LAUNCH_RETRY_LIMIT, LAUNCH_BATCH_SIZE).start();
        new Thread(new Runnable() {
            public void run() {
                sendPendingEvents(context);
                if (Statistics.isSendMd5Data()) {
                    sendApkMd5(context);
                }
            }
        }).start();
    }

    /**
     * Sends the launch event: the activation of the install (stamped at its first send) and the
     * starts of stored sessions not yet reported, at most batchSize of them. An unsent message of
     * an earlier attempt is sent as it is instead. Tried up to retryLimit times; until one
     * succeeds the message stays stored for the next launch.
     */
    public static void sendLaunchEvent(Context context, int retryLimit, int batchSize,
                                       String unsentMsg) {
        String message = unsentMsg;
        if (TextUtils.isEmpty(message)) {
            message = buildLaunchMessage(context, batchSize);
            LogParams.setUnsendStartActiveMsg(context, message);
        }
        for (int i = 0; i < retryLimit; i++) {
            if (post(context, ServerUrls.SESSION_URL, ServerUrls.SEND_DATA_URL, message)) {
                LogParams.setUnsendStartActiveMsg(context, "");
                return;
            }
        }
    }

    private static String buildLaunchMessage(Context context, int batchSize) {
        JSONObject message = new JSONObject();
        try {
            if (LogParams.getAppNewActivateTimestamp(context) == 0) {
                DateUtil.saveActivateTime(context, System.currentTimeMillis() / 1000, 0);
            }
            JSONObject activate = new JSONObject();
            activate.put("session", SessionPrefs.getSessionId(context));
            activate.put("sim_change", AppUtil.checkSimChange(context));
            AppUtil.saveFirstImsi(context);
            JSONArray starts = new JSONArray();
            List<LaunchInfo> launches = LaunchInfoDao.queryAll(context);
            if (launches != null) {
                for (LaunchInfo info : launches) {
                    if (info.startSent == 0 && starts.length() < batchSize) {
                        starts.put(toJson(info));
                    }
                }
            }
            message.put("header", LogParams.getReportParams(context));
            message.put("activate", activate);
            message.put("start", starts);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message.toString();
    }

    /**
     * Sends the stored launch rows (finished sessions) and, while not yet sent, the start of
     * sessionId; the rows are deleted once the server took them. With nothing to send nothing is
     * posted, unless force.
     *
     * @return whether the server took the data
     */
    public static boolean sendSessionData(Context context, String sessionId, boolean force) {
        try {
            List<LaunchInfo> launches = LaunchInfoDao.queryAll(context);
            JSONArray sessions = new JSONArray();
            if (launches != null) {
                for (LaunchInfo info : launches) {
                    sessions.put(toJson(info));
                }
            }
            boolean startPending = SessionPrefs.getStartSent(context, sessionId) == 0;
            if (sessions.length() == 0 && !startPending && !force) {
                return false;
            }
            JSONObject message = new JSONObject();
            message.put("header", LogParams.getReportParams(context));
            message.put("session", sessions);
            if (startPending) {
                JSONObject start = new JSONObject();
                start.put("session", sessionId);
                start.put("start", SessionPrefs.getStartStampForSession(context, sessionId));
                message.put("start_session", start);
            }
            if (!post(context, ServerUrls.SESSION_URL, ServerUrls.SEND_DATA_URL, message.toString())) {
                return false;
            }
            if (launches != null) {
                LaunchInfoDao.deleteAll(context);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sends the counted events (foreground and background), counters, errors and click positions,
     * and clears them once the server took them.
     */
    public static void sendPendingEvents(Context context) {
        JSONArray events = SessionPrefs.getEventsJson(context, false);
        JSONArray backgroundEvents = SessionPrefs.getEventsJson(context, true);
        JSONObject other = SessionPrefs.getOtherJson(context);
        JSONArray errors = SessionPrefs.getErrorsJson(context);
        JSONArray clickPos = SessionPrefs.getClickPosJson(context);
        if (events == null && backgroundEvents == null && other == null && errors == null
                && clickPos == null) {
            return;
        }
        try {
            JSONObject message = new JSONObject();
            message.put("header", LogParams.getReportParams(context));
            message.put("events", events);
            message.put("background_events", backgroundEvents);
            message.put("other", other);
            message.put("errors", errors);
            message.put("click_pos", clickPos);
            if (post(context, ServerUrls.SESSION_URL, ServerUrls.SEND_DATA_URL, message.toString())) {
                SessionPrefs.clearAll(context);
                SessionPrefs.clearEvents(context, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the self-defined records of this process into its send queue and sends the queue,
     * which is cleared once the server took it. With nothing queued the session timer stops.
     */
    public static void sendCustomData(Context context) {
        SharedPreferences current = PreferenceUtil.getPreferences(context, ProcessTag.getCurDataKey());
        SharedPreferences queue = PreferenceUtil.getPreferences(context, ProcessTag.getSendDataKey());
        SharedPreferences.Editor queueEditor = queue.edit();
        SharedPreferences.Editor currentEditor = current.edit();
        for (Map.Entry<String, ?> record : current.getAll().entrySet()) {
            queueEditor.putString(record.getKey(), String.valueOf(record.getValue()));
            currentEditor.remove(record.getKey());
        }
        queueEditor.commit();
        currentEditor.commit();
        JSONArray records = SessionPrefs.getJsonRecords(context, ProcessTag.getSendDataKey());
        if (records == null || records.length() == 0) {
            SessionTimer.getInstance(context).stopTimer();
            return;
        }
        try {
            JSONObject message = new JSONObject();
            message.put("header", LogParams.getReportParams(context));
            message.put("custom", records);
            if (post(context, ServerUrls.SESSION_URL, ServerUrls.SEND_DATA_URL, message.toString())) {
                queue.edit().clear().commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one occurrence of action, started from from, at once, among the background events
     * when background is true.
     */
    public static void sendEventData(Context context, String action, String from,
                                     boolean background) {
        try {
            JSONObject event = new JSONObject();
            event.put("actionID", action);
            event.put("from", from);
            event.put("count", 1);
            event.put("version", AppUtil.getVersionName(context));
            event.put("date", DateUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
            JSONObject message = new JSONObject();
            message.put("header", LogParams.getReportParams(context));
            message.put(background ? "background_events" : "events", new JSONArray().put(event));
            post(context, ServerUrls.SESSION_URL, ServerUrls.SEND_DATA_URL, message.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendNetMonitorData(Context context, JSONObject netInfo) {
        try {
            JSONObject message = new JSONObject();
            message.put("header", LogParams.getReportParams(context));
            message.put("net_info", new JSONArray().put(netInfo));
            post(context, ServerUrls.SESSION_URL, ServerUrls.SEND_DATA_URL, message.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the md5 of the installed APK once for each md5.
     */
    private static void sendApkMd5(Context context) {
        String md5 = AppUtil.getFileMd5(context.getApplicationInfo().sourceDir);
        SharedPreferences prefs = PreferenceUtil.getPreferences(context);
        if (TextUtils.isEmpty(md5) || md5.equals(prefs.getString("apk_md5_sent", ""))) {
            return;
        }
        try {
            JSONObject apk = new JSONObject();
            apk.put("package_name", context.getPackageName());
            apk.put("version", AppUtil.getVersionName(context));
            apk.put("md5", md5);
            JSONObject message = new JSONObject();
            message.put("header", LogParams.getReportParams(context));
            message.put("apk_md5", apk);
            if (post(context, ServerUrls.APK_MD5_SESSION_URL, ServerUrls.APK_MD5_SEND_URL,
                    message.toString())) {
                prefs.edit().putString("apk_md5_sent", md5).commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static JSONObject toJson(LaunchInfo info) throws JSONException {
        JSONObject launch = new JSONObject();
        launch.put("session", info.sessionId);
        launch.put("start", info.startStamp);
        launch.put("end", info.endStamp);
        launch.put("total_time", info.totalTime);
        launch.put("start_sent", info.startSent);
        return launch;
    }

    /**
     * @return whether the server answered status true
     */
    private static boolean post(Context context, String sessionUrl, String sendDataUrl,
                                String json) {
        try {
            String appKey = Statistics.getAppTJParam(context, "app_key");
            String projectName = Statistics.getAppTJParam(context, "project_name");
            String data = HashUtil.xorEncode(appKey, json + projectName);
            String result = HttpRequestUtil.getInstance().postStatistics(sessionUrl, sendDataUrl,
                    data, projectName);
            Logger.debug(TAG, "send result:" + result);
            return new JSONObject(result).getBoolean("status");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
