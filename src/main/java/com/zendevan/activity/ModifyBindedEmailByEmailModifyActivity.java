/*
 * Final step of changing the bound email: the user types a new address, requests a code to it, and
 * then submits the address and code to the server. The code verified on the previous screen and
 * the source tag ("email" or "phone" from the verification screens shown) come in as intent extras
 * and travel with the send-code request. Two flags set by the text watchers gate the buttons:
 * emailValid controls send and bind, and codeFilled controls bind. The send button also stays
 * disabled while countdown is above zero. The countdown methods follow the verification screens,
 * and success is passed to AccountHelper.performAction.
 */
package com.zendevan.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevan.AccountHelper;
import com.zendevan.AccountUtils;
import com.zendevan.ImmersiveActivity;
import com.zendevan.PrefsHelper;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UserSdkConfig;
import com.zendevan.request.SdkConfig;
import com.zendevan.request.UserRequests;
import com.zendevan.core.api.Request;
import com.zendevan.login.net.CookieSessionParser;
import com.zendevan.request.model.BaseResponse;
import com.zendevan.util.ToastUtils;

public class ModifyBindedEmailByEmailModifyActivity extends ImmersiveActivity {

    private TitleBarView titleBar;
    private EditText newEmailInput;
    private EditText verifyCodeInput;

    private Button sendCodeButton;
    private Button bindButton;
    private TextView tipView;
    private ImageView clearCodeView;
    /**
     * Session cookie read in onCreate and passed to both requests on this screen.
     */
    String cookie;
    /**
     * True only while the address field passes AccountUtils.isEmail; both button updaters read it.
     */
    private boolean emailValid = false;
    /**
     * True while the code field is non-empty; only updateBindButton reads it.
     */
    private boolean codeFilled = false;
    /**
     * Code from the previous step, read from "verify_code" in onCreate; it is sent with each
     * send-code request and never shown.
     */
    private String verifyCode;
    /**
     * Source tag from the "from" extra, forwarded with each send-code request.
     */
    private String source;

    private void setListeners() {

        titleBar.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        newEmailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Recomputed on every edit, then both buttons are re-evaluated, so emptying a
                // valid address disables bind immediately and disables send unless it is already
                // locked.
                emailValid = !TextUtils.isEmpty(editable) && AccountUtils.isEmail(editable.toString());
                updateSendButton();
                updateBindButton();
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
                // Only bind depends on the code, so the send button is not refreshed here.
                codeFilled = !TextUtils.isEmpty(editable);
                if (!TextUtils.isEmpty(editable) && editable.length() > 0) {
                    clearCodeView.setVisibility(View.VISIBLE);
                } else {
                    clearCodeView.setVisibility(View.GONE);
                }
                updateBindButton();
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
                // Sends the new address with the earlier code and source tag; a null request
                // leaves the screen unchanged and starts no countdown.
                Request request = UserRequests.getInstance().buildEmailSendEditCodeRequest(cookie, SdkConfig.appId, newEmailInput.getText().toString(), verifyCode, source);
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
                        ToastUtils.showLong("发送邮箱验证码（修改）成功");
                        // The countdown starts only when the response code is exactly 200, even
                        // after onSuccess has been reached.
                        if (baseResponse.code == 200) {
                            onCodeSent();
                        }
                    }
                });
            }
        });

        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the address and code as they are at tap time; the button is enabled only
                // while both flags hold.
                Request request = UserRequests.getInstance().buildEditEmailRequest(cookie, SdkConfig.appId, newEmailInput.getText().toString(), verifyCodeInput.getText().toString());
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
                        // Passes the outcome to AccountHelper.performAction with this activity,
                        // action value 2 and a success message.
                        AccountHelper.performAction(ModifyBindedEmailByEmailModifyActivity.this, 2, "修改邮箱成功");
                    }
                });
            }
        });
    }


    private void setupViews() {
        newEmailInput = findViewById(R.id.etEmail);
        verifyCodeInput = findViewById(R.id.etVerifyCode);
        tipView = findViewById(R.id.txt_tip);

        sendCodeButton = findViewById(R.id.btnPhoneSendBindCode);
        bindButton = findViewById(R.id.btnBinding);

        clearCodeView = findViewById(R.id.img_clear_code);

        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("绑定邮箱");
        titleBar.setBtnRightVisibility(View.GONE);

        // This help text is built in code and shown as plain text, unlike the HTML resource used
        // on the verification screens.
        String help = "我没有收到邮件:\n" +
                "1.请检查邮箱地址是否正确\n" +
                "2.检查你的邮件垃圾箱\n" +
                "3.请在邮箱设置中将“sender.example”添加到白名单后再点击\n" +
                "4.若仍未收到，请稍后点击重新发送";

        tipView.setText(help);
    }

    /**
     * Both flags are required: a valid address without a code, or a code with an invalid address,
     * keeps bind disabled.
     */
    private void updateBindButton() {
        if (codeFilled && emailValid) {
            bindButton.setEnabled(true);
            bindButton.setBackgroundDrawable(createButtonBackground(UserSdkConfig.getInstance().getButtonEnabledColor(), UserSdkConfig.getInstance().getButtonDisabledColor()));
        } else {
            bindButton.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
            bindButton.setEnabled(false);
        }
    }

    private void updateSendButton() {
        // Follows emailValid, stays disabled while the countdown runs, and is re-run on every
        // email edit.
        if (emailValid && countdown <= 0) {
            sendCodeButton.setBackgroundDrawable(createButtonBackground(UserSdkConfig.getInstance().getButtonEnabledColor(), UserSdkConfig.getInstance().getButtonDisabledColor()));
            sendCodeButton.setEnabled(true);
        } else {
            sendCodeButton.setBackgroundResource(R.color.bt_code_unenable);
            sendCodeButton.setEnabled(false);
        }
    }

    /**
     * Starts at 0, so updateSendButton allows sending as soon as the first valid address is typed.
     */
    private int countdown;
    private Handler handler;
    private Runnable countdownTask;

    private void startCountdown() {
        // Setting 60 here also stops updateSendButton from re-enabling send during email edits
        // until the ticks bring the count back to 0.
        countdown = 60;
        if (handler != null) {
            // Posts countdownTask, so onCodeSent has to assign it first; the first tick fires
            // after one second.
            handler.postDelayed(countdownTask, 1000L);
        }
        if (sendCodeButton != null) {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setBackgroundResource(R.color.bt_code_unenable);
            sendCodeButton.setText("60秒后重发");
        }
    }


    /**
     * Re-enables send without checking emailValid; the next edit of the address applies that check
     * again.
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
        // Cancels the previous tick Runnable so a resend doesn't leave two Runnables decrementing
        // the same counter.
        if (handler != null && countdownTask != null) {
            handler.removeCallbacks(countdownTask);
        }
        countdownTask = new Runnable() {
            @Override
            public void run() {
                // Trace: 60 becomes 59 one second after the send. On the 60th tick it reaches 0,
                // stopCountdown runs, and from then on updateSendButton accepts countdown <= 0.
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
        setContentView(R.layout.activity_bind_email_belongto_uc2345);
        cookie = PrefsHelper.getPref(getApplication(), "Cookie");
        verifyCode = getIntent().getStringExtra("verify_code");
        source = getIntent().getStringExtra("from");
        // Created before setListeners, so the countdown methods have a handler once a code is
        // sent.
        handler = new Handler();
        setupViews();
        setListeners();
        findViewById(R.id.ll_content).setBackgroundColor(UserSdkConfig.getInstance().getPageBgColor());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending ticks on destroy. With no onStop override, the countdown keeps running
        // while the screen is in the background.
        stopCountdown();
    }
}
