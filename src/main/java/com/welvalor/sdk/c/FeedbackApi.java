/*
 * Static client for the feedback service. Each network method checks that FeedbackConfig is valid,
 * puts its fields into a JSON object and passes that string through ContactUtils.encrypt with the
 * app key. It then posts the result through OkGo as the post form field, next to appid, platform
 * and sdk_version. The requestId is never sent and is only echoed back to ResultCallback, so
 * callers can match asynchronous replies, which arrive as the raw response body or a Throwable.
 * Feedback text travels in a Bundle built by buildFeedbackBundle and read back by addFeedback and
 * submitFeedback, and every network method accepts a null callback and then discards the outcome.
 */
package com.welvalor.sdk.c;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.welvalor.sdk.FeedbackConfig;
import com.welvalor.sdk.utils.ContactUtils;

import java.io.File;

import org.json.JSONObject;

public class FeedbackApi {
    /**
     * Base URL read once at class load from a system property, with a built-in default; every
     * endpoint path below is appended to it.
     */
    private static final String HOST = System.getProperty("light2345.server", "https://api.service.example");

    /**
     * Only non-empty strings are stored, so a missing key reads back as null later and
     * postFeedback sends an empty string for it. Example: content "crash" with contact "" yields a
     * bundle holding only feedback_content.
     */
    public static Bundle buildFeedbackBundle(String fbContent, String fbContact, String fbMemo, String fbImgIds, String from) {
        Bundle result = new Bundle();
        if (!TextUtils.isEmpty(fbContent)) {
            result.putString("feedback_content", fbContent);
        }
        if (!TextUtils.isEmpty(fbContact)) {
            result.putString("feedback_contact", fbContact);
        }
        if (!TextUtils.isEmpty(fbMemo)) {
            result.putString("feedback_memo", fbMemo);
        }
        if (!TextUtils.isEmpty(fbImgIds)) {
            result.putString("feedback_imageid", fbImgIds);
        }
        if (!TextUtils.isEmpty(from)) {
            result.putString("feedback_from", from);
        }
        return result;
    }

    /**
     * The three list calls differ only in endpoint. startIndex and reqNum are passed through as
     * strings without checks, e.g. 20 and 10 become "startindex":"20" and "reqnum":"10", so paging
     * arithmetic is left to the caller.
     */
    public static void getFeedbackList(Context context, int startIndex, int reqNum, long requestId, final ResultCallback callback) {
        requestFeedbackList(context, startIndex, reqNum, requestId, callback, HOST + "/feedback/list");
    }

    public static void getMyFeedbackList(Context context, int startIndex, int reqNum, long requestId, final ResultCallback callback) {
        requestFeedbackList(context, startIndex, reqNum, requestId, callback, HOST + "/feedback/list/my");
    }

    public static void getProblemList(Context context, int startIndex, int reqNum, long requestId, final ResultCallback callback) {
        requestFeedbackList(context, startIndex, reqNum, requestId, callback, HOST + "/FeedbackProblem/List");
    }

    /**
     * When the config is invalid or the url is empty, it fails before any network work and calls
     * the callback on the calling thread with a RuntimeException. Otherwise it sends the paging
     * fields, the mobile id and an optional passid.
     */
    private static void requestFeedbackList(Context context, int startIndex, int reqNum, long requestId, final ResultCallback callback, String url) {
        final FeedbackConfig feedbackConfig = FeedbackConfig.getInstance();
        if (!feedbackConfig.isValid() || TextUtils.isEmpty(url)) {
            if (null != callback) {
                callback.onFailure(requestId, new RuntimeException("request feedback list error"));
            }
            return;
        }

        // Stays null when building or encrypting the JSON throws; the request is then still sent,
        // only without the post field.
        String postData = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("reqnum", String.valueOf(reqNum));
            jsonObject.put("startindex", String.valueOf(startIndex));
            jsonObject.put("mobileid", DeviceInfo.getMobileId(context));
            // passid is sent only when set, so without it the server sees only the mobile id.
            if (feedbackConfig.getPassId() != null) {
                jsonObject.put("passid", feedbackConfig.getPassId());
            }
            postData = ContactUtils.encrypt(jsonObject.toString(), feedbackConfig.getAppKey());
        } catch (Exception e) {
            e.printStackTrace();
        }

        com.lzy.okgo.request.PostRequest request = com.lzy.okgo.OkGo.post(url)
                .params("appid", feedbackConfig.getAppId(), true)
                .params("platform", DeviceInfo.getPlatform(), true)
                .params("sdk_version", DeviceInfo.getSdkVersion(), true);
        if (!TextUtils.isEmpty(postData)) {
            request.params("post", postData, true);
        }

        // Copies into finals so the anonymous callback class can capture them; requestId is not a
        // final parameter.
        final ResultCallback finalCallback = callback;
        final long finalRequestId = requestId;
        // A null response in onSuccess counts as failure with a null error. In onError the error
        // is null whenever the response is, so callers must accept a null Throwable.
        request.execute(new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                // The body string is handed on unparsed, so onSuccess here only means OkGo
                // delivered a response, whatever it contains.
                if (null != response) {
                    if (null != finalCallback) {
                        finalCallback.onSuccess(finalRequestId, response.body());
                    }
                } else {
                    if (null != finalCallback) {
                        finalCallback.onFailure(finalRequestId, null);
                    }
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                if (null != finalCallback) {
                    finalCallback.onFailure(finalRequestId, null != response ? response.getException() : null);
                }
            }
        });
    }

    /**
     * Reads back the keys written by buildFeedbackBundle and posts to the plain add endpoint.
     * Passing -1 as the problem type keeps problem_type_id out of the payload, and a null bundle
     * fails at once through the callback.
     */
    public static void addFeedback(Context context, long requestId, Bundle param, final ResultCallback callback) {
        if (null == param) {
            if (null != callback) {
                callback.onFailure(requestId, new RuntimeException("params error"));
            }
            return;
        }

        String fbContent = param.getString("feedback_content");
        String fbContact = param.getString("feedback_contact");
        String fbMemo = param.getString("feedback_memo");
        String fbImgIds = param.getString("feedback_imageid");
        String from = param.getString("feedback_from");

        postFeedback(context, requestId, fbContent, fbContact, -1, fbMemo, fbImgIds, from, callback, HOST + "/feedback/add");
    }

    /**
     * Uses the same bundle keys as addFeedback but sends to the problem endpoint with the given
     * type id; a type id of -1 produces the same payload as addFeedback, sent to a different url.
     */
    public static void submitFeedback(Context context, long requestId, int problemTypeId, Bundle param, final ResultCallback callback) {
        if (null == param) {
            if (null != callback) {
                callback.onFailure(requestId, new RuntimeException("params error"));
            }
            return;
        }

        String fbContent = param.getString("feedback_content");
        String fbContact = param.getString("feedback_contact");
        String fbMemo = param.getString("feedback_memo");
        String fbImgIds = param.getString("feedback_imageid");
        String from = param.getString("feedback_from");

        postFeedback(context, requestId, fbContent, fbContact, problemTypeId, fbMemo, fbImgIds, from, callback, HOST + "/FeedbackProblem/addFeedback");
    }

    /**
     * Shared by addFeedback and submitFeedback. It builds the full payload from the user fields
     * plus device details from DeviceInfo: version, brand, model, operator, network, system and
     * GPS. The synchronous failure on invalid config or an empty url, the encryption, the form
     * fields and the callback handling match requestFeedbackList.
     */
    private static void postFeedback(Context context, long requestId,
                                     String fbContent, String fbContact,
                                     int problemTypeId, String fbMemo,
                                     String fbImgIds, String from,
                                     final ResultCallback callback, String url) {
        final FeedbackConfig feedbackConfig = FeedbackConfig.getInstance();
        if (!feedbackConfig.isValid() || TextUtils.isEmpty(url)) {
            if (null != callback) {
                callback.onFailure(requestId, new RuntimeException("error"));
            }
            return;
        }

        String postData = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobileid", DeviceInfo.getMobileId(context));
            // Null text fields become empty strings so every key is always present; device values
            // are put exactly as DeviceInfo returns them.
            jsonObject.put("feedback", fbContent == null ? "" : fbContent);
            jsonObject.put("ver", DeviceInfo.getAppVersion(context));
            jsonObject.put("brand", DeviceInfo.getBrand());
            jsonObject.put("model", DeviceInfo.getModel());
            jsonObject.put("operator", DeviceInfo.getOperator(context));
            jsonObject.put("network", DeviceInfo.getNetwork(context));
            jsonObject.put("network_type", DeviceInfo.getNetworkType(context));
            jsonObject.put("sys", DeviceInfo.getSystemVersion());
            jsonObject.put("contact", fbContact == null ? "" : fbContact);
            jsonObject.put("memo", fbMemo == null ? "" : fbMemo);
            jsonObject.put("gps", DeviceInfo.getGps(context));
            jsonObject.put("gps_area", DeviceInfo.getGpsArea(context));
            jsonObject.put("img_ids", fbImgIds == null ? "" : fbImgIds);
            jsonObject.put("from", from == null ? "" : from);
            if (feedbackConfig.getPassId() != null) {
                jsonObject.put("passid", feedbackConfig.getPassId());
            }
            // -1 is the value addFeedback passes to mean no type. The id is stored as a JSON
            // number, unlike the string-valued paging fields.
            if (problemTypeId != -1) {
                jsonObject.put("problem_type_id", problemTypeId);
            }
            postData = ContactUtils.encrypt(jsonObject.toString(), feedbackConfig.getAppKey());
        } catch (Exception e) {
            e.printStackTrace();
        }

        com.lzy.okgo.request.PostRequest request = com.lzy.okgo.OkGo.post(url)
                .params("appid", feedbackConfig.getAppId(), true)
                .params("platform", DeviceInfo.getPlatform(), true)
                .params("sdk_version", DeviceInfo.getSdkVersion(), true);
        if (!TextUtils.isEmpty(postData)) {
            request.params("post", postData, true);
        }

        final ResultCallback finalCallback = callback;
        final long finalRequestId = requestId;
        request.execute(new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                if (null != response) {
                    if (null != finalCallback) {
                        finalCallback.onSuccess(finalRequestId, response.body());
                    }
                } else {
                    if (null != finalCallback) {
                        finalCallback.onFailure(finalRequestId, null);
                    }
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                if (null != finalCallback) {
                    finalCallback.onFailure(finalRequestId, null != response ? response.getException() : null);
                }
            }
        });
    }

    /**
     * The payload holds only the mobile id. There is no url check because the endpoint is fixed,
     * and the failure message names the invalid config.
     */
    public static void getProblemTypes(Context context, long requestId, final ResultCallback callback) {
        final FeedbackConfig feedbackConfig = FeedbackConfig.getInstance();
        if (!feedbackConfig.isValid()) {
            if (null != callback) {
                callback.onFailure(requestId, new RuntimeException("FeedbackConfig is invalid! Please check!"));
            }
            return;
        }

        String postData = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobileid", DeviceInfo.getMobileId(context));
            postData = ContactUtils.encrypt(jsonObject.toString(), feedbackConfig.getAppKey());
        } catch (Exception e) {
            e.printStackTrace();
        }

        com.lzy.okgo.request.PostRequest request = com.lzy.okgo.OkGo.post(HOST + "/FeedbackProblem/GetProblemTypeList")
                .params("appid", feedbackConfig.getAppId(), true)
                .params("platform", DeviceInfo.getPlatform(), true)
                .params("sdk_version", DeviceInfo.getSdkVersion(), true);
        if (!TextUtils.isEmpty(postData)) {
            request.params("post", postData, true);
        }

        final ResultCallback finalCallback = callback;
        final long finalRequestId = requestId;
        request.execute(new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                if (null != response) {
                    if (null != finalCallback) {
                        finalCallback.onSuccess(finalRequestId, response.body());
                    }
                } else {
                    if (null != finalCallback) {
                        finalCallback.onFailure(finalRequestId, null);
                    }
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                if (null != finalCallback) {
                    finalCallback.onFailure(finalRequestId, null != response ? response.getException() : null);
                }
            }
        });
    }

    /**
     * Sends the feedback id and isHelp, the latter as a string, e.g. isHelp 1 becomes
     * "isHelp":"1". A null feedbackId leaves the id key out, because JSONObject.put with a null
     * value removes the mapping.
     */
    public static void updateStatus(Context context, long requestId, String feedbackId, int isHelp, final ResultCallback callback) {
        final FeedbackConfig feedbackConfig = FeedbackConfig.getInstance();
        if (!feedbackConfig.isValid()) {
            if (null != callback) {
                callback.onFailure(requestId, new RuntimeException("FeedbackConfig is invalid! Please check!"));
            }
            return;
        }

        String postData = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobileid", DeviceInfo.getMobileId(context));
            jsonObject.put("id", feedbackId);
            jsonObject.put("isHelp", String.valueOf(isHelp));
            postData = ContactUtils.encrypt(jsonObject.toString(), feedbackConfig.getAppKey());
        } catch (Exception e) {
            e.printStackTrace();
        }

        com.lzy.okgo.request.PostRequest request = com.lzy.okgo.OkGo.post(HOST + "/FeedbackProblem/UpdateStatus")
                .params("appid", feedbackConfig.getAppId(), true)
                .params("platform", DeviceInfo.getPlatform(), true)
                .params("sdk_version", DeviceInfo.getSdkVersion(), true);
        if (!TextUtils.isEmpty(postData)) {
            request.params("post", postData, true);
        }

        final long finalRequestId = requestId;
        final ResultCallback finalCallback = callback;
        request.execute(new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                if (null != response) {
                    if (null != finalCallback) {
                        finalCallback.onSuccess(finalRequestId, response.body());
                    }
                } else {
                    if (null != finalCallback) {
                        finalCallback.onFailure(finalRequestId, null);
                    }
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                if (null != finalCallback) {
                    finalCallback.onFailure(finalRequestId, null != response ? response.getException() : null);
                }
            }
        });
    }

    /**
     * Adds the file at largePath as a form part named big, next to the usual form fields.
     * isFromProblem is encoded in the JSON as the number 1 or 0.
     */
    public static void uploadImage(Context context, String largePath, boolean isFromProblem, long requestId, final ResultCallback callback) {
        final FeedbackConfig feedbackConfig = FeedbackConfig.getInstance();
        if (!feedbackConfig.isValid()) {
            if (null != callback) {
                callback.onFailure(requestId, new RuntimeException("FeedbackConfig is invalid! Please check!"));
            }
            return;
        }

        String postData = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobileid", DeviceInfo.getMobileId(context));
            jsonObject.put("isFromProblem", isFromProblem ? 1 : 0);
            postData = ContactUtils.encrypt(jsonObject.toString(), feedbackConfig.getAppKey());
        } catch (Exception e) {
            e.printStackTrace();
        }

        com.lzy.okgo.request.PostRequest request = com.lzy.okgo.OkGo.post(HOST + "/feedback/uploadImage")
                .params("appid", feedbackConfig.getAppId(), true)
                .params("platform", DeviceInfo.getPlatform(), true)
                .params("sdk_version", DeviceInfo.getSdkVersion(), true);
        request.params("big", new File(largePath));

        if (!TextUtils.isEmpty(postData)) {
            request.params("post", postData, true);
        }

        final long finalRequestId = requestId;
        final ResultCallback finalCallback = callback;
        request.execute(new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                if (null != response) {
                    if (null != finalCallback) {
                        finalCallback.onSuccess(finalRequestId, response.body());
                    }
                } else {
                    if (null != finalCallback) {
                        finalCallback.onFailure(finalRequestId, null);
                    }
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                if (null != finalCallback) {
                    finalCallback.onFailure(finalRequestId, null != response ? response.getException() : null);
                }
            }
        });
    }

}
