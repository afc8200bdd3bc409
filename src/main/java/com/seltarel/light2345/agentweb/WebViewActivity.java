/*
 * Full-screen host for one WebViewFragment under a CommonToolBar. It is opened through start() or
 * the route path, and the URL and title arrive as intent extras. It forwards back presses, key
 * events, title updates and right-button requests between the toolbar and the fragment. The
 * fragment is created only on a fresh start and is looked up by its tag after recreation.
 */
package com.seltarel.light2345.agentweb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.seltarel.light2345.R;
import com.seltarel.light2345.base.BaseActivity;
import com.seltarel.light2345.event.CustomNavRightButtonEvent;
import com.seltarel.light2345.view.CommonToolBar;

@Route(path = "/webView/activity")
public class WebViewActivity extends BaseActivity implements NavRightButtonListener, TitleListener, CommonToolBar.BackClickListener {

    public static final String EXTRA_URL = "webview_url";
    public static final String EXTRA_TITLE = "webview_title";
    public static final String EXTRA_REFRESH = "webview_refresh";

    public @Autowired(name = EXTRA_URL)
    String url;
    public @Autowired(name = EXTRA_TITLE)
    String title;
    /**
     * While this is true, hideNavRightButton leaves the button visible; nothing in this class sets
     * it.
     */
    protected boolean showNavRightButton;

    private WebViewFragment webViewFragment;
    private CommonToolBar toolBar;

    public static void start(Context context, String url) {
        start(context, url, null, false);
    }

    public static void start(Context context, String url, String title, boolean refresh) {
        start(context, url, title, refresh, 0);
    }

    public static void start(Context context, String url, String title, boolean refresh, int flag) {
        // A null context or an empty URL makes the call silently do nothing.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_REFRESH, refresh);
        // A flag of 0 means the caller adds no extra intent flags.
        if (flag != 0) {
            intent.addFlags(flag);
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    @Override
    public void hideNavRightButton() {
        if (!showNavRightButton && toolBar != null) {
            toolBar.setNavRightButtonVisibility(false);
        }
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // Stays true only when getIntent() returns null; otherwise the extra decides, and a
        // missing extra reads as false.
        boolean refreshEnabled = true;
        Intent params = getIntent();
        if (params != null) {
            // Only fills fields that autowired injection left empty, so injected values take
            // precedence.
            if (TextUtils.isEmpty(url)) {
                url = params.getStringExtra(EXTRA_URL);
            }
            if (TextUtils.isEmpty(title)) {
                title = params.getStringExtra(EXTRA_TITLE);
            }

            refreshEnabled = params.getBooleanExtra(EXTRA_REFRESH, false);
        }

        toolBar = findViewById(R.id.tool_bar);
        if (!TextUtils.isEmpty(title)) {
            toolBar.setTitle(title);
        }
        toolBar.setOnBackClickListener(this);

        // On recreation the fragment manager restores the fragment itself, so it is found again by
        // the same tag instead of being added a second time.
        if (savedInstanceState == null) {
            webViewFragment = WebViewFragment.newInstance(url, refreshEnabled);
            getSupportFragmentManager().beginTransaction().
                    replace(R.id.fl_web, webViewFragment, "WebViewFragment").
                    commitAllowingStateLoss();
        } else {
            webViewFragment = (WebViewFragment) getSupportFragmentManager().findFragmentByTag("WebViewFragment");
        }
    }

    @Override
    public void updateNavRightButton(CustomNavRightButtonEvent event) {
        // An empty button text ignores the whole event, and the button stays in its current state.
        if (toolBar != null && !TextUtils.isEmpty(event.getButtonContent())) {
            toolBar.setNavRightButtonVisibility(true);
            toolBar.setConfirmButtonText(event.getButtonContent());

            WebView webView = webViewFragment.getWebView();
            // A click action is attached only when there is both an action URL and a live WebView;
            // the click loads that URL in the page.
            if (!TextUtils.isEmpty(event.getButtonActionUrl()) && webView != null) {
                toolBar.setOnConfirmClickListener(() -> webView.loadUrl(event.getButtonActionUrl()));
            }
        }
    }

    @Override
    public void updateTitle(String title) {
        if (toolBar != null && !TextUtils.isEmpty(title)) {
            toolBar.setTitle(title);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    protected CommonToolBar getToolBar() {
        return toolBar;
    }

    /**
     * The toolbar back arrow passes false and system back passes true; the page receives this as
     * type 2 or 1 in its backHandle call.
     */
    @Override
    public void onBackClick() {
        // If the page or its history consumes the press, the activity stays open.
        if ((webViewFragment != null && webViewFragment.handleBackPressed(false))) {
            return;
        }

        finish();
    }

    @Override
    public void onBackPressed() {
        if ((webViewFragment != null && webViewFragment.handleBackPressed(true))) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment's AgentWeb gets the first chance at every key.
        if (webViewFragment != null && webViewFragment.dispatchKeyEvent(keyCode, event)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
