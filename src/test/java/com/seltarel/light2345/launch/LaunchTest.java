package com.seltarel.light2345.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.seltarel.light2345.R;
import com.seltarel.light2345.main.MainActivity;
import com.seltarel.light2345.TestServer;
import com.zensanor.commonlib.util.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The start: LaunchActivity goes on to the login screen, or with a stored login to the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LaunchTest {

    /** Starts LaunchActivity, lets the splash pass and returns the activity it starts. */
    private Intent launch() {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void withoutLoginOpensLogin() {
        SpUtils.remove("has_login_success"); // SpUtils keeps its preferences from test to test
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void withStoredLoginOpensMainAndItsTabsSwitch() {
        TestServer.storeLogin("13800000000");

        Intent main = launch();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        int[][] tabs = {{R.id.ll_main_home, R.id.tv_main_home}, {R.id.ll_main_earning, R.id.tv_main_earning},
                {R.id.ll_main_invite, R.id.tv_main_invite}, {R.id.ll_main_user, R.id.tv_main_user}};
        for (int tab = 0; tab < tabs.length; tab++) {
            activity.findViewById(tabs[tab][0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tab, MainActivity.currentTab);
            assertTrue(activity.findViewById(tabs[tab][1]).isSelected());
        }
    }
}
