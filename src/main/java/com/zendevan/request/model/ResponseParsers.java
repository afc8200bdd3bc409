/*
 * Holds the Parser contract that turns a JSONObject into a typed result.
 */
package com.zendevan.request.model;

import org.json.JSONException;
import org.json.JSONObject;

public interface ResponseParsers {
    interface Parser<T> {
        T parse(JSONObject json) throws JSONException;
    }

}
