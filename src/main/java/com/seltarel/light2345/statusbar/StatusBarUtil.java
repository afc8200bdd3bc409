/*
 * Picks a ColorSetter by API level when the class loads and routes every status bar change through
 * applyStatusBar. That method colors the bar and then sets icon darkness, unless the window is
 * fullscreen or StatusBarConfig.disabled is true.
 */
package com.seltarel.light2345.statusbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 设置状态栏颜色及图标深浅模式的工具类
 */

public class StatusBarUtil {

    static final ColorSetter statusBarImpl;

    static {
        // API 23 to 25 color the window directly, below 19 nothing happens, and 19 to 22 and 26
        // and up use the overlay View of DefaultStatusBarImpl.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            statusBarImpl = new MarshmallowStatusBarImpl();
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            statusBarImpl = new ColorSetter() {
                @Override
                public void setColor(Window window, int color) {
                    // 4.4 以下不处理
                }
            };
        } else {
            statusBarImpl = new DefaultStatusBarImpl();
        }
    }

    // 取颜色的亮度
    public static int getBrightness(int color) {
        int blue = Color.blue(color);
        int green = Color.green(color);
        int red = Color.red(color);

        // Weights 38, 75 and 15 sum to 128, so the shift divides by 128 and gives a 0 to 255
        // weighted average. Pure red gives 9690 >> 7 = 75, and any gray returns its own channel
        // value.
        return (red * 38 + green * 75 + blue * 15) >> 7;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        int b = getBrightness(color);
        // E.g. #f2f2f2 scores 242 and gets dark icons, while #e0e0e0 scores 224 and keeps light
        // ones.
        boolean isDarkIcon = b > 225; // 亮度>225，icon颜色变成黑色
        setStatusBarColorAndMode(activity, color, isDarkIcon);
    }

    public static void setStatusBarColorAndMode(Activity activity, int color, boolean isDarkIcon) {
        if (activity == null) return;
        applyStatusBar(activity.getWindow(), color, isDarkIcon);
    }

    public static void applyStatusBar(Window window, int color, boolean isDarkIcon) {
        if (window == null) return;

        // 非全屏且未禁用时设置颜色和图标模式
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) <= 0 && !StatusBarConfig.disabled) {
            statusBarImpl.setColor(window, color);
            StatusBarIconTint.setDarkIcon(window, isDarkIcon);
            return;
        }
        // 全屏或已禁用时移除添加的状态栏 View
        if (statusBarImpl instanceof DefaultStatusBarImpl) {
            DefaultStatusBarImpl.removeStatusBarView(window);
        }
    }

    /**
     * 设置内容视图的 fitsSystemWindows
     */
    @TargetApi(14)
    public static void setContentFitsSystemWindows(Window window, boolean fitSystemWindow) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && window != null) {
            ViewGroup contentView = window.findViewById(android.R.id.content);
            View mContentChild = contentView.getChildAt(0);
            if (null != mContentChild) {
                mContentChild.setFitsSystemWindows(fitSystemWindow);
            }
        }
    }
}
