// Stand-in for OkGo's HttpLoggingInterceptor (renamed com.c.a.i.a_2): logs each call, headers and body, to java.util.logging.
package com.c.a.i;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class a_2 implements Interceptor {

    /** The print level; BODY, the fullest, is the only one the callers choose, and this stand-in prints at it. */
    public enum a_3 {
        BODY
    }

    private final Logger logger;
    private Level level = Level.INFO;

    public a_2(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void a(a_3 printLevel) {
    }

    public void a(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        logger.log(level, "--> " + request.method() + " " + request.url() + "\n" + request.headers());
        Response response = chain.proceed(request);
        logger.log(level, "<-- " + response.code() + " " + response.request().url() + "\n" + response.headers()
                + response.peekBody(1024 * 1024).string());
        return response;
    }
}
