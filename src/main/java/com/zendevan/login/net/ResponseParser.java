package com.zendevan.login.net;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Through LoginManager, onStart runs first on the caller's thread. Then one of onFailure,
 * deliverSuccess or deliverFailure runs on the main thread, followed by onFinish. Exceptions
 * thrown by parse become onFailure.
 */
public abstract class ResponseParser<T> {

    /**
     * Used by LoginManager whenever it is given a null callback. Every callback it receives is
     * ignored.
     */
    public static final ResponseParser NOOP = new ResponseParser<Object>(true) {

        @Override
        public Object parse(Response response) {
            response.close();
            return null;
        }

        @Override
        public void onFailure(Exception e) {

        }

        @Override
        public void onResult(Object object) {

        }

    };


    public boolean notifyOnMain = true;

    public ResponseParser() {
    }

    public ResponseParser(boolean notifyOnMain) {
        this.notifyOnMain = notifyOnMain;
    }

    /**
     * Parses the response into the result passed to the callbacks.
     */
    public abstract T parse(Response response);


    /**
     * Called before execute the request.
     *
     * @param request the request
     */
    public void onStart(Request request) {

    }

    /**
     * Called if cancel the request.
     */
    public void onCancel() {

    }

    /**
     * Called if any failure happens.
     *
     * @param e
     *            the exception.
     */
    public void onFailure(Exception e) {

    }


    /**
     * Called with a BaseResponse whose code is 200, or with any other parsed result.
     */
    public void onSuccess(T object) {

    }

    /**
     * Called, through onFailure(T), with a BaseResponse whose code is not 200.
     */
    public void onResult(T object) {

    }

    public void onFailure(T object) {
        onResult(object);
    }

    @SuppressWarnings("unchecked")
    public void deliverSuccess(Object object) {
        onSuccess((T) object);
    }

    @SuppressWarnings("unchecked")
    public void deliverFailure(Object object) {
        onFailure((T) object);
    }

    /**
     * Called after the failure or result callbacks.
     */
    public void onFinish() {

    }

}
