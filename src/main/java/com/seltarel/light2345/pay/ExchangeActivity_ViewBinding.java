/*
 * Connects ExchangeActivity's view fields to views found by ID in a source view and routes clicks
 * on two of them to the activity's OnClick method. Most fields use findRequiredViewAsType; the two
 * clickable text views are found with findRequiredView, cast separately, and kept in this object's
 * own fields so unbind can detach their listeners. unbind reverses all of it and may run only
 * once.
 */
package com.seltarel.light2345.pay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltarel.light2345.R;
import com.seltarel.light2345.pay.view.ExchangeSpecialTipsView;
import com.seltarel.light2345.view.CommonToolBar;

public class ExchangeActivity_ViewBinding implements Unbinder {
  private ExchangeActivity target;

  /**
   * Kept only so that unbind can clear this view's click listener; the activity's field is set to
   * null separately.
   */
  private View alipayIdView;

  private View weixinView;

  @UiThread
  public ExchangeActivity_ViewBinding(ExchangeActivity target, View source) {
    this.target = target;

    // Reused for both clickable views: each is found, cast into its field, stored here, and then
    // given a listener.
    View view;
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.exchange_activity_root, "field 'mRootLayout'", LinearLayout.class);
    target.mFlExchangeLayout = Utils.findRequiredViewAsType(source, R.id.fl_exchange_activity, "field 'mFlExchangeLayout'", FrameLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_exchange, "field 'mToolbar'", CommonToolBar.class);
    target.mBottombar = Utils.findRequiredViewAsType(source, R.id.ll_bottom_bar, "field 'mBottombar'", LinearLayout.class);
    target.mBalanceLayout = Utils.findRequiredViewAsType(source, R.id.rl_exchange_balance, "field 'mBalanceLayout'", RelativeLayout.class);
    target.mBalanceValueTv = Utils.findRequiredViewAsType(source, R.id.tv_exchange_balance_value, "field 'mBalanceValueTv'", TextView.class);
    target.mBalanceCoinTv = Utils.findRequiredViewAsType(source, R.id.tv_exchange_balance_coin, "field 'mBalanceCoinTv'", TextView.class);
    // The description names both the field and the OnClick method, so a failure message points to
    // both uses of this ID.
    view = Utils.findRequiredView(source, R.id.tv_exchange_alipay, "field 'mAlipayIdTv' and method 'OnClick'");
    target.mAlipayIdTv = Utils.castView(view, R.id.tv_exchange_alipay, "field 'mAlipayIdTv'", TextView.class);
    alipayIdView = view;
    // DebouncingOnClickListener ignores repeated clicks that arrive in quick succession; both
    // views share OnClick, which receives the clicked view as its argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener captures the constructor parameter, so until unbind removes it, the view
        // holds a reference to the activity.
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_exchange_weixin, "field 'mTvExchangeWeixin' and method 'OnClick'");
    target.mTvExchangeWeixin = Utils.castView(view, R.id.tv_exchange_weixin, "field 'mTvExchangeWeixin'", TextView.class);
    weixinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.mExchangeRateTv = Utils.findRequiredViewAsType(source, R.id.tv_exchange_rate, "field 'mExchangeRateTv'", TextView.class);
    target.mValueSelectorRv = Utils.findRequiredViewAsType(source, R.id.rv_exchange_value_selector, "field 'mValueSelectorRv'", RecyclerView.class);
    target.mSpecialHintView = Utils.findRequiredViewAsType(source, R.id.ll_exchange_tips, "field 'mSpecialHintView'", ExchangeSpecialTipsView.class);
    target.mNoticeTv = Utils.findRequiredViewAsType(source, R.id.tv_exchange_notice, "field 'mNoticeTv'", TextView.class);
    // Bound as a plain View, so the only check is that the ID is present.
    target.mLoadingPageView = Utils.findRequiredView(source, R.id.view_loading_page, "field 'mLoadingPageView'");
    target.mNetworkDisableLayout = Utils.findRequiredViewAsType(source, R.id.layout_exc_network_disable, "field 'mNetworkDisableLayout'", LinearLayout.class);
    target.mExchangeBtn = Utils.findRequiredViewAsType(source, R.id.btn_exchange, "field 'mExchangeBtn'", TextView.class);
    target.mViewTipsTop = Utils.findRequiredView(source, R.id.view_tips_top, "field 'mViewTipsTop'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ExchangeActivity target = this.target;
    // A second call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLayout = null;
    target.mFlExchangeLayout = null;
    target.mToolbar = null;
    target.mBottombar = null;
    target.mBalanceLayout = null;
    target.mBalanceValueTv = null;
    target.mBalanceCoinTv = null;
    target.mAlipayIdTv = null;
    target.mTvExchangeWeixin = null;
    target.mExchangeRateTv = null;
    target.mValueSelectorRv = null;
    target.mSpecialHintView = null;
    target.mNoticeTv = null;
    target.mLoadingPageView = null;
    target.mNetworkDisableLayout = null;
    target.mExchangeBtn = null;
    target.mViewTipsTop = null;

    // Uses the binding's own view references, which stay set until these lines, to detach the
    // listeners after the activity fields are cleared.
    alipayIdView.setOnClickListener(null);
    alipayIdView = null;
    weixinView.setOnClickListener(null);
    weixinView = null;
  }
}
