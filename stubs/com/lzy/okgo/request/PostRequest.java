// Stand-in for OkGo's PostRequest: POSTs a form, or multipart when files are added, through OkHttp.
package com.lzy.okgo.request;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PostRequest<T> extends com.lzy.okgo.request.base.Request<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> params(Map<String, String> params, boolean... replace) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    public PostRequest<T> params(String key, String value, boolean... replace) {
        params.put(key, value);
        return this;
    }

    public PostRequest<T> params(String key, File file) {
        files.put(key, file);
        return this;
    }

    public PostRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostRequest<T> headers(com.lzy.okgo.model.HttpHeaders headers) {
        if (headers != null) {
            this.headers.headersMap.putAll(headers.headersMap);
        }
        return this;
    }

    /** Sends the request; a failed connection is tried again up to the retry count. */
    public void execute(final com.lzy.okgo.callback.AbsCallback<T> callback) {
        final com.lzy.okgo.OkGo okGo = com.lzy.okgo.OkGo.getInstance();
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        for (Map.Entry<String, String> header : okGo.getCommonHeaders().headersMap.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        for (Map.Entry<String, String> header : headers.headersMap.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        builder.post(buildBody());
        callback.onStart(this);
        okGo.getClient().newCall(builder.build()).enqueue(new Callback() {
            private int retries;

            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    return;
                }
                if (retries++ < okGo.getRetryCount()) {
                    call.clone().enqueue(this);
                    return;
                }
                deliver(call, null, e, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.code() == 404 || response.code() >= 500) {
                        // The callbacks tell this HttpException apart as "404 or 500".
                        deliver(call, null, new com.lzy.okgo.exception.HttpException(), response);
                        return;
                    }
                    deliver(call, callback.convertResponse(response), null, response);
                } catch (Throwable t) {
                    deliver(call, null, t, response);
                } finally {
                    response.close();
                }
            }

            private void deliver(Call call, T body, Throwable error, Response raw) {
                okGo.runOnMain(() -> {
                    if (call.isCanceled()) {
                        return;
                    }
                    if (error == null) {
                        callback.onSuccess(new com.lzy.okgo.model.Response<>(body, null, raw));
                    } else {
                        callback.onError(new com.lzy.okgo.model.Response<>(null, error, raw));
                    }
                });
            }
        });
    }

    private RequestBody buildBody() {
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : params.entrySet()) {
            multipart.addFormDataPart(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        for (Map.Entry<String, File> file : files.entrySet()) {
            multipart.addFormDataPart(file.getKey(), file.getValue().getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file.getValue()));
        }
        return multipart.build();
    }
}
