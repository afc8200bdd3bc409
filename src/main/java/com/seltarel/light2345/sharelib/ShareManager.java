/*
 * Wraps the Umeng share SDK behind a lazily created singleton. The static init sets up the SDK
 * once and registers the WeChat and QQ keys. share stores the caller's status callback and hands
 * the ShareObject to a new ShareHandler, which can later read the callback through getCallback.
 * isPlatformInstalled maps channel numbers to SDK media types to check whether the target app is
 * installed.
 */
package com.seltarel.light2345.sharelib;

import android.app.Activity;
import android.app.Application;

import com.seltarel.light2345.sharelib.bean.ShareObject;
import com.seltarel.light2345.sharelib.callback.ShareStatusCallback;
import com.seltarel.light2345.sharelib.handler.ShareHandler;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile ShareManager instance;

    private ShareStatusCallback callback;

    private ShareManager() {
    }

    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化友盟及微信、QQ平台配置
     */
    public static void init(Application application, String weixinAppId, String weixinAppSecret, String qqAppId,
            String qqAppKey) {
        // Skips SDK init when it has already run; the platform keys below are re-registered on
        // every call.
        if (!UMConfigure.getInitStatus()) {
            UMConfigure.init(application, null, null, 1, "");
        }
        PlatformConfig.setWeixin(weixinAppId, weixinAppSecret);
        PlatformConfig.setQQZone(qqAppId, qqAppKey);
    }

    public void share(Activity activity, ShareObject shareObject, ShareStatusCallback callback) {
        // Only one callback slot exists, so a second share replaces the first caller's callback.
        // It stays held until clearCallback is called.
        this.callback = callback;
        new ShareHandler().share(activity, shareObject);
    }

    /**
     * 判断该渠道应用是否被安装
     *
     * @param shareChannel 分享渠道：1 QQ，3 微信好友，4 朋友圈
     */
    public boolean isPlatformInstalled(Activity activity, int shareChannel) {
        if(activity == null) return false;
        SHARE_MEDIA media = null;
        // 1 maps to QQ, 3 to WeChat friends and 4 to WeChat Moments; any other number leaves media
        // null and the method returns false.
        switch (shareChannel) {
            case 1:
                media = SHARE_MEDIA.QQ;
                break;
            case 3:
                media = SHARE_MEDIA.WEIXIN;
                break;
            case 4:
                media = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
        }
        if(media == null) return false;
        return UMShareAPI.get(activity).isInstall(activity, media);
    }

    public ShareStatusCallback getCallback() {
        return callback;
    }

    public void clearCallback() {
        this.callback = null;
    }
}
