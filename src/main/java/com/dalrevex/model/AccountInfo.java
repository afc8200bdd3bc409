package com.dalrevex.model;

import android.text.TextUtils;
import android.util.Base64;

import com.zendevan.util.Codec;

import org.json.JSONObject;

/**
 * A login that an app of the union left for the others (one JSON file per app on the sd card).
 */
public class AccountInfo implements Comparable<AccountInfo> {
    private String packageName;
    private String accountKey;
    private String phone;
    private String cookie;
    private String appId;
    private String passId;
    private int versionCode;
    private int priority;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAccountKey() {
        return accountKey;
    }

    public void setAccountKey(String accountKey) {
        this.accountKey = accountKey;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPassId(String passId) {
        this.passId = passId;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * The project id (mid) of the app that saved the account; the dialog picks its icon by it.
     */
    public String getAppCode() {
        return appId;
    }

    /**
     * The name shown for the account: the masked phone number.
     */
    public String getAccountName() {
        return phone;
    }

    /**
     * Higher priority first.
     */
    @Override
    public int compareTo(AccountInfo other) {
        return other.priority - priority;
    }

    public static String keyOf(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        return Codec.hash(phone);
    }

    public static String encodeCookie(String cookie) {
        if (TextUtils.isEmpty(cookie)) {
            return "";
        }
        return Base64.encodeToString(cookie.getBytes(), Base64.NO_WRAP);
    }

    public static String toJson(AccountInfo account) {
        if (account == null) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("packageName", account.packageName);
            obj.put("accountKey", account.accountKey);
            obj.put("phone", account.phone);
            obj.put("cookie", account.cookie);
            obj.put("appId", account.appId);
            obj.put("passId", account.passId);
            obj.put("versionCode", account.versionCode);
            obj.put("priority", account.priority);
            return obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static AccountInfo fromJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            AccountInfo account = new AccountInfo();
            account.packageName = obj.optString("packageName");
            account.accountKey = obj.optString("accountKey");
            account.phone = obj.optString("phone");
            account.cookie = obj.optString("cookie");
            account.appId = obj.optString("appId");
            account.passId = obj.optString("passId");
            account.versionCode = obj.optInt("versionCode");
            account.priority = obj.optInt("priority");
            return account;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
