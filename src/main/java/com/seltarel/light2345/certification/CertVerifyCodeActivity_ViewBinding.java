/*
 * Connects CertVerifyCodeActivity to its inflated layout. The constructor looks up each view by id
 * and stores it in the matching activity field, failing if a view is missing or of the wrong type.
 * The get-code and submit views also get debouncing click listeners that forward to onViewClicked.
 * unbind undoes this once: it nulls the activity's view fields and detaches both listeners, and a
 * second call throws IllegalStateException.
 */
package com.seltarel.light2345.certification;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltarel.light2345.R;
import com.seltarel.light2345.view.CommonToolBar;

public class CertVerifyCodeActivity_ViewBinding implements Unbinder {
  private CertVerifyCodeActivity target;

  /**
   * The two clickable views are kept so that unbind can remove their listeners.
   */
  private View getVerifyView;

  private View submitView;

  @UiThread
  public CertVerifyCodeActivity_ViewBinding(CertVerifyCodeActivity target, View source) {
    this.target = target;

    View view;
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.cert_verify_tool_bar, "field 'mToolBar'", CommonToolBar.class);
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTipTv'", TextView.class);
    target.mCertPhoneTv = Utils.findRequiredViewAsType(source, R.id.tv_cert_verify_phone, "field 'mCertPhoneTv'", TextView.class);
    target.mVerifyCodeEt = Utils.findRequiredViewAsType(source, R.id.ev_cert_verify_code, "field 'mVerifyCodeEt'", EditText.class);
    // The description names both the field and the method, and it appears in the error if the view
    // is missing.
    view = Utils.findRequiredView(source, R.id.tv_cert_get_verify, "field 'mGetVerifyTv' and method 'onViewClicked'");
    target.mGetVerifyTv = Utils.castView(view, R.id.tv_cert_get_verify, "field 'mGetVerifyTv'", TextView.class);
    getVerifyView = view;
    // Both listeners route to the same onViewClicked, which tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mVerifyWaitTv = Utils.findRequiredViewAsType(source, R.id.tv_cert_verify_wait, "field 'mVerifyWaitTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_cert_verify_submit, "field 'mSubmitBtn' and method 'onViewClicked'");
    target.mSubmitBtn = Utils.castView(view, R.id.btn_cert_verify_submit, "field 'mSubmitBtn'", TextView.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CertVerifyCodeActivity target = this.target;
    // target is nulled right after this check, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mTipTv = null;
    target.mCertPhoneTv = null;
    target.mVerifyCodeEt = null;
    target.mGetVerifyTv = null;
    target.mVerifyWaitTv = null;
    target.mSubmitBtn = null;

    getVerifyView.setOnClickListener(null);
    getVerifyView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
