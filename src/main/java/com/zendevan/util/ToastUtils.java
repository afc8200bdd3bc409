/*
 * Shows one toast at a time from any thread by posting to a Handler on the main looper. show and
 * dismiss first drop pending show and hide posts, and a single shared ToastTask holds the latest
 * text, so two calls made before the main thread runs produce one toast with the second text.
 */
package com.zendevan.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zendevan.request.UserRequests;

public class ToastUtils {
    private static Toast toast;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static ToastTask task = new ToastTask();
    /**
     * Guards the task's text and flag and the toast itself between callers and the main thread.
     */
    private static Object lock = new Object();
    private static Runnable hideRunnable = new Runnable() {
        public void run() {
            synchronized (ToastUtils.lock) {
                if (ToastUtils.toast != null) {
                    ToastUtils.toast.cancel();
                }
            }
        }
    };

    private static class ToastTask implements Runnable {
        private boolean isLong;
        private CharSequence text;

        private ToastTask() {
        }

        private void showToast() {
            // With no context from UserRequests nothing is shown; the toast is created once and
            // afterwards only its text is replaced.
            if (UserRequests.getInstance().getContext() != null) {
                if (ToastUtils.toast == null) {
                    if (this.isLong) {
                        // 1 and 0 are Toast.LENGTH_LONG and Toast.LENGTH_SHORT.
                        ToastUtils.toast = Toast.makeText(UserRequests.getInstance().getContext(), this.text, 1);
                    } else {
                        ToastUtils.toast = Toast.makeText(UserRequests.getInstance().getContext(), this.text, 0);
                    }
                } else {
                    ToastUtils.toast.setText(this.text);
                }
                if (ToastUtils.toast == null) {
                    return;
                }
                ToastUtils.toast.show();
            }
        }

        public void run() {
            synchronized (ToastUtils.lock) {
                showToast();
            }
        }
    }

    public static void dismiss() {
        synchronized (lock) {
            handler.removeCallbacks(task);
            handler.removeCallbacks(hideRunnable);
            // Cancelling is posted rather than done here so it runs on the main looper.
            handler.post(hideRunnable);
        }
    }

    private static void show(CharSequence text, boolean isLong) {
        synchronized (lock) {
            handler.removeCallbacks(task);
            handler.removeCallbacks(hideRunnable);
            task.text = text;
            task.isLong = isLong;
            handler.post(task);
        }
    }

    public static void showShort(CharSequence mFormatter) {
        show(mFormatter, false);
    }

    public static void showLong(CharSequence text) {
        show(text, true);
    }
}
