package com.seltarel.light2345.launch.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.text.TextUtils;

import com.seltarel.light2345.TestServer;
import com.seltarel.light2345.launch.LoginActivity;
import com.seltarel.light2345.main.helper.UserManager;
import com.seltarel.light2345.http.bean.CommonResponse;
import com.seltarel.light2345.main.bean.User;
import com.zensanor.commonlib.util.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The user-info refresh with the stored cookie: a cookie the server no longer knows (401) logs out,
 * and each answer is handled as the login type that asked for it.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginHelperTest {

    @Test
    public void userInfo401LogsOutAndReopensLogin() {
        Application app = RuntimeEnvironment.getApplication();
        TestServer.get();
        UserManager.getInstance().logout();
        UserManager.getInstance().saveCookie("I=0000");
        UserManager.getInstance().savePhone("13800007301");
        SpUtils.putBoolean("has_login_success", true);

        LoginHelper.getInstance().login(app, 1, "13800007301");
        TestServer.waitFor(() -> !UserManager.getInstance().isLoggedIn());
        assertTrue(TextUtils.isEmpty(UserManager.getInstance().getCookie()));
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLoginThatReturnsEarlyLeavesThePendingOneItsType() {
        Application app = RuntimeEnvironment.getApplication();
        TestServer.storeLogin("13800007302");
        LoginHelper helper = LoginHelper.getInstance();
        helper.setLoggedIn(true);
        AtomicBoolean answered = new AtomicBoolean();
        helper.performLogin(app, 4, null, new LoginHelper.LoginCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(CommonResponse<User> response) {
                answered.set(true);
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        // Already logged in, so this one returns before any request.
        helper.login(app, 1);

        TestServer.waitFor(answered::get);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
