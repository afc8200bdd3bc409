/*
 * Holds a share configuration: a list of per-channel ShareInfo entries plus a coin count, a
 * nickname, a report flag and a picture-channel state, each with a getter and setter.
 * getShareToItemInfo picks one entry out of the list by its channel number. needReport and
 * isSharePicChannelAvailable turn the int flags into booleans by comparing them with 1. The nested
 * ShareInfo carries one channel's texts, URLs, channel number, content type and a selection flag,
 * and can be copied with clone. Both classes are Serializable, so every field must stay
 * serializable.
 */
package com.seltarel.light2345.share.bean;

import android.text.TextUtils;

import com.seltarel.light2345.annotation.NotProguard;

import java.io.Serializable;
import java.util.List;

@NotProguard
public class ShareConfig implements Serializable {

    /**
     * 上报
     */
    public static final int TYPE_SHARE_REPORT = 1;
    /**
     * 不上报
     */
    public static final int TYPE_SHARE_UNREPORT = 2;
    /**
     * May be null or empty; getShareToItemInfo treats both cases as "no entry".
     */
    private List<ShareInfo> shareInfoList;
    private int shareCoinNum;
    private String shareNickname;
    /**
     * Only the value 1 (TYPE_SHARE_REPORT) makes needReport() true; 2, the default 0 and any other
     * value give false.
     */
    private int needReport;
    private int sharePicChannelState;

    public int getNeedReport() {
        return needReport;
    }

    public int getShareCoinNum() {
        return shareCoinNum;
    }

    public List<ShareInfo> getShareInfoList() {
        return shareInfoList;
    }

    public String getShareNickname() {
        // Null and "" both come back as "", so callers never receive null from this getter.
        if (TextUtils.isEmpty(shareNickname)) {
            return "";
        }
        return shareNickname;
    }

    public int getSharePicChannelState() {
        return sharePicChannelState;
    }

    /**
     * 获取指定分享渠道的分享内容
     *
     * @param shareChannel 指定的分享渠道
     * @return 对应渠道的分享内容，没有则返回null
     */
    public ShareInfo getShareToItemInfo(int shareChannel) {

        // The local variable shadows the field; it reads the list through the getter.
        List<ShareInfo> shareInfoList = getShareInfoList();
        if (shareInfoList != null && shareInfoList.size() > 0) {
            for (ShareInfo shareInfo : shareInfoList) {
                // The first entry with a matching channel wins. For list channels 3, 4, 3 and a
                // lookup of 3, the first entry is returned and the later duplicate is never
                // reached.
                if (shareInfo.getShareChannel() == shareChannel) {
                    return shareInfo;
                }
            }
        }
        // Reached for a null list, an empty list, or no matching channel.
        return null;
    }

    /**
     * 判断是否支持分享到图片通道
     *
     * @return 返回true，则支持分享到图片通道，否则，不支持
     */
    public boolean isSharePicChannelAvailable() {
        // The unset default 0 gives false, so the picture channel is off unless the value is
        // exactly 1.
        return sharePicChannelState == 1;
    }

    /**
     * 是否需要上报
     *
     * @return 返回true，则需要上报,否则，不需要上报
     */
    public boolean needReport() {
        return needReport == 1;
    }

    public void setNeedReport(int needReport) {
        this.needReport = needReport;
    }

    public void setShareCoinNum(int shareCoinNum) {
        this.shareCoinNum = shareCoinNum;
    }

    public void setShareInfoList(List<ShareInfo> shareInfoList) {
        this.shareInfoList = shareInfoList;
    }

    public void setShareNickname(String shareNickname) {
        this.shareNickname = shareNickname;
    }

    public void setSharePicChannelState(int sharePicChannelState) {
        this.sharePicChannelState = sharePicChannelState;
    }

    /**
     * Per-channel share content. selected starts false for every new item.
     */
    @NotProguard
    public static class ShareInfo implements Cloneable, Serializable {

        /**
         * 图片二维码
         */
        private String shareQRcodeText;
        /**
         * 图片背景
         */
        private String shareBgUrl;
        /**
         * 分享标题
         */
        private String shareTitleText;
        /**
         * 分享内容
         */
        private String shareContentText;
        /**
         * 分享图标
         */
        private String shareIconUrl;
        /**
         * 分享链接
         */
        private String shareLinkUrl;
        /**
         * 分享渠道 1 QQ,3 微信好友,4 朋友圈
         */
        private int shareChannel;
        /**
         * 分享方式类别 ，1 生成图片
         */
        private int shareContentType;
        /**
         * 是否被选中
         */
        private boolean selected = false;

        /**
         * Leaves channel and content type at 0, all strings null and selected false.
         */
        public ShareInfo() {
        }

        public ShareInfo(int channelType) {
            this.shareChannel = channelType;
        }

        /**
         * Content type 1 marks the "generate picture" kind, per the field's comment, and stores
         * the QR text and background URL it needs.
         */
        public ShareInfo(String qrCodeText, String bgUrl) {
            this.shareContentType = 1;
            this.shareQRcodeText = qrCodeText;
            this.shareBgUrl = bgUrl;
        }


        /**
         * Shallow copy: primitives are copied, and the String fields share their immutable values.
         * ShareInfo implements Cloneable, so Object.clone does not throw here and the null result
         * is not reached in practice.
         */
        @Override
        public Object clone() {
            Object object = null;
            try {
                object = (ShareInfo) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return object;
        }

        public String getShareBgUrl() {
            return shareBgUrl;
        }

        public int getShareChannel() {
            return shareChannel;
        }

        public String getShareContentText() {
            return shareContentText;
        }

        public int getShareContentType() {
            return shareContentType;
        }

        public String getShareIconUrl() {
            return shareIconUrl;
        }

        public String getShareLinkUrl() {
            return shareLinkUrl;
        }

        public String getShareQRcodeText() {
            return shareQRcodeText;
        }

        public String getShareTitleText() {
            return shareTitleText;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setShareBgUrl(String shareBgUrl) {
            this.shareBgUrl = shareBgUrl;
        }

        public void setShareChannel(int shareChannel) {
            this.shareChannel = shareChannel;
        }

        public void setShareContentText(String shareContentText) {
            this.shareContentText = shareContentText;
        }

        public void setShareContentType(int shareContentType) {
            this.shareContentType = shareContentType;
        }

        public void setShareIconUrl(String shareIconUrl) {
            this.shareIconUrl = shareIconUrl;
        }

        public void setShareLinkUrl(String shareLinkUrl) {
            this.shareLinkUrl = shareLinkUrl;
        }

        public void setShareQRcodeText(String shareQRcodeText) {
            this.shareQRcodeText = shareQRcodeText;
        }

        public void setShareTitleText(String shareTitleText) {
            this.shareTitleText = shareTitleText;
        }

    }
}
