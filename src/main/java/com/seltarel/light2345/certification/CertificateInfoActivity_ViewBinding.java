/*
 * Binds the toolbar and the two text views, and attaches a debouncing click listener on the redo
 * button that calls onViewClicked. unbind nulls the fields and detaches that listener, and throws
 * if it is called twice.
 */
package com.seltarel.light2345.certification;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltarel.light2345.R;
import com.seltarel.light2345.view.CommonToolBar;

/**
 * @desc : 复审验证信息
 */
public class CertificateInfoActivity_ViewBinding implements Unbinder {
  private CertificateInfoActivity mTarget;

  /**
   * The redo button is not a field of the activity, so it is kept here for unbind to remove its
   * listener.
   */
  private View mRedoButtonView;

  @UiThread
  public CertificateInfoActivity_ViewBinding(CertificateInfoActivity target, View source) {
    mTarget = target;

    target.mCertInfoToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_cert_info, "field 'mCertInfoToolbar'", CommonToolBar.class);
    target.tvCertInfoName = Utils.findRequiredViewAsType(source, R.id.tv_cert_info_name, "field 'tvCertInfoName'", TextView.class);
    target.tvCertInfoId = Utils.findRequiredViewAsType(source, R.id.tv_cert_info_id, "field 'tvCertInfoId'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_cert_redo, "method 'onViewClicked'");
    mRedoButtonView = view;
    // DebouncingOnClickListener drops clicks that arrive too close together, before they reach
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CertificateInfoActivity target = mTarget;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    mTarget = null;

    target.mCertInfoToolbar = null;
    target.tvCertInfoName = null;
    target.tvCertInfoId = null;

    // Removing the listener breaks the link from the view to the target activity held by the
    // anonymous class.
    mRedoButtonView.setOnClickListener(null);
    mRedoButtonView = null;
  }
}
