/*
 * Shows ID card images and an editable name and number, and reports every edit to the host
 * CertificateActivity through updateIdCardInfo. Taps on the front and back images call
 * startIdCardScan(0 or 1); the commit button logs a stats event and calls bindIdCard(0). The host
 * pushes data in through showIdCardImage, showIdCardInfo and setCommitEnabled. The number is kept
 * without spaces in mCardNumber, while the field shows it grouped with spaces whenever it is not
 * focused.
 */
package com.seltarel.light2345.certification;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltarel.light2345.R;
import com.seltarel.light2345.arouter.RouterHelper;
import com.seltarel.light2345.base.BaseFragment;
import com.seltarel.light2345.certification.bean.IdCardInfo;
import com.seltarel.light2345.stat.StatsReporter;
import com.seltarel.light2345.stat.Urls;
import com.seltarel.light2345.util.ImageLoader;
import com.seltarel.light2345.view.ThrottledClickListener;

/**
 * @desc : 身份证信息界面
 */
public class IdCardCertificateFragment extends BaseFragment {

    @BindView(R.id.ib_card_front)
    ImageButton mIdCardFrontBtn;
    @BindView(R.id.ib_card_back)
    ImageButton mIdCardBackBtn;
    @BindView(R.id.btn_id_card_commit)
    TextView mIdCardCommitBtn;
    @BindView(R.id.tl_cert_id_card_info)
    TableLayout mIdCardInfoLayout;
    @BindView(R.id.et_card_name)
    EditText mCardNameEt;
    @BindView(R.id.et_card_no)
    EditText mCardNoEt;
    @BindView(R.id.btn_problem_click_me)
    TextView mProblemClickMe;

    /**
     * Set only by setCommitEnabled; picks between the two stats event names on commit.
     */
    private boolean mRedoMode = false;
    /**
     * Set in initData by casting the host, so the fragment must sit inside a CertificateActivity
     * or the cast throws.
     */
    CertificateActivity mActivity;
    private String mCardName;
    private String mCardNumber;

    /**
     * Each edit strips spaces and sends both current values, so the activity always has the pair,
     * even when only one changed.
     */
    private TextWatcher mNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            mCardName = stripSpaces(s.toString());
            mActivity.updateIdCardInfo(mCardName, mCardNumber);
        }
    };
    /**
     * This also fires when code calls setText on the number field, in showIdCardInfo and in the
     * focus listener, so mCardNumber stays free of spaces.
     */
    private TextWatcher mNumberWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            mCardNumber = stripSpaces(s.toString());
            mActivity.updateIdCardInfo(mCardName, mCardNumber);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_id_card_certificate;
    }

    /**
     * face 0 loads into the front button; any other value loads into the back button.
     */
    public void showIdCardImage(int face, String url) {
        ImageLoader.loadUrlForFragment(IdCardCertificateFragment.this, url, face == 0 ? mIdCardFrontBtn : mIdCardBackBtn);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        mActivity = (CertificateActivity) getActivity();
        mIdCardCommitBtn.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                StatsReporter.reportEvent(getContext(), mRedoMode ? "SMRZ_14" : "SMRZ_03");
                mActivity.bindIdCard(0);
            }
        });

        mProblemClickMe.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                RouterHelper.navigate(mActivity, Urls.WebUrls.identificationHelpUrl);
                StatsReporter.reportEvent(mActivity, "SMRZ_13");
            }
        });

        mCardNameEt.addTextChangedListener(mNameWatcher);
        mCardNoEt.addTextChangedListener(mNumberWatcher);

        // Losing focus reformats the number with spaces; gaining focus strips them so the user
        // edits bare digits. Either setText triggers mNumberWatcher.
        mCardNoEt.setOnFocusChangeListener((v, hasFocus) -> {
            if (mCardNoEt == null) {
                return;
            }

            String s = stripSpaces(mCardNoEt.getText().toString());
            mCardNoEt.setText(!hasFocus ? formatIdNumber(s) : s);
        });
    }

    /**
     * A null info skips filling the fields but still makes the info table visible.
     */
    public void showIdCardInfo(IdCardInfo info) {
        if (info != null) {
            mCardName = info.getName();
            mCardNumber = info.getNumber();

            mCardNameEt.setText(mCardName);
            String formatId = formatIdNumber(mCardNumber);
            mCardNoEt.setText(formatId);
        }
        mIdCardInfoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * true enables the button with the commit label. false sets redo mode, shows the next-step
     * label and disables the button.
     */
    public void setCommitEnabled(boolean recordAudio) {
        mRedoMode = !recordAudio;
        mIdCardCommitBtn.setText(recordAudio ? R.string.cert_id_card_commit : R.string.cert_step_next);
        mIdCardCommitBtn.setEnabled(recordAudio);
    }

    /**
     * The watchers are removed before super.onDestroyView, while the bound EditText fields are
     * still set.
     */
    @Override
    public void onDestroyView() {
        mCardNameEt.removeTextChangedListener(mNameWatcher);
        mCardNoEt.removeTextChangedListener(mNumberWatcher);
        super.onDestroyView();
    }

    @OnClick({R.id.et_card_name, R.id.et_card_no, R.id.ib_card_front, R.id.ib_card_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_card_front:
                mActivity.startIdCardScan(0);
                break;
            case R.id.ib_card_back:
                mActivity.startIdCardScan(1);
                break;
            case R.id.et_card_name:
                mCardNameEt.setCursorVisible(true);
                break;
            case R.id.et_card_no:
                mCardNoEt.setCursorVisible(true);
                break;
        }
    }

    /**
     * Inserts a space after the first 6 characters and after the next 8, for each 14-character
     * run. For example, "123456789012345678" becomes "123456 78901234 5678". A 14-character input
     * gets a trailing space; anything shorter is returned unchanged.
     */
    private static String formatIdNumber(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        return s.replaceAll("(.{6})(.{8})", "$1 $2 ");
    }

    /**
     * Removes only the ASCII space character; null or empty input is returned as it is.
     */
    private static String stripSpaces(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        return s.replaceAll(" ","");
    }
}
