/*
 * Treats a phone number as valid when, after trimming, it starts with "1" and has exactly 11
 * characters; the other characters are not checked.
 */
package com.zendevan.util;

import android.text.TextUtils;

public class PhoneValidator {
    public static boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        if (!phone.trim().startsWith("1")) {
            return false;
        }
        return phone.trim().length() == 11;
    }
}
