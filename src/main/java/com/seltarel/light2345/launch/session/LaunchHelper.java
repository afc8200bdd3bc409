/*
 * Decides at launch whether to enter the main flow directly or to try a silent union-account login
 * first, and reports the outcome through LaunchCallback. start() takes the direct path when
 * firstLaunch is true. Otherwise it prepares UserManager and checks the union client. That check
 * either falls back at once or signals onUnionCheck and starts a background login. A successful
 * background login stores the cookie and phone and hands off to LoginHelper.login with type 1
 * rather than to the callback.
 */
package com.seltarel.light2345.launch.session;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.zensanor.commonlib.util.NetworkUtils;
import com.seltarel.light2345.base.MyApplication;
import com.seltarel.light2345.main.helper.UserManager;
import com.seltarel.light2345.stat.StatsReporter;
import com.dalrevex.model.AccountInfo;
import com.dalrevex.callback.UnionLoginCallback;
import com.dalrevex.client.UnionClient;
import com.zendevan.PrefsHelper;
import com.zendevan.request.model.UserInfo;

import java.util.List;

public class LaunchHelper {
    private final String tag = "LaunchHelper";
    /**
     * May be null; every notification checks it before calling.
     */
    private LaunchCallback callback;
    private boolean firstLaunch;

    /**
     * onReady follows the first-launch path, onFallback follows any failed or unusable union
     * check, and onUnionCheck fires just before the silent login starts.
     */
    public interface LaunchCallback {
        void onReady();

        void onFallback();

        void onUnionCheck();
    }

    public LaunchHelper(boolean firstLaunch, LaunchCallback callback) {
        this.firstLaunch = firstLaunch;
        this.callback = callback;
    }

    /**
     * Account sync, union sync and the stats uid are all called before onReady, so the callback
     * runs after they have been started.
     */
    private void enterMain() {
        LoginHelper.getInstance().syncUserCenterAccount();
        UserManager.getInstance().syncUnionLogin(MyApplication.getInstance());
        StatsReporter.setUserPassId(MyApplication.getInstance(), UserManager.getInstance().getUid());
        if (callback != null) {
            callback.onReady();
        }
    }

    private void fallback() {
        if (callback != null) {
            callback.onFallback();
        }
    }

    /**
     * Falls back with no network request when the client is not initialized, the device is
     * offline, or the account list is null or empty. Only when all of these pass is onUnionCheck
     * fired.
     */
    private void checkUnionAccounts() {
        Logger.t(tag).d("checkUnionAccounts start");
        boolean initResult = UnionClient.getInstance().isInitialized();
        List<AccountInfo> accounts = UnionClient.getInstance().getAccounts();
        if (!initResult
                || !NetworkUtils.isNetworkAvailable(MyApplication.getInstance())
                || accounts == null
                || accounts.size() == 0) {
            fallback();
            Logger.t(tag).d("checkUnionAccounts not support");
            return;
        }
        Logger.t(tag).d("checkUnionAccounts timing start");
        if (callback != null) {
            callback.onUnionCheck();
        }
        //联盟计时开始，进行静默联盟登录
        UnionClient.getInstance().loginInBackground(MyApplication.getInstance(), new UnionLoginCallback() {
            @Override
            public void onError() {
                Logger.t(tag).d("loginInBackground error");
                fallback();
            }

            @Override
            public void onSuccess(String cookie, UserInfo userInfo) {
                Logger.t(tag).d("loginInBackground success");
                // A null user or an empty cookie counts as failure, so nothing is persisted.
                if (userInfo == null || TextUtils.isEmpty(cookie)) {
                    fallback();
                    return;
                }
                //设置Cookie
                PrefsHelper.putPref(MyApplication.getInstance(), "Cookie", cookie);
                //保存用户手机号码
                PrefsHelper.putPref(MyApplication.getInstance(), "usercenter_phone", userInfo.getPhone());
                // With the cookie now saved, type 1 lets performLogin pass its cookie check. If a
                // login has already succeeded, it returns without a request.
                UserManager.getInstance().saveCookie(cookie);
                UserManager.getInstance().savePhone(userInfo.getPhone());
                LoginHelper.getInstance().login(MyApplication.getInstance(), 1, userInfo.getPhone());
                StatsReporter.setStatNum(userInfo.getPhone());

            }

            @Override
            public void onStart() {
                Logger.t(tag).d("loginInBackground start");
            }
        });
    }


    public void start() {
        // A first launch skips the union check and the prepareLaunch call entirely.
        if (firstLaunch) {
            enterMain();
        } else {
            UserManager.getInstance().prepareLaunch();
            checkUnionAccounts();
        }
    }
}
