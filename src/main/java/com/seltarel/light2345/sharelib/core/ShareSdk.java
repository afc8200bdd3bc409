package com.seltarel.light2345.sharelib.core;

import android.app.Activity;

import com.seltarel.light2345.sharelib.callback.ShareResultListener;
import com.seltarel.light2345.view.dialog.LoadingDialog;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Third-party sign-in through Umeng, with the loading shown while the platform app answers.
 * Platforms: 1 QQ, 3 WeChat, 4 WeChat moments.
 */
public class ShareSdk {
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_ERROR = 1;
    public static final int STATUS_CANCEL = 2;
    /**
     * onError actions: the platform app is missing, or the sign-in failed.
     */
    public static final int ACTION_NOT_INSTALLED = 1;
    public static final int ACTION_AUTH_ERROR = 5;

    private static LoadingDialog loadingDialog;

    /**
     * The Umeng platform of a platform code, or null for an unknown code.
     */
    public static SHARE_MEDIA getShareMedia(int platform) {
        switch (platform) {
            case 1:
                return SHARE_MEDIA.QQ;
            case 3:
                return SHARE_MEDIA.WEIXIN;
            case 4:
                return SHARE_MEDIA.WEIXIN_CIRCLE;
            default:
                return null;
        }
    }

    public static void showLoading(Activity activity, boolean show) {
        hideLoading(activity);
        if (show && activity != null && !activity.isFinishing()) {
            loadingDialog = LoadingDialog.create(activity);
            loadingDialog.show();
        }
    }

    public static void hideLoading(Activity activity) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * Signs in with the platform's app and hands its user info to the listener.
     */
    public static void authorize(Activity activity, int platform, ShareResultListener listener) {
        SHARE_MEDIA media = getShareMedia(platform);
        if (media == null) {
            listener.onError(platform, STATUS_ERROR, ACTION_AUTH_ERROR,
                    new IllegalArgumentException("unknown platform " + platform));
            return;
        }
        if (!UMShareAPI.get(activity).isInstall(activity, media)) {
            listener.onError(platform, STATUS_ERROR, ACTION_NOT_INSTALLED,
                    new IllegalStateException(media + " is not installed"));
            return;
        }
        UMShareAPI.get(activity).getPlatformInfo(activity, media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA shareMedia) {
                listener.onStart(platform);
            }

            @Override
            public void onComplete(SHARE_MEDIA shareMedia, int action, Map<String, String> data) {
                listener.onSuccess(platform, STATUS_SUCCESS, data);
            }

            @Override
            public void onError(SHARE_MEDIA shareMedia, int action, Throwable throwable) {
                listener.onError(platform, STATUS_ERROR, ACTION_AUTH_ERROR, throwable);
            }

            @Override
            public void onCancel(SHARE_MEDIA shareMedia, int action) {
                listener.onCancel(platform, STATUS_CANCEL);
            }
        });
    }
}
