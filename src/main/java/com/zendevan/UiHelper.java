/*
 * Static helpers: a two-state button background tinted from one shape drawable, wrappers that show
 * and dismiss LoadingDialog while catching its exceptions, and one process-wide throttle for
 * repeated actions.
 */
package com.zendevan;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * @类说明: UI相关工具类，封装了按钮背景、Loading显示及防重复点击等功能。
 */
public class UiHelper {

    /**
     * Shared by every caller of isThrottled, so two different actions throttle each other.
     */
    private static long lastCallTime = 0;

    /**
     * 创建按钮的按下和未按下背景
     *
     * @param context  上下文
     * @param normal   默认背景颜色
     * @param pressed  按下状态背景颜色
     * @return 创建好的StateListDrawable，无context时返回null
     */
    public static StateListDrawable createButtonBackground(Context context, int normal, int pressed) {
        // A null context returns null rather than throwing.
        if (context == null) {
            return null;
        }
        StateListDrawable bg = new StateListDrawable();
        // 创建按下状态的背景
        GradientDrawable pressedDrawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.login_btn_enable_belongto_uc2345).mutate();
        pressedDrawable.setColor(pressed);
        bg.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);  // 设置按下状态颜色

        // 创建不是按下状态的背景
        GradientDrawable normalDrawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.login_btn_enable_belongto_uc2345).mutate();
        normalDrawable.setColor(normal);
        bg.addState(new int[]{-android.R.attr.state_pressed}, normalDrawable); // 设置默认状态颜色

        return bg;
    }

    /**
     * 显示Loading弹窗
     *
     * @param activity 当前Activity
     * @param msg      提示信息
     */
    public static void showLoading(Activity activity, String msg) {
        if (activity == null) {
            return;
        }

        try {
            LoadingDialog.show(activity, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消显示Loading弹窗
     */
    public static void dismissLoading() {

        try {
            // When nothing is showing, dismiss is skipped and LoadingDialog keeps its static
            // references.
            if (LoadingDialog.isShowing()) {
                LoadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 校验在短时间内是否重复操作
     *
     * @param interval 允许的最小时间间隔（毫秒）
     * @return 如果在interval时间内重复操作，返回true，否则false并更新操作时间
     */
    public static boolean isThrottled(long interval) {
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - lastCallTime;
        // Example with interval 500: a call at time 1000 passes and records 1000. At 1300 the gap
        // of 300 is throttled and 1000 stays recorded, so throttled calls do not extend the
        // window. At 1600 the gap of 600 passes. A gap of zero or less also passes, and the first
        // call passes because lastCallTime starts at 0.
        if (0 < timeDiff && timeDiff < interval) {
            return true;
        }
        lastCallTime = currentTime;
        return false;
    }
}
