/*
 * Forwards app events, errors and lifecycle calls to two analytics back ends, MobclickAgent and
 * Statistics, and assembles device parameters for reports. Most methods return early on a null
 * context or an empty event id, then send the same event id to both back ends. Parameter maps go
 * only to MobclickAgent. putDeviceParams reuses DeviceInfo for the model and ROM fields.
 * fillDeviceHeader copies values from the header object built by buildCommonMsg into a fastjson
 * object.
 */
package com.seltarel.light2345.stat;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.pelvivia.log.LogParams;
import com.pelvivia.log.Statistics;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class StatsReporter {

    /**
     * Fills and returns the given map, or a new one when it is null, so callers may pass null and
     * use the result. versionName is a fixed string, not read from the package. The ROM fields
     * come from running fillRomInfo on a temporary JSONObject. An exception is ignored and leaves
     * the map partly filled.
     */
    public static HashMap<String, String> putDeviceParams(HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        try {


            params.put("phoneModel", DeviceInfo.getModel());
            params.put("versionName", "3.1.1");
            JSONObject deviceInfo = new JSONObject();
            DeviceInfo.fillRomInfo(deviceInfo);
            params.put("romName", deviceInfo.getString("romOsName"));
            params.put("romVersion", deviceInfo.getString("romOsVersion"));
        } catch (Exception ignore) {
        }
        return params;
    }

    public static void initStatistics(Context context){
        if(context == null){
            return;
        }
        Statistics.init(context);
        Statistics.setAppStartInterval(context,5);
        Statistics.setAppActivateInterval(context,6);
    }

    public static void reportEventResId(Context context, @StringRes int eventId) {
        if(context == null){
            return;
        }
        try {
            // Resolves the event id from a string resource. An invalid id throws and is caught
            // below, and an empty string skips reporting to both back ends.
            String createEventId = context.getString(eventId);
            if(TextUtils.isEmpty(createEventId)){
                return;
            }
            MobclickAgent.onEvent(context, createEventId);
            Statistics.onEvent(context, createEventId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportEventResIdWithParams(Context context, @StringRes int eventId,Map<String, String> params) {
        if(context == null){
            return;
        }
        try {
            String createEventId = context.getString(eventId);
            if(TextUtils.isEmpty(createEventId)){
                return;
            }
            // Statistics receives only the id, and the params map goes to MobclickAgent alone. A
            // null or empty map falls back to the MobclickAgent call without params.
            Statistics.onEvent(context, createEventId);
            if (params == null || params.size() <= 0) {
                MobclickAgent.onEvent(context, createEventId);
                return;
            }
            MobclickAgent.onEvent(context, createEventId, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void fillDeviceHeader(Context context, JSONObject commonData) {
        try {
            // baseData is an org.json object while commonData is a fastjson one, so values are
            // copied field by field.
            org.json.JSONObject baseData = buildCommonMsg(context);

            if (baseData == null || TextUtils.isEmpty(baseData.toString())) {
                return;
            }
            // A missing or non-object header makes org.json's getJSONObject throw. The catch below
            // handles that and leaves commonData unchanged.
            if (baseData.getJSONObject("header") == null) {
                return;
            }
            org.json.JSONObject header = baseData.getJSONObject("header");
            // Each org.json get throws if its key is absent, so copying stops at the first missing
            // key while earlier keys stay in commonData. A null commonData also ends here through
            // the catch.
            commonData.put("build_date", header.get("build_date"));//当前版本创建时间
            commonData.put("manufacturer", header.get("manufacturer"));//硬件制造商
            commonData.put("brand", header.get("brand"));//手机品牌
            commonData.put("incremental", header.get("incremental"));//ROM版本号
            commonData.put("device_model", header.get("device_model"));//手机型号
            commonData.put("resolution", header.get("resolution"));//分辨率
            commonData.put("battery", header.get("battery"));//电池信息
            commonData.put("uuid", header.get("uuid"));//uuid
            commonData.put("android_id", header.get("android_id"));//android id
            // local_id is optional: optJSONObject returns null when it is absent, so the four
            // identifier fields are skipped instead of aborting the copy.
            if (header.optJSONObject("local_id") != null) {
                commonData.put("imei", header.getJSONObject("local_id").get("imei"));//手机IMEI值
                commonData.put("wmac", header.getJSONObject("local_id").get("wmac"));//移动网卡MAC地址
                commonData.put("imsi", header.getJSONObject("local_id").get("imsi"));//当前IMSI值
                commonData.put("iccid", header.getJSONObject("local_id").get("iccid"));//iccid
            }
            commonData.put("screen_brightness", header.get("screen_brightness"));//屏幕亮度
            commonData.put("volume", header.get("volume"));//音量
            commonData.put("lat", header.get("lat"));//纬度
            commonData.put("lon", header.get("lon"));
            commonData.put("angle", header.get("angle"));
            commonData.put("hardware",header.get("hardware"));
            commonData.put("serial",header.get("serial"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setUserPassId(Context context, String passid) {
        if(context == null){
            return;
        }
        // A null or empty passid is normalised to an empty string before being passed on.
        Statistics.setPassId(context, TextUtils.isEmpty(passid) ? "" : passid);
    }


    public static void reportError(Context context, String tag, String exception) {
        if(context == null){
            return;
        }
        if(TextUtils.isEmpty(exception)){
            return;
        }
        // Each back end has its own try block, so a failure in MobclickAgent does not stop the
        // report to Statistics.
        try{
            MobclickAgent.reportError(context,exception);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            Statistics.reportError(context, tag, exception);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void reportEventWithParams(Context context, String eventId,Map<String, String> data) {
        if(context == null){
            return;
        }
        if(TextUtils.isEmpty(eventId)){
            return;
        }
        // Same split as reportEventResIdWithParams: Statistics gets the bare id, and only
        // MobclickAgent receives data.
        Statistics.onEvent(context,eventId);
        if(data !=null&&data.size()>0){
            MobclickAgent.onEvent(context, eventId,data);
        }else{
            MobclickAgent.onEvent(context, eventId);
        }

    }

    public static void setStatNum(String loginCode) {
        // Null becomes an empty string; unlike the other setters, no context is needed.
        Statistics.setNum(TextUtils.isEmpty(loginCode) ? "" :loginCode);
    }

    public static void setDebugMode(boolean value) {
        MobclickAgent.setDebugMode(value);
        Statistics.setDebug(value);
    }

    public static void requestLocation(Context context) {
        if(context == null){
            return;
        }
        Statistics.requestLocation(context);
    }

    public static void reportEvent(Context context, String eventId) {
        if(context == null){
            return;
        }
        if(TextUtils.isEmpty(eventId)){
            return;
        }
        MobclickAgent.onEvent(context,eventId);
        Statistics.onEvent(context,eventId);
    }

    public static void onResume(Context context){
        if(context == null){
            return;
        }
        MobclickAgent.onResume(context);
        Statistics.onResume(context);
    }

    public static void onPause(Context context){
        if(context == null){
            return;
        }
        MobclickAgent.onPause(context);
        Statistics.onPause(context);
    }


    private static org.json.JSONObject buildCommonMsg(Context context) {
        // A null context yields an empty object with no header, which fillDeviceHeader then
        // handles through its catch.
        org.json.JSONObject commonData = new org.json.JSONObject();
        if (context == null) {
            return commonData;
        }
        try {
            commonData.put("header", LogParams.getReportParams(context));
        } catch (Exception e) {
            e.printStackTrace();
            // On failure, the partly built object is replaced by whatever Statistics.getCommonMsg
            // returns; fillDeviceHeader checks that result for null.
            commonData = Statistics.getCommonMsg(context);
        }
        return commonData;
    }

}
