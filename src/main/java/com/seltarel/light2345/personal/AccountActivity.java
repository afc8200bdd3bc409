package com.seltarel.light2345.personal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.seltarel.light2345.R;
import com.seltarel.light2345.base.BaseActivity;
import com.seltarel.light2345.certification.CertificateInfoActivity;
import com.seltarel.light2345.main.bean.User;
import com.seltarel.light2345.main.helper.UserManager;
import com.seltarel.light2345.pay.ExchangeWalletActivity;
import com.seltarel.light2345.view.CommonToolBar;
import com.seltarel.light2345.view.ItemView;
import com.zendevan.AccountUtils;

/**
 * 账号与安全: the bound phone and Alipay account, the certified identity and the WeChat wallet.
 */
public class AccountActivity extends BaseActivity {
    private ItemView phoneItem;
    private ItemView certItem;
    private ItemView alipayItem;
    private ItemView wechatItem;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        CommonToolBar toolBar = findViewById(R.id.toolbar_account);
        toolBar.setOnBackClickListener(this::onBackPressed);
        phoneItem = findViewById(R.id.account_phone);
        certItem = findViewById(R.id.account_cert);
        alipayItem = findViewById(R.id.account_alipay);
        wechatItem = findViewById(R.id.account_wechat);
        // Each opens only what there is to show: the certified identity, the authorised WeChat.
        certItem.setOnClickListener(v -> {
            if (UserManager.getInstance().isProfileComplete()) {
                CertificateInfoActivity.start(this);
            }
        });
        wechatItem.setOnClickListener(v -> {
            if (UserManager.getInstance().hasWeChat()) {
                ExchangeWalletActivity.start(this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shown again on each return: certification or binding may have changed the user.
        User user = UserManager.getInstance().getUser();
        String phone = user != null ? user.getPhone() : null;
        showValue(phoneItem, AccountUtils.maskAccount(phone), R.string.personal_account_unbound);
        showValue(certItem, UserManager.getInstance().isProfileComplete() ? UserManager.getInstance().getName() : null,
                R.string.personal_account_uncertified);
        showValue(alipayItem, UserManager.getInstance().getAliPayId(), R.string.personal_account_unbound);
        showValue(wechatItem, user != null ? user.getWechatNickname() : null, R.string.personal_account_unbound);
    }

    private void showValue(ItemView item, String value, int emptyText) {
        item.setExtraVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(value)) {
            item.setExtraContent(emptyText);
        } else {
            item.setExtraContent(value);
        }
    }
}
