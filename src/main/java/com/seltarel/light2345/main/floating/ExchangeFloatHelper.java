/*
 * Shows a clickable image pinned to the top right of a container, using the image and link URLs
 * from OperationActionHelper.getSecondOperationAction. The view is added at once, but its image
 * appears only after ImageLoader.loadDrawable calls back with a drawable while the view is still
 * attached. A click opens the link through RouterHelper and reports the TX_20 event with the
 * target URL.
 */
package com.seltarel.light2345.main.floating;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.orhanobut.logger.Logger;
import com.seltarel.light2345.R;
import com.seltarel.light2345.arouter.RouterHelper;
import com.seltarel.light2345.main.bean.OperationAction;
import com.seltarel.light2345.main.helper.OperationActionHelper;
import com.seltarel.light2345.stat.StatsReporter;
import com.seltarel.light2345.util.DrawableCallback;
import com.seltarel.light2345.util.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class ExchangeFloatHelper {

    /**
     * Does nothing for a null container, a null action, or an empty image or link URL. Each call
     * inflates and adds a new view; views added by earlier calls are not looked up or removed
     * here.
     */
    public static void showExchangeFloatImage(ViewGroup container){
        if (container == null) {
            return;
        }
        OperationAction operationAction = OperationActionHelper.getSecondOperationAction();
        if (operationAction == null) {
            return;
        }
        String imgUrl = operationAction.getImgUrl();
        String linkUrl = operationAction.getLinkUrl();
        if (TextUtils.isEmpty(imgUrl)){
            return;
        }
        if (TextUtils.isEmpty(linkUrl)){
            return;
        }
        Context context = container.getContext();
        View itemView = View.inflate(context, R.layout.exchange_float_image,null);
        // The view is added before loading so the attached check in the callback can pass. If the
        // container is not a FrameLayout, the view is never attached and the image never shows.
        addViewTopRight(container,itemView);
        ImageView imageView = itemView.findViewById(R.id.iv_float);
        imageView.setOnClickListener(view -> {
            if (!TextUtils.isEmpty(linkUrl)){
                RouterHelper.open ( context, linkUrl );
                Map<String,String> map = new HashMap<>(  );
                map.put ( "targetUrl", linkUrl );
                StatsReporter.reportEventWithParams ( context, "TX_20" ,map);
            }
        });
        ImageLoader.loadDrawable ( context, imgUrl, new DrawableCallback ( ) {
            @Override
            public void onDrawable(@Nullable Drawable drawable) {
                Logger.d("onResourceReady");
                // The drawable only signals readiness. loadOriginalSize then loads the same URL
                // again into imageView, which is made visible first.
                if (itemView != null && itemView.isAttachedToWindow() && drawable != null) {
                    if (imageView != null) {
                        imageView.setVisibility(View.VISIBLE);
                    }
                    ImageLoader.loadOriginalSize(context, imgUrl, imageView);
                } else {
                    Logger.d(" isAttachedToWindow=false.");
                }
            }
        } );
    }

    private static void addViewTopRight(ViewGroup container, View v) {

        if (container instanceof FrameLayout) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            container.addView(v, layoutParams);
        }
    }
}
