package com.seltarel.light2345.main;

import com.seltarel.light2345.launch.view.LoginDialog;

public interface MainView {

    /**
     * 是否允许签到
     */
    boolean isSignEnabled();

    /**
     * Setter for the completion state that isSignedIn below reports.
     */
    void setSignedIn(boolean isSignedIn);

    /**
     * 签到完成
     */
    boolean isSignedIn();

    /**
     * 是否正在签到
     */
    boolean isLoading();

    /**
     * 弹框登录
     */
    void showDialog(int dialogType, LoginDialog.LoginDialogListener listener);

    /**
     * 刷新签到页面
     */
    void refresh();
}
