/*
 * Shows the WeChat account bound to the user and lets them bind it again. initData runs the login
 * check, wires the listeners and fills the head image and nickname from the cached user, in that
 * order. Tapping the OAuth text reports a stats event and opens a confirm dialog whose confirm
 * button starts WeChat OAuth. Once the parent reports the binding through onOauthBound, the same
 * loadUserInfo refreshes the views.
 */
package com.seltarel.light2345.pay;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.main.bean.User;
import com.seltarel.light2345.main.helper.UserManager;
import com.seltarel.light2345.stat.StatsReporter;
import com.seltarel.light2345.util.ActivityNavigator;
import com.seltarel.light2345.util.ImageLoader;
import com.seltarel.light2345.view.CommonToolBar;
import com.seltarel.light2345.view.ThrottledClickListener;
import com.seltarel.light2345.view.dialog.TwoButtonDialog;

public class ExchangeWalletActivity extends AbsOauthBoundActivity {

    @BindView(R.id.toolbar_exchange_we_chat_wallet)
    CommonToolBar mToolbar;
    @BindView(R.id.iv_head_icon)
    ImageView mIvHeadIcon;
    @BindView(R.id.tv_nickname)
    TextView mTvNickname;
    @BindView(R.id.tv_we_chat_oauth)
    TextView mTvWeChatOauth;

    public static void start(Context context) {
        ActivityNavigator.startActivity(context, ExchangeWalletActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exchange_wallet;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // finish() inside checkLogin does not return from initData, so the listeners and user info
        // are still set up before the activity closes.
        checkLogin();
        initListeners();
        loadUserInfo();
    }

    private void checkLogin() {
        if (!UserManager.getInstance().hasWeChat()) {
            finish();
        }
    }

    private void initListeners() {
        mToolbar.setOnBackClickListener(this::onBackPressed);

        mTvWeChatOauth.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                StatsReporter.reportEvent(context, "ZHAQ_06");
                TwoButtonDialog.create(context)
                        .setTitleRes(R.string.dialog_exchange_wallet_desc)
                        .setConfirmTextRes(R.string.dialog_exchange_wallet_ok)
                        .setListener(new TwoButtonDialog.TwoButtonListener() {
                            @Override
                            public void onConfirm(TwoButtonDialog dialog) {
                                // Runs only on confirm; nothing starts OAuth until the user agrees
                                // in the dialog.
                                startWeChatOauth(ExchangeWalletActivity.this, true);
                            }

                            // Cancel takes no action of its own here.
                            @Override
                            public void onCancel(TwoButtonDialog dialog) {
                            }
                        }).show();
            }
        });
    }

    private void loadUserInfo() {
        User user = UserManager.getInstance().getUser();
        // With no cached user, the image and nickname keep whatever they showed before.
        if (null != user) {
            String wechatHeadImgUrl = user.getWechatHeadImgUrl();
            // The same WeChat drawable is passed as both options to buildOptions.
            ImageLoader.loadUrl(context, wechatHeadImgUrl, mIvHeadIcon,
                    ImageLoader.buildOptions(R.drawable.icon_exchange_weixin_big, R.drawable.icon_exchange_weixin_big));
            mTvNickname.setText(user.getWechatNickname());
        }
    }

    @Override
    protected void onOauthBound() {
        // Reuses the initial load, so the views pick up the newly bound account from the cached
        // user.
        loadUserInfo();
    }
}
