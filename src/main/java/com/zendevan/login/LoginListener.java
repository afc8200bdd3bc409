/*
 * Login outcome callbacks: start, failure with code and message, and success with parsed user info
 * plus the cookie the refresh request used.
 */
package com.zendevan.login;

import com.zendevan.request.model.UserInfo;

public interface LoginListener {
    void onSuccess(UserInfo info, String oldKey);
    void onFailure(int errorCode, String errorMessage);
    void onLoginStarted();

}
