// Stand-in for the Facebook SDK's AccessToken (facebook-core), which can't be had here. A test
// makes one for LoginManager.setNextAccessToken or setCurrentAccessToken.
package com.facebook;

import java.util.Date;

public final class AccessToken {
    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    private final Date expires;

    public AccessToken(String token, String userId, Date expires) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /**
     * Kept only in this field, unlike the SDK, which also persists it.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
