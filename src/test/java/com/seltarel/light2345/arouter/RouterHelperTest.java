package com.seltarel.light2345.arouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.seltarel.light2345.TestServer;
import com.seltarel.light2345.agentweb.WebViewActivity;
import com.seltarel.light2345.launch.LaunchActivity;
import com.seltarel.light2345.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The one router: web addresses, app paths and links, unknown paths, and links opened from outside. */
@RunWith(RobolectricTestRunner.class)
public class RouterHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestServer.initRouter();
        shadowOf(app).clearNextStartedActivities();
    }

    private Intent nextStarted() {
        TestServer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void webAddressOpensTheWebPageWithItsTitle() {
        Bundle extras = new Bundle();
        extras.putString(WebViewActivity.EXTRA_TITLE, "Help");
        assertTrue(RouterHelper.openUrl(app, "https://example.org/help", extras));

        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.org/help", web.getStringExtra(WebViewActivity.EXTRA_URL));
        assertEquals("Help", web.getStringExtra(WebViewActivity.EXTRA_TITLE));
    }

    @Test
    public void appPathOpensItsScreenWithTheQueryAsExtras() {
        assertTrue(RouterHelper.navigate(app, RouteUrls.getTabUrl(1)));

        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra("tab", -1));
    }

    @Test
    public void unknownPathsAndWebAddressesAreNotRoutedAsAppLinks() {
        assertFalse(RouterHelper.navigate(app, "/no/such/screen"));
        assertFalse(RouterHelper.navigate(app, "no path at all"));
        assertFalse(RouterHelper.routeUri(app, Uri.parse("https://example.org/"), 2));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void appLinkFromAnotherAppIsRoutedByEmptyActivity() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("magic2345://app/main/launcher?uri=%2Fmain%2Factivity%3Ftab%3D2"));
        assertEquals(EmptyActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);

        EmptyActivity empty = Robolectric.buildActivity(EmptyActivity.class, view).setup().get();
        Intent launch = nextStarted();
        assertTrue(empty.isFinishing());
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("/main/activity?tab=2", launch.getStringExtra("uri"));
    }
}
