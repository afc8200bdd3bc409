/*
 * Activity-level entry points for status bar styling that check API level and device brand, then
 * delegate color and icon changes to StatusBarUtil and StatusBarIconTint. setStatusBarColor swaps
 * plain white for DEFAULT_COLOR where dark icons are unavailable, and setLightMode chooses between
 * real dark icons and that white fallback. getStatusBarHeight supplies the inset that
 * applyStatusBarPadding adds to a view.
 */
package com.seltarel.light2345.statusbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class StatusBarCompat {

    /**
     * Light gray with brightness 242, above StatusBarUtil's threshold of 225, so it still requests
     * dark icons.
     */
    public static final int DEFAULT_COLOR = Color.parseColor("#f2f2f2");

    /**
     * 设置透明状态栏，只适用于4.4以上设备
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTranslucent(final Activity activity) {
        if (activity == null) return;
        Window window = activity.getWindow();
        if (window == null) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 改变状态栏的颜色
     */
    public static void setStatusBarColor(Activity activity, int color) {
        //如果不支持状态栏变色，且设置状态栏颜色为白色，则将状态栏颜色设为灰色
        if (!supportsStatusBarTint() && color == Color.WHITE) {
            // When icons cannot be darkened, a white bar is replaced by light gray; any other
            // color passes through unchanged.
            color = DEFAULT_COLOR;
        }

        StatusBarUtil.setStatusBarColor(activity, color);
    }

    /**
     * 设置透明状态栏及图标深色模式，仅对4.4以上有效
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setLightMode(Activity activity, boolean autoIconColorDark) {
        if (activity == null) return;
        Window window = activity.getWindow();
        if (window == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 6.0以上icon颜色
                // From API 23 dark icons are set directly. Below that, a dark-icon request falls
                // back to a white bar, which setStatusBarColor may turn gray, and a light-icon
                // request changes nothing beyond the translucent flag.
                StatusBarIconTint.setDarkIcon(window, autoIconColorDark);
            } else if (autoIconColorDark) {
                setStatusBarColor(activity, Color.WHITE);
            }
        }
    }

    /**
     * 为 View 设置状态栏高度的顶部 padding，4.4以上同时增加其固定高度
     */
    public static void applyStatusBarPadding(View target) {
        if (target == null) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The view's context must be an Activity, or this cast throws ClassCastException.
            int statusBarHeight = getStatusBarHeight((Activity)target.getContext());
            // The bar height replaces the view's top padding; it is not added to it.
            target.setPadding(target.getPaddingLeft(), statusBarHeight, target.getPaddingRight(), target.getPaddingBottom());
            // Only a fixed pixel height grows, e.g. 48 px becomes 72 px with a 24 px bar. Layout
            // params must be non-null, and a second call adds the height again.
            if (target.getLayoutParams().height != LinearLayout.LayoutParams.WRAP_CONTENT &&
                    target.getLayoutParams().height != LinearLayout.LayoutParams.MATCH_PARENT) {
                target.getLayoutParams().height = target.getLayoutParams().height + statusBarHeight;
            }
        } else {
            // Below API 19 the bar is not translucent, so any top padding is cleared to 0.
            target.setPadding(target.getPaddingLeft(), 0, target.getPaddingRight(), target.getPaddingBottom());
        }
    }

    /**
     * True from API 23 for every brand, from 19 for brand Xiaomi and from 21 for brand Meizu;
     * Build.BRAND is compared ignoring case.
     */
    public static boolean supportsStatusBarTint() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.BRAND.equalsIgnoreCase("Xiaomi")) {// 小米api19可以设置icon
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.BRAND.equalsIgnoreCase("Meizu")) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int sdkInt = Build.VERSION.SDK_INT;
        }
        return false;
    }

    public static int getStatusBarHeight(Activity activity) {
        if (activity == null) return 0;
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // frame.top is the top edge of the visible frame, which equals the bar height when the
        // window is laid out below a visible status bar.
        int statusBarHeight = frame.top;
        //如果高度不正常，通过反射取值
        if (statusBarHeight == 0) {
            // When the frame gives 0, the resource id is read reflectively from the internal dimen
            // class and resolved to pixels. Any caught failure is printed and 0 is returned.
            try {
                Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimenInstance = dimenClass.newInstance();
                int resourceId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimenInstance).toString());
                statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }
}
