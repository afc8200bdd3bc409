/*
 * Wraps a single AdConfig for the open-screen ad; the accessors pass it through unchanged, so it
 * is null until set.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.annotation.NotProguard;

@NotProguard
public class OpenScreenAdConfig {
    private AdConfig openScreenAdConfig;

    public AdConfig getOpenScreenAdConfig() {
        return openScreenAdConfig;
    }

    public void setOpenScreenAdConfig(AdConfig openScreenAdConfig) {
        this.openScreenAdConfig = openScreenAdConfig;
    }
}
