/*
 * Callback taking a success flag, a UserInfo and a message; UserSdkConfig stores one.
 */
package com.zendevan;

import com.zendevan.request.model.UserInfo;

/**
 * 认证结果回调接口
 */
public interface AuthCallback {
    void onCallback(boolean success, UserInfo user, String msg);
}
