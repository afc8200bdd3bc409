package com.welvalor.sdk.e;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Dark status bar icons on systems that had them before Android 6 through their own window
 * flags. Each returns false where the system has no such flag.
 */
public class StatusBarUtil {

    /**
     * Through the window attribute fields of systems with a dark status bar icon flag.
     */
    public static boolean setStatusBarDarkIcon(Activity activity, boolean dark) {
        try {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field flagsField = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            flagsField.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int flags = flagsField.getInt(params);
            flagsField.setInt(params, dark ? flags | bit : flags & ~bit);
            activity.getWindow().setAttributes(params);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Through the extra window flags of systems with a dark status bar font flag.
     */
    public static boolean setStatusBarDarkFont(Activity activity, boolean dark) {
        try {
            Window window = activity.getWindow();
            Class<?> paramsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int bit = paramsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(null);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            setExtraFlags.invoke(window, dark ? bit : 0, bit);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
