package com.welvalor.sdk.b;

import okhttp3.OkHttpClient;

import com.welvalor.sdk.FeedbackLauncher;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

public class HttpClientFactory {

    /**
     * The loggingInterceptor is added only when FeedbackLauncher.debug is true.
     */
    public static OkHttpClient createHttpClient() {
        com.c.a.i.a_2 loggingInterceptor = new com.c.a.i.a_2("app-feedback");
        loggingInterceptor.a(com.c.a.i.a_2.a_3.BODY);
        loggingInterceptor.a(Level.INFO);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (FeedbackLauncher.debug) {
            builder.addInterceptor(loggingInterceptor);
        }
        // Each of the three calls gets 30000 ms, or 30 seconds.
        builder.readTimeout(30000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(30000L, TimeUnit.MILLISECONDS);
        builder.connectTimeout(30000L, TimeUnit.MILLISECONDS);
        builder.cookieJar(new com.c.a.e.a_2(new com.c.a.e.a.b_2()));
        return builder.build();
    }

}
