package com.zensanor.commonlib.util;

public class NumberUtils {

    /**
     * 0 for empty or malformed text.
     */
    public static double parseDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0d;
        }
    }
}
