package com.seltarel.light2345.launch.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.TestServer;
import com.seltarel.light2345.launch.LoginActivity;
import com.seltarel.light2345.launch.session.LoginHelper;
import com.seltarel.light2345.main.helper.UserManager;
import com.seltarel.light2345.server.StandInServer;
import com.zensanor.commonlib.util.SpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The tourist's login popup: its text from the Guide/LoginWindow config or the asset default, and a login in it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LoginDialogTest {
    private final int[] loggedInScene = {0};
    private final LoginDialog.LoginDialogListener listener = new LoginDialog.LoginDialogListener() {
        @Override
        public void onLoginSuccess(int scene) {
            loggedInScene[0] = scene;
        }

        @Override
        public void onLoginFailed(int scene) {
        }

        @Override
        public void onCloseClicked(int scene) {
        }

        @Override
        public void onDismissed(int scene) {
        }
    };

    @After
    public void leaveTouristMode() {
        LoginHelper.getInstance().setTouristMode(false); // SpUtils keeps its preferences from test to test
    }

    private LoginDialog open(LoginActivity activity) {
        LoginDialog dialog = LoginHelper.getInstance().createLoginWindow(activity, 1, listener);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void touristPopupShowsItsConfiguredTextAndLogsIn() throws Exception {
        StandInServer server = TestServer.get();
        UserManager.getInstance().logout();
        SpUtils.remove("key_login_window");
        SpUtils.remove("default_login_title");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginHelper helper = LoginHelper.getInstance();
        helper.setTouristMode(false);
        assertNull(helper.createLoginWindow(activity, 1, listener));
        helper.setTouristMode(true);

        LoginDialog dialog = open(activity);
        assertEquals("手机号登录", ((TextView) dialog.findViewById(R.id.login_title)).getText().toString()); // the asset default
        assertEquals(View.GONE, dialog.findViewById(R.id.login_content).getVisibility());
        dialog.dismiss();
        helper.fetchLoginWindow();
        TestServer.waitFor(() -> !SpUtils.getString("key_login_window", "").isEmpty());
        dialog = open(activity);
        assertEquals("登录领取10金币", ((TextView) dialog.findViewById(R.id.login_title)).getText().toString());
        assertEquals("连续签到7天最多可得100金币", ((TextView) dialog.findViewById(R.id.login_content)).getText().toString());
        SpUtils.remove("key_login_window"); // a popup without its config shows the title saved as the default
        LoginDialog fallback = open(activity);
        assertEquals("登录领取10金币", ((TextView) fallback.findViewById(R.id.login_title)).getText().toString());
        fallback.dismiss();

        String phone = "13800007201";
        ((TextView) dialog.findViewById(R.id.et_login_phone)).setText(phone);
        TestServer.clickThrottled(dialog.findViewById(R.id.tv_login_get_verifi), 2000);
        TestServer.waitFor(() -> activity.getString(R.string.login_get_verifi_success).equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) dialog.findViewById(R.id.et_login_verifi)).setText(server.pendingCode(phone));
        TestServer.click(dialog.findViewById(R.id.iv_login_agree_user_protocol));
        TestServer.clickThrottled(dialog.findViewById(R.id.tv_login_login), 2000);
        assertEquals(activity.getString(R.string.login_agree_protocol), ShadowToast.getTextOfLatestToast());
        TestServer.click(dialog.findViewById(R.id.iv_login_agree_user_protocol));
        TestServer.clickThrottled(dialog.findViewById(R.id.tv_login_login), 2000);
        TestServer.waitFor(() -> loggedInScene[0] == 1);
        assertFalse(dialog.isShowing());
        assertFalse(helper.shouldShowLoginWindow()); // the login ends tourist mode
    }
}
