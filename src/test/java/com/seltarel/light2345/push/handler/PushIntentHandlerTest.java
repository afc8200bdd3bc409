package com.seltarel.light2345.push.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.seltarel.light2345.TestServer;
import com.seltarel.light2345.agentweb.WebViewActivity;
import com.seltarel.light2345.launch.session.LoginHelper;
import com.seltarel.light2345.main.MainActivity;
import com.seltarel.light2345.main.helper.ChannelInfo;
import com.seltarel.light2345.main.helper.UserManager;
import com.seltarel.light2345.personal.AboutActivity;
import com.seltarel.light2345.push.PushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Push messages: registration with the login, and a push delivered as the host delivers it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PushIntentHandlerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestServer.initRouter();
        TestServer.storeLogin("13800001511");
        ChannelInfo.getInstance().setChannelCode("");
        shadowOf(app).clearNextStartedActivities();
    }

    /** MainActivity as the host starts it for a tapped notification. */
    private Intent push(String message) {
        return new Intent(app, MainActivity.class).putExtra("notification", true).putExtra("push_message", message);
    }

    @Test
    public void registersAtLoginAndUnregistersAtLogout() {
        PushManager.alias = null;
        LoginHelper.getInstance().login(app, 4);
        TestServer.waitFor(() -> PushManager.alias != null);
        assertEquals(UserManager.getInstance().getUid(), PushManager.alias);

        UserManager.getInstance().logout();
        assertNull(PushManager.alias);
    }

    @Test
    public void pagePushOpensItsScreenAndSelectsTheTab() {
        Robolectric.buildActivity(MainActivity.class, push("{\"dealByClient\":true,\"action\":\"page\",\"url\":\""
                + AboutActivity.class.getName() + "\",\"data\":{\"fragment\":\"UserFragment\"}}")).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(AboutActivity.class.getName(), TestServer.nextStarted().getComponent().getClassName());
        assertEquals(3, MainActivity.currentTab);
    }

    @Test
    public void linkPushesGoThroughTheRouter() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                push("{\"dealByClient\":true,\"action\":\"deeplink\",\"url\":\"magic2345://app/main/activity?tab=2\"}")).setup();
        Intent routed = TestServer.nextStarted();
        assertEquals(MainActivity.class.getName(), routed.getComponent().getClassName());
        assertEquals(2, routed.getIntExtra("tab", -1));

        // A web address is no app link: it falls back to the web page.
        main.newIntent(push("{\"dealByClient\":true,\"action\":\"web\",\"url\":\"http://127.0.0.1/h5/notice\"}"));
        Intent web = TestServer.nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/h5/notice", web.getStringExtra(WebViewActivity.EXTRA_URL));
    }

    @Test
    public void pushNotLeftToTheClientIsIgnored() {
        Robolectric.buildActivity(MainActivity.class,
                push("{\"dealByClient\":false,\"action\":\"deeplink\",\"url\":\"magic2345://app/main/activity?tab=2\"}")).setup();
        TestServer.pause(1000);

        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
