/*
 * Creates, drives and tears down AgentWeb instances backed by a JsBridgeWebView. createAgentWeb
 * builds the bridge view and hands off to buildAgentWeb. buildAgentWeb picks layout params that
 * match the parent and registers a "jsCallJavaAllInOne" handler that routes page messages to a
 * JsProcessor. It then wires in the custom settings, chrome client and web view client before
 * loading the target URL. callJs and refreshPage call into the page through the same bridge, and
 * destroyAgentWeb unregisters the handler before destroying the instance.
 */
package com.seltarel.light2345.agentweb.helper;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.IAgentWebSettings;
import com.logger.core.Logger;
import com.seltarel.light2345.R;
import com.seltarel.light2345.agentweb.JsProcessor;
import com.seltarel.light2345.agentweb.TitleListener;
import com.seltarel.light2345.agentweb.WebPageListener;
import com.seltarel.light2345.agentweb.WebViewFragment;
import com.seltarel.light2345.agentweb.client.CustomBridgeWebViewClient;
import com.seltarel.light2345.agentweb.client.CustomWebChromeClient;
import com.seltarel.light2345.agentweb.client.CustomWebSettings;
import com.seltarel.light2345.base.MyApplication;
import com.web.js.bridge.JsBridgeHandler;
import com.web.js.bridge.JsBridgeWebView;
import com.web.js.bridge.JsCallback;

public class AgentWebHelper {

    /**
     * Returns null when the activity or the parent is missing; otherwise returns an AgentWeb that
     * has already started loading targetUrl.
     */
    public static AgentWeb createAgentWeb(JsProcessor jsProcessor, WebViewFragment fragment,
                                           Activity activity, ViewGroup viewGroup,
                                           String targetUrl, TitleListener callback,
                                           WebPageListener pageCallback) {
        if (activity == null || viewGroup == null) {
            return null;
        }
        JsBridgeWebView bridgWebView = new JsBridgeWebView(activity);
        return buildAgentWeb(jsProcessor, fragment, activity, AgentWeb.with(activity), viewGroup, targetUrl, bridgWebView, callback, pageCallback);
    }

    private static AgentWeb buildAgentWeb(final JsProcessor jsProcessor, final WebViewFragment fragment,
                                          Activity activity, AgentWeb.AgentBuilder builder,
                                          ViewGroup parent, String targetUrl,
                                          JsBridgeWebView jsBridge, TitleListener callback,
                                          WebPageListener pageCallback) {
        //viewgroup设置布局属性
        ViewGroup.MarginLayoutParams layoutParams = null;
        // Uses the LayoutParams class that matches the parent's type, filling the parent in both
        // directions. GridLayout gets its default params, and any other parent gets LinearLayout
        // params.
        if (parent instanceof LinearLayout) {
            layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (parent instanceof RelativeLayout) {
            layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (parent instanceof FrameLayout) {
            layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (parent instanceof GridLayout) {
            layoutParams = new GridLayout.LayoutParams();
        } else if (parent instanceof TableLayout) {
            layoutParams = new TableLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }

        //js 交互
        if (jsBridge != null && jsProcessor != null) {
            //打开内部浏览器中的页面的 js 通信协议
            jsBridge.registerHandler("jsCallJavaAllInOne", new JsBridgeHandler() {
                // Expects data as JSON such as {"method":"m","params":"p"}. The two strings go to
                // jsProcessor.dispatchMethod, and a non-null result is sent back as JSON text.
                @Override
                public void handle(String data, JsCallback callback) {
                    // With no callback there is nowhere to reply, so the message is dropped
                    // without being processed.
                    if (callback == null) {
                        return;
                    }
                    if (TextUtils.isEmpty(data)) {
                        // "405" is the error reply, both for empty data and for data that is not
                        // valid JSON.
                        callback.onCallback(String.valueOf(405));
                        return;
                    }

                    try {
                        JSONObject msg = JSONObject.parseObject(data);
                        String method = msg.getString("method");
                        String params = msg.getString("params");
                        JSONObject result = jsProcessor.dispatchMethod(method, params);
                        // A null result sends no reply, so the page's callback is not invoked for
                        // that call.
                        if (result != null) {
                            callback.onCallback(result.toString());
                        }
                    } catch (JSONException e) {
                        callback.onCallback(String.valueOf(405));
                        Logger.tag("AgentWebHelper").printf("error:" + e);
                        e.printStackTrace();
                    }
                }
            });

            // Third-party cookies are enabled per WebView on API 21 and above, and only when a
            // processor is supplied.
            if (Build.VERSION.SDK_INT >= 21) {
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptThirdPartyCookies(jsBridge, true);
            }
        }

        // The same JsBridgeWebView that received the handler is passed both to the web view client
        // and as the web view, so the handler is live on the page that go loads.
        return builder
                .setAgentWebParent(parent, layoutParams)
                .useDefaultIndicator(getIndicatorColor())
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DERECT)
                .setAgentWebWebSettings(createWebSettings())//设置 IAgentWebSettings。
                .setWebChromeClient(new CustomWebChromeClient(callback))
                .setWebViewClient(new CustomBridgeWebViewClient(jsBridge, pageCallback))
                .setMainFrameErrorView(R.layout.common_network_disable_layout, -1)//参数1是错误显示的布局，参数二点击刷新控件ID -1表示点击整个布局都刷新
                .setWebView(jsBridge)
                .createAgentWeb()
                .go(targetUrl);
    }

    /**
     * Each call returns a new settings object, so each AgentWeb gets its own download listener.
     */
    public static IAgentWebSettings createWebSettings() {
        return new CustomWebSettings();
    }

    public static void destroyAgentWeb(AgentWeb agentWeb) {
        if (agentWeb != null) {
            // The cast assumes the AgentWeb was built by this helper with a JsBridgeWebView. The
            // handler is unregistered before destroy so the view no longer holds it.
            JsBridgeWebView webView = (JsBridgeWebView) agentWeb.getWebCreator().getWebView();
            if (webView != null) {
                webView.unregisterHandler("jsCallJavaAllInOne");
            }
            agentWeb.destroy();
        }
    }

    /**
     * java 调用 js
     */
    public static void callJs(AgentWeb agentWeb, String method, String params, JsCallback callback) {
        if (null != agentWeb) {
            // Uses the same cast as destroyAgentWeb; with no web view the call is skipped
            // silently.
            JsBridgeWebView webView = (JsBridgeWebView) agentWeb.getWebCreator().getWebView();
            if (null == webView) {
                return;
            }

            // The callback may be null when no reply is needed, as in the initPage call from
            // refreshPage.
            webView.callHandler(method, params, callback);
        }
    }

    /**
     * Does nothing once isHasInit is true. Otherwise it either reloads the current URL or asks the
     * page to run its "initPage" handler.
     */
    public static void refreshPage(AgentWeb agentWeb, boolean reloadByUrl, boolean isHasInit) {
        if (agentWeb != null && !isHasInit && agentWeb.getWebCreator() != null) {
            WebView webView = agentWeb.getWebCreator().getWebView();
            if (webView != null) {
                if (reloadByUrl) {
                    webView.reload();
                } else {
                    callJs(agentWeb, "initPage", "", null);
                }
            }
        }
    }

    private static int getIndicatorColor() {
        // The color is read from application resources through the theme-less getColor(int).
        return MyApplication.getInstance().getResources().getColor(R.color.agent_web_indicator);
    }
}
