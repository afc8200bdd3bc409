package com.zensanor.commonlib.util;

/**
 * Parses numbers from strings, giving 0 for empty or malformed text.
 */
public class NumberParser {

    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    public static float parseFloat(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    public static int toInt(String text) {
        return parseInt(text);
    }

    public static double toDouble(String text) {
        return NumberUtils.parseDouble(text);
    }
}
