package com.seltarel.light2345.agentweb.bean;

import com.seltarel.light2345.annotation.NotProguard;

/**
 * The invite share a page asks for (JS method handleShare).
 */
@NotProguard
public class ShareInfo {
    private int shareChannel;
    private int shareType;

    public int getShareChannel() {
        return shareChannel;
    }

    public void setShareChannel(int shareChannel) {
        this.shareChannel = shareChannel;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }
}
