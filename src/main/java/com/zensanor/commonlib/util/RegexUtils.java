/*
 * Tests whether a whole string is made of CJK Unified Ideographs in U+4E00 to U+9FA5. "中文" passes,
 * while "中a", "" and null do not.
 */
package com.zensanor.commonlib.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Regex Util
 */
public class RegexUtils {

    public static boolean isChinese(String input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }

        return Pattern.matches("^[\u4e00-\u9fa5]+$", input);
    }
}
