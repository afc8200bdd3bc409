/*
 * Builds the request signature: keys are sorted and joined as key=value pairs with "&", followed
 * by "UCKey=" and SdkConfig.channel. The result goes to Codec.encrypt, the same steps as
 * Request.Builder.signParams.
 */
package com.zendevan.util;

import com.zendevan.request.SdkConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 签名工具类
 */

public class SignUtil {


    /**
     * 签名
     */
    public static String sign(Map<String, String> params) {
        // A null map gives null. An empty map still signs "UCKey=" plus the channel.
        if (params == null) {
            return null;
        }

        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        String val = null;
        StringBuilder encryptBuilder = new StringBuilder();
        LinkedHashMap<String, String> tmap = new LinkedHashMap<String, String>();
        for (String key : keys) {
            val = params.get(key);
            tmap.put(key, val);

            encryptBuilder.append(key).append("=").append(val).append("&");
        }
        encryptBuilder.append("UCKey").append("=").append(SdkConfig.channel);

        return Codec.encrypt(encryptBuilder.toString());
    }

}
