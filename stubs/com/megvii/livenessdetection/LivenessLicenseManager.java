// Stand-in for the closed face/ID-card SDK's liveness licence: no licence is ever granted.
package com.megvii.livenessdetection;

import android.content.Context;

import com.megvii.licensemanager.Manager;

public class LivenessLicenseManager implements Manager.LicenseManager {
    public LivenessLicenseManager(Context context) {
    }

    @Override
    public long checkCachedLicense() {
        return 0;
    }
}
