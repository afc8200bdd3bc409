package com.zendevan.login.net;

import a.aa;
import a.ac;

/**
 * Through LoginManager, onStart runs first on the caller's thread. Then one of onFailure,
 * onSuccess or onResult runs on the main thread, followed by onFinish. Exceptions thrown by parse
 * become onFailure.
 */
public abstract class ResponseParser<T> {

    /**
     * Used by LoginManager whenever it is given a null callback. Every callback it receives is
     * ignored.
     */
    public static final ResponseParser NOOP = new ResponseParser<Object>(true) {

        @Override
        public Object parse(ac response) {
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
    public abstract T parse(ac response);


    /**
     * Called before execute the request.
     *
     * @param request the request
     */
    public void onStart(aa request) {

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
     * For a BaseResponse result, ResponseCallback calls this only when its code is not 200.
     */
    public void onSuccess(T object) {

    }

    /**
     * Called with the parsed result when the response is not an error.
     */
    public void onResult(T object) {

    }

    /**
     * Called after the failure or result callbacks.
     */
    public void onFinish() {

    }

}
