/*
 * Carries the home page payload as plain fields with getters and setters: account-forbidden state,
 * notices, banners, coin balance, tasks, income entries, registration bonus, exchange flag,
 * floating-window config, and guide and operation configs. Several int flags are read through
 * boolean helpers that each test one exact code, so any other value, including the int default 0
 * when a field is never set, reads as off. Nested static classes hold the list elements and
 * sub-configs, and the toString overrides chain so the top-level string embeds each notice,
 * banner, task and income entry.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.annotation.NotProguard;

import java.util.List;

@NotProguard
public class HomePageResponse {
    private int forbiddenState; //禁用状态 1禁用 0不禁用 2警告
    private String forbiddenContent; //禁用内容
    private List<HomeNoticeInfo> noticeList; //公告数据
    private List<HomeBannerInfo> bannerList; //banner数据
    /**
     * The coin count arrives as text, so any arithmetic on it needs parsing first and can fail on
     * non-numeric input.
     */
    private String extractedCoinNum; //当前金币数
    private List<HomeTaskInfo> taskList; //任务栏数据
    private List<HomeIncomeInfo> incomeList; //收益数据
    private int registeredBonus; //注册奖励
    /**
     * bonusImage and bonusUrl are stored side by side as plain strings; nothing here checks that
     * either is present.
     */
    private String bonusImage; //领取金币图片
    private String bonusUrl; //领取金币链接
    private int exchangeAvailable; //1可提现 2 无可提现订单
    private FloatingWindowConfig floatingWindowConfig; //浮窗
    private Sign sign;
    private NewGuideConfig newGuideConfig; //新手引导配置
    private int wakeFriendNum;
    /**
     * enableNewGuide() is true only for 1 and skipNewGuide() only for 3, so any other value, such
     * as 0 or 2, makes both false.
     */
    private int enableNewGuide; //新手引导开关

    /**
     * Read through enableVirtualDiscipleGuide(), which is true only for 1; virtualDiscipleConfig
     * below is a separate object and keeps whatever was set, whatever this flag holds.
     */
    private int enableVirtualDisciple;
    private VirtualDiscipleConfig virtualDiscipleConfig;

    /**
     * Wraps the operation action list one level down; callers go through getOperationConfig() and
     * then getOperationList(), and either step can yield null.
     */
    private OperationConfig operationConfig;

    public OperationConfig getOperationConfig() {
        return operationConfig;
    }

    public void setOperationConfig(OperationConfig operationConfig) {
        this.operationConfig = operationConfig;
    }

    /**
     * Returns the raw code, while enableNewGuide() and skipNewGuide() reduce it to single
     * decisions.
     */
    public int getEnableNewGuide() {
        return enableNewGuide;
    }

    public int getEnableVirtualDisciple() {
        return enableVirtualDisciple;
    }

    public VirtualDiscipleConfig getVirtualDiscipleConfig() {
        return virtualDiscipleConfig;
    }

    /**
     * Example: 1 gives true; 0 or 2 gives false.
     */
    public boolean enableVirtualDiscipleGuide() {
        return enableVirtualDisciple == 1;
    }

    /**
     * Tests 3 while enableNewGuide() tests 1, so the two helpers can never both return true for
     * the same value.
     */
    public boolean skipNewGuide() {
        return enableNewGuide == 3;
    }

    public boolean enableNewGuide() {
        return enableNewGuide == 1;
    }

    public void setEnableNewGuide(int enableNewGuide) {
        this.enableNewGuide = enableNewGuide;
    }

    public void setEnableVirtualDisciple(int enableVirtualDisciple) {
        this.enableVirtualDisciple = enableVirtualDisciple;
    }

    public void setVirtualDiscipleConfig(VirtualDiscipleConfig virtualDiscipleConfig) {
        this.virtualDiscipleConfig = virtualDiscipleConfig;
    }

    public List<HomeNoticeInfo> getNoticeList() {
        return noticeList;
    }

    public List<HomeBannerInfo> getBannerList() {
        return bannerList;
    }

    public void setNoticeList(List<HomeNoticeInfo> noticeList) {
        this.noticeList = noticeList;
    }

    public void setBannerList(List<HomeBannerInfo> bannerList) {
        this.bannerList = bannerList;
    }

    public String getExtractedCoinNum() {
        return extractedCoinNum;
    }

    public void setExtractedCoinNum(String extractedCoinNum) {
        this.extractedCoinNum = extractedCoinNum;
    }

    public List<HomeTaskInfo> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<HomeTaskInfo> taskList) {
        this.taskList = taskList;
    }

    public List<HomeIncomeInfo> getIncomeList() {
        return incomeList;
    }

    public void setIncomeList(List<HomeIncomeInfo> incomeList) {
        this.incomeList = incomeList;
    }

    public int getRegisteredBonus() {
        return registeredBonus;
    }

    public void setRegisteredBonus(int registeredBonus) {
        this.registeredBonus = registeredBonus;
    }

    public String getBonusImage() {
        return bonusImage;
    }

    public void setBonusImage(String bonusImage) {
        this.bonusImage = bonusImage;
    }

    public String getBonusUrl() {
        return bonusUrl;
    }

    public void setBonusUrl(String bonusUrl) {
        this.bonusUrl = bonusUrl;
    }

    public int getExchangeAvailable() {
        return exchangeAvailable;
    }

    public void setExchangeAvailable(int exchangeAvailable) {
        this.exchangeAvailable = exchangeAvailable;
    }

    /**
     * True only for 1; 2, which the field comment gives as having no withdrawable order, and an
     * unset 0 both give false, whereas getExchangeAvailable() returns the raw code.
     */
    public boolean exchangeAvailable() {
        return exchangeAvailable == 1;
    }

    public FloatingWindowConfig getFloatingWindowConfig() {
        return floatingWindowConfig;
    }

    public void setFloatingWindowConfig(FloatingWindowConfig floatingWindowConfig) {
        this.floatingWindowConfig = floatingWindowConfig;
    }

    public void setForbiddenState(int forbiddenState) {
        this.forbiddenState = forbiddenState;
    }

    public void setForbiddenContent(String forbiddenContent) {
        this.forbiddenContent = forbiddenContent;
    }

    public int getForbiddenState() {
        return forbiddenState;
    }

    public String getForbiddenContent() {
        return forbiddenContent;
    }

    public NewGuideConfig getNewGuideConfig() {
        return newGuideConfig;
    }

    public void setNewGuideConfig(NewGuideConfig newGuideConfig) {
        this.newGuideConfig = newGuideConfig;
    }

    public int getWakeFriendNum() {
        return wakeFriendNum;
    }

    public void setWakeFriendNum(int wakeFriendNum) {
        this.wakeFriendNum = wakeFriendNum;
    }

    public void setSign(Sign sign) {
        this.sign = sign;
    }

    public Sign getSign() {
        return sign;
    }

    /**
     * Floating-window settings: a long configVersion paired with the list of FloatImageInfo
     * entries it describes.
     */
    @NotProguard
    public static class FloatingWindowConfig {
        private long configVersion; //当前配置信息的版本
        private List<FloatImageInfo> configList; //配置信息列表

        public List<FloatImageInfo> getConfigList() {
            return configList;
        }

        public long getConfigVersion() {
            return configVersion;
        }

        public void setConfigList(List<FloatImageInfo> configList) {
            this.configList = configList;
        }

        public void setConfigVersion(long configVersion) {
            this.configVersion = configVersion;
        }
    }

    /**
     * Holder for the OperationAction entries; it has no logic of its own.
     */
    @NotProguard
    public static class OperationConfig {
        private List<OperationAction> operationList;

        public List<OperationAction> getOperationList() {
            return operationList;
        }

        public void setOperationList(List<OperationAction> operationList) {
            this.operationList = operationList;
        }
    }


    /**
     * One task row. Its value fields come in pairs: taskValue with taskValueType, and taskSummary
     * with taskSummaryValueType, each type field using TASK_VALUE_TYPE_RMB or TASK_VALUE_TYPE_COIN
     * as its comment lists them.
     */
    @NotProguard
    public static class HomeTaskInfo {

        public static final int TASK_VALUE_TYPE_RMB = 1;
        public static final int TASK_VALUE_TYPE_COIN = 2;

        /**
         * These three match the 1, 2, 3 scheme documented on taskState.
         */
        public static final int TASK_UNFINISHED = 1; //任务未完成
        public static final int TASK_FINISH_HAS_PAY = 3; //领取金币/红包
        public static final int TASK_FINISH_NOT_PAY = 2; //任务已完成，去领取
        /**
         * TASK_INSTALL, TASK_LIVE, TASK_LOCK and TASK_INVITE reuse the values 1 to 4, overlapping
         * the state codes above, so a value means something only together with the field it is
         * compared against.
         */
        public static final int TASK_LIVE = 2; //试玩，任务包含 activate条件
        public static final int TASK_LOCK = 3; //任务对应的的图标不能进行相关操作，如果点击有提示
        public static final int TASK_INVITE = 4; //邀请好友周任务（点击跳转至好友收徒界面）
        public static final int TASK_INSTALL = 1; //普通安装任务
        public static final int TASK_GAME_CENTER = 6;//试玩中心任务（点击跳转至游戏试玩列表界面）
        public static final int TASK_TRIAL_CENTER = 7;

        private String taskIcon; //Icon
        private String taskName; //任务名称
        private String taskTag; //任务标签
        private String taskSummary; //收益金额数字
        private int taskValue; //收益金额数字
        private int taskType; //任务类型
        private String taskDetail; //到端传值
        private int taskValueType; //收益类型 1人民币 2金币
        private int taskSummaryValueType; //任务摘要收益类型 1人民币 2金币
        private int taskState; //任务的状态：1 未完成  2 任务完成，未领取  3 任务完成，已领取
        private String taskUniqueTag;
        private String packageName; //包名
        private int miniSupportVersion; //最小支持版本号
        private String taskDesc; //任务描述
        private String taskButton; //任务按钮

        public int getMiniSupportVersion() {
            return miniSupportVersion;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setMiniSupportVersion(int miniSupportVersion) {
            this.miniSupportVersion = miniSupportVersion;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getTaskIcon() {
            return taskIcon;
        }

        public String getTaskName() {
            return taskName;
        }

        public String getTaskDesc() {
            return taskDesc;
        }

        public String getTaskButton() {
            return taskButton;
        }

        public String getTaskTag() {
            return taskTag;
        }

        public String getTaskSummary() {
            return taskSummary;
        }

        public int getTaskValue() {
            return taskValue;
        }

        public int getTaskType() {
            return taskType;
        }

        public String getTaskDetail() {
            return taskDetail;
        }

        public int getTaskValueType() {
            return taskValueType;
        }

        public int getTaskSummaryValueType() {
            return taskSummaryValueType;
        }

        public int getTaskState() {
            return taskState;
        }

        public String getTaskUniqueTag() {
            return taskUniqueTag;
        }

        public void setTaskIcon(String taskIcon) {
            this.taskIcon = taskIcon;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }

        public void setTaskTag(String taskTag) {
            this.taskTag = taskTag;
        }

        public void setTaskSummary(String taskSummary) {
            this.taskSummary = taskSummary;
        }

        public void setTaskValue(int taskValue) {
            this.taskValue = taskValue;
        }

        public void setTaskType(int taskType) {
            this.taskType = taskType;
        }

        public void setTaskDetail(String taskDetail) {
            this.taskDetail = taskDetail;
        }

        public void setTaskValueType(int taskValueType) {
            this.taskValueType = taskValueType;
        }

        public void setTaskSummaryValueType(int taskSummaryValueType) {
            this.taskSummaryValueType = taskSummaryValueType;
        }

        public void setTaskState(int taskState) {
            this.taskState = taskState;
        }

        public void setTaskUniqueTag(String taskUniqueTag) {
            this.taskUniqueTag = taskUniqueTag;
        }

        public void setTaskDesc(String taskDesc) {
            this.taskDesc = taskDesc;
        }

        public void setTaskButton(String taskButton) {
            this.taskButton = taskButton;
        }

        /**
         * Joins the fields into one line with string values in single quotes; a null String prints
         * as 'null' through string concatenation.
         */
        @Override
        public String toString() {
            return "HomeTaskInfo{" +
                    "taskIcon='" + taskIcon + '\'' +
                    ", taskName='" + taskName + '\'' +
                    ", taskTag='" + taskTag + '\'' +
                    ", taskSummary='" + taskSummary + '\'' +
                    ", taskValue=" + taskValue +
                    ", taskType=" + taskType +
                    ", taskDetail='" + taskDetail + '\'' +
                    ", taskValueType=" + taskValueType +
                    ", taskSummaryValueType=" + taskSummaryValueType +
                    ", taskState=" + taskState +
                    ", packageName='" + packageName + '\'' +
                    ", miniSupportVersion=" + miniSupportVersion +
                    ", taskDesc='" + taskDesc + '\'' +
                    ", taskButton='" + taskButton + '\'' +
                    '}';
        }
    }

    /**
     * An income entry; action is left at 0 when unset, which is the no-navigation code in the
     * field comment, and linkUrl is stored alongside it.
     */
    @NotProguard
    public static class HomeIncomeInfo {
        private String incomeIcon; //icon
        private String incomeName; //收益名称
        private int action; // 0  不跳转  1 跳转推荐  2 跳转小窗  3 跳转游戏试玩列表  4 跳转试玩中心  5 跳转微信好友  6 分享功能 7.跳转外链url 8 跳转师徒页面
        private String linkUrl; //链接

        public int getAction() {
            return action;
        }

        public String getIncomeIcon() {
            return incomeIcon;
        }

        public String getIncomeName() {
            return incomeName;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public void setIncomeIcon(String incomeIcon) {
            this.incomeIcon = incomeIcon;
        }

        public void setIncomeName(String incomeName) {
            this.incomeName = incomeName;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        @Override
        public String toString() {
            return "HomeIncomeInfo{" +
                    "incomeIcon='" + incomeIcon + '\'' +
                    ", incomeName='" + incomeName + '\'' +
                    ", action=" + action +
                    ", linkUrl='" + linkUrl + '\'' +
                    '}';
        }
    }


    /**
     * A banner entry; bannerAction likewise falls back to 0, the no-jump code listed on the field.
     */
    @NotProguard
    public static class HomeBannerInfo {
        private String title; //banner标题
        private String imgUrl; //连接
        private String linkUrl;
        private int bannerAction; //0  不跳转  1 跳转推荐  2 跳转小窗  3 跳转原有banner链接  4 跳转官网消息列表界面

        public String getImgUrl() {
            return imgUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getTitle() {
            return title;
        }

        public int getBannerAction() {
            return bannerAction;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setBannerAction(int bannerAction) {
            this.bannerAction = bannerAction;
        }

        @Override
        public String toString() {
            return "HomeBannerInfo{" +
                    "title='" + title + '\'' +
                    ", imgUrl='" + imgUrl + '\'' +
                    ", linkUrl='" + linkUrl + '\'' +
                    ", bannerAction=" + bannerAction +
                    '}';
        }
    }

    /**
     * A notice line; type is kept as a String, unlike the int codes elsewhere in this response, so
     * comparisons need equals rather than ==.
     */
    @NotProguard
    public static class HomeNoticeInfo {
        private String type;
        private String msg;

        public String getMsg() {
            return msg;
        }

        public String getType() {
            return type;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "HomeNoticeInfo{" +
                    "type='" + type + '\'' +
                    ", msg='" + msg + '\'' +
                    '}';
        }
    }

    /**
     * Lists print through the element toString overrides above, so each notice, banner, task and
     * income entry appears inline; floatingWindowConfig has no override of its own and prints in
     * Object's default class@hash form.
     */
    @Override
    public String toString() {
        return "HomePageResponse{" +
                "forbiddenState=" + forbiddenState +
                ", forbiddenContent='" + forbiddenContent + '\'' +
                ", noticeList=" + noticeList +
                ", bannerList=" + bannerList +
                ", extractedCoinNum='" + extractedCoinNum + '\'' +
                ", taskList=" + taskList +
                ", incomeList=" + incomeList +
                ", registeredBonus=" + registeredBonus +
                ", bonusImage='" + bonusImage + '\'' +
                ", bonusUrl='" + bonusUrl + '\'' +
                ", exchangeAvailable=" + exchangeAvailable +
                ", floatingWindowConfig=" + floatingWindowConfig +
                ", sign=" + sign +
                '}';
    }
}
