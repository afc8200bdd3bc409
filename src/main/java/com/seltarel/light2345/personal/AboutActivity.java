package com.seltarel.light2345.personal;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.agentweb.WebViewActivity;
import com.seltarel.light2345.base.BaseActivity;
import com.seltarel.light2345.stat.Urls;
import com.seltarel.light2345.util.ActivityNavigator;
import com.seltarel.light2345.view.CommonToolBar;
import com.zensanor.commonlib.util.PackageUtils;

/**
 * 关于我们: app name and version, the user agreement and the privacy policy.
 */
public class AboutActivity extends BaseActivity {

    public static void start(Activity activity) {
        if (activity != null) {
            ActivityNavigator.startActivity(activity, AboutActivity.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        CommonToolBar toolBar = findViewById(R.id.toolbar_about);
        toolBar.setOnBackClickListener(this::onBackPressed);
        TextView versionView = findViewById(R.id.tv_about_version);
        versionView.setText(getString(R.string.personal_about_version, PackageUtils.getVersionName()));
        findViewById(R.id.about_agreement).setOnClickListener(v ->
                WebViewActivity.start(this, Urls.WebUrls.agreementUrl, getString(R.string.personal_user_agreement), false));
        findViewById(R.id.about_privacy).setOnClickListener(v ->
                WebViewActivity.start(this, Urls.WebUrls.privacyAgreementUrl, getString(R.string.personal_privacy_agreement), false));
    }
}
