// Stand-in for OkGo's Response: the converted body or the exception, with the HTTP status when one came.
package com.lzy.okgo.model;

public class Response<T> {
    private final T body;
    private final Throwable exception;
    private final int code;
    private final String message;

    public Response(T body, Throwable exception, okhttp3.Response raw) {
        this.body = body;
        this.exception = exception;
        this.code = raw == null ? -1 : raw.code();
        this.message = raw == null ? null : raw.message();
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }

    /** The HTTP status, -1 when no response came. */
    public int code() {
        return code;
    }

    public String message() {
        return message;
    }
}
