package com.welvalor.sdk.model;

import org.json.JSONObject;

/**
 * A feedback server reply: {"code":200,"msg":"...","data":...}; code 200 means success.
 */
public class ApiResponse {
    protected int code;
    protected Object data;

    public static ApiResponse parse(String json) {
        ApiResponse response = new ApiResponse();
        return response.read(json) ? response : null;
    }

    boolean read(String json) {
        try {
            JSONObject object = new JSONObject(json);
            code = object.optInt("code", -1);
            data = object.opt("data");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isSuccess() {
        return code == 200;
    }
}
