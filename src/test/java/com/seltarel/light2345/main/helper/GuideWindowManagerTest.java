package com.seltarel.light2345.main.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.seltarel.light2345.R;
import com.seltarel.light2345.TestServer;
import com.seltarel.light2345.main.MainActivity;
import com.seltarel.light2345.main.bean.GuideWindowData;
import com.seltarel.light2345.main.guide.GuideCache;
import com.seltarel.light2345.view.dialog.ImageDialog;
import com.zensanor.commonlib.util.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The promotion windows of Guide/GuideWindow: the start-up chain and the browser window's daily cap. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GuideWindowManagerTest {
    private MainActivity main;

    @Before
    public void setUp() {
        TestServer.initRouter();
        TestServer.storeLogin("13800004601");
        GuideCache.setFinishNewGuideFive(true);
        GuideCache.setGuideOver(true);
        SpUtils.remove("guide_window_data");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.waitFor(() -> !SpUtils.getString("guide_window_data", "").isEmpty());
    }

    private static Dialog shownImageDialog(Dialog not) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ImageDialog && dialog != not && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void theStartUpWindowLeadsToTheNextAndThenTheGuideEnds() {
        boolean[] ended = new boolean[1];
        GuideWindowManager.getInstance().setGuideListener(() -> ended[0] = true);
        GuideCache.setGuideOver(false);
        GuideWindowManager.getInstance().showStartupGuide(main); // no partner browser: the new-user window (6)
        Dialog welcome = TestServer.waitForValue(() -> shownImageDialog(null)); // after its picture is loaded
        TestServer.click(welcome.findViewById(R.id.iv_delete));
        assertTrue(GuideCache.isGuideOver());

        Dialog encourage = TestServer.waitForValue(() -> shownImageDialog(welcome)); // a second later, the encourage window (9)
        assertNotSame(welcome, encourage);
        assertFalse(ended[0]);
        TestServer.click(encourage.findViewById(R.id.iv_image));
        assertTrue(ended[0]);
    }

    @Test
    public void theBrowserWindowShowsOnceADay() {
        GuideWindowData.GuideWindow browser = new GuideWindowData.GuideWindow();
        browser.setGuideType(GuideWindowData.GUIDE_TYPE_RECOMMEND_BROWSER);
        browser.setGuideShowStatus(GuideWindowData.STATUS_OPEN);
        browser.setGuideMaxShowTime(1);
        browser.setGuideBackground(TestServer.get().address() + "/img/browser.png");
        GuideWindowData data = new GuideWindowData();
        GuideWindowManager.getInstance().setDialogShown(false);
        SpUtils.remove(GuideWindowManager.browserRecommendShowTimeKey); // the home page may have shown it already today

        assertTrue(data.showBrowserRecommendDialog(main, browser, null));
        GuideWindowManager.getInstance().setDialogShown(false);
        assertFalse(data.showBrowserRecommendDialog(main, browser, null));
        SpUtils.putLong(GuideWindowManager.browserRecommendShowTimeKey, System.currentTimeMillis() - 24 * 3600 * 1000L);
        assertTrue(data.showBrowserRecommendDialog(main, browser, null));
    }
}
