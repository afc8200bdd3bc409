/*
 * Reacts to install broadcasts. For ACTION_PACKAGE_ADDED it reads the package name and posts an
 * InstalledEvent for two specific packages. Every added package then goes to AppInstallTaskHelper
 * with the replacing flag, and DownloadAppHelper deletes its downloaded APK. Other actions are
 * ignored.
 */
package com.seltarel.light2345.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.seltarel.light2345.agentweb.helper.DownloadAppHelper;
import com.seltarel.light2345.event.InstalledEvent;
import com.seltarel.light2345.main.helper.AppInstallTaskHelper;
import com.seltarel.light2345.util.EventBusHelper;

/**
 * 安装监听
 */

public class AppInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        String packageName = "";
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_ADDED)) {
            Uri data = intent.getData();
            // Package broadcasts carry a package: data URI, so the scheme-specific part is the
            // bare package name.
            packageName = data.getSchemeSpecificPart();
            Logger.t("AppInstallReceiver").d("action:" + intent.getAction() + ",packageName:" + packageName);
            if (TextUtils.equals("com.veltetor", packageName)
                    || TextUtils.equals("com.eg.android.AlipayGphone", packageName)) {
                EventBusHelper.post(new InstalledEvent(InstalledEvent.InstalledStatus.PACKAGE_ADDED, packageName));
            }
            // EXTRA_REPLACING is true when an existing package is updated rather than newly
            // installed; it defaults to false.
            AppInstallTaskHelper.onAppInstalled(packageName, intent.getBooleanExtra(Intent.EXTRA_REPLACING, false));
            DownloadAppHelper.deleteApkFile(packageName);
        }
    }

}
