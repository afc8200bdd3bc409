/*
 * Accepts a host name only if it is non-empty, made only of ASCII characters, fully matches
 * HOST_PATTERN and does not end with a dot, so "a.com." is rejected.
 */
package com.zendevan.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class DomainValidator {
    private static final Pattern HOST_PATTERN = Pattern.compile("");

    private static final Pattern ASCII_PATTERN = Pattern.compile("^\\p{ASCII}+$");

    public static boolean isValidHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }

        if (!ASCII_PATTERN.matcher(host).matches()) {
            return false;
        }

        if (!HOST_PATTERN.matcher(host).matches()) {
            return false;
        }

        return !host.endsWith(".");
    }
}
