/*
 * Session and account actions for the SDK, all built on a cookie stored in preferences under
 * "Cookie". logout blanks that cookie and restarts at the phone login screen. performAction and
 * uploadAvatar read the cookie and send a request. Their parser callbacks then route the outcome
 * to whichever callback UserSdkConfig holds, along with toasts, loading-dialog dismissal and a
 * login-success broadcast. performAction picks its callback by an action code from 1 to 4; any
 * other code gets only the parser's own handling.
 */
package com.zendevan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zendevan.activity.LoginByPhoneActivity;
import com.zendevan.request.UserRequests;
import com.zendevan.request.model.BaseResponse;
import com.zendevan.request.model.UserInfo;
import com.zendevan.core.api.Request;
import com.zendevan.login.net.CookieSessionParser;
import com.zendevan.login.net.DataResponseParser;
import com.zendevan.util.ToastUtils;

public class AccountHelper {

    /**
     * Writes an empty string rather than removing the key, so later reads get an empty cookie.
     * NEW_TASK lets this start from a non-Activity context, and together with CLEAR_TASK the
     * existing task is cleared so the login screen is the only activity left.
     */
    public static void logout(Context context) {
        PrefsHelper.putPref(context, "Cookie", "");
        Intent intent = new Intent(context, LoginByPhoneActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Refreshes the user's info with the stored cookie and reports the outcome for one flow chosen
     * by action: 1 login callback, 2 register, 3 token, 4 auth. Each callback receives the same
     * cookie string that was read before sending. onResult is handled exactly like onFailure, so
     * in both the chosen callback gets (false, null, null).
     */
    public static void performAction(final Context context, final int action, final String message) {
        final String cookie = PrefsHelper.getPref(context, "Cookie");
        // The request is built even when the cookie is empty; only a null request stops the call,
        // and then no callback fires at all.
        Request request = UserRequests.getInstance().buildRefreshRequest(cookie);
        if (request == null) {
            return;
        }
        // Every handler calls the superclass version first, then switches on the action captured
        // from the method parameter.
        request.enqueue(new DataResponseParser() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                super.onSuccess(userInfo);

                switch (action) {
                    case 1:
                        ToastUtils.showLong(message);
                        if (UserSdkConfig.getInstance().getLoginCallback() != null) {
                            UserSdkConfig.getInstance().getLoginCallback().onCallback(true, userInfo, cookie);
                        }
                        // When the loading-mask setting is on, neither the dismissal nor the
                        // login-success broadcast happens here, for actions 1, 3 and 4 alike.
                        if (!UserSdkConfig.getInstance().isShowLoadingMask()) {
                            UiHelper.dismissLoading();
                            UserSdkConfig.getInstance().sendLoginSuccessBroadcast(context);
                        }
                        break;
                    // Register success shows no toast and neither dismisses the loading dialog nor
                    // broadcasts, unlike the other three actions.
                    case 2:
                        if (UserSdkConfig.getInstance().getRegisterCallback() != null) {
                            UserSdkConfig.getInstance().getRegisterCallback().onCallback(true, userInfo, cookie);
                        }
                        break;
                    case 3:
                        ToastUtils.showLong(message);
                        if (UserSdkConfig.getInstance().getTokenCallback() != null) {
                            UserSdkConfig.getInstance().getTokenCallback().onCallback(true, userInfo, cookie);
                        }
                        if (!UserSdkConfig.getInstance().isShowLoadingMask()) {
                            UiHelper.dismissLoading();
                            UserSdkConfig.getInstance().sendLoginSuccessBroadcast(context);
                        }
                        break;
                    case 4:
                        ToastUtils.showLong(message);
                        if (UserSdkConfig.getInstance().getAuthCallback() != null) {
                            UserSdkConfig.getInstance().getAuthCallback().onCallback(true, userInfo, cookie);
                        }
                        if (!UserSdkConfig.getInstance().isShowLoadingMask()) {
                            UiHelper.dismissLoading();
                            UserSdkConfig.getInstance().sendLoginSuccessBroadcast(context);
                        }
                        break;
                }
            }

            @Override
            public void onFailure(Exception exception) {
                super.onFailure(exception);
                // Each failing branch passes (false, null, null), and only action 2 skips the
                // error toast. Loading is dismissed only when the mask setting is off, and no
                // broadcast is sent on failure.
                switch (action) {
                    case 1:
                        showErrorToast(R.string.request_exception);
                        if (UserSdkConfig.getInstance().getLoginCallback() != null) {
                            UserSdkConfig.getInstance().getLoginCallback().onCallback(false, null, null);
                        }
                        if (!UserSdkConfig.getInstance().isShowLoadingMask()) {
                            UiHelper.dismissLoading();
                        }
                        break;
                    case 2:
                        if (UserSdkConfig.getInstance().getRegisterCallback() != null) {
                            UserSdkConfig.getInstance().getRegisterCallback().onCallback(false, null, null);
                        }
                        if (!UserSdkConfig.getInstance().isShowLoadingMask()) {
                            UiHelper.dismissLoading();
                        }
                        break;
                    case 3:
                        showErrorToast(R.string.request_exception);
                        if (UserSdkConfig.getInstance().getTokenCallback() != null) {
                            UserSdkConfig.getInstance().getTokenCallback().onCallback(false, null, null);
                        }
                        if (!UserSdkConfig.getInstance().isShowLoadingMask()) {
                            UiHelper.dismissLoading();
                        }
                        break;
                    case 4:
                        showErrorToast(R.string.request_exception);
                        if (UserSdkConfig.getInstance().getAuthCallback() != null) {
                            UserSdkConfig.getInstance().getAuthCallback().onCallback(false, null, null);
                        }
                        if (!UserSdkConfig.getInstance().isShowLoadingMask()) {
                            UiHelper.dismissLoading();
                        }
                        break;
                }
            }

            @Override
            public void onResult(UserInfo userInfo) {
                // The parsed userInfo is ignored: this path reports failure in the same way as
                // onFailure, branch for branch.
                super.onResult(userInfo);
                switch (action) {
                    case 1:
                        showErrorToast(R.string.request_exception);
                        if (UserSdkConfig.getInstance().getLoginCallback() != null) {
                            UserSdkConfig.getInstance().getLoginCallback().onCallback(false, null, null);
                        }
                        if (!UserSdkConfig.getInstance().isShowLoadingMask()) {
                            UiHelper.dismissLoading();
                        }
                        break;
                    case 2:
                        if (UserSdkConfig.getInstance().getRegisterCallback() != null) {
                            UserSdkConfig.getInstance().getRegisterCallback().onCallback(false, null, null);
                        }
                        if (!UserSdkConfig.getInstance().isShowLoadingMask()) {
                            UiHelper.dismissLoading();
                        }
                        break;
                    case 3:
                        showErrorToast(R.string.request_exception);
                        if (UserSdkConfig.getInstance().getTokenCallback() != null) {
                            UserSdkConfig.getInstance().getTokenCallback().onCallback(false, null, null);
                        }
                        if (!UserSdkConfig.getInstance().isShowLoadingMask()) {
                            UiHelper.dismissLoading();
                        }
                        break;
                    case 4:
                        showErrorToast(R.string.request_exception);
                        if (UserSdkConfig.getInstance().getAuthCallback() != null) {
                            UserSdkConfig.getInstance().getAuthCallback().onCallback(false, null, null);
                        }
                        if (!UserSdkConfig.getInstance().isShowLoadingMask()) {
                            UiHelper.dismissLoading();
                        }
                        break;
                }
            }
        });
    }

    /**
     * 上传用户头像
     */
    public static void uploadAvatar(Context context, String path) {
        // Without a stored cookie, or if no request can be built, it returns before the loading
        // dialog appears, so no callback fires.
        String cookie = PrefsHelper.getPref(context, "Cookie");
        if (TextUtils.isEmpty(cookie)) {
            return;
        }

        Request request = UserRequests.getInstance().uploadAvatar(cookie, path);
        if (request == null) {
            return;
        }

        // The cast requires the caller to pass an Activity; any other Context throws
        // ClassCastException here. The dialog shown is then dismissed in each of the three parser
        // branches.
        UiHelper.showLoading((Activity) context, "正在上传中");
        // The callbacks send their broadcast through the application context instead of the
        // Activity passed in.
        final Context appContext = context.getApplicationContext();
        request.enqueue(new CookieSessionParser() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                super.onSuccess(baseResponse);
                if (UserSdkConfig.getInstance().getMessageCallback() != null) {
                    //请求成功
                    UserSdkConfig.getInstance().getMessageCallback().onMessageCallback(true, baseResponse.msg);
                }
                // The message callback gets the server's msg, while the toast shows a fixed
                // success text.
                ToastUtils.showLong("上传头像成功");
                UiHelper.dismissLoading();
                UserSdkConfig.getInstance().sendLoginSuccessBroadcast(appContext);
            }

            @Override
            public void onFailure(Exception exception) {
                super.onFailure(exception);
                // Failure passes an empty message to the callback, and no toast is shown on this
                // path.
                if (UserSdkConfig.getInstance().getMessageCallback() != null) {
                    //请求失败
                    UserSdkConfig.getInstance().getMessageCallback().onMessageCallback(false, "");
                }
                UiHelper.dismissLoading();
                UserSdkConfig.getInstance().sendLoginSuccessBroadcast(appContext);
            }

            @Override
            public void onResult(BaseResponse baseResponse) {
                super.onResult(baseResponse);
                // Each of the three branches sends the login-success broadcast whatever the
                // outcome. On this path the server msg goes to both the callback and a toast.
                if (UserSdkConfig.getInstance().getMessageCallback() != null) {
                    //请求失败
                    UserSdkConfig.getInstance().getMessageCallback().onMessageCallback(false, baseResponse.msg);
                }
                ToastUtils.showLong(baseResponse.msg);
                UiHelper.dismissLoading();
                UserSdkConfig.getInstance().sendLoginSuccessBroadcast(appContext);
            }
        });
    }

    /**
     * Resolves the string resource through the application context from UserSdkConfig rather than
     * a caller's context; when that context is null, the toast is skipped silently.
     */
    private static void showErrorToast(int strRes) {
        Context context=UserSdkConfig.getInstance().getAppContext();
        if (context != null) {
            ToastUtils.showLong(context.getString(strRes));
        }
    }

}
