/*
 * Login screen that places a BaseLoginView inside the ll_login layout, wires it to a
 * LoginPresenter, and at once asks the presenter to show the union account dialog. The view's
 * progress and reset calls are routed to this activity's dialog helpers. A LaunchCloseEvent closes
 * the screen unless its fromType is 1. onDestroy tears down the event registration, the dialogs,
 * the view and any pending login request.
 */
package com.seltarel.light2345.launch;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.seltarel.light2345.R;
import com.seltarel.light2345.base.BaseActivity;
import com.seltarel.light2345.event.LaunchCloseEvent;
import com.seltarel.light2345.launch.session.LoginHelper;
import com.seltarel.light2345.launch.view.BaseLoginView;
import com.seltarel.light2345.util.ActivityNavigator;
import com.seltarel.light2345.util.EventBusHelper;
import com.seltarel.light2345.statusbar.StatusBarCompat;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录页，采取MVP架构
 */
@Route(path = "/login/activity")
public class LoginActivity extends BaseActivity {

    @BindView(R.id.ll_login)
    LinearLayout loginRootLayout;
    private BaseLoginView loginView;
    private LoginPresenter presenter;

    public static void start(Context context) {

        ActivityNavigator.startActivity(context, LoginActivity.class);

    }


    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        EventBusHelper.register(this);
        // The anonymous subclass forwards showProgress to showDialog and resetLoginState to
        // dismissDialog, so the presenter's loading state appears as this activity's dialog.
        loginView = new BaseLoginView(this, R.layout.view_activity_login, 2) {
            @Override
            public void resetLoginState() {
                LoginActivity.this.dismissDialog();
            }

            @Override
            public void showProgress(String msg, boolean cancelable, boolean outsideCancelable) {
                LoginActivity.this.showDialog(msg, cancelable, outsideCancelable);
            }
        };
        loginRootLayout.addView(loginView);
        // The presenter gets the view and the view gets the presenter before startUnionLogin runs,
        // so callbacks from the dialog can reach both.
        presenter = new LoginPresenter(loginView);
        loginView.setLoginPresenter(presenter);
        presenter.startUnionLogin(this);
    }

    @Override
    protected int getLayoutId() {
        StatusBarCompat.setTranslucent(this);
        return R.layout.activity_login;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealJump(LaunchCloseEvent event) {
        if (event == null) {
            return;
        }
        if (event.getFromType() != 1) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
        dismissDialog();
        if (presenter!=null) {
            presenter.dismissLoginDialog();
        }
        if (loginView!=null) {
            loginView.release();
        }
        LoginHelper.getInstance().cancelLoginRequest();
    }

}
