/*
 * Pairs a hint text with an optional ButtonConfig that tells the caller what a button does: its
 * action code, its label content and a link URL. Both top-level fields are null until set.
 */
package com.seltarel.light2345.pay.bean;

import com.seltarel.light2345.annotation.NotProguard;

@NotProguard
public class ExchangeCheckResult {

    private ButtonConfig buttonConfig;
    private String hint;

    public ButtonConfig getButtonConfig() {
        return buttonConfig;
    }

    public String getHint() {
        return hint;
    }

    public void setButtonConfig(ButtonConfig buttonConfig) {
        this.buttonConfig = buttonConfig;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    @NotProguard
    public static class ButtonConfig {

        /**
         * The three codes a caller compares getAction against.
         */
        public static final int WINDOW_JUMP_H5 = 1;
        public static final int WINDOW_JUMP_INVITE = 2;
        public static final int WINDOW_DISMISS = -1;

        /**
         * A new config, or one whose action is never set, reports WINDOW_DISMISS.
         */
        private int action = WINDOW_DISMISS;
        private String content;
        private String linkUrl;

        public int getAction() {
            return action;
        }

        public String getContent() {
            return content;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }
    }
}
