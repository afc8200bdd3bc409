package com.seltarel.light2345.main.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.seltarel.light2345.R;
import com.seltarel.light2345.TestServer;
import com.seltarel.light2345.agentweb.WebViewActivity;
import com.seltarel.light2345.arouter.EmptyActivity;
import com.seltarel.light2345.launch.LaunchActivity;
import com.seltarel.light2345.main.MainActivity;
import com.seltarel.light2345.main.bean.AdConfig;
import com.zensanor.commonlib.util.SpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.HashMap;
import java.util.Map;

/** The open-screen ad: fetched on the main screen, shown at the next launch, picked by the rules of AdManager. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private static final long DAY = 24 * 3600 * 1000L;
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @After
    public void tearDown() {
        AdManager.clearAdConfig(); // no ad for the launches of later tests
        AdManager.clearAdRecords();
    }

    @Test
    public void theAdFetchedOnTheMainScreenShowsAtTheNextLaunchAndItsLinkOpens() throws InterruptedException {
        TestServer.initRouter();
        TestServer.storeLogin("13800004501");
        AdManager.clearAdRecords();
        Robolectric.buildActivity(MainActivity.class).setup();
        TestServer.waitFor(() -> AdManager.loadAdConfig() != null
                && AdManager.loadAdConfig().getAdList().stream().allMatch(AdConfig.AdEntity::isPrepared), 60);

        app.clearNextStartedActivities();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        View ad = launch.getWindow().getDecorView().findViewById(R.id.iv_ad);
        assertTrue(ad.isShown());
        TestServer.waitFor(() -> SpUtils.getInt("all_ad_show_count", 0) == 1, 30); // counted once its picture is up
        TestServer.clickThrottled(ad);

        Map<String, Intent> started = new HashMap<>(); // the main screen with the ad's link on top
        for (Intent intent; (intent = app.getNextStartedActivity()) != null; ) {
            started.put(intent.getComponent().getClassName(), intent);
        }
        assertEquals(2, started.size());
        assertTrue(started.containsKey(MainActivity.class.getName()));
        Intent link = started.get(EmptyActivity.class.getName());
        assertTrue(link.getStringExtra(EmptyActivity.EXTRA_AD_LINK_URL).endsWith("#/inviteIndex")); // the members' ad comes first
        assertTrue(Robolectric.buildActivity(EmptyActivity.class, link).setup().get().isFinishing());
        assertEquals(WebViewActivity.class.getName(), TestServer.nextStarted().getComponent().getClassName());
    }

    private static String ad(String url, int priority, int userType, int frequency, boolean prepared, long start, long end) {
        return "{\"adUrl\":\"" + url + "\",\"adType\":1,\"adPriority\":" + priority + ",\"adUserType\":" + userType
                + ",\"adFrequency\":" + frequency + ",\"prepared\":" + prepared + ",\"adStartTime\":" + start + ",\"adEndTime\":" + end + "}";
    }

    @Test
    public void anAdIsPickedByPeriodPictureUserTypeItsFrequencyAndTheDailyCap() {
        AdManager.clearAdRecords();
        long now = System.currentTimeMillis();
        AdConfig config = JSON.parseObject("{\"adEnable\":true,\"adDayCountLimit\":2,\"adList\":["
                + ad("over", 9, 1, 0, true, now - 2 * DAY, now - DAY) + ","
                + ad("unloaded", 8, 1, 0, false, 0, 0) + ","
                + ad("members", 5, 2, 1, true, 0, now + DAY) + ","
                + ad("all", 1, 1, 0, true, now - DAY, 0) + "]}", AdConfig.class);

        assertEquals("members", AdManager.pickAd(config, true).getAdUrl());
        assertEquals("all", AdManager.pickAd(config, false).getAdUrl()); // user type 2 only with a login
        AdManager.recordAdShown(AdManager.pickAd(config, true));
        assertEquals("all", AdManager.pickAd(config, true).getAdUrl()); // the members' ad once a day
        AdManager.recordAdShown(AdManager.pickAd(config, true));
        assertNull(AdManager.pickAd(config, true)); // two shows a day in all

        SpUtils.putLong("last_ad_show_time", now - DAY); // the next day starts the counts again
        assertEquals("members", AdManager.pickAd(config, true).getAdUrl());
        config.setAdEnable(false);
        assertNull(AdManager.pickAd(config, true));
    }
}
