/*
 * Builds and sends the app's API calls. Most public methods fill a JSON object of extras, pick a
 * base URL and whether the call carries the user session, then pass through postRequest or
 * postRequestWithFiles. Those wrap the extras with controller, method and a cached set of device
 * and app fields, serialize and encode them through SecHelper, add cookie and token headers, and
 * hand the result to HttpUtils as a form post or a multipart upload. Each call gives HttpUtils a
 * tag, and the preload and cancel methods pass the same tags to HttpUtils.cancel. The two ID card
 * recognition calls bypass this path and upload straight to another host.
 */
package com.seltarel.light2345.http.tag;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.lzy.okgo.model.HttpHeaders;
import com.zensanor.commonlib.util.DeviceUtils;
import com.zensanor.commonlib.util.NetworkUtils;
import com.zensanor.commonlib.util.PackageUtils;
import com.zensanor.commonlib.util.SpUtils;
import com.seltarel.light2345.R;
import com.seltarel.light2345.base.MyApplication;
import com.seltarel.light2345.certification.callback.JsonCallback;
import com.seltarel.light2345.certification.bean.IdCardBackOcrResponse;
import com.seltarel.light2345.certification.bean.IdCardFrontOcrResponse;
import com.seltarel.light2345.certification.bean.IdCardInfo;
import com.seltarel.light2345.certification.bean.LivenessInfo;
import com.seltarel.light2345.http.HttpUtils;
import com.seltarel.light2345.http.bean.ReportAbnormalInfo;
import com.seltarel.light2345.http.callback.BaseJsonCallback;
import com.seltarel.light2345.launch.session.LoginHelper;
import com.seltarel.light2345.main.bean.ConfigListData;
import com.seltarel.light2345.main.helper.ChannelInfo;
import com.seltarel.light2345.main.helper.UserManager;
import com.seltarel.light2345.stat.DeviceInfo;
import com.seltarel.light2345.stat.StatsReporter;
import com.seltarel.light2345.stat.Urls;
import com.seltarel.light2345.util.JsonUtils;
import com.pelvivia.log.Statistics;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestApi {
    /**
     * Built once on first use by getCommonParams, then shared: the same object goes into every
     * request, so a change to it shows up in all later requests, and values such as channel or
     * device id are not read again while the process lives.
     */
    private static JSONObject commonParams;

    /**
     * A null context falls back to the application instance; the context only matters on the first
     * call, since later calls return the cached object without using it.
     */
    public static JSONObject getCommonParams(Context context) {
        if (commonParams == null) {
            if (context == null) {
                context = MyApplication.getInstance();
            }

            String currentChannel = PackageUtils.getMetaData(context, "UMENG_CHANNEL");
            // The stored main channel wins when present; with nothing stored, originalChannel
            // equals currentChannel.
            String originalChannel = SpUtils.getString("tongji2345", "main_channel", currentChannel);

            commonParams = new JSONObject();
            commonParams.put("appVersion", PackageUtils.getVersionName());
            commonParams.put("appCode", PackageUtils.getAppVersionCode());
            commonParams.put("platform", "Android");
            commonParams.put("channel", currentChannel);
            commonParams.put("originalChannel", originalChannel);
            // imei and deviceId both come from DeviceUtils.getDeviceId, so they carry the same
            // value.
            commonParams.put("imei", DeviceUtils.getDeviceId(context));
            commonParams.put("mac", NetworkUtils.getMacAddress());
            commonParams.put("deviceId", DeviceUtils.getDeviceId(context));
            commonParams.put("imsi", DeviceUtils.getSubscriberId(context));
            commonParams.put("uuid", Statistics.getDeviceId(context));
            commonParams.put("packageName", context.getPackageName());

            // Runs last and adds more device fields into the same cached object.
            DeviceInfo.fillDeviceInfo(commonParams);
        }
        return commonParams;
    }

    /**
     * The cookie is the gate: with no cookie nothing is added and the input, possibly null, comes
     * back as is, so postRequestWithFiles then sends null headers. With a cookie, a missing header
     * object is created, and the token is added only for session calls and only when non-empty.
     * Example: cookie set and isSessionApi false gives headers holding just the cookie.
     */
    private static HttpHeaders addSessionParams(HttpHeaders requestParams, boolean isSessionApi) {
        String cookie = UserManager.getInstance().getCookie();
        if (!TextUtils.isEmpty(cookie)) {
            if (requestParams == null) {
                requestParams = new HttpHeaders();
            }
            requestParams.put("cookie", cookie);

            if (isSessionApi) {
                String token = UserManager.getInstance().getToken();
                if (!TextUtils.isEmpty(token)) {
                    requestParams.put("token", token);
                }
            }
        }
        return requestParams;
    }

    /**
     * Returns null when controller or method is empty, and postRequestWithFiles still sends in
     * that case. Otherwise the body has two form fields, version "3" and data, where data is the
     * encoded JSON of controller, method, the common params and, if given, the extras.
     */
    private static Map<String, String> buildRequestMap(String controller, String method, JSONObject extraJson, boolean shouldEncrypt, BaseJsonCallback callback) {
        if (TextUtils.isEmpty(controller) || TextUtils.isEmpty(method)) {
            return null;
        }

        JSONObject paramsJson = new JSONObject();
        paramsJson.put("postController", controller);
        paramsJson.put("postMethod", method);
        paramsJson.put("commonParamJson", getCommonParams(MyApplication.getInstance()));
        if (extraJson != null) {
            paramsJson.put("extraParamJson", extraJson);
        }

        // WriteMapNullValue keeps null entries as JSON null, so a common field that came back null
        // still appears as a key.
        String requestString = JsonUtils.toJson(paramsJson, SerializerFeature.WriteMapNullValue);
        // The raw JSON is stored before encoding and the encoded form after it, so an abnormal
        // report can carry both.
        if (callback != null && callback.getReportInfo() != null) {
            callback.getReportInfo().setRequestRaw(requestString);
        }

        // Resolves to SecHelper.encode(boolean, String), which sets shouldEncrypt to true itself;
        // the flag passed here, the caller's isSession, only decides whether uid and salt are
        // handed to SecService.
        String encryptedRequest = SecHelper.encode(shouldEncrypt, requestString);
        if (callback != null && callback.getReportInfo() != null) {
            callback.getReportInfo().setRequest(encryptedRequest);
        }

        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("version", "3");
        requestMap.put("data", encryptedRequest);

        return requestMap;
    }

    /**
     * Each preload method only passes one fixed request tag to HttpUtils.cancel; no request is
     * started here.
     */
    public static void preloadMainPage() {
        HttpUtils.cancel("MainPage_Index");
    }

    public static void preloadInfoStreamSwitch() {
        HttpUtils.cancel("infoStreamSwitch");
    }

    public static void preloadUserCenter() {
        HttpUtils.cancel("UserCenter_Index");
    }

    public static void preloadWechatBind() {
        HttpUtils.cancel("Wechat_bind");
    }

    public static void preloadAlipayBind() {
        HttpUtils.cancel("Alipay_Bind");
    }

    public static void preloadCashConvert() {
        HttpUtils.cancel("CashInfo_Convert");
    }

    public static void preloadCashCheck() {
        HttpUtils.cancel("CashInfo_Check");
    }

    public static void preloadCashInfo() {
        HttpUtils.cancel("CashInfo_index");
    }

    public static void preloadChannelBind() {
        HttpUtils.cancel("Channel_bind");
    }

    public static void preloadVirtualInvite() {
        HttpUtils.cancel("Task_VirtualInvite");
    }

    public static void preloadMainSign() {
        HttpUtils.cancel("MainPage_Sign");
    }

    /**
     * Logged-in users go to the main API with session and needWakeFriendNum sent as 1 or 0. When
     * the login window should show, the call goes to the tourist API without session, and
     * extraParams becomes null, so the flag is not sent at all.
     */
    public static <T> void requestMainPage(boolean needWakeFriendNum, BaseJsonCallback<T> callback) {
        String controller = Urls.WebUrls.getXingqiuApiUrl();
        boolean isSession = true;

        JSONObject extraParams = new JSONObject();
        extraParams.put("needWakeFriendNum", needWakeFriendNum ? 1 : 0);

        if (LoginHelper.getInstance().shouldShowLoginWindow()) {
            controller = Urls.WebUrls.getTouristApiUrl();
            isSession = false;
            extraParams = null;
        }

        postRequest(controller, "MainPage", "Index", "MainPage_Index", isSession, extraParams, callback);
    }


    public static <T> void requestSign(BaseJsonCallback<T> callback) {
        postRequest(Urls.WebUrls.getXingqiuApiUrl(), "Sign", "Index", "MainPage_Sign", true, null, callback);
    }

    /**
     * Same routing as requestMainPage: tourist API without session while the login window is due,
     * otherwise the main API with session.
     */
    public static <T> void requestInfoStreamSwitch(BaseJsonCallback<T> callback) {
        String controller = Urls.WebUrls.getXingqiuApiUrl();
        boolean isSession = true;
        if (LoginHelper.getInstance().shouldShowLoginWindow()) {
            controller = Urls.WebUrls.getTouristApiUrl();
            isSession = false;
        }

        postRequest(controller, "InfoStream", "getSwitch", "infoStreamSwitch", isSession, null, callback);
    }

    /**
     * Starts from the tourist settings and switches to the main API with session only when the
     * login window is not due; the tag comes from the caller.
     */
    public static <T> void requestGuideAd(String tag, BaseJsonCallback<T> callback) {
        String controller = Urls.WebUrls.getTouristApiUrl();
        boolean isSession = false;
        if (!LoginHelper.getInstance().shouldShowLoginWindow()) {
            controller = Urls.WebUrls.getXingqiuApiUrl();
            isSession = true;
        }

        postRequest(controller, "Guide", "GuideAdvertisement", tag, isSession, null, callback);
    }

    public static <T> void requestGuideWindow(String tag, BaseJsonCallback<T> callback) {
        JSONObject extraParams = new JSONObject();
        // Both values are read again on each call, unlike the cached common params.
        extraParams.put("channelType", ChannelInfo.getInstance().resolveChannelType(MyApplication.getInstance()));
        extraParams.put("isAlipayInstalled", PackageUtils.isInstalled("com.eg.android.AlipayGphone"));

        String controller = Urls.WebUrls.getTouristApiUrl();
        boolean isSession = false;
        if (!LoginHelper.getInstance().shouldShowLoginWindow()) {
            controller = Urls.WebUrls.getXingqiuApiUrl();
            isSession = true;
        }

        postRequest(controller, "Guide", "GuideWindow", tag, isSession, extraParams, callback);
    }

    /**
     * Always uses the tourist API without session, whatever the login state.
     */
    public static <T> void requestLoginWindow(String tag, BaseJsonCallback<T> callback) {
        postRequest(Urls.WebUrls.getTouristApiUrl(), "Guide", "LoginWindow", tag, false, null, callback);
    }

    /**
     * An empty path returns without ever calling the callback. The image goes out as a multipart
     * upload with no headers, no common params and no encoding; the host comes from the system
     * property light2345.server, with a fixed default when it is unset.
     */
    public static void recognizeIdCardFront(String imgPath, String tag, JsonCallback<IdCardFrontOcrResponse> callback) {
        if (TextUtils.isEmpty(imgPath)) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("api_key", "YOUR_API_KEY");
        params.put("api_secret", "YOUR_API_SECRET");

        Map<String, File> fileMap = new HashMap<>();
        fileMap.put("image", new File(imgPath));

        HttpUtils.upload(System.getProperty("light2345.server", "https://api.megvii.com") + "/faceid/v3/ocridcard", null, params, fileMap, tag, callback);
    }

    /**
     * Same request as recognizeIdCardFront, with the same endpoint and form fields; only the
     * callback's response type differs.
     */
    public static void recognizeIdCardBack(String imgPath, String tag, JsonCallback<IdCardBackOcrResponse> callback) {
        if (TextUtils.isEmpty(imgPath)) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("api_key", "YOUR_API_KEY");
        params.put("api_secret", "YOUR_API_SECRET");

        Map<String, File> fileMap = new HashMap<>();
        fileMap.put("image", new File(imgPath));

        HttpUtils.upload(System.getProperty("light2345.server", "https://api.megvii.com") + "/faceid/v3/ocridcard", null, params, fileMap, tag, callback);
    }

    public static <T> void requestVirtualInvite(BaseJsonCallback<T> callback) {
        postRequest(Urls.WebUrls.getXingqiuApiUrl(), "Task", "VirtualInvite", "Task_VirtualInvite", true, null, callback);
    }

    /**
     * shareChannel is sent under the key shareType.
     */
    public static <T> void shareImage(final int shareChannel, String tag, BaseJsonCallback<T> callback) {
        JSONObject extraParams = new JSONObject();
        extraParams.put("shareType", shareChannel);

        postRequest(Urls.WebUrls.getXingqiuApiUrl(), "ShareInfo", "ShareImg", tag, true, extraParams, callback);
    }

    /**
     * The app id is read from string resources on each call, and the bind uses the fixed tag that
     * preloadWechatBind cancels.
     */
    public static <T> void bindWechat(String authInfo, BaseJsonCallback<T> callback) {
        JSONObject extraParams = new JSONObject();
        extraParams.put("wechatUserInfo", authInfo);
        extraParams.put("wechatAppID", MyApplication.getInstance().getString(R.string.share_weixin_id));

        postRequest(Urls.WebUrls.getXingqiuApiUrl(), "Wechat", "bind", "Wechat_bind", true, extraParams, callback);
    }

    public static <T> void bindAlipay(String alipayName, String alipayId, BaseJsonCallback<T> callback) {
        JSONObject extraParams = new JSONObject();
        extraParams.put("name", alipayName);
        extraParams.put("alipayId", alipayId);

        postRequest(Urls.WebUrls.getXingqiuApiUrl(), "Alipay", "Bind", "Alipay_Bind", true, extraParams, callback);
    }

    /**
     * Sends no extras, so the body holds only controller, method and the common params.
     */
    public static <T> void bindChannel(Context context, BaseJsonCallback<T> callback) {
        postRequest(Urls.WebUrls.getXingqiuApiUrl(), "Channel", "bind", "Channel_bind", true, null, callback);
    }

    /**
     * A null or empty list returns without a callback. The payload sends free as 1 and passes a
     * null tag, so it uses none of the fixed tags the preload methods cancel;
     * reportInstalledAppsAlt differs only in sending free as 2.
     */
    public static <T> void reportInstalledApps(List<String> packageList, BaseJsonCallback<T> callback) {
        if (packageList == null || packageList.size() == 0) {
            return;
        }

        JSONObject paramsJson = new JSONObject();
        paramsJson.put("project", "soft_install");
        paramsJson.put("packageList", packageList);
        paramsJson.put("free", 1);
        paramsJson.put("taskFinish", true);

        postRequest(Urls.WebUrls.getXingqiuApiUrl(), "TaskVisit", "Index", null, true, paramsJson, callback);
    }

    public static <T> void reportInstalledAppsAlt(List<String> packageList, BaseJsonCallback<T> callback) {
        if (packageList == null || packageList.size() == 0) {
            return;
        }

        JSONObject paramsJson = new JSONObject();
        paramsJson.put("project", "soft_install");
        paramsJson.put("packageList", packageList);
        paramsJson.put("free", 2);
        paramsJson.put("taskFinish", true);
        postRequest(Urls.WebUrls.getXingqiuApiUrl(), "TaskVisit", "Index", null, true, paramsJson, callback);
    }

    /**
     * An empty name returns early; one name is wrapped in a one-element list and sent through
     * reportInstalledAppsAlt, so free is 2.
     */
    public static <T> void reportSoftInstall(String packageName, BaseJsonCallback<T> callback) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        reportInstalledAppsAlt(Arrays.asList(new String[]{packageName}), callback);
    }

    /**
     * Drops the report without a callback when info is null or no network is available; nothing is
     * queued for later.
     */
    public static <T> void reportAbnormal(ReportAbnormalInfo info, BaseJsonCallback<T> callback) {
        if (info == null) {
            return;
        }
        // never report failures of the report endpoint itself
        if (!TextUtils.isEmpty(info.getUrl()) && info.getUrl().contains(Urls.WebUrls.reportAbnormalUrl)) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(MyApplication.getInstance())) {
            return;
        }

        // The bean goes to JSON text and back so its fields become the extras object. isSession is
        // false, so encoding skips uid and salt and no token header is sent, though a cookie is
        // still attached when present.
        JSONObject paramsJson = JsonUtils.parseJsonObject(JsonUtils.toJson(info));
        postRequest(Urls.WebUrls.reportAbnormalUrl, "ReportAbnormal", "Index", "ReportAbnormal_Index", false, paramsJson, callback);
    }

    /**
     * Passes a null tag, as the installed-apps reports do; project, taskId and taskFinish are sent
     * as given.
     */
    public static <T> void reportTaskVisit(String project, int taskId, boolean taskFinish,
                                           BaseJsonCallback<T> callback) {
        JSONObject paramsJson = new JSONObject();
        paramsJson.put("project", project);
        paramsJson.put("taskId", taskId);
        paramsJson.put("taskFinish", taskFinish);

        postRequest(Urls.WebUrls.getXingqiuApiUrl(), "TaskVisit", "Index", null, true, paramsJson, callback);
    }

    /**
     * Whether a fixed package is installed is checked again on every call.
     */
    public static <T> void requestCashInfo(BaseJsonCallback<T> callback) {
        JSONObject paramsJson = new JSONObject();
        paramsJson.put("isAlipayInstalled", PackageUtils.isInstalled("com.eg.android.AlipayGphone"));

        postRequest(Urls.WebUrls.getXingqiuApiUrl(), "CashInfo", "Index", "CashInfo_index", true, paramsJson, callback);
    }

    /**
     * Each flag is sent as 1 for true and 2 for false. The file map always has two entries, even
     * if a file is null, so this always takes the upload branch of postRequestWithFiles.
     */
    public static <T> void artificialVerify(String name, String number, File cardFront,
                                            File cardBack, boolean unbindAlipay, boolean unbindCert, String tag,
                                            BaseJsonCallback<T> callback) {
        JSONObject extraParams = new JSONObject();
        extraParams.put("name", name);
        extraParams.put("number", number);
        extraParams.put("unbindAlipay", unbindAlipay ? 1 : 2);
        extraParams.put("unbindCert", unbindCert ? 1 : 2);

        Map<String, File> fileMap = new HashMap<>();
        fileMap.put("cardFront", cardFront);
        fileMap.put("cardBack", cardBack);

        postRequestWithFiles(Urls.WebUrls.getXingqiuApiUrl(), "Identity", "ArtificialVerify", tag, true, extraParams, fileMap, callback);
    }

    public static <T> void requestTxPasswordCode(String phoneNumber, String passwordState, String tag,
                                                 BaseJsonCallback<T> callback) {
        JSONObject extraParams = new JSONObject();
        extraParams.put("phoneNumber", phoneNumber);
        extraParams.put("passwordState", passwordState);

        postRequest(Urls.WebUrls.getXingqiuApiUrl(), "VerifyCode", "GetTxPasswordVerifyCode", tag, true, extraParams, callback);
    }

    /**
     * Sends the same fields as requestTxPasswordCode plus verifyCode, to the checkVerifyCode
     * method.
     */
    public static <T> void checkVerifyCode(String phoneNumber, String passwordState, String code, String tag,
                                           BaseJsonCallback<T> callback) {
        JSONObject extraParams = new JSONObject();
        extraParams.put("phoneNumber", phoneNumber);
        extraParams.put("passwordState", passwordState);
        extraParams.put("verifyCode", code);

        postRequest(Urls.WebUrls.getXingqiuApiUrl(), "VerifyCode", "checkVerifyCode", tag, true, extraParams, callback);
    }

    /**
     * Uses the fixed tag that preloadCashConvert cancels; owedValue is sent under the key
     * cashValue.
     */
    public static <T> void convertCash(String owedValue, String checkValue, String cashChannel, int type,
                                       BaseJsonCallback<T> callback) {
        JSONObject extraParams = new JSONObject();
        extraParams.put("cashValue", owedValue);
        extraParams.put("checkValue", checkValue);
        extraParams.put("type", cashChannel);
        extraParams.put("cashChannel", type);

        postRequest(Urls.WebUrls.getXingqiuApiUrl(), "CashInfo", "Convert", "CashInfo_Convert", true, extraParams, callback);
    }

    /**
     * Uses the tag "CashInfo_Check", the one preloadCashCheck cancels.
     */
    public static <T> void checkCash(String owedValue, String cashChannel, int type,
                                     BaseJsonCallback<T> callback) {
        JSONObject extraParams = new JSONObject();
        extraParams.put("cashValue", owedValue);
        extraParams.put("type", cashChannel);
        extraParams.put("cashChannel", type);

        postRequest(Urls.WebUrls.getXingqiuApiUrl(), "CashInfo", "Check", "CashInfo_Check", true, extraParams, callback);
    }

    /**
     * Passes any tag to HttpUtils.cancel, including tags that callers supplied to the methods
     * above.
     */
    public static void cancelRequests(Object tag) {
        HttpUtils.cancel(tag);
    }

    /**
     * Width and height are sent as strings, so 1080 becomes "1080", while most other methods send
     * ints as numbers.
     */
    public static <T> void requestUserCenter(int deviceWidth, int deviceHeight, BaseJsonCallback<T> callback) {
        JSONObject extraParams = new JSONObject();
        extraParams.put("deviceWidth", String.valueOf(deviceWidth));
        extraParams.put("deviceHeight", String.valueOf(deviceHeight));

        postRequest(Urls.WebUrls.getXingqiuApiUrl(), "UserCenter", "Index", "UserCenter_Index", true, extraParams, callback);
    }

    public static <T> void reportShare(int shareChannel, int shareType, String tag, BaseJsonCallback<T> callback) {
        JSONObject extraParams = new JSONObject();
        extraParams.put("shareType", shareChannel);
        extraParams.put("shareChannel", shareType);

        postRequest(Urls.WebUrls.getXingqiuApiUrl(), "Share", "Report", tag, true, extraParams, callback);
    }

    public static <T> void requestShareInfo(int shareType, String tag, BaseJsonCallback<T> callback) {
        JSONObject extraParams = new JSONObject();
        extraParams.put("shareType", shareType);

        postRequest(Urls.WebUrls.getXingqiuApiUrl(), "ShareInfo", "Index", tag, true, extraParams, callback);
    }

    /**
     * postType picks the mode: 2 sends with session and only isLogin; 1 sends without session and
     * adds phone, taken from appUuid when non-empty, plus device header fields; any other value
     * sends just isLogin without session. Example: postType 1 with an empty appUuid sends isLogin
     * 1 and the device fields only. wechatId becomes the request tag.
     */
    public static <T> void requestUserInfo(int postType, String wechatId, String appUuid,
                                           BaseJsonCallback<T> callback) {
        boolean isSession = false;
        if (postType == 2) {
            isSession = true;
        }

        JSONObject extraParams = new JSONObject();
        extraParams.put("isLogin", postType);

        if (postType == 1) {
            if (!TextUtils.isEmpty(appUuid)) {
                extraParams.put("phone", appUuid);
            }
            StatsReporter.fillDeviceHeader(MyApplication.getInstance(), extraParams);
        }

        postRequest(Urls.WebUrls.getXingqiuApiUrl(), "UserInfo", "Index", wechatId, isSession, extraParams, callback);
    }

    /**
     * timeInterval is sent under the key configType.
     */
    public static <T> void requestConfigInfo(int timeInterval, String tag, BaseJsonCallback<T> callback) {
        JSONObject extraParams = new JSONObject();
        extraParams.put("configType", timeInterval);

        postRequest(Urls.WebUrls.getXingqiuApiUrl(), "Config", "UserConfigInfo", tag, true, extraParams, callback);
    }

    /**
     * Passes a null file map, so these calls always take the form-post branch.
     */
    private static <T> void postRequest(String baseUrl, String controller, String method, String tag,
                                        boolean isSession, JSONObject json, BaseJsonCallback<T> callback) {

        postRequestWithFiles(baseUrl, controller, method, tag, isSession, json, null, callback);
    }

    /**
     * An empty baseUrl falls back to the main API. The body is built before sending because
     * buildRequestMap also writes the raw and encoded request into the callback's report info.
     * isSession drives both the choice of encoding key and the token header. A null or empty file
     * map posts the form; otherwise the same form fields go with the files as a multipart upload.
     */
    private static <T> void postRequestWithFiles(String baseUrl, String controller, String method, String tag,
                                                 boolean isSession, JSONObject json, Map<String, File> fileMap, BaseJsonCallback<T> callback) {
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = Urls.WebUrls.getXingqiuApiUrl();
        }

        // ApiUrlTag builds the URL from baseUrl, controller and method; controller and method also
        // travel inside the encoded body.
        String finalUrl = ApiUrlTag.appendTag(baseUrl, controller, method);
        Map<String, String> requestMap = buildRequestMap(controller, method, json, isSession, callback);
        HttpHeaders sessionParams = addSessionParams(null, isSession);
        if (fileMap == null || fileMap.size() == 0) {
            HttpUtils.post(finalUrl, sessionParams, requestMap, tag, callback);
        } else {
            HttpUtils.upload(finalUrl, sessionParams, requestMap, fileMap, tag, callback);
        }
    }

    public static <T> void uploadConfigList(List<ConfigListData.ConfigInfo> configList, String tag,
                                            BaseJsonCallback<T> callback) {
        JSONObject extraParams = new JSONObject();
        // The list is put in as it is and serialized by fastjson with the rest of the body.
        extraParams.put("configList", configList);

        postRequest(Urls.WebUrls.getXingqiuApiUrl(), "Config", "UserConfigStateNew", tag, true, extraParams, callback);
    }

    /**
     * Returns without a callback on null or incomplete liveness info. No extras are passed, so the
     * body has no extraParamJson key, and both images go as upload files.
     */
    public static <T> void verifyFace(LivenessInfo livenessInfo, String tag, BaseJsonCallback<T> callback) {
        if (livenessInfo == null || livenessInfo.isNotFull()) {
            return;
        }

        Map<String, File> fileMap = new HashMap<>();
        fileMap.put("bestImage", new File(livenessInfo.getBestImagePath()));
        fileMap.put("envImage", new File(livenessInfo.getEnvImagePath()));

        postRequestWithFiles(Urls.WebUrls.getXingqiuApiUrl(), "Identity", "FaceVerify", tag,
                true, null, fileMap, callback);
    }

    /**
     * Returns early on null or incomplete card info or an empty validDate. sheldFile is sent as a
     * string under isForce, so 1 becomes "1", and the two card images go as upload files.
     */
    public static <T> void bindIdCard(String validDate, IdCardInfo idCardInfo, int sheldFile, String tag,
                                      BaseJsonCallback<T> callback) {
        if (idCardInfo == null || idCardInfo.isNotFull() || TextUtils.isEmpty(validDate)) {
            return;
        }

        JSONObject extraParams = new JSONObject();
        extraParams.put("delta", validDate);
        extraParams.put("name", idCardInfo.getName());
        extraParams.put("number", idCardInfo.getNumber());
        extraParams.put("validDate", idCardInfo.getValidData());
        extraParams.put("isForce", String.valueOf(sheldFile));

        Map<String, File> fileMap = new HashMap<>();
        fileMap.put("cardFront", new File(idCardInfo.getFrontImagePath()));
        fileMap.put("cardBack", new File(idCardInfo.getBackImagePath()));

        postRequestWithFiles(Urls.WebUrls.getXingqiuApiUrl(), "Identity", "BindIdCard", tag,
                true, extraParams, fileMap, callback);
    }
}
