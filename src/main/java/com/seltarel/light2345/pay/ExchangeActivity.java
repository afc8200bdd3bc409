/*
 * Runs the coin-to-cash exchange screen: it loads the page data, fills in the balance, the rate
 * and a three-column grid of cash options, lets the user pick an option and a payout way (1 from
 * the Alipay view, 2 from the WeChat view), and submits the exchange. Submitting takes two check
 * requests: the first passing check only shows a confirmation popup, and its Continue runs the
 * check again, which this time sends the convert request. The convert result either opens the
 * result screen or shows a dialog chosen by its code. The chosen option is held in selectedItem
 * and in the adapter's item flags, and each page load rebuilds both. Event-bus subscribers only
 * set needRefresh, and onResume reloads the page when that flag is set.
 */
package com.seltarel.light2345.pay;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.orhanobut.logger.Logger;
import com.zensanor.commonlib.util.ActivityUtils;
import com.zensanor.commonlib.util.DisplayUtils;
import com.zensanor.commonlib.util.NetworkUtils;
import com.zensanor.commonlib.util.NumberParser;
import com.zensanor.commonlib.util.SpUtils;
import com.seltarel.light2345.R;
import com.seltarel.light2345.arouter.RouteUrls;
import com.seltarel.light2345.arouter.RouterHelper;
import com.seltarel.light2345.agentweb.WebViewActivity;
import com.seltarel.light2345.certification.CertificateActivity;
import com.seltarel.light2345.event.ExchangeCoinResultEvent;
import com.seltarel.light2345.event.InstalledEvent;
import com.seltarel.light2345.event.UserInfoUpdateEvent;
import com.seltarel.light2345.http.bean.CommonResponse;
import com.seltarel.light2345.http.callback.BaseJsonCallback;
import com.seltarel.light2345.http.tag.RequestApi;
import com.seltarel.light2345.main.bean.User;
import com.seltarel.light2345.main.floating.ExchangeFloatHelper;
import com.seltarel.light2345.main.helper.UserManager;
import com.seltarel.light2345.pay.bean.ChannelBindModel;
import com.seltarel.light2345.pay.bean.ExchangeCheckResult;
import com.seltarel.light2345.pay.bean.ExchangeItemBean;
import com.seltarel.light2345.pay.bean.ExchangePageResult;
import com.seltarel.light2345.pay.bean.ExchangePageSample;
import com.seltarel.light2345.pay.bean.ExchangeResult;
import com.seltarel.light2345.pay.view.ExchangeAdapter;
import com.seltarel.light2345.pay.view.ExchangeDetailPopup;
import com.seltarel.light2345.pay.view.ExchangeSpecialTipsView;
import com.seltarel.light2345.pay.view.ExchangeTipsPopup;
import com.seltarel.light2345.pay.view.TipsBubble;
import com.seltarel.light2345.personal.HelpCenterActivity;
import com.seltarel.light2345.stat.StatsReporter;
import com.seltarel.light2345.stat.Urls;
import com.seltarel.light2345.util.ActivityNavigator;
import com.seltarel.light2345.util.EventBusHelper;
import com.seltarel.light2345.util.FontManager;
import com.seltarel.light2345.util.MoneyFormatter;
import com.seltarel.light2345.view.CommonToolBar;
import com.seltarel.light2345.view.ThrottledClickListener;
import com.seltarel.light2345.view.dialog.OneButtonDialog;
import com.seltarel.light2345.view.dialog.TwoButtonDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.CRC32;

import org.greenrobot.eventbus.Subscribe;

/**
 * startWeChatOauth, showLoading, showToast and the dismiss helpers are not declared in this class,
 * so they come from AbsOauthBoundActivity or its parents; onOauthBound below overrides that
 * superclass's hook.
 */
@Route(path = "/exchange/activity", extras = 1)
public class ExchangeActivity extends AbsOauthBoundActivity {
    /**
     * Logger tag, used only when a convert request fails.
     */
    private final String logTag = "ExchangeActivity";
    @BindView(R.id.toolbar_exchange)
    CommonToolBar mToolbar;
    @BindView(R.id.ll_exchange_tips)
    ExchangeSpecialTipsView mSpecialHintView;
    @BindView(R.id.tv_exchange_balance_coin)
    public TextView mBalanceCoinTv;
    @BindView(R.id.tv_exchange_balance_value)
    public TextView mBalanceValueTv;
    @BindView(R.id.rl_exchange_balance)
    RelativeLayout mBalanceLayout;
    @BindView(R.id.tv_exchange_rate)
    public TextView mExchangeRateTv;
    @BindView(R.id.ll_bottom_bar)
    LinearLayout mBottombar;
    @BindView(R.id.tv_exchange_notice)
    TextView mNoticeTv;
    @BindView(R.id.btn_exchange)
    TextView mExchangeBtn;
    @BindView(R.id.tv_exchange_alipay)
    public TextView mAlipayIdTv;
    @BindView(R.id.rv_exchange_value_selector)
    RecyclerView mValueSelectorRv;
    @BindView(R.id.fl_exchange_activity)
    FrameLayout mFlExchangeLayout;
    @BindView(R.id.view_loading_page)
    View mLoadingPageView;
    @BindView(R.id.layout_exc_network_disable)
    LinearLayout mNetworkDisableLayout;
    /**
     * Latest page data: null until the first successful load, and filled from ExchangePageSample
     * when a 200 response carries no data; several paths stop early while it is null.
     */
    private ExchangePageResult pageResult;
    /**
     * Set by a button tap and cleared by the next passing check; while it is set, that passing
     * check shows the confirmation popup instead of submitting, so the popup's Continue re-runs
     * the check with the flag already cleared.
     */
    private boolean pendingExchange;
    /**
     * Created in initTipsHelper; updateTipsState uses it without a null check, so it must exist
     * before page data is filled or a way is tapped.
     */
    private TipsBubble tipsHelper;
    @BindView(R.id.tv_exchange_weixin)
    TextView mTvExchangeWeixin;
    @BindView(R.id.exchange_activity_root)
    LinearLayout mRootLayout;
    /**
     * Parsed from the page's extracted coin string; an empty string keeps the value from the
     * previous load, which starts at 0.
     */
    private long coinBalance;
    /**
     * Zero hides the balance row and the rate; any other value is shown cast to int, so 10000.0
     * shows as 10000 and 100.5 as 100.
     */
    private double exchangeRate;
    /**
     * Given to the adapter when it is built; fillPageData clears and refills this same instance
     * and then notifies the adapter, and never assigns a new list.
     */
    private List<ExchangeItemBean> valueItems = new ArrayList<>();
    private ExchangeAdapter adapter;
    /**
     * Set by the three event subscribers and used once in onResume.
     */
    private boolean needRefresh = false;
    /**
     * Adapter position from which the red-packet option was taken out while way 2 is active for a
     * new Alipay user; -1 when no item is held back.
     */
    private int selectedIndex = -1;
    /**
     * The red-packet item taken out of the grid, kept so updateTipsState can insert it again when
     * the way goes back to 1.
     */
    private ExchangeItemBean lastSelectedItem;
    /**
     * The option the button acts on; fillPageData sets it to null and it stays null until
     * refreshSelection or a tap sets it, and each request path returns early while it is null.
     */
    private ExchangeItemBean selectedItem;
    @BindView(R.id.view_tips_top)
    View mViewTipsTop;

    /**
     * Field initialisers run before initData, so this listener already exists when
     * initValueSelector passes it to the adapter.
     */
    private ExchangeAdapter.OnItemSelectedListener itemClickListener = this::onValueItemSelected;

    /**
     * 进入兑换页面
     */
    public static void start(Context context) {
        // A dead context launches nothing, so a late caller silently opens no screen.
        if (!ActivityUtils.isActivityAlive(context)) {
            return;
        }
        ActivityNavigator.startActivity(context, ExchangeActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exchange;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        StatsReporter.reportEvent(context, "TX_01");
        EventBusHelper.register(this);
        mToolbar.setOnBackClickListener(this::onBackPressed);
        mToolbar.setOnConfirmClickListener(this::openHelpCenter);
        // Taps are throttled through ThrottledClickListener. A red-packet option skips the check
        // flow and goes to channel binding; any other option sets pendingExchange, so the first
        // passing check shows the confirmation popup.
        mExchangeBtn.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (isRedPacketSelected()) {
                    StatsReporter.reportEvent(context, "TXXZ_01");
                    bindAlipayChannel();
                    return;
                }
                StatsReporter.reportEvent(context, "TX_13");
                pendingExchange = true;
                requestExchangeCheck();
            }
        });
        // The network-error layout also acts as a retry button: it reloads only when the network
        // is available, and otherwise it only shows a toast.
        mNetworkDisableLayout.setOnClickListener(v -> {
            if (NetworkUtils.isNetworkAvailable(context)) {
                loadExchangePage();
                return;
            }
            showToast(R.string.network_request_failed);
        });
        // Order matters: fillPageData returns at once while adapter is null, so initValueSelector
        // has to run before the first load; the highlighted way comes from the stored preference.
        refreshPayWayState();
        initValueSelector();
        loadExchangePage();
        initTipsHelper();
    }

    /**
     * 授权完成后同步微信信息到页面数据
     */
    @Override
    protected void onOauthBound() {
        // Copies the newly bound WeChat id, avatar and nickname into the cached page data, which
        // is the object the confirmation popup receives, so the popup shows the binding without a
        // page reload; nothing changes before the first load or when there is no user.
        User user = UserManager.getInstance().getUser();
        if (pageResult != null && user != null) {
            pageResult.setWechatId(user.getWechatId());
            pageResult.setWechatHeadImgUrl(user.getWechatHeadImgUrl());
            pageResult.setWechatNickname(user.getWechatNickname());
        }
    }

    /**
     * 兑换方式点击
     */
    @OnClick({R.id.tv_exchange_alipay, R.id.tv_exchange_weixin})
    public void OnClick(View view) {
        // Starts at 1, so both the Alipay view and any other id map to way 1; only the WeChat view
        // gives 2.
        int exchangeWay = 1;
        // Per-user key made of the uid followed by exchange_way, e.g. uid 42 gives 42exchange_way;
        // getExchangeWay reads the same key.
        String key = UserManager.getInstance().getUid() + "exchange_way";
        switch (view.getId()) {
            case R.id.tv_exchange_alipay:
                StatsReporter.reportEvent(context, "ZFTX_01");
                break;
            case R.id.tv_exchange_weixin:
                exchangeWay = 2;
                StatsReporter.reportEvent(context, "WXTX_01");
                break;
            default:
                break;
        }
        // Writes and refreshes only when the way actually changes, so tapping the current way
        // again does nothing, not even a tips update.
        if (exchangeWay != getExchangeWay()) {
            SpUtils.putInt(key, exchangeWay);
            refreshPayWayState();
            updateTipsState();
        }
    }


    /**
     * Chooses the next step from the check response code and is reached only from
     * requestExchangeCheck's success callback. It first returns if the activity is gone, because
     * the response can arrive after the screen has closed.
     */
    private void handleCheckResult(int errorCode, String msg, ExchangeCheckResult responseData) {
        if (!ActivityUtils.isActivityAlive(context)) {
            return;
        }
        switch (errorCode) {
            case 200: {
                // fillPageData clears selectedItem, so a check that returns after a page rebuild
                // with nothing selected again is dropped.
                if (null == selectedItem) {
                    return;
                }
                // Second pass, reached through the popup's Continue with the flag already cleared:
                // the convert request is sent with the same value, type and way that were just
                // checked.
                if (!pendingExchange) {
                    /*
                     * 未触发二次弹窗判断
                     */
                    if (!NetworkUtils.isNetworkAvailable(this)) {
                        showToast(R.string.network_request_failed);
                        return;
                    }
                    // Converted with MoneyFormatter.toCoinsString exactly as in
                    // requestExchangeCheck, so the submitted amount matches the checked one.
                    String cashValue = String.valueOf(MoneyFormatter.toCoinsString(selectedItem.getValue()));
                    submitExchange(cashValue, selectedItem.getProperty(), getExchangeWay());
                    return;
                }
                // First pass. The flag is cleared before the popup so that Continue takes the
                // submit branch above; when pageResult is null the flow ends here with the flag
                // already cleared, and the next tap starts again.
                pendingExchange = false;
                if (null == pageResult) {
                    return;
                }
                // Stat ids depend on the way: way 2 uses the WXTX ids, and any other way uses ZFTX
                // and JXTX.
                StatsReporter.reportEvent(context, getExchangeWay() == 2 ? "WXTX_05" : "ZFTX_02");
                // The popup gets the current way, the page data and the option value. How-to only
                // opens the withdraw help page and does not continue, so the exchange stops there.
                ExchangeTipsPopup.create(context).setListener(new ExchangeTipsPopup.OnExchangeTipsListener() {
                    @Override
                    public void onContinue() {
                        StatsReporter.reportEvent(context, getExchangeWay() == 2 ? "WXTX_06" : "JXTX_01");
                        requestExchangeCheck();
                    }

                    @Override
                    public void onHowToExchange() {
                        StatsReporter.reportEvent(context, getExchangeWay() == 2 ? "WXTX_07" : "JXTX_02");
                        RouterHelper.openUrl(context, Urls.WebUrls.withdrawHelpUrl);
                    }
                }).show(mRootLayout, getExchangeWay(), pageResult, selectedItem.getValue());
                break;
            }
            // Confirm opens route 2 from RouteUrls and finishes this activity; cancel leaves the
            // page as it is.
            case 316: {
                //未完成邀请任务
                TwoButtonDialog.create(context)
                        .setTitleText(msg)
                        .setConfirmTextRes(R.string.pay_exchange_goto_invite)
                        .setListener(new TwoButtonDialog.TwoButtonListener() {
                            @Override
                            public void onConfirm(TwoButtonDialog dialog) {
                                RouterHelper.openUrl(context, RouteUrls.getRoute(2));
                                finish();
                            }

                            @Override
                            public void onCancel(TwoButtonDialog dialog) {
                                //Nothing To do
                            }
                        })
                        .show();
                break;
            }
            // Confirm opens the earning page in WebViewActivity and keeps this screen open
            // underneath.
            case 310: {
                //金币不足
                TwoButtonDialog.create(context)
                        .setTitleText(msg)
                        .setConfirmTextRes(R.string.pay_exchange_goto_earning)
                        .setListener(new TwoButtonDialog.TwoButtonListener() {
                            @Override
                            public void onConfirm(TwoButtonDialog dialog) {
                                StatsReporter.reportEvent(context, "TX_05");
                                WebViewActivity.start(context, Urls.WebUrls.makeMoneyUrl);
                            }

                            @Override
                            public void onCancel(TwoButtonDialog dialog) {
                                //Nothing To do
                            }
                        })
                        .show();
                break;
            }
            // Picks one of three popups: the message alone when the data or its hint is empty, the
            // message and hint when there is no button config, and otherwise the message, hint and
            // a button. The button's action 1 opens its link if there is one, action 2 opens route
            // 2 and finishes, and any other action only reports TX_14.
            case 311: {
                //特殊提示
                if (null == responseData || TextUtils.isEmpty(responseData.getHint())) {
                    ExchangeDetailPopup.create(context).showDetail(mRootLayout, msg);
                    return;
                }
                final ExchangeCheckResult.ButtonConfig buttonConfig = responseData.getButtonConfig();
                if (null == buttonConfig) {
                    ExchangeDetailPopup.create(context).showDetailWithHint(mRootLayout, msg, responseData.getHint());
                    return;
                }
                ExchangeDetailPopup.create(context).setListener(() -> {
                    StatsReporter.reportEvent(context, "TX_14");
                    switch (buttonConfig.getAction()) {
                        case 1:
                            if (!TextUtils.isEmpty(buttonConfig.getLinkUrl())) {
                                RouterHelper.openUrl(context,buttonConfig.getLinkUrl());
                            }
                            break;
                        case 2:
                            RouterHelper.openUrl(context, RouteUrls.getRoute(2));
                            finish();
                            break;
                        default:
                            break;
                    }
                }).showWithHint(mRootLayout, msg, responseData.getHint(), buttonConfig.getContent());
                break;
            }
            // TX_06 is reported as soon as the dialog is shown, and TX_07 only when the user
            // confirms and BindAlipayActivity opens.
            case 312: {
                // 未绑定支付宝
                TwoButtonDialog.create(context)
                        .setTitleText(msg)
                        .setConfirmTextRes(R.string.pay_exchange_goto_bind)
                        .setListener(new TwoButtonDialog.TwoButtonListener() {
                            @Override
                            public void onConfirm(TwoButtonDialog dialog) {
                                StatsReporter.reportEvent(context, "TX_07");
                                BindAlipayActivity.start(context);
                            }

                            @Override
                            public void onCancel(TwoButtonDialog dialog) {
                            }
                        }).show();
                StatsReporter.reportEvent(context, "TX_06");
                break;
            }
            // Offers WeChat authorization, with no server message in the title. Confirm calls
            // startWeChatOauth with this activity, and once binding finishes onOauthBound copies
            // the account into pageResult.
            case 321:
                StatsReporter.reportEvent(context, "WXTX_02");
                TwoButtonDialog.create(context)
                        .setTitleRes(R.string.pay_exchange_we_chat_oauth_desc)
                        .setConfirmTextRes(R.string.pay_exchange_we_chat_oauth)
                        .setListener(new TwoButtonDialog.TwoButtonListener() {
                            @Override
                            public void onConfirm(TwoButtonDialog dialog) {
                                StatsReporter.reportEvent(context, "WXTX_04");
                                startWeChatOauth(ExchangeActivity.this, true);
                            }

                            @Override
                            public void onCancel(TwoButtonDialog dialog) {
                                StatsReporter.reportEvent(context, "WXTX_03");
                            }
                        }).show();
                break;
            // Confirm launches CertificateActivity with the argument 202; TX_08 is reported when
            // the dialog is shown and TX_09 on confirm.
            case 313: {
                // 未完成实名认证
                TwoButtonDialog.create(context)
                        .setTitleText(msg)
                        .setConfirmTextRes(R.string.pay_exchange_goto_cert)
                        .setListener(new TwoButtonDialog.TwoButtonListener() {
                            @Override
                            public void onConfirm(TwoButtonDialog dialog) {
                                StatsReporter.reportEvent(context, "TX_09");
                                CertificateActivity.launch(context, 202);
                            }

                            @Override
                            public void onCancel(TwoButtonDialog dialog) {
                            }
                        }).show();
                StatsReporter.reportEvent(context, "TX_08");
                break;
            }
            // Any other code, known or not, shows the server message in a single-button dialog.
            default:
                OneButtonDialog.create(context)
                        .setTitleText(msg)
                        .setConfirmText(R.string.pay_exchange_known)
                        .show();
                break;
        }
    }

    /**
     * 发起兑换前的检查，检查通过后发起兑换动作
     */
    private void requestExchangeCheck() {
        // No selection means nothing to check. The value is sent as the coins string from
        // MoneyFormatter and the option type as a string, together with the current way; transport
        // errors only show the message, and a null response is dropped after the loading view is
        // dismissed.
        if (null == selectedItem) {
            return;
        }
        showLoading();
        RequestApi.preloadCashCheck();
        RequestApi.checkCash(String.valueOf(MoneyFormatter.toCoinsString(selectedItem.getValue())), String.valueOf(selectedItem.getProperty()), getExchangeWay(),
                new BaseJsonCallback<CommonResponse<ExchangeCheckResult>>() {

                    @Override
                    public void onBaseError(int code, String msg) {
                        dismissLoadingDelayed();
                        showToast(msg);
                    }

                    @Override
                    public void onBaseSuccess(CommonResponse<ExchangeCheckResult> response) {
                        dismissLoadingDelayed();
                        if (null == response) {
                            return;
                        }
                        handleCheckResult(response.getCode(), response.getMsg(), response.getData());
                    }
                });
    }

    /**
     * 兑换提交
     *
     * @param cashValue     兑换金币为单位的金币值
     */
    private void submitExchange(String cashValue, int cashType, int cashChannelId) {
        // The check field is a CRC32 over the cash string, the uid and a fixed suffix, sent as the
        // unsigned 32-bit checksum in decimal (0 to 4294967295); changing any of the three parts,
        // or the default byte encoding, changes it.
        String key = UserManager.getInstance().getUid();
        CRC32 crc = new CRC32();
        crc.update((cashValue + key + "<exchange_salt>").getBytes());
        String crc32 = String.valueOf(crc.getValue());
        showLoading();
        RequestApi.preloadCashConvert();
        RequestApi.convertCash(cashValue, crc32, String.valueOf(cashType), cashChannelId, new BaseJsonCallback<CommonResponse<ExchangeResult>>() {
            @Override
            public void onBaseError(int code, String msg) {
                Logger.t(logTag).d("提现,code:" + code + ",msg:" + msg);
                dismissLoadingDelayed();
                showToast(R.string.network_request_error);
                EventBusHelper.post(new ExchangeCoinResultEvent(code, msg));
            }

            @Override
            public void onBaseSuccess(CommonResponse<ExchangeResult> response) {
                dismissLoadingDelayed();
                handleExchangeResponse(response);
            }
        });
    }

    @Subscribe
    public void executeExchanged(ExchangeCoinResultEvent event) {
        if (event != null && event.getCode() == 200) {
            needRefresh = true;
        }
    }

    @Subscribe
    public void executeAlipayBound(UserInfoUpdateEvent event) {
        if (event != null) {
            // 绑定支付宝并且返回成功事件
            if (event.getType() == 2 && event.getValue() == 200) {
                needRefresh = true;
            }
        }
    }

    @Subscribe
    public void onInstallSuccess(InstalledEvent event) {
        if (event != null && event.getInstalledStatus() == InstalledEvent.InstalledStatus.PACKAGE_ADDED) {
            String packageName = event.getPackageName();
            if ("com.eg.android.AlipayGphone".equals(packageName)) {
                // 支付宝安装完成后刷新页面
                needRefresh = true;
            }
        }
    }


    /**
     * 处理兑换结果
     */
    private void handleExchangeResponse(CommonResponse<ExchangeResult> response) {
        // The result event is posted before any branch, so every server code reaches subscribers,
        // and a 200 also sets needRefresh on this activity through executeExchanged.
        if (null == response) {
            return;
        }
        int code = response.getCode();
        String message = response.getMsg();
        EventBusHelper.post(new ExchangeCoinResultEvent(code, message));
        switch (code) {
            // Success opens ExchangeResultActivity with the cash value and delay from the
            // response; a 200 without data only shows a data-error toast, though the event posted
            // above still marks the page for reload.
            case 200:
                ExchangeResult exchangeResultBean = response.getData();
                if (null != exchangeResultBean) {
                    String value = exchangeResultBean.getCashValue();
                    int delayTime = exchangeResultBean.getDelayTime();
                    ExchangeResultActivity.start(context, value, delayTime);
                } else {
                    showToast(R.string.network_data_error);
                }
                break;
            case 316: {
                //未完成邀请任务
                TwoButtonDialog.create(context)
                        .setTitleText(message)
                        .setConfirmTextRes(R.string.pay_exchange_goto_invite)
                        .setListener(new TwoButtonDialog.TwoButtonListener() {
                            @Override
                            public void onConfirm(TwoButtonDialog dialog) {
                                RouterHelper.openUrl(context, RouteUrls.getRoute(2));
                                finish();
                            }

                            @Override
                            public void onCancel(TwoButtonDialog dialog) {
                                //Nothing To do
                            }
                        })
                        .show();

                break;
            }
            // On this path the earning page opens through RouterHelper.openUrl and not through
            // WebViewActivity.
            case 310: {
                //金币不足
                TwoButtonDialog.create(context)
                        .setTitleText(message)
                        .setConfirmTextRes(R.string.pay_exchange_goto_earning)
                        .setListener(new TwoButtonDialog.TwoButtonListener() {
                            @Override
                            public void onConfirm(TwoButtonDialog dialog) {
                                StatsReporter.reportEvent(context, "TX_05");
                                RouterHelper.openUrl(context, Urls.WebUrls.makeMoneyUrl);
                            }

                            @Override
                            public void onCancel(TwoButtonDialog dialog) {
                                //Nothing To do
                            }
                        })
                        .show();
                break;
            }
            // Unlike the check path, this shows only the message and uses no hint or button data.
            case 311: {
                //特殊提示
                ExchangeDetailPopup.create(context).showDetail(mRootLayout, message);
                break;
            }
            case 312: {
                // 未绑定支付宝
                TwoButtonDialog.create(context)
                        .setTitleText(message)
                        .setConfirmTextRes(R.string.pay_exchange_goto_bind)
                        .setListener(new TwoButtonDialog.TwoButtonListener() {
                            @Override
                            public void onConfirm(TwoButtonDialog dialog) {
                                StatsReporter.reportEvent(context, "TX_07");
                                BindAlipayActivity.start(context);
                            }

                            @Override
                            public void onCancel(TwoButtonDialog dialog) {
                            }
                        }).show();
                StatsReporter.reportEvent(context, "TX_06");
                break;
            }
            case 313: {
                // 未完成实名认证
                TwoButtonDialog.create(context)
                        .setTitleText(message)
                        .setConfirmTextRes(R.string.pay_exchange_goto_cert)
                        .setListener(new TwoButtonDialog.TwoButtonListener() {
                            @Override
                            public void onConfirm(TwoButtonDialog dialog) {
                                StatsReporter.reportEvent(context, "TX_09");
                                CertificateActivity.launch(context, 202);
                            }

                            @Override
                            public void onCancel(TwoButtonDialog dialog) {
                            }
                        }).show();
                StatsReporter.reportEvent(context, "TX_08");
                break;
            }
            default:
                //其他
                OneButtonDialog.create(context)
                        .setTitleText(message)
                        .setConfirmText(R.string.pay_exchange_known)
                        .show();
                break;
        }
    }

    /**
     * 请求兑换页面信息
     */
    private void loadExchangePage() {
        // Shows the loading view and requests the page. A 200 fills the page, falling back to
        // ExchangePageSample when there is no data, then shows the content and refreshes the float
        // image. Any other code shows the message as a toast, and both that case and a transport
        // error show the network-error layout, which retries on tap.
        showLoading();
        RequestApi.preloadCashInfo();
        RequestApi.requestCashInfo(new BaseJsonCallback<CommonResponse<ExchangePageResult>>() {
            @Override
            public void onBaseError(int i, String s) {
                dismissDialog();
                showContent(false);
            }

            @Override
            public void onBaseSuccess(CommonResponse<ExchangePageResult> commonResponse) {
                dismissDialog();
                if (commonResponse.getCode() == 200) {
                    pageResult = commonResponse.getData();
                    if (pageResult == null) {
                        //使用默认数据
                        pageResult = ExchangePageSample.createSample();
                    }
                    // Content is shown even when fillPageData returned early because a view was
                    // unbound.
                    fillPageData();
                    showContent(true);
                    refreshAdLayout();
                } else {
                    //响应异常
                    showToast(commonResponse.getMsg());
                    showContent(false);
                }
            }
        });
    }


    /**
     * 刷新浮层图片
     */
    private void refreshAdLayout() {
        // Hands the frame layout to ExchangeFloatHelper as the host; called after each successful
        // page load.
        ExchangeFloatHelper.showExchangeFloatImage(mFlExchangeLayout);
    }

    /**
     * 绑定支付宝账户
     */
    private void bindAlipayChannel() {
        // Used instead of the check flow when a red-packet option is selected. A non-200 code
        // shows the server message, or a generic error when the message is empty; a 200 opens the
        // returned callback URL and does nothing when the data or the URL is empty.
        showLoading();
        RequestApi.preloadChannelBind();
        RequestApi.bindChannel(context, new BaseJsonCallback<CommonResponse<ChannelBindModel>>() {
            @Override
            public void onBaseError(int i, String s) {
                dismissDialog();
                showToast(s);
            }

            @Override
            public void onBaseSuccess(CommonResponse<ChannelBindModel> commonResponse) {
                dismissDialog();
                if (commonResponse.getCode() != 200) {
                    showToast(TextUtils.isEmpty(commonResponse.getMsg())
                            ? getString(R.string.network_request_error)
                            : commonResponse.getMsg());
                    return;
                }
                String callbackUrl = "";
                ChannelBindModel data = commonResponse.getData();
                if (data != null) {
                    callbackUrl = data.getCallbackUrl();
                }
                if (TextUtils.isEmpty(callbackUrl)) {
                    return;
                }
                RouterHelper.openUrl(context,callbackUrl);
            }
        });
    }

    /**
     * 显示内容区域
     */
    private void showContent(boolean show) {
        // Does nothing if any of the three views is unbound. The bottom bar and the error layout
        // are never visible together, and the loading placeholder is hidden in both cases.
        if (null == mBottombar || null == mNetworkDisableLayout || null == mLoadingPageView) {
            return;
        }
        mBottombar.setVisibility(show ? View.VISIBLE : View.GONE);
        mNetworkDisableLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        mLoadingPageView.setVisibility(View.GONE);
    }

    /**
     * 填充预览面板数据
     */
    private void fillPageData() {
        // Returns before touching any state when a view or the adapter is missing, so
        // initValueSelector must have run first.
        if (null == mBalanceCoinTv || null == adapter || null == mValueSelectorRv
                || null == mBalanceValueTv || null == mBalanceLayout
                || null == mExchangeRateTv || null == mNoticeTv) {
            return;
        }

        String currentCoinValue = pageResult.getExtractedCoinNum();
        if (!TextUtils.isEmpty(currentCoinValue)) {
            coinBalance = NumberParser.parseLong(currentCoinValue);
        }
        exchangeRate = pageResult.getExchangeRate();

        //兑换余额金币额;
        mBalanceCoinTv.setText(getString(R.string.pay_exchange_balance_coin, coinBalance));

        // 兑换档位
        List<ExchangePageResult.CashSelector> list = pageResult.getCashSelector();
        // The item list is rebuilt in place and selectedItem is cleared, so no selection carries
        // over a reload until updateTipsState ends in refreshSelection; a null list only hides the
        // grid and leaves the old items in place.
        if (null != list) {
            valueItems.clear();
            selectedItem = null;
            for (int i = 0; i < list.size(); i++) {
                // Each selector maps to exactly one item: the cash item becomes the value and the
                // type becomes the property (onValueItemSelected treats 1 as fast exchange), plus
                // the type message and the two tip strings.
                ExchangeItemBean valueItemBean = new ExchangeItemBean();
                ExchangePageResult.CashSelector selector = list.get(i);
                valueItemBean.setValue(selector.getCashItem());
                valueItemBean.setProperty(selector.getType());
                valueItemBean.setPropertyDetail(selector.getTypeMsg());
                valueItemBean.setHintTitle(selector.getTipsTitle());
                valueItemBean.setHintDetail(selector.getTipsDetail());
                valueItems.add(valueItemBean);
            }
            adapter.notifyDataSetChanged();
            mValueSelectorRv.setVisibility(View.VISIBLE);
        } else {
            //隐藏兑换档位
            mValueSelectorRv.setVisibility(View.GONE);
        }
        // Runs after the list is rebuilt, so the red-packet removal and the default selection see
        // the new items.
        updateTipsState();

        if (0 != exchangeRate) {
            Typeface dinBoldTypeface = FontManager.getInstance().getDinBoldTypeface();
            mBalanceValueTv.setTypeface(dinBoldTypeface);
            //兑换余额
            mBalanceValueTv.setText(MoneyFormatter.formatYuan(coinBalance));
            //余额兑换
            mBalanceLayout.setVisibility(View.VISIBLE);
            //兑换比率
            mExchangeRateTv.setText(getString(R.string.pay_exchange_rate, String.valueOf((int) exchangeRate)));
            mExchangeRateTv.setVisibility(View.VISIBLE);
        } else {
            mBalanceLayout.setVisibility(View.GONE);
            mExchangeRateTv.setVisibility(View.GONE);
        }
        //兑换提示
        mNoticeTv.setText(getString(R.string.pay_exchange_notice_detail, pageResult.getDelayTime()));
    }

    /**
     * 兑换档位点击
     */
    private void onValueItemSelected(int rvPosition) {
        // Positions at or past the list size are ignored. A tap becomes the selection and relabels
        // the button, then TX_03 is reported with a single entry keyed fastMoney for property 1 or
        // money for anything else, holding the formatted result string of the item's value.
        if (rvPosition < valueItems.size()) {
            ExchangeItemBean itemBean = valueItems.get(rvPosition);
            if (null == itemBean) {
                return;
            }
            selectedItem = itemBean;
            //更新按钮文字
            updateExchangeButtonText();
            final boolean isFastExchange = itemBean.getProperty() == 1;
            final String keyType = isFastExchange ? "fastMoney" : "money";
            String exchangeResult = getString(R.string.pay_exchange_result_value, itemBean.getValue());
            HashMap<String, String> map = new HashMap<>();
            map.put(keyType, exchangeResult);
            StatsReporter.reportEventWithParams(context, "TX_03", map);
        }
    }

    @Override
    protected void onDestroy() {
        // Makes the same four RequestApi preload calls that come before each request, then does
        // the superclass teardown, clears needRefresh and unregisters from the event bus so no
        // subscriber runs on a destroyed activity.
        RequestApi.preloadCashInfo();
        RequestApi.preloadCashCheck();
        RequestApi.preloadCashConvert();
        RequestApi.preloadChannelBind();
        super.onDestroy();
        needRefresh = false;
        EventBusHelper.unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads at most once per stale flag, and the flag is cleared right after the request
        // starts, so several events that arrive while the screen is paused lead to a single
        // reload.
        if (needRefresh) {
            loadExchangePage();
            needRefresh = false;
        }
    }

    private void initTipsHelper() {
        tipsHelper = new TipsBubble(context);
    }

    /**
     * 新用户状态更新
     */
    private void updateTipsState() {
        // Three states. With no page data, or for a user who is not a new Alipay user, the bubble
        // is hidden. With way 2 the bubble is hidden and the red-packet item leaves the adapter,
        // with its position and item kept and its flag cleared. With way 1 the bubble is shown by
        // the Alipay view and the kept item goes back at the kept position.
        if (null == pageResult || !pageResult.isAlipayNewUser()) {
            tipsHelper.hide(mViewTipsTop);
        } else if (getExchangeWay() == 2) {
            //隐藏提示
            tipsHelper.hide(mViewTipsTop);
            //记录原选项位置信息
            selectedIndex = adapter.findCashRedPacketPosition();
            lastSelectedItem = adapter.getItem(selectedIndex);
            //移除红包档位
            adapter.removeItem(selectedIndex);
            // The guard covers getItem returning null for the recorded position.
            if (null != lastSelectedItem) {
                //重置原选择状态
                lastSelectedItem.isSelected = false;
            }
        } else {
            //显示提示
            tipsHelper.showTips(mViewTipsTop, mAlipayIdTv, pageResult.getAlipayWayHint());
            //恢复红包档位
            adapter.insertItem(selectedIndex, lastSelectedItem);
            // Put back once: a page reload already lists it again.
            selectedIndex = -1;
        }
        //尝试选中默认选择项
        refreshSelection();
    }

    /**
     * 根据选择项更新按钮文字
     */
    private void updateExchangeButtonText() {
        // A red-packet option shows the immediate-receive label; any other option, or none, shows
        // the normal exchange label.
        mExchangeBtn.setText(isRedPacketSelected() ? R.string.pay_exchange_immediate_receive : R.string.pay_exchange_execute);
    }

    /**
     * 是否为红包选择状态
     */
    private boolean isRedPacketSelected() {
        // False when nothing is selected, so such a tap takes the check path, which returns at
        // once in requestExchangeCheck and leaves pendingExchange set.
        return null != selectedItem && selectedItem.isCashRedPacket();
    }

    private void openHelpCenter() {
        // Toolbar confirm action: opens the withdraw feedback page in HelpCenterActivity.
        HelpCenterActivity.openUrl(this, Urls.WebUrls.withdrawFeedbackUrl);
    }

    private void refreshPayWayState() {
        // Exactly one of the two way views is marked selected; any stored value other than 2
        // highlights Alipay.
        if (getExchangeWay() == 2) {
            mAlipayIdTv.setSelected(false);
            mTvExchangeWeixin.setSelected(true);
        } else {
            mAlipayIdTv.setSelected(true);
            mTvExchangeWeixin.setSelected(false);
        }
    }

    private int getExchangeWay() {
        // Read from storage on every call, so popup callbacks see the way as it is when they run;
        // a user with nothing stored gets way 1.
        return SpUtils.getInt(UserManager.getInstance().getUid() + "exchange_way", 1);
    }

    private void initValueSelector() {
        adapter = new ExchangeAdapter(valueItems, itemClickListener);
        adapter.setTipsView(mSpecialHintView);
        mValueSelectorRv.setAdapter(adapter);
        // Three-column grid. Change animations are turned off so that notifyItemChanged on a
        // selection redraws the cell in place without the default cross-fade. Each side gets 7dp,
        // so neighbouring cells are 14dp apart.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mValueSelectorRv.setLayoutManager(gridLayoutManager);
        ((SimpleItemAnimator) mValueSelectorRv.getItemAnimator()).setSupportsChangeAnimations(false);
        mValueSelectorRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = DisplayUtils.dpToPx(context, 7.0F);
                outRect.bottom = DisplayUtils.dpToPx(context, 7.0F);
                outRect.left = DisplayUtils.dpToPx(context, 7.0F);
                outRect.right = DisplayUtils.dpToPx(context, 7.0F);
            }
        });
    }

    /**
     * 尝试刷新列表选中项
     */
    private void refreshSelection() {
        // When the adapter already has a selected item, this returns before relabelling the
        // button. Otherwise it takes the default item from selectDefaultItem, stores it as the
        // selection and redraws that position.
        if (adapter != null) {
            if (adapter.hasSelectedItem()) {
                return;
            }
            selectedItem = selectDefaultItem();
            adapter.notifyItemChanged(findSelectedPosition());
        }
        //更新按钮文字
        updateExchangeButtonText();
    }

    /**
     * 设置默认选中项
     */
    private ExchangeItemBean selectDefaultItem() {
        // Sets the selected flag on the bean at the default position and returns it; returns null
        // when there is no adapter or no item there.
        ExchangeItemBean itemBean = null;
        if (adapter != null) {
            itemBean = adapter.getItem(findSelectedPosition());
            if (itemBean != null) {
                itemBean.isSelected = true;
            }
        }
        return itemBean;
    }

    private int findSelectedPosition() {
        // Priority is the red-packet option, then fast exchange, then the value-one option, then
        // the first item. With items [normal, fast, red packet] this returns 2, with [normal,
        // fast] it returns 1, and an empty adapter or no adapter gives -1.
        if (adapter != null) {
            if (adapter.findCashRedPacketPosition() >= 0) {
                return adapter.findCashRedPacketPosition();
            }
            if (adapter.findFastExchangePosition() >= 0) {
                return adapter.findFastExchangePosition();
            }
            if (adapter.findValueOnePosition() >= 0) {
                return adapter.findValueOnePosition();
            }
            if (adapter.getItemCount() > 0) {
                return 0;
            }
        }
        return -1;
    }
}
