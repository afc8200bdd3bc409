/*
 * Public-field holder for a login window request; both constructors start windowType and
 * touristType at -1 and never set jumpLink or jumpAction.
 */
package com.seltarel.light2345.event;

/**
 * 请求登录弹窗的事件
 */
public class RequestLoginWindowEvent {

    // 主界面登录弹窗
    public static final int MAIN_LOGIN_WINDOW = 1;
    // H5 登录弹窗
    public static final int H5_LOGIN_WINDOW = 2;

    public int windowType;
    public String jumpLink;
    public int windowLocation;
    public int touristType;
    public int jumpAction;

    public RequestLoginWindowEvent() {
        windowType = -1;
        touristType = -1;
    }

    //弹不同的弹窗类型
    public RequestLoginWindowEvent(int display, int type) {
        windowType = -1;
        touristType = -1;

        //h5的游客登陆
        if (type == H5_LOGIN_WINDOW) {
            // Only the H5 type moves display into windowType and sets touristType to 6; e.g. (3,
            // 2) gives windowType 3, touristType 6, windowLocation 2, while (3, 1) gives -1, 3, 1.
            windowType = display;
            display = 6;
        }
        touristType = display;
        windowLocation = type;
    }
}
