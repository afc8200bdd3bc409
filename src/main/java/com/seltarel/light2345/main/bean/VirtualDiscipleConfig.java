/*
 * Holds an image string and a login text for the virtual-disciple guide. GuideCache saves it as
 * JSON under its own key and parses it back; both fields stay null until set.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.annotation.NotProguard;

@NotProguard
public class VirtualDiscipleConfig {
    private String virtualDiscipleImg;
    private String virtualDiscipleLoginText;

    public String getVirtualDiscipleImg() {
        return virtualDiscipleImg;
    }

    public String getVirtualDiscipleLoginText() {
        return virtualDiscipleLoginText;
    }

    public void setVirtualDiscipleImg(String virtualDiscipleImg) {
        this.virtualDiscipleImg = virtualDiscipleImg;
    }

    public void setVirtualDiscipleLoginText(String virtualDiscipleLoginText) {
        this.virtualDiscipleLoginText = virtualDiscipleLoginText;
    }
}
