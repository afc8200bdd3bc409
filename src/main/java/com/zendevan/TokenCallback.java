/*
 * Same callback shape as AuthCallback; UserSdkConfig stores one as tokenCallback.
 */
package com.zendevan;

import com.zendevan.request.model.UserInfo;

/**
 * 认证结果回调接口
 */
public interface TokenCallback {
    void onCallback(boolean success, UserInfo user, String msg);
}
