/*
 * Tracks app-install tasks in shared preferences and reports installs to the server.
 * saveDownloadTaskInfo stores a JSON map from package name to minimum version code. onAppInstalled
 * checks a newly installed package against that map, sends a stat event, and for a fresh install
 * with a high enough version calls reportInstallTask. A successful report removes the map entry
 * and posts events, while a failed one adds the package to a failed list kept for each uid.
 * reportInstalledApps sends the user's installed packages once per uid, and records the uid after
 * a 200 reply.
 */
package com.seltarel.light2345.main.helper;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.logger.core.Logger;
import com.zensanor.commonlib.util.PackageUtils;
import com.zensanor.commonlib.util.SpUtils;
import com.seltarel.light2345.annotation.NotProguard;
import com.seltarel.light2345.base.MyApplication;
import com.seltarel.light2345.event.AppInstallSuccessEvent;
import com.seltarel.light2345.event.ExchangeCoinResultEvent;
import com.seltarel.light2345.http.bean.CommonResponse;
import com.seltarel.light2345.http.callback.BaseJsonCallback;
import com.seltarel.light2345.http.callback.DefaultJsonCallback;
import com.seltarel.light2345.http.tag.RequestApi;
import com.seltarel.light2345.stat.StatsReporter;
import com.seltarel.light2345.util.EventBusHelper;
import com.seltarel.light2345.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppInstallTaskHelper {
    /**
     * Key of a JSON map from uid to Boolean; only whether a uid key is present is checked.
     */
    private final static String SP_REPORT_INSTALLED_APP_STATUS = "report_installed_app_status";
    /**
     * Key of a JSON map from package name to the minimum version code a task needs.
     */
    private final static String SP_DOWNLOAD_TASK_INFO = "task_download_info";

    public static void clearDownloadTaskInfo() {
        SpUtils.remove(SP_DOWNLOAD_TASK_INFO);
    }

    /**
     * Key prefix; the current uid is appended, so each user has a separate failed list.
     */
    private static final String SP_REPORT_FAILED_TASK_LIST = "task_report_failed_list";

    /**
     * The package name "com.seltarel.light2345" is replaced with this app's real package name, so
     * the saved key matches the name passed to onAppInstalled. Empty input saves nothing.
     */
    public static void saveDownloadTaskInfo(@NonNull String taskInfoStr) {
        // An empty string returns before parsing. An unparseable string gives null, which the
        // private overload rejects.
        if (TextUtils.isEmpty(taskInfoStr))
            return;
        TaskDownloadInfo downloadInfo = JsonUtils.parseObject(taskInfoStr, TaskDownloadInfo.class);
        if (downloadInfo != null && !TextUtils.isEmpty(downloadInfo.packageName) && TextUtils.equals(downloadInfo.packageName, "com.seltarel.light2345"))
            downloadInfo.packageName = MyApplication.getInstance().getPackageName();
        // The argument is a TaskDownloadInfo, so this calls the private overload, which validates
        // and stores it.
        saveDownloadTaskInfo(downloadInfo);
    }

    public static void onAppInstalled(@NonNull String packageName, boolean replace) {
        if (TextUtils.isEmpty(packageName))
            return;
        HashMap<String, Integer> stringIntegerMap = getDownloadTaskInfoMap();
        // Only packages that were saved as download tasks are handled; any other install is
        // ignored.
        if (!stringIntegerMap.containsKey(packageName))
            return;
        // 上报任务渠道统计日志
        String appName = PackageUtils.getAppName(MyApplication.getInstance(), packageName);
        // The stat is sent before the replace and version checks, so every tracked install reports
        // it.
        reportInstallStat(appName, replace);
        // On a replace install the entry is dropped without reporting the task.
        if (replace) {
            removeDownloadTaskInfo(packageName);
        } else {
            int vc = PackageUtils.getVersionCode(packageName);
            // vc > 0 skips a failed version lookup. For example, with a stored minimum of 5,
            // version 7 is reported and version 3 keeps the entry for later.
            if (vc > 0 && vc >= stringIntegerMap.get(packageName)) {
                reportInstallTask(packageName);
            }
        }
    }

    /**
     * Invalid info returns false without writing. A package that is already stored has its minimum
     * overwritten, and each save also resets the is_from_inside_browser flag.
     */
    private static boolean saveDownloadTaskInfo(@NonNull TaskDownloadInfo info) {
        if (info == null || !info.isValidData())
            return false;
        HashMap<String, Integer> infoHashMap = getDownloadTaskInfoMap();
        infoHashMap.put(info.packageName, info.minSupportVersion);
        SpUtils.putString(SP_DOWNLOAD_TASK_INFO, JSON.toJSONString(infoHashMap));
        SpUtils.putBoolean("is_from_inside_browser", false);
        return true;
    }

    public static void clearReportFailedList() {
        // Only the current uid's list is removed.
        SpUtils.remove(SP_REPORT_FAILED_TASK_LIST + UserManager.getInstance().getUid());
    }

    public static void reportInstallTask(@NonNull String packageName) {
        reportInstallTask(packageName, true);
    }

    public static void reportInstallTask(@NonNull String packageName, boolean isFirst) {
        if (TextUtils.isEmpty(packageName))
            return;
        // Only a first report gets the callback below. A retry uses DefaultJsonCallback, so it
        // neither removes the entry, posts events nor re-adds the package to the failed list.
        RequestApi.reportSoftInstall(packageName, isFirst ? new BaseJsonCallback<CommonResponse<InstallTaskStatus>>() {
            @Override
            public void onBaseSuccess(CommonResponse<InstallTaskStatus> response) {
                Logger.tag("AppInstallTaskHelper").logObject("reportAlreadyInstallTask onSuccess");
                if (response.getCode() != 200)
                    return;
                InstallTaskStatus data = response.getData();
                if (data == null)
                    return;
                List<String> success = data.success;
                // The task counts as done only when the server lists this exact package in
                // success.
                if (success == null || success.size() == 0 || !success.contains(packageName))
                    return;
                EventBusHelper.post(new AppInstallSuccessEvent(packageName));
                EventBusHelper.post(new ExchangeCoinResultEvent(200, ""));
                // Removing the entry after posting keeps a later onAppInstalled for this package
                // from reporting it again.
                removeDownloadTaskInfo(packageName);
            }

            @Override
            public void onBaseError(int code, String msg) {
                // The failure is stored so AppInstallTaskService can retry it later.
                onReportFailed(packageName);
                Logger.tag("AppInstallTaskHelper").log("reportAlreadyInstallTask on error,code:" + code + ",msg:" + msg);
            }
        } : new DefaultJsonCallback());
    }

    public static List<String> getReportFailedList() {
        return JsonUtils.parseArray(SpUtils.getString(SP_REPORT_FAILED_TASK_LIST + UserManager.getInstance().getUid()), String.class);
    }

    static void onReportFailed(String packageName) {
        addReportFailedTask(packageName);
    }

    // 上报渠道日志
    private static void reportInstallStat(String appName, boolean replace) {
        if (TextUtils.isEmpty(appName))
            return;
        HashMap<String, String> map = new HashMap<>();
        map.put("appName", appName);
        map.put("installType", replace ? "replace" : "add");
        map.put("channel", ChannelInfo.getInstance().resolveChannelName(MyApplication.getInstance()));
        // The map is reassigned because putDeviceParams returns the map that is then reported.
        map = StatsReporter.putDeviceParams(map);//添加设备信息
        // 区分应用市场安装与普通安装的统计事件
        String eventId = SpUtils.getBoolean("is_from_market_install", false) ? "AZSC_01" : "SYAZ_01";
        StatsReporter.reportEventWithParams(MyApplication.getInstance(), eventId, map);
        // 标记为已处理
        SpUtils.putBoolean("is_from_market_install", false);
    }

    public static void reportInstalledApps() {
        // The list is sent at most once per uid that has a successful report.
        if (hasReportedInstalledApps())
            return;
        List<String> appList = PackageUtils.getInstalledUserPackages();
        if (appList == null)
            return;
        // Neither a null list nor an empty one is sent.
        if (appList.size() == 0)
            return;
        RequestApi.reportInstalledApps(appList, new BaseJsonCallback<CommonResponse<InstallTaskStatus>>() {
            @Override
            public void onBaseSuccess(CommonResponse<InstallTaskStatus> response) {
                if (response.getCode() != 200)
                    return;
                Logger.tag("AppInstallTaskHelper").logObject("reportAlreadyInstallTask onSuccess");
                // Only a 200 reply marks the uid. Errors leave it unmarked, so the next call sends
                // the list again.
                markInstalledAppsReported();
            }

            @Override
            public void onBaseError(int code, String msg) {
                Logger.tag("AppInstallTaskHelper").log("reportAlreadyInstallTask on error,code:" + code + ",msg:" + msg);
            }
        });
    }

    private static void removeDownloadTaskInfo(@NonNull String packageName) {
        if (TextUtils.isEmpty(packageName))
            return;
        HashMap<String, Integer> infoHashMap = getDownloadTaskInfoMap();
        // Preferences are rewritten only when an entry was actually removed.
        if (infoHashMap.containsKey(packageName)) {
            infoHashMap.remove(packageName);
            SpUtils.putString(SP_DOWNLOAD_TASK_INFO, JSON.toJSONString(infoHashMap));
        }
    }

    private static HashMap<String, Integer> getDownloadTaskInfoMap() {
        // A missing or unparseable value gives an empty map, so callers can use the result without
        // a null check.
        HashMap<String, Integer> task = JsonUtils.parseObject(SpUtils.getString(SP_DOWNLOAD_TASK_INFO), new TypeReference<HashMap<String, Integer>>() {
        });
        if (task == null)
            task = new HashMap<>();
        return task;
    }

    private static void addReportFailedTask(String packageName) {
        if (TextUtils.isEmpty(packageName))
            return;
        List<String> list = getReportFailedList();
        // A null list starts a new one. A package already in the list returns without a second
        // copy.
        if (list == null)
            list = new ArrayList<>();
        else if (list.contains(packageName))
            return;
        list.add(packageName);
        SpUtils.putString(SP_REPORT_FAILED_TASK_LIST + UserManager.getInstance().getUid(), JsonUtils.toJson(list));
    }

    private static boolean hasReportedInstalledApps() {
        HashMap<String, Boolean> taskRecord = getReportInstalledStatus();
        if (taskRecord == null || taskRecord.size() == 0)
            return false;
        String uid = UserManager.getInstance().getUid();
        // An empty uid counts as not reported, and markInstalledAppsReported never records one, so
        // the list is sent on every call while the uid is empty.
        if (TextUtils.isEmpty(uid) || !taskRecord.containsKey(uid))
            return false;
        return true;
    }

    private static HashMap<String, Boolean> getReportInstalledStatus() {
        return JsonUtils.parseObject(SpUtils.getString(SP_REPORT_INSTALLED_APP_STATUS), new TypeReference<HashMap<String, Boolean>>() {
        });
    }

    private static void markInstalledAppsReported() {
        String uid = UserManager.getInstance().getUid();
        if (TextUtils.isEmpty(uid))
            return;
        HashMap<String, Boolean> taskRecord = getReportInstalledStatus();
        if (taskRecord == null)
            taskRecord = new HashMap<>();
        // The value is always true; only the presence of the uid key is checked.
        taskRecord.put(uid, true);
        SpUtils.putString(SP_REPORT_INSTALLED_APP_STATUS, JSON.toJSONString(taskRecord));
    }

    @NotProguard
    public static class TaskDownloadInfo {
        public String packageName;
        public int minSupportVersion;

        /**
         * Both fields are required, so a minSupportVersion of 0 or less, or a missing package
         * name, is rejected.
         */
        public boolean isValidData() {
            return minSupportVersion > 0 && !TextUtils.isEmpty(packageName);
        }
    }

    @NotProguard
    public static class InstallTaskStatus {
        /**
         * Package names the server accepted; reportInstallTask looks for its own package here.
         */
        public List<String> success;
    }
}
