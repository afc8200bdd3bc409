package com.seltarel.light2345.certification;

import static com.seltarel.light2345.TestServer.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.TestServer;
import com.seltarel.light2345.main.helper.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The certified info and "redo", which asks first when Alipay is bound and then goes through the SMS check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CertificateInfoActivityTest {

    @Test
    public void showsTheCertifiedUserAndRedoesThroughTheSmsCheck() {
        TestServer.storeLogin("13800000931");
        UserManager.getInstance().getUser().setName("郑一");
        UserManager.getInstance().getUser().setNumber("110101199505051234");
        UserManager.getInstance().getUser().setAliPayId("zheng@example.com");
        CertificateInfoActivity.start(RuntimeEnvironment.getApplication());
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CertificateInfoActivity activity = Robolectric.buildActivity(CertificateInfoActivity.class, start).setup().get();
        assertEquals("姓名：郑一", ((TextView) activity.findViewById(R.id.tv_cert_info_name)).getText().toString());
        assertEquals("身份证号：110101199505051234", ((TextView) activity.findViewById(R.id.tv_cert_info_id)).getText().toString());

        click(activity.findViewById(R.id.btn_cert_redo));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        assertEquals(CertVerifyCodeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
