/*
 * Holds an account's data: uid and token, phone and identity fields, invite code, payout account,
 * WeChat profile fields, an exchange rate and several int state codes. The constants at the top
 * name the values those codes take. Only isSetPayPwd interprets a code; every other getter returns
 * the raw value, so callers compare against the constants themselves. The class implements
 * Serializable, so instances can be written with standard Java serialization.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.annotation.NotProguard;

import java.io.Serializable;

@NotProguard
public class User implements Serializable {
    /**
     * Codes for passwordState: 1 means no payment password has been set and 2 means one has;
     * isSetPayPwd tests for 2.
     */
    public static final int TX_PASSWORD_NOT_SET = 1;
    public static final int TX_PASSWORD_SET = 2;
    /**
     * Codes for userState: 1 marks a new user and 2 an existing one.
     */
    public static final int IS_NEW_USER = 1;
    public static final int IS_OLD_USER = 2;
    /**
     * Codes for certLimit. getCertLimit returns the raw int, so callers must compare it with these
     * two constants to decide on withdrawal.
     */
    public static final int CERT_STATE_NOT_LIMITED = 1;
    public static final int CERT_STATE_LIMITED = 2;
    /**
     * Codes for forbiddenState. No method in this class compares against them, so callers check
     * getForbiddenState themselves.
     */
    public static final int IS_FORBIDDEN = 1;
    public static final int NOT_FORBIDDEN = 2;
    /**
     * name 姓名
     * number 身份证号
     * exchangeRate 比例
     * alipayId 支付宝
     * passwordState 是否设置支付密码，1未设置，2已设置   1 就标识需要设置   2 不需要设置
     * userState  是否是新用户，1 新用户，2 非新用户
     * certLimit  是否能提现，1能提现，2不能
     */
    private String uid;
    private String token;
    private String phone;
    private String name;
    private String number;
    private String inviteCode;
    /**
     * The rate is a double, so conversions using it carry floating-point rounding; 0.1, for
     * example, cannot be stored exactly.
     */
    private double exchangeRate;
    /**
     * The field is spelled alipayId, but its accessors are getAliPayId and setAliPayId, with a
     * capital P.
     */
    private String alipayId;
    private int passwordState;
    private int userState;
    /**
     * 是否限制提现  1-否，2-是
     */
    private int certLimit;
    /**
     * salt and username are stored exactly as given; nothing in this class derives or checks them.
     */
    private String salt;
    private String username;
    private int forbiddenState;
    private String wechatHeadImgUrl;
    private String wechatId;
    private String wechatNickname;

    public String getWechatHeadImgUrl() {
        return wechatHeadImgUrl;
    }

    public void setWechatHeadImgUrl(String wechatHeadImgUrl) {
        this.wechatHeadImgUrl = wechatHeadImgUrl;
    }

    public String getWechatId() {
        return wechatId;
    }

    public void setWechatId(String wechatId) {
        this.wechatId = wechatId;
    }

    public int getForbiddenState() {
        return forbiddenState;
    }

    public void setForbiddenState(int forbiddenState) {
        this.forbiddenState = forbiddenState;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAliPayId() {
        return alipayId;
    }

    public int getCertLimit() {
        return certLimit;
    }

    public double getExchangeRate() {
        return exchangeRate;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public int getPasswordState() {
        return passwordState;
    }

    public String getPhone() {
        return phone;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public int getUserState() {
        return userState;
    }

    public void setAliPayId(String aliPayId) {
        this.alipayId = aliPayId;
    }

    public void setCertLimit(int certLimit) {
        this.certLimit = certLimit;
    }

    public void setExchangeRate(double exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPasswordState(int passwordState) {
        this.passwordState = passwordState;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserState(int userState) {
        this.userState = userState;
    }

    /**
     * Returns true only for TX_PASSWORD_SET (2). An int field that was never set stays 0, so 0 and
     * 1 both give false, as does any other code.
     */
    public boolean isSetPayPwd() {
        return passwordState == TX_PASSWORD_SET;
    }

    public String getWechatNickname() {
        return wechatNickname;
    }

    public void setWechatNickname(String wechatNickname) {
        this.wechatNickname = wechatNickname;
    }
}
