package com.velberia.fenredor.android.utils;

import android.util.Log;

/**
 * Every tag starts with "fenredor-log " and then the caller's key, so all SDK logs can be filtered
 * together.
 */
public class FenredorLog {

  private static final String OVERSEA_LOG_TAG = "fenredor-log";

  public static void i(String key, String msg) {
    Log.i(OVERSEA_LOG_TAG + " " + key, msg);
  }

  public static void e(String key, String msg, Throwable tr) {
    Log.e(OVERSEA_LOG_TAG + " " + key, msg, tr);
  }

  public static void e(String key, String msg) {
    Log.e(OVERSEA_LOG_TAG + " " + key, msg);
  }

  public static void w(String key, String msg) {
    Log.w(OVERSEA_LOG_TAG + " " + key, msg);
  }

  public static void d(String key, String msg) {
    Log.d(OVERSEA_LOG_TAG + " " + key, msg);
  }
}
