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
        com.c.a.j.a_2 headers = new com.c.a.j.a_2();

        //网络配置
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.retryOnConnectionFailure(true)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .writeTimeout(10000L, TimeUnit.MILLISECONDS)
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .addInterceptor(chain -> {
                    //非IO异常统一包装为IOException
                    try {
                        // An IOException is rethrown unchanged, so subtypes such as
                        // SocketTimeoutException keep the type that the callbacks test with
                        // instanceof.
                        return chain.proceed(chain.request());
                    } catch (Throwable e) {
                        if (e instanceof IOException)
                            throw e;
                        else
                            throw new IOException(e);

                    }
                });

        //https相关：使用系统默认的证书校验和域名校验

        com.c.a.a_2.a()
                .a(application)
                .a(builder.build())
                .a(com.c.a.b.b_2.NO_CACHE)
                .a(-1L)
                .a(2)
                .a(headers);

    }


    public static void cancel(Object tag) {
        com.c.a.a_2.a().a(tag);
    }

    /**
     * An empty path returns without calling the callback. Unlike get and upload, no network check
     * is made here.
     */
    public static void post(String path, com.c.a.j.a_2 headers, Map<String, String> params, String tag, com.c.a.c.a_2 callback) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        com.c.a.k.b_2 request = (com.c.a.k.b_2) com.c.a.a_2.b(path).a(params, new boolean[0]);
        if (!TextUtils.isEmpty(tag)) {
            request.a((Object) tag);
        }
        if (headers != null) {
            request.a(headers);
        }
        request.a(callback);
    }


    /**
     * With no network or an empty path, the callback is never invoked, so the caller gets neither
     * success nor error.
     */
    public static void upload(String path, com.c.a.j.a_2 headers, Map<String, String> params, Map<String, File> fileDirs, String tag, com.c.a.c.a_2 callback) {
        //网络不可用，直接返回,不在抛出异常
        if (!HttpUtils.isNetworkAvailable() || TextUtils.isEmpty(path)) {
            return;
        }
        com.c.a.k.b_2 request = (com.c.a.k.b_2) com.c.a.a_2.b(path).a(params, new boolean[0]);
        if (headers != null) {
            request.a(headers);
        }
        if (!TextUtils.isEmpty(tag)) {
            request.a((Object) tag);
        }

        // Each file is added under its map key; a null or empty map sends params only.
        if (fileDirs != null && !fileDirs.isEmpty()) {
            Iterator<Map.Entry<String, File>> iterator = fileDirs.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, File> entry = iterator.next();
                request.a(entry.getKey(), entry.getValue());
            }

        }

        request.a(callback);
    }

    /**
     * Sends no headers or tag. It returns silently, like upload, when offline or when the path is
     * empty.
     */
    public static void get(String path, Map<String, String> params, com.c.a.c.a_2 callback) {
        //网络不可用，直接返回,不在抛出异常
        if (!HttpUtils.isNetworkAvailable() || TextUtils.isEmpty(path)) {
            return;
        }
        com.c.a.k.b_2 request = (com.c.a.k.b_2) com.c.a.a_2.b(path).a(params, new boolean[0]);
        request.a(callback);
    }

    /**
     * 是否有网络连接
     */
    public static boolean isNetworkAvailable() {
        // Returns false until the application instance exists, which makes get and upload drop
        // requests silently.
        MyApplication application = MyApplication.getInstance();
        if (application == null)
            return false;
        return NetworkUtils.isConnected(application);
    }
}
