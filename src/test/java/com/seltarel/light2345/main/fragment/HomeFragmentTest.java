package com.seltarel.light2345.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.TestServer;
import com.seltarel.light2345.agentweb.WebViewActivity;
import com.seltarel.light2345.main.MainActivity;
import com.seltarel.light2345.main.guide.GuideCache;
import com.seltarel.light2345.pay.ExchangeActivity;
import com.seltarel.light2345.server.StandInServer;
import com.seltarel.light2345.view.dialog.SignDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/** The home tab against the stand-in server: the dashboard, the daily sign-in, the way back from offline, the new-user tour. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class HomeFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);

    @Before
    public void setUp() {
        TestServer.initRouter();
        GuideCache.setFinishNewGuideFive(true); // the tour has its own test
        GuideCache.setGuideOver(true);
    }

    private static MainActivity openHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.waitFor(() -> activity.currentFragment instanceof HomeFragment && ((HomeFragment) activity.currentFragment).isEnabled());
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether a view under the root shows the text. */
    private static boolean shows(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root.isShown();
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (shows(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Clicks the view with that id on the screen (a tour step sits on the decor view), or the holder that takes its clicks. */
    private static void tap(Activity activity, int id) throws InterruptedException {
        View view = activity.getWindow().getDecorView().findViewById(id);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        TestServer.clickThrottled(view);
    }

    private String nextStartedTab() {
        Intent next = TestServer.nextStarted();
        return String.valueOf(next.getExtras().get("tab"));
    }

    @Test
    public void dashboardShowsTheMembersPageAndItsEntriesRoute() throws InterruptedException {
        StandInServer.Member member = TestServer.storeLogin("13800004001");
        member.credit(2500);
        TestServer.get().news.clear();
        int reports = TestServer.get().reportTags().size();
        MainActivity activity = openHome();
        ViewPager banners = (ViewPager) ((ViewGroup) activity.findViewById(R.id.home_banner)).getChildAt(0);
        assertEquals(4, banners.getAdapter().getCount());
        shadowApp.clearNextStartedActivities();
        banners.getChildAt(0).performClick(); // the first banner, before it turns: the earn tab
        assertEquals("1", nextStartedTab());

        assertEquals("2.50", text(activity, R.id.home_cash_user_amount_tv));
        assertTrue(activity.findViewById(R.id.home_cash_exchange_star_tv).isShown()); // enough coins to withdraw
        ViewGroup tasks = activity.findViewById(R.id.home_earzing_task_list_ll);
        assertEquals(3, tasks.getChildCount());
        assertEquals("去安装", ((TextView) tasks.getChildAt(1).findViewById(R.id.tv_task_coin)).getText().toString());
        assertEquals("完成可得 300 金币", ((TextView) tasks.getChildAt(1).findViewById(R.id.tv_task_detail)).getText().toString());
        assertNotNull(activity.findViewById(R.id.home_float_image).findViewWithTag("float_tab_1"));
        assertFalse(activity.findViewById(R.id.rl_marquee_view).isShown());
        TestServer.waitFor(() -> TestServer.get().reportTags().lastIndexOf("HOME_NOTICE_EMPTY") >= reports); // an empty section reported

        shadowApp.clearNextStartedActivities();
        TestServer.clickThrottled(activity.findViewById(R.id.make_money_item_iv_invite)); // the second tile: the invite tab
        assertEquals("2", nextStartedTab());
        TestServer.click(activity.findViewById(R.id.home_cash_user_exchange_tv));
        Intent exchange = TestServer.nextStarted();
        assertEquals(ExchangeActivity.class.getName(), exchange.getComponent().getClassName());
        Activity exchangePage = Robolectric.buildActivity(ExchangeActivity.class, exchange).setup().get();
        TestServer.waitFor(() -> exchangePage.findViewById(R.id.iv_float) != null); // the home page's operation image for it

        member.bannedFor = "账号因异常操作被封禁";
        TestServer.pullDown(activity.findViewById(R.id.smartRefreshLayout_home));
        TestServer.waitFor(() -> activity.findViewById(R.id.home_closure_tips_tv).isShown());
        assertEquals("账号因异常操作被封禁", text(activity, R.id.home_closure_tips_tv));
    }

    @Test
    public void signInOnceADayShowsTheDialogAndReloadsHome() throws InterruptedException {
        StandInServer.Member member = TestServer.storeLogin("13800004002");
        MainActivity activity = openHome();
        View signButton = activity.findViewById(R.id.home_sign_button_ll);

        TestServer.clickThrottled(signButton);
        SignDialog dialog = TestServer.dialog(SignDialog.class);
        assertEquals("+10", ((TextView) dialog.findViewById(R.id.sign_dialog_today_coin_tv)).getText().toString());
        assertEquals("明日签到可得20金币", ((TextView) dialog.findViewById(R.id.sign_dialog_tomorrow_coin_tv)).getText().toString());
        assertTrue(dialog.findViewById(R.id.iv_operation).isShown()); // the operation picture, in place of the confirm button

        TestServer.waitFor(() -> text(activity, R.id.home_sign_button_tv).equals("今日已签到"));
        assertEquals(10, member.coinsWithdrawable);
        assertEquals("0.01", text(activity, R.id.home_cash_user_amount_tv));
        assertTrue(shows(activity.findViewById(R.id.rl_marquee_view), "用户138****4002签到获得10金币"));
        // Signed today: neither the button nor today's item in the strip signs again.
        assertFalse(signButton.hasOnClickListeners());
        assertFalse(activity.findViewById(R.id.item_sign_value_tv).hasOnClickListeners());
    }

    @Test
    public void offlineShowsTheRetryLayoutAndRetryLoadsHome() throws Exception {
        TestServer.storeLogin("13800004003");
        TestServer.get().stop();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        try {
            TestServer.waitFor(() -> activity.findViewById(R.id.network_disable_layout).isShown());
        } finally {
            TestServer.get().restart();
        }
        TestServer.click(activity.findViewById(R.id.network_disable_layout));
        TestServer.waitFor(() -> ((HomeFragment) activity.currentFragment).isEnabled());
        assertFalse(activity.findViewById(R.id.network_disable_layout).isShown());
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.home_earzing_task_list_ll)).getChildCount());
    }

    @Test
    public void newMemberIsToldThroughTheFiveStepsSignsInAndIsOfferedADisciple() throws InterruptedException {
        StandInServer.Member member = TestServer.storeLogin("13800004004");
        GuideCache.setFinishNewGuideFive(false);
        GuideCache.setGuideOver(false);
        GuideCache.setVirtualDiscipleGrant(false);
        MainActivity activity = openHome();
        View decor = activity.getWindow().getDecorView();
        TestServer.waitFor(() -> decor.findViewById(R.id.guide_skip) != null, 60); // after the welcome picture is loaded

        tap(activity, R.id.image); // 1 welcome
        tap(activity, R.id.iv_next); // 2 the red packet
        tap(activity, R.id.tv_guide_next); // 3 the balance
        tap(activity, R.id.image_hand); // 4 check in: signs in and shows the sign dialog
        Dialog signDialog = TestServer.dialog(SignDialog.class);
        TestServer.waitFor(() -> member.coinsWithdrawable == 10);
        TestServer.clickThrottled(signDialog.findViewById(R.id.iv_close));
        shadowApp.clearNextStartedActivities();
        tap(activity, R.id.tv_guide_next); // 5 the recommended install task opens

        Intent task = TestServer.nextStarted();
        assertEquals(WebViewActivity.class.getName(), task.getComponent().getClassName());
        assertTrue(task.getStringExtra(WebViewActivity.EXTRA_URL).endsWith("#/task?id=2"));
        assertTrue(GuideCache.isFinishNewGuideFive());
        assertEquals(null, decor.findViewById(R.id.guide_skip));
        // Then the virtual disciple, granted by the server once.
        TestServer.waitFor(() -> decor.findViewById(R.id.sign_guide_action) != null);
        TestServer.click(decor.findViewById(R.id.sign_guide_action));
        assertEquals("2", nextStartedTab());
    }
}
