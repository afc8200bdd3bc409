// Stand-in for OkGo's AbsCallback (renamed com.c.a.c.a_2): onStart, convert (background thread), onSuccess / onError (main thread).
package com.c.a.c;

public abstract class a_2<T> {

    /** Called on the calling thread before the request is sent. */
    public void a(com.c.a.k.a.d<T, ? extends com.c.a.k.a.d> request) {
    }

    /** Turns the raw response into the result; a throw becomes onError. */
    public abstract T b(okhttp3.Response response) throws Throwable;

    public abstract void a(com.c.a.j.d<T> response);

    public void b(com.c.a.j.d<T> response) {
    }
}
