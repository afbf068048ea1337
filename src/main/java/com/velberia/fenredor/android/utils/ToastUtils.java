package com.velberia.fenredor.android.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows a long-duration toast, silently doing nothing when the message is null or empty.
 */
public class ToastUtils {

  private static void showToast(Context mContext, String message) {
    if (TextUtils.isEmpty(message)) {
      return;
    }
    Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
  }

  public static void show(Context mContext, String message) {
    ToastUtils.showToast(mContext, message);
  }
}
