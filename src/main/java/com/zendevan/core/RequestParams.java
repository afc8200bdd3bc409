/*
 * Builds the form parameter maps sent with API requests, with one static factory per request
 * shape. Each call returns a new HashMap with fixed key names. Arguments are stored as given, so a
 * null argument becomes a null value rather than a missing key. Argument names do not always match
 * the keys: account goes under phone or email, appId goes under mid or appid, and newToken goes
 * under source. Several factories build identical key sets, and the returned map is held only by
 * the caller, who may add entries.
 */
package com.zendevan.core;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {

    /**
     * Keys are mid, email and verify_code; emailVerifyCodeParams builds the same map.
     */
    public  static   Map<String, String> emailCodeParams(String mid, String account, String verifyCode) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        params.put("email", account);
        params.put("verify_code", verifyCode);
        return params;
    }

    /**
     * The version goes under "v". The timestamp is whole seconds, truncated: 1234567890987 ms
     * becomes "1234567890".
     */
    public static Map<String, String> signedCommonParams(String mid, String clientVer, String version) {
        // A new map is made on each call, so each request carries the timestamp read when its map
        // was built.
        Map<String, String> commons = new HashMap<>();
        commons.put("v", version);
        commons.put("mid", mid);
        commons.put("clientVer", clientVer);
        commons.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        return commons;
    }

    /**
     * Stores from, code and password under keys of the same names; fromCodeParams builds the same
     * map without password.
     */
    public static Map<String, String> codePasswordParams(String from, String code, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("from", from);
        params.put("code", code);
        params.put("password", password);
        return params;
    }

    public static Map<String, String> mergeAccountParams(String appId, String oldMid, String newToken) {
        Map<String, String> params = new HashMap<>();
        // appId is stored under mid here, not under appid as in appTokenParams.
        params.put("mid", appId);
        params.put("oldMid", oldMid);
        // newToken goes under the key source.
        params.put("source", newToken);
        // Whole seconds since the epoch, with the remainder dropped, taken when the map is built.
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        return params;
    }

    /**
     * Builds the same single-entry map as midOnlyParams.
     */
    public static  Map<String, String> midParams(String mid) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        return params;
    }

    public static Map<String, String> appTokenParams(String appId, String appToken) {
        Map<String, String> params = new HashMap<>();
        // Uses lowercase appid here, while the other builders use mid for their id.
        params.put("appid", appId);
        params.put("access_token", appToken);
        return params;
    }

    /**
     * Keys are username, password and captcha_code; usernameCaptchaParams builds the same map
     * without password.
     */
    public static Map<String, String> credentialsParams(String username, String password, String captchaCode) {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("captcha_code", captchaCode);
        return params;
    }

    /**
     * account is stored under phone, alongside password and verify_code.
     */
    public static  Map<String, String> phonePasswordVerifyParams(String mid, String account, String password, String verifyCode) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        params.put("phone", account);
        params.put("password", password);
        params.put("verify_code", verifyCode);
        return params;
    }

    public static  Map<String, String> midOnlyParams(String mid) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        return params;
    }

    /**
     * Builds the same map as midPhoneOnlyParams and midPhoneBindParams: mid and phone.
     */
    public static  Map<String, String> midPhoneParams(String mid, String account) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        params.put("phone", account);
        return params;
    }

    /**
     * Adds captcha_code to the mid and phone pair.
     */
    public static  Map<String, String> midPhoneCaptchaParams(String mid, String account, String captchaCode) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        params.put("phone", account);
        params.put("captcha_code", captchaCode);
        return params;
    }

    /**
     * The only email builder that also carries from.
     */
    public static  Map<String, String> midEmailVerifyParams(String mid, String account, String verifyCode, String from) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        params.put("email", account);
        params.put("verify_code", verifyCode);
        params.put("from", from);
        return params;
    }

    /**
     * Holds only the password key; passwordChangeParams adds password_new.
     */
    public static  Map<String, String> passwordParams(String password) {
        Map<String, String> params = new HashMap<>();
        params.put("password", password);
        return params;
    }

    /**
     * The argument here is named email rather than account, but the key is email either way.
     */
    public static  Map<String, String> midEmailParams(String mid, String email) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        params.put("email", email);
        return params;
    }

    /**
     * One of six builders that produce mid, phone and verify_code; the others are
     * bindPhoneVerifyParams, phoneVerifyParams, phoneVerifyCodeParams, phoneCodeParams and
     * phoneCodeVerifyParams.
     */
    public static  Map<String, String> midPhoneVerifyParams(String mid, String account, String verifyCode) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        params.put("phone", account);
        params.put("verify_code", verifyCode);
        return params;
    }

    /**
     * Holds the single key from; codePasswordParams and fromCodeParams extend it.
     */
    public static  Map<String, String> fromParams(String from) {
        Map<String, String> params = new HashMap<>();
        params.put("from", from);
        return params;
    }

    /**
     * The old password goes under password and the new one under password_new.
     */
    public static  Map<String, String> passwordChangeParams(String password, String newPassword) {
        Map<String, String> params = new HashMap<>();
        params.put("password", password);
        params.put("password_new", newPassword);
        return params;
    }

    public static  Map<String, String> bindPhoneVerifyParams(String mid, String account, String verifyCode) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        params.put("phone", account);
        params.put("verify_code", verifyCode);
        return params;
    }

    /**
     * Builds the same map as midVerifyCodeParams: mid and verify_code.
     */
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

    /**
     * Carries a captcha check for a username, without a password.
     */
    public static  Map<String, String> usernameCaptchaParams(String username, String captchaCode) {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("captcha_code", captchaCode);
        return params;
    }

    /**
     * The argument here is named phone, but the map matches the other builders that produce mid,
     * phone and verify_code.
     */
    public static Map<String, String> phoneCodeParams(String mid, String phone, String verifyCode) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        params.put("phone", phone);
        params.put("verify_code", verifyCode);
        return params;
    }

    /**
     * Holds from and code only; codePasswordParams adds password.
     */
    public static  Map<String, String> fromCodeParams(String from, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("from", from);
        params.put("code", code);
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
