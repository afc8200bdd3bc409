/*
 * Holds the data an exchange page loads in one response: the exchange rate, WeChat and Alipay
 * account details, a delay time, the extracted coin count and a list of CashSelector entries. It
 * has only plain getters and setters with no checks. Numbers held as strings must be parsed by
 * callers, and the list stays null until set. ExchangePageSample builds one filled instance of it.
 */
package com.seltarel.light2345.pay.bean;

import com.seltarel.light2345.annotation.NotProguard;

import java.util.List;

/**
 * 获取页面需要的数据
 */
@NotProguard
public class ExchangePageResult {

    /**
     * A double that stays 0 until set.
     */
    private double exchangeRate;
    private String wechatId;
    private String wechatHeadImgUrl;
    private String wechatNickname;
    private String alipayId;
    private String alipayWayHint;
    private int delayTime;
    /**
     * Kept as text, not as a number.
     */
    private String extractedCoinNum;
    /**
     * The field carries the is prefix, while the setter is setAlipayNewUser and the getter
     * isAlipayNewUser.
     */
    private boolean isAlipayNewUser;

    /**
     * Null until setCashSelector is called.
     */
    private List<CashSelector> cashSelector;

    public String getAlipayId() {
        return alipayId;
    }

    public String getAlipayWayHint() {
        return alipayWayHint;
    }

    public List<CashSelector> getCashSelector() {
        return cashSelector;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public double getExchangeRate() {
        return exchangeRate;
    }

    public String getExtractedCoinNum() {
        return extractedCoinNum;
    }

    public String getWechatHeadImgUrl() {
        return wechatHeadImgUrl;
    }

    public String getWechatId() {
        return wechatId;
    }

    public String getWechatNickname() {
        return wechatNickname;
    }

    public boolean isAlipayNewUser() {
        return isAlipayNewUser;
    }

    public void setAlipayId(String alipayId) {
        this.alipayId = alipayId;
    }

    public void setAlipayNewUser(boolean alipayNewUser) {
        isAlipayNewUser = alipayNewUser;
    }

    public void setAlipayWayHint(String alipayWayHint) {
        this.alipayWayHint = alipayWayHint;
    }

    /**
     * Stores the given reference, so later changes to that list show through here.
     */
    public void setCashSelector(List<CashSelector> cashSelector) {
        this.cashSelector = cashSelector;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setExchangeRate(double exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public void setExtractedCoinNum(String extractedCoinNum) {
        this.extractedCoinNum = extractedCoinNum;
    }

    public void setWechatHeadImgUrl(String wechatHeadImgUrl) {
        this.wechatHeadImgUrl = wechatHeadImgUrl;
    }

    public void setWechatId(String wechatId) {
        this.wechatId = wechatId;
    }

    public void setWechatNickname(String wechatNickname) {
        this.wechatNickname = wechatNickname;
    }

    /**
     * 可兑换的金额
     */
    @NotProguard
    public static class CashSelector {

        /**
         * An int code paired with typeMsg, left as 0 when not set, as for six of the seven entries
         * in ExchangePageSample.
         */
        private int type;
        private String typeMsg;
        private String tipsTitle;
        private String tipsDetail;
        /**
         * The amount is carried as text, for example "1" to "7" in the sample.
         */
        private String cashItem;

        public String getCashItem() {
            return cashItem;
        }

        public String getTipsDetail() {
            return tipsDetail;
        }

        public String getTipsTitle() {
            return tipsTitle;
        }

        public int getType() {
            return type;
        }

        public String getTypeMsg() {
            return typeMsg;
        }

        public void setCashItem(String cashItem) {
            this.cashItem = cashItem;
        }

        public void setTipsDetail(String tipsDetail) {
            this.tipsDetail = tipsDetail;
        }

        public void setTipsTitle(String tipsTitle) {
            this.tipsTitle = tipsTitle;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setTypeMsg(String typeMsg) {
            this.typeMsg = typeMsg;
        }
    }
}
