package com.seltarel.light2345.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.TestServer;
import com.seltarel.light2345.agentweb.WebViewActivity;
import com.seltarel.light2345.certification.CertificateInfoActivity;
import com.seltarel.light2345.launch.LoginActivity;
import com.seltarel.light2345.main.MainActivity;
import com.seltarel.light2345.main.bean.User;
import com.seltarel.light2345.main.helper.UserManager;
import com.seltarel.light2345.pay.ExchangeWalletActivity;
import com.seltarel.light2345.stat.Urls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** The screens the Me tab opens: each item reaches its screen, account & security, and logout from the settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PersonalScreensTest {
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    private Class<?> clickOpens(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = app.getNextStartedActivity();
        return next == null ? null : classOf(next);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static String extra(Activity activity, int itemId) {
        return ((TextView) activity.findViewById(itemId).findViewById(R.id.tv_extra)).getText().toString();
    }

    @Test
    public void meTabItemsOpenTheirScreens() {
        TestServer.storeLogin("13800006611");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_main_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        app.clearNextStartedActivities();

        assertEquals(SettingActivity.class, clickOpens(main, R.id.settingImageView));
        assertEquals(AccountActivity.class, clickOpens(main, R.id.accountSafe));
        assertEquals(HelpCenterActivity.class, clickOpens(main, R.id.help));
        assertEquals(AboutActivity.class, clickOpens(main, R.id.about));
        main.findViewById(R.id.allCoinPanel).performClick();
        Intent assets = app.getNextStartedActivity();
        assertEquals(AssetDetailActivity.class, classOf(assets));
        AssetDetailActivity assetPage = Robolectric.buildActivity(AssetDetailActivity.class, assets).setup().get();
        assertEquals("我的资产", ((TextView) assetPage.findViewById(R.id.tv_common_toolbar_title)).getText().toString());
        assertEquals(Urls.WebUrls.myAssetsUrl, assets.getStringExtra(WebViewActivity.EXTRA_URL));

        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        help.findViewById(R.id.help_withdraw).performClick();
        assertEquals(Urls.WebUrls.withdrawHelpUrl, app.getNextStartedActivity().getStringExtra(WebViewActivity.EXTRA_URL));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("版本 1.0.0", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());
    }

    @Test
    public void accountShowsTheUserBeanAndOpensOnlyWhatThereIs() {
        TestServer.storeLogin("13800006612");
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertEquals("138****6612", extra(account, R.id.account_phone));
        assertEquals("未认证", extra(account, R.id.account_cert));
        assertEquals("未绑定", extra(account, R.id.account_alipay));
        assertNull(clickOpens(account, R.id.account_cert));
        assertNull(clickOpens(account, R.id.account_wechat));

        User user = UserManager.getInstance().getUser();
        user.setName("张三");
        user.setNumber("110101199001011234");
        user.setAliPayId("zhangsan@example.com");
        user.setWechatId("wx-openid");
        user.setWechatNickname("三哥");
        UserManager.getInstance().saveUser(user);
        account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertEquals("张三", extra(account, R.id.account_cert));
        assertEquals("zhangsan@example.com", extra(account, R.id.account_alipay));
        assertEquals("三哥", extra(account, R.id.account_wechat));
        assertEquals(CertificateInfoActivity.class, clickOpens(account, R.id.account_cert));
        assertEquals(ExchangeWalletActivity.class, clickOpens(account, R.id.account_wechat));
    }

    @Test
    public void logoutFromSettingsReturnsToLoginWithTheSessionGone() {
        TestServer.storeLogin("13800006613");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.tv_setting_logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent login = app.getNextStartedActivity();
        assertEquals(LoginActivity.class, classOf(login));
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertNull(UserManager.getInstance().getUser());
    }
}
