package com.zendevan;

/**
 * 返回String结果的回调接口
 */
public interface StringCallback {
    /**
     * The flag and the message arrive together; UserSdkConfig stores this as messageCallback.
     */
    void onMessageCallback(boolean flag, String msg);
}
