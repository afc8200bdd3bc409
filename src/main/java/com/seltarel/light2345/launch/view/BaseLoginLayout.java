/*
 * Abstract LinearLayout base for login forms that holds a LoginPresenter and gives empty defaults
 * for three CaptchaListener callbacks, so subclasses override only the ones they need.
 */
package com.seltarel.light2345.launch.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.seltarel.light2345.launch.LoginPresenter;
import com.zendevan.login.CaptchaListener;

public abstract class BaseLoginLayout extends LinearLayout implements CaptchaListener {

    /**
     * Set through setLoginPresenter after construction and null until then.
     */
    protected LoginPresenter presenter;

    public BaseLoginLayout(Context context) {
        super(context);
    }

    public void setLoginPresenter(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAccountChecked(String account, boolean exists) {
    }

    @Override
    public void onSmsRequestStarted(boolean isPhone) {
    }

    @Override
    public void onCaptchaRefresh() {
    }
}
