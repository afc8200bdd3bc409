// Stand-in for the com.we content SDK's live/lock-screen settings: a plain stand-in with no live or lock screen.
package com.we.setting;

import android.content.Context;

public class LiveSetting {
    private static LiveSetting instance;

    public interface LockCloseListener {
        void onLockClose();
    }

    public static synchronized LiveSetting getInstance(Context context) {
        if (instance == null) {
            instance = new LiveSetting();
        }
        return instance;
    }

    public void logoutXQ() {
    }

    public void setPullSwitchState(String uid, String phone, int state) {
    }

    public void setLockSwitchState(int state, String uid) {
    }

    public void setLockCloseListener(LockCloseListener listener) {
    }
}
