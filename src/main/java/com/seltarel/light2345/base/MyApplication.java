package com.seltarel.light2345.base;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dalrevex.client.UnionClient;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.R;
import com.seltarel.light2345.crash.CrashHandler;
import com.seltarel.light2345.http.HttpUtils;
import com.seltarel.light2345.init.AppInitializer;
import com.seltarel.light2345.sharelib.ShareManager;
import com.seltarel.light2345.stat.DeviceInfo;
import com.seltarel.light2345.stat.StatsReporter;
import com.seltarel.light2345.util.ImageLoader;
import com.zendevan.UserSdkConfig;
import com.zensanor.commonlib.AppHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: start-up of the libraries and SDKs, and the activities last created and on top.
 */
public class MyApplication extends Application {

    private static MyApplication instance;
    private String onCreateActivity;
    private String appTopActivity;

    public static MyApplication getInstance() {
        return instance;
    }

    public String getOnCreateActivity() {
        return onCreateActivity;
    }

    public String getAppTopActivity() {
        return appTopActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        boolean debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        AppHolder.init(this, debug);
        registerActivityLifecycleCallbacks(new ActivityTracker());
        AppInitializer.initAll(this);
        HttpUtils.init(this);
        ImageLoader.init(this);
        initRouter(debug);
        Logger.addLogAdapter(new AndroidLogAdapter());
        StatsReporter.setDebugMode(debug);
        StatsReporter.initStatistics(this);
        new CrashHandler().init(this, true);
        String mid = getString(R.string.user_center_mid);
        UserSdkConfig.getInstance().init(this, mid);
        UnionClient.getInstance().init(this, mid);
        DeviceInfo.initAds(true);
        // Also starts UMeng; its app key and channel come from the manifest meta-data.
        ShareManager.init(this, getString(R.string.share_weixin_id), "", "", "");
    }

    /**
     * ARouter finds its route tables by scanning the dex, which finds nothing without the Gradle
     * plugin: the generated groups are registered by name before init.
     */
    private void initRouter(boolean debug) {
        if (debug) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        registerRouteGroups();
        ARouter.init(this);
    }

    /** Registers the generated route groups with ARouter, which must come before its init. */
    public static void registerRouteGroups() {
        Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
        new com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi().loadInto(groups);
        new com.alibaba.android.arouter.routes.ARouter$$Root$$app().loadInto(groups);
        for (Map.Entry<String, Class<? extends IRouteGroup>> group : groups.entrySet()) {
            try {
                LogisticsCenter.addRouteGroupDynamic(group.getKey(), group.getValue().getConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                Logger.e(e, "route group " + group.getKey());
            }
        }
    }

    private class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            onCreateActivity = activity.getClass().getName();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            appTopActivity = activity.getClass().getName();
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
