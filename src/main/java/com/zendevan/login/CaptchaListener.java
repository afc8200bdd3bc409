/*
 * Callbacks that LoginPresenter and its request callbacks invoke on the view. They extend
 * LoginListener with captcha image and refresh events, account checks, SMS request progress and
 * results, loading, and coded errors.
 */
package com.zendevan.login;

import android.graphics.Bitmap;

public interface CaptchaListener extends LoginListener {
    void showError(int code, String msg);

    void showCaptcha(Bitmap bitmap);

    void onAccountChecked(String phone, boolean isPhone);

    void onSmsCodeSent(boolean isPhone);

    void onSmsResult(boolean isPhone, int errorCode, String msg);


    void showLoading();

    void onSmsRequestStarted(boolean isPhone);


    void showErrorCode(int code, String msg);

    void onCaptchaRequired();

    void onCaptchaRefresh();

}
