/*
 * Routes page callbacks and link navigation for a JS-bridge web view. Page start and finish events
 * go to an optional WebPageListener after the bridge base class has handled them. Load errors are
 * only logged, and certificate errors cancel the load. Both navigation overloads apply the same
 * rules. A URL starting with the custom prefix is handed to RouterHelper and consumed. A positive
 * xqlmLogin query parameter opens the login screen, and the page still loads through the base
 * class.
 */
package com.seltarel.light2345.agentweb.client;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zensanor.commonlib.util.NumberParser;
import com.logger.core.Logger;
import com.seltarel.light2345.agentweb.WebPageListener;
import com.seltarel.light2345.arouter.RouterHelper;
import com.web.js.bridge.JsBridgeWebView;
import com.web.js.bridge.JsBridgeWebViewClient;

public class CustomBridgeWebViewClient extends JsBridgeWebViewClient {
    private final String logTag = "CustomBridgeWebViewClient";

    /**
     * This listener is optional and may be null, so each forwarding call checks it first.
     */
    private WebPageListener pageCallback;

    public CustomBridgeWebViewClient(JsBridgeWebView webView, WebPageListener callback) {
        super(webView);
        pageCallback = callback;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // super runs first so the bridge base class finishes its own page handling before the
        // listener is told the page is done.
        super.onPageFinished(view, url);
        Logger.tag(logTag).print("onPageFinished" + url);
        if (pageCallback != null) {
            pageCallback.onPageFinished(view, url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (pageCallback != null) {
            pageCallback.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Logger.tag(logTag).print("onReceivedError" + errorCode
                + " description=" + description
                + " failingUrl" + failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (error != null) {
            Logger.tag(logTag).print("onReceivedError" + error);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // reject pages whose certificate cannot be verified
        if (handler != null) handler.cancel();
    }

    @SuppressLint("NewApi")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // This request-based overload only applies the custom rules on API level 24 and above; on
        // older levels it falls straight through to the base class.
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                String url = request.getUrl().toString();
                // Returning true tells the WebView that the app has consumed the URL, so the page
                // is not loaded in the view.
                if (!TextUtils.isEmpty(url) && url.startsWith("magic2345")) {
                    RouterHelper.route(view.getContext(), url);
                    return true;
                }
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    if (uri != null) {
                        String xqlmLogin = uri.getQueryParameter("xqlmLogin");
                        // NumberParser.toInt turns the parameter into an int; for example
                        // xqlmLogin=1 gives 1 and opens login, while xqlmLogin=0 does not.
                        if (NumberParser.toInt(xqlmLogin) > 0) {
                            // greenChannel makes ARouter skip its interceptors for this
                            // navigation; no return follows, so the original URL still loads as
                            // well.
                            ARouter.getInstance().build("/login/activity").greenChannel().navigation();
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception from parsing or routing is printed and swallowed, so the method
                // still returns the base class's decision.
                e.printStackTrace();
            }
        }
        return super.shouldOverrideUrlLoading(view, request);
    }


    /**
     * This string-based overload applies the same rules as the request-based one, but with no
     * API-level gate and no exception handling.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("magic2345")) {
            RouterHelper.route(view.getContext(), url);
            return true;
        }
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String xqlmLogin = uri.getQueryParameter("xqlmLogin");
                if (NumberParser.toInt(xqlmLogin) > 0) {
                    ARouter.getInstance().build("/login/activity").greenChannel().navigation();
                }
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
