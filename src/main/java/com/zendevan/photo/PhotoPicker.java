package com.zendevan.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Camera and gallery picking with an optional crop step and compression. The request codes are
 * 128 (camera), 129 (gallery) and 130 (crop); results go to handleResult.
 */
public class PhotoPicker {

    private static final int REQUEST_CAPTURE = 128;
    private static final int REQUEST_GALLERY = 129;
    private static final int REQUEST_CROP = 130;
    /**
     * Compressed images stay below the 500 KB of pixels that the avatar upload accepts.
     */
    private static final long MAX_PIXEL_BYTES = 500 * 1024;

    private static File cacheDir;

    public static Intent buildCaptureIntent(PhotoConfig config) {
        config.captureFile = newFile(config.activity, "capture.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shareUri(config.activity, config.captureFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public static Intent buildGalleryIntent(PhotoConfig config) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    public static void handleResult(PhotoCallback callback, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_GALLERY && requestCode != REQUEST_CROP) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
            return;
        }
        PhotoConfig config = callback.getPhotoConfig();
        Uri source;
        if (requestCode == REQUEST_GALLERY) {
            source = data == null ? null : data.getData();
        } else {
            // The camera and the crop screen both write to captureFile.
            source = config.captureFile == null ? null : Uri.fromFile(config.captureFile);
        }
        if (source == null) {
            callback.onError("没有获取到图片");
            return;
        }
        if (requestCode != REQUEST_CROP && config.cropEnabled) {
            Intent crop = buildCropIntent(config, source);
            // Without a crop screen on the device the image goes on uncropped.
            if (crop.resolveActivity(config.activity.getPackageManager()) != null) {
                callback.startForResult(crop, REQUEST_CROP);
                return;
            }
        }
        if (!config.compressEnabled) {
            callback.onImageReady(source);
            return;
        }
        File compressed = compress(config.activity, source);
        if (compressed == null) {
            callback.onError("图片处理失败");
        } else {
            callback.onImageProcessed(Uri.fromFile(compressed));
        }
    }

    public static void clearCache() {
        File[] files = cacheDir == null ? null : cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static Intent buildCropIntent(PhotoConfig config, Uri source) {
        Context context = config.activity;
        Uri input = "file".equals(source.getScheme()) ? shareUri(context, new File(source.getPath())) : source;
        config.captureFile = newFile(context, "crop.jpg");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(input, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("return-data", false);
        Uri output = shareUri(context, config.captureFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            context.grantUriPermission(info.activityInfo.packageName, output,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }

    /**
     * Decodes the image at a sample size that keeps its pixels under MAX_PIXEL_BYTES and writes it
     * as a JPEG into the cache folder. Returns null when the image cannot be read.
     */
    private static File compress(Context context, Uri source) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(context, source, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            options.inSampleSize = 1;
            while (4L * ((options.outWidth + options.inSampleSize - 1) / options.inSampleSize)
                    * ((options.outHeight + options.inSampleSize - 1) / options.inSampleSize) > MAX_PIXEL_BYTES) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(context, source, options);
            if (bitmap == null) {
                return null;
            }
            File out = newFile(context, "avatar_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream stream = new FileOutputStream(out);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            } finally {
                stream.close();
                bitmap.recycle();
            }
            return out;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap decode(Context context, Uri source, BitmapFactory.Options options) throws Exception {
        InputStream in = context.getContentResolver().openInputStream(source);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    private static File newFile(Context context, String name) {
        cacheDir = new File(context.getCacheDir(), "photo");
        cacheDir.mkdirs();
        return new File(cacheDir, name);
    }

    private static Uri shareUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
