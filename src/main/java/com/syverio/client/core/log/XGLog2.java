/*
 * Android logging helper that puts a prefix before each message: a formatted time, the thread
 * name, the caller's file and line, and the caller's class and method. Each level method finds its
 * caller in the current stack trace, builds the prefix, and wraps the tag as "[SYVERIO tag]". It
 * then passes both to android.util.Log. Any throwable raised along the way is printed and
 * swallowed, so it is never thrown to the code that logged.
 */
package com.syverio.client.core.log;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @Description 日志类
 */
public class XGLog2 {
    /**
     * Every tag becomes "[SYVERIO <tag>]" through String.format.
     */
    private static final String TAG = "[SYVERIO %s]";

    private static final String XG_DATE_PATTERN = "z";
    /**
     * Fills out as "[time][thread] Foo.java(42):pkg.Foo.bar: " in front of the message text.
     */
    private static final String XG_MSG_PREFIX = "[%s][%s] %s%s%s.%s: ";

    private static String generateMsgPrefix(StackTraceElement element) {
        // A new SimpleDateFormat is built on every call. That avoids sharing one formatter, which
        // is not thread-safe, across logging threads.
        final String timestamp = new SimpleDateFormat(XG_DATE_PATTERN, Locale.getDefault()).format(new Date());
        final String thread = Thread.currentThread().getName();
        final String fileName = element.getFileName();
        final String lineNumber = "(" + element.getLineNumber() + "):";
        final String className = element.getClassName();
        final String methodName = element.getMethodName();
        // The line part depends on fileName, not on the line number. A frame without a file name
        // therefore shows neither the file nor the line.
        final String finalFileName = fileName == null ? "" : fileName;
        final String finalLineNumber = fileName == null ? "" : lineNumber;
        return String.format(Locale.getDefault(),
            XG_MSG_PREFIX,
            timestamp,
            thread,
            finalFileName,
            finalLineNumber,
            className,
            methodName);
    }

    /**
     * Send a DEBUG log message
     */
    public static void d(String tag, String msg) {
        // The stack lookup and the prefix building both sit inside the try, so a failure while
        // logging never stops the calling code.
        try {
            StackTraceElement element = getCallerStackTraceElement();
            String msgPrefix = generateMsgPrefix(element);
            Log.d(String.format(TAG, tag), msgPrefix + msg);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Send an INFO log message
     */
    public static void i(String tag, String msg) {
        try {
            StackTraceElement element = getCallerStackTraceElement();
            String msgPrefix = generateMsgPrefix(element);
            Log.i(String.format(TAG, tag), msgPrefix + msg);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Send a WARN log message
     */
    public static void w(String tag, String msg) {
        try {
            StackTraceElement element = getCallerStackTraceElement();
            String msgPrefix = generateMsgPrefix(element);
            Log.w(String.format(TAG, tag), msgPrefix + msg);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Send an ERROR log message
     */
    public static void e(String tag, String msg) {
        try {
            StackTraceElement element = getCallerStackTraceElement();
            String msgPrefix = generateMsgPrefix(element);
            Log.e(String.format(TAG, tag), msgPrefix + msg);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    /**
     * get caller stack trace
     *
     * @return {@link StackTraceElement}
     */
    private static StackTraceElement getCallerStackTraceElement() {
        // The fixed index 4 works only because this helper is called directly from d, i, w or e.
        // Adding another wrapper level in between would report the wrong frame as the caller. A
        // shorter stack makes the index throw, and the level methods catch that.
        return Thread.currentThread().getStackTrace()[4];
    }
}
