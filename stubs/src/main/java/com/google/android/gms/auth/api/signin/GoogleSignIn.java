// Stand-in for Google Sign-In's GoogleSignIn (play-services-auth), which can't be had here. No
// Google account is reached: a sign-in ends as cancelled unless a test has called
// setNextSignInAccount first.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private static GoogleSignInAccount nextSignInAccount;
    private static GoogleSignInAccount lastSignedInAccount;

    private GoogleSignIn() {
    }

    /** Test hook: the next sign-in screen the user goes through signs in with this account. */
    public static void setNextSignInAccount(GoogleSignInAccount account) {
        nextSignInAccount = account;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /**
     * Kept only in memory, unlike Google Sign-In, which keeps it across restarts.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    /** Reads the outcome of the sign-in screen started from GoogleSignInClient.getSignInIntent. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = nextSignInAccount;
        nextSignInAccount = null;
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED,
                    GoogleSignInStatusCodes.getStatusCodeString(GoogleSignInStatusCodes.SIGN_IN_CANCELLED))));
        }
        lastSignedInAccount = account;
        return Tasks.forResult(account);
    }

    static void signOut() {
        lastSignedInAccount = null;
    }
}
