/*
 * Provides the SDK's two static entry points. initWithApplication can set up the shared HTTP
 * request builder, and launch checks the FeedbackConfig singleton before opening
 * ProblemsMainActivity. Settings must be made through FeedbackBuilder before launch is called,
 * otherwise launch stops at its checks. The debug flag turns each failed check from a silent
 * return into a RuntimeException.
 */
package com.welvalor.sdk;

import okhttp3.OkHttpClient;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.httpsdk.client.ApiRequestBuilder;
import com.welvalor.sdk.activity.ProblemsMainActivity;
import com.welvalor.sdk.b.HttpClientFactory;

/**
 * 反馈SDK入口
 */
public class FeedbackLauncher {

    public static boolean debug = false;

    /**
     * 初始化SDK
     *
     * @param application Application对象，不能为null
     * @param initHttpSdk 是否初始化Http SDK
     */
    public static void initWithApplication(Application application, boolean initHttpSdk) {
        if (application == null) {
            if (debug) {
                throw new RuntimeException("init feedback manager error! param application should not be null!");
            }
            return;
        }

        // When initHttpSdk is false, ApiRequestBuilder is left untouched.
        if (initHttpSdk) { // 初始化Http SDK
            OkHttpClient httpClient = HttpClientFactory.createHttpClient();
            ApiRequestBuilder.getInstance().setApplication(application).setHttpClient(httpClient).setMode(0);
        }
    }

    /**
     * 直接以问题反馈为页面启动Activity
     *
     * @param context
     * @param entryId 可以为null
     * @param memo    用户自定义备注
     */
    public static void launch(Context context, String entryId, String memo) {
        FeedbackConfig config = FeedbackConfig.getInstance();

        if (!config.isValid()) {
            if (debug) {
                throw new RuntimeException("have you provided appid or secretkey? It's necessary!");
            }
            return;
        }

        // This is checked only after the credentials pass, so a config missing both reports the
        // credentials problem first.
        if (TextUtils.isEmpty(config.getPassId())) {
            if (debug) {
                throw new RuntimeException("have you provided your passid? It's necessary!");
            }
            return;
        }

        try {
            Intent launchIntent = new Intent(context, ProblemsMainActivity.class);
            // The context may not be an Activity, and Android requires FLAG_ACTIVITY_NEW_TASK to
            // start an activity from a non-Activity context.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Extras are added only for non-empty values, so the activity finds them absent rather
            // than empty.
            if (!TextUtils.isEmpty(entryId)) {
                launchIntent.putExtra("extra_from", entryId);
            }

            if (!TextUtils.isEmpty(memo)) {
                launchIntent.putExtra("extra_memo", memo);
            }

            context.startActivity(launchIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
