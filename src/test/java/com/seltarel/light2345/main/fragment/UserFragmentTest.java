package com.seltarel.light2345.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.TestServer;
import com.seltarel.light2345.agentweb.WebViewActivity;
import com.seltarel.light2345.main.MainActivity;
import com.seltarel.light2345.main.bean.User;
import com.seltarel.light2345.main.helper.UserManager;
import com.seltarel.light2345.pay.ExchangeActivity;
import com.seltarel.light2345.server.StandInServer;
import com.seltarel.light2345.stat.Urls;
import com.seltarel.light2345.view.ItemView;
import com.seltarel.light2345.view.dialog.OneButtonDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** The Me tab against the stand-in server: its data, pull to refresh, where its items lead, the banned notice. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class UserFragmentTest {
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        TestServer.initRouter();
    }

    /** Starts the main screen, taps the Me tab and waits for the server's data. */
    private MainActivity openMeTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.ll_main_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestServer.waitFor(() -> activity.findViewById(R.id.dynamicFunctionContainer).isShown());
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ItemView functionRow(Activity activity, String title) {
        ViewGroup rows = activity.findViewById(R.id.dynamicFunctionContainer);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row instanceof ItemView && title.equals(((TextView) row.findViewById(R.id.tv_title)).getText().toString())) {
                return (ItemView) row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static boolean bannedNoticeShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof OneButtonDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void showsTheMembersDataAndPullToRefreshReloadsIt() {
        StandInServer.Member member = TestServer.storeLogin("13800006601");
        MainActivity activity = openMeTab();

        assertEquals("138****6601", text(activity, R.id.phoneTextView));
        assertEquals("邀请码：" + member.uid(), text(activity, R.id.inviteCodeTextView));
        assertEquals("今日未签到", text(activity, R.id.signTextView));
        assertTrue(activity.findViewById(R.id.noIncomePanel).isShown());
        assertEquals("0", text(activity, R.id.AllCoinTextView));
        assertEquals(4, ((ViewGroup) activity.findViewById(R.id.ll_lead_config)).getChildCount());
        assertTrue(activity.findViewById(R.id.banner).isShown());
        assertEquals(5, ((ViewGroup) activity.findViewById(R.id.dynamicFunctionContainer)).getChildCount()); // 3 rows, 2 dividers
        assertEquals("每邀1人得1000金币", ((TextView) functionRow(activity, "邀请好友").findViewById(R.id.tv_extra)).getText().toString());

        member.credit(2500);
        TestServer.pullDown(activity.findViewById(R.id.refreshView));
        TestServer.waitFor(() -> text(activity, R.id.AllCoinTextView).equals("2500"));
        assertEquals("2500", text(activity, R.id.todayCoinTextView));
        assertTrue(activity.findViewById(R.id.incomePanel).isShown());
    }

    @Test
    public void functionRowsLeadIconsAndBannersRoute() {
        TestServer.storeLogin("13800006602");
        MainActivity activity = openMeTab();
        app.clearNextStartedActivities();

        functionRow(activity, "邀请好友").performClick();
        assertEquals("2", String.valueOf(TestServer.nextStarted().getExtras().get("tab")));
        functionRow(activity, "赚钱攻略").performClick();
        assertEquals("1", String.valueOf(TestServer.nextStarted().getExtras().get("tab")));
        functionRow(activity, "我的资产").performClick();
        Intent web = TestServer.nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(Urls.WebUrls.myAssetsUrl, web.getStringExtra(WebViewActivity.EXTRA_URL));

        ((ViewGroup) activity.findViewById(R.id.ll_lead_config)).getChildAt(1).performClick(); // 提现, action 3
        assertEquals(ExchangeActivity.class.getName(), TestServer.nextStarted().getComponent().getClassName());
        activity.findViewById(R.id.iv_personal_banner).performClick(); // the first banner, action 4
        assertEquals("1", String.valueOf(TestServer.nextStarted().getExtras().get("tab")));
    }

    @Test
    public void bannedNoticeShowsOnlyForABannedUser() {
        StandInServer.Member member = TestServer.storeLogin("13800006603");
        openMeTab();
        assertFalse(bannedNoticeShown());

        member.bannedFor = "账号已封禁：刷量";
        User user = UserManager.getInstance().getUser(); // as a login leaves a banned member's bean
        user.setForbiddenState(User.IS_FORBIDDEN);
        UserManager.getInstance().saveUser(user);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tips = TestServer.waitForValue(() -> activity.findViewById(R.id.home_closure_tips_tv)); // the home page comes with the switches
        TestServer.waitFor(tips::isShown); // the home page keeps the text
        activity.findViewById(R.id.ll_main_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bannedNoticeShown());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("账号已封禁：刷量", ((TextView) notice.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void aPhoneShorterThanElevenDigitsIsNotShown() {
        TestServer.storeLogin("10086");
        MainActivity activity = openMeTab();
        assertEquals("--", text(activity, R.id.phoneTextView));
    }
}
