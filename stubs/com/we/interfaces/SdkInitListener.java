// Stand-in for the com.we content SDK's init listener.
package com.we.interfaces;

public interface SdkInitListener {
    void onSuccess();

    void onFail();
}
