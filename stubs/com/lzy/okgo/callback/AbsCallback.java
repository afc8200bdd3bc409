// Stand-in for OkGo's AbsCallback: onStart, convert (background thread), onSuccess / onError (main thread).
package com.lzy.okgo.callback;

public abstract class AbsCallback<T> {

    /** Called on the calling thread before the request is sent. */
    public void onStart(com.lzy.okgo.request.base.Request<T, ? extends com.lzy.okgo.request.base.Request> request) {
    }

    /** Turns the raw response into the result; a throw becomes onError. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(com.lzy.okgo.model.Response<T> response);

    public void onError(com.lzy.okgo.model.Response<T> response) {
    }
}
