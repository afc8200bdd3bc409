/*
 * Builds a new OkHttpClient on each call, with 30-second read, write and connect timeouts and an
 * in-memory cookie jar, so cookies last only as long as that client. The body-level logging
 * interceptor tagged app-feedback is always created but is attached only when
 * FeedbackLauncher.debug is set.
 */
package com.welvalor.sdk.b;

import okhttp3.OkHttpClient;

import com.welvalor.sdk.FeedbackLauncher;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

public class HttpClientFactory {

    public static OkHttpClient createHttpClient() {
        com.lzy.okgo.interceptor.HttpLoggingInterceptor loggingInterceptor = new com.lzy.okgo.interceptor.HttpLoggingInterceptor("app-feedback");
        loggingInterceptor.setPrintLevel(com.lzy.okgo.interceptor.HttpLoggingInterceptor.Level.BODY);
        loggingInterceptor.setColorLevel(Level.INFO);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (FeedbackLauncher.debug) {
            builder.addInterceptor(loggingInterceptor);
        }
        builder.readTimeout(30000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(30000L, TimeUnit.MILLISECONDS);
        builder.connectTimeout(30000L, TimeUnit.MILLISECONDS);
        builder.cookieJar(new com.lzy.okgo.cookie.CookieJarImpl(new com.lzy.okgo.cookie.store.MemoryCookieStore()));
        return builder.build();
    }

}
