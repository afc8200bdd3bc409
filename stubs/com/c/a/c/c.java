// Stand-in for OkGo's StringCallback (renamed com.c.a.c.c): the response body as text.
package com.c.a.c;

public abstract class c extends a_2<String> {
    @Override
    public String b(okhttp3.Response response) throws Throwable {
        return response.body() == null ? null : response.body().string();
    }
}
