/*
 * Data shape for a push payload, filled from JSON by PushIntentHandler; public field names match
 * the payload keys, and the handler tests action against the literal "page".
 */
package com.seltarel.light2345.push.model;

import com.seltarel.light2345.annotation.NotProguard;

@NotProguard
public class PushModel {
    public static final String ACTION_PAGE = "page";
    public static final String ACTION_WEB = "web";
    public static final String ACTION_DEEPLINK = "deeplink";

    public String title;
    public boolean dealByClient;
    public String action;
    public String url;
    public ExtraData data;

    @NotProguard
    public static class ExtraData {
        public String fragment;
    }
}
