// Stand-in for the com.we content SDK's game centre: a plain stand-in with no game centre to open.
package com.we.setting;

import android.content.Context;

public class GameSetting {
    private static final GameSetting INSTANCE = new GameSetting();

    public static GameSetting getInstance(Context context) {
        return INSTANCE;
    }

    public void openGameCenter(String uid) {
    }
}
