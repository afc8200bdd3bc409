package com.seltarel.light2345.main.floating;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.seltarel.light2345.R;
import com.seltarel.light2345.main.bean.HomePageResponse.FloatingWindowConfig;
import com.zensanor.commonlib.util.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The corner image of a tab: a close hides it for 12 hours, three closes for good, until a new config version. */
@RunWith(RobolectricTestRunner.class)
public class FloatImageHelperTest {
    private FrameLayout container;

    /** The home page binding its data: the image with the config, then the config saved. */
    private void bind(long version) {
        FloatingWindowConfig config = JSON.parseObject("{\"configVersion\":" + version
                + ",\"configList\":[{\"pageType\":1,\"state\":1,\"action\":2,\"imgUrl\":\"float.png\"}]}", FloatingWindowConfig.class);
        FloatImageHelper.showFloat(null, container, config, 0);
        FloatImageHelper.saveFloatConfig(config);
    }

    private boolean shown() {
        return container.findViewWithTag("float_tab_1") != null;
    }

    private void close() {
        container.findViewWithTag("float_tab_1").findViewById(R.id.iv_float_close).performClick();
    }

    /** The page shown again after the last close's wait is over. */
    private void showLater() {
        SpUtils.putLong("main_float_close_time", System.currentTimeMillis() - 13 * 3600 * 1000L);
        FloatImageHelper.showFloat(null, container, null, 0);
    }

    @Test
    public void aCloseHidesTheImageTwelveHoursThreeClosesForGoodAndANewVersionShowsItAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        FloatImageHelper.saveFloatConfig(null);

        bind(1);
        assertTrue(shown());
        close();
        FloatImageHelper.showFloat(null, container, null, 0);
        bind(1);
        assertFalse(shown()); // within 12 hours of the close
        showLater();
        assertTrue(shown());
        close();
        showLater();
        close();
        showLater();
        assertFalse(shown()); // closed three times

        bind(2);
        assertTrue(shown());
        close();
        showLater();
        assertTrue(shown()); // the new version counts its closes from 0
    }
}
