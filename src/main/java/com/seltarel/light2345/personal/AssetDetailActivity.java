package com.seltarel.light2345.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.seltarel.light2345.R;
import com.seltarel.light2345.agentweb.WebViewActivity;
import com.seltarel.light2345.stat.Urls;

/**
 * 我的资产: the coin and cash detail page of the H5 site, in the app's web screen.
 */
public class AssetDetailActivity extends WebViewActivity {

    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AssetDetailActivity.class);
        intent.putExtra(EXTRA_URL, Urls.WebUrls.myAssetsUrl);
        intent.putExtra(EXTRA_TITLE, context.getString(R.string.personal_asset_detail));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
