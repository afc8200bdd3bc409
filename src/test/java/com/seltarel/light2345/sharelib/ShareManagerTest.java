package com.seltarel.light2345.sharelib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.seltarel.light2345.TestServer;
import com.seltarel.light2345.personal.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

    @Test
    public void platformsMapToTheirApps() {
        Activity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();

        TestServer.installApp("com.tencent.mm");
        ShareManager shares = ShareManager.getInstance();
        assertFalse(shares.isPlatformInstalled(activity, 1)); // QQ is not installed
        assertTrue(shares.isPlatformInstalled(activity, 3));
        assertTrue(shares.isPlatformInstalled(activity, 4));
        assertFalse(shares.isPlatformInstalled(activity, 2)); // no such platform
    }
}
