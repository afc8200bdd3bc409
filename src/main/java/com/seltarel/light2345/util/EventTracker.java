package com.seltarel.light2345.util;

import android.content.Context;
import android.support.annotation.StringRes;

import com.seltarel.light2345.launch.session.LoginHelper;
import com.seltarel.light2345.stat.StatsReporter;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {

    /**
     * A bad string id is only logged. A null context drops the event.
     */
    public static void trackEvent(Context context, @StringRes int eventId) {
        if (context != null) {
            try {
                trackEvent(context, context.getString(eventId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void trackEvent(Context context, @StringRes int eventId, Map<String, String> params) {
        if (context != null) {
            try {
                trackEvent(context, context.getString(eventId), params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every event carries "isTourist", taken from whether the login window should be shown.
     */
    public static void trackEvent(Context context, String event) {
        HashMap<String, String> params = new HashMap<>();
        params.put("isTourist", LoginHelper.getInstance().shouldShowLoginWindow() ? "游客" : "非游客");
        StatsReporter.reportEventWithParams(context, event, params);
    }

    /**
     * A null map is replaced by a new one. Otherwise the caller's map is modified and any existing
     * "isTourist" entry is overwritten.
     */
    public static void trackEvent(Context context, String event, Map<String, String> params) {
        if (null == params) {
            params = new HashMap<>();
        }
        params.put("isTourist", LoginHelper.getInstance().shouldShowLoginWindow() ? "游客" : "非游客");
        StatsReporter.reportEventWithParams(context, event, params);
    }
}
