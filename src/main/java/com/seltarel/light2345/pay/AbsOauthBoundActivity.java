/*
 * Base activity that links a third-party account to the current user in two steps:
 * startWeChatOauth asks ShareSdk to authorize platform 3, and on success the returned map is
 * serialized to JSON and sent to RequestApi.bindWechat. The bind reply drives the UI: code 200
 * updates UserManager, posts a UserInfoUpdateEvent and calls the subclass hook onOauthBound; code
 * 300 shows a one-button dialog; anything else shows a toast. ShareSdk owns the loading indicator
 * during authorization, and the activity owns its own during the bind request.
 */
package com.seltarel.light2345.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.debug.log.Logger;
import com.seltarel.light2345.R;
import com.seltarel.light2345.base.BaseActivity;
import com.seltarel.light2345.event.UserInfoUpdateEvent;
import com.seltarel.light2345.http.bean.CommonResponse;
import com.seltarel.light2345.http.callback.BaseJsonCallback;
import com.seltarel.light2345.http.tag.RequestApi;
import com.seltarel.light2345.main.helper.UserManager;
import com.seltarel.light2345.pay.bean.WeChatBoundModel;
import com.seltarel.light2345.sharelib.core.ShareSdk;
import com.seltarel.light2345.sharelib.callback.ShareResultListener;
import com.seltarel.light2345.stat.StatsReporter;
import com.seltarel.light2345.util.EventBusHelper;
import com.seltarel.light2345.util.JsonUtils;
import com.seltarel.light2345.view.dialog.OneButtonDialog;

import java.util.Map;

/**
 * @Description: 开启绑定第三方账号基类抽象
 */
public abstract class AbsOauthBoundActivity extends BaseActivity {

    /**
     * 绑定第三方账号
     * @param authToken 授权信息,传递给网络请求绑定接口
     */
    private void bindOauthAccount(String authToken) {
        // Both callbacks dismiss this loading dialog first, so every reply path removes it.
        showLoading();
        RequestApi.preloadWechatBind();
        RequestApi.bindWechat(authToken, new BaseJsonCallback<CommonResponse<WeChatBoundModel>>() {
            @Override
            public void onBaseError(int code, String msg) {
                dismissDialog();
                showToast(R.string.network_request_error);
            }

            @Override
            public void onBaseSuccess(CommonResponse<WeChatBoundModel> bindRes) {
                dismissDialog();
                // A null body ends silently, with no toast, after the loading dialog is already
                // gone.
                if (bindRes == null) {
                    return;
                }

                int errorCode = bindRes.getCode();
                String errorMsg = bindRes.getMsg();
                switch (errorCode) {
                    case 200:
                        showToast(errorMsg);
                        // The stored user is updated before the event is posted and before the
                        // subclass hook runs, so anything reacting to either reads the new account
                        // data.
                        UserManager.getInstance().updateWeChatInfo(bindRes.getData());
                        EventBusHelper.post(new UserInfoUpdateEvent(3, 200, ""));
                        onOauthBound();
                        break;
                    case 300:
                        StatsReporter.reportEvent(context, "WXTX_11");
                        // data may be null for this code, in which case the dialog hint is empty.
                        String hint = bindRes.getData() == null ? "" : bindRes.getData().getHint();
                        OneButtonDialog.create(context)
                                .setTitleText(errorMsg)
                                .setHint(hint)
                                .setListener(new OneButtonDialog.OneButtonListener() {
                                    @Override
                                    public void onConfirm(OneButtonDialog dialog) {
                                        StatsReporter.reportEvent(context, "WXTX_12");
                                    }
                                }).show();
                        break;
                    default:
                        // Falls back to a generic data-error string when the server sends no
                        // message.
                        if (TextUtils.isEmpty(errorMsg)) {
                            showToast(R.string.network_data_error);
                        } else {
                            showToast(errorMsg);
                        }
                }
            }
        });
    }

    /**
     * Called only after a bind reply with code 200; subclasses put their follow-up there.
     */
    protected abstract void onOauthBound();

    /**
     * 微信第三方授权
     * @param showLoading 是否展示loading
     */
    protected void startWeChatOauth(Activity activity, boolean showLoading) {
        // The showLoading flag decides whether ShareSdk shows its indicator; onSuccess, onCancel
        // and onError each hide it, while onStart leaves it alone.
        ShareSdk.showLoading(activity, showLoading);
        ShareSdk.authorize(activity, 3, new ShareResultListener() {

            @Override
            public void onStart(int platformType) {
            }

            @Override
            public void onSuccess(int platformType, int status, Map<String, String> data) {
                ShareSdk.hideLoading(activity);
                // The whole authorization map, not a single field, is serialized and sent as the
                // token for the bind request.
                String token = JsonUtils.toJson(data);
                bindOauthAccount(token);
            }


            @Override
            public void onCancel(int platformType, int status) {
                ShareSdk.hideLoading(activity);
                showToast(R.string.toast_oauth_failed);
            }

            @Override
            public void onError(int platformType, int status, int action, Throwable throwable) {
                ShareSdk.hideLoading(activity);
                // Action 1 gets a one-button dialog titled with toast_we_chat_oauth_not_install,
                // actions 5 and 6 get the oauth-error toast, and any other action gets the generic
                // toast plus a log line.
                switch (action) {
                    case 1:
                        StatsReporter.reportEvent(context, "WXTX_09");
                        OneButtonDialog.create(context)
                                .setTitleRes(R.string.toast_we_chat_oauth_not_install)
                                .setListener(new OneButtonDialog.OneButtonListener() {
                                    @Override
                                    public void onConfirm(OneButtonDialog dialog) {
                                        StatsReporter.reportEvent(context, "WXTX_10");
                                    }
                                }).show();
                        break;
                    case 5:
                    case 6:
                        showToast(R.string.toast_oauth_error);
                        break;
                    default:
                        showToast(R.string.network_data_error);
                        // throwable is dereferenced here, so this branch needs onError to receive
                        // a non-null Throwable.
                        Logger.log(throwable.getMessage());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Matches the call made before each bind request and runs before super.onDestroy.
        RequestApi.preloadWechatBind();
        super.onDestroy();
    }
}
