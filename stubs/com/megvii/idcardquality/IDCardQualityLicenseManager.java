// Stand-in for the closed face/ID-card SDK's ID-card licence: no licence is ever granted.
package com.megvii.idcardquality;

import android.content.Context;

import com.megvii.licensemanager.Manager;

public class IDCardQualityLicenseManager implements Manager.LicenseManager {
    public IDCardQualityLicenseManager(Context context) {
    }

    @Override
    public long checkCachedLicense() {
        return 0;
    }
}
