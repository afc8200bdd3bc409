/*
 * Binds MainActivity's views from a root view and wires its click handling, then releases both on
 * unbind. The constructor looks up each view by id, stores it in the activity's fields, and gives
 * five container views a debouncing click listener that forwards to the activity's single
 * onViewClicked(View) handler. Those five views are also kept in this object's own fields so
 * unbind can detach their listeners. Unbind may run only once.
 */
package com.seltarel.light2345.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltarel.light2345.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the views; unbind sets this to null, which is how a second unbind call
   * is detected.
   */
  private MainActivity target;

  /**
   * Kept only so unbind can remove the listener attached to the home container; the other four
   * view fields serve the same purpose for their containers.
   */
  private View homeView;
  private View earningView;
  private View inviteView;
  private View rlInviteView;
  private View userView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an error built from the description string if the id is absent
    // from source, so a layout missing any of these ids breaks construction.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", RelativeLayout.class);
    target.ivMainHome = Utils.findRequiredViewAsType(source, R.id.iv_main_home, "field 'ivMainHome'", ImageView.class);
    target.tvMainHome = Utils.findRequiredViewAsType(source, R.id.tv_main_home, "field 'tvMainHome'", TextView.class);
    // Clickable views are found once as a plain View and then cast to the field's type, so the
    // same instance serves both the activity field and the listener below.
    view = Utils.findRequiredView(source, R.id.ll_main_home, "field 'llMainHome' and method 'onViewClicked'");
    target.llMainHome = Utils.castView(view, R.id.ll_main_home, "field 'llMainHome'", LinearLayout.class);
    homeView = view;
    // All five listeners call the same handler, so onViewClicked must tell the containers apart by
    // the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivMainEarning = Utils.findRequiredViewAsType(source, R.id.iv_main_earning, "field 'ivMainEarning'", ImageView.class);
    target.tvMainEarning = Utils.findRequiredViewAsType(source, R.id.tv_main_earning, "field 'tvMainEarning'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_main_earning, "field 'llMainEarning' and method 'onViewClicked'");
    target.llMainEarning = Utils.castView(view, R.id.ll_main_earning, "field 'llMainEarning'", LinearLayout.class);
    earningView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivMainInvite = Utils.findRequiredViewAsType(source, R.id.iv_main_invite, "field 'ivMainInvite'", ImageView.class);
    target.tvMainInvite = Utils.findRequiredViewAsType(source, R.id.tv_main_invite, "field 'tvMainInvite'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_main_invite, "field 'llMainInvite' and method 'onViewClicked'");
    target.llMainInvite = Utils.castView(view, R.id.ll_main_invite, "field 'llMainInvite'", LinearLayout.class);
    inviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Unlike its neighbours, this container is a RelativeLayout and has no icon or label bound
    // with it.
    view = Utils.findRequiredView(source, R.id.rl_main_invite, "field 'rlMainInvite' and method 'onViewClicked'");
    target.rlMainInvite = Utils.castView(view, R.id.rl_main_invite, "field 'rlMainInvite'", RelativeLayout.class);
    rlInviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvMainWakeNum = Utils.findRequiredViewAsType(source, R.id.tv_main_wake_num, "field 'tvMainWakeNum'", TextView.class);
    target.ivMainUser = Utils.findRequiredViewAsType(source, R.id.iv_main_user, "field 'ivMainUser'", ImageView.class);
    target.tvMainUser = Utils.findRequiredViewAsType(source, R.id.tv_main_user, "field 'tvMainUser'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_main_user, "field 'llMainUser' and method 'onViewClicked'");
    target.llMainUser = Utils.castView(view, R.id.ll_main_user, "field 'llMainUser'", LinearLayout.class);
    userView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound as a plain LinearLayout with no click handler.
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // The first unbind nulls target, so a second call throws here instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.ivMainHome = null;
    target.tvMainHome = null;
    target.llMainHome = null;
    target.ivMainEarning = null;
    target.tvMainEarning = null;
    target.llMainEarning = null;
    target.ivMainInvite = null;
    target.tvMainInvite = null;
    target.llMainInvite = null;
    target.rlMainInvite = null;
    target.tvMainWakeNum = null;
    target.ivMainUser = null;
    target.tvMainUser = null;
    target.llMainUser = null;
    target.radioGroup = null;

    // Removing the listeners drops the anonymous listeners' captured reference to the activity, so
    // views that outlive the binding do not keep it reachable.
    homeView.setOnClickListener(null);
    homeView = null;
    earningView.setOnClickListener(null);
    earningView = null;
    inviteView.setOnClickListener(null);
    inviteView = null;
    rlInviteView.setOnClickListener(null);
    rlInviteView = null;
    userView.setOnClickListener(null);
    userView = null;
  }
}
