/*
 * Carries a ConfigChangeListBean with a status code and message. code starts at SUCCESS and msg
 * starts non-null, so a sender only needs to set them on failure. The no-argument constructor
 * leaves the list null until setConfigChangeList is called.
 */
package com.seltarel.light2345.event;

import com.seltarel.light2345.main.bean.ConfigChangeListBean;

public class ConfigChangeEvent {
    public static final int SUCCESS = 200;
    public static final int ERROR = 201;

    private ConfigChangeListBean configChangeList;
    private int code = SUCCESS;
    private String msg = "";

    public ConfigChangeEvent(ConfigChangeListBean configChangeList) {
        this.configChangeList = configChangeList;
    }

    public ConfigChangeEvent() {
    }

    public int getCode() {
        return code;
    }

    public ConfigChangeListBean getConfigChangeList() {
        return configChangeList;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setConfigChangeList(ConfigChangeListBean configChangeList) {
        this.configChangeList = configChangeList;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
