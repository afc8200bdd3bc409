package com.pelvivia.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 已安装应用信息
 */
public class InstalledAppsInfo {
	private static boolean scanned;
	private static String cachedAppsJson = "{\"counts\":0,\"apps\":[],\"notSysAppCounts\":0}";

	public static String getAppsJson(PackageManager pm) {
		JSONObject result = new JSONObject();
		JSONArray appInfos = new JSONArray();
		try {
			if (!scanned && pm != null) {
				scanned = true;
				int countNotSys = 0;
				List<PackageInfo> packages = pm.getInstalledPackages(0);
				for (PackageInfo packageInfo : packages) {
					String appName = packageInfo.applicationInfo.loadLabel(pm).toString();
					if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
						++countNotSys;
					}
					if (!TextUtils.isEmpty(appName)
							&& "_QQ_微信_支付宝_淘宝_天猫_微博_今日头条_网易云音乐_抖音_快手_京东_火山小视频_爱奇艺_优酷_腾讯视频_饿了么_美团外卖_大众点评_滴滴打车_QQ音乐_网易新闻_高德地图_搜狗输入法_UC浏览器_天天快报_"
									.contains("_" + appName + "_")) {
						String packageName = packageInfo.packageName;
						JSONObject filterApp = new JSONObject();
						filterApp.put("appName", appName);
						filterApp.put("packageName", packageName);
						appInfos.put(filterApp);
					}
				}
				result.put("counts", appInfos.length());
				result.put("apps", appInfos);
				result.put("notSysAppCounts", countNotSys);
				cachedAppsJson = result.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cachedAppsJson;
	}
}
