/*
 * Shows the invite web page, falling back to the invite index address when no url is set, and
 * overlays a floating image on its frame layout when the fragment is shown. Unlike the earning
 * screen, the float appears only when the host activity implements AgentWebMarker.
 */
package com.seltarel.light2345.main.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.agentweb.AgentWebMarker;
import com.seltarel.light2345.agentweb.WebViewFragment;
import com.seltarel.light2345.main.floating.FloatImageHelper;
import com.seltarel.light2345.stat.Urls;

public class InviteFragment extends WebViewFragment {

    @BindView(R.id.fl_invite)
    FrameLayout mFrameLayout;

    private void showFloatImage() {
        // Passes 2 as the last argument, where the earning screen passes 1.
        FloatImageHelper.showFloat(null, mFrameLayout, null, 2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_invite;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (TextUtils.isEmpty(url)) {
            url = Urls.WebUrls.inviteIndexUrl;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The float is skipped while the fragment is being hidden or when the host activity does
        // not implement AgentWebMarker.
        if (!hidden && activity != null && activity instanceof AgentWebMarker) {
            showFloatImage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same host check as onHiddenChanged, plus isVisible so that a hidden fragment
        // being resumed does not show the float.
        if (isVisible() && activity != null && activity instanceof AgentWebMarker) {
            showFloatImage();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        WebView webView = getWebView();
        // As on the earning screen, software layers are forced only below API 21.
        if (webView != null && Build.VERSION.SDK_INT < 21) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

    }
}
