package com.welvalor.sdk.model;

import org.json.JSONObject;

/**
 * The reply to an image upload: {"code":200,"msg":"...","data":{"img_id":123}}.
 */
public class UploadResponse extends ApiResponse {

    public static UploadResponse parse(String json) {
        UploadResponse response = new UploadResponse();
        return response.read(json) ? response : null;
    }

    public long getImageId() {
        return data instanceof JSONObject ? ((JSONObject) data).optLong("img_id") : 0;
    }
}
