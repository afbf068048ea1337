// Stand-in for Google Sign-In's GoogleSignInStatusCodes (play-services-auth), which can't be had here.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInStatusCodes {
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignInStatusCodes() {
    }

    public static String getStatusCodeString(int statusCode) {
        switch (statusCode) {
            case SIGN_IN_REQUIRED:
                return "SIGN_IN_REQUIRED";
            case SIGN_IN_CANCELLED:
                return "SIGN_IN_CANCELLED";
            // Unlike Google Sign-In, codes such as 12500 stay unnamed here.
            default:
                return "unknown status code: " + statusCode;
        }
    }
}
