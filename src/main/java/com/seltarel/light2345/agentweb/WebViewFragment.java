/*
 * Shows one AgentWeb-driven page inside a pull-to-refresh layout and bridges app events into
 * JavaScript calls on that page. Arguments are stored by newInstance and read in initData, which
 * also registers on the event bus. onViewCreated builds the JsProcessor, the AgentWeb and the
 * refresh listener. onResume, onPause and onHiddenChanged route through resumeWeb and pauseWeb,
 * which drive the web lifecycle and the resumed flag that gates most event handlers. onDestroy
 * tears everything down in reverse.
 */
package com.seltarel.light2345.agentweb;

import android.graphics.Bitmap;
import com.orhanobut.logger.Logger;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.just.agentweb.AgentWeb;
import com.zensanor.commonlib.util.ActivityUtils;
import com.seltarel.light2345.R;
import com.seltarel.light2345.agentweb.bean.ShareIncomeInfo;
import com.seltarel.light2345.agentweb.bean.ShareInfo;
import com.seltarel.light2345.agentweb.bean.WebviewGestureControl;
import com.seltarel.light2345.agentweb.helper.AgentWebHelper;
import com.seltarel.light2345.base.BaseActivity;
import com.seltarel.light2345.base.BaseFragment;
import com.seltarel.light2345.event.AppInstallSuccessEvent;
import com.seltarel.light2345.event.ConfigChangeEvent;
import com.seltarel.light2345.event.DownloadProgressEvent;
import com.seltarel.light2345.event.H5SaveImageEvent;
import com.seltarel.light2345.event.RequestLoginWindowEvent;
import com.seltarel.light2345.event.ShareIncomeSuccessEvent;
import com.seltarel.light2345.event.ShareRemindEvent;
import com.seltarel.light2345.http.tag.RequestApi;
import com.seltarel.light2345.launch.session.LoginHelper;
import com.seltarel.light2345.launch.view.LoginDialog;
import com.seltarel.light2345.main.invite.InviteShareHelper;
import com.seltarel.light2345.share.helper.ShareHelper;
import com.seltarel.light2345.util.EventBusHelper;
import com.seltarel.light2345.view.DefaultRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description WebView的处理采用AgentWeb
 */
public class WebViewFragment extends BaseFragment {

    /**
     * Read from the arguments in initData and loaded as the first page in onViewCreated.
     */
    protected String url;

    @BindView(R.id.ll_load_url)
    LinearLayout mLinearLayoutWebView;

    @BindView(R.id.smartRefreshLayout)
    DefaultRefreshLayout mSmartRefreshLayout;

    private WebView webView;
    private AgentWeb agentWeb;
    /**
     * Created in onViewCreated with this fragment as its target and released in onDestroy.
     */
    private JsProcessor agentWebHelper;
    /**
     * Holds the last dialog from requestTouristLogin, so onDestroy can dismiss it if it is still
     * showing.
     */
    private LoginDialog loginDialog;
    /**
     * Handed to AgentWebHelper.refreshPage on every resume.
     */
    private boolean refreshEnabled = false;
    /**
     * While true, back presses go to the page's backHandle function instead of WebView history. It
     * is reset on every page start and finish, so each new page must request interception again.
     */
    private boolean interceptBack = false;

    /**
     * True only until the first resumeWeb call, which lets refreshPage tell the first showing from
     * later ones.
     */
    private boolean firstResume = true;
    /**
     * True between resumeWeb and pauseWeb. Several event handlers check it, so a paused or hidden
     * page is not called.
     */
    private boolean resumed = false;

    /**
     * The argument keys are the activity's extra keys, and the arguments bundle is restored with
     * the fragment after recreation.
     */
    public static WebViewFragment newInstance(String url, boolean refreshEnabled) {
        WebViewFragment webViewFragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(WebViewActivity.EXTRA_URL, url);
        bundle.putBoolean(WebViewActivity.EXTRA_REFRESH, refreshEnabled);
        webViewFragment.setArguments(bundle);
        return webViewFragment;
    }

    /**
     * Example: system back gives {"code":200,"type":1} and the toolbar arrow gives type 2, passed
     * as a JSON string to backHandle.
     */
    private void sendBackHandle(boolean isCustomable) {
        JSONObject json = new JSONObject();
        json.put("code", 200);
        json.put("type", isCustomable ? 1 : 2);
        AgentWebHelper.callJs(agentWeb, "backHandle", json.toJSONString(), null);
    }

    private void hideRightButton() {
        // Does nothing unless the host implements NavRightButtonListener.
        if (activity instanceof NavRightButtonListener) {
            NavRightButtonListener listener = (NavRightButtonListener) activity;
            listener.hideNavRightButton();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_webview;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // Registering this early means subscriber methods can run before onViewCreated, which is
        // why the handlers check agentWeb for null; onDestroy unregisters.
        EventBusHelper.register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.url = bundle.getString(WebViewActivity.EXTRA_URL);
            refreshEnabled = bundle.getBoolean(WebViewActivity.EXTRA_REFRESH, false);
        }
    }

    /**
     * 发起分享收益
     *
     * @param shareIncomeInfo 分享收益的信息
     */
    public void handleShareIncome(ShareIncomeInfo shareIncomeInfo) {
        if (shareIncomeInfo != null) {
            ShareHelper.getInstance().startIncomeShare(activity, shareIncomeInfo);
        }
    }

    /**
     * 发起分享
     *
     * @param shareInfo 分享需要的参数信息
     */
    public void handleShare(ShareInfo shareInfo) {
        // A null shareInfo is ignored.
        if (shareInfo != null) {
            InviteShareHelper.shareInviteByType(activity, shareInfo.getShareChannel(), shareInfo.getShareType());
        }
    }

    /**
     * 设置越界拖动与下拉刷新是否可用
     *
     * @param control 手势控制参数
     */
    public void applyGestureControl(WebviewGestureControl control) {
        // The call is ignored when control is null or the layout is not bound. Each setting
        // changes only when control asks for it, so one can change and the other stay as it is.
        if (control != null && mSmartRefreshLayout != null) {
            if (control.needUpdateOverScrollDragState()) {
                mSmartRefreshLayout.setEnableOverScrollDrag(control.enableOverScrollDrag());
            }
            if (control.needUpdateRefreshState()) {
                mSmartRefreshLayout.setEnableRefresh(control.enableRefresh());
            }
        }
    }

    public void syncContacts(String contacts) {
        if (agentWeb != null && !TextUtils.isEmpty(contacts)) {
            // The JS call goes through postTask instead of running here; empty contacts or a
            // missing AgentWeb send nothing.
            postTask(() -> AgentWebHelper.callJs(agentWeb, "syncContacts", contacts, null));
        }
    }

    public boolean dispatchKeyEvent(int keyCode, KeyEvent event) {
        // Returns false before the web exists, so the activity's default key handling runs.
        return agentWeb != null && agentWeb.handleKeyEvent(keyCode, event);
    }

    /**
     * Interception comes first, then WebView history. For example, with interceptBack true the
     * page gets backHandle and no navigation happens. Returning false lets the host close or fall
     * back to its default.
     */
    public boolean handleBackPressed(boolean isCustomable) {
        if (interceptBack && agentWeb != null) {
            sendBackHandle(isCustomable);
            return true;

        } else {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }

        return false;
    }

    public void pauseWeb() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }

        // Cleared even without an AgentWeb, so the event handlers stay silent.
        resumed = false;
    }

    public void syncTrialCenterInfo(String json) {
        // Dropped while paused, and also when the JSON is empty.
        if (agentWeb != null && resumed) {
            if (!TextUtils.isEmpty(json)) {
                AgentWebHelper.callJs(agentWeb, "syncTrialCenterInfo", json, null);
            }
        }
    }

    public void setInterceptBack(boolean intercept) {
        interceptBack = intercept;
    }

    public void resumeWeb() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }

        // Set before refreshPage and the share check, so handlers reached from here treat the page
        // as active.
        resumed = true;
        AgentWebHelper.refreshPage(agentWeb, refreshEnabled, firstResume);
        // Cleared after refreshPage, so only the first resume passes true.
        firstResume = false;

        // A pending coin-exchange flag becomes one ShareIncomeSuccessEvent and is reset, so it is
        // not posted again on the next resume.
        if (ShareHelper.getInstance().isCoinExchanged()) {
            EventBusHelper.post(new ShareIncomeSuccessEvent());
            ShareHelper.getInstance().setCoinExchanged(false);
        }
    }

    /**
     * Null until onViewCreated has created the AgentWeb.
     */
    public WebView getWebView() {
        return this.webView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealAppInstallSuccessEvent(AppInstallSuccessEvent appInstallSuccessEvent) {
        // Calls initPage with no argument, even while paused.
        if (agentWeb != null) {
            AgentWebHelper.callJs(agentWeb, "initPage", null, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealLiveTaskDone(ConfigChangeEvent configChangeEvent) {
        // Packs the event into {"data":list,"code":...,"msg":...} for configChangeList.
        if (agentWeb != null && resumed && configChangeEvent != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", configChangeEvent.getConfigChangeList());
            jsonObject.put("code", configChangeEvent.getCode());
            jsonObject.put("msg", configChangeEvent.getMsg());
            AgentWebHelper.callJs(agentWeb, "configChangeList", jsonObject.toJSONString(), null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealSaveImageEvent(H5SaveImageEvent h5SaveImageEvent) {
        // Forwards the save result code, local path and source URL to saveImageCallback.
        if (agentWeb != null && resumed && h5SaveImageEvent != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", h5SaveImageEvent.code);
            jsonObject.put("imagePath", h5SaveImageEvent.imagePath);
            jsonObject.put("imageUrl", h5SaveImageEvent.imageUrl);
            AgentWebHelper.callJs(agentWeb, "saveImageCallback", jsonObject.toJSONString(), null);
        }
    }

    /**
     * 分享收益成功：通知页面展示收益，并将事件作为粘性事件再次发送
     *
     * @param ev 分享收益成功事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealShareIncomeSuccess(ShareIncomeSuccessEvent ev) {
        // Nothing is sent or re-posted while paused. The sticky re-post reaches this subscriber
        // again; that delivery is skipped, so the page hears of each success once.
        if (agentWeb != null && resumed && EventBus.getDefault().getStickyEvent(ShareIncomeSuccessEvent.class) != ev) {
            // An empty object with capacity 0, so the page receives "{}".
            JSONObject jsonObject = new JSONObject(0);
            AgentWebHelper.callJs(agentWeb, "showInCome", jsonObject.toJSONString(), null);
            EventBusHelper.postSticky(ev);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealShareRemind(ShareRemindEvent shareRemindEvent) {
        // The type comes from the event's shareType, and code is always 200.
        if (agentWeb != null && resumed && shareRemindEvent != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", 200);
            jsonObject.put("type", shareRemindEvent.shareType);
            AgentWebHelper.callJs(agentWeb, "remindCallback", jsonObject.toJSONString(), null);
        }
    }

    /**
     * Needs the bound layout, so it runs from onViewCreated after the views exist.
     */
    public void initRefreshLayout() {
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                Logger.t("WebViewFragment").d("onRefresh");

                // The spinner closes at once instead of waiting for the reload to finish.
                if (mSmartRefreshLayout != null) {
                    mSmartRefreshLayout.finishRefresh();
                }

                if (webView != null) {
                    webView.reload();
                }
            }
        });
    }

    public void openInvite() {
        com.seltarel.light2345.main.invite.InviteShareHelper.shareInvite(activity);
    }

    /**
     * The dialog is dismissed only while the activity is alive. After that the AgentWeb is
     * destroyed, event delivery stops, the shared ShareHelper is released, requests tagged
     * "ConfigChangeList" are cancelled and the JsProcessor is released, all before the base
     * teardown.
     */
    @Override
    public void onDestroy() {
        if (ActivityUtils.isActivityAlive(activity)) {
            if (loginDialog != null && loginDialog.isShowing()) {
                loginDialog.dismiss();
            }
        }

        AgentWebHelper.destroyAgentWeb(agentWeb);
        EventBusHelper.unregister(this);
        ShareHelper.getInstance().release();
        RequestApi.cancelRequests("ConfigChangeList");

        if (agentWebHelper != null) {
            agentWebHelper.release();
        }

        super.onDestroy();
    }

    /**
     * Showing or hiding a fragment with a transaction does not call onPause or onResume, so the
     * hidden state is mapped onto pauseWeb and resumeWeb here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            resumeWeb();

        } else {
            pauseWeb();
        }
    }

    @Override
    public void onPause() {
        pauseWeb();
        super.onPause();
    }

    @Override
    public void onResume() {
        // A hidden fragment stays paused when the activity resumes; it resumes later through
        // onHiddenChanged.
        if (!isHidden()) {
            resumeWeb();
        }

        super.onResume();

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both callbacks reset the per-page state: interception off, right button hidden, and
        // refresh and over-scroll re-enabled, undoing any applyGestureControl from the previous
        // page.
        WebPageListenerAdapter listener = new WebPageListenerAdapter() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                interceptBack = false;
                hideRightButton();
                if (mSmartRefreshLayout != null) {
                    mSmartRefreshLayout.setEnableRefresh(true);
                    mSmartRefreshLayout.setEnableOverScrollDrag(true);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                interceptBack = false;
                hideRightButton();
                if (mSmartRefreshLayout != null) {
                    mSmartRefreshLayout.setEnableRefresh(true);
                    mSmartRefreshLayout.setEnableOverScrollDrag(true);
                }
            }

        };

        // Stays null when the host cannot show titles; it is passed on to createAgentWeb either
        // way.
        TitleListener titleListener = null;
        if (activity instanceof TitleListener) {
            titleListener = (TitleListener) activity;
        }

        // Built first because createAgentWeb takes it as an argument.
        agentWebHelper = new JsProcessor(activity, this);
        agentWeb = AgentWebHelper.createAgentWeb(agentWebHelper, this, getActivity(), mLinearLayoutWebView, url, titleListener, listener);
        // Taken from AgentWeb so that back handling, reload and getWebView all act on the same
        // view.
        webView = agentWeb.getWebCreator().getWebView();
        initRefreshLayout();
    }


    /**
     * 请求登录窗
     *
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestTouristLogin(RequestLoginWindowEvent event) {
        // Only events with windowLocation 2 are handled, and only while the activity is valid and
        // the web exists.
        if (event != null && event.windowLocation == 2 && ActivityUtils.isActivityValid(activity) && agentWeb != null) {
            // A paused page shows no login dialog.
            if (!resumed) {
                return;
            }

            if (activity instanceof BaseActivity) {

                loginDialog = LoginHelper.getInstance().createLoginWindow((BaseActivity) activity, 6, event.windowType
                        , new LoginDialog.LoginDialogListener() {
                            @Override
                            public void onLoginSuccess(int type) {
                                // The page hears of the login only if it is still active when the
                                // login succeeds. It receives {"windowType":...} copied from the
                                // original event.
                                if (agentWeb != null && resumed) {
                                    JSONObject data = new JSONObject();
                                    data.put("windowType", event.windowType);
                                    String params = JSON.toJSONString(data);
                                    AgentWebHelper.callJs(agentWeb, "loginCallBack", params, null);
                                }
                            }

                            @Override
                            public void onLoginFailed(int type) {
                            }

                            @Override
                            public void onCloseClicked(int type) {
                            }

                            @Override
                            public void onDismissed(int type) {
                            }
                        });

                // Shown only if a dialog was created and the activity is still alive.
                if (loginDialog != null && ActivityUtils.isActivityAlive(activity)) {
                    loginDialog.show();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void syncDownloadProgress(DownloadProgressEvent progressEvent) {
        // The whole event is serialized to JSON and sent even while paused.
        if (agentWeb != null && progressEvent != null) {
            String json = JSON.toJSONString(progressEvent);
            AgentWebHelper.callJs(agentWeb, "downloadProgress", json, null);
        }
    }

}
