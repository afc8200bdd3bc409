/*
 * Receives cookie, source package and mid extras, and swaps UnionClient's login callback for one
 * that just finishes this activity. It then passes the original callback to
 * UnionApi.requestLoginToken. If any extra is missing, failure goes to the original callback and
 * the activity closes. onDestroy clears the registration only if it is still this activity's own.
 */
package com.dalrevex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dalrevex.R;
import com.dalrevex.callback.UnionCallback;
import com.dalrevex.client.UnionClient;
import com.dalrevex.login.UnionApi;
import com.zendevan.request.model.UserInfo;

public class UnionClientReciveActivity extends Activity {

    private void handleIntent(Intent intent) {
        if (null == intent) {
            finish();
            return;
        }
        String cookie = intent.getStringExtra("key_cookie");
        String packageFrom = intent.getStringExtra("package_from");
        String mid = intent.getStringExtra("key_mid");
        UnionCallback callback = UnionClient.getInstance().getLoginCallback();
        // The original callback is read before it is replaced, so it can still receive the
        // outcome.
        UnionClient.getInstance().setLoginCallback(this.callback);
        if (TextUtils.isEmpty(cookie) || TextUtils.isEmpty(packageFrom) || TextUtils.isEmpty(mid)) {
            if (null != callback) {
                callback.onFailure();
            }
            finish();
        } else {
            if (null != callback) {
                Log.i("unionlog", "UnionClientReciveActivity -> onStartCommand:   UnionHttpHelper.login");
                UnionApi.requestLoginToken(this, mid, cookie, packageFrom, callback);
            }
        }
    }

    /**
     * Registered as UnionClient's login callback; either outcome closes the activity.
     */
    private UnionCallback callback = new UnionCallback() {
        @Override
        public void onFailure() {
            finish();
        }

        @Override
        public void onSuccess(String ticket, UserInfo data) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_union_client_recive);
        Log.i("unionlog", "UnionClientReciveActivity - onCreate");
        Intent intent = getIntent();
        handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Cleared only when still ours, so a callback registered since then by other code is kept.
        if (UnionClient.getInstance().getLoginCallback() == this.callback) {
            UnionClient.getInstance().setLoginCallback(null);
        }
        super.onDestroy();
    }
}
