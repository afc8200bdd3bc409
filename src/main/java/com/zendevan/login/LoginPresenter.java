/*
 * Runs a captcha and SMS-code login through UserRequests, keeping the session cookie in the
 * inherited sessionId and the request path in isPhone. fetchSmsCode starts a status check; for
 * status "1" or "0", its callback sets isPhone and sends the first code request at once. login and
 * sendCode later read isPhone to choose between two request builders, and both pass sessionId.
 * Each request gets a static callback that holds the presenter weakly, updates sessionId from
 * returned cookies and reports to the view. A successful code submission hands its returned cookie
 * to requestSession, whose result reaches the LoginListener methods.
 */
package com.zendevan.login;

import okhttp3.Response;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.zendevan.request.SdkConfig;
import com.zendevan.request.UserRequests;
import com.zendevan.core.LoginManager;
import com.zendevan.core.api.Request;
import com.zendevan.login.net.CookieSessionParser;
import com.zendevan.login.net.ResponseParser;
import com.zendevan.request.model.BaseResponse;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class LoginPresenter extends SessionFetcher {


    /**
     * Same object the superclass stores as listener, kept with the CaptchaListener type so
     * callbacks can reach the captcha and SMS methods.
     */
    private CaptchaListener view;

    /**
     * Written only by LoginResultCallback after a status check; it is false until then, so login
     * and sendCode take the alternate builders before any check succeeds.
     */
    private boolean isPhone;


    public LoginPresenter(CaptchaListener view) {
        super(view);
        this.view = view;
    }

    private CaptchaListener getView() {
        return view;
    }

    /**
     * Returns without any view call when SdkConfig.appId is empty or the builder gives null. The
     * flag given to SmsCallback is whether key is non-empty, not the isPhone field: login passes
     * its cookie argument as key, and the status check passes null, so that callback reports
     * false.
     */
    private void submitLogin(String captcha, String cookie, String key) {
        String phoneApp = SdkConfig.appId;
        if (TextUtils.isEmpty(phoneApp)) {
            return;
        }
        Request request = UserRequests.getInstance().buildSendLoginPhoneCodeRequest(phoneApp, captcha, cookie, key);
        if (request == null) {
            return;
        }
        request.enqueue(new SmsCallback(this, !TextUtils.isEmpty(key)));
    }

    /**
     * Arguments go to the builder by position; sendCode fills them with sessionId, SdkConfig.appId
     * and its own two arguments, so here cookie receives sessionId and loginToken receives
     * SdkConfig.appId.
     */
    private void submitCode(String cookie, String loginToken, String phone, String code) {
        Request request = UserRequests.getInstance().buildLoginByPhoneRequest(cookie, loginToken, phone, code);
        if (request == null) {
            return;
        }
        request.enqueue(new ViewCallback(this));
    }

    private void setSmsLogin(boolean isPhone) {
        this.isPhone = isPhone;
    }

    /**
     * Same guards and flag rule as submitLogin; only the builder differs, and this path is used
     * while isPhone is false.
     */
    private void submitLoginAlt(String captcha, String cookie, String key) {
        String altApp = SdkConfig.appId;
        if (TextUtils.isEmpty(altApp)) {
            return;
        }
        Request request = UserRequests.getInstance().buildSendRegPhoneCodeQuickRequest(altApp, captcha, cookie, key);
        if (request == null) {
            return;
        }
        request.enqueue(new SmsCallback(this, !TextUtils.isEmpty(key)));
    }


    private void submitCaptcha(String cookie, String loginToken, String phone, String code) {
        Request request = UserRequests.getInstance().buildQuickRegByPhoneRequest(cookie, loginToken, phone, code);
        if (request == null) {
            return;
        }
        request.enqueue(new ViewCallback(this));
    }

    /**
     * The status request gets null, SdkConfig.appId as captcha and fetchSmsCode's argument as
     * cookie. LoginResultCallback stores that same argument as phone and reuses it in the captcha
     * slot of the code request and in onAccountChecked.
     */
    private void requestSmsCode(String captcha, String cookie) {
        Request request = UserRequests.getInstance().buildPhoneStatusRequest(null, captcha, cookie);
        if (request == null) {
            return;
        }
        request.enqueue(new LoginResultCallback(this, cookie));
    }


    /**
     * Argument order shifts here: sessionId fills the cookie slot and this method's cookie becomes
     * key, so a non-empty cookie makes SmsCallback report true. Example: with isPhone false,
     * login("ab12", "x") calls submitLoginAlt("ab12", sessionId, "x").
     */
    public void login(String captcha, String cookie) {
        if (isPhone) {
            submitLogin(captcha, sessionId, cookie);
        } else {
            submitLoginAlt(captcha, sessionId, cookie);
        }
    }

    /**
     * Sends the current sessionId, which stays null until a cookie containing PHPSESSID has been
     * seen; CaptchaFetchCallback then replaces it from the image response's Set-Cookie header.
     * SmsCallback also calls this on code 305.
     */
    public void fetchCaptcha() {
        Request request = UserRequests.getInstance().buildCaptchaRequest(SdkConfig.appId, sessionId);
        if (request == null) {
            return;
        }
        request.enqueue(new CaptchaFetchCallback(this));
    }

    /**
     * Whichever path runs, a 200 result from ViewCallback leads to requestSession.
     */
    public void sendCode(String loginToken, String code) {
        if (isPhone) {
            submitCode(sessionId, SdkConfig.appId, loginToken, code);
        } else {
            submitCaptcha(sessionId, SdkConfig.appId, loginToken, code);
        }
    }

    /**
     * Call this before login or sendCode so that isPhone reflects the server's status.
     */
    public void fetchSmsCode(String code) {
        requestSmsCode(SdkConfig.appId, code);
    }


    /**
     * Handles a login submission. Code 200 stores the returned cookie and reports onSmsCodeSent. A
     * body given to the typed onResult with code 305 hides loading and fetches a new captcha
     * instead of reporting a result.
     */
    public static class SmsCallback extends CookieSessionParser {

        /**
         * Held weakly so a pending request does not keep the presenter alive; once it is cleared,
         * each handler returns without reporting.
         */
        private WeakReference<LoginPresenter> viewRef;
        private boolean isPhone;

        public SmsCallback(LoginPresenter view, boolean isPhone) {
            this.viewRef = new WeakReference<>(view);
            this.isPhone = isPhone;
        }


        @Override
        public void onStart(okhttp3.Request request) {
            super.onStart(request);
            LoginPresenter presenter = viewRef.get();
            if (presenter != null) {
                CaptchaListener view = presenter.getView();
                if (view != null) {
                    view.onSmsRequestStarted(isPhone);
                }
            }
        }

        /**
         * Only code 200 is acted on here. A null setCookie becomes "", which extractSession
         * ignores, so sessionId keeps its earlier value.
         */
        public void onSuccess(BaseResponse body) {
            super.onSuccess(body);
            LoginPresenter presenter = viewRef.get();
            if (presenter != null && body != null) {
                if (body.code == 200) {
                    String cookie = body.setCookie;
                    if (cookie == null) {
                        cookie = "";
                    }
                    presenter.extractSession(cookie);
                    CaptchaListener view = presenter.getView();
                    if (view != null) {
                        view.onSmsCodeSent(isPhone);
                    }
                }
            }
        }

        public void onFailure(Exception t) {
            super.onFailure(t);
            LoginPresenter presenter = viewRef.get();
            if (presenter != null) {
                CaptchaListener view = presenter.getView();
                if (view != null) {
                    view.onSmsResult(isPhone, 500, "网络错误");
                }
            }

        }


        /**
         * The cast throws ClassCastException for an object that is not a BaseResponse; null passes
         * the cast, and onResult then returns without reporting.
         */
        @Override
        public void deliverFailure(Object object) {
            onResult((BaseResponse) object);
        }

        public void onResult(BaseResponse body) {
            super.onResult(body);
            LoginPresenter presenter = viewRef.get();
            if (presenter == null || body == null) {
                return;
            }

            CaptchaListener view = presenter.getView();
            // On 305 a fresh captcha is requested with the current sessionId instead of reporting
            // a result. Any other code, including 200 if it arrives here, goes to onSmsResult with
            // the server's code and message.
            if (body.code == 305) {
                if (view != null) {
                    view.onCaptchaRequired();
                }
                presenter.fetchCaptcha();
            } else {
                view.onSmsResult(isPhone, body.code, body.msg);
            }

        }

        @Override
        public void deliverSuccess(Object response) {
            onSuccess((BaseResponse) response);
        }
    }


    /**
     * Handles code and captcha submissions. The view's onLoginStarted is called when the request
     * starts.
     */
    public static class ViewCallback extends CookieSessionParser {

        WeakReference<LoginPresenter> viewRef;


        public ViewCallback(LoginPresenter view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onStart(okhttp3.Request request) {
            super.onStart(request);
            LoginPresenter presenter = viewRef.get();
            if (presenter != null) {
                LoginListener view = presenter.getView();
                if(view!=null){
                    view.onLoginStarted();
                }

            }
        }

        /**
         * On 200 the body's cookie field, not setCookie, seeds requestSession, and that value
         * comes back as oldKey in LoginListener.onSuccess. sessionId is not updated here, and
         * other codes produce no view call.
         */
        public void onSuccess(BaseResponse body) {
            super.onSuccess(body);
            LoginPresenter presenter = viewRef.get();
            if (presenter == null || body == null) {
                return;
            }
            if (body.code == 200) {
                presenter.requestSession(body.cookie);

            }
        }

        /**
         * Network errors and server errors both end in view.onFailure. This path uses code 500
         * with a fixed message, and onResult passes the server's code and message.
         */
        public void onFailure(Exception t) {
            super.onFailure(t);
            LoginPresenter presenter = viewRef.get();
            if (presenter != null) {
                CaptchaListener view = presenter.getView();
                if (view != null) {
                    view.onFailure(500, "网络错误");
                }
            }
        }


        @Override
        public void deliverFailure(Object object) {
            onResult((BaseResponse) object);
        }

        public void onResult(BaseResponse body) {
            super.onResult(body);
            LoginPresenter presenter = viewRef.get();
            if (presenter == null || body == null) {
                return;
            }
            CaptchaListener view = presenter.getView();
            if (view != null) {
                view.onFailure(body.code, body.msg);
            }


        }

        @Override
        public void deliverSuccess(Object response) {
            onSuccess((BaseResponse) response);
        }
    }


    /**
     * Loads a captcha image. Unlike the other callbacks, it posts every view call through
     * LoginManager's handler, so onCaptchaRefresh, showCaptcha and showErrorCode run on that
     * handler's thread rather than on the thread invoking the callback.
     */
    public static class CaptchaFetchCallback extends ResponseParser {

        private WeakReference<LoginPresenter> viewRef;

        private LoginManager manager;

        public CaptchaFetchCallback(LoginPresenter view) {
            this.viewRef = new WeakReference<>(view);
            manager = LoginManager.getInstance();
        }

        @Override
        public void onStart(okhttp3.Request request) {
            super.onStart(request);
            LoginPresenter presenter = viewRef.get();
            if (presenter != null) {
                CaptchaListener view = presenter.getView();
                if(view!=null){
                    // The Runnable captures the local view reference, which stays strongly held
                    // until the post runs even if the presenter is released in the meantime.
                    manager.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            view.onCaptchaRefresh();
                        }
                    });
                }

            }
        }

        @Override
        public void onFailure(Exception t) {
            super.onFailure(t);
            LoginPresenter presenter = viewRef.get();
            if (presenter != null) {
                CaptchaListener view = presenter.getView();
                if(view!=null){
                    manager.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            view.showErrorCode(500, "网络错误");
                        }
                    });
                }

            }
        }

        @Override
        public void deliverFailure(Object object) {
            super.deliverFailure(object);
            LoginPresenter presenter = viewRef.get();
            if (presenter != null) {
                CaptchaListener view = presenter.getView();
                if(view!=null){
                    manager.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            view.showErrorCode(500, "网络错误");
                        }
                    });
                }

            }
        }

        /**
         * Does its work while parsing: it decodes the whole body as a bitmap, stores the
         * Set-Cookie header and posts showCaptcha. Both return paths give "", so the image reaches
         * the view only through the post. BitmapFactory.decodeStream returns null for data it
         * cannot decode, and that null is still posted.
         */
        @Override
        public Object parse(Response response) {
            LoginPresenter presenter = viewRef.get();
            if (presenter == null || response == null) {
                return "";
            }
            InputStream is = null;
            try {

                is = response.body().byteStream();
                final Bitmap bitmap = BitmapFactory.decodeStream(is);
                // response.header gives null when the header is absent, and extractSession skips
                // null, so sessionId is then unchanged.
                presenter.extractSession(response.header("Set-Cookie"));
                CaptchaListener view = presenter.getView();
                if(view!=null){
                    manager.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            view.showCaptcha(bitmap);
                        }
                    });
                }

            } catch (Exception t) {
                // Any exception, including one from a missing body, goes to onFailure, which posts
                // showErrorCode with code 500.
                onFailure(t);
            } finally {
                if (is != null) {
                    // errors while closing the image stream are ignored
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            return "";
        }
    }


    /**
     * Handles the status check. The data JSON must hold status "1" or "0"; any other value, or a
     * missing field that optString reads as "", stores the cookie but sends nothing and calls no
     * view method.
     */
    public static class LoginResultCallback extends CookieSessionParser {

        WeakReference<LoginPresenter> viewRef;
        /**
         * The argument given to fetchSmsCode.
         */
        private String phone;


        public LoginResultCallback(LoginPresenter presenter, String phone) {
            this.viewRef = new WeakReference<>(presenter);
            this.phone = phone;
        }

        @Override
        public void onStart(okhttp3.Request request) {
            super.onStart(request);
            LoginPresenter presenter = viewRef.get();
            if (presenter != null) {
                CaptchaListener view = presenter.getView();
                view.showLoading();

            }
        }

        public void onSuccess(BaseResponse body) {
            super.onSuccess(body);
            LoginPresenter presenter = viewRef.get();
            if (presenter == null) {
                return;
            }
            CaptchaListener view = presenter.getView();

            if (body == null) {
                return;
            }
            if (body.code == 200) {
                String cookie = body.setCookie;
                if (cookie == null) {
                    cookie = "";
                }
                // Stored before the follow-up request so that a later fetchCaptcha after a 305
                // sends this cookie, provided it contains PHPSESSID; the follow-up itself receives
                // the cookie directly.
                presenter.extractSession(cookie);

                try {
                    JSONObject object = new JSONObject(body.data);
                    String status = object.optString("status");
                    if (status.equals("1")) {
                        // isPhone is set before sending so later login and sendCode calls stay on
                        // the same path as this first request.
                        presenter.setSmsLogin(true);
                        presenter.submitLogin(phone, cookie, null);
                        if (view != null) {
                            view.onAccountChecked(phone, true);
                        }

                    } else if (status.equals("0")) {
                        presenter.setSmsLogin(false);
                        presenter.submitLoginAlt(phone, cookie, null);
                        if (view != null) {
                            view.onAccountChecked(phone, false);
                        }

                    }
                } catch (Exception e) {
                    // Non-JSON data becomes the 500 error through onFailure; by then the cookie
                    // has already been stored.
                    onFailure(e);
                }


            } else {
                if (view != null) {
                    view.showError(body.code, body.msg);
                }

            }
        }

        public void onFailure(Exception t) {
            super.onFailure(t);
            LoginPresenter presenter = viewRef.get();
            if (presenter != null) {
                CaptchaListener view = presenter.getView();
                if (view != null) {
                    view.showError(500, "网络错误");
                }
            }
        }


        @Override
        public void deliverFailure(final Object response) {
            onResult((BaseResponse) response);
        }

        public void onResult(final BaseResponse body) {
            super.onResult(body);
            LoginPresenter presenter = viewRef.get();
            if (presenter != null) {
                CaptchaListener view = presenter.getView();
                if (view != null && body != null) {
                    view.showError(body.code, body.msg);
                }
            }

        }

        @Override
        public void deliverSuccess(Object response) {
            onSuccess((BaseResponse) response);
        }
    }


}
