package com.seltarel.light2345.certification;

import static com.seltarel.light2345.TestServer.clickThrottled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The SMS check before re-certifying (flag 10) or changing Alipay (flag 11). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CertVerifyCodeActivityTest {

    private static CertVerifyCodeActivity open(int flag) {
        return Robolectric.buildActivity(CertVerifyCodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CertVerifyCodeActivity.class).putExtra("flag", flag)).setup().get();
    }

    private static void submit(CertVerifyCodeActivity activity, String code) throws Exception {
        ((EditText) activity.findViewById(R.id.ev_cert_verify_code)).setText(code);
        clickThrottled(activity.findViewById(R.id.btn_cert_verify_submit));
    }

    @Test
    public void codeRequestCountsDownAndOnlySixDigitsAreSent() throws Exception {
        String phone = "13800000921";
        TestServer.storeLogin(phone);
        CertVerifyCodeActivity activity = open(10);
        View get = activity.findViewById(R.id.tv_cert_get_verify);
        TextView wait = activity.findViewById(R.id.tv_cert_verify_wait);
        clickThrottled(get);
        TestServer.waitFor(wait::isShown);
        assertEquals(View.GONE, get.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(wait.getText().toString().startsWith("3")); // 39 or 38 seconds left
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertEquals(View.VISIBLE, get.getVisibility());
        assertEquals(View.GONE, wait.getVisibility());

        submit(activity, "12345");
        assertEquals(activity.getString(R.string.bind_password_verify_error), ShadowToast.getTextOfLatestToast());
        submit(activity, TestServer.get().pendingCode(phone));
        TestServer.waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CertificateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(201, next.getIntExtra("from", 0));
    }

    @Test
    public void flagElevenReturnsOkToItsCaller() throws Exception {
        String phone = "13800000922";
        TestServer.storeLogin(phone);
        CertVerifyCodeActivity activity = open(11);
        clickThrottled(activity.findViewById(R.id.tv_cert_get_verify));
        TestServer.waitFor(((View) activity.findViewById(R.id.tv_cert_verify_wait))::isShown); // the code is on its way
        submit(activity, TestServer.get().pendingCode(phone));
        TestServer.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
