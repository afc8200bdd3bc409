/*
 * A chrome client that logs load progress and forwards page titles to an optional TitleListener,
 * but only when the title is non-empty, is not a valid URL and contains no slash.
 */
package com.seltarel.light2345.agentweb.client;

import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.logger.core.Logger;
import com.seltarel.light2345.agentweb.TitleListener;

public class CustomWebChromeClient extends WebChromeClient {
    private final String logTag = "CustomWebChromeClient";

    /**
     * This is null when the no-argument constructor is used, and then titles are never forwarded.
     */
    private TitleListener titleCallback;

    public CustomWebChromeClient() {
    }

    public CustomWebChromeClient(TitleListener titleCallback) {
        this.titleCallback = titleCallback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        Logger.tag(logTag).print("ProgressChanged:" + newProgress + "  view:" + view);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (titleCallback != null && !TextUtils.isEmpty(title) && !URLUtil.isValidUrl(title) && !title.contains("/")) {
            titleCallback.updateTitle(title);
        }
    }
}
