/*
 * Colors the status bar by making it translucent and laying a plain View of status bar height
 * across the top of the decor view. The View is found by its tag, so setColor creates it once and
 * only recolors it afterwards. removeStatusBarView deletes it through the same tag.
 */
package com.seltarel.light2345.statusbar;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 *
 * StatusBarUtil实现类<br>
 *
 */
class DefaultStatusBarImpl implements ColorSetter {
    /**
     * Reads the system dimen status_bar_height. A null context or a missing resource (identifier
     * 0) yields 0, which makes the overlay View zero pixels tall.
     */
    private static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        if (null != context) {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = res.getDimensionPixelSize(resourceId);
            }
        }

        return statusBarHeight;
    }

    public static void removeStatusBarView(Window window) {
        if (null == window) return;

        ViewGroup contentView = (ViewGroup) window.getDecorView();
        // This tag string must match the one setColor assigns, or the overlay would never be found
        // and removed.
        View statusBarView = contentView.findViewWithTag("ghStatusBarView");
        if (null != statusBarView) {
            contentView.removeView(statusBarView);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setColor(Window window, int color) {
        if (null == window) return;
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        View ghStatusBarView = decorView.findViewWithTag("ghStatusBarView");
        if (null == ghStatusBarView) {
            ghStatusBarView = new View(window.getContext());
            ghStatusBarView.setTag("ghStatusBarView");
            int statusBarHeight = getStatusBarHeight(window.getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
            params.gravity = Gravity.TOP;
            ghStatusBarView.setLayoutParams(params);
            decorView.addView(ghStatusBarView);
        }
        ghStatusBarView.setBackgroundColor(color);
        // Sets fitsSystemWindows on the activity's root layout so its content is padded below the
        // translucent bar instead of sitting under the overlay.
        StatusBarUtil.setContentFitsSystemWindows(window, true);
    }
}
