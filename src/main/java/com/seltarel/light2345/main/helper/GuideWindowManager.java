/*
 * Decides which guide popup, if any, to show at app startup and on the home and user pages, driven
 * by a guide config stored as JSON under the preference key guide_window_data. saveGuideWindowData
 * writes that config, and each show path re-reads and parses it, so the config saved last is the
 * one that applies. init must run first: it picks the startup mode from whether the
 * RECOMMEND_BROWSER package is installed, creates the Handler used for delayed follow-up dialogs
 * and dismissal callbacks, and builds the two shared image-dialog listeners. Windows queued with
 * enqueueGuideWindow are drained by showPendingGuide; otherwise weighted random choices pick among
 * the open guide types, and the registered GuideDismissListener is told when a guide flow ends.
 */
package com.seltarel.light2345.main.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zensanor.commonlib.util.ActivityUtils;
import com.zensanor.commonlib.util.PackageUtils;
import com.zensanor.commonlib.util.SpUtils;
import com.seltarel.light2345.base.BaseActivity;
import com.seltarel.light2345.base.MyApplication;
import com.seltarel.light2345.event.ToInviteFragmentEvent;
import com.seltarel.light2345.launch.session.LoginHelper;
import com.seltarel.light2345.launch.view.LoginDialog;
import com.seltarel.light2345.main.MainView;
import com.seltarel.light2345.main.bean.GuideWindowData;
import com.seltarel.light2345.main.guide.GuideCache;
import com.seltarel.light2345.stat.StatsReporter;
import com.seltarel.light2345.util.ActivityNavigator;
import com.seltarel.light2345.util.BrowserApkInstaller;
import com.seltarel.light2345.util.EventBusHelper;
import com.seltarel.light2345.util.JsonUtils;
import com.seltarel.light2345.view.dialog.GuideDialog;
import com.seltarel.light2345.view.dialog.ImageDialog;
import com.seltarel.light2345.view.dialog.WelcomeDialog;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Process-wide singleton: mode, dialogShown, the queue, the handler and the dismiss listener are
 * shared by every caller that goes through getInstance.
 */
public class GuideWindowManager {

    /**
     * volatile so that the double-checked locking in getInstance cannot hand another thread a
     * partially constructed instance.
     */
    private static volatile GuideWindowManager instance;

    /**
     * Page codes passed to showGuideForPage and on to trackGuideClick; 0 is home, 3 is the user
     * page, and codes 1 and 2 show nothing.
     */
    public static final int HOME_PAGE = 0;

    public static final int MINE_PAGE = 3;

    /**
     * Startup branch read by the switch in showStartupGuide; init sets it to 4 when the
     * RECOMMEND_BROWSER package is installed and to 2 otherwise, and before init it is 0, which
     * hits the default case.
     */
    private int mode;

    /**
     * Gates mode 1 of showStartupGuide so that its image dialog appears once, until
     * setDialogShown(false) resets it.
     */
    private boolean dialogShown;

    /**
     * Posts delayed follow-up dialogs and dismissal callbacks; it is created in init on the
     * calling thread, nulled by release and recreated lazily by notifyGuideDismissed.
     */
    private Handler handler;

    /**
     * Deep link found by findMatchingDeepLink for the current channel and launched when the user
     * picks jump on a channel startup dialog; init resets it to empty.
     */
    private String deepLink;

    /**
     * FIFO of windows waiting for the home page; it is null until the first enqueue and again
     * after release.
     */
    private ConcurrentLinkedQueue<GuideWindowData.GuideWindow> pendingGuideWindows;

    /**
     * Preference key for the first-launch flag, assigned by init and null before it;
     * showStartupGuide reads it with a default of true and writes false.
     */
    public static String firstEnterKey;

    /**
     * Label for the source app whose deep link matched in resolveChannelDeepLink; init resets it
     * to empty.
     */
    public static String returnHint;

    /**
     * This key and the next are preference keys for the browser-recommend show count and time;
     * both are assigned by init.
     */
    public static String browserRecommendShowNumKey;

    public static String browserRecommendShowTimeKey;

    /**
     * Shared listener for share-type windows: image click opens the invite tab and reports, while
     * jump or cancel end the guide flow.
     */
    private ImageDialog.ImageListener secondaryDialogListener;

    /**
     * Shared listener whose every action just ends the guide flow; it is used by the delayed
     * showImageDialog calls with type 9 and by queued windows that are not share types.
     */
    private ImageDialog.ImageListener mainDialogListener;

    /**
     * Receives onGuideDismissed through handler.post rather than inline; release leaves it in
     * place.
     */
    private GuideWindowManager.GuideDismissListener guideListener;
    /**
     * Callback fired when a guide flow ends or is skipped.
     */
    public interface GuideDismissListener {

        void onGuideDismissed();
    }

    /**
     * The unsynchronized first check keeps later calls lock-free, and the second check inside the
     * lock stops two threads that both saw null from each creating an instance.
     */
    public static GuideWindowManager getInstance() {
        if (instance == null) {
            synchronized (GuideWindowManager.class) {
                if (instance == null) {
                    instance = new GuideWindowManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when nothing is saved, and otherwise whatever JsonUtils.parseObject yields for
     * the stored JSON.
     */
    private GuideWindowData loadGuideWindowData() {
        String guideJson = SpUtils.getString("guide_window_data", "");
        if (TextUtils.isEmpty(guideJson)) {
            return null;
        }
        return JsonUtils.parseObject(guideJson, GuideWindowData.class);
    }

    /**
     * Reports a click event with dialogFrom, imageUrl and targetUrl parameters, each added only
     * when known, so a click on a window without a background image reports no imageUrl; page
     * codes other than home and user add no dialogFrom. A null context or window reports nothing.
     */
    private void trackGuideClick(Context context, GuideWindowData.GuideWindow window, int currentPage, String event) {
        if (context == null) {
            return;
        }
        if (window == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();

        if (currentPage == HOME_PAGE) {
            params.put("dialogFrom", "HOME_PAGE");
        } else if (currentPage == MINE_PAGE) {
            params.put("dialogFrom", "USER_PAGE");
        }
        if (!TextUtils.isEmpty(window.getGuideBackground())) {
            params.put("imageUrl", window.getGuideBackground());
        }
        if (!TextUtils.isEmpty(window.getTargetUrl())) {
            params.put("targetUrl", window.getTargetUrl());
        }
        StatsReporter.reportEventWithParams(context, event, params);
    }

    /**
     * Recommend guide listener: a click navigates only when the clicked window is of the recommend
     * type, but it is tracked as RJTJ_02 either way; cancel reports RJTJ_03.
     */
    private GuideDialog.GuideListener createRecommendListener(Context context, int currentPage) {
        return new GuideDialog.GuideListener() {
            @Override
            public void onClick(GuideWindowData.GuideWindow bean) {
                if (context == null) {
                    return;
                }
                if (bean == null) {
                    return;
                }
                if (bean.getGuideType() == GuideWindowData.GUIDE_TYPE_RECOMMEND) {
                    ActivityNavigator.openRoute(context, bean.getTargetType(), bean.getTargetUrl(), null);
                }
                trackGuideClick(context, bean, currentPage, "RJTJ_02");
            }

            @Override
            public void onCancel() {
                StatsReporter.reportEvent(context, "RJTJ_03");
            }
        };
    }

    /**
     * Same shape for the activity-operation guide, except that clicks report HDYY_01 without the
     * page and URL parameters.
     */
    private GuideDialog.GuideListener createActivityListener(Context context, int currentPage) {
        return new GuideDialog.GuideListener() {
            @Override
            public void onClick(GuideWindowData.GuideWindow guideWindow) {
                if (context == null) {
                    return;
                }
                if (guideWindow == null) {
                    return;
                }
                if (guideWindow.getGuideType() == GuideWindowData.GUIDE_TYPE_ACTIVITY_OPERATION) {
                    ActivityNavigator.openRoute(context, guideWindow.getTargetType(), guideWindow.getTargetUrl(), null);
                }
                StatsReporter.reportEvent(context, "HDYY_01");
            }

            @Override
            public void onCancel() {
                StatsReporter.reportEvent(context, "HDYY_02");
            }
        };
    }

    /**
     * Does nothing when no config is saved; otherwise GuideWindowData decides how the recommend
     * dialog is shown.
     */
    private void showRecommendGuide(Context context, GuideDialog.GuideListener guideListener) {
        if (context == null) {
            return;
        }
        GuideWindowData windowData = loadGuideWindowData();
        if (windowData == null) {
            return;
        }
        windowData.showRecommendDialog(context, guideListener);
    }

    private void showActivityOperationGuide(Context context, GuideDialog.GuideListener guideListener) {
        if (context == null) {
            return;
        }
        GuideWindowData windowData = loadGuideWindowData();
        if (windowData == null) {
            return;
        }
        windowData.showActivityOperationDialog(context, guideListener);
    }

    /**
     * Invite guide listener: a click always posts ToInviteFragmentEvent, even for a null window,
     * and then tracks YDST_02, which trackGuideClick skips when the context or window is null.
     */
    private GuideDialog.GuideListener createInviteListener(Context context, int currentPage) {
        return new GuideDialog.GuideListener() {
            @Override
            public void onClick(GuideWindowData.GuideWindow bean) {
                EventBusHelper.post(new ToInviteFragmentEvent());
                trackGuideClick(context, bean, currentPage, "YDST_02");
            }

            @Override
            public void onCancel() {
                StatsReporter.reportEvent(context, "YDST_03");
            }
        };
    }

    private void showApprenticeGuide(Context context, GuideDialog.GuideListener guideListener) {
        if (context == null) {
            return;
        }
        GuideWindowData windowData = loadGuideWindowData();
        if (windowData == null) {
            return;
        }
        windowData.showApprenticeDialog(context, guideListener);
    }

    /**
     * Runs only for a BaseActivity context. A user who already logged in and needs no new login
     * goes straight to the browser install; otherwise a login window is shown, and the install
     * happens on login success.
     */
    private void showLoginDialog(Context context) {
        if (context == null) {
            return;
        }
        if (context instanceof BaseActivity) {
            // The shortcut needs shouldShowLoginWindow to be false and a past login recorded under
            // has_login_success.
            boolean isLoginOut = LoginHelper.getInstance().shouldShowLoginWindow();
            boolean loginSuccess = SpUtils.getBoolean("has_login_success", false);
            if (!isLoginOut && loginSuccess) {
                // The is_from_inside_browser flag is set before installBrowserApk on this path and
                // on login success alike.
                SpUtils.putBoolean("is_from_inside_browser", true);
                BrowserApkInstaller.installBrowserApk(context);
                notifyGuideDismissed();
                return;
            }
            // 11 is passed to createLoginWindow unchanged; a null result means no dialog is shown
            // and the dismiss listener is not told.
            LoginDialog dialog = LoginHelper.getInstance().createLoginWindow((BaseActivity) context, 11, new LoginDialog.LoginDialogListener() {
                @Override
                public void onLoginSuccess(int loginType) {
                    // The activity may have finished while the login window was open; the install
                    // and the notification are then skipped.
                    if (!ActivityUtils.isActivityAlive(context)) {
                        return;
                    }
                    SpUtils.putBoolean("is_from_inside_browser", true);
                    BrowserApkInstaller.installBrowserApk(context);
                    notifyGuideDismissed();
                }

                // A failed login or a plain dismiss leaves the guide flow open; only success or
                // the close button end it.
                @Override
                public void onLoginFailed(int loginType) {

                }

                @Override
                public void onCloseClicked(int loginType) {
                    notifyGuideDismissed();
                }

                @Override
                public void onDismissed(int loginType) {

                }
            });
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    /**
     * Must run before the other methods; a null context leaves every field unset.
     */
    public void init(Context context) {
        if (context == null) {
            return;
        }
        deepLink = "";
        returnHint = "";
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread.
        handler = new Handler();
        initMainListener();
        initSecondaryListener();
        firstEnterKey = "is_first_enter_app";
        browserRecommendShowNumKey = "guide_browser_recommend_show_num";
        browserRecommendShowTimeKey = "guide_browser_recommend_show_time";
        boolean browserInstalled = PackageUtils.isInstalled("com.veltetor");
        // Both branches of the inner test see the same value, so this yields 4 when the browser is
        // installed and 2 when it is not.
        mode = browserInstalled ? (browserInstalled ? 4 : 0) : 2;
        dialogShown = false;
    }

    /**
     * Home shows queued windows or a random home guide, page 3 shows the user-page guide, and any
     * other code shows nothing.
     */
    public void showGuideForPage(Context context, int page) {
        if (context == null) {
            return;
        }
        switch (page) {
            case HOME_PAGE:
                showPendingGuide(context, page);
                break;
            case 1:
            case 2:
                break;
            case 3:
                showUserGuide(context, page);
                break;
            default:
                break;
        }
    }

    /**
     * Picks one user-page guide at random among the open types. For example, with activity,
     * recommend and apprentice all open, random 0.3 shows activity (below 0.5), 0.6 shows
     * recommend (0.5 to 0.75) and 0.9 falls through to the apprentice guide, a 50/25/25 split. A
     * null or empty list, or no open type, shows nothing.
     */
    private void showUserGuide(Context context, int currentPage) {
        if (context == null) {
            return;
        }
        GuideWindowData windowData = loadGuideWindowData();
        if (windowData == null) {
            return;
        }
        List<GuideWindowData.GuideWindow> list = windowData.getGuideWindowList();
        if (list != null) {
            if (list.size() == 0) {
                return;
            }
            // A type counts only when some entry of that type has guideShowStatus STATUS_OPEN;
            // duplicate entries just set the same flag again.
            boolean hasActivityOperation = false;
            boolean hasRecommend = false;
            boolean hasApprentice = false;
            for (GuideWindowData.GuideWindow window : list) {
                if (window.getGuideType() == GuideWindowData.GUIDE_TYPE_APPRENTICE && window.getGuideShowStatus() == GuideWindowData.STATUS_OPEN) {
                    hasApprentice = true;
                }
                if (window.getGuideType() == GuideWindowData.GUIDE_TYPE_RECOMMEND && window.getGuideShowStatus() == GuideWindowData.STATUS_OPEN) {
                    hasRecommend = true;
                }
                if (window.getGuideType() == GuideWindowData.GUIDE_TYPE_ACTIVITY_OPERATION && window.getGuideShowStatus() == GuideWindowData.STATUS_OPEN) {
                    hasActivityOperation = true;
                }
            }
            double random = Math.random();
            if (hasActivityOperation && hasRecommend && hasApprentice) {
                if (random >= 0.0 && random < 0.5) {
                    showActivityOperationGuide(context, createActivityListener(context, currentPage));
                    return;
                }
                if (random >= 0.5 && random < 0.75) {
                    showRecommendGuide(context, createRecommendListener(context, currentPage));
                    return;
                }
            } else if (!hasActivityOperation && hasRecommend && hasApprentice) {
                if (random >= 0.0 && random < 0.5) {
                    showRecommendGuide(context, createRecommendListener(context, currentPage));
                    return;
                }
            } else if (hasActivityOperation && !hasRecommend && hasApprentice) {
                if (random >= 0.0 && random < 0.5) {
                    showActivityOperationGuide(context, createActivityListener(context, currentPage));
                    return;
                }
            } else {
                // Without apprentice, activity and recommend split 50/50, and a single open type
                // is shown outright.
                if (hasActivityOperation && hasRecommend && !hasApprentice) {
                    if (random >= 0.0 && random < 0.5) {
                        showActivityOperationGuide(context, createActivityListener(context, currentPage));
                        return;
                    }
                    showRecommendGuide(context, createRecommendListener(context, currentPage));
                    return;
                }
                if (hasActivityOperation && !hasRecommend && !hasApprentice) {
                    showActivityOperationGuide(context, createActivityListener(context, currentPage));
                    return;
                }
                if (!hasActivityOperation && hasRecommend && !hasApprentice) {
                    showRecommendGuide(context, createRecommendListener(context, currentPage));
                    return;
                }
                // Activity and recommend are both closed here, so this returns unless apprentice
                // is open; nothing shows when all three are closed.
                if (hasActivityOperation || hasRecommend || !hasApprentice) {
                    return;
                }
            }
            // Shared fallthrough for the apprentice guide, reached by the upper random ranges
            // above and by the apprentice-only case.
            showApprenticeGuide(context, createInviteListener(context, currentPage));
        }
    }

    /**
     * Skipped while GuideCache's memory flag is set; otherwise activity and recommend split 50/50
     * when both are open, a single open type shows alone, and nothing shows when neither is open.
     * The apprentice type is not considered here.
     */
    private void showHomeGuide(Context context, int currentPage) {
        if (context == null) {
            return;
        }
        GuideWindowData windowData = loadGuideWindowData();
        if (windowData == null) {
            return;
        }
        List<GuideWindowData.GuideWindow> list = windowData.getGuideWindowList();
        if (list != null) {
            if (list.size() == 0) {
                return;
            }
            if (GuideCache.isMemoryFlag()) {
                return;
            }
            boolean isRecommend = false;
            boolean isOperation = false;
            for (GuideWindowData.GuideWindow window : list) {
                if (window.getGuideType() == GuideWindowData.GUIDE_TYPE_RECOMMEND && window.getGuideShowStatus() == GuideWindowData.STATUS_OPEN) {
                    isRecommend = true;
                }
                if (window.getGuideType() == GuideWindowData.GUIDE_TYPE_ACTIVITY_OPERATION && window.getGuideShowStatus() == GuideWindowData.STATUS_OPEN) {
                    isOperation = true;
                }
            }
            double random = Math.random();
            if (isRecommend && isOperation) {
                if (random >= 0.0 && random < 0.5) {
                    showActivityOperationGuide(context, createActivityListener(context, currentPage));
                } else {
                    showRecommendGuide(context, createRecommendListener(context, currentPage));
                }
            } else if (!isRecommend && isOperation) {
                showActivityOperationGuide(context, createActivityListener(context, currentPage));
            } else if (isRecommend && !isOperation) {
                showRecommendGuide(context, createRecommendListener(context, currentPage));
            }
        }
    }

    /**
     * Queues a window for the next showPendingGuide; null is ignored, and the queue is created on
     * first use.
     */
    public void enqueueGuideWindow(GuideWindowData.GuideWindow guideWindow) {
        if (guideWindow == null) {
            return;
        }
        if (pendingGuideWindows == null) {
            pendingGuideWindows = new ConcurrentLinkedQueue<>();
        }
        pendingGuideWindows.offer(guideWindow);
    }

    /**
     * Stores the config as fastjson output under the key that loadGuideWindowData reads; null
     * leaves the stored config unchanged.
     */
    public void saveGuideWindowData(GuideWindowData data) {
        if (data == null) {
            return;
        }
        SpUtils.putString("guide_window_data", JSON.toJSONString(data));
    }

    /**
     * Runs the startup guide at most once per GuideCache guide-over state, since the flag is set
     * before any dialog and a second call only notifies dismissal. While a MainView reports its
     * login dialog showing, it returns without marking the guide over, so a later call can still
     * show it.
     */
    public void showStartupGuide(Context context) {
        if (context == null) {
            return;
        }
        if (context != null && context instanceof MainView) {
            if (((MainView) context).isLoginDialogShowing()) {
                return;
            }
        }
        if (GuideCache.isGuideOver()) {
            notifyGuideDismissed();
            return;
        } else {
            // Marked done before loading, so a missing or unparsable config also counts as done.
            GuideCache.setGuideOver(true);
            String guideJson = SpUtils.getString("guide_window_data", "");
            if (TextUtils.isEmpty(guideJson)) {
                notifyGuideDismissed();
                return;
            }
            GuideWindowData data = JsonUtils.parseObject(guideJson, GuideWindowData.class);
            if (data == null) {
                notifyGuideDismissed();
                return;
            } else {
                // A default of true means a launch with no stored flag counts as the first.
                boolean isFirstEnter = SpUtils.getBoolean(firstEnterKey, true);
                switch (mode) {
                    // Mode 1 shows its image dialog only while dialogShown is false; a repeat call
                    // just notifies dismissal.
                    case 1:
                        if (!dialogShown) {
                            dialogShown = true;
                            data.showImageDialog(context, 5, new ImageDialog.ImageListener() {
                                @Override
                                public void onImageClick() {
                                    dialogShown = true;
                                    showLoginDialog(context);
                                    StatsReporter.reportEvent(context, "SYYD_09");
                                    notifyGuideDismissed();
                                }

                                @Override
                                public void onJump() {
                                    notifyGuideDismissed();
                                }

                                @Override
                                public void onCancel() {
                                    dialogShown = true;
                                    StatsReporter.reportEvent(context, "SYYD_10");
                                    notifyGuideDismissed();
                                }
                            });
                        } else {
                            notifyGuideDismissed();
                        }
                        break;
                    case 2:
                        // 用户没有安装浏览器
                        if (resolveChannelDeepLink(context, data)) {
                            // With a channel deep link found, dialog type 10 offers a jump back
                            // through deepLink; image click starts the login path, and cancel
                            // re-shows dialog type 9 one second later with mainDialogListener,
                            // which ends the flow on any action.
                            data.showImageDialog(context, 10, new ImageDialog.ImageListener() {
                                @Override
                                public void onImageClick() {
                                    StatsReporter.reportEvent(context, "SYFH_02");
                                    showLoginDialog(context);
                                }

                                @Override
                                public void onJump() {
                                    if (!TextUtils.isEmpty(deepLink)) {
                                        launchDeepLink(context, deepLink);
                                    }
                                    notifyGuideDismissed();
                                }

                                @Override
                                public void onCancel() {
                                    // handler is null after release; the delayed follow-up is then
                                    // dropped and dismissal is not reported.
                                    if (handler == null) {
                                        return;
                                    }
                                    handler.postDelayed(() -> data.showImageDialog(context, 9, mainDialogListener), 1000);
                                    StatsReporter.reportEvent(context, "SYFH_03");
                                }
                            });
                        } else {
                            // Without a channel match, dialog type 6 behaves the same, except that
                            // jump only ends the flow, since there is no deep link.
                            data.showImageDialog(context, 6, new ImageDialog.ImageListener() {
                                @Override
                                public void onImageClick() {
                                    StatsReporter.reportEvent(context, "SYYD_07");
                                    showLoginDialog(context);
                                }

                                @Override
                                public void onJump() {
                                    notifyGuideDismissed();
                                }

                                @Override
                                public void onCancel() {
                                    if (handler == null) {
                                        return;
                                    }
                                    handler.postDelayed(() -> data.showImageDialog(context, 9, mainDialogListener), 1000);
                                    StatsReporter.reportEvent(context, "SYYD_08");
                                }
                            });
                        }
                        break;
                    case 3:
                        // On a repeat launch dismissal is reported first; the channel switch still
                        // runs and only rewrites the flag.
                        if (!isFirstEnter) {
                            notifyGuideDismissed();
                        }
                        // Each branch writes the first-enter flag itself and returns, so the
                        // shared write after the outer switch is not reached from here.
                        switch (ChannelInfo.getInstance().resolveChannelType(context)) {
                            case 2:
                                if (isFirstEnter) {
                                    // Both choices on the exchange dialog lead, one second later,
                                    // to dialog type 13 with the share listener, so the flow ends
                                    // only on that dialog's jump or cancel.
                                    data.showExchangeDialog(context, new WelcomeDialog.WelcomeListener() {
                                        @Override
                                        public void onImageClick() {
                                            if (handler == null) {
                                                return;
                                            }
                                            handler.postDelayed(() -> data.showImageDialog(context, 13, secondaryDialogListener), 1000);
                                            StatsReporter.reportEvent(context, "FXTC_04");
                                        }

                                        @Override
                                        public void onCancel() {
                                            if (handler == null) {
                                                return;
                                            }
                                            handler.postDelayed(() -> data.showImageDialog(context, 13, secondaryDialogListener), 1000);
                                            StatsReporter.reportEvent(context, "FXTC_04");
                                        }
                                    });
                                }
                                SpUtils.putBoolean(firstEnterKey, false);
                                return;
                            case 3:
                                // When resolveChannelType gives 3, no dialog is shown; the invite
                                // tab opens on first launch only.
                                if (isFirstEnter) {
                                    EventBusHelper.post(new ToInviteFragmentEvent());
                                }
                                SpUtils.putBoolean(firstEnterKey, false);
                                return;
                            default:
                                SpUtils.putBoolean(firstEnterKey, false);
                                return;
                        }
                    case 4:
                        // 用户安装了浏览器
                        if (resolveChannelDeepLink(context, data)) {
                            // SYFH_11 is reported when the dialog is requested; image click and
                            // cancel both lead to dialog type 9 after one second, while jump opens
                            // deepLink.
                            StatsReporter.reportEvent(context, "SYFH_11");
                            data.showImageDialog(context, 11, new ImageDialog.ImageListener() {
                                @Override
                                public void onImageClick() {
                                    if (handler == null) {
                                        return;
                                    }
                                    handler.postDelayed(() -> data.showImageDialog(context, 9, mainDialogListener), 1000);
                                    StatsReporter.reportEvent(context, "SYFH_05");
                                }

                                @Override
                                public void onJump() {
                                    if (!TextUtils.isEmpty(deepLink)) {
                                        launchDeepLink(context, deepLink);
                                    }
                                    notifyGuideDismissed();
                                }

                                @Override
                                public void onCancel() {
                                    if (handler == null) {
                                        return;
                                    }
                                    handler.postDelayed(() -> data.showImageDialog(context, 9, mainDialogListener), 1000);
                                    StatsReporter.reportEvent(context, "SYFH_06");
                                }
                            });
                        } else {
                            // Without a channel match, dialog type 8 is used and no events are
                            // reported.
                            data.showImageDialog(context, 8, new ImageDialog.ImageListener() {
                                @Override
                                public void onImageClick() {
                                    if (handler == null) {
                                        return;
                                    }
                                    handler.postDelayed(() -> data.showImageDialog(context, 9, mainDialogListener), 1000);
                                }

                                @Override
                                public void onJump() {
                                    notifyGuideDismissed();
                                }

                                @Override
                                public void onCancel() {
                                    if (handler == null) {
                                        return;
                                    }
                                    handler.postDelayed(() -> data.showImageDialog(context, 9, mainDialogListener), 1000);
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // Reached from modes 1, 2 and 4 and from the default case; the early returns above skip it
        // and leave the flag as it was.
        SpUtils.putBoolean(firstEnterKey, false);
    }

    /**
     * When nothing is queued, it tries the browser recommendation first and falls back to the
     * random home guide; otherwise it drains the whole queue, showing one ImageDialog per window
     * without waiting for earlier ones to close. It is blocked while a MainView shows its login
     * dialog.
     */
    public void showPendingGuide(Context context, int page) {
        if (context == null) {
            return;
        }
        if (context != null && context instanceof MainView) {
            if (((MainView) context).isLoginDialogShowing()) {
                return;
            }
        }
        if (pendingGuideWindows == null || pendingGuideWindows.size() == 0) {
            if (tryShowBrowserRecommend(context)) {
                return;
            }
            showHomeGuide(context, page);
            return;
        }
        while (!pendingGuideWindows.isEmpty()) {
            // poll can return null if another thread empties the queue between the check and the
            // poll; that turn is then skipped.
            GuideWindowData.GuideWindow window = pendingGuideWindows.poll();
            if (window != null) {
                // Share and install-success-with-share windows get the share listener, which opens
                // the invite tab on image click; all other types get mainDialogListener.
                if (window.getGuideType() != GuideWindowData.GUIDE_TYPE_INSTALL_SUCCESS_WITH_SHARE && window.getGuideType() != GuideWindowData.GUIDE_TYPE_SHARE) {
                    ImageDialog.create(context, window, false, "").setPosition(0).setListener(mainDialogListener).show();
                } else {
                    ImageDialog.create(context, window, false, "").setPosition(0).setListener(secondaryDialogListener).show();
                }
            }
        }
    }

    /**
     * Holds a single listener: a later call replaces it, and null stops notifications.
     */
    public void setGuideListener(GuideWindowManager.GuideDismissListener listener) {
        this.guideListener = listener;
    }

    /**
     * Resets or sets the gate checked by mode 1 of showStartupGuide.
     */
    public void setDialogShown(boolean show) {
        this.dialogShown = show;
    }

    private void initMainListener() {
        mainDialogListener = new ImageDialog.ImageListener() {
            @Override
            public void onImageClick() {
                notifyGuideDismissed();
            }

            @Override
            public void onJump() {
                notifyGuideDismissed();
            }

            @Override
            public void onCancel() {
                notifyGuideDismissed();
            }
        };
    }

    /**
     * Reports through MyApplication's instance because this shared listener holds no context of
     * its own; image click keeps the flow open.
     */
    private void initSecondaryListener() {
        secondaryDialogListener = new ImageDialog.ImageListener() {
            @Override
            public void onImageClick() {
                EventBusHelper.post(new ToInviteFragmentEvent());
                StatsReporter.reportEvent(MyApplication.getInstance(), "FXTC_05");
            }

            @Override
            public void onJump() {
                notifyGuideDismissed();
            }

            @Override
            public void onCancel() {
                StatsReporter.reportEvent(MyApplication.getInstance(), "FXTC_06");
                notifyGuideDismissed();
            }
        };
    }

    public boolean isDialogShown() {
        return dialogShown;
    }

    /**
     * Posts rather than calls the listener, so it runs after the current dialog callback returns,
     * on the handler's thread; after release, a new Handler is created on the calling thread.
     */
    private void notifyGuideDismissed() {
        if (handler == null) {
            handler = new Handler();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (guideListener != null) {
                    guideListener.onGuideDismissed();
                }
            }
        });
    }

    /**
     * Cancels pending delayed dialogs and dismissal posts and drops queued windows and both shared
     * listeners; the dismiss listener and the stored config stay. Startup follow-ups need handler,
     * so they are skipped until init runs again.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        if (pendingGuideWindows != null) {
            pendingGuideWindows.clear();
        }
        pendingGuideWindows = null;
        mainDialogListener = null;
        secondaryDialogListener = null;
    }

    /**
     * Same package that init checks when choosing mode; its presence also blocks the browser
     * recommendation.
     */
    public static final String RECOMMEND_BROWSER = "com.veltetor";

    /**
     * Returns true only when showBrowserRecommendDialog reports a shown dialog, which makes
     * showPendingGuide skip the home guide. It requires the package to be absent, the startup
     * guide already over, the virtual-disciple grant when that guide is enabled, and no memory
     * flag; the first open browser-recommend entry decides the result.
     */
    private boolean tryShowBrowserRecommend(Context context) {
        if (context == null) {
            return false;
        }
        if (PackageUtils.isInstalled(RECOMMEND_BROWSER)) {
            return false;
        }
        if (!GuideCache.isGuideOver()) {
            return false;
        }
        if (GuideCache.isEnableVirtualDiscipleGuide()) {
            if (!GuideCache.isVirtualDiscipleGrant()) {
                return false;
            }
        }
        if (GuideCache.isMemoryFlag()) {
            return false;
        }
        String raw = SpUtils.getString("guide_window_data", "");
        if (TextUtils.isEmpty(raw)) {
            return false;
        }
        GuideWindowData data = JsonUtils.parseObject(raw, GuideWindowData.class);
        if (data == null) {
            return false;
        }
        List<GuideWindowData.GuideWindow> list = data.getGuideWindowList();
        if (list != null) {
            if (list.size() == 0) {
                return false;
            }
            for(GuideWindowData.GuideWindow window : list) {
                if (window.getGuideType() == GuideWindowData.GUIDE_TYPE_RECOMMEND_BROWSER) {
                    if (window.getGuideShowStatus() == GuideWindowData.STATUS_OPEN) {
                        // Image click starts the login-then-install path; jump and cancel do
                        // nothing, so the dismiss listener is not told here.
                        return data.showBrowserRecommendDialog(context, window, new ImageDialog.ImageListener() {
                            @Override
                            public void onImageClick() {
                                showLoginDialog(context);
                            }

                            @Override
                            public void onJump() {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                }
            }
        }
        return false;
    }

    /**
     * Parses deepLink as an intent: URI and starts it in a new task, which is needed because the
     * context may not be an Activity. It starts only if some activity resolves it with
     * MATCH_DEFAULT_ONLY; parse and start errors are caught and printed, so a bad link just does
     * nothing.
     */
    private void launchDeepLink(Context context, String deepLink) {
        if (context == null) {
            return;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = Intent.parseUri(deepLink, Intent.URI_INTENT_SCHEME);
            // The link may name another app's component, but never one of this app's own.
            if (intent.getComponent() != null
                    && context.getPackageName().equals(intent.getComponent().getPackageName())) {
                intent.setComponent(null);
            }
            // Clearing the selector makes resolution use only this intent's own action, data and
            // component.
            intent.setSelector(null);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the channel name against known source-app substrings in a fixed order, so the first
     * substring contained wins; for example, a channel containing both browser and gsq only tries
     * the browser entry. On a match with that app installed, deepLink is set and returnHint gets
     * that app's label. An empty channel, a null or empty link list, or no known substring returns
     * false.
     */
    private boolean resolveChannelDeepLink(Context context, GuideWindowData data) {
        if (context == null) {
            return false;
        }
        String channel = ChannelInfo.getInstance().resolveChannelName(context);
        if (TextUtils.isEmpty(channel) || data.getChannelDeepLink() == null) {
            return false;
        }
        if (data.getChannelDeepLink().size() == 0) {
            return false;
        }
        boolean success = false;
        if (channel.contains("browser")) {
            success = findMatchingDeepLink(context, "2345browser", "com.veltetor", data.getChannelDeepLink());
            if (success) {
                returnHint = "返回2345浏览器";
            }
        } else if (channel.contains("gsq")) {
            success = findMatchingDeepLink(context, "2345shengqian", "com.startinghandak", data.getChannelDeepLink());
            if (success) {
                returnHint = "返回购省钱";
            }
        } else if (channel.contains("tqw")) {
            success = findMatchingDeepLink(context, "2345weather", "com.tianqi2345", data.getChannelDeepLink());
            if (success) {
                returnHint = "返回2345天气王";
            }
        } else if (channel.contains("wnl")) {
            success = findMatchingDeepLink(context, "2345wnl", "com.calendar2345", data.getChannelDeepLink());
            if (success) {
                returnHint = "返回万年历";
            }
        } else if (channel.contains("zhushou")) {
            success = findMatchingDeepLink(context, "2345shouzhu", "com.market2345", data.getChannelDeepLink());
            if (success) {
                returnHint = "返回2345手机助手";
            }
        }
        return success;
    }

    /**
     * Takes the first entry whose channel type equals type, ignoring case, and whose deep link is
     * non-empty, and stores it in deepLink; if packageName is not installed, no entry can match
     * and deepLink is left unchanged.
     */
    private boolean findMatchingDeepLink(Context context, String type, String packageName, List<GuideWindowData.ChannelDeepLink> links) {
        if (context == null) {
            return false;
        }
        for(GuideWindowData.ChannelDeepLink link : links) {
            String channel = link.getChannelType();
            if (!TextUtils.isEmpty(channel) && channel.equalsIgnoreCase(type)) {
                if (PackageUtils.isInstalled(packageName)) {
                    String deepLink = link.getDeepLink();
                    if (!TextUtils.isEmpty(deepLink)) {
                        this.deepLink = deepLink;
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
