// Stand-in for the QQ Connect sign-in SDK (com.tencent.tauth), which is not served: QQ sign-in is unavailable here.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * No QQ client can be reached, so the listener is told at once that sign-in failed.
     */
    public void login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError("QQ登录不可用"));
    }

    /**
     * Nothing is ever started by this stand-in, so there is no result to hand on.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
