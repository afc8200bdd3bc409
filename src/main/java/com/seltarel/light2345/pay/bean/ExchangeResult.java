/*
 * Carries an exchange's cash value as text and a delay as an int, which stay null and 0 until set.
 */
package com.seltarel.light2345.pay.bean;

import com.seltarel.light2345.annotation.NotProguard;

@NotProguard
public class ExchangeResult {

    private String cashValue;
    private int delayTime;

    public String getCashValue() {
        return cashValue;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setCashValue(String cashValue) {
        this.cashValue = cashValue;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }
}
