/*
 * Produces a device identifier, preferring the platform's Android ID. If that is absent it falls
 * back to a random UUID kept in private SharedPreferences, so the value stays stable across calls.
 */
package com.velberia.fenredor.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

public class DeviceUtils {

  /**
   * Returns null only if an exception escapes both lookups. An empty Android ID triggers the UUID
   * fallback.
   */
  public static String getDeviceId(Context context) {
    try {
      String androidId = _getAndroidId(context);
      if (!TextUtils.isEmpty(androidId)) {
        return androidId;
      }
      return getUUID(context);
    } catch (Exception ex) {
      FenredorLog.e("DeviceUtils", "error when _getDeviceId()", ex);
    }
    return null;
  }

  /**
   * Failures are logged and become null, which getDeviceId treats as "no Android ID".
   */
  private static String _getAndroidId(Context context) {
    String deviceId = null;
    try {
      deviceId = Settings.System.getString(
          context.getContentResolver(), Settings.Secure.ANDROID_ID);
    } catch (Exception e) {
      FenredorLog.e("DeviceUtils", "error when _getAndoridId()", e);
    }
    return deviceId;
  }

  /**
   * Makes a UUID once and stores it in the "syverio" prefs, so it stays the same until app data is
   * cleared.
   */
  public static String getUUID(Context context) {
    String UUID = null;
    final SharedPreferences sharedPreferences = context.getSharedPreferences("syverio",
        Context.MODE_PRIVATE);
    final String uuid = sharedPreferences.getString("UUID", null);
    // The UUID is only generated when no stored value exists, so every later call returns the same
    // string.
    if (uuid == null) {
      UUID = java.util.UUID.randomUUID().toString();
      final SharedPreferences.Editor editor = sharedPreferences.edit();
      editor.putString("UUID", UUID);
      // commit() writes synchronously, so the value is saved before it is returned.
      editor.commit();
    } else {
      UUID = uuid;
    }

    return UUID;
  }
}
