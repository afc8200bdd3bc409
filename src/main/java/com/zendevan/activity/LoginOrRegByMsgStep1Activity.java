package com.zendevan.activity;

import android.os.Bundle;
import android.view.View;

import com.zendevan.R;
import com.zendevan.TitleBarView;

/**
 * 短信注册或登录: the SMS steps of LoginByPhoneActivity, opened with the "type" extra "reg" from the
 * register button. The server registers a phone it does not know yet.
 */
public class LoginOrRegByMsgStep1Activity extends LoginByPhoneActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TitleBarView) findViewById(R.id.title_bar)).setBtnRightVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_msg_belongto_uc2345;
    }

    @Override
    protected String getTitleText() {
        return "reg".equals(getIntent().getStringExtra("type")) ? getString(R.string.register) : super.getTitleText();
    }
}
