// Stand-in for the app's wrapper over its push SDK, which can't be had: no push service is contacted.
package com.seltarel.light2345.push;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.seltarel.light2345.main.helper.UserManager;

/**
 * Registers this device for pushes under the logged-in user's id, and drops it at logout. A push
 * reaches the app as the host delivers it: MainActivity started with "notification" and
 * "push_message" extras, read by PushIntentHandler.
 */
public class PushManager {

    /** The user id this device is registered under; null while it is not registered. */
    public static volatile String alias;

    public static void register(Context context) {
        alias = UserManager.getInstance().getUid();
        Logger.d("push register, alias " + alias);
    }

    public static void unregister(Context context) {
        alias = null;
        Logger.d("push unregister");
    }
}
