/*
 * Carries three remote switches as int codes with plain getters and setters, where HINT and SHOW
 * name the codes 0 and 1. exceptionReportSwitch and infoStreamSwitch start at 0, which equals
 * HINT, while inviteTabSwitch starts at SHOW. A switch that is never set keeps these defaults.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.annotation.NotProguard;

/**
 * 开关控制
 */
@NotProguard
public class CloudControlSwitchConfig {
    public static final int HINT = 0;
    public static final int SHOW = 1;
    // 数据异常上传开关
    private int exceptionReportSwitch;
    // 是否展示资讯流
    private int infoStreamSwitch;
    // 邀请tab开关
    private int inviteTabSwitch = SHOW;

    public int getExceptionReportSwitch() {
        return exceptionReportSwitch;
    }

    public int getInfoStreamSwitch() {
        return infoStreamSwitch;
    }

    public int getInviteTabSwitch() {
        return inviteTabSwitch;
    }

    public void setExceptionReportSwitch(int exceptionReportSwitch) {
        this.exceptionReportSwitch = exceptionReportSwitch;
    }

    public void setInfoStreamSwitch(int infoStreamSwitch) {
        this.infoStreamSwitch = infoStreamSwitch;
    }

    public void setInviteTabSwitch(int inviteTabSwitch) {
        this.inviteTabSwitch = inviteTabSwitch;
    }
}
