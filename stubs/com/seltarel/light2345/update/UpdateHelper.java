// Stand-in for the app's wrapper over its update service, which can't be had: every check finds this version the newest.
package com.seltarel.light2345.update;

import android.app.Activity;

public class UpdateHelper {

    /**
     * @param activity the screen an update dialog would sit on
     * @param silent   true for the automatic check at start, which says nothing when up to date
     */
    public void start(Activity activity, boolean silent) {
    }
}
