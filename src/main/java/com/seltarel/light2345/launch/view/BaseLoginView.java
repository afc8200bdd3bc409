/*
 * Phone-and-SMS-code login form that checks input, drives a LoginPresenter and reacts to its
 * callbacks. The constructor inflates the layout into this view and binds the annotated fields
 * before wiring listeners, so every handler works on bound views. The get-code button calls
 * presenter.fetchSmsCode; onSmsCodeSent then sets codeSent and starts a 60-second countdown, and
 * onCaptchaRequired opens a captcha dialog whose confirm button calls presenter.login. The login
 * button calls presenter.sendCode only after all checks pass, and onSuccess stores the token and
 * phone before asking for user info. Subclasses supply the loading UI through showProgress and
 * resetLoginState.
 */
package com.seltarel.light2345.launch.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zensanor.commonlib.util.ActivityUtils;
import com.zensanor.commonlib.util.ToastUtils;
import com.seltarel.light2345.R;
import com.seltarel.light2345.arouter.RouterHelper;
import com.seltarel.light2345.base.MyApplication;
import com.seltarel.light2345.main.helper.UserManager;
import com.seltarel.light2345.stat.StatsReporter;
import com.seltarel.light2345.stat.Urls;
import com.seltarel.light2345.util.ImageLoader;
import com.seltarel.light2345.view.ThrottledClickListener;
import com.zendevan.PrefsHelper;
import com.zendevan.activity.VerifyCodeDialog;
import com.zendevan.request.model.UserInfo;
import com.zendevan.util.PhoneValidator;

/**
 * Mode 5 is user-center mode: there the agreement is checked when login is tapped, while in other
 * modes the login button's look and clickability follow the code field and the checkbox.
 */
public abstract class BaseLoginView extends BaseLoginLayout {

    @BindView(R.id.et_login_phone)
    EditText mPhoneEditText;
    @BindView(R.id.et_login_verifi)
    EditText mVerifyEditText;
    @BindView(R.id.iv_login_clear_phone)
    ImageView mClearPhoneImageView;
    @BindView(R.id.iv_login_agree_user_protocol)
    CheckBox mAgreeUserProtocolCheckBox;
    @BindView(R.id.tv_login_get_verifi)
    TextView mGetVerifyTextView;
    @BindView(R.id.tv_login_wait)
    TextView mWaitTextView;
    @BindView(R.id.tv_login_login)
    TextView mLoginButton;
    @BindView(R.id.tv_login_user_protocol)
    TextView mUserProtocolTextView;
    @BindView(R.id.tv_privacy_statement)
    TextView mUserPrivacyStatementTextView;

    private Context context;
    /**
     * Created on the first code sent and reused afterwards; cancelled and set to null in release.
     */
    private CountDownTimer countDownTimer;
    /**
     * Captcha dialog, replaced by a new instance each time showVerifyDialog runs and set to null
     * by release.
     */
    private VerifyCodeDialog verifyDialog;
    /**
     * Mode passed at construction; 5 selects user-center mode and 2 adds a stats report to both
     * button taps.
     */
    private int loginType;
    /**
     * Mirrors the agreement checkbox and starts true, so the agreement counts as accepted until
     * the box is unchecked.
     */
    private boolean protocolAgreed = true;
    /**
     * Set to true only in onSmsCodeSent and never cleared, so the login check stops refusing once
     * any code has been sent.
     */
    private boolean codeSent = false;

    /**
     * Inflation and binding must run before bindListeners, because the listeners are attached to
     * the bound fields and would hit null views otherwise.
     */
    public BaseLoginView(Context context, int layoutRes, int mode) {
        super(context);
        this.context = context;
        this.loginType = mode;
        bindLayout(layoutRes);
        bindListeners();
    }

    private void bindLayout(int layoutRes) {
        // Inflating with this as the root attaches the layout to this view and returns this, so
        // the binding below targets the same view tree.
        View layout = LayoutInflater.from(context).inflate(layoutRes, this);
        ButterKnife.bind(this, layout);
    }

    /**
     * Swaps the get-code button for the wait label and counts 60 seconds in one-second ticks. A
     * second call cancels the same timer and restarts the full 60 seconds rather than creating
     * another.
     */
    private void startCountDown(Context context) {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(60_000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The label shows whole seconds left, truncated: a tick at 42300 ms shows 42.
                    // Ticks keep coming after the screen closes, so each one checks the context
                    // first.
                    if (ActivityUtils.isAlive(context) && mWaitTextView != null) {
                        String formatString = context.getString(R.string.login_wait, String.valueOf(millisUntilFinished / 1000));
                        mWaitTextView.setText(formatString);
                    }
                }

                @Override
                public void onFinish() {
                    // Brings the get-code button back when time runs out; without this the user
                    // could never request another code.
                    if (mWaitTextView != null && mGetVerifyTextView != null) {
                        mWaitTextView.setVisibility(GONE);
                        mGetVerifyTextView.setVisibility(View.VISIBLE);
                    }
                }
            };
        } else {
            countDownTimer.cancel();
        }
        countDownTimer.start();
        if (mGetVerifyTextView != null) {
            mGetVerifyTextView.setVisibility(GONE);
        }
        if (mWaitTextView != null) {
            mWaitTextView.setVisibility(VISIBLE);
        }
    }

    /**
     * 显示图形验证码并获取验证码
     * @param phone 手机号
     */
    private void showVerifyDialog(final String phone) {
        if (!ActivityUtils.isAlive(context)) {
            return;
        }
        // A fresh dialog on every call; the field now points at it, so showCaptcha, onSmsCodeSent
        // and onSmsResult act on this instance.
        verifyDialog = new VerifyCodeDialog(context, R.style.reg_theme_dialog);
        verifyDialog.show();
        verifyDialog.getCancelView().setOnClickListener(view -> {
            if (verifyDialog != null && ActivityUtils.isAlive(context)) {
                verifyDialog.dismiss();
            }
        });
        // An empty captcha shows an inline error and returns; otherwise the phone and the typed
        // captcha go to presenter.login, and the dialog stays open until cancel, onSmsCodeSent or
        // release dismisses it.
        verifyDialog.getConfirmView().setOnClickListener(view -> {
            if (!ActivityUtils.isAlive(context)) {
                return;
            }
            if (verifyDialog != null) {
                String verifyCode = verifyDialog.getCodeEditText().getText().toString();
                if (TextUtils.isEmpty(verifyCode) && verifyDialog != null && verifyDialog.getErrorView() != null) {
                    verifyDialog.getErrorView().setVisibility(VISIBLE);
                    verifyDialog.getErrorView().setText(context.getText(R.string.login_get_input_code_error));
                    return;
                }
                presenter.login(phone, verifyCode);
            }
        });
        // Tapping the captcha image asks the presenter for a new one; showCaptcha loads a given
        // bitmap into this same view.
        verifyDialog.getCaptchaView().setOnClickListener(view -> {
            if (presenter != null) {
                presenter.fetchCaptcha();
            }
        });
    }

    private void bindListeners() {
        mPhoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // The clear icon is visible only while the phone field has text.
            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(mPhoneEditText.getText())) {
                    mClearPhoneImageView.setVisibility(View.GONE);
                } else {
                    mClearPhoneImageView.setVisibility(View.VISIBLE);
                }
            }
        });
        mVerifyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Outside user-center mode, each edit of the code field recolors and enables or
            // disables the login button.
            @Override
            public void afterTextChanged(Editable editable) {
                if (!isUserCenterMode()) {
                    refreshLoginButton();
                }
            }
        });
        mGetVerifyTextView.setOnClickListener(new ThrottledClickListener(2000) {
            @Override
            public void onDebouncedClick(View v) {
                if (!ActivityUtils.isAlive(context)) {
                    return;
                }
                if (loginType == 2) {
                    StatsReporter.reportEvent(context, "");
                }
                String phone = mPhoneEditText.getText().toString().trim();
                // An invalid phone stops here with a toast, so only a valid, trimmed number
                // reaches the presenter.
                if (!PhoneValidator.isValidPhone(phone)) {
                    ToastUtils.showText(context, R.string.login_phone_error);
                    return;
                }
                presenter.fetchSmsCode(phone);
            }
        });
        mLoginButton.setOnClickListener(new ThrottledClickListener(2000) {
            @Override
            public void onDebouncedClick(View v) {
                if (!ActivityUtils.isAlive(context)) {
                    return;
                }
                onBeforeLogin();
                if (loginType == 2) {
                    StatsReporter.reportEvent(context, "");
                }
                if (mPhoneEditText == null) {
                    return;
                }
                String phone = mPhoneEditText.getText().toString().trim();
                String verifyCode = mVerifyEditText.getText().toString().trim();
                // -1 means no error. The checks run in order and the first failure picks the
                // toast: a valid phone with an empty code shows login_verifi_error even if no code
                // was ever sent.
                int toastText = -1;
                if (!PhoneValidator.isValidPhone(phone)) {
                    toastText = R.string.login_phone_error;
                } else if (TextUtils.isEmpty(verifyCode)) {
                    toastText = R.string.login_verifi_error;
                } else if (!codeSent) {
                    toastText = R.string.login_get_verify_code_first;
                } else if (isUserCenterMode() && !protocolAgreed) {
                    // The agreement is enforced here only in user-center mode; other modes block
                    // the tap through refreshLoginButton instead.
                    toastText = R.string.login_agree_protocol;
                }
                if (toastText != -1) {
                    ToastUtils.showText(context, toastText);
                    // The failure is reported with the toast's own text as the stats parameter
                    // before returning.
                    onStatEvent("", MyApplication.getInstance().getString(toastText));
                    return;
                }
                if (presenter != null) {
                    onStatEvent("", "");
                    // Submits the phone with the typed SMS code. After release the presenter is
                    // null, and the tap then neither reports nor sends.
                    presenter.sendCode(phone, verifyCode);
                }
            }
        });
        // Clears both fields; the phone watcher then hides this icon again.
        mClearPhoneImageView.setOnClickListener(view -> {
            mPhoneEditText.setText("");
            mVerifyEditText.setText("");
        });
        mAgreeUserProtocolCheckBox.setOnCheckedChangeListener((compoundButton, checked) -> {
            // Keeps the state for the login check and, outside user-center mode, recolors the
            // button at once.
            protocolAgreed = checked;
            if (!isUserCenterMode()) {
                refreshLoginButton();
            }
        });
        // Both links open a web page through the router, passing the page title under
        // webview_title.
        mUserProtocolTextView.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("webview_title", context.getString(R.string.login_user_protocol_title));
            RouterHelper.navigate(context, Urls.WebUrls.agreementUrl, bundle);
        });
        mUserPrivacyStatementTextView.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("webview_title", context.getString(R.string.login_user_privacy_title));
            RouterHelper.navigate(context, Urls.WebUrls.privacyAgreementUrl, bundle);
        });
    }

    /**
     * Hook run on every tap on a live login button, before any check; empty here and overridden by
     * LoginDialog to add tracking.
     */
    public void onBeforeLogin() {
    }

    /**
     * Toasts the server message, or a default code error when it is empty, and then ends the
     * loading state.
     */
    @Override
    public void showError(int errorCode, String msg) {
        if (!ActivityUtils.isAlive(context)) {
            return;
        }
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showText(context, msg);
        } else {
            ToastUtils.show(context, R.string.login_get_verifi_error);
        }
        resetLoginState();
    }

    /**
     * Loads the bitmap into the open captcha dialog's image view; does nothing when no dialog has
     * been shown or the bitmap is null.
     */
    @Override
    public void showCaptcha(Bitmap bitmap) {
        if (!ActivityUtils.isAlive(context)) {
            return;
        }
        if (ActivityUtils.isAlive(context) && verifyDialog != null && bitmap != null) {
            ImageLoader.loadBitmap(context, bitmap, verifyDialog.getCaptchaView());
        }
    }

    /**
     * Needs a user plus a non-empty token and a non-empty phone, the phone being re-read from the
     * field now. The token and phone are then written both to preferences and to UserManager, and
     * user info is requested with this view's mode; if any piece is missing the login counts as
     * failed.
     */
    @Override
    public void onSuccess(UserInfo userInfo, String token) {
        if (!ActivityUtils.isAlive(context)) {
            return;
        }
        if (mPhoneEditText != null) {
            String phone = mPhoneEditText.getText().toString().trim();
            if (userInfo != null && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(phone)) {
                PrefsHelper.putPref(context, "Cookie", token);
                PrefsHelper.putPref(context, "usercenter_phone", phone);
                UserManager.getInstance().saveCookie(token);
                UserManager.getInstance().savePhone(phone);
                if (presenter != null) {
                    presenter.requestUserInfo(phone, loginType, false);
                }
            } else {
                resetLoginState();
                ToastUtils.show(context, R.string.login_login_error);
            }
        }
    }

    /**
     * 请求结束，隐藏加载状态
     */
    public abstract void resetLoginState();

    /**
     * Ends loading, sets codeSent so the login check passes, closes the captcha dialog when
     * isPhone is true, and starts the resend countdown.
     */
    @Override
    public void onSmsCodeSent(boolean isPhone) {
        if (!ActivityUtils.isAlive(context)) {
            return;
        }
        resetLoginState();
        codeSent = true;
        if (isPhone && verifyDialog != null) {
            verifyDialog.dismiss();
        }
        ToastUtils.show(context, R.string.login_get_verifi_success);
        startCountDown(context);
    }

    /**
     * Loading ends either way. When successfully is true and the captcha dialog is showing, the
     * message goes into the dialog's error line, its input is cleared and a new captcha is
     * fetched; when false the message, or a default text, is toasted.
     */
    @Override
    public void onSmsResult(boolean successfully, int code, String msg) {
        if (!ActivityUtils.isAlive(context)) {
            return;
        }
        resetLoginState();
        if (successfully) {
            if (verifyDialog != null && verifyDialog.isShowing()) {
                verifyDialog.getCodeEditText().setText("");
                verifyDialog.getErrorView().setVisibility(View.VISIBLE);
                verifyDialog.getErrorView().setText(msg);
                if (presenter != null) {
                    presenter.fetchCaptcha();
                }
            }
        } else {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showText(context, msg);
            } else {
                ToastUtils.show(context, R.string.login_get_verifi_error);
            }
        }
    }

    /**
     * Shows the loading UI with no message, not cancelable and not closed by outside touches.
     */
    @Override
    public void showLoading() {
        if (!ActivityUtils.isAlive(context)) {
            return;
        }
        showProgress(null, false, false);
    }

    /**
     * Only toasts a non-empty message; unlike showError it leaves the loading state as it is.
     */
    @Override
    public void showErrorCode(int errcode, String msg) {
        if (!ActivityUtils.isAlive(context)) {
            return;
        }
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showText(context, msg);
        }
    }

    /**
     * 结束加载状态，并弹出图形验证码对话框
     */
    @Override
    public void onCaptchaRequired() {
        if (!ActivityUtils.isAlive(context)) {
            return;
        }
        resetLoginState();
        if (mPhoneEditText != null) {
            // The dialog captures the trimmed phone as it is now; later edits to the field do not
            // change what confirm sends.
            showVerifyDialog(mPhoneEditText.getText().toString().trim());
        }
    }

    /**
     * Reports the failure, ends loading and clears the code field so a new code must be typed,
     * then toasts the error or a default text.
     */
    @Override
    public void onFailure(int statusCode, String error) {
        if (!ActivityUtils.isAlive(context)) {
            return;
        }
        onStatEvent("", MyApplication.getInstance().getString(R.string.login_statics_user_center));
        resetLoginState();
        if (mVerifyEditText != null) {
            mVerifyEditText.setText("");
        }
        if (!TextUtils.isEmpty(error)) {
            ToastUtils.showText(context, error);
        } else {
            ToastUtils.show(context, R.string.login_login_error);
        }
    }

    /**
     * Unlike showLoading, this passes a message and allows the loading UI to be closed by an
     * outside touch.
     */
    @Override
    public void onLoginStarted() {
        if (!ActivityUtils.isAlive(context)) {
            return;
        }
        showProgress(context.getString(R.string.login_requesting_user), false, true);
    }

    /**
     * 清除验证码
     */
    public void clearVerifyCode() {
        if (ActivityUtils.isAlive(context) && mVerifyEditText != null) {
            mVerifyEditText.setText("");
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Dismisses the captcha dialog and drops the presenter and timer; a later startCountDown
        // would build a new timer.
        if (verifyDialog != null && verifyDialog.isShowing()) {
            verifyDialog.dismiss();
        }
        verifyDialog = null;
        presenter = null;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 展示loading加载dialog
     * @param msg 展示文案
     */
    public abstract void showProgress(String msg, boolean cancelable, boolean canceledOnTouchOutside);

    public void setLoginBtnText(String text) {
        if (mLoginButton != null) {
            mLoginButton.setText(text);
        }
    }

    /**
     * 埋点
     * @param event 行为
     * @param param 埋点
     */
    public void onStatEvent(String event, String param) {
        // DO NOTHING!
    }

    /**
     * True only for mode 5; LoginDialog builds its form in this mode.
     */
    private boolean isUserCenterMode() {
        return loginType == 5;
    }

    /**
     * 刷新登录按钮
     */
    private void refreshLoginButton() {
        // The enabled look and clickability need a non-empty code and an accepted agreement;
        // unticking the box while a code is typed greys the button and makes it unclickable.
        if (!TextUtils.isEmpty(mVerifyEditText.getText()) && protocolAgreed) {
            mLoginButton.setTextColor(Color.WHITE);
            mLoginButton.setClickable(true);
            mLoginButton.setBackgroundResource(R.drawable.common_red_50_btn_bg_selector);
        } else {
            ColorStateList colorStateList = MyApplication.getInstance().getResources().getColorStateList(R.color.login_login_text_dis);
            mLoginButton.setTextColor(colorStateList);
            mLoginButton.setClickable(false);
            mLoginButton.setBackgroundResource(R.drawable.login_btn_bg);
        }
    }
}
