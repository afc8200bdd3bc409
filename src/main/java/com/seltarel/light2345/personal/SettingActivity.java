package com.seltarel.light2345.personal;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.seltarel.light2345.R;
import com.seltarel.light2345.base.BaseActivity;
import com.seltarel.light2345.util.ActivityNavigator;
import com.seltarel.light2345.view.CommonToolBar;
import com.seltarel.light2345.view.dialog.TwoButtonDialog;

/**
 * 设置: logout, after a confirmation, back to the login screen.
 */
public class SettingActivity extends BaseActivity {

    public static void start(Activity activity) {
        if (activity != null) {
            ActivityNavigator.startActivity(activity, SettingActivity.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        CommonToolBar toolBar = findViewById(R.id.toolbar_setting);
        toolBar.setOnBackClickListener(this::onBackPressed);
        findViewById(R.id.tv_setting_logout).setOnClickListener(v -> confirmLogout());
    }

    private void confirmLogout() {
        TwoButtonDialog.create(this)
                .setTitleRes(R.string.personal_logout_confirm)
                .setListener(new TwoButtonDialog.TwoButtonListener() {
                    @Override
                    public void onConfirm(TwoButtonDialog dialog) {
                        // Clears the session and opens the login screen as the only screen left.
                        ActivityNavigator.redirectToLogin();
                    }

                    @Override
                    public void onCancel(TwoButtonDialog dialog) {
                    }
                })
                .show();
    }
}
