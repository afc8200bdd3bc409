/*
 * Sends a GET with no body, with params added to the url as a query string and headers copied
 * through Request.addHeaders.
 */
package com.zendevan.core.api;

import okhttp3.RequestBody;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

/**
 * GET请求
 */
public class GetRequest extends Request {

    public GetRequest(String url, String tag, Map<String, String> params, Map<String, String> headers) {
        super(url, tag, params, headers);
    }

    @Override
    protected RequestBody createBody() {
        return null;
    }


    @Override
    protected okhttp3.Request build() {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url can not be empty!");
        }
        // Overwrites the url field, so each later call of build appends the parameters again onto
        // the already expanded url.
        url = appendParams(url, params);
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        addHeaders(builder, headers);
        builder.url(url).tag(tag);
        return builder.build();
    }

    private String appendParams(String url, Map<String, String> params) {
        StringBuilder paramsBuilder = new StringBuilder(url).append("?");
        if (params == null || params.isEmpty()) {
            return paramsBuilder.deleteCharAt(paramsBuilder.length() - 1).toString();
        }
        for (String key : params.keySet()) {
            paramsBuilder.append(key).append("=").append(Uri.encode(params.get(key))).append("&");
        }
        return paramsBuilder.deleteCharAt(paramsBuilder.length() - 1).toString();
    }


}
