// Stand-in for the closed face/ID-card SDK's licence manager: the licence server always refuses.
package com.megvii.licensemanager;

import android.content.Context;

public class Manager {
    /**
     * A licence holder of the SDK; a positive checkCachedLicense means licensed.
     */
    public interface LicenseManager {
        long checkCachedLicense();
    }

    public Manager(Context context) {
    }

    public void registerLicenseManager(LicenseManager licenseManager) {
    }

    /**
     * Asks the licence server for the registered managers. The server refuses, so no licence is
     * cached.
     */
    public void takeLicenseFromNetwork(String uuid) {
    }
}
