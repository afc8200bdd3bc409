package com.pelvivia.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

/**
 * 进程标记
 */
public class ProcessTag {
	// 进程标志
	public static String processTag = "";

	public static String getSendDataKey() {
		return "sendData_" + (TextUtils.isEmpty(processTag) ? "" : processTag);
	}

	public static String getCurDataKey() {
		return "curData_" + (TextUtils.isEmpty(processTag) ? "" : processTag);
	}

	public static void initProcessTag(Context context) {
		if (context == null) {
			return;
		}
		try {
			int pid = android.os.Process.myPid();
			ActivityManager mActivityManager = (ActivityManager) context.getApplicationContext().getSystemService(
					Context.ACTIVITY_SERVICE);
			if (mActivityManager != null) {
				for (ActivityManager.RunningAppProcessInfo appProcess :
						mActivityManager.getRunningAppProcesses()) {
					if (appProcess.pid == pid) {
						processTag = HashUtil.md5(appProcess.processName);
						Logger.debug("self_define_log", "processName " + appProcess.processName);
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
