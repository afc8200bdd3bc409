// Stand-in for the JS-bridge WebView's client (com.web.js.bridge): puts the page side of the bridge into each loaded page.
package com.web.js.bridge;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class JsBridgeWebViewClient extends WebViewClient {
    private final JsBridgeWebView webView;

    public JsBridgeWebViewClient(JsBridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.injectBridge();
    }

    /** Pages load in the view itself; the older form with a url string is not called from here. */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return false;
    }
}
