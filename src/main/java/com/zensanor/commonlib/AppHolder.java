/*
 * Keeps the process-wide Application and a debug flag that the util classes read through static
 * getters, so init must run, usually from Application.onCreate, before any of them needs a
 * Context. The debug flag decides whether SpUtils throws or only logs when its file name is set
 * twice.
 */
package com.zensanor.commonlib;

import android.app.Application;

import com.zensanor.commonlib.util.SpUtils;

/**
 * Initializing an application
 */
public class AppHolder {

    private static Application application;
    private static boolean debugMode;

    public static Application getApplication() {
        if (application == null) {
            throw new RuntimeException("You should call init first");
        }
        return application;
    }

    /**
     * A null app is rejected at once, so once init has succeeded getApplication always returns a
     * non-null Application.
     */
    public static void init(Application app, boolean debug) {
        if (app == null) {
            throw new RuntimeException("Application is null");
        }
        application = app;
        debugMode = debug;
    }

    public static void setSpName(String spName) {
        SpUtils.setDefaultName(spName);
    }

    public static boolean isDebug() {
        return debugMode;
    }

}
