package com.zensanor.commonlib.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short toasts, one at a time: a new one replaces the one showing.
 */
public class ToastUtils {

    private static Toast toast;

    public static void show(Context context, CharSequence text, int gravity) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        if (gravity != Gravity.NO_GRAVITY) {
            toast.setGravity(gravity, 0, 0);
        }
        toast.show();
    }

    public static void show(Context context, int resId, int gravity) {
        if (context != null) {
            show(context, context.getString(resId), gravity);
        }
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, Gravity.NO_GRAVITY);
    }

    public static void show(Context context, int resId) {
        show(context, resId, Gravity.NO_GRAVITY);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, int resId, int gravity) {
        show(context, resId, gravity);
    }

    public static void showText(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showText(Context context, int resId) {
        show(context, resId);
    }

    public static void showMessage(Context context, String text) {
        show(context, text);
    }
}
