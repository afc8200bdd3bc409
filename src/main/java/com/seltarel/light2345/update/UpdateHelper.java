package com.seltarel.light2345.update;

import android.app.Activity;

/**
 * Stand-in for the app's update check: the update service it wraps can't be had here, so every
 * check finds this version the newest and shows nothing.
 */
public class UpdateHelper {

    /**
     * @param activity the screen an update dialog would sit on
     * @param silent   true for the automatic check at start, which says nothing when up to date
     */
    public void start(Activity activity, boolean silent) {
    }
}
