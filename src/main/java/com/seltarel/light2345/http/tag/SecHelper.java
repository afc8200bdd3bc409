/*
 * Passes strings through SecService with the application context, choosing an overload from two
 * flags. With shouldEncrypt false, or with null or empty input, the string comes back unchanged.
 * Otherwise the current uid and salt from UserManager are added when shouldUseUserInfo is true.
 * The two-argument boolean forms fix shouldEncrypt to true, and the forms taking a type string
 * pass data and type straight to SecService.
 */
package com.seltarel.light2345.http.tag;

import android.text.TextUtils;

import com.seltarel.light2345.base.MyApplication;
import com.seltarel.light2345.main.helper.UserManager;
import com.seltarel.light2345.seclib.SecService;

public class SecHelper {
    public static String encode(String data, String type) {
        return SecService.b(MyApplication.getInstance(), data, type);
    }

    /**
     * The only flag here is shouldUseUserInfo, and the shouldEncrypt branch always runs, which
     * RequestApi.buildRequestMap relies on.
     */
    public static String encode(boolean shouldUseUserInfo, String data) {
        return encode(true, shouldUseUserInfo, data);
    }

    public static String encode(boolean shouldEncrypt, boolean shouldUseUserInfo, String data) {
        if (TextUtils.isEmpty(data)) {
            return data;
        }

        if (shouldEncrypt) {
            if (shouldUseUserInfo) {
                // uid and salt are read at call time, so each call uses the values of the user
                // signed in at that moment.
                return SecService.a(MyApplication.getInstance(), data, UserManager.getInstance().getUid(), UserManager.getInstance().getSalt());
            } else {
                return SecService.a(MyApplication.getInstance(), data);
            }
        }
        return data;
    }

    public static String decode(String data, String type) {
        return SecService.c(MyApplication.getInstance(), data, type);
    }

    public static String decode(boolean shouldUseUserInfo, String result) {
        return decode(true, shouldUseUserInfo, result);
    }

    public static String decode(boolean shouldEncrypt, boolean shouldUseUserInfo, String result) {
        if (TextUtils.isEmpty(result)) {
            return result;
        }

        if (shouldEncrypt) {
            if (shouldUseUserInfo) {
                return SecService.b(MyApplication.getInstance(), result, UserManager.getInstance().getUid(), UserManager.getInstance().getSalt());
            } else {
                return SecService.b(MyApplication.getInstance(), result);
            }
        }
        return result;
    }
}
