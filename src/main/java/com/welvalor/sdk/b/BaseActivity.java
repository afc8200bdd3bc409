/*
 * Base activity for the feedback screens. onCreate applies the configured theme, hides the support
 * action bar and registers a receiver that finishes the activity on the finish-all broadcast.
 * onDestroy clears queued handler work and unregisters that receiver. A per-activity Handler
 * reaches the activity only through a SoftReference; it runs posted tasks and delayed toasts and
 * forwards messages to the onMessage hook. The status bar helpers behave differently by API level,
 * and setClipPaddingView pushes a header view down by the measured status bar height so it is not
 * drawn under a transparent bar.
 */
package com.welvalor.sdk.b;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.welvalor.sdk.FeedbackConfig;
import com.welvalor.sdk.utils.ContactUtils;
import com.welvalor.sdk.e.StatusBarUtil;

import java.lang.ref.SoftReference;

public class BaseActivity extends AppCompatActivity {

    protected final String tag = this.getClass().getName();

    protected StatusBarTintHelper statusBarTint;

    /**
     * Built while the activity is constructed, so it uses that thread's looper, normally the main
     * thread; posted tasks and delayed toasts run there.
     */
    protected ActivityHandler handler = new ActivityHandler(this);

    /**
     * Every registered instance of this class or a subclass finishes on the same broadcast, so one
     * send closes all open feedback screens at once.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent
                    && TextUtils.equals(intent.getAction(), "action_finish_all_feedback_activity")) {
                finish();
            }
        }
    };

    private void registerFinishReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_finish_all_feedback_activity");
            registerReceiver(finishReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that was never registered,
     * e.g. when registration failed in onCreate; the catch absorbs that.
     */
    private void unregisterFinishReceiver() {
        try {
            unregisterReceiver(finishReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onMessage(Message msg) {

    }

    /**
     * Null runnables are ignored; a delay of 0 or less, e.g. -5, posts for the next looper pass
     * instead of delaying.
     */
    protected void postTask(Runnable runnable, long delayMillis) {
        if (null == runnable) {
            return;
        }
        if (delayMillis > 0) {
            handler.postDelayed(runnable, delayMillis);
        } else {
            handler.post(runnable);
        }
    }

    protected void showToast(String msg) {
        showToastDelayed(msg, 0);
    }

    /**
     * Empty or null text shows nothing. A delayed toast is queued on the handler and dropped if
     * onDestroy runs first; with no delay it shows at once on the calling thread.
     */
    protected void showToastDelayed(final String msg, long delay) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (delay > 0) {
            postTask(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }, delay);
        } else {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes the top of the visible display frame. Only when that is 0 does it read the platform
     * status_bar_height dimension by reflection, and it returns 0 if both give nothing.
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        statusBarHeight = frame.top;
        //如果获取不到，则通过反射获取状态栏高度
        if (statusBarHeight == 0) {
            try {
                Class dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimenInstance = dimenClass.newInstance();
                // The field holds a resource id, parsed from its string form with 0 as the
                // fallback; id 0 makes getDimensionPixelSize throw, and the catch leaves the
                // height at 0.
                int resId = ContactUtils.parseInt(dimenClass.getField("status_bar_height").get(dimenInstance).toString(), 0);
                statusBarHeight = getResources().getDimensionPixelSize(resId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return statusBarHeight;
    }

    // darken -> true: light status bar icons
    // darken -> false: dark status bar icons
    public void setLightStatusBar(boolean darken) {
        // Both StatusBarUtil calls receive the inverse of darken and run on every API level; the
        // system UI flags below apply only from Marshmallow.
        StatusBarUtil.setStatusBarDarkIcon(this, darken ? false : true);
        StatusBarUtil.setStatusBarDarkFont(this, darken ? false : true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (darken) {
                View decorView = null;
                if (null != getWindow()) {
                    decorView = getWindow().getDecorView();
                }

                if (decorView != null) {
                    // setSystemUiVisibility replaces all flags, so this clears LIGHT_STATUS_BAR
                    // from an earlier call with false and LAYOUT_STABLE from
                    // setTransparentStatusBar.
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            } else {  //设置状态栏黑色字体图标，
                View decorView = null;
                if (null != getWindow()) {
                    decorView = getWindow().getDecorView();
                }

                if (decorView != null) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            }
        }
    }

    protected void setTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // FLAG_FORCE_NOT_FULLSCREEN overrides the FLAG_FULLSCREEN set just before it, so the
            // status bar stays shown.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | layoutParams.flags);
            getWindow().setAttributes(layoutParams);

            statusBarTint = new StatusBarTintHelper(this);
            statusBarTint.setStatusBarTintEnabled(true);
            statusBarTint.setStatusBarTintColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate so the configured theme is in place when the window is
        // created.
        setTheme(FeedbackConfig.getInstance().getTheme());
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        registerFinishReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, so delayed tasks and toasts
        // never run after destruction.
        handler.removeCallbacksAndMessages(null);
        unregisterFinishReceiver();
    }

    /**
     * Static so it holds no implicit reference to the activity; messages that arrive after the
     * SoftReference is cleared are dropped.
     */
    private static class ActivityHandler extends Handler {

        private final SoftReference<BaseActivity> activityRef;

        ActivityHandler(BaseActivity activity) {
            activityRef = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final BaseActivity activity = activityRef.get();
            if (activity != null) {
                activity.onMessage(msg);
            }
        }
    }

    /**
     * From KitKat on, this replaces the top padding with the status bar height. For a fixed layout
     * height it adds the same amount, so the content area keeps its size. Example: a 48px header
     * under a 24px bar gets top padding 24 and height 72, while MATCH_PARENT or WRAP_CONTENT
     * heights only get the padding. A measured height of 0 leaves the view untouched.
     */
    public void setClipPaddingView(View view) {
        if (null == view) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = getStatusBarHeight();
            if (statusBarHeight > 0) {
                view.setPadding(view.getPaddingLeft(), statusBarHeight, view.getPaddingRight(), view.getPaddingBottom());
                if (view.getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT
                        && view.getLayoutParams().height != ViewGroup.LayoutParams.MATCH_PARENT) {
                    view.getLayoutParams().height += statusBarHeight;
                }
            }
        }
    }
}
