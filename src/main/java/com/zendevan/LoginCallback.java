package com.zendevan;

import com.zendevan.request.model.UserInfo;

/**
 * 认证结果回调接口
 */
public interface LoginCallback {
    /**
     * Used for both loginCallback and registerCallback in UserSdkConfig.
     */
    void onCallback(boolean success, UserInfo user, String msg);
}
