/*
 * Turns the running device's API level into a release-version string, with one entry for each
 * listed level from Lollipop through Tiramisu.
 */
package com.syverio.client.core.utils;

import android.os.Build;

public class AndroidUtils {

    public static String getAndroidOSVersion() {
        String version;
        switch(Build.VERSION.SDK_INT){
            case Build.VERSION_CODES.LOLLIPOP: version="5.0";break;
            case Build.VERSION_CODES.LOLLIPOP_MR1: version="5.1";break;
            case Build.VERSION_CODES.M: version="6.0";break;
            case Build.VERSION_CODES.N: version="7.0";break;
            case Build.VERSION_CODES.N_MR1: version="7.1.1";break;
            case Build.VERSION_CODES.O: version="8.0";break;
            case Build.VERSION_CODES.O_MR1: version="8.1";break;
            case Build.VERSION_CODES.P: version="9.0";break;
            case Build.VERSION_CODES.Q: version="10.0";break;
            case Build.VERSION_CODES.R: version="11.0";break;
            // API levels 31 and 32 both report "12.0".
            case Build.VERSION_CODES.S:
            case Build.VERSION_CODES.S_V2:
                version="12.0";
                break;
            case Build.VERSION_CODES.TIRAMISU: version="13.0";
                break;
            // Any level outside the table, older or newer, comes back as the bare number, so API
            // 34 yields "34" rather than a release name.
            default: version=String.valueOf(Build.VERSION.SDK_INT);
        }
        return version;
    }
}
