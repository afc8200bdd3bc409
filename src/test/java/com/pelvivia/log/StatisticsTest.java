package com.pelvivia.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelvivia.log.session.SessionPrefs;
import com.pelvivia.model.NetInfoData;
import com.pelvivia.service.InCommingReceiver;
import com.pelvivia.util.AppUtil;
import com.pelvivia.util.PreferenceUtil;
import com.seltarel.light2345.TestServer;
import com.seltarel.light2345.crash.CrashHandler;
import com.seltarel.light2345.server.StandInServer;
import com.seltarel.light2345.stat.StatsReporter;
import com.seltarel.light2345.util.EventTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The statistics jobs from the app's calls, against the stand-in server with the key and project the app declares. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    private static final long HOUR = 3_600_000;
    private final Application app = RuntimeEnvironment.getApplication();
    private final StandInServer server = TestServer.get();

    @Before
    public void theAppDeclaresTheProjectAndKeyTheServerKnows() {
        assertEquals(StandInServer.STAT_PROJECT, Statistics.getAppTJParam(app, "project_name"));
        assertEquals(StandInServer.STAT_KEY, Statistics.getAppTJParam(app, "app_key"));
    }

    /** The first upload the server took since the given count whose text holds the needle. */
    private JSONObject upload(int from, String needle) {
        JSONObject[] found = new JSONObject[1];
        TestServer.waitFor(() -> {
            List<String> uploads = server.statistics();
            for (int i = from; i < uploads.size() && found[0] == null; i++) {
                found[0] = uploads.get(i).contains(needle) ? JSON.parseObject(uploads.get(i)) : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void eventsAreCountedPerKeyAndClearedOnlyWhenTheServerTookThem() {
        StatsReporter.reportEvent(app, "ev_a");
        StatsReporter.reportEvent(app, "ev_a");
        EventTracker.trackEvent(app, "ev_b");
        SharedPreferences counts = app.getSharedPreferences("tj2345_event", Context.MODE_PRIVATE);
        String version = "!@#$!" + AppUtil.getVersionName(app);
        assertEquals(2, counts.getInt("ev_a" + version, 0));
        assertEquals(1, counts.getInt("ev_b" + version, 0));

        Statistics.setStatisticKey(app, "not-the-key"); // the server can't read it and refuses: the counts stay
        StatisticSender.sendPendingEvents(app);
        assertEquals(2, counts.getInt("ev_a" + version, 0));

        app.getSharedPreferences("tj2345_common", Context.MODE_PRIVATE).edit().clear().commit();
        int from = server.statistics().size();
        StatisticSender.sendPendingEvents(app);
        Map<String, Integer> sent = new HashMap<>();
        for (Object event : upload(from, "\"ev_a\"").getJSONArray("events")) {
            sent.put(((JSONObject) event).getString("actionID"), ((JSONObject) event).getInteger("count"));
        }
        assertEquals(Map.of("ev_a", 2, "ev_b", 1), sent);
        assertTrue(counts.getAll().isEmpty());
    }

    @Test
    public void sessionsStartActivateAndSplitAfterAMinute() {
        Statistics.setAppStartInterval(app, 1);
        int from = server.statistics().size();
        StatsReporter.onResume(app);
        String first = SessionPrefs.getSessionId(app);
        upload(from, "\"start_session\":{\"session\":\"" + first);
        upload(from, "\"activate\":{\"session\":\"" + first); // after a second in the foreground
        StatsReporter.onPause(app);
        StatsReporter.onResume(app);
        assertEquals(first, SessionPrefs.getSessionId(app)); // back within a minute: the same session
        StatsReporter.onPause(app);

        SharedPreferences use = app.getSharedPreferences("tongji2345_app_use", Context.MODE_PRIVATE);
        long end = System.currentTimeMillis() - 61_000;
        use.edit().putLong("app_start_stamp", end - 5_000).putLong("app_end_stamp", end).putLong("app_total_stamp", 5_000).commit();
        StatsReporter.onResume(app);
        assertNotEquals(first, SessionPrefs.getSessionId(app));
        JSONObject ended = upload(from, "\"session\":[{\"session\":\"" + first).getJSONArray("session").getJSONObject(0);
        assertEquals(end, ended.getLongValue("end"));
        assertEquals(5_000, ended.getIntValue("total_time"));
    }

    @Test
    public void aCrashIsRecordedOnceAMinutePassedOnAndReportedOnTheNextStart() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<>();
        List<String> told = new ArrayList<>();
        try {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
            Statistics.init(app, told::add);
            new CrashHandler().init(app, true); // the app's handler over the SDK's, as MyApplication sets them
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("again"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(2, passedOn.size());
        assertEquals(1, told.size());
        assertTrue(told.get(0).contains("boom"));
        // the app's two reports and the SDK's one for the first crash only
        SharedPreferences errors = app.getSharedPreferences("tj2345_error", Context.MODE_PRIVATE);
        assertEquals(3, errors.getAll().size());

        int from = server.statistics().size();
        StatsReporter.onResume(app); // the next start
        String reported = upload(from, "crash_info").getJSONArray("errors").toJSONString();
        assertTrue(reported, reported.contains("\"tag\":\"crash_info\"") && reported.contains("IllegalStateException: again"));
        TestServer.waitFor(() -> errors.getAll().isEmpty());
    }

    @Test
    public void networkTimeIsCountedOnceAndTheArriveReportSentOnce() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        SharedPreferences prefs = PreferenceUtil.getPreferences(app);
        prefs.edit().putLong("open_network_time", System.currentTimeMillis() - 4 * HOUR).commit();
        Intent alarm = new Intent("com.pelvivia." + app.getPackageName());
        new InCommingReceiver().onReceive(app, alarm);
        new InCommingReceiver().onReceive(app, alarm);
        long counted = prefs.getLong("send_time_sum", 0);
        assertTrue(counted + "", counted >= 4 * HOUR && counted < 4 * HOUR + 60_000);
        long nextAlarm = shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime;
        assertTrue(Math.abs(nextAlarm - System.currentTimeMillis() - 2 * HOUR) < 60_000); // the two hours left of six

        prefs.edit().putLong("open_network_time", System.currentTimeMillis() - HOUR).commit();
        new InCommingReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); // still connected
        assertTrue(prefs.getLong("send_time_sum", 0) >= counted + HOUR);

        prefs.edit().putLong("send_time_sum", 7 * HOUR).commit();
        int from = server.statistics().size();
        new InCommingReceiver().onReceive(app, alarm);
        JSONObject arrive = upload(from, "sys_arrive").getJSONObject("other").getJSONArray("sys_arrive").getJSONObject(0);
        assertTrue(arrive.getLongValue("sys_arrive") >= 7 * HOUR);
        TestServer.waitFor(() -> prefs.getBoolean(InCommingReceiver.IS_SYS_DATA_SENDED_STRING, false));
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size()); // the send is asynchronous: the alarm is set again

        NetInfoData net = new NetInfoData();
        net.url = "http://example.test/a";
        net.httpCode = "502";
        Statistics.reportNetInfo(app, net);
        JSONObject reported = upload(from, "example.test").getJSONArray("net_info").getJSONObject(0);
        assertEquals("502", reported.getString("httpCode"));
        assertEquals("", reported.getString("errorMsg"));
    }
}
