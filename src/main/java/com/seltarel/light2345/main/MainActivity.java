/*
 * Main screen that hosts four bottom tabs, each a fragment kept in the support FragmentManager
 * under the tag that tabTagMap gives its index. showFragment is the single switching path: it
 * reuses or creates the tab's fragment, hides the current one, then updates the tab highlight,
 * currentFragment and currentTab. Startup registers the event bus and install receiver, restores
 * the saved tab and handles the launch intent. It then starts login, the remote home config, the
 * guide window, the opening-screen ad and the update check. The home config sets infoStreamSwitch,
 * which decides whether the home tab holds a HomeFragment or a news fragment and whether the
 * invite tab is visible. Pending routes from intent extras and ChannelInfo are consumed in
 * onResume and onNewIntent, and bus events open the login dialog, switch tabs and update the red
 * point.
 */
package com.seltarel.light2345.main;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.zensanor.commonlib.util.ActivityUtils;
import com.zensanor.commonlib.util.NetworkUtils;
import com.zensanor.commonlib.util.SpUtils;
import com.seltarel.light2345.R;
import com.seltarel.light2345.arouter.RouterHelper;
import com.seltarel.light2345.stat.Urls;
import com.seltarel.light2345.stat.DeviceInfo;
import com.seltarel.light2345.stat.StatsReporter;
import com.seltarel.light2345.agentweb.WebViewFragment;
import com.seltarel.light2345.agentweb.AgentWebMarker;
import com.seltarel.light2345.base.BaseActivity;
import com.seltarel.light2345.base.MyApplication;
import com.seltarel.light2345.event.FetchConfigSuccessEvent;
import com.seltarel.light2345.event.InstalledEvent;
import com.seltarel.light2345.event.RequestLoginWindowEvent;
import com.seltarel.light2345.event.ToInviteFragmentEvent;
import com.seltarel.light2345.event.TouristLoginSuccessEvent;
import com.seltarel.light2345.event.UserInfoUpdateEvent;
import com.seltarel.light2345.event.WakeFriendNumUpdateEvent;
import com.seltarel.light2345.http.bean.CommonResponse;
import com.seltarel.light2345.http.callback.BaseJsonCallback;
import com.seltarel.light2345.http.config.HttpConfig;
import com.seltarel.light2345.http.tag.RequestApi;
import com.seltarel.light2345.launch.session.LaunchSourceType;
import com.seltarel.light2345.launch.session.LoginHelper;
import com.seltarel.light2345.launch.view.LoginDialog;
import com.seltarel.light2345.launch.view.LoginDialog.LoginDialogListener;
import com.seltarel.light2345.main.bean.CloudControlSwitchConfig;
import com.seltarel.light2345.main.bean.ConfigListData;
import com.seltarel.light2345.main.bean.GuideWindowData;
import com.seltarel.light2345.main.bean.HomePageResponse;
import com.seltarel.light2345.main.bean.OpenScreenAdConfig;
import com.seltarel.light2345.main.fragment.EarningFragment;
import com.seltarel.light2345.main.fragment.HomeFragment;
import com.seltarel.light2345.main.fragment.InviteFragment;
import com.seltarel.light2345.main.fragment.UserFragment;
import com.seltarel.light2345.main.guide.GuideCache;
import com.seltarel.light2345.main.helper.AppInstallTaskHelper;
import com.seltarel.light2345.main.helper.AppInstallTaskService;
import com.seltarel.light2345.main.helper.ChannelInfo;
import com.seltarel.light2345.main.helper.ConfigHelper;
import com.seltarel.light2345.main.helper.GuideWindowManager;
import com.seltarel.light2345.main.helper.UserManager;
import com.seltarel.light2345.push.handler.PushIntentHandler;
import com.seltarel.light2345.receiver.AppInstallReceiver;
import com.seltarel.light2345.share.helper.ShareHelper;
import com.seltarel.light2345.update.UpdateHelper;
import com.seltarel.light2345.util.ActivityNavigator;
import com.seltarel.light2345.util.EventBusHelper;
import com.seltarel.light2345.statusbar.StatusBarCompat;
import com.we.ui.NewsFragment;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页页面
 */
@Route(path = "/main/activity")
public class MainActivity extends BaseActivity implements AgentWebMarker, MainView {

    @BindView(R.id.radio_group)
    LinearLayout radioGroup;
    @BindView(R.id.ll_main_home)
    LinearLayout llMainHome;
    @BindView(R.id.iv_main_home)
    ImageView ivMainHome;
    @BindView(R.id.tv_main_home)
    TextView tvMainHome;
    @BindView(R.id.ll_main_earning)
    LinearLayout llMainEarning;
    @BindView(R.id.iv_main_earning)
    ImageView ivMainEarning;
    @BindView(R.id.tv_main_earning)
    TextView tvMainEarning;
    @BindView(R.id.ll_main_invite)
    LinearLayout llMainInvite;
    @BindView(R.id.rl_main_invite)
    RelativeLayout rlMainInvite;
    @BindView(R.id.iv_main_invite)
    ImageView ivMainInvite;
    @BindView(R.id.tv_main_invite)
    TextView tvMainInvite;
    @BindView(R.id.tv_main_wake_num)
    TextView tvMainWakeNum;
    @BindView(R.id.ll_main_user)
    LinearLayout llMainUser;
    @BindView(R.id.iv_main_user)
    ImageView ivMainUser;
    @BindView(R.id.tv_main_user)
    TextView tvMainUser;
    @BindView(R.id.root_layout)
    public RelativeLayout rootLayout;

    /**
     * Filled from the "uri" extra by the generated injector and by onNewIntent; handlePendingRoute
     * routes it once and then sets it back to null.
     */
    @Autowired(name = "uri")
    String pendingUri;
    /**
     * Tab index 0 to 3 to open on the next handlePendingRoute; -1 means none, and
     * handlePendingRoute resets it to -1 after use.
     */
    @Autowired(name = "tab")
    int pendingTab = -1;
    /**
     * Static, so it is shared by every instance; showFragment sets it only when it has a fragment
     * to show.
     */
    public static int currentTab;
    /**
     * Null until the first successful showFragment; the home-config callbacks use null to mean
     * that nothing has been shown yet.
     */
    public Fragment currentFragment;
    private FragmentManager fragmentManager;
    /**
     * Set only by the guide-window success callback; until then showGuideWindow returns without
     * showing anything.
     */
    private boolean guideReady = false;
    /**
     * At most one dialog at a time: showLoginDialog does nothing while this is non-null, and
     * onDismissed clears it.
     */
    private LoginDialog loginDialog;
    private long lastBackPressTime = 0;
    private AppInstallReceiver installReceiver;
    /**
     * -1 until the home config is answered, 1 for the news fragment, 0 for HomeFragment; being
     * offline or a failed or empty response forces 0.
     */
    private int infoStreamSwitch = -1;
    /**
     * Both tab constants are compile-time constants, which lets showFragment use them as case
     * labels.
     */
    private final int homeTab = 0;
    private final int earningTab = 1;
    private PushIntentHandler pushHandler;
    /**
     * 1 while the guide is showing, 0 otherwise; only setGuideShowing and isGuideShowing use it.
     */
    private int pageFlag = 0;

    /**
     * Tab index to fragment tag, the class's simple name. The same tags are used to find existing
     * fragments, to save and restore the shown tab, and for the news fragment, which is stored
     * under the HomeFragment tag.
     */
    private Map<Integer, String> tabTagMap = new HashMap<Integer, String>() {{
        put(homeTab, HomeFragment.class.getSimpleName());
        put(earningTab, EarningFragment.class.getSimpleName());
        put(2, InviteFragment.class.getSimpleName());
        put(3, UserFragment.class.getSimpleName());
    }};

    /**
     * The key includes the user id, so each user has their own timestamp; it is written only when
     * the red point is hidden.
     */
    private void saveWakeFriendTime() {
        SpUtils.putLong("wake_friend_num" + UserManager.getInstance().getUid(), System.currentTimeMillis());
    }

    /**
     * 启动安装任务处理Service
     */
    private void startInstallService() {
        // Any failure to start the service is printed and swallowed, so startup goes on without
        // it.
        try {
            Intent intent = new Intent(this, AppInstallTaskService.class);
            startService(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void start(Context context) {
        ActivityNavigator.startActivity(context, MainActivity.class);
    }

    private void handleIntent(Intent intent) {
        // An "exit_app" extra closes the screen and skips push handling entirely.
        if (intent.getBooleanExtra("exit_app", false)) {
            finish();
            return;
        }
        // The handler is created on first use and reused for later intents.
        if (null == pushHandler) {
            pushHandler = new PushIntentHandler(this);
        }
        pushHandler.handleIntent(intent);
    }

    /**
     * 重建恢复Fragment
     */
    private void restoreFragment(@Nullable Bundle savedInstanceState) {
        // On a fresh start infoStreamSwitch is still -1 here, because initData calls this before
        // loadHomeConfig. The home case therefore creates no fragment and nothing is shown until
        // the config callback calls showFragment again.
        if (savedInstanceState == null) {
            showFragment(homeTab);
        } else {
            // The tag comes from onSaveInstanceState. If the FragmentManager recreated a fragment
            // under it, that tab is reselected; otherwise it falls back to the home tab.
            String tag = savedInstanceState.getString("current_show_fragment_tag", tabTagMap.get(homeTab));
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment != null) {
                selectTabByTag(tag);
            } else {
                showFragment(0);
            }
        }
    }

    /**
     * 设置邀请好友Tab显示
     *
     * @param inviteTabSwitch 0:隐藏  其他:显示
     */
    private void setInviteTabVisible(int inviteTabSwitch) {
        // 0 hides the tab only while it is VISIBLE, and any other value shows it only while it is
        // GONE, so an INVISIBLE tab is left as it is. A null view, before binding, is ignored.
        switch (inviteTabSwitch) {
            case 0:
                if (rlMainInvite == null || rlMainInvite.getVisibility() != View.VISIBLE) {
                    return;
                }
                rlMainInvite.setVisibility(View.GONE);
                break;
            case 1:
            default:
                if (rlMainInvite == null || rlMainInvite.getVisibility() != View.GONE) {
                    return;
                }
                rlMainInvite.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 显示Fragment
     *
     * @param tab 要显示的Tab标记
     */
    private void showFragment(int tab) {
        // A fragment already registered under the tab's tag is reused, so each tab is created at
        // most once per FragmentManager.
        Fragment fragment = fragmentManager.findFragmentByTag(tabTagMap.get(tab));
        if (fragment == null) {
            switch (tab) {
                case homeTab:
                    // While the switch is still -1, neither branch runs, the fragment stays null
                    // and the whole call changes nothing.
                    if (infoStreamSwitch == 1) {
                        fragment = createNewsFragment();
                    } else if (infoStreamSwitch == 0) {
                        fragment = new HomeFragment();
                    }
                    break;
                case earningTab:
                    fragment = new EarningFragment();
                    break;
                case 2:
                    fragment = new InviteFragment();
                    break;
                case 3:
                    // The user tab is gated: when a login window is required, the login dialog
                    // opens with type 9, the channel code is cleared and the tab is not switched.
                    if (LoginHelper.getInstance().shouldShowLoginWindow()) {
                        showLoginDialog(9, null);
                        ChannelInfo.getInstance().setChannelCode("");
                        return;
                    }
                    fragment = new UserFragment();
                    Bundle bundle = new Bundle();
                    // The user fragment is told to hide sign-in whenever the news stream is on.
                    bundle.putBoolean("isHideSign", infoStreamSwitch == 1);
                    fragment.setArguments(bundle);
                    break;
                default:
                    // Indexes outside 0 to 3 land here, and unlike the home case a switch value of
                    // -1 falls through to HomeFragment.
                    if (infoStreamSwitch == 1) {
                        fragment = createNewsFragment();
                    } else {
                        fragment = new HomeFragment();
                    }
                    break;
            }
        }
        // A null fragment means no tab change at all: the highlight, currentTab and the red point
        // are untouched.
        if (fragment != null) {
            updateTabSelection(tab);
            // If the fragment is already current, only the highlight and currentTab are refreshed;
            // no transaction is made and no stat is reported.
            if (fragment != null && currentFragment != fragment) {
                try {
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    if (currentFragment != null) {
                        fragmentTransaction.hide(currentFragment);
                    }
                    // A fragment that was added earlier is only shown again. A new one is added to
                    // main_content under its tag so that later tag lookups find it.
                    if (fragment.isAdded()) {
                        fragmentTransaction.show(fragment);
                    } else {
                        fragmentTransaction.add(R.id.main_content, fragment, tabTagMap.get(tab));
                    }
                    // commitAllowingStateLoss does not throw when called after
                    // onSaveInstanceState, but the change may be lost if the state is later
                    // restored.
                    fragmentTransaction.commitAllowingStateLoss();
                    // currentFragment moves only if building and committing the transaction did
                    // not throw.
                    currentFragment = fragment;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (tab == homeTab) {
                    StatsReporter.reportEvent(this, "SY_100");
                } else if (tab == 3) {
                    StatsReporter.reportEvent(this, "GRZX_22");
                }
            }
            currentTab = tab;
            // Opening the invite tab clears its red point and records the time.
            if (currentTab == 2) {
                hideWakeNumRedPoint();
            }
        }
    }

    /**
     * 更新底部Tab选中状态
     */
    private void updateTabSelection(int tab) {
        // All eight views are cleared before one pair is selected. For an unknown tab index
        // everything stays unselected.
        ivMainHome.setSelected(false);
        tvMainHome.setSelected(false);
        ivMainEarning.setSelected(false);
        tvMainEarning.setSelected(false);
        ivMainInvite.setSelected(false);
        tvMainInvite.setSelected(false);
        ivMainUser.setSelected(false);
        tvMainUser.setSelected(false);

        TextView currentTabText = null;
        switch (tab) {
            case 0:
                ivMainHome.setSelected(true);
                currentTabText = tvMainHome;
                break;
            case 1:
                ivMainEarning.setSelected(true);
                currentTabText = tvMainEarning;
                break;
            case 2:
                ivMainInvite.setSelected(true);
                currentTabText = tvMainInvite;
                break;
            case 3:
                ivMainUser.setSelected(true);
                currentTabText = tvMainUser;
                break;
            default:
                break;
        }

        if (null != currentTabText) {
            currentTabText.setSelected(true);
        }
    }

    private void initData() {
        // The order matters: initLoginState starts the guide-window request that
        // GuideWindowManager later uses, and loadHomeConfig decides the home fragment before the
        // ad and update checks run.
        initLoginState();
        loadHomeConfig();
        GuideWindowManager.getInstance().init(this);
        loadOpenScreenAd();
        checkUpdate();
    }

    private void initLoginState() {
        // When no login window is needed, it logs in with source 3, fetches the config list and
        // starts the install service; otherwise it fetches the login window first. The guide
        // window is requested in both cases.
        if (!LoginHelper.getInstance().shouldShowLoginWindow()) {
            LoginHelper.getInstance().login(this, 3);
            ConfigHelper.fetchConfigList(this);
            startInstallService();
        } else {
            LoginHelper.getInstance().fetchLoginWindow();
        }
        loadGuideWindow();
    }

    /**
     * 刷新我的标签
     */
    private void refreshUserTab() {
        // The label and icon switch between the login and "my" versions based on
        // shouldShowLoginWindow. This runs on every resume and after a tourist login.
        if (ActivityUtils.isContextAlive(this)) {
            if (tvMainUser != null) {
                int resId = LoginHelper.getInstance().shouldShowLoginWindow() ? R.string.main_tab_login : R.string.main_tab_my;
                tvMainUser.setText(getString(resId));
            }
            if (ivMainUser != null) {
                int resId = LoginHelper.getInstance().shouldShowLoginWindow() ? R.drawable.main_icon_tourist : R.drawable.main_icon_my;
                ivMainUser.setImageResource(resId);
            }
        }
    }

    private Fragment createNewsFragment() {
        // A new wrapper and fragment are built on every call; the two id strings are passed as
        // they stand.
        NewsFragment newsFragment = new NewsFragment(getApplicationContext());
        return newsFragment.getFragment("100063", "10006301,10006302,10006303");
    }

    private void replaceHomeWithNews() {
        // Acts only while the home tab is the one on screen and still holds a HomeFragment. It
        // removes that fragment and adds the news fragment under the same home tag, so later
        // lookups of the home tag return the news fragment.
        if (currentFragment != null && currentFragment instanceof HomeFragment) {
            if (infoStreamSwitch == 1) { //替换为新闻Fragment
                Fragment fragment = createNewsFragment();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(currentFragment);
                transaction.add(R.id.main_content, fragment, tabTagMap.get(0));
                transaction.commitAllowingStateLoss();
                currentFragment = fragment;
            }
        }
    }

    private void loadHomeConfig() {
        // Offline, the invite tab is shown and HomeFragment is chosen right away, with no request
        // and no loading dialog.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            setInviteTabVisible(1);
            infoStreamSwitch = 0;
            if (currentFragment == null) {
                showFragment(homeTab);
            }
            return;
        }
        // The loading dialog opened here is dismissed by both callbacks, after the success or
        // error path has shown the home tab.
        showLoading();
        RequestApi.preloadInfoStreamSwitch();
        RequestApi.requestInfoStreamSwitch(createHomeConfigCallback());
    }

    private BaseJsonCallback createHomeConfigCallback() {
        return new BaseJsonCallback<CommonResponse<CloudControlSwitchConfig>>() {
            @Override
            public void onBaseSuccess(CommonResponse<CloudControlSwitchConfig> data) {
                // A response arriving after the activity has finished is dropped.
                if (!ActivityUtils.isActivityAlive(MainActivity.this)) {
                    return;
                }
                // A missing body is treated like the offline case: invite tab visible and switch
                // 0.
                if (data == null || data.getData() == null) {
                    setInviteTabVisible(1);
                    infoStreamSwitch = 0;
                } else {
                    setInviteTabVisible(data.getData().getInviteTabSwitch());
                    infoStreamSwitch = data.getData().getInfoStreamSwitch();
                    // Exception reporting is turned on only for the exact value 1; any other value
                    // turns it off.
                    HttpConfig.enabled = data.getData().getExceptionReportSwitch() == 1;
                    //替换为新闻Fragment
                    replaceHomeWithNews();
                }
                if (currentFragment == null) {
                    showFragment(homeTab);
                }
                dismissDialog();
            }

            @Override
            public void onBaseError(int errorCode, String message) {
                if (!ActivityUtils.isActivityAlive(MainActivity.this)) {
                    return;
                }
                // Errors fall back to the same defaults as offline, so the home tab always gets a
                // fragment.
                setInviteTabVisible(1);
                infoStreamSwitch = 0;
                if (currentFragment == null) {
                    showFragment(homeTab);
                }
                dismissDialog();
            }
        };
    }

    /**
     * The receiver listens for package installs and replacements for as long as this screen lives,
     * and onDestroy unregisters it.
     */
    private void registerInstallReceiver() {
        installReceiver = new AppInstallReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a "package:" data URI, and without this scheme the filter would
        // not match them.
        filter.addDataScheme("package");
        try {
            // A failed registration is only printed. installReceiver stays set, so onDestroy still
            // tries to unregister it and catches the error.
            registerReceiver(installReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterInstallReceiver() {
        if (installReceiver != null) {
            try {
                unregisterReceiver(installReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showGuideWindow() {
        if (!guideReady) {
            return;
        }
        GuideWindowManager.getInstance().showStartupGuide(this);
    }

    private void loadGuideWindow() {
        // Cancelling by the same tag first leaves at most one guide-window request outstanding.
        RequestApi.cancelRequests("Guide_GuideWindow");
        RequestApi.requestGuideWindow("Guide_GuideWindow", createGuideWindowCallback());
    }

    private BaseJsonCallback createGuideWindowCallback() {
        return new BaseJsonCallback<CommonResponse<GuideWindowData>>() {
            @Override
            public void onBaseSuccess(CommonResponse<GuideWindowData> data) {
                // Only code 200 with data stores the guide data and marks the guide ready. Other
                // codes and errors leave guideReady false, so showGuideWindow keeps doing nothing.
                if (data.getCode() == 200) {
                    if (data.getData() != null) {
                        GuideWindowData guideWindowData = data.getData();
                        if (guideWindowData != null) {
                            GuideWindowManager.getInstance().saveGuideWindowData(guideWindowData);
                            guideReady = true;
                        }
                    }
                }
            }

            @Override
            public void onBaseError(int errorCode, String message) {
            }
        };
    }

    private void loadOpenScreenAd() {
        RequestApi.cancelRequests("GuideAdvertisement");
        RequestApi.requestGuideAd("GuideAdvertisement", createOpenScreenCallback());
    }

    private BaseJsonCallback createOpenScreenCallback() {
        return new BaseJsonCallback<CommonResponse<OpenScreenAdConfig>>() {
            @Override
            public void onBaseSuccess(CommonResponse<OpenScreenAdConfig> data) {
                if (!ActivityUtils.isActivityAlive(MainActivity.this)) {
                    return;
                }
                // Code 200 with an inner ad config updates the stored config, code 200 without one
                // clears it, and any other code or an error keeps the previous config.
                if (data.getCode() == 200) {
                    if (data.getData() != null) {
                        OpenScreenAdConfig adConfig = data.getData();
                        if (adConfig != null && adConfig.getOpenScreenAdConfig() != null) {
                            com.seltarel.light2345.main.config.AdManager.updateAdConfig(adConfig.getOpenScreenAdConfig());
                            return;
                        }
                    }
                    com.seltarel.light2345.main.config.AdManager.clearAdConfig();
                }
            }

            @Override
            public void onBaseError(int errorCode, String message) {
            }
        };
    }

    private void checkUpdate() {
        new UpdateHelper().start(this, true);
    }

    private void handleBackPress() {
        // The first press, or a press after the window has passed, only shows the hint and starts
        // the window. A second press inside the window finishes the activity.
        if (System.currentTimeMillis() - lastBackPressTime > Urls.Timing.delayMillis) {
            showToast(R.string.exit_app_hint);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    /**
     * 清除需要判断是否跳转的参数
     */
    private void clearFromFlags() {
        // Both flags are reset on every creation; onBrowserInstallSuccess reports an install only
        // while "is_from_inside_browser" is true.
        SpUtils.putBoolean("is_from_inside_browser", false);
        SpUtils.putBoolean("is_from_market_install", false);
    }

    private void hideWakeNumRedPoint() {
        // The time is saved only when the red point actually goes from visible to gone.
        if (tvMainWakeNum.getVisibility() == View.VISIBLE) {
            tvMainWakeNum.setVisibility(View.GONE);
            saveWakeFriendTime();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // The bus is registered before anything else so that events posted during startup are
        // delivered. fragmentManager must be assigned before restoreFragment, because showFragment
        // uses it.
        StatusBarCompat.setTranslucent(this);
        EventBusHelper.register(this);
        registerInstallReceiver();
        fragmentManager = getSupportFragmentManager();
        restoreFragment(savedInstanceState);
        handleIntent(getIntent());
        initData();
        com.seltarel.light2345.share.helper.ShareImage.clearShareImageDir();
        //重置需要判断是否跳转前的参数
        clearFromFlags();
    }

    /**
     * Handles pending routes in priority order and returns false only when nothing was pending.
     * Each handled case clears the channel code so it is not acted on again on the next resume.
     */
    private boolean handlePendingRoute() {
        //广告和推送渠道弹窗
        String channelCode = ChannelInfo.getInstance().getChannelCode();
        String channelLabel = ChannelInfo.getInstance().getChannelLabel();
        // An "advertisement" or "push" label with a code opens the login dialog carrying that code
        // as its jump link; the code is not routed directly.
        if ((TextUtils.equals("advertisement", channelLabel) || TextUtils.equals("push", channelLabel))
                && !TextUtils.isEmpty(channelCode)) {
            showLoginDialog(LaunchSourceType.parseSourceType(channelLabel), null, -1, channelCode);
        } else if (pendingTab > -1) {
            showFragment(pendingTab);
            pendingTab = -1;
        } else if (!TextUtils.isEmpty(pendingUri)
                || !TextUtils.isEmpty(ChannelInfo.getInstance().getChannelCode())) {
            // pendingUri wins over the channel code. Either one is first tried as an in-app route
            // and opened as a URL only when routeUri returns false.
            String parseUri = TextUtils.isEmpty(pendingUri) ? ChannelInfo.getInstance().getChannelCode() : pendingUri;
            if (!RouterHelper.routeUri(this, Uri.parse(parseUri), LaunchSourceType.parseSourceType(channelLabel))) {
                RouterHelper.openUrl(this, parseUri, true, LaunchSourceType.parseSourceType(channelLabel));
            }
            pendingUri = null;
        } else {
            return false;
        }
        ChannelInfo.getInstance().setChannelCode("");
        return true;
    }

    public void selectTabByTag(String tag) {
        // Tags are distinct simple class names, so at most one tab matches and is shown; an
        // unknown tag does nothing.
        if (tabTagMap.containsValue(tag)) {
            for (Integer tab : tabTagMap.keySet()) {
                if (tabTagMap.get(tab).equals(tag)) {
                    showFragment(tab);
                }
            }
        }
    }

    @Override
    public void setGuideShowing(boolean isGuideShowing) {
        pageFlag = isGuideShowing ? 1 : 0;
    }

    @Override
    public boolean isGuideShowing() {
        return (pageFlag == 1);
    }

    @Override
    public void refresh() {
        // The guide shows only after the guide-window response has marked it ready.
        showGuideWindow();
    }

    @Override
    public boolean isLoginDialogShowing() {
        return (loginDialog != null) && loginDialog.isShowing();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealTouristLoginEvent(TouristLoginSuccessEvent event) {
        // After a tourist login the tab label is refreshed and initLoginState runs again. Now that
        // no login window is needed, this logs in, fetches config and starts the install service,
        // and it requests the guide window once more.
        if (event != null && ActivityUtils.isContextAlive(context)) {
            refreshUserTab();
            initLoginState();
        }
    }

    @Override
    public boolean isImmersive() {
        return false;
    }

    @Override
    public boolean isInfoStreamOn() {
        return (infoStreamSwitch == 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fetchConfigList(FetchConfigSuccessEvent event) {
        if (event != null && ActivityUtils.isContextAlive(context)) {
            // configType 0 updates both states, 1 only the live state and 2 only the lock state;
            // any other type changes nothing.
            if (event.configType == 0 || event.configType == 1) {
                ConfigListData.ConfigInfo configInfo = ConfigHelper.getConfigInfoType1();
                if (configInfo != null) {
                    DeviceInfo.updateLiveState(configInfo.getConfigState());
                }
            }
            if (event.configType == 0 || event.configType == 2) {
                ConfigListData.ConfigInfo configInfo = ConfigHelper.getConfigInfoType2();
                if (configInfo != null) {
                    DeviceInfo.updateLockState(configInfo.getConfigState());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A web fragment may consume the press, for example to go back in its own history.
        // Otherwise the double-press exit applies, and with no current fragment the press is
        // ignored.
        if (currentFragment != null) {
            if (currentFragment instanceof WebViewFragment
                    && ((WebViewFragment) currentFragment).handleBackPressed(true)) {
                return;
            }
            handleBackPress();
        }
    }

    @Subscribe
    public void onBrowserInstallSuccess(InstalledEvent event) {
        // Delivered on the posting thread, the event bus default. Only an added package matching
        // the given name, while the inside-browser flag is set, is reported.
        if (isFinishing()) {
            return;
        }
        if (event != null && event.getInstalledStatus() == InstalledEvent.InstalledStatus.PACKAGE_ADDED) {
            if ("com.veltetor".equals(event.getPackageName())) {
                boolean isFromInsideBrowser = SpUtils.getBoolean("is_from_inside_browser", false);
                if (isFromInsideBrowser) {
                    AppInstallTaskHelper.reportInstallTask("com.veltetor");
                    HashMap<String, String> params = new HashMap<>();
                    params.put("channel", ChannelInfo.getInstance().resolveChannelName(MyApplication.getInstance()));
                    params.put("installType", "add");
                    params.put("appName", "Example Browser");
                    params = StatsReporter.putDeviceParams(params);
                    StatsReporter.reportEventWithParams(context, "NZSLAZ_01", params);
                    // The flag is cleared after reporting, so each flagged install is reported
                    // once.
                    SpUtils.putBoolean("is_from_inside_browser", false);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Everything started in initData is undone here. The tagged requests are cancelled so
        // their callbacks do not run against a finished screen.
        unregisterInstallReceiver();
        EventBusHelper.unregister(this);
        ShareHelper.getInstance().release();
        RequestApi.cancelRequests("Guide_GuideWindow");
        RequestApi.cancelRequests("ConfigList");
        RequestApi.cancelRequests("GuideAdvertisement");
        RequestApi.cancelRequests("LoginWindow");
        RequestApi.preloadInfoStreamSwitch();
        LoginHelper.getInstance().cancelLoginRequest();
        GuideWindowManager.getInstance().release();
        // A dialog left showing on a destroyed activity would leak its window, so it is dismissed
        // here.
        if (null != loginDialog && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) return;
        // Unlike the injector, a missing tab extra resets pendingTab to -1 rather than keeping the
        // old value.
        pendingUri = intent.getStringExtra("uri");
        pendingTab = intent.getIntExtra("tab", -1);
        // A uri without a tab first switches to the home tab, so the route opens over home.
        if (!TextUtils.isEmpty(pendingUri) && pendingTab == -1) {
            showFragment(0);
        }
        // The intent goes to exit and push handling only when no route was pending. onResume then
        // calls handlePendingRoute again, which finds the values already consumed.
        if (!handlePendingRoute()) {
            handleIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume refreshes the user tab and handles any route left pending, such as one set before
        // creation by the injector.
        refreshUserTab();
        handlePendingRoute();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the shown fragment's tag for restoreFragment; nothing is saved before the first
        // fragment is shown.
        if (outState != null && currentFragment != null) {
            outState.putString("current_show_fragment_tag", currentFragment.getTag());
        }
    }

    @OnClick({R.id.ll_main_home, R.id.ll_main_earning, R.id.rl_main_invite,
            R.id.ll_main_invite, R.id.ll_main_user})
    public void onViewClicked(View view) {
        // Both invite views switch to tab 2. The user tab opens the login dialog instead when a
        // login window is required, and then no stat is reported.
        switch (view.getId()) {
            case R.id.ll_main_home:
                StatsReporter.reportEvent(this, "SY_11");
                showFragment(homeTab);
                break;
            case R.id.ll_main_invite:
            case R.id.rl_main_invite:
                StatsReporter.reportEvent(this, "YQHY_11");
                showFragment(2);
                break;
            case R.id.ll_main_earning:
                StatsReporter.reportEvent(this, "SSR_02");
                showFragment(earningTab);
                break;
            case R.id.ll_main_user:
                if (LoginHelper.getInstance().shouldShowLoginWindow()) {
                    showLoginDialog(9, null);
                    return;
                }
                StatsReporter.reportEvent(this, "GRZX_08");
                showFragment(3);
                break;
        }
    }

    /**
     * 显示注册登录界面
     *
     * @param loginListener 关闭弹窗监听器
     */
    @Override
    public void showLoginDialog(int touristType, LoginDialogListener loginListener) {
        // Delegates with jump action -1 and an empty jump link, so close codes 1, 2 and 10 do
        // nothing in jumpByType.
        showLoginDialog(touristType, loginListener, -1, "");
    }

    public void showLoginDialog(int touristType, LoginDialogListener loginListener, int jumpAction, String jumpLink) {
        if (!ActivityUtils.isActivityAlive(this)) {
            return;
        }
        // If a dialog already exists, this call is ignored and its type, listener and jump
        // arguments are dropped. The listener built here captures the jump values of the call that
        // created it.
        if (null == loginDialog) {
            loginDialog = LoginHelper.getInstance().createLoginWindow(this, touristType, new LoginDialogListener() {
                @Override
                public void onLoginSuccess(int closeCode) {
                    // The caller's listener runs first. Then close code 9 opens the user tab,
                    // codes 1, 2 and 10 go to jumpByType, 8 opens the route for jumpAction, and
                    // other codes do nothing further.
                    if (loginListener != null) loginListener.onLoginSuccess(closeCode);
                    switch (closeCode) {
                        case 9:
                            if (ActivityUtils.isActivityAlive(MainActivity.this)) {
                                showFragment(3);
                            }
                            break;
                        case 1:
                        case 2:
                        case 10:
                            jumpByType(closeCode, jumpLink);
                            break;
                        case 8:
                            ActivityNavigator.openRoute(MainActivity.this, jumpAction, jumpLink, null);
                            break;
                    }
                }

                @Override
                public void onLoginFailed(int statusCode) {
                }

                @Override
                public void onCloseClicked(int skipParamsCode) {
                }

                @Override
                public void onDismissed(int statusCode) {
                    // Clearing the field lets the next showLoginDialog create a new dialog.
                    if (loginDialog != null) {
                        loginDialog = null;
                    }
                    // The cached home-page data is handed to the home tab only while the guide is
                    // neither over nor skipped.
                    if (GuideCache.isGuideOver()) {
                        return;
                    }
                    if (GuideCache.isSkipGuide()) {
                        return;
                    }
                    HomePageResponse homePageData = GuideCache.getHomePageData();
                    if (homePageData == null) {
                        return;
                    }
                    if (fragmentManager != null) {
                        if (tabTagMap == null) {
                            return;
                        }
                        Fragment fragment = fragmentManager.findFragmentByTag(tabTagMap.get(0));
                        // If the home tag holds the news fragment instead, the instanceof check
                        // fails and the data is not passed on.
                        if (fragment instanceof HomeFragment) {
                            ((HomeFragment) fragment).handleNewGuide(homePageData);
                        }
                    }
                }
            });
            // The dialog is shown only when it was just created.
            if (loginDialog != null && !loginDialog.isShowing()) {
                loginDialog.show();
            }
        }
    }

    /**
     * @param skipParamsCode 弹窗关闭原因码（根据原因码自动跳转不同模块）
     */
    private void jumpByType(int skipParamsCode, String jumpLink) {
        // An empty link does nothing and also leaves the channel code set. Codes 1, 2 and 10 all
        // route the link the same way.
        if (!TextUtils.isEmpty(jumpLink) && ActivityUtils.isActivityAlive(this)) {
            switch (skipParamsCode) {
                case 10:
                    RouterHelper.routeLink(MainActivity.this, jumpLink);
                    break;
                case 1:
                case 2:
                    RouterHelper.routeLink(MainActivity.this, jumpLink);
                    break;
                default:
                    break;
            }
            ChannelInfo.getInstance().setChannelCode("");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestTouristLogin(RequestLoginWindowEvent event) {
        // Only window location 1 is handled here. The channel code is cleared so
        // handlePendingRoute does not open a second dialog for it.
        if (event != null && 1 == event.windowLocation) {
            if (!ActivityUtils.isContextAlive(MainActivity.this)) {
                return;
            }
            showLoginDialog(event.touristType, null, event.jumpAction, event.jumpLink);
            ChannelInfo.getInstance().setChannelCode("");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showRedPoint(WakeFriendNumUpdateEvent event) {
        if (event == null || !ActivityUtils.isContextAlive(context)) {
            return;
        }
        // Only event type 1 sets the count; for example, 42 shows "42" and 100 or more shows
        // "99+". The point stays visible until the invite tab is opened.
        if (event.getEventType() == 1 && tvMainWakeNum != null) {
            int wakeNum = event.getWakeNum();
            String wakeNumStr = wakeNum >= 100 ? "99+" : String.valueOf(wakeNum);
            tvMainWakeNum.setText(wakeNumStr);
            tvMainWakeNum.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void toInviteFragment(ToInviteFragmentEvent inviteFragmentEvent) {
        // Delivered on the posting thread; ignored once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        if (inviteFragmentEvent != null) {
            showFragment(2);
        }
    }

    @Subscribe
    public void updateUserInfo(UserInfoUpdateEvent event) {
        // Type 1 logs in again with source 4 when the value is 200 or 304, types 2 and 3 only when
        // it is 200, and other types are ignored.
        switch (event.getType()) {
            case 1:
                if (event.getValue() == 200 || event.getValue() == 304) {
                    LoginHelper.getInstance().login(MainActivity.this, 4);
                }
                break;
            case 2:
            case 3:
                if (event.getValue() == 200) {
                    LoginHelper.getInstance().login(MainActivity.this, 4);
                }
                break;
            default:
                break;
        }
    }
}
