/*
 * Configures the shared OkGo client and offers static helpers that build requests on it. init must
 * run before post, upload, get or cancel, because they all go through OkGo.getInstance(). It sets
 * 10-second read, write and connect timeouts, no caching, two retries and an interceptor that
 * turns non-IO throwables into IOException. Every helper returns silently on an empty path, and
 * upload and get also skip the request when isNetworkAvailable reports no connection, so in those
 * cases the callback is never invoked. Requests given a tag can be cancelled together through
 * cancel.
 */
package com.seltarel.light2345.http;

import okhttp3.OkHttpClient;

import android.app.Application;
import android.text.TextUtils;

import com.zensanor.commonlib.util.NetworkUtils;
import com.seltarel.light2345.base.MyApplication;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * http请求封装
 */


public class HttpUtils {

    //基础初始化
    public static void init(Application application) {


        //头部信息
        com.lzy.okgo.model.HttpHeaders headers = new com.lzy.okgo.model.HttpHeaders();

        //网络配置
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.retryOnConnectionFailure(true)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .writeTimeout(10000L, TimeUnit.MILLISECONDS)
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .addInterceptor(chain -> {
                    //非IO异常统一包装为IOException
                    try {
                        // Non-IO throwables, including runtime exceptions, are wrapped so callers
                        // see them as IOException, while IOExceptions are rethrown unchanged.
                        return chain.proceed(chain.request());
                    } catch (Throwable e) {
                        if (e instanceof IOException)
                            throw e;
                        else
                            throw new IOException(e);

                    }
                });

        //https相关：使用系统默认的证书校验和域名校验

        com.lzy.okgo.OkGo.getInstance()
                .init(application)
                .setOkHttpClient(builder.build())
                .setCacheMode(com.lzy.okgo.cache.CacheMode.NO_CACHE)
                .setCacheTime(-1L)
                .setRetryCount(2)
                .addCommonHeaders(headers);

    }


    /**
     * Cancels requests tagged with this object through OkGo; post and upload attach a tag only
     * when a non-empty one is passed.
     */
    public static void cancel(Object tag) {
        com.lzy.okgo.OkGo.getInstance().cancelTag(tag);
    }

    public static void post(String path, com.lzy.okgo.model.HttpHeaders headers, Map<String, String> params, String tag, com.lzy.okgo.callback.AbsCallback callback) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // params goes to OkGo as given, while the tag and headers below are applied only when
        // supplied.
        com.lzy.okgo.request.PostRequest request = com.lzy.okgo.OkGo.post(path).params(params);
        if (!TextUtils.isEmpty(tag)) {
            request.tag(tag);
        }
        if (headers != null) {
            request.headers(headers);
        }
        request.execute(callback);
    }


    public static void upload(String path, com.lzy.okgo.model.HttpHeaders headers, Map<String, String> params, Map<String, File> fileDirs, String tag, com.lzy.okgo.callback.AbsCallback callback) {
        //网络不可用，直接返回,不在抛出异常
        if (!HttpUtils.isNetworkAvailable() || TextUtils.isEmpty(path)) {
            return;
        }
        com.lzy.okgo.request.PostRequest request = com.lzy.okgo.OkGo.post(path).params(params);
        if (headers != null) {
            request.headers(headers);
        }
        if (!TextUtils.isEmpty(tag)) {
            request.tag(tag);
        }

        if (fileDirs != null && !fileDirs.isEmpty()) {
            Iterator<Map.Entry<String, File>> iterator = fileDirs.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, File> entry = iterator.next();
                // Each entry is added as a file part under its key, alongside the string params
                // set above.
                request.params(entry.getKey(), entry.getValue());
            }

        }

        request.execute(callback);
    }

    public static void get(String path, Map<String, String> params, com.lzy.okgo.callback.AbsCallback callback) {
        //网络不可用，直接返回,不在抛出异常
        if (!HttpUtils.isNetworkAvailable() || TextUtils.isEmpty(path)) {
            return;
        }
        com.lzy.okgo.request.PostRequest request = com.lzy.okgo.OkGo.post(path).params(params);
        request.execute(callback);
    }

    /**
     * 是否有网络连接
     */
    public static boolean isNetworkAvailable() {
        // Returns false while the application instance is not yet available, so early calls to
        // upload or get skip the request instead of failing.
        MyApplication application = MyApplication.getInstance();
        if (application == null)
            return false;
        return NetworkUtils.isConnected(application);
    }
}
