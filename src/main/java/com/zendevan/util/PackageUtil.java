/*
 * Looks up package details through PackageManager, either for the calling app or for a named
 * package. Every public method checks for a null context first and returns a neutral value instead
 * of throwing. Lookup failures are caught the same way: null for icon and label, an empty string
 * for the package name, 0 for the version code and false for the installed check.
 */
package com.zendevan.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

/**
 * 用户包的相关工具类
 */

public class PackageUtil {
    /**
     * Any failure, including an unknown package name, is swallowed and gives null.
     */
    private static PackageInfo getPackageInfo(Context context, int flags) {
        if (context == null) {
            return null;
        }
        PackageManager pm = null;
        PackageInfo info = null;
        try {
            pm = context.getPackageManager();
            info = pm.getPackageInfo(context.getPackageName(), flags);
        } catch (Exception e) {
            info = null;
        }
        return info;
    }

    /**
     * Loads the icon of the named package through the application context; a null name or a failed
     * lookup gives null.
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        if (context == null) {
            return null;
        }
        context = context.getApplicationContext();
        Drawable result = null;
        if (packageName != null) {
            PackageManager pm = null;
            try {
                pm = context.getPackageManager();
                ApplicationInfo app = pm.getApplicationInfo(packageName, 0);
                result = app.loadIcon(pm);
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                result = null;

            }
        } else {
            result = null;
        }
        return result;
    }

    public static String getPackageName(Context context) {
        String psname = "";
        if (context == null)
            return psname;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                // Looks up the app's own package and returns its packageName. A null manager, a
                // null info or a caught exception leaves the empty string.
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
                if (info != null) {
                    psname = info.packageName;
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return psname;
    }

    /**
     * Reads versionCode from the app's own PackageInfo, fetched with no extra flags; 0 stands for
     * no context or a failed lookup.
     */
    public static int getVersionCode(Context context) {
        if (context == null) {
            return 0;
        }
        context = context.getApplicationContext();
        PackageInfo info = PackageUtil.getCurrentPackageInfo(context);
        int version = 0;
        if (info != null) {
            version = info.versionCode;
        }

        return version;
    }

    /**
     * Uses the same lookup as getAppIcon but loads the label.
     */
    public static CharSequence getAppLabel(Context context, String packageName) {
        if (context == null) {
            return null;
        }
        context = context.getApplicationContext();
        CharSequence result = null;
        if (packageName != null) {
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo app = pm.getApplicationInfo(packageName, 0);
                result = app.loadLabel(pm);
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                result = null;
            }
        } else {
            result = null;
        }
        return result;
    }

    private static PackageInfo getCurrentPackageInfo(Context context) {
        return getPackageInfo(context, 0);
    }

    /**
     * The package counts as installed when getPackageInfo returns without throwing. An unknown
     * name throws NameNotFoundException and, like any other exception, gives false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        boolean installed = true;
        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            installed = false;
        }
        return installed;
    }
}
