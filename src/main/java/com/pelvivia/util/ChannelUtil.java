package com.pelvivia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Android渠道号读取工具类
 */
public class ChannelUtil {
	private static String cachedChannel;

	@SuppressWarnings("deprecation")
	public static String getMainChannel(Context context) {
		SharedPreferences preferences = PreferenceUtil.getPreferences(context);
		String chn = preferences.getString("main_channel", "");
		if (TextUtils.isEmpty(chn)) {
			chn = AppUtil.getMetaData(context, "UMENG_CHANNEL");
			if (Build.VERSION.SDK_INT <= 8) {
				preferences.edit().putString("main_channel", chn).commit();
			} else {
				preferences.edit().putString("main_channel", chn).apply();
			}
		}
		return chn;
	}

	public static String readChannelFromApk(Context context) {
		if (context == null || !TextUtils.isEmpty(cachedChannel)) {
			return cachedChannel;
		}
		ApplicationInfo appinfo = context.getApplicationInfo();
		if (appinfo == null) {
			return cachedChannel;
		}
		String sourceDir = appinfo.sourceDir;
		if (sourceDir == null) {
			return cachedChannel;
		}
		ZipFile zipfile = null;
		try {
			zipfile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				if (entry.getName().startsWith("META-INF/channel_")) {
					cachedChannel = entry.getName().substring("META-INF/channel_".length());
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return cachedChannel;
	}
}
