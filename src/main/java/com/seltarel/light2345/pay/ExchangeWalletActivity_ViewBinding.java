/*
 * Binds ExchangeWalletActivity's toolbar, head image, nickname and OAuth text views into the
 * activity's fields by id. unbind nulls them again and throws if it is called a second time. No
 * click listeners are set here, since the activity wires its own in initData.
 */
package com.seltarel.light2345.pay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltarel.light2345.R;
import com.seltarel.light2345.view.CommonToolBar;

public class ExchangeWalletActivity_ViewBinding implements Unbinder {
  private ExchangeWalletActivity target;

  @UiThread
  public ExchangeWalletActivity_ViewBinding(ExchangeWalletActivity target, View source) {
    this.target = target;

    // Each lookup fails if the layout lacks the id or the view has another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_exchange_we_chat_wallet, "field 'mToolbar'", CommonToolBar.class);
    target.mIvHeadIcon = Utils.findRequiredViewAsType(source, R.id.iv_head_icon, "field 'mIvHeadIcon'", ImageView.class);
    target.mTvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mTvNickname'", TextView.class);
    target.mTvWeChatOauth = Utils.findRequiredViewAsType(source, R.id.tv_we_chat_oauth, "field 'mTvWeChatOauth'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExchangeWalletActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated unbind hits the exception above.
    this.target = null;

    target.mToolbar = null;
    target.mIvHeadIcon = null;
    target.mTvNickname = null;
    target.mTvWeChatOauth = null;
  }
}
