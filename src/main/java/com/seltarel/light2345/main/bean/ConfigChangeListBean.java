/*
 * Wraps a list of configuration changes, each pairing an int config type with its old and new int
 * state. The class only stores and returns these values.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.annotation.NotProguard;

import java.util.List;

/**
 * 开关配置变更列表
 */
@NotProguard
public class ConfigChangeListBean {

    /**
     * Null until set. getConfigList returns the stored list itself, not a copy.
     */
    private List<ConfigChangeBean> configList;


    public List<ConfigChangeBean> getConfigList() {
        return configList;
    }

    public void setConfigList(List<ConfigChangeBean> configList) {
        this.configList = configList;
    }

    @NotProguard
    public static class ConfigChangeBean {
        /**
         * Old and new states are independent fields. Nothing here requires them to differ or ties
         * them to a known set of codes.
         */
        private int configNewState;

        private int configOldState;

        private int configType;



        public int getConfigNewState() {
            return configNewState;
        }

        public int getConfigOldState() {
            return configOldState;
        }

        public int getConfigType() {
            return configType;
        }

        public void setConfigNewState(int configNewState) {
            this.configNewState = configNewState;
        }

        public void setConfigOldState(int configOldState) {
            this.configOldState = configOldState;
        }

        public void setConfigType(int configType) {
            this.configType = configType;
        }
    }
}
