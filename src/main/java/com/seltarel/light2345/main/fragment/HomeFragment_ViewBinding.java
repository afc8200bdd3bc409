/*
 * Binds the home screen's views to HomeFragment fields. The constructor looks up each view id in
 * the inflated layout and casts it to the field's type, and unbind clears those same fields so the
 * fragment stops holding views once its layout is gone. Unlike the earning and invite bindings, it
 * implements Unbinder directly rather than extending the web fragment binding, so there is no
 * parent binding to call. The fragment reference doubles as the bound flag: it is set on
 * construction and cleared on unbind.
 */
package com.seltarel.light2345.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.gongwen.marqueen.SimpleMarqueeView;
import com.seltarel.light2345.R;
import com.seltarel.light2345.view.DefaultRefreshLayout;

public class HomeFragment_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and the first unbind call.
     */
    private HomeFragment fragment;


    /**
     * Must run on the UI thread; source is the root of the fragment's inflated layout, and every
     * lookup below searches it.
     */
    @UiThread
    public HomeFragment_ViewBinding(HomeFragment target, View source) {
        this.fragment = target;
        // Each lookup fails with an error naming the quoted field if the id is absent from the
        // layout or the view has a different class. A layout edit that drops or retypes one of
        // these ids therefore breaks binding when the view is created, not later when the field is
        // used.
        target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout_home, "field 'mSmartRefreshLayout'", DefaultRefreshLayout.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.sl_home_parent_content, "field 'mScrollView'", ScrollView.class);
        target.mFloatFrameLayout = Utils.findRequiredViewAsType(source, R.id.home_float_image, "field 'mFloatFrameLayout'", FrameLayout.class);
        target.mHomeEarzingTaskListLayout = Utils.findRequiredViewAsType(source, R.id.home_earzing_task_list_ll, "field 'mHomeEarzingTaskListLayout'", LinearLayout.class);
        target.mHomeEarzingTaskTitleLayout = Utils.findRequiredViewAsType(source, R.id.home_earzing_task_rl, "field 'mHomeEarzingTaskTitleLayout'", RelativeLayout.class);
        target.mMarqueeLayout = Utils.findRequiredViewAsType(source, R.id.rl_marquee_view, "field 'mMarqueeLayout'", RelativeLayout.class);
        target.mMarqueeView = Utils.findRequiredViewAsType(source, R.id.home_dynamic_userinfo_tv, "field 'mMarqueeView'", SimpleMarqueeView.class);
        target.mConvenientBannerView = Utils.findRequiredViewAsType(source, R.id.home_banner, "field 'mConvenientBannerView'", ConvenientBanner.class);
        target.mHomeCashContentLayout = Utils.findRequiredViewAsType(source, R.id.rl_home_cash_content, "field 'mHomeCashContentLayout'", RelativeLayout.class);
        target.mHomeHowEarzingLayout = Utils.findRequiredViewAsType(source, R.id.home_how_earzing_rl, "field 'mHomeHowEarzingLayout'", RelativeLayout.class);
        target.mMakeMoneyItemEarzing = Utils.findRequiredViewAsType(source, R.id.make_money_item_iv_earzing, "field 'mMakeMoneyItemEarzing'", ImageView.class);
        target.mMakeMoneyItemInvite = Utils.findRequiredViewAsType(source, R.id.make_money_item_iv_invite, "field 'mMakeMoneyItemInvite'", ImageView.class);
        target.mNetworkDisableLayout = Utils.findRequiredViewAsType(source, R.id.network_disable_layout, "field 'mNetworkDisableLayout'", LinearLayout.class);
        target.mUserEarzingTextView = Utils.findRequiredViewAsType(source, R.id.home_cash_erazning_course, "field 'mUserEarzingTextView'", TextView.class);
        target.mUserExchangeTextView = Utils.findRequiredViewAsType(source, R.id.home_cash_user_exchange_tv, "field 'mUserExchangeTextView'", TextView.class);
        target.mUserExchangeStarView = Utils.findRequiredViewAsType(source, R.id.home_cash_exchange_star_tv, "field 'mUserExchangeStarView'", TextView.class);
        target.mRlCashView = Utils.findRequiredViewAsType(source, R.id.rl_home_cash, "field 'mRlCashView'", RelativeLayout.class);
        target.mUserAmountTextView = Utils.findRequiredViewAsType(source, R.id.home_cash_user_amount_tv, "field 'mUserAmountTextView'", TextView.class);
        target.mIncomeDetail = Utils.findRequiredViewAsType(source, R.id.home_cash_income_detail, "field 'mIncomeDetail'", TextView.class);
        target.mHomeClosureTipsTextView = Utils.findRequiredViewAsType(source, R.id.home_closure_tips_tv, "field 'mHomeClosureTipsTextView'", TextView.class);
        target.mHomeSignLayout = Utils.findRequiredViewAsType(source, R.id.home_sign_rl, "field 'mHomeSignLayout'", RelativeLayout.class);
        target.mSignRecycleView = Utils.findRequiredViewAsType(source, R.id.home_sign_rv, "field 'mSignRecycleView'", RecyclerView.class);
        // The sign button is bound as three separate fields: its text, its icon and the enclosing
        // layout that wraps them.
        target.signButtonContent = Utils.findRequiredViewAsType(source, R.id.home_sign_button_tv, "field 'signButtonContent'", TextView.class);
        target.signButtonImage = Utils.findRequiredViewAsType(source, R.id.home_sign_button_ig, "field 'signButtonImage'", ImageView.class);
        target.signButton = Utils.findRequiredViewAsType(source, R.id.home_sign_button_ll, "field 'signButton'", LinearLayout.class);
        target.mHomeMoreTaskTextView = Utils.findRequiredViewAsType(source, R.id.home_earzing_more_task_tv, "field 'mHomeMoreTaskTextView'", TextView.class);
        // This is not a view: the account-forbidden text is read once from the string resources
        // through the layout's context and stored on the fragment.
        target.mAccountForbiddenStr = source.getContext().getResources().getString(R.string.account_forbidden);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeFragment target = fragment;
        // A repeated unbind throws instead of silently doing nothing, since fragment was cleared
        // the first time.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        fragment = null;

        // These 26 assignments match the 26 view lookups in the constructor one for one, so a new
        // view field needs both a lookup there and a null-out here. mAccountForbiddenStr is a
        // string, not a view, and is not reset.
        target.mSmartRefreshLayout = null;
        target.mScrollView = null;
        target.mFloatFrameLayout = null;
        target.mHomeEarzingTaskListLayout = null;
        target.mHomeEarzingTaskTitleLayout = null;
        target.mMarqueeLayout = null;
        target.mMarqueeView = null;
        target.mConvenientBannerView = null;
        target.mHomeCashContentLayout = null;
        target.mHomeHowEarzingLayout = null;
        target.mMakeMoneyItemEarzing = null;
        target.mMakeMoneyItemInvite = null;
        target.mNetworkDisableLayout = null;
        target.mUserEarzingTextView = null;
        target.mUserExchangeTextView = null;
        target.mUserExchangeStarView = null;
        target.mRlCashView = null;
        target.mUserAmountTextView = null;
        target.mIncomeDetail = null;
        target.mHomeClosureTipsTextView = null;
        target.mHomeSignLayout = null;
        target.mSignRecycleView = null;
        target.signButtonContent = null;
        target.signButtonImage = null;
        target.signButton = null;
        target.mHomeMoreTaskTextView = null;
    }
}
