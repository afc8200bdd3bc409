/*
 * Binds BaseLoginView's nine view fields to views found by id in the given root view, and clears
 * them again on unbind. The constructor fills each field with the view of that id, cast to the
 * field's type; unbind clears the stored target first, so a second call throws
 * IllegalStateException instead of clearing twice.
 */
package com.seltarel.light2345.launch.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltarel.light2345.R;

public class BaseLoginView_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private BaseLoginView target;

  @UiThread
  public BaseLoginView_ViewBinding(BaseLoginView target, View source) {
    this.target = target;

    // Each lookup requires a view with that id and of the matching type; the quoted field name is
    // used in the message when the lookup fails.
    target.mPhoneEditText = Utils.findRequiredViewAsType(source, R.id.et_login_phone, "field 'mPhoneEditText'", EditText.class);
    target.mVerifyEditText = Utils.findRequiredViewAsType(source, R.id.et_login_verifi, "field 'mVerifyEditText'", EditText.class);
    target.mClearPhoneImageView = Utils.findRequiredViewAsType(source, R.id.iv_login_clear_phone, "field 'mClearPhoneImageView'", ImageView.class);
    target.mAgreeUserProtocolCheckBox = Utils.findRequiredViewAsType(source, R.id.iv_login_agree_user_protocol, "field 'mAgreeUserProtocolCheckBox'", CheckBox.class);
    target.mGetVerifyTextView = Utils.findRequiredViewAsType(source, R.id.tv_login_get_verifi, "field 'mGetVerifyTextView'", TextView.class);
    target.mWaitTextView = Utils.findRequiredViewAsType(source, R.id.tv_login_wait, "field 'mWaitTextView'", TextView.class);
    target.mLoginButton = Utils.findRequiredViewAsType(source, R.id.tv_login_login, "field 'mLoginButton'", TextView.class);
    target.mUserProtocolTextView = Utils.findRequiredViewAsType(source, R.id.tv_login_user_protocol, "field 'mUserProtocolTextView'", TextView.class);
    target.mUserPrivacyStatementTextView = Utils.findRequiredViewAsType(source, R.id.tv_privacy_statement, "field 'mUserPrivacyStatementTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseLoginView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind every view field is null, which BaseLoginView's null checks on its views then
    // skip.
    target.mPhoneEditText = null;
    target.mVerifyEditText = null;
    target.mClearPhoneImageView = null;
    target.mAgreeUserProtocolCheckBox = null;
    target.mGetVerifyTextView = null;
    target.mWaitTextView = null;
    target.mLoginButton = null;
    target.mUserProtocolTextView = null;
    target.mUserPrivacyStatementTextView = null;
  }
}
