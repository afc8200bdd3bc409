/*
 * Base activity that works on API 19 and later, and only while immersiveEnabled is true. In that
 * case it makes the status bar translucent, tints it with the configured button background color,
 * and marks each content view set through setContentView to fit system windows. onCreate also
 * registers for the login-success broadcast that UserSdkConfig.sendLoginSuccessBroadcast sends, so
 * each live instance sets a result and finishes when login succeeds. onDestroy unregisters that
 * receiver and clears LoadingDialog's static references. Helpers build state-based text colors and
 * button backgrounds from plain color values.
 */
package com.zendevan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.welvalor.sdk.b.StatusBarTintHelper;

import java.lang.reflect.Method;

public class ImmersiveActivity extends FragmentActivity {

    /**
     * Read in onCreate (through applyImmersive) and in each setContentView, so a subclass must
     * change it before calling super.onCreate for the status bar and the content views to agree.
     */
    protected boolean immersiveEnabled = true;

    /**
     * Stays null when immersive mode is skipped.
     */
    protected StatusBarTintHelper statusBar;
    /**
     * 登录成功广播
     */
    private BroadcastReceiver loginSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("tsts", "1234567890");
            // The receiver is registered on this activity, which is the one to close (a host may
            // pass its base context here rather than the activity).
            Activity currentActivity = ImmersiveActivity.this;
            // The fixed code reaches the starting activity's onActivityResult only if this
            // activity was started for a result.
            currentActivity.setResult(2345);
            currentActivity.finish();
        }
    };


    /**
     * 初始化沉浸式状态栏
     */
    private void applyImmersive() {
        if (!shouldApplyImmersive()) {
            return;
        }

        // The flag lets content draw under the status bar; the views flagged with
        // fitsSystemWindows in setContentView pad themselves back below it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        statusBar = new StatusBarTintHelper(this);
        statusBar.setStatusBarTintColor(UserSdkConfig.getInstance().getBtnBgColor());
        statusBar.setStatusBarTintEnabled(true);
    }

    public static void initClipboardManager(Context context) {
        try {
            // Reflection on a class that exists only on some devices; any failure, such as
            // ClassNotFoundException, is swallowed so onCreate continues.
            Class<?> uiManagerClass = Class.forName("android.sec.clipboard.ClipboardUIManager");
            Method getInstanceMethod = uiManagerClass.getDeclaredMethod("getInstance", Context.class);
            getInstanceMethod.setAccessible(true);
            getInstanceMethod.invoke(null, context);
        } catch (Exception e) {
            // 反射失败时忽略，不影响主流程
        }
    }

    public ColorStateList createTextColorList(int normalColor, int pressedColor, int focusedColor, int disableColor) {
        // ColorStateList uses the first state set that matches, so the order decides the color.
        // Pressed and enabled gives pressedColor; enabled and focused gives focusedColor; any
        // other enabled view gets normalColor. A disabled but focused view gets focusedColor, and
        // a disabled view in a focused window gets disableColor. The empty set catches the rest
        // with normalColor.
        int[] colors = new int[]{pressedColor, focusedColor, normalColor, focusedColor, disableColor, normalColor};
        int[][] states = new int[6][];
        states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_focused};
        states[2] = new int[]{android.R.attr.state_enabled};
        states[3] = new int[]{android.R.attr.state_focused};
        states[4] = new int[]{android.R.attr.state_window_focused};
        states[5] = new int[]{};
        return new ColorStateList(states, colors);
    }

    public StateListDrawable createButtonBackground(int normalColor, int pressedColor) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // mutate gives each drawable its own state, so setColor here does not change the other
        // drawable or other users of the same resource.
        GradientDrawable pressedDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.login_btn_enable_belongto_uc2345).mutate();
        pressedDrawable.setColor(pressedColor);
        // The pressed entry comes first; the not-pressed entry matches every other state.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        GradientDrawable normalDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.login_btn_enable_belongto_uc2345).mutate();
        normalDrawable.setColor(normalColor);
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, normalDrawable);
        return stateListDrawable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        applyImmersive();

        // The action string must equal the one UserSdkConfig.sendLoginSuccessBroadcast sends.
        IntentFilter loginFilter = new IntentFilter();
        loginFilter.addAction("com.usercenter.loginsuccess");
        registerReceiver(loginSuccessReceiver, loginFilter);
        // Passes the application context, not the activity, to the reflective call.
        initClipboardManager(getApplicationContext());
    }

    @Override
    protected void onDestroy() {

        // 注销登录监听器
        unregisterReceiver(loginSuccessReceiver);
        // reset only nulls LoadingDialog's static references and removes no view, so LoadingDialog
        // holds no view from this activity after it is destroyed.
        LoadingDialog.reset();
        super.onDestroy();
    }

    /**
     * 是否应该应用沉浸式效果
     */
    private boolean shouldApplyImmersive() {
        // FLAG_TRANSLUCENT_STATUS exists from API 19, KitKat.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && immersiveEnabled;
    }

    @Override
    @SuppressLint("NewApi")
    public void setContentView(int layoutResID) {
        if (shouldApplyImmersive()) {
            // Inflating here, with no parent, lets the root be flagged before it goes to the View
            // overload, which flags it again and attaches it.
            View rootView = getLayoutInflater().inflate(layoutResID, null);
            rootView.setFitsSystemWindows(true);
            setContentView(rootView);
        } else {
            super.setContentView(layoutResID);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void setContentView(View view) {
        if (shouldApplyImmersive()) {
            view.setFitsSystemWindows(true);
        }
        super.setContentView(view);
    }

    @Override
    @SuppressLint("NewApi")
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (shouldApplyImmersive()) {
            view.setFitsSystemWindows(true);
        }
        super.setContentView(view, params);
    }
}
