/*
 * Reads device identifiers from TelephonyManager and Settings.Secure. Each method returns "" for a
 * null Context, and prints and swallows any exception, such as the SecurityException thrown when
 * the phone-state permission is missing. In that case the caller gets "" rather than a failure.
 */
package com.zensanor.commonlib.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceUtils {

    public static String getDeviceId(Context context) {
        String deviceId = "";
        if (context == null) {
            return deviceId;
        }

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // The value is returned exactly as TelephonyManager gives it, so it can be null as
                // well as "".
                deviceId = tm.getDeviceId();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceId;
    }

    public static String getSubscriberId(Context context) {
        String subscriberId = "";
        if (context == null) {
            return subscriberId;
        }

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // As in getDeviceId, a null from TelephonyManager is passed through unchanged.
                subscriberId = tm.getSubscriberId();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return subscriberId;
    }

    public static String getAndroidId(Context context) {
        String androidId = "";
        if (context == null) {
            return androidId;
        }

        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Unlike the telephony methods, this one maps a null ANDROID_ID to "", so it returns
            // null only if something other than the normal path sets it.
            if (androidId == null) {
                androidId = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return androidId;
    }

}
