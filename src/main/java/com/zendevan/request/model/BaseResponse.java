/*
 * Common server reply with code, msg and data, whose PARSER also unpacks the data string into a
 * cookie and a raw userInfo JSON string.
 */
package com.zendevan.request.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponse {

    public int code;
    public String msg;
    public String data;
    public String cookie;
    /**
     * PARSER never fills setCookie.
     */
    public String setCookie;
    public String userInfo;

    public static final ResponseParsers.Parser<BaseResponse> PARSER = new JsonParserBase<BaseResponse>() {
        @Override
        public BaseResponse parse(JSONObject json) throws JSONException {
            BaseResponse response2345 = new BaseResponse();
            // optInt and optString give 0 and "" for missing keys, so a reply without data leaves
            // cookie and userInfo null.
            response2345.code = json.optInt("code");
            response2345.msg = json.optString("msg");
            response2345.data = json.optString("data");
            if (!TextUtils.isEmpty(response2345.data)) {
                // A non-empty data that is not JSON object text throws JSONException out of parse.
                JSONObject jsonObject = new JSONObject(response2345.data);
                response2345.cookie = jsonObject.optString("I");
                if (!TextUtils.isEmpty(response2345.cookie)) {
                    // A value of "abc" under "I" becomes "I=abc"; an absent one leaves cookie as
                    // "".
                    response2345.cookie = "I=" + response2345.cookie;
                }
                response2345.userInfo = jsonObject.optString("userInfo");
            }

            return response2345;
        }
    };

    @Override
    public String toString() {
        return "Response2345{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data='" + data + '\'' +
                ", cookie='" + cookie + '\'' +
                ", Set_Cookie='" + setCookie + '\'' +
                ", userInfo='" + userInfo + '\'' +
                '}';
    }
}
