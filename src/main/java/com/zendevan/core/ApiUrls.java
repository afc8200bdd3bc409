/*
 * Holds the client API endpoints as static string constants, each a fixed path appended to one
 * base URL. The base URL is the value of the system property light2345.server when that property
 * is set, and that value is used whole, so it must include its own scheme. Otherwise the base is a
 * default host behind a scheme taken from SdkConfig.debugMode: plain http when the flag is true,
 * https when it is false. All fields are computed once during class initialization, so setting the
 * property or the debug flag after the class is first used changes no URL.
 */
package com.zendevan.core;

import com.zendevan.request.SdkConfig;

public class ApiUrls {
    /**
     * Copied once at class load, so later changes to SdkConfig.debugMode do not reach scheme or
     * any URL.
     */
    private static boolean debug = SdkConfig.debugMode;
    /**
     * Used only when light2345.server is unset, because a set property replaces the scheme and
     * host together.
     */
    private static final String scheme = debug ? "http://" : "https://";
    //region baseUrl
    private static final String baseUrl = System.getProperty("light2345.server", scheme + "passport.example");
    //endregion

    //region 登录
    public static final String checkFactionUrl = baseUrl + "/clientapi/check/faction";
    public static final String loginUrl = baseUrl + "/clientapi/login";//登录
    public static final String phoneLoginUrl = baseUrl + "/clientapi/phone/login";//手机号 登录
    public static final String qqRemoteUrl = baseUrl + "/clientapi/qq/remote";//QQ登录
    /**
     * Unlike most entries, this path and the next do not sit under /clientapi.
     */
    public static final String weixinLoginUrl = baseUrl + "/weixin/loginSDK";//微信登录
    public static final String chinaMobileUrl = baseUrl + "/oauth/chinaMobile";//中国移动登录
    //endregion

    //region 注册
    public static final String checkRegCodeUrl = baseUrl + "/clientapi/phone/checkRegCode";//校验注册验证码
    public static final String regPhoneUrl = baseUrl + "/clientapi/reg/phone";//手机号注册
    public static final String quickRegUrl = baseUrl + "/clientapi/phone/quickReg";//手机号快捷注册
    public static final String regEmailUrl = baseUrl + "/clientapi/reg/email";//邮箱注册
    public static final String sendVerifyCodeUrl = baseUrl + "/clientapi/phone/sendVerifyCode";//发送手机验证码
    //endregion

    //region	手机号管理
    public static final String sendBindCodeUrl = baseUrl + "/clientapi/phone/sendBindCode";//发送绑定手机号验证码
    public static final String sendEditCodeUrl = baseUrl + "/clientapi/phone/sendEditCode";//发送修改绑定手机号验证码
    public static final String bindPhoneUrl = baseUrl + "/clientapi/phone/bind";//绑定手机号
    public static final String editPhoneUrl = baseUrl + "/clientapi/phone/edit";//修改绑定手机号
    //endregion

    //region	邮箱管理
    public static final String emailSendVerifyCodeUrl = baseUrl + "/clientapi/email/sendVerifyCode";//发送邮箱验证码
    public static final String emailSendBindCodeUrl = baseUrl + "/clientapi/email/sendBindCode";//发送绑定邮箱验证码
    public static final String emailSendEditCodeUrl = baseUrl + "/clientapi/email/sendEditCode";//发送修改绑定邮件验证码
    public static final String bindEmailUrl = baseUrl + "/clientapi/email/bind";//绑定邮箱
    public static final String editEmailUrl = baseUrl + "/clientapi/email/edit";//修改绑定邮箱
    //endregion

    //region 修改密码
    public static final String setPasswordUrl = baseUrl + "/clientapi/password/setPassword";//修改用户密码
    //endregion

    //region	授权
    public static final String passwordUrl = baseUrl + "/clientapi/password";
    /**
     * upgradeAuthorizeUrl below is this URL with /upgrade appended.
     */
    public static final String authorizeUrl = baseUrl + "/clientapi/authorize";
    //endregion

    //region 其他
    public static final String captchaUrl = baseUrl + "/captcha";
    /**
     * Built like every other entry: the base URL followed by this path, with no query part.
     */
    public static final String userInfoUrl = baseUrl + "/clientapi/user/info";//获取个人基本信息
    public static final String checkPhoneVerifyCodeUrl = baseUrl + "/clientapi/phone/checkVerifyCode";//校验手机号验证码
    public static final String checkEmailVerifyCodeUrl = baseUrl + "/clientapi/email/checkVerifyCode";//校验邮箱验证码
    public static final String upgradeAuthorizeUrl = baseUrl + "/clientapi/authorize/upgrade";
    /**
     * The four find URLs share the /clientapi/find prefix and differ only in their last segment.
     */
    public static final String findTypeUrl = baseUrl + "/clientapi/find/type";
    public static final String findUrl = baseUrl + "/clientapi/find/find";
    public static final String findSendCodeUrl = baseUrl + "/clientapi/find/sendcode";
    public static final String findCheckCodeUrl = baseUrl + "/clientapi/find/checkcode";
    public static final String avatarUploadUrl = baseUrl + "/clientapi/avatar/upload";
    public static final String avatarUrl = baseUrl + "/clientapi/avatar/url";
    public static final String phoneStatusUrl = baseUrl + "/clientapi/check/phoneStatus";
    public static final String isEnableShowCaptchaUrl = baseUrl + "/clientapi/check/isEnableShowCaptcha";
    public static final String sendRegCodeQuickUrl = baseUrl + "/clientapi/phone/sendRegCode/quick";
    public static final String sendRegCodeUrl = baseUrl + "/clientapi/phone/sendRegCode";
    public static final String sendLoginCodeUrl = baseUrl + "/clientapi/phone/sendLoginCode";
    /**
     * Paths are sent with their letter case exactly as written, so this URL and
     * unionLoginGetConfigUrl, which spells the path in lowercase, are distinct strings.
     */
    public static final String unionLoginConfigUrl = baseUrl + "/clientapi/UnionLogin/GetConfig";
    public static final String unionLoginUrl = baseUrl + "/clientapi/UnionLogin";
    /**
     * This is a different path from sendRegCodeQuickUrl, so the two constants cannot stand in for
     * each other.
     */
    public static final String sendRegPhoneCodeQuickUrl = baseUrl + "/clientapi/phone/sendRegPhoneCode/quick";
    public static final String sendLoginPhoneCodeUrl = baseUrl + "/clientapi/phone/sendLoginPhoneCode";
    public static final String loginByPhoneUrl = baseUrl + "/clientapi/phone/LoginByPhone";
    public static final String quickRegByPhoneUrl = baseUrl + "/clientapi/phone/QuickRegByPhone";
    public static final String unionLoginGetConfigUrl = baseUrl + "/clientapi/unionLogin/getConfig";//获取联合登录配置
    //endregion
}
