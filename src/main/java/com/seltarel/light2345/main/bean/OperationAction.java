package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.annotation.NotProguard;

/**
 * One entry of the home operation config: type 1 is the image in the sign dialog, type 2 the
 * floating image on the exchange page.
 */
@NotProguard
public class OperationAction {
    private int type;
    private String imgUrl;
    private String linkUrl;

    public int getType() {
        return type;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
