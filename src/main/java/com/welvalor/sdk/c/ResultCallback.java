/*
 * Both hooks are no-ops; callers override only the outcomes they handle.
 */
package com.welvalor.sdk.c;

public class ResultCallback {

    public void onSuccess(long requestId, String msg) {
    }

    public void onFailure(long requestId, Throwable error) {
    }

}
