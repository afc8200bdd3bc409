package com.seltarel.light2345.agentweb;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.web.js.bridge.JsBridgeWebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * A WebViewActivity as the app opens it, with the page's side of the bridge: a call goes in as the
 * page's script sends it, and every script the app runs in the page is kept. Tests that use it run
 * with @Config(shadows = WebPage.RecordingWebView.class).
 */
final class WebPage {
    final ActivityController<WebViewActivity> controller;
    final WebViewActivity activity;
    final WebView webView;
    private static final List<ActivityController<?>> opened = new ArrayList<>();
    private int calls;

    private WebPage(Intent intent) {
        RecordingWebView.scripts.clear();
        controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        opened.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        activity = controller.get();
        WebViewFragment fragment = (WebViewFragment) activity.getSupportFragmentManager().findFragmentByTag("WebViewFragment");
        webView = fragment.getWebView();
    }

    /** Opens the page through WebViewActivity.start, as the app's links do. */
    static WebPage open(String url, boolean refresh) {
        WebViewActivity.start(RuntimeEnvironment.getApplication(), url, null, refresh);
        return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    static WebPage open(Intent intent) {
        return new WebPage(intent);
    }

    /**
     * Closes the screens a test opened: their fragments leave the EventBus, which outlives the test,
     * so no later test's events reach them.
     */
    static void closeAll() {
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        opened.clear();
    }

    /** Sends a message to jsCallJavaAllInOne as the page does and returns the answer the page gets. */
    String call(String message) {
        String id = "js_" + ++calls;
        JsBridgeWebView.Native bridge = (JsBridgeWebView.Native) shadowOf(webView).getJavascriptInterface(JsBridgeWebView.INTERFACE_NAME);
        bridge.send("jsCallJavaAllInOne", message, id);
        shadowOf(Looper.getMainLooper()).idle();
        String prefix = "window.JsBridge._response(\"" + id + "\",";
        for (String script : RecordingWebView.scripts) {
            if (script.startsWith(prefix)) {
                return (String) JSON.parse(script.substring(prefix.length(), script.length() - 1));
            }
        }
        return null;
    }

    /** The data of each call the app made to the page's handler of that name, in order. */
    static List<String> received(String handler) {
        List<String> data = new ArrayList<>();
        String prefix = "window.JsBridge&&window.JsBridge._fromNative(\"" + handler + "\",";
        for (String script : RecordingWebView.scripts) {
            if (script.startsWith(prefix)) {
                data.add((String) JSON.parse(script.substring(prefix.length(), script.lastIndexOf(','))));
            }
        }
        return data;
    }

    /** Keeps every script run in a WebView; Robolectric's own shadow keeps only the last. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        static final List<String> scripts = new ArrayList<>();

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }
}
