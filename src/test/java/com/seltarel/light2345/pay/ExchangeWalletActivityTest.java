package com.seltarel.light2345.pay;

import static com.seltarel.light2345.TestServer.click;
import static com.seltarel.light2345.TestServer.clickThrottled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.TestServer;
import com.seltarel.light2345.main.helper.UserManager;
import com.seltarel.light2345.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The WeChat wallet page and WeChat authorisation (AbsOauthBoundActivity) through the share SDK stand-in and Wechat/bind. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ExchangeWalletActivityTest {

    @Test
    public void reauthorisingBindsTheWeChatUserOnTheServer() throws Exception {
        StandInServer.Member member = TestServer.storeLogin("13800000831");
        UserManager.getInstance().getUser().setWechatId("wx-old");
        UserManager.getInstance().getUser().setWechatNickname("old name");
        TestServer.installApp("com.tencent.mm");
        ExchangeWalletActivity activity = Robolectric.buildActivity(ExchangeWalletActivity.class).setup().get();
        TextView nickname = activity.findViewById(R.id.tv_nickname);
        assertEquals("old name", nickname.getText().toString());

        clickThrottled(activity.findViewById(R.id.tv_we_chat_oauth));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        TestServer.waitFor(() -> member.wechatId != null && !"old name".equals(nickname.getText().toString()));
        assertEquals(member.wechatId, UserManager.getInstance().getUser().getWechatId());
    }

    @Test
    public void closesForAUserWithoutWeChat() {
        TestServer.storeLogin("13800000832");
        assertTrue(Robolectric.buildActivity(ExchangeWalletActivity.class).setup().get().isFinishing());
    }
}
