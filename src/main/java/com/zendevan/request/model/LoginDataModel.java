/*
 * Login reply holding code, message and the raw data string, read from a JSONObject by PARSER.
 */
package com.zendevan.request.model;

import org.json.JSONObject;

public class LoginDataModel {

    public int code;
    public String message;
    public String data;

    public static final ResponseParsers.Parser<LoginDataModel> PARSER = new JsonParserBase<LoginDataModel>() {

        @Override
        public LoginDataModel parse(JSONObject json) {
            LoginDataModel loginResult = new LoginDataModel();
            // Missing keys give 0 or "" instead of throwing. The reply's "msg" key fills message,
            // and data stays an unparsed string.
            loginResult.code = json.optInt("code");
            loginResult.message = json.optString("msg");
            loginResult.data = json.optString("data");

            return loginResult;
        }
    };

    @Override
    public String toString() {
        return "LoginDataModel{" +
                "code=" + code +
                ", msg='" + message + '\'' +
                ", data='" + data + '\'' +
                '}';
    }

}
