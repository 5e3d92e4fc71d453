/*
 * Parses a server answer into success, message and data. Null or malformed input leaves success
 * false and puts the exception's message in message. data is never null, because it stays an empty
 * object when "data" is absent or is not an object.
 */
package com.s.core.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's JSON answer: {"success": true, "message": "...", "data": {...}}.
 */
public class ApiResponse {
    public boolean success;
    public String message;
    public JSONObject data = new JSONObject();

    public ApiResponse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            success = object.optBoolean("success");
            message = object.optString("message");
            JSONObject data = object.optJSONObject("data");
            if (data != null) {
                this.data = data;
            }
        } catch (JSONException | NullPointerException e) {
            message = e.getMessage();
        }
    }
}
