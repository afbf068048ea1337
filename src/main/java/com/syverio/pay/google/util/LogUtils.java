/*
 * Prefixes each message with a fixed tag and a space before passing it to XGLog. The one-argument
 * e logs at info level, while the two-argument e logs at error level with the throwable.
 */
package com.syverio.pay.google.util;

import com.syverio.client.api.utils.XGLog;

public class LogUtils {
    private static final String TAG = "[xg-google-pay]";

    public static void i(String msg) {
        XGLog.i(TAG + ' ' + msg);
    }

    public static void w(String message) {
        XGLog.w(TAG + ' ' + message);
    }

    public static void e(String message) {
        XGLog.i(TAG + ' ' + message);
    }

    public static void e(String message, Throwable throwable) {
        XGLog.e(TAG + ' ' + message, throwable);
    }


}
