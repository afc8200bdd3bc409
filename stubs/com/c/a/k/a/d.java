// Stand-in for OkGo's base Request (renamed com.c.a.k.a.d): url, form params, files, headers and tag of one call.
package com.c.a.k.a;

import java.io.File;
import java.util.LinkedHashMap;

public abstract class d<T, R extends d> {
    protected final String url;
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    protected final LinkedHashMap<String, File> files = new LinkedHashMap<>();
    protected final com.c.a.j.a_2 headers = new com.c.a.j.a_2();
    protected Object tag;

    protected d(String url) {
        this.url = url;
    }

    public String d() {
        return url;
    }

    public LinkedHashMap<String, String> b() {
        return params;
    }

    public com.c.a.j.a_2 c() {
        return headers;
    }
}
