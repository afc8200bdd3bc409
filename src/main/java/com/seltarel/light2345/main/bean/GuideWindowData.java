/*
 * Holds guide-window configuration: a date string, per-channel deep links, and a list of
 * GuideWindow entries, each with a type code, an open or closed status, display text and images, a
 * target and show limits. The list-driven show methods pick an entry from guideWindowList by type
 * and STATUS_OPEN, build a GuideDialog, WelcomeDialog or ImageDialog from it, attach the caller's
 * listener and show it, and most then report a stats event. The browser-recommend paths share a
 * daily counter in SpUtils under two GuideWindowManager keys, a last-shown timestamp and a count,
 * which is reset when the timestamp is not today. showBrowserRecommendDialog also reads and sets
 * GuideWindowManager's shared dialog-shown flag.
 */
package com.seltarel.light2345.main.bean;

import android.content.Context;
import android.text.TextUtils;

import com.zensanor.commonlib.util.DateUtils;
import com.zensanor.commonlib.util.SpUtils;
import com.seltarel.light2345.main.helper.GuideWindowManager;
import com.seltarel.light2345.stat.StatsReporter;
import com.seltarel.light2345.annotation.NotProguard;
import com.seltarel.light2345.view.dialog.GuideDialog;
import com.seltarel.light2345.view.dialog.ImageDialog;
import com.seltarel.light2345.view.dialog.WelcomeDialog;

import java.io.Serializable;
import java.util.List;

@NotProguard
public class GuideWindowData implements Serializable {
    /**
     * Values of GuideWindow.guideType; the show methods compare against them to choose an entry,
     * and showImageDialog also maps several of them to stats event ids.
     */
    public static final int GUIDE_TYPE_FIRST_REGISTER = 1;               //首次注册
    public static final int GUIDE_TYPE_OWN_PRODUCE_CASH_OUT = 2;         //用户提现
    public static final int GUIDE_TYPE_APPRENTICE = 3;                   //收徒
    public static final int GUIDE_TYPE_RECOMMEND = 4;                    //推荐
    public static final int GUIDE_TYPE_RECOMMEND_BROWSER = 5;            //首页自荐
    public static final int GUIDE_TYPE_NEW_USER_NOT_INSTALL = 6;         //未安装时
    public static final int GUIDE_TYPE_INSTALL_SUCCESS = 7;              //安装成功时
    public static final int GUIDE_TYPE_NEW_USER_HAS_INSTALL = 8;         //已安装时
    public static final int GUIDE_TYPE_ENCOURAGE = 9;                    //分享回跳时
    public static final int GUIDE_TYPE_NEW_USER_NOT_INSTALL_CAN_BACK = 10;             //未安装时 新用户 可以 内容页回跳
    public static final int GUIDE_TYPE_NEW_USER_HAS_INSTALL_CAN_BACK = 11;             //已安装 新用户 可以 内容页回跳
    public static final int GUIDE_TYPE_INSTALL_SUCCESS_WITH_SHARE = 12;    //安装成功展示分享链接时
    public static final int GUIDE_TYPE_SHARE = 13;    // 主动分享时
    public static final int GUIDE_TYPE_ACTIVITY_OPERATION = 14;    // 活动运营

    /**
     * Values of GuideWindow.guideShowStatus; only STATUS_OPEN lets an entry be shown, so an unset
     * status, left at the int default 0, is treated like STATUS_CLOSE.
     */
    public static final int STATUS_CLOSE = 1;   //关闭
    public static final int STATUS_OPEN = 2;    //开启

    public static final int WINDOW_TYPE_USER = 1;
    public static final int WINDOW_TYPE_OPERATOR = 2;

    private String guideDate;
    /**
     * Source list for every method that scans by guide type; when it is null or empty those
     * methods return without showing anything.
     */
    private List<GuideWindow> guideWindowList;
    private List<ChannelDeepLink> channelDeepLink; //渠道对应 下载链接

    public List<ChannelDeepLink> getChannelDeepLink() {
        return channelDeepLink;
    }

    /**
     * Pairs a channel type string with its link string; a plain holder read through its getters.
     */
    @NotProguard
    public static class ChannelDeepLink implements Serializable {
        private String channelType;
        private String deepLink;

        public String getChannelType() {
            return channelType;
        }

        public String getDeepLink() {
            return deepLink;
        }

        public void setChannelType(String channelType) {
            this.channelType = channelType;
        }

        public void setDeepLink(String deepLink) {
            this.deepLink = deepLink;
        }
    }

    public String getGuideDate() {
        return guideDate;
    }

    public List<GuideWindow> getGuideWindowList() {
        return guideWindowList;
    }

    public void setChannelDeepLink(List<ChannelDeepLink> channelDeepLink) {
        this.channelDeepLink = channelDeepLink;
    }

    public void setGuideDate(String guideDate) {
        this.guideDate = guideDate;
    }

    public void setGuideWindowList(List<GuideWindow> guideWindowList) {
        this.guideWindowList = guideWindowList;
    }

    /**
     * One configured window. Within this class only guideType and guideShowStatus select an entry,
     * guideMaxShowTime caps daily shows on the browser-recommend paths, and guideBackground must
     * be non-empty in showBrowserRecommendDialog; the other fields reach the dialogs because the
     * whole object is handed to them.
     */
    @NotProguard
    public static class GuideWindow implements Serializable {
        private int guideType;
        private int guideShowStatus; //关闭、开启
        private String guideText;
        private String guideBackground;
        private String targetUrl;
        private int targetType;
        private String extractedCoinNum; //提现信息
        /**
         * Compared with >= against the stored daily count, so 3 allows shows at counts 0, 1 and 2,
         * three per day, while 0 or a negative value blocks every show.
         */
        private int guideMaxShowTime;   //最大展示次数
        private int guideEachShowTime;  //显示的间隔

        public String getExtractedCoinNum() {
            return extractedCoinNum;
        }

        public String getGuideBackground() {
            return guideBackground;
        }

        public int getGuideEachShowTime() {
            return guideEachShowTime;
        }

        public int getGuideMaxShowTime() {
            return guideMaxShowTime;
        }

        public int getGuideShowStatus() {
            return guideShowStatus;
        }

        public String getGuideText() {
            return guideText;
        }

        public int getGuideType() {
            return guideType;
        }

        public int getTargetType() {
            return targetType;
        }

        public String getTargetUrl() {
            return targetUrl;
        }

        public void setExtractedCoinNum(String extractedCoinNum) {
            this.extractedCoinNum = extractedCoinNum;
        }

        public void setGuideBackground(String guideBackground) {
            this.guideBackground = guideBackground;
        }

        public void setGuideEachShowTime(int guideEachShowTime) {
            this.guideEachShowTime = guideEachShowTime;
        }

        public void setGuideMaxShowTime(int guideMaxShowTime) {
            this.guideMaxShowTime = guideMaxShowTime;
        }

        public void setGuideShowStatus(int guideShowStatus) {
            this.guideShowStatus = guideShowStatus;
        }

        public void setGuideText(String guideText) {
            this.guideText = guideText;
        }

        public void setGuideType(int guideType) {
            this.guideType = guideType;
        }

        public void setTargetType(int targetType) {
            this.targetType = targetType;
        }

        public void setTargetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
        }

    }

    /**
     * 显示活动运营
     */
    public void showActivityOperationDialog(Context context, GuideDialog.GuideListener listener) {
        // Shows at most one dialog, for the first open activity-operation entry in list order; the
        // break below stops a second open entry of this type from stacking another dialog. Unlike
        // the other show methods it neither reports an event nor passes an event name.
        if (context == null) {
            return;
        }
        if (guideWindowList == null || guideWindowList.size() == 0) {
            return;
        }
        for (GuideWindow window : guideWindowList) {
            if (window.getGuideType() == GUIDE_TYPE_ACTIVITY_OPERATION
                    && window.getGuideShowStatus() == STATUS_OPEN) {
                GuideDialog.create(context, window)
                        .setListener(listener)
                        .show();
                break;
            }
        }
    }

    /**
     * 显示收徒弹窗
     */
    public void showApprenticeDialog(Context context, GuideDialog.GuideListener listener) {
        if (context == null) {
            return;
        }
        if (guideWindowList == null || guideWindowList.size() == 0) {
            return;
        }
        for (GuideWindow window : guideWindowList) {
            // Same first-match rule as the other list scans; the event name is handed to the
            // dialog instead of being reported here through StatsReporter.
            if (window.getGuideType() == GUIDE_TYPE_APPRENTICE
                    && window.getGuideShowStatus() == STATUS_OPEN) {
                GuideDialog.create(context, window)
                        .setListener(listener)
                        .setEventName("YDST_01")
                        .show();
                break;
            }
        }
    }

    /**
     * 显示 浏览器首页弹窗
     */
    public boolean showBrowserRecommendDialog(Context activity, GuideWindow targetWindow, ImageDialog.ImageListener imageListener) {
        // Returns true only after the dialog is shown and counted. It works from the caller's
        // targetWindow instead of scanning guideWindowList, so the entry's type and status are not
        // checked here.
        if (activity == null) {
            return false;
        }
        if (targetWindow == null) {
            return false;
        }
        // Refuses while a guide dialog is marked shown; this method sets the flag itself once its
        // own dialog is shown.
        if (GuideWindowManager.getInstance().isDialogShown()) {
            return false;
        }
        int showTimes;
        //如果不是今天，则重置为0
        if (!DateUtils.isSameDay(SpUtils.getLong(GuideWindowManager.browserRecommendShowTimeKey, 0L))) {
            SpUtils.putInt(GuideWindowManager.browserRecommendShowNumKey, 0);
        }
        //如果展示的次数超过系统最大展示次数，则不在展示
        if ((showTimes = SpUtils.getInt(GuideWindowManager.browserRecommendShowNumKey, 0)) >= targetWindow.getGuideMaxShowTime()) {
            return false;
        }
        // 如果background为空，则不展示图窗
        if (TextUtils.isEmpty(targetWindow.getGuideBackground())) {
            return false;
        }
        // false is the new-user-can-back flag that showImageDialog sets only for types 10 and 11;
        // position 0 and the shared returnHint match that method.
        ImageDialog.create(activity, targetWindow, false, GuideWindowManager.returnHint)
                .setPosition(0)
                .setListener(imageListener)
                .show();
        // Flag, count and timestamp are written only after show(), so every earlier false return
        // leaves them untouched apart from the day reset above.
        GuideWindowManager.getInstance().setDialogShown(true);
        SpUtils.putInt(GuideWindowManager.browserRecommendShowNumKey, showTimes + 1);
        // Stamping the time ties the count to today; a call on a later day sees the old timestamp
        // and resets the count to 0 before checking it.
        SpUtils.putLong(GuideWindowManager.browserRecommendShowTimeKey, System.currentTimeMillis());
        StatsReporter.reportEvent(activity, "XSYYD_01");
        return true;
    }

    /**
     * 显示提现弹窗
     */
    public void showExchangeDialog(Context context, WelcomeDialog.WelcomeListener listener) {
        if (context == null) {
            return;
        }
        if (guideWindowList == null || guideWindowList.size() == 0) {
            return;
        }
        // SYYD_05 is reported only when a cash-out entry matched and its WelcomeDialog was shown.
        for (GuideWindow window : guideWindowList) {
            if (window.getGuideType() == GUIDE_TYPE_OWN_PRODUCE_CASH_OUT
                    && window.getGuideShowStatus() == STATUS_OPEN) {
                WelcomeDialog.create(context, window)
                        .setListener(listener)
                        .show();
                StatsReporter.reportEvent(context, "SYYD_05");
                break;
            }
        }
    }

    /**
     * 显示 首页给弹出的图窗类型
     */
    public void showImageDialog(Context activity, int guideType, ImageDialog.ImageListener imageListener) {
        // Only the first entry matching guideType with STATUS_OPEN decides the outcome: every
        // branch below returns, so later entries of that type are never tried, even when the daily
        // cap blocks the first.
        if (activity == null) {
            return;
        }
        if (guideWindowList == null || guideWindowList.size() == 0) {
            return;
        }
        for (GuideWindow window : guideWindowList) {
            if (window.getGuideType() == guideType
                    && window.getGuideShowStatus() == STATUS_OPEN) {
                //首页自荐弹窗每日展示次数有上限
                if (guideType == GUIDE_TYPE_RECOMMEND_BROWSER) {
                    //如果不是今天，则重置为0
                    if (!DateUtils.isSameDay(SpUtils.getLong(GuideWindowManager.browserRecommendShowTimeKey, 0L))) {
                        SpUtils.putInt(GuideWindowManager.browserRecommendShowNumKey, 0);
                    }
                    //如果展示的次数超过系统最大展示次数，则不在展示
                    if (SpUtils.getInt(GuideWindowManager.browserRecommendShowNumKey, 0) >= window.getGuideMaxShowTime()) {
                        // With the cap reached the method returns at once, showing nothing and
                        // reporting no event.
                        return;
                    }
                }

                // True only for the two can-back types, 10 and 11; every other type creates the
                // dialog with false.
                boolean isNewUserCanBack = false;
                //新用户 带渠道回跳
                if (guideType == GUIDE_TYPE_NEW_USER_NOT_INSTALL_CAN_BACK || guideType == GUIDE_TYPE_NEW_USER_HAS_INSTALL_CAN_BACK) {
                    isNewUserCanBack = true;
                }

                ImageDialog.create(activity, window, isNewUserCanBack, GuideWindowManager.returnHint)
                        .setPosition(0)
                        .setListener(imageListener)
                        .show();
                if (guideType == GUIDE_TYPE_RECOMMEND_BROWSER) {
                    // Re-reads the stored count instead of reusing the value checked above; this
                    // method writes nothing to it in between, so a count of 1 becomes 2.
                    SpUtils.putInt(GuideWindowManager.browserRecommendShowNumKey, SpUtils.getInt(GuideWindowManager.browserRecommendShowNumKey, 0) + 1);
                    SpUtils.putLong(GuideWindowManager.browserRecommendShowTimeKey, System.currentTimeMillis());
                }

                // Types 5 to 11 map to event ids; any other type, such as 1, 4 or 14, still shows
                // its dialog but leaves eventId null and returns at the empty check without
                // reporting.
                String eventId = null;
                switch (guideType) {
                    case GUIDE_TYPE_RECOMMEND_BROWSER: // 首页自荐
                        eventId = "SYYD_01";
                        break;
                    case GUIDE_TYPE_NEW_USER_NOT_INSTALL: // 未安装时 新用户
                        eventId = "SYYD_03";
                        break;
                    case GUIDE_TYPE_INSTALL_SUCCESS: // 安装成功时
                        eventId = "SYYD_02";
                        break;
                    case GUIDE_TYPE_NEW_USER_HAS_INSTALL: // 已安装时 新用户
                        eventId = "SYYD_04";
                        break;
                    case GUIDE_TYPE_ENCOURAGE: // 分享回跳时
                        eventId = "SYYD_06";
                        break;
                    case GUIDE_TYPE_NEW_USER_NOT_INSTALL_CAN_BACK: // 未安装时 新用户 可以 内容页回跳
                        eventId = "SYFH_01";
                        break;
                    case GUIDE_TYPE_NEW_USER_HAS_INSTALL_CAN_BACK: // 已安装 新用户 可以 内容页回跳
                        eventId = "SYFH_04";
                        break;
                }
                if (TextUtils.isEmpty(eventId)) {
                    return;
                }
                StatsReporter.reportEvent(activity, eventId);
                return;
            }
        }
    }

    /**
     * 显示推荐弹窗
     */
    public void showRecommendDialog(Context context, GuideDialog.GuideListener listener) {
        if (context == null) {
            return;
        }
        if (guideWindowList == null || guideWindowList.size() == 0) {
            return;
        }
        // Shows only the first open recommend entry; like the apprentice path it passes an event
        // name to GuideDialog rather than calling StatsReporter.
        for (GuideWindow window : guideWindowList) {
            if (window.getGuideType() == GUIDE_TYPE_RECOMMEND
                    && window.getGuideShowStatus() == STATUS_OPEN) {
                GuideDialog.create(context, window)
                        .setListener(listener)
                        .setEventName("RJTJ_01")
                        .show();
                break;
            }
        }
    }
}
