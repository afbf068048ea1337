/*
 * Static wrappers over private SharedPreferences for string, boolean and int values. Each call
 * opens the named file, and the int pair always uses FILE_WHALE_SDK. With a null context or an
 * empty file or key name, setters do nothing and getters return a fixed fallback.
 */
package com.fenredor.data.client.whalesdk.impl.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PreferenceUtil {
    private PreferenceUtil() {
    }

    public static final String FILE_WHALE_SDK = "whalesdk";
    public static final String KEY_UNION_ID = "union_id";
    public static final String KEY_APP_UUID = "app_uuid";

    /**
     * Returns null both for invalid arguments and for a key never written.
     */
    public static String get(Context context, String file, String name) {
        if (context == null || TextUtils.isEmpty(file) || TextUtils.isEmpty(name)) {
            return null;
        }

        SharedPreferences preference = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        return preference.getString(name, null);
    }

    /**
     * A null value is stored as "", so a later get returns "" instead of null; apply updates
     * memory at once and writes to disk in the background.
     */
    public static void write(Context context, String file, String name, String value) {
        if (context == null || TextUtils.isEmpty(file) || TextUtils.isEmpty(name)) {
            return;
        }
        if (value == null) {
            value = "";
        }

        SharedPreferences preferences = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(name, value);
        editor.apply();
    }

    /**
     * Invalid arguments return false, not defaultValue.
     */
    public static boolean get(Context context, String file, String name, boolean defaultValue) {
        if (context == null || TextUtils.isEmpty(file) || TextUtils.isEmpty(name)) {
            return false;
        }

        SharedPreferences preference = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        return preference.getBoolean(name, defaultValue);
    }

    public static void write(Context context, String file, String name, boolean value) {
        if (context == null || TextUtils.isEmpty(file) || TextUtils.isEmpty(name)) {
            return;
        }

        SharedPreferences preferences = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean(name, value);
        editor.apply();
    }

    /**
     * Reads FILE_WHALE_SDK; invalid arguments return 0, not defaultValue.
     */
    public static int get(Context context, String name, int defaultValue) {
        if (context == null || TextUtils.isEmpty(name)) {
            return 0;
        }

        SharedPreferences preference = context.getSharedPreferences(FILE_WHALE_SDK, Context.MODE_PRIVATE);
        return preference.getInt(name, defaultValue);
    }

    public static void write(Context context, String name, int value) {
        if (context == null || TextUtils.isEmpty(name)) {
            return;
        }

        SharedPreferences preferences = context.getSharedPreferences(FILE_WHALE_SDK, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt(name, value);
        editor.apply();
    }
}
