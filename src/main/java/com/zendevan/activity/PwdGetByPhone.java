package com.zendevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevan.AccountUtils;
import com.zendevan.ImmersiveActivity;
import com.zendevan.LoadingRequestCallback;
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
 * Password recovery by SMS code, the phone twin of PwdGetByEmail. Expects "phone" and "Cookie"
 * intent extras; the cookie is sent with every request and passed on to PwdResetActivity.
 */
public class PwdGetByPhone extends ImmersiveActivity implements View.OnClickListener {

    private EditText codeInput;
    private ImageView clearIcon;
    private Button getCodeButton;
    private Button nextButton;
    private Handler handler;
    private Runnable countdownRunnable;
    private int countdown;
    private String cookie;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_pwd_by_phone_belongto_uc2345);
        handler = new Handler();
        cookie = getIntent().getStringExtra("Cookie");

        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTitle("手机验证");
        titleBar.setBtnRightVisibility(View.GONE);
        titleBar.getBtnLeft().setOnClickListener(this);
        findViewById(R.id.ll_content).setBackgroundColor(UserSdkConfig.getInstance().getPageBgColor());

        ((TextView) findViewById(R.id.txt_get_pwd_tip)).setText("已绑定手机："
                + AccountUtils.maskAccount(getIntent().getStringExtra("phone")));
        ((TextView) findViewById(R.id.txt_tip)).setText(Html.fromHtml(getString(R.string.help_phone_msg)));
        codeInput = (EditText) findViewById(R.id.et_msg_code);
        clearIcon = (ImageView) findViewById(R.id.img_clear_msg);
        getCodeButton = (Button) findViewById(R.id.btn_get_msg_code);
        nextButton = (Button) findViewById(R.id.btn_next);
        clearIcon.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        nextButton.setEnabled(false);

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean filled = !TextUtils.isEmpty(s);
                clearIcon.setVisibility(filled ? View.VISIBLE : View.GONE);
                nextButton.setEnabled(filled);
                nextButton.setBackgroundResource(filled ? R.drawable.login_btn_enable_belongto_uc2345
                        : R.drawable.login_btn_unenable_belongto_uc2345);
            }
        });
    }

    /**
     * 请求发送短信验证码
     */
    private void requestCode() {
        Request request = UserRequests.getInstance().buildSessionSourceRequest(cookie, "phone");
        if (request == null) {
            return;
        }
        request.enqueue(new CookieSessionParser() {
            @Override
            public void onSuccess(BaseResponse response) {
                ToastUtils.showLong("发送验证码成功");
                startCountdown();
            }

            @Override
            public void onResult(BaseResponse response) {
                ToastUtils.showLong(response.msg);
            }
        });
    }

    /**
     * 提交短信验证码, then opens the reset page.
     */
    private void submitCode() {
        final String code = codeInput.getText().toString().trim();
        Request request = UserRequests.getInstance().buildSessionCodeRequest(cookie, "phone", code);
        if (request == null) {
            return;
        }
        request.enqueue(new LoadingRequestCallback(this, "请求服务器中...") {
            @Override
            public void onDataLoaded(BaseResponse response) {
                super.onDataLoaded(response);
                Intent intent = new Intent(PwdGetByPhone.this, PwdResetActivity.class);
                intent.putExtra("from", "phone");
                intent.putExtra("code", code);
                intent.putExtra("Cookie", cookie);
                startActivity(intent);
                finish();
            }

            @Override
            public void handleSuccess(BaseResponse response) {
                super.handleSuccess(response);
                ToastUtils.showLong(response.msg);
            }
        });
    }

    private void startCountdown() {
        countdown = 60;
        getCodeButton.setEnabled(false);
        getCodeButton.setBackgroundResource(R.color.bt_code_unenable);
        getCodeButton.setText(countdown + "秒后重发");
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                countdown--;
                if (countdown > 0) {
                    getCodeButton.setText(countdown + "秒后重发");
                    handler.postDelayed(this, 1000);
                } else {
                    getCodeButton.setEnabled(true);
                    getCodeButton.setBackgroundDrawable(createButtonBackground(UserSdkConfig.getInstance().getButtonEnabledColor(),
                            UserSdkConfig.getInstance().getButtonDisabledColor()));
                    getCodeButton.setText("重新发送");
                }
            }
        };
        handler.postDelayed(countdownRunnable, 1000);
    }

    @Override
    public void onClick(View view) {
        if (UiHelper.isThrottled(300)) return;
        int id = view.getId();
        if (id == R.id.img_clear_msg) {
            codeInput.setText("");
        } else if (id == R.id.btn_get_msg_code) {
            requestCode();
        } else if (id == R.id.btn_next) {
            submitCode();
        } else if (id == R.id.title_btn_left) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(countdownRunnable);
    }
}
