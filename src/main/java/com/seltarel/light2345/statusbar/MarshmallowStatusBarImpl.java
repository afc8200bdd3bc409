/*
 * Colors the status bar through Window.setStatusBarColor, which needs FLAG_TRANSLUCENT_STATUS
 * cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, so a translucent flag added earlier by
 * setTranslucent or setLightMode is undone first.
 */
package com.seltarel.light2345.statusbar;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Android 6.0 - 7.1 的实现类，直接设置 window 的状态栏颜色 <br>
 */
class MarshmallowStatusBarImpl implements ColorSetter {

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void setColor(Window window, int color) {
        if (window == null) return;
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        // Despite its name, this is the android.R.id.content view; its foreground is cleared only
        // when the view exists.
        View decorView = window.findViewById(android.R.id.content);
        if (decorView != null)
            decorView.setForeground(null); // 去除内容视图的前景
    }
}
