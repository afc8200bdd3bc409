/*
 * Holds a hint and the bound WeChat account's id, head image URL and nickname, with plain getters
 * and setters and no checks. Every field is null until set.
 */
package com.seltarel.light2345.pay.bean;

import com.seltarel.light2345.annotation.NotProguard;

@NotProguard
public class WeChatBoundModel {
    private String hint;
    /**
     * Spelled weChatId here but wechatId in ExchangePageResult, so keys matched by field name
     * differ between the two classes.
     */
    private String weChatId;
    private String wechatHeadImgUrl;
    private String wechatNickname;

    public String getHint() {
        return hint;
    }

    public String getWeChatId() {
        return weChatId;
    }

    public String getWechatHeadImgUrl() {
        return wechatHeadImgUrl;
    }

    public String getWechatNickname() {
        return wechatNickname;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setWeChatId(String weChatId) {
        this.weChatId = weChatId;
    }

    public void setWechatHeadImgUrl(String wechatHeadImgUrl) {
        this.wechatHeadImgUrl = wechatHeadImgUrl;
    }

    public void setWechatNickname(String wechatNickname) {
        this.wechatNickname = wechatNickname;
    }
}
