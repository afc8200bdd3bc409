package com.seltarel.light2345.http.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.TextUtils;

import com.seltarel.light2345.TestServer;
import com.seltarel.light2345.http.bean.CommonResponse;
import com.seltarel.light2345.http.callback.BaseJsonCallback;
import com.seltarel.light2345.launch.LoginActivity;
import com.seltarel.light2345.main.bean.User;
import com.seltarel.light2345.main.helper.UserManager;
import com.seltarel.light2345.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's request path (RequestApi, SecHelper, BaseJsonCallback) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RequestApiTest {

    /** What a sign-in call answered: the reply, or the error code. */
    private static Object sign() {
        Object[] got = new Object[1];
        RequestApi.requestSign(new BaseJsonCallback<CommonResponse<Object>>() {
            @Override
            public void onBaseSuccess(CommonResponse<Object> reply) {
                got[0] = reply;
            }

            @Override
            public void onBaseError(int code, String message) {
                got[0] = code;
            }
        });
        TestServer.waitFor(() -> got[0] != null || !UserManager.getInstance().isLoggedIn());
        return got[0];
    }

    @Test
    public void callsRoundTripThroughTheCodecBothWays() {
        StandInServer.Member member = TestServer.storeLogin("13800001501");

        // Without a session the body and the reply are keyed with the app key alone.
        Object[] login = new Object[1];
        RequestApi.requestUserInfo(1, "LOGIN", null, new BaseJsonCallback<CommonResponse<User>>() {
            @Override
            public void onBaseSuccess(CommonResponse<User> reply) {
                login[0] = reply.getData();
            }

            @Override
            public void onBaseError(int code, String message) {
                login[0] = code;
            }
        });
        TestServer.waitFor(() -> login[0] != null);
        assertEquals(member.uid(), ((User) login[0]).getUid());

        // A session call is keyed with the user's uid and salt.
        assertEquals(200, ((CommonResponse<?>) sign()).getCode());
    }

    @Test
    public void logoutReplyLogsTheUserOutAndOpensLogin() {
        TestServer.storeLogin("13800001502");
        User user = UserManager.getInstance().getUser();
        user.setToken("a token the server never issued");
        UserManager.getInstance().saveUser(user);

        assertNull(sign()); // the caller hears nothing: the user is sent to log in again
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertTrue(TextUtils.isEmpty(UserManager.getInstance().getCookie()));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
