// Stand-in for the ads SDK (com.mobile2345.ads): a plain stand-in that reports a successful start and shows no ads.
package com.mobile2345.ads;

import android.content.Context;

import com.we.interfaces.SdkInitListener;

public class AdsSdk {
    public static void init(Context context, boolean initialized, SdkInitListener listener) {
        listener.onSuccess();
    }
}
