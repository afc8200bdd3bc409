/*
 * Performs the background upkeep for install tasks each time it receives an intent. It clears the
 * stored download-task map, sends the installed-app list if this uid has none recorded, then
 * retries every package in the current user's failed-report list and clears that list. Retries go
 * through the plain callback rather than the one that records failures.
 */
package com.seltarel.light2345.main.helper;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.logger.core.Logger;

import java.util.List;

public class AppInstallTaskService extends IntentService {

    public AppInstallTaskService() {
        super("com.seltarel.light2345.main.helper.AppInstallTaskService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        AppInstallTaskHelper.clearDownloadTaskInfo();
        AppInstallTaskHelper.reportInstalledApps();
        List<String> list = AppInstallTaskHelper.getReportFailedList();
        if (list == null || list.size() == 0)
            return;
        for (String packageName : list) {
            Logger.tag("AppInstallTaskService").log("RereportFailedTask," + packageName);
            AppInstallTaskHelper.reportInstallTask(packageName, false);
        }
        // The list is cleared once the retries are issued, without waiting for their replies.
        AppInstallTaskHelper.clearReportFailedList();
    }
}
