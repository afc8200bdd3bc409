package com.welvalor.sdk.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A problem type the user files feedback under: {"id":1,"title":"..."}.
 */
public class ProblemType {
    private int id;
    private String title;

    public ProblemType(int id, String title) {
        this.id = id;
        this.title = title;
    }

    /**
     * Reads the "data" array of a problem-type list reply; null when the reply is not a success.
     */
    public static List<ProblemType> parseList(String json) {
        ApiResponse response = ApiResponse.parse(json);
        if (response == null || !response.isSuccess() || !(response.data instanceof JSONArray)) {
            return null;
        }
        JSONArray array = (JSONArray) response.data;
        List<ProblemType> types = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                types.add(new ProblemType(object.optInt("id", -1), object.optString("title")));
            }
        }
        return types;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
