package com.velberia.fenredor.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AndroidSDKUtils {

    /**
     * Whether the app with this package name is installed (on Android 11+ it must be listed in the
     * manifest's queries).
     */
    public static boolean isAppInstall(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra package details; only whether the lookup succeeds matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
