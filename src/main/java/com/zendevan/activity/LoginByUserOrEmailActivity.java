/*
 * Runs a sign-in screen where the user enters an account name or phone number and a password, plus
 * an image captcha once the server asks for one. setupViews wires the inputs so the login button
 * is enabled only while both account and password hold text, and applyTheme hides or recolors
 * buttons from the shared UserSdkConfig settings. login checks the trimmed inputs, builds a
 * request through UserRequests and enqueues it. On success the cookie and account are stored
 * through PrefsHelper; on an error response the fields are cleared and the captcha state (token,
 * needVerifyCode) is updated for the next attempt. A second path requests a token through
 * ApiClient and stores its cookie in the same way.
 */
package com.zendevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tauth.Tencent;
import com.zendevan.AccountHelper;
import com.zendevan.AccountUtils;
import com.zendevan.LoadingDialog;
import com.zendevan.ImmersiveActivity;
import com.zendevan.LoadingRequestCallback;
import com.zendevan.PrefsHelper;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UiHelper;
import com.zendevan.UserSdkConfig;
import com.zendevan.request.UserRequests;
import com.zendevan.request.model.BaseResponse;
import com.zendevan.core.api.Request;
import com.zendevan.login.net.CookieSessionParser;
import com.zendevan.login.net.SetCookieParser;
import com.zendevan.util.ToastUtils;
import com.zendevan.oauth.ApiClient;

public class LoginByUserOrEmailActivity extends ImmersiveActivity implements View.OnClickListener
{
    private TitleBarView titleBar;
    private Button loginButton, thirdLoginButton, forgetPasswordButton;
    private EditText accountInput, passwordInput, verifyCodeInput;
    private ImageView clearAccountImage, clearPasswordImage, verifyCodeImage;
    private LinearLayout verifyCodeZone;
    private TextView errorRemindText;

    /**
     * needVerifyCode turns true only after a 304 error response and then stays true for the life
     * of this screen; accountFilled and passwordFilled track whether each field is non-empty and
     * together decide whether updateLoginButton enables login.
     */
    private boolean needVerifyCode = false, accountFilled = false, passwordFilled = false;
    /**
     * token starts null, is taken from the first error response's setCookie and is then passed to
     * every later captcha and login request; the other three keep the trimmed values of the latest
     * attempt, which the success callback reads.
     */
    private String token, verifyCode, account, password;
    /**
     * Set in onCreate from the launching intent's "requestCode" extra, 0 when the extra is absent.
     */
    private int requestCode;

    /**
     * Only the password and, when the captcha row is shown, the captcha are emptied, so the user
     * can retry without retyping the account.
     */
    private void clearInputs(final BaseResponse response)
    {
        this.passwordInput.setText("");

        if (verifyCodeZone.getVisibility() == View.VISIBLE)
        {
            this.verifyCodeInput.setText("");
        }
    }

    private void showToast(String val)
    {
        ToastUtils.showShort(val);
    }

    /**
     * Checks run in a fixed order: account, then password, then captcha, and only the first
     * missing value is reported. For example, an empty account with an empty password shows only
     * the account prompt. The captcha is required only while its row is visible.
     */
    private boolean validateInput(final String account, final String password, final String verifyCode)
    {
        boolean valid = true;
        String msg = "";
        if (TextUtils.isEmpty(account))
        {
            msg = this.getResources().getString(R.string.login_please_enter_account);
            valid = false;
        }
        else
        {
            if (TextUtils.isEmpty(password))
            {
                msg = this.getResources().getString(R.string.login_password_hint);
                valid = false;
            }
            else
            {
                if (verifyCodeZone.getVisibility() == View.VISIBLE && TextUtils.isEmpty(verifyCode))
                {
                    msg = this.getResources().getString(R.string.please_enter_verify_code);
                    valid = false;
                }
            }
        }

        // msg stays empty when every check passes, so no toast appears on valid input.
        if (!TextUtils.isEmpty(msg))
        {
            showToast(msg);
        }

        return valid;
    }

    /**
     * Must run after setContentView because every field is filled by findViewById; all clickable
     * views share this activity as their listener, so onClick tells them apart by view id.
     */
    protected void setupViews()
    {
        verifyCodeZone = findViewById(R.id.ll_login_verify_code_zone);
        accountInput = findViewById(R.id.et_login_account);
        passwordInput = findViewById(R.id.et_login_password);
        verifyCodeInput = findViewById(R.id.et_login_verify_code);
        loginButton = findViewById(R.id.bt_login);
        thirdLoginButton = findViewById(R.id.btn_login_third);
        forgetPasswordButton = findViewById(R.id.btn_login_forget_password);
        clearAccountImage = findViewById(R.id.iv_login_clear_account);
        clearPasswordImage = findViewById(R.id.iv_login_clear_password);
        verifyCodeImage = findViewById(R.id.iv_image_verify_code);
        errorRemindText = findViewById(R.id.tv_login_remind_error);
        this.titleBar = findViewById(R.id.title_bar);

        titleBar.setTitle("其他方式登录");
        titleBar.setBtnRightText("注册");
        titleBar.getBtnRight().setOnClickListener(this);
        titleBar.getBtnLeft().setOnClickListener(this);
        loginButton.setOnClickListener(this);
        thirdLoginButton.setOnClickListener(this);
        forgetPasswordButton.setOnClickListener(this);
        clearAccountImage.setOnClickListener(this);
        clearPasswordImage.setOnClickListener(this);
        verifyCodeImage.setOnClickListener(this);

        accountInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (!TextUtils.isEmpty(s))
                {
                    clearAccountImage.setVisibility(View.VISIBLE);
                }
                else
                {
                    clearAccountImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Both filled flags are updated after each edit, so updateLoginButton always sees
                // the current state of both fields.
                LoginByUserOrEmailActivity.this.accountFilled = !TextUtils.isEmpty(s) && s.length() > 0;
                LoginByUserOrEmailActivity.this.updateLoginButton();
            }
        });
        // Losing focus hides the clear icon even when text remains; the next edit shows it again
        // through onTextChanged.
        accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus && !TextUtils.isEmpty(accountInput.getText()))
                {
                    clearAccountImage.setVisibility(View.VISIBLE);
                }
                else
                {
                    clearAccountImage.setVisibility(View.GONE);
                }
            }
        });
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus && !TextUtils.isEmpty(passwordInput.getText()))
                {
                    clearPasswordImage.setVisibility(View.VISIBLE);
                }
                else
                {
                    clearPasswordImage.setVisibility(View.GONE);
                }
            }
        });
        passwordInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (!TextUtils.isEmpty(s))
                {
                    clearPasswordImage.setVisibility(View.VISIBLE);
                }
                else
                {
                    clearPasswordImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                LoginByUserOrEmailActivity.this.passwordFilled = !TextUtils.isEmpty(s) && s.length() > 0;
                LoginByUserOrEmailActivity.this.updateLoginButton();
            }
        });
    }

    /**
     * Reads only the two filled flags, so it must be called after they change; an enabled button
     * gets a background built from the configured enabled and disabled colors, a disabled one gets
     * a fixed drawable.
     */
    private void updateLoginButton()
    {
        if (this.accountFilled && this.passwordFilled)
        {
            this.loginButton.setEnabled(true);
            this.loginButton.setBackgroundDrawable(this.createButtonBackground(UserSdkConfig.getInstance().getButtonEnabledColor(), UserSdkConfig.getInstance().getButtonDisabledColor()));
        }
        else
        {
            this.loginButton.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
            this.loginButton.setEnabled(false);
        }
    }

    /**
     * Uses thirdLoginButton and forgetPasswordButton, so it has to run after setupViews. INVISIBLE
     * is used rather than GONE, so hidden buttons keep their space in the layout.
     */
    private void applyTheme()
    {
        findViewById(R.id.ll_content).setBackgroundColor(UserSdkConfig.getInstance().getPageBgColor());
        if (!UserSdkConfig.getInstance().isEnableCancel())
        {
            findViewById(R.id.title_btn_rihgt).setVisibility(View.INVISIBLE);
        }
        if (!UserSdkConfig.getInstance().isEnableSkip())
        {
            findViewById(R.id.btn_login_third).setVisibility(View.INVISIBLE);
        }
        else
        {
            thirdLoginButton.setTextColor(createTextColorList(UserSdkConfig.getInstance().getButtonColor(), UserSdkConfig.getInstance().getButtonPressedColor(), UserSdkConfig.getInstance().getButtonColor(), UserSdkConfig.getInstance().getButtonColor()));
        }
        if (!UserSdkConfig.getInstance().isEnableAutoFill())
        {
            findViewById(R.id.btn_login_forget_password).setVisibility(View.INVISIBLE);
        }
        else
        {
            forgetPasswordButton.setTextColor(createTextColorList(UserSdkConfig.getInstance().getButtonColor(), UserSdkConfig.getInstance().getButtonPressedColor(), UserSdkConfig.getInstance().getButtonColor(), UserSdkConfig.getInstance().getButtonColor()));
        }
    }

    /**
     * Every result is passed to the Tencent SDK together with ApiClient.context, so its sign-in
     * flow receives the results of screens it started.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Tencent.onActivityResultData(requestCode, resultCode, data, ApiClient.context);

    }

    /**
     * Opens the message-based first step with the "type" extra set to "reg".
     */
    private void openRegister()
    {
        Intent i = new Intent(LoginByUserOrEmailActivity.this, LoginOrRegByMsgStep1Activity.class);
        i.putExtra("type", "reg");
        startActivity(i);
    }

    @Override
    public void onClick(View view)
    {
        // When UiHelper.isThrottled(300L) returns true the click is dropped before any branch
        // runs, which keeps quick repeated taps from starting login twice.
        if (UiHelper.isThrottled(300L))
        {
            return;
        }

        int id = view.getId();
        if (id == R.id.iv_login_clear_account)
        {
            // Emptying the field also fires the account watcher, which clears accountFilled and
            // disables the login button.
            this.accountInput.setText("");
            this.clearAccountImage.setVisibility(View.GONE);
        }
        else if (id == R.id.iv_login_clear_password)
        {
            this.passwordInput.setText("");
            this.clearPasswordImage.setVisibility(View.GONE);
        }
        else if (id == R.id.bt_login)
        {
            login();
        }
        else if (id == R.id.btn_login_third)
        {
            this.thirdPartyLogin();
        }
        else if (id == R.id.btn_login_forget_password)
        {
            Intent intent = new Intent(this, PwdGetByLocalActivity.class);
            startActivity(intent);
        }
        else if (id == R.id.iv_image_verify_code)
        {
            refreshCaptcha();
        }
        else if (id == R.id.title_btn_rihgt)
        {
            this.openRegister();
        }
        else if (id == R.id.title_btn_left)
        {
            finish();
        }
    }

    /**
     * Shows a loading dialog, then asks ApiClient for a token using the configured mid. Results
     * arrive through deliverSuccess and deliverFailure, which cast the object to BaseResponse and
     * forward it. Exceptions and error responses both report false to the auth callback and close
     * the dialog.
     */
    private void thirdPartyLogin()
    {
        UiHelper.showLoading(this, "请求服务器中...");
        ApiClient.requestToken(UserSdkConfig.getInstance().getMid(), this, new CookieSessionParser()
        {
            @Override
            public void onFinish()
            {
                super.onFinish();
            }

            public void handleResult(BaseResponse baseResponse)
            {
                super.onSuccess(baseResponse);
                // Uses the same "Cookie" key as the password login, so whichever path succeeds
                // last decides the stored cookie.
                PrefsHelper.putPref(LoginByUserOrEmailActivity.this.getApplication(), "Cookie", baseResponse.cookie);
                // Action code 4 marks this path; the password login passes 1.
                AccountHelper.performAction(LoginByUserOrEmailActivity.this, 4, "登录成功");
            }

            @Override
            public void onFailure(Exception exception)
            {
                super.onFailure(exception);
                if (UserSdkConfig.getInstance().getAuthCallback() != null)
                {
                    UserSdkConfig.getInstance().getAuthCallback().onCallback(false, null, null);
                }
                UiHelper.dismissLoading();
            }

            @Override
            public void deliverFailure(Object result)
            {
                handleErrorResponse((BaseResponse) result);
            }

            public void handleErrorResponse(BaseResponse baseResponse)
            {
                super.onSuccess(baseResponse);
                if (UserSdkConfig.getInstance().getAuthCallback() != null)
                {
                    UserSdkConfig.getInstance().getAuthCallback().onCallback(false, null, null);
                }
                UiHelper.dismissLoading();
            }

            @Override
            public void deliverSuccess(Object result)
            {
                handleResult((BaseResponse) result);
            }
        });
    }

    /**
     * Inputs are copied into fields before validation so the callbacks, which run later, see the
     * values from this attempt. A null request ends the attempt with no message.
     */
    private void login()
    {
        this.account = this.accountInput.getText().toString().trim();
        this.password = this.passwordInput.getText().toString().trim();
        this.verifyCode = this.verifyCodeInput.getText().toString().trim();

        if (!validateInput(this.account, this.password, this.verifyCode))
        {
            return;
        }

        // On the first attempt token may still be null; needVerifyCode tells the builder whether
        // the captcha value belongs in the request.
        Request request = UserRequests.getInstance().buildPasswordLoginRequest(token, this.account, password, verifyCode, needVerifyCode);

        if (request == null)
        {
            return;
        }

        // The config's loading-mask setting is passed as the dialog's cancelable flag.
        boolean cancelable = UserSdkConfig.getInstance().isShowLoadingMask();
        request.enqueue(new LoadingRequestCallback(this, "正在登录..", cancelable)
        {
            @Override
            public void onDataLoaded(BaseResponse baseResponse)
            {
                super.onDataLoaded(baseResponse);
                PrefsHelper.putPref(LoginByUserOrEmailActivity.this.getApplication(), "Cookie", baseResponse.cookie);
                // A phone number is stored under "usercenter_phone" and anything else under
                // "usercenter_name"; onCreate only reads back the name key, so only name logins
                // are prefilled on the next visit.
                if (AccountUtils.isPhoneNumber(account))
                {
                    PrefsHelper.putPref(LoginByUserOrEmailActivity.this.getApplication(), "usercenter_phone", account);
                }
                else
                {
                    PrefsHelper.putPref(LoginByUserOrEmailActivity.this.getApplication(), "usercenter_name", account);
                }

                // Action code 1 marks a password login to AccountHelper.
                AccountHelper.performAction(LoginByUserOrEmailActivity.this, 1, "登录成功");
            }

            @Override
            public void onFailure(Exception exception)
            {
                super.onFailure(exception);
                if (UserSdkConfig.getInstance().getLoginCallback() != null)
                {
                    UserSdkConfig.getInstance().getLoginCallback().onCallback(false, null, null);
                }
            }

            @Override
            public void deliverFailure(Object result)
            {
                handleErrorResponse((BaseResponse) result);
            }

            @Override
            public void handleErrorResponse(BaseResponse baseResponse)
            {
                super.handleErrorResponse(baseResponse);
                // The server's own msg is shown to the user before the inputs are cleared.
                LoginByUserOrEmailActivity.this.showToast(baseResponse.msg);
                LoginByUserOrEmailActivity.this.clearInputs(baseResponse);

                // The dialog is closed only when still showing, since the parent handler may
                // already have closed it.
                if (LoadingDialog.isShowing())
                {
                    UiHelper.dismissLoading();
                }

                // Only the first error response sets the token; later ones leave it, so the
                // captcha image and the next login share the same value.
                if (TextUtils.isEmpty(token))
                {
                    token = baseResponse.setCookie;
                }

                // Once captcha mode is on, every failed attempt fetches a new image, since the
                // shown one may no longer match.
                if (needVerifyCode)
                {
                    refreshCaptcha();
                }
                else
                {
                    // 304: the server asks for an image captcha
                    if (baseResponse.code == 304)
                    {
                        refreshCaptcha();
                        if (!needVerifyCode)
                        {
                            needVerifyCode = true;
                            verifyCodeZone.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // The login callback is told of failure here and in onFailure, so callers hear of
                // both exceptions and error responses.
                if (UserSdkConfig.getInstance().getLoginCallback() != null)
                {
                    UserSdkConfig.getInstance().getLoginCallback().onCallback(false, null, null);
                }
            }

            @Override
            public void deliverSuccess(Object result)
            {
                // Casts the delivered object and runs the same success path as onDataLoaded.
                onDataLoaded((BaseResponse) result);
            }
        });
    }

    /**
     * Loads a new captcha into verifyCodeImage using the current token, passing a drawable
     * resource for the image view; the response goes to a SetCookieParser. Called on a tap of the
     * image and after failed logins.
     */
    private void refreshCaptcha()
    {
        UserRequests.getInstance().buildCaptchaImageRequest(token, verifyCodeImage, R.drawable.login_refresh_img_belongto_uc2345).enqueue(new SetCookieParser());
    }

    /**
     * Order matters: layout first, then views, then theme, and only then prefill. Setting the
     * stored name fires the account watcher, so accountFilled becomes true before the user types.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_username_email_belongto_uc2345);
        setupViews();
        applyTheme();
        if (getIntent() != null)
        {
            requestCode = getIntent().getIntExtra("requestCode", 0);
        }
        String name = PrefsHelper.getPref(this.getApplication(), "usercenter_name");
        if (!TextUtils.isEmpty(name))
        {
            accountInput.setText(name);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // ApiClient is released on every destroy, whether or not the third-party path was used.
        ApiClient.release();
    }
}
