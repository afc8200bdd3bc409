/*
 * Lets the user prove control of the already bound email before changing it. The screen shows the
 * masked address from the launching intent, asks the server to send a code, and checks the typed
 * code using the session cookie read from preferences. A successful check opens
 * ModifyBindedEmailByEmailModifyActivity with the code and the source tag "email". onCodeSent,
 * startCountdown and stopCountdown share the countdown, handler and countdownTask fields to lock
 * the send button for 60 seconds. The code field's watcher sets hasInput, which decides whether
 * the next button is enabled.
 */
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
import com.zendevan.PrefsHelper;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UiHelper;
import com.zendevan.UserSdkConfig;
import com.zendevan.request.SdkConfig;
import com.zendevan.request.UserRequests;
import com.zendevan.core.api.Request;
import com.zendevan.login.net.CookieSessionParser;
import com.zendevan.request.model.BaseResponse;
import com.zendevan.util.ToastUtils;

public class ModifyBindedEmailByEmailActivity extends ImmersiveActivity {

    /**
     * Session cookie read once in onCreate and passed to both requests built on this screen.
     */
    String cookie;
    private Button sendCodeButton;
    private Button nextButton;
    private ImageView clearCodeView;
    private TextView tipView;
    private EditText verifyCodeInput;
    /**
     * True while the code field holds at least one character; updateNextButton is its only reader.
     */
    private boolean hasInput = false;

    private TextView emailView;
    /**
     * Raw address from the "extra_email" extra; only its masked form reaches the screen.
     */
    private String email;
    private TitleBarView titleBar;

    private void setListeners() {
        titleBar.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        verifyCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The flag has to be set before updateNextButton runs, because that method reads
                // it. Tapping the clear icon also ends up here, since setText("") fires this
                // watcher, which disables next again.
                hasInput = !TextUtils.isEmpty(editable);
                if (!TextUtils.isEmpty(editable) && editable.length() > 0) {
                    clearCodeView.setVisibility(View.VISIBLE);
                } else {
                    clearCodeView.setVisibility(View.GONE);
                }
                updateNextButton();
            }
        });

        clearCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCodeInput.setText("");
            }
        });

        sendCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the builder returns null, the click does nothing and no countdown starts.
                Request request = UserRequests.getInstance().buildEmailSendVerifyCodeRequest(cookie, SdkConfig.appId);
                if (request == null) {
                    return;
                }
                request.enqueue(new CookieSessionParser() {
                    @Override
                    public void onResult(BaseResponse baseResponse) {
                        super.onResult(baseResponse);
                        // Shows the server's message whenever onResult is called with a non-empty
                        // msg; onSuccess adds its own toast on top.
                        if (!TextUtils.isEmpty(baseResponse.msg)) {
                            ToastUtils.showLong(baseResponse.msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        super.onSuccess(baseResponse);
                        ToastUtils.showLong("发送邮箱验证码（验证）成功");
                        // Reaching onSuccess is not enough to start the countdown: the response
                        // code must also be exactly 200.
                        if (baseResponse.code == 200) {
                            onCodeSent();
                        }
                    }
                });
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the tap when UiHelper.isThrottled(300L) reports true, so quick repeated
                // taps don't each send a check.
                if (UiHelper.isThrottled(300L)) {
                    return;
                }
                // Reads the field at tap time; the success handler reads it again for the extra,
                // so an edit made while the request is in flight changes what the next screen
                // receives.
                Request request = UserRequests.getInstance().buildCheckEmailVerifyCodeRequest(cookie, SdkConfig.appId, verifyCodeInput.getText().toString());
                if (request == null) {
                    return;
                }
                request.enqueue(new CookieSessionParser() {
                    @Override
                    public void onResult(BaseResponse baseResponse) {
                        super.onResult(baseResponse);
                        if (!TextUtils.isEmpty(baseResponse.msg)) {
                            ToastUtils.showLong(baseResponse.msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        super.onSuccess(baseResponse);
                        ToastUtils.showLong("验证成功");
                        // This activity is not finished, so pressing back on the modify step
                        // returns here.
                        Intent intent = new Intent(ModifyBindedEmailByEmailActivity.this, ModifyBindedEmailByEmailModifyActivity.class);
                        intent.putExtra("verify_code", verifyCodeInput.getText().toString());
                        intent.putExtra("from", "email");
                        startActivity(intent);
                    }
                });
            }
        });
    }


    private void setupViews() {
        verifyCodeInput = findViewById(R.id.etVerifyCode);
        tipView = findViewById(R.id.txt_tip);
        sendCodeButton = findViewById(R.id.btnSendVerifyCode);
        nextButton = findViewById(R.id.btnNext);
        clearCodeView = findViewById(R.id.img_clear_code);
        emailView = findViewById(R.id.tvEmail);
        // Uses email, so onCreate must read the extra before it calls setupViews.
        emailView.setText("已绑定邮箱：" + AccountUtils.maskAccount(email));

        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("邮箱验证");
        titleBar.setBtnRightVisibility(View.GONE);

        String help = getString(R.string.help_phone_msg);
        // The help string resource is parsed as HTML before it is shown.
        tipView.setText(Html.fromHtml(help));
    }

    /**
     * Called after each edit of the code field, and toggles enabled state and background together
     * so the two always match.
     */
    private void updateNextButton() {
        if (hasInput) {
            nextButton.setEnabled(true);
            nextButton.setBackgroundDrawable(createButtonBackground(UserSdkConfig.getInstance().getButtonEnabledColor(), UserSdkConfig.getInstance().getButtonDisabledColor()));
        } else {
            nextButton.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
            nextButton.setEnabled(false);
        }
    }

    /**
     * Countdown state: seconds left, the Handler created in onCreate, and the tick Runnable
     * currently in use.
     */
    private int countdown;
    private Handler handler;
    private Runnable countdownTask;

    private void startCountdown() {
        // Reset to 60 on every call, so a resend restarts the full wait instead of continuing the
        // old one.
        countdown = 60;
        if (handler != null) {
            // Posts countdownTask, so onCodeSent has to assign it before calling this; the first
            // tick fires one second later.
            handler.postDelayed(countdownTask, 1000L);
        }
        if (sendCodeButton != null) {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setBackgroundResource(R.color.bt_code_unenable);
            sendCodeButton.setText("60秒后重发");
        }
    }


    /**
     * Runs when the count reaches zero and also from onStop and onDestroy, so leaving the screen
     * mid-countdown cancels the ticks and shows the button as ready to resend.
     */
    private void stopCountdown() {
        if (handler != null) {
            handler.removeCallbacks(countdownTask);
        }
        if (sendCodeButton != null) {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText("重新发送");
            sendCodeButton.setBackgroundDrawable(createButtonBackground(UserSdkConfig.getInstance().getButtonEnabledColor(), UserSdkConfig.getInstance().getButtonDisabledColor()));
        }
    }

    // Ticks once per second and re-enables the send button when the countdown ends
    protected void onCodeSent() {
        // Without removing the previous task, a resend would leave two Runnables decrementing the
        // same counter, and the wait would be roughly halved.
        if (handler != null && countdownTask != null) {
            handler.removeCallbacks(countdownTask);
        }
        countdownTask = new Runnable() {
            @Override
            public void run() {
                // Trace: startCountdown sets 60, and the first run one second later makes it 59
                // and shows 59. The 60th run, about 60 s after the send, makes it 0 and calls
                // stopCountdown instead of posting again.
                countdown--;
                sendCodeButton.setText(countdown + "秒后重发");
                if (countdown > 0) {
                    handler.postDelayed(this, 1000L);
                } else {
                    stopCountdown();
                }
            }
        };
        startCountdown();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_binded_email_by_email_belongto_uc2345);
        cookie = PrefsHelper.getPref(getApplication(), "Cookie");
        email = getIntent().getStringExtra("extra_email");
        // Created before the listeners are installed, so the countdown methods find a non-null
        // handler.
        handler = new Handler();
        setupViews();
        setListeners();
        findViewById(R.id.ll_content).setBackgroundColor(UserSdkConfig.getInstance().getPageBgColor());
        // Gives the send button its configured colour background when the screen opens.
        sendCodeButton.setBackgroundDrawable(createButtonBackground(UserSdkConfig.getInstance().getButtonEnabledColor(), UserSdkConfig.getInstance().getButtonDisabledColor()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopCountdown();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopCountdown();
    }
}
