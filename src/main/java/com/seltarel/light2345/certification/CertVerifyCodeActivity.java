/*
 * Lets the user request an SMS verification code for the current user's phone, type it in and have
 * the server check it. initData loads the phone from UserManager and the flag from the launching
 * intent, then bindTexts fills the labels. A TextWatcher keeps verifyCode in step with the input
 * and toggles the submit button. Clicks reach onViewClicked, which sends either the code request,
 * starting a 60-second countdown on success, or the check request. flag decides the business type
 * sent with both requests and whether a passed check returns RESULT_OK or opens
 * CertificateActivity.
 */
package com.seltarel.light2345.certification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zensanor.commonlib.util.ActivityUtils;
import com.zensanor.commonlib.util.NetworkUtils;
import com.seltarel.light2345.R;
import com.seltarel.light2345.base.BaseActivity;
import com.seltarel.light2345.http.bean.CommonResponse;
import com.seltarel.light2345.http.callback.BaseJsonCallback;
import com.seltarel.light2345.http.tag.RequestApi;
import com.seltarel.light2345.main.helper.UserManager;
import com.seltarel.light2345.util.ActivityNavigator;
import com.seltarel.light2345.view.CommonToolBar;
import com.zendevan.UiHelper;

/**
 * @desc 实名认证-验证码页面
 */
public class CertVerifyCodeActivity extends BaseActivity {

    @BindView(R.id.cert_verify_tool_bar)
    CommonToolBar mToolBar;

    @BindView(R.id.tv_tip)
    TextView mTipTv;

    @BindView(R.id.tv_cert_verify_phone)
    TextView mCertPhoneTv;

    @BindView(R.id.ev_cert_verify_code)
    EditText mVerifyCodeEt;

    @BindView(R.id.tv_cert_get_verify)
    TextView mGetVerifyTv;

    @BindView(R.id.tv_cert_verify_wait)
    TextView mVerifyWaitTv;

    @BindView(R.id.btn_cert_verify_submit)
    TextView mSubmitBtn;

    //手机号
    private String phone;

    /**
     * Trimmed text of the code box, rewritten by codeWatcher after each edit and sent as is by
     * submitVerifyCode.
     */
    private String verifyCode;

    /**
     * Stays 10 unless the launching intent carries another value. 11 selects the alternate tip
     * text, business type "10" and a RESULT_OK finish; any other value selects business type "4"
     * and the CertificateActivity path.
     */
    private int flag = 10;

    /**
     * Created anew on each successful code request and cancelled in onDestroy.
     */
    private CountDownTimer countDownTimer;

    private void readFlag() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra, as when launched through open(), falls back to 10.
            flag = intent.getIntExtra("flag", 10);
        }
    }

    public static void open(Context context) {
        if (context == null) {
            return;
        }
        ActivityNavigator.startActivity(context, CertVerifyCodeActivity.class);
    }

    public static void openForResult(BaseActivity activity, int request_code, int flag) {
        // Returns without starting anything when the caller is no longer alive.
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        Intent intent = new Intent(activity, CertVerifyCodeActivity.class);
        intent.putExtra("flag", flag);
        activity.startActivityForResult(intent, request_code);
    }

    private void bindTexts() {
        mToolBar.setOnBackClickListener(this::onBackPressed);

        mTipTv.setText(getString(flag == 11 ? R.string.rebound_alipay_warn : R.string.cert_reset_warn));

        // Only an 11-character phone is shown. An empty phone or any other length swaps in the
        // error text with a notice icon, 5 px drawable padding and 13 sp text.
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            mCertPhoneTv.setText(phone);
        } else {
            mCertPhoneTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_cert_notice), null, null, null);
            mCertPhoneTv.setCompoundDrawablePadding(5);
            mCertPhoneTv.setTextSize(13);
            mCertPhoneTv.setText(getString(R.string.pay_password_set_error_phone_text));
        }
    }

    private void updateSubmitState() {
        // Enabled once both the code and the phone are non-empty; the six-character length is only
        // enforced on submit by isVerifyCodeValid.
        mSubmitBtn.setEnabled(!TextUtils.isEmpty(verifyCode)
                && !TextUtils.isEmpty(phone)
                && !TextUtils.isEmpty(mVerifyCodeEt.getText().toString().trim())
                && !TextUtils.isEmpty(mVerifyCodeEt.getText().toString().trim()));
    }

    private void startCountDown() {
        // 60 000 ms in total with a tick every 1000 ms; the label shows millisUntilFinished /
        // 1000, so 59 400 ms left reads 59.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The views are checked here because the timer calls back asynchronously and
                // unbinding nulls these fields.
                if (mVerifyWaitTv != null) {
                    String waitTip = context.getString(R.string.pay_password_set_wait_captcha, String.valueOf(millisUntilFinished / 1000));
                    mVerifyWaitTv.setText(waitTip);
                }
            }

            @Override
            public void onFinish() {
                if (mVerifyWaitTv != null) {
                    mVerifyWaitTv.setVisibility(View.GONE);
                }
                if (mGetVerifyTv != null) {
                    mGetVerifyTv.setVisibility(View.VISIBLE);
                }
            }
        };
        countDownTimer.start();
        // Hides the get-code link while the wait label counts down, so no second request can be
        // made until onFinish swaps them back.
        mGetVerifyTv.setVisibility(View.GONE);
        mVerifyWaitTv.setVisibility(View.VISIBLE);
    }

    private boolean isVerifyCodeValid() {
        // Accepts exactly six characters after trimming; for example "12345" or "1234567" shows
        // the error toast and stops the submit.
        if (TextUtils.isEmpty(verifyCode) || verifyCode.length() != 6) {
            showToast(getString(R.string.bind_password_verify_error));
            return false;
        }
        return true;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // phone and flag must be loaded before bindTexts, which reads both.
        phone = UserManager.getInstance().getPhone();
        readFlag();
        bindTexts();
        mVerifyCodeEt.addTextChangedListener(codeWatcher);
    }

    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            verifyCode = mVerifyCodeEt.getText().toString().trim();
            updateSubmitState();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cert_verify_code;
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The timer and watcher are torn down before super.onDestroy, while the view field is
        // still set.
        mVerifyCodeEt.removeTextChangedListener(codeWatcher);
        super.onDestroy();
        RequestApi.cancelRequests("GetTxPasswordVerifyCode");
        RequestApi.cancelRequests("CheckVerifyCode");
    }


    /**
     * 请求验证码
     */
    private void requestVerifyCode() {
        // Checks run before any network call: a missing phone is checked first, then a missing
        // connection, and each ends with a toast.
        if (TextUtils.isEmpty(phone)) {
            showToast(R.string.pay_password_set_error_phone_toast);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(R.string.network_request_failed);
            return;
        }
        // Cancels an earlier request under the same tag so only the latest reply can start the
        // countdown.
        RequestApi.cancelRequests("GetTxPasswordVerifyCode");
        RequestApi.requestTxPasswordCode(phone, getBizType(), "GetTxPasswordVerifyCode", new BaseJsonCallback<CommonResponse<String>>() {
            @Override
            public void onBaseError(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onBaseSuccess(CommonResponse<String> response) {
                // Only code 200 counts as sent. Other codes show the server message, or a generic
                // error when that message is empty.
                if (response.getCode() == 200) {
                    showToast(R.string.bind_account_get_verifi_success);
                    startCountDown();
                } else {
                    if (TextUtils.isEmpty(response.getMsg())) {
                        showToast(R.string.network_request_error);
                    } else {
                        showToast(response.getMsg());
                    }
                }
            }
        });
    }

    /**
     * 提交验证码
     */
    private void submitVerifyCode() {
        if (!isVerifyCodeValid()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(R.string.network_request_failed);
            return;
        }
        RequestApi.cancelRequests("CheckVerifyCode");
        RequestApi.checkVerifyCode(phone, getBizType(), verifyCode, "CheckVerifyCode", new BaseJsonCallback<CommonResponse<String>>() {
            @Override
            public void onBaseError(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onBaseSuccess(CommonResponse<String> response) {
                if (response.getCode() == 200) {
                    // After a code-200 check both branches finish this screen. The flag only
                    // decides between returning RESULT_OK to the caller and opening
                    // CertificateActivity with 201.
                    if (flag == 11) {
                        //返回结果, 退出当前界面
                        setResult(RESULT_OK);
                    } else {
                        //其他流程, 进入实名认证页面
                        CertificateActivity.launch(context, 201);
                    }
                    finish();
                } else {
                    showToast(response.getMsg());
                }
            }
        });
    }


    @OnClick({R.id.tv_cert_get_verify, R.id.btn_cert_verify_submit})
    public void onViewClicked(View view) {
        // Ignores the click when UiHelper.isThrottled(300L) returns true. This check comes on top
        // of the debouncing listener that the binding sets.
        if (UiHelper.isThrottled(300L)) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_cert_get_verify:
                //请求验证码
                requestVerifyCode();
                break;
            case R.id.btn_cert_verify_submit:
                //提交验证码
                submitVerifyCode();
                break;
            default:
                break;
        }
    }

    private String getBizType() {
        // flag 11 sends business type "10"; every other flag, including the default 10, sends "4".
        return flag == 11 ? "10" : "4";
    }
}
