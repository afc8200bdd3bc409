package com.dalrevex.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps of the union (remote config, pref "unionLoginConfig"):
 * {"items":[{"appCode":..,"packageName":..,"value":<signature>,"minVersion":<versionCode>}]}.
 */
public class UnionConfig {
    private List<UnionConfigItem> items = new ArrayList<UnionConfigItem>();

    public List<UnionConfigItem> getItems() {
        return items;
    }

    public static UnionConfig fromJson(String json) {
        try {
            JSONArray array = new JSONObject(json).getJSONArray("items");
            UnionConfig config = new UnionConfig();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                config.items.add(new UnionConfigItem(item.optString("appCode"), item.optString("packageName"),
                        item.optString("value"), item.optInt("minVersion")));
            }
            return config;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static class UnionConfigItem {
        private String appCode;
        private String packageName;
        private String value;
        private int minVersion;

        /**
         * @param value the signature the app must be signed with, in the form SignatureUtil.getSignatures gives
         */
        public UnionConfigItem(String appCode, String packageName, String value, int minVersion) {
            this.appCode = appCode;
            this.packageName = packageName;
            this.value = value;
            this.minVersion = minVersion;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getValue() {
            return value;
        }

        public int getMinVersion() {
            return minVersion;
        }
    }
}
