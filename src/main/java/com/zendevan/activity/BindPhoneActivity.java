/*
 * Binds a phone number for the session whose cookie is stored in preferences, or changes the
 * number when started with a bindType extra other than 1. The user requests a code for the typed
 * number, then submits number and code; bindType picks the UserRequests builder for each step, and
 * the change path also sends the editCode extra with the code request. Watcher flags gate the
 * buttons: sending needs a valid number, binding also a non-empty code. A send answered with code
 * 200 starts a 60-second resend countdown on a Handler.
 */
package com.zendevan.activity;

import android.app.Application;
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

import com.zendevan.AccountHelper;
import com.zendevan.AccountUtils;
import com.zendevan.ImmersiveActivity;
import com.zendevan.PrefsHelper;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UserSdkConfig;
import com.zendevan.request.SdkConfig;
import com.zendevan.request.UserRequests;
import com.zendevan.request.model.BaseResponse;
import com.zendevan.login.net.CookieSessionParser;
import com.zendevan.core.api.Request;
import com.zendevan.util.ToastUtils;

public class BindPhoneActivity extends ImmersiveActivity {

	private EditText etPhone;
	private EditText etVerifyCode;
	private TextView tvTip;
	private Button btnPhoneSendBindCode;
	private Button btnBinding;
	private ImageView imgClearCode;
	private TitleBarView titleBar;

	private boolean isValidPhone = false;
	private boolean isValidCode = false;

	/**
	 * Read from the intent in onCreate, defaulting to 1; 1 selects the bind requests, any other
	 * value the edit-phone requests.
	 */
	private int bindType;
	/**
	 * The editCode intent extra, passed only to the send-code request of the edit path; it is null
	 * when the extra is absent.
	 */
	private String editCode;	

	private int countdown;
	private Handler handler;
	private Runnable countdownRunnable;

	String cookie;

	private void setListeners() {
		// 监听手机号的输入
		etPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field is never valid; otherwise AccountUtils.isPhoneNumber decides, and
				// a valid number also cancels any running countdown through updateSendButton.
				isValidPhone = !TextUtils.isEmpty(s) && AccountUtils.isPhoneNumber(s.toString());
				updateSendButton();
				updateBindButton();
			}
		});

		// 监听验证码的输入
		etVerifyCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				isValidCode = !TextUtils.isEmpty(s);
				if (!TextUtils.isEmpty(s)) {
					if (s.length() > 0) {
						imgClearCode.setVisibility(View.VISIBLE);
					} else {
						imgClearCode.setVisibility(View.GONE);
					}
				} else {
					imgClearCode.setVisibility(View.GONE);
				}
				updateBindButton();
			}
		});

		// 头部布局返回监听
		titleBar.getBtnLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 清除文字按钮
		imgClearCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etVerifyCode.setText("");
			}
		});

		btnPhoneSendBindCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserRequests userRequests = UserRequests.getInstance();
				Request r = null;

				// Example: started with bindType 2 and an editCode, this sends number and editCode
				// through buildSendEditCodeRequest; without the extra bindType is 1 and the bind
				// code is requested.
				if (bindType == 1) {
					// 发送手机验证码(绑定)
					r = userRequests.buildSendBindCodeRequest(cookie, SdkConfig.appId, etPhone.getText().toString());
				} else {
					// 修改手机号(发送是否验证的验证码)
					r = userRequests.buildSendEditCodeRequest(cookie, SdkConfig.appId, etPhone.getText().toString(), editCode);
				}

				if (r == null)
					return;

				r.enqueue(new CookieSessionParser() {

					@Override
					public void onResult(BaseResponse result) {
						super.onResult(result);

						if (!TextUtils.isEmpty(result.msg)) {
							ToastUtils.showLong(result.msg);
						}
					}

					@Override
					public void onSuccess(BaseResponse result) {
						// Shows the success toast on every success, but the countdown starts only
						// for code 200.
						ToastUtils.showLong("发送手机验证码成功");
						if (result.code == 200) {
							onCodeSent();
						}
					}
				});
			}
		});

		btnBinding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserRequests userRequests = UserRequests.getInstance();

				Request r = null;
				// Same bindType split as the send button; the edit request gets only number and
				// code, not editCode.
				if (bindType == 1) {
					r = userRequests.buildBindPhoneRequest(cookie, SdkConfig.appId, etPhone.getText().toString(),
							etVerifyCode.getText().toString());
				} else {
					r = userRequests.buildEditPhoneRequest(cookie, SdkConfig.appId, etPhone.getText().toString(),
							etVerifyCode.getText().toString());
				}

				if (r == null)
					return;

				r.enqueue(new CookieSessionParser() {

					@Override
					public void onResult(BaseResponse result) {
						super.onResult(result);
						// A short toast here, unlike the long toasts the send callbacks use.
						ToastUtils.showShort(result.msg);
					}

					@Override
					public void onFailure(Exception exception) {
						super.onFailure(exception);
					}

					@Override
					public void onSuccess(BaseResponse result) {
						super.onSuccess(result);
						// Both paths report success with the same bind message through
						// AccountHelper.performAction.
						AccountHelper.performAction(BindPhoneActivity.this, 2, "绑定手机号成功");

					}
				});
			}
		});
	}

	private void initViews() {
		etPhone         = findViewById(R.id.etPhone);
		etVerifyCode    = findViewById(R.id.etVerifyCode);
		tvTip    		= findViewById(R.id.txt_tip);
		btnPhoneSendBindCode  = findViewById(R.id.btnPhoneSendBindCode);
		btnBinding  = findViewById(R.id.btnBinding);
		imgClearCode= findViewById(R.id.img_clear_code);
		titleBar	= findViewById(R.id.title_bar);

		titleBar.setTitle("绑定手机");
		titleBar.setBtnRightVisibility(View.GONE);
		// The help text is an HTML string resource; tapping it opens the dialer with a fixed
		// number filled in rather than placing the call.
		tvTip.setText(Html.fromHtml(getString(R.string.help_phone_msg)));
		tvTip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent callIntent = new Intent(Intent.ACTION_DIAL);
				callIntent.setData(Uri.parse("tel:5550000000"));
				startActivity(callIntent);
			}
		});
	}

	private void updateBindButton() {
		if (isValidCode && isValidPhone) {
			btnBinding.setEnabled(true);
			btnBinding.setBackgroundDrawable(createButtonBackground(UserSdkConfig.getInstance().getButtonEnabledColor(),
			        UserSdkConfig.getInstance().getButtonDisabledColor()));
		} else {
			btnBinding.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
			btnBinding.setEnabled(false);
		}
	}

	/**
	 * With a valid number, resetSendButton removes any pending countdown tick and sets the resend
	 * label, then the initial label replaces it; an invalid number only disables the button.
	 */
	private void updateSendButton() {
		if (isValidPhone) {
			btnPhoneSendBindCode.setBackgroundDrawable(
					createButtonBackground(UserSdkConfig.getInstance().getButtonEnabledColor(),
			        UserSdkConfig.getInstance().getButtonDisabledColor()));
			resetSendButton();
			btnPhoneSendBindCode.setEnabled(true);
			btnPhoneSendBindCode.setText("获取验证码");
		} else {
			btnPhoneSendBindCode.setBackgroundResource(R.color.bt_code_unenable);
			btnPhoneSendBindCode.setEnabled(false);
		}
	}

	/**
	 * Needs countdownRunnable assigned first, as onCodeSent does; shows 60 at once and posts the
	 * first tick one second later.
	 */
	private void startCountdown() {
		countdown = 60;

		if (handler != null){
			handler.postDelayed(countdownRunnable, 1000);
		}

		if (btnPhoneSendBindCode != null){
			btnPhoneSendBindCode.setEnabled(false);
            btnPhoneSendBindCode.setBackgroundResource(R.color.bt_code_unenable);
			btnPhoneSendBindCode.setText(countdown + "秒后重发");
		}
	}

	private void resetSendButton(){
		if (handler != null){
			handler.removeCallbacks(countdownRunnable);
		}

		if (btnPhoneSendBindCode != null){
			btnPhoneSendBindCode.setEnabled(true);
            btnPhoneSendBindCode.setBackgroundDrawable(createButtonBackground(
                    UserSdkConfig.getInstance().getButtonEnabledColor(),
                    UserSdkConfig.getInstance().getButtonDisabledColor()));
			btnPhoneSendBindCode.setText("重新发送");
		}
	}

	/**
	 * Removing the old runnable before replacing it keeps a second send from leaving two chains
	 * ticking the same counter.
	 */
	protected void onCodeSent() {
		if(handler != null) {
			handler.removeCallbacks(countdownRunnable);
		}
		countdownRunnable = new Runnable() {
			@Override
			public void run() {
				// Trace: 60 is shown first; ticks one second apart lower it, so the sixtieth tick
				// reaches 0 and resets the button instead of reposting.
				countdown --;
				btnPhoneSendBindCode.setText(countdown + "秒后重发");
				if(countdown > 0){
					handler.postDelayed(this, 1000);
				} else {
					resetSendButton();
				}
			}
		};

		startCountdown();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_bind_phone_belongto_uc2345);

		Application application = this.getApplication();
		cookie = PrefsHelper.getPref(application, "Cookie");
		Intent intent = getIntent();
		// The extras are read before setListeners, whose click handlers branch on them.
		bindType = intent.getIntExtra("bindType", 1);
		editCode = intent.getStringExtra("editCode");
		// Created on the main thread in onCreate, so ticks run where the button can be updated.
		handler = new Handler();

		initViews();
		setListeners();

		findViewById(R.id.ll_content).setBackgroundColor(UserSdkConfig.getInstance().getPageBgColor());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops any pending countdown tick once the activity is destroyed.
		resetSendButton();
	}
}
