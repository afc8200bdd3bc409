/*
 * Starts password recovery. The user enters an account and the text of a captcha image, and the
 * server replies with the contact methods bound to that account. Loading the captcha yields a
 * cookie kept in captchaToken; it goes with the lookup and is handed to the phone or email page as
 * "Cookie". If only one method is bound, the matching page opens directly. With both, step two
 * lets the user choose; with neither, step three shows a tappable hotline. The three step layouts
 * share this activity and are switched by visibility.
 */
package com.zendevan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendevan.ImmersiveActivity;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UiHelper;
import com.zendevan.UserSdkConfig;
import com.zendevan.request.UserRequests;
import com.zendevan.core.api.Request;
import com.zendevan.login.net.ApiResponseParser;
import com.zendevan.login.net.SetCookieParser;
import com.zendevan.request.model.ContactModel;
import com.zendevan.util.ToastUtils;

import java.io.IOException;

public class PwdGetByLocalActivity extends ImmersiveActivity implements View.OnClickListener {
    // 标题的布局
    private TitleBarView titleBar;

    // 找回密码各步骤的布局
    private LinearLayout firstStep, secondStep, thirdStep;

    // 绑定邮箱的布局
    private RelativeLayout emailChoiceLayout;
    // 绑定手机的布局
    private RelativeLayout phoneChoiceLayout;

    // 请输入账号的edittext
    private EditText accountInput;

    // 图片的验证码
    private EditText verifyCodeInput;

    // 图片验证码的显示
    private ImageView captchaImage;

    // 取消的按钮
    private ImageView clearIcon;

    private TextView phoneChoiceText;

    private TextView emailChoiceText;

    private TextView notFoundTip;

    private Button nextButton;

    /**
     * accountFilled and codeFilled mirror whether each field is non-empty; the watchers set them
     * and updateNextButton reads them.
     */
    private boolean accountFilled = false;

    private boolean codeFilled = false;
    // 请求验证码与服务端保持一次连接时的头部
    private String captchaToken;

    /**
     * Set from the lookup reply. gotoVerifyType reads the phone or email from it, so it must be
     * non-null before either choice is taken.
     */
    private ContactModel accountInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_pwd_by_local_belongto_uc2345);

        initViews();

        View contentLayout = findViewById(R.id.ll_content);
        contentLayout.setBackgroundColor(UserSdkConfig.getInstance().getPageBgColor());

        // The captcha is requested at once so captchaToken is set before the first submit; until
        // its callback runs the token is null.
        loadCaptcha();
    }
    /**
     * 初始化页面的控件
     */
    private void initViews() {
        // 账号
        accountInput = findViewById(R.id.et_username);
        // 验证码
        verifyCodeInput = findViewById(R.id.et_verify_code);
        // 验证码的图片显示
        captchaImage = findViewById(R.id.iv_image_verify_code);
        // 清除账号的按钮
        clearIcon = findViewById(R.id.iv_findpwd_clear_account);
        clearIcon.setOnClickListener(this);

        // 选择手机或者邮箱的选项
        phoneChoiceLayout = findViewById(R.id.layout_choice_phone);
        emailChoiceLayout = findViewById(R.id.layout_choice_email);

        phoneChoiceLayout.setOnClickListener(this);
        emailChoiceLayout.setOnClickListener(this);


        // 下一步按钮
        nextButton = findViewById(R.id.btn_next);

        nextButton.setOnClickListener(this);

        // 手机选项的文本
        phoneChoiceText = findViewById(R.id.tv_choice_phone);
        // 邮箱选项的文本
        emailChoiceText = findViewById(R.id.tv_choice_email);

        // 头部标题
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("找回密码");
        titleBar.setBtnRightVisibility(View.GONE);
        titleBar.getBtnLeft().setOnClickListener(this);

        // 第一步
        firstStep = findViewById(R.id.layout_first);
        // 第二步
        secondStep = findViewById(R.id.layout_second);

        thirdStep = findViewById(R.id.layout_third);

        // Only step one shows at start; the lookup reply decides which other step appears.
        firstStep.setVisibility(View.VISIBLE);
        secondStep.setVisibility(View.GONE);
        thirdStep.setVisibility(View.GONE);

        notFoundTip = findViewById(R.id.tv_found_nothing_tip);
        // 图片验证码的点击
        captchaImage.setOnClickListener(this);
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    clearIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                accountFilled = !TextUtils.isEmpty(s);
                updateNextButton();
            }
        });

        verifyCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                codeFilled = !TextUtils.isEmpty(s);
                updateNextButton();
            }
        });
    }
    /**
     * 当输入账号和验证码都输入完之后，唤醒下一步
     */
    private void updateNextButton() {
        // Both fields must be non-empty. The enabled look comes from createButtonBackground with
        // the configured colors, the disabled look from a fixed drawable.
        if (codeFilled && accountFilled) {
            nextButton.setEnabled(true);
            nextButton.setBackgroundDrawable(createButtonBackground(UserSdkConfig.getInstance().getButtonEnabledColor(), UserSdkConfig.getInstance().getButtonDisabledColor()));

        } else {
            nextButton.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
            nextButton.setEnabled(false);
        }
    }

    /**
     * 提交账户名和验证码
     */
    private void submitAccount() {
        String account = accountInput.getText().toString();
        String code = verifyCodeInput.getText().toString();
        //账户注册名或手机或邮箱
        Request request = UserRequests.getInstance().buildFindTypeRequest(captchaToken, account, code);
        if(request == null) {
            return;
        }
        // onStart shows a loading dialog and onFinish dismisses it. The deliver methods cast the
        // untyped result to ContactModel and route it to onSuccess or onFailure.
        request.enqueue(new ApiResponseParser(){
            @Override
            public void onStart(okhttp3.Request request) {
                super.onStart(request);
                UiHelper.showLoading(PwdGetByLocalActivity.this, "正在请求服务器...");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                UiHelper.dismissLoading();
            }

            public void onSuccess(ContactModel data) {
                super.onSuccess(data);
                // Stored before branching because the step-two choices read it later.
                accountInfo = data;
                // 从服务器返回的数据中取邮箱和手机的信息
                String email = data.getEmail();
                String phone = data.getPhone();
                // 根据邮箱和手机号的状态展示不同的页面
                // 此部分为手机和邮箱都已绑定的情况
                if(!TextUtils.isEmpty(email) && !TextUtils.isEmpty(phone)) {
                    // Both methods bound: switch to step two and let the user choose.
                    firstStep.setVisibility(View.GONE);
                    secondStep.setVisibility(View.VISIBLE);
                    try {
                        int positon = email.lastIndexOf("@");
                        String share = email.substring(0, 3) + "******" + email.substring(positon, email.length());
                        emailChoiceText.setText("邮箱 " + share);
                        // The phone keeps indices 0–2 and everything from index 7, with four stars
                        // between, so an 11-character ABCDEFGHIJK shows as ABC****HIJK. A shorter
                        // phone throws and is caught, leaving its text unset.
                        share = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
                        phoneChoiceText.setText("手机 " + share);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if(!TextUtils.isEmpty(email) && TextUtils.isEmpty(phone)) {
                    // 邮箱不为空，手机为空，前往邮箱找回
                    gotoVerifyType(1);

                } else if(TextUtils.isEmpty(email) && !TextUtils.isEmpty(phone)) {
                    // 邮箱为空，手机不为空，前往手机找回
                    gotoVerifyType(0);

                } else {
                    // 此部分为邮箱和手机都没绑定过的情况
                    firstStep.setVisibility(View.GONE);
                    // Neither method bound: only step three is shown, with the hotline message.
                    secondStep.setVisibility(View.GONE);
                    thirdStep.setVisibility(View.VISIBLE);
                    String oldPhoneText = new String("您的账号没有绑定过手机或者邮箱，请致电客服：400-123-4567");
                    SpannableString spStr = new SpannableString(oldPhoneText);
                    // The clickable range is the last 12 characters, which is exactly the dashed
                    // hotline at the end of the text, so editing the text means adjusting this
                    // offset. A tap opens the dialer with ACTION_DIAL, which prefills the number
                    // without calling. updateDrawState colors the span with use_protocol and drops
                    // the underline.
                    spStr.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            Uri data = Uri.parse("tel:4001234567");
                            intent.setData(data);
                            startActivity(intent);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(getResources().getColor(R.color.use_protocol));//tel的颜色
                            ds.setUnderlineText(false);
                        }
                    },oldPhoneText.length() - 12,oldPhoneText.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    notFoundTip.setText(spStr);
                    // LinkMovementMethod lets the TextView pass taps to the ClickableSpan; without
                    // it the number would show but not respond.
                    notFoundTip.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }

            @Override
            public void onFailure(Exception ex) {
                super.onFailure(ex);
                // An IOException maps to the network message, and any other exception to the
                // generic request message.
                int res = (ex instanceof IOException) ? R.string.network_exception : R.string.request_exception;
                ToastUtils.showShort(getResources().getText(res).toString());
            }

            @Override
            public void deliverFailure(Object o) {
                onFailure((ContactModel) o);
            }

            // A server-side failure first reloads the captcha, giving a new image and
            // captchaToken, then shows the returned msg; the typed fields are kept.
            public void onFailure(ContactModel response) {
                super.onFailure(response);
                loadCaptcha();
                ToastUtils.showShort(response.msg);
            }

            @Override
            public void deliverSuccess(Object o) {
                onSuccess((ContactModel) o);
            }
        });
    }
    /**
     * 根据状态不同跳转到不同的验证方式
     */
    private void gotoVerifyType(int type) {
        // Type 0 opens the phone page with the bound phone, type 1 the email page with the bound
        // email. Both also pass captchaToken as "Cookie". This page is not finished, so back
        // returns here.
        Intent intent = new Intent();
        switch (type) {
            case 0:
                intent.setClass(PwdGetByLocalActivity.this, PwdGetByPhone.class);
                intent.putExtra("phone", accountInfo.getPhone());
                intent.putExtra("Cookie", captchaToken);
                break;
            case 1:
                intent.setClass(PwdGetByLocalActivity.this, PwdGetByEmail.class);
                intent.putExtra("email", accountInfo.getEmail());
                intent.putExtra("Cookie", captchaToken);
                break;
        }

        startActivity(intent);
    }

    /**
     * 加载图片验证码
     */
    private void loadCaptcha() {
        // The request is built with an empty token, the target ImageView and a drawable resource.
        // The cookie delivered on success replaces captchaToken, and each tap on the image repeats
        // this.
        Request request = UserRequests.getInstance().buildCaptchaImageRequest("", captchaImage, R.drawable.login_refresh_img_belongto_uc2345);
        request.enqueue(new SetCookieParser() {
            public void onSuccess(String cookie) {
                super.onSuccess(cookie);
                // 记录连接的头部
                captchaToken = cookie;
            }

            @Override
            public void deliverSuccess(Object o) {
                onSuccess((String) o);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Throttled clicks are ignored before dispatch.
        if (UiHelper.isThrottled(300)) return;
        int id = view.getId();
        if (id == R.id.iv_findpwd_clear_account) {
            // 清空输入框的字符
            accountInput.setText("");
            clearIcon.setVisibility(View.GONE);

        } else if (id == R.id.btn_next) {
            submitAccount();

        } else if (id == R.id.iv_image_verify_code) {
            loadCaptcha();

        } else if (id == R.id.layout_choice_phone) {
            // 选择手机验证
            gotoVerifyType(0);

        } else if (id == R.id.layout_choice_email) {
            // 选择邮箱验证
            gotoVerifyType(1);

        } else if (id == R.id.title_btn_left) {
            // Reached through the title bar's left button, which was given this listener in
            // initViews.
            finish();
        }
    }
}
