/*
 * Binds ShareImageActivity's views from a root view and sends clicks back to it. The constructor
 * looks up each required id and writes the view into the activity's matching field. For the six
 * clickable ids it also keeps its own reference and attaches a DebouncingOnClickListener that
 * calls onViewClicked. unbind clears the activity's fields and removes those listeners; it can run
 * only once, because a second call finds target null and throws.
 */
package com.seltarel.light2345.share;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltarel.light2345.R;
import com.seltarel.light2345.view.CommonToolBar;

public class ShareImageActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses it to detect a repeated call.
   */
  private ShareImageActivity target;

  /**
   * These six references exist only so unbind can remove the click listeners after the activity's
   * own fields are cleared.
   */
  private View networkDisableLayoutView;

  private View checkSaveLayoutView;

  private View saveView;

  private View qqView;

  private View wechatView;

  private View wechatCircleView;

  @UiThread
  public ShareImageActivity_ViewBinding(final ShareImageActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field, and for clickable views the method, in the error
    // raised when a required view is missing.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.image_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mCommonToolBar = Utils.findRequiredViewAsType(source, R.id.ctb_share, "field 'mCommonToolBar'", CommonToolBar.class);
    view = Utils.findRequiredView(source, R.id.network_disable_layout, "field 'mNetworkDisableLayout' and method 'onViewClicked'");
    target.mNetworkDisableLayout = view;
    networkDisableLayoutView = view;
    // This debouncing is separate from the isThrottled check inside onViewClicked, which the
    // share_check_layout click skips.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // main_content is bound without a listener; showNetworkError and hideNetworkError switch its
    // visibility.
    target.mMainContent = Utils.findRequiredView(source, R.id.main_content, "field 'mMainContent'");
    view = Utils.findRequiredView(source, R.id.share_check_layout, "field 'mCheckSaveLayout' and method 'onViewClicked'");
    target.mCheckSaveLayout = view;
    checkSaveLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mCheckView = Utils.findRequiredViewAsType(source, R.id.share_check, "field 'mCheckView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.save_view, "field 'mSaveView' and method 'onViewClicked'");
    target.mSaveView = view;
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.qq_view, "field 'mQQView' and method 'onViewClicked'");
    target.mQQView = view;
    qqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.wechat_view, "field 'mWechatView' and method 'onViewClicked'");
    target.mWechatView = view;
    wechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.wechat_circle_view, "field 'mWechatCircleView' and method 'onViewClicked'");
    target.mWechatCircleView = view;
    wechatCircleView = view;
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
    // Copied to a local before the field is nulled, so the clears below still reach the activity.
    ShareImageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the field first is what makes a second unbind throw at the check above.
    this.target = null;

    target.mRecyclerView = null;
    target.mCommonToolBar = null;
    target.mNetworkDisableLayout = null;
    target.mMainContent = null;
    target.mCheckSaveLayout = null;
    target.mCheckView = null;
    target.mSaveView = null;
    target.mQQView = null;
    target.mWechatView = null;
    target.mWechatCircleView = null;

    // Listeners are removed through the saved references, which are still set after the activity's
    // fields have been nulled.
    networkDisableLayoutView.setOnClickListener(null);
    networkDisableLayoutView = null;
    checkSaveLayoutView.setOnClickListener(null);
    checkSaveLayoutView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    qqView.setOnClickListener(null);
    qqView = null;
    wechatView.setOnClickListener(null);
    wechatView = null;
    wechatCircleView.setOnClickListener(null);
    wechatCircleView = null;
  }
}
