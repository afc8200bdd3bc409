// Stand-in for the UMeng share SDK's platform keys (not served): keeps the WeChat app id, which a sign-in hands back.
package com.umeng.socialize;

public class PlatformConfig {
    private static String weixinAppId;

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
    }

    /** The QQ keys: QQ sign-in and sharing need no key here. */
    public static void setQQZone(String appId, String appKey) {
    }

    public static String getWeixinAppId() {
        return weixinAppId;
    }
}
