/*
 * Converts launch-source labels to numeric codes and back, and groups numeric codes into
 * categories.
 */
package com.seltarel.light2345.launch.session;

public class LaunchSourceType {

    /**
     * Any unknown label yields -1. A null label also yields -1 without an exception, because
     * equals is called on the literal.
     */
    public static int parseSourceType(String type) {
        if ("advertisement".equals(type)) {
            return 1;
        } else if ("push".equals(type)) {
            return 2;
        } else if ("deeplink".equals(type)) {
            return 10;
        } else {
            return -1;
        }
    }
    /**
     * Not a full inverse: -1 and any other unmapped code, for example 3, come back as inner, which
     * parseSourceType turns into -1.
     */
    public static String sourceTypeName(int type) {
        switch (type) {

            case 1:
                return "advertisement";
            case 2:
                return "push";
            case 10:
                return "deeplink";
            default:
                return "inner";
        }
    }

    /**
     * Codes 1, 2, 8, 9 and every unlisted code, including -1, fall in category 1. For example, 10
     * gives 3, 5 gives 4, and 11 gives 5.
     */
    public static int sourceCategory(int type) {
        switch (type) {
            case 1:
            case 2:
            case 8:
            case 9:
                return 1;
            case 3:
            case 4:
            case 10:
                return 3;
            case 5:
                return 4;
            case 7:
            case 11:
                return 5;
            default:
                return 1;
        }
    }
}
