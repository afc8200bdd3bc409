package com.pelvivia.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelvivia.service.ICrashHandler;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

public class CrashReporter implements Thread.UncaughtExceptionHandler {

	private static CrashReporter instance;
	private Thread.UncaughtExceptionHandler defaultHandler; // 系统默认的UncaughtException处理类
	private Context context; // 程序的Context对象
	private ICrashHandler crashHandler; // 用户自定义的崩溃回调

	private CrashReporter() {
		/* Do Nothing */
	}

	public synchronized static CrashReporter getInstance() {
		if (instance == null) {
			instance = new CrashReporter();
		}
		return instance;
	}

	/**
	 * 将异常内的信息转为字符串
	 */
	private String stackTraceToString(Throwable throwable) {
		if (throwable == null) {
			return "";
		}
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		throwable.printStackTrace(printWriter);
		printWriter.close();
		String result = writer.toString();
		Logger.info("TJStatistics", result);
		return result;
	}

	/**
	 * 将异常内容进行缓存
	 */
	private void persistError(String error) {
		final String versionName = AppUtil.getVersionName(context);
		if (!TextUtils.isEmpty(error)) {
			String errorMd5 = HashUtil.md5(error);
			SharedPreferences sp = PreferenceUtil.getNamedPreferences(context, "tj2345_error");
			if (!sp.contains(errorMd5)) {
				sp.edit().putString(errorMd5,
						error + "!@#$!empty!@#$!" + (TextUtils.isEmpty(versionName) ? "empty" : versionName)).commit();
			}
		}

		try {
			// 进程即将结束，稍等300毫秒再结束进程
			Thread.sleep(300);
		} catch (Exception e) {
		}
	}

	/**
	 * 注册CrashHandler到当前Application中
	 * 
	 * @param ctx
	 */
	public void register(Context ctx) {
		this.context = ctx;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 注册CrashHandler到当前Application中，并设置崩溃回调
	 * 
	 * @param ctx
	 * @param h
	 */
	public void setCrashHandler(Context ctx, ICrashHandler h) {
		register(ctx);
		this.crashHandler = h;
	}

	/**
	 * 主动汇报一个异常
	 * 
	 * @param context
	 * @param description
	 *            异常信息描述
	 * @param errorMsg
	 *            异常内容
	 */
	public void recordError(Context context, String description, String errorMsg) {
		final String versionName = AppUtil.getVersionName(context);
		if (!TextUtils.isEmpty(errorMsg)) {
			String errorMd5 = HashUtil.md5(errorMsg);
			SharedPreferences sp = PreferenceUtil.getNamedPreferences(context, "tj2345_error");
			if (!sp.contains(errorMd5)) {
				sp.edit()
						.putString(
								errorMd5,
								(TextUtils.isEmpty(description) ? (errorMsg + "!@#$!empty")
										: (errorMsg + "!@#$!" + description))
										+ (TextUtils.isEmpty(versionName) ? "!@#$!empty" : ("!@#$!" + versionName)))
						.commit();
			}
		}
	}

	public String getTopActivityName() {
		if (context == null) {
			return "";
		}
		try {
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
			if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
				if (runningTaskInfos.get(0) != null && runningTaskInfos.get(0).topActivity != null) {
					return runningTaskInfos.get(0).topActivity.toString() + "\n";
				} else {
					return "no activity\n";
				}
			} else {
				return "no activity\n";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "api error\n";
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		long currentTime = System.currentTimeMillis();
		SharedPreferences sp = PreferenceUtil.getPreferences(context);
		long preErrorStamp = sp.getLong("preErrorStamp", 0);
		if (preErrorStamp == 0 || currentTime - preErrorStamp >= 60 * 1000) {
			sp.edit().putLong("preErrorStamp", currentTime).commit();
			String errorMsg = getTopActivityName() + stackTraceToString(ex);
			if (crashHandler != null) {
				crashHandler.uncaughtException(errorMsg);
			}
			persistError(errorMsg);
			if (defaultHandler != null) {
				try {
					defaultHandler.uncaughtException(thread, ex);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			Logger.info("TJStatistics", "< 60s");
			sp.edit().putLong("preErrorStamp", currentTime).commit();
			if (defaultHandler != null) {
				try {
					defaultHandler.uncaughtException(thread, ex);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
