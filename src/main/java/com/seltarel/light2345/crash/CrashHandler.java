/*
 * Installs itself as the process-wide default uncaught exception handler. When enabled, it reports
 * each crash and then hands the exception to the handler that was installed before it. The report
 * is one string made of the uid, activity names from MyApplication and the stack trace, joined
 * with "{$}" separators and sent through StatsReporter as "crash_info". init must run first, since
 * it both installs this handler and records the previous one.
 */
package com.seltarel.light2345.crash;

import android.content.Context;

import com.seltarel.light2345.base.MyApplication;
import com.seltarel.light2345.main.helper.UserManager;
import com.seltarel.light2345.stat.StatsReporter;

import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

/**
 * 崩溃信息捕获, 记录后交给原有的默认处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * When false, crashes are passed on without being reported.
	 */
	private boolean enabled;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;


	private void saveCrashInfo(Throwable e) {
		if (enabled) {
			StringBuilder detail = new StringBuilder();
			detail.append("uid=" + UserManager.getInstance().getUid());
			detail.append("{$}");
			detail.append("activityOnCreate=" + MyApplication.getInstance().getOnCreateActivity());
			detail.append("{$}");
			detail.append("lifecycle_onActivityResumed=" + MyApplication.getInstance().getAppTopActivity());
			detail.append("{$}");
			detail.append("throwable=");
			try {
				String[] error = getStackTraceLines(e);
				for (int subIndex = 0; subIndex < error.length; subIndex++) {
					detail.append(error[subIndex] + "\n");
				}
			} catch (Exception e1) {
				if (e != null) {
					detail.append(e.getMessage());
				}
			}
			String errorMsg = detail.toString();
			StatsReporter.reportError(context, "crash_info", errorMsg);
		}
	}

	public void init(Context context, boolean enabled) {
		this.context = context;
		this.enabled = enabled;
		// Skips re-registration when this handler is already the default, so a repeat init never
		// stores itself as defaultHandler and calls itself in a loop.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	public String[] getStackTraceLines(Throwable e) {
		// A null throwable yields an empty array, which leaves the report's trace empty.
		if (e == null)
			return new String[0];

		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		pw.flush();

		LineNumberReader reader = new LineNumberReader(new StringReader(sw.toString()));
		String line;
		ArrayList<String> vLines = new ArrayList<String>();
		try {
			while ((line = reader.readLine()) != null) vLines.add(line);
		} catch (Exception e2) {
			vLines.add(e2.toString());
		}

		String[] sRet = new String[vLines.size()];
		vLines.toArray(sRet);
		return sRet;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		saveCrashInfo(e);
		// Without a previous handler, the crash is only reported and not passed on.
		if (null != defaultHandler) {
			defaultHandler.uncaughtException(thread, e);
		}
	}

}
