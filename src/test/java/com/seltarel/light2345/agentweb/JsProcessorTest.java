package com.seltarel.light2345.agentweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.seltarel.light2345.R;
import com.seltarel.light2345.TestServer;
import com.seltarel.light2345.launch.view.LoginDialog;
import com.seltarel.light2345.main.helper.UserManager;
import com.seltarel.light2345.share.ShareDialog;
import com.zensanor.commonlib.util.SpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** The page's calls through jsCallJavaAllInOne, each to its result, and the dispatch rules (saveDownloadTaskInfo: AppInstallTaskHelperTest). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPage.RecordingWebView.class)
public class JsProcessorTest {
    private static final String URL = System.getProperty("light2345.server") + "/h5/app/index.html#/makemoney";

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void closePages() {
        WebPage.closeAll();
    }

    @Test
    public void badMessagesAndUnknownMethodsAnswer405() {
        WebPage page = WebPage.open(URL, false);
        assertEquals("405", page.call(""));
        assertEquals("405", page.call("{\"method\":\"saveDownloadTaskInfo\",\"params\":\"{packageName\"}"));
        assertEquals("{\"code\":405}", page.call("{\"method\":\"deleteAccount\",\"params\":{}}"));
        assertEquals("{\"code\":405}", page.call("{\"params\":{}}"));
    }

    @Test
    public void shareCallsOpenTheSharePanel() {
        TestServer.storeLogin("13800000051");
        WebPage page = WebPage.open(URL, false);
        PopupWindow before = null;
        for (String call : new String[]{
                "{\"method\":\"handleShare\",\"params\":{\"shareChannel\":0,\"shareType\":1}}",
                "{\"method\":\"handleShareIncome\",\"params\":{\"value\":300,\"taskId\":7,\"taskName\":\"share\",\"taskDone\":false}}",
                "{\"method\":\"openInvite\"}"}) {
            assertEquals("{\"code\":200}", page.call(call));
            PopupWindow previous = before;
            TestServer.waitFor(() -> shadowOf(app).getLatestPopupWindow() != previous);
            before = shadowOf(app).getLatestPopupWindow();
            assertTrue(before instanceof ShareDialog && before.isShowing());
            before.dismiss();
        }
    }

    @Test
    public void saveImageSavesThePictureAndTellsThePage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String image = TestServer.get().address() + "/img/poster.png?w=60&h=80";
        WebPage page = WebPage.open(URL, false);
        page.call("{\"method\":\"saveImage\",\"params\":{\"imageUrl\":\"" + image + "\",\"imageName\":\"poster\"}}");
        TestServer.waitFor(() -> !WebPage.received("saveImageCallback").isEmpty());

        JSONObject result = JSON.parseObject(WebPage.received("saveImageCallback").get(0));
        assertEquals(200, result.getIntValue("code"));
        assertEquals(image, result.getString("imageUrl"));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "poster.png"),
                new File(result.getString("imagePath")));
        assertTrue(new File(result.getString("imagePath")).length() > 0);
    }

    @Test
    public void loginWindowCallOpensTheLoginPopupForATourist() {
        UserManager.getInstance().logout();
        SpUtils.putBoolean("tourist_mode", true);
        try {
            WebPage page = WebPage.open(URL, false);
            assertEquals("{\"code\":200}", page.call("{\"method\":\"showLoginWindow\",\"params\":{\"windowType\":3}}"));
            assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            SpUtils.putBoolean("tourist_mode", false);
        }
    }

    @Test
    public void pageSetsGesturesAndTheRightButton() {
        WebPage page = WebPage.open(URL, false);
        ViewGroup refresh = page.activity.findViewById(R.id.smartRefreshLayout);
        assertTrue(pulls(refresh));
        page.call("{\"method\":\"applyGestureControl\",\"params\":{\"needUpdateRefreshState\":true,\"enableRefresh\":false,"
                + "\"needUpdateOverScrollDragState\":true,\"enableOverScrollDrag\":false}}");
        assertFalse(pulls(refresh));

        page.call("{\"method\":\"setNavRightButton\",\"params\":{\"buttonContent\":\"Rules\",\"buttonActionUrl\":\"" + URL + "/rules\"}}");
        TextView button = page.activity.findViewById(R.id.tv_common_toolbar_confirm);
        assertEquals("Rules", button.getText().toString());
        assertTrue(page.activity.findViewById(R.id.ll_common_toolbar_nav_right).isShown());
        page.activity.findViewById(R.id.ll_common_toolbar_nav_right).performClick();
        assertEquals(URL + "/rules", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void contactsAndTrialCentreComeBackToThePage() {
        WebPage page = WebPage.open(URL, false);
        page.call("{\"method\":\"syncContacts\"}");
        assertEquals(Manifest.permission.READ_CONTACTS,
                shadowOf(page.activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        page.call("{\"method\":\"syncContacts\"}");
        TestServer.waitFor(() -> !WebPage.received("syncContacts").isEmpty());
        assertTrue(JSON.parseArray(WebPage.received("syncContacts").get(0)) != null);

        page.call("{\"method\":\"syncTrialCenterInfo\"}");
        assertEquals(200, JSON.parseObject(WebPage.received("syncTrialCenterInfo").get(0)).getIntValue("code"));
    }

    /** Whether the layout takes over a downward pull that starts on the page. */
    private static boolean pulls(ViewGroup layout) {
        long now = SystemClock.uptimeMillis();
        layout.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        return layout.onInterceptTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 600, 0));
    }
}
