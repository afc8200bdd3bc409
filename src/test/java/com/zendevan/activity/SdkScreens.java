package com.zendevan.activity;

import static org.junit.Assert.assertEquals;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.seltarel.light2345.TestServer;
import com.seltarel.light2345.server.StandInServer.Member;
import com.zendevan.PrefsHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Opens the account SDK's screens as their callers do and works them as a user does. */
final class SdkScreens {
    private SdkScreens() {
    }

    /** Signs the phone in on the server and stores its cookie as a login leaves it. */
    static Member signedIn(String phone) {
        Member member = TestServer.get().signIn(phone);
        PrefsHelper.putPref(RuntimeEnvironment.getApplication(), "Cookie", "I=" + member.cookie);
        return member;
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** Waits for the next screen started, and opens it with its Intent. */
    static <T extends Activity> T next(Class<T> screen) {
        Intent intent = TestServer.nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Taps past the click throttle that the SDK's screens share (UiHelper.isThrottled, up to 500 ms). */
    static void tap(Activity activity, int id) throws InterruptedException {
        TestServer.clickThrottled(activity.findViewById(id), 500);
    }

    static void waitForToast(String text) {
        TestServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the screen's toast that the code was sent (the screen has the reply), and returns the code the server sent. */
    static String codeSent(String toast, String phoneOrEmail) {
        waitForToast(toast);
        return TestServer.get().pendingCode(phoneOrEmail);
    }
}
