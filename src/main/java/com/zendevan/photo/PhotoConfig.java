package com.zendevan.photo;

import android.app.Activity;

import java.io.File;

/**
 * Options for one pick, and the files it writes in the activity's cache folder.
 */
public class PhotoConfig {

    public boolean cropEnabled;
    public boolean compressEnabled;

    final Activity activity;
    File captureFile;

    public PhotoConfig(Activity activity) {
        this.activity = activity;
    }

    public void reset() {
        cropEnabled = false;
        compressEnabled = false;
        captureFile = null;
    }
}
