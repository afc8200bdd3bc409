package com.zendevan.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevan.R;

/**
 * 图片验证码弹窗: the captcha image, the typed code, an error line and cancel / confirm buttons.
 * The caller wires the buttons and loads the image.
 */
public class VerifyCodeDialog extends Dialog {

    private final View cancelView;
    private final View confirmView;
    private final EditText codeEditText;
    private final TextView errorView;
    private final ImageView captchaView;

    public VerifyCodeDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_check_captcha_belongto_uc2345);
        cancelView = findViewById(R.id.btnCancel);
        confirmView = findViewById(R.id.btnSure);
        codeEditText = findViewById(R.id.verifyCode);
        errorView = findViewById(R.id.etErrorInfo);
        captchaView = findViewById(R.id.iv_image_verify_code);
    }

    public View getCancelView() {
        return cancelView;
    }

    public View getConfirmView() {
        return confirmView;
    }

    public EditText getCodeEditText() {
        return codeEditText;
    }

    public TextView getErrorView() {
        return errorView;
    }

    public ImageView getCaptchaView() {
        return captchaView;
    }
}
