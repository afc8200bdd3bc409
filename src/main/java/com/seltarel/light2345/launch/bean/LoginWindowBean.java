/*
 * Holds one login-window configuration: a window type plus lists of styled text runs for the title
 * and for the body. LoginHelper stores a list of these as JSON and findLoginWindow returns the
 * first entry whose window type matches.
 */
package com.seltarel.light2345.launch.bean;

import com.seltarel.light2345.annotation.NotProguard;

import java.util.List;

@NotProguard
public class LoginWindowBean {

    private List<FontConfigBean> contentList;
    private List<FontConfigBean> titleList;
    /**
     * Compared with the windowType argument of findLoginWindow; the first entry with an equal
     * value is returned, so later duplicates are never reached.
     */
    private int windowType;

    public List<FontConfigBean> getContentList() {
        return contentList;
    }

    public List<FontConfigBean> getTitleList() {
        return titleList;
    }

    public int getWindowType() {
        return windowType;
    }


    public void setContentList(List<FontConfigBean> contentList) {
        this.contentList = contentList;
    }

    public void setTitleList(List<FontConfigBean> titleList) {
        this.titleList = titleList;
    }

    public void setWindowType(int windowType) {
        this.windowType = windowType;
    }

    @NotProguard
    public static class FontConfigBean {
        private String color;
        private String content;
        private int size;

        private boolean bold;

        public String getColor() {
            return color;
        }

        public String getContent() {
            return content;
        }

        public int getSize() {
            return size;
        }

        public boolean isBold() {
            return bold;
        }

        public void setBold(boolean bold) {
            this.bold = bold;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setSize(int size) {
            this.size = size;
        }
    }
}
