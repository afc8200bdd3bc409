package com.zendevan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevan.AccountHelper;
import com.zendevan.ImmersiveActivity;
import com.zendevan.PrefsHelper;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UiHelper;
import com.zendevan.UserSdkConfig;
import com.zendevan.login.CaptchaListener;
import com.zendevan.login.LoginPresenter;
import com.zendevan.request.model.UserInfo;
import com.zendevan.util.ToastUtils;

/**
 * 短信登录: phone, SMS code, then the session cookie, through LoginPresenter. A phone that is not
 * registered yet is registered by the same steps. When the SMS send answers 305 the image captcha
 * is asked for in VerifyCodeDialog and the SMS is sent again with it.
 */
public class LoginByPhoneActivity extends ImmersiveActivity implements CaptchaListener, View.OnClickListener {

    private LoginPresenter presenter;
    private TitleBarView titleBar;
    private EditText phoneInput;
    private EditText codeInput;
    private ImageView clearPhoneIcon;
    private Button sendCodeButton;
    private Button loginButton;
    private VerifyCodeDialog captchaDialog;
    private Handler handler;
    private Runnable countdownRunnable;
    private int countdown;

    protected int getLayoutId() {
        return R.layout.activity_login_belongto_uc2345;
    }

    protected String getTitleText() {
        return getString(R.string.user_center_login_by_msg_str);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        handler = new Handler();
        presenter = new LoginPresenter(this);
        initViews();
        findViewById(R.id.ll_content).setBackgroundColor(UserSdkConfig.getInstance().getPageBgColor());
        phoneInput.setText(PrefsHelper.getPref(getApplication(), "usercenter_phone"));
    }

    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(getTitleText());
        titleBar.setBtnRightText(getString(R.string.register));
        titleBar.setBtnRightVisibility(UserSdkConfig.getInstance().isShowRegister() ? View.VISIBLE : View.GONE);
        titleBar.getBtnLeft().setOnClickListener(this);
        titleBar.getBtnRight().setOnClickListener(this);

        phoneInput = findViewById(R.id.et_phone);
        codeInput = findViewById(R.id.et_msg_code);
        clearPhoneIcon = findViewById(R.id.iv_login_msg_clear_account);
        sendCodeButton = findViewById(R.id.btn_get_msg_code);
        loginButton = findViewById(R.id.btn_login_msg);
        Button otherLoginButton = findViewById(R.id.btn_login_other);
        otherLoginButton.setVisibility(UserSdkConfig.getInstance().isShowSwitch() ? View.VISIBLE : View.GONE);

        clearPhoneIcon.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        otherLoginButton.setOnClickListener(this);

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearPhoneIcon.setVisibility(TextUtils.isEmpty(phoneInput.getText()) ? View.GONE : View.VISIBLE);
                updateLoginButton();
            }
        };
        phoneInput.addTextChangedListener(watcher);
        codeInput.addTextChangedListener(watcher);
        updateLoginButton();

        TextView protocolText = findViewById(R.id.txt_use_protocol);
        protocolText.setVisibility(UserSdkConfig.getInstance().isShowAgreement() ? View.VISIBLE : View.GONE);
        String agreement = getString(R.string.user_agreement);
        String privacy = getString(R.string.user_privacy_statement);
        String text = "登录即同意《" + agreement + "》和《" + privacy + "》";
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ProtocolSpan(agreement), text.indexOf(agreement), text.indexOf(agreement) + agreement.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ProtocolSpan(privacy), text.indexOf(privacy), text.indexOf(privacy) + privacy.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolText.setText(spannable);
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void updateLoginButton() {
        if (!TextUtils.isEmpty(phoneInput.getText()) && !TextUtils.isEmpty(codeInput.getText())) {
            loginButton.setEnabled(true);
            loginButton.setBackgroundDrawable(createButtonBackground(UserSdkConfig.getInstance().getButtonEnabledColor(),
                    UserSdkConfig.getInstance().getButtonDisabledColor()));
        } else {
            loginButton.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
            loginButton.setEnabled(false);
        }
    }

    private String getPhone() {
        return phoneInput.getText().toString().trim();
    }

    @Override
    public void onClick(View view) {
        if (UiHelper.isThrottled(300)) return;
        int id = view.getId();
        if (id == R.id.iv_login_msg_clear_account) {
            phoneInput.setText("");
        } else if (id == R.id.btn_get_msg_code) {
            presenter.fetchSmsCode(getPhone());
        } else if (id == R.id.btn_login_msg) {
            presenter.sendCode(getPhone(), codeInput.getText().toString().trim());
        } else if (id == R.id.btn_login_other) {
            startActivity(new Intent(this, LoginByUserOrEmailActivity.class));
        } else if (id == R.id.title_btn_rihgt) {
            startActivity(new Intent(this, LoginOrRegByMsgStep1Activity.class).putExtra("type", "reg"));
        } else if (id == R.id.title_btn_left) {
            finish();
        }
    }

    /**
     * Asks for the image captcha; confirming sends the SMS again with the typed code.
     */
    private void showCaptchaDialog() {
        if (captchaDialog == null) {
            captchaDialog = new VerifyCodeDialog(this, R.style.reg_theme_dialog);
            captchaDialog.getCancelView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    captchaDialog.dismiss();
                }
            });
            captchaDialog.getConfirmView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String captcha = captchaDialog.getCodeEditText().getText().toString().trim();
                    if (TextUtils.isEmpty(captcha)) {
                        captchaDialog.getErrorView().setVisibility(View.VISIBLE);
                        captchaDialog.getErrorView().setText(R.string.user_center_caphcha_code_null_notice);
                        return;
                    }
                    presenter.login(getPhone(), captcha);
                }
            });
            captchaDialog.getCaptchaView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.fetchCaptcha();
                }
            });
        }
        captchaDialog.getErrorView().setVisibility(View.GONE);
        captchaDialog.getCodeEditText().setText("");
        if (!captchaDialog.isShowing()) {
            captchaDialog.show();
        }
    }

    /**
     * Shows the seconds left on the send button for 60 s, then enables it again.
     */
    private void startCountdown() {
        countdown = 60;
        sendCodeButton.setEnabled(false);
        sendCodeButton.setText(countdown + "秒后重发");
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                countdown--;
                if (countdown > 0) {
                    sendCodeButton.setText(countdown + "秒后重发");
                    handler.postDelayed(this, 1000);
                } else {
                    sendCodeButton.setEnabled(true);
                    sendCodeButton.setText("重新发送");
                }
            }
        };
        handler.postDelayed(countdownRunnable, 1000);
    }

    private void showMessage(String msg) {
        UiHelper.dismissLoading();
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showShort(msg);
        }
    }

    @Override
    public void showLoading() {
        UiHelper.showLoading(this, getString(R.string.loading_now));
    }

    @Override
    public void onCaptchaRequired() {
        UiHelper.dismissLoading();
        showCaptchaDialog();
    }

    @Override
    public void showError(int code, String msg) {
        showMessage(msg);
    }

    @Override
    public void showErrorCode(int code, String msg) {
        showMessage(msg);
    }

    @Override
    public void showCaptcha(Bitmap bitmap) {
        if (captchaDialog != null && bitmap != null) {
            captchaDialog.getCaptchaView().setImageBitmap(bitmap);
        }
    }

    @Override
    public void onCaptchaRefresh() {
        if (captchaDialog != null) {
            captchaDialog.getCaptchaView().setImageResource(R.drawable.login_refresh_img_belongto_uc2345);
        }
    }

    @Override
    public void onAccountChecked(String phone, boolean isPhone) {
    }

    @Override
    public void onSmsRequestStarted(boolean isPhone) {
    }

    @Override
    public void onSmsCodeSent(boolean isPhone) {
        UiHelper.dismissLoading();
        if (captchaDialog != null) {
            captchaDialog.dismiss();
        }
        ToastUtils.showShort("验证码已发送");
        startCountdown();
    }

    @Override
    public void onSmsResult(boolean isPhone, int errorCode, String msg) {
        showMessage(msg);
        if (isPhone && captchaDialog != null && captchaDialog.isShowing()) {
            presenter.fetchCaptcha();
        }
    }

    @Override
    public void onLoginStarted() {
        UiHelper.showLoading(this, getString(R.string.login_in));
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        showMessage(errorMessage);
    }

    /**
     * The session refresh succeeded: the cookie and phone are stored where the other screens read
     * them, and the login is reported as for the password login.
     */
    @Override
    public void onSuccess(UserInfo info, String cookie) {
        PrefsHelper.putPref(getApplication(), "Cookie", cookie);
        PrefsHelper.putPref(getApplication(), "usercenter_phone", getPhone());
        AccountHelper.performAction(this, 1, getString(R.string.login_success));
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(countdownRunnable);
        if (captchaDialog != null) {
            captchaDialog.dismiss();
        }
        super.onDestroy();
    }

    private class ProtocolSpan extends ClickableSpan {
        private final String title;

        ProtocolSpan(String title) {
            this.title = title;
        }

        @Override
        public void onClick(View widget) {
            startActivity(new Intent(LoginByPhoneActivity.this, PrivacyStatementActivity.class).putExtra("title", title));
        }
    }
}
