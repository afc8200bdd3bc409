/*
 * Shows the name and ID number that are up for re-verification and offers a redo button. Values
 * come from the intent extras cert_name and cert_id, or from UserManager when there are no extras.
 * The redo button opens CertVerifyCodeActivity: directly when UserManager reports no AliPay, or
 * after a confirm dialog when it does.
 */
package com.seltarel.light2345.certification;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltarel.light2345.R;
import com.seltarel.light2345.base.BaseActivity;
import com.seltarel.light2345.main.helper.UserManager;
import com.seltarel.light2345.util.ActivityNavigator;
import com.seltarel.light2345.view.CommonToolBar;
import com.seltarel.light2345.view.dialog.TwoButtonDialog;

/**
 * @desc : 复审验证信息
 */
public class CertificateInfoActivity extends BaseActivity {

    @BindView(R.id.toolbar_cert_info)
    CommonToolBar mCertInfoToolbar;
    @BindView(R.id.tv_cert_info_name)
    TextView tvCertInfoName;
    @BindView(R.id.tv_cert_info_id)
    TextView tvCertInfoId;

    private String mCertName;
    private String mCertId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_certificate_info;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        mCertInfoToolbar.setOnBackClickListener(this::onBackPressed);

        Bundle bundle = getIntent().getExtras();
        // A missing or empty bundle falls back to UserManager. A bundle that has other keys but
        // lacks cert_name or cert_id yields empty strings for those values.
        if (bundle == null || bundle.isEmpty()) {
            mCertName = UserManager.getInstance().getName();
            mCertId = UserManager.getInstance().getNumber();
        } else {
            mCertName = bundle.getString("cert_name", "");
            mCertId = bundle.getString("cert_id", "");
        }

        // Each value is placed into a format string resource rather than shown on its own.
        tvCertInfoName.setText(getString(R.string.cert_info_name, mCertName));
        tvCertInfoId.setText(getString(R.string.cert_info_number, mCertId));
    }

    /**
     * The click is wired in the view binding through a debouncing listener, so rapid repeat taps
     * do not open the next screen twice.
     */
    @OnClick(R.id.btn_cert_redo)
    public void onViewClicked() {
        if (UserManager.getInstance().hasAliPay()) {
            showRedoNotice();
        } else {
            CertVerifyCodeActivity.open(context);
        }
    }

    private void showRedoNotice() {
        TwoButtonDialog.create(this)
                .setTitleRes(R.string.cert_redo_notice)
                .setListener(new TwoButtonDialog.TwoButtonListener() {
                    @Override
                    public void onConfirm(TwoButtonDialog dialog) {
                        CertVerifyCodeActivity.open(context);
                    }

                    @Override
                    public void onCancel(TwoButtonDialog dialog) {
                        //do nothing.
                    }
                })
                .show();
    }

    /**
     * A null context is ignored and no activity is started.
     */
    public static void start(Context context) {
        if (context != null) {
            ActivityNavigator.startActivity(context, CertificateInfoActivity.class);
        }
    }
}
