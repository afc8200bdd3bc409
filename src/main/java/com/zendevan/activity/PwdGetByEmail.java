/*
 * Recovers a password by email. The page shows the bound address masked, sends a code on request
 * and submits the typed code. The "email" and "Cookie" extras come from the launching screen, and
 * the cookie plus from go with both the send-code and check-code requests. A successful check
 * opens PwdResetActivity with from, the trimmed code and the cookie, then this page finishes. A
 * successful send starts a 60-second countdown on a Handler that keeps the resend button disabled;
 * onDestroy stops it.
 */
package com.zendevan.activity;

import android.content.Intent;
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

import com.zendevan.ImmersiveActivity;
import com.zendevan.LoadingRequestCallback;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UiHelper;
import com.zendevan.UserSdkConfig;
import com.zendevan.request.UserRequests;
import com.zendevan.core.api.Request;
import com.zendevan.login.net.CookieSessionParser;
import com.zendevan.request.model.BaseResponse;
import com.zendevan.util.ToastUtils;

public class PwdGetByEmail extends ImmersiveActivity implements View.OnClickListener {
    /** 标题的布局 **/
    private TitleBarView titleBar;

    private TextView emailTipText;

    private TextView tipText;

    private EditText codeInput;

    private ImageView clearIcon;
    // 重发验证码的计时
    private Button getCodeButton;

    private Button nextButton;

    /**
     * Created in onCreate on the main thread's looper and used to post countdownRunnable once per
     * second.
     */
    private Handler handler;
    // 倒计时器
    private Runnable countdownRunnable;
    // 倒计时的时间
    private int countdown;
    // 与服务端连接时的header
    private String cookie;
    /** 找回方式, sent with every request here and passed on to PwdResetActivity. */
    protected String from = "email";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_pwd_by_email_belongto_uc2345);
        handler = new Handler();

        initViews();

        View contentLayout = findViewById(R.id.ll_content);
        contentLayout.setBackgroundColor(UserSdkConfig.getInstance().getPageBgColor());

        Intent intent = getIntent();
        String email = intent.getStringExtra("email");
        cookie = intent.getStringExtra("Cookie");
        // The mask is the first three characters, six asterisks, then everything from the last
        // '@'. A null extra, an address shorter than three characters or one without '@' throws.
        // The exception is caught and printed, and the masked text is not set.
        try {
            int positon = email.lastIndexOf("@");
            String share = email.substring(0, 3) + "******" + email.substring(positon, email.length());
            emailTipText.setText("已绑定邮箱：" + share);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * 初始化页面的控件
     */
    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("邮箱验证");
        titleBar.setBtnRightVisibility(View.GONE);
        titleBar.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 已绑定邮箱
        emailTipText = findViewById(R.id.txt_get_pwd_tip);

        tipText = findViewById(R.id.txt_tip);

        // 验证码的输入框
        codeInput = findViewById(R.id.et_msg_code);
        // 取消按钮
        clearIcon = findViewById(R.id.img_clear_msg);
        // 重发验证码
        getCodeButton = findViewById(R.id.btn_get_msg_code);
        // 下一步
        nextButton = findViewById(R.id.btn_next);

        clearIcon.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // 我没有收到邮件
        tipText.setText("我没有收到邮件:\n1.请检查邮箱地址是否正确\n2.检查你的邮件垃圾箱\n3.请在邮箱设置中将“mailer.example”添加到白名单后再点击\n4.若仍未收到，请稍后点击重新发送");

        // 验证码的edittext监听，当输入字符时，激活确定按钮
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any single character enables next; there is no minimum code length here.
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    nextButton.setEnabled(true);
                    nextButton.setBackgroundResource(R.drawable.login_btn_enable_belongto_uc2345);
                } else {
                    nextButton.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
                    nextButton.setEnabled(false);
                }
            }
        });
    }
    /**
     * 提交邮件验证码
     */
    private void submitCode() {
        String code = codeInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showLong("请输入验证码");
            return;
        }

        // The check is tied to the cookie handed over by the previous screen; a null request means
        // nothing is sent.
        Request request = UserRequests.getInstance().buildFindCheckCodeRequest(cookie, from, code);
        if (request == null) {
            return;
        }

        // onDataLoaded is the only path to the reset page. Server errors arrive through
        // deliverFailure, show the returned msg and leave the page open for another try.
        request.enqueue(new LoadingRequestCallback(PwdGetByEmail.this, "请求服务器中...") {
            @Override
            public void onDataLoaded(BaseResponse response) {
                super.onDataLoaded(response);
                // 成功后跳转到重置密码页
                goToResetPage();
            }

            @Override
            public void deliverFailure(Object o) {
                handleErrorResponse((BaseResponse) o);
            }

            @Override
            public void handleErrorResponse(BaseResponse response) {
                super.handleErrorResponse(response);
                ToastUtils.showLong(response.msg);
            }

            @Override
            public void deliverSuccess(Object o) {
                onDataLoaded((BaseResponse) o);
            }
        });
    }

    /**
     * 跳转到下一页——设置登录密码
     */
    private void goToResetPage() {
        // The reset page gets the same from, code and cookie. finish() removes this page, so going
        // back from the reset page does not return here.
        Intent intent = new Intent(PwdGetByEmail.this, PwdResetActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("code", codeInput.getText().toString().trim());
        intent.putExtra("Cookie", cookie);
        startActivity(intent);

        finish();
    }
    /**
     * 请求重发验证码的接口
     */
    private void requestCode() {
        Request request = UserRequests.getInstance().buildFindSendCodeRequest(cookie, from);
        if(request == null) {
            return;
        }
        request.enqueue(new CookieSessionParser() {
            public void onSuccess(BaseResponse response) {
                super.onSuccess(response);
                // Only a 200 reply starts the countdown; any other success code shows nothing and
                // leaves the resend button as it was.
                if(response.code == 200) {
                    ToastUtils.showLong("发送验证码成功");
                    prepareCountdown();
                }
            }

            @Override
            public void deliverFailure(Object o) {
                onFailure((BaseResponse) o);
            }

            public void onFailure(BaseResponse response) {
                super.onFailure(response);
                ToastUtils.showLong(response.msg);
            }

            @Override
            public void deliverSuccess(Object o) {
                onSuccess((BaseResponse) o);
            }
        });
    }
    /**
     * 开始重发验证码的计时
     */
    private void startCountdown() {
        // Needs countdownRunnable already built by prepareCountdown, because the first tick is
        // posted from here. The label shows 60 at once, and ticks count down from that value.
        countdown = 60;
        if(handler != null) {
            handler.postDelayed(countdownRunnable, 1000);
        }
        if (getCodeButton != null) {
            getCodeButton.setEnabled(false);
            getCodeButton.setBackgroundResource(R.color.bt_code_unenable);
            getCodeButton.setText("60秒后重发");
        }
    }

    /**
     * Cancels any pending tick and re-enables the resend button, with a background built from the
     * configured enabled and disabled colors. It also runs from onDestroy so no tick fires after
     * the page goes away.
     */
    private void stopCountdown() {
        if(handler != null) {
            handler.removeCallbacks(countdownRunnable);
        }
        if (getCodeButton != null) {
            getCodeButton.setEnabled(true);
            getCodeButton.setBackgroundDrawable(createButtonBackground(UserSdkConfig.getInstance().getButtonEnabledColor(), UserSdkConfig.getInstance().getButtonDisabledColor()));
            getCodeButton.setText("重新发送");
        }
    }

    /**
     * 准备倒计时
     */
    protected void prepareCountdown() {
        // The old runnable is removed before the field is overwritten. Once replaced it could no
        // longer be cancelled, and two tickers would each decrement countdown, halving the wait.
        if(handler != null) {
            handler.removeCallbacks(countdownRunnable);
        }
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                // The first tick, one second after start, shows 59. The sixtieth reaches 0 and
                // calls stopCountdown, which swaps in the resend label, so the button stays
                // disabled about 60 seconds.
                countdown --;
                getCodeButton.setText(countdown + "秒后重发");
                if(countdown <= 0) {
                    stopCountdown();
                } else {
                    handler.postDelayed(this, 1000);
                }
            }
        };

        startCountdown();
    }


    @Override
    public void onClick(View view) {
        // Throttled clicks are ignored before dispatch.
        if (UiHelper.isThrottled(300)) return;
        int id = view.getId();
        if(id == R.id.img_clear_msg) {
            codeInput.setText("");
            clearIcon.setVisibility(View.GONE);

        } else if(id == R.id.btn_get_msg_code) {
            requestCode();

        } else if(id == R.id.btn_next) {
            submitCode();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so the Handler does not keep posting ticks for a destroyed page.
        stopCountdown();
    }
}
