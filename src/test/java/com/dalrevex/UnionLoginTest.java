package com.dalrevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.TextView;

import com.dalrevex.callback.UnionCallback;
import com.dalrevex.client.UnionClient;
import com.dalrevex.login.UnionProvider;
import com.dalrevex.model.UnionAccount;
import com.dalrevex.provider.UnionP;
import com.dalrevex.ui.UnionAuthorizationActivity;
import com.dalrevex.ui.UnionClientReciveActivity;
import com.seltarel.light2345.TestServer;
import com.seltarel.light2345.main.helper.UserManager;
import com.seltarel.light2345.server.StandInServer;
import com.zendevan.core.LoginManager;
import com.zendevan.request.SdkConfig;
import com.zendevan.request.model.UserInfo;
import com.zendevan.sdk.util.SignatureUtil;
import com.zendevan.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The union login between this app and a sibling app (a second package with its own signature). The
 * union data is encoded with the SDK's AES key, which is blank: each job runs up to that point.
 */
@RunWith(RobolectricTestRunner.class)
public class UnionLoginTest {
    private static final String SIBLING = "com.veltetor";
    private static final Signature SIBLING_SIGNATURE = new Signature("30820122300d06092a864886f70d0101");
    private static final Signature FORGED_SIGNATURE = new Signature("30820122300d06092a864886f70d0102");

    private final Application app = RuntimeEnvironment.getApplication();
    /** The sibling app, as far as this SDK asks a context who it is. */
    private final Context sibling = new ContextWrapper(app) {
        @Override
        public String getPackageName() {
            return SIBLING;
        }
    };
    private final AtomicInteger failures = new AtomicInteger();
    private final UnionCallback pending = new UnionCallback() {
        @Override
        public void onSuccess(String cookie, UserInfo userInfo) {
            fail("the union login cannot finish with the blank AES key");
        }

        @Override
        public void onFailure() {
            failures.incrementAndGet();
        }
    };

    @Before
    public void signedOut() {
        TestServer.get();
        UserManager.getInstance().logout();
        idleUntilAnswered(); // the calls of UnionClient.init at the app's start
        PrefsUtil.getPrefs(app).edit().clear().commit();
    }

    @Test
    public void loginIsPublishedForSiblingsAndWithdrawnAtLogout() {
        StandInServer.Member member = TestServer.storeLogin("13800012001");
        UserManager.getInstance().syncUnionLogin(app);
        assertEquals("13800012001", PrefsUtil.getString(app, "usercenter_union_phone"));
        assertEquals(member.uid(), PrefsUtil.getString(app, "usercenter_union_passid"));
        assertEquals("I=" + member.cookie, PrefsUtil.getString(app, "usercenter_union_cookie"));
        UnionAccount published = UnionAccount.fromJson(PrefsUtil.getString(app, "union_sp_provider_data"));
        assertEquals(SdkConfig.appId, published.getPhone());
        assertEquals("I=" + member.cookie, published.getPassword());
        assertEquals(member.uid(), published.getAccountKey());

        UserManager.getInstance().logout();
        assertFalse(PrefsUtil.getPrefs(app).contains("usercenter_union_cookie"));
        assertFalse(PrefsUtil.getPrefs(app).contains("usercenter_union_phone"));
        assertFalse(PrefsUtil.getPrefs(app).contains("usercenter_union_passid"));
        assertFalse(PrefsUtil.getPrefs(app).contains("union_sp_provider_data"));
    }

    @Test
    public void trustedSiblingReachesTheProviderButGetsNoEncodedAccount() throws Exception {
        publishLogin();
        installSibling(SIBLING_SIGNATURE);
        trustSibling();
        UnionP provider = Robolectric.setupContentProvider(UnionP.class, app.getPackageName() + ".uap");
        shadowOf(provider).setCallingPackage(SIBLING);

        assertFalse(UnionProvider.loadUnionUserFromProvider(sibling, app.getPackageName(), pending));
        assertEquals(1, failures.get()); // the provider's data is AesUtil.encrypt(...) = "": no row
    }

    @Test
    public void authorisedSiblingGetsTheCookieAndRunsUnionApiUpToTheBlankKey() throws Exception {
        StandInServer.Member member = publishLogin();
        installSibling(SIBLING_SIGNATURE);
        trustSibling();
        UnionAuthorizationActivity screen = askForAuthorisation();
        assertEquals("Sibling申请获取以下权限：",
                ((TextView) screen.findViewById(R.id.authorization_app_title_text)).getText().toString());

        TestServer.click(screen.findViewById(R.id.authorization_btn));
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(SIBLING, UnionClientReciveActivity.class.getName()), answer.getComponent());
        assertEquals("I=" + member.cookie, answer.getStringExtra("key_cookie"));
        assertEquals(SdkConfig.appId, answer.getStringExtra("key_mid"));
        assertEquals(app.getPackageName(), answer.getStringExtra("package_from"));
        assertTrue(screen.isFinishing());

        // The sibling's side: UnionApi gets the flToken (saving the login options), then the
        // fingerprint request, whose source is the AES text of the cookie, is never built.
        Robolectric.buildActivity(UnionClientReciveActivity.class, answer).setup();
        TestServer.waitFor(() -> failures.get() == 1);
        assertEquals(1, PrefsUtil.getPrefs(app).getInt("openUnionLogin", 0));
    }

    @Test
    public void callerWithAnotherSignatureIsRefused() throws Exception {
        publishLogin();
        installSibling(SIBLING_SIGNATURE);
        trustSibling();
        installSibling(FORGED_SIGNATURE); // another app under the sibling's package name
        UnionAuthorizationActivity screen = askForAuthorisation();

        TestServer.click(screen.findViewById(R.id.authorization_btn));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void remoteConfigSavesTheLoginOptionsButNoUnionList() {
        UnionClient.getInstance().init(app, SdkConfig.appId);
        idleUntilAnswered();
        assertEquals(1, PrefsUtil.getPrefs(app).getInt("openUnionLogin", 0));
        // getConfig's content is the AES text of the union list: with the blank key nothing is
        // saved, and the built-in list (blank signatures) stays in force.
        assertFalse(PrefsUtil.getPrefs(app).contains("unionLoginConfig"));
        assertEquals("", UnionClient.getInstance().getSignatureMap().get(SIBLING));
    }

    private static void idleUntilAnswered() {
        TestServer.waitFor(() -> LoginManager.getInstance().getClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private StandInServer.Member publishLogin() {
        StandInServer.Member member = TestServer.storeLogin("13800012002");
        UnionClient.getInstance().login("13800012002", member.uid(), "I=" + member.cookie);
        return member;
    }

    private void installSibling(Signature signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = SIBLING;
        info.signatures = new Signature[]{signature};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = SIBLING;
        info.applicationInfo.nonLocalizedLabel = "Sibling";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Saves the union list as applyRemoteContent does once decoded, naming the sibling by its signature. */
    private void trustSibling() throws Exception {
        String digest = SignatureUtil.getSignatures(app, SIBLING).iterator().next();
        SdkConfig.saveUnionLoginConfig(app, "{\"items\":[{\"appCode\":\"sibling\",\"packageName\":\"" + SIBLING
                + "\",\"value\":\"" + digest + "\",\"minVersion\":0}]}");
    }

    /** The sibling asks this app to authorise it; the screen it starts here. */
    private UnionAuthorizationActivity askForAuthorisation() {
        UnionClient.getInstance().login(sibling, app.getPackageName(), pending);
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app.getPackageName(), UnionAuthorizationActivity.class.getName()), ask.getComponent());
        assertEquals(SIBLING, ask.getStringExtra("package_from"));
        return Robolectric.buildActivity(UnionAuthorizationActivity.class, ask).setup().get();
    }
}
