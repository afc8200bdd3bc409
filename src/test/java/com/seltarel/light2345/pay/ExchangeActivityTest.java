package com.seltarel.light2345.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.seltarel.light2345.TestServer.click;
import static com.seltarel.light2345.TestServer.clickThrottled;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.TestServer;
import com.seltarel.light2345.agentweb.WebViewActivity;
import com.seltarel.light2345.certification.CertificateActivity;
import com.seltarel.light2345.http.bean.CommonResponse;
import com.seltarel.light2345.main.MainActivity;
import com.seltarel.light2345.pay.bean.ExchangeCheckResult;
import com.seltarel.light2345.pay.bean.ExchangeResult;
import com.seltarel.light2345.server.StandInServer;
import com.seltarel.light2345.stat.Urls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/** Withdraw (ExchangeActivity) against the stand-in server, and where each check/convert code leads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ExchangeActivityTest {
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        TestServer.initRouter();
    }

    private ExchangeActivity open() {
        ExchangeActivity activity = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        TestServer.waitFor(() -> activity.findViewById(R.id.ll_bottom_bar).isShown());
        return activity;
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void withdrawRunsCheckConfirmCheckConvertToTheResultPage() throws Exception {
        StandInServer.Member member = TestServer.storeLogin("13800000811");
        member.credit(2000);
        member.certName = "张三";
        member.alipayId = "zhangsan@example.com";
        ExchangeActivity activity = open();
        assertEquals("2000金币", ((TextView) activity.findViewById(R.id.tv_exchange_balance_coin)).getText().toString());
        assertEquals("2.00", ((TextView) activity.findViewById(R.id.tv_exchange_balance_value)).getText().toString());

        clickThrottled(activity.findViewById(R.id.btn_exchange)); // the fast amount, 0.3 yuan, is picked by default
        TestServer.waitFor(() -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing());
        click(app.getLatestPopupWindow().getContentView().findViewById(R.id.tv_exchange_continue));
        Intent result = TestServer.nextStarted();
        assertEquals(ExchangeResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("300", result.getStringExtra("exchanged_value"));
        assertEquals(1700, member.coinsWithdrawable);

        click(activity.findViewById(R.id.ll_common_toolbar_nav_right)); // the help entry
        assertEquals(Urls.WebUrls.withdrawFeedbackUrl, app.getNextStartedActivity().getStringExtra(WebViewActivity.EXTRA_URL));
    }

    @Test
    public void redPacketBindsTheChannelAndTheChosenWayIsKept() throws Exception {
        TestServer.storeLogin("13800000812"); // no Alipay yet: the page offers the red packet, picked by default
        ExchangeActivity activity = open();
        RecyclerView.Adapter<?> amounts = ((RecyclerView) activity.findViewById(R.id.rv_exchange_value_selector)).getAdapter();
        int offered = amounts.getItemCount();
        TextView button = activity.findViewById(R.id.btn_exchange);
        assertEquals(activity.getString(R.string.pay_exchange_immediate_receive), button.getText().toString());
        assertEquals("支付宝新人红包", ((TextView) activity.findViewById(R.id.tv_exchange_tips_title)).getText().toString());
        TestServer.waitFor(() -> activity.findViewById(R.id.view_tips_top).isShown()); // the new Alipay user's bubble
        assertEquals("支付宝新用户可领现金红包", ((TextView) activity.findViewById(R.id.tv_tips)).getText().toString());
        clickThrottled(button);
        assertTrue(TestServer.nextStarted().getStringExtra(WebViewActivity.EXTRA_URL).contains("alipayAuth"));

        click(activity.findViewById(R.id.tv_exchange_weixin)); // WeChat has no red packet
        assertEquals(offered - 1, amounts.getItemCount());
        assertFalse(activity.findViewById(R.id.view_tips_top).isShown());
        click(activity.findViewById(R.id.tv_exchange_alipay));
        assertEquals(offered, amounts.getItemCount());
        click(activity.findViewById(R.id.tv_exchange_weixin));
        ExchangeActivity again = open();
        assertTrue(again.findViewById(R.id.tv_exchange_weixin).isSelected());
        assertFalse(again.findViewById(R.id.tv_exchange_alipay).isSelected());
    }

    /** Answers the page as the server's check (or convert) reply with this code would. */
    private static void answer(ExchangeActivity activity, int code, ExchangeCheckResult data, boolean convert) throws Exception {
        if (convert) {
            CommonResponse<ExchangeResult> response = new CommonResponse<>();
            response.setCode(code);
            response.setMsg("code " + code);
            Method handle = ExchangeActivity.class.getDeclaredMethod("handleExchangeResponse", CommonResponse.class);
            handle.setAccessible(true);
            handle.invoke(activity, response);
        } else {
            Method handle = ExchangeActivity.class.getDeclaredMethod("handleCheckResult", int.class, String.class, ExchangeCheckResult.class);
            handle.setAccessible(true);
            handle.invoke(activity, code, "code " + code, data);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void checkAndConvertCodesLeadWhereTheCodeSays() throws Exception {
        TestServer.storeLogin("13800000813");
        ExchangeActivity activity = open();
        Object[][] routes = {{310, WebViewActivity.class}, {312, BindAlipayActivity.class}, {313, CertificateActivity.class},
                {316, MainActivity.class}};
        for (Object[] route : routes) {
            for (boolean convert : new boolean[]{false, true}) {
                answer(activity, (Integer) route[0], null, convert);
                assertEquals("code " + route[0], ((TextView) dialog().findViewById(R.id.tv_title)).getText().toString());
                click(dialog().findViewById(R.id.tv_confirm));
                Intent next = app.getNextStartedActivity();
                assertEquals(((Class<?>) route[1]).getName(), next.getComponent().getClassName());
                if (route[0].equals(310)) {
                    assertEquals(Urls.WebUrls.makeMoneyUrl, next.getStringExtra(WebViewActivity.EXTRA_URL));
                } else if (route[0].equals(313)) {
                    assertEquals(202, next.getIntExtra("from", 0));
                } else if (route[0].equals(316)) {
                    assertEquals(2, next.getIntExtra("tab", -1));
                    assertTrue(activity.isFinishing());
                    activity = open();
                }
            }
        }

        answer(activity, 311, null, true); // the detail popup
        PopupWindow popup = app.getLatestPopupWindow();
        assertEquals("code 311", ((TextView) popup.getContentView().findViewById(R.id.tv_exchange_pop_detail)).getText().toString());
        popup.dismiss();
        ExchangeCheckResult.ButtonConfig button = new ExchangeCheckResult.ButtonConfig();
        button.setAction(1);
        button.setContent("看看");
        button.setLinkUrl(Urls.WebUrls.withdrawHelpUrl);
        ExchangeCheckResult data = new ExchangeCheckResult();
        data.setHint("hint");
        data.setButtonConfig(button);
        answer(activity, 311, data, false);
        click(app.getLatestPopupWindow().getContentView().findViewById(R.id.tv_cancel));
        assertEquals(Urls.WebUrls.withdrawHelpUrl, app.getNextStartedActivity().getStringExtra(WebViewActivity.EXTRA_URL));

        answer(activity, 321, null, false); // WeChat authorisation, on a device without WeChat
        click(dialog().findViewById(R.id.tv_confirm));
        assertEquals(activity.getString(R.string.toast_we_chat_oauth_not_install),
                ((TextView) dialog().findViewById(R.id.tv_title)).getText().toString());
        assertNull(app.getNextStartedActivity());
    }
}
