/*
 * Holds an Alipay name and id as a serializable pair, with a reset and a completeness check.
 */
package com.seltarel.light2345.pay.bean;

import android.text.TextUtils;

import com.seltarel.light2345.annotation.NotProguard;

import java.io.Serializable;

@NotProguard
public class AlipayInfo implements Serializable {

    private String alipayName;
    private String alipayId;

    public String getAlipayId() {
        return alipayId;
    }

    public String getAlipayName() {
        return alipayName;
    }

    public void setAlipayId(String alipayId) {
        this.alipayId = alipayId;
    }

    public void setAlipayName(String alipayName) {
        this.alipayName = alipayName;
    }

    /**
     * Resets to empty strings, not null; isNotFull treats both alike.
     */
    public void clear() {
        alipayName = "";
        alipayId = "";
    }

    /**
     * True when either field is null or empty, so both must be set for false; for example name "A"
     * with id "" gives true.
     */
    public boolean isNotFull() {
        return TextUtils.isEmpty(alipayName) || TextUtils.isEmpty(alipayId);
    }

    @Override
    public String toString() {
        return "AlipayInfo{" +
                "alipayName='" + alipayName + '\'' +
                ", alipayId='" + alipayId + '\'' +
                '}';
    }
}
