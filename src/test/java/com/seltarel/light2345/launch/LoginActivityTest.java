package com.seltarel.light2345.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dalrevex.client.UnionClient;
import com.dalrevex.ui.AccountDialog;
import com.seltarel.light2345.R;
import com.seltarel.light2345.TestServer;
import com.seltarel.light2345.agentweb.WebViewActivity;
import com.seltarel.light2345.main.MainActivity;
import com.seltarel.light2345.main.helper.UserManager;
import com.seltarel.light2345.server.StandInServer;
import com.seltarel.light2345.stat.Urls;
import com.zendevan.PrefsHelper;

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

/** The login screen: SMS-code login to the main screen, the union account picker, the protocol links. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void signedOut() {
        server = TestServer.get();
        UserManager.getInstance().logout();
    }

    @Test
    public void smsCodeLogsInToMainAndTheNextStartGoesThereToo() throws Exception {
        String phone = "13800007001";
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView code = activity.findViewById(R.id.et_login_verifi);
        ((TextView) activity.findViewById(R.id.et_login_phone)).setText(phone);
        TestServer.clickThrottled(activity.findViewById(R.id.tv_login_get_verifi), 2000);
        TestServer.waitFor(() -> activity.getString(R.string.login_get_verifi_success).equals(ShadowToast.getTextOfLatestToast()));

        code.setText("000000");
        TestServer.clickThrottled(activity.findViewById(R.id.tv_login_login), 2000);
        TestServer.waitFor(() -> code.getText().length() == 0); // a wrong code is refused and cleared
        assertEquals("短信验证码错误", ShadowToast.getTextOfLatestToast());

        code.setText(server.pendingCode(phone));
        TestServer.clickThrottled(activity.findViewById(R.id.tv_login_login), 2000);
        TestServer.waitFor(activity::isFinishing); // LaunchCloseEvent(2) closes the login screen
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PrefsHelper.getPref(app, "Cookie").startsWith("I="));
        assertEquals(PrefsHelper.getPref(app, "Cookie"), UserManager.getInstance().getCookie());
        assertEquals(phone, PrefsHelper.getPref(app, "usercenter_phone"));

        Robolectric.buildActivity(LaunchActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unionPickerClosesWhenNoSiblingAccountCanBeRead() {
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertTrue(UnionClient.getInstance().getAccounts().isEmpty()); // the account files are read with the blanked AES key
        boolean pickerShown = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AccountDialog) {
                pickerShown = true;
                assertFalse(dialog.isShowing());
            }
        }
        assertTrue(pickerShown);
    }

    @Test
    public void protocolLinksOpenTheirPagesWithTheirTitles() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Object[][] links = {{R.id.tv_login_user_protocol, Urls.WebUrls.agreementUrl, R.string.login_user_protocol_title},
                {R.id.tv_privacy_statement, Urls.WebUrls.privacyAgreementUrl, R.string.login_user_privacy_title}};
        for (Object[] link : links) {
            TestServer.click(activity.findViewById((Integer) link[0]));
            Intent page = shadowOf(app).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(link[1], page.getStringExtra(WebViewActivity.EXTRA_URL));
            assertEquals(app.getString((Integer) link[2]), page.getStringExtra(WebViewActivity.EXTRA_TITLE));
        }
    }
}
