/*
 * Lets StatusBarUtil pick, by API level, one way to color a window's status bar.
 */
package com.seltarel.light2345.statusbar;

import android.view.Window;

interface ColorSetter {
    void setColor(Window window, int color);
}
