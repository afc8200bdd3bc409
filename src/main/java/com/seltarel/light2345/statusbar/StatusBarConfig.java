package com.seltarel.light2345.statusbar;

/**
 * The flag is package-private, so only classes in this package can set it.
 */
public class StatusBarConfig {
    // 为 true 时不设置状态栏颜色
    static boolean disabled = false;
}
