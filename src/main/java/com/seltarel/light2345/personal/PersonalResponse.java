package com.seltarel.light2345.personal;

import com.seltarel.light2345.annotation.NotProguard;

import java.util.List;

/**
 * 个人中心 (UserCenter/Index): sign state, coins, lead icons, banners and the function list.
 */
@NotProguard
public class PersonalResponse {
    // 今日是否签到 1已签到
    private int isSignin;
    private String signinCoinNum;
    private String todayCoinNum;
    private String extractedCoinNum;
    private List<LeadConfig> leadConfig;
    private List<Banner> banners;
    private List<Function> functions;

    public int getIsSignin() {
        return isSignin;
    }

    public void setIsSignin(int isSignin) {
        this.isSignin = isSignin;
    }

    public String getSigninCoinNum() {
        return signinCoinNum;
    }

    public void setSigninCoinNum(String signinCoinNum) {
        this.signinCoinNum = signinCoinNum;
    }

    public String getTodayCoinNum() {
        return todayCoinNum;
    }

    public void setTodayCoinNum(String todayCoinNum) {
        this.todayCoinNum = todayCoinNum;
    }

    public String getExtractedCoinNum() {
        return extractedCoinNum;
    }

    public void setExtractedCoinNum(String extractedCoinNum) {
        this.extractedCoinNum = extractedCoinNum;
    }

    public List<LeadConfig> getLeadConfig() {
        return leadConfig;
    }

    public void setLeadConfig(List<LeadConfig> leadConfig) {
        this.leadConfig = leadConfig;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public List<Function> getFunctions() {
        return functions;
    }

    public void setFunctions(List<Function> functions) {
        this.functions = functions;
    }

    /**
     * 推广导航: an icon with a label and an optional tag, opened by action and link.
     */
    @NotProguard
    public static class LeadConfig {
        private String iconUrl;
        private String label;
        private String tag;
        private int action;
        private String linkUrl;

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }
    }

    @NotProguard
    public static class Banner {
        private String bannerImageUrl;
        private int bannerAction;
        private String bannerLinkUrl;

        public String getBannerImageUrl() {
            return bannerImageUrl;
        }

        public void setBannerImageUrl(String bannerImageUrl) {
            this.bannerImageUrl = bannerImageUrl;
        }

        public int getBannerAction() {
            return bannerAction;
        }

        public void setBannerAction(int bannerAction) {
            this.bannerAction = bannerAction;
        }

        public String getBannerLinkUrl() {
            return bannerLinkUrl;
        }

        public void setBannerLinkUrl(String bannerLinkUrl) {
            this.bannerLinkUrl = bannerLinkUrl;
        }
    }

    /**
     * A row of the function list; highlighted rows show their content in red.
     */
    @NotProguard
    public static class Function {
        private String functionName;
        private String functionContent;
        private String functionIcon;
        private boolean highlight;
        private String functionUrl;

        public String getFunctionName() {
            return functionName;
        }

        public void setFunctionName(String functionName) {
            this.functionName = functionName;
        }

        public String getFunctionContent() {
            return functionContent;
        }

        public void setFunctionContent(String functionContent) {
            this.functionContent = functionContent;
        }

        public String getFunctionIcon() {
            return functionIcon;
        }

        public void setFunctionIcon(String functionIcon) {
            this.functionIcon = functionIcon;
        }

        public boolean isHighlight() {
            return highlight;
        }

        public void setHighlight(boolean highlight) {
            this.highlight = highlight;
        }

        public String getFunctionUrl() {
            return functionUrl;
        }

        public void setFunctionUrl(String functionUrl) {
            this.functionUrl = functionUrl;
        }
    }
}
