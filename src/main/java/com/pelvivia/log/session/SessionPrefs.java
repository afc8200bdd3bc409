/*
 * Keeps app-usage session timing and several kinds of counters in SharedPreferences files, and
 * turns them into JSON for upload. Session state (id, start, end, total time and a start-sent
 * flag) lives in one file. updateAppStamp rolls that state over when a new session id arrives and
 * hands the old values to SendDataThread, while endSession moves the end stamp and total forward.
 * Events, counts, errors and click positions each use their own file, with keys that join a name,
 * the app version (or "empty") and sometimes a timestamp, separated by "!@#$!". The getters split
 * these keys apart, and the clear methods empty the files. Most getters return null rather than an
 * empty JSON value when a file has no entries.
 */
package com.pelvivia.log.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelvivia.util.AppUtil;
import com.pelvivia.util.DateUtil;
import com.pelvivia.util.Logger;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Record and maintain session information into shared preferences.
 */
public class SessionPrefs {

    /**
     * getAppPrefs overwrites this field on every call, and the methods below use their own local
     * variables rather than reading it.
     */
    private static SharedPreferences prefs;

    /**
     * isReturn is not used here. It is passed on as SendDataThread's force argument for the
     * sender.
     */
    public static void updateAppStamp(Context context, String newSessionId, boolean isReturn) {
        if (context == null || TextUtils.isEmpty(newSessionId)) {
            return;
        }

        SharedPreferences prefs = getAppPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        boolean needSend = false;
        // The old id must be read before any clear, because the clear below erases it.
        String oldSessionId = prefs.getString("app_session_id", null);

        long oldStampStart = 0;
        long oldStampEnd = 0;
        long oldStampTotal = 0;
        int oldStartSent = 0;
        Logger.i("TJStatistics", "updateAppStamp:" + oldSessionId);
        // There are three cases. With the same id, nothing is cleared, no send happens, and only
        // the end stamp and total move forward. With a different id, the old values are read, then
        // the file is cleared, and a send happens only if the old timing is valid. With no stored
        // id, the file is cleared and a send happens with a null old session, so SendDataThread
        // stores no row but still sends.
        if (!TextUtils.isEmpty(oldSessionId)) {
            if (!newSessionId.equals(oldSessionId)) {
                //session已变化：取出旧session的启动数据后清空
                Logger.d("TJStatistics", "!sessionId.equals(oldSession)");
                oldStampStart = prefs.getLong("app_start_stamp", 0);
                oldStampEnd = prefs.getLong("app_end_stamp", 0);
                oldStampTotal = prefs.getLong("app_total_stamp", 0);
                oldStartSent = prefs.getInt("TJ_IS_START_SENDED", 0);
                // The clear is committed right away, so the reads below see defaults. The start
                // stamp reads 0 and is set to now, and the end stamp defaults to now, so the new
                // total grows by 0.
                editor.clear().commit();
                Logger.d("TJStatistics", "oldstart:" + oldStampStart + "\t oldend:" + oldStampEnd);
                if (oldStampStart > 0 && oldStampEnd >= oldStampStart) {
                    //有有效的启动数据
                    needSend = true;
                }
            }
        } else {
            editor.clear().commit();
            needSend = true;
        }

        long currentStamp = System.currentTimeMillis();
        editor.putString("app_session_id", newSessionId);


        // The start stamp is written only when none is stored, so a continuing session keeps its
        // first start.
        if (prefs.getLong("app_start_stamp", 0) == 0 && currentStamp > 0) {

            editor.putLong("app_start_stamp", currentStamp);

        }

        // Example: stored end 600,000, total 60,000, now 720,000. The total becomes 60,000 +
        // 120,000 = 180,000 and the end becomes 720,000. If the clock reads earlier than the
        // stored end, neither value changes.
        long lastTime = prefs.getLong("app_end_stamp", currentStamp);
        if (currentStamp >= lastTime) {

            editor.putLong("app_total_stamp",
                    currentStamp - lastTime + prefs.getLong("app_total_stamp", 0));
            editor.putLong("app_end_stamp", currentStamp);

        }
        editor.commit();
        if (needSend) {
            // Without an old id, the thread receives a null session and zero stamps, which its run
            // method treats as nothing to store.
            SendDataThread thread = new SendDataThread(context,
                    oldSessionId, oldStampStart, oldStampEnd, oldStampTotal, oldStartSent, newSessionId, isReturn);
            thread.start();
        }
    }

    /**
     * Only the stored session can be ended. The time since the last end is added to the total, as
     * updateAppStamp does. Example: last end 10:00 and total 0, ended at 10:05, gives a total of
     * 300,000.
     */
    public static void endSession(Context context, String sessionId) {
        if (TextUtils.isEmpty(sessionId) || context == null) {
            return;
        }
        SharedPreferences prefs = getAppPrefs(context);
        String oldSessionId = prefs.getString("app_session_id", "");
        if (TextUtils.isEmpty(oldSessionId) || !oldSessionId.equals(sessionId)) {
            //即无sessionId，或当前结束的id不是保存的id时，不需要记录
            return;
        }
        long stampStart = prefs.getLong("app_start_stamp", 0);
        long stampEnd = prefs.getLong("app_end_stamp", 0);
        long currentStamp = System.currentTimeMillis();
        if (stampStart > 0 && stampEnd >= stampStart) {
            //有有效的启动数据
            SharedPreferences.Editor editor = prefs.edit();
            // The update is skipped unless a start is recorded and the end is not before it, so a
            // session with no valid timing is never extended.
            editor.putLong("app_end_stamp", currentStamp);
            editor.putLong("app_total_stamp",
                    currentStamp - stampEnd + prefs.getLong("app_total_stamp", 0));
            editor.commit();
        }
    }

    /**
     * Returns the stored end stamp, falls back to the start stamp when the end is 0, and returns 0
     * when no end stamp key exists at all.
     */
    public static long getLastActiveStamp(Context context) {
        SharedPreferences prefs = getAppPrefs(context);
        long lastStamp = 0;
        if (prefs.contains("app_end_stamp")) {
            //get end stamp, if is 0, get start stamp instead of 0
            lastStamp = prefs.getLong("app_end_stamp", 0);
            if (lastStamp == 0) {
                lastStamp = prefs.getLong("app_start_stamp", 0);
            }
        }
        return lastStamp;
    }

    /**
     * Returns 0 when sessionId differs from the stored session or is null, because equals(null) is
     * false.
     */
    public static long getStartStampForSession(Context context, String sessionId) {
        SharedPreferences prefs = getAppPrefs(context);
        String oldSession = prefs.getString("app_session_id", null);
        if (oldSession != null && oldSession.equals(sessionId)) {
            return prefs.getLong("app_start_stamp", 0);
        } else {
            return 0;
        }
    }

    /* 应用内部计数信息 */

    /**
     * 获得保存的所有应用事件
     */
    @Deprecated
    public static JSONArray getEvents(Context context) {
        // Reads the foreground event file, which is the same data as getEventsJson with tag false.
        return getEventsJson(context, false);
    }


    /*错误信息*/

    /**
     * 获得所有错误日志
     */
    public static JSONArray getErrorsJson(Context context) {
        JSONArray errors = null;
        if (context == null) {
            return null;
        }

        // Each entry maps a key, sent as msgMD5, to a value that is either plain text or message,
        // tag and version joined by the separator.
        SharedPreferences prefs = getPrefs(context, "tj2345_error");
        Map<String, String> errorMap = (Map<String, String>) prefs
                .getAll();
        if (errorMap != null && errorMap.size() > 0) {
            errors = new JSONArray();
            Iterator<Entry<String, String>> iterator = errorMap.entrySet()
                    .iterator();
            while (iterator.hasNext()) {
                try {
                    Entry<String, String> entry = iterator.next();
                    String key = entry.getKey();
                    //content
                    String value = entry.getValue();
                    if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                        //数据异常
                        continue;
                    }
                    JSONObject errorInfo = new JSONObject();
                    // Date and time come from when the JSON is built, not from when the error was
                    // stored.
                    String date = DateUtil.formatTime(System.currentTimeMillis(),
                            "yyyy-MM-dd");
                    String time = DateUtil.formatTime(System.currentTimeMillis(),
                            "HH:mm:ss");
                    errorInfo.put("date", date);
                    errorInfo.put("time", time);
                    // Example: "boom!@#$!net!@#$!1.2" gives msg "boom", tag "net" and version
                    // "1.2". "boom!@#$!empty!@#$!1.2" omits the tag. String.split drops trailing
                    // empty parts, so "boom!@#$!net!@#$!" has two parts and the whole value
                    // becomes msg.
                    String[] infos = value.split("!@#\\$!");
                    if (infos.length == 3) {
                        if (!TextUtils.isEmpty(infos[0])) {
                            errorInfo.put("msg", infos[0]);
                        }
                        if (!TextUtils.isEmpty(infos[1]) && !"empty".equals(infos[1])) {
                            errorInfo.put("tag", infos[1]);
                        }
                        if (!TextUtils.isEmpty(infos[2]) && !"empty".equals(infos[2])) {
                            errorInfo.put("version", infos[2]);
                        }
                    } else {
                        errorInfo.put("msg", value);
                    }
                    errorInfo.put("msgMD5", key);
                    errors.put(errorInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return errors;
    }

    /**
     * 移除所有错误日志
     */
    public static void clearErrors(Context context) {
        if (context == null) {
            return;
        }

        SharedPreferences prefs = getPrefs(context, "tj2345_error");
        prefs.edit().clear().commit();
    }


    /**
     * 获得所有应用事件信息
     */

    public static JSONArray getEventsJson(Context context,
                                          boolean tag) {
        if (context == null) {
            return null;
        }

        // tag picks the background event file instead of the foreground one. recordEvent and
        // clearEvents use the same choice.
        SharedPreferences prefs = getPrefs(context,
                tag ? "tj2345_event_background" : "tj2345_event");
        Map<String, Integer> eventsMap = (Map<String, Integer>) prefs
                .getAll();
        JSONArray events = null;
        if (eventsMap != null && eventsMap.size() > 0) {
            events = new JSONArray();
            Iterator<Entry<String, Integer>> iterator = eventsMap.entrySet()
                    .iterator();
            while (iterator.hasNext()) {
                JSONObject event = new JSONObject();
                Entry<String, Integer> entry = iterator.next();
                try {

                    // Entries with an empty key or a count of 1,000,000 or more are left out of
                    // the output.
                    if (TextUtils.isEmpty(entry.getKey()) || entry.getValue() >= 1000000) {
                        continue;
                    }
                    String version = "";
                    String key = null;
                    try {
                        key = entry.getKey();
                        // A key saved by recordEvent, such as "open!@#$!1.2", splits into two
                        // parts: actionID "open" and version "1.2". A second part of "empty" gives
                        // no version.
                        String[] ar = key.split("!@#\\$!");
                        if (ar.length == 2) {
                            key = ar[0];
                            if (!"empty".equals(ar[1])) {
                                version = ar[1];
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(version)) {
                        event.put("version", version);
                    }
                    if (!TextUtils.isEmpty(key)) {
                        // A key that does not split into exactly two parts is kept whole, and only
                        // the text before its first separator becomes actionID. For example,
                        // "a!@#$!b!@#$!c" gives actionID "a" and no version.
                        if (key.contains("!@#$!")) {
                            event.put("actionID", key.substring(0, key.indexOf("!@#$!")));
                        } else {
                            event.put("actionID", key);
                        }

                    }
                    event.put("count", entry.getValue());
                    events.put(event);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return events;
    }


    @Deprecated
    public static void recordEventCompat(Context context, String key) {
        recordEvent(context, key, false);
    }

    /**
     * Counts are kept per name and per app version. On version 1.2, the first call stores
     * "open!@#$!1.2" = 1 and the second raises it to 2, while a later version starts a separate
     * count.
     */
    public static void recordEvent(Context context, String key, boolean tag) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        SharedPreferences prefs = getPrefs(context,
                tag ? "tj2345_event_background" : "tj2345_event");
        String version = AppUtil.getVersionName(context);
        String savekey;
        if (TextUtils.isEmpty(version)) {
            savekey = key + "!@#$!" + "empty";
        } else {
            savekey = key + "!@#$!" + version;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (prefs.contains(savekey)) {
            int count = prefs.getInt(savekey, 0);
            editor.putInt(savekey, count + 1);
        } else {
            editor.putInt(savekey, 1);
        }

        editor.commit();
    }

    /*移除所有应用事件*/

    /**
     * 移除所有应用事件
     */
    public static void clearEvents(Context context, boolean tag) {
        if (context == null) {
            return;
        }

        // Only the file chosen by tag is emptied, so foreground and background events are cleared
        // separately.
        SharedPreferences prefs = getPrefs(context,
                tag ? "tj2345_event_background" : "tj2345_event");
        prefs.edit().clear().commit();
    }

    @Deprecated
    public static void clearEventsCompat(Context context) {
        clearEvents(context, false);
    }


    /**
     * 获得所有次数统计信息
     */

    public static JSONObject getOtherJson(Context context) {
        // Maps each name to an array holding one object {name: count, version, date} per version.
        // An empty key or a zero count gives an empty array under the stored key.
        if (context == null) {
            return null;
        }

        SharedPreferences prefs = getPrefs(context, "tj2345_other");
        Map<String, Integer> otherMap = (Map<String, Integer>) prefs
                .getAll();
        JSONObject others = null;
        if (otherMap == null || otherMap.size() <= 0) {
            return others;
        }

        others = new JSONObject();
        Iterator<Entry<String, Integer>> iterator = otherMap.entrySet()
                .iterator();
        while (iterator.hasNext()) {
            JSONArray otherRecord = new JSONArray();
            JSONObject event = new JSONObject();
            Entry<String, Integer> entry = iterator.next();
            try {
                // Example: "login!@#$!1.0" = 3 and "login!@#$!1.1" = 2 give {"login": [{"login":
                // 3, "version": "1.0", "date": ...}, {"login": 2, "version": "1.1", "date":
                // ...}]}.
                String key = entry.getKey();
                int count = entry.getValue();
                //数据异常时只记录空数组
                if (!TextUtils.isEmpty(key) && count != 0) {
                    String version = "";
                    try {
                        // A key that does not split into exactly two parts is written whole, both
                        // as the output key and as the count's field name, with no version.
                        String[] ar = key.split("!@#\\$!");
                        if (ar.length == 2) {
                            key = ar[0];
                            event.put(key, count);
                            if (!"empty".equals(ar[1])) {
                                version = ar[1];
                                event.put("version", version);
                            }
                        } else {
                            event.put(key, entry.getValue());
                        }

                    } catch (Exception e) {
                        event.put(key, entry.getValue());
                        e.printStackTrace();
                    }
                    // The date is the time this JSON is built, to the minute, and is the same for
                    // every record in one call.
                    String date = DateUtil.formatTime(System.currentTimeMillis(),
                            "yyyy-MM-dd HH:mm");
                    event.put("date", date);
                    otherRecord.put(event);
                }
                // Entries for one name under different versions share this output key, so their
                // records are collected in the same array.
                JSONArray existing = others.optJSONArray(key);
                if (existing != null) {
                    if (otherRecord.length() > 0) {
                        existing.put(event);
                    }
                } else {
                    others.put(key, otherRecord);
                }
            } catch (
                    JSONException e
                    ) {
                e.printStackTrace();
            }
        }

        return others;
    }

    public static void clearOther(Context context) {
        if (context == null) {
            return;
        }

        SharedPreferences prefs = getPrefs(context, "tj2345_other");
        prefs.edit().clear().commit();
    }


    /**
     * Each value must be a decimal integer string. It is added to the stored count for that name
     * and the current version, so stored 4 plus "3" becomes 7.
     */
    public static void saveOtherCounts(Context context,
                                       Map<String, String> countMap) {
        if (context == null || countMap == null) {
            return;
        }

        if (countMap.size() == 0) {
            return;
        }

        SharedPreferences prefs = getPrefs(context, "tj2345_other");
        SharedPreferences.Editor editor = prefs.edit();
        Iterator<Entry<String, String>> iterator = countMap.entrySet()
                .iterator();
        while (iterator.hasNext()) {
            Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String version = AppUtil.getVersionName(context);
            String savekey;
            if (TextUtils.isEmpty(version)) {
                savekey = key + "!@#$!" + "empty";
            } else {
                savekey = key + "!@#$!" + version;
            }
            // A non-numeric or null value throws here, before the commit, so none of the map's
            // counts are saved.
            int count = Integer.valueOf(entry.getValue());
            if (!prefs.contains(savekey)) {
                editor.putInt(savekey, count);
            } else {
                count += prefs.getInt(savekey, 0);
                editor.putInt(savekey, count);
            }
        }

        editor.commit();
    }

    /*获得所有点击位置*/

    /**
     * 获得所有点击位置
     */
    public static JSONArray getClickPosJson(Context context) {
        // Keys are action, version (or "empty") and millisecond time joined by the separator, as
        // recordClickPos writes them. Values are left and top joined the same way.
        JSONArray events = null;
        if (context == null) {
            return events;
        }

        SharedPreferences prefs = getPrefs(context, "tj2345_click_pos");
        Map<String, String> eventsMap = (Map<String, String>) prefs
                .getAll();
        if (eventsMap != null && eventsMap.size() > 0) {
            events = new JSONArray();
            Iterator<Entry<String, String>> iterator = eventsMap.entrySet().iterator();
            while (iterator.hasNext()) {
                JSONObject event = new JSONObject();
                Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                try {
                    if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                        continue;
                    }
                    //解析key
                    String fk = "";
                    String version = "";
                    long time;
                    try {
                        fk = entry.getKey();
                        String[] ar = fk.split("!@#\\$!");
                        // Keys without exactly three parts are skipped, and so are keys whose
                        // third part is not a valid long.
                        if (ar.length != 3) {
                            continue;
                        }
                        fk = ar[0];
                        if (!"empty".equals(ar[1])) {
                            version = ar[1];
                        }
                        time = Long.parseLong(ar[2]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }

                    if (TextUtils.isEmpty(fk)) {
                        continue;
                    }
                    //解析value
                    value = entry.getValue();
                    String[] ar = value.split("!@#\\$!");
                    // Values that do not split into exactly two parts are skipped. Left and top
                    // are sent as strings, as stored.
                    if (ar.length != 2) {
                        continue;
                    }
                    event.put("actionID", fk);
                    event.put("actionTime", time);
                    // A version stored as "empty" is sent as an empty string here, rather than
                    // being left out as the other getters do.
                    event.put("version", version);
                    event.put("left", ar[0]);
                    event.put("top", ar[1]);
                    events.put(event);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return events;
    }

    /**
     * 移除点击位置数据
     */
    public static void clearClickPos(Context context) {
        if (context == null) {
            return;
        }

        SharedPreferences prefs = getPrefs(context, "tj2345_click_pos");
        prefs.edit().clear().commit();
    }

    /**
     * 记录点击位置
     *
     * @param left 以分隔符连接的left与top
     */
    public static void recordClickPos(Context context,
                                      String actionId, String left) {
        if (TextUtils.isEmpty(actionId)) {
            return;
        }

        // left must already hold left and top joined by the separator, or getClickPosJson later
        // drops the entry.
        SharedPreferences prefs = getPrefs(context, "tj2345_click_pos");
        String version = AppUtil.getVersionName(context);
        String fk;
        if (TextUtils.isEmpty(version)) {
            fk = actionId + "!@#$!" + "empty" + "!@#$!" + System.currentTimeMillis();
        } else {
            // The time in the key makes each call a new entry. Two calls with the same action and
            // version in the same millisecond share a key, so the second overwrites the first.
            fk = actionId + "!@#$!" + version + "!@#$!" + System.currentTimeMillis();
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(fk, left);
        editor.commit();
    }

    /*清空所有数据*/

    /**
     * 清空事件、次数、错误和点击位置数据
     */
    public static void clearAll(Context context) {
        // Only the foreground event file is cleared here. Background events need
        // clearEvents(context, true).
        clearEventsCompat(context);
        clearOther(context);
        clearErrors(context);
        clearClickPos(context);
    }

    public static int getStartSent(Context context, String sessionId) {
        SharedPreferences p = getAppPrefs(context);
        // The flag is 1 after markStartSent succeeds for the stored session. It reads 0 by default
        // and again after updateAppStamp clears the file on a session change.
        return p.getInt("TJ_IS_START_SENDED", 0);
    }

    public static void markStartSent(Context context, String sessionId) {
        SharedPreferences prefs = getAppPrefs(context);
        String oldSessionId = prefs.getString("app_session_id", null);
        // A send result is recorded only for the session that is still stored, so an earlier
        // session's result can never mark a newer one as sent.
        if (oldSessionId != null && oldSessionId.equals(sessionId)) {
            //同一session
            prefs.edit().putInt("TJ_IS_START_SENDED", 1).commit();
            Logger.i("TJStatistics", "启动数据发送成功后,将TJ_IS_START_SENDED设置为1");
        }
    }

    public static String getSessionId(Context context) {
        SharedPreferences prefs = getAppPrefs(context);
        // Returns null until updateAppStamp has stored a session.
        return prefs.getString("app_session_id", null);
    }

    /*底层函数*/

    private synchronized static SharedPreferences getPrefs(Context context,
                                                           String prefsName) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Opens the app-usage file on every call and also stores it in the static prefs field.
     */
    private synchronized static SharedPreferences getAppPrefs(Context context) {
        prefs = context.getSharedPreferences("tongji2345_app_use", Context.MODE_PRIVATE);
        return prefs;
    }

    /**
     * Each value is parsed as one JSON object. Empty values and values that fail to parse are
     * skipped, and the result is null when the file is empty.
     */
    public static JSONArray getJsonRecords(Context context, String preName) {
        JSONArray array = null;
        if (context == null) {
            return null;
        }

        SharedPreferences prefs = getPrefs(context, preName);
        Map<String, String> map = (Map<String, String>) prefs
                .getAll();
        if (map != null && map.size() > 0) {
            array = new JSONArray();
            Set<Entry<String, String>> entries = map.entrySet();
            for (Entry<String, String> entry : entries) {
                String jsonO = entry.getValue();
                try {
                    if (TextUtils.isEmpty(jsonO)) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(jsonO)) {
                        array.put(new JSONObject(jsonO));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return array;
    }

}
