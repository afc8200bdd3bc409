package com.seltarel.light2345.pay;

import static com.seltarel.light2345.TestServer.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.TestServer;
import com.seltarel.light2345.agentweb.WebViewActivity;
import com.seltarel.light2345.main.helper.UserManager;
import com.seltarel.light2345.personal.HelpCenterActivity;
import com.seltarel.light2345.stat.Urls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/** The result page after a withdrawal: amount in yuan, arrival days, record / again / FAQ. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ExchangeResultActivityTest {

    @Test
    public void showsYuanAndDaysAndLeadsToRecordFaqAndBack() {
        TestServer.storeLogin("13800000821");
        UserManager.getInstance().getUser().setExchangeRate(1000); // as the server's user info gives it
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        ExchangeResultActivity.start(RuntimeEnvironment.getApplication(), "300", 2);
        ExchangeResultActivity activity = Robolectric.buildActivity(ExchangeResultActivity.class, app.getNextStartedActivity()).setup().get();
        assertEquals("0.30元", ((TextView) activity.findViewById(R.id.tv_exchange_value)).getText().toString());
        assertEquals("预计2个工作日内到账", ((TextView) activity.findViewById(R.id.tv_exchange_received_time)).getText().toString());

        click(activity.findViewById(R.id.btn_exchange_record));
        assertEquals(Urls.WebUrls.myAssetsUrl + "?tab=expenditure", app.getNextStartedActivity().getStringExtra(WebViewActivity.EXTRA_URL));
        click(activity.findViewById(R.id.tv_exchange_answer));
        assertEquals(HelpCenterActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        click(activity.findViewById(R.id.btn_exchange_redo));
        assertTrue(activity.isFinishing());
    }
}
