/*
 * Status events for one share channel; ShareManager holds a single instance of this type between
 * share and clearCallback.
 */
package com.seltarel.light2345.sharelib.callback;

public interface ShareStatusCallback {

    void onStart(int shareChannel);

    void onComplete(int shareChannel);

    void onError(int shareChannel, int errorCode, Throwable throwable);

    void onCancel(int shareChannel);

}
