// Stand-in for OkGo's Response (renamed com.c.a.j.d): the converted body or the exception, with the HTTP status when one came.
package com.c.a.j;

public class d<T> {
    private final T body;
    private final Throwable exception;
    private final int code;
    private final String message;

    public d(T body, Throwable exception, okhttp3.Response raw) {
        this.body = body;
        this.exception = exception;
        this.code = raw == null ? -1 : raw.code();
        this.message = raw == null ? null : raw.message();
    }

    public T c() {
        return body;
    }

    public Throwable d() {
        return exception;
    }

    /** The HTTP status, -1 when no response came. */
    public int a() {
        return code;
    }

    public String b() {
        return message;
    }
}
