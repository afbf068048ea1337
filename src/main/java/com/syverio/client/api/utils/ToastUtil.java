/*
 * Shows a short toast from either a literal string or a string resource id. Each call must run on
 * a thread with a Looper, normally the main thread.
 */
package com.syverio.client.api.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showNormalToast(Context context, String hintInfo) {
        Toast.makeText(context, hintInfo, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int stringResId) {
        Toast.makeText(context, stringResId, Toast.LENGTH_SHORT).show();
    }
}
