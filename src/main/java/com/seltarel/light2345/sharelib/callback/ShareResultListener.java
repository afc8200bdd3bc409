/*
 * Receives the events of one share for a channel: its start, success with an attribute map, error
 * with result code and throwable, and cancel.
 */
package com.seltarel.light2345.sharelib.callback;

import java.util.Map;

public interface ShareResultListener {

    void onStart(int shareChannel);

    void onSuccess(int shareChannel, int shareResult, Map<String, String> attr);

    void onError(int shareChannel, int shareResult, int resultCode, Throwable throwable);

    void onCancel(int shareChannel, int shareResult);
}
