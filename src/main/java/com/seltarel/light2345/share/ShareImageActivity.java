/*
 * Screen that lets the user pick one of several server-provided share pictures and send it to a
 * target or save it. initData builds a horizontal list and calls loadShareConfig, which requests a
 * ShareImageConfig for shareType. applyConfigResponse checks the response and makes a QR image in
 * the background, then buildShareInfos turns the picture URLs into items with the first one
 * selected. A target button runs shareTo, which reuses an image already composed on disk or
 * composes one through shareInfo; shareFile then saves or shares it. Failures show the
 * network-error layout, which retries the load when tapped.
 */
package com.seltarel.light2345.share;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.zensanor.commonlib.util.ActivityUtils;
import com.zensanor.commonlib.util.DisplayUtils;
import com.zensanor.commonlib.util.NetworkUtils;
import com.zensanor.commonlib.util.SpUtils;
import com.zensanor.commonlib.util.ToastUtils;
import com.seltarel.light2345.R;
import com.seltarel.light2345.base.BaseActivity;
import com.seltarel.light2345.base.MyApplication;
import com.seltarel.light2345.http.bean.CommonResponse;
import com.seltarel.light2345.http.callback.BaseJsonCallback;
import com.seltarel.light2345.http.tag.RequestApi;
import com.seltarel.light2345.share.bean.ShareConfig;
import com.seltarel.light2345.share.bean.ShareImageConfig;
import com.seltarel.light2345.share.helper.ShareHelper;
import com.seltarel.light2345.share.helper.ShareImage;
import com.seltarel.light2345.stat.StatsReporter;
import com.seltarel.light2345.util.ActivityNavigator;
import com.seltarel.light2345.view.CommonToolBar;
import com.zendevan.UiHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reached through the route /main/share; the shareFrom extra, written by start or by the router,
 * chooses which share type is loaded.
 */
@Route(path = "/main/share", extras = 1)
public class ShareImageActivity extends BaseActivity {
    @BindView(R.id.image_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.ctb_share)
    CommonToolBar mCommonToolBar;
    @BindView(R.id.network_disable_layout)
    View mNetworkDisableLayout;
    @BindView(R.id.main_content)
    View mMainContent;
    @BindView(R.id.share_check_layout)
    View mCheckSaveLayout;
    @BindView(R.id.share_check)
    ImageView mCheckView;
    @BindView(R.id.save_view)
    View mSaveView;
    @BindView(R.id.qq_view)
    View mQQView;
    @BindView(R.id.wechat_view)
    View mWechatView;
    @BindView(R.id.wechat_circle_view)
    View mWechatCircleView;

    /**
     * Injected by the router's Autowired helper, but initData reads the same extra into shareType,
     * and only shareType is used below.
     */
    @Autowired(name = "shareFrom")
    int shareFrom;
    /**
     * Assigned from the data of each non-null response; shareTo and shareFile stop while it is
     * null.
     */
    private ShareImageConfig shareConfig;
    /**
     * List given to the adapter at construction; buildShareInfos clears and refills this instance
     * in place instead of replacing it, then notifies the adapter.
     */
    private List<ShareConfig.ShareInfo> shareInfos = new ArrayList<>();
    /**
     * Value of the shareFrom extra; 0 means no type, and loadShareConfig then sends no request.
     */
    private int shareType = 0;
    private ShareImageAdapter adapter;

    /**
     * Passes shareFrom as an intent extra through ActivityNavigator; initData reads it into
     * shareType.
     */
    public static void start(Context context, int shareFrom) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("shareFrom", shareFrom);
        ActivityNavigator.startActivity(context, ShareImageActivity.class, params);
    }

    private void loadShareConfig() {
        // Connectivity is checked before shareType, so an offline start shows the error layout
        // even for type 0.
        if (!NetworkUtils.isConnected(context)) {
            showLongToast(R.string.network_request_failed);
            showNetworkError();
            return;
        }
        if (shareType == 0) {
            return;
        }
        showLoading(true);
        // Earlier requests under the ShareImg tag are cancelled before a new one is sent with that
        // tag; onDestroy cancels the same tag.
        RequestApi.cancelRequests("ShareImg");
        RequestApi.shareImage(shareType, "ShareImg", new BaseJsonCallback<CommonResponse<ShareImageConfig>>() {
            @Override
            public void onBaseError(int code, String message) {
                dismissDialog();
                showNetworkError();
            }

            @Override
            public void onBaseSuccess(CommonResponse<ShareImageConfig> response) {
                applyConfigResponse(response);
            }
        });
    }

    /**
     * Every path ends in dismissDialog, here or in the QR callbacks, closing the loading dialog
     * opened by loadShareConfig.
     */
    private void applyConfigResponse(CommonResponse<ShareImageConfig> response) {
        if (response == null) {
            dismissDialog();
            showNetworkError();
            return;
        }
        shareConfig = response.getData();
        // A missing data object or any code other than 200 counts as failure; the server message,
        // when present, is also shown as a toast.
        if (shareConfig == null || response.getCode() != 200) {
            if (TextUtils.isEmpty(response.getMsg())) {
                showNetworkError();
            } else {
                showNetworkError();
                showLongToast(response.getMsg());
            }
            dismissDialog();
            return;
        }
        List<String> picUrls = shareConfig.getPicList();
        // A null or empty picture list is handled like a failed request.
        if (picUrls == null || picUrls.size() == 0) {
            showNetworkError();
            dismissDialog();
            return;
        }
        // The pictures are shown whether or not the QR code image could be generated
        ShareImage.generateShareImageAsync(MyApplication.getInstance(), shareConfig.getQrCodeContent(), shareType, 1.0, new ShareImage.ShareCallback() {
            @Override
            public void onSuccess(File shareFile) {
                dismissDialog();
                // The QR file goes to the adapter before the list is rebuilt, so the notify in
                // buildShareInfos draws the items with it.
                adapter.setQrCodeFile(shareFile);
                buildShareInfos(picUrls);
            }

            @Override
            public void onError() {
                dismissDialog();
                buildShareInfos(picUrls);
            }
        });
    }

    /**
     * Skips empty URLs, but each item's link is the QR content plus ?p= and its 1-based index in
     * picUrls; for urls [a, "", c] the two items get p=1 and p=3.
     */
    private void buildShareInfos(List<String> picUrls) {
        hideNetworkError();
        shareInfos.clear();
        for (int i = 0; i < picUrls.size(); i++) {
            if (!TextUtils.isEmpty(picUrls.get(i))) {
                shareInfos.add(new ShareConfig.ShareInfo(shareConfig.getQrCodeContent() + "?p=" + (i + 1), picUrls.get(i)));
            }
        }
        // If every URL was empty the error layout comes back; otherwise the first item starts
        // selected.
        if (shareInfos == null || shareInfos.size() <= 0) {
            showNetworkError();
        } else {
            ShareConfig.ShareInfo shareInfo = shareInfos.get(0);
            if (shareInfo != null) {
                shareInfo.setSelected(true);
                shareInfos.set(0, shareInfo);
            }
        }


        // The adapter is notified even when the list ended up empty, so old items are removed from
        // view.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Composes the final image for one item, adding ShareHelper's coin text, and hands the file to
     * shareFile; a failure only shows an error toast.
     */
    private void shareInfo(ShareConfig.ShareInfo shareInfo, int shareTo) {
        showLoading();
        ShareImage.shareImageWithCallback(context, shareInfo, shareType, ShareHelper.getInstance().getCoinText(), new ShareImage.ShareCallback() {
            @Override
            public void onSuccess(File shareFile) {
                dismissDialog();
                shareFile(shareTo, shareFile);
            }

            @Override
            public void onError() {
                dismissDialog();
                ToastUtils.show(context, R.string.share_error_msg, Gravity.CENTER);
            }
        });
    }

    private void shareFile(int shareTo, File shareFile) {
        // Stops when the composed file is missing or no config has been loaded.
        if (shareFile == null || !shareFile.exists() || shareConfig == null) {
            showLongToast(getString(R.string.share_choose_first));
            return;
        }
        // 5 saves the image instead of sharing it
        if (shareTo == 5) {
            ShareImage.saveImageToPictures(MyApplication.getInstance(), shareFile.getAbsolutePath(), new ShareImage.CopyCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess() {
                    if (ActivityUtils.isAlive(context)) {
                        showLongToast(R.string.share_save_success);
                    }
                }

                @Override
                public void onFailure() {
                    if (ActivityUtils.isAlive(context)) {
                        showLongToast(R.string.share_save_error);
                    }
                }
            });
        } else {
            // For other targets the image is also saved, with no result callback, when the
            // key_save_img option is on or the config asks for paste.
            if (isSaveImageEnabled() || shareConfig.isPaste()) {
                ShareImage.saveImageToPictures(MyApplication.getInstance(), shareFile.getAbsolutePath(), null);
            }
            ShareHelper.getInstance().setShowRewardDialog(false);
            ShareHelper.getInstance().shareFile(this, shareTo, shareFile, shareConfig.isPaste());
        }
    }

    /**
     * shareTo is the code set in onViewClicked: 1 for qq_view, 3 for wechat_view, 4 for
     * wechat_circle_view, 5 for save_view.
     */
    private void shareTo(int shareTo) {
        boolean needReport = shareConfig != null ? shareConfig.needReport() : false;
        // onShareFinished is called first, so it runs even when the checks below stop the share.
        ShareHelper.getInstance().onShareFinished(this, shareType, shareTo, needReport);
        int selectedPosition = adapter.getSelectedPosition();
        // A selectedPosition of -1 means no item is chosen.
        if (shareConfig == null || adapter == null || mRecyclerView == null || selectedPosition == -1) {
            showLongToast(getString(R.string.share_choose_first));
            return;
        }
        // Reuse the image generated earlier when it is still on disk
        File shareFile = null;
        if (adapter != null) {
            List<ShareConfig.ShareInfo> shareInfos = adapter.getShareInfos();
            if (shareInfos != null && shareInfos.size() > 0) {
                // The path and name come only from the selected item, so an image composed earlier
                // for the same item is found again.
                String filePath = ShareImage.buildShareImagePath(shareInfos.get(selectedPosition),
                        ShareImage.buildShareImageName(shareInfos.get(selectedPosition)));
                shareFile = new File(filePath);
            }
        }
        if (shareFile == null || !shareFile.exists()) {
            if (adapter != null) {
                List<ShareConfig.ShareInfo> shareInfos = adapter.getShareInfos();
                if (shareInfos != null && shareInfos.size() > 0) {
                    shareInfo(shareInfos.get(selectedPosition), shareTo);
                }
            }
        } else {
            shareFile(shareTo, shareFile);

            // Reported only when an existing file is reused, not after shareInfo composes a new
            // one.
            StatsReporter.reportEvent(context, "YQHY_20");
        }

    }

    /**
     * Flips the stored key_save_img option and shows the new state on the check view.
     */
    private void toggleSaveImage() {
        SpUtils.putBoolean("key_save_img", !SpUtils.getBoolean("key_save_img", false));
        refreshCheckState();
    }

    private void refreshCheckState() {
        boolean isCheck = SpUtils.getBoolean("key_save_img", false);
        if (mCheckView != null) {
            mCheckView.setSelected(isCheck);
        }
    }

    private boolean isSaveImageEnabled() {
        return SpUtils.getBoolean("key_save_img", false);
    }

    private void showNetworkError() {
        if (mNetworkDisableLayout != null) {
            mNetworkDisableLayout.setVisibility(View.VISIBLE);
        }
        if (mMainContent != null) {
            mMainContent.setVisibility(View.GONE);
        }
    }

    private void hideNetworkError() {
        if (mNetworkDisableLayout != null) {
            mNetworkDisableLayout.setVisibility(View.GONE);
        }
        if (mMainContent != null) {
            mMainContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // Item height is the screen height less the status bar, 243dp and 60 more pixels, and
        // width is 0.5625 of it (9:16). Example: 1920 screen, 72 status bar, 243dp at density 3 =
        // 729, so 1920-72-729-60 = 1059 high and (int)(1059*0.5625) = 595 wide.
        int displayHeight = DisplayUtils.getScreenHeight() - DisplayUtils.getStatusBarHeight(this) - DisplayUtils.dp2px(context, 243.0F) - 60;
        // Read straight from the extra with default 0, apart from the injected shareFrom field.
        shareType = getIntent().getIntExtra("shareFrom", 0);
        mCommonToolBar.setOnBackClickListener(this::finish);
        refreshCheckState();
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        adapter = new ShareImageAdapter(context, shareType, shareInfos, (int) (displayHeight * 0.5625), displayHeight, 1.0);
        // The listener gets a position whose selection mark must be cleared: a row that is on
        // screen is updated through its holder, and a row without a bound holder is rebound by
        // notifyItemChanged.
        adapter.setListener(selectPos -> {
            ShareImageAdapter.ShareViewHolder holder = (ShareImageAdapter.ShareViewHolder) mRecyclerView.findViewHolderForLayoutPosition(selectPos);
            if (holder != null) {
                holder.selectView.setSelected(false);
            } else {
                if (adapter != null) {
                    adapter.notifyItemChanged(selectPos);
                }
            }
        });
        mRecyclerView.setAdapter(adapter);


        // Each item gets 22dp above and 10dp on the left and right, with nothing below.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = DisplayUtils.dp2px(context, 22.0F);
                outRect.bottom = 0;
                outRect.left = DisplayUtils.dp2px(context, 10.0F);
                outRect.right = DisplayUtils.dp2px(context, 10.0F);
            }
        });


        // Item animations, including change crossfades, are turned off so a new selection is
        // redrawn at once.
        RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();
        if (itemAnimator != null) {
            if (itemAnimator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            }
            itemAnimator.setAddDuration(0L);
            itemAnimator.setChangeDuration(0L);
            itemAnimator.setMoveDuration(0L);
            itemAnimator.setRemoveDuration(0L);
        }
        // Loading starts only after the adapter exists and is attached, because the load callbacks
        // use it.
        loadShareConfig();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_image;
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending config request and releases ShareHelper before the base class tears
        // down.
        RequestApi.cancelRequests("ShareImg");
        ShareHelper.getInstance().release();
        super.onDestroy();
    }

    @OnClick({R.id.network_disable_layout, R.id.share_check_layout, R.id.qq_view, R.id.wechat_view, R.id.save_view, R.id.wechat_circle_view})
    public void onViewClicked(View view) {
        if (view == null) {
            return;
        }
        // Every button except the save-option toggle passes through UiHelper.isThrottled with 1500
        // ms and is dropped when it returns true.
        if (view.getId() != R.id.share_check_layout) {
            if (UiHelper.isThrottled(1500L)) return;
        }
        switch (view.getId()) {
            case R.id.network_disable_layout:
                // The error layout also serves as a retry button while the activity is usable.
                if (ActivityUtils.isUsable(context)) {
                    loadShareConfig();
                }
                break;
            case R.id.qq_view:
                shareTo(1);
                // The event is reported after shareTo returns, whether or not anything was shared;
                // the same holds for the other targets.
                StatsReporter.reportEvent(context, "EWMYQ_03");
                break;
            case R.id.wechat_view:
                shareTo(3);
                StatsReporter.reportEvent(context, "EWMYQ_02");
                break;
            case R.id.save_view:
                shareTo(5);
                StatsReporter.reportEvent(context, "EWMYQ_01");
                break;
            case R.id.wechat_circle_view:
                shareTo(4);
                StatsReporter.reportEvent(context, "EWMYQ_04");
                break;
            case R.id.share_check_layout:
                toggleSaveImage();
                break;
            default:
                break;
        }
    }
}
