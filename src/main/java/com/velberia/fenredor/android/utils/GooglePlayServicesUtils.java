/*
 * Checks whether Google Play services can be used from the given Activity. When the problem is one
 * the user can resolve, it also shows the library's error dialog.
 */
package com.velberia.fenredor.android.utils;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class GooglePlayServicesUtils {
    public static boolean isSupportGooglePlayServices(Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            // For unresolvable errors no dialog is shown. Both kinds of error return false.
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                // 2404 is passed as the request code, which comes back to the Activity when the
                // dialog's resolution finishes.
                googleApiAvailability.getErrorDialog(activity, resultCode, 2404).show();
            }
            return false;
        }
        return true;
    }
}
