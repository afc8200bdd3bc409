// Stand-in for the face/ID-card SDK's camera opener: hands on to android.hardware.Camera.
package com.megvii.livenesslib.util;

import android.app.Activity;
import android.hardware.Camera;

public class ICamera {
    /**
     * Returns null when the camera cannot be opened (missing permission, busy or absent).
     */
    public Camera openCamera(Activity activity, int cameraId) {
        try {
            return Camera.open(cameraId);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
