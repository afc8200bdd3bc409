/*
 * Keeps the feedback SDK's settings in one process-wide instance reached through getInstance.
 * FeedbackBuilder writes credentials, pass id, memo, page size and theme through the setters, and
 * FeedbackLauncher calls isValid before opening the feedback screen. Fields that are never set
 * keep their declared defaults: the base theme, page size 10 and enabled true.
 */
package com.welvalor.sdk;

import android.content.Intent;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * 反馈SDK配置
 */
public class FeedbackConfig implements Serializable {
    private static final int DEFAULT_THEME = R.style.FeedbackBaseTheme;

    private String appId;
    private String secretKey;

    private String passId;
    private String userTag;
    private String nickname;
    private String deviceId;
    private String channel;
    private String contactInfo;
    private String appVersion;
    private String memo;
    private String remark;
    /**
     * Stays DEFAULT_THEME until setThemeWithFlag replaces the theme and the transparency flag
     * together.
     */
    private int theme = DEFAULT_THEME;
    private boolean transparentTheme;
    private int pageSize = 10;
    private boolean enabled = true;

    private Intent launchIntent;

    /**
     * Private, so the holder below is the only way to obtain an instance.
     */
    private FeedbackConfig() {
    }

    private static class ConfigHolder {
        private static final FeedbackConfig instance = new FeedbackConfig();
    }

    public static FeedbackConfig getInstance() {
        return ConfigHolder.instance;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setThemeWithFlag(int theme, boolean flag) {
        this.theme = theme;
        this.transparentTheme = flag;
    }

    public void setPassId(String passId) {
        this.passId = passId;
    }

    public void setAppCredentials(String appId, String secretKey) {
        this.appId = appId;
        this.secretKey = secretKey;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * Both appId and secretKey must be non-null and non-empty. TextUtils.isEmpty treats null and
     * "" the same, so setAppCredentials(id, "") still fails this check. The pass id is not checked
     * here.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(secretKey);
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Returns the secretKey passed to setAppCredentials.
     */
    public String getAppKey() {
        return secretKey;
    }

    public String getPassId() {
        return passId;
    }

    public String getUserTag() {
        return userTag;
    }

    public String getNickname() {
        return nickname;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getChannel() {
        return channel;
    }

    public String getMemo() {
        return memo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTheme() {
        return theme;
    }

    public boolean isTransparentTheme() {
        return transparentTheme;
    }

    public String getRemark() {
        return remark;
    }

    public String getContactInfo() {
        return contactInfo;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Intent getLaunchIntent() {
        return launchIntent;
    }
}
