/*
 * Holds an image-share configuration: a content type, a report flag, a list of picture strings and
 * QR-code content. isPaste and needReport derive booleans from the two int fields by comparing
 * them with fixed values.
 */
package com.seltarel.light2345.share.bean;

import com.seltarel.light2345.annotation.NotProguard;

import java.util.List;

@NotProguard
public class ShareImageConfig {
    /**
     * 上报
     */
    public static final int TYPE_SHARE_REPORT = 1;
    /**
     * 不上报
     */
    public static final int TYPE_SHARE_UNREPORT = 2;

    /**
     * 普通分享
     */
    public static final int SHARE_NORMAL = 1;
    /**
     * 口令分享
     */
    public static final int SHARE_PASTE = 2;

    /**
     * Compared with SHARE_PASTE (2) by isPaste; SHARE_NORMAL (1), the default 0 and any other
     * value count as not paste.
     */
    private int shareContentType;
    private int needReport;
    private List<String> picList;
    private String qrCodeContent;

    public int getNeedReport() {
        return needReport;
    }

    public void setNeedReport(int needReport) {
        this.needReport = needReport;
    }

    public List<String> getPicList() {
        return picList;
    }

    public void setPicList(List<String> picList) {
        this.picList = picList;
    }

    public String getQrCodeContent() {
        return qrCodeContent;
    }

    public void setQrCodeContent(String qrCodeContent) {
        this.qrCodeContent = qrCodeContent;
    }

    public int getShareContentType() {
        return shareContentType;
    }

    public void setShareContentType(int shareContentType) {
        this.shareContentType = shareContentType;
    }

    /**
     * 是否是口令分享
     */
    public boolean isPaste() {
        return shareContentType == SHARE_PASTE;
    }

    /**
     * 是否需要上报
     *
     * @return 返回true，则需要上报,否则，不需要上报
     */
    public boolean needReport() {
        // True only for 1 (TYPE_SHARE_REPORT); 2 or the unset 0 give false.
        return needReport == 1;
    }
}
