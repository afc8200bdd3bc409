/*
 * Second step of changing the bound phone: sends a verification code to the currently bound number
 * and checks the code the user types before opening BindPhoneActivity. onCreate reads the stored
 * "Cookie" and the "phone" extra and creates the Handler. It then calls initViews before
 * setupListeners, because the listeners use the views initViews assigns. A send that returns code
 * 200 starts a 60-second countdown that keeps the send button disabled; the countdown is cancelled
 * and the button restored on onStop and onDestroy. The next button is enabled only while the code
 * field has text.
 */
package com.zendevan.activity;

import android.content.Intent;
import android.net.Uri;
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
import com.zendevan.PrefsHelper;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UiHelper;
import com.zendevan.UserSdkConfig;
import com.zendevan.request.SdkConfig;
import com.zendevan.request.UserRequests;
import com.zendevan.request.model.BaseResponse;
import com.zendevan.core.api.Request;
import com.zendevan.login.net.CookieSessionParser;
import com.zendevan.util.ToastUtils;

/**
 * 发送验证码到已绑定手机
 */
public class ModifyBindedPhoneStep2Activity extends ImmersiveActivity {
    private TitleBarView titleBar;
    String cookie;
    private String phone;
    private ImageView clearCodeIcon;
    private EditText verifyCodeEdit;
    private TextView tipText;
    private Button nextButton;
    private Button sendCodeButton;
    /**
     * Seconds left before the code can be resent; set to 60 by startCountdown and decremented once
     * per tick of countdownTask.
     */
    private int countdown;
    private Handler handler;
    private TextView phoneText;
    /**
     * The current per-second tick; each createCountdownTask call replaces it, and stopCountdown
     * removes it from handler.
     */
    private Runnable countdownTask;
    /**
     * Whether the code field has text; written by the text watcher and read by updateNextButton.
     */
    private boolean hasCode = false;

    private void setupListeners() {
        //返回按钮响应
        titleBar.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                // The flag and the clear icon both follow the field content, so clearing through
                // the icon also disables the next button through this same path.
                ModifyBindedPhoneStep2Activity.this.hasCode = !TextUtils.isEmpty(s);
                if (TextUtils.isEmpty(s) || s.length() <= 0) {
                    ModifyBindedPhoneStep2Activity.this.clearCodeIcon.setVisibility(View.GONE);
                } else {
                    ModifyBindedPhoneStep2Activity.this.clearCodeIcon.setVisibility(View.VISIBLE);
                }
                ModifyBindedPhoneStep2Activity.this.updateNextButton();
            }
        });
        clearCodeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCodeEdit.setText("");
            }
        });
        this.sendCodeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both requests carry the stored cookie and SdkConfig.appId; if the builder
                // returns null, the tap does nothing.
                Request request=UserRequests.getInstance().buildSendVerifyCodeRequest(cookie, SdkConfig.appId);
                if (request==null){
                    return;
                }
                request.enqueue(new CookieSessionParser() {
                    @Override
                    public void onFailure(BaseResponse resp) {
                        super.onFailure(resp);
                        if (!TextUtils.isEmpty(resp.msg)){
                            ToastUtils.showLong(resp.msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse resp) {
                        ToastUtils.showLong("发送手机验证码（绑定）成功");
                        // The countdown starts only when the response code is 200, so any other
                        // success response leaves the send button usable.
                        if (resp.code==200){
                            createCountdownTask();
                        }
                    }
                });
            }
        });
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Returns early when UiHelper.isThrottled(500L) is true, so a quick second tap
                // does not queue another verify request.
                if (UiHelper.isThrottled(500L)) return;

                Request request=UserRequests.getInstance().buildCodeVerifyRequest(cookie, SdkConfig.appId, verifyCodeEdit.getText().toString());
                if (request==null){
                    return;
                }
                request.enqueue(new LoadingRequestCallback(ModifyBindedPhoneStep2Activity.this, getString(R.string.loading_now)) {
                    @Override
                    public void onDataLoaded(BaseResponse resp) {
                        super.onDataLoaded(resp);
                        ToastUtils.showShort("验证成功");
                        Intent intent = new Intent(ModifyBindedPhoneStep2Activity.this, BindPhoneActivity.class);
                        // bindType 2 and the entered code under "editCode" are passed on so
                        // BindPhoneActivity can continue this change flow.
                        intent.putExtra("bindType", 2);
                        intent.putExtra("editCode",verifyCodeEdit.getText().toString());
                        startActivity(intent);
                    }

                    @Override
                    public void deliverFailure(Object data) {
                        // Error responses go through handleErrorResponse so the server msg is
                        // shown; data is cast to BaseResponse.
                        handleErrorResponse((BaseResponse) data);
                    }

                    @Override
                    public void handleErrorResponse(BaseResponse resp) {
                        super.handleErrorResponse(resp);
                        if (!TextUtils.isEmpty(resp.msg)){
                            ToastUtils.showShort(resp.msg);
                        }
                    }

                    // Successful raw data is cast to BaseResponse and routed through onDataLoaded,
                    // which runs the superclass handling, shows the toast and opens the bind
                    // screen.
                    @Override
                    public void deliverSuccess(Object data) {
                        onDataLoaded((BaseResponse) data);
                    }
                });
            }
        });
    }
    //获取视图和初始化
    private void initViews() {
        this.verifyCodeEdit = findViewById(R.id.etVerifyCode);
        tipText=findViewById(R.id.txt_tip);
        this.sendCodeButton = findViewById(R.id.btnPhoneSendBindCode);
        this.nextButton = findViewById(R.id.btnNext);
        this.clearCodeIcon = findViewById(R.id.img_clear_code);
        this.phoneText = findViewById(R.id.tvPhone);
        phoneText.setText("已绑定手机："+AccountUtils.maskAccount(phone));
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("手机验证");
        titleBar.setBtnRightVisibility(View.GONE);
        tipText.setText(Html.fromHtml(getString(R.string.help_phone_msg))); // 号码点击
        tipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + "4000000000"));
                startActivity(intent);
            }
        });
    }


    /**
     * The enabled state and the background change together: enabled uses the configured colors,
     * disabled uses the fixed disabled drawable.
     */
    private void updateNextButton() {
        if (hasCode) {
            this.nextButton.setEnabled(true);
            this.nextButton.setBackgroundDrawable(createButtonBackground(UserSdkConfig.getInstance().getButtonEnabledColor(), UserSdkConfig.getInstance().getButtonDisabledColor()));
        } else {
            this.nextButton.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
            this.nextButton.setEnabled(false);
        }
    }


    private void startCountdown() {
        this.countdown = 60;
        // The first tick runs one second later; handler is null only before onCreate creates it.
        if (this.handler != null) this.handler.postDelayed(this.countdownTask, 1000L);
        if (this.sendCodeButton != null) {
            this.sendCodeButton.setEnabled(false);
            this.sendCodeButton.setBackgroundResource(R.color.bt_code_unenable);
            // This label matches the starting value of countdown; later labels are written by
            // countdownTask.
            this.sendCodeButton.setText("60" + "秒后重发");
        }
    }

    private void stopCountdown() {
        if (this.handler != null) this.handler.removeCallbacks(this.countdownTask);
        if (this.sendCodeButton != null) {
            this.sendCodeButton.setEnabled(true);
            this.sendCodeButton.setText("重新发送");
            this.sendCodeButton.setBackgroundDrawable(createButtonBackground(UserSdkConfig.getInstance().getButtonEnabledColor(), UserSdkConfig.getInstance().getButtonDisabledColor()));
        }
    }

    protected void createCountdownTask() {
        // Removing the old task before replacing it stops a second successful send from leaving
        // two ticks running at once.
        if (this.handler != null) this.handler.removeCallbacks(this.countdownTask);
        this.countdownTask = new Runnable() {
            @Override
            public void run() {
                ModifyBindedPhoneStep2Activity.this.countdown--;
                ModifyBindedPhoneStep2Activity.this.sendCodeButton.setText(ModifyBindedPhoneStep2Activity.this.countdown + "秒后重发");
                // Worked example: starting at 60, the first tick shows "59秒后重发" and reposts
                // itself; the tick that reaches 0 calls stopCountdown, so the button stays
                // disabled for 60 one-second ticks.
                if (ModifyBindedPhoneStep2Activity.this.countdown > 0) {
                    ModifyBindedPhoneStep2Activity.this.handler.postDelayed(this, 1000L);
                } else {
                    // stopCountdown re-enables the button and relabels it "重新发送".
                    ModifyBindedPhoneStep2Activity.this.stopCountdown();
                }
            }
        };
        startCountdown();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_binded_phone_step2_belongto_uc2345);
        this.cookie = PrefsHelper.getPref(getApplication(), "Cookie");
        this.phone = getIntent().getStringExtra("phone");
        this.handler = new Handler();
        initViews();
        setupListeners();
        findViewById(R.id.ll_content).setBackgroundColor(UserSdkConfig.getInstance().getPageBgColor());

        sendCodeButton.setBackgroundDrawable(createButtonBackground(UserSdkConfig.getInstance().getButtonEnabledColor(), UserSdkConfig.getInstance().getButtonDisabledColor()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onStop makes the same call, so leaving the screen already cancels the countdown and
        // re-enables sending; this call repeats that reset.
        stopCountdown();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopCountdown();
    }
}
