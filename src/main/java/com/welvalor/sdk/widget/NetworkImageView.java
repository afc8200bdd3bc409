package com.welvalor.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.b.b.p;
import com.bumptech.glide.c_2;
import com.bumptech.glide.e.a.i;
import com.bumptech.glide.e.f;

@SuppressLint("AppCompatCustomView")
public class NetworkImageView extends ImageView {
    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private String imageUrl;
    private int errorResId;
    private int defaultResId;
    private View loadingView;
    private View failedView;

    private void showPlaceholder() {
        post(new Runnable() {
            @Override
            public void run() {
                if (failedView != null) {
                    failedView.setVisibility(VISIBLE);
                }
                if (loadingView != null) {
                    loadingView.setVisibility(GONE);
                }
            }
        });

        if (defaultResId != 0) {
            setImageResource(defaultResId);
        } else {
            setImageBitmap(null);
        }
    }

    public void setStatusViews(View loadingView, View failedView) {
        this.loadingView = loadingView;
        this.failedView = failedView;
    }

    @SuppressLint("CheckResult")
    void loadImage(boolean cloudService) {
        if (TextUtils.isEmpty(imageUrl)) {
            showPlaceholder();
            return;
        }
        c_2.a(this).a(imageUrl).a(new f<Drawable>(){
            @Override
            public boolean a(Drawable resource, Object model, i<Drawable> target, com.bumptech.glide.b.a_2 dataSource, boolean isFirstResource) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (failedView != null) {
                            failedView.setVisibility(GONE);
                        }
                        if (loadingView != null) {
                            loadingView.setVisibility(GONE);
                        }
                    }
                });
                return false;
            }

            @Override
            public boolean a(@Nullable p e, Object model, i target, boolean isFirstResource) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (failedView != null) {
                            failedView.setVisibility(VISIBLE);
                        }
                        if (loadingView != null) {
                            loadingView.setVisibility(GONE);
                        }
                    }
                });
                if (errorResId != 0) {
                    setImageResource(errorResId);
                }
                return false;
            }
        }).a(this);
    }

    public String getImageURL() {
        return imageUrl;
    }

    public void setDefaultImageResId(int defaultImage) {
        defaultResId = defaultImage;
    }

    public void setErrorImageResId(int errorImage) {
        errorResId = errorImage;
    }

    public void setImageUrl(String url) {
        imageUrl = url;
        if (failedView != null) {
            failedView.setVisibility(GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(VISIBLE);
        }
        loadImage(false);
    }
}
