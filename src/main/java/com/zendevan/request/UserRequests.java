/*
 * Builds the HTTP Request objects for account operations: password, SMS and email login,
 * registration, binding, password changes, captcha images, avatar upload and union login. Each
 * operation has its own method on a lazily created singleton. Most builders check their inputs
 * only when SdkConfig.unionLoginEnabled is set and return null at the first failed check, so
 * callers must treat null as a request that was not built. Accepted inputs go through a
 * RequestParams helper into a parameter map, the session value usually becomes a Cookie header,
 * and Request.Builder produces the result. init stores the application context and sets the shared
 * timeout on LoginManager; two builders instead sign and AES-encrypt a JSON payload into one data
 * parameter.
 */
package com.zendevan.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zendevan.core.ApiUrls;
import com.zendevan.core.LoginManager;
import com.zendevan.core.RequestParams;
import com.zendevan.core.api.Request;
import com.zendevan.util.AesUtil;
import com.zendevan.util.BitmapUtil;
import com.zendevan.util.Codec;
import com.zendevan.util.DomainValidator;
import com.zendevan.util.PasswordValidator;
import com.zendevan.util.PhoneValidator;
import com.zendevan.util.SignUtil;
import com.zendevan.util.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

import okhttp3.Call;

public class UserRequests {

    /**
     * Single shared instance, created on the first getInstance call and never replaced afterwards.
     */
    private static UserRequests sRequests;
    /**
     * Application context stored by init; getContext returns null until init has run.
     */
    private Context mContext;
    /**
     * Guards the creation of sRequests so concurrent first calls to getInstance cannot build two
     * instances.
     */
    private static final ReentrantLock LOCK = new ReentrantLock();
    private UserRequests() {
    }

    /**
     * Returns the singleton, creating it under LOCK on first use; later calls take the lock, find
     * sRequests set and return the same object.
     */
    public static UserRequests getInstance() {
        try {
            LOCK.lock();
            if (sRequests == null) {
                sRequests = new UserRequests();
            }
        } finally {
            LOCK.unlock();
        }

        return sRequests;
    }

    /**
     * Sends a registration SMS code by delegating to buildPhoneCodeRequest with the registration
     * URL; captcha fills that helper's code slot and is only checked when isCaptchaNeeded is true.
     */
    public final Request buildSendRegCodeRequest(String mid, String projectId, String phone, String captcha,
                                              boolean isCaptchaNeeded){

        return buildPhoneCodeRequest(ApiUrls.sendRegCodeUrl, mid,projectId, phone, captcha, isCaptchaNeeded);
    }


    /**
     * Builds the password login POST; under the union-login flag, identity and password must be
     * non-empty, and when isNeed is set the image captcha must be present, well-formed and paired
     * with a cookie from the captcha fetch.
     */
    public final Request buildPasswordLoginRequest(String cookie, String identity, String password, String captcha,
                                                   boolean isNeed) {
        if(SdkConfig.unionLoginEnabled) {
            // validateNotEmpty returns true when the value fails the check, so every true result
            // here ends the method with null.
            if(PasswordValidator.validateNotEmpty(identity, "账号不能为空!")) {
                return null;
            }
            if(PasswordValidator.validateNotEmpty(password, "密码不能为空!")) {
                return null;
            }
            if (isNeed) {
                if(PasswordValidator.validateNotEmpty(captcha, "图片验证码不能为空!")) {
                    return null;
                }
                if(!PasswordValidator.validateFormat(captcha, "图片验证码不合法，请重新输入!")) {
                    return null;
                }
                if(PasswordValidator.validateNotEmpty(cookie, "请重新获取图片验证码!")) {
                    return null;
                }
            }
        }

        // The password is passed through Codec.encode before it enters the parameter map; identity
        // and captcha go in as given.
        Map<String, String> params = RequestParams.credentialsParams(identity, Codec.encode(password), captcha);
        Request.Builder builder;
        // The Cookie header is added only for a non-empty cookie, so a login without a captcha
        // session still produces a request.
        if (TextUtils.isEmpty(cookie)) {
            builder = new Request.Builder().setUrl(ApiUrls.loginUrl);
        } else {
            builder = new Request.Builder().setUrl(ApiUrls.loginUrl).addHeader("Cookie", cookie);
        }
        return builder.setParams(params).buildBody();
    }


    /**
     * Must be called before getContext is useful; it stores the application context rather than
     * the passed one, so an Activity passed in is not held by the singleton.
     */
    public final void init(Context context, long timeOut, boolean isDebug) {
        mContext = context.getApplicationContext();
        // A zero or negative timeout falls back to 30 * 1000 = 30000 ms; for example init(ctx, 0,
        // false) sets a 30-second timeout on LoginManager.
        if (timeOut <= 0) {
            timeOut = 30 * 1000;
        }

        // The debug flag is written to shared SdkConfig state, so it affects every user of that
        // config, not just this instance.
        SdkConfig.debugMode = isDebug;
        LoginManager.getInstance().setTimeout(timeOut, TimeUnit.MILLISECONDS);
    }

    /**
     * Cancels the call currently held by LoginManager, if there is one; with no call in flight it
     * does nothing.
     */
    public final void clearCache(String key) {
        Call handle = LoginManager.getInstance().getCall();
        if (handle != null) {
            handle.cancel();
        }
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Builds the user-info fetch used to refresh a session, with the cookie as the only
     * credential; it finishes with build() where buildUserInfoRequest, on the same URL, finishes
     * with buildBody().
     */
    public final Request buildRefreshRequest(String cookie) {
        if(SdkConfig.unionLoginEnabled) {
            if (PasswordValidator.validateNotEmpty(cookie, "请重新登录!")) {
                return null;
            }
        }
        return new Request.Builder().setUrl(ApiUrls.userInfoUrl)
                .addHeader("Cookie", cookie).build();
    }

    /**
     * Requests a captcha for the given mid; a null or empty mid returns null whatever the
     * union-login flag says, and no message string is passed.
     */
    public final Request buildCaptchaRequest(String mid, String cookie) {
        if (TextUtils.isEmpty(mid)) {
            return null;
        }

        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);

        Request.Builder builder;
        // The same URL and mid parameter are used either way; the cookie only decides whether a
        // Cookie header is attached.
        if (TextUtils.isEmpty(cookie)) {
            builder = new Request.Builder().setParams(params).setUrl(ApiUrls.captchaUrl);
        } else {
            builder = new Request.Builder().setParams(params).setUrl(ApiUrls.captchaUrl)
                    .addHeader("Cookie", cookie);
        }

        return builder.build();
    }

    /**
     * Sends a code to an email address for binding; checks run in the order email present, email
     * accepted by DomainValidator.isValidHost, projectId present, cookie present, and the first
     * failure returns null.
     */
    public final Request buildEmailSendBindCodeRequest(String cookie, String projectId, String email) {
        if(SdkConfig.unionLoginEnabled) {
            if (PasswordValidator.validateNotEmpty(email, "邮箱不能为空!")) {
                return null;
            }
            if (!DomainValidator.isValidHost(email)) {
                // isValidHost reports failure without a message of its own here, so the toast is
                // raised explicitly before returning null.
                ToastUtils.showLong("邮箱格式不正确，请重新输入");
                return null;
            }
            if (PasswordValidator.validateNotEmpty(projectId, "项目标识不能为空!")) {
                return null;
            }
            if (PasswordValidator.validateNotEmpty(cookie, "请重新登录!")) {
                return null;
            }
        }
        Map<String, String> params = RequestParams.midEmailParams(projectId, email);
        return new Request.Builder().setUrl(ApiUrls.emailSendBindCodeUrl).addHeader("Cookie", cookie)
                .setParams(params).buildBody();
    }


    /**
     * Asks the server to send a verification code, carrying mid as the Cookie header and only
     * projectId in the parameters.
     */
    public final Request buildSendVerifyCodeRequest(String mid, String projectId) {
        if(SdkConfig.unionLoginEnabled) {
            if (PasswordValidator.validateNotEmpty(projectId, "请输入项目标识!")) {
                return null;
            }
            if (PasswordValidator.validateNotEmpty(mid, "请重新登录!")) {
                return null;
            }
        }
        return new Request.Builder().setUrl(ApiUrls.sendVerifyCodeUrl).addHeader("Cookie", mid)
                .setParams(RequestParams.midParams(projectId)).buildBody();
    }


    /**
     * Logs in with phone and SMS code; unlike the other phone flows no Cookie header is attached,
     * so the server sees only projectId, phone and code.
     */
    public final Request buildPhoneCodeLoginRequest(String projectId, String phone, String smsCode) {
        if(SdkConfig.unionLoginEnabled) {
            if (PasswordValidator.validateNotEmpty(phone, "手机号码不能为空!")) {
                return null;
            }
            if (!PhoneValidator.isValidPhone(phone)) {
                ToastUtils.showLong("手机号码格式不正确，请重新输入!");
                return null;
            }
            if (PasswordValidator.validateNotEmpty(smsCode, " 短信验证码不能为空!")) {
                return null;
            }
            if (PasswordValidator.validateNotEmpty(projectId, "项目标识不能为空!")) {
                return null;
            }
        }
        return new Request.Builder().setUrl(ApiUrls.phoneLoginUrl)
                .setParams(RequestParams.midPhoneVerifyParams(projectId, phone, smsCode)).buildBody();
    }


    /**
     * Checks an SMS code sent for registration; the cookie argument goes into the parameter map,
     * while mid, when non-empty, becomes the Cookie header.
     */
    public final Request buildSmsVerifyRequest(String mid, String cookie, String phone, String code) {
        if(SdkConfig.unionLoginEnabled) {
            if(PasswordValidator.validateNotEmpty(phone, "手机号码不能为空!")) {
                return null;
            }
            if (!PhoneValidator.isValidPhone(phone)) {
                ToastUtils.showLong("手机号码格式不正确，请重新输入!");
                return null;
            }
            if(PasswordValidator.validateNotEmpty(code, "短信验证码不能为空!")) {
                return null;
            }
        }

        Map<String, String> params = RequestParams.phoneCodeVerifyParams(cookie, phone, code);
        Request.Builder builder;
        // An empty mid still yields a request, only without the Cookie header.
        if (TextUtils.isEmpty(mid)) {
            builder = new Request.Builder().setUrl(ApiUrls.checkRegCodeUrl);
        } else {
            builder = new Request.Builder().setUrl(ApiUrls.checkRegCodeUrl).addHeader("Cookie", mid);
        }

        return builder.setParams(params).buildBody();
    }


    /**
     * Starts account recovery by username and image captcha; mid must be the session that fetched
     * the captcha and is sent back as the Cookie header.
     */
    public final Request buildFindTypeRequest(String mid, String username, String imgCode){
        if(SdkConfig.unionLoginEnabled) {
            if (PasswordValidator.validateNotEmpty(username, "用户名不能为空")) {
                return null;
            }

            if (PasswordValidator.validateNotEmpty(imgCode, "图片验证码不能为空")) {
                return null;
            }

            // validateFormat returns true for an acceptable captcha, so here the negated result is
            // the failure case, the opposite sense to validateNotEmpty.
            if (!PasswordValidator.validateFormat(imgCode, "图片验证码不合法，请重新输入!")) {
                return null;
            }

            if (PasswordValidator.validateNotEmpty(mid, "请重新获取图片验证码!")) {
                return null;
            }
        }

        return new Request.Builder().setUrl(ApiUrls.findTypeUrl).addHeader("Cookie", mid)
                .setParams(RequestParams.usernameCaptchaParams(username, imgCode)).buildBody();

    }


    /**
     * 获取图形验证码并显示到 imageView，失败时显示 resId
     */
    public final Request buildCaptchaImageRequest(String cookie, ImageView imageView, int resId) {
        // No input is checked here, even with the union-login flag set; a blank cookie only drops
        // the Cookie header.
        Request.Builder builder;
        if (PasswordValidator.isBlank(cookie)) {
            builder = new Request.Builder().setUrl(ApiUrls.captchaUrl);
        } else {
            builder = new Request.Builder().setUrl(ApiUrls.captchaUrl).addHeader("Cookie", cookie);
        }
        // The builder is given the target ImageView and fallback resource id, and buildImage
        // produces the request that carries them.
        return builder.setImageView(imageView).setErrorResId(resId).buildImage();
    }


    /**
     * Registers quickly with phone and SMS code; checks run phone present, phone format, code
     * present, projectId present.
     */
    public final Request buildQuickRegByPhoneRequest(String cookie, String projectId, String mobile, String verifyCode){

        if(SdkConfig.unionLoginEnabled) {
            if (PasswordValidator.validateNotEmpty(mobile, "手机号码不能为空!")) {
                return null;
            }
            if (!PhoneValidator.isValidPhone(mobile)) {
                ToastUtils.showLong("手机号码格式不正确，请重新输入!");
                return null;
            }
            if (PasswordValidator.validateNotEmpty(verifyCode, "短信验证码不能为空!")) {
                return null;
            }
            if (PasswordValidator.validateNotEmpty(projectId, "项目标识不能为空!")) {
                return null;
            }
        }

        Map<String, String> params = RequestParams.bindPhoneVerifyParams(projectId, mobile, verifyCode);
        Request.Builder builder;
        // A missing cookie is allowed here: the request is built without the Cookie header instead
        // of returning null.
        if(TextUtils.isEmpty(cookie)) {
            builder=new Request.Builder().setUrl(ApiUrls.quickRegByPhoneUrl);
        } else {
            builder=new Request.Builder().setUrl(ApiUrls.quickRegByPhoneUrl).addHeader("Cookie", cookie);
        }

        return builder.setParams(params).buildBody();
    }


    /**
     * Fetches the union-login configuration for an app; all three arguments are required
     * regardless of the union-login flag, and an empty one returns null without a message.
     */
    public Request buildUnionLoginConfigRequest(String mid, String packageName, String versionCode) {
        if (TextUtils.isEmpty(mid)) {
            return null;
        }
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        if (TextUtils.isEmpty(versionCode)) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("packageName", packageName);
        params.put("versionCode", versionCode);
        params.put("mid", mid);

        // The map is handed to signParams rather than setParams, which is how this builder differs
        // from the plain-parameter ones.
        return new Request.Builder().setUrl(ApiUrls.unionLoginGetConfigUrl).signParams(params).buildBody();
    }


    /**
     * Sends a login SMS code; the projectId, mobile and format checks always run, not only under
     * the union-login flag.
     */
    public Request buildPhoneQuickLoginRequest(String mid, String projectId, String mobile) {
        if (PasswordValidator.validateNotEmpty(projectId, "项目标识不能为空")) {
            return null;
        }
        if (PasswordValidator.validateNotEmpty(mobile, "手机号不能为空")) {
            return null;
        }

        if (!PhoneValidator.isValidPhone(mobile)) {
            ToastUtils.showLong("手机号码格式不正确，请重新输入!");
            return null;
        }
        Request.Builder builder;
        // Only a null mid skips the Cookie header; an empty string still adds the header with an
        // empty value.
        if (mid == null) {
            builder = new Request.Builder().setUrl(ApiUrls.sendLoginCodeUrl);
        } else {
            builder = new Request.Builder().setUrl(ApiUrls.sendLoginCodeUrl).addHeader("Cookie", mid);
        }

        return builder.setParams(RequestParams.midPhoneBindParams(projectId, mobile)).buildBody();
    }


    /**
     * 邮箱登录接口
     * @param mid
     * @param projectId
     * @param email
     * @param smsCode
     * @param source
     * @return
     */
    public final Request buildEmailSendEditCodeRequest(String mid, String projectId, String email, String smsCode, String source) {
        // Under the flag, checks run in the order email, email format, code, source, projectId,
        // mid, and only the first failure is reported.
        if(SdkConfig.unionLoginEnabled) {
            if(PasswordValidator.validateNotEmpty(email, "邮箱不能为空!")) {
                return null;
            }

            if(!DomainValidator.isValidHost(email)) {
                ToastUtils.showLong("邮箱格式不对，请重新输入!");
                return null;
            }
            if(PasswordValidator.validateNotEmpty(smsCode, "短信验证码不能为空!")) {
                return null;
            }
            if(PasswordValidator.validateNotEmpty(source, "来源不能为空！")) {
                return null;
            }
            if(PasswordValidator.validateNotEmpty(projectId, "项目标识不能为空!")) {
                return null;
            }

            if(PasswordValidator.validateNotEmpty(mid, "请重新登录!")) {
                return null;
            }
        }

        // source is part of the parameter map, alongside projectId, email and smsCode; mid is sent
        // only as the Cookie header.
        Map<String, String> params = RequestParams.midEmailVerifyParams(projectId, email, smsCode, source);
        return new Request.Builder().setUrl(ApiUrls.emailSendEditCodeUrl).addHeader("Cookie", mid)
                .setParams(params).buildBody();
    }



    /**
     * 短信验证码校验接口
     *
     * @param mid
     * @param projectId
     * @param verifyCode
     * @return
     */
    public final Request buildCodeVerifyRequest(String mid, String projectId, String verifyCode){
        // Verifies an SMS code for the session in mid; the code is checked first, then projectId,
        // then the session.
        if(SdkConfig.unionLoginEnabled) {
            if(PasswordValidator.validateNotEmpty(verifyCode, "短信验证码不能为空!")) {
                return null;
            }
            if(PasswordValidator.validateNotEmpty(projectId, "项目标识不能为空!")) {
                return null;
            }
            if(PasswordValidator.validateNotEmpty(mid, "请重新登录!")) {
                return null;
            }
        }

        Map<String, String> params = RequestParams.midVerifyParams(projectId, verifyCode);

        return new Request.Builder().setUrl(ApiUrls.checkPhoneVerifyCodeUrl).addHeader("Cookie", mid)
                .setParams(params).buildBody();
    }




    /**
     * Changes the account email once the code for the new address is known; cookie identifies the
     * logged-in session and is required under the flag.
     */
    public final Request buildEditEmailRequest(String cookie, String projectId, String email, String smsCode) {
        if(SdkConfig.unionLoginEnabled) {
            if(PasswordValidator.validateNotEmpty(email, "邮箱不能为空!")) {
                return null;
            }

            if (!DomainValidator.isValidHost(email)) {
                ToastUtils.showLong("邮箱格式不对，请重新输入!");
                return null;
            }
            if(PasswordValidator.validateNotEmpty(smsCode, "短信验证码不能为空!")) {
                return null;
            }
            if(PasswordValidator.validateNotEmpty(projectId, "项目标识不能为空!")) {
                return null;
            }
            if(PasswordValidator.validateNotEmpty(cookie, "请重新登录!")) {
                return null;
            }
        }
        Map<String, String> params = RequestParams.emailCodeParams(projectId, email, smsCode);
        return new Request.Builder().setUrl(ApiUrls.editEmailUrl)
                .addHeader("Cookie", cookie).setParams(params).buildBody();
    }



    /**
     * @param mid
     * @param projectId
     * @param phoneNumber
     * @param verifyCode
     * @return
     */
    public final Request buildRegisterByPhoneRequest(String mid, String projectId, String phoneNumber, String verifyCode){
        // Registers by phone within an existing session, so unlike buildRegisterRequest it
        // requires mid and sends it as the Cookie header.
        if(SdkConfig.unionLoginEnabled) {
            if(PasswordValidator.validateNotEmpty(phoneNumber, "手机号码不能为空!")) {
                return null;
            }
            if (!PhoneValidator.isValidPhone(phoneNumber)) {
                ToastUtils.showLong("手机号码格式不正确，请重新输入!");
                return null;
            }
            if(PasswordValidator.validateNotEmpty(verifyCode, "短信验证码不能为空!")) {
                return null;
            }
            if(PasswordValidator.validateNotEmpty(projectId, "项目标识不能为空!")) {
                return null;
            }
            if(PasswordValidator.validateNotEmpty(mid, "请重新登录!")) {
                return null;
            }
        }

        Map<String, String> params = RequestParams.phoneCodeParams(projectId, phoneNumber, verifyCode);
        return new Request.Builder().setUrl(ApiUrls.quickRegUrl).addHeader("Cookie", mid)
                .setParams(params).buildBody();
    }


    /**
     * Binds a phone number to the session in mid; the checks follow the same order as the other
     * phone-binding builders.
     */
    public final Request buildBindPhoneRequest(String mid, String projectId, String phoneNumber, String Code){

        if(SdkConfig.unionLoginEnabled) {
            if(PasswordValidator.validateNotEmpty(phoneNumber, "手机号码不能为空!")) {
                return null;
            }

            if (!PhoneValidator.isValidPhone(phoneNumber)) {
                ToastUtils.showLong("手机号码格式不对，请重新输入!");
                return null;
            }
            if(PasswordValidator.validateNotEmpty(Code, "短信验证码不能为空!")) {
                return null;
            }
            if(PasswordValidator.validateNotEmpty(projectId, "项目标识不能为空!")) {
                return null;
            }
            if(PasswordValidator.validateNotEmpty(mid, "请重新登录!")) {
                return null;
            }
        }
        Map<String, String> params = RequestParams.phoneVerifyCodeParams(projectId, phoneNumber, Code);
        return new Request.Builder().setUrl(ApiUrls.bindPhoneUrl).addHeader("Cookie", mid)
                .setParams(params).buildBody();
    }




    /**
     * 注册接口
     *
     * @param phoneNumber
     * @param password
     * @param CheckCode
     * @return
     */
    public final Request buildRegisterRequest(String projectId, String phoneNumber, String password, String CheckCode) {
        // Registers with phone, password and SMS code; the password goes through
        // PasswordValidator.checkPassword, which returns false to reject, and no Cookie header is
        // sent.
        if(SdkConfig.unionLoginEnabled) {
            if(PasswordValidator.validateNotEmpty(phoneNumber, "手机号码不能为空!")) {
                return null;
            }
            if (!PhoneValidator.isValidPhone(phoneNumber)) {
                ToastUtils.showLong("手机号码格式不正确，请重新输入!");
                return null;
            }

            boolean passwordCheck = PasswordValidator.checkPassword(password);
            if(!passwordCheck) {
                return null;
            }

            if(PasswordValidator.validateNotEmpty(CheckCode, "短信验证码不能为空!")) {
                return null;
            }
            if(PasswordValidator.validateNotEmpty(projectId, "项目标识不能为空!")) {
                return null;
            }
        }
        // The password goes into the parameters as given, without the Codec.encode step used by
        // the password login.
        Map<String, String> params = RequestParams.phonePasswordVerifyParams(projectId, phoneNumber, password, CheckCode);
        return new Request.Builder().setUrl(ApiUrls.regPhoneUrl)
                .setParams(params).buildBody();
    }


    /**
     * Fetches user info for a session; a blank mid returns null under the flag without any
     * message.
     */
    public final Request buildUserInfoRequest(String mid) {
        if(SdkConfig.unionLoginEnabled) {
            if(PasswordValidator.isBlank(mid)) {
                return null;
            }
        }

        return new Request.Builder().setUrl(ApiUrls.userInfoUrl)
                .addHeader("Cookie", mid).buildBody();
    }


    /**
     * 用指纹换取 token，指纹加密后作为参数，fingerPrint 编码后放入请求头
     *
     * @param fingerPrint
     * @return
     */
    public Request buildUnionLoginRequest(String fingerPrint, String projectId, String calledProId, String cookie, String fp) {

        // All five arguments are required under the flag; fingerPrint, cookie and fp fail
        // silently, while the two project ids pass a message to validateNotEmpty.
        if(SdkConfig.unionLoginEnabled) {
            if(TextUtils.isEmpty(fingerPrint)) {
                return null;
            }
            if (PasswordValidator.validateNotEmpty(projectId, "项目标识不能为空")) {
                return null;
            }
            if (PasswordValidator.validateNotEmpty(calledProId, "被调应用项目标识不能为空")) {
                return null;
            }
            if (TextUtils.isEmpty(cookie)) {
                return null;
            }
            if (TextUtils.isEmpty(fp)) {
                return null;
            }
        }

        // 去掉指纹中的 "I="
        if (fp.contains("I=")) {
            // Every "I=" in fp is removed, not only a leading one; for example "I=ab" becomes "ab"
            // before encryption.
            fp = fp.replace("I=", "");
        }

        String fpEncode = "";
        // Encryption failure is only logged; fpEncode then stays empty and the method reaches the
        // branch that returns null.
        try {
            fpEncode = AesUtil.encrypt(fp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // fingerPrint is sent in the X-UC-FTOKEN header in Codec-encoded form, while fp travels
        // only inside the signed parameters in AES-encrypted form.
        String encode = Codec.encode(fingerPrint);
        if (!TextUtils.isEmpty(fpEncode)) {
            if (TextUtils.isEmpty(encode)) {
                return null;
            }
            // The encrypted fp joins projectId and the called project's id in the map passed to
            // signParams.
            Map<String, String> params = RequestParams.mergeAccountParams(projectId, calledProId, fpEncode);

            return new Request.Builder().signParams(params).addHeader("X-UC-FTOKEN", encode)
                    .addHeader("Cookie", cookie).setUrl(ApiUrls.unionLoginUrl).buildBody();
        } else {
            return null;
        }
    }


    /**
     * @param mid
     * @param projectId
     * @param mobile
     * @return
     */
    public Request buildPhoneStatusRequest(String mid, String projectId, String mobile) {
        // Checks whether a phone number is already known; the checks run even when the union-login
        // flag is off.
        if (PasswordValidator.validateNotEmpty(projectId, "项目标识不能为空")) {
            return null;
        }
        if (PasswordValidator.validateNotEmpty(mobile, "手机号不能为空")) {
            return null;
        }
        if (!PhoneValidator.isValidPhone(mobile)) {
            ToastUtils.showLong("手机号码格式不正确，请重新输入!");
            return null;

        }
        Request.Builder builder;
        // As in buildPhoneQuickLoginRequest, only a null mid drops the Cookie header.
        if (mid == null) {
            builder = new Request.Builder().setUrl(ApiUrls.phoneStatusUrl);
        } else {
            builder = new Request.Builder().setUrl(ApiUrls.phoneStatusUrl).addHeader("Cookie", mid);
        }
        return builder.setParams(RequestParams.midPhoneOnlyParams(projectId, mobile)).buildBody();
    }



    /**
     * 参数签名后整体加密，放入 data 字段提交
     *
     * @param mid
     * @param phone
     * @param cookie
     * @param checkCode
     * @return
     */
    public Request buildSendLoginPhoneCodeRequest(String mid, String phone, String cookie, String checkCode) {

        // mid and phone are required regardless of the flag; checkCode is optional and cookie is
        // not checked.
        if (TextUtils.isEmpty(mid)) {
            return null;
        }
        if (TextUtils.isEmpty(phone)) {
            return null;
        }

        JSONObject postParams = new JSONObject();
        try {
            postParams.put("mid", mid);
            postParams.put("phone", phone);
            // Timestamp is in whole seconds: integer division drops the milliseconds, so 12345678
            // ms becomes 12345.
            long timestamp = System.currentTimeMillis() / 1000;
            postParams.put("timestamp", timestamp);
            if (!TextUtils.isEmpty(checkCode)) {
                postParams.put("checkCode", checkCode);
            }
            // The signature covers mid, phone and timestamp only. checkCode is in the payload but
            // outside the signed map. This map uses the same timestamp as the payload.
            Map<String, String> params1 = new HashMap<>();
            params1.put("mid", mid);
            params1.put("phone", phone);
            params1.put("timestamp", String.valueOf(timestamp));
            String sign = SignUtil.sign(params1);
            // An empty signature is left out of the payload rather than sent as an empty field.
            if (!TextUtils.isEmpty(sign)) {
                postParams.put("sign", sign);
            }
        } catch (Exception e) {
            // A JSON or signing failure is only logged; the fields added so far are still
            // serialized, encrypted and sent.
            e.printStackTrace();
        }
        String data = postParams.toString();
        // The whole JSON text, including sign, is AES-encrypted and becomes the value of the
        // single data parameter.
        String encodeParams = AesUtil.encrypt(data);
        return new Request.Builder().addParam("data", encodeParams).addHeader("Cookie", cookie)
                .setUrl(ApiUrls.sendLoginPhoneCodeUrl).buildBody();
    }


    /**
     * 参数签名后整体加密，放入 data 字段提交
     *
     * @param mid
     * @param phone
     * @param cookie
     * @param checkCode
     * @return
     */
    public Request buildSendRegPhoneCodeQuickRequest(String mid, String phone, String cookie, String checkCode) {
        // This has the same body as buildSendLoginPhoneCodeRequest and differs only in the URL. Changes to
        // the payload or signing belong in both.
        if (TextUtils.isEmpty(mid)) {
            return null;
        }
        // The phone is checked only for presence; no format check is made in this builder.
        if (TextUtils.isEmpty(phone)) {
            return null;
        }
        JSONObject postParams = new JSONObject();
        try {
            postParams.put("mid", mid);
            postParams.put("phone", phone);
            // The same seconds value is used in the payload and in the signed map, so both sides
            // agree on what was signed.
            long timestamp = System.currentTimeMillis() / 1000;
            postParams.put("timestamp", timestamp);
            if (!TextUtils.isEmpty(checkCode)) {
                postParams.put("checkCode", checkCode);
            }
            Map<String, String> params1 = new HashMap<>();
            params1.put("mid", mid);
            params1.put("phone", phone);
            params1.put("timestamp", String.valueOf(timestamp));
            String sign = SignUtil.sign(params1);
            if (!TextUtils.isEmpty(sign)) {
                postParams.put("sign", sign);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String data = postParams.toString();
        // Unlike the fingerprint encryption in buildUnionLoginRequest, this call sits outside any
        // try block.
        String encodeParams = AesUtil.encrypt(data);
        return new Request.Builder().addParam("data", encodeParams).addHeader("Cookie", cookie)
                .setUrl(ApiUrls.sendRegPhoneCodeQuickUrl).buildBody();
    }


    /**
     * @param cookie
     * @param projectId
     * @param mobile
     * @param verifyCode
     * @return
     */
    public final Request buildSendEditCodeRequest(String cookie, String projectId,String mobile, String verifyCode) {
        // Sends a code for changing the phone number; cookie is not checked here even under the
        // flag, and is attached as the Cookie header whatever its value.
        if(SdkConfig.unionLoginEnabled) {
            if (PasswordValidator.validateNotEmpty(mobile, "手机号码不能为空!")) {
                return null;
            }
            if (!PhoneValidator.isValidPhone(mobile)) {
                ToastUtils.showLong("手机号码格式不正确，请重新输入!");
                return null;
            }
            if (PasswordValidator.validateNotEmpty(verifyCode, "短信验证码不能为空!")) {
                return null;
            }

            if(PasswordValidator.validateNotEmpty(projectId, "项目标识不能为空!")) {
                return null;
            }
        }

        // Uses the same parameter shape as the quick phone registration, bindPhoneVerifyParams,
        // but targets a different URL.
        Map<String, String> params = RequestParams.bindPhoneVerifyParams(projectId,mobile, verifyCode);
        return new Request.Builder().setUrl(ApiUrls.sendEditCodeUrl).addHeader("Cookie", cookie)
                .setParams(params).buildBody();
    }



    /**
     * @param mid
     * @param projectId
     * @param email
     * @param verifyCode
     * @return
     */
    public final Request buildBindEmailRequest(String mid, String projectId, String email, String verifyCode) {

        // Binds an email after its code was received; email, format, code, projectId and mid are
        // checked in that order.
        if(SdkConfig.unionLoginEnabled) {
            if(PasswordValidator.validateNotEmpty(email, "邮箱不能为空!")) {
                return null;
            }
            if (!DomainValidator.isValidHost(email)) {
                ToastUtils.showLong("邮箱格式不对，请重新输入!");
                return null;
            }
            if(PasswordValidator.validateNotEmpty(verifyCode, "短信验证码不能为空!")) {
                return null;
            }
            if(PasswordValidator.validateNotEmpty(projectId, "项目标识不能为空!")) {
                return null;
            }
            if(PasswordValidator.validateNotEmpty(mid, "请重新登录!")) {
                return null;
            }
        }

        Map<String, String> params = RequestParams.emailVerifyCodeParams(projectId, email, verifyCode);
        return new Request.Builder().setUrl(ApiUrls.bindEmailUrl)
                .addHeader("Cookie", mid).setParams(params).buildBody();
    }



    /**
     * Changes the password of the logged-in session; the old password must be 6 to 16 characters
     * after trimming and must differ from the trimmed new one.
     */
    public final Request buildChangePasswordRequest(String cookie, String oldPassword, String newPassword){
        if(SdkConfig.unionLoginEnabled) {
            if (PasswordValidator.validateNotEmpty(oldPassword, "请输入旧密码")) {
                return null;
            }
            // Length is measured after trim, so "  ab12  " counts as 4 characters and is rejected
            // as too short.
            if (oldPassword.trim().length() <= 5) {
                ToastUtils.showLong("密码最少6个字符！");
                return null;
            }
            if (oldPassword.trim().length() > 16) {
                ToastUtils.showLong("密码最多16个字符！");
                return null;
            }
            // Comparison is on trimmed values, so "abc123" and " abc123 " count as the same
            // password and are rejected.
            if (oldPassword.trim().equals(newPassword.trim())) {
                ToastUtils.showLong("新密码不能和旧密码相同！");
                return null;
            }
            boolean passwordCheck = PasswordValidator.checkPassword(newPassword);
            if (!passwordCheck) {
                return null;
            }
            // The session check comes last, so password problems are reported before a missing
            // login.
            if(PasswordValidator.validateNotEmpty(cookie, "请重新登录!")) {
                return null;
            }
        }

        Map<String, String> params = RequestParams.passwordChangeParams(oldPassword, newPassword);
        return new Request.Builder().setUrl(ApiUrls.passwordUrl)
                .addHeader("Cookie", cookie).setParams(params).buildBody();
    }



    /**
     * Requests a recovery code for the session in sessionId; source selects where the code is sent
     * and is the only parameter.
     */
    public final Request buildFindSendCodeRequest(String sessionId, String source) {
        if(SdkConfig.unionLoginEnabled) {
            if (PasswordValidator.validateNotEmpty(sessionId, "会话id不能为空")) {
                return null;
            }
            if (PasswordValidator.validateNotEmpty(source, "来源不能为空")) {
                return null;
            }
        }
        return new Request.Builder().setUrl(ApiUrls.findSendCodeUrl).addHeader("Cookie", sessionId)
                .setParams(RequestParams.fromParams(source)).buildBody();
    }


    public Request buildCheckFactionRequest(String projectId, String version, String innerVersion) {

        // The || chain stops at the first failing check, so only one message is passed per call;
        // with an empty projectId, version and innerVersion are not checked at all.
        if (SdkConfig.unionLoginEnabled && (PasswordValidator.validateNotEmpty(projectId, "项目标识不能为空")
                || PasswordValidator.validateNotEmpty(version, "版本号不能为空")
                || PasswordValidator.validateNotEmpty(innerVersion, "内部版本号不能为空"))) {
            return null;
        }
        // Argument order here is projectId, innerVersion, version, which differs from the method's
        // own parameter order.
        Map<String, String> params = RequestParams.signedCommonParams(projectId, innerVersion, version);
        return new Request.Builder().setUrl(ApiUrls.checkFactionUrl).signParams(params).buildBody();
    }


    /**
     * Sets a password for a logged-in session; checkPassword runs before the 6 to 16 character
     * length checks, so its own rules are applied first.
     */
    public final Request buildSetPasswordRequest(String cookie, String projectId, String newPassword) {
        Request.Builder builder;
        if(SdkConfig.unionLoginEnabled) {
            if (PasswordValidator.validateNotEmpty(newPassword, "请输入密码")) {
                return null;
            }
            boolean passwordCheck = PasswordValidator.checkPassword(newPassword);
            if (!passwordCheck) {
                return null;
            }
            // A trimmed length of 5 or less is rejected, so six characters is the minimum; 16 is
            // the maximum accepted.
            if (newPassword.trim().length() <= 5) {
                ToastUtils.showLong("密码最少6个字符！");
                return null;
            }
            if (newPassword.trim().length() > 16) {
                ToastUtils.showLong("密码最多16个字符！");
                return null;
            }
            if (PasswordValidator.validateNotEmpty(cookie, "请重新登录!")) {
                return null;
            }
        }

        Map<String, String> params = RequestParams.passwordParams(newPassword);
        builder = new Request.Builder().setUrl(ApiUrls.setPasswordUrl).addHeader("Cookie", cookie);
        return builder.setParams(params).buildBody();
    }


    /**
     *
     * @param mid
     * @param projectId
     * @param mobile
     * @param smsCode
     * @return
     */
    public final Request buildEditPhoneRequest(String mid,  String projectId,String mobile,String smsCode) {
        // Changes the phone number of the session in mid; the new number must pass the format
        // check and carry its SMS code.
        if(SdkConfig.unionLoginEnabled) {
            if (PasswordValidator.validateNotEmpty(mobile, "手机号码不能为空!")) {
                return null;
            }
            if (!PhoneValidator.isValidPhone(mobile)) {
                ToastUtils.showLong("手机号码格式不对，请重新输入!");
                return null;
            }
            if(PasswordValidator.validateNotEmpty(smsCode, "短信验证码不能为空!")) {
                return null;
            }
            if(PasswordValidator.validateNotEmpty(projectId, "项目标识不能为空!")) {
                return null;
            }
            if(PasswordValidator.validateNotEmpty(mid, "请重新登录!")) {
                return null;
            }
        }

        Map<String, String> params = RequestParams.phoneVerifyParams(projectId, mobile, smsCode);
        return new Request.Builder().setUrl(ApiUrls.editPhoneUrl).addHeader("Cookie", mid)
                .setParams(params).buildBody();
    }



    /**
     * Sends a quick-registration SMS code through buildPhoneCodeRequest; source is passed into
     * that helper's mid slot, so it also becomes the Cookie header.
     */
    public final Request buildSendRegCodeQuickRequest(String source, String projectId,String mobile, String authCode, boolean isAuthCodeNeed) {

        return buildPhoneCodeRequest(ApiUrls.sendRegCodeQuickUrl, source,projectId, mobile, authCode, isAuthCodeNeed);
    }


    /**
     * @param mid
     * @param projectId
     * @param phone
     * @param code
     * @return
     */
    public final Request buildLoginByPhoneRequest(String mid, String projectId, String phone, String code) {
        // Logs in by phone and SMS code; projectId is not checked here, unlike most phone
        // builders.
        Request.Builder builder;
        if(SdkConfig.unionLoginEnabled) {
            if (PasswordValidator.validateNotEmpty(phone, "手机号码不能为空!")) {
                return null;
            }
            if (!PhoneValidator.isValidPhone(phone)) {
                ToastUtils.showLong("手机号码格式不正确，请重新输入!");
                return null;
            }
            if(PasswordValidator.validateNotEmpty(code, "短信验证码不能为空!")) {
                return null;
            }
        }

        Map<String, String> params = RequestParams.phoneCodeVerifyParams(projectId, phone, code);
        // With an empty mid the login is still sent, just without the Cookie header.
        if (TextUtils.isEmpty(mid)){
            builder = new Request.Builder().setUrl(ApiUrls.loginByPhoneUrl);
        } else  {
            builder = new Request.Builder().setUrl(ApiUrls.loginByPhoneUrl)
                    .addHeader("Cookie", mid);
        }

        return builder.setParams(params).buildBody();
    }



    /**
     * Completes account recovery by setting a new password with the received code; the password
     * rule is checkPassword only, with no separate length checks.
     */
    public final Request buildFindRequest(String cookie, String from, String code, String password) {
        if(SdkConfig.unionLoginEnabled) {
            if (PasswordValidator.validateNotEmpty(cookie, "会话id不能为空")) {
                return null;
            }
            if (PasswordValidator.validateNotEmpty(from, "来源不能为空")) {
                return null;
            }
            if (PasswordValidator.validateNotEmpty(code, "验证码不能为空")) {
                return null;
            }

            boolean passwordCheck = PasswordValidator.checkPassword(password);
            if (!passwordCheck) {
                return null;
            }
        }

        Map<String, String> params = RequestParams.codePasswordParams(from, code, password);
        return new Request.Builder().setUrl(ApiUrls.findUrl)
                .addHeader("Cookie", cookie).setParams(params).buildBody();
    }



    /**
     * Sends an SMS code for binding a phone; the number must be well-formed and mid is required as
     * the session.
     */
    public final Request buildSendBindCodeRequest(String mid, String projectId, String phoneNumber){
        if(SdkConfig.unionLoginEnabled) {

            if(PasswordValidator.validateNotEmpty(phoneNumber, "手机号码不能为空!")) {
                return null;
            }

            if (!PhoneValidator.isValidPhone(phoneNumber)) {
                ToastUtils.showLong("手机号码格式不对，请重新输入!");
                return null;
            }
            if(PasswordValidator.validateNotEmpty(projectId, "项目标识不能为空!")) {
                return null;
            }
            if(PasswordValidator.validateNotEmpty(mid, "请重新登录!")) {
                return null;
            }
        }

        return new Request.Builder().setUrl(ApiUrls.sendBindCodeUrl).addHeader("Cookie", mid)
                .setParams(RequestParams.midPhoneParams(projectId, phoneNumber)).buildBody();
    }

    /**
     * 按 url 发送带手机号的请求，需要时校验图形验证码
     *
     * @param mid
     * @param mobile
     * @return
     */
    private final Request buildPhoneCodeRequest(String url, String mid, String projectId, String mobile, String smsCode,
                                                boolean isCaptchedNeeded) {
        // Shared by the three send-code builders; when isCaptchedNeeded is false, the image
        // captcha and mid checks are skipped and only phone and projectId are validated.
        if(SdkConfig.unionLoginEnabled) {
            if (PasswordValidator.validateNotEmpty(mobile, "手机号码不能为空!")) {
                return null;
            }
            if (!PhoneValidator.isValidPhone(mobile)) {
                ToastUtils.showLong("手机号码格式不正确，请重新输入!");
                return null;
            }
            if (isCaptchedNeeded) {
                // The smsCode argument is validated and reported as the image captcha in this
                // helper.
                if (PasswordValidator.validateNotEmpty(smsCode, "图片验证码不能为空!")) {
                    return null;
                }
                if (!PasswordValidator.validateFormat(smsCode, "图片验证码不合法，请重新输入!")) {
                    return null;
                }
                // With a captcha, mid must hold the session that fetched it, otherwise the server
                // could not match the captcha.
                if (PasswordValidator.validateNotEmpty(mid, "请重新获取图片验证码!")) {
                    return null;
                }
            }
            if (PasswordValidator.validateNotEmpty(projectId, "项目标识不能为空!")) {
                return null;
            }

        }

        // The code goes into the map even when no captcha was required, so an empty or null code
        // is passed to midPhoneCaptchaParams as given.
        Map<String, String> params = RequestParams.midPhoneCaptchaParams(projectId, mobile, smsCode);
        Request.Builder builder;
        // A blank mid drops the Cookie header instead of failing, which is how the captcha-free
        // case still builds a request.
        if (PasswordValidator.isBlank(mid)) {
            builder = new Request.Builder().setUrl(url);
        } else {
            builder = new Request.Builder().setUrl(url).addHeader("Cookie", mid);
        }
        return builder.setParams(params).buildBody();
    }




    public final Request buildSendLoginCodeRequest(String source, String projectId,String mobile, String authCode, boolean isAuthCodeNeed) {

        // Same flow as buildSendRegCodeQuickRequest, differing only in the URL. source again fills
        // the mid slot.
        return buildPhoneCodeRequest(ApiUrls.sendLoginCodeUrl, source,projectId, mobile, authCode, isAuthCodeNeed);
    }


    /**
     * 上传头像接口
     * @param mid
     * @param filePath
     * @return
     */
    public final Request uploadAvatar(String mid, String filePath) {
        // Under the flag the file must exist, decode as a bitmap and pass a size limit before the
        // upload request is built.
        if(SdkConfig.unionLoginEnabled){
            if(PasswordValidator.validateNotEmpty(mid, "请登录")) {
                return null;
            }
            if (PasswordValidator.validateNotEmpty(filePath, "头像路径不能为空")) {
                return null;
            }
            File file1 = new File(filePath);
            if(file1==null || !file1.exists()) {
                ToastUtils.showLong("头像文件不存在，请检查文件");
                return null;
            }

            // A file that exists but is not a decodable image also returns null, with the same
            // message as a missing file.
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            if(bitmap==null){
                ToastUtils.showLong("头像文件不存在，请检查文件");
                return null;
            }

            long imageSize = BitmapUtil.getByteSize(bitmap);
            // Size in KiB by integer division; 614400 bytes gives 600 and is rejected, while
            // 512999 bytes gives 500 and passes, since only values above 500 fail.
            long imageLength = imageSize / 1024;
            if (imageLength > 500) {
                ToastUtils.showLong("图片太大，请重新上传");
                return null;
            }
            //释放内存方法
            bitmap.recycle();

        }

        // The request carries the file as a multipart form body with the session in the Cookie
        // header.
        File file = new File(filePath);
        return new Request.Builder().setUrl(ApiUrls.avatarUploadUrl)
                .addHeader("Content-Type", "multipart/form-data")
                .addHeader("Cookie", mid)
                .setFile(file)
                .buildBody();

    }



    /**
     * Checks a code received by email for the session in mid; code, projectId and session are
     * checked in that order.
     */
    public final Request buildCheckEmailVerifyCodeRequest(String mid, String projectId, String emailVerifyCode){
        if(SdkConfig.unionLoginEnabled) {
            if (PasswordValidator.validateNotEmpty(emailVerifyCode, "短信验证码不能为空!")) {
                return null;
            }
            if (PasswordValidator.validateNotEmpty(projectId, "项目标识不能为空!")) {
                return null;
            }
            if (PasswordValidator.validateNotEmpty(mid, "请重新登录!")) {
                return null;
            }
        }
        Map<String, String> params = RequestParams.midVerifyCodeParams(projectId,emailVerifyCode);
        return new Request.Builder().setUrl(ApiUrls.checkEmailVerifyCodeUrl)
                .addHeader("Cookie", mid).setParams(params).buildBody();
    }



    /**
     * Asks for a verification code to be sent to the session's email, with projectId as the only
     * parameter.
     */
    public final Request buildEmailSendVerifyCodeRequest(String mid, String projectId) {

        if(SdkConfig.unionLoginEnabled) {
            if (PasswordValidator.validateNotEmpty(projectId, "项目标识不能为空!")) {
                return null;
            }
            if (PasswordValidator.validateNotEmpty(mid, "请重新登录!")) {
                return null;
            }
        }

        return new Request.Builder().setUrl(ApiUrls.emailSendVerifyCodeUrl)
                .addHeader("Cookie", mid).setParams(RequestParams.midOnlyParams(projectId)).buildBody();
    }

    /**
     * Verifies the recovery code before a new password is set; mid is the recovery session and
     * source is sent along with the code.
     */
    public final Request buildFindCheckCodeRequest(String mid, String source, String code) {
        if(SdkConfig.unionLoginEnabled) {
            if (PasswordValidator.validateNotEmpty(mid, "会话id不能为空")) {
                return null;
            }
            if (PasswordValidator.validateNotEmpty(source, "来源不能为空")) {
                return null;
            }
            if (PasswordValidator.validateNotEmpty(code, "验证码不能为空")) {
                return null;
            }
        }

        return new Request.Builder().setUrl(ApiUrls.findCheckCodeUrl).addHeader("Cookie", mid)
                .setParams(RequestParams.fromCodeParams(source, code)).buildBody();

    }



}
