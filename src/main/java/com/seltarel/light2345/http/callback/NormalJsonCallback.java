/*
 * Callback for OkGo requests that parses the plain response body straight into the subclass's type
 * argument, with no decoding, status-marker checks or error reporting. onStart stores the request
 * and logs its URL, headers and params. convertResponse rejects null responses, non-200 statuses
 * and null bodies, then parses the body with fastjson. onSuccess forwards a non-null result to
 * onBaseSuccess, and onError maps the exception to a code from 201 to 208 with a user-facing
 * message before calling onBaseError.
 */
package com.seltarel.light2345.http.callback;

import okhttp3.Response;
import okhttp3.ResponseBody;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.request.base.Request;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public abstract class NormalJsonCallback<T> extends com.lzy.okgo.callback.AbsCallback<T> {

    //连接error错误回调
    public abstract void onBaseError(int code, String content);

    //接口成功回调
    public abstract void onBaseSuccess(T t);


    @Override
    public void onStart(Request<T, ? extends Request> request) {
        if (request != null) {
            super.onStart(request);
            // Stored in the field declared at the end of the class.
            this.request = request;

            Logger.t("NormalJsonCallback").d("url: " + request.getUrl());
            Logger.t("NormalJsonCallback").d("headers: " + request.getHeaders().toString());
            Logger.t("NormalJsonCallback").d("params: " + request.getParams().toString());


        }
    }

    //主要用于处理请求错误、异常等
    @Override
    public T convertResponse(Response response) throws IOException {
        if (response == null) {
            Logger.t("NormalJsonCallback").d("网络请求异常,response is null");
            throw new IllegalStateException("网络请求异常,response is null");
        }
        int code = response.code();

        // A non-200 status and a null body both surface as IllegalStateException, which becomes
        // code 205 in onError.
        if (code != 200) {
            Logger.t("NormalJsonCallback").d("网络请求异常,code=" + code);
            throw new IllegalStateException("网络请求异常,code=" + code);
        }

        ResponseBody body = response.body();

        if (body == null) {
            Logger.t("NormalJsonCallback").d("网络请求异常,body is null");
            throw new IllegalStateException("网络请求异常,body is null");
        }

        T data = null;
        // T comes from the direct superclass's type argument, so a subclass must name a concrete
        // type; a raw subclass makes this cast throw ClassCastException.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        if (type != null) {
            // This consumes the body, so it cannot be read a second time.
            String response_json = body.string();

            Logger.t("NormalJsonCallback").json(response_json);

            // A null result is not an error here; onSuccess turns it into code 207.
            data = JSONObject.parseObject(response_json, type);

        }

        return data;
    }

    @Override
    public void onSuccess(com.lzy.okgo.model.Response<T> response) {
        T data;
        if (response != null && (data = response.body()) != null) {
            try {
                // Exceptions from the subclass handler are logged and do not propagate out of
                // onSuccess.
                onBaseSuccess(data);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.t("NormalJsonCallback").e(e, "onBaseSuccess has error");
            }
        } else {
            onError(null);
        }
    }

    @Override
    public void onError(com.lzy.okgo.model.Response<T> response) {
        int code;
        String message;
        if (response != null) {
            Throwable exception = response.getException();
            if (exception != null) {
                // Unlike BaseJsonCallback, there is no ApiException branch and no reporting; any
                // unmatched exception becomes 208.
                if (exception instanceof UnknownHostException || exception instanceof ConnectException) {
                    code = 201;
                    message = "网络不给力，请检查网络设置";
                } else if (exception instanceof SocketTimeoutException) {
                    code = 202;
                    message = "请求超时，请稍后重试";
                } else if (exception instanceof com.lzy.okgo.exception.HttpException) {
                    code = 203;
                    message = "Http请求异常，请稍后重试";
                } else if (exception instanceof com.lzy.okgo.exception.StorageException) {
                    code = 206;
                    message = "存储异常，请稍后重试";
                } else if (exception instanceof IllegalStateException) {
                    // This covers the null response, non-200 status and null body cases thrown by
                    // convertResponse.
                    code = 205;
                    message = "响应异常，请稍后重试";
                } else if (exception instanceof JSONException) {
                    code = 204;
                    message = "数据解析异常，请稍后重试";
                } else {
                    code = 208;//其他异常
                    message = "服务异常，请稍后重试";
                }
            } else {
                code = 208;
                message = "服务异常，请稍后重试";
            }
        } else {
            // Also reached through onSuccess's onError(null) call when the parsed body is null.
            code = 207;
            message = "响应错误，请稍后重试";
        }

        Logger.t("NormalJsonCallback").d("网络请求onError,code=" + code + ",message:" + message);

        onBaseError(code, message);
    }

    private Request request;

}
