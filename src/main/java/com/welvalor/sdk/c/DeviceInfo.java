package com.welvalor.sdk.c;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The device fields sent with every feedback request. Each returns "" where the value can't be
 * read.
 */
class DeviceInfo {
    private static final String SDK_VERSION = "1.0.0";

    /**
     * The Android id; where there is none, an id made once and kept in the SDK's preferences.
     */
    static String getMobileId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences preferences = context.getSharedPreferences("feedback_sdk", Context.MODE_PRIVATE);
        id = preferences.getString("mobile_id", null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("mobile_id", id).apply();
        }
        return id;
    }

    static String getPlatform() {
        return "android";
    }

    static String getSdkVersion() {
        return SDK_VERSION;
    }

    static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    static String getBrand() {
        return Build.BRAND;
    }

    static String getModel() {
        return Build.MODEL;
    }

    static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    static String getOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null || manager.getNetworkOperatorName() == null ? "" : manager.getNetworkOperatorName();
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager == null ? null : manager.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * "wifi", "mobile", another connection's type name, or "none".
     */
    static String getNetwork(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : info.getTypeName().toLowerCase(Locale.US);
    }

    /**
     * The mobile network's kind, such as LTE; "" for other connections.
     */
    static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info == null || info.getSubtypeName() == null ? "" : info.getSubtypeName();
    }

    private static Location getLastLocation(Context context) {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return location != null ? location : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) { // no permission or no such provider
            return null;
        }
    }

    /**
     * "longitude,latitude" of the last known location.
     */
    static String getGps(Context context) {
        Location location = getLastLocation(context);
        return location == null ? "" : location.getLongitude() + "," + location.getLatitude();
    }

    /**
     * The province and city of the last known location.
     */
    static String getGpsArea(Context context) {
        Location location = getLastLocation(context);
        if (location == null || !Geocoder.isPresent()) {
            return "";
        }
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return "";
            }
            Address address = addresses.get(0);
            return (address.getAdminArea() == null ? "" : address.getAdminArea())
                    + (address.getLocality() == null ? "" : address.getLocality());
        } catch (Exception e) {
            return "";
        }
    }
}
