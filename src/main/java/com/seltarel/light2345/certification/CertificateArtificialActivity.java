/*
 * Lets the user enter a name and an ID number and pick front and back ID photos, then hands them
 * to CertificateArtificialPresenter for submission. initData creates the presenter and registers
 * this activity as its callback. Taps on the two image areas call chooseImage with position 1
 * (front) or 2 (back). The presenter answers through onImageSelected, onSelectFailed,
 * onStorageError or onMissingImages, and onActivityResult forwards results back to it. Each
 * callback first checks ActivityUtils.isAlive. onDestroy closes both dialogs, cancels any upload
 * and clears the presenter's static cache.
 */
package com.seltarel.light2345.certification;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.log.core.Logger;
import com.zensanor.commonlib.util.ActivityUtils;
import com.zensanor.commonlib.util.KeyboardUtils;
import com.zensanor.commonlib.util.NetworkUtils;
import com.zensanor.commonlib.util.RegexUtils;
import com.zensanor.commonlib.util.ToastUtils;
import com.seltarel.light2345.R;
import com.seltarel.light2345.base.BaseActivity;
import com.seltarel.light2345.base.MyApplication;
import com.seltarel.light2345.certification.artificial.CertificateArtificialPresenter;
import com.seltarel.light2345.certification.callback.NoPasteActionModeCallback;
import com.seltarel.light2345.certification.popup.PicChoosePopup;
import com.seltarel.light2345.util.ImageLoader;
import com.seltarel.light2345.view.CommonToolBar;
import com.seltarel.light2345.view.ThrottledClickListener;

import java.io.File;

public class CertificateArtificialActivity extends BaseActivity
        implements CertificateArtificialPresenter.PresenterCallback {
    @BindView(R.id.toolbar_cert)
    CommonToolBar mCommonToolBar;
    @BindView(R.id.tv_warn)
    TextView mWarnTextView;
    @BindView(R.id.rl_identify_front)
    RelativeLayout mIdentifyFrontLayout;
    @BindView(R.id.rl_identify_back)
    RelativeLayout mIdentifyBackLayout;
    @BindView(R.id.iv_identify_front)
    ImageView mIdentifyFrontView;
    @BindView(R.id.iv_identify_back)
    ImageView mIdentifyBackView;
    @BindView(R.id.iv_identify_front_layout)
    View mIdentifyFrontIcon;
    @BindView(R.id.iv_identify_back_layout)
    View mIdentifyBackIcon;
    @BindView(R.id.btn_confirm_info)
    View mSubmitCertView;

    @BindView(R.id.et_identity_name)
    EditText mIdentityNameEdit;
    @BindView(R.id.et_identity_id)
    EditText mIdentityIdEdit;

    /**
     * Holds the image-source popup returned by the presenter, so onDestroy can dismiss it if it is
     * still showing.
     */
    private PicChoosePopup mLoadingDialog;
    private CertificateArtificialPresenter mPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_certificate_artificial;
    }

    //弹出选择图片dialog
    private void chooseImage(int selectPosition) {
        if (mPresenter == null || !ActivityUtils.isAlive(this)) {
            return;
        }
        if (mPresenter.isCameraAvailable(this)) {
            // Hides the soft keyboard before the popup opens at the bottom, so the keyboard does
            // not stay over it.
            KeyboardUtils.hideSoftInput(this, getCurrentFocus());
            mLoadingDialog = mPresenter.showImageSourceChooser(this, selectPosition);
            // The presenter may return null, and the activity may have died meanwhile; the popup
            // is shown only when both checks pass.
            if (mLoadingDialog != null && ActivityUtils.isAlive(this)) {
                mLoadingDialog.showAtBottom(this);
            }
        } else {
            mPresenter.showPermissionDialog(this, 1);
        }
    }

    /**
     * The checks run in a fixed order: network, empty name, name shorter than 2, empty ID, ID
     * shorter than 6. The first failure shows a toast and stops. For example, a one-character name
     * gives cert_identity_name_error. Photos are not checked here; the presenter reports them
     * through onMissingImages.
     */
    private void submitInfo() {
        if (!ActivityUtils.isAlive(this)) {
            return;
        }

        if (!NetworkUtils.isConnected(MyApplication.getInstance())) {
            ToastUtils.show(this, R.string.network_request_failed);
        } else {
            String identityName = mIdentityNameEdit.getText().toString();
            String identityId = mIdentityIdEdit.getText().toString();

            if (TextUtils.isEmpty(identityName)) {
                showLongToast(R.string.cert_identity_name_empty);
                return;
            }

            if (identityName.length() < 2) {
                showLongToast(R.string.cert_identity_name_error);
                return;
            }

            if (TextUtils.isEmpty(identityId)) {
                showLongToast(R.string.cert_identity_id_empty);
                return;
            }

            if (identityId.length() < 6) {
                showLongToast(R.string.cert_identity_id_error);
                return;
            }

            if (mPresenter != null) {
                mPresenter.submit(this, identityName, identityId);
            }
        }
    }

    /**
     * Closes the dialog and shows the same error toast that onImageSelected shows for position -1.
     */
    @Override
    public void onSelectFailed() {
        if (!ActivityUtils.isAlive(this)) {
            return;
        }
        dismissDialog();
        Logger.tag("CertificateArtificialActivity").debug("onImageFail------->");
        showLongToast(R.string.choose_pic_error);
    }


    /**
     * The presenter and its listener are set up before any click handler, so every tap that
     * reaches chooseImage or submitInfo finds a presenter with a callback.
     */
    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        mPresenter = new CertificateArtificialPresenter();
        mPresenter.setListener(this);

        mCommonToolBar.setOnBackClickListener(this::finish);

        mIdentifyFrontLayout.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                chooseImage(1);
            }
        });

        mIdentifyBackLayout.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                chooseImage(2);
            }
        });

        mSubmitCertView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                submitInfo();
            }
        });

        // The length filter runs first. The second filter drops a whole inserted chunk when it is
        // exactly one space or fails isChinese, by returning "". It keeps the chunk by returning
        // null, and deletions (empty source) always pass.
        mIdentityNameEdit.setFilters(
                new InputFilter[]{new InputFilter.LengthFilter(10), (source, start, end, dest, dstart, dend) -> {
                    if (TextUtils.isEmpty(source)) {
                        return null;
                    } else if (source.equals(" ")) {
                        return "";
                    } else if (!RegexUtils.isChinese(source.toString())) {
                        return "";
                    } else {
                        return null;
                    }
                }});
        //防止复制内容
        mIdentityNameEdit.setCustomSelectionActionModeCallback(new NoPasteActionModeCallback());
        // Turning off long-click, together with the action-mode callback, keeps the copy and paste
        // menu from opening through a long press.
        mIdentityNameEdit.setLongClickable(false);

        // The ID field gets no InputFilter, so its only length rule is the minimum of 6 in
        // submitInfo.
        mIdentityIdEdit.setCustomSelectionActionModeCallback(new NoPasteActionModeCallback());
        mIdentityIdEdit.setLongClickable(false);
    }

    /**
     * Position -1 means failure. Position 1 loads the file into the front view and hides the front
     * placeholder icon. Any other value, including 2, goes to the back view.
     */
    @Override
    public void onImageSelected(File imageFile, int selectPosition) {
        if (!ActivityUtils.isAlive(this)) {
            return;
        }
        dismissDialog();
        Logger.tag("CertificateArtificialActivity").debug("onImageReady------->selectPosition:" + selectPosition);

        if (selectPosition == -1) {
            showLongToast(R.string.choose_pic_error);
        } else if (selectPosition == 1) {
            ImageLoader.loadFile(CertificateArtificialActivity.this, imageFile, mIdentifyFrontView);
            mIdentifyFrontIcon.setVisibility(View.GONE);
        } else {
            ImageLoader.loadFile(CertificateArtificialActivity.this, imageFile, mIdentifyBackView);
            mIdentifyBackIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMissingImages() {
        if (!ActivityUtils.isAlive(this)) {
            return;
        }
        showLongToast(R.string.cert_identity_img_empty);
    }

    /**
     * Storage problems reuse the permission dialog, with type 2.
     */
    @Override
    public void onStorageError() {
        if (!ActivityUtils.isAlive(this)) {
            return;
        }
        dismissDialog();
        if (mPresenter != null) {
            mPresenter.showPermissionDialog(this, 2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mPresenter != null) {
            mPresenter.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * dismissDialog runs first, then the image popup is closed, the upload is cancelled and the
     * static cache is cleared, all before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        dismissDialog();
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        if (mPresenter != null) {
            mPresenter.cancelUpload();
        }

        CertificateArtificialPresenter.clearCache();
        super.onDestroy();
    }
}
