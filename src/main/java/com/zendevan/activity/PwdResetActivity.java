package com.zendevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zendevan.ImmersiveActivity;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UiHelper;
import com.zendevan.UserSdkConfig;
import com.zendevan.core.api.Request;
import com.zendevan.login.net.CookieSessionParser;
import com.zendevan.request.UserRequests;
import com.zendevan.request.model.BaseResponse;
import com.zendevan.util.ToastUtils;

/**
 * Last step of password recovery: a new password sent with the "from", "code" and "Cookie" extras
 * that PwdGetByEmail or PwdGetByPhone pass on. Success returns to the password login.
 */
public class PwdResetActivity extends ImmersiveActivity implements View.OnClickListener {

    private EditText passwordInput;
    private ImageView clearIcon;
    private ImageView eyeIcon;
    private Button doneButton;
    private boolean passwordVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_reset_belongto_uc2345);

        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTitle("重置密码");
        titleBar.setBtnRightVisibility(View.GONE);
        titleBar.getBtnLeft().setOnClickListener(this);
        findViewById(R.id.ll_content).setBackgroundColor(UserSdkConfig.getInstance().getPageBgColor());

        passwordInput = (EditText) findViewById(R.id.et_new_password);
        clearIcon = (ImageView) findViewById(R.id.iv_restpwd_clear_password);
        eyeIcon = (ImageView) findViewById(R.id.iv_pwd_reset_eye);
        doneButton = (Button) findViewById(R.id.btn_done);
        clearIcon.setOnClickListener(this);
        eyeIcon.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        doneButton.setEnabled(false);

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearIcon.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                boolean enabled = s.length() >= 6;
                doneButton.setEnabled(enabled);
                doneButton.setBackgroundResource(enabled ? R.drawable.login_btn_enable_belongto_uc2345
                        : R.drawable.login_btn_unenable_belongto_uc2345);
            }
        });
    }

    private void submitPassword() {
        Intent intent = getIntent();
        Request request = UserRequests.getInstance().buildVerifyRequest(intent.getStringExtra("Cookie"),
                intent.getStringExtra("from"), intent.getStringExtra("code"), passwordInput.getText().toString());
        if (request == null) {
            return;
        }
        request.enqueue(new CookieSessionParser() {
            @Override
            public void onSuccess(BaseResponse response) {
                ToastUtils.showLong("密码重置成功，请重新登录");
                Intent login = new Intent(PwdResetActivity.this, LoginByUserOrEmailActivity.class);
                login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(login);
                finish();
            }

            @Override
            public void onResult(BaseResponse response) {
                ToastUtils.showLong(response.msg);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (UiHelper.isThrottled(300)) return;
        int id = view.getId();
        if (id == R.id.iv_restpwd_clear_password) {
            passwordInput.setText("");
        } else if (id == R.id.iv_pwd_reset_eye) {
            passwordVisible = !passwordVisible;
            passwordInput.setInputType(passwordVisible ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    : InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            eyeIcon.setImageResource(passwordVisible ? R.drawable.selector_pwd_open_belongto_uc2345
                    : R.drawable.selector_pwd_close_belongto_uc2345);
        } else if (id == R.id.btn_done) {
            submitPassword();
        } else if (id == R.id.title_btn_left) {
            finish();
        }
    }
}
