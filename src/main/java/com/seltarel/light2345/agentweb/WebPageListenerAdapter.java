/*
 * No-op implementation of WebPageListener, so a subclass overrides only the page callbacks it
 * needs.
 */
package com.seltarel.light2345.agentweb;

import android.graphics.Bitmap;
import android.webkit.WebView;

public class WebPageListenerAdapter implements WebPageListener {
    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView webView, String url) {

    }
}
