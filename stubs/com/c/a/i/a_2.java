// Stand-in for OkGo's HttpLoggingInterceptor (renamed com.c.a.i.a_2): logs calls to java.util.logging at the chosen detail.
package com.c.a.i;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class a_2 implements Interceptor {

    public enum a_3 {
        NONE, BASIC, HEADERS, BODY
    }

    private final Logger logger;
    private a_3 printLevel = a_3.NONE;
    private Level level = Level.INFO;

    public a_2(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void a(a_3 printLevel) {
        this.printLevel = printLevel;
    }

    public void a(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel == a_3.NONE) {
            return chain.proceed(request);
        }
        logger.log(level, "--> " + request.method() + " " + request.url());
        if (printLevel != a_3.BASIC) {
            logger.log(level, request.headers().toString());
        }
        Response response = chain.proceed(request);
        logger.log(level, "<-- " + response.code() + " " + response.request().url());
        if (printLevel == a_3.HEADERS || printLevel == a_3.BODY) {
            logger.log(level, response.headers().toString());
        }
        if (printLevel == a_3.BODY) {
            logger.log(level, response.peekBody(1024 * 1024).string());
        }
        return response;
    }
}
