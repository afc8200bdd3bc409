package com.seltarel.light2345.certification.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Holds the liveness result data and the paths of the images captured during the check.
 */
public class LivenessInfo implements Serializable {

    private String delta;
    private String bestImagePath;
    private String envImagePath;
    private String actionImagePath_1;
    private String actionImagePath_2;
    private String actionImagePath_3;

    /**
     * Resets all six fields to empty strings rather than null, so getters return "" afterwards.
     */
    public void clear() {
        delta = "";
        bestImagePath = "";
        envImagePath = "";
        actionImagePath_1 = "";
        actionImagePath_2 = "";
        actionImagePath_3 = "";
    }

    public String getActionImagePath_1() {
        return actionImagePath_1;
    }

    public String getActionImagePath_2() {
        return actionImagePath_2;
    }

    public String getActionImagePath_3() {
        return actionImagePath_3;
    }

    public String getBestImagePath() {
        return bestImagePath;
    }

    public String getDelta() {
        return delta;
    }

    public String getEnvImagePath() {
        return envImagePath;
    }

    /**
     * Only delta, the best image and the environment image decide completeness. The three action
     * image paths may stay empty and the result is still false. A field that must be present has
     * to be added here as well.
     */
    public boolean isNotFull() {
        return TextUtils.isEmpty(delta)
                || TextUtils.isEmpty(bestImagePath)
                || TextUtils.isEmpty(envImagePath);
    }

    public void setActionImagePath_1(String actionImagePath_1) {
        this.actionImagePath_1 = actionImagePath_1;
    }

    public void setActionImagePath_2(String actionImagePath_2) {
        this.actionImagePath_2 = actionImagePath_2;
    }

    public void setActionImagePath_3(String actionImagePath_3) {
        this.actionImagePath_3 = actionImagePath_3;
    }

    public void setBestImagePath(String bestImagePath) {
        this.bestImagePath = bestImagePath;
    }

    public void setDelta(String delta) {
        this.delta = delta;
    }

    public void setEnvImagePath(String envImagePath) {
        this.envImagePath = envImagePath;
    }

    @Override
    public String toString() {
        return "LivenessInfo{" +
                "delta='" + delta + '\'' +
                ", bestImagePath='" + bestImagePath + '\'' +
                ", envImagePath='" + envImagePath + '\'' +
                ", actionImagePath_1='" + actionImagePath_1 + '\'' +
                ", actionImagePath_2='" + actionImagePath_2 + '\'' +
                ", actionImagePath_3='" + actionImagePath_3 + '\'' +
                '}';
    }
}
