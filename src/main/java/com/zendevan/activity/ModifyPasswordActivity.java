/*
 * Lets a logged-in user change the login password. The screen has old and new password fields,
 * each with a clear icon, plus an eye icon that toggles how the new password is shown and a submit
 * button. Text watchers set oldFilled and newFilled and call updateSubmitButton, so submit is
 * enabled only when both fields have text. Submit sends the stored "Cookie" with both passwords.
 * On success it saves the returned cookie, reports true to the SDK result callback, clears the
 * session and closes; on failure it reports false.
 */
package com.zendevan.activity;

import android.os.Bundle;
import android.text.Editable;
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
import com.zendevan.UserSdkConfig;
import com.zendevan.request.UserRequests;
import com.zendevan.request.model.BaseResponse;
import com.zendevan.core.api.Request;
import com.zendevan.login.net.CookieSessionParser;
import com.zendevan.util.ToastUtils;

/**
 * 修改登录密码
 */

public class ModifyPasswordActivity extends ImmersiveActivity {
    private TitleBarView titleBar;
    EditText oldPwdEdit;
    EditText newPwdEdit;
    /**
     * Starts false, so the first tap of the eye icon takes the branch that switches to the visible
     * state.
     */
    private boolean passwordVisible = false;

    private FrameLayout clearOldLayout;
    private FrameLayout clearNewLayout;
    private ImageView eyeIcon;
    private boolean oldFilled = false;
    private boolean newFilled = false;
    private Button submitButton;


    /**
     * Only the new-password field is affected; the old-password field keeps its input type. Each
     * branch sets an input type value together with its matching eye drawable and flips
     * passwordVisible, which keeps the three in step.
     */
    private void togglePasswordVisibility() {

        if (!this.passwordVisible) {
            this.eyeIcon.setImageResource(R.drawable.selector_pwd_open_belongto_uc2345);
            this.passwordVisible = true;
            this.newPwdEdit.setInputType(144);
        } else {
            this.newPwdEdit.setInputType(129);
            this.eyeIcon.setImageResource(R.drawable.selector_pwd_close_belongto_uc2345);
            this.passwordVisible = false;
        }
    }
    //更新修改密码按钮可用状态
    private void updateSubmitButton() {
        //只有原密码和新密码框都有内容，就视为可用
        if (this.oldFilled && this.newFilled) {
            submitButton.setEnabled(true);
            submitButton.setBackgroundDrawable(createButtonBackground(UserSdkConfig.getInstance().getButtonEnabledColor(), UserSdkConfig.getInstance().getButtonDisabledColor()));
        } else {
            // The disabled state uses a fixed drawable while the enabled state uses the configured
            // colors; both branches set the background and the enabled flag together.
            submitButton.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
            submitButton.setEnabled(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_belongto_uc2345);
        findViewById(R.id.ll_content).setBackgroundColor(UserSdkConfig.getInstance().getPageBgColor());

        clearOldLayout = findViewById(R.id.iv_restpwd_clear_old_layout);
        clearNewLayout=findViewById(R.id.iv_restpwd_clear_new_layout);
        titleBar=findViewById(R.id.title_bar);
        titleBar.setTitle("修改登录密码");
        titleBar.setBtnRightVisibility(View.GONE);
        //返回按钮响应
        titleBar.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        oldPwdEdit = findViewById(R.id.etOldPwd);
        newPwdEdit = findViewById(R.id.etNewPwd);

        //输入原密码后 根据是否有内容改变提交按钮状态
        oldPwdEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                // The clear icon is shown whenever the field has text, even without focus; the
                // focus listener below hides it again when focus is lost.
                oldFilled = !TextUtils.isEmpty(s);
                if (TextUtils.isEmpty(s) || s.length() <= 0) {
                    clearOldLayout.setVisibility(View.GONE);
                } else {
                    clearOldLayout.setVisibility(View.VISIBLE);
                }
                updateSubmitButton();
            }
        });
        //获得焦点且有内容时显示清除按钮
        oldPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // b is the new focus state: the icon shows only when the field is focused and
                // non-empty, and hides on focus loss even if text remains.
                if (!b || TextUtils.isEmpty(oldPwdEdit.getText())) {
                    clearOldLayout.setVisibility(View.GONE);
                } else {
                    clearOldLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        newPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b || TextUtils.isEmpty(newPwdEdit.getText())) {
                    clearNewLayout.setVisibility(View.GONE);
                } else {
                    clearNewLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        //输入新密码后 根据是否有内容改变提交按钮状态
        newPwdEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                newFilled = !TextUtils.isEmpty(s);
                if (TextUtils.isEmpty(s) || s.length() <= 0) {
                    clearNewLayout.setVisibility(View.GONE);
                } else {
                    clearNewLayout.setVisibility(View.VISIBLE);
                }
                updateSubmitButton();
            }
        });
        this.eyeIcon = findViewById(R.id.iv_pwd_reset_eye);
        this.submitButton = findViewById(R.id.btnModifyPwd);
        eyeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePasswordVisibility();
            }
        });
        //点击清除图标清空原密码
        clearOldLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which also clears oldFilled and
                // disables submit; the explicit hide repeats what the watcher already does.
                oldPwdEdit.setText("");
                clearOldLayout.setVisibility(View.GONE);
            }
        });
        //点击清除图标清空新密码
        clearNewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newPwdEdit.setText("");
                clearNewLayout.setVisibility(View.GONE);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cookie is read at tap time, so the most recently stored value is sent rather
                // than one captured in onCreate.
                String cookie = PrefsHelper.getPref(getApplication(), "Cookie");
                Request request= UserRequests.getInstance().buildChangePasswordRequest(cookie, oldPwdEdit.getText().toString(), newPwdEdit.getText().toString());
                // When the builder returns null, nothing is sent and no result is reported to the
                // callback.
                if (request==null){
                    return;
                }
                request.enqueue(new CookieSessionParser() {
                    @Override
                    public void onFailure(BaseResponse resp) {
                        super.onFailure(resp);
                        // Server errors show resp.msg and report false; the exception path below
                        // reports false without a toast.
                        ToastUtils.showLong(resp.msg);
                        if (UserSdkConfig.getInstance().getResultCallback() != null) {
                            UserSdkConfig.getInstance().getResultCallback().onResult(false);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        super.onFailure(e);
                        if (UserSdkConfig.getInstance().getResultCallback() != null) {
                            UserSdkConfig.getInstance().getResultCallback().onResult(false);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse resp) {
                        super.onSuccess(resp);
                        ToastUtils.showLong("修改密码成功");
                        // The returned cookie is stored under the same "Cookie" key before the
                        // callback runs and before clearSession is called.
                        PrefsHelper.putPref(getApplication(), "Cookie", resp.cookie);
                        if (UserSdkConfig.getInstance().getResultCallback() != null) {
                            UserSdkConfig.getInstance().getResultCallback().onResult(true);
                        }
                        // After reporting success the screen clears the SDK session and closes.
                        UserSdkConfig.getInstance().clearSession();
                        finish();
                    }
                });
            }
        });
    }
}
