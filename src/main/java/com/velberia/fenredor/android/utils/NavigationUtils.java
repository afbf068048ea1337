package com.velberia.fenredor.android.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class NavigationUtils {

    /**
     * Opens the URL in a browser; a null context or an empty URL does nothing, and a failure to
     * start the browser is only logged.
     */
    public static void openBrowser(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Uri.parse does no validation; a malformed url only fails at startActivity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            context.startActivity(intent);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            FenredorLog.w("NavigationUtils", "openBrowser failed, url = " + url);
        }
    }
}
