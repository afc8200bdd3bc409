package com.seltarel.light2345.util;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

/**
 * Receives a loaded image, or null when it could not be loaded.
 */
public interface DrawableCallback {
    void onDrawable(@Nullable Drawable drawable);
}
