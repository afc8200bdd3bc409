/*
 * Holds app-wide channel data in a lazily created singleton. Callers set and read a tag, code and
 * label. Two lookups read the channel meta-data entry from the package on every call, and
 * resolveChannelType maps that entry by prefix to one of the TYPE_ constants.
 */
package com.seltarel.light2345.main.helper;

import android.content.Context;
import android.text.TextUtils;

import com.zensanor.commonlib.util.ActivityUtils;
import com.zensanor.commonlib.util.PackageUtils;

public class ChannelInfo {
    public static final int TYPE_DEFAULT = -1;
    public static final int TYPE_WITHDRAW = 2;
    public static final int TYPE_INVITE = 3;

    private String channelTag = "";
    private int channelType = -1;
    private String channelCode;
    private String channelLabel;

    private ChannelInfo(){

    }

    /**
     * volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile ChannelInfo instance = null;

    public static ChannelInfo getInstance() {
        if (instance == null) {
            synchronized (ChannelInfo.class) {
                if (instance == null) {
                    instance = new ChannelInfo();
                }
            }
        }
        return instance;
    }

    /**
     * An invalid context or an empty entry gives TYPE_DEFAULT. The prefixes are checked in order
     * and are case-sensitive: "tixian_a" gives TYPE_WITHDRAW (2), "yaoqing_b" gives TYPE_INVITE
     * (3), and anything else gives -1.
     */
    public int resolveChannelType(Context context) {
        if (!ActivityUtils.isContextValid(context)) return TYPE_DEFAULT;
        String channel = PackageUtils.getMetaData(context,"UMENG_CHANNEL");
        if (!TextUtils.isEmpty(channel) && channel.startsWith("tixian")) {
            return TYPE_WITHDRAW;
        } else if (!TextUtils.isEmpty(channel) && channel.startsWith("yaoqing")) {
            return TYPE_INVITE;
        }
        return TYPE_DEFAULT;
    }

    public void setChannelTag(String channelTag) {
        this.channelTag = channelTag;
    }

    public String getChannelTag() {
        return channelTag;
    }

    /**
     * Returns the raw entry unchanged, or the empty string when the context is invalid. Whatever
     * getMetaData returns for a missing entry is passed straight through.
     */
    public String resolveChannelName(Context context) {
        if (!ActivityUtils.isContextValid(context)) return "";
        return PackageUtils.getMetaData(context, "UMENG_CHANNEL");
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelLabel(String channelLabel) {
        this.channelLabel = channelLabel;
    }

    public String getChannelLabel() {
        return channelLabel;
    }
}
