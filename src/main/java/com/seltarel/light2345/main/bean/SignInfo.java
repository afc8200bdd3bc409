/*
 * Describes one day in the sign-in list: a display value, a coin reward, a date string, a sign
 * state and a today flag. The sign state reuses Sign.SIGNED, so both classes read the same state
 * codes.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.annotation.NotProguard;

/**
 * Describe:签到列表中的单个实体bean
 */
@NotProguard
public class SignInfo {

    //isToday为当天时的取值
    private static final int TODAY = 1;
    // 签到的金币数
    private String signValue;
    // 金币奖励数
    private int signCoin;
    // 0 未签到  1已签到
    private int signState;
    /**
     * 签到日期
     */
    private String signDate;
    //是否为当天 1为当天
    private int isToday;

    /**
     * Returns the raw flag, so callers can see values other than 0 or 1 that isToday() folds into
     * false.
     */
    public int getIsToday() {
        return isToday;
    }

    public int getSignCoin() {
        return signCoin;
    }

    public String getSignDate() {
        return signDate;
    }

    public int getSignState() {
        return signState;
    }

    public String getSignValue() {
        return signValue;
    }

    /**
     * Compares against Sign.SIGNED, so changing that constant changes this test too. For example,
     * signState 1 gives true, while 0 or 2 give false.
     */
    public Boolean isSigned() {
        return signState == Sign.SIGNED;
    }

    /**
     * True only when isToday equals TODAY (1); 0 or any other number gives false.
     */
    public Boolean isToday() {
        return isToday == TODAY;
    }

    public void setIsToday(int isToday) {
        this.isToday = isToday;
    }

    public void setSignCoin(int signCoin) {
        this.signCoin = signCoin;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public void setSignState(int signState) {
        this.signState = signState;
    }

    public void setSignValue(String signValue) {
        this.signValue = signValue;
    }

    @Override
    public String toString() {
        return "SignInfo{" +
                "signValue='" + signValue + '\'' +
                ", signCoin=" + signCoin +
                ", signState=" + signState +
                ", signDate='" + signDate + '\'' +
                ", isToday=" + isToday +
                '}';
    }
}
