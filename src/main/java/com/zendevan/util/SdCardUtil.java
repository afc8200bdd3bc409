/*
 * Reports whether external storage is in the mounted state; any exception while reading the state
 * is printed and treated as not mounted.
 */
package com.zendevan.util;

import android.os.Environment;

/**
 * SDcard工具类
 */

public class SdCardUtil {
    /**
     * 判断SdCard是否挂载
     */
    public static boolean isSdCardMounted() {
        boolean isMounted = false;
        try {
            String sdState = Environment.getExternalStorageState();
            if (sdState.equals(Environment.MEDIA_MOUNTED)) {
                isMounted = true;
            }
        } catch (Exception e) {
            isMounted = false;
            e.printStackTrace();
        }
        return isMounted;
    }
}
