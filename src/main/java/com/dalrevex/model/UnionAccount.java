package com.dalrevex.model;

import org.json.JSONObject;

/**
 * The login this app hands to a sibling through provider.UnionP. As in the rest of the SDK the
 * "phone" slot carries the project id (mid) of the app that saved it, and the "password" its cookie.
 */
public class UnionAccount {
    private String phone;
    private String password;
    private String mobile;
    private String accountKey;

    /**
     * @param appId  project id of this app
     * @param cookie its login cookie
     * @param phone  the user's phone number
     * @param passId the user's id
     */
    public static UnionAccount create(String appId, String cookie, String phone, String passId) {
        UnionAccount account = new UnionAccount();
        account.phone = appId;
        account.password = cookie;
        account.mobile = phone;
        account.accountKey = passId;
        return account;
    }

    public String getPhone() {
        return phone;
    }

    public String getPassword() {
        return password;
    }

    public String getAccountKey() {
        return accountKey;
    }

    public static String toJson(UnionAccount account) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("phone", account.phone);
            obj.put("password", account.password);
            obj.put("mobile", account.mobile);
            obj.put("accountKey", account.accountKey);
            return obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static UnionAccount fromJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            UnionAccount account = new UnionAccount();
            account.phone = obj.optString("phone");
            account.password = obj.optString("password");
            account.mobile = obj.optString("mobile");
            account.accountKey = obj.optString("accountKey");
            return account;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
