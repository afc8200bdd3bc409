/*
 * Runs every share flow through one shared instance. startShare or startShareWithConfig stores the
 * calling activity, source, channel and scene, shows a loading dialog and requests a ShareConfig;
 * handleShareConfig then either opens the poster panel (channel 0) or maps the channel to a
 * platform code and shares the matching item directly. Each item is routed by content type to
 * image sharing, the share library (shareContent) or clipboard-plus-launch link sharing
 * (showLinkShare, shareToApp). All state lives in fields of the single instance, so a new share
 * overwrites the previous one's values. Library results reach shareListener, which shows the
 * reward dialog and calls release to clear the activity and dialogs.
 */
package com.seltarel.light2345.share.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.orhanobut.logger.Logger;
import com.zensanor.commonlib.util.ActivityUtils;
import com.zensanor.commonlib.util.ClipboardUtils;
import com.zensanor.commonlib.util.NetworkUtils;
import com.zensanor.commonlib.util.PackageUtils;
import com.zensanor.commonlib.util.ToastUtils;
import com.seltarel.light2345.R;
import com.seltarel.light2345.agentweb.bean.ShareIncomeInfo;
import com.seltarel.light2345.base.BaseActivity;
import com.seltarel.light2345.base.MyApplication;
import com.seltarel.light2345.event.ExchangeCoinResultEvent;
import com.seltarel.light2345.event.ShareRemindEvent;
import com.seltarel.light2345.http.bean.CommonResponse;
import com.seltarel.light2345.http.callback.BaseJsonCallback;
import com.seltarel.light2345.http.callback.DefaultJsonCallback;
import com.seltarel.light2345.http.tag.RequestApi;
import com.seltarel.light2345.main.invite.InviteShareHelper;
import com.seltarel.light2345.share.LinkShareDialog;
import com.seltarel.light2345.share.ShareDialog;
import com.seltarel.light2345.share.ShareImageActivity;
import com.seltarel.light2345.share.bean.ShareConfig;
import com.seltarel.light2345.sharelib.ShareManager;
import com.seltarel.light2345.sharelib.bean.ShareImageObject;
import com.seltarel.light2345.sharelib.bean.ShareTextObject;
import com.seltarel.light2345.sharelib.callback.ShareStatusCallback;
import com.seltarel.light2345.stat.StatsReporter;
import com.seltarel.light2345.util.EventBusHelper;
import com.seltarel.light2345.util.MoneyFormatter;
import com.seltarel.light2345.view.dialog.LoadingDialog;
import com.seltarel.light2345.view.dialog.TwoButtonDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * 分享统一管理类
 */
public class ShareHelper {
    /**
     * volatile makes the instance built inside getInstance's lock visible to threads that read it
     * without taking the lock.
     */
    private static volatile ShareHelper instance;

    //指定分享平台：1为QQ，3为微信，4为朋友圈
    private int platform = 3;
    /**
     * Share source code. Sources 1 and 3 get invite statistics, 2 gets income statistics and a
     * coin claim in onShareFinished, and 4 turns off the reward dialog in startShareWithConfig.
     */
    private int shareFrom = 0;
    //分享渠道，0时弹出分享面板
    private int shareChannel = 0;
    /**
     * Set from ShareIncomeInfo. A successful coin exchange flips it from false to true and sets
     * coinExchanged at the same moment, so that pair of flags is set once per task.
     */
    private boolean taskDone = true;
    private boolean coinExchanged = false;
    /**
     * release sets this back to true, so a later share starts from true until startShareWithConfig
     * or setShowRewardDialog overrides it.
     */
    private boolean showRewardDialog = true;
    //分享引导场景
    private int shareScene = 1;
    /**
     * taskId and taskName are filled only by startIncomeShare and are sent by exchangeShareCoin;
     * release clears taskName but not taskId.
     */
    private int taskId;
    //任务名称
    private String taskName;
    /**
     * Formatted amount from formatCoin, set by startIncomeShare and then overwritten by
     * handleShareConfig; getCoinText hands it to image sharing.
     */
    private String coinText;
    private String shareUrl;

    /**
     * Poster panel built anew by every showPosterShare call and dismissed by release.
     */
    private ShareDialog shareDialog;

    /**
     * Every dialog, toast, statistics event and intent uses this activity; release sets it to
     * null, and later steps check for that or test whether the activity is alive.
     */
    private Activity activity;
    private LoadingDialog loadingDialog;

    private LinkShareDialog linkDialog;

    /**
     * Private so that getInstance is the only way to obtain the helper.
     */
    private ShareHelper() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static ShareHelper getInstance() {
        if (instance == null) {
            synchronized (ShareHelper.class) {
                if (instance == null) {
                    instance = new ShareHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 格式化显示钱数
     *
     * @param income 现金额度（元）
     */
    private static String formatCoin(double income) {

        // Chooses the decimal places by size, then truncates. Examples: 99.999 uses "######0.00"
        // and gives "99.99"; 123.45 gives "123.4"; 1234.9 gives "1234"; 10000 or more returns the
        // share_income_big string instead of a number.
        String pattern;
        //小于百元保留两位小数
        if (income < 100) {
            pattern = "######0.00";
        }
        //大于一百元，小于一千元
        else if (income < 1000) {
            pattern = "######0.0";
        }
        //大于一千元，小于一万元
        else if (income < 10000) {
            pattern = "######0";
        }
        //大于一万元
        else {
            return MyApplication.getInstance().getString(R.string.share_income_big);
        }

        DecimalFormat format = new DecimalFormat(pattern);
        // FLOOR truncates instead of rounding, so 0.999 shows as "0.99" and not "1.00", and the
        // amount shown never exceeds the real one.
        format.setRoundingMode(RoundingMode.FLOOR);

        return format.format(income);
    }

    /**
     * 分享渠道统计
     *
     * @param platform 分享渠道
     */
    private void reportSharePlatform(int platform) {
        // Only sources 1, 3 and 2 report anything. For sources 1 and 3, scene 3 uses events
        // without parameters and other scenes send the source as "from"; YQHY_20 is sent for
        // sources 1 and 3 whatever the platform.
        if (shareFrom == 1 || shareFrom == 3) {

            if (shareScene == 3) {
                switch (platform) {
                    case 3:
                        StatsReporter.reportEvent(activity, "CJYQ_01");
                        break;
                    case 4:
                        StatsReporter.reportEvent(activity, "CJYQ_02");
                        break;
                    case 1:
                        StatsReporter.reportEvent(activity, "CJYQ_03");
                        break;
                }
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("from", String.valueOf(shareFrom));

                switch (platform) {
                    case 3:
                        StatsReporter.reportEventWithParams(activity, "YQHY_08", params);
                        break;
                    case 4:
                        StatsReporter.reportEventWithParams(activity, "YQHY_09", params);
                        break;
                    case 1:
                        StatsReporter.reportEventWithParams(activity, "YQHY_10", params);
                        break;
                }
            }
            StatsReporter.reportEvent(activity, "YQHY_20");
        } else if (shareFrom == 2) {
            switch (platform) {
                case 3:
                    StatsReporter.reportEvent(activity, "FXS_08");
                    break;
                case 4:
                    StatsReporter.reportEvent(activity, "FXS_09");
                    break;
                case 1:
                    StatsReporter.reportEvent(activity, "FXS_10");
                    break;
            }
        }
    }

    /**
     * 二次确认剪切板方式，返回时分享
     */
    private void confirmPasteShare(int platform, File file) {
        // Asks the user to confirm before leaving the app; only the confirm button goes on to
        // shareToApp.
        if (!ActivityUtils.isAlive(activity)) {
            return;
        }

        TwoButtonDialog.create(activity)
            .setTitleRes(R.string.share_paste_confirm_title)
            .setConfirmTextRes(R.string.share_paste_confirm_btn)
            .setCancelTextRes(R.string.cancel)
            .setListener(new TwoButtonDialog.TwoButtonListener() {
                @Override
                public void onConfirm(TwoButtonDialog dialog) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Null text sends shareToApp down its file path: platform 1 receives the image
                    // stream, and other platforms only open the target app.
                    shareToApp(platform, null, file);
                }

                @Override
                public void onCancel(TwoButtonDialog dialog) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            })
            .show();
    }

    /**
     * 直接唤起app
     *
     * @param platform 平台标识
     * @param text     复制到剪切板的文字
     * @param file     分享图片文件
     */
    void shareToApp(int platform, String text, File file) {
        // Checks the network before anything else. If both file and text are missing, nothing
        // happens and no toast is shown.
        if (!NetworkUtils.isConnected(activity)) {
            ToastUtils.show(activity, R.string.network_request_error, Gravity.CENTER);
            return;
        }
        if (file != null || !TextUtils.isEmpty(text)) {
            // Platform 1 uses an explicit ACTION_SEND to the target package, after first checking
            // that the package is installed.
            if (1 == platform) {
                if (!PackageUtils.isInstalled("com.tencent.mobileqq")) {
                    ToastUtils.show(activity, R.string.share_error_no_qq, Gravity.CENTER);
                    return;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // Text takes priority: when both text and file are given, only the text is sent,
                // as text/plain.
                if (!TextUtils.isEmpty(text)) {
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                } else {
                    intent.setType("image/*");
                    if (file != null) {
                        // The authority is the package name plus ".fileprovider" and must match
                        // the manifest's provider; the read-grant flag lets the receiving app open
                        // the content URI.
                        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }

                try {
                    // Targets the receiver's JumpActivity by class name and wraps the intent in a
                    // chooser. Any exception when starting it is reported with the same
                    // not-installed toast.
                    intent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                    Intent qqIntent = Intent.createChooser(intent, "");
                    if (qqIntent == null) {
                        return;
                    }
                    activity.startActivity(qqIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(activity, R.string.share_error_no_qq, Gravity.CENTER);
                }
            } else {
                if (!PackageUtils.isInstalled("com.tencent.mm")) {
                    ToastUtils.show(activity, R.string.share_error_no_wechat, Gravity.CENTER);
                    return;
                }
                // Every platform other than 1 opens the target app's launcher screen; no text or
                // file is attached to this intent.
                try {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // NEW_TASK starts the launched app in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(activity, R.string.share_error_no_wechat, Gravity.CENTER);
                }
            }
        }
    }

    /**
     * Cancels any pending request tagged "Share_Report" first, so repeated shares leave only the
     * newest report in flight.
     */
    private void reportShare(Context context, int shareType, int platform) {
        if (!ActivityUtils.isAlive(context)) {
            return;
        }
        RequestApi.cancelRequests("Share_Report");
        RequestApi.reportShare(shareType, platform, "Share_Report", new DefaultJsonCallback());
    }

    /**
     * @param taskName 任务名称
     * @param taskId   任务id
     */
    private void exchangeShareCoin(Context context, String taskName, int taskId) {
        // Does nothing without a live context or a task name, which means no income task was set
        // up through startIncomeShare. Error responses are ignored.
        if (!ActivityUtils.isAlive(context)) {
            return;
        }

        if (TextUtils.isEmpty(taskName)) {
            return;
        }

        RequestApi.reportTaskVisit(taskName, taskId, true,
            new BaseJsonCallback<CommonResponse<String>>() {
                @Override
                public void onBaseError(int responseErrorCode, String msg) {
                }

                @Override
                public void onBaseSuccess(CommonResponse<String> response) {
                    // On code 200 ExchangeCoinResultEvent is posted each time; the flags below
                    // change only if the task was not yet done.
                    if (response.getCode() == 200) {
                        EventBusHelper.post(new ExchangeCoinResultEvent(response.getCode(), " "));
                        if (!taskDone) {
                            coinExchanged = true;
                            taskDone = true;
                        }
                    }
                }
            });
    }

    /**
     * @param shareConfig 分享数据项
     */
    private void handleShareConfig(ShareConfig shareConfig) {
        // A successful response with no data ends the loading dialog and shows the generic error
        // toast.
        if (shareConfig == null) {
            dismissLoading();
            ToastUtils.show(activity, R.string.share_error_msg, Gravity.CENTER);
            return;
        }
        // Converts the configured coin amount to yuan, then formats it, replacing any coinText set
        // by startIncomeShare.
        coinText = formatCoin(MoneyFormatter.convertToYuan(shareConfig.getShareCoinNum()));

        setShareUrl(shareConfig.getShareNickname());

        // Channel 0 means the user picks from the poster panel; any other channel shares straight
        // away.
        if (shareChannel == 0) {
            showPosterShare(shareConfig);
        } else {
            //分渠道获取详情: items carry platform codes, so the channel is mapped first
            mapChannelToPlatform();
            // Items are looked up by platform code, so mapChannelToPlatform must run first; for
            // example, channel 2 looks up platform 4.
            ShareConfig.ShareInfo shareItem = shareConfig.getShareToItemInfo(platform);

            if (shareItem != null) {
                shareByType(shareItem);
                // Runs right after the share is started, not after a result, so reporting and the
                // coin claim do not wait for the share to complete.
                onShareFinished(activity, shareFrom, platform, shareConfig.needReport());
            } else {
                dismissLoading();
                ToastUtils.show(activity, R.string.share_error_no_config, Gravity.CENTER);
            }
        }
    }

    /**
     * 复制文案到剪切板并弹出提示框，确认后唤起第三方应用
     */
    private void showLinkShare(final int platform, ShareConfig.ShareInfo shareItem) {
        if (shareItem == null) {
            return;
        }

        // Joins the content text and the link URL directly, with no separator.
        String shareContent = shareItem.getShareContentText() + shareItem.getShareLinkUrl();

        if (TextUtils.isEmpty(shareContent)) {
            return;
        }
        if (!ActivityUtils.isAlive(activity)) {
            return;
        }
        // Copies to the clipboard before the dialog appears, so the text is already in place when
        // the confirm action opens the target app.
        ClipboardUtils.copyText(activity, shareContent);

        // Confirming calls shareToApp with the text, so platform 1 receives a text/plain send;
        // linkDialog is kept so that release can dismiss it.
        linkDialog = new LinkShareDialog(activity, shareContent, () -> shareToApp(platform, shareContent, null));
        linkDialog.show();
        StatsReporter.reportEvent(activity, "YQKL_01");
    }

    /**
     * 根据用户海报选项，弹出海报分享底框
     *
     * @param shareConfig 海报样式item
     */
    private void showPosterShare(ShareConfig shareConfig) {
        // Ends the loading dialog when there is nothing to show or no activity.
        if (shareConfig == null || activity == null) {
            dismissLoading();
            return;
        }
        shareDialog = new ShareDialog(activity, shareConfig, shareScene);
        ShareDialog.ShareDialogCallback shareDialogCallback = shareDialog.getCallback();
        if (shareDialogCallback != null) {
            shareDialogCallback.setItemClickListener(new ShareDialog.ShareDialogCallback.ItemClickListener() {

                @Override
                public void onMoreItemClick(int shareChannel, int position) {
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                    HashMap<String, String> params = new HashMap<>();
                    params.put("from", String.valueOf(shareFrom));
                    // Position 4 opens ShareImageActivity and position 5 opens the invite page;
                    // other positions only dismiss the panel.
                    switch (position) {
                        case 4:
                            ShareImageActivity.start(activity, shareChannel);
                            StatsReporter.reportEventWithParams(activity, "YQHY_16", params);
                            StatsReporter.reportEvent(activity, "YQHY_20");
                            break;
                        case 5:
                            InviteShareHelper.openInvitePage(activity, shareFrom);
                            StatsReporter.reportEventWithParams(activity, "YQHY_15", params);
                            StatsReporter.reportEvent(activity, "YQHY_20");
                            break;
                    }
                }

                /**
                 * 分享回调
                 * @param shareChannel 分享渠道
                 * @param shareItem 分享数据项
                 */
                @Override
                public void onPlatformClick(int shareChannel, ShareConfig.ShareInfo shareItem) {
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                    // The panel supplies the platform code directly, so no mapChannelToPlatform
                    // call is made on this path, and onShareFinished runs before the share starts.
                    onShareFinished(activity, shareFrom, shareChannel, shareConfig.needReport());

                    reportSharePlatform(shareChannel);
                    // Stored so that showRewardResult and getPlatform see the platform the user
                    // picked.
                    platform = shareChannel;
                    // Type 1 keeps a loading dialog up while ShareImage runs, type 2 goes through
                    // the share library, type 4 goes through clipboard link sharing, and any other
                    // type does nothing.
                    switch (shareItem.getShareContentType()) {
                        //图片
                        case 1:
                            showLoading();
                            ShareImage.shareImage(activity, shareItem, shareFrom, getCoinText());
                            break;
                        //文字
                        case 2:
                            shareContent(shareChannel, shareItem, null);
                            break;
                        //链接
                        case 4:
                            shareWithInfo(shareChannel, shareItem);
                            break;
                    }
                }
            });
        }
        //延迟500毫秒显示分享弹框
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).postDelayedTask(() -> {
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    // Anchors the panel on the first child of the content root. Loading is
                    // dismissed whether or not the panel was shown.
                    ViewGroup parent = activity.findViewById(android.R.id.content);
                    View view = parent.getChildAt(0);
                    shareDialog.showAt(view);
                }
                dismissLoading();
            }, 500);
        }
    }

    /**
     * 目前仅支持qq和微信分享
     *
     * @param platform 分享平台
     */
    private boolean isSupportedPlatform(int platform) {
        // Accepts only codes 1, 3 and 4; onShareFinished uses it to decide whether to send the
        // server report.
        switch (platform) {
            case 1:
            case 3:
            case 4:
                return true;
            default:
                return false;
        }
    }

    /**
     * 分享结束后展示奖励弹框
     */
    private void showRewardResult() {
        // Reads the platform field. Codes 3 and 4 open the reward dialog with type 2 and code 1
        // with type 1; any other code only reports ECYD_01.
        if (!ActivityUtils.isAlive(activity)) {
            return;
        }
        if (showRewardDialog) {
            StatsReporter.reportEvent(activity, "ECYD_01");
            switch (platform) {
                case 3:
                    com.seltarel.light2345.view.dialog.ShareDialog.create(activity, shareFrom, 2, shareScene).show();
                    StatsReporter.reportEvent(activity, "ECYD_03");
                    break;
                case 4:
                    com.seltarel.light2345.view.dialog.ShareDialog.create(activity, shareFrom, 2, shareScene).show();
                    StatsReporter.reportEvent(activity, "ECYD_04");
                    break;
                case 1:
                    com.seltarel.light2345.view.dialog.ShareDialog.create(activity, shareFrom, 1, shareScene).show();
                    StatsReporter.reportEvent(activity, "ECYD_02");
                    break;
            }
        }
    }

    /**
     * 获取上报分享类型
     */
    private int getShareSceneCode() {
        // Maps the scene to the reported share type: scene 1 gives 2, scenes 2 and 3 give 1, and
        // any other scene gives 0.
        switch (shareScene) {
            case 1:
                return 2;

            case 2:
            case 3:
                return 1;

            default:
                return 0;
        }
    }

    /**
     * 获取上报社交平台
     */
    private int getPlatformScene(int platform) {
        // Maps the platform to the reported social code: 1 gives 3, 3 gives 1 and 4 gives 2. The 0
        // fallback is never sent from onShareFinished, because isSupportedPlatform checks first.
        switch (platform) {
            case 1:
                return 3;
            case 3:
                return 1;
            case 4:
                return 2;

            default:
                return 0;
        }
    }

    /**
     * 处理含有链接的分享
     *
     * @param shareItem 分享文案
     */
    public void shareWithInfo(int platformType, ShareConfig.ShareInfo shareItem) {
        // A missing item ends loading and shows the generic error toast in place of opening the
        // link dialog.
        if (shareItem == null) {
            dismissLoading();
            ToastUtils.show(activity, R.string.share_error_msg, Gravity.CENTER);
            return;
        }

        showLinkShare(platformType, shareItem);
    }

    /**
     * 调用分享库进行分享
     *
     * @param platformType 平台
     * @param shareItem    分享文案
     * @param output       分享图片，针对含有图片的分享
     */
    public void shareContent(int platformType, ShareConfig.ShareInfo shareItem, File output) {
        // Needs an activity and either a file or an item. When both are given, the file takes
        // priority and the share is an image share.
        if (activity == null || (output == null && shareItem == null)) {
            dismissLoading();
            ToastUtils.show(activity, R.string.share_error_msg, Gravity.CENTER);
            return;
        }

        if (output == null) {
            // Builds a text share from the item's title, content, link URL and icon URL.
            String title = shareItem.getShareTitleText();
            String desc = shareItem.getShareContentText();
            String shareTargetUrl = shareItem.getShareLinkUrl();
            String image = shareItem.getShareIconUrl();
            ShareTextObject shareTextObject = new ShareTextObject(100,
                    platformType, title, desc, shareTargetUrl, image);
            // The result arrives on shareListener, whose error, complete and cancel handlers end
            // by calling release.
            ShareManager.getInstance().share(activity, shareTextObject, shareListener);
        } else {
            ShareImageObject shareImageObject = new ShareImageObject(101,
                    platformType, output.getAbsolutePath());
            ShareManager.getInstance().share(activity, shareImageObject, shareListener);
        }
    }

    /**
     * 开始分享入口
     * <p>
     * 本方法会请求网络获取分享配置
     *
     * @param activity  当前页面
     * @param shareFrom 分享来源
     */
    public void startShare(Activity activity, int shareFrom, int platform, int scene) {
        // Plain entry point; the reward dialog is turned off.
        startShareWithConfig(activity, shareFrom, platform, scene, false);
    }

    /**
     * 开始分享入口
     *
     * @param activity         当前页面
     * @param shareFrom        分享来源
     * @param platform         分享的平台
     * @param scene            分享的场景
     * @param showRewardDialog 是否显示分享收徒奖励弹框
     */
    public void startShareWithConfig(Activity activity, int shareFrom, int platform, int scene, boolean showRewardDialog) {
        if (!ActivityUtils.isAlive(activity)) {
            return;
        }
        // These fields are saved before the network check, so they stay changed even when the
        // method returns early for being offline.
        this.activity = activity;
        this.shareFrom = shareFrom;
        this.shareChannel = platform;
        this.shareScene = scene;
        // Source 4 never shows the reward dialog, whatever the caller passes.
        this.showRewardDialog = shareFrom != 4 && showRewardDialog;

        if (!NetworkUtils.isConnected(activity)) {
            ToastUtils.show(this.activity, R.string.network_request_failed, Gravity.CENTER);
            return;
        }
        showLoading();
        //获取分享配置
        RequestApi.cancelRequests("ShareInfo_Index");
        RequestApi.requestShareInfo(shareFrom, "ShareInfo_Index",
            new BaseJsonCallback<CommonResponse<ShareConfig>>() {
                @Override
                public void onBaseError(int responseErrorCode, String msg) {
                    ToastUtils.show(ShareHelper.this.activity, R.string.share_error_msg, Gravity.CENTER);
                    dismissLoading();
                }

                @Override
                public void onBaseSuccess(CommonResponse<ShareConfig> response) {
                    // A response code other than 200 is handled like a request error: toast, then
                    // dismiss the loading dialog.
                    if (response.getCode() == 200) {
                        ShareConfig shareConfig = response.getData();
                        handleShareConfig(shareConfig);
                    } else {
                        ToastUtils.show(ShareHelper.this.activity, R.string.share_error_msg, Gravity.CENTER);
                        dismissLoading();
                    }
                }
            });

        // Sent as soon as the request starts, whatever its outcome. Sources 1 and 3 get one label
        // and every other source gets the other.
        HashMap<String, String> params = new HashMap<>();
        params.put("share_from", (shareFrom == 1 || shareFrom == 3)
            ? "收徒分享" : "晒收入分享");
        StatsReporter.reportEventWithParams(this.activity, "YQHY_18", params);
    }

    /**
     * @param from     分享之前最后一级页面
     * @param shareFrom 分享来源
     * @param platform 分享渠道
     */
    public void onShareFinished(Activity from, int shareFrom, int platform, boolean reportShare) {
        // Stops if the activity is gone or the share library reports the platform as not
        // installed, so nothing is reported or claimed for a missing app.
        if (!ActivityUtils.isAlive(from)) {
            return;
        }
        //未安装该平台则不处理
        if (!com.seltarel.light2345.sharelib.ShareManager.getInstance().isPlatformInstalled(from, platform)) {
            return;
        }
        // Only source 2 tries the coin claim, and exchangeShareCoin itself skips the claim when no
        // task name is set.
        if (shareFrom == 2) {
            //领取现金后分享奖励
            exchangeShareCoin(from, taskName, taskId);
        }

        EventBusHelper.post(new ShareRemindEvent(shareFrom));

        // The server report needs both the config's needReport flag and a supported platform.
        if (reportShare && isSupportedPlatform(platform)) {
            reportShare(from, getShareSceneCode(), getPlatformScene(platform));
        }
    }

    /**
     * 分享现有文件
     *
     * @param activity  当前需要展示loading的页面
     * @param platform  分享平台
     * @param file      分享的文件
     * @param needPaste 跳转到第三方时是否需要粘贴剪切板
     */
    public void shareFile(Activity activity, int platform, File file, boolean needPaste) {
        this.activity = new WeakReference<>(activity).get();
        // needPaste asks for confirmation and then opens the target app; otherwise the file goes
        // to the share library as an image.
        if (needPaste) {
            confirmPasteShare(platform, file);
        } else {
            shareContent(platform, null, file);
        }
    }

    /**
     * 分享入口，带现金任务的分享，分享成功后有金额奖励
     *
     * @param activity 当前页面
     * @param dto      现金任务相关数据
     */
    public void startIncomeShare(Activity activity, ShareIncomeInfo dto) {
        // A null dto is ignored. Otherwise the task fields are stored, then the share starts with
        // source 2, channel 0 (the poster panel) and scene 2.
        if (dto != null) {
            coinText = formatCoin(MoneyFormatter.convertToYuan(dto.getValue()));

            taskId = dto.getTaskId();
            taskName = dto.getTaskName();
            taskDone = dto.isTaskDone();

            startShare(activity, 2, 0, 2);
        }
    }

    /**
     * 按所选渠道的内容类型直接分享
     *
     * @param shareItem 所选渠道的数据项
     */
    public void shareByType(ShareConfig.ShareInfo shareItem) {
        if (shareItem == null) {
            dismissLoading();
            return;
        }
        int type = shareItem.getShareContentType();
        // Maps shareChannel again before the switch, so the platform used matches the current
        // channel.
        mapChannelToPlatform();
        switch (type) {
            //图片
            case 1:
                // The image case leaves the loading dialog to the image path; every other case
                // dismisses it first.
                ShareImage.shareImage(activity, shareItem, shareFrom, getCoinText());
                break;

            //文字
            case 2:
                dismissLoading();
                shareContent(platform, shareItem, null);
                break;

            //链接
            case 4:
                dismissLoading();
                shareWithInfo(platform, shareItem);
                break;
            default:
                dismissLoading();
                break;
        }
        // Reported for every non-null item, including unknown content types.
        StatsReporter.reportEvent(activity, "YQHY_20");

    }

    /**
     * Channel 1 gives platform 3, 2 gives 4 and 3 gives 1; any other channel, including 0, falls
     * back to platform 1.
     */
    private void mapChannelToPlatform() {
        platform = 1;
        switch (shareChannel) {
            case 1:
                platform = 3;
                break;
            case 2:
                platform = 4;
                break;
            case 3:
                platform = 1;
                break;
            default:
                break;
        }
    }

    public void setShareUrl(String url) {
        shareUrl = url;
    }

    public void setShowRewardDialog(boolean visible) {
        showRewardDialog = visible;
    }

    /**
     * Sets the field to null after dismissing, so the next showLoading creates a fresh dialog.
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void setCoinExchanged(boolean flag) {
        coinExchanged = flag;
    }

    /**
     * A null activity fails the instanceof test and returns. A dialog is created only when none is
     * showing, so dialogs never stack.
     */
    public void showLoading() {
        if (!(activity instanceof Activity)) {
            return;
        }

        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = LoadingDialog.create(activity);
            loadingDialog.show();
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Dismisses dialogs and cancels both request tags, then drops the references. shareFrom,
        // platform, taskId, taskDone and coinExchanged are left unchanged and carry over to the
        // next share.
        dismissLoading();

        //取消网络请求
        RequestApi.cancelRequests("ShareInfo_Index");
        RequestApi.cancelRequests("Share_Report");

        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }

        if (linkDialog != null && linkDialog.isShowing()) {
            linkDialog.dismiss();
        }
        Logger.d("ShareHelper release");
        //清空数据
        loadingDialog = null;
        activity = null;
        taskName = null;
        coinText = null;
        shareUrl = null;
        shareDialog = null;

        // Drops the callback held by the share library, ending delivery to shareListener.
        com.seltarel.light2345.sharelib.ShareManager.getInstance().clearCallback();
        linkDialog = null;
        showRewardDialog = true;
    }

    /**
     * True only for source 2, the same source that triggers the coin claim.
     */
    public boolean isInviteMode() {
        return shareFrom == 2;
    }

    public int getShareFrom() {
        return shareFrom;
    }

    public int getPlatform() {
        return platform;
    }

    public boolean isCoinExchanged() {
        return coinExchanged;
    }

    /**
     * Returns an empty string in place of null, so callers can pass the result straight into text.
     */
    public String getCoinText() {
        return TextUtils.isEmpty(coinText) ? "" : coinText;
    }

    public String getShareUrl() {
        return TextUtils.isEmpty(shareUrl) ? "" : shareUrl;
    }

    /**
     * Receives the share library's results. Error, complete and cancel each end with release,
     * except an error for an unknown platform; onStart only dismisses loading and shows a toast.
     */
    private ShareStatusCallback shareListener = new ShareStatusCallback() {
        @Override
        public void onStart(int platform) {
            Logger.d("onStart");
            dismissLoading();
            if (ShareHelper.this.activity == null) {
                return;
            }
            String platformName = "";
            // Names platforms 4, 1 and 3; any other code gets the default toast text.
            switch (platform) {
                case 4:
                    platformName = ShareHelper.this.activity.getString(R.string.share_to_wechat_circle);
                    break;
                case 1:
                    platformName = ShareHelper.this.activity.getString(R.string.share_to_qq);
                    break;
                case 3:
                    platformName = ShareHelper.this.activity.getString(R.string.share_to_wechat);
                    break;
                default:
                    break;
            }
            if (!TextUtils.isEmpty(platformName)) {
                ToastUtils.show(ShareHelper.this.activity, ShareHelper.this.activity.getString(R.string.share_umeng_toast_text, platformName), Gravity.CENTER);
            } else {
                ToastUtils.show(ShareHelper.this.activity, ShareHelper.this.activity.getString(R.string.share_umeng_default_text), Gravity.CENTER);
            }
        }

        @Override
        public void onError(int platform, int errorType, Throwable t) {
            Logger.d("onError");
            // Checks that the activity is still alive before using it, because release may already
            // have cleared it.
            if (!ActivityUtils.isAlive(ShareHelper.this.activity)) {
                return;
            }
            dismissLoading();
            String platformName;
            switch (platform) {
                case 4:
                    //未安装时提示微信
                    if (errorType == 1) {
                        platformName = ShareHelper.this.activity.getString(R.string.share_to_wechat);
                    } else {
                        platformName = ShareHelper.this.activity.getString(R.string.share_to_wechat_circle);
                    }
                    break;
                case 1:
                    platformName = ShareHelper.this.activity.getString(R.string.share_to_qq);
                    break;
                case 3:
                    platformName = ShareHelper.this.activity.getString(R.string.share_to_wechat);
                    break;
                default:
                    // An unknown platform shows the generic toast and returns without calling
                    // release.
                    ToastUtils.show(ShareHelper.this.activity, ShareHelper.this.activity.getString(R.string.share_error_msg), Gravity.CENTER);
                    return;
            }
            // errorType 1 shows the not-installed message and skips the reward dialog; any other
            // error shows the final error message and still offers the reward dialog.
            if (errorType == 1) {
                ToastUtils.show(ShareHelper.this.activity, ShareHelper.this.activity.getString(R.string.share_error_no_platform, platformName), Gravity.CENTER);
            } else {
                ToastUtils.show(ShareHelper.this.activity, ShareHelper.this.activity.getString(R.string.share_final_error_msg, platformName), Gravity.CENTER);
                showRewardResult();
            }
            release();
        }

        @Override
        public void onComplete(int platform) {
            Logger.d("onResult");
            dismissLoading();
            // Completion and cancellation are treated the same: both offer the reward dialog, then
            // reset the helper.
            showRewardResult();
            release();
        }

        @Override
        public void onCancel(int platform) {
            Logger.d("onCancel");
            dismissLoading();
            showRewardResult();
            release();
        }
    };
}
