// Stand-in for the closed HTTP SDK's set-up entry: hands the application, the OkHttp 3 client and the retry mode on to the OkGo stand-in (com.lzy.okgo.OkGo) that sends the feedback requests.
package com.httpsdk.client;

import android.app.Application;

import okhttp3.OkHttpClient;

public class ApiRequestBuilder {
    private static final ApiRequestBuilder instance = new ApiRequestBuilder();

    public static ApiRequestBuilder getInstance() {
        return instance;
    }

    public ApiRequestBuilder setApplication(Application application) {
        com.lzy.okgo.OkGo.getInstance().init(application);
        return this;
    }

    public ApiRequestBuilder setHttpClient(OkHttpClient client) {
        com.lzy.okgo.OkGo.getInstance().setOkHttpClient(client);
        return this;
    }

    /**
     * The number of times a failed request is sent again.
     */
    public ApiRequestBuilder setMode(int retryCount) {
        com.lzy.okgo.OkGo.getInstance().setRetryCount(retryCount);
        return this;
    }
}
