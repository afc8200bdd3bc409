package com.dalrevex.callback;

import com.zendevan.request.model.UserInfo;

/**
 * Result of UnionClient.loginInBackground.
 */
public interface UnionLoginCallback {
    void onStart();

    void onSuccess(String cookie, UserInfo userInfo);

    void onError();
}
