package com.seltarel.light2345.main;

import com.seltarel.light2345.launch.view.LoginDialog;

public interface MainView {

    /**
     * Whether the login dialog shows.
     */
    boolean isLoginDialogShowing();

    /**
     * Set while the new user's guide runs on the home page.
     */
    void setGuideShowing(boolean isGuideShowing);

    /**
     * Whether the new user's guide runs on the home page.
     */
    boolean isGuideShowing();

    /**
     * Whether the info stream replaces the home page.
     */
    boolean isInfoStreamOn();

    /**
     * 弹框登录
     */
    void showLoginDialog(int dialogType, LoginDialog.LoginDialogListener listener);

    /**
     * 刷新签到页面
     */
    void refresh();
}
