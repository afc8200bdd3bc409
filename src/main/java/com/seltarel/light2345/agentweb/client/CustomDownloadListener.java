/*
 * Listens to AgentWeb download events and turns progress and outcome into DownloadProgressEvent
 * posts on the event bus. It also reports start, success and failure to StatsReporter. onStart
 * configures each download through its Extra object. A successful result records the APK's package
 * and path through DownloadAppHelper, so the file can later be found by package name. Progress
 * values run from 0 to 100; 100 is posted on success and -1 on failure.
 */
package com.seltarel.light2345.agentweb.client;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.just.agentweb.AgentWebUtils;
import com.just.agentweb.download.AgentWebDownloader;
import com.just.agentweb.download.DownloadListenerAdapter;
import com.just.agentweb.download.DownloadingService;
import com.zensanor.commonlib.util.FileUtils;
import com.logger.core.Logger;
import com.seltarel.light2345.R;
import com.seltarel.light2345.agentweb.helper.DownloadAppHelper;
import com.seltarel.light2345.base.MyApplication;
import com.seltarel.light2345.event.DownloadProgressEvent;
import com.seltarel.light2345.main.helper.ChannelInfo;
import com.seltarel.light2345.stat.DeviceInfo;
import com.seltarel.light2345.stat.StatsReporter;
import com.seltarel.light2345.util.EventBusHelper;

import java.util.HashMap;

public class CustomDownloadListener extends DownloadListenerAdapter {
    private final String logTag = "CustomDownloadListnerAdapter";

    /**
     * Builds the stats payload from the optional message, the URL, the device model, the app
     * version, the channel name and the ROM name and version, which are read from a JSON object
     * that DeviceInfo fills. Nothing is sent for an empty URL, and any exception while building or
     * sending is printed and the event is dropped.
     */
    private void reportDownloadEvent(String downloadUrl, String eventName, String message) {
        if (TextUtils.isEmpty(downloadUrl)) return;
        HashMap<String, String> extras = new HashMap<>();
        try {
            if (!TextUtils.isEmpty(message)) extras.put("dev_key_download_message", message);
            extras.put("dev_key_download_url", downloadUrl);
            extras.put("phoneModel", DeviceInfo.getModel());
            extras.put("versionName", "3.1.1");
            extras.put("channel", ChannelInfo.getInstance().resolveChannelName(MyApplication.getInstance()));
            JSONObject rom = new JSONObject();
            DeviceInfo.fillRomInfo(rom);
            extras.put("romName", rom.getString("romOsName"));
            extras.put("romVersion", rom.getString("romOsVersion"));
            StatsReporter.reportEventWithParams(MyApplication.getInstance(), eventName, extras);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindService(String url, DownloadingService downloadingService) {
        super.onBindService(url, downloadingService);
        Logger.tag(logTag).print("onBindService:" + url + "  DownloadingService:" + downloadingService);
    }

    @Override
    public void onProgress(String url, long loaded, long length, long usedTime) {
        // Dividing by a Float avoids integer division; for example 512 loaded of 2048 gives 0.25 *
        // 100 = 25. A zero or unknown length reports 0 instead of dividing by zero.
        int mProgress = length > 0 ? (int) ((loaded / Float.valueOf(length)) * 100) : 0;
        EventBusHelper.post(new DownloadProgressEvent(url, mProgress));

        Logger.tag(logTag).print("onProgress:" + mProgress);
        super.onProgress(url, loaded, length, usedTime);
    }

    @Override
    public boolean onResult(String path, String url, Throwable throwable) {
        String eventName = "";
        String message = "";
        if (null == throwable) {//下载成功
            Logger.tag(logTag).print("download success , path:" + path + ",url:" + url);
            DownloadAppHelper.saveDownloadAppInfo(path);//记录下载的app
            // Only files outside external storage have their permissions changed through
            // FileUtils.chmodFile.
            if (!AgentWebUtils.isExternalFile(path)){
                FileUtils.chmodFile(path);
            }
            // Subscribers see completion as progress 100 and failure as -1 (see the else branch).
            EventBusHelper.post(new DownloadProgressEvent(url, 100));
            eventName = "DEV_DOWNLOAD_SUCCESS";
        } else {//下载失败
            Logger.tag(logTag).print("download fail , cause:" + throwable.getMessage());
            EventBusHelper.post(new DownloadProgressEvent(url, -1));
            eventName = "DEV_DOWNLOAD_FAIL";
            message = throwable.getMessage();
        }

        reportDownloadEvent(url, eventName, message);
        return false;
    }

    @Override
    public boolean onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, AgentWebDownloader.Extra extra) {
        if (!TextUtils.isEmpty(url)) {
            Logger.tag(logTag).print("onStart:" + url);
            reportDownloadEvent(url, "DEV_DOWNLOAD_START", "");
        }

        // Sets up this download: resumable breakpoint download, the app icon, a 6000 ms connect
        // timeout, a 10-minute blocking limit, an effectively unlimited total timeout, parallel
        // download, a progress indicator, auto-open when finished, and no forced download.
        extra.setOpenBreakPointDownload(true).
                setIcon(R.drawable.app_logo)
                .setConnectTimeOut(6000)
                .setBlockMaxTime(10 * 60 * 1000)//10分钟
                .setDownloadTimeOut(Long.MAX_VALUE)
                .setParallelDownload(true)
                .setEnableIndicator(true)
                .setAutoOpen(true)
                .setForceDownload(false);

        return false;
    }

    @Override
    public void onUnbindService(String url, DownloadingService downloadingService) {
        super.onUnbindService(url, downloadingService);
        //断开svc后调用
        Logger.tag(logTag).print("onUnbindService:" + url);
    }
}
