/*
 * Connects the view fields of a UserFragment to views looked up by id under a given root view, and
 * clears them again on unbind. The constructor fills all twenty fields in one pass with
 * ButterKnife's required lookups, which fail right away if an id is missing or a view has the
 * wrong type. unbind nulls the same fields and the stored target, so each binding can be unbound
 * only once.
 */
package com.seltarel.light2345.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.seltarel.light2345.R;
import com.seltarel.light2345.view.DefaultRefreshLayout;
import com.seltarel.light2345.view.ItemView;

public class UserFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null here means the bindings were already cleared.
   */
  private UserFragment target;

  @UiThread
  public UserFragment_ViewBinding(UserFragment target, View source) {
    this.target = target;

    // The quoted string names the field in the error that is raised when the view is missing or of
    // another type.
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_user, "field 'mFrameLayout'", FrameLayout.class);
    target.mSettingView = Utils.findRequiredViewAsType(source, R.id.settingImageView, "field 'mSettingView'", ImageView.class);
    target.mPhoneTextView = Utils.findRequiredViewAsType(source, R.id.phoneTextView, "field 'mPhoneTextView'", TextView.class);
    target.mInviteCodeView = Utils.findRequiredViewAsType(source, R.id.inviteCodeTextView, "field 'mInviteCodeView'", TextView.class);
    target.mSignTextView = Utils.findRequiredViewAsType(source, R.id.signTextView, "field 'mSignTextView'", TextView.class);
    // This lookup has no type check, so the field receives a plain View whatever its layout class
    // is.
    target.mTodayNoIncomePanel = Utils.findRequiredView(source, R.id.noIncomePanel, "field 'mTodayNoIncomePanel'");
    target.mViewSeat = Utils.findRequiredView(source, R.id.view_seat, "field 'mViewSeat'");
    target.mCoinContent = Utils.findRequiredViewAsType(source, R.id.rlCoinContent, "field 'mCoinContent'", RelativeLayout.class);
    target.mTodayIncomePanel = Utils.findRequiredView(source, R.id.incomePanel, "field 'mTodayIncomePanel'");
    target.mAllCoinPanel = Utils.findRequiredViewAsType(source, R.id.allCoinPanel, "field 'mAllCoinPanel'", RelativeLayout.class);
    target.mTodayCoinView = Utils.findRequiredViewAsType(source, R.id.todayCoinTextView, "field 'mTodayCoinView'", TextView.class);
    target.mAllCoinView = Utils.findRequiredViewAsType(source, R.id.AllCoinTextView, "field 'mAllCoinView'", TextView.class);
    target.mLeadConfig = Utils.findRequiredViewAsType(source, R.id.ll_lead_config, "field 'mLeadConfig'", LinearLayout.class);
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", ConvenientBanner.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshView, "field 'mRefreshLayout'", DefaultRefreshLayout.class);
    target.mDynamicFunContainer = Utils.findRequiredViewAsType(source, R.id.dynamicFunctionContainer, "field 'mDynamicFunContainer'", LinearLayout.class);
    target.mFixFunContainer = Utils.findRequiredViewAsType(source, R.id.fixFunctionContainer, "field 'mFixFunContainer'", LinearLayout.class);
    target.accountSafe = Utils.findRequiredViewAsType(source, R.id.accountSafe, "field 'accountSafe'", ItemView.class);
    target.help = Utils.findRequiredViewAsType(source, R.id.help, "field 'help'", ItemView.class);
    target.about = Utils.findRequiredViewAsType(source, R.id.about, "field 'about'", ItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the stored one is cleared first, so a second unbind
    // takes the exception path below.
    UserFragment target = this.target;
    // Calling unbind twice on the same binding is an error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to these views once the binding is
    // released.
    target.mFrameLayout = null;
    target.mSettingView = null;
    target.mPhoneTextView = null;
    target.mInviteCodeView = null;
    target.mSignTextView = null;
    target.mTodayNoIncomePanel = null;
    target.mViewSeat = null;
    target.mCoinContent = null;
    target.mTodayIncomePanel = null;
    target.mAllCoinPanel = null;
    target.mTodayCoinView = null;
    target.mAllCoinView = null;
    target.mLeadConfig = null;
    target.mBanner = null;
    target.mRefreshLayout = null;
    target.mDynamicFunContainer = null;
    target.mFixFunContainer = null;
    target.accountSafe = null;
    target.help = null;
    target.about = null;
  }
}
