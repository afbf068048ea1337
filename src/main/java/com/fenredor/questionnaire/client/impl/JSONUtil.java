package com.fenredor.questionnaire.client.impl;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Builds JSON objects from key, value pairs. A value that is not a JSON type (the role) goes in as
 * an object of its fields; null values are left out.
 */
class JSONUtil {

	static JSONObject buildJSONObject(Object... kv) {
		return buildJSONObject(new JSONObject(), kv);
	}

	static JSONObject buildJSONObject(JSONObject target, Object... kv) {
		// Reads key, value pairs; a trailing key with no value is skipped, so ("a", 1, "b") gives
		// {"a":1}.
		for (int i = 0; i + 1 < kv.length; i += 2) {
			try {
				// A null key becomes "null"; a null value removes the key.
				target.put(String.valueOf(kv[i]), toJsonValue(kv[i + 1]));
			} catch (JSONException e) {
				Log.w(JSONUtil.class.getName(), "Exception when buildJSONObject()", e);
			}
		}
		return target;
	}

	private static Object toJsonValue(Object value) throws JSONException {
		if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
				|| value instanceof JSONObject || value instanceof org.json.JSONArray) {
			return value;
		}
		JSONObject json = new JSONObject();
		// Only fields declared by the value's own class count, not inherited ones; static fields
		// are skipped, so QRoleInfo.instance never nests itself.
		for (Field field : value.getClass().getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			field.setAccessible(true);
			try {
				json.put(field.getName(), field.get(value));
			} catch (IllegalAccessException e) {
				Log.w(JSONUtil.class.getName(), "Exception when toJsonValue()", e);
			}
		}
		return json;
	}
}
