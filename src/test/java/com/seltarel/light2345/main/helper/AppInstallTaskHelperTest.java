package com.seltarel.light2345.main.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.TestServer;
import com.seltarel.light2345.agentweb.WebViewActivity;
import com.seltarel.light2345.agentweb.WebViewFragment;
import com.seltarel.light2345.main.MainActivity;
import com.seltarel.light2345.main.fragment.HomeFragment;
import com.seltarel.light2345.main.guide.GuideCache;
import com.seltarel.light2345.receiver.AppInstallReceiver;
import com.seltarel.light2345.server.StandInServer;
import com.web.js.bridge.JsBridgeWebView;
import com.zensanor.commonlib.util.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Install tasks: recorded by the task's page, credited through TaskVisit/Index once installed, retried at the next start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppInstallTaskHelperTest {
    private static final String WEATHER = "com.example.weather"; // the server's install task
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestServer.initRouter();
        GuideCache.setFinishNewGuideFive(true);
        GuideCache.setGuideOver(true);
        AppInstallTaskHelper.clearDownloadTaskInfo();
    }

    /** The package appears on the device; the system then tells the app (added, or replacing an older copy). */
    private void install(String packageName, int versionCode, boolean replacing) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        new AppInstallReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName))
                .putExtra(Intent.EXTRA_REPLACING, replacing));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theTaskPageRecordsTheAppAndItsInstallIsCreditedOnHome() {
        StandInServer.Member member = TestServer.storeLogin("13800004101");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.waitFor(() -> main.currentFragment instanceof HomeFragment && ((HomeFragment) main.currentFragment).isEnabled());
        ViewGroup tasks = main.findViewById(R.id.home_earzing_task_list_ll);
        TestServer.click(tasks.getChildAt(1).findViewById(R.id.tv_task_coin)); // 去安装

        Intent page = TestServer.nextStarted();
        assertTrue(page.getStringExtra(WebViewActivity.EXTRA_URL).endsWith("#/task?id=2?type=install"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        JsBridgeWebView.Native bridge = (JsBridgeWebView.Native) shadowOf(((WebViewFragment) web.getSupportFragmentManager()
                .findFragmentByTag("WebViewFragment")).getWebView()).getJavascriptInterface(JsBridgeWebView.INTERFACE_NAME);
        bridge.send("jsCallJavaAllInOne", "{\"method\":\"saveDownloadTaskInfo\",\"params\":"
                + "\"{\\\"packageName\\\":\\\"" + WEATHER + "\\\",\\\"minSupportVersion\\\":1}\"}", "js_1");
        shadowOf(Looper.getMainLooper()).idle();

        install(WEATHER, 1, false);
        TestServer.waitFor(() -> member.coinsWithdrawable == 300);
        TestServer.waitFor(() -> ((TextView) main.findViewById(R.id.home_cash_user_amount_tv)).getText().toString().equals("0.30"));
    }

    @Test
    public void onlyARecordedAppAtItsLeastVersionIsCredited() {
        StandInServer.Member member = TestServer.storeLogin("13800004102");
        AppInstallTaskHelper.saveDownloadTaskInfo("{\"packageName\":\"" + WEATHER + "\",\"minSupportVersion\":5}");
        install(WEATHER, 9, true); // an update of a copy already there drops the task
        install(WEATHER, 9, false);
        TestServer.pause(1000);
        assertEquals(0, member.coinsWithdrawable);

        AppInstallTaskHelper.saveDownloadTaskInfo("{\"packageName\":\"" + WEATHER + "\",\"minSupportVersion\":5}");
        install(WEATHER, 3, false); // below the least version: not reported, the task is kept
        TestServer.pause(1000);
        assertEquals(0, member.coinsWithdrawable);
        install(WEATHER, 5, false);
        TestServer.waitFor(() -> member.coinsWithdrawable == 300);
    }

    @Test
    public void theStartUploadsTheInstalledAppsOncePerMemberAndReportsFailedTasksAgain() throws Exception {
        StandInServer.Member member = TestServer.storeLogin("13800004103");
        TestServer.installApp("com.example.reader");
        AppInstallTaskHelper.saveDownloadTaskInfo("{\"packageName\":\"" + WEATHER + "\",\"minSupportVersion\":1}");
        TestServer.get().stop();
        try {
            install(WEATHER, 1, false);
            TestServer.waitFor(() -> AppInstallTaskHelper.getReportFailedList() != null);
        } finally {
            TestServer.get().restart();
        }
        assertEquals(0, member.coinsWithdrawable);

        new AppInstallTaskService().onHandleIntent(null);
        TestServer.waitFor(() -> member.coinsWithdrawable == 300);
        TestServer.waitFor(() -> member.installedApps.contains("com.example.reader"));
        assertTrue(AppInstallTaskHelper.getReportFailedList() == null || AppInstallTaskHelper.getReportFailedList().isEmpty());

        TestServer.waitFor(() -> SpUtils.getString("report_installed_app_status", "").contains(member.uid())); // the answer marks the member done
        member.installedApps.clear();
        new AppInstallTaskService().onHandleIntent(null);
        TestServer.pause(1000);
        assertTrue(member.installedApps.isEmpty());
    }
}
