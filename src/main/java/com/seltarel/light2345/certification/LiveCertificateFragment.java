/*
 * Drives the liveness-check screen of the certification flow, where one start button changes
 * meaning by its tag. onStartClick reads that tag: the ID-card string opens the ID card fragment,
 * the next-step string asks the host activity to check the license, and any other tag, including
 * null or the retry string, starts liveness detection. The host calls showResult with the outcome,
 * and resetView, run on every onStop, restores the next-step state. Two flags shared with the
 * click listeners pick which stats events are reported.
 */
package com.seltarel.light2345.certification;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.zensanor.commonlib.util.ActivityUtils;
import com.zensanor.commonlib.util.NetworkUtils;
import com.seltarel.light2345.R;
import com.seltarel.light2345.arouter.RouterHelper;
import com.seltarel.light2345.base.BaseFragment;
import com.seltarel.light2345.main.helper.UserManager;
import com.seltarel.light2345.stat.Urls.WebUrls;
import com.seltarel.light2345.stat.StatsReporter;
import com.seltarel.light2345.view.ThrottledClickListener;
import com.seltarel.light2345.view.dialog.OneButtonDialog;

public class LiveCertificateFragment extends BaseFragment {
    @BindView(R.id.iv_cert_result)
    ImageView mCertResultIv;

    @BindView(R.id.tv_cert_result)
    TextView mCertResultTv;

    @BindView(R.id.tv_cert_reason)
    TextView mCertResultReasonTv;

    @BindView(R.id.ll_cert_reminding)
    LinearLayout mCertRemindingLayout;

    @BindView(R.id.ll_cert_result)
    LinearLayout mCertResultLayout;

    @BindView(R.id.btn_cert_start)
    TextView mCertStartBtn;

    @BindView(R.id.ll_cert_element)
    LinearLayout mCertElementLayout;

    @BindView(R.id.btn_problem_click_me)
    TextView mProblemClickMe;

    /**
     * Set once in initData; the cast requires the fragment to be hosted by a CertificateActivity.
     */
    CertificateActivity mActivity;

    /**
     * True until showResult runs and again after resetView; a start click while false means the
     * user is acting on a shown result.
     */
    private boolean mIdleState = true;
    /**
     * Cleared by the first showResult and never set back, resetView included, so the help link
     * reports SMRZ_10 only before any result has been shown.
     */
    private boolean mFirstAttempt = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_certificate;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        mActivity = (CertificateActivity) getActivity();
        mCertStartBtn.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The event is reported before the network check in onStartClick, so it is counted
                // even when the click then stops on the offline toast.
                if (!mIdleState) {
                    StatsReporter.reportEvent(getContext(), "SMRZ_12");
                }
                onStartClick(v);
            }
        });

        mProblemClickMe.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                RouterHelper.openUrl(mActivity, WebUrls.identificationHelpUrl);
                if (mFirstAttempt) {
                    StatsReporter.reportEvent(getContext(), "SMRZ_10");
                } else {
                    StatsReporter.reportEvent(getContext(), "SMRZ_11");
                }
            }
        });

    }

    private void onStartClick(View view) {
        String tag = (String) view.getTag();
        // Offline clicks stop here for every tag, before any stats event or activity call.
        boolean isNetAvailable = NetworkUtils.isNetworkAvailable(mActivity);
        if (!isNetAvailable) {
            showToast(R.string.cert_auth_error);
            return;
        }

        // Tags are compared with the resource strings, so showResult and resetView must set the
        // tag to exactly these strings. Example: after a failed result the tag is the retry
        // string, which matches neither check and falls to the last branch, restarting liveness.
        if (getString(R.string.cert_bind_id_card).equals(tag)) {
            StatsReporter.reportEvent(getContext(), "SMRZ_02");
            mActivity.showIdCardFragment();

        } else if (getString(R.string.cert_step_next).equals(tag)) {
            // When limited, a one-button dialog is shown instead and the license check is skipped.
            if (UserManager.getInstance().isCertLimited()) {
                showTimeoutToast();
                return;
            }
            if (mActivity != null) {
                mActivity.checkLicense();
            }
        } else {
            StatsReporter.reportEvent(getContext(), "SMRZ_01");
            mActivity.startLiveness();
        }
    }

    private void showTimeoutToast() {
        OneButtonDialog.create(mActivity)
                .setTitleRes(R.string.cert_out_time)
                .show();
    }

    public void showResult(boolean success) {
        mFirstAttempt = false;
        String buttonText;
        if (success){
            mCertResultIv.setImageResource(R.drawable.icon_face_rec_finish);
            mCertResultTv.setText(R.string.cert_face_rec_finish);
            mCertResultReasonTv.setVisibility(View.GONE);
            mCertElementLayout.setVisibility(View.GONE);
            if (ActivityUtils.isActivityAlive(getActivity())) {
                StatsReporter.reportEvent(getActivity(), "RLSB_02");
            }
            buttonText = getString(R.string.cert_bind_id_card);

        } else {
            mCertResultIv.setImageResource(R.drawable.icon_face_rec_fail);
            mCertResultTv.setText(R.string.cert_face_rec_failed);
            mCertResultReasonTv.setVisibility(View.VISIBLE);
            mCertElementLayout.setVisibility(View.VISIBLE);
            if (ActivityUtils.isActivityAlive(getActivity())) {
                StatsReporter.reportEvent(getActivity(), "RLSB_01");
            }
            buttonText = getString(R.string.cert_step_retry);
        }

        mCertRemindingLayout.setVisibility(View.GONE);
        mCertResultLayout.setVisibility(View.VISIBLE);
        mCertStartBtn.setTag(buttonText);
        mCertStartBtn.setText(buttonText);
        mIdleState = false;
    }

    public void resetView(){
        mCertRemindingLayout.setVisibility(View.VISIBLE);
        mCertElementLayout.setVisibility(View.VISIBLE);
        mCertResultLayout.setVisibility(View.GONE);
        mCertStartBtn.setTag(getString(R.string.cert_step_next));
        mCertStartBtn.setText(getString(R.string.cert_step_next));
        mIdleState = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Each stop returns the panel to the next-step state, so a shown result does not survive
        // the fragment leaving the screen.
        resetView();
    }
}
