/*
 * Sends each message to the Android log under the one tag given at construction, at debug, info,
 * warning or error level; String.valueOf lets a null message be logged as "null".
 */
package com.fenredor.data.client.utils;

import android.util.Log;

public class Logger {
    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public void d(String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void i(String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void w(String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public void w(String msg, Throwable tr) {
        Log.w(tag, String.valueOf(msg), tr);
    }

    public void e(String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public void e(String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
