// Stand-in for the app's wrapper over its update service, which can't be had: asks the stand-in server (light2345.server) for the newest version.
package com.seltarel.light2345.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.orhanobut.logger.Logger;
import com.zensanor.commonlib.util.ActivityUtils;
import com.zensanor.commonlib.util.PackageUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class UpdateHelper {

    /**
     * Asks for the newest version of this app off the main thread; when its version code is above the installed one,
     * shows a dialog with its name and notes whose button opens its download link.
     *
     * @param activity the screen the update dialog sits on
     * @param silent   true for the automatic check at start (the only one made), which says nothing when up to date
     */
    public void start(Activity activity, boolean silent) {
        int installed = PackageUtils.getPackageVersion(activity, activity.getPackageName()).first;
        String url = System.getProperty("light2345.server", "https://update.example") + "/update/newest?package=" + activity.getPackageName();
        com.lzy.okgo.OkGo.getInstance().getClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.d("update check failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (ResponseBody body = response.body()) {
                    JSONObject newest = response.isSuccessful() ? JSON.parseObject(body.string()) : null;
                    if (newest != null && newest.getIntValue("versionCode") > installed) {
                        activity.runOnUiThread(() -> show(activity, newest));
                    }
                }
            }
        });
    }

    private static void show(Activity activity, JSONObject newest) {
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + newest.getString("versionName"))
                .setMessage(newest.getString("notes"))
                .setPositiveButton("立即下载", (dialog, which) ->
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(newest.getString("url")))))
                .show();
    }
}
