/*
 * Null-tolerant JSON field readers: a missing key, an explicit JSON null or a value of the wrong
 * type yields false, null or 0 instead of an exception, so callers cannot tell an absent value
 * from a real default.
 */
package com.syverio.client.api.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    public static boolean getBoolean(JSONObject jsonObject, String key) {
        try {
            // jsonObject itself must be non-null; only JSONException is caught.
            if (jsonObject.has(key) && !jsonObject.isNull(key)) {
                return jsonObject.getBoolean(key);
            }
        } catch (JSONException e) {
            XGLog.e("parse json failed", e);
        }
        return false;
    }

    public static String getString(JSONObject jsonObject, String key) {
        try {
            if (jsonObject.has(key) && !jsonObject.isNull(key)) {
                return jsonObject.getString(key);
            }
        } catch (JSONException e) {
            XGLog.e("parse json failed", e);
        }
        return null;
    }

    public static int getInt(JSONObject jsonObject, String key) {
        try {
            if (jsonObject.has(key) && !jsonObject.isNull(key)) {
                // Numeric strings such as "42" are coerced, and 3.9 is truncated to 3.
                return jsonObject.getInt(key);
            }
        } catch (JSONException e) {
            XGLog.e("parse json failed", e);
        }
        return 0;
    }
}
