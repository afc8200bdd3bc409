package com.zendevan.activity;

import static com.zendevan.activity.SdkScreens.codeSent;
import static com.zendevan.activity.SdkScreens.next;
import static com.zendevan.activity.SdkScreens.open;
import static com.zendevan.activity.SdkScreens.signedIn;
import static com.zendevan.activity.SdkScreens.tap;
import static com.zendevan.activity.SdkScreens.type;
import static com.zendevan.activity.SdkScreens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.seltarel.light2345.TestServer;
import com.seltarel.light2345.server.StandInServer;
import com.seltarel.light2345.server.StandInServer.Member;
import com.zendevan.AccountHelper;
import com.zendevan.LoadingDialog;
import com.zendevan.PrefsHelper;
import com.zendevan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The account SDK's login screens: password, SMS code after a logout, and the SMS register step. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void signedOut() {
        server = TestServer.get();
        PrefsHelper.putPref(app, "Cookie", "");
    }

    /** A login reaches AccountHelper.performAction, whose broadcast closes the SDK's screens with 2345. */
    private static void waitForLogin(Activity screen) {
        TestServer.waitFor(screen::isFinishing);
        assertEquals(2345, shadowOf(screen).getResultCode());
    }

    @Test
    public void passwordLoginStoresTheCookieAndOffersRegisterRecoveryAndQq() throws Exception {
        Member member = server.signIn("13800031001");
        member.password = "Secret88";
        LoginByUserOrEmailActivity screen = open(LoginByUserOrEmailActivity.class, new Intent());
        tap(screen, R.id.title_btn_rihgt);
        assertEquals("reg", next(LoginOrRegByMsgStep1Activity.class).getIntent().getStringExtra("type"));
        tap(screen, R.id.btn_login_forget_password);
        next(PwdGetByLocalActivity.class);
        tap(screen, R.id.btn_login_third); // the QQ sign-in stand-in refuses at once
        TestServer.waitFor(() -> !LoadingDialog.isShowing());

        type(screen, R.id.et_login_account, member.username);
        type(screen, R.id.et_login_password, "   ");
        tap(screen, R.id.bt_login);
        waitForToast(app.getString(R.string.login_password_hint));
        type(screen, R.id.et_login_password, "Secret88");
        tap(screen, R.id.bt_login);
        waitForLogin(screen);
        assertEquals("I=" + member.cookie, PrefsHelper.getPref(app, "Cookie"));
        assertEquals(member.username, PrefsHelper.getPref(app, "usercenter_name"));
    }

    /** After three wrong passwords the server asks for the captcha (304); the blanked captcha pattern refuses every typed one. */
    @Test
    public void passwordLoginCaptchaStopsAtTheBlankedCaptchaPattern() throws Exception {
        Member member = server.signIn("13800031101");
        member.password = "Secret88";
        LoginByUserOrEmailActivity screen = open(LoginByUserOrEmailActivity.class, new Intent());
        View captchaZone = screen.findViewById(R.id.ll_login_verify_code_zone);
        type(screen, R.id.et_login_account, member.phone);
        for (int attempt = 0; attempt < 3; attempt++) {
            type(screen, R.id.et_login_password, "Wrong123");
            tap(screen, R.id.bt_login);
            TestServer.waitFor(() -> ((TextView) screen.findViewById(R.id.et_login_password)).length() == 0);
        }
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, captchaZone.getVisibility());

        type(screen, R.id.et_login_password, "Secret88");
        type(screen, R.id.et_login_verify_code, "1234");
        tap(screen, R.id.bt_login);
        waitForToast("图片验证码不合法，请重新输入!");
        assertEquals("", PrefsHelper.getPref(app, "Cookie"));
    }

    @Test
    public void smsLoginOpenedByLogoutStoresTheCookie() throws Exception {
        Member member = signedIn("13800031201");
        AccountHelper.logout(app);
        assertEquals("", PrefsHelper.getPref(app, "Cookie"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        LoginByPhoneActivity screen = open(LoginByPhoneActivity.class, started);

        type(screen, R.id.et_phone, member.phone);
        tap(screen, R.id.btn_get_msg_code);
        String code = codeSent("验证码已发送", member.phone);
        type(screen, R.id.et_msg_code, "000000");
        tap(screen, R.id.btn_login_msg);
        waitForToast("短信验证码错误");
        type(screen, R.id.et_msg_code, code);
        tap(screen, R.id.btn_login_msg);
        waitForLogin(screen);
        assertEquals("I=" + member.cookie, PrefsHelper.getPref(app, "Cookie"));
        assertEquals(member.phone, PrefsHelper.getPref(app, "usercenter_phone"));
    }

    /**
     * A second code while the first is unused needs the captcha (the register step: the SMS login's
     * screen), which travels in the AES payload: with the key blanked it never arrives.
     */
    @Test
    public void registerStepAsksForTheCaptchaOnAResendAndItNeverArrives() throws Exception {
        LoginOrRegByMsgStep1Activity screen = open(LoginOrRegByMsgStep1Activity.class, new Intent().putExtra("type", "reg"));
        type(screen, R.id.et_phone, "13800031301");
        tap(screen, R.id.btn_get_msg_code);
        waitForToast("验证码已发送");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // the resend countdown
        tap(screen, R.id.btn_get_msg_code);
        VerifyCodeDialog captcha = TestServer.dialog(VerifyCodeDialog.class);
        captcha.getCodeEditText().setText("1234");
        TestServer.click(captcha.getConfirmView());
        waitForToast("图片验证码错误");
        TestServer.click(captcha.getCancelView());
        assertFalse(captcha.isShowing());
    }
}
