package com.seltarel.light2345;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.seltarel.light2345.base.MyApplication;
import com.seltarel.light2345.main.bean.User;
import com.seltarel.light2345.main.helper.UserManager;
import com.seltarel.light2345.server.StandInServer;
import com.seltarel.light2345.view.dialog.OneButtonDialog;
import com.seltarel.light2345.view.dialog.TwoButtonDialog;
import com.zensanor.commonlib.util.SpUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.URI;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** The one stand-in server the tests share, on the address the run points the app at (see pom.xml). */
public final class TestServer {

    private static StandInServer server;

    private TestServer() {
    }

    public static synchronized StandInServer get() {
        if (server == null) {
            URI address = URI.create(System.getProperty(StandInServer.PROPERTY, StandInServer.DEFAULT_ADDRESS));
            try {
                server = StandInServer.start(address.getPort());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Signs the phone in on the server and stores the login as a successful login leaves it. */
    public static StandInServer.Member storeLogin(String phone) {
        StandInServer.Member member = get().signIn(phone);
        User user = new User();
        user.setUid(member.uid());
        user.setPhone(phone);
        user.setInviteCode(member.uid());
        user.setToken(get().issueToken(member));
        user.setSalt(member.salt);
        UserManager.getInstance().saveUser(user);
        UserManager.getInstance().saveCookie("I=" + member.cookie);
        UserManager.getInstance().savePhone(phone);
        SpUtils.putBoolean("has_login_success", true);
        return member;
    }

    /** Lets the main looper and real time run (requests answer on OkHttp threads) until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 10);
    }

    /** The same with another limit: pictures come from the server through Glide, whose first load in a run is slow. */
    public static void waitFor(BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Waits as {@link #waitFor(BooleanSupplier)} does until the value is there (not null), and returns it. */
    public static <T> T waitForValue(Supplier<T> value) {
        AtomicReference<T> found = new AtomicReference<>();
        waitFor(() -> {
            found.set(value.get());
            return found.get() != null;
        });
        return found.get();
    }

    /** Lets that much real time pass while the main looper runs: long enough for a request on its way to reach the server. */
    public static void pause(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Waits for the next activity the app starts and returns its Intent. */
    public static Intent nextStarted() {
        return waitForValue(shadowOf(RuntimeEnvironment.getApplication())::getNextStartedActivity);
    }

    /** Waits until a dialog of that kind shows, and returns it. */
    public static <T extends Dialog> T dialog(Class<T> kind) {
        return waitForValue(() -> kind.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing()
                ? kind.cast(ShadowDialog.getLatestDialog()) : null);
    }

    /** Clicks past the click throttle and waits for the app's answer: a new one- or two-button dialog, which it returns. */
    public static Dialog clickForAnswer(View view) throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        clickThrottled(view);
        return waitForValue(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != before && (latest instanceof OneButtonDialog || latest instanceof TwoButtonDialog) ? latest : null;
        });
    }

    /** Installs a package on the device (another app, e.g. QQ or WeChat), as far as the package manager tells. */
    public static void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Pulls the view down as a finger does (a pull-to-refresh layout refreshes). */
    public static void pullDown(View view) {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        int[] ys = {100, 150, 700, 700};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent event = MotionEvent.obtain(time, time + i * 20, actions[i], x, ys[i], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view and runs what the click posted. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the click throttle that all ThrottledClickListeners share (900 ms of real time) pass, then clicks. */
    public static void clickThrottled(View view) throws InterruptedException {
        clickThrottled(view, 900);
    }

    /** The same for a listener made with a longer interval (the login screen's buttons: 2000 ms). */
    public static void clickThrottled(View view, long intervalMillis) throws InterruptedException {
        Thread.sleep(intervalMillis + 50);
        click(view);
    }

    /** ARouter keeps the first test's Application: registers the route groups again on this one, as MyApplication does. */
    public static void initRouter() {
        ARouter.getInstance().destroy();
        MyApplication.registerRouteGroups();
        ARouter.init(RuntimeEnvironment.getApplication());
    }
}
