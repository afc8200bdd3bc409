package com.welvalor.sdk.b;

import a.x;

import com.welvalor.sdk.FeedbackLauncher;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

public class HttpClientFactory {

    /**
     * The loggingInterceptor is added only when FeedbackLauncher.debug is true.
     */
    public static x createHttpClient() {
        com.c.a.i.a_2 loggingInterceptor = new com.c.a.i.a_2("app-feedback");
        loggingInterceptor.a(com.c.a.i.a_2.a_3.BODY);
        loggingInterceptor.a(Level.INFO);

        x.a_2 builder = new x.a_2();
        if (FeedbackLauncher.debug) {
            builder.a(loggingInterceptor);
        }
        // Each of the three calls gets 30000 ms, or 30 seconds.
        builder.b(30000L, TimeUnit.MILLISECONDS);
        builder.c(30000L, TimeUnit.MILLISECONDS);
        builder.a(30000L, TimeUnit.MILLISECONDS);
        builder.a(new com.c.a.e.a_2(new com.c.a.e.a.b_2()));
        return builder.a();
    }

}
