// Stand-in for OkGo: the HTTP facade the app and the feedback SDK call; hands on to OkHttp 3.
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.Objects;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    private OkHttpClient client;
    private int retryCount;
    private final com.lzy.okgo.model.HttpHeaders commonHeaders = new com.lzy.okgo.model.HttpHeaders();
    private Handler mainHandler;

    public static OkGo getInstance() {
        return INSTANCE;
    }

    /** This stand-in needs no application context. */
    public OkGo init(Application application) {
        return this;
    }

    public OkGo setOkHttpClient(OkHttpClient okHttpClient) {
        this.client = okHttpClient;
        return this;
    }

    /** This stand-in keeps no response cache, so the cache mode and time are accepted as given. */
    public OkGo setCacheMode(com.lzy.okgo.cache.CacheMode cacheMode) {
        return this;
    }

    public OkGo setCacheTime(long cacheTime) {
        return this;
    }

    public OkGo setRetryCount(int retryCount) {
        this.retryCount = Math.max(retryCount, 0);
        return this;
    }

    public OkGo addCommonHeaders(com.lzy.okgo.model.HttpHeaders headers) {
        if (headers != null) {
            commonHeaders.headersMap.putAll(headers.headersMap);
        }
        return this;
    }

    public static <T> com.lzy.okgo.request.PostRequest<T> post(String url) {
        return new com.lzy.okgo.request.PostRequest<>(url);
    }

    /** Cancels every queued or running call whose tag equals the given one; their callbacks are not called. */
    public void cancelTag(Object tag) {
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

    public com.lzy.okgo.model.HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }

    public synchronized void runOnMain(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }
}
