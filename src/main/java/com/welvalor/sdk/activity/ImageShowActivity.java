package com.welvalor.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welvalor.sdk.b.BaseActivity;
import com.welvalor.sdk.widget.ImagePreviewDialog;

import java.util.ArrayList;

/**
 * Shows feedback images full screen in an ImagePreviewDialog; closing the preview closes the
 * screen.
 */
public class ImageShowActivity extends BaseActivity {

    public static void start(Context context, ArrayList<String> urls, int index) {
        Intent intent = new Intent(context, ImageShowActivity.class);
        intent.putStringArrayListExtra("extra_urls", urls);
        intent.putExtra("extra_index", index);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> urls = getIntent().getStringArrayListExtra("extra_urls");
        if (urls == null || urls.isEmpty()) {
            finish();
            return;
        }
        ImagePreviewDialog preview = new ImagePreviewDialog(this) {
            @Override
            public void dismiss() {
                super.dismiss();
                finish();
            }
        };
        preview.setImageUrls(urls);
        preview.setStartIndex(getIntent().getIntExtra("extra_index", 0));
        preview.show();
    }
}
