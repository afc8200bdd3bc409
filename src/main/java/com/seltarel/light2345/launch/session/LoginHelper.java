/*
 * A singleton that runs cookie-based logins, applies their results, and manages tourist mode and
 * cached login-window configs. performLogin checks its gates, records loginType, cancels pending
 * LOGIN requests and sends a new one. handleLoginResponse then branches on that stored type to
 * save the user, report stats, open screens and post events. The shared flags allowLogin and
 * loggedIn block later type-3 logins and repeat type 1 or 2 logins respectively. fetchLoginWindow
 * caches window configs as JSON under one preference key, findLoginWindow reads them, and
 * createLoginWindow builds a dialog only in tourist mode with no logged-in user.
 */
package com.seltarel.light2345.launch.session;

import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.zensanor.commonlib.util.ActivityUtils;
import com.zensanor.commonlib.util.NetworkUtils;
import com.zensanor.commonlib.util.SpUtils;
import com.zensanor.commonlib.util.ToastUtils;
import com.seltarel.light2345.R;
import com.seltarel.light2345.base.BaseActivity;
import com.seltarel.light2345.base.MyApplication;
import com.seltarel.light2345.event.LaunchCloseEvent;
import com.seltarel.light2345.event.TouristLoginSuccessEvent;
import com.seltarel.light2345.event.UserInfoRefreshEvent;
import com.seltarel.light2345.http.bean.CommonResponse;
import com.seltarel.light2345.http.callback.BaseJsonCallback;
import com.seltarel.light2345.http.tag.RequestApi;
import com.seltarel.light2345.launch.LoginActivity;
import com.seltarel.light2345.launch.bean.LoginWindowBean;
import com.seltarel.light2345.launch.view.LoginDialog;
import com.seltarel.light2345.main.MainActivity;
import com.seltarel.light2345.main.bean.User;
import com.seltarel.light2345.main.helper.UserManager;
import com.seltarel.light2345.push.PushManager;
import com.seltarel.light2345.stat.StatsReporter;
import com.seltarel.light2345.util.ActivityNavigator;
import com.seltarel.light2345.util.EventBusHelper;
import com.seltarel.light2345.util.JsonUtils;
import com.zendevan.core.api.Request;
import com.zendevan.request.UserRequests;
import com.zendevan.request.model.BaseResponse;
import com.zendevan.login.net.CookieSessionParser;

import java.util.List;

public class LoginHelper {
    /**
     * volatile is what lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile LoginHelper instance;
    /**
     * The type of the latest login that passed every gate in performLogin.
     */
    private int loginType = 0;
    /**
     * Cleared only after a successful login that opens the main screen, and never set back here;
     * while false, type-3 logins are ignored.
     */
    private boolean allowLogin = true;
    /**
     * Set by a successful type 1, 2 or 5 login or by setLoggedIn; while true, type 1 and 2 logins
     * return before any request.
     */
    private boolean loggedIn = false;


    private LoginHelper() {
    }

    public static LoginHelper getInstance() {
        if (instance == null) {
            synchronized (LoginHelper.class) {
                if (instance == null) {
                    instance = new LoginHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Only a 200 response with data replaces the cache. A failed response or an empty
     * serialization leaves the previously cached JSON in place.
     */
    private void cacheLoginWindows(CommonResponse<List<LoginWindowBean>> response) {
        if (response == null || response.getData() == null || response.getCode() != 200) {
            return;
        }
        String data = JsonUtils.toJson(response.getData());
        if (TextUtils.isEmpty(data)) {
            return;
        }
        SpUtils.putString("key_login_window", data);
    }

    /**
     * 处理登录请求的返回结果
     */
    private void handleLoginResponse(CommonResponse<User> response, Context context) {
        // Branches on the loginType field, which the latest performLogin call that sent a request
        // set. Earlier pending requests are cancelled, so the response matches that value.
        if (response == null) {
            return;
        }
        // Only 200 and 401 are acted on; any other code leaves all state unchanged.
        switch (response.getCode()) {
            case 200:
                User user = response.getData();
                // Without a user or a context, the success is dropped: no flags, stats, events or
                // stored user change.
                if (user == null || context == null) {
                    return;
                }
                /** 登录类型为 1、2、5 时记录登录成功状态 */
                if (loginType == 1 ||
                        loginType == 2 ||
                        loginType == 5) {
                    loggedIn = true;
                }
                /** 登录之后取消游客模式 */
                if (shouldShowLoginWindow()) {
                    setTouristMode(false);
                }
                /** 登录成功统计 */
                StatsReporter.reportEvent(context, "DU_04");

                if (loginType == 5) {
                    StatsReporter.reportEvent(context, "DU_06");
                } else if (loginType == 1) {
                    StatsReporter.reportEvent(context, "DU_07");
                }
                //保存用户信息
                UserManager.getInstance().saveUser(user);
                //首次登陆成功标志记录
                SpUtils.putBoolean("has_login_success", true);
                //登陆成功后自动登录联盟
                UserManager.getInstance().syncUnionLogin(context);
                StatsReporter.setUserPassId(context, UserManager.getInstance().getUid());
                // Types 3, 4 and 5 stay on the current screen. Any other type, for example 1 or 2,
                // opens the main screen, closes the launch screen and disables later type-3
                // logins.
                if (loginType != 4 && loginType != 3 &&
                        loginType != 5) {
                    MainActivity.start(context);
                    EventBusHelper.post(new LaunchCloseEvent(2));
                    allowLogin = false;
                }

                if (loginType == 5) {
                    EventBusHelper.post(new TouristLoginSuccessEvent());
                }
                // Push registration and the refresh event happen on every handled success,
                // whatever the type.
                PushManager.register(context);
                EventBusHelper.post(new UserInfoRefreshEvent());
                break;
            case 401:
                // On 401, type 4 redirects with the server message and keeps the local session.
                // Every other type logs out, and only type 1 also opens the login page.
                if (loginType == 4) {
                    ActivityNavigator.redirectToLogin(3, response.getMsg());
                    break;
                }
                UserManager.getInstance().logout();
                if (loginType == 1) {
                    openLoginPage(context);
                }
                break;
            default:
        }
    }

    /**
     * 获取登录窗口配置
     *
     * @param windowType : 登录窗口类型
     * @return LoginWindowBean 登录窗口
     */
    public LoginWindowBean findLoginWindow(int windowType) {
        // Re-parses the cached JSON on every call and returns null when nothing is cached or no
        // list is parsed.
        List<LoginWindowBean> list = JsonUtils.parseArray(SpUtils.getString("key_login_window", ""), LoginWindowBean.class);
        if (list == null || list.size() == 0) {
            return null;
        }
        for (LoginWindowBean windowBean : list) {
            if (windowBean.getWindowType() == windowType) {
                return windowBean;
            }
        }
        return null;
    }

    /**
     * 创建登陆窗口
     *
     * @return LoginDialog
     */
    public LoginDialog createLoginWindow(BaseActivity activity, int windowType, int scene, LoginDialog.LoginDialogListener listener) {
        // Returns null for a dead activity, outside tourist mode, or when a user is already logged
        // in; a dialog is built only when none of these apply.
        if (!ActivityUtils.isActivityAlive(activity)) {
            return null;
        }
        if (shouldShowLoginWindow()) {
            /*用户已经登录*/
            if (UserManager.getInstance().isLoggedIn()) {
                return null;
            }
            return new LoginDialog(activity, windowType, scene, listener);
        }
        return null;
    }

    /**
     * 登录弹窗
     *
     * @param activity :当前页面
     * @param listener ：登录弹窗回调
     * @return LoginDialog
     */
    public LoginDialog createLoginWindow(BaseActivity activity, int scene, LoginDialog.LoginDialogListener listener) {
        // Same gates as the overload above, but the dialog is built without a window type.
        if (!ActivityUtils.isActivityAlive(activity)) {
            return null;
        }
        if (shouldShowLoginWindow()) {
            /*用户已经登录*/
            if (UserManager.getInstance().isLoggedIn()) {
                return null;
            }
            return new LoginDialog(activity, scene, listener);
        }
        return null;
    }

    /**
     * 跳转进入登陆页面
     */
    public void openLoginPage(Context context) {
        // A null context neither opens the login page nor posts the close event.
        if (context != null) {
            LoginActivity.start(context);
            EventBusHelper.post(new LaunchCloseEvent(1));
        }
    }


    /**
     * Both overloads ignore a null context and pass the application context, so the request
     * callback holds no activity. Neither overload attaches a LoginCallback.
     */
    public void login(Context context, final int loginType) {
        if (context == null) {
            return;
        }
        performLogin(context.getApplicationContext(), loginType, null, null);
    }

    public void login(Context context, final int loginType, String phone) {
        if (context == null) {
            return;
        }
        performLogin(context.getApplicationContext(), loginType, phone, null);
    }

    /**
     * Checks run in order: type-3 gate, cookie, network, logged in. Any early return leaves loginType
     * at the previous call's value. Without a cookie or network, only type 1 is sent to the login
     * page.
     */
    public void performLogin(Context context, final int loginType, String phone, LoginCallback callback) {
        if (loginType == 3 && !allowLogin) {
            return;
        }
        String cookie = UserManager.getInstance().getCookie();
        if (TextUtils.isEmpty(cookie)) {
            //去登陆界面
            if (loginType == 1) {
                openLoginPage(context);
            }
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.show(context, R.string.network_request_failed);
            if (loginType == 1) {
                openLoginPage(context);
            }
            return;
        }

        /*用户登录成功状态存在*/
        if (loginType == 1 || loginType == 2) {
            if (loggedIn) {
                Logger.d("login succeed already");
                return;
            }
        }

        this.loginType = loginType;


        // Types 3 and 4 request with type 2 and let errors toast automatically. All other types,
        // for example 1, 2 or 5, request with type 1 and no toast.
        int requestType = 1;
        if (loginType == 4 || loginType == 3) {
            requestType = 2;
        }
        cancelLoginRequest();
        boolean autoToast = false;
        if (loginType == 3 || loginType == 4) {
            autoToast = true;
        }
        // Tagged LOGIN, the same tag that cancelLoginRequest cancels.
        RequestApi.requestUserInfo(requestType, "LOGIN", phone, new BaseJsonCallback<CommonResponse<User>>(autoToast) {
            @Override
            public void onStart() {
                super.onStart();
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onBaseSuccess(CommonResponse<User> response) {
                // The helper's handling runs before the caller's onSuccess, so the user is already
                // saved when the callback sees the response.
                handleLoginResponse(response, context);
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onBaseError(int code, String msg) {
                // Errors reach only the caller; no helper state or flag changes.
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }

    /**
     * Setting false re-enables type 1 and 2 logins, which loggedIn otherwise blocks.
     */
    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /**
     * 取消登录请求
     */
    public void cancelLoginRequest() {
        RequestApi.cancelRequests("LOGIN");
    }

    /**
     * 设置游客模式
     */
    public void setTouristMode(boolean mode) {
        // shouldShowLoginWindow reads this same preference, and a successful login clears it when
        // it is set.
        SpUtils.putBoolean("tourist_mode", mode);
    }



    /**
     * onSuccess is called after the helper has handled the response, whatever its code.
     */
    public interface LoginCallback {
        void onStart();

        void onSuccess(CommonResponse<User> response);

        void onError(int code, String msg);
    }

    /**
     * Sends a user-info request built from the stored cookie and leaves all result handling to
     * CookieSessionParser, since each override only delegates to super. No request is sent when
     * the cookie is empty or no request is built.
     */
    public void syncUserCenterAccount() {
        String cookie = UserManager.getInstance().getCookie();
        if (TextUtils.isEmpty(cookie)) {
            return;
        }
        Request request = UserRequests.getInstance().buildUserInfoRequest(cookie);
        if (request == null) {
            return;
        }
        request.enqueue(new CookieSessionParser() {
            @Override
            public void onResult(BaseResponse response) {
                super.onResult(response);
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
            }

            @Override
            public void onSuccess(BaseResponse response) {
                super.onSuccess(response);
            }
        });
    }


    /**
     * 是否展示登录框
     *
     * @return true ：展示 false:不在展示
     */
    public boolean shouldShowLoginWindow() {
        // Defaults to false, so login dialogs are offered only after tourist mode has been
        // switched on.
        return SpUtils.getBoolean("tourist_mode", false);
    }

    public void fetchLoginWindow() {
        // Skips the request when offline; errors are ignored too, so in either case the cached
        // configs stay as they were.
        if (!NetworkUtils.isNetworkAvailable(MyApplication.getInstance())) {
            return;
        }
        RequestApi.requestLoginWindow("LoginWindow", new BaseJsonCallback<CommonResponse<List<LoginWindowBean>>>() {
            @Override
            public void onBaseSuccess(CommonResponse<List<LoginWindowBean>> response) {
                cacheLoginWindows(response);
            }

            @Override
            public void onBaseError(int code, String msg) {
                //do nothing
            }
        });
    }
}
