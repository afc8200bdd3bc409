// Stand-in for OkGo's CookieJarImpl (renamed com.c.a.e.a_2): an OkHttp cookie jar over the given store.
package com.c.a.e;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class a_2 implements CookieJar {
    private final com.c.a.e.a.b_2 store;

    public a_2(com.c.a.e.a.b_2 store) {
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
