/*
 * Binds the activity's annotated view fields: the constructor looks up each view by ID in the
 * source view and assigns it to the activity, and unbind sets those fields back to null.
 * Utils.findRequiredViewAsType throws when a view is missing or has the wrong type, and the quoted
 * field text goes into the error message. unbind works only once, because it nulls mTarget and a
 * second call then throws IllegalStateException.
 */
package com.seltarel.light2345.certification;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltarel.light2345.R;
import com.seltarel.light2345.view.CommonToolBar;

public class CertificateArtificialActivity_ViewBinding implements Unbinder {
  /**
   * Not null from construction until unbind; null marks the bindings as cleared.
   */
  private CertificateArtificialActivity mTarget;

  @UiThread
  public CertificateArtificialActivity_ViewBinding(CertificateArtificialActivity target, View source) {
    mTarget = target;

    // Each lookup is cast to the declared field type, for example CommonToolBar for the toolbar. A
    // mismatch in the layout fails here, at bind time.
    target.mCommonToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar_cert, "field 'mCommonToolBar'", CommonToolBar.class);
    target.mWarnTextView = Utils.findRequiredViewAsType(source, R.id.tv_warn, "field 'mWarnTextView'", TextView.class);
    target.mIdentifyFrontLayout = Utils.findRequiredViewAsType(source, R.id.rl_identify_front, "field 'mIdentifyFrontLayout'", RelativeLayout.class);
    target.mIdentifyBackLayout = Utils.findRequiredViewAsType(source, R.id.rl_identify_back, "field 'mIdentifyBackLayout'", RelativeLayout.class);
    target.mIdentifyFrontView = Utils.findRequiredViewAsType(source, R.id.iv_identify_front, "field 'mIdentifyFrontView'", ImageView.class);
    target.mIdentifyBackView = Utils.findRequiredViewAsType(source, R.id.iv_identify_back, "field 'mIdentifyBackView'", ImageView.class);
    // These three fields are declared as plain View, so they are looked up without a type cast.
    target.mIdentifyFrontIcon = Utils.findRequiredView(source, R.id.iv_identify_front_layout, "field 'mIdentifyFrontIcon'");
    target.mIdentifyBackIcon = Utils.findRequiredView(source, R.id.iv_identify_back_layout, "field 'mIdentifyBackIcon'");
    target.mSubmitCertView = Utils.findRequiredView(source, R.id.btn_confirm_info, "field 'mSubmitCertView'");
    target.mIdentityNameEdit = Utils.findRequiredViewAsType(source, R.id.et_identity_name, "field 'mIdentityNameEdit'", EditText.class);
    target.mIdentityIdEdit = Utils.findRequiredViewAsType(source, R.id.et_identity_id, "field 'mIdentityIdEdit'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CertificateArtificialActivity target = mTarget;
    // Reading mTarget into a local and nulling it first makes a second unbind fail fast instead of
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    mTarget = null;

    target.mCommonToolBar = null;
    target.mWarnTextView = null;
    target.mIdentifyFrontLayout = null;
    target.mIdentifyBackLayout = null;
    target.mIdentifyFrontView = null;
    target.mIdentifyBackView = null;
    target.mIdentifyFrontIcon = null;
    target.mIdentifyBackIcon = null;
    target.mSubmitCertView = null;
    target.mIdentityNameEdit = null;
    target.mIdentityIdEdit = null;
  }
}
