package com.seltarel.light2345.base;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.seltarel.light2345.stat.StatsReporter;
import com.seltarel.light2345.statusbar.StatusBarCompat;
import com.seltarel.light2345.view.dialog.LoadingDialog;
import com.zensanor.commonlib.util.ToastUtils;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's screens: layout, view binding, route injection, then initData; a loading
 * dialog, toasts and a main-thread handler for the subclasses.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static final long DISMISS_DELAY_MILLIS = 300;

    protected Context context;
    private Unbinder unbinder;
    private LoadingDialog loadingDialog;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onMessage(msg);
        }
    };

    protected abstract int getLayoutId();

    protected abstract void initData(@Nullable Bundle savedInstanceState);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(getLayoutId());
        if (isImmersive()) {
            StatusBarCompat.setStatusBarColor(this, Color.WHITE);
        }
        unbinder = ButterKnife.bind(this);
        ARouter.getInstance().inject(this);
        initData(savedInstanceState);
    }

    /**
     * Whether the screen gets the light status bar; screens that colour it themselves say false.
     */
    public boolean isImmersive() {
        return true;
    }

    protected void onMessage(Message msg) {
    }

    public void postMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    public void postDelayedTask(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    public void showLoading() {
        showLoading(true);
    }

    public void showLoading(boolean cancelable) {
        showDialog(null, cancelable, false);
    }

    public void showDialog(String msg, boolean cancelable, boolean outsideCancelable) {
        showDialog(msg, cancelable, outsideCancelable, null);
    }

    public void showDialog(String msg, boolean cancelable, boolean outsideCancelable,
                           DialogInterface.OnCancelListener cancelListener) {
        showDialog(LoadingDialog.create(this), msg, cancelable, outsideCancelable, cancelListener);
    }

    public void showDialogWithStyle(String msg, boolean cancelable, boolean outsideCancelable, int windowType,
                                    DialogInterface.OnCancelListener cancelListener) {
        showDialog(LoadingDialog.createWithType(this, windowType), msg, cancelable, outsideCancelable, cancelListener);
    }

    private void showDialog(LoadingDialog dialog, String msg, boolean cancelable, boolean outsideCancelable,
                            DialogInterface.OnCancelListener cancelListener) {
        if (isFinishing()) {
            return;
        }
        dismissDialog();
        loadingDialog = dialog.setMessage(msg, true);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(outsideCancelable);
        loadingDialog.setOnCancelListener(cancelListener);
        loadingDialog.show();
    }

    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    public void dismissLoadingDelayed() {
        handler.postDelayed(this::dismissDialog, DISMISS_DELAY_MILLIS);
    }

    public void showToast(int resId) {
        ToastUtils.show(this, resId);
    }

    public void showToast(String msg) {
        ToastUtils.showMessage(this, msg);
    }

    public void showLongToast(int resId) {
        showLongToast(getString(resId));
    }

    public void showLongToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsReporter.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatsReporter.onPause(this);
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        handler.removeCallbacksAndMessages(null);
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
