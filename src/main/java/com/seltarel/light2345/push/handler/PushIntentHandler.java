/*
 * Turns a notification-launched intent for MainActivity into navigation. handleIntent parses the
 * JSON push_message extra into a PushModel and drops any message not flagged dealByClient. For the
 * action "page" it starts the activity whose class name is in url and may switch MainActivity's
 * tab; any other action opens url as a URI through RouterHelper. The last intent seen is kept, so
 * the same Intent object is handled only once.
 */
package com.seltarel.light2345.push.handler;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.seltarel.light2345.arouter.RouterHelper;
import com.seltarel.light2345.main.MainActivity;
import com.seltarel.light2345.main.helper.ChannelInfo;
import com.seltarel.light2345.push.model.PushModel;
import com.seltarel.light2345.util.ActivityNavigator;
import com.seltarel.light2345.util.JsonUtils;

public class PushIntentHandler {
    private MainActivity activity;
    /**
     * Compared by identity with !=, so only the very same Intent object is skipped; a different
     * intent with equal extras is handled again.
     */
    private Intent lastIntent;

    public PushIntentHandler(MainActivity activity) {
        this.activity = activity;
    }

    public void handleIntent(Intent intent) {
        Logger.t("Magic2345Manager").d("doSomethingByIntent  " + intent);
        if (intent == null) {
            return;
        }
        // An intent that was already handled is ignored
        if (intent == null || lastIntent == null || intent != lastIntent) {
            // Recorded before parsing, so an intent whose payload is rejected below is not tried
            // again either.
            lastIntent = intent;
            PushModel pushModel = null;
            // Only intents with notification=true that also carry push_message are parsed; any
            // other intent leaves pushModel null and returns.
            if (intent.hasExtra("notification") && intent.getBooleanExtra("notification", false) && intent.hasExtra("push_message")) {
                pushModel = JsonUtils.parseObject(intent.getStringExtra("push_message"), PushModel.class);
            }
            if (pushModel == null) {
                return;
            }
            if (!pushModel.dealByClient) {
                return;
            }
            String action = pushModel.action;
            String url = pushModel.url;
            // An empty action makes the message do nothing; a non-empty action also needs a url.
            if (!TextUtils.isEmpty(action)) {
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // The channel label is set before navigation, even when the page class then fails
                // to load.
                ChannelInfo.getInstance().setChannelLabel("push");
                if (action.equals("page")) {
                    // For page actions the url holds the class name of the target activity
                    Class<?> activityClass = null;
                    try {
                        activityClass = Class.forName(url);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (activityClass != null) {
                        // MainActivity is already showing, so for it only the tab switch below
                        // runs.
                        if (activityClass != MainActivity.class) {
                            ActivityNavigator.startActivity(activity, activityClass);
                        }
                        if (pushModel.data != null) {
                            String fragment = pushModel.data.fragment;
                            // The tab is selected for any class that loaded, not only for
                            // MainActivity.
                            activity.selectTabByTag(fragment);
                        }
                    }
                } else {
                    // Every other action, web and deeplink included, takes this URI path; a url
                    // with no scheme is dropped.
                    Uri uri = Uri.parse(url);
                    if (uri == null) {
                        return;
                    }
                    if (TextUtils.isEmpty(uri.getScheme())) {
                        return;
                    }
                    // When openUri returns false, openUrl gets the raw url string; both calls pass
                    // the same trailing 2.
                    if (!RouterHelper.openUri(activity, uri, 2)) {
                        RouterHelper.openUrl(activity,url,null,2);
                    }
                }
            }
        }
    }
}
