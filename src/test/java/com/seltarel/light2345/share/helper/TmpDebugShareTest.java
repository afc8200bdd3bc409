package com.seltarel.light2345.share.helper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.seltarel.light2345.TestServer;
import com.seltarel.light2345.personal.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class TmpDebugShareTest {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestServer.storeLogin("13900000019");
        for (String p : new String[]{"com.tencent.mobileqq", "com.tencent.mm"}) {
            PackageInfo info = new PackageInfo(); info.packageName = p; info.applicationInfo = new ApplicationInfo(); info.applicationInfo.packageName = p;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        Activity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ShareHelper.getInstance().startShare(activity, 1, 3, 1);
        for (int i = 0; i < 100; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20);
            android.content.Intent in = shadowOf(activity).getNextStartedActivity(); if (in != null) {System.out.println("DBG got0 " + in);break;} }
        ShareHelper.getInstance().startShare(activity, 1, 1, 1);
        for (int i = 0; i < 50; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20); }
        ((com.seltarel.light2345.share.LinkShareDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).findViewById(com.seltarel.light2345.R.id.tv_confirm).performClick();
        System.out.println("DBG started1 " + shadowOf(activity).getNextStartedActivity());
        ShareHelper.getInstance().startShare(activity, 1, 2, 1);
        for (int i = 0; i < 50; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20);
            android.content.Intent in = shadowOf(activity).getNextStartedActivity(); if (in != null) System.out.println("DBG got " + in); }
        System.out.println("DBG toasts " + ShadowToast.shownToastCount() + " " + ShadowToast.getTextOfLatestToast());
        System.out.println("DBG started " + shadowOf(activity).getNextStartedActivity());
        System.out.println("DBG dir " + ShareImage.getShareImageDir() + " " + java.util.Arrays.toString(new java.io.File(ShareImage.getShareImageDir()).list()));
    }
}
