/*
 * Describes one floating image: image and link URLs, an action code, the page type it belongs to,
 * and an open or closed state.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.annotation.NotProguard;

/**
 * 运营浮窗信息
 */
@NotProguard
public class FloatImageInfo {

    public static final int STATE_OPEN = 1;
    //默认状态为关闭
    public static final int STATE_CLOSE = 2;

    /**
     * Passed with linkUrl to ActivityNavigator.openRoute when FloatImageHelper handles a click.
     */
    private int action;

    private String imgUrl;
    private String linkUrl;
    /**
     * Matched against FloatImageHelper.toPageType output, so it holds the converted value, for
     * example 1 for raw page 0.
     */
    private int pageType;
    /**
     * Because it starts at STATE_CLOSE, an entry whose state is never set is refused by
     * FloatImageHelper.isFloatAllowed.
     */
    private int state=STATE_CLOSE;

    public int getAction() {
        return action;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getPageType() {
        return pageType;
    }

    public int getState() {
        return state;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setState(int state) {
        this.state = state;
    }
}
