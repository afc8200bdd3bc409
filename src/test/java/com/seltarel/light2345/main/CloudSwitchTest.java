package com.seltarel.light2345.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.seltarel.light2345.R;
import com.seltarel.light2345.TestServer;
import com.seltarel.light2345.http.config.HttpConfig;
import com.seltarel.light2345.main.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The cloud switches (InfoStream/getSwitch) read at the start of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class CloudSwitchTest {

    @Test
    public void theServerPutsTheNewsFeedOnTheHomeTabHidesTheInviteTabAndTurnsErrorReportsOn() {
        TestServer.initRouter();
        TestServer.storeLogin("13800004301");
        Map<String, Integer> switches = TestServer.get().switches;
        switches.put("infoStreamSwitch", 1);
        switches.put("inviteTabSwitch", 0);
        HttpConfig.enabled = false;
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            TestServer.waitFor(() -> main.currentFragment != null);
            assertFalse(main.currentFragment instanceof HomeFragment);
            assertEquals(View.GONE, main.findViewById(R.id.rl_main_invite).getVisibility());
            assertTrue(HttpConfig.enabled);
        } finally {
            switches.put("infoStreamSwitch", 0);
            switches.put("inviteTabSwitch", 1);
        }
    }
}
