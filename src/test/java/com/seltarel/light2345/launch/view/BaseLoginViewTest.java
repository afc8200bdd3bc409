package com.seltarel.light2345.launch.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.TestServer;
import com.seltarel.light2345.launch.LoginActivity;
import com.seltarel.light2345.main.helper.UserManager;
import com.seltarel.light2345.server.StandInServer;
import com.zendevan.activity.VerifyCodeDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The rules of the login form: input checks, the agreement, the 60 s resend countdown and the captcha round. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class BaseLoginViewTest {
    private StandInServer server;
    private LoginActivity activity;

    @Before
    public void openLogin() {
        server = TestServer.get();
        UserManager.getInstance().logout();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private TextView view(int id) {
        return activity.findViewById(id);
    }

    private void sendCode(String phone) throws InterruptedException {
        view(R.id.et_login_phone).setText(phone);
        TestServer.clickThrottled(view(R.id.tv_login_get_verifi), 2000);
    }

    private void lastToast(int expected) {
        assertEquals(RuntimeEnvironment.getApplication().getString(expected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongInputIsRefusedBeforeAnyRequest() throws Exception {
        sendCode("1380000");
        lastToast(R.string.login_phone_error);
        assertNull(server.pendingCode("1380000"));

        view(R.id.et_login_phone).setText("13800007101");
        TestServer.clickThrottled(view(R.id.tv_login_login), 2000);
        lastToast(R.string.login_verifi_error);
        view(R.id.et_login_verifi).setText("123456");
        TestServer.clickThrottled(view(R.id.tv_login_login), 2000);
        lastToast(R.string.login_get_verify_code_first);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing)); // no request started
    }

    @Test
    public void uncheckedAgreementDisablesLogin() {
        view(R.id.et_login_phone).setText("13800007102");
        TestServer.click(view(R.id.iv_login_agree_user_protocol));
        view(R.id.et_login_verifi).setText("123456");
        assertFalse(view(R.id.tv_login_login).isClickable());
        TestServer.click(view(R.id.iv_login_agree_user_protocol));
        assertTrue(view(R.id.tv_login_login).isClickable());
    }

    @Test
    public void countdownHidesResendFor60Seconds() throws Exception {
        sendCode("13800007103");
        TestServer.waitFor(() -> view(R.id.tv_login_get_verifi).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, view(R.id.tv_login_wait).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertEquals(View.GONE, view(R.id.tv_login_get_verifi).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, view(R.id.tv_login_get_verifi).getVisibility());
        assertEquals(View.GONE, view(R.id.tv_login_wait).getVisibility());
    }

    /** The typed captcha travels in the AES payload, whose key is blanked: the server can never read it. */
    @Test
    public void resendWhileACodeIsPendingAsksForTheCaptcha() throws Exception {
        String phone = "13800007104";
        sendCode(phone);
        TestServer.waitFor(() -> activity.getString(R.string.login_get_verifi_success).equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        TestServer.clickThrottled(view(R.id.tv_login_get_verifi), 2000);
        VerifyCodeDialog captcha = TestServer.dialog(VerifyCodeDialog.class);

        TestServer.click(captcha.getConfirmView());
        assertEquals(activity.getString(R.string.login_get_input_code_error), captcha.getErrorView().getText().toString());
        captcha.getCodeEditText().setText("1234");
        TestServer.click(captcha.getConfirmView());
        TestServer.waitFor(() -> "图片验证码错误".contentEquals(captcha.getErrorView().getText()));
        assertEquals("", captcha.getCodeEditText().getText().toString());
        assertTrue(captcha.isShowing());

        TestServer.click(captcha.getCancelView());
        assertFalse(captcha.isShowing());
    }
}
