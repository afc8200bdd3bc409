/*
 * Base of the request types: it holds the url, tag, params and headers, and subclasses supply
 * createBody and build. prepare runs these two in that order, storing body and then request.
 * execute hands the finished request and a ResponseParser to the shared LoginManager. The nested
 * Builder collects values, can add default or signed params, and creates a GetRequest, BodyRequest
 * or ImageRequest through build, buildBody or buildImage.
 */
package com.zendevan.core.api;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import android.text.TextUtils;
import android.widget.ImageView;

import com.zendevan.request.SdkConfig;
import com.zendevan.core.LoginManager;
import com.zendevan.login.net.ResponseParser;
import com.zendevan.util.Codec;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络请求基类
 */

public abstract class Request {


    /**
     * Taken from the LoginManager singleton when each request is created. The next field
     * initializer reads client from it, so manager must be set first.
     */
    protected LoginManager manager = LoginManager.getInstance();
    protected OkHttpClient client = manager.getClient();
    /**
     * 请求地址
     */
    protected String url;
    /**
     * 请求tag
     */
    protected String tag;
    /**
     * 请求参数
     */
    protected Map<String, String> params;
    /**
     * 请求头
     */
    protected Map<String, String> headers;

    /**
     * 请求体
     */
    protected RequestBody body;

    /**
     * 请求
     */

    protected okhttp3.Request request;

    public Request(String url, String tag, Map<String, String> params, Map<String, String> headers) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
    }

    /**
     * 创建请求体
     */
    protected abstract RequestBody createBody();


    /**
     * 创建请求
     */
    protected abstract okhttp3.Request build();

    /**
     * Order matters: BodyRequest.build reads body, so createBody must run before build.
     */
    protected void prepare() {
        body = createBody();
        request = build();
    }

    public void execute(ResponseParser parser) {
        prepare();
        manager.execute(request, parser);
    }

    /**
     * Does the same as execute and returns this, so the caller can keep the request.
     */
    public Request enqueue(ResponseParser parser) {
        execute(parser);
        return this;
    }

    /**
     * Empty or null keys and null values are dropped, and with no headers the builder is left
     * unchanged. Headers.Builder.add appends, so two map entries with equal names both become
     * header lines.
     */
    protected void addHeaders(okhttp3.Request.Builder builder, Map<String, String> headers) {
        if (builder == null) {
            throw new IllegalArgumentException("builder can not be empty!");
        }
        Headers.Builder headerBuilder = new Headers.Builder();
        if (headers == null || headers.isEmpty()) {
            return;
        }

        for (String key : headers.keySet()) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            if (headers.get(key) == null) {
                continue;
            }
            headerBuilder.add(key, headers.get(key));
        }
        builder.headers(headerBuilder.build());
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Collects request settings. Each setter returns this for chaining, and the three build
     * methods pass the same collected values to the chosen request type.
     */
    public static class Builder {

        /**
         * 请求地址
         */
        private String url;
        /**
         * 请求tag
         */
        private String tag;
        /**
         * 请求参数
         */
        private Map<String, String> params = new HashMap<>();
        /**
         * 请求头
         */
        private Map<String, String> headers = new IdentityHashMap<>();

        /**
         * 请求体
         */

        private MediaType mediaType;

        private String content;

        private byte[] bytes;

        private File file;

        private ImageView imageView;

        /**
         * Stays -1 unless setErrorResId is called, and is passed unchanged to ImageRequest.
         */
        private int errorResId = -1;


        /**
         * Every request from this builder starts with a form-urlencoded Content-Type. headers is
         * an IdentityHashMap, so keys are compared by reference: the same interned literal
         * replaces this entry, but an equal string built at run time adds a second one.
         */
        public Builder() {
            headers.put("Content-Type", "application/x-www-form-urlencoded");
        }

        public Builder setErrorResId(int errorResId) {
            this.errorResId = errorResId;
            return this;
        }

        public Builder setImageView(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public Builder setFile(File file) {
            this.file = file;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder addParam(String key, String value) {
            if (this.params == null) {
                params = new IdentityHashMap<>();
            }
            params.put(key, value);
            return this;
        }

        /**
         * Ignores null or empty maps. Otherwise it adds "sdk_version" to the caller's own map, and
         * "mid" set to SdkConfig.appId when absent. It then keeps that map itself, replacing
         * anything added earlier through addParam.
         */
        public Builder setParams(Map<String, String> params) {
            if (params == null || params.size() <= 0) {
                return this;
            }
            if (params != null && params.size() > 0) {
                params.put("sdk_version", "and_1.9.5");
                if (!params.containsKey("mid")) {
                    params.put("mid", SdkConfig.appId);
                }
                params.putAll(params);
                this.params = params;
            }
            return this;
        }

        public Builder addHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        /**
         * Replaces all current params with a LinkedHashMap that holds the given entries in sorted
         * key order plus a "sign" entry. The signed text joins the sorted key=value pairs with "&"
         * and ends with "UCKey=" and SdkConfig.channel; Codec.encrypt of that text becomes the
         * sign. Example: {b=2, a=1} signs "a=1&b=2&UCKey=" followed by the channel. Null values
         * appear as "null", and null or empty input leaves params as they were.
         */
        public Builder signParams(Map<String, String> params) {
            if (params == null || params.size() <= 0) {
                return this;
            }
            this.params = new HashMap<>();
            List<String> keys = new ArrayList<>(params.keySet());
            // Sorts in natural String order; a null key makes the sort throw NullPointerException.
            Collections.sort(keys);
            String val;
            StringBuilder encryptBuilder = new StringBuilder();
            LinkedHashMap<String, String> tmap = new LinkedHashMap<>();
            for (String key : keys) {
                val = params.get(key);
                tmap.put(key, val);
                encryptBuilder.append(key).append("=").append(val).append("&");
            }
            encryptBuilder.append("UCKey").append("=").
                    append(SdkConfig.channel);

            tmap.put("sign", Codec.encrypt(encryptBuilder.toString()));

            this.params = tmap;
            return this;
        }

        /**
         * Produces a GetRequest; buildBody and buildImage below take the same url, tag, params and
         * headers.
         */
        public Request build() {
            return new GetRequest(url, tag, params, headers);
        }

        public Request buildBody() {
            return new BodyRequest(url, tag, params, headers, mediaType, content, bytes, file);
        }

        public Request buildImage() {
            return new ImageRequest(url, tag, params, headers, imageView, errorResId);
        }

    }

}
