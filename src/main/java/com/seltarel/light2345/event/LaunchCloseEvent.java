/*
 * Records as an int which screen a close comes from, named by FROM_LAUNCH (1) or FROM_LOGIN (2),
 * though neither constructor nor setter rejects other values.
 */
package com.seltarel.light2345.event;

public class LaunchCloseEvent {

    // 启动页
    public static final int FROM_LAUNCH = 1;
    // 登录窗口
    public static final int FROM_LOGIN = 2;

    private int fromType;

    public LaunchCloseEvent(int fromType) {
        this.fromType = fromType;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }
}
