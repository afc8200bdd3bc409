/*
 * Assigns AdView's annotated view fields from the inflated layout and clears them again on unbind.
 * ButterKnife.bind finds this class by the _ViewBinding name suffix.
 */
package com.seltarel.light2345.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltarel.light2345.R;

public class AdView_ViewBinding implements Unbinder {
    private AdView target;

    @UiThread
    public AdView_ViewBinding(AdView target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has another type, so launch_ad must
        // contain all four views.
        target.mImageAd = Utils.findRequiredViewAsType(source, R.id.iv_ad, "field 'mImageAd'", ImageView.class);
        target.mImageLogoLayout = Utils.findRequiredViewAsType(source, R.id.ll_logo, "field 'mImageLogoLayout'", LinearLayout.class);
        target.mImageLogo = Utils.findRequiredViewAsType(source, R.id.iv_ad_logo, "field 'mImageLogo'", ImageView.class);
        target.mTvSkip = Utils.findRequiredViewAsType(source, R.id.tv_skip, "field 'mTvSkip'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AdView target = this.target;
        // A second unbind throws, because the first one has already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImageAd = null;
        target.mImageLogoLayout = null;
        target.mImageLogo = null;
        target.mTvSkip = null;
    }
}
