/*
 * Callback for a single boolean result; UserSdkConfig stores one as resultCallback.
 */
package com.zendevan;

/**
 * 返回Boolean类型结果的回调接口
 */
public interface BooleanCallback {
    void onResult(boolean result);
}
