/*
 * Lets the presenter tell the home screen to redraw its sign-in state.
 */
package com.seltarel.light2345.main.presenter;

public interface RefreshCallback {
    //刷新签到状态
    void refreshAfterSignIn();
}
