package com.seltarel.light2345.personal;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.seltarel.light2345.R;
import com.seltarel.light2345.agentweb.WebViewActivity;
import com.seltarel.light2345.base.BaseActivity;
import com.seltarel.light2345.stat.Urls;
import com.seltarel.light2345.util.ActivityNavigator;
import com.seltarel.light2345.view.CommonToolBar;

/**
 * 帮助中心: the help pages of the H5 site (withdraw, certification) and the feedback page.
 */
public class HelpCenterActivity extends BaseActivity {

    public static void start(Context context) {
        if (context != null) {
            ActivityNavigator.startActivity(context, HelpCenterActivity.class);
        }
    }

    /**
     * Opens a help or feedback page under the help center's title.
     */
    public static void openUrl(Context context, String url) {
        if (context != null) {
            WebViewActivity.start(context, url, context.getString(R.string.personal_help_center), false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help_center;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        CommonToolBar toolBar = findViewById(R.id.toolbar_help_center);
        toolBar.setOnBackClickListener(this::onBackPressed);
        findViewById(R.id.help_withdraw).setOnClickListener(v -> openUrl(this, Urls.WebUrls.withdrawHelpUrl));
        findViewById(R.id.help_certification).setOnClickListener(v -> openUrl(this, Urls.WebUrls.identificationHelpUrl));
        findViewById(R.id.help_feedback).setOnClickListener(v -> openUrl(this, Urls.WebUrls.feedbackUrl));
    }
}
