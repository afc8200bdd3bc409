/*
 * Turns a JSON body into a UserInfo the same way ApiResponseParser builds a ContactModel: data
 * goes through UserInfo.parse, an empty UserInfo replaces a null result, and then code and msg are
 * set.
 */
package com.zendevan.login.net;

import okhttp3.Response;

import com.zendevan.request.model.UserInfo;

import org.json.JSONObject;

public class DataResponseParser extends ResponseParser<UserInfo> {

    @Override
    public UserInfo parse(Response response) {
        try {
            String result = response.body().string();
            JSONObject jsonObject = new JSONObject(result);
            // A missing code reads as 0, and missing data reaches UserInfo.parse as an empty
            // string.
            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");
            UserInfo userInfo = UserInfo.parse(jsonObject.optString("data"));
            if (userInfo == null) {
                userInfo = new UserInfo();
            }
            userInfo.code = code;
            userInfo.msg = msg;
            return userInfo;
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
