// Stand-in for Google Sign-In's GoogleSignInOptions (play-services-auth), which can't be had here.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    /**
     * Google Sign-In's games default asks for the Play Games scope, but this stub's default holds
     * no scope: both flags are false and both client IDs are null.
     */
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(false, false, null, null);

    final boolean requestEmail;
    final boolean requestProfile;
    final String idTokenClientId;
    final String serverClientId;

    private GoogleSignInOptions(boolean requestEmail, boolean requestProfile, String idTokenClientId, String serverClientId) {
        this.requestEmail = requestEmail;
        this.requestProfile = requestProfile;
        this.idTokenClientId = idTokenClientId;
        this.serverClientId = serverClientId;
    }

    public static final class Builder {
        private boolean requestEmail;
        private boolean requestProfile;
        private String idTokenClientId;
        private String serverClientId;

        public Builder(GoogleSignInOptions options) {
            requestEmail = options.requestEmail;
            requestProfile = options.requestProfile;
            idTokenClientId = options.idTokenClientId;
            serverClientId = options.serverClientId;
        }

        public Builder requestEmail() {
            requestEmail = true;
            return this;
        }

        public Builder requestProfile() {
            requestProfile = true;
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            idTokenClientId = serverClientId;
            return this;
        }

        public Builder requestServerAuthCode(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(requestEmail, requestProfile, idTokenClientId, serverClientId);
        }
    }
}
