package com.seltarel.light2345.sharelib.handler;

import android.app.Activity;
import android.text.TextUtils;

import com.seltarel.light2345.sharelib.ShareManager;
import com.seltarel.light2345.sharelib.bean.ShareImageObject;
import com.seltarel.light2345.sharelib.bean.ShareObject;
import com.seltarel.light2345.sharelib.bean.ShareTextObject;
import com.seltarel.light2345.sharelib.callback.ShareStatusCallback;
import com.seltarel.light2345.sharelib.core.ShareSdk;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;

/**
 * Sends one share object through Umeng and reports each stage to ShareManager's callback. Text
 * objects (type 100) share their title and text with the link; image objects (type 101) share the
 * file. onError's errorType 1 means the platform app is missing, 2 any other failure.
 */
public class ShareHandler {
    private static final int ERROR_NOT_INSTALLED = 1;
    private static final int ERROR_SHARE = 2;

    public void share(Activity activity, ShareObject shareObject) {
        final int platform = shareObject.shareScene;
        SHARE_MEDIA media = ShareSdk.getShareMedia(platform);
        if (media == null) {
            onError(platform, ERROR_SHARE, new IllegalArgumentException("unknown platform " + platform));
            return;
        }
        if (!UMShareAPI.get(activity).isInstall(activity, media)) {
            onError(platform, ERROR_NOT_INSTALLED, new IllegalStateException(media + " is not installed"));
            return;
        }
        ShareAction action = new ShareAction(activity).setPlatform(media);
        if (shareObject instanceof ShareTextObject) {
            ShareTextObject textObject = (ShareTextObject) shareObject;
            String text = TextUtils.isEmpty(textObject.description) ? "" : textObject.description;
            if (!TextUtils.isEmpty(textObject.targetUrl)) {
                text = text + textObject.targetUrl;
            }
            action.withSubject(textObject.title).withText(text);
        } else if (shareObject instanceof ShareImageObject) {
            action.withImage(new File(((ShareImageObject) shareObject).imagePath));
        } else {
            onError(platform, ERROR_SHARE, new IllegalArgumentException("nothing to share"));
            return;
        }
        action.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA shareMedia) {
                ShareStatusCallback callback = ShareManager.getInstance().getCallback();
                if (callback != null) {
                    callback.onStart(platform);
                }
            }

            @Override
            public void onResult(SHARE_MEDIA shareMedia) {
                ShareStatusCallback callback = ShareManager.getInstance().getCallback();
                if (callback != null) {
                    callback.onComplete(platform);
                }
            }

            @Override
            public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                ShareHandler.this.onError(platform, ERROR_SHARE, throwable);
            }

            @Override
            public void onCancel(SHARE_MEDIA shareMedia) {
                ShareStatusCallback callback = ShareManager.getInstance().getCallback();
                if (callback != null) {
                    callback.onCancel(platform);
                }
            }
        }).share();
    }

    private void onError(int platform, int errorType, Throwable throwable) {
        ShareStatusCallback callback = ShareManager.getInstance().getCallback();
        if (callback != null) {
            callback.onError(platform, errorType, throwable);
        }
    }
}
