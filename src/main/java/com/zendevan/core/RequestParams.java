package com.zendevan.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Each method returns a new mutable HashMap, so callers may add keys. A null argument is stored as
 * a null value, not skipped.
 */
public class RequestParams {

    public  static   Map<String, String> emailCodeParams(String mid, String account, String verifyCode) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        params.put("email", account);
        params.put("verify_code", verifyCode);
        return params;
    }

    /**
     * The sec argument goes under "v". The timestamp is whole seconds, truncated: 1234567890987 ms
     * becomes "1234567890".
     */
    public static Map<String, String> signedCommonParams(String mid, String clientVer, String sec) {
        Map<String, String> commons = new HashMap<>();
        commons.put("v", sec);
        commons.put("mid", mid);
        commons.put("clientVer", clientVer);
        commons.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        return commons;
    }

    /**
     * Parameter names do not match the keys: mid goes under "from", account under "code" and code
     * under "password".
     */
    public static Map<String, String> codePasswordParams(String mid, String account, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("from", mid);
        params.put("code", account);
        params.put("password", code);
        return params;
    }

    /**
     * appId is sent as "mid" and newToken as "source". It carries its own seconds timestamp like
     * signedCommonParams.
     */
    public static Map<String, String> mergeAccountParams(String appId, String oldMid, String newToken) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", appId);
        params.put("oldMid", oldMid);
        params.put("source", newToken);
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        return params;
    }

    /**
     * Builds the same single key as midOnlyParams.
     */
    public static  Map<String, String> midParams(String mid) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        return params;
    }

    /**
     * The key is lowercase "appid", not "mid" like the other builders.
     */
    public static Map<String, String> appTokenParams(String appId, String appToken) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", appId);
        params.put("access_token", appToken);
        return params;
    }

    /**
     * code is sent as "password".
     */
    public static Map<String, String> credentialsParams(String account, String code, String captchaCode) {
        Map<String, String> params = new HashMap<>();
        params.put("username", account);
        params.put("password", code);
        params.put("captcha_code", captchaCode);
        return params;
    }

    public static  Map<String, String> phonePasswordVerifyParams(String mid, String account, String code, String verifyCode) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        params.put("phone", account);
        params.put("password", code);
        params.put("verify_code", verifyCode);
        return params;
    }

    public static  Map<String, String> midOnlyParams(String mid) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        return params;
    }

    /**
     * Same keys as midPhoneOnlyParams and midPhoneBindParams.
     */
    public static  Map<String, String> midPhoneParams(String mid, String account) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        params.put("phone", account);
        return params;
    }

    public static  Map<String, String> midPhoneCaptchaParams(String mid, String account, String captchaCode) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        params.put("phone", account);
        params.put("captcha_code", captchaCode);
        return params;
    }

    /**
     * Same as emailCodeParams with an extra "from" key.
     */
    public static  Map<String, String> midEmailVerifyParams(String mid, String account, String verifyCode, String from) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        params.put("email", account);
        params.put("verify_code", verifyCode);
        params.put("from", from);
        return params;
    }

    public static  Map<String, String> passwordParams(String code) {
        Map<String, String> params = new HashMap<>();
        params.put("password", code);
        return params;
    }

    public static  Map<String, String> midEmailParams(String mid, String email) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        params.put("email", email);
        return params;
    }

    /**
     * Same three keys as phoneVerifyParams, bindPhoneVerifyParams, phoneVerifyCodeParams and
     * phoneCodeVerifyParams.
     */
    public static  Map<String, String> midPhoneVerifyParams(String mid, String account, String verifyCode) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        params.put("phone", account);
        params.put("verify_code", verifyCode);
        return params;
    }

    public static  Map<String, String> fromParams(String from) {
        Map<String, String> params = new HashMap<>();
        params.put("from", from);
        return params;
    }

    /**
     * The old value goes under "password" and the new one under "password_new".
     */
    public static  Map<String, String> passwordChangeParams(String code, String newCode) {
        Map<String, String> params = new HashMap<>();
        params.put("password", code);
        params.put("password_new", newCode);
        return params;
    }

    public static  Map<String, String> bindPhoneVerifyParams(String mid, String account, String verifyCode) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        params.put("phone", account);
        params.put("verify_code", verifyCode);
        return params;
    }

    public static  Map<String, String> midVerifyParams(String mid, String verifyCode) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        params.put("verify_code", verifyCode);
        return params;
    }

    public static Map<String, String> phoneVerifyParams(String mid, String account, String verifyCode) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        params.put("phone", account);
        params.put("verify_code", verifyCode);
        return params;
    }

    public static  Map<String, String> midVerifyCodeParams(String mid, String verifyCode) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        params.put("verify_code", verifyCode);
        return params;
    }

    public static  Map<String, String> phoneVerifyCodeParams(String mid, String account, String verifyCode) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        params.put("phone", account);
        params.put("verify_code", verifyCode);
        return params;
    }

    public static  Map<String, String> usernameCaptchaParams(String username, String captchaCode) {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("captcha_code", captchaCode);
        return params;
    }

    /**
     * Arguments shift across keys: account goes to "mid", code to "phone" and captchaCode to
     * "verify_code".
     */
    public static Map<String, String> phoneCodeParams(String account, String code, String captchaCode) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", account);
        params.put("phone", code);
        params.put("verify_code", captchaCode);
        return params;
    }

    /**
     * captchaCode is sent under "code", not "captcha_code".
     */
    public static  Map<String, String> fromCodeParams(String from, String captchaCode) {
        Map<String, String> params = new HashMap<>();
        params.put("from", from);
        params.put("code", captchaCode);
        return params;
    }

    public static  Map<String, String> midPhoneOnlyParams(String mid, String account) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        params.put("phone", account);
        return params;
    }

    public static  Map<String, String> emailVerifyCodeParams(String mid, String account, String verifyCode) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        params.put("email", account);
        params.put("verify_code", verifyCode);
        return params;
    }

    public  static Map<String, String> midPhoneBindParams(String mid, String account) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        params.put("phone", account);
        return params;
    }

    public static Map<String, String> phoneCodeVerifyParams(String mid, String account, String verifyCode) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        params.put("phone", account);
        params.put("verify_code", verifyCode);
        return params;
    }
}
