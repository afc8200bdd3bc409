package com.zendevan.oauth;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zendevan.core.ApiUrls;
import com.zendevan.core.LoginManager;
import com.zendevan.core.RequestParams;
import com.zendevan.core.api.Request;
import com.zendevan.login.net.ResponseParser;

import org.json.JSONObject;

/**
 * QQ登录: authorizes through the Tencent SDK, then exchanges the QQ access token for the
 * user-center cookie at qqRemoteUrl. The reply reaches the given parser.
 */
public class ApiClient {

    /**
     * Listener of the authorization in progress; results of the QQ screen are handed to it.
     */
    public static IUiListener context;

    private static Tencent tencent;

    public static void requestToken(final String mid, Activity activity, final ResponseParser parser) {
        tencent = Tencent.createInstance(mid, activity.getApplicationContext());
        context = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                String token = response instanceof JSONObject
                        ? ((JSONObject) response).optString("access_token") : null;
                if (TextUtils.isEmpty(token)) {
                    LoginManager.getInstance().notifyFailure(new IllegalStateException("QQ返回的授权信息不正确"), parser);
                    return;
                }
                new Request.Builder().setUrl(ApiUrls.qqRemoteUrl)
                        .setParams(RequestParams.appTokenParams(mid, token)).buildBody().enqueue(parser);
            }

            @Override
            public void onError(UiError error) {
                LoginManager.getInstance().notifyFailure(new Exception(error.errorMessage), parser);
            }

            @Override
            public void onCancel() {
                LoginManager.getInstance().notifyFailure(new Exception("QQ授权已取消"), parser);
            }
        };
        tencent.login(activity, "all", context);
    }

    public static void release() {
        context = null;
        tencent = null;
    }
}
