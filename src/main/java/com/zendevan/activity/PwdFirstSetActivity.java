/*
 * Lets a signed-in user set a login password for the first time. A password field with a clear
 * button and a show/hide toggle feeds a next button that submits the text. The session cookie
 * stored in preferences under "Cookie" is sent with SdkConfig.appId and the password. On a 200
 * reply the stored cookie is replaced by the one returned and the page closes. One throttled
 * onClick dispatches the clear, toggle and submit clicks by view id.
 */
package com.zendevan.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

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

public class PwdFirstSetActivity extends ImmersiveActivity implements View.OnClickListener {

    /** 输入的密码 **/
    private String password;
    /** 密码的EditText **/
    private EditText etPassword;
    /** 清除按钮 **/
    private FrameLayout clearLayout;

    /** 显示密码的开关按钮 **/
    private ImageView eyeIcon;
    /** 标题的布局 **/
    private TitleBarView titleBar;
    /** 是否显示密码 **/
    private boolean passwordVisible = false;
    /** 下一步的button **/
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password__belongto_uc2345);

        View contentLayout = findViewById(R.id.ll_content);
        contentLayout.setBackgroundColor(UserSdkConfig.getInstance().getPageBgColor());

        // 标题的布局
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("设置登录密码");
        titleBar.setBtnRightVisibility(View.GONE);
        titleBar.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 密码的输入框
        etPassword = findViewById(R.id.et_new_password);
        // 清除按钮
        clearLayout = findViewById(R.id.iv_restpwd_clear_account_layout);
        clearLayout.setOnClickListener(this);

        // 显示密码的开关
        eyeIcon = findViewById(R.id.iv_pwd_reset_eye);
        eyeIcon.setOnClickListener(this);

        // 密码输入的监听
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Show the clear button only while the field holds text. Emptying the field
                // through the clear button also reaches here and hides it.
                if (!TextUtils.isEmpty(s)) {
                    clearLayout.setVisibility(View.VISIBLE);
                } else {
                    clearLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Six characters is the threshold. With five the button stays disabled on the grey
                // drawable, and typing the sixth enables it.
                if (!TextUtils.isEmpty(s) && s.length() >= 6) {
                    nextButton.setEnabled(true);
                    nextButton.setBackgroundResource(R.drawable.login_btn_enable_belongto_uc2345);
                } else {
                    nextButton.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
                    nextButton.setEnabled(false);
                }
            }
        });

        // 下一步的按钮
        nextButton = findViewById(R.id.btn_next);
        // The watcher above reads nextButton, which is assigned only here; no text is set on the
        // field earlier in onCreate, so no callback runs before this.
        nextButton.setOnClickListener(this);
    }

    /**
     * 提交密码
     */
    protected void submitPassword() {
        // The raw text is used untrimmed, so leading or trailing spaces become part of the
        // submitted password.
        password = etPassword.getText().toString();

        // checkPassword only rejects an empty string; the six-character minimum is applied only
        // through the next button's enabled state.
        if (checkPassword(password)) {
            // buildSetPasswordRequest may return null, in which case nothing is sent and no
            // message is shown.
            String sesstionCookie = PrefsHelper.getPref(getApplication(), "Cookie");
            Request request = UserRequests.getInstance().buildSetPasswordRequest(sesstionCookie, SdkConfig.appId, password);
            if (request == null) {
                return;
            }
            // deliverSuccess and deliverFailure get an untyped result, cast it to BaseResponse and
            // route it into onSuccess or onFailure, each of which runs the parser's own handling
            // first.
            request.enqueue(new CookieSessionParser() {

                public void onSuccess(BaseResponse response) {
                    super.onSuccess(response);
                    // Only code 200 counts. Storing response.cookie makes later requests use the
                    // refreshed session. Any other code arriving as a success leaves the page open
                    // with no message.
                    if (response.code == 200) {
                        PrefsHelper.putPref(getApplication(), "Cookie", response.cookie);
                        ToastUtils.showLong("设置密码成功");
                        finish();
                    }
                }

                @Override
                public void deliverFailure(Object o) {
                    onFailure((BaseResponse) o);
                }

                public void onFailure(BaseResponse response) {
                    super.onFailure(response);
                    ToastUtils.showLong("设置密码失败:" + response.msg);
                }

                @Override
                public void deliverSuccess(Object o) {
                    onSuccess((BaseResponse) o);
                }
            });
        }
    }

    /**
     * 检查密码是否为空
     */
    private boolean checkPassword(String inputPwd) {
        if (TextUtils.isEmpty(inputPwd)) {
            ToastUtils.showLong("请输入密码");
            return false;
        }
        return true;
    }

    /**
     * 显示或者隐藏密码
     */
    private void togglePasswordVisibility() {
        // passwordVisible records the current mode. Both branches keep TYPE_CLASS_TEXT, since a
        // variation flag needs an input class, and the eye icon is switched to match.
        if(!passwordVisible) {
            eyeIcon.setImageResource(R.drawable.selector_pwd_open_belongto_uc2345);
            passwordVisible = true;
            etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }else {
            etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD| InputType.TYPE_CLASS_TEXT);
            eyeIcon.setImageResource(R.drawable.selector_pwd_close_belongto_uc2345);
            passwordVisible=false;
        }
    }

    @Override
    public void onClick(View view) {
        // A click is dropped whenever UiHelper.isThrottled(300) returns true, before its id is
        // checked.
        if (UiHelper.isThrottled(300)) return;
        int id = view.getId();
        if (id == R.id.iv_restpwd_clear_account_layout) {
            // Setting empty text also fires the watcher, which disables the next button.
            etPassword.setText("");
            clearLayout.setVisibility(View.GONE);

        } else if (id == R.id.iv_pwd_reset_eye) {
            togglePasswordVisibility();

        } else if (id == R.id.btn_next) {
            submitPassword();
        }
    }
}
