// Stand-in for the face/ID-card SDK's camera holder: a plain stand-in; the SDK's screens open no camera here, so no failure is reported.
package com.megvii.livenesslib;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class CameraManager {
    private static final CameraManager INSTANCE = new CameraManager();

    public interface IOpenCameraCallback {
        void onError(WeakReference<Activity> activityRef);
    }

    public static CameraManager getInstance() {
        return INSTANCE;
    }

    public void setOpenCameraCallback(IOpenCameraCallback callback) {
    }
}
