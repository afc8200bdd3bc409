/*
 * Carries out the home screen's sign-in: it preloads sign data, sends the sign request and reports
 * the result through EventBus events and the refresh callback given at construction. With refresh
 * set, the callback fires at once, and a guest gets the login prompt instead of a sign request.
 * Without refresh, the callback fires only after a successful sign.
 */
package com.seltarel.light2345.main.presenter;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.zensanor.commonlib.util.NetworkUtils;
import com.seltarel.light2345.event.ExchangeCoinResultEvent;
import com.seltarel.light2345.event.GuideSignInEvent;
import com.seltarel.light2345.http.callback.BaseJsonCallback;
import com.seltarel.light2345.http.bean.CommonResponse;
import com.seltarel.light2345.http.tag.RequestApi;
import com.seltarel.light2345.launch.session.LoginHelper;
import com.seltarel.light2345.util.EventBusHelper;

public class HomePresenterImpl implements HomePresenter {
    /**
     * May be null; each call site checks it before use.
     */
    private RefreshCallback callback;

    public HomePresenterImpl(RefreshCallback callback) {
        this.callback = callback;
    }

    @Override
    public void fetchSignInfo() {
        RequestApi.preloadMainSign();
    }

    @Override
    public void signIn(Context context, boolean refresh) {
        //当用户是游客的时候，签到按钮要先弹出登录框，然后再进行签到操作
        boolean shouldShowLogin = LoginHelper.getInstance().shouldShowLoginWindow();

        if (refresh) {
            if (callback != null) {
                callback.refreshAfterSignIn();
            }
            if (shouldShowLogin) {
                EventBusHelper.post(new GuideSignInEvent(true));
                return;
            }
        }

        // With no network the request is skipped silently; with refresh set, the callback has
        // already fired by this point.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        RequestApi.requestSign(new BaseJsonCallback<CommonResponse>() {
            @Override
            public void onBaseError(int code, String msg) {
                Logger.t("HomePresenterImp").d("sign failed error code is " + code + ",msg is " + msg);
            }

            @Override
            public void onBaseSuccess(CommonResponse response) {
                if (response == null) {
                    return;
                }
                // Only a body code of 200 counts as success; any other code is just logged.
                if (response.getCode() == 200) {
                    //签到或领取奖励成功
                    Logger.t("HomePresenterImp").d("response is " + response.toString());
                    // Without refresh, success posts a sign_success result and then refreshes.
                    // With refresh, the callback already fired, so a guide event is posted
                    // instead. shouldShowLogin is always false on that path, because a true value
                    // returned before the request.
                    if (!refresh) {
                        EventBusHelper.post(new ExchangeCoinResultEvent(response.getCode(), "sign_success"));

                        if (callback != null) {
                            callback.refreshAfterSignIn();
                        }
                    } else if (!shouldShowLogin) {
                        EventBusHelper.post(new GuideSignInEvent(true));
                        return;
                    }
                } else {
                    Logger.t("HomePresenterImp").d("sign failed error code is " + response.getCode() + ",msg is " + response.getMsg());
                }
            }
        });
    }
}
