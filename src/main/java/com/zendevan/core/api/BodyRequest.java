package com.zendevan.core.api;

import a.aa;
import a.ab;
import a.q;
import a.v;

import android.text.TextUtils;

import java.io.File;
import java.util.Map;

/**
 * get以外的接口请求
 */

public class BodyRequest extends Request {


    /**
     * 请求体的类型，以下面的数字表示
     * 1:使用key-value形式的请求参数
     * 2:文本内容
     * 3:字节数组
     * 4:文件
     */
    private int bodyType = 1;

    private final v octetType = v.a("application/octet-stream;charset=utf-8");

    private final v textType = v.a("text/plain;charset=utf-8");
    /**
     * 请求参数的媒体类型
     */
    private v mediaType;
    /**
     * 文本
     */
    private String text;
    /**
     * 字节数组
     */
    private byte[] bytes;
    /**
     * 文件
     */
    private File file;


    public BodyRequest(String url, String tag, Map<String, String> params, Map<String, String> headers,
                       v mediaType, String text, byte[] bytes, File file) {
        super(url, tag, params, headers);

        this.mediaType = mediaType;
        this.text = text;
        this.bytes = bytes;
        this.file = file;
    }

    @Override
    protected ab createBody() {
        detectBodyType();
        switch (bodyType) {
            case 1:
                q.a_2 builder = new q.a_2();
                addFormParams(builder, params);
                return builder.a();
            case 2:
                return ab.a(mediaType == null ? textType : mediaType, text);
            case 3:
                return ab.a(mediaType == null ? octetType : mediaType, bytes);
            case 4:
                return ab.a(mediaType == null ? octetType : mediaType, file);
            default:
                break;
        }
        return null;
    }

    @Override
    protected aa build() {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url can not be empty!");
        }
        aa.a_2 builder = new aa.a_2();
        addHeaders(builder, headers);
        builder.a(url).a((Object) tag).a(body);
        return builder.b();
    }

    protected void detectBodyType() {
        if (params != null && !params.isEmpty()) {
            bodyType = 1;
        }
        if (!TextUtils.isEmpty(text)) {
            bodyType = 2;
        }
        if (bytes != null) {
            bodyType = 3;
        }
        if (file != null) {
            bodyType = 4;
        }
    }

    private void addFormParams(q.a_2 builder, Map<String, String> params) {
        if (builder == null) {
            throw new IllegalArgumentException("builder can not be null .");
        }
        if (params == null || params.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() == null || e.getValue() == null) {
                continue;
            }
            builder.a(e.getKey(), e.getValue());
        }
    }



}
