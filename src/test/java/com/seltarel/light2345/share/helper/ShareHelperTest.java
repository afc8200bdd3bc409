package com.seltarel.light2345.share.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.TestServer;
import com.seltarel.light2345.agentweb.bean.ShareIncomeInfo;
import com.seltarel.light2345.event.ExchangeCoinResultEvent;
import com.seltarel.light2345.main.invite.InviteShareHelper;
import com.seltarel.light2345.personal.AboutActivity;
import com.seltarel.light2345.server.StandInServer;
import com.seltarel.light2345.share.LinkShareDialog;
import com.seltarel.light2345.share.ShareImageActivity;
import com.seltarel.light2345.util.EventBusHelper;
import com.seltarel.light2345.view.dialog.ShareDialog;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/** The share jobs from their callers against the stand-in server, whose items are QQ poster, WeChat link, moments text. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ShareHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer.Member member;
    private Activity activity;
    private ExchangeCoinResultEvent exchanged;

    @Before
    public void setUp() {
        member = TestServer.storeLogin("13900000010");
        member.shareReports.clear();
        TestServer.installApp("com.tencent.mobileqq");
        TestServer.installApp("com.tencent.mm");
        activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        ShareHelper.getInstance().release();
        EventBusHelper.unregister(this);
    }

    @Subscribe
    public void onExchanged(ExchangeCoinResultEvent event) {
        exchanged = event;
    }

    @Test
    public void panelSharesOnTheClickedPlatformAndReportsItOnce() throws Exception {
        InviteShareHelper.shareInvite(activity); // invite share (from 1, scene 3) through the panel
        PopupWindow panel = shownPanel();
        View moments = viewWithText(panel.getContentView(), app.getString(R.string.share_to_wechat_circle));
        moments.performClick();

        Intent sent = TestServer.nextStarted();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("inviteCode=" + member.uid()));
        // the reward dialog for a WeChat platform, once the share came back
        TextView title = TestServer.dialog(ShareDialog.class).findViewById(R.id.tv_title);
        assertEquals(app.getString(R.string.dialog_share_we_chat_title), title.getText().toString());
        TestServer.waitFor(() -> !member.shareReports.isEmpty());
        TestServer.pause(300);
        assertEquals(Collections.singletonList("1/2"), member.shareReports); // scene 3 → 1, moments → 2
        assertFalse(panel.isShowing());
    }

    @Test
    public void eachChannelSharesItsPlatformsItemByItsContentType() {
        // channel 3 = QQ: its poster is composed and handed to QQ as a content Uri
        ShareHelper.getInstance().startShare(activity, 1, 3, 1);
        Intent chooser = TestServer.nextStarted();
        Intent poster = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mobileqq", poster.getComponent().getPackageName());
        assertEquals("content", ((Uri) poster.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        // channel 1 = WeChat: its link item is copied and offered, then WeChat is opened
        ShareHelper.getInstance().startShare(activity, 1, 1, 1);
        LinkShareDialog linkDialog = TestServer.dialog(LinkShareDialog.class);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("inviteCode=" + member.uid()));
        linkDialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("com.tencent.mm.ui.LauncherUI", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        TestServer.waitFor(() -> member.shareReports.size() >= 2);
        assertEquals(Arrays.asList("2/3", "2/1"), member.shareReports); // QQ 3, WeChat 1
    }

    @Test
    public void missingAppShowsItsToastAndNeitherLaunchesNorReports() throws Exception {
        shadowOf(app.getPackageManager()).removePackage("com.tencent.mm");
        ShareHelper.getInstance().startShare(activity, 1, 1, 1);
        LinkShareDialog linkDialog = TestServer.dialog(LinkShareDialog.class);
        linkDialog.findViewById(R.id.tv_confirm).performClick();
        TestServer.pause(300);
        assertEquals(app.getString(R.string.share_error_no_wechat), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(member.shareReports.isEmpty());
    }

    @Test
    public void panelPosterItemOpensThePosterPickerAndReleaseClosesThePanel() {
        ShareHelper.getInstance().startShare(activity, 1, 0, 1);
        PopupWindow panel = shownPanel();
        ShareHelper.getInstance().release();
        assertFalse(panel.isShowing());

        ShareHelper.getInstance().startShare(activity, 1, 0, 1);
        PopupWindow again = shownPanel();
        again.getContentView().findViewById(R.id.tv_share_poster).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(1, picker.getIntExtra("shareFrom", 0));
    }

    @Test
    public void incomeShareShowsTheCoinTextAndClaimsTheTaskReward() {
        TestServer.storeLogin("13900000011");
        EventBusHelper.register(this);
        ShareIncomeInfo income = new ShareIncomeInfo();
        income.setValue(1234);
        income.setTaskId(1);
        income.setTaskName("分享收入");
        income.setTaskDone(false);

        ShareHelper.getInstance().startIncomeShare(activity, income);
        assertEquals("1.23", ShareHelper.getInstance().getCoinText());
        PopupWindow panel = shownPanel();
        viewWithText(panel.getContentView(), app.getString(R.string.share_to_wechat)).performClick();

        TestServer.waitForValue(() -> exchanged);
        assertEquals(200, exchanged.getCode());
        assertTrue(ShareHelper.getInstance().isCoinExchanged());
    }

    @Test
    public void cleanupEmptiesTheFolderPostersAreWrittenTo() throws Exception {
        File poster = new File(ShareImage.getShareImageDir(), "old.jpg");
        assertTrue(poster.createNewFile());
        ShareImage.clearShareImageDir();
        TestServer.waitFor(() -> !poster.exists());
    }

    /** The share panel, once shown (it opens 500 ms after the share config came). */
    private PopupWindow shownPanel() {
        return TestServer.waitForValue(() -> {
            PopupWindow shown = shadowOf(app).getLatestPopupWindow();
            return shown != null && shown.isShowing() ? shown : null;
        });
    }

    private static View viewWithText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
