/*
 * Wrappers over fastjson parsing and serialization that never throw. Each parse method returns
 * null both for empty input and for text that fails to parse, printing the exception, so a null
 * result doesn't say which case occurred. toJson likewise returns null when serialization fails.
 */
package com.seltarel.light2345.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.List;

/**
 * Json工具类
 */

public class JsonUtils {
    public static JSONObject parseJsonObject(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将json解析成对象
     */
    public static <T> T parseObject(String json, TypeReference<T> clazz) {
        // The TypeReference overload keeps generic type arguments, such as a List of some bean
        // class, that a plain Class object can't carry.
        if (TextUtils.isEmpty(json) || clazz == null) {
            return null;
        }
        try {
            return JSONObject.parseObject(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json) || clazz == null) {
            return null;
        }
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String toJson(Object object) {
        // A null object gives null rather than a JSON string.
        if (object == null) {
            return null;
        }
        try {
            return JSON.toJSONString(object);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 按指定序列化特性将对象转换成字符串
     */
    public static String toJson(Object object, SerializerFeature... features) {
        try {
            // The features tune the output; for example, SerializerFeature.WriteMapNullValue keeps
            // null fields. Unlike the single-argument toJson, object is not checked for null here
            // and goes straight to fastjson.
            return JSON.toJSONString(object, features);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将json解析成对象数组
     */
    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        // Expects JSON array text, and each element is mapped to clazz.
        if (TextUtils.isEmpty(json) || clazz == null) {
            return null;
        }
        try {
            return JSON.parseArray(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
