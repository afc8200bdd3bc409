package com.dalrevex.callback;

import com.zendevan.request.model.UserInfo;

/**
 * Result of a union login: the cookie ("I=...") and the user of the account that was logged in.
 */
public interface UnionCallback {
    void onSuccess(String cookie, UserInfo userInfo);

    void onFailure();
}
