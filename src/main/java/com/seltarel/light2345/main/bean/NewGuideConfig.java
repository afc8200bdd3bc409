/*
 * Holds the settings for the first-reward guide: welcome, sign and recommend hint images and text,
 * a reward amount and unit both kept as strings, and a nested install hint. Every field is read
 * and written through plain accessors with no checks, so any field may be null. GuideCache turns
 * an instance into a JSON string to save it and parses that string back.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.annotation.NotProguard;

//首次奖励引导bean
@NotProguard
public class NewGuideConfig {

    private GuideInstallHint installHint;
    private String recommendHintImg;
    private String recommendHintText;
    /**
     * Amount and unit are separate strings, so any joining for display or parsing into a number is
     * left to the caller.
     */
    private String rewardAmount;
    private String rewardUnit;
    private String signHintImg;
    private String welImg;

    public GuideInstallHint getInstallHint() {
        return installHint;
    }

    public String getRecommendHintImg() {
        return recommendHintImg;
    }

    public String getRecommendHintText() {
        return recommendHintText;
    }

    public String getRewardAmount() {
        return rewardAmount;
    }

    public String getRewardUnit() {
        return rewardUnit;
    }

    public String getSignHintImg() {
        return signHintImg;
    }

    public String getWelImg() {
        return welImg;
    }

    public void setInstallHint(GuideInstallHint installHint) {
        this.installHint = installHint;
    }

    public void setRecommendHintImg(String recommendHintImg) {
        this.recommendHintImg = recommendHintImg;
    }

    public void setRecommendHintText(String recommendHintText) {
        this.recommendHintText = recommendHintText;
    }

    public void setRewardAmount(String rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public void setRewardUnit(String rewardUnit) {
        this.rewardUnit = rewardUnit;
    }

    public void setSignHintImg(String signHintImg) {
        this.signHintImg = signHintImg;
    }

    public void setWelImg(String welImg) {
        this.welImg = welImg;
    }

    /**
     * The install hint holds an install text, a view text and a task tag. It stays null on the
     * outer object until setInstallHint is called.
     */
    @NotProguard
    public static class GuideInstallHint {

        private String installText;
        /**
         * The task tag is kept as an opaque string; nothing here checks, parses or derives it.
         */
        private String taskUniqueTag;
        private String viewText;

        public String getInstallText() {
            return installText;
        }

        public String getTaskUniqueTag() {
            return taskUniqueTag;
        }

        public String getViewText() {
            return viewText;
        }

        public void setInstallText(String installText) {
            this.installText = installText;
        }

        public void setTaskUniqueTag(String taskUniqueTag) {
            this.taskUniqueTag = taskUniqueTag;
        }

        public void setViewText(String viewText) {
            this.viewText = viewText;
        }
    }
}
