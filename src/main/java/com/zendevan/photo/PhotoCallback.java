package com.zendevan.photo;

import android.content.Intent;
import android.net.Uri;

/**
 * Receives what PhotoPicker.handleResult makes of a camera, gallery or crop result.
 */
public interface PhotoCallback {
    /**
     * The image as picked, when compression is off.
     */
    void onImageReady(Uri imageUri);

    /**
     * The compressed copy of the image, a file Uri.
     */
    void onImageProcessed(Uri imageUri);

    /**
     * Starts a follow-up screen (the crop step) whose result must come back to handleResult.
     */
    void startForResult(Intent intent, int requestCode);

    void onError(String errorMsg);

    void onCancel();

    PhotoConfig getPhotoConfig();
}
