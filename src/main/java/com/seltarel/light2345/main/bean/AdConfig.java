/*
 * Holds an advertising configuration as plain fields with getters and setters: a global enable
 * flag, a per-day display cap, a stamp string, a logo config and a list of ad entries. Each
 * AdEntity carries its own time window, display frequency, priority, show time, size, media type,
 * audience code and preloaded flag, and AdSize holds width and height. No method validates or
 * derives anything: setters store values as given, and getters return the held objects themselves,
 * so a list from getAdList is the live list stored here.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.annotation.NotProguard;

import java.util.List;

/**
 * 广告配置
 */
@NotProguard
public class AdConfig {

    /**
     * Codes meant for AdEntity.adType. setAdType stores any int, so a value other than 1 or 2 is
     * kept unchanged.
     */
    public static final int AD_TYPE_IMAGE = 1;
    public static final int AD_TYPE_VIDEO = 2;

    /**
     * Audience codes meant for AdEntity.adUserType. Nothing here checks that a stored value is one
     * of them.
     */
    public static final int USER_TYPE_ALL       = 1;// 全部用户可见
    public static final int USER_TYPE_LOGIN     = 2;// 登录用户可见
    public static final int USER_TYPE_NOT_LOGIN = 3;// 未登录用户可见

    private String adConfigStamp;
    /**
     * Defaults to false, so an instance whose setter is never called reports ads as disabled.
     */
    private boolean adEnable;
    /**
     * Left at 0 when never set. Nothing in this class gives 0 a special meaning such as unlimited.
     */
    private int adDayCountLimit;// 每天显示最大次数
    /**
     * Null until setAdList is called, so callers iterating getAdList must handle null as well as
     * an empty list.
     */
    private List<AdEntity> adList;
    private LogoConfig logoConfig;

    public String getAdConfigStamp() {
        return adConfigStamp;
    }

    public int getAdDayCountLimit() {
        return adDayCountLimit;
    }

    public List<AdEntity> getAdList() {
        return adList;
    }

    public LogoConfig getLogoConfig() {
        return logoConfig;
    }

    public boolean isAdEnable() {
        return adEnable;
    }

    public void setAdConfigStamp(String adConfigStamp) {
        this.adConfigStamp = adConfigStamp;
    }

    public void setAdDayCountLimit(int adDayCountLimit) {
        this.adDayCountLimit = adDayCountLimit;
    }

    public void setAdEnable(boolean adEnable) {
        this.adEnable = adEnable;
    }

    public void setAdList(List<AdEntity> adList) {
        this.adList = adList;
    }

    public void setLogoConfig(LogoConfig logoConfig) {
        this.logoConfig = logoConfig;
    }

    @NotProguard
    public static class AdSize {
        /**
         * Width and height are kept as strings, so callers must parse them before using them as
         * numbers.
         */
        private String adHeight;
        private String adWidth;

        public String getAdHeight() {
            return adHeight;
        }

        public String getAdWidth() {
            return adWidth;
        }

        public void setAdHeight(String adHeight) {
            this.adHeight = adHeight;
        }

        public void setAdWidth(String adWidth) {
            this.adWidth = adWidth;
        }
    }

    @NotProguard
    public static class AdEntity {
        /**
         * Start and end are plain longs with no unit or order enforced here. A start after the end
         * is stored as given.
         */
        private long adEndTime;
        private int adFrequency;// 显示频次
        private boolean adJumpEnable;
        private String adLinkUrl;
        private int adPriority;// 广告显示优先级
        private int adShowTime;
        private AdSize adSize;
        private long adStartTime;
        private int adType;
        private String adUrl;
        private int adUserType;
        /**
         * Starts false on every new entry and changes only through setPrepared.
         */
        private boolean isPrepared;// 是否已预加载

        public long getAdEndTime() {
            return adEndTime;
        }

        public int getAdFrequency() {
            return adFrequency;
        }

        public String getAdLinkUrl() {
            return adLinkUrl;
        }

        public int getAdPriority() {
            return adPriority;
        }

        public int getAdShowTime() {
            return adShowTime;
        }

        public AdSize getAdSize() {
            return adSize;
        }

        public long getAdStartTime() {
            return adStartTime;
        }

        public int getAdType() {
            return adType;
        }

        public String getAdUrl() {
            return adUrl;
        }

        public int getAdUserType() {
            return adUserType;
        }

        public boolean isAdJumpEnable() {
            return adJumpEnable;
        }

        public boolean isPrepared() {
            return isPrepared;
        }

        public void setAdEndTime(long adEndTime) {
            this.adEndTime = adEndTime;
        }

        public void setAdFrequency(int adFrequency) {
            this.adFrequency = adFrequency;
        }

        public void setAdJumpEnable(boolean adJumpEnable) {
            this.adJumpEnable = adJumpEnable;
        }

        public void setAdLinkUrl(String adLinkUrl) {
            this.adLinkUrl = adLinkUrl;
        }

        public void setAdPriority(int adPriority) {
            this.adPriority = adPriority;
        }

        public void setAdShowTime(int adShowTime) {
            this.adShowTime = adShowTime;
        }

        public void setAdSize(AdSize adSize) {
            this.adSize = adSize;
        }

        public void setAdStartTime(long adStartTime) {
            this.adStartTime = adStartTime;
        }

        public void setAdType(int adType) {
            this.adType = adType;
        }

        public void setAdUrl(String adUrl) {
            this.adUrl = adUrl;
        }

        public void setAdUserType(int adUserType) {
            this.adUserType = adUserType;
        }

        public void setPrepared(boolean prepared) {
            isPrepared = prepared;
        }
    }
}
