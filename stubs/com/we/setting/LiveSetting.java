// Stand-in for the com.we content SDK's live/lock-screen settings: a plain stand-in with no live or lock screen.
package com.we.setting;

import android.content.Context;

public class LiveSetting {
    private static final LiveSetting INSTANCE = new LiveSetting();

    public interface LockCloseListener {
        void onLockClose();
    }

    public static LiveSetting getInstance(Context context) {
        return INSTANCE;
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
