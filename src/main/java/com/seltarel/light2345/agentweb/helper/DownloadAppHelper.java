/*
 * Keeps a persistent map from package name to downloaded APK path, stored as JSON in shared
 * preferences under "download_app_info". saveDownloadAppInfo reads the APK's package name and adds
 * or replaces its entry. deleteApkFile deletes the file for a package and drops its entry. Each
 * change reads the whole map, edits it and writes it all back.
 */
package com.seltarel.light2345.agentweb.helper;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.zensanor.commonlib.util.PackageUtils;
import com.zensanor.commonlib.util.SpUtils;
import com.logger.core.Logger;
import com.seltarel.light2345.base.MyApplication;
import com.seltarel.light2345.util.JsonUtils;

import java.io.File;
import java.util.HashMap;

public class DownloadAppHelper {

    /**
     * Callers treat a null result as an empty map.
     */
    private static HashMap<String, String> getDownloadAppInfo() {
        return JsonUtils.parseObject(
                SpUtils.getString("download_app_info"),
                new TypeReference<HashMap<String, String>>() {
                });
    }

    public static void saveDownloadAppInfo(@NonNull String path) {
        // The package name is read from the APK file itself; an empty result stops the save.
        String packageName = PackageUtils.getApkPackageName(MyApplication.getInstance(), path);
        if (TextUtils.isEmpty(packageName)) return;
        if (TextUtils.isEmpty(path)) return;
        if (TextUtils.isEmpty(packageName)) return;

        HashMap<String, String> downloadAppInfo = getDownloadAppInfo();
        if (null == downloadAppInfo) {
            downloadAppInfo = new HashMap<>();
        }

        // Downloading the same package again replaces its path; for example {"com.a":"/x/a1.apk"}
        // becomes {"com.a":"/x/a2.apk"}.
        downloadAppInfo.put(packageName, path);
        SpUtils.putString("download_app_info", JSON.toJSONString(downloadAppInfo));
        Logger.tag("DownloadAppHelper").print("saveDownloadAppInfo,path:" + path + ",packageName:" + packageName);
    }

    /**
     * 删除包名对应的本地安装包
     *
     * @param packageName 包名
     */
    public static void deleteApkFile(@NonNull String packageName) {
        if (TextUtils.isEmpty(packageName)) return;
        HashMap<String, String> downloadAppInfo = getDownloadAppInfo();

        if (downloadAppInfo == null || downloadAppInfo.size() == 0) return;
        if (!downloadAppInfo.containsKey(packageName)) return;

        // The entry is removed below even when the path is empty or the file no longer exists, so
        // a stale entry is still cleared.
        String path = downloadAppInfo.get(packageName);
        if (!TextUtils.isEmpty(path)) {
            Logger.tag("DownloadAppHelper").print("deleteApkFile,path:" + path + ",packageName:" + packageName);
            File file = new File(path);
            if (file != null && file.exists()) {
                file.delete();
            }
        }

        downloadAppInfo.remove(packageName);
        SpUtils.putString("download_app_info", JSON.toJSONString(downloadAppInfo));
    }
}
