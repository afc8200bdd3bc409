// Stand-in for OkGo (renamed com.c.a.*): the HTTP facade the app and the feedback SDK call; hands on to OkHttp 3.
package com.c.a;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.Objects;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private OkHttpClient client;
    private int retryCount;
    private final com.c.a.j.a_2 commonHeaders = new com.c.a.j.a_2();
    private Handler mainHandler;

    public static a_2 a() {
        return INSTANCE;
    }

    /** This stand-in needs no application context. */
    public a_2 a(Application application) {
        return this;
    }

    public a_2 a(OkHttpClient okHttpClient) {
        this.client = okHttpClient;
        return this;
    }

    /** This stand-in keeps no response cache, so the cache mode and time are accepted as given. */
    public a_2 a(com.c.a.b.b_2 cacheMode) {
        return this;
    }

    public a_2 a(long cacheTime) {
        return this;
    }

    public a_2 a(int retryCount) {
        this.retryCount = Math.max(retryCount, 0);
        return this;
    }

    public a_2 a(com.c.a.j.a_2 headers) {
        if (headers != null) {
            commonHeaders.headersMap.putAll(headers.headersMap);
        }
        return this;
    }

    public static <T> com.c.a.k.b_2<T> b(String url) {
        return new com.c.a.k.b_2<>(url);
    }

    /** Cancels every queued or running call whose tag equals the given one; their callbacks are not called. */
    public void a(Object tag) {
        if (tag == null) {
            return;
        }
        for (Call call : getClient().dispatcher().queuedCalls()) {
            if (Objects.equals(tag, call.request().tag())) call.cancel();
        }
        for (Call call : getClient().dispatcher().runningCalls()) {
            if (Objects.equals(tag, call.request().tag())) call.cancel();
        }
    }

    public synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public com.c.a.j.a_2 getCommonHeaders() {
        return commonHeaders;
    }

    public synchronized void runOnMain(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }
}
