/*
 * Mutable holder pairing a button's label text with the URL string for its action. Both come from
 * the constructor and either can be replaced through its setter, with no null or format checks.
 */
package com.seltarel.light2345.event;

public class CustomNavRightButtonEvent {

    private String buttonContent;

    private String buttonActionUrl;

    public CustomNavRightButtonEvent(String buttonContent, String buttonActionUrl) {
        this.buttonContent = buttonContent;
        this.buttonActionUrl = buttonActionUrl;
    }

    public String getButtonActionUrl() {
        return buttonActionUrl;
    }

    public String getButtonContent() {
        return buttonContent;
    }

    public void setButtonActionUrl(String buttonActionUrl) {
        this.buttonActionUrl = buttonActionUrl;
    }

    public void setButtonContent(String buttonContent) {
        this.buttonContent = buttonContent;
    }
}
