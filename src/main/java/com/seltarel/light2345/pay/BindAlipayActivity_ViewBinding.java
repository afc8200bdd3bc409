/*
 * Connects BindAlipayActivity's seven view fields to views found by ID in a source view, and later
 * disconnects them. The constructor fills each field through Utils.findRequiredViewAsType, which
 * throws if an ID is missing or its view has the wrong type. unbind sets the same fields to null
 * and may be called only once.
 */
package com.seltarel.light2345.pay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltarel.light2345.R;
import com.seltarel.light2345.view.CommonToolBar;

public class BindAlipayActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect a repeated call.
   */
  private BindAlipayActivity target;

  @UiThread
  public BindAlipayActivity_ViewBinding(BindAlipayActivity target, View source) {
    this.target = target;

    target.mAlipayNameEt = Utils.findRequiredViewAsType(source, R.id.et_alipay_name, "field 'mAlipayNameEt'", EditText.class);
    target.mAlipayIdEt = Utils.findRequiredViewAsType(source, R.id.et_alipay_id, "field 'mAlipayIdEt'", EditText.class);
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar_bind_alipay, "field 'mToolBar'", CommonToolBar.class);
    target.mBindBtn = Utils.findRequiredViewAsType(source, R.id.btn_bind, "field 'mBindBtn'", TextView.class);
    target.mAlipayUnbindLayout = Utils.findRequiredViewAsType(source, R.id.ll_alipay_unbind, "field 'mAlipayUnbindLayout'", LinearLayout.class);
    target.mAlipayBoundLayout = Utils.findRequiredViewAsType(source, R.id.ll_alipay_bound, "field 'mAlipayBoundLayout'", LinearLayout.class);
    target.mBoundAlipayIdTv = Utils.findRequiredViewAsType(source, R.id.tv_bound_alipay_id, "field 'mBoundAlipayIdTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindAlipayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so a second call fails fast at the
    // check above.
    this.target = null;

    target.mAlipayNameEt = null;
    target.mAlipayIdEt = null;
    target.mToolBar = null;
    target.mBindBtn = null;
    target.mAlipayUnbindLayout = null;
    target.mAlipayBoundLayout = null;
    target.mBoundAlipayIdTv = null;
  }
}
