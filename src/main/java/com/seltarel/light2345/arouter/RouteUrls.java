package com.seltarel.light2345.arouter;

/**
 * Routes to the main screen's tabs: 0 home, 1 earn, 2 invite, 3 me.
 */
public class RouteUrls {

    private static final String MAIN_TAB_ROUTE = "/main/activity?tab=";

    public static String getUrl(int tab) {
        return MAIN_TAB_ROUTE + tab;
    }

    public static String getRoute(int tab) {
        return getUrl(tab);
    }

    public static String getRouteUrl(int tab) {
        return getUrl(tab);
    }

    public static String getTabUrl(int tab) {
        return getUrl(tab);
    }
}
