/*
 * Binds ExchangeResultActivity's views and clicks: the constructor looks up the toolbar and two
 * text views into the activity's fields, then wires the three clickable views to onViewClicked
 * through debouncing listeners. Those three views are kept in fields so unbind can detach their
 * listeners. unbind also nulls the activity's fields and may run only once.
 */
package com.seltarel.light2345.pay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltarel.light2345.R;
import com.seltarel.light2345.view.CommonToolBar;

public class ExchangeResultActivity_ViewBinding implements Unbinder {
  private ExchangeResultActivity target;

  private View redoView;

  private View recordView;

  private View answerView;

  @UiThread
  public ExchangeResultActivity_ViewBinding(final ExchangeResultActivity target, View source) {
    this.target = target;

    // One local is reused for each clickable view in turn.
    View view;
    // Required lookups fail if the id is missing from the layout or has another view type, so the
    // layout and the activity must agree.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_exchange_result, "field 'mToolbar'", CommonToolBar.class);
    target.mExchangeValueTv = Utils.findRequiredViewAsType(source, R.id.tv_exchange_value, "field 'mExchangeValueTv'", TextView.class);
    target.mExchangeReceivedTv = Utils.findRequiredViewAsType(source, R.id.tv_exchange_received_time, "field 'mExchangeReceivedTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_exchange_redo, "method 'onViewClicked'");
    redoView = view;
    // Each listener passes the clicked view through, so the activity tells the buttons apart by
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_exchange_record, "method 'onViewClicked'");
    recordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_exchange_answer, "method 'onViewClicked'");
    answerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ExchangeResultActivity target = this.target;
    // A second call throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the views are released, so any later call fails at the check above.
    this.target = null;

    target.mToolbar = null;
    target.mExchangeValueTv = null;
    target.mExchangeReceivedTv = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the activity.
    redoView.setOnClickListener(null);
    redoView = null;
    recordView.setOnClickListener(null);
    recordView = null;
    answerView.setOnClickListener(null);
    answerView = null;
  }
}
