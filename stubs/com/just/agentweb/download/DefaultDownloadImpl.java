// Stand-in for AgentWeb's downloader (com.just.agentweb.download): fetches the file the page offers into the app's download folder.
package com.just.agentweb.download;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.just.agentweb.PermissionInterceptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultDownloadImpl implements DownloadListener {
    private final Activity activity;
    private final DownloadListenerAdapter listener;
    private final DownloadListenerAdapter progressListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DefaultDownloadImpl(Activity activity, DownloadListenerAdapter listener, DownloadListenerAdapter progressListener) {
        this.activity = activity;
        this.listener = listener;
        this.progressListener = progressListener;
    }

    public static DownloadListener create(Activity activity, WebView webView, DownloadListenerAdapter listener,
                                          DownloadListenerAdapter progressListener, PermissionInterceptor interceptor) {
        return new DefaultDownloadImpl(activity, listener, progressListener);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        AgentWebDownloader.Extra extra = new AgentWebDownloader.Extra();
        if (listener.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra)) {
            return;
        }
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(dir != null ? dir : activity.getFilesDir(), URLUtil.guessFileName(url, contentDisposition, mimetype));
        DownloadingService service = new DownloadingService() {
        };
        progressListener.onBindService(url, service);
        new Thread(() -> {
            Throwable error = null;
            try {
                download(url, userAgent, extra, file);
            } catch (IOException e) {
                error = e;
            }
            Throwable result = error;
            mainHandler.post(() -> {
                progressListener.onUnbindService(url, service);
                if (!listener.onResult(file.getAbsolutePath(), url, result) && result == null && extra.autoOpen) {
                    open(file, mimetype);
                }
            });
        }, "download").start();
    }

    private void download(String url, String userAgent, AgentWebDownloader.Extra extra, File file) throws IOException {
        long start = System.currentTimeMillis();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(extra.connectTimeOut);
        connection.setReadTimeout((int) Math.min(extra.downloadTimeOut, Integer.MAX_VALUE));
        if (userAgent != null) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
        try {
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            long length = connection.getContentLengthLong();
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[64 * 1024];
                long loaded = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    loaded += read;
                    long done = loaded;
                    mainHandler.post(() -> progressListener.onProgress(url, done, length, System.currentTimeMillis() - start));
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    private void open(File file, String mimetype) {
        try {
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, mimetype)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (IllegalArgumentException | ActivityNotFoundException ignored) {
        }
    }
}
