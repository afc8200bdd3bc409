/*
 * Binds the fragment's view fields: the constructor finds each view by id in the given root and
 * stores it in the matching field, and unbind clears them again. findRequiredViewAsType throws if
 * an id is absent or the view has another type, so the layout must contain all eight views.
 */
package com.seltarel.light2345.certification;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltarel.light2345.R;

public class LiveCertificateFragment_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; null marks the bindings as cleared.
   */
  private LiveCertificateFragment target;

  @UiThread
  public LiveCertificateFragment_ViewBinding(LiveCertificateFragment target, View source) {
    this.target = target;

    // The quoted field name is used in the exception message when the lookup fails.
    target.mCertResultIv = Utils.findRequiredViewAsType(source, R.id.iv_cert_result, "field 'mCertResultIv'", ImageView.class);
    target.mCertResultTv = Utils.findRequiredViewAsType(source, R.id.tv_cert_result, "field 'mCertResultTv'", TextView.class);
    target.mCertResultReasonTv = Utils.findRequiredViewAsType(source, R.id.tv_cert_reason, "field 'mCertResultReasonTv'", TextView.class);
    target.mCertRemindingLayout = Utils.findRequiredViewAsType(source, R.id.ll_cert_reminding, "field 'mCertRemindingLayout'", LinearLayout.class);
    target.mCertResultLayout = Utils.findRequiredViewAsType(source, R.id.ll_cert_result, "field 'mCertResultLayout'", LinearLayout.class);
    target.mCertStartBtn = Utils.findRequiredViewAsType(source, R.id.btn_cert_start, "field 'mCertStartBtn'", TextView.class);
    target.mCertElementLayout = Utils.findRequiredViewAsType(source, R.id.ll_cert_element, "field 'mCertElementLayout'", LinearLayout.class);
    target.mProblemClickMe = Utils.findRequiredViewAsType(source, R.id.btn_problem_click_me, "field 'mProblemClickMe'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveCertificateFragment target = this.target;
    // A second unbind call throws, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, so any later use of them throws
    // NullPointerException.
    target.mCertResultIv = null;
    target.mCertResultTv = null;
    target.mCertResultReasonTv = null;
    target.mCertRemindingLayout = null;
    target.mCertResultLayout = null;
    target.mCertStartBtn = null;
    target.mCertElementLayout = null;
    target.mProblemClickMe = null;
  }
}
