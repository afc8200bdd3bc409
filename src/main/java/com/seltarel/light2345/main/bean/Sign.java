/*
 * Holds a user's overall sign-in state and the list of per-day SignInfo entries. The state is an
 * int compared against the UNSIGN and SIGNED constants.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.annotation.NotProguard;

import java.util.List;

/**
 * Describe:签到实体
 */
@NotProguard
public class Sign {

    //未签到
    public static final int UNSIGN = 0;
    //已签到
    public static final int SIGNED = 1;
    /**
     * 签到列表
     */
    private List<SignInfo> signConfig;
    //0 : 未签到 ；1 已签到
    private int signState;

    public List<SignInfo> getSignConfig() {
        return signConfig;
    }

    public int getSignState() {
        return signState;
    }

    /**
     * Only a state equal to SIGNED (1) counts as signed, so 0 or any unknown code gives false. The
     * result is a boxed Boolean built from a primitive comparison, so it is never null.
     */
    public Boolean isSigned() {
        return signState == SIGNED;
    }

    public void setSignConfig(List<SignInfo> signConfig) {
        this.signConfig = signConfig;
    }

    public void setSignState(int signState) {
        this.signState = signState;
    }

    @Override
    public String toString() {
        return "Sign{" +
                "signConfig=" + signConfig +
                ", signState=" + signState +
                '}';
    }
}
