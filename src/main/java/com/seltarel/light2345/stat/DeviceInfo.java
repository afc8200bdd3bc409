/*
 * Collects device and ROM details into JSON objects and connects the app to the ad, live and game
 * settings singletons, passing the current user's uid and saved phone from UserManager.
 * fillDeviceInfo writes the Build-based fields and then calls fillRomInfo, which picks a ROM name
 * and version by matching the ro.product.brand system property. Every system property read goes
 * through getSystemProperty's reflection call. initAds starts AdsSdk, and only its success
 * callback wires the lock close listener and builds the SettingBuilder theme. Each getter and
 * filler catches its own exceptions, so callers get partial or empty data instead of a throw.
 */
package com.seltarel.light2345.stat;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.debug.log.Logger;
import com.seltarel.light2345.base.MyApplication;
import com.seltarel.light2345.main.helper.ConfigHelper;
import com.seltarel.light2345.main.helper.UserManager;
import com.we.interfaces.SdkInitListener;
import com.we.setting.GameSetting;
import com.we.setting.LiveSetting;
import com.we.setting.SettingBuilder;

public class DeviceInfo
{

    /**
     * Reads an Android system property by calling android.os.SystemProperties.get(String) through
     * reflection. Any failure, such as the class or method being unavailable, is printed and
     * yields null. Callers must therefore treat both null and an empty result as absent, as
     * isBrand and extractVersionNumber do with TextUtils.isEmpty.
     */
    private static String getSystemProperty(String key) {
        String s = null;
        try {
            Class sysClass = Class.forName("android.os.SystemProperties");
            s = (String) sysClass.getMethod("get", new Class[]{String.class}).invoke(null, new Object[]{key});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    public static void logoutLive() {
        Logger.log("MobileAdsUtil-----------logout-----------");
        LiveSetting.getInstance(MyApplication.getInstance()).logoutXQ();
    }

    public static void updateLiveState(int enable) {
        Logger.log("MobileAdsUtil-----------updateLiveState-----------"+enable);
        // Sends enable unchanged, together with the uid and saved phone read from UserManager at
        // call time. Unlike updateLockState, the value is not normalised here.
        LiveSetting.getInstance(MyApplication.getInstance()).setPullSwitchState(UserManager.getInstance().getUid(), UserManager.getInstance().getSavedPhone(), enable);
    }

    /**
     * 填充手机信息
     *
     * @param deviceInfo
     */
    public static void fillDeviceInfo(JSONObject deviceInfo) {
        // A null target is ignored silently. Otherwise fields are added in order, and an exception
        // stops the remaining puts while keeping the keys already written.
        if (deviceInfo == null) {
            return;
        }
        try {
            deviceInfo.put("brand", getBrand());//手机品牌
            deviceInfo.put("model", getModel());//型号
            deviceInfo.put("oem", getManufacturer());//硬件制造商
            deviceInfo.put("os", getOsName());//操作系统 (Android)
            deviceInfo.put("osv", getOsVersion());//操作系统版本
            // Adds romOsName and romOsVersion to the same object.
            fillRomInfo(deviceInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化广告SDK和直播
     */
    public static void initAds(boolean isInitialized) {
        Logger.log("MobileAdsUtil-----------init-----------start");
        // The live and theme settings below are applied only if the SDK reports success through
        // this listener. After onFail, SettingBuilder stays unconfigured and no lock close
        // listener is set.
        com.mobile2345.ads.AdsSdk.init(MyApplication.getInstance(), isInitialized, new SdkInitListener() {
            @Override
            public void onSuccess() {
                Logger.log("MobileAdsUtil-----------init-----------onSuccess");
                // When the live module's lock screen is closed, the change is reported through
                // ConfigHelper.reportDefaultConfigChange.
                LiveSetting.getInstance(MyApplication.getInstance()).setLockCloseListener(ConfigHelper::reportDefaultConfigChange);

                SettingBuilder.getInstance().setContext(MyApplication.getInstance())

                        //状态栏和头部工具栏背景颜色的配置
                        .setStatusBarAndTopBarColor("#ff5040")

                        //视频详情页进度条进度左侧的颜色配置
                        .setWebProgressStartColor("#FF9F19")

                        //视频详情页等的Title文字颜色
                        .setTopBarTitleColor("#FFFFFF")

                        //头部工具栏图标颜色
                        .setTopBarIconColor("#FFFFFF")

                        //系统的状态栏不是透明的时候，可以设置内置的状态栏高度
                        .setIsAddStatusHeight(true)

                        //视频详情页底部进度条进度右侧的颜色配置
                        .setWebProgressEndColor("#FF9F19")

                        .build();

            }

            @Override
            public void onFail() {
                // Failure is only logged, and nothing here retries the init.
                Logger.log("MobileAdsUtil-----------init-----------onFail");
            }
        });
    }


    public static void openGameCenter() {

        // Opens the game center for the uid read from UserManager at call time.
        GameSetting.getInstance(MyApplication.getInstance()).openGameCenter(UserManager.getInstance().getUid());
    }


    public static void updateLockState(int enable) {
        Logger.log("MobileAdsUtil-----------updateLockState-----------"+enable);
        // Maps enable to a strict 0/1 flag: 1 stays 1, and any other value, such as 2 or -1,
        // becomes 0.
        int e = 0;
        if(enable == 1){
            e = 1;
        }
        //锁屏锁渠道开关
        LiveSetting.getInstance(MyApplication.getInstance()).setLockSwitchState(e, UserManager.getInstance().getUid());

    }


    /**
     * 填充rom信息
     *
     * @param romInfo
     */
    public static void fillRomInfo(JSONObject romInfo) {
        // Null is ignored. Brands are tested case-insensitively in the order below, and the first
        // match wins. Each isBrand call reads the property again, so a brand that matches nothing
        // causes one read per branch.
        if (romInfo == null) {
            return;
        }
        try {
            // Stays empty for the branch that sets no version and for the fallback, so
            // romOsVersion is then written as an empty string.
            String version = "";
            if (isBrand("vivo")) {
                //vivo手机
                romInfo.put("romOsName", "Funtouch OS");
                version = getSystemProperty("ro.vivo.os.build.display.id");
                version = extractVersionNumber(version);
            } else if (isBrand("oppo")) {
                //oppo手机
                version = getSystemProperty("ro.build.version.opporom");
                romInfo.put("romOsName", "Color OS");
                version = extractVersionNumber(version);
            } else if (isBrand("huawei")) {
                //华为手机
                version = getSystemProperty("ro.build.version.emui");
                romInfo.put("romOsName", "EMUI");
                version = extractVersionNumber(version);
            } else if (isBrand("honor")) {
                //荣耀手机
                version = getSystemProperty("ro.build.version.emui");
                // Uses the same property key and ROM name as the branch above, so both brands
                // produce identical fields.
                romInfo.put("romOsName", "EMUI");
                version = extractVersionNumber(version);
            } else if (isBrand("Xiaomi")) {
                //小米手机
                romInfo.put("romOsName", "MIUI");
                version = getSystemProperty("ro.build.version.incremental");
                version = extractVersionNumber(version);
            } else if (isBrand("gionee")) {
                //金立手机
                romInfo.put("romOsName", "Amigo");
                version = getSystemProperty("ro.build.display.id");
                version = extractVersionNumber(version);
            } else if (isBrand("Meizu")) {
                //魅族手机
                romInfo.put("romOsName", "Flyme OS");
                version = getSystemProperty("ro.build.display.id");
                version = extractVersionNumber(version);
            } else if (isBrand("koobee")) {
                //酷比手机
                romInfo.put("romOsName", "Dido");
                version = getSystemProperty("ro.product.system.version");
                version = extractVersionNumber(version);
            } else if (isBrand("lephone")) {
                romInfo.put("romOsName", "LE_360UI");
                version = getSystemProperty("ro.build.uiversion");
                version = extractVersionNumber(version);
            } else if (isBrand("letv")) {
                //乐视手机
                romInfo.put("romOsName", "EUI");
                version = getSystemProperty("ro.letv.release.version");
                version = extractVersionNumber(version);
            } else if (isBrand("coolpad")) {
                //酷派
                romInfo.put("romOsName", "CoolUI");
            } else {
                // Unknown brands get an empty ROM name, and so do devices whose brand property
                // cannot be read.
                romInfo.put("romOsName", "");
            }
            // Written on every path that reaches this line; a null property value has already
            // become an empty version through extractVersionNumber.
            romInfo.put("romOsVersion", version);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the ro.product.brand system property, not Build.BRAND from getBrand, ignoring case.
     * A null or empty property never matches.
     */
    private static boolean isBrand(String s) {
        String brand = getSystemProperty("ro.product.brand");
        if (TextUtils.isEmpty(brand)) {
            return false;
        }
        if (brand.equalsIgnoreCase(s)) {
            return true;
        }
        return false;
    }

    public static String getBrand() {
        try {
            // Build fields are static constants, so this normally returns directly; the empty
            // string only covers an exception, and the getters below follow the same pattern.
            return android.os.Build.BRAND;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // 从第一个数字开始截取版本号
    private static String extractVersionNumber(String versionStr) {
        // Null or empty input yields an empty string.
        if (TextUtils.isEmpty(versionStr)) {
            return "";
        }
        try {
            // Drops everything before the first digit, so "build_9.1.0" gives "9.1.0". If no digit
            // is found, start stays 0 and the whole string is returned, so "abc" gives "abc".
            int start = 0;
            for (int i = 0; i < versionStr.length(); ++i) {
                char c = versionStr.charAt(i);
                if (Character.isDigit(c)) {
                    start = i;
                    break;
                }
            }
            return versionStr.substring(start, versionStr.length());
        } catch (Exception e) {
        }
        return "";
    }

    public static String getModel() {
        try {
            return android.os.Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getManufacturer() {
        try {
            return android.os.Build.MANUFACTURER;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getOsName() {
        // Fixed value, with no platform lookup.
        return "Android";
    }

    public static String getOsVersion() {
        try {
            return android.os.Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
