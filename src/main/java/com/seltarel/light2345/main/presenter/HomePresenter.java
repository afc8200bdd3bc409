/*
 * Declares the home screen's two sign-in actions: preloading sign data and signing in.
 */
package com.seltarel.light2345.main.presenter;

import android.content.Context;

public interface HomePresenter {

    //预加载签到请求数据
    void fetchSignInfo();

    void signIn(Context context, boolean refresh);
}
