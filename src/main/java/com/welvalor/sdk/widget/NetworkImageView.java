/*
 * Loads an image URL through Glide into this ImageView and toggles optional loading and failed
 * views to match. setImageUrl shows the loading view and starts the request. On success both views
 * are hidden; on failure the failed view is shown. An empty URL shows the default placeholder
 * instead, so setStatusViews must be called before setImageUrl to have any effect.
 */
package com.welvalor.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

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

    /**
     * Set by setImageUrl and read by loadImage.
     */
    private String imageUrl;
    /**
     * Zero means no image is set for an error or for an empty URL.
     */
    private int errorResId;
    private int defaultResId;
    /**
     * Optional, and may be null; every toggle checks for null first.
     */
    private View loadingView;
    private View failedView;

    /**
     * Used when there is no URL. It shows the failed view, hides the loading view, and sets the
     * default image or clears the bitmap when none is set.
     */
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
        // An empty or null URL never reaches Glide.
        if (TextUtils.isEmpty(imageUrl)) {
            showPlaceholder();
            return;
        }
        // Both listener methods return false, so Glide still delivers the result or its error
        // drawable to this view itself.
        Glide.with(this).load(imageUrl).listener(new RequestListener<Drawable>(){
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Visibility changes are posted to the view's message queue rather than applied
                // inside the callback.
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
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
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
                // The error image is applied only when an id was configured.
                if (errorResId != 0) {
                    setImageResource(errorResId);
                }
                return false;
            }
        }).into(this);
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

    /**
     * Resets the status views to loading before each new request, so a reused view does not keep
     * an earlier failure shown.
     */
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
