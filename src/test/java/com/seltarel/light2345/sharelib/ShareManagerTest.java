package com.seltarel.light2345.sharelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.seltarel.light2345.R;
import com.seltarel.light2345.TestServer;
import com.seltarel.light2345.personal.AboutActivity;
import com.umeng.socialize.PlatformConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

    @Test
    public void appStartHandsTheShareKeysOnAndPlatformsMapToTheirApps() {
        Activity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(activity.getString(R.string.share_weixin_id), PlatformConfig.getWeixinAppId());

        TestServer.installApp("com.tencent.mm");
        ShareManager shares = ShareManager.getInstance();
        assertFalse(shares.isPlatformInstalled(activity, 1)); // QQ is not installed
        assertTrue(shares.isPlatformInstalled(activity, 3));
        assertTrue(shares.isPlatformInstalled(activity, 4));
        assertFalse(shares.isPlatformInstalled(activity, 2)); // no such platform
    }
}
