package com.zendevan.util;

import android.graphics.Bitmap;

/**
 * 图片工具类
 */
public class BitmapUtil {

    /**
     * Bytes the decoded pixels take in memory.
     */
    public static long getByteSize(Bitmap bitmap) {
        return (long) bitmap.getRowBytes() * bitmap.getHeight();
    }
}
