/*
 * Process-wide SDK settings held in public static fields that any code can reassign, plus two
 * helpers that persist login options through PrefsUtil. Both helpers do nothing for a null
 * context.
 */
package com.zendevan.request;

import android.content.Context;
import android.text.TextUtils;

import com.zendevan.util.PrefsUtil;

public class SdkConfig {
    /**
     * The identity fields start empty and keep that value unless assigned.
     */
    public static String appId = "";
    public static String appKey = "";
    public static String channel = "";
    public static String appVersion = "";
    public static String loginPackage = "com.loginsdk";
    public static boolean debugMode = false;

    //是否开启验证码
    public static boolean captchaEnabled = true;
    /**
     * Both switches default to true.
     */
    public static boolean unionLoginEnabled = true;

    /**
     * 保存登录配置
     */
    public static void saveLoginOptions(Context context, int showCaptcha, int openCMLogin, int openWXLogin, int openQQLogin,
                                        int openWBLogin, int openUnionLogin) {
        if (context == null) {
            return;
        }

        // Each flag is stored as an int under a key named after its parameter, overwriting any
        // earlier value.
        PrefsUtil.putInt(context, "showCaptcha", showCaptcha);
        PrefsUtil.putInt(context, "openCMLogin", openCMLogin);
        PrefsUtil.putInt(context, "openWXLogin", openWXLogin);
        PrefsUtil.putInt(context, "openQQLogin", openQQLogin);
        PrefsUtil.putInt(context, "openWBLogin", openWBLogin);
        PrefsUtil.putInt(context, "openUnionLogin", openUnionLogin);
    }

    public static void saveUnionLoginConfig(Context context, String unionLoginConfig) {
        if (context == null) {
            return;
        }

        // A null or empty config is ignored, so a previously saved value stays in place.
        if (TextUtils.isEmpty(unionLoginConfig)) {
            return;
        }

        PrefsUtil.putString(context, "unionLoginConfig", unionLoginConfig);
    }
}
