package com.seltarel.light2345.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.TestServer;
import com.seltarel.light2345.launch.LaunchActivity;
import com.seltarel.light2345.launch.view.LoginDialog;
import com.seltarel.light2345.main.helper.ChannelInfo;
import com.seltarel.light2345.main.helper.UserManager;
import com.zensanor.commonlib.util.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** The main screen's shell: deep links and tab extras, back twice to exit, the wake-friend badge, the tourist's "Me" tab, the update check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MainShellTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestServer.initRouter();
        TestServer.storeLogin("13800001521");
        ChannelInfo.getInstance().setChannelCode("");
        ChannelInfo.getInstance().setChannelLabel(null);
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        SpUtils.putBoolean("tourist_mode", false);
    }

    /** Waits for the next activity started and hands it to the one already running, as for singleTask. */
    private void deliverNext(ActivityController<MainActivity> main) {
        Intent next = TestServer.nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        main.newIntent(next);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deepLinkWhileLoggedInOpensMainAtOnceAndFollowsItsCode() {
        Intent link = new Intent(app, LaunchActivity.class).putExtra("uri", "/main/activity?tab=3");
        assertTrue(Robolectric.buildActivity(LaunchActivity.class, link).setup().get().isFinishing());
        Intent main = shadowOf(app).getNextStartedActivity();

        deliverNext(Robolectric.buildActivity(MainActivity.class, main).setup());
        assertEquals(3, MainActivity.currentTab);
    }

    @Test
    public void tabAndUriExtrasSelectTheTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("tab", 1)).setup();
        assertEquals(1, MainActivity.currentTab);

        main.newIntent(new Intent(app, MainActivity.class).putExtra("uri", "magic2345://app/main/activity?tab=2"));
        deliverNext(main);
        assertEquals(2, MainActivity.currentTab);
    }

    @Test
    public void backTwiceExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.waitFor(() -> main.currentFragment != null);

        main.onBackPressed();
        assertEquals(app.getString(R.string.exit_app_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void wakeFriendBadgeShowsUntilTheInviteTabIsOpened() {
        TestServer.get().signIn("13800001522"); // a member who has not signed in today
        String shownKey = "wake_friend_num" + UserManager.getInstance().getUid();
        SpUtils.remove(shownKey);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView badge = main.findViewById(R.id.tv_main_wake_num);
        TestServer.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertTrue(Integer.parseInt(badge.getText().toString()) >= 1);

        main.findViewById(R.id.ll_main_invite).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take clicks again
        assertEquals(View.GONE, badge.getVisibility());
        assertTrue(SpUtils.getLong(shownKey, 0L) > 0);
    }

    @Test
    public void touristTappingMeGetsTheLoginDialog() {
        SpUtils.remove("has_login_success");
        SpUtils.putBoolean("tourist_mode", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.ll_main_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aNewerVersionOnTheServerShowsTheUpdateDialogWhoseButtonOpensItsLink() throws IOException {
        String admin = TestServer.get().address() + "/admin?version=";
        try (InputStream set = new URL(admin + "2&versionName=1.1.0").openStream()) {
            set.readAllBytes();
        }
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            AlertDialog update = TestServer.waitForValue(() -> (AlertDialog) ShadowDialog.getShownDialogs().stream()
                    .filter(AlertDialog.class::isInstance).findFirst().orElse(null));
            assertEquals("发现新版本 1.1.0", shadowOf(update).getTitle());

            update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Intent download = TestServer.nextStarted();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals(TestServer.get().address() + "/download/com.seltarel.light2345-1.1.0.apk", download.getDataString());
        } finally {
            new URL(admin + "1&versionName=1.0.0").openStream().close();
        }
    }
}
