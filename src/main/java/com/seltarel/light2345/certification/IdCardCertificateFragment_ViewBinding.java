/*
 * Binds the fragment's views and attaches debouncing click listeners to the two image buttons and
 * the two EditTexts, all of which call onViewClicked with the clicked view. The fragment's switch
 * on view ID then decides the action. unbind nulls every field, detaches the four listeners and
 * throws if it is called a second time.
 */
package com.seltarel.light2345.certification;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltarel.light2345.R;

/**
 * @desc : 身份证信息界面
 */
public class IdCardCertificateFragment_ViewBinding implements Unbinder {
  private IdCardCertificateFragment mTarget;

  /**
   * The four clickable views are kept here so unbind can detach their listeners after the fragment
   * fields are nulled.
   */
  private View mFrontButtonView;

  private View mBackButtonView;

  private View mCardNameView;

  private View mCardNoView;

  @UiThread
  public IdCardCertificateFragment_ViewBinding(final IdCardCertificateFragment target,
      View source) {
    mTarget = target;

    View view;
    // This view is both a bound field and a click target, so it is looked up once and then cast
    // with castView. A wrong type throws with the quoted description.
    view = Utils.findRequiredView(source, R.id.ib_card_front, "field 'mIdCardFrontBtn' and method 'onViewClicked'");
    target.mIdCardFrontBtn = Utils.castView(view, R.id.ib_card_front, "field 'mIdCardFrontBtn'", ImageButton.class);
    mFrontButtonView = view;
    // Passes the clicked view through, so a single onViewClicked method serves all four views by
    // switching on their IDs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_card_back, "field 'mIdCardBackBtn' and method 'onViewClicked'");
    target.mIdCardBackBtn = Utils.castView(view, R.id.ib_card_back, "field 'mIdCardBackBtn'", ImageButton.class);
    mBackButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The commit button and the info table get no listener here; the fragment sets the commit
    // button's click handler itself in initData.
    target.mIdCardCommitBtn = Utils.findRequiredViewAsType(source, R.id.btn_id_card_commit, "field 'mIdCardCommitBtn'", TextView.class);
    target.mIdCardInfoLayout = Utils.findRequiredViewAsType(source, R.id.tl_cert_id_card_info, "field 'mIdCardInfoLayout'", TableLayout.class);
    view = Utils.findRequiredView(source, R.id.et_card_name, "field 'mCardNameEt' and method 'onViewClicked'");
    target.mCardNameEt = Utils.castView(view, R.id.et_card_name, "field 'mCardNameEt'", EditText.class);
    mCardNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_card_no, "field 'mCardNoEt' and method 'onViewClicked'");
    target.mCardNoEt = Utils.castView(view, R.id.et_card_no, "field 'mCardNoEt'", EditText.class);
    mCardNoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mProblemClickMe = Utils.findRequiredViewAsType(source, R.id.btn_problem_click_me, "field 'mProblemClickMe'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IdCardCertificateFragment target = mTarget;
    // Nulling mTarget first makes a repeated unbind throw instead of acting on views that were
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    mTarget = null;

    target.mIdCardFrontBtn = null;
    target.mIdCardBackBtn = null;
    target.mIdCardCommitBtn = null;
    target.mIdCardInfoLayout = null;
    target.mCardNameEt = null;
    target.mCardNoEt = null;
    target.mProblemClickMe = null;

    // Detaching the listeners stops them from calling onViewClicked on the fragment after unbind.
    mFrontButtonView.setOnClickListener(null);
    mFrontButtonView = null;
    mBackButtonView.setOnClickListener(null);
    mBackButtonView = null;
    mCardNameView.setOnClickListener(null);
    mCardNameView = null;
    mCardNoView.setOnClickListener(null);
    mCardNoView = null;
  }
}
