package com.seltarel.light2345.pay;

import static com.seltarel.light2345.TestServer.click;
import static com.seltarel.light2345.TestServer.clickThrottled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.TestServer;
import com.seltarel.light2345.certification.CertVerifyCodeActivity;
import com.seltarel.light2345.main.helper.UserManager;
import com.seltarel.light2345.pay.view.AlipayInfoDialog;
import com.seltarel.light2345.server.StandInServer;
import com.seltarel.light2345.view.dialog.OneButtonDialog;
import com.seltarel.light2345.view.dialog.TwoButtonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Binding Alipay: the form, its confirmation, Alipay/Bind, the bound state and "change" through the SMS check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class BindAlipayActivityTest {

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void bindsUnderTheCertifiedNameAndChangesThroughTheSmsCheck() throws Exception {
        StandInServer.Member member = TestServer.storeLogin("13800000841");
        member.certName = "张三";
        UserManager.getInstance().getUser().setName("张三");
        BindAlipayActivity activity = Robolectric.buildActivity(BindAlipayActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.et_alipay_name);
        TextView bind = activity.findViewById(R.id.btn_bind);
        assertEquals("张三", name.getText().toString());
        assertFalse(name.isEnabled());
        assertFalse(bind.isEnabled());

        ((EditText) activity.findViewById(R.id.et_alipay_id)).setText("zhangsan@example.com");
        clickThrottled(bind);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof AlipayInfoDialog);
        assertEquals("张三", text(confirm, R.id.tv_content_name));
        assertEquals("zhangsan@example.com", text(confirm, R.id.tv_content_id));
        Dialog bound = TestServer.clickForAnswer(confirm.findViewById(R.id.tv_confirm));
        assertTrue(bound instanceof TwoButtonDialog);
        assertEquals("zhangsan@example.com", member.alipayId);
        click(bound.findViewById(R.id.tv_cancel)); // stay: the bound state
        assertEquals("zhangsan@example.com", ((TextView) activity.findViewById(R.id.tv_bound_alipay_id)).getText().toString());

        clickThrottled(bind); // change
        Intent check = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CertVerifyCodeActivity.class.getName(), check.getComponent().getClassName());
        assertEquals(11, check.getIntExtra("flag", 0));
        shadowOf(activity).receiveResult(check, Activity.RESULT_OK, null);
        assertTrue(activity.findViewById(R.id.ll_alipay_unbind).isShown());
        assertEquals("", ((EditText) activity.findViewById(R.id.et_alipay_id)).getText().toString());
    }

    @Test
    public void refusesAnotherNameThanTheCertifiedOne() throws Exception {
        StandInServer.Member member = TestServer.storeLogin("13800000842");
        member.certName = "张三";
        BindAlipayActivity activity = Robolectric.buildActivity(BindAlipayActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_alipay_name)).setText("李四");
        assertFalse(activity.findViewById(R.id.btn_bind).isEnabled()); // both fields are needed
        ((EditText) activity.findViewById(R.id.et_alipay_id)).setText("lisi@example.com");
        clickThrottled(activity.findViewById(R.id.btn_bind));
        Dialog refused = TestServer.clickForAnswer(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        assertTrue(refused instanceof OneButtonDialog);
        assertEquals("支付宝姓名与实名信息不一致", text(refused, R.id.tv_title));
        assertNull(member.alipayId);
    }
}
