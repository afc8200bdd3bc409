/*
 * Turns OkGo HTTP responses into objects of the subclass's type argument and reduces every outcome
 * to two abstract callbacks. convertResponse runs first: it rejects non-200 codes by throwing,
 * reads the body as a string and parses it with fastjson into T; its result becomes the body seen
 * by onSuccess. A non-null body goes to onSuccess(T), while exceptions and null bodies go through
 * onError to onFailure. onStart only logs the request's URL, headers and params.
 */
package com.seltarel.light2345.certification.callback;

import com.alibaba.fastjson.JSONObject;
import com.orhanobut.logger.Logger;

import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 自定义Json回调，按泛型参数解析响应数据
 */

public abstract class JsonCallback<T> extends com.lzy.okgo.callback.AbsCallback<T> {
    @Override
    public T convertResponse(Response response) throws IOException {
        // A null response and any non-200 code throw. The message reaches onError as an
        // IllegalStateException.
        if (response == null) {
            Logger.t("JsonCallback").d("response is null");
            throw new IllegalStateException("网络不佳，请检查网络设置");
        }
        int code = response.code();
        // Only exactly 200 passes; a 204 or 201 throws just like a 404, with the code and reason
        // phrase in the message.
        if (code != 200) {
            Logger.t("JsonCallback").d("code不为200: " + code + "message" + response.message());
            throw new IllegalStateException("错误代码：" + code + ",错误信息：" + response.message());
        } else {
            ResponseBody body = response.body();
            if (body == null) {
                Logger.t("JsonCallback").d("body is null");
                // An empty body yields null, and onSuccess then routes it to the failure path.
                return null;
            } else {
                try {
                    // getClass() is the concrete subclass, whose direct superclass must be
                    // JsonCallback with a concrete argument, as in new JsonCallback<Foo>() {...};
                    // otherwise the cast throws ClassCastException, which the catch below does not
                    // handle.
                    Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                    if (type != null) {
                        // string() reads the whole body into memory and consumes it, so it can be
                        // read only once.
                        String rawString = body.string();
                        Logger.t("JsonCallback").d("rawString:" + rawString);
                        return JSONObject.parseObject(rawString, type);
                    }
                } catch (com.alibaba.fastjson.JSONException e) {
                    e.printStackTrace();
                    Logger.t("JsonCallback").d("数据json 解析失败", e);
                }
            }
            return null;
        }
    }

    @Override
    public void onError(com.lzy.okgo.model.Response<T> response) {
        if (response != null) {
            int code = response.code();
            Throwable e = response.getException();
            String msg;
            if (e != null) {
                // UnknownHostException and ConnectException share one text; an
                // IllegalStateException from convertResponse keeps its own message, for example
                // the non-200 code text.
                if (e instanceof UnknownHostException || e instanceof ConnectException) {
                    msg = "网络不佳，请检查网络设置";
                } else if (e instanceof SocketTimeoutException) {
                    msg = "网络请求超时";
                } else if (e instanceof com.lzy.okgo.exception.HttpException) {
                    msg = "404 or 500";
                } else if (e instanceof com.lzy.okgo.exception.StorageException) {
                    msg = "sd卡不存在或没有存储权限";
                } else if (e instanceof IllegalStateException) {
                    msg = e.getMessage();
                } else {
                    msg = e.getMessage();
                }
                Logger.t("JsonCallback").d("网络请求异常，" + response.message() + ", exception=" + e.toString());
            } else {
                msg = response.message();
            }
            // msg is only logged. The callback below always gets 400 and the fixed text,
            // whatever the cause.
            Logger.t("JsonCallback").d("网络请求异常，code = " + code + ", msg: " + msg);
        }

        onFailure(400, "响应超时，请稍后重试！");
    }

    @Override
    public void onSuccess(com.lzy.okgo.model.Response<T> response) {
        // A missing result still ends in onFailure through onError(null), so a caller always gets
        // one of the two callbacks.
        if (response != null && response.body() != null) {
            onSuccess(response.body());
        } else {
            // onError(null) skips all logging and goes straight to onFailure.
            onError(null);
        }
    }

    @Override
    public void onStart(com.lzy.okgo.request.base.Request<T, ? extends com.lzy.okgo.request.base.Request> request) {
        // For a null request, super.onStart is skipped as well.
        if (request != null) {
            super.onStart(request);
            Logger.t("JsonCallback").d("url: " + request.getUrl());
            Logger.t("JsonCallback").d("headers: " + request.getHeaders().toString());
            Logger.t("JsonCallback").d("params: " + request.getParams().toString());
        }
    }

    /**
     * Receives only non-null parsed results.
     */
    public abstract void onSuccess(T dataBean);

    /**
     * Receives every other outcome: thrown conversion errors, transport exceptions, and null or
     * unparseable bodies.
     */
    public abstract void onFailure(int errorCode, String errorMsg);
}
