/*
 * Runs start-up work in two steps, core setup and then task setup, and each step returns early on
 * a null application.
 */
package com.seltarel.light2345.init;

import android.app.Application;
import android.content.Context;

import com.squareup.leakcanary.LeakCanary;

public class AppInitializer {

    // 初始化
    public static void initAll(Application application) {

        // 核心初始化
        initCore(application);

        // 业务初始化
        initTask(application);
    }

    // 核心初始化
    public static void initCore(Application application) {
        Context appContext = application;
        if (appContext == null) {
            return;
        }
        // Inside LeakCanary's own analyzer process the install is skipped, so only the app's
        // processes get the leak watcher.
        if (LeakCanary.isInAnalyzerProcess(appContext)) {
            return;
        }
        LeakCanary.install(application);
    }

    // 业务初始化
    public static void initTask(Application application) {
        if (application == null) {
            return;
        }

        // Hands the application and a new AppContextTask to com.a.b.a.a_2.a, then calls b on the
        // object it returns.
        com.a.b.a.a_2.a(application, new AppContextTask(application))
                .b();
    }
}
