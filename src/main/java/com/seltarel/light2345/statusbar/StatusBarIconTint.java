/*
 * Switches status bar icons between dark and light through one DarkIconSetter, chosen once when
 * the class loads from the manufacturer and API level. Xiaomi devices on API 23 and up get both
 * the standard system UI flag and MIUI's extra flag, and older Xiaomi devices get only the MIUI
 * flag. Other devices on API 23 and up get only the standard flag, older Meizu devices get a
 * reflected Meizu flag, and every other device gets a setter that does nothing. Reflection
 * failures are caught and printed, so icons stay as they were on a ROM without those members.
 */
package com.seltarel.light2345.statusbar;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

class StatusBarIconTint {
    private static final DarkIconSetter statusBarImpl;

    static void setDarkIcon(Window window, boolean isDark) {
        statusBarImpl.setDarkIcon(window, isDark);
    }

    static {
        if (MiuiStatusBarImpl.isXiaomi()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The standard flag is applied first and the MIUI flag second. The MIUI setter
                // catches its own exceptions, so a failure there still leaves the standard result
                // in place.
                statusBarImpl = new DecorViewStatusBarImpl() {

                    private DarkIconSetter miuiImpl = new MiuiStatusBarImpl();

                    @Override
                    public void setDarkIcon(Window window, boolean isDark) {
                        super.setDarkIcon(window, isDark);
                        miuiImpl.setDarkIcon(window, isDark);
                    }
                };
            } else {
                statusBarImpl = new MiuiStatusBarImpl(); // 纯miui
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                statusBarImpl = new DecorViewStatusBarImpl();
            } else {
                if (MeizuStatusBarImpl.isMeizu()) {
                    statusBarImpl = new MeizuStatusBarImpl();
                } else {
                    statusBarImpl = new DarkIconSetter() {
                        @Override
                        public void setDarkIcon(Window window, boolean isDark) {
                            // 其他机型不处理
                        }
                    };
                }
            }
        }
    }

    interface DarkIconSetter {
        void setDarkIcon(Window window, boolean isDark);
    }

    /**
     * 通过 SystemUiVisibility 设置状态栏图标的深色模式
     */
    private static class DecorViewStatusBarImpl implements DarkIconSetter {

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void setDarkIcon(Window window, boolean isDark) {
            if (window == null) return;
            View decorView = window.getDecorView();
            // Read-modify-write, so only the light-status-bar bit changes and all other visibility
            // flags survive. Below API 23 the flags are written back unchanged.
            int oldUiFlags = decorView.getSystemUiVisibility();
            int newUiFlags = oldUiFlags;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (isDark) {
                    newUiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    newUiFlags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
            }
            decorView.setSystemUiVisibility(newUiFlags);
        }
    }

    /**
     * 小米机型，通过反射 MIUI 的 setExtraFlags 设置状态栏深色图标
     */
    private static class MiuiStatusBarImpl implements DarkIconSetter {

        static boolean isXiaomi() {
            String manufacturer = Build.MANUFACTURER;
            // A null or empty manufacturer counts as not Xiaomi, and the match ignores case.
            if (TextUtils.isEmpty(manufacturer) || !manufacturer.equalsIgnoreCase("xiaomi"))
                return false;
            return true;
        }

        @Override
        public void setDarkIcon(Window window, boolean isDark) {
            if (window == null) return;
            Class<? extends Window> clazz = window.getClass();
            try {
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");

                // The field is static, so reflection ignores the object passed to getInt.
                int darkModeFlag = field.getInt(layoutParams);
                Method method = clazz.getMethod("setExtraFlags", int.class, int.class);
                // The flag always goes as the second argument, and as the first argument only when
                // dark; otherwise the first argument is 0.
                method.invoke(window, isDark ? darkModeFlag : 0, darkModeFlag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 魅族机型，通过反射 meizuFlags 设置状态栏深色图标
     */
    private static class MeizuStatusBarImpl implements DarkIconSetter {
        static boolean isMeizu() {
            String manufacturer = Build.MANUFACTURER;
            if (TextUtils.isEmpty(manufacturer) || !manufacturer.equalsIgnoreCase("meizu"))
                return false;
            return true;
        }

        @Override
        public void setDarkIcon(Window window, boolean isDark) {
            if (window == null) return;
            WindowManager.LayoutParams lp = window.getAttributes();
            try {
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // darkFlag is static, so getInt takes null; meizuFlags is per instance and is read
                // from this window's attributes.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (isDark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                // The changed flags take effect only once the attributes are set back on the
                // window.
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                // Accessibility is reset only on success, because an exception skips these lines.
                darkFlag.setAccessible(false);
                meizuFlags.setAccessible(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
