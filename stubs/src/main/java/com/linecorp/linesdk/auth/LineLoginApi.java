// Stand-in for the LINE SDK's LineLoginApi (linesdk), which can't be had here. No LINE account is
// reached: a login ends as cancelled unless a test has called setNextLogin first.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;

import java.util.ArrayList;

public final class LineLoginApi {
    public static final String ACTION_LOGIN = "com.linecorp.linesdk.auth.LOGIN";

    private static String nextUserId;
    private static String nextAccessToken;

    private LineLoginApi() {
    }

    /** Test hook: the next login the user goes through signs in as this user with this token. */
    public static void setNextLogin(String userId, String accessToken) {
        nextUserId = userId;
        nextAccessToken = accessToken;
    }

    /** The login screen's intent; its outcome is read with getLoginResultFromIntent. */
    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : params.getScopes()) {
            scopes.add(scope.getCode());
        }
        return new Intent(ACTION_LOGIN)
                .putExtra("channelId", channelId)
                .putStringArrayListExtra("scopes", scopes);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null, new LineApiError("no login result data"));
        }
        // The intent's extras are never read. The outcome is whatever setNextLogin stored, and
        // this read clears it, unlike the SDK, which reads the result the login screen put in the
        // intent.
        String userId = nextUserId;
        String accessToken = nextAccessToken;
        nextUserId = null;
        nextAccessToken = null;
        if (userId == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null, new LineApiError("login cancelled"));
        }
        return new LineLoginResult(LineApiResponseCode.SUCCESS, new LineProfile(userId),
                new LineCredential(new LineAccessToken(accessToken)), null);
    }
}
