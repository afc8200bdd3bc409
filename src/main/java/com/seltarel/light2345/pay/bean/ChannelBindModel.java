package com.seltarel.light2345.pay.bean;

import com.seltarel.light2345.annotation.NotProguard;

/**
 * Channel/bind result: the page that finishes the red-packet channel binding.
 */
@NotProguard
public class ChannelBindModel {
    private String callbackUrl;

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }
}
