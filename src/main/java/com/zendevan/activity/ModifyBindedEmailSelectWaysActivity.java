/*
 * Shows a "choose verification method" screen for changing the bound email when the account has
 * both a phone and an email. It reads the UserInfo passed in the "userInfo" extra. It then hides
 * the single-email layout, shows the two-option layout and lists both accounts masked by
 * AccountUtils.maskAccount. Tapping a row starts the phone or email verification screen and hands
 * it the unmasked value.
 */
package com.zendevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendevan.AccountUtils;
import com.zendevan.ImmersiveActivity;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UserSdkConfig;
import com.zendevan.request.model.UserInfo;

/**
 * 修改邮箱
 * （UC）邮箱和手机都有，界面1
 */
public class ModifyBindedEmailSelectWaysActivity extends ImmersiveActivity {
    private TitleBarView titleBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_binded_email_belongto_uc2345);
        findViewById(R.id.ll_content).setBackgroundColor(UserSdkConfig.getInstance().getPageBgColor());

        // userInfo is final so the click listeners below can read it; it must be present in the
        // starting intent, since every row label and every extra is taken from it.
        final UserInfo userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        LinearLayout ll_single_email = findViewById(R.id.llSingleEmail);
        LinearLayout ll_both = findViewById(R.id.llBoth);

        titleBar = findViewById(R.id.title_bar);
        titleBar.setBtnRightVisibility(View.GONE);
        titleBar.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitle("选择验证方式");
        // Only the both-methods layout is used on this screen; the single-email layout stays
        // hidden.
        ll_single_email.setVisibility(View.GONE);
        ll_both.setVisibility(View.VISIBLE);

        RelativeLayout btnModifyBindedByPhone = findViewById(R.id.btnModifyBindedByPhone);
        TextView tvPhone = findViewById(R.id.tvPhone);
        tvPhone.setText("手机  " + AccountUtils.maskAccount(userInfo.getPhone()));
        btnModifyBindedByPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModifyBindedEmailSelectWaysActivity.this, ModifyBindedEmailByPhoneActivity.class);
                // The row label shows a masked number, but the next screen receives the full phone
                // under "extra_mobile".
                intent.putExtra("extra_mobile", userInfo.getPhone());
                startActivity(intent);
            }
        });

        //通过邮箱
        RelativeLayout btnModifyBindedByEmail = findViewById(R.id.btnModifyBindedByEmail);
        TextView tvEmail = findViewById(R.id.tvEmail);
        tvEmail.setText("邮箱  " + AccountUtils.maskAccount(userInfo.getEmail()));
        btnModifyBindedByEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModifyBindedEmailSelectWaysActivity.this, ModifyBindedEmailByEmailActivity.class);
                // As with the phone row, the full email goes out under "extra_email" while this
                // screen only shows the masked form.
                intent.putExtra("extra_email", userInfo.getEmail());
                startActivity(intent);
            }
        });
    }
}
