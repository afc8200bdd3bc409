package com.zendevan.core.api;

import a.aa;
import a.ab;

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
    protected ab createBody() {
        return null;
    }


    @Override
    protected aa build() {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url can not be empty!");
        }
        url = appendParams(url, params);
        aa.a_2 builder = new aa.a_2();
        addHeaders(builder, headers);
        // 转为Object以调用设置tag的重载
        builder.a(url).a((Object) tag);
        return builder.b();
    }

    private String appendParams(String url, Map<String, String> params) {
        StringBuilder paramsBuilder = new StringBuilder(url).append("?");
        if (params == null || params.isEmpty()) {
            return paramsBuilder.deleteCharAt(paramsBuilder.length() - 1).toString();
        }
        for (String key : params.keySet()) {
            paramsBuilder.append(key).append("=").append(params.get(key)).append("&");
        }
        return paramsBuilder.deleteCharAt(paramsBuilder.length() - 1).toString();
    }


}
