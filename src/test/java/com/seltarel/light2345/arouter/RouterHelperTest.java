package com.seltarel.light2345.arouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.seltarel.light2345.TestServer;
import com.seltarel.light2345.launch.LaunchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The one router: unknown paths, and app links opened from outside. */
@RunWith(RobolectricTestRunner.class)
public class RouterHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestServer.initRouter();
        shadowOf(app).clearNextStartedActivities();
    }

    /** Web addresses and app paths that a screen has are routed in the jobs' tests (links of the login screen, pushes, the web page). */
    @Test
    public void unknownPathsAreNotRouted() {
        assertFalse(RouterHelper.navigate(app, "/no/such/screen"));
        assertFalse(RouterHelper.navigate(app, "no path at all"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void appLinkFromAnotherAppIsRoutedByEmptyActivity() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("magic2345://app/main/launcher?uri=%2Fmain%2Factivity%3Ftab%3D2"));
        assertEquals(EmptyActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);

        EmptyActivity empty = Robolectric.buildActivity(EmptyActivity.class, view).setup().get();
        Intent launch = TestServer.nextStarted();
        assertTrue(empty.isFinishing());
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("/main/activity?tab=2", launch.getStringExtra("uri"));
    }
}
