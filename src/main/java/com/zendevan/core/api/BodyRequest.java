/*
 * Builds a non-GET request whose body comes from what was supplied: form fields from params, a
 * text string, a byte array or a file. A later kind overrides an earlier one. Request.prepare
 * first calls createBody, which runs detectBodyType and returns the body that prepare stores. It
 * then calls build, which sends that body with POST together with the headers.
 */
package com.zendevan.core.api;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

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

    /**
     * Used for byte-array and file bodies when no mediaType was given.
     */
    private final MediaType octetType = MediaType.parse("application/octet-stream;charset=utf-8");

    /**
     * Used for text bodies when no mediaType was given; form bodies ignore mediaType.
     */
    private final MediaType textType = MediaType.parse("text/plain;charset=utf-8");
    /**
     * 请求参数的媒体类型
     */
    private MediaType mediaType;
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
                       MediaType mediaType, String text, byte[] bytes, File file) {
        super(url, tag, params, headers);

        this.mediaType = mediaType;
        this.text = text;
        this.bytes = bytes;
        this.file = file;
    }

    @Override
    protected RequestBody createBody() {
        // Must run first so bodyType matches the current fields. The switch then only sees values
        // 1 to 4, so the trailing null is not reached.
        detectBodyType();
        switch (bodyType) {
            case 1:
                FormBody.Builder builder = new FormBody.Builder();
                // Null keys or values are skipped, and empty params give an empty form body.
                addFormParams(builder, params);
                return builder.build();
            case 2:
                return RequestBody.create(mediaType == null ? textType : mediaType, text);
            case 3:
                return RequestBody.create(mediaType == null ? octetType : mediaType, bytes);
            case 4:
                return RequestBody.create(mediaType == null ? octetType : mediaType, file);
            default:
                break;
        }
        return null;
    }

    @Override
    protected okhttp3.Request build() {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url can not be empty!");
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        addHeaders(builder, headers);
        // body must already hold createBody's result, which prepare ensures by calling createBody
        // before build.
        builder.url(url).tag(tag).post(body);
        return builder.build();
    }

    /**
     * Checks run from lowest to highest priority, so the last true one wins: file beats bytes,
     * bytes beat non-empty text, and text beats params. Example: params {a=1} plus text "hi" give
     * 2, a text body, and the params are not sent in the body. With nothing set, the earlier value
     * stays, which is 1 at first.
     */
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

    private void addFormParams(FormBody.Builder builder, Map<String, String> params) {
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
            builder.add(e.getKey(), e.getValue());
        }
    }



}
