// Stand-in for OkGo's CookieJarImpl: an OkHttp cookie jar over the given store.
package com.lzy.okgo.cookie;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieJarImpl implements CookieJar {
    private final com.lzy.okgo.cookie.store.MemoryCookieStore store;

    public CookieJarImpl(com.lzy.okgo.cookie.store.MemoryCookieStore store) {
        this.store = store;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        store.save(url, cookies);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return store.load(url);
    }
}
