/*
 * Extends the base login presenter with a union account dialog and a user-info login request.
 * startUnionLogin shows the dialog. On success, the dialog's callback stores the cookie and phone
 * in preferences and in UserManager, shows progress through the login view, and calls
 * requestUserInfo. requestUserInfo passes the phone to LoginHelper.performLogin and reports the
 * result to the optional LoginListener, showing a toast on each failure.
 */
package com.seltarel.light2345.launch;

import android.app.Activity;
import android.text.TextUtils;

import com.zensanor.commonlib.util.ActivityUtils;
import com.zensanor.commonlib.util.ToastUtils;
import com.seltarel.light2345.R;
import com.seltarel.light2345.base.MyApplication;
import com.seltarel.light2345.http.bean.CommonResponse;
import com.seltarel.light2345.launch.session.LoginHelper;
import com.seltarel.light2345.launch.view.BaseLoginView;
import com.seltarel.light2345.main.bean.User;
import com.seltarel.light2345.main.helper.UserManager;
import com.seltarel.light2345.stat.StatsReporter;
import com.dalrevex.callback.UnionCallback;
import com.dalrevex.client.UnionClient;
import com.dalrevex.ui.AccountDialog;
import com.zendevan.PrefsHelper;
import com.zendevan.request.model.UserInfo;

public class LoginPresenter extends com.zendevan.login.LoginPresenter {
    //联合登录弹框，关闭时置为null
    private AccountDialog loginDialog;
    private BaseLoginView loginView;
    private LoginListener listener2;

    public LoginPresenter(BaseLoginView loginView) {
        super(loginView);
        this.loginView = loginView;
    }

    /**
     * Dismisses the dialog only if it is still showing, then drops the reference either way, so
     * later calls do nothing.
     */
    public void dismissLoginDialog() {
        if (loginDialog!=null&&loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
        loginDialog=null;
    }

    public void startUnionLogin(Activity activity) {
        if (!ActivityUtils.isValid(activity)) {
            return;
        }
        // The callbacks read the loginDialog field rather than a local, so they dismiss whatever
        // dialog is current. They return early once the activity is no longer alive.
        loginDialog = UnionClient.getInstance().showAccountDialog(activity, new UnionCallback() {
                @Override
                public void onFailure() {
                    if (!ActivityUtils.isAlive(activity)) {
                        return;
                    }
                    if (loginDialog != null) {
                        loginDialog.dismiss();
                    }
                    ToastUtils.showToast(activity, R.string.login_cookie_outofdate);
                }

                @Override
                public void onSuccess(String cookie, UserInfo userinfo) {
                    if (!ActivityUtils.isAlive(activity)) {
                        return;
                    }
                    if (loginDialog != null) {
                        loginDialog.dismiss();
                    }

                    // Both a non-empty cookie and non-null user info are needed. Otherwise the
                    // same login_cookie_outofdate toast as in onFailure is shown.
                    if (!TextUtils.isEmpty(cookie) && userinfo != null) {
                        PrefsHelper.putPref(MyApplication.getInstance(), "Cookie", cookie);
                        PrefsHelper.putPref(MyApplication.getInstance(), "usercenter_phone", userinfo.getPhone());
                        UserManager.getInstance().saveCookie(cookie);
                        UserManager.getInstance().savePhone(userinfo.getPhone());
                        if (loginView != null) {
                            loginView.showProgress(MyApplication.getInstance().getString(R.string.login_requesting_user), false, true);
                        }
                        // Uses login type 2 with isPhoneLogin1 set to true, so a successful
                        // response is reported under DU_08.
                        requestUserInfo(userinfo.getPhone(), 2, true);
                    } else {
                        ToastUtils.showToast(activity, R.string.login_cookie_outofdate);
                    }
                }
            });
            // The dialog is titled, shown and counted only if it was created and the activity is
            // still alive. The title is set before show.
            if (loginDialog != null && ActivityUtils.isAlive(activity)) {
                loginDialog.title = MyApplication.getInstance().getString(R.string.union_login_title);
                loginDialog.show();
                StatsReporter.reportEvent(MyApplication.getInstance(), "LHDU_01");
            }
    }

    public void setListener(LoginListener listener) {
        this.listener2 = listener;
    }

    /**
     * On a 200 response the phone is also passed to StatsReporter.setStatNum. listener2 is
     * optional, and every failure path calls onLoginFailure when it is set.
     */
    public void requestUserInfo(String phone,int loginType,boolean isPhoneLogin1) {
        LoginHelper.getInstance().performLogin(MyApplication.getInstance(), loginType, phone, new LoginHelper.LoginCallback() {
            @Override
            public void onStart() {
                if (loginView != null) {
                    loginView.resetLoginState();
                }
            }

            // Resets the view, clears the entered verify code and shows msg as given.
            @Override
            public void onError(int errorCode, String msg) {
                if (listener2 != null) {
                    listener2.onLoginFailure();
                }

                if (loginView != null) {
                    loginView.resetLoginState();
                }

                if (loginView != null) {
                    loginView.clearVerifyCode();
                }
                ToastUtils.showToast(MyApplication.getInstance(), msg);
            }

            @Override
            public void onSuccess(CommonResponse<User> response) {
                if (loginView != null) {
                    loginView.resetLoginState();
                }
                // Any code other than 200 counts as a failure. The toast shows the server msg or,
                // when that is empty, the network_request_error string.
                if (response.getCode() != 200) {
                    if (listener2 != null) {
                        listener2.onLoginFailure();
                    }
                    ToastUtils.showToast(
                            MyApplication.getInstance(),
                            TextUtils.isEmpty(response.getMsg())
                                    ? MyApplication.getInstance().getString(R.string.network_request_error) : response.getMsg()
                    );
                    return;
                }
                StatsReporter.setStatNum(phone);
                // A 200 response without data is still a failure, with login_request_user_error as
                // the fallback toast.
                if (response.getData() != null) {
                    StatsReporter.reportEvent(MyApplication.getInstance(), isPhoneLogin1 ? "DU_08" : "DU_06");
                    if (listener2 != null) {
                        listener2.onLoginSuccess();
                    }
                } else {
                    ToastUtils.showToast(
                            MyApplication.getInstance(),
                            TextUtils.isEmpty(response.getMsg())
                                    ? MyApplication.getInstance().getString(R.string.login_request_user_error) : response.getMsg()
                    );
                    if (listener2 != null) {
                        listener2.onLoginFailure();
                    }
                }
            }
        });
    }

    public interface LoginListener {
        void onLoginSuccess();

        void onLoginFailure();
    }

}
