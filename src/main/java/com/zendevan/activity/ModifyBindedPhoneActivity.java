/*
 * First screen of changing the bound phone: it shows the currently bound number from the "phone"
 * extra in masked form and a button that opens the second step. onCreate reads the extra and the
 * stored "Cookie" preference, then calls initViews to look up and label the views. After that it
 * wires the back button and the change button, which forwards the same "phone" value to
 * ModifyBindedPhoneStep2Activity.
 */
package com.zendevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendevan.AccountUtils;
import com.zendevan.ImmersiveActivity;
import com.zendevan.PrefsHelper;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UserSdkConfig;

/**
 * 修改绑定手机号第一个页面
 */
public class ModifyBindedPhoneActivity extends ImmersiveActivity {
    private TitleBarView titleBar;
    String cookie;
    private String phone;
    private TextView phoneText;
    private Button changeButton;
    private void initViews() {
        this.phoneText = findViewById(R.id.tvPhone);
        this.phoneText.setText("已绑定手机：" + AccountUtils.maskAccount(this.phone));
        this.changeButton = findViewById(R.id.btnChange);
        this.changeButton.setText("更改手机号");
        titleBar=findViewById(R.id.title_bar);
        titleBar.setTitle("手机号");
        titleBar.setBtnRightVisibility(View.GONE);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_binded_phone_step1_belongto_uc2345);
        findViewById(R.id.ll_content).setBackgroundColor(UserSdkConfig.getInstance().getPageBgColor());
        this.cookie = PrefsHelper.getPref(getApplication(), "Cookie");
        // phone must be set before initViews, which masks and displays it.
        this.phone = getIntent().getStringExtra("phone");
        // initViews assigns titleBar and changeButton, so the listeners below can only be attached
        // after it.
        initViews();
        titleBar.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The button background is built from the SDK's configured enabled and disabled colors
        // rather than a fixed drawable.
        changeButton.setBackgroundDrawable(createButtonBackground(UserSdkConfig.getInstance().getButtonEnabledColor(), UserSdkConfig.getInstance().getButtonDisabledColor()));
        this.changeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ModifyBindedPhoneActivity.this, ModifyBindedPhoneStep2Activity.class);
                intent.putExtra("phone", ModifyBindedPhoneActivity.this.phone);
                ModifyBindedPhoneActivity.this.startActivity(intent);
            }
        });
    }
}
