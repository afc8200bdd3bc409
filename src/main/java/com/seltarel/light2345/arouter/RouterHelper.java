package com.seltarel.light2345.arouter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.seltarel.light2345.agentweb.WebViewActivity;

/**
 * One router for every link the app follows: an http(s) address opens the web page, an app path
 * ("/exchange/activity", "/main/activity?tab=1") or an app link (magic2345...://host/path?query)
 * opens its screen through ARouter, with the bundle as extras.
 */
public class RouterHelper {

    /**
     * Opens the link; returns false when it is empty or no screen has its path.
     */
    public static boolean navigate(Context context, String url, Bundle extras, int requestCode) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            String title = extras != null ? extras.getString(WebViewActivity.EXTRA_TITLE) : null;
            WebViewActivity.start(context, url, title, false);
            return true;
        }
        if (uri.getPath() == null || !uri.getPath().startsWith("/")) {
            return false;
        }
        Postcard postcard = ARouter.getInstance().build(uri);
        if (extras != null) {
            postcard.with(extras);
        }
        final boolean[] found = {true};
        NavCallback callback = new NavCallback() {
            @Override
            public void onLost(Postcard lost) {
                found[0] = false;
            }

            @Override
            public void onArrival(Postcard arrived) {
            }
        };
        if (requestCode >= 0 && context instanceof Activity) {
            postcard.navigation((Activity) context, requestCode, callback);
        } else {
            postcard.navigation(context, callback);
        }
        return found[0];
    }

    public static boolean navigate(Context context, String url, Bundle extras) {
        return navigate(context, url, extras, -1);
    }

    public static boolean navigate(Context context, String url) {
        return navigate(context, url, null, -1);
    }

    public static boolean navigateWithBundle(Context context, String url, Bundle extras) {
        return navigate(context, url, extras, -1);
    }

    public static boolean openUrl(Context context, String url) {
        return navigate(context, url, null, -1);
    }

    public static boolean openUrl(Context context, String url, Bundle extras) {
        return navigate(context, url, extras, -1);
    }

    public static boolean openUrl(Context context, String url, Bundle extras, int source) {
        return navigate(context, url, extras, -1);
    }

    public static boolean openUrl(Context context, String url, boolean fromOutside, int source) {
        return navigate(context, url, null, -1);
    }

    public static boolean open(Context context, String url) {
        return navigate(context, url, null, -1);
    }

    public static boolean route(Context context, String schemeUrl) {
        return navigate(context, schemeUrl, null, -1);
    }

    public static boolean routeLink(Context context, String link) {
        return navigate(context, link, null, -1);
    }

    /**
     * Opens an app link or path; false for a web address (left to openUrl) or an unknown path.
     */
    public static boolean routeUri(Context context, Uri uri, int source) {
        String scheme = uri == null ? null : uri.getScheme();
        if (scheme != null && scheme.toLowerCase().startsWith("http")) {
            return false;
        }
        return uri != null && navigate(context, uri.toString(), null, -1);
    }

    public static boolean openUri(Context context, Uri uri, int source) {
        return routeUri(context, uri, source);
    }
}
