package com.zendevan.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.zendevan.AccountUtils;
import com.zendevan.R;
import com.zendevan.TitleBarView;

/**
 * Password recovery by SMS code: the steps of PwdGetByEmail with the code sent to the bound phone.
 * Expects "phone" and "Cookie" intent extras.
 */
public class PwdGetByPhone extends PwdGetByEmail {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        from = "phone";
        super.onCreate(savedInstanceState);
        ((TitleBarView) findViewById(R.id.title_bar)).setTitle("手机验证");
        ((TextView) findViewById(R.id.txt_get_pwd_tip)).setText("已绑定手机："
                + AccountUtils.maskAccount(getIntent().getStringExtra("phone")));
        ((TextView) findViewById(R.id.txt_tip)).setText(Html.fromHtml(getString(R.string.help_phone_msg)));
    }
}
