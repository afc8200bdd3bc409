package com.seltarel.light2345.arouter;

import android.app.Activity;
import android.os.Bundle;

/**
 * A screen without a view that follows the link it is given ("ad_link_url", or the app link it
 * was opened with) and closes.
 */
public class EmptyActivity extends Activity {

    public static final String EXTRA_AD_LINK_URL = "ad_link_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String link = getIntent().getStringExtra(EXTRA_AD_LINK_URL);
        if (link == null && getIntent().getData() != null) {
            link = getIntent().getData().toString();
        }
        RouterHelper.navigate(this, link);
        finish();
    }
}
