/*
 * Reports whether the device has an active network that is connected or connecting, using the
 * ConnectivityManager of the application context. A missing manager or no active network gives
 * false, and a null context throws.
 */
package com.zendevan.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */

public class NetworkUtil {
    public static boolean isNetworkAvailable(Context context) {
        boolean bRet = false;
        ConnectivityManager cm = (ConnectivityManager) context
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;
        NetworkInfo ni = cm.getActiveNetworkInfo();
        bRet = (ni != null && ni.isConnectedOrConnecting());
        return bRet;
    }
}
