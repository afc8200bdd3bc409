// Stand-in for the face/ID-card SDK's camera holder: keeps the callback for camera failures.
package com.megvii.livenesslib;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class CameraManager {
    private static final CameraManager INSTANCE = new CameraManager();

    private IOpenCameraCallback openCameraCallback;

    public interface IOpenCameraCallback {
        void onError(WeakReference<Activity> activityRef);
    }

    public static CameraManager getInstance() {
        return INSTANCE;
    }

    public void setOpenCameraCallback(IOpenCameraCallback callback) {
        openCameraCallback = callback;
    }
}
