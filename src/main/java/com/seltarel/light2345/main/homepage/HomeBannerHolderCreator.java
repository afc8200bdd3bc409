/*
 * Gives the banner widget its item layout and builds a HomeImageHolderView for each item view. The
 * fragment given at construction is passed on so that images load through it.
 */
package com.seltarel.light2345.main.homepage;

import android.support.v4.app.Fragment;
import android.view.View;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.seltarel.light2345.R;

public class HomeBannerHolderCreator implements CBViewHolderCreator {
    private Fragment fragment;

    public HomeBannerHolderCreator(Fragment fragment){
        this.fragment = fragment;
    }
    @Override
    public int getLayoutId() {
        return R.layout.home_banner_item;
    }

    @Override
    public Holder createHolder(View view) {
        return new HomeImageHolderView(view,fragment);
    }
}
