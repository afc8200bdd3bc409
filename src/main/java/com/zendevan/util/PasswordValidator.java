/*
 * Checks user input and shows a long toast with the reason when input is rejected. checkPassword
 * runs its rules in a fixed order and stops at the first failure. The order is emptiness, trimmed
 * length from 6 to 16, all characters the same, a step-by-one run, and then a set of common weak
 * choices.
 */
package com.zendevan.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 密码校验
 *
 */

public class PasswordValidator {

    /**
     * 如果为空返回true,否则返回false
     *
     * @param str 需要判断的字符串
     */
    @Deprecated
    public static boolean isBlank(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * 空判断
     *
     * @param str 待验证字符串
     * @param msg 提示消息
     * @return 如果空返回true,否则返回false
     */
    public static boolean validateNotEmpty(String str, String msg) {
        // Returns true, after showing msg, when the string is null or empty; checkPassword rejects
        // on that true.
        if (TextUtils.isEmpty(str)) {
            ToastUtils.showLong(msg);
            return true;
        }
        return false;
    }

    /**
     * 密码检测
     *
     * @param pwdStr 密码输入串
     * @return 密码符合返回true，否则返回false
     */
    public static boolean checkPassword(String pwdStr) {
        if (validateNotEmpty(pwdStr, "密码不能为空")) {
            return false;
        }
        String msg = null;
        // Length is measured after trimming, but the repeat and sequence checks below see the
        // untrimmed string.
        if (pwdStr.trim().length() <= 5) {
            msg = "密码最少6个字符！";
        } else if (pwdStr.trim().length() > 16) {
            msg = "密码最多16个字符！";
        } else if (isRepeatedChars(pwdStr)) {
            msg = "密码弱，不可为重复字符";
        } else if (isSequential(pwdStr)) {
            msg = "密码弱，不可为连续字符";
        } else {
            if (isCommonWeak(pwdStr)) {
                msg = "";
            } else {
                return true;
            }
        }

        ToastUtils.showLong(msg);
        return false;
    }

    /**
     * 输入校验
     *
     * @param str 待验证字符串
     * @param msg 提示消息
     * @return 如果符合规则返回true,否则返回false
     */
    public static boolean validateFormat(String str, String msg) {

        Pattern pattern = Pattern.compile("");

        // str must not be null, or matcher throws NullPointerException.
        Matcher matcher = pattern.matcher(str);
        if (!matcher.matches()) {
            if (!isBlank(msg)) {
                ToastUtils.showLong(msg);
            }
            return false;
        }
        return true;
    }

    /**
     * True when each character equals the one before it, e.g. "aaaaaa"; a single character also
     * counts as repeated.
     */
    private static boolean isRepeatedChars(String input) {
        int len = input.length();
        for (int i = 1; i < len; i++) {
            char prev = input.charAt(i - 1);
            char cur = input.charAt(i);
            if (prev != cur) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares only the last decimal digit of each character code, so a step of one, a wrap such
     * as '9' to '0', or a code jump of 11, 21 and so on all pass. Example: in "890123", '9'(57) is
     * followed by '0'(48), and 48 % 10 equals (57 + 1) % 10, so the string is sequential; "abcdef"
     * is too.
     */
    private static boolean isSequential(String input) {
        int len = input.length();
        for (int i = 1; i < len; i++) {
            char prev = input.charAt(i - 1);
            char cur = input.charAt(i);
            if (cur % 10 != (prev + 1) % 10) {
                return false;
            }
        }
        return true;
    }

    /**
     * Among its listed patterns, "qwerty" matches exactly and any input starting with "qwert"
     * matches as a prefix.
     */
    private static boolean isCommonWeak(String input) {
        if ("qwerty".equals(input) || "".equals(input) || "eyphed".equals(input)) {
            return true;
        }
        if (input.startsWith("") || input.startsWith("qwert")) {
            return true;
        }
        return input.startsWith("");
    }


}
