/*
 * Builds the user-center tab: it shows a masked phone number, invite code, sign-in state, coin
 * totals, lead shortcuts, a banner carousel and a server-driven function list, all filled from one
 * user-center request. initData wires clicks, puts placeholder values in the views and starts the
 * first load; pull-to-refresh, resume, being shown again and an exchange-result event trigger
 * later reloads. Each successful response goes through bindUserInfo, which clears and rebuilds the
 * dynamic containers so repeated loads don't stack items. Banner auto-play is started and stopped
 * from the lifecycle callbacks and only runs while the fragment is visible and not paused. The
 * destroyed flag stops late network callbacks from touching views after onDestroyView.
 */
package com.seltarel.light2345.main.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.zensanor.commonlib.util.DisplayUtils;
import com.zensanor.commonlib.util.SpUtils;
import com.seltarel.light2345.R;
import com.seltarel.light2345.stat.StatsReporter;
import com.seltarel.light2345.base.BaseFragment;
import com.seltarel.light2345.util.ActivityNavigator;
import com.seltarel.light2345.util.EventBusHelper;
import com.seltarel.light2345.util.ImageLoader;
import com.seltarel.light2345.util.MoneyFormatter;
import com.seltarel.light2345.event.ExchangeCoinResultEvent;
import com.seltarel.light2345.http.bean.CommonResponse;
import com.seltarel.light2345.http.callback.BaseJsonCallback;
import com.seltarel.light2345.http.tag.RequestApi;
import com.seltarel.light2345.main.floating.FloatImageHelper;
import com.seltarel.light2345.main.bean.User;
import com.seltarel.light2345.main.helper.UserManager;
import com.seltarel.light2345.personal.AboutActivity;
import com.seltarel.light2345.personal.AccountActivity;
import com.seltarel.light2345.personal.AssetDetailActivity;
import com.seltarel.light2345.personal.HelpCenterActivity;
import com.seltarel.light2345.personal.PersonalResponse;
import com.seltarel.light2345.personal.SettingActivity;
import com.seltarel.light2345.view.DefaultRefreshLayout;
import com.seltarel.light2345.view.ItemView;
import com.seltarel.light2345.view.ThrottledClickListener;
import com.seltarel.light2345.view.dialog.OneButtonDialog;
import com.seltarel.light2345.arouter.RouteUrls;
import com.seltarel.light2345.arouter.RouterHelper;
import com.seltarel.light2345.main.MainView;
import com.seltarel.light2345.main.helper.GuideWindowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的 Tab
 */

public class UserFragment extends BaseFragment{
    /**
     * Never filled with data; its left edge is the horizontal anchor for the cash bubble added in
     * showCashBubble.
     */
    @BindView(R.id.view_seat)
    View mViewSeat;

    @BindView(R.id.refreshView)
    DefaultRefreshLayout mRefreshLayout;
    @BindView(R.id.settingImageView)
    ImageView mSettingView;
    @BindView(R.id.fl_user)
    FrameLayout mFrameLayout;

    @BindView(R.id.phoneTextView)
    TextView mPhoneTextView;
    @BindView(R.id.inviteCodeTextView)
    TextView mInviteCodeView;
    @BindView(R.id.signTextView)
    TextView mSignTextView;
    /**
     * 是否隐藏签到
     */
    private boolean hideSign;

    @BindView(R.id.ll_lead_config)
    LinearLayout mLeadConfig;

    @BindView(R.id.incomePanel)
    View mTodayIncomePanel;
    @BindView(R.id.todayCoinTextView)
    TextView mTodayCoinView;
    @BindView(R.id.noIncomePanel)
    View mTodayNoIncomePanel;
    @BindView(R.id.allCoinPanel)
    RelativeLayout mAllCoinPanel;
    @BindView(R.id.AllCoinTextView)
    TextView mAllCoinView;
    /**
     * Not bound from the layout: showCashBubble creates it on the first layout pass and reuses it
     * after that, so at most one bubble sits in mCoinContent.
     */
    TextView cashBubbleView;
    @BindView(R.id.rlCoinContent)
    RelativeLayout mCoinContent;

    @BindView(R.id.banner)
    ConvenientBanner<PersonalResponse.Banner> mBanner;
    /**
     * Screen size in pixels, read once in initData and sent with every user-center request.
     */
    private int screenWidth;
    private int screenHeight;

    @BindView(R.id.dynamicFunctionContainer)
    LinearLayout mDynamicFunContainer;
    @BindView(R.id.fixFunctionContainer)
    LinearLayout mFixFunContainer;

    @BindView(R.id.accountSafe)
    ItemView accountSafe;
    @BindView(R.id.help)
    ItemView help;
    @BindView(R.id.about)
    ItemView about;
    private OneButtonDialog remindDialog;

    /**
     * Both icons get explicit bounds in initDrawables, because setCompoundDrawables draws nothing
     * for a drawable whose bounds were never set.
     */
    private Drawable signIcon;
    private Drawable signDoneIcon;
    /**
     * One creator shared by every setupBanner call; its holders call back into this fragment for
     * image loading.
     */
    private BannerHolderCreator bannerHolderCreator = new BannerHolderCreator();

    /**
     * 页面是否销毁
     */
    private boolean destroyed = false;
    /**
     * Set after the first onResume, which skips a reload because initData has already started one.
     */
    private boolean firstResume = true;
    /**
     * Set in onPause, cleared in onResume; startBannerAutoPlay checks it together with
     * isVisible().
     */
    private boolean paused = false;

    @Deprecated
    private static boolean hasShow = false;

    /**
     * 需要在页面显示时刷新用户信息
     */
    private boolean needRefreshOnVisible = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        destroyed = false;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read only when arguments exist; with no bundle the flag stays false and sign-in is
            // shown once data arrives.
            hideSign = bundle.getBoolean("isHideSign");
            mSignTextView.setVisibility(hideSign ? View.GONE : View.VISIBLE);
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        initDrawables();
        showForbiddenDialog();

        mSettingView.setOnClickListener(this::onViewClick);
        mTodayNoIncomePanel.setOnClickListener(this::onViewClick);
        mTodayIncomePanel.setOnClickListener(this::onViewClick);
        mAllCoinPanel.setOnClickListener(this::onViewClick);
        mSignTextView.setOnClickListener(this::onViewClick);
        accountSafe.setOnClickListener(this::onViewClick);
        help.setOnClickListener(this::onViewClick);
        about.setOnClickListener(this::onViewClick);

        resetViews();
        mRefreshLayout.setOnRefreshListener(refreshLayout -> loadUserData());
        loadUserData();
    }

    /**
     * Single click handler for all static views, chosen by view id. The two coin panels share one
     * branch and open asset details, while the no-income panel goes to the earn tab.
     */
    public void onViewClick(View view) {
        switch(view.getId()) {
            case R.id.settingImageView:
                SettingActivity.start(activity);
                break;
            case R.id.allCoinPanel:
            case R.id.incomePanel:
                StatsReporter.reportEvent(getContext(), "GRZX_02");
                AssetDetailActivity.start(getContext());
                break;
            case R.id.noIncomePanel:
                navigateToEarn();
                break;
            case R.id.signTextView:
                StatsReporter.reportEvent(getContext(), "GRZX_01");
                navigateToSign();
                break;
            case R.id.accountSafe:
                StatsReporter.reportEvent(getContext(), "GRZX_12");
                startActivity(new Intent(getContext(), AccountActivity.class));
                break;
            case R.id.help:
                StatsReporter.reportEvent(getContext(), "GRZX_14");
                HelpCenterActivity.start(getContext());
                break;
            case R.id.about:
                StatsReporter.reportEvent(getContext(), "GRZX_13");
                AboutActivity.start(activity);
                break;
            default: break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so exchange events are still received
        // while the view is destroyed or the fragment is hidden.
        EventBusHelper.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Override
    public void onDestroyView() {
        // Auto-play is stopped before the view goes away. After destroyed is set, any pending
        // request callback returns without touching views.
        stopBannerAutoPlay();
        super.onDestroyView();
        destroyed = true;
        RequestApi.preloadUserCenter();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            startBannerAutoPlay();

            if (needRefreshOnVisible) {
                // 从金币兑换页面返回，需要刷新
                loadUserData();
                needRefreshOnVisible = false;
            }
            refreshAdSlot();
            showGuideIfNeeded();
        } else {
            stopBannerAutoPlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        stopBannerAutoPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        startBannerAutoPlay();

        if (!firstResume || needRefreshOnVisible) {
            // 页面第一次显示时不刷新，数据已在 initData 中加载
            loadUserData();
            needRefreshOnVisible = false;
        }

        if (firstResume) {
            firstResume = false;
        }

        if (isVisible()) {
            refreshAdSlot();
            showGuideIfNeeded();
        }
    }

    private void initDrawables() {
        signIcon =  getResources().getDrawable(R.drawable.icon_personal_sign);
        signDoneIcon = getResources().getDrawable(R.drawable.icon_personal_sign_already);

        // One pixel size for both width and height, so each icon is drawn as a square.
        int widthSize = getResources().getDimensionPixelOffset(R.dimen.personal_sign_icon_size);

        // 设置签到左侧的Icon的大小
        signIcon.setBounds(0, 0, widthSize, widthSize);
        signDoneIcon.setBounds(0, 0, widthSize, widthSize);
    }

    /**
     * Rebuilds the whole screen from one response. Phone and invite code come from the cached user
     * in UserManager, not from the response; if there is no user or no invite code, the
     * placeholders set by resetViews stay. A non-numeric coin string makes Double.valueOf throw;
     * loadUserData catches it, and the sections after that point keep their previous content.
     */
    private void bindUserInfo(PersonalResponse response) {
        User user = UserManager.getInstance().getUser();
        if (user != null) {
            showMaskedPhone(user.getPhone());
            String inviteCode = user.getInviteCode();
            if (!TextUtils.isEmpty(inviteCode)) {
                mInviteCodeView.setText(getString(R.string.my_invite_code, inviteCode));
            }
        }

        // When sign-in is hidden by argument, the view stays gone and is never updated.
        if (!hideSign) {
            mSignTextView.setVisibility(View.VISIBLE);
            // Only the value 1 counts as signed in; then the text includes the coin count from the
            // response. Any other value shows the not-signed text and icon.
            if (response.getIsSignin() == 1) {
                mSignTextView.setText(getString(R.string.sign_already, response.getSigninCoinNum()));
                mSignTextView.setCompoundDrawables(signDoneIcon, null, null, null);
            } else {
                mSignTextView.setText(R.string.sign_never);
                mSignTextView.setCompoundDrawables(signIcon, null, null, null);
            }
        }

        // Cleared before adding so a reload replaces the shortcuts instead of appending to them.
        mLeadConfig.removeAllViews();
        List<PersonalResponse.LeadConfig> leadConfigList = response.getLeadConfig();
        if (leadConfigList != null && leadConfigList.size() != 0) {
            mLeadConfig.setVisibility(View.VISIBLE);
            addLeadConfigs(leadConfigList);
        } else {
            mLeadConfig.setVisibility(View.GONE);
        }

        String todayCoinsNum = response.getTodayCoinNum();
        // Empty or not above zero switches to the no-income panel. For example "0" or "-2" show
        // the no-income panel, while "12.5" shows the income panel with "12.5" as text.
        if (TextUtils.isEmpty(todayCoinsNum) || Double.valueOf(todayCoinsNum) <= 0) {
            mTodayIncomePanel.setVisibility(View.GONE);
            mTodayNoIncomePanel.setVisibility(View.VISIBLE);
        } else {
            mTodayIncomePanel.setVisibility(View.VISIBLE);
            mTodayNoIncomePanel.setVisibility(View.GONE);
            mTodayCoinView.setText(todayCoinsNum);
        }

        String allCoinsNum = response.getExtractedCoinNum();
        // Empty or negative totals show "0". The same string goes, formatted by MoneyFormatter,
        // into the cash bubble.
        if (TextUtils.isEmpty(allCoinsNum) || Double.valueOf(allCoinsNum) < 0) {
            allCoinsNum = "0";
        }
        mAllCoinView.setText(allCoinsNum);
        showCashBubble(getResources().getString(R.string.personal_rmb, MoneyFormatter.formatYuanWithUnit(allCoinsNum)));

        List<PersonalResponse.Banner> bannerList = response.getBanners();
        // With no banners from the server, one placeholder entry is used instead, so the carousel
        // always has at least one page.
        if (bannerList == null || bannerList.size() == 0) {
            bannerList = createDefaultBanners();
        }
        if (bannerList != null && bannerList.size() != 0) {
            mBanner.setVisibility(View.VISIBLE);
            setupBanner(bannerList);
        } else {
            mBanner.setVisibility(View.GONE);
            stopBannerAutoPlay();
        }

        mDynamicFunContainer.removeAllViews();
        List<PersonalResponse.Function> funList = response.getFunctions();
        if (funList != null && funList.size() != 0) {
            mDynamicFunContainer.setVisibility(View.VISIBLE);
            addDynamicFunctions(funList);
        } else {
            mDynamicFunContainer.setVisibility(View.GONE);
        }

        // Same call as refreshAdSlot, made again after each successful bind.
        FloatImageHelper.showFloat(null, mFrameLayout, null, 3);

    }

    /**
     * The image URL "default" works as a marker: BannerHolder shows a local drawable for it, and
     * the click listener ignores it.
     */
    private List<PersonalResponse.Banner> createDefaultBanners() {
        List<PersonalResponse.Banner> banners = new ArrayList<>();
        PersonalResponse.Banner defaultBanner = new PersonalResponse.Banner();
        defaultBanner.setBannerImageUrl("default");
        banners.add(defaultBanner);
        return banners;
    }

    /**
     * Checks the raw response, before placeholder substitution, so an empty banner list is still
     * reported.
     */
    private boolean isBannerEmpty(PersonalResponse personalResponse) {
        List<PersonalResponse.Banner> banners = personalResponse.getBanners();
        return (banners == null || banners.size() == 0);
    }

    /**
     * Needs at least 11 characters, otherwise the view is left as it is. It keeps characters 0–2
     * and 7–10, so "12345678901" becomes "123****8901"; anything after the eleventh character is
     * dropped.
     */
    private void showMaskedPhone(String phoneText) {
        if (phoneText == null || phoneText.length() < 11) {
            return;
        }

        String start = phoneText.substring(0, 3);
        String end = phoneText.substring(7, 11);

        mPhoneTextView.setText(start + "****" + end);
    }

    /**
     * Null entries are skipped, and each remaining entry inflates its own item with icon, label
     * and optional tag.
     */
    private void addLeadConfigs(List<PersonalResponse.LeadConfig> leadConfigList) {
        for (int i = 0; i < leadConfigList.size(); i++) {
            PersonalResponse.LeadConfig config = leadConfigList.get(i);

            if (config == null) {
                continue;
            }

            View itemView = View.inflate(getContext(), R.layout.personal_lead_item, null);

            ImageView ivIcon = itemView.findViewById(R.id.iv_icon);
            TextView tvTag = itemView.findViewById(R.id.tv_user_label);
            TextView tvUserLeadTag = itemView.findViewById(R.id.tv_user_lead_tag);

            if (!TextUtils.isEmpty(config.getIconUrl())) {
                ImageLoader.loadUrlForFragment(UserFragment.this, config.getIconUrl(), ivIcon);
            }

            if (!TextUtils.isEmpty(config.getLabel())) {
                tvTag.setText(config.getLabel());
            }

            if (!TextUtils.isEmpty(config.getTag())) {
                tvUserLeadTag.setVisibility(View.VISIBLE);
                tvUserLeadTag.setText(config.getTag());
            } else {
                tvUserLeadTag.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // The click opens the configured action and link, then reports the entry's
                    // label as the "name" parameter.
                    ActivityNavigator.openRoute(getContext(), config.getAction(), config.getLinkUrl(), "");

                    HashMap<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("name", config.getLabel());
                    StatsReporter.reportEventWithParams(getContext(), "GRZX_15", paramsMap);
                }
            });

            // With more than four entries each item gets a fixed quarter of the screen width minus
            // 8 dp on each side. At 1080 px width and density 3 that is (1080 − 24·2) / 4 = 258
            // px. With four or fewer, each item takes an equal weight of 1 and they share the row.
            if (leadConfigList.size() > 4) {
                int itemWidth = (DisplayUtils.getScreenWidth() - DisplayUtils.dp2px(getContext(), 8.0F) * 2) / 4;
                itemView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                itemView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }

            mLeadConfig.addView(itemView);
        }
    }

    /**
     * Each function becomes an ItemView. Its click target depends on the name: the two names
     * matching the invite and earn string resources go to those tabs, and any other name opens its
     * URL through RouterHelper. An item with another name and an empty URL gets no click listener.
     */
    private void addDynamicFunctions(List<PersonalResponse.Function> functionList) {
        for (int i = 0; i < functionList.size(); i++) {
            PersonalResponse.Function function = functionList.get(i);

            View functionItem = buildItemView(function.getFunctionName(), function.getFunctionContent(), function.getFunctionIcon(), function.isHighlight());

            String inviteFatherName = getString(R.string.dymic_function_invite);
            String earnFatherName = getString(R.string.dymic_function_earn);

            String functionSonName = function.getFunctionName();
            String url = function.getFunctionUrl();

            // The map is built once per item and captured by that item's listener, so each click
            // reports the name the item was built with.
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("name", functionSonName);

            if (inviteFatherName.equals(functionSonName)) {
                functionItem.setOnClickListener(v -> {
                    StatsReporter.reportEventWithParams(getContext(), "GRZX_09", paramsMap);
                    navigateToInvite();
                });
            } else if (earnFatherName.equals(functionSonName)) {
                functionItem.setOnClickListener(v -> {
                    StatsReporter.reportEventWithParams(getContext(), "GRZX_09", paramsMap);
                    navigateToEarn();
                });
            } else {
                if (!TextUtils.isEmpty(url)) {
                    functionItem.setOnClickListener(v -> {
                        StatsReporter.reportEventWithParams(getContext(), "GRZX_09", paramsMap);
                        RouterHelper.open(getContext(), url);
                    });
                }
            }

            // A divider goes before every item except the first, so n items get n − 1 dividers.
            if (i > 0) {
                View dividerView = getLayoutInflater().inflate(R.layout.personal_function_division, mDynamicFunContainer, false);
                mDynamicFunContainer.addView(dividerView);
            }

            mDynamicFunContainer.addView(functionItem);
        }
    }

    /**
     * The right-hand extra text is shown only when non-empty. Its color is always set: red for
     * highlighted items, light grey for the rest.
     */
    private View buildItemView(String content, String itemRightTxt, String icon, boolean isHighLight) {
        ItemView itemView = new ItemView(getContext(), null);
        itemView.setTvTitle(content);

        if (!TextUtils.isEmpty(itemRightTxt)) {
            itemView.setExtraVisibility(View.VISIBLE);
            itemView.setExtraContent(itemRightTxt);
        }

        int nomalColor = getResources().getColor(R.color.personal_text_color_grey_light);
        int highLightColor = getResources().getColor(R.color.personal_text_color_red);

        int textColor = isHighLight ? highLightColor : nomalColor;
        itemView.setExtraTxtColor(textColor);
        itemView.setIcon(icon);

        return itemView;
    }

    /**
     * Both request calls run on every load. Success and error both end the refresh animation,
     * unless the view is already destroyed.
     */
    private void loadUserData() {
        RequestApi.preloadUserCenter();
        RequestApi.requestUserCenter(screenWidth, screenHeight, new BaseJsonCallback<CommonResponse<PersonalResponse>>() {
            @Override
            public void onBaseError(int errorCode, String errorMessage) {
                if (destroyed) {
                    return;
                }

                mRefreshLayout.finishRefresh();
                showToast(errorMessage);
            }

            @Override
            public void onBaseSuccess(CommonResponse<PersonalResponse> response) {
                if (destroyed) {
                    return;
                }

                mRefreshLayout.finishRefresh();

                PersonalResponse personalResponse = response.getData();
                // 请求失败或无数据
                if (response.getCode() != 200
                        || personalResponse == null) {
                    return;
                }

                // Any exception while binding is caught and printed, so a bad field cannot crash
                // the tab.
                try {
                    bindUserInfo(personalResponse);

                    if (isBannerEmpty(response.getData())) {
                        reportError("USER_FRAGMENT_BANNER_EMPTY", "error", "empty");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The bubble's margin depends on mViewSeat's laid-out position, so the work waits for a global
     * layout pass. Each guard that fails returns without removing the listener, so the next layout
     * pass tries again. The listener removes itself only after the bubble is placed.
     */
    private void showCashBubble(String content) {
        if (rootView != null) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (getContext() == null) {
                        return;
                    }
                    if (getResources() == null) {
                        return;
                    }
                    if (rootView == null || rootView.getMeasuredWidth() <= 0) {
                        return;
                    }
                    if (mViewSeat == null || mCoinContent == null) {
                        return;
                    }

                    // Removing before adding keeps a reused bubble from being added twice; addView
                    // throws for a view that still has a parent.
                    if (cashBubbleView == null) {
                        cashBubbleView = new TextView(getContext());
                    }
                    cashBubbleView.setText(content);
                    cashBubbleView.setPadding(DisplayUtils.dp2px(getContext(), 4.0F), 0, DisplayUtils.dp2px(getContext(), 4.0F), 0);
                    cashBubbleView.setBackground(getResources().getDrawable(R.drawable.personal_cash_bubble));
                    cashBubbleView.setGravity(Gravity.CENTER_VERTICAL);
                    cashBubbleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    cashBubbleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    cashBubbleView.setTextColor(getResources().getColor(R.color.personal_text_color_money));

                    int left = mViewSeat.getLeft();
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Left margin equals the seat view's left edge and the top margin is 6 dp.
                    layoutParams.setMargins(left, DisplayUtils.dp2px(getContext(), 6.0F), 0, 0);

                    cashBubbleView.setLayoutParams(layoutParams);

                    mCoinContent.removeView(cashBubbleView);
                    mCoinContent.addView(cashBubbleView);

                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    private void setupBanner(List<PersonalResponse.Banner> bannerList) {
        // At most the first five banners are shown. subList returns a view of the caller's list,
        // not a copy.
        if (bannerList.size() > 5) {
            bannerList = bannerList.subList(0, 5);
        }
        mBanner.setPages(bannerHolderCreator, bannerList);

        // Indicators and auto-play only with two or more pages; a single page, including the
        // placeholder, stays still.
        if (bannerList.size() > 1) {
            mBanner.setPointViewVisible(true);
            mBanner.setPageIndicator(new int[]{R.drawable.home_banner_indicator, R.drawable.home_banner_indicator_current}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
            startBannerAutoPlay();
        } else {
            mBanner.setPointViewVisible(false);
            stopBannerAutoPlay();
        }

        // Captures the trimmed list, so index from the click callback matches the pages actually
        // shown.
        List<PersonalResponse.Banner> shownBanners = bannerList;
        mBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                if (shownBanners == null || shownBanners.size() == 0) {
                    return;
                }
                PersonalResponse.Banner banner = shownBanners.get(index);
                if (banner == null) {
                    return;
                }

                String imgUrl = banner.getBannerImageUrl();
                // Taps on the placeholder page do nothing and report nothing.
                if ("default".equals(imgUrl)) {
                    return;
                }

                ActivityNavigator.openRoute(getContext(), banner.getBannerAction(), banner.getBannerLinkUrl(), null);

                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("imgUrl", banner.getBannerImageUrl());
                paramsMap.put("action", String.valueOf(banner.getBannerAction()));
                paramsMap.put("linkUrl", banner.getBannerLinkUrl());
                paramsMap.put("bannerPosition", String.valueOf(index));

                StatsReporter.reportEventWithParams(getContext(), "GRZX_07", paramsMap);
            }
        });

        // Height is set again after each banner setup, on the next layout pass.
        adjustBannerHeight();
    }

    /**
     * 展示推广导航
     */
    private void showGuideIfNeeded() {
        // The guide is shown only when the host is a MainView whose login dialog is not showing
        // and whose info stream is off.
        if (activity != null && activity instanceof MainView) {
            MainView mainView = (MainView) activity;
            if (mainView.isLoginDialogShowing()) {
                return;
            }

            if (mainView.isInfoStreamOn()) {
                return;
            }

            GuideWindowManager.getInstance().showGuideForPage(getContext(), 3);
        }
    }

    /**
     * The fourth argument is passed as 3 here and in bindUserInfo.
     */
    private void refreshAdSlot() {
        FloatImageHelper.showFloat(null, mFrameLayout, null, 3);
    }

    /**
     * Runs on the main thread. It only sets a flag; the reload happens on the next onResume or
     * onHiddenChanged(false), whichever comes first, and that call clears the flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void waitRefreshUntilVisible(ExchangeCoinResultEvent event) {
        if (event != null) {
            // 兑换结果，需要在展示时更新
            needRefreshOnVisible = true;
        }
    }

    /**
     * Placeholder state before the first response: dashes for phone and invite code, zero coins,
     * the no-income panel shown, and every dynamic section hidden until data fills it.
     */
    private void resetViews() {
        mLeadConfig.setVisibility(View.GONE);
        mSignTextView.setVisibility(View.GONE);
        mDynamicFunContainer.setVisibility(View.GONE);
        mBanner.setVisibility(View.GONE);
        mTodayIncomePanel.setVisibility(View.GONE);
        mTodayNoIncomePanel.setVisibility(View.VISIBLE);

        mPhoneTextView.setText("--");
        mInviteCodeView.setText(getString(R.string.my_invite_code, "--"));
        mTodayCoinView.setText("0");
        mAllCoinView.setText("0");
    }

    private void showForbiddenDialog() {
        // The message comes from the stored "forbidden_content" value and falls back to the string
        // resource. It is shown to a banned user.
        String forbiddenContent = SpUtils.getString("forbidden_content", getString(R.string.account_forbidden));
        // The dialog is built on every initData but shown only when the cached user's forbidden
        // state equals User.IS_FORBIDDEN. Its one button just dismisses it.
        remindDialog = OneButtonDialog.create(getContext());
        remindDialog
                .setTitleRes(R.string.common_remind)
                .setContent(forbiddenContent)
                .setListener(dialog -> dialog.dismiss());
        User user = UserManager.getInstance().getUser();
        if (user != null && user.getForbiddenState() == User.IS_FORBIDDEN) {
            remindDialog.show();
        }
    }

    /**
     * Waits until the root is measured, then sets the banner height to its width divided by 6.21.
     * For example, a 1080 px wide banner gets (int) (1080 / 6.21) = 173 px. The listener stays
     * registered until the root has a positive width.
     */
    private void adjustBannerHeight() {
        if (rootView != null) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (rootView.getMeasuredWidth() > 0) {
                        if (mBanner != null) {
                            int width = mBanner.getMeasuredWidth();

                            ViewGroup.LayoutParams layoutParams = mBanner.getLayoutParams();
                            if (layoutParams != null) {
                                layoutParams.height = (int) (width / 6.21f);
                                mBanner.requestLayout();
                            }
                        }

                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }

    /**
     * Does nothing while hidden or paused, and does not restart a carousel that is already
     * turning. Pages advance every 4000 ms.
     */
    private void startBannerAutoPlay() {
        if (!isVisible() || paused) {
            return;
        }

        if (mBanner != null) {
            if (!mBanner.isTurning()) {
                mBanner.startTurning(4000L);
            }
        }
    }

    /**
     * Safe to call repeatedly; it only stops a carousel that is turning.
     */
    private void stopBannerAutoPlay() {
        if (mBanner != null) {
            if (mBanner.isTurning()) {
                mBanner.stopTurning();
            }
        }
    }

    /**
     * Gives the carousel its item layout and a holder for each page.
     */
    class BannerHolderCreator implements CBViewHolderCreator {
        @Override
        public int getLayoutId() {
            return R.layout.personal_banner_item;
        }

        @Override
        public Holder createHolder(View itemView) {
            return new BannerHolder(itemView);
        }
    }

    class BannerHolder extends Holder<PersonalResponse.Banner> {
        ImageView imageView;

        public BannerHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            // The cast means the root of personal_banner_item must itself be an ImageView.
            imageView = (ImageView) itemView;
        }

        @Override
        public void updateUI(PersonalResponse.Banner data) {
            String imgUrl = data.getBannerImageUrl();

            // The "default" marker from createDefaultBanners gets a local background. Any other
            // URL is loaded through the fragment, with common_image_normal passed for both option
            // drawables.
            if ("default".equals(imgUrl)) {
                imageView.setBackgroundResource(R.drawable.user_center_banner_default);
            } else {
                ImageLoader.loadUrlForFragment(UserFragment.this, imgUrl, imageView, ImageLoader.buildOptions(R.drawable.common_image_normal, R.drawable.common_image_normal));
            }
        }
    }

    /**
     * Each navigate method opens the main-tab route for a fixed index: 1 here, 2 for invite and 0
     * for sign-in.
     */
    private void navigateToEarn() {
        RouterHelper.open(activity, RouteUrls.getTabUrl(1));
    }

    private void navigateToInvite() {
        RouterHelper.open(activity, RouteUrls.getTabUrl(2));
    }

    private void navigateToSign() {
        RouterHelper.open(activity, RouteUrls.getTabUrl(0));
    }

}
