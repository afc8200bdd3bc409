/*
 * Finds the name of a process by matching its pid against ActivityManager's running-process list,
 * and tells whether the current process is the main one. The main process has a name equal to the
 * package name. Errors and a null Context give "" or false instead of an exception.
 */
package com.zensanor.commonlib.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.util.List;

/**
 * Process Util
 */
public class ProcessUtils {

    public static String getCurrentProcessName(Context context) {
        if (context == null) {
            return "";
        }

        String processName = "";
        try {
            int pid = Process.myPid();
            processName = getProcessName(context, pid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return processName;
    }

    public static String getProcessName(Context context, int pid) {
        if (context == null) {
            return "";
        }

        String processName = "";
        try {
            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            // A null or empty list, or no entry with a matching pid, leaves processName as "".
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            if (runningApps == null || runningApps.size() == 0) {
                return processName;
            }

            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                if (procInfo == null) {
                    continue;
                }
                // The first entry with the matching pid wins, and the loop stops there.
                if (procInfo.pid == pid) {
                    processName = procInfo.processName;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return processName;
    }

    public static boolean isMainProcess(Context context) {
        boolean isMainProcess = false;
        if (context == null) {
            return false;
        }

        try {
            String currentProcessName = getCurrentProcessName(context);
            // A secondary process whose name adds a suffix such as ":push" to the package name
            // does not match, and neither does "" from a failed lookup.
            isMainProcess = TextUtils.equals(context.getPackageName(), currentProcessName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isMainProcess;
    }

}
