/*
 * Home screen fragment: it requests the home page from the server and binds the response into the
 * balance area, the notice marquee, the banner, two income shortcuts, the sign-in strip and the
 * task list, then decides which onboarding overlay to run. A load runs loadHomeData, then
 * createHomeCallback, then bindData, then bindHomeData, which hands each section to its own binder
 * and then goes on to handleNewGuide, handleGuideDisplay and tryShowGuide. The loading flag keeps
 * a second request from starting while one is in flight, and destroyed makes responses that arrive
 * after the view is gone be dropped. The paused flag and isVisible() decide whether requestRefresh
 * reloads now or sets pendingRefresh, which onResume or onHiddenChanged then consumes. EventBus
 * subscribers, the login dialog listener, the guide step listener and the sign-in presenter all
 * lead back into these same reload and guide paths.
 */
package com.seltarel.light2345.main.fragment;

import android.content.Context;
import com.orhanobut.logger.Logger;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.gongwen.marqueen.SimpleMarqueeView;
import com.zensanor.commonlib.util.ActivityUtils;
import com.zensanor.commonlib.util.DateUtils;
import com.zensanor.commonlib.util.DisplayUtils;
import com.zensanor.commonlib.util.NetworkUtils;
import com.zensanor.commonlib.util.PackageUtils;
import com.zensanor.commonlib.util.SpUtils;
import com.zensanor.commonlib.util.ToastUtils;
import com.seltarel.light2345.R;
import com.seltarel.light2345.arouter.RouteUrls;
import com.seltarel.light2345.arouter.RouterHelper;
import com.seltarel.light2345.stat.Urls;
import com.seltarel.light2345.stat.DeviceInfo;
import com.seltarel.light2345.stat.StatsReporter;
import com.seltarel.light2345.base.BaseFragment;
import com.seltarel.light2345.base.MyApplication;
import com.seltarel.light2345.util.ActivityNavigator;
import com.seltarel.light2345.util.DrawableCallback;
import com.seltarel.light2345.util.EventBusHelper;
import com.seltarel.light2345.util.FontManager;
import com.seltarel.light2345.util.ImageLoader;
import com.seltarel.light2345.util.MoneyFormatter;
import com.seltarel.light2345.event.AppInstallSuccessEvent;
import com.seltarel.light2345.event.CompleteNewbieBonusEvent;
import com.seltarel.light2345.event.ConfigChangeEvent;
import com.seltarel.light2345.event.ExchangeCoinResultEvent;
import com.seltarel.light2345.event.GuideSignInEvent;
import com.seltarel.light2345.event.HomeFragmentEvent;
import com.seltarel.light2345.event.RequestLoginWindowEvent;
import com.seltarel.light2345.event.TouristLoginSuccessEvent;
import com.seltarel.light2345.event.WakeFriendNumUpdateEvent;
import com.seltarel.light2345.http.tag.RequestApi;
import com.seltarel.light2345.http.bean.CommonResponse;
import com.seltarel.light2345.http.callback.BaseJsonCallback;
import com.seltarel.light2345.launch.session.LoginHelper;
import com.seltarel.light2345.launch.view.LoginDialog;
import com.seltarel.light2345.main.MainFeature;
import com.seltarel.light2345.main.MainView;
import com.seltarel.light2345.main.adapter.SignAdapter;
import com.seltarel.light2345.main.bean.HomePageResponse;
import com.seltarel.light2345.main.bean.NewGuideConfig;
import com.seltarel.light2345.main.bean.OperationAction;
import com.seltarel.light2345.main.bean.Sign;
import com.seltarel.light2345.main.bean.SignInfo;
import com.seltarel.light2345.main.bean.VirtualDiscipleConfig;
import com.seltarel.light2345.main.floating.FloatImageHelper;
import com.seltarel.light2345.main.guide.GuideCache;
import com.seltarel.light2345.main.guide.disciple.SignGuideCallback;
import com.seltarel.light2345.main.guide.disciple.SignGuideView;
import com.seltarel.light2345.main.guide2.GuideCallback;
import com.seltarel.light2345.main.guide2.GuideStepListener;
import com.seltarel.light2345.main.guide2.GuideView;
import com.seltarel.light2345.main.homepage.HomeBannerHolderCreator;
import com.seltarel.light2345.main.homepage.MarqueeTextAdapter;
import com.seltarel.light2345.main.homepage.TaskItemBinder;
import com.seltarel.light2345.main.presenter.HomePresenter;
import com.seltarel.light2345.main.presenter.HomePresenterImpl;
import com.seltarel.light2345.main.presenter.RefreshCallback;
import com.seltarel.light2345.main.helper.GuideWindowManager;
import com.seltarel.light2345.main.helper.OperationActionHelper;
import com.seltarel.light2345.main.helper.UserManager;
import com.seltarel.light2345.pay.ExchangeActivity;
import com.seltarel.light2345.personal.AssetDetailActivity;
import com.seltarel.light2345.view.DefaultRefreshLayout;
import com.seltarel.light2345.view.ThrottledClickListener;
import com.seltarel.light2345.view.dialog.OneButtonDialog;
import com.seltarel.light2345.view.dialog.SignDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页fragment
 */
public class HomeFragment extends BaseFragment implements MainFeature, RefreshCallback,
        GuideWindowManager.GuideDismissListener {
    protected Handler handler2 = new Handler();
    private SignDialog operationDialog;
    private GuideView guideView;
    private SignGuideView signGuideView;
    /**
     * Created in initData before any load. signIn is called from startSign and onSignStateChanged
     * with false, and from the guide's onFinish with true. fetchSignInfo is called when the view
     * is destroyed.
     */
    private HomePresenter signController;
    /**
     * Set by a successful login that was started from the sign button (action 5). The next
     * bindSignView passes it to onSignStateChanged, which signs in automatically if the user is
     * still unsigned, then clears it.
     */
    private boolean needsReload;
    private View taskView;
    private boolean skipNewGuide;
    /**
     * pendingRefresh records a reload that was asked for while the page was hidden or paused;
     * onResume and onHiddenChanged consume it. firstResume lets the first onResume skip the reload
     * that initData has already started.
     */
    private boolean pendingRefresh = false, firstResume = true;
    private boolean paused = false;
    private boolean hasHomeData = false;
    /**
     * Cached by bindSignView while today is unsigned, and read by refreshAfterSignIn to fill the
     * sign dialog. Neither value is reset when the user is already signed.
     */
    private int todaySignCoin = 0;
    private int nextSignCoin = 0;

    /**
     * The holder creator that bindBanner passes to setPages on every bind.
     */
    private HomeBannerHolderCreator homePresenter = new HomeBannerHolderCreator(this);

    /**
     * Users who still need to log in get the login dialog with action 5 instead. Its success sets
     * needsReload and reloads the page, so the sign-in then happens from bindSignView through
     * onSignStateChanged.
     */
    private void startSign() {
        if (LoginHelper.getInstance().shouldShowLoginWindow()) {
            requestMainAction(5);
            return;
        }
        if (signController != null) {
            signController.signIn(getContext(), false);
        }
    }

    /**
     * Dismisses a showing sign dialog and resets the new-user guide. When login is still required,
     * it also rebinds the sign strip locally as unsigned through refreshGuideSignView, without a
     * network call.
     */
    private void resetGuides() {
        if (operationDialog != null && operationDialog.isShowing()) {
            operationDialog.dismiss();
            operationDialog = null;
        }

        if (guideView != null) {
            guideView.reset();
        }

        if (LoginHelper.getInstance().shouldShowLoginWindow()) {
            refreshGuideSignView(new GuideSignInEvent(false));
        }
    }

    /**
     * The new-user guide is paused only while the MainView reports that a guide is showing. The
     * sign guide is paused whenever one exists.
     */
    private void pauseGuides() {
        if (isGuideShowing() && guideView != null) {
            guideView.pause();
        }

        if (signGuideView != null) {
            signGuideView.pause();
        }
    }

    private void resumeGuides() {
        if (isGuideShowing() && guideView != null) {
            guideView.resume();
        }

        if (signGuideView != null) {
            signGuideView.resume();
        }
    }

    private void showPopups(){
        // Page-0 guide windows stay hidden while the login dialog shows or the info stream is on.
        if (activity == null || !(activity instanceof MainView)) {
            return;
        }

        MainView mainView = (MainView) activity;
        if (mainView.isLoginDialogShowing()) {
            return;
        }

        if (mainView.isInfoStreamOn()) {
            return;
        }
        GuideWindowManager.getInstance().showGuideForPage(getContext(), 0);
    }

    /**
     * Returns false when the host activity is not a MainView, so every guide check that depends on
     * it is skipped outside MainView.
     */
    private boolean isGuideShowing() {
        if (activity != null && activity instanceof MainView) {
            return ((MainView) activity).isGuideShowing();
        }

        return false;
    }

    private void showFloatImage() {
        FloatImageHelper.showFloat(this, mFloatFrameLayout, null, 0);
    }

    private OneButtonDialog alertDialog;

    /**
     * Builds a one-button reminder dialog that dismisses itself on confirm. Its content is the
     * forbidden text held at init time.
     */
    private void initForbiddenDialog(){
        alertDialog = OneButtonDialog.create(getContext());
        alertDialog.setTitleRes(R.string.common_remind)
                .setContent(mAccountForbiddenStr)
                .setListener(new OneButtonDialog.OneButtonListener() {
                    @Override
                    public void onConfirm(OneButtonDialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    // 跑马灯切换间隔
    private static final int flipIntervalMs = 2500;
    @BindView(R.id.home_dynamic_userinfo_tv)
    SimpleMarqueeView<String> mMarqueeView;
    @BindView(R.id.sl_home_parent_content)
    ScrollView mScrollView;
    @BindView(R.id.rl_home_cash_content)
    RelativeLayout mHomeCashContentLayout;
    @BindView(R.id.home_cash_user_amount_tv)
    TextView mUserAmountTextView;
    @BindView(R.id.home_cash_user_exchange_tv)
    TextView mUserExchangeTextView;
    @BindView(R.id.home_cash_exchange_star_tv)
    TextView mUserExchangeStarView;
    @BindView(R.id.home_cash_erazning_course)
    TextView mUserEarzingTextView;
    // 广告
    @BindView(R.id.home_banner)
    ConvenientBanner<HomePageResponse.HomeBannerInfo> mConvenientBannerView;

    // 浮动广告
    @BindView(R.id.home_float_image)
    FrameLayout mFloatFrameLayout;

    // 签到
    @BindView(R.id.home_sign_rv)
    RecyclerView mSignRecycleView;
    @BindView(R.id.home_sign_rl)
    RelativeLayout mHomeSignLayout;
    @BindView(R.id.home_closure_tips_tv)
    TextView mHomeClosureTipsTextView;

    // 轮播时间
    private static final long bannerIntervalMs = 4000L;
    private List<HomePageResponse.HomeBannerInfo> bannerList = new ArrayList<>();
    @BindString(R.string.account_forbidden)
    String mAccountForbiddenStr;
    @BindView(R.id.home_sign_button_ll)
    LinearLayout signButton;
    @BindView(R.id.home_sign_button_ig)
    ImageView signButtonImage;
    @BindView(R.id.home_sign_button_tv)
    TextView signButtonContent;

    // 赚赏
    @BindView(R.id.home_how_earzing_rl)
    RelativeLayout mHomeHowEarzingLayout;

    @BindView(R.id.make_money_item_iv_earzing)
    ImageView mMakeMoneyItemEarzing;

    @BindView(R.id.make_money_item_iv_invite)
    ImageView mMakeMoneyItemInvite;

    // 任务列表
    @BindView(R.id.home_earzing_task_rl)
    RelativeLayout mHomeEarzingTaskTitleLayout;

    @BindView(R.id.home_earzing_more_task_tv)
    TextView mHomeMoreTaskTextView;

    @BindView(R.id.rl_marquee_view)
    RelativeLayout mMarqueeLayout;


    @BindView(R.id.home_earzing_task_list_ll)
    LinearLayout mHomeEarzingTaskListLayout;

    //断网
    @BindView(R.id.network_disable_layout)
    LinearLayout mNetworkDisableLayout;

    //fresh组件
    @BindView(R.id.smartRefreshLayout_home)
    DefaultRefreshLayout mSmartRefreshLayout;

    @BindView(R.id.home_cash_income_detail)
    TextView mIncomeDetail;

    //cash view
    @BindView(R.id.rl_home_cash)
    RelativeLayout mRlCashView;

    /**
     * Request sources passed by pull-to-refresh (loadFromUser) and by the retry tap on the network
     * error page (loadFromNetwork). The error callback compares requestSource with these values.
     */
    private final int loadFromUser = 1;
    private final int loadFromNetwork = 2;


    /**
     * Request sources used by startup and by the event- and resume-driven reloads. requestSource
     * keeps the value from the latest loadHomeData call, so the callback can choose its error
     * handling.
     */
    private final int loadFromStart = 0;
    private final int loadFromRetry = 1;
    private final int loadFromResume = 2;
    private final int loadFromTask = 3;
    private int requestSource = loadFromStart;


    private List<String> marqueeTexts = new ArrayList<>();
    /**
     * True from loadHomeData until either callback runs, including on the destroyed path. While it
     * is set, further loadHomeData calls return at once, whatever their source.
     */
    private boolean loading = false;
    /**
     * Set in onDestroyView and cleared in initClickListeners when the view is built again. Both
     * callbacks check it before touching any view.
     */
    private boolean destroyed = false;

    /**
     * Runs the action the user was blocked on once login succeeds: 3 relabels the exchange button,
     * 4 opens asset detail, 5 arms an automatic sign-in and reloads, and 7 opens the game center.
     * Failure, close and dismiss do nothing here.
     */
    LoginDialog.LoginDialogListener guideListener = new LoginDialog.LoginDialogListener() {
        @Override
        public void onLoginSuccess(int requestAction) {
            switch (requestAction) {
                case 3:
                    updateExchangeLabel();
                    break;
                case 4:
                    AssetDetailActivity.start(getContext());
                    break;
                case 5:
                    needsReload = true;
                    requestRefresh();
                    break;
                case 7:
                    DeviceInfo.openGameCenter();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onLoginFailed(int requestAction) {

        }

        @Override
        public void onCloseClicked(int requestAction) {
        }

        @Override
        public void onDismissed(int requestAction) {

        }
    };

    /**
     * Reloads at once only when the fragment is visible and not paused. Otherwise it leaves
     * pendingRefresh set for the next onResume or onHiddenChanged(false).
     */
    private void requestRefresh() {
        if (isVisibleAndActive()) {
            loadHomeData(loadFromTask);
        } else {
            pendingRefresh = true;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * Order matters: the presenter, views, click listeners and refresh listener must exist before
     * loadHomeData, because its callback binds straight into them. The guide dismiss listener is
     * registered last.
     */
    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        signController = new HomePresenterImpl(this);

        initViews();

        initClickListeners();
        initForbiddenDialog();
        setupRefresh();
        //初始化签到列表
        initSignList();
        OperationActionHelper.clearOperationConfig();

        loadHomeData(loadFromStart);
        GuideWindowManager.getInstance().setGuideListener(this);
    }

    /**
     * Binds each home section in turn. It marks hasHomeData, which unlocks isEnabled and deferred
     * guides, and then either records that the guide is skipped or runs handleNewGuide. The
     * wake-friend check comes last.
     */
    public void bindHomeData(HomePageResponse homePageResponse) {
        mUserExchangeStarView.setVisibility(homePageResponse.exchangeAvailable() ? View.VISIBLE : View.GONE);

        List<String> noticeList = new ArrayList<>();
        if (homePageResponse.getForbiddenState() == 1) {
            // 账号封禁提示
            mHomeClosureTipsTextView.setVisibility(View.VISIBLE);
            mHomeClosureTipsTextView.setText(handleForbidden(homePageResponse));
        } else {
            mHomeClosureTipsTextView.setVisibility(View.GONE);
        }

        // Blank messages are dropped. If every message is blank, setMarqueeTexts receives an empty
        // list and hides the marquee, the same as a null list does.
        if (homePageResponse.getNoticeList() != null) {
            for (HomePageResponse.HomeNoticeInfo noticeInfo : homePageResponse.getNoticeList()) {
                if (TextUtils.isEmpty(noticeInfo.getMsg())) {
                    continue;
                }
                noticeList.add(noticeInfo.getMsg());
            }
            setMarqueeTexts(noticeList);
        } else {
            setMarqueeVisible(false);
        }
        // 收益
        mUserAmountTextView.setText(MoneyFormatter.formatYuanString(homePageResponse.getExtractedCoinNum()) + "");
        bindIncomeItems(homePageResponse.getIncomeList());

        bindBanner(homePageResponse.getBannerList());
        updateExchangeLabel();
        OperationActionHelper.saveOperationConfig(homePageResponse.getOperationConfig());
        // 签到
        bindSignView(homePageResponse.getSign());

        // 任务列表
        if(homePageResponse.getTaskList() != null && homePageResponse.getTaskList().size() > 0){
            mHomeEarzingTaskTitleLayout.setVisibility(View.VISIBLE);
            bindTaskList(homePageResponse.getTaskList());
        }else{
            // showContentViews has already made this title visible, so this branch is what hides
            // it again when the response carries no tasks.
            mHomeEarzingTaskTitleLayout.setVisibility(View.GONE);
        }

        // Never reset to false, so once any response has been bound, showDeferredGuide and
        // isEnabled treat the data as present for the rest of the fragment's life.
        hasHomeData = true;
        HomePageResponse.FloatingWindowConfig floatingWindowConfig = homePageResponse.getFloatingWindowConfig();
        if (floatingWindowConfig != null) {
            FloatImageHelper.showFloat(this, mFloatFrameLayout, floatingWindowConfig, 0);
        }
        // The config is saved even when it is null, while the float is only shown here for a
        // non-null config.
        FloatImageHelper.saveFloatConfig(floatingWindowConfig);

        // skipNewGuide also stops onPause, onResume and onHiddenChanged from pausing, resuming or
        // deferring guides.
        if (homePageResponse.skipNewGuide()) {
            // 表示不进行新手引导流程
            skipNewGuide = true;
            GuideCache.setSkipGuide(true);
        } else {
            skipNewGuide = false;
            GuideCache.setSkipGuide(false);
            handleNewGuide(homePageResponse);
        }

        // 显示唤醒好友
        maybeShowWakeFriend(homePageResponse);
    }

    /**
     * 设置跑马灯文案
     *
     * @param marqueeTexts
     */
    public void setMarqueeTexts(List<String> marqueeTexts) {

        // A missing view or an empty list hides the marquee row and leaves the current texts and
        // factory untouched.
        if (mMarqueeView == null) {
            setMarqueeVisible(false);
            return;
        }
        if (marqueeTexts == null || marqueeTexts.size() == 0) {
            setMarqueeVisible(false);
            return;
        }
        setMarqueeVisible(true);
        this.marqueeTexts.clear();
        // After this line the field is the caller's list itself, and startCarousels and
        // stopCarousels read its size to decide whether to flip. Example: with one notice the text
        // shows but never flips.
        this.marqueeTexts = marqueeTexts;
        MarqueeTextAdapter marqueeTextAdapter = new MarqueeTextAdapter(getContext());
        marqueeTextAdapter.setData(this.marqueeTexts);
        mMarqueeView.setMarqueeFactory(marqueeTextAdapter);
    }

    private void setMarqueeVisible(boolean visible) {
        if (visible) {
            mMarqueeLayout.setVisibility(View.VISIBLE);
        } else {
            mMarqueeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 提现 或者签到 以后自动刷新...
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void autoRefreshBalance(ExchangeCoinResultEvent exchangeCoinResultEvent) {
        if (exchangeCoinResultEvent == null) {
            return;
        }

        // Only code 200 counts. A sign-in success message reloads now or when the page is next
        // visible; any other success only marks pendingRefresh, so that reload waits for the next
        // resume or unhide.
        if (exchangeCoinResultEvent.getCode() == 200) {
            if (TextUtils.equals("sign_success", exchangeCoinResultEvent.getMessage())) {
                requestRefresh();
            }else{
                pendingRefresh = true;
            }
        }
    }

    // 请求接口

    public void loadHomeData(int requestSource) {
        // A call made while a request is in flight is dropped outright rather than queued,
        // whatever its source.
        if (loading) {
            return;
        }

        loading = true;
        this.requestSource = requestSource;
        // Only the startup and retry loads hide the error page and show the full loading
        // indicator; refreshes driven by pulls, events and resumes run without them.
        if (this.requestSource == loadFromStart || this.requestSource == loadFromNetwork) {
            mNetworkDisableLayout.setVisibility(View.GONE);
            showLoading();
        }

        // Carousels stay stopped while the request runs and are restarted in both callbacks, so
        // the banner pages can be replaced without a running turner.
        stopCarousels();
        // Asks the server for wake-friend data only when the stored wake time for this uid is not
        // today. A stored 0 counts as not today.
        boolean requestWake = !isWakeShownToday();

        RequestApi.preloadMainPage();
        RequestApi.requestMainPage(requestWake, createHomeCallback());
    }

    /**
     * 处理感知新手流程
     *
     * @param homePageResponse
     */
    public void handleNewGuide(HomePageResponse homePageResponse) {

        // These cache writes happen before the login-dialog check, so loadGuide and tryShowGuide
        // can use the flags and configs later even when this call returns early.
        GuideCache.setEnableNewGuide(homePageResponse.enableNewGuide());
        GuideCache.setEnableVirtualDiscipleGuide(homePageResponse.enableVirtualDiscipleGuide());
        GuideCache.saveVirtualDiscipleConfig(homePageResponse.getVirtualDiscipleConfig());
        GuideCache.saveHomePageData(homePageResponse);

        // While the login dialog is up, no guide is started and the MainView is not refreshed.
        if (activity != null && activity instanceof MainView && ((MainView) activity).isLoginDialogShowing()) {
            return;
        }

        if (GuideCache.isEnableNewGuide() ) {
            NewGuideConfig newGuideConfig = homePageResponse.getNewGuideConfig();
            GuideCache.saveNewGuideConfig(newGuideConfig);
            GuideCache.setNeedNewGuide(true);
            GuideCache.setNewGuideSound(true);

            // onlyPreload is true, so handleGuideDisplay only preloads the guide images. The guide
            // itself is shown from the welcome image callback in preloadGuideImages, which calls
            // loadGuide(false).
            handleGuideDisplay(true, newGuideConfig, true);
        } else {
            GuideCache.setNeedNewGuide(false);
            // With the new guide off, the disciple image is preloaded and the MainView refreshes;
            // no guide is shown from this branch.
            loadVirtualDisciple();
            if (activity != null && activity instanceof MainView) {
                ((MainView) activity).refresh();
            }
        }
    }


    /**
     * 轮播图, 没有数据时使用一个跳转赚赏页面的默认项
     *
     * @param bannerInfoList
     */
    private void bindBanner(List<HomePageResponse.HomeBannerInfo> bannerInfoList) {
        // Rebuilds the banner pages from the response, and sets the indicator, click listener and
        // auto-turning to match how many pages there are.
        if (mConvenientBannerView == null) {
            return;
        }


        // An empty or null list becomes a single placeholder whose link is the marker string that
        // bannerListener routes to page 1.
        if (bannerInfoList == null || bannerInfoList.size() == 0) {
            bannerList = new ArrayList<>();
            HomePageResponse.HomeBannerInfo homeBannerInfoEarzing = new HomePageResponse.HomeBannerInfo();
            homeBannerInfoEarzing.setLinkUrl("defaultToEarzing");
            bannerList.add(homeBannerInfoEarzing);

        } else {
            bannerList.clear();
            // At most five banners are shown. Example: eight from the server leaves indexes 0 to
            // 4, held as a subList view of the response list.
            if (bannerInfoList.size() > 5) {

                bannerList = bannerInfoList.subList(0, 5);
            } else {
                bannerList = bannerInfoList;
            }

        }
        mConvenientBannerView.setPages(homePresenter, bannerList);


        // Two or more pages get indicator dots and turn every bannerIntervalMs (4000 ms). A single
        // page shows no dots and does not turn, but is still clickable.
        if (bannerList.size() > 1) {

            mConvenientBannerView.setPointViewVisible(true);

            mConvenientBannerView.setPageIndicator(new int[]{R.drawable.home_banner_indicator, R.drawable.home_banner_indicator_current})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                    .setOnItemClickListener(bannerListener)
                    .startTurning(bannerIntervalMs);
        } else if (bannerList.size() == 1) {
            mConvenientBannerView.setPointViewVisible(false);
            mConvenientBannerView.setOnItemClickListener(bannerListener);
        }
    }

    // 轮播点击事件
    private OnItemClickListener bannerListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {


            // position indexes bannerList, the list bindBanner last gave to setPages, so it stays
            // within the at most five pages shown. Every click is reported with the image, action,
            // link and position before routing.
            if (bannerList != null) {
                if (bannerList.size() == 0) {
                    return;
                }

                HomePageResponse.HomeBannerInfo homeBannerInfo = bannerList.get(position);
                if (homeBannerInfo == null) {
                    return;
                }

                HashMap<String, String> paraMap = new HashMap<String, String>();
                paraMap.put("imgUrl", homeBannerInfo.getImgUrl());
                paraMap.put("action", String.valueOf(homeBannerInfo.getBannerAction()));
                paraMap.put("linkUrl", homeBannerInfo.getLinkUrl());
                paraMap.put("bannerPosition", String.valueOf(position));
                StatsReporter.reportEventWithParams(getContext(), "SY_06", paraMap);

                // Users who still need to log in are not routed. A login request event carries the
                // banner's action and link so the jump can happen after login.
                if (LoginHelper.getInstance().shouldShowLoginWindow()) {
                    RequestLoginWindowEvent requestLoginWindowEvent =
                            new RequestLoginWindowEvent(8, 1);
                    requestLoginWindowEvent.jumpAction = homeBannerInfo.getBannerAction();
                    requestLoginWindowEvent.jumpLink = homeBannerInfo.getLinkUrl();
                    EventBusHelper.post(requestLoginWindowEvent);

                } else {
                    if ("defaultToEarzing".equals(homeBannerInfo.getLinkUrl())) {
                        RouterHelper.navigate(getActivity(), RouteUrls.getRouteUrl(1));
                    } else {
                        ActivityNavigator.openRoute(activity, homeBannerInfo.getBannerAction(), homeBannerInfo.getLinkUrl(), null);
                    }
                }
            }
        }
    };

    /**
     * Hides the strip when there is no sign config. Otherwise it stores the Sign on the layout tag
     * for refreshGuideSignView, sets the button state and rebuilds the day list adapter.
     */
    private void bindSignView(Sign sign) {
        // 如果没有签到的信息,直接隐藏
        if (sign == null || sign.getSignConfig() == null || sign.getSignConfig().size() <= 0) {
            if (mHomeSignLayout != null) {
                mHomeSignLayout.setVisibility(View.GONE);
            }
            return;
        } else {
            if (mHomeSignLayout != null) {
                mHomeSignLayout.setVisibility(View.VISIBLE);
            }
        }

        Logger.t("HomeFragment").d("sign is " + sign.toString());
        // refreshGuideSignView reads this tag back, changes its state in place and rebinds it.
        mHomeSignLayout.setTag(sign);

        // Only an unsigned day looks up coins: today's amount and the next day's, taken from the
        // first entry marked as today.
        if (!sign.isSigned()) {
            // 记下今天和明天的签到金币, 供签到弹窗使用
            for (int i = 0; i < sign.getSignConfig().size(); i++) {
                SignInfo signInfo = sign.getSignConfig().get(i);
                if (signInfo.isToday()) {
                    todaySignCoin = signInfo.getSignCoin();
                    if (sign.getSignConfig().size() > 1) {
                        // Wraps to the first entry when today is last. Example: with seven days
                        // and today at index 6, the next coin comes from index 0. With a single
                        // entry, nextSignCoin keeps whatever it held before.
                        SignInfo nextSignInfo = i == sign.getSignConfig().size() - 1 ?
                                sign.getSignConfig().get(0) : sign.getSignConfig().get(i + 1);
                        nextSignCoin = nextSignInfo.getSignCoin();
                    }
                    break;
                }
            }

            // The button, icon and label are enabled and disabled together, so the signed look
            // covers all three views.
            signButton.setEnabled(true);
            signButtonImage.setEnabled(true);
            signButtonContent.setEnabled(true);

            signButtonContent.setText(R.string.planet_light_home_sign_incomplete);

            signButton.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    startSign();
                }
            });
        } else {
            signButton.setEnabled(false);
            signButtonImage.setEnabled(false);
            signButtonContent.setEnabled(false);

            signButtonContent.setText(R.string.planet_light_home_sign_complete);
            signButton.setOnClickListener(null);
        }

        // Day items accept clicks only while unsigned; a signed state passes a null listener, so
        // the items do nothing.
        mSignRecycleView.setAdapter(new SignAdapter(getContext(), sign.getSignConfig(), sign.isSigned() ? null : new SignAdapter.OnSignClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                startSign();
            }
        }));


        // Runs after the views are bound, so a pending sign-in started by login (needsReload)
        // fires against the newly bound state.
        onSignStateChanged(needsReload, sign.isSigned());
    }

    // 打开H5页面
    private void openWebView(String url, String title) {
        // The title goes in the bundle under "webview_title". Every caller in this class passes an
        // empty title.
        Bundle itemBundle = new Bundle();
        itemBundle.putString("webview_title", title);
        RouterHelper.navigateWithBundle(activity, url, itemBundle);
    }

    private void initSignList() {

        // Only the layout manager is set here; bindSignView replaces the adapter on every bind.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mSignRecycleView.setLayoutManager(layoutManager);
    }
    /**
     * 在不同的手机上，高度应该按照比率，宽度固定
     */
    private void adjustImageHeights() {
        // Each call adds a new one-shot listener. It waits for a layout where the root has a
        // measured width, sets the heights from each view's width, then removes itself.
        if (rootView != null) {
            ViewTreeObserver vto = rootView.getViewTreeObserver();
            // 当view视图树变换的时候回调
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // 获取一次后删除，不然每次布局都会回调调用
                    if (rootView.getMeasuredWidth() > 0) {
                        if (mConvenientBannerView != null) {
                            int width = mConvenientBannerView.getMeasuredWidth();
                            ViewGroup.LayoutParams layoutParams = mConvenientBannerView.getLayoutParams();
                            if (layoutParams != null) {
                                // The height comes from the measured width. Example: width 1080 px
                                // gives 1080 / 2.77 = 389.9, truncated to 389 px.
                                layoutParams.height = (int) (width / 2.77F);
                                mConvenientBannerView.requestLayout();
                            }
                        }
                        if (mMakeMoneyItemEarzing != null) {
                            int width = mMakeMoneyItemEarzing.getMeasuredWidth();
                            ViewGroup.LayoutParams layoutParams = mMakeMoneyItemEarzing.getLayoutParams();
                            if (layoutParams != null) {
                                // Both income images use the same divisor. Example: width 1080 px
                                // gives 1080 / 2.67 = 404.5, truncated to 404 px.
                                layoutParams.height = (int) (width / 2.67F);
                                mMakeMoneyItemEarzing.requestLayout();
                            }
                        }
                        if (mMakeMoneyItemInvite != null) {
                            int width = mMakeMoneyItemInvite.getMeasuredWidth();
                            ViewGroup.LayoutParams layoutParams = mMakeMoneyItemInvite.getLayoutParams();
                            if (layoutParams != null) {
                                layoutParams.height = (int) (width / 2.67F);
                                mMakeMoneyItemInvite.requestLayout();
                            }
                        }
                        // Removed only after a layout with a non-zero width, so layouts that run
                        // before measuring keep the listener registered.
                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                }
            });
        }

    }

    private void initClickListeners() {
        // initClickListeners runs from initData on each view creation, so this clears the flag set
        // by the last onDestroyView and lets the new request's callback bind.
        destroyed = false;

        //错误页面点击重试
        mNetworkDisableLayout.setOnClickListener(v -> {
            // Retries only when connected, with the source that shows the loading indicator again
            // and the error page on failure. Offline taps only show a toast.
            if (NetworkUtils.isConnected(getContext())) {
                loadHomeData(loadFromNetwork);
            } else {
                ToastUtils.show(getContext(), R.string.network_request_failed);
            }
        });

        mHomeMoreTaskTextView.setOnClickListener(view -> {

            StatsReporter.reportEvent(getContext(), "SY_07");
            RouterHelper.navigate(activity, RouteUrls.getRouteUrl(1));

        });

    }

    private void setMarqueeInterval() {
        mMarqueeView.setFlipInterval(flipIntervalMs);
    }

    private void initViews() {
        // Resets the balance to "0.0" in the DIN bold face until a response binds, and wires the
        // header clicks, most of which open the login dialog first when login is required.
        setMarqueeInterval();
        // 设置字体添加到view中
        Typeface typeface = FontManager.getInstance().getDinBoldTypeface();
        mUserAmountTextView.setTypeface(typeface);
        mUserAmountTextView.setText("0.0");

        // 收益明细跳转
        mUserAmountTextView.setOnClickListener(view -> {
            // Action 4 makes guideListener open asset detail once login succeeds, the same page a
            // logged-in tap opens now.
            if (LoginHelper.getInstance().shouldShowLoginWindow()) {
                requestMainAction(4);
            } else {
                AssetDetailActivity.start(getContext());
            }
        });
        mIncomeDetail.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (LoginHelper.getInstance().shouldShowLoginWindow()) {
                    requestMainAction(4);
                } else {
                    AssetDetailActivity.start(getContext());
                }

            }
        });
        // 收益教程
        mUserEarzingTextView.setOnClickListener(view -> {
            StatsReporter.reportEvent(getContext(), "SY_13");
            openWebView(Urls.WebUrls.moneyTutorialUrl, "");


        });

        mUserExchangeTextView.setOnClickListener(view -> {
            // Action 3 only relabels the exchange button after login; it does not go on to open
            // the exchange page.
            if (LoginHelper.getInstance().shouldShowLoginWindow()) {
                StatsReporter.reportEvent(getContext(), "SYDL_01");
                requestMainAction(3);

            } else {
                StatsReporter.reportEvent(getContext(), "SY_04");
                ExchangeActivity.start(getContext());
            }

        });

        mUserExchangeStarView.setOnClickListener(view -> {
            RouterHelper.navigate(getContext(), Urls.WebUrls.integralStarUrl);


        });


    }

    /**
     * 任务列表的item
     *
     * @param homeTaskInfoList
     */
    private void bindTaskList(List<HomePageResponse.HomeTaskInfo> homeTaskInfoList) {
        // Each task gets a freshly inflated row. Its plain tag is the task's unique tag and its
        // tag_task_info tag is the task itself, which the new-user guide uses to find and read the
        // row.
        if (homeTaskInfoList == null || homeTaskInfoList.size() == 0) {
            return;
        }
        mHomeEarzingTaskListLayout.removeAllViews();
        for (HomePageResponse.HomeTaskInfo task : homeTaskInfoList) {
            View taskView = View.inflate(getContext(), R.layout.home_earzing_task_item, null);
            TaskItemBinder binder = new TaskItemBinder(getContext(), taskView);
            binder.bind(task, createTaskClickHandler());
            taskView.setTag(task.getTaskUniqueTag());
            taskView.setTag(R.id.tag_task_info, task);
            mHomeEarzingTaskListLayout.addView(taskView);
        }
    }

    private TaskItemBinder.OnTaskClickListener createTaskClickHandler() {
        // Routes by task type, and every click ends with an SYZW_01 report that carries the task
        // name plus any extra fields collected on the way.
        return (view, binder, taskInfo) -> {
            HashMap<String, String> taskMap = new HashMap<String, String>();

            // Invite tasks open route 2 when they have no detail URL, and the detail page
            // otherwise.
            if (taskInfo.getTaskType() == HomePageResponse.HomeTaskInfo.TASK_INVITE) {
                if (TextUtils.isEmpty(taskInfo.getTaskDetail())) {
                    RouterHelper.navigate(activity, RouteUrls.getRouteUrl(2));
                } else {
                    openWebView(taskInfo.getTaskDetail(), "");
                }
            } else if (taskInfo.getTaskType() == HomePageResponse.HomeTaskInfo.TASK_INSTALL ||
                    taskInfo.getTaskType() == HomePageResponse.HomeTaskInfo.TASK_LOCK ||
                    taskInfo.getTaskType() == HomePageResponse.HomeTaskInfo.TASK_LIVE ||
                    taskInfo.getTaskType() == HomePageResponse.HomeTaskInfo.TASK_TRIAL_CENTER) {
                String url = taskInfo.getTaskDetail();
                // Only a tap on the coin button for an app that is missing, or below its minimum
                // supported version, appends "?type=install" and records the button text. Tapping
                // the rest of the row opens the plain detail URL.
                if (view == binder.coinView
                        && !PackageUtils.isInstalled(getContext(), taskInfo.getPackageName(), taskInfo.getMiniSupportVersion())) {
                    // APP非安装状态，同时点击按钮
                    url = url + "?type=install";
                    taskMap.put("softwareButtonDesc", String.valueOf(binder.coinView.getText()));
                }

                openWebView(url, "");
                // Trial-center tasks also report whether the coin button or the row was tapped.
                if (taskInfo.getTaskType() == HomePageResponse.HomeTaskInfo.TASK_TRIAL_CENTER) {
                    if (view == binder.coinView) {
                        StatsReporter.reportEvent(getContext(), "SYZW_05");

                    } else {
                        StatsReporter.reportEvent(getContext(), "SYZW_04");
                    }
                }
            } else if (taskInfo.getTaskType() == HomePageResponse.HomeTaskInfo.TASK_GAME_CENTER) {
                // 埋点
                if (view == binder.coinView) {

                    StatsReporter.reportEvent(getContext(), "SYZW_03");
                } else {
                    StatsReporter.reportEvent(getContext(), "SYZW_02");

                }
                // Game-center tasks report which part was tapped before the login check. Action 7
                // opens the game center once login succeeds.
                if (LoginHelper.getInstance().shouldShowLoginWindow()) {
                    requestMainAction(7);

                } else {
                    DeviceInfo.openGameCenter();
                }
            } else if (taskInfo.getTaskState() == HomePageResponse.HomeTaskInfo.TASK_UNFINISHED &&
                    !TextUtils.isEmpty(taskInfo.getTaskDetail())) {
                // Any other task type opens its detail only while unfinished and only when it has
                // a detail URL; otherwise only the final report is sent.
                openWebView(taskInfo.getTaskDetail(), "");
            }

            taskMap.put("software", taskInfo.getTaskName());
            StatsReporter.reportEventWithParams(getContext(), "SYZW_01", taskMap);
        };
    }

    private BaseJsonCallback createHomeCallback() {
        return new BaseJsonCallback<CommonResponse<HomePageResponse>>() {
            @Override
            public void onBaseError(int errorCode, String message) {
                // Responses that arrive after onDestroyView are ignored so that views from a
                // destroyed layout are never touched. loading is still reset on this path.
                if (destroyed) {
                    loading = false;
                    return;
                }
                // Startup and retry failures swap to the full-page network error. Pull-to-refresh
                // failures show the server message as a toast. Event- and resume-driven failures
                // stay silent.
                if (requestSource == loadFromStart || requestSource == loadFromNetwork) {
                    dismissLoading();
                    if (mNetworkDisableLayout!= null) {
                        mNetworkDisableLayout.setVisibility(View.VISIBLE);

                    }
                } else if (requestSource == loadFromUser) {
                    ToastUtils.showMessage(MyApplication.getInstance(), message);

                }
                // Called on both paths, so the pull-to-refresh header never stays spinning after a
                // response. A pull ignored because a load was in flight is ended here by that
                // load.
                if (mSmartRefreshLayout != null) {
                    mSmartRefreshLayout.finishRefresh();
                }

                startCarousels();
                loading = false;

            }

            @Override
            public void onBaseSuccess(CommonResponse<HomePageResponse> response) {
                if (destroyed) {
                    loading = false;
                    return;
                }
                // The spinner is dismissed for any response, but sections are rebound only for
                // code 200 with data. Any other response leaves the previous content in place.
                dismissLoading();
                if (response.getCode() == 200) {
                    if (response.getData() != null) {
                        bindData(response, this);
                    }

                }

                if (mSmartRefreshLayout != null) {
                    mSmartRefreshLayout.finishRefresh();
                }

                startCarousels();
                loading = false;
            }
        };
    }

    private void bindData(CommonResponse<HomePageResponse> response, BaseJsonCallback callback) {

        Logger.t("HomeFragment").d("homePageResponse is " + response.toString());

        // Sections are made visible before binding, so bindHomeData can hide the ones the response
        // leaves empty, such as the task title.
        showContentViews();

        bindHomeData(response.getData());

        // Runs after binding and sends one error report for each empty banner, task or notice
        // list, through the same callback that made the request.
        reportEmptySections(response.getData(), callback);
    }

    // 上报首页中为空的模块
    private void reportEmptySections(HomePageResponse homePageResponse, BaseJsonCallback callback) {
        if (callback == null) {
            return;
        }
        if (isBannerEmpty(homePageResponse)) {
            callback.reportError("HOME_BANNER_EMPTY", "error", "empty");
        }
        if (isTaskEmpty(homePageResponse)) {
            callback.reportError("HOME_TASK_EMPTY", "error", "empty");
        }
        if (isNoticeEmpty(homePageResponse)) {
            callback.reportError("HOME_NOTICE_EMPTY", "error", "empty");
        }
    }

    private boolean isBannerEmpty(HomePageResponse homePageResponse) {
        List<HomePageResponse.HomeBannerInfo> bannerInfoList = homePageResponse.getBannerList();
        return bannerInfoList == null || bannerInfoList.size() == 0;
    }

    private boolean isTaskEmpty(HomePageResponse homePageResponse) {
        List<HomePageResponse.HomeTaskInfo> taskList = homePageResponse.getTaskList();
        return taskList == null || taskList.size() == 0;
    }

    private boolean isNoticeEmpty(HomePageResponse homePageResponse) {
        List<HomePageResponse.HomeNoticeInfo> noticeList = homePageResponse.getNoticeList();
        return noticeList == null || noticeList.size() == 0;
    }

    /**
     * Reads the login state at call time, so it is re-run after each bind and after a login
     * started from the exchange button.
     */
    private void updateExchangeLabel() {
        if (UserManager.getInstance().isLoggedIn()) {
            mUserExchangeTextView.setText(R.string.planet_light_home_cash_user_exchange);
        } else {
            mUserExchangeTextView.setText(R.string.planet_light_home_cash_user_exchange_not_login);
        }
    }

    /**
     * Compares the time saved under the current uid's key. If nothing is saved, 0 is read and the
     * check is false, so wake-friend data is requested.
     */
    private boolean isWakeShownToday() {
        if (DateUtils.isSameDay(getLastWakeShowTime())) {
            return true;
        }
        return false;
    }

    private long getLastWakeShowTime() {
        // The key joins the fixed prefix with the uid, so each account keeps its own last-shown
        // time.
        return SpUtils.getLong("wake_friend_num" + UserManager.getInstance().getUid(), 0L);
    }

    /**
     * 预加载虚拟徒弟图片
     */
    private void loadVirtualDisciple() {
        // Preloads the disciple image from the cached config. It does nothing when the activity is
        // no longer alive.
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }

        VirtualDiscipleConfig virtualDiscipleConfig = GuideCache.getVirtualDiscipleConfig();
        String imageUrl = virtualDiscipleConfig != null ? virtualDiscipleConfig.getVirtualDiscipleImg() : "";

        ImageLoader.preload(activity, imageUrl);
    }

    /**
     * 按登录状态决定是否展示虚拟徒弟引导
     */
    private void tryShowGuide() {
        // Runs only with the disciple guide enabled and no login dialog showing, and shows the
        // sign guide at most once per grant flag.
        if (!GuideCache.isEnableVirtualDiscipleGuide()) {
            return;
        }

        if (activity != null && activity instanceof MainView && ((MainView) activity).isLoginDialogShowing()) {
            return;
        }

        boolean isLoggedIn = LoginHelper.getInstance().shouldShowLoginWindow();
        boolean bln_has_login_success_before = SpUtils.getBoolean("has_login_success", false);
        // The guide is shown directly when login is still required or the user never logged in
        // before, provided it was not granted yet. Example: a fresh install with the flag false
        // shows it and sets the grant.
        if ((isLoggedIn && !GuideCache.isVirtualDiscipleGrant()) || (!bln_has_login_success_before && !GuideCache.isVirtualDiscipleGrant())) {
            showSignGuide();
            GuideCache.setVirtualDiscipleGrant(true);
        } else if (!isLoggedIn && bln_has_login_success_before) {
            // Users who are logged in and have logged in before ask the server instead. Request
            // errors are ignored, so the grant stays unset and the check runs again next time.
            if (GuideCache.isEnableVirtualDiscipleGuide()) {
                RequestApi.preloadVirtualInvite();
                RequestApi.requestVirtualInvite(new BaseJsonCallback<CommonResponse<String>>() {
                    @Override
                    public void onBaseError(int errorCode, String message) {

                    }

                    @Override
                    public void onBaseSuccess(CommonResponse<String> response) {
                        int responseCode = response.getCode();
                        // 200 shows the guide if not yet granted and records the grant. 301 and
                        // 302 record the grant without showing anything. Other codes change
                        // nothing.
                        switch (responseCode) {
                            case 200:
                                if (!GuideCache.isVirtualDiscipleGrant()) {
                                    showSignGuide();
                                }

                                GuideCache.setVirtualDiscipleGrant(true);
                                break;
                            case 301:
                            case 302:
                                GuideCache.setVirtualDiscipleGrant(true);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        }
    }

    private void showSignGuide() {
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }

        // The overlay is attached to the activity's decor view, so it sits over the whole window
        // rather than inside this fragment's layout.
        View window = activity.getWindow().getDecorView();
        if (window == null || !(window instanceof ViewGroup)) {
            return;
        }

        // An existing sign guide is dismissed first, so at most one is attached through this
        // field.
        if (signGuideView != null) {
            signGuideView.dismiss();
            signGuideView = null;
        }

        signGuideView = new SignGuideView((ViewGroup) window, GuideCache.getVirtualDiscipleConfig());
        signGuideView.setCallback(new SignGuideCallback() {
            @Override
            public void onCloseClick() {
                // Close and the action button both open route 2 and drop the field, so pauseGuides
                // and resumeGuides stop touching it.
                RouterHelper.navigate(activity, RouteUrls.getRouteUrl(2));
                signGuideView = null;
            }

            @Override
            public void onActionClick() {
                RouterHelper.navigate(activity, RouteUrls.getRouteUrl(2));
                signGuideView = null;
            }
        });
        signGuideView.show();

    }

    private void maybeShowWakeFriend(HomePageResponse homePageResponse) {
        long lastShowDateMillis = getLastWakeShowTime();
        int remindFriendNum = homePageResponse.getWakeFriendNum();
        Logger.t("HomeFragment").d(" remindFriendNum=" + remindFriendNum + " lastShowDateMillis=" + lastShowDateMillis);

        // Posts the wake-friend event only for a non-zero count and when the stored wake time is
        // not today. This method does not update the stored time itself.
        if (remindFriendNum == 0 || DateUtils.isSameDay(lastShowDateMillis)) {
            return;
        }
        EventBusHelper.post(new WakeFriendNumUpdateEvent(1, remindFriendNum));
    }

    /**
     * 将服务器的封禁文案存储在SP中
     *
     * @param homePageResponse .
     */
    private String handleForbidden(HomePageResponse homePageResponse) {
        // Falls back to the local string when the server text is empty. Either way the shown text
        // is saved under "forbidden_content" and kept in mAccountForbiddenStr.
        if (TextUtils.isEmpty(homePageResponse.getForbiddenContent())) {
            mAccountForbiddenStr = getString(R.string.account_forbidden);
            SpUtils.putString("forbidden_content", mAccountForbiddenStr);
        } else {
            mAccountForbiddenStr = homePageResponse.getForbiddenContent();
            SpUtils.putString("forbidden_content", homePageResponse.getForbiddenContent());
        }
        return mAccountForbiddenStr;
    }

    /**
     * Outside a MainView nothing happens, so a blocked action does not run at all. The code picks
     * what guideListener does after a successful login.
     */
    private void requestMainAction(int requestFrom) {
        if (activity instanceof MainView) {
            ((MainView) activity).showLoginDialog(requestFrom, guideListener);
        }
    }

    public void setupRefresh() {
        // A pull made while a load is in flight is ignored by loadHomeData; the running request's
        // callback still ends the refresh.
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> loadHomeData(loadFromUser));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void gotoExchangeCoinPage(HomeFragmentEvent homeFragmentEvent) {
        // Opens the exchange page for any HomeFragmentEvent, without checking login or visibility.
        ExchangeActivity.start(getContext());
    }




    /**
     * Each section is guarded for null before it is shown, and the image heights are recalculated
     * after every bind.
     */
    public void showContentViews() {
        if (mHomeHowEarzingLayout != null) {
            mHomeHowEarzingLayout.setVisibility(View.VISIBLE);
        }
        if (mHomeEarzingTaskTitleLayout != null) {
            mHomeEarzingTaskTitleLayout.setVisibility(View.VISIBLE);
        }
        if (mHomeCashContentLayout != null) {
            mHomeCashContentLayout.setVisibility(View.VISIBLE);
        }

        if (mConvenientBannerView != null) {
            mConvenientBannerView.setVisibility(View.VISIBLE);
        }
        adjustImageHeights();
    }

    @Override
    public void onGuideDismissed() {
        // The disciple guide is tried only while the page is visible and not paused; a dismissal
        // seen while hidden shows nothing.
        if (isVisibleAndActive()) {
            tryShowGuide();
        }
    }

    private boolean isVisibleAndActive() {
        // isVisible() alone can be true between onPause and onResume, so paused is checked as
        // well.
        return !paused && isVisible();
    }

    // 新手引导 --------

    private void onSignStateChanged(boolean needsReload, boolean isSigned) {
        // Signs in only when a login armed needsReload and the newly bound sign state is still
        // unsigned.
        if (needsReload && !isSigned && signController != null) {
            signController.signIn(getContext(), false);
        }

        // Cleared on every bind, so the automatic sign-in fires at most once per login.
        this.needsReload = false;
    }

    private void showNewGuide(NewGuideConfig newGuideConfig) {
        // Shows the new-user guide over the decor view. It scrolls to the top, marks the MainView
        // as showing a guide, and supplies the anchor views and install-task answers the guide
        // asks for.
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }


        View window = activity.getWindow().getDecorView();
        if (window == null || !(window instanceof ViewGroup)) {
            return;
        }

        // Any earlier guide is dismissed, so repeated calls leave one live overlay.
        if (guideView != null) {
            guideView.dismiss();
            guideView = null;
        }

        // While the new guide runs, the MainView reports isGuideShowing() as true, which gates
        // guide pause and resume, the sign-dialog reset and the reload in onResume.
        // resetGuideState sets it back to false on skip or reward.
        UserManager.getInstance().updateUserState(false);

        // Starts at the top so the cash view, the first anchor, is on screen.
        mScrollView.scrollTo(0, 0);

        if (activity instanceof MainView) {
            ((MainView) activity).setGuideShowing(true);
        }

        guideView = new GuideView((ViewGroup) window, newGuideConfig);
        guideView.setCallback(new GuideCallback() {
            @Override
            public View getCashView() {
                return mRlCashView;
            }

            @Override
            public View getSignView() {
                return mHomeSignLayout;
            }

            @Override
            public View getTaskView() {
                if (newGuideConfig == null) {
                    return null;
                }

                NewGuideConfig.GuideInstallHint guideInstallHint = newGuideConfig.getInstallHint();
                if (guideInstallHint != null) {
                    String taskUniqueTag = guideInstallHint.getTaskUniqueTag();
                    // Matches the unique tag that bindTaskList set on each row, and stores the row
                    // in the taskView field. Null when no row carries that tag.
                    taskView = mHomeEarzingTaskListLayout.findViewWithTag(taskUniqueTag);
                    return taskView;
                }

                return null;
            }

            @Override
            public String getInstallHintText() {
                return resolveInstallHint();
            }

            @Nullable
            private String resolveInstallHint() {
                if (newGuideConfig == null) {
                    return null;
                }

                NewGuideConfig.GuideInstallHint guideInstallHint = newGuideConfig.getInstallHint();
                HomePageResponse.HomeTaskInfo taskInfo = findInstallTaskInfo();
                if (guideInstallHint == null || taskInfo == null) {
                    return null;
                }

                // An install task whose app is already present gets the view text; every other
                // case with a hint and a task gets the install text.
                if (taskInfo.getTaskType() == HomePageResponse.HomeTaskInfo.TASK_INSTALL &&
                        PackageUtils.isInstalled(taskInfo.getPackageName())) {
                    // 任务类型为安装，并且已经安装成功，应当显示查看引导, 而不是安装引导
                    return guideInstallHint.getViewText();
                } else {
                    return guideInstallHint.getInstallText();
                }
            }

            @Override
            public View getExchangeView() {
                return mUserExchangeTextView;
            }

            @Override
            public View getAmountView() {
                return mUserAmountTextView;
            }

            @Override
            public boolean isInstallTask() {
                HomePageResponse.HomeTaskInfo taskInfo = findInstallTaskInfo();
                return taskInfo != null && taskInfo.getTaskType() == HomePageResponse.HomeTaskInfo.TASK_INSTALL;
            }

            @Override
            public boolean isInstalled() {
                if (newGuideConfig == null) {
                    return false;
                }

                NewGuideConfig.GuideInstallHint guideInstallHint = newGuideConfig.getInstallHint();
                HomePageResponse.HomeTaskInfo taskInfo = findInstallTaskInfo();
                if (guideInstallHint == null || taskInfo == null) {
                    return false;
                }

                // This check passes only the package name, unlike the task click handler, which
                // also passes the minimum supported version.
                if (taskInfo.getTaskType() == HomePageResponse.HomeTaskInfo.TASK_INSTALL) {
                    return PackageUtils.isInstalled(taskInfo.getPackageName());
                } else {
                    return false;
                }
            }

            @Override
            public void scrollToView(View v, Runnable runnable) {
                // Brings the target into view, scrolls a further 100 dp, then posts the runnable
                // so it runs after the scroll has been queued.
                mScrollView.requestChildFocus(v, v);
                int dpOffset = DisplayUtils.dp2px(getContext(), 100.0F);
                mScrollView.scrollBy(0, dpOffset);

                mScrollView.post(runnable);
            }

            @Nullable
            private HomePageResponse.HomeTaskInfo findInstallTaskInfo() {
                if (newGuideConfig == null) {
                    return null;
                }

                NewGuideConfig.GuideInstallHint guideInstallHint = newGuideConfig.getInstallHint();
                if (guideInstallHint == null) {
                    return null;
                }
                View taskView = getTaskView();
                if (taskView == null) {
                    return null;
                }

                // Reads the task stored under tag_task_info by bindTaskList; null when the row
                // carries none.
                Object infoTag = taskView.getTag(R.id.tag_task_info);
                return infoTag != null ? (HomePageResponse.HomeTaskInfo) infoTag : null;
            }
        });
        guideView.setStepListener(new GuideStepListener() {
            @Override
            public void onNext() {
                // Each step advance also tries the disciple guide, which itself returns at once
                // unless that guide is enabled.
                tryShowGuide();
            }

            @Override
            public void onSkip() {
                // Skipping clears the guide and marks a reload for the next resume or unhide,
                // rather than reloading at once.
                resetGuideState();
                pendingRefresh = true;
            }

            private void resetGuideState() {
                guideView = null;
                if (activity == null || !(activity instanceof MainView)) {
                    return;
                }

                ((MainView) activity).setGuideShowing(false);
            }

            @Override
            public void onStepDone(int step) {
                // Step 2 scrolls back to the top, and step 5 removes the floating image.
                if (step == 2) {
                    mScrollView.scrollTo(0, 0);
                }

                if (step == 5) {
                    FloatImageHelper.removeFloat(mFloatFrameLayout, 0);
                }
            }

            @Override
            public void onFinish() {
                // Finishing the guide signs in with true, where startSign passes false, and the
                // guide sign-in is reported.
                if (signController != null) {
                    signController.signIn(getContext(), true);

                    StatsReporter.reportEvent(getContext(), "SYQD_01");
                }
            }

            @Override
            public void onRewardClaimed() {
                // Claiming the reward clears the guide state and reloads now or when the page is
                // next visible.
                resetGuideState();
                requestRefresh();
            }
        });
        guideView.show();
    }

    private void loadGuide(boolean onlyPreload) {
        // Reads the need flag and config that handleNewGuide cached, and does nothing when no
        // config was saved.
        boolean enableNewGuide = GuideCache.isNeedNewGuide();
        NewGuideConfig newGuideConfig = GuideCache.getNewGuideConfig();

        if (newGuideConfig != null) {
            handleGuideDisplay(enableNewGuide, newGuideConfig, onlyPreload);
        }
    }

    private void handleGuideDisplay(boolean enableNewGuide, NewGuideConfig newGuideConfig, boolean onlyPreload) {
        // The disciple image is preloaded before any branch, so it is ready for tryShowGuide
        // whichever path runs.
        loadVirtualDisciple();

        if (enableNewGuide) {
            boolean isGuideFiveFinished = GuideCache.isFinishNewGuideFive();
            boolean isGuideOver = GuideCache.isGuideOver();
            boolean isNormalState = UserManager.getInstance().isNormalState();
            // The new guide runs only if guide five isn't finished, the guide isn't over, and the
            // user is either not logged in or in normal state. Any other case falls through to
            // tryShowGuide.
            if (!isGuideFiveFinished && !isGuideOver && (!UserManager.getInstance().isLoggedIn() || isNormalState)) {
                if (onlyPreload) {
                    preloadGuideImages(newGuideConfig);
                } else {
                    showNewGuide(newGuideConfig);
                }
                return;
            }
        }
        tryShowGuide();
    }

    // 图片预加载
    private void preloadGuideImages(NewGuideConfig newGuideConfig) {
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }

        ImageLoader.preload(activity, newGuideConfig.getSignHintImg());
        ImageLoader.preload(activity, newGuideConfig.getRecommendHintImg());

        String winUrl = newGuideConfig.getWelImg();
        // The callback runs loadGuide(false) whether or not a drawable arrived, so the guide is
        // shown after the welcome image load returns, with or without the image.
        ImageLoader.loadDrawable(activity, winUrl, new DrawableCallback() {
            @Override
            public void onDrawable(@Nullable Drawable drawable) {
                loadGuide(false);
            }
        });
    }

    // 延迟展示
    private void showDeferredGuide() {
        // Nothing runs before the first bind, because the guide flags and config are only cached
        // from a response.
        if (hasHomeData) {
            loadGuide(true);
        }
    }

    // 初始化
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Subscriptions last from attach to detach, longer than the view, so subscriber methods
        // can run while the page is hidden or paused. requestRefresh defers its reload in those
        // cases.
        EventBusHelper.register(this);
    }

    @Override
    public void onDestroyView() {
        // Carousels are stopped before super.onDestroyView runs.
        stopCarousels();
        super.onDestroyView();
        // From here on, both home callbacks only clear loading and return, so views from this
        // layout are not bound again.
        destroyed = true;
        GuideWindowManager.getInstance().setGuideListener((GuideWindowManager.GuideDismissListener) null);
        RequestApi.preloadMainPage();
        RequestApi.preloadVirtualInvite();

        if (guideView != null) {
            guideView.release();
        }
        if (signGuideView != null) {
            signGuideView.release();
        }
        if (signController != null) {
            signController.fetchSignInfo();
        }
        if (operationDialog != null && operationDialog.isShowing()) {
            operationDialog.dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusHelper.unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible restarts the carousels, runs any pending reload, shows the float,
        // offers the deferred guide unless guides are skipped, and shows the page popups. Hiding
        // only stops the carousels.
        if (!hidden) {
            startCarousels();
            if (pendingRefresh) {
                pendingRefresh = false;
                loadHomeData(loadFromTask);
            }
            showFloatImage();

            if (!skipNewGuide) {
                showDeferredGuide();
            }
            showPopups();
        } else {
            stopCarousels();

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // paused gates startCarousels and isVisibleAndActive, so reloads requested while paused
        // become pendingRefresh.
        paused = true;
        stopCarousels();

        if (!skipNewGuide) {
            pauseGuides();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        startCarousels();
        // The first resume skips the reload because initData already started one, unless a refresh
        // is pending. pendingRefresh is cleared even when isGuideShowing() is true and the reload
        // is skipped, so that refresh is lost.
        if (!firstResume || pendingRefresh) {
            pendingRefresh = false;
            if (!isGuideShowing()) {
                loadHomeData(loadFromTask);
            }
        }

        firstResume = false;

        // The float, guide resume and popups run only when the fragment is the visible page; the
        // reload above runs even when hidden.
        if (isVisible()) {
            showFloatImage();

            if (!skipNewGuide) {
                resumeGuides();
            }
            showPopups();
        }
    }

    @Override
    public boolean isEnabled() {
        // True once any response has been bound, and never false after that.
        return hasHomeData;
    }

    public void startCarousels() {
        // Does nothing while hidden or paused. The marquee flips only with more than one text, and
        // the banner starts only with more than one page and no turner already running.
        if (!isVisible()) {
            return;
        }

        if (paused) {
            return;
        }

        if (mMarqueeView != null && marqueeTexts != null && marqueeTexts.size() > 1) {
            mMarqueeView.startFlipping();
        }

        if (mConvenientBannerView != null && !mConvenientBannerView.isTurning() && bannerList != null && bannerList.size() > 1) {
            // 防止重复启动
            mConvenientBannerView.startTurning();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void completeNewbieBonus(CompleteNewbieBonusEvent completeNewbieBonusEvent) {
        if (completeNewbieBonusEvent == null) {
            return;
        }

        // Reloads at once, without the visibility check that requestRefresh makes; it is dropped
        // if a load is already in flight.
        loadHomeData(loadFromTask);
    }

    public void stopCarousels() {


        // These are the same conditions that startCarousels uses, so only a marquee or banner that
        // could have been started gets stopped.
        if (mMarqueeView != null && marqueeTexts != null && marqueeTexts.size() > 1) {
            mMarqueeView.stopFlipping();
        }

        if (mConvenientBannerView != null && mConvenientBannerView.isTurning() && bannerList != null && bannerList.size() > 1) {
            mConvenientBannerView.stopTurning();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealTouristLoginEvent(TouristLoginSuccessEvent touristLoginSuccessEvent) {
        // Tourist login changes what the server returns, so the page reloads now or on next
        // visibility.
        requestRefresh();
    }

    @Override
    public void refreshAfterSignIn() {
        OperationAction operationAction = OperationActionHelper.getHomeOperationAction();
        // Builds the sign dialog from the coins that bindSignView cached and the saved home
        // operation action, and keeps it in operationDialog so resetGuides and onDestroyView can
        // dismiss it.
        operationDialog = SignDialog.create(getContext())
                .setTodayCoin(todaySignCoin)
                .setTomorrowCoin(nextSignCoin)
                .setOperation(operationAction);
        operationDialog.setListener(new SignDialog.SignListener() {
            @Override
            public void onConfirm() {
                // Guides and the sign view are reset only while isGuideShowing() is true.
                if (isGuideShowing()) {
                    resetGuides();
                }

                StatsReporter.reportEvent(getContext(), "SYQD_03");
            }

            @Override
            public void onClose() {
                if (isGuideShowing()) {
                    resetGuides();
                }

                //签到弹窗关闭按钮埋点
                StatsReporter.reportEvent(getContext(), "SYQD_04");
            }

            @Override
            public void onOperationClick(OperationAction operation) {
                if (isGuideShowing()) {
                    resetGuides();
                }

                // Guides are reset first, then navigation needs a live context and a non-null
                // operation; the click report comes after navigating.
                if (!ActivityUtils.isContextAlive(getContext())) {
                    return;
                }

                if (operation == null) {
                    return;
                }

                RouterHelper.navigate(getContext(), operation.getLinkUrl());

                HashMap<String, String> paraMap = new HashMap<String, String>();
                paraMap.put("targetUrl",operation.getLinkUrl());
                StatsReporter.reportEventWithParams(getContext(), "SYQD_05",paraMap);

            }
        });
        operationDialog.show();

        // The show report is sent after show() is called, once per dialog.
        StatsReporter.reportEvent(getContext(), "SYQD_02");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivedInstallReportEvent(AppInstallSuccessEvent installReportEvent) {
        requestRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshGuideSignView(GuideSignInEvent guideSignInEvent) {
        if (guideSignInEvent == null) {
            return;
        }

        // Needs the Sign that bindSignView stored on the tag. Before the first sign bind the tag
        // is null and the event is ignored.
        if (mHomeSignLayout == null) {
            return;
        }

        Object object = mHomeSignLayout.getTag();
        if (object == null) {
            return;
        }

        Sign sign = (Sign) object;
        // Sets both the overall state and today's entry to 1 or 0 from the event, so the rebind
        // shows the new state with no network call.
        sign.setSignState(guideSignInEvent.isSignState() ? 1 : 0);
        List<SignInfo> signInfos = sign.getSignConfig();
        if (signInfos != null) {
            for (SignInfo signInfo : signInfos) {
                if (signInfo.isToday()) {
                    signInfo.setSignState(guideSignInEvent.isSignState() ? 1 : 0);
                }
            }
        }

        // Rebinding also runs onSignStateChanged, so an armed needsReload can start a sign-in from
        // this path too.
        bindSignView(sign);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshTaskList(ConfigChangeEvent configChangeEvent) {
        if (configChangeEvent == null) {
            return;
        }

        // Any config change reloads at once, with the same in-flight guard as every other load.
        loadHomeData(loadFromTask);
    }

    /**
     * Click handler for the two income images. It holds the item it was built with, which may be
     * null, and the event code to report.
     */
    class IncomeClickListener extends ThrottledClickListener {
        private HomePageResponse.HomeIncomeInfo incomeInfo;

        private String actionCode;

        public IncomeClickListener(HomePageResponse.HomeIncomeInfo incomeInfo, String actionCode) {
            this.incomeInfo = incomeInfo;
            this.actionCode = actionCode;
        }

        @Override
        public void onDebouncedClick(View view) {
            // The click is reported before the null check, so taps on a fallback image are counted
            // even though they go nowhere.
            StatsReporter.reportEvent(getContext(), actionCode);
            if (incomeInfo == null) {
                return;
            }
            if (LoginHelper.getInstance().shouldShowLoginWindow()) {
                RequestLoginWindowEvent requestLoginWindowEvent = new RequestLoginWindowEvent(8, 1);
                requestLoginWindowEvent.jumpAction = incomeInfo.getAction();
                requestLoginWindowEvent.jumpLink = incomeInfo.getLinkUrl();
                EventBusHelper.post(requestLoginWindowEvent);
            } else {
                ActivityNavigator.openRoute(getContext(), incomeInfo.getAction(), incomeInfo.getLinkUrl(), null);
            }
        }
    }

    public void bindIncomeItems(List<HomePageResponse.HomeIncomeInfo> incomeInfoList) {
        HomePageResponse.HomeIncomeInfo firstIncomeInfo = null;
        HomePageResponse.HomeIncomeInfo secondIncomeInfo = null;

        // Only the first two entries are used; a missing entry leaves its image on the local
        // drawable and its listener holding null.
        if (incomeInfoList != null && incomeInfoList.size() != 0) {
            if (incomeInfoList.size() == 1) {
                firstIncomeInfo = incomeInfoList.get(0);
            } else {
                firstIncomeInfo = incomeInfoList.get(0);
                secondIncomeInfo = incomeInfoList.get(1);
            }
        }

        if (firstIncomeInfo == null) {
            ImageLoader.loadResource(getContext(), R.drawable.home_step_2, mMakeMoneyItemEarzing);
        } else {
            ImageLoader.loadUrlForFragment(this, firstIncomeInfo.getIncomeIcon(), mMakeMoneyItemEarzing,
                    ImageLoader.createOptions(false, R.drawable.home_step_default, R.drawable.home_step_2));
        }
        // Listeners are replaced on every bind, so a click always acts on the latest response's
        // items.
        mMakeMoneyItemEarzing.setOnClickListener(new IncomeClickListener(firstIncomeInfo, "SY_08"));
        if (secondIncomeInfo == null) {
            ImageLoader.loadResource(getContext(), R.drawable.home_step_1, mMakeMoneyItemInvite);
        } else {
            ImageLoader.loadUrlForFragment(this, secondIncomeInfo.getIncomeIcon(), mMakeMoneyItemInvite,
                    ImageLoader.createOptions(false, R.drawable.home_step_default, R.drawable.home_step_1));
        }
        mMakeMoneyItemInvite.setOnClickListener(new IncomeClickListener(secondIncomeInfo, "SY_09"));
    }

}
