package com.pelvivia.util;

import android.util.Log;

import com.pelvivia.common.StatisticFlags;

/**
 * Log output of the statistics SDK, written only while Statistics.setDebug(true) is in force.
 */
public class Logger {

    public static void debug(String tag, String msg) {
        if (StatisticFlags.debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (StatisticFlags.debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }
}
