package com.seltarel.light2345.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.seltarel.light2345.R;
import com.seltarel.light2345.TestServer;
import com.seltarel.light2345.agentweb.WebViewActivity;
import com.seltarel.light2345.agentweb.WebViewFragment;
import com.seltarel.light2345.main.MainActivity;
import com.seltarel.light2345.stat.Urls;
import com.zensanor.commonlib.util.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The Earn and Invite tabs of the main screen: their pages, the tutorial link and their floating images. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class EarnInviteTabsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void earnAndInviteTabsShowTheirPagesAndFloatingImages() {
        TestServer.storeLogin("13800000052");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        TestServer.waitFor(() -> main.findViewById(R.id.rl_home_task_items) != null); // the home tab has its data
        String picture = TestServer.get().address() + "/img/float.png?w=80&h=80";
        SpUtils.putString("main_float_list", "[{\"pageType\":2,\"state\":1,\"action\":4,\"imgUrl\":\"" + picture + "\"},"
                + "{\"pageType\":3,\"state\":1,\"action\":2,\"imgUrl\":\"" + picture + "\"}]");
        SpUtils.putInt("main_float_close_count", 0);

        main.findViewById(R.id.ll_main_earning).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EarningFragment earning = (EarningFragment) main.getSupportFragmentManager().findFragmentByTag("EarningFragment");
        assertEquals(Urls.WebUrls.makeMoneyUrl, shadowOf(earning.getWebView()).getLastLoadedUrl());
        assertFloatShown(main.findViewById(R.id.fl_earning), "float_tab_2");

        main.findViewById(R.id.earzing_course_title_tv).performClick();
        Intent tutorial = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), tutorial.getComponent().getClassName());
        assertEquals(Urls.WebUrls.moneyTutorialUrl, tutorial.getStringExtra(WebViewActivity.EXTRA_URL));

        main.findViewById(R.id.ll_main_invite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebViewFragment invite = (WebViewFragment) main.getSupportFragmentManager().findFragmentByTag("InviteFragment");
        assertEquals(Urls.WebUrls.inviteIndexUrl, shadowOf(invite.getWebView()).getLastLoadedUrl());
        assertFloatShown(main.findViewById(R.id.fl_invite), "float_tab_3");
        screen.pause().stop().destroy(); // its pages leave the EventBus, which outlives the test
    }

    private static void assertFloatShown(ViewGroup container, String tag) {
        TestServer.waitFor(() -> container.findViewWithTag(tag) != null && container.findViewWithTag(tag).getVisibility() == View.VISIBLE);
    }
}
