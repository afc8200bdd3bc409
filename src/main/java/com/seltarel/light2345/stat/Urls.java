/*
 * Builds the app's web page and API addresses from one base URL, taken from the light2345.server
 * JVM system property or a built-in default. The page URLs are static final fields evaluated once
 * when WebUrls is initialised, so a later change to the property does not affect them. The two API
 * getters read the property on every call. Timing holds one shared delay value.
 */
package com.seltarel.light2345.stat;

public class Urls {
    public static class WebUrls {
        public static final String getBaseUrl(){

           // System.getProperty returns the given default when the key is unset.
           return System.getProperty("light2345.server", "https://app.example");
        }
        //通用用户协议
        public static final String agreementUrl = getBaseUrl() + "/h5/app/index.html#/agreement";
        //隐私协议
        public static final String privacyAgreementUrl = getBaseUrl() + "/h5/app/index.html#/agreementPrivacy";
        //兼职流程
        public static final String moneyTutorialUrl = getBaseUrl() + "/h5/app/index.html#/moneyTutorial";
        //意见反馈
        public static final String feedbackUrl = getBaseUrl() + "/h5/app/index.html#/feedback";
        //提现问题反馈
        public static final String withdrawFeedbackUrl = getBaseUrl() + "/h5/app/index.html#/feedback?to=withdraw";
        //我的资产
        public static final String myAssetsUrl = getBaseUrl() + "/h5/app/index.html#/myassets";
        //星公仔
        public static final String integralStarUrl = getBaseUrl() + "/h5/app/index.html#/integralStar";
        //赚钱
        public static final String makeMoneyUrl = getBaseUrl() + "/h5/app/index.html#/makemoney";
        //邀请
        public static final String inviteIndexUrl = getBaseUrl() + "/h5/app/index.html#/inviteIndex";
        //提现帮助
        public static final String withdrawHelpUrl = getBaseUrl() + "/h5/app/index.html#/helpDetail/withdraw";
        //认证帮助
        public static final String identificationHelpUrl = getBaseUrl() + "/h5/app/index.html#/helpDetail/identification";
        // 邀请二维码
        public static final String inviteQrcodeUrl = getBaseUrl() + "/h5/app/index.html#/invite/qrcode";
        // 分享举报页面
        public static final String reportAbnormalUrl = getBaseUrl() + "/ReportAbnormal/Index";

        /**
         * These concatenate at call time, unlike the page fields above, so they follow the current
         * property value.
         */
        public static String getXingqiuApiUrl(){
            return getBaseUrl() + "/api/v2/xingqiu";
        }
        public static String getTouristApiUrl(){
            return getBaseUrl() + "/api/v1/tourist";
        }

    }

    public static class Timing {
        /**
         * Public and not final, so any code can change it and every reader sees the new value; it
         * starts at 2500.
         */
        public static long delayMillis = 2500;

    }
}
