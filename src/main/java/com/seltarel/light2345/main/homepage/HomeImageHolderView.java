/*
 * Binds one home banner entry to an ImageView. A non-empty image URL is loaded through ImageLoader
 * in the scope of the owning fragment, using options built once per holder from the default
 * background colour.
 */
package com.seltarel.light2345.main.homepage;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.request.RequestOptions;
import com.seltarel.light2345.R;
import com.seltarel.light2345.main.bean.HomePageResponse;
import com.seltarel.light2345.util.ImageLoader;

public class HomeImageHolderView extends Holder<HomePageResponse.HomeBannerInfo> {
    private ImageView imageView;
    private Fragment fragment;
    private RequestOptions imageOptions = ImageLoader.createOptions(false, R.color.common_default_color_bg, R.color.common_default_color_bg);

    public HomeImageHolderView(View itemView, Fragment fragment) {
        super(itemView);
        this.fragment = fragment;
    }

    @Override
    protected void initView(View itemView) {
        // The whole item view is cast, so the banner layout's root must be an ImageView.
        imageView = (ImageView) itemView;
    }

    @Override
    public void updateUI(HomePageResponse.HomeBannerInfo data) {
        if (data == null) return;

        if (!TextUtils.isEmpty(data.getImgUrl())) {
            ImageLoader.loadUrlForFragment(fragment, data.getImgUrl(), imageView, imageOptions);
            return;
        }

        // Reached only when there is no image URL. A link of "defaultToEarzing" sets the bundled
        // default banner as the background; any other link leaves the view untouched.
        if ("defaultToEarzing".equals(data.getLinkUrl())) {
            imageView.setBackgroundResource(R.drawable.default_banner);
        }
    }
}
