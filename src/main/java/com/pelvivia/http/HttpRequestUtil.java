package com.pelvivia.http;

import android.content.Context;

import com.pelvivia.log.Statistics;
import com.pelvivia.util.AppUtil;
import com.pelvivia.util.HashUtil;
import com.pelvivia.util.Logger;
import com.pelvivia.util.PreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Blocking form POSTs to the statistics server; call it from a worker thread. Every reply is a
 * JSON object with a boolean "status".
 */
public class HttpRequestUtil {
    private static final String TAG = "TJHttpRequestUtil";
    private static final int TIMEOUT_MS = 15 * 1000;
    private static HttpRequestUtil instance;

    private HttpRequestUtil() {
    }

    public static synchronized HttpRequestUtil getInstance() {
        if (instance == null) {
            instance = new HttpRequestUtil();
        }
        return instance;
    }

    /**
     * Opens a session for the project at sessionUrl, whose reply carries "session", then posts the
     * encoded data with that session to sendDataUrl. Returns the reply of the first step that did
     * not succeed, else the send reply.
     */
    public String postStatistics(String sessionUrl, String sendDataUrl, String encodedData,
                                 String project) throws IOException, JSONException {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("project", project);
        String sessionReply = post(sessionUrl, form);
        JSONObject session = new JSONObject(sessionReply);
        if (!session.optBoolean("status")) {
            return sessionReply;
        }
        form.put("session", session.optString("session"));
        form.put("data", encodedData);
        return post(sendDataUrl, form);
    }

    /**
     * Posts the installed-app list, encoded like the statistics data, and remembers a successful
     * send in "app_use_info_send" so it is made once.
     */
    public void postInstallInfo(String url, Context context) throws IOException, JSONException {
        String appKey = Statistics.getAppTJParam(context, "app_key");
        String projectName = Statistics.getAppTJParam(context, "project_name");
        Map<String, String> form = new LinkedHashMap<>();
        form.put("project", projectName);
        form.put("data", HashUtil.xorEncode(appKey, AppUtil.buildAppListJson(context) + projectName));
        if (new JSONObject(post(url, form)).optBoolean("status")) {
            PreferenceUtil.getPreferences(context).edit().putString("app_use_info_send", "1").commit();
        }
    }

    private String post(String url, Map<String, String> form) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : form.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(field.getKey()).append('=')
                    .append(URLEncoder.encode(field.getValue() == null ? "" : field.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                reply.write(buffer, 0, read);
            }
            in.close();
            String result = reply.toString("UTF-8");
            Logger.debug(TAG, url + " -> " + result);
            return result;
        } finally {
            connection.disconnect();
        }
    }
}
