/*
 * Gathers device, SIM, network, storage, battery, display and location details through static
 * methods, mostly as strings or as MB/KB numbers. Many getters first read a cached value from
 * PreferenceUtil's preferences (keys such as "MAC", "tj_imei", "uid" and "resolution") and query
 * the platform only when that value is empty, then write the result back, so after the first
 * success a value stays fixed. The identifier getters feed each other: getUID falls back through
 * getIMEI and getMac, and getUuid combines several identifiers. App traffic is read from
 * TrafficStats, then from /proc/uid_stat files, then by reflection. Location comes either from
 * coordinates pushed in through setLocation or from the last known fixes of a LocationManager that
 * is shared with requestLocation and its listener.
 */
package com.pelvivia.util;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;

public class TJDeviceInfoUtil {
    /**
     * Fallback number for getNum, set only through setNum; getNum uses it when the stored
     * preference is missing or has seven characters or fewer.
     */
    private static String phoneNumber = "";
    /**
     * longitude and latitude are set together by setLocation, and only to non-empty values; once
     * both are non-empty, getGEO returns them instead of doing a live lookup.
     */
    private static String longitude = "";
    private static String latitude = "";
    /**
     * Created lazily by getGEO or requestLocation from whichever context arrives first, and shared
     * with locationListener so the listener can remove itself.
     */
    private static LocationManager locationManager;

    /**
     * 获取应用自身流量信息
     *
     * @return 流量信息kb
     */
    private static long getUidTraffic(int uid) {
        long value = -1l;
        try {
            long rtraffic = TrafficStats.getUidRxBytes(uid);
            long straffic = TrafficStats.getUidTxBytes(uid);
            // Each direction is converted to KB before summing, so a counter under 1024 bytes adds
            // nothing. A TrafficStats result of -1 also becomes 0 under integer division: rx -1
            // and tx -1 give 0 + 0 = 0, which sends control to the /proc/uid_stat fallback.
            value = straffic / 1024 + rtraffic / 1024;
            // Zero covers both an unsupported counter and real usage under 1 KB per direction; the
            // file fallback may itself return -1 when neither counter file exists.
            if (value == -1 || value == 0) {
                return getUidTcpTraffic(uid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;

    }

    /**
     * 通过wlan0网卡获取mac地址并缓存
     */
    private static String getWlanMac(Context context) {
        // Reads the MAC address directly from the wlan0 interface; below API 21 it returns null
        // without trying.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }
        try {
            Enumeration<NetworkInterface> all = NetworkInterface.getNetworkInterfaces();
            while (all.hasMoreElements()) {
                NetworkInterface nif = all.nextElement();
                // Only the interface named wlan0 is considered, and the loop returns at the first
                // one that has a non-empty hardware address.
                if (!"wlan0".equals(nif.getName())) {
                    continue;
                }
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null || macBytes.length == 0) {
                    continue;
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits with no separator; for example,
                    // bytes 0x0A and 0x1B give "0A1B". Formatter adds 2^8 to a negative byte with
                    // %X, so negative bytes still yield two digits.
                    res1.append(String.format("%02X", b));
                }
                String tmp = res1.toString();
                if (!TextUtils.isEmpty(tmp)) {
                    // The uppercase form is stored under the same "MAC" key that getMac reads
                    // first, so later getMac calls return this cached form without querying again.
                    PreferenceUtil.getPreferences(context).edit().putString("MAC", tmp).commit();
                }
                // The caller gets lowercase text, while the preference keeps the uppercase text.
                return tmp.toLowerCase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取系统总内存(M)
     *
     * @return 系统总内存大小
     */
    public static long getSystemTotalMemorySize(Context context) {
        // TimeStamps.endTime caches the result in MB. Only the /proc/meminfo branch below writes
        // it, so on API 16 and up the ActivityManager is queried on every call.
        if (TimeStamps.endTime != 0) {
            return TimeStamps.endTime;
        }
        // Stays -1 if nothing is read, and -1 / 1024 / 1024 is 0 in integer division, so any
        // failure returns 0, not -1.
        long systemTotalMemSize = -1L;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            MemoryInfo memInfo = new MemoryInfo();
            if (actManager != null) {
                actManager.getMemoryInfo(memInfo);
                systemTotalMemSize = memInfo.totalMem;
            }
        } else {
            String str1 = "/proc/meminfo";// 系统内存信息文件
            String str2 = null;
            BufferedReader localBufferedReader = null;
            try {
                // Only the first line of the file is read; it is expected to hold the total in kB.
                localBufferedReader = new BufferedReader(new FileReader(str1), 8);
                str2 = localBufferedReader.readLine();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (localBufferedReader != null) {
                    try {
                        localBufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (str2 != null){
                try {
                    // The number between the first ':' and the first 'k' is taken as kB and
                    // converted to bytes. For example, "MemTotal: 1024000 kB" gives 1024000 * 1024
                    // = 1048576000 bytes, which is cached and returned as 1000 MB.
                    systemTotalMemSize = Integer.parseInt(str2.substring(str2.indexOf(':') + 1, str2.indexOf('k')).trim()) * 1024;
                    TimeStamps.endTime = systemTotalMemSize / 1024 / 1024;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return systemTotalMemSize / 1024 / 1024;
    }

    /**
     * 获取系统可用内存(M)
     *
     * @return 当前内存的描述
     */
    public static long getSystemAvailableMemorySize(Context context) {
        // Returns -1 only for a null context. When no ActivityManager is available, availMem keeps
        // its default of 0, so the result is 0.
        if (context == null)
            return -1;
        ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        MemoryInfo memInfo = new MemoryInfo();
        if (actManager != null) {
            actManager.getMemoryInfo(memInfo);
        }
        return memInfo.availMem / 1024 / 1024;
    }

    /**
     * 取地理位置
     *
     * @param latitude1  纬度
     * @param longitude1 经度
     */
    public static void setLocation(String latitude1, String longitude1) {
        // Neither value is stored unless both are non-empty, so this method cannot clear
        // coordinates once they are set.
        if (!TextUtils.isEmpty(latitude1) && !TextUtils.isEmpty(longitude1)) {
            latitude = latitude1;
            longitude = longitude1;
        }
    }

    /**
     * @param num 用户中心手机号
     */
    public static void setNum(String num) {
        // Stored as is, null included; getNum treats null and short values as absent.
        phoneNumber = num;
    }

    /**
     * @param context 上下文
     * @return 应用uid
     */
    public static String getUID(Context context) {
        if (context != null) {
            String szUid = "";
            SharedPreferences sp = PreferenceUtil.getPreferences(context);
            // Once the "uid" preference is set it wins, so the identifier stays stable across
            // calls.
            if (sp != null && sp.contains("uid")) {
                szUid = sp.getString("uid", "");
            }
            // Tries the IMEI, then the MAC, then "#" followed by 14 random digits; the first
            // non-empty value is persisted under "uid".
            if (TextUtils.isEmpty(szUid)) {
                szUid = getIMEI(context);
                if (TextUtils.isEmpty(szUid)) {
                    szUid = getMac(context);
                    if (TextUtils.isEmpty(szUid)) {
                        szUid = TJDeviceInfoUtil.getRandNumber("#", 14);
                    }
                }
                if (!TextUtils.isEmpty(szUid) && sp != null) {
                    sp.edit().putString("uid", szUid).commit();
                }
            }
            return szUid;
        }
        return "";
    }

    /**
     * @return 部分随机数
     */
    public static String get10RandNumber() {
        // Same form as getUID's last fallback but with 10 digits, giving "#" followed by ten
        // digits.
        return getRandNumber("#", 10);
    }

    /**
     * 获取随机数
     * 取Math.random()小数部分的末len位，长度不够时重新生成
     *
     * @return 部分随机数
     */
    public static String getRandNumber(String pre, int len) {
        String res = "";
        // Takes the last len characters after the decimal point. For example, "0.7281838348382712"
        // with len 14 gives "81838348382712". When too few digits follow the point, the method
        // recurses with an empty prefix until a long enough value appears, and the caller's prefix
        // is added once at the end.
        String rand = String.valueOf(Math.random());//[0, 1.0)的double值
        if (rand.contains(".")) {
            String[] arr = rand.split("\\.");
            if (arr == null || arr.length < 2 || arr[1] == null || arr[1].length() <= len) {
                res = getRandNumber("", len);
            } else {
                res = arr[1].substring(arr[1].length() - len, arr[1].length());
            }
        } else {
            if (rand.length() > len) {
                res = rand.substring(rand.length() - len, rand.length());
            } else {
                res = getRandNumber("", len);
            }
        }
        return pre + res;
    }

    /**
     * 会话id生成
     *
     * @return 会话id
     */
    public static String getSessionId() {
        // Milliseconds since the epoch, as a decimal string.
        String res = String.valueOf(System.currentTimeMillis());
        return TextUtils.isEmpty(res) ? TJDeviceInfoUtil.get10RandNumber() : res;
    }

    /**
     * 本应用开机到现在的总流量
     *
     * @return 流量kb
     */
    public static long getTrafficUsed(Context context) {
        long value = -1l;
        if (context == null) {
            return value;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            // A null context or a failed package lookup returns -1 without reading any counters.
            if (packageInfo == null) {
                return value;
            }
            int uid = packageInfo.applicationInfo.uid;

            value = TJDeviceInfoUtil.getUidTraffic(uid);
            // A result of 0 or -1 from the TrafficStats and /proc route is retried by reflection,
            // which returns its own KB figure or -1.
            if (value == 0 || value == -1) {
                return getUidTrafficByReflection(uid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 通过反射获取应用流量信息
     *
     * @param uid 应用uid
     * @return 应用流量信息
     */
    private static long getUidTrafficByReflection(int uid) {
        long value = -1l;
        try {
            // Reaches hidden platform members by name: the static getStatsService of TrafficStats,
            // then the first method named getDataLayerSnapshotForUid on the service interface,
            // which is invoked with the uid.
            Method getService = TrafficStats.class.getDeclaredMethod("getStatsService");
            Class<?> iNetworkStatsService = Class.forName("android.net.INetworkStatsService");
            getService.setAccessible(true);
            Object iNetworkStatsServiceClassT = getService.invoke(null);
            Method[] mehtos = iNetworkStatsService.getDeclaredMethods();
            Object mStatsDetail = null;
            for (Method method : mehtos) {
                if ("getDataLayerSnapshotForUid".equals(method.getName())) {
                    method.setAccessible(true);
                    mStatsDetail = method.invoke(iNetworkStatsServiceClassT, uid);
                    break;
                }
            }
            // Every entry of the rxBytes and txBytes long[] fields of NetworkStats is summed from
            // the snapshot. If no snapshot method was found, reading an instance field from null
            // throws, and the catch returns -1.
            Field[] fields = Class.forName("android.net.NetworkStats").getDeclaredFields();
            value = 0;
            for (Field field : fields) {
                field.setAccessible(true);
                if ("rxBytes".equals(field.getName())) {
                    long[] longvalue = (long[]) field.get(mStatsDetail);
                    for (int i = 0; i < longvalue.length; i++) {
                        value += longvalue[i];
                    }
                } else if ("txBytes".equals(field.getName())) {
                    long[] longvalue = (long[]) field.get(mStatsDetail);
                    for (int i = 0; i < longvalue.length; i++) {
                        value += longvalue[i];
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1l;
        }
        // Converts the byte total to KB, truncating.
        return value / 1024;
    }

    /**
     * 读取/proc/uid_stat/下该uid的tcp收发流量
     *
     * @return 流量kb
     */
    private static long getUidTcpTraffic(int uid) {
        BufferedReader reader = null;
        // tcp_rcv
        long rcvTraffic = -1;
        // Each counter file is read on its own; a missing or unreadable file leaves its value at
        // -1.
        File files = new File(String.format("/proc/uid_stat/%s/tcp_rcv", String.valueOf(uid)));
        if (files.exists()) {
            try {
                reader = new BufferedReader(new FileReader(files));
                rcvTraffic = Long.valueOf(reader.readLine());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // tcp_snd
        long sndTraffic = -1;
        BufferedReader reader2 = null;
        File file = new File(String.format("/proc/uid_stat/%s/tcp_snd", String.valueOf(uid)));
        if (file.exists()) {
            try {
                reader2 = new BufferedReader(
                        new FileReader(file));
                sndTraffic = Long.valueOf(reader2.readLine());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader2 != null) {
                    try {
                        reader2.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Returns -1 only when neither counter was read; otherwise a missing side counts as 0. For
        // example, tcp_rcv 4096 with no tcp_snd gives 4096 / 1024 = 4 KB.
        if (rcvTraffic == -1 && sndTraffic == -1) {
            return -1;
        }
        long wTotal = (rcvTraffic == -1 ? 0 : rcvTraffic)
                + (sndTraffic == -1 ? 0 : sndTraffic);

        return wTotal / 1024;
    }

    /**
     * 获取唯一的uuid
     *
     * @return uuid
     */
    public static String getUuid(Context context) {
        // A stored value longer than six characters is returned with its first five characters
        // dropped; a shorter or empty value falls through to rebuilding.
        String uuid = AppUtil.getSystemUuid();

        if (!TextUtils.isEmpty(uuid)) {
            int len = uuid.length();
            if (len > 6) {
                return uuid.substring(5, len);
            }
        }

        // The rebuilt source concatenates the IMEI, the IMSI, the Android ID and the MAC
        // (lowercased, with ':' and '.' removed). It is then encrypted by AesCipher.encryptParams
        // with a fixed key. Only a non-null result is saved, and a failed save is logged but the
        // value is still returned.
        StringBuilder uuidBuilder = new StringBuilder();
        uuidBuilder.append(getIMEI(context));
        uuidBuilder.append(getImsi(context));
        uuidBuilder.append(getAndroidID(context));
        uuidBuilder.append((getMac(context)).replaceAll(":", "").replaceAll("\\.", "").toLowerCase(Locale.US));
        uuid = AesCipher.encryptParams("PLACEHOLDER_KEY1", uuidBuilder.toString());
        if (uuid != null) {
            try {
                AppUtil.saveSystemUuid(uuid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return uuid == null ? "" : uuid;
    }

    /**
     * 获取用户中心PassId
     *
     * @return 用户中心sp中的passId，没有则取本地保存的passId
     */
    public static String getPassId(Context context) {
        if (context == null) {
            return "";
        }
        String passId = "";
        // Reads the user.center preferences first. The user.msg "pass_id" written by savePassId is
        // consulted only when that value is empty, and neither is read when the user.center
        // preferences are null.
        SharedPreferences sp = PreferenceUtil.getPreferences(context, "user.center");
        if (sp != null) {
            passId = sp.getString("usercenter_union_passid", "");
            if (TextUtils.isEmpty(passId)) {
                SharedPreferences msg_sp = PreferenceUtil.getPreferences(context,
                        "user.msg");
                if (msg_sp != null) {
                    passId = msg_sp.getString("pass_id", "");
                }
            }
        }
        return passId;
    }

    /**
     * 获取用户中心手机号的前7位
     *
     * @return 用户中心手机号的前7位
     */
    public static String getNum(Context context) {
        if (context == null) {
            return "";
        }
        String phone = "";
        SharedPreferences sp = PreferenceUtil.getPreferences(context,
                "user.center");
        if (sp != null) {
            phone = sp.getString(
                    "usercenter_union_phone", "");
            // Values of seven characters or fewer are rejected, both from preferences and from
            // setNum's value. An 11-digit number returns its first seven digits, and a null
            // preferences object returns "".
            if (TextUtils.isEmpty(phone) || phone.length() <= 7) {
                phone = phoneNumber;
                if (phone == null || phone.length() <= 7) {
                    return "";
                }
            }
            phone = phone.substring(0, 7);
        }
        return phone;
    }

    /**
     * 记录获取系统信息指标tj_system_info
     *
     * @return 电池电量
     */
    public static int getBattery(Context context) {
        if (context != null) {
            // Registering a null receiver returns the current sticky battery broadcast without
            // subscribing to it.
            Intent batteryInfoIntent = context.registerReceiver(null,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int level = batteryInfoIntent != null ? batteryInfoIntent.getIntExtra(
                    BatteryManager.EXTRA_LEVEL, -1) : -1;
            int scale = batteryInfoIntent != null ? batteryInfoIntent.getIntExtra(
                    BatteryManager.EXTRA_SCALE, 100) : 100;
            // Scales the level to a percentage; for example, level 50 on a scale of 200 gives 25.
            // With no broadcast, -1 * 100 / 100 keeps -1.
            return level * 100 / scale; // 电池百分比
        } else {
            return -1;
        }
    }

    /**
     * 获取当前手机的ICCID
     *
     * @return 手机ICCID
     */
    public static String getICCID(Context context) {
        if (context == null) {
            return "";
        }
        String iccid = "";
        SharedPreferences sp = PreferenceUtil.getPreferences(context);
        if (sp.contains("tj_sim_iccid")) {
            iccid = sp.getString("tj_sim_iccid", "");
        }

        // The serial is read again when AppUtil.checkSimChange returns 3 or nothing is cached. If
        // the read throws, the cached value is kept; a new non-empty serial replaces the cache.
        if (AppUtil.checkSimChange(context) == 3 || TextUtils.isEmpty(iccid)) {
            try {
                iccid = ((TelephonyManager) context.getSystemService(
                        Context.TELEPHONY_SERVICE)).getSimSerialNumber();
                if (!TextUtils.isEmpty(iccid)) {
                    sp.edit().putString("tj_sim_iccid", iccid).commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return iccid == null ? "" : iccid;
    }

    /**
     * 获取WiFi的mac地址
     *
     * @return mac地址
     */
    public static String getMac(Context context) {
        String mac = "";
        SharedPreferences sp = PreferenceUtil.getPreferences(context);
        // The "MAC" preference is shared with getWlanMac. A non-empty cached value skips the
        // WifiManager query entirely, and any exception in this block yields "".
        mac = sp.getString("MAC", "");
        try {
            if (TextUtils.isEmpty(mac)) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(
                        Context.WIFI_SERVICE);
                WifiInfo wifiinfo = wifiManager.getConnectionInfo();
                if (wifiinfo != null) {
                    mac = wifiinfo.getMacAddress();
                }
                if (mac != null) {
                    // Colons are stripped before caching, so the stored form has no separators.
                    mac = mac.replaceAll(":", "");
                    sp.edit().putString("MAC", mac).commit();
                } else {
                    mac = "";
                }
            }
        } catch (Exception e) {
            mac = "";
        }
        // This fixed value is treated as unusable, whether it came from the cache or from
        // WifiManager, and is replaced by the wlan0 lookup; that lookup can return null, which
        // then yields "".
        if ("020000000000".equals(mac)) {
            mac = getWlanMac(context);
        }
        if (mac == null) {
            return "";
        } else {
            return mac.trim();
        }
    }

    /**
     * 获取当前手机的IMEI
     *
     * @param context 上下文
     * @return 手机IMEI
     */
    public static String getIMEI(Context context) {
        if (context == null) {
            return "";
        }

        SharedPreferences sp = PreferenceUtil.getPreferences(context);
        String imeiStr = "";
        // The value is cached under "tj_imei", and the device is queried only when the cache is
        // empty. Any failure, such as a missing permission, yields "" and caches nothing, so the
        // next call tries again.
        if (sp.contains("tj_imei")) {
            imeiStr = sp.getString("tj_imei", "");
        }
        if (TextUtils.isEmpty(imeiStr)) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(
                        Context.TELEPHONY_SERVICE);
                imeiStr = tm.getDeviceId();
                if (!TextUtils.isEmpty(imeiStr)) {
                    sp.edit().putString("tj_imei", imeiStr).commit();
                } else {
                    imeiStr = "";
                }
            } catch (Exception e) {
                imeiStr = "";
            }
        }
        return imeiStr;
    }

    /**
     * 获取当前手机的IMSI
     *
     * @param context 上下文
     * @return 手机IMSI
     */
    public static String getImsi(Context context) {
        String subscriberid = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // Falls back to the SIM operator code when no subscriber ID is available. The
                // result is never null and is not cached.
                subscriberid = tm.getSubscriberId();
                if (subscriberid == null || "".equals(subscriberid)) {
                    subscriberid = tm.getSimOperator();
                }
                if (subscriberid == null)
                    subscriberid = "";
            }
        } catch (Exception e) {
            subscriberid = "";
            e.printStackTrace();
        }

        return subscriberid;

    }

    /**
     * 获取当前手机的AndroidID
     *
     * @param context 上下文
     * @return 手机AndroidID
     */
    public static String getAndroidID(Context context) {
        if (context == null) {
            return "";
        }

        try {
            // Returned exactly as the setting provides it, without caching.
            return Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 获得当前屏幕亮度
     *
     * @param context 上下文
     * @return 屏幕亮度
     */
    public static int getBrightness(Context context) {
        if (context == null) {
            return -1;
        }
        int brightness = -1;

        try {
            // A missing setting throws, which leaves the result at -1.
            brightness = android.provider.Settings.System.getInt(
                    context.getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return brightness;
    }

    /**
     * 获取本地内存的可用大小
     *
     * @return 本地内存大小
     */
    public static long getAvailableInternalMemorySize() {
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            // Available blocks times block size on the data partition. For example, 1,000,000
            // blocks of 4096 bytes is 4,096,000,000 bytes, which truncates to 3906 MB.
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize / 1024 / 1024; // 单位MB
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 获取本地内存的总大小
     * 优先获取已缓存的数据
     *
     * @return 本地内存大小(M)
     */
    public static long getTotalInternalMemorySize() {
        // TimeStamps.startTime caches the total in MB for later calls; a cached 0 counts as
        // absent, so the total is computed again.
        if (TimeStamps.startTime != 0) {
            return TimeStamps.startTime;
        }
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            long res = totalBlocks * blockSize;
            TimeStamps.startTime = res / 1024 / 1024;
            return res / 1024 / 1024; // 单位MB
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 获取当前手机的充电类型
     *
     * @return 手机充电类型，0-未充电，1-状态为未在充电(BATTERY_STATUS_NOT_CHARGING),2-USB充电，3-AC充电
     */
    public static int getChargeStatus(Context context) {
        if (context == null) {
            return 0;
        }
        int chargeType = 0;
        Intent batteryInfoIntent = context.registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryInfoIntent != null) {
            int chargeStatus = batteryInfoIntent.getIntExtra(
                    BatteryManager.EXTRA_STATUS, -1);
            // A full battery counts as charging. A charging device on a plug type other than USB
            // or AC keeps 0, the same value as unplugged; for example, FULL on USB gives 2.
            boolean isCharging = chargeStatus == BatteryManager.BATTERY_STATUS_CHARGING
                    || chargeStatus == BatteryManager.BATTERY_STATUS_FULL;
            int chargePlug = batteryInfoIntent.getIntExtra(
                    BatteryManager.EXTRA_PLUGGED, -1);
            boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
            boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
            if (isCharging) {
                if (usbCharge) {
                    chargeType = 2;
                } else if (acCharge) {
                    chargeType = 3;
                }
            } else if (chargeStatus == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
                chargeType = 1;
            } else {
                chargeType = 0;
            }
        }
        return chargeType;
    }

    /**
     * 获取当前手机的蓝牙地址
     *
     * @return 蓝牙地址
     */
    public static String getBlueToothAddress(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences sp = PreferenceUtil.getPreferences(context);
        String blueToothAddress = "";
        if (sp != null && sp.contains("bluetooth_address")) {
            blueToothAddress = sp.getString("bluetooth_address", "");
        }
        if (TextUtils.isEmpty(blueToothAddress)) {
            try {
                // From API 23 the address comes from the secure setting named "bluetooth_address";
                // on earlier versions it comes from the default adapter.
                if (Build.VERSION.SDK_INT >= 23) {
                    ContentResolver contentResolver = context.getContentResolver();
                    if (contentResolver != null) {
                        blueToothAddress = Settings.Secure.getString(contentResolver,
                                "bluetooth_address");
                    }
                } else {
                    BluetoothAdapter adpater = BluetoothAdapter.getDefaultAdapter();
                    if (adpater != null) {
                        blueToothAddress = adpater.getAddress();
                    }
                }

                if (TextUtils.isEmpty(blueToothAddress)) {
                    return "";
                }
                // Normalised to lowercase without ':' or '.' before caching; for example, "0A:1B"
                // becomes "0a1b". Any exception returns "" without caching anything.
                blueToothAddress = blueToothAddress.replaceAll(":", "");
                blueToothAddress = blueToothAddress.replaceAll("\\.", "");
                blueToothAddress = blueToothAddress.toLowerCase(Locale.US).trim();
                if (sp != null) {
                    sp.edit()
                            .putString("bluetooth_address", blueToothAddress)
                            .commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return blueToothAddress;
    }

    /**
     * 获取当前系统音量
     */
    public static String getSystemVolume(Context context) {
        if (context == null) {
            return "";
        }
        try {
            AudioManager mAudioManager = (AudioManager) context.getSystemService(
                    Context.AUDIO_SERVICE);
            if (mAudioManager != null) {
                // Formatted as current/max for the system stream, for example "5/15".
                return mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM) + "/"
                        + mAudioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取屏幕分辨率
     * 优先取sp中保存的Resolution，没有则计算并保存
     */
    public static String getDeviceResolution(Context context) {
        if (context == null) {
            return "*";
        }
        String resolution = null;
        SharedPreferences sp = PreferenceUtil.getPreferences(context);
        // The value is cached under "resolution" on the first call, so later calls return the
        // first measured width*height, such as "1080*1920", even if the display metrics change. A
        // null context gives "*".
        if (sp != null && sp.contains("resolution")) {
            resolution = sp.getString("resolution", null);
        }

        if (TextUtils.isEmpty(resolution)){
            final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            final int w = metrics.widthPixels;
            final int h = metrics.heightPixels;
            resolution = w + "*" + h;
            sp.edit().putString("resolution", resolution)
                    .commit();
        }

        return null == resolution ? "*" : resolution;
    }

    /**
     * 获取某个应用的文件修改时间
     * wechat:/sdcard/Android/data/com.tencent.mm/files/tbslog/tbslog.txt
     * qq:/sdcard/Android/data/com.tencent.mobileqq/files/tbslog/tbslog.txt
     */
    public static long getFileModifyTime(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return -1;
        }
        // On API 23 and up, the method returns -1 without touching any files unless external
        // storage read permission is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                return -1;
            }
        }
        String path = "";
        // Only the two keys in the switch map to a path; any other key leaves the path empty, and
        // the method returns -1.
        switch (key) {
            case "moblie_qq":
                path = Environment.getExternalStorageDirectory() + File.separator
                        + "Android" + File.separator + "data" + File.separator
                        + "com.tencent.mobileqq" + File.separator
                        + "files" + File.separator + "tbslog" + File.separator
                        + "tbslog.txt";
                break;
            case "wechat":
                path = Environment.getExternalStorageDirectory() + File.separator
                        + "Android" + File.separator + "data" + File.separator
                        + "com.tencent.mm" + File.separator
                        + "files" + File.separator + "tbslog" + File.separator
                        + "tbslog.txt";
                break;
        }
        try {
            File file = new File(path);
            if (!TextUtils.isEmpty(path) && file.exists()) {
                // Modification time in seconds since the epoch; a missing file or any exception
                // returns -1.
                return file.lastModified() / 1000;
            }
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * 当前应用是否系统应用
     *
     * @param context 上下文
     * @return 1-系统应用，2-非系统应用，3-无法判断
     */
    public static int isSystemApp(Context context) {
        if(context == null){
            return 3;
        }
        // Stays 3 when the package manager or package name is missing or the lookup fails.
        // Otherwise the result is 1 when the FLAG_SYSTEM bit is set and 2 when it is not,
        // including when applicationInfo is null.
        int result = 3;
        String pkgName = context.getPackageName();
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null && pkgName != null) {
                PackageInfo pk_info = pm.getPackageInfo(pkgName, 0);
                if (pk_info != null && pk_info.applicationInfo != null
                        && (pk_info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    result = 1;
                } else {
                    result = 2;
                }
            }
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return result;
    }

    /**
     * 获取当前地理位置信息
     *
     * @return 当前地理位置信息
     */
    public static String getGEO(Context context) {
        String geo = "";
        // Coordinates from setLocation take priority once both are set. Otherwise the last known
        // fixes are tried from the GPS, network and passive providers in that order, giving
        // "lat,lng" or "" when none exists. A looked-up fix is not stored back into the fields.
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            if (context == null) {
                return geo;
            }
            try {
                double lat, lng;
                if (locationManager == null) {
                    locationManager = (LocationManager) context.getSystemService(
                            Context.LOCATION_SERVICE);
                }

                if (locationManager != null) {
                    Location location = locationManager.getLastKnownLocation(
                            LocationManager.GPS_PROVIDER);
                    if (location != null) {
                        lat = location.getLatitude();
                        lng = location.getLongitude();
                        geo = lat + "," + lng; // 纬度，经度用逗号分隔
                    } else {
                        location = locationManager.getLastKnownLocation(
                                LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            lat = location.getLatitude();
                            lng = location.getLongitude();
                            geo = lat + "," + lng; // 纬度，经度用逗号分隔
                        } else {
                            location = locationManager.getLastKnownLocation(
                                    LocationManager.PASSIVE_PROVIDER);
                            if (location != null) {
                                lat = location.getLatitude();
                                lng = location.getLongitude();
                                geo = lat + "," + lng; // 纬度，经度用逗号分隔
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            geo = latitude + "," + longitude;
        }
        return geo;
    }

    /**
     * 通过NETWORK_PROVIDER请求位置更新
     *
     * @param context 上下文
     */
    public static void requestLocation(Context context) {
        if (context == null) {
            return;
        }

        try {
            if (locationManager == null) {
                locationManager = (LocationManager) context.getSystemService(
                        Context.LOCATION_SERVICE);
            }
            if (locationManager != null) {
                // Asks for network updates no more often than every 5000 ms and 1 metre of
                // movement; the listener removes itself when the first fix is delivered.
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER, 5000, 1,
                        locationListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 本地LocationListener，收到一次位置后即移除监听
     */
    private static LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // The delivered location is not used; this callback only unsubscribes the listener.
            if (locationManager != null) {
                try {
                    locationManager.removeUpdates(locationListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}

        @Override
        public void onProviderEnabled(String provider) {}

        @Override
        public void onProviderDisabled(String provider) {}
    };

    /**
     * 保存passId到sp中
     *
     * @param passId 用户中心id
     */
    public static void savePassId(Context context, String passId) {
        if (context == null) {
            return;
        }
        // null is stored as "", so getPassId's fallback then reads an empty value.
        if (passId == null) {
            passId = "";
        }
        SharedPreferences sp = PreferenceUtil.getPreferences(context,
                "user.msg");
        sp.edit().putString("pass_id", passId).commit();
    }

}
