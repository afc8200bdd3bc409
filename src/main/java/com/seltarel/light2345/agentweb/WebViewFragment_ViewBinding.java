/*
 * Looks up the refresh layout and the web container in the fragment's view by id and stores them
 * in the fragment's fields. A missing view or wrong type makes the lookup throw. unbind nulls both
 * fields and drops the target, so a second unbind throws IllegalStateException.
 */
package com.seltarel.light2345.agentweb;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltarel.light2345.R;
import com.seltarel.light2345.view.DefaultRefreshLayout;

public class WebViewFragment_ViewBinding implements Unbinder {
  private WebViewFragment target;

  @UiThread
  public WebViewFragment_ViewBinding(WebViewFragment target, View source) {
    this.target = target;

    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'mSmartRefreshLayout'", DefaultRefreshLayout.class);
    target.mLinearLayoutWebView = Utils.findRequiredViewAsType(source, R.id.ll_load_url, "field 'mLinearLayoutWebView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSmartRefreshLayout = null;
    target.mLinearLayoutWebView = null;
  }
}
