/*
 * Binds LoginActivity's loginRootLayout to the ll_login view found in source, and fails if that
 * view is absent or is not a LinearLayout.
 */
package com.seltarel.light2345.launch;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltarel.light2345.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.loginRootLayout = Utils.findRequiredViewAsType(source, R.id.ll_login, "field 'loginRootLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // unbind may run only once. It clears the target reference and the bound field, and a second
    // call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginRootLayout = null;
  }
}
