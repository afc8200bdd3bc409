/*
 * A no-argument hook; UserSdkConfig stores one as doneCallback.
 */
package com.zendevan;

/**
 * 无参数回调接口
 */
public interface VoidCallback {
    void onComplete();
}
