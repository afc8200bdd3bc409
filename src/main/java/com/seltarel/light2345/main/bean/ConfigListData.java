/*
 * Wraps a list of config entries, each an int config type paired with its current int state, with
 * no logic beyond storing them.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.annotation.NotProguard;

import java.util.List;

/**
 * 开关配置列表
 */
@NotProguard
public class ConfigListData {

    private List<ConfigInfo> configList;


    public List<ConfigInfo> getConfigList() {
        return configList;
    }

    public void setConfigList(List<ConfigInfo> configList) {
        this.configList = configList;
    }

    @NotProguard
    public static class ConfigInfo {

        private int configState;

        private int configType;

        /**
         * Takes the type first and the state second, the reverse of the field order above, so
         * swapped arguments silently store the wrong values.
         */
        public ConfigInfo(int configType ,int configState){
            this.configType = configType;
            this.configState = configState;
        }

        /**
         * Leaves both type and state at 0 for later setters.
         */
        public ConfigInfo() {
        }

        public int getConfigState() {
            return configState;
        }

        public int getConfigType() {
            return configType;
        }

        public void setConfigState(int configState) {
            this.configState = configState;
        }

        public void setConfigType(int configType) {
            this.configType = configType;
        }
    }
}
