package com.seltarel.light2345.share;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.share.bean.ShareConfig;

import java.util.List;

/**
 * Bottom share panel: one button per platform of the share config (1 QQ, 3 WeChat, 4 moments), and
 * the "more" items, the poster (position 4, when the config offers the picture channel) and the
 * face-to-face invite page (position 5). "More" items hand on the panel's scene.
 */
public class ShareDialog extends PopupWindow {
    public static final int POSITION_POSTER = 4;
    public static final int POSITION_INVITE_PAGE = 5;

    private final ShareDialogCallback callback = new ShareDialogCallback();

    public static class ShareDialogCallback {
        private ItemClickListener itemClickListener;

        public interface ItemClickListener {
            void onMoreItemClick(int shareChannel, int position);

            void onPlatformClick(int shareChannel, ShareConfig.ShareInfo item);
        }

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }

    public ShareDialog(Activity activity, ShareConfig shareConfig, int scene) {
        super(LayoutInflater.from(activity).inflate(R.layout.popupwindow_share_panel, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.PopupAnim);
        View contentView = getContentView();
        LinearLayout platformLayout = contentView.findViewById(R.id.ll_share_platforms);
        List<ShareConfig.ShareInfo> shareInfoList = shareConfig.getShareInfoList();
        if (shareInfoList != null) {
            for (ShareConfig.ShareInfo shareInfo : shareInfoList) {
                int label = getPlatformLabel(shareInfo.getShareChannel());
                if (label == 0) {
                    continue;
                }
                TextView item = (TextView) LayoutInflater.from(activity)
                        .inflate(R.layout.item_share_panel, platformLayout, false);
                item.setText(label);
                item.setOnClickListener(v -> {
                    if (callback.itemClickListener != null) {
                        callback.itemClickListener.onPlatformClick(shareInfo.getShareChannel(), shareInfo);
                    }
                });
                platformLayout.addView(item);
            }
        }
        View posterView = contentView.findViewById(R.id.tv_share_poster);
        posterView.setVisibility(shareConfig.isSharePicChannelAvailable() ? View.VISIBLE : View.GONE);
        posterView.setOnClickListener(v -> onMoreClick(scene, POSITION_POSTER));
        contentView.findViewById(R.id.tv_share_invite_page).setOnClickListener(v -> onMoreClick(scene, POSITION_INVITE_PAGE));
        contentView.findViewById(R.id.tv_share_cancel).setOnClickListener(v -> dismiss());
    }

    private void onMoreClick(int scene, int position) {
        if (callback.itemClickListener != null) {
            callback.itemClickListener.onMoreItemClick(scene, position);
        }
    }

    private static int getPlatformLabel(int shareChannel) {
        switch (shareChannel) {
            case 1:
                return R.string.share_to_qq;
            case 3:
                return R.string.share_to_wechat;
            case 4:
                return R.string.share_to_wechat_circle;
            default:
                return 0;
        }
    }

    public ShareDialogCallback getCallback() {
        return callback;
    }

    public void showAt(View parent) {
        if (parent != null) {
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }
}
