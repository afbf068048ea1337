/*
 * Thin wrappers over android.util.Log that send each message at error, warning, debug or info
 * level under one fixed tag, so all SDK output can be filtered by that tag.
 */
package com.syverio.client.api.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class XGLog {

    public static final String XG_LOG_TAG = "syverio";

    public static void e(String log) {
        Log.e(XG_LOG_TAG, log);
    }

    public static void e(String log, Throwable throwable) {
        Log.e(XG_LOG_TAG, log, throwable);
    }

    public static void w(String log) {
        Log.w(XG_LOG_TAG, log);
    }

    public static void w(String log, Throwable throwable) {
        Log.w(XG_LOG_TAG, log, throwable);
    }

    public static void d(String log) {
        Log.d(XG_LOG_TAG, log);
    }

    public static void i(String log) {
        Log.i(XG_LOG_TAG, log);
    }
}
