// Stand-in for the com.we content SDK's game centre: a plain stand-in with no game centre to open.
package com.we.setting;

import android.content.Context;

public class GameSetting {
    private static GameSetting instance;

    public static synchronized GameSetting getInstance(Context context) {
        if (instance == null) {
            instance = new GameSetting();
        }
        return instance;
    }

    public void openGameCenter(String uid) {
    }
}
