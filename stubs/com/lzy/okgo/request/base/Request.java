// Stand-in for OkGo's base Request: url, form params, files, headers and tag of one call.
package com.lzy.okgo.request.base;

import java.io.File;
import java.util.LinkedHashMap;

public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    protected final LinkedHashMap<String, File> files = new LinkedHashMap<>();
    protected final com.lzy.okgo.model.HttpHeaders headers = new com.lzy.okgo.model.HttpHeaders();
    protected Object tag;

    protected Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public LinkedHashMap<String, String> getParams() {
        return params;
    }

    public com.lzy.okgo.model.HttpHeaders getHeaders() {
        return headers;
    }
}
