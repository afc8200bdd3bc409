/*
 * Callback contract for when a WebView starts and finishes loading a page URL.
 */
package com.seltarel.light2345.agentweb;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface WebPageListener {
    void onPageStarted(WebView webView, String url, Bitmap favicon);
    void onPageFinished(WebView webView, String url);
}
