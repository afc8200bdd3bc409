/*
 * Static entry points that turn an invite-share request into one of three outcomes: a share
 * through ShareHelper.startShareWithConfig, the image share screen, or an invite web page opened
 * through the router. Every share path ends in shareInviteWithPlatform, the one method that calls
 * ShareHelper, and it does nothing unless the context is an Activity. Defaults differ by entry
 * point: shareInvite uses platform 1 with content type 3, while the channel-based methods pass the
 * channel as the platform with content type 1.
 */
package com.seltarel.light2345.main.invite;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.zensanor.commonlib.util.ActivityUtils;
import com.seltarel.light2345.R;
import com.seltarel.light2345.arouter.RouterHelper;
import com.seltarel.light2345.share.ShareImageActivity;
import com.seltarel.light2345.share.helper.ShareHelper;
import com.seltarel.light2345.stat.StatsReporter;
import com.seltarel.light2345.stat.Urls;

/**
 * @Description: 邀请好友分享帮助
 */
public class InviteShareHelper {
    public static void shareInvite(Context context) {
        shareInviteWithPlatform(context, 1, 0, 3, true);
    }

    /**
     * 分享
     *
     * @param shareChannel 分享渠道
     */
    public static void shareInviteWeb(Context context, int shareChannel) {
        shareInviteWithDefaults(context, shareChannel, 0);
    }

    public static void shareInviteByType(Context context, int shareType,int shareChannel) {
        // The Activity check runs before the type switch, so types 4 and 5 are also skipped for a
        // non-Activity context.
        if (!(context instanceof Activity)) {
            return;
        }

        if (shareType == 0) {
            shareInviteWeb(context,shareChannel);
            return;
        }
        // Types 1 to 3 pass through unchanged and 6 is sent as type 1; 4 and 5 leave for the image
        // screen and the web page, and any other value is ignored. For example, shareType 6 with
        // channel 2 ends as shareInviteWithPlatform(context, 2, 1, 1, true).
        switch (shareType) {
            case 1:
            case 2:
            case 3:
                break;
            case 4:
                ShareImageActivity.start(context,shareChannel);
                return;
            case 5:
                openInvitePage(context,shareChannel);
                return;
            case 6:
                shareType = 1;
                break;
            default:
                return;
        }
        shareInviteWithDefaults(context, shareChannel, shareType);
    }

    public static void shareInviteWithPlatform(Context context, int platformType, int shareType, int contentType,
                                                boolean shareDown) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        ShareHelper.getInstance().startShareWithConfig(activity, platformType, shareType, contentType, shareDown);
    }


    /**
     * 打开邀请网页
     */
    public static void openInvitePage(Context context, int shareChannel) {
        if (!ActivityUtils.isContextValid(context)) {
            return;
        }
        String title = context.getString(R.string.invite_face_title);

        // The channel is appended as the shareType query parameter, so channel 2 gives
        // inviteQrcodeUrl followed by ?shareType=2.
        String url = Urls.WebUrls.inviteQrcodeUrl + "?shareType=" + shareChannel;

        Bundle bundle = new Bundle();
        bundle.putString("webview_title", title);
        RouterHelper.openUrl(context, url, bundle);
        // The stats event is reported after the open request, and only when the context passed the
        // validity check.
        StatsReporter.reportEvent(context, "YQHY_20");
    }

    public static void shareInviteWithDefaults(Context context, int platformType, int shareType) {
        shareInviteWithPlatform(context, platformType, shareType, 1, true);
    }
}
