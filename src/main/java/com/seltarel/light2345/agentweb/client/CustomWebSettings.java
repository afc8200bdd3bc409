/*
 * AgentWeb settings that pick the cache mode from network availability, append a fixed token to
 * the user agent, and install a download handler backed by CustomDownloadListener.
 * bindAgentWebSupport has to run before setDownloader, because the downloader reads the stored
 * AgentWeb's permission interceptor.
 */
package com.seltarel.light2345.agentweb.client;

import android.app.Activity;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebListenerManager;
import com.just.agentweb.download.DefaultDownloadImpl;
import com.zensanor.commonlib.util.NetworkUtils;
import com.seltarel.light2345.base.MyApplication;

public class CustomWebSettings extends AbsAgentWebSettings {
    private AgentWeb agentWeb;

    /**
     * A single listener instance serves both as the download listener and as the progress and
     * result callback of DefaultDownloadImpl.
     */
    private CustomDownloadListener downloadListener = new CustomDownloadListener();

    public CustomWebSettings() {

    }

    @Override
    protected void bindAgentWebSupport(AgentWeb agentWeb) {
        this.agentWeb = agentWeb;
    }

    @Override
    public WebSettings getWebSettings() {
        // When online, the normal cache rules apply; when offline, cached content is used even if
        // stale, and the network is tried only when nothing is cached.
        if (NetworkUtils.isNetworkAvailable(MyApplication.getInstance())) {
            super.getWebSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            super.getWebSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        String ua = super.getWebSettings().getUserAgentString();
        // The token is appended to whatever user agent string is currently set.
        ua = ua.concat(" PlanetBrowser ");
        super.getWebSettings().setUserAgentString(ua);
        return super.getWebSettings();
    }

    @Override
    public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
        // The downloadListener argument is not used. The web view's context is cast to Activity,
        // so the view must have been created with an Activity.
        return super.setDownloader(webView,
                DefaultDownloadImpl.create((Activity) webView.getContext(),
                        webView, this.downloadListener, this.downloadListener, agentWeb.getPermissionInterceptor()));
    }

}
