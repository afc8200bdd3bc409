/*
 * Describes one exchange option: a property code, a value string, and optional hint title, hint
 * detail and property detail. isFastExchange and isCashRedPacket compare the code with 1 and 3.
 * isSelected is public mutable state for the caller to toggle.
 */
package com.seltarel.light2345.pay.bean;

import android.text.TextUtils;

import com.seltarel.light2345.annotation.NotProguard;

@NotProguard
public class ExchangeItemBean {

    private static final int TYPE_FAST_EXCHANGE = 1;
    private static final int TYPE_NORMAL_EXCHANGE = 2;
    private static final int TYPE_CASH_RED_PACKET = 3;

    /**
     * Not set by any code in this class and starts false.
     */
    public boolean isSelected;

    private int property;
    private String value;
    private String hintTitle;
    private String hintDetail;
    private String propertyDetail;

    public String getHintDetail() {
        return hintDetail;
    }

    public String getHintTitle() {
        return hintTitle;
    }

    public int getProperty() {
        return property;
    }

    public String getPropertyDetail() {
        return propertyDetail;
    }

    public String getValue() {
        return value;
    }

    /**
     * Only hintDetail counts, so a title with no detail gives false.
     */
    public boolean hasHint() {
        return !TextUtils.isEmpty(hintDetail);
    }

    /**
     * A property of 2, or any value other than 1 and 3, makes both this and isFastExchange false.
     */
    public boolean isCashRedPacket() {
        return property == TYPE_CASH_RED_PACKET;
    }

    public boolean isFastExchange() {
        return property == TYPE_FAST_EXCHANGE;
    }

    public void setHintDetail(String hintDetail) {
        this.hintDetail = hintDetail;
    }

    public void setHintTitle(String hintTitle) {
        this.hintTitle = hintTitle;
    }

    public void setProperty(int property) {
        this.property = property;
    }

    public void setPropertyDetail(String propertyDetail) {
        this.propertyDetail = propertyDetail;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
