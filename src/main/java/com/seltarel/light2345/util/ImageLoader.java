/*
 * Static wrappers over Glide that load images from resources, bitmaps, files and URLs into views,
 * bitmap targets or callbacks. Every Context-based call first checks ActivityUtils.isValidContext
 * and quietly skips the request when that fails or a required view or option is null, so nothing
 * reports the skip. Requests are bound to the lifecycle of whatever is passed to Glide.with: the
 * context, the fragment, or the application when no fragment is given. The RequestOptions helpers
 * set placeholder, error image, caching and animation behaviour, and the URL overloads apply them.
 */
package com.seltarel.light2345.util;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.zensanor.commonlib.util.ActivityUtils;
import com.seltarel.light2345.R;
import com.seltarel.light2345.base.MyApplication;

import java.io.File;

public class ImageLoader {

    /**
     * The default recipe shows common_image_normal while loading and common_image_broken on
     * failure, plus the caching and no-animation settings from createOptions.
     */
    public static RequestOptions defaultOptions() {
        return buildOptions(R.drawable.common_image_normal,
                R.drawable.common_image_broken);
    }


    public static RequestOptions buildOptions(int placeholderId, int errorId) {
        return createOptions(false, placeholderId, errorId);
    }

    /**
     * cornerRadius goes to Glide's RoundedCorners, which takes pixels. A value of 0 or less leaves
     * the corners square.
     */
    public static RequestOptions buildRoundedOptions(int cornerRadius, int placeholderId,
            int errorId) {
        RequestOptions options = createOptions(false, placeholderId, errorId);
        if (cornerRadius > 0) {
            options.transform(new RoundedCorners(cornerRadius));
        }
        return options;
    }

    /**
     * With originalImage true, the options start from noTransformation, so Glide applies no crop
     * or fit for the view's scale type. Resource ids of 0 or less mean no placeholder or error
     * image is set.
     */
    public static RequestOptions createOptions(
            boolean originalImage, int placeholderId, int errorId) {
        RequestOptions options;
        if (originalImage) {
            options = RequestOptions.noTransformation();
        } else {
            options = new RequestOptions();
        }
        if (placeholderId > 0) {
            options.placeholder(placeholderId);
        }
        if (errorId > 0) {
            options.error(errorId);
        }
        // Images appear without a crossfade, the memory cache stays on, and AUTOMATIC lets Glide
        // choose the disk cache strategy per source.
        options.dontAnimate();
        options.skipMemoryCache(false);
        options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        return options;
    }

    public static void init(Application application) {
        // Glide.get builds Glide's singleton now, so its setup cost isn't paid on the first image
        // request.
        Glide.get(application);
    }

    public static void loadResource(Context context, int resourceId, ImageView imageView) {
        if (!ActivityUtils.isValidContext(context) || imageView == null) {
            return;
        }
        Glide.with(context)
                .load(resourceId)
                .into(imageView);
    }

    public static void loadResource(
            Context context, int resourceId, RequestOptions options, Target<Bitmap> reTarget) {
        if (!ActivityUtils.isValidContext(context) || options == null) {
            return;
        }
        // Decodes as a Bitmap and hands it to the caller's Target instead of a view, so the target
        // decides what happens with the result.
        Glide.with(context)
                .asBitmap()
                .load(resourceId)
                .apply(options)
                .into(reTarget);
    }

    public static void loadBitmap(Context context, Bitmap bitmap, ImageView imageView) {
        if (!ActivityUtils.isValidContext(context) || imageView == null) {
            return;
        }
        Glide.with(context)
                .load(bitmap)
                .into(imageView);
    }

    public static void loadFile(Context context, File file, ImageView imageView) {
        if (!ActivityUtils.isValidContext(context) || file == null || imageView == null) {
            return;
        }
        Glide.with(context)
                .load(file)
                .into(imageView);
    }

    public static void preload(Context context, String url) {
        if (!ActivityUtils.isValidContext(context)) {
            return;
        }
        // Fetches the URL into Glide's caches without any view, so a later load can be served from
        // cache.
        Glide.with(context)
                .load(url)
                .preload();
    }

    public static void loadUrl(Context context, String url, ImageView imageView) {
        if (!ActivityUtils.isValidContext(context) || imageView == null) {
            return;
        }
        // Uses defaultOptions, so a placeholder and an error image are shown.
        Glide.with(context)
                .load(url)
                .apply(defaultOptions())
                .into(imageView);
    }

    public static void loadUrl(
            Context context, String url, ImageView imageView, RequestOptions options) {
        if (!ActivityUtils.isValidContext(context) || imageView == null || options == null) {
            return;
        }
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    public static void loadUrl(Context context, String url, ImageView imageView,
            RequestOptions options, RequestListener listener) {
        // All five arguments must be non-null. Otherwise nothing loads and the listener is never
        // called.
        if (!ActivityUtils.isValidContext(context) || imageView == null || options == null || listener == null) {
            return;
        }
        Glide.with(context)
                .load(url)
                .apply(options)
                .listener(listener)
                .into(imageView);
    }

    public static void loadTarget(Context context, String url, Target<Bitmap> target) {
        if (!ActivityUtils.isValidContext(context)) {
            return;
        }
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(target);
    }

    public static void loadTarget(
            Context context, String url, RequestOptions options, Target<Bitmap> target) {
        if (!ActivityUtils.isValidContext(context) || options == null) {
            return;
        }
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(options)
                .into(target);
    }

    public static void loadDrawable(Context context, String url, final DrawableCallback callback) {
        if (!ActivityUtils.isValidContext(context)) {
            return;
        }
        // The SimpleTarget is not bound to a view. The callback gets the drawable only on success,
        // a failed load calls nothing, and with a null callback the result is dropped.
        Glide.with(context)
                .load(url)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(
                            @NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (callback != null) {
                            callback.onDrawable(resource);
                        }
                    }
                });
    }

    public static void loadUrlForFragment(Fragment fragment,
            String url, ImageView imageView) {
        RequestManager requestManager = null;
        // Without a fragment the request binds to the application, so no screen's lifecycle
        // cancels it. A fragment that isn't added is skipped, because Glide can't start a load on
        // a detached fragment.
        if (fragment == null) {
            if (imageView == null) {
                return;
            }
            requestManager = Glide.with(MyApplication.getInstance());
        } else {
            if (!fragment.isAdded() || imageView == null) {
                return;
            }
            requestManager = Glide.with(fragment);
        }
        requestManager.load(url)
                .apply(defaultOptions())
                .into(imageView);
    }

    public static void loadUrlForFragment(Fragment fragment,
            String url, ImageView imageView, RequestOptions options) {
        RequestManager requestManager = null;
        if (fragment == null) {
            if (imageView == null) {
                return;
            }
            requestManager = Glide.with(MyApplication.getInstance());
        } else {
            if (!fragment.isAdded() || imageView == null) {
                return;
            }
            requestManager = Glide.with(fragment);
        }
        requestManager.load(url)
                .apply(options)
                .into(imageView);
    }

    public static void loadGifResource(Context context, int resourceId, ImageView imageView) {
        if (!ActivityUtils.isValidContext(context) || imageView == null) {
            return;
        }
        // asGif forces GIF decoding, so a resource that isn't a GIF fails to load instead of
        // showing a still image.
        Glide.with(context)
                .asGif()
                .load(resourceId)
                .into(imageView);
    }

    public static void loadGif(Context context, String url, ImageView imageView) {
        if (!ActivityUtils.isValidContext(context) || imageView == null) {
            return;
        }
        Glide.with(context)
                .asGif()
                .load(url)
                .into(imageView);
    }

    public static void loadOriginalSize(Context context,
            String url, ImageView imageview) {
        if (!ActivityUtils.isValidContext(context) || imageview == null) {
            return;
        }
        RequestOptions options = new RequestOptions();
        // SIZE_ORIGINAL decodes at the image's full pixel size instead of the view's size, which
        // can use far more memory for large images.
        options.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageview);
    }

    public static void loadDrawableWithCallback(final Context context, String url,
            final DrawableCallback callback) {
        if (!ActivityUtils.isValidContext(context)) {
            return;
        }
        Glide.with(context)
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e,
                            Object model, Target<Drawable> target,
                            boolean isFirstResource) {
                        // Returning false from both callbacks leaves Glide's normal handling in
                        // place. The request then runs through preload with no view, so the
                        // drawable reaches the caller only via onResourceReady, and failures are
                        // not reported.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource,
                            Object model, Target<Drawable> target,
                            DataSource dataSource,
                            boolean isFirstResource) {
                        if (callback != null) {
                            callback.onDrawable(resource);
                        }
                        return false;
                    }
                }).preload();
    }
}
