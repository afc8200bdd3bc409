/*
 * Asks the user to approve another app, named by the "package_from" intent extra, for shared
 * login. It shows that app's icon and label and finishes at once if either cannot be loaded. On
 * approval it checks the app's signatures against UnionClient's map and, on a match, launches the
 * client receive activity with the SDK app id, the caller package and the stored cookie. Closing,
 * pausing or a failed check each end the screen without forwarding anything.
 */
package com.dalrevex.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.R;
import com.dalrevex.client.UnionClient;
import com.dalrevex.login.ActivityLauncher;
import com.zendevan.request.SdkConfig;
import com.zendevan.util.PackageUtil;
import com.zendevan.util.PrefsUtil;
import com.zendevan.sdk.util.SignatureUtil;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 联合登录授权页面
 */
public class UnionAuthorizationActivity extends Activity {

    private String callerPackage;
    private TextView titleText;
    private ImageView appIcon;
    private Button authorizeButton;

    private void bindViews() {
        titleText = findViewById(R.id.authorization_app_title_text);
        appIcon = findViewById(R.id.authorization_app_icon);
        authorizeButton = findViewById(R.id.authorization_btn);
        authorizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAuthorization(true);
            }
        });

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                denyAuthorization();
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground ends the screen, so approval has to happen in one uninterrupted
        // visit.
        finish();
    }

    private void loadAppInfo() {
        Intent intent = getIntent();
        if (intent != null) {
            callerPackage = intent.getStringExtra("package_from");
            if (!TextUtils.isEmpty(callerPackage)) {
                Drawable icon = PackageUtil.getAppIcon(UnionAuthorizationActivity.this, callerPackage);
                CharSequence label = PackageUtil.getAppLabel(UnionAuthorizationActivity.this, callerPackage);
                // Both icon and label are required; for example, a package that is not installed
                // gives neither and the request is denied.
                if (icon != null && !TextUtils.isEmpty(label)) {
                    titleText.setText(buildAuthorizationText(label));
                    appIcon.setImageDrawable(icon);
                    return;
                }
            }
        }
        // Denial only finishes the activity.
        denyAuthorization();
    }

    private void denyAuthorization() {
        submitAuthorization(false);
    }

    private void submitAuthorization(boolean agree) {
        if (agree) {
            HashSet<String> signatures = null;
            try {
                signatures = SignatureUtil.getSignatures(UnionAuthorizationActivity.this, callerPackage);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (signatures != null) {
                HashMap<String, String> sign = UnionClient.getInstance().getSignatureMap();
                // The signature is checked only on approval, so the page can appear for an
                // unmatched app, but approving then just closes it.
                if (sign != null && signatures.contains(sign.get(callerPackage))) {
                    String cookie = PrefsUtil.getString(UnionAuthorizationActivity.this, "usercenter_union_cookie");
                    ActivityLauncher.startClientReceiveActivity(UnionAuthorizationActivity.this,
                            SdkConfig.appId, callerPackage, cookie);
                }
            }
        }
        // Reached on every path, so the activity always closes after a decision.
        finish();
    }

    private String buildAuthorizationText(CharSequence label) {
        return label + "申请获取以下权限：";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.union_authorization_activity_layout);
        bindViews();
        // Runs after bindViews because it writes into the views found there.
        loadAppInfo();
    }

}
