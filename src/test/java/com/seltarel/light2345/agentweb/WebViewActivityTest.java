package com.seltarel.light2345.agentweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.just.agentweb.IAgentWebSettings;
import com.seltarel.light2345.R;
import com.seltarel.light2345.TestServer;
import com.seltarel.light2345.agentweb.helper.AgentWebHelper;
import com.seltarel.light2345.arouter.RouterHelper;
import com.seltarel.light2345.launch.LoginActivity;
import com.seltarel.light2345.main.MainActivity;
import com.seltarel.light2345.share.helper.ShareHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.List;

/** The web page screen: opening, title, back, reload on resume, links, user agent, downloads. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPage.RecordingWebView.class)
public class WebViewActivityTest {
    private static final String PAGE = System.getProperty("light2345.server") + "/h5/app/index.html";
    private static final String URL = PAGE + "#/rules";

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void closePages() {
        WebPage.closeAll();
    }

    @Test
    public void routeOpensThePageWithTheTitleGivenThenThePagesOwn() {
        TestServer.initRouter();
        Bundle extras = new Bundle();
        extras.putString(WebViewActivity.EXTRA_URL, URL);
        extras.putString(WebViewActivity.EXTRA_TITLE, "Rules");
        RouterHelper.navigate(app, "/webView/activity", extras);
        WebPage page = WebPage.open(shadowOf(app).getNextStartedActivity());

        assertEquals(URL, shadowOf(page.webView).getLastLoadedUrl());
        TextView title = page.activity.findViewById(R.id.tv_common_toolbar_title);
        assertEquals("Rules", title.getText().toString());
        shadowOf(page.webView).getWebChromeClient().onReceivedTitle(page.webView, "Task rules");
        assertEquals("Task rules", title.getText().toString());
        shadowOf(page.webView).getWebChromeClient().onReceivedTitle(page.webView, "h5.example/app");
        assertEquals("Task rules", title.getText().toString());
    }

    @Test
    public void backGoesThroughThePageHistoryThenCloses() {
        WebPage page = WebPage.open(URL, false);
        shadowOf(page.webView).setCanGoBack(true);
        page.activity.onBackPressed();
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
        assertFalse(page.activity.isFinishing());

        shadowOf(page.webView).setCanGoBack(false);
        page.activity.onBackPressed();
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void interceptedBackGoesToThePageUntilTheNextPageStarts() {
        WebPage page = WebPage.open(URL, false);
        assertEquals("{\"code\":200}", page.call("{\"method\":\"setInterceptBack\",\"params\":{\"intercept\":true}}"));
        page.activity.onBackPressed();
        page.activity.findViewById(R.id.ll_common_toolbar_back).performClick();
        assertEquals(2, WebPage.received("backHandle").size());
        assertEquals(1, JSON.parseObject(WebPage.received("backHandle").get(0)).getIntValue("type"));
        assertEquals(2, JSON.parseObject(WebPage.received("backHandle").get(1)).getIntValue("type"));
        assertFalse(page.activity.isFinishing());

        shadowOf(page.webView).getWebViewClient().onPageStarted(page.webView, URL + "/next", null);
        page.activity.onBackPressed();
        assertEquals(2, WebPage.received("backHandle").size());
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void resumeReloadsWhenAskedElseTellsThePage() {
        WebPage refreshing = WebPage.open(URL, true);
        refreshing.controller.pause().resume();
        assertEquals(1, shadowOf(refreshing.webView).getReloadInvocations());

        WebPage page = WebPage.open(URL, false);
        page.controller.pause().resume();
        assertEquals(0, shadowOf(page.webView).getReloadInvocations());
        assertEquals(1, WebPage.received("initPage").size());
    }

    @Test
    public void shareIncomeSuccessIsShownOnceOnResume() {
        WebPage page = WebPage.open(URL, false);
        ShareHelper.getInstance().setCoinExchanged(true);
        page.controller.pause().resume();
        assertEquals(1, WebPage.received("showInCome").size());
        assertFalse(ShareHelper.getInstance().isCoinExchanged());
    }

    @Test
    public void appLinksRouteLoginLinksOpenLoginAndSslErrorsCancel() {
        TestServer.initRouter();
        WebPage page = WebPage.open(URL, false);
        WebViewClient client = shadowOf(page.webView).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(page.webView, request("magic2345://app/main/activity?tab=2")));
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(2, main.getIntExtra("tab", -1));

        assertFalse(client.shouldOverrideUrlLoading(page.webView, request(PAGE + "?xqlmLogin=0#/task")));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(client.shouldOverrideUrlLoading(page.webView, request(PAGE + "?xqlmLogin=1#/task")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        boolean[] cancelled = {false};
        client.onReceivedSslError(page.webView, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }

            @Override
            public void proceed() {
                throw new AssertionError("proceeded past an SSL error");
            }
        }, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, URL));
        assertTrue(cancelled[0]);
    }

    @Test
    public void userAgentGetsTheBrowserWordOnce() {
        WebPage page = WebPage.open(URL, false);
        IAgentWebSettings settings = AgentWebHelper.createWebSettings();
        WebView view = new WebView(page.activity);
        settings.toSetting(view);
        String agent = view.getSettings().getUserAgentString();
        assertEquals(agent.indexOf(" PlanetBrowser "), agent.lastIndexOf(" PlanetBrowser "));
        assertTrue(agent.endsWith(" PlanetBrowser "));
    }

    @Test
    public void downloadProgressReachesThePage() throws IOException {
        String file = TestServer.get().address() + "/img/offer.png?w=40&h=40";
        String missing = TestServer.get().address() + "/no/such.apk";
        WebPage page = WebPage.open(URL, false);
        shadowOf(page.webView).getDownloadListener().onDownloadStart(file, "agent", null, "image/png", 0);
        shadowOf(page.webView).getDownloadListener().onDownloadStart(missing, "agent", null, "application/vnd.android.package-archive", 0);
        TestServer.waitFor(() -> progressOf(file).contains(100) && progressOf(missing).contains(-1));
        // other apps may read the saved file, as an installer must, but not write it
        File saved = new File(page.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "offer.png");
        assertEquals("rw-r--r--", PosixFilePermissions.toString(Files.getPosixFilePermissions(saved.toPath())));
    }

    /** The progress values the page was sent for a download, in order. */
    private static List<Integer> progressOf(String url) {
        List<Integer> progress = new ArrayList<>();
        for (String data : WebPage.received("downloadProgress")) {
            JSONObject event = JSON.parseObject(data);
            if (url.equals(event.getString("url"))) {
                progress.add(event.getInteger("progress"));
            }
        }
        return progress;
    }

    /** The request a WebView hands its client for a link the page follows. */
    private static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getUrl")) {
                        return Uri.parse(url);
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
    }
}
