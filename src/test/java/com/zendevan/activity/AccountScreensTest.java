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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.seltarel.light2345.TestServer;
import com.seltarel.light2345.server.StandInServer;
import com.seltarel.light2345.server.StandInServer.Member;
import com.zendevan.LoadingDialog;
import com.zendevan.R;
import com.zendevan.core.ApiUrls;
import com.zendevan.core.RequestParams;
import com.zendevan.core.api.Request;
import com.zendevan.login.net.CookieSessionParser;
import com.zendevan.login.net.SetCookieParser;
import com.zendevan.request.UserRequests;
import com.zendevan.request.model.BaseResponse;
import com.zendevan.request.model.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/**
 * The account SDK's screens for a signed-in member, each opened by Intent as a caller would: phone,
 * mail, password, recovery, avatar and the agreement texts. Jobs that a blanked literal stops run
 * up to that check and show its message.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void server() {
        server = TestServer.get();
    }

    @Test
    public void bindPhoneSendsACodeToTheNewNumberAndBindsIt() throws Exception {
        Member member = signedIn("13800021001");
        BindPhoneActivity screen = open(BindPhoneActivity.class, new Intent());
        type(screen, R.id.etPhone, "13800021002");
        tap(screen, R.id.btnPhoneSendBindCode);
        String code = codeSent("发送手机验证码成功", "13800021002");

        type(screen, R.id.etVerifyCode, "000000");
        tap(screen, R.id.btnBinding);
        waitForToast("验证码错误");

        type(screen, R.id.etVerifyCode, code);
        tap(screen, R.id.btnBinding);
        TestServer.waitFor(() -> "13800021002".equals(member.phone));
    }

    @Test
    public void changePhoneChecksACodeToTheBoundNumberThenOpensTheBindScreen() throws Exception {
        Member member = signedIn("13800021101");
        ModifyBindedPhoneActivity start = open(ModifyBindedPhoneActivity.class, new Intent().putExtra("phone", member.phone));
        tap(start, R.id.btnChange);
        ModifyBindedPhoneStep2Activity check = next(ModifyBindedPhoneStep2Activity.class);
        tap(check, R.id.btnPhoneSendBindCode);
        type(check, R.id.etVerifyCode, codeSent("发送手机验证码（绑定）成功", "13800021101"));
        tap(check, R.id.btnNext);
        next(BindPhoneActivity.class);
    }

    /** The blanked e-mail host pattern refuses every address before anything is sent. */
    @Test
    public void bindEmailStopsAtTheBlankedHostPattern() throws Exception {
        signedIn("13800021201");
        BindEmailActivity screen = open(BindEmailActivity.class, new Intent());
        type(screen, R.id.etEmail, "reader@mail.example");
        tap(screen, R.id.btnPhoneSendBindCode);
        waitForToast("邮箱格式不正确，请重新输入");
        assertNull(server.pendingCode("reader@mail.example"));
    }

    /**
     * The bound mail or phone is checked on the server by a code (a member whose mail the server
     * holds); the new address then stops at the blanked host pattern.
     */
    @Test
    public void changeEmailChecksTheBoundMailOrPhoneThenStopsAtTheBlankedHostPattern() throws Exception {
        Member member = signedIn("13800021301");
        member.email = "old@mail.example";
        UserInfo info = UserInfo.parse("{\"phone\":\"13800021301\",\"email\":\"old@mail.example\"}");
        ModifyBindedEmailSelectWaysActivity ways = open(ModifyBindedEmailSelectWaysActivity.class, new Intent().putExtra("userInfo", info));
        TestServer.click(ways.findViewById(R.id.btnModifyBindedByEmail));
        ModifyBindedEmailByEmailActivity byMail = next(ModifyBindedEmailByEmailActivity.class);
        tap(byMail, R.id.btnSendVerifyCode);
        type(byMail, R.id.etVerifyCode, codeSent("发送邮箱验证码（验证）成功", member.email));
        tap(byMail, R.id.btnNext);
        assertEquals("email", TestServer.nextStarted().getStringExtra("from"));

        TestServer.click(ways.findViewById(R.id.btnModifyBindedByPhone));
        ModifyBindedEmailByPhoneActivity byPhone = next(ModifyBindedEmailByPhoneActivity.class);
        tap(byPhone, R.id.btnPhoneSendBindCode);
        type(byPhone, R.id.etVerifyCode, codeSent("发送手机验证码（验证）成功", member.phone));
        tap(byPhone, R.id.btnNext);

        ModifyBindedEmailByEmailModifyActivity change = next(ModifyBindedEmailByEmailModifyActivity.class);
        assertEquals("phone", change.getIntent().getStringExtra("from"));
        type(change, R.id.etEmail, "new@mail.example");
        tap(change, R.id.btnPhoneSendBindCode);
        waitForToast("邮箱格式不对，请重新输入!");
        assertNull(server.pendingCode("new@mail.example"));
    }

    /** The blanked weak-password list calls every new password weak, with its own (empty) message. */
    @Test
    public void changePasswordStopsAtTheBlankedWeakPasswordList() throws Exception {
        Member member = signedIn("13800021401");
        member.password = "Secret88";
        ModifyPasswordActivity screen = open(ModifyPasswordActivity.class, new Intent());
        type(screen, R.id.etOldPwd, "Secret88");
        type(screen, R.id.etNewPwd, "Secret88");
        tap(screen, R.id.btnModifyPwd);
        waitForToast("新密码不能和旧密码相同！");

        type(screen, R.id.etNewPwd, "Better77x");
        tap(screen, R.id.btnModifyPwd);
        waitForToast("");
        assertEquals("Secret88", member.password);
    }

    @Test
    public void firstPasswordStopsAtTheBlankedWeakPasswordList() throws Exception {
        Member member = signedIn("13800021501");
        PwdFirstSetActivity screen = open(PwdFirstSetActivity.class, new Intent());
        type(screen, R.id.et_new_password, "111111");
        tap(screen, R.id.btn_next);
        waitForToast("密码弱，不可为重复字符");

        type(screen, R.id.et_new_password, "Better77x");
        tap(screen, R.id.btn_next);
        waitForToast("");
        assertEquals("", member.password);
    }

    /**
     * Step 1 stops at the blanked captcha pattern; a caller holding a session whose account was
     * found opens the phone step, whose code leads to the reset page, which stops at the blanked
     * weak-password list.
     */
    @Test
    public void recoveryStopsAtTheBlankedCaptchaPatternAndTheResetAtTheWeakPasswordList() throws Exception {
        Member member = server.signIn("13800021601");
        PwdGetByLocalActivity find = open(PwdGetByLocalActivity.class, new Intent());
        type(find, R.id.et_username, member.phone);
        type(find, R.id.et_verify_code, "1234");
        tap(find, R.id.btn_next);
        waitForToast("图片验证码不合法，请重新输入!");

        String session = foundSession(member.phone);
        PwdGetByPhone byPhone = open(PwdGetByPhone.class, new Intent().putExtra("phone", member.phone).putExtra("Cookie", session));
        assertEquals("已绑定手机：138****1601", ((TextView) byPhone.findViewById(R.id.txt_get_pwd_tip)).getText().toString());
        tap(byPhone, R.id.btn_get_msg_code);
        String code = codeSent("发送验证码成功", member.phone);
        type(byPhone, R.id.et_msg_code, "000000");
        tap(byPhone, R.id.btn_next);
        waitForToast("验证码错误");
        type(byPhone, R.id.et_msg_code, code);
        tap(byPhone, R.id.btn_next);
        TestServer.waitFor(byPhone::isFinishing);

        PwdResetActivity reset = next(PwdResetActivity.class);
        assertEquals("phone", reset.getIntent().getStringExtra("from"));
        type(reset, R.id.et_new_password, "Better77x");
        tap(reset, R.id.btn_next);
        waitForToast("");
        assertEquals("", member.password);
    }

    /** Step 1 of the recovery as PwdGetByLocalActivity sends it once its captcha check passes: the session that found the account. */
    private String foundSession(String account) {
        AtomicReference<String> cookie = new AtomicReference<>();
        UserRequests.getInstance().buildCaptchaImageRequest("", new android.widget.ImageView(app), 0).enqueue(new SetCookieParser() {
            @Override
            public void onSuccess(String setCookie) {
                cookie.set(setCookie);
            }
        });
        TestServer.waitFor(() -> cookie.get() != null);
        AtomicReference<BaseResponse> found = new AtomicReference<>();
        new Request.Builder().setUrl(ApiUrls.findTypeUrl).addHeader("Cookie", cookie.get())
                .setParams(RequestParams.usernameCaptchaParams(account, server.captcha(cookie.get()))).buildBody()
                .enqueue(new CookieSessionParser() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        found.set(response);
                    }
                });
        TestServer.waitFor(() -> found.get() != null);
        return cookie.get();
    }

    @Test
    public void avatarFromTheGalleryIsCompressedAndUploadedAndACancelledPickLeavesTheChoice() throws Exception {
        signedIn("13800021701");
        ChangeAvatorActivity screen = open(ChangeAvatorActivity.class, new Intent());
        TestServer.click(screen.findViewById(R.id.tv_pick_belongto_uc2345));
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_bottom_belongto_uc2345).getVisibility());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", png);
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png.toByteArray()));
        TestServer.click(screen.findViewById(R.id.tv_pick_belongto_uc2345));
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(photo));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_bottom_belongto_uc2345).getVisibility());
        waitForToast("上传头像成功");
        assertFalse(LoadingDialog.isShowing());
        assertTrue(screen.isFinishing()); // the success broadcast closes the SDK's screens
    }

    /** The privacy title shows the privacy text; the agreement title, or none, the user agreement, whole and nothing more. */
    @Test
    public void agreementAndPrivacyTextsComeFromTheAssets() {
        String[][] pages = {{app.getString(R.string.user_privacy_statement), "privacystatement.txt"},
                {app.getString(R.string.user_agreement), "userprotocol.txt"}, {null, "userprotocol.txt"}};
        for (String[] page : pages) {
            PrivacyStatementActivity screen = open(PrivacyStatementActivity.class, new Intent().putExtra("title", page[0]));
            assertEquals(asset(page[1]), ((TextView) screen.findViewById(R.id.tv_protocol)).getText().toString());
        }
    }

    private String asset(String name) {
        try (InputStream in = app.getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
