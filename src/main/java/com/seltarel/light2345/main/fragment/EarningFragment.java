/*
 * Shows a web page with a floating image over its frame layout, using the make-money address when
 * no url was set. The base web fragment drives the lifecycle: initData settles the url, and
 * onViewCreated adjusts the web view and wires the tutorial link. Both onHiddenChanged and
 * onResume show the float again, so it returns after tab switches and after coming back from
 * another screen.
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
import android.widget.TextView;

import butterknife.BindView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.agentweb.WebViewFragment;
import com.seltarel.light2345.arouter.RouterHelper;
import com.seltarel.light2345.main.floating.FloatImageHelper;
import com.seltarel.light2345.stat.Urls;

public class EarningFragment extends WebViewFragment {

    @BindView(R.id.fl_earning)
    FrameLayout mFrameLayout;
    @BindView(R.id.earzing_course_title_tv)
    TextView mEarzingCourseTitleTv;

    private void showFloatImage() {
        // Passes 1 as the last argument, where the invite screen passes 2; the other two arguments
        // are null.
        FloatImageHelper.showFloat(null, mFrameLayout, null, 1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_earning;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // A url already set by the base class is kept; the fallback applies only when it is null
        // or empty.
        if (TextUtils.isEmpty(url)) {
            url = Urls.WebUrls.makeMoneyUrl;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showFloatImage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs while the fragment is hidden behind another tab, so the float is
        // shown only when the fragment is visible.
        if (isVisible()) {
            showFloatImage();
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        WebView webView = getWebView();
        // Software rendering is forced only below API 21; newer versions keep their layer type.
        if (webView != null && Build.VERSION.SDK_INT < 21) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        //跳转到赚币教程
        if (mEarzingCourseTitleTv != null) {
            // The click opens the tutorial address through the router with the fragment's current
            // context.
            mEarzingCourseTitleTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouterHelper.openUrl(getContext(), Urls.WebUrls.moneyTutorialUrl);
                }
            });
        }
    }
}
